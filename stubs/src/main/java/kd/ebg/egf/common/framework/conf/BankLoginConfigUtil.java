// Stand-in for the host platform: builds login fields.
package kd.ebg.egf.common.framework.conf;

import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankLoginConfigUtil {

    public static BankLoginConfig getBankLoginConfig(String key, String name, String defaultValue) {
        return new BankLoginConfig(key, name, "", defaultValue);
    }

    public static BankLoginConfig getBankLoginConfig(String key, String name, String defaultValue, boolean required, boolean encrypted) {
        return getBankLoginConfig(key, name, "", defaultValue, required, encrypted);
    }

    public static BankLoginConfig getBankLoginConfig(String key, String name, String description, String defaultValue, boolean required, boolean encrypted) {
        return new BankLoginConfig(key, name, description, defaultValue);
    }
}
