/*
 * Queries one account's transaction details for a single day through bank code CBE010201, page by
 * page, turning each returned row into a DetailInfo. queryReceiptList drives the loop: it resets
 * the inherited currentPage and lastPage state, then calls doBiz until lastPage is true. pack
 * writes currentPage into the request, and parse reads the bank's total and either marks the last
 * page or advances currentPage, so the three methods share that paging state on the instance.
 * Requests are signed XML posted to /corporbank/httpAccess.
 */
package kd.ebg.receipt.banks.glb.dc.service.receipt.api;

import static kd.ebg.receipt.banks.glb.dc.constants.Constants.DEVELOPER;
import static kd.ebg.receipt.banks.glb.dc.constants.Constants.PAGE_SIZE;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.banks.glb.dc.service.util.GLBPacker;
import kd.ebg.receipt.banks.glb.dc.service.util.GLBStringUtils;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.model.DetailInfo;

import org.jdom2.Element;

public class DetailImpl extends AbstractBankReceiptImpl implements IBankReceipt {


    private static EBGLogger logger = EBGLogger.getInstance()
            .getLogger(DetailImpl.class);

    /**
     * Compact year-month-day pattern with no separators, used for the date fields of the request.
     */
    private final static String FORMAT = "yyyyMMdd";


    /**
     * 报文请求
     */
    @Override
    public String pack(BankReceiptRequest request) {
        LocalDate transDate = request.getTransDate();
        Element ebank_root = new Element("ebank");
        JDomUtils.addChild(ebank_root, GLBPacker.getHeadPackerData(getBizCode()));
        Element body = new Element("body");
        JDomUtils.addChild(body,"accountNo",request.getAccNo());
        // beginDate and endDate are both the transaction date, so one request covers exactly one
        // day.
        JDomUtils.addChild(body,"beginDate",transDate.format(DateTimeFormatter.ofPattern(FORMAT)));
        JDomUtils.addChild(body,"endDate",transDate.format(DateTimeFormatter.ofPattern(FORMAT)));
        // The page number is the string held in currentPage, which queryReceiptList sets to 1
        // before the first request.
        JDomUtils.addChild(body,"turnPageNum", this.getCurrentPage());
        JDomUtils.addChild(body,"turnPageShowNum",String.valueOf(PAGE_SIZE));
        JDomUtils.addChild(body,"querySort","0");
        JDomUtils.addChild(body,"queryFlag","01");
        JDomUtils.addChild(ebank_root, body);

        // The signature input is the plain serialization of head followed by body, taken before
        // the sign element is added, so the signature never covers itself.
        String headtosign = JDomUtils.element2StringPlain(ebank_root.getChild("head"),RequestContextUtils.getCharset());
        String bodytosign = JDomUtils.element2StringPlain(ebank_root.getChild("body"),RequestContextUtils.getCharset());
        String reqstMsg = headtosign + bodytosign;
        String sign = GLBPacker.sign(reqstMsg);
        JDomUtils.addChild(ebank_root,"sign",sign);
        // From here sign holds the serialized sign element, not the raw signature value.
        sign = JDomUtils.element2StringPlain(ebank_root.getChild("sign"),RequestContextUtils.getCharset());
        // The message is built by hand instead of serializing the root, so head and body go out as
        // the same text that was signed, each passed through replaceBlank, followed by the sign
        // element.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><ebank>" +
                GLBStringUtils.replaceBlank(reqstMsg) + GLBStringUtils.replaceBlank(sign)
                +"</ebank>";
    }

    /**
     * 响应处理
     */
    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest bankReceiptRequest, String responseStr) {
        List<DetailInfo> detailList = new ArrayList<>(1);
        String encoding = RequestContextUtils.getCharset();
        Element ebank = JDomUtils.string2Root(responseStr, encoding);
        Element head = ebank.getChild("head");
        // Any retCode other than 000000, a missing one included, fails the query with the bank's
        // retMessage in the service exception.
        if(!"000000".equals(head.getChildTextTrim("retCode"))){
            String errorMsg = String.format(ResManager.loadKDString("历史明细查询失败 :%s。","DetailImpl_0","ebg-receipt-banks-glb-dc",new Object[0]), head.getChildText("retMessage"));
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
        // Set first so that an empty list or a zero total ends queryReceiptList's loop.
        setLastPage(true);
        Element body = ebank.getChild("body");
        String turnPageTotalNum = body.getChildText("turnPageTotalNum");
        int total = 0;
        // A missing or empty turnPageTotalNum counts as zero; a non-numeric value throws
        // NumberFormatException.
        if (EBGStringUtils.isNotEmpty(turnPageTotalNum)) {
            total = Integer.parseInt(turnPageTotalNum);
        }
        Element listElement = body.getChild("list");
        List<Element> list = listElement.getChildren("row" );
        if (list.isEmpty() || total == 0) {
            return BankReceiptResponseEB.success(detailList);
        }
        int currentPageInt = Integer.parseInt(this.getCurrentPage());
        // total is compared with rows seen so far; for example with total 250, page 2 gives 250 >
        // 200, so the page becomes 3, and on page 3 250 <= 300 ends the loop. currentPage moves on
        // before the rows are read, so the next pack asks for the following page.
        if (total <= currentPageInt * PAGE_SIZE) {
            setLastPage(true);
        } else {
            setLastPage(false);
            setCurrentPage(String.valueOf(currentPageInt + 1));
        }
        for(int i = 0 ; i < list.size() ; i++){
            DetailInfo detail = new DetailInfo();
            Element row = list.get(i);
            String currency = row.getChildText("currencyType");
            detail.setCurrency(currency);
            // 对方账号信息
            String acctNo = row.getChildTextTrim("acctNo");
            String accountName = row.getChildTextTrim("accountName");
            String accountOpenNode = row.getChildTextTrim("accountOpenNode");
            String hostFlowNo = row.getChildTextTrim("hostFlowNo");
            detail.setOppAccNo(acctNo);
            detail.setOppAccName(accountName);
            detail.setOppBankName(accountOpenNode);
            String payAmount = row.getChildTextTrim("payAmount");
            String recAmount = row.getChildTextTrim("recAmount");
            String orderFlowNo = row.getChildTextTrim("orderFlowNo");
            // Both amounts are parsed as BigDecimal; a row with a missing or non-numeric amount
            // throws and fails the whole page, while the raw strings are also kept in reversed1
            // and reversed2.
            detail.setDebitAmount(new BigDecimal(payAmount));
            detail.setCreditAmount(new BigDecimal(recAmount));
            //付款金额
            detail.setReversed1(payAmount);
            //收款金额
            detail.setReversed2(recAmount);
            //订单流水号
            detail.setReversed3(orderFlowNo);
            // hostFlowNo becomes the bank detail sequence ID, while orderFlowNo is kept only in
            // reversed3.
            detail.setPayBankDetailSeqID(hostFlowNo);
            detailList.add(detail);
        }
        return BankReceiptResponseEB.success(detailList);
    }




    @Override
    public String getDeveloper() {
        return DEVELOPER;
    }

    @Override
    public String getBizCode() {
        return "CBE010201";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Same path and XML content type as the download request.
        factory.setUri("/corporbank/httpAccess");
        factory.setHttpHeader("Content-Type","text/xml; charset=UTF-8");
    }

    /**
     * 分页查询账号在交易日的全部明细
     */
    @Override
    public List<DetailInfo> queryReceiptList(String accNo, LocalDate transDate) {
        BankReceiptRequest request = BankReceiptRequest.builder().accNo(accNo).transDate(transDate).build();
        List<DetailInfo> detailInfos = new ArrayList<>(1);
        // Reset on every call so a reused instance starts again from page 1.
        setCurrentPage("1");
        setLastPage(false);
        // The loop ends only once parse sets lastPage; each successful parse either does that or
        // advances currentPage.
        while (!this.isLastPage()) {
            BankReceiptResponseEB response = doBiz(request);
            List<DetailInfo> receiveItems = (List<DetailInfo>) response.getData();
            // A response without data adds nothing to the result but still counts as a finished
            // round.
            if (Objects.nonNull(response) && Objects.nonNull(receiveItems)) {
                detailInfos.addAll(receiveItems);
            }
        }
        return detailInfos;
    }
}
