/*
 * Property config for this bank version: it reports Constants.BANK_VERSION_ID as its version and
 * returns only the inherited additional property items as its full item list, adding none of its
 * own.
 */
package kd.ebg.receipt.banks.glb.dc;

import java.util.List;

import kd.ebg.receipt.banks.glb.dc.constants.Constants;
import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;
import kd.ebg.receipt.common.framework.properties.PropertyConfigItem;

public class BankBusinessConfig extends BankPropertyConfig {


    public BankBusinessConfig(){
    }

    @Override
    public String getBankVersionID() {
        return Constants.BANK_VERSION_ID;
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {

        return getBankAddtionalPropertyConfigItems();
    }

}
