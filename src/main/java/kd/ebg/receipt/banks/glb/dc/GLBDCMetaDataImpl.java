/*
 * Describes this bank connection to the receipt framework: transport defaults, display names,
 * version ID, the service classes it offers, the extra login fields, and its property config. The
 * init methods fill the inherited template, and the getters hand lists and objects back to the
 * caller. The version ID comes from Constants, the same value BankBusinessConfig reports, which
 * keeps the metadata and the property config on one bank version.
 */
package kd.ebg.receipt.banks.glb.dc;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.banks.glb.dc.constants.Constants;
import kd.ebg.receipt.banks.glb.dc.service.receipt.download.ReceiptDownloadImpl;
import kd.ebg.receipt.banks.glb.dc.service.receipt.fetch.ReceiptFetchListImpl;
import kd.ebg.receipt.business.receipt.query.FileReceiptImpl;
import kd.ebg.receipt.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.receipt.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;

public class GLBDCMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    public GLBDCMetaDataImpl() {
    }

    @Override
    public void baseConfigInit() {
        // Plain HTTP, a timeout of 3 and UTF-8; the 3 matches the value given to the timeout login
        // field below.
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        setCharSet("UTF-8");
    }

    @Override
    public void metaDataInit() {
        // Display texts are loaded through ResManager by resource key; bank name and description
        // share key GLBDCMetaDataImpl_0, so both show the same localized text.
        setBankName(ResManager.loadKDString("桂林银行","GLBDCMetaDataImpl_0","ebg-receipt-banks-glb-dc",new Object[0]));
        setBankVersionID(Constants.BANK_VERSION_ID);
        setBankShortName("GLB");
        setBankVersionName(ResManager.loadKDString("桂林银行直联版","GLBDCMetaDataImpl_1","ebg-receipt-banks-glb-dc",new Object[0]));
        setDescription(ResManager.loadKDString("桂林银行","GLBDCMetaDataImpl_0","ebg-receipt-banks-glb-dc",new Object[0]));
        setKeyNames(Lists.newArrayList(""));
    }

    /**
     * Registers FileReceiptImpl, ReceiptFetchListImpl and ReceiptDownloadImpl, the three imported
     * classes, as this bank's business services.
     */
    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // 业务实现类
        return Arrays.asList(FileReceiptImpl.class, ReceiptFetchListImpl.class, ReceiptDownloadImpl.class);
    }

    /**
     * Five extra login fields, keyed ip, exchangePort, timeout, signPort and signProtocol; timeout
     * is given 3, signPort 4437 together with a description of the signing service port, and
     * signProtocol HTTP.
     */
    @Override
    public List<BankLoginConfig> getBankLoginExtraConfig() {
        // 登录配置
        return Lists.newArrayList(
                BankLoginConfigUtil.getBankLoginConfig("ip", "'IP","", false, false),
                BankLoginConfigUtil.getBankLoginConfig("exchangePort", ResManager.loadKDString("'端口'","GLBDCMetaDataImpl_2","ebg-receipt-banks-glb-dc",new Object[0]),"", false, false),
                BankLoginConfigUtil.getBankLoginConfig("timeout", ResManager.loadKDString("超时设置","GLBDCMetaDataImpl_3","ebg-receipt-banks-glb-dc",new Object[0]), "3"),
                BankLoginConfigUtil.getBankLoginConfig("signPort", ResManager.loadKDString("签名服务端口号","GLBDCMetaDataImpl_4","ebg-receipt-banks-glb-dc",new Object[0]), ResManager.loadKDString("银行前置机启动的签名服务端口号。","GLBDCMetaDataImpl_5","ebg-receipt-banks-glb-dc",new Object[0]),"4437", false, false),
                BankLoginConfigUtil.getBankLoginConfig("signProtocol", ResManager.loadKDString("签名协议","GLBDCMetaDataImpl_6","ebg-receipt-banks-glb-dc",new Object[0]), "HTTP")
        );
    }

    @Override
    public List<BankLoginConfig> getBankLoginReceiptBaseConfig() {
        // No receipt base login fields; a new empty list is returned on each call.
        return Lists.newArrayList();
    }

    @Override
    public boolean showAchieveWay() {
        // Returns false, so this bank reports no choice of achieve way.
        return false;
    }


    @Override
    public BankPropertyConfig getPropertyConfig() {
        // Creates a new BankBusinessConfig on each call instead of sharing one.
        return new BankBusinessConfig();
    }


}
