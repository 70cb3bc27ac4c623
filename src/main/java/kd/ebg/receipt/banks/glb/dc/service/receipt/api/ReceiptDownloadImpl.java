/*
 * Requests one PDF receipt for an account, transfer date and order flow number with a signed XML
 * message, and saves the binary reply to disk. pack builds and signs the request the same way as
 * the detail query and sets the context flag removeWriteResponseLog; recv reads the raw reply,
 * rejects an empty or XML reply and writes the file; parse only clears the flag. The flag is
 * cleared both in parse and in recv's finally block, so it does not stay set in the context after
 * a download.
 */
package kd.ebg.receipt.banks.glb.dc.service.receipt.api;

import static kd.ebg.receipt.banks.glb.dc.constants.Constants.DEVELOPER;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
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
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.utils.FileCommonUtils;

import org.jdom2.Element;

/**
 * Downloads one receipt file with bank code CBE070123. recv writes the response bytes to
 * savePath/fileName, both taken from the context's running params, unless the bank answers with an
 * error message.
 */
public class ReceiptDownloadImpl extends AbstractBankReceiptImpl implements IBankReceipt {


    private static EBGLogger logger = EBGLogger.getInstance()
            .getLogger(ReceiptDownloadImpl.class);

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
        // The order flow number is taken from the request's requestStr, so the caller must place
        // it there; the detail query keeps this value in reversed3.
        JDomUtils.addChild(body, "orderFlowNo", request.getRequestStr());
        // File type is fixed to pdf and isDownload to true; transferDate uses the same compact
        // date pattern as FORMAT.
        JDomUtils.addChild(body, "fileType", "pdf");
        JDomUtils.addChild(body, "isDownload", "true");
        JDomUtils.addChild(body, "accountNo", request.getAccNo());
        JDomUtils.addChild(body, "transferDate",transDate.format(DateTimeFormatter.ofPattern(FORMAT)));
        JDomUtils.addChild(ebank_root, body);

        String headtosign = JDomUtils.element2StringPlain(ebank_root.getChild("head"),RequestContextUtils.getCharset());
        String bodytosign = JDomUtils.element2StringPlain(ebank_root.getChild("body"),RequestContextUtils.getCharset());
        String reqstMsg = headtosign + bodytosign;
        String sign = GLBPacker.sign(reqstMsg);
        JDomUtils.addChild(ebank_root,"sign",sign);
        sign = JDomUtils.element2StringPlain(ebank_root.getChild("sign"),RequestContextUtils.getCharset());
        // Set just before the message is returned, so it is already on when the reply arrives.
        EBContext.getContext().setRemoveWriteResponseLog(true);
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><ebank>" +
                GLBStringUtils.replaceBlank(reqstMsg) + GLBStringUtils.replaceBlank(sign)
                +"</ebank>";
    }

    /**
     * 响应处理
     */
    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest bankReceiptRequest, String rspStr) {
        // Returns success without data; the file itself is written by recv.
        EBContext.getContext().setRemoveWriteResponseLog(false);
        return BankReceiptResponseEB.success();
    }

    @Override
    public String recv(InputStream inputStream){
        // savePath and fileName must be put into the running params by the caller; recv does not
        // derive them.
        Map<String, String> runningParams = EBContext.getContext().getRunningParams();
        String savePath = runningParams.get("savePath");
        String fileName = runningParams.get("fileName");
        try {
            byte[] data = readInputStream(inputStream);
            // The bytes are decoded with the platform default charset only for the checks and the
            // log. The file receives the raw bytes unchanged.
            String content = new String(data);
            // Only replies shorter than 1000 characters are logged, which keeps a full file out of
            // the log while still showing short error replies.
            if (content.length() < 1000) {
                logger.info("响应数据：{}", content);
            }
            // An empty reply fails the download instead of writing an empty file.
            if (EBGStringUtils.isEmpty(content)) {
                throw new ReceiptException(ResManager.loadKDString("CBE070123接口响应数据为空，请联系银行处理。","ReceiptDownloadImpl_0","ebg-receipt-banks-glb-dc",new Object[0]));
            }
            // The bank answers an error with an ebank message in place of the file.
            if (content.trim().startsWith("<")) {
                // The bytes are decoded again with the context charset for the XML parse, and the
                // head's retMessage goes into the error.
                Element head = JDomUtils.string2Root(new String(data, RequestContextUtils.getCharset()), RequestContextUtils.getCharset()).getChild("head");
                throw new ReceiptException(String.format(ResManager.loadKDString("回单下载失败 :%s。","ReceiptDownloadImpl_1","ebg-receipt-banks-glb-dc",new Object[0]), head.getChildText("retMessage")));
            }
            // Missing directories on savePath are created before the file is opened.
            File saveDir = FileCommonUtils.getFileByPath(savePath);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            File file = FileCommonUtils.getFileByPath(saveDir + File.separator + fileName);

            // FileOutputStream replaces any existing file of the same name with the raw reply
            // bytes.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(data);
            }
        }catch (Exception e){
            // Every failure, the ReceiptExceptions thrown above included, is wrapped in a new
            // ReceiptException with the original as its cause.
            throw new ReceiptException(e);
        }finally {
            EBContext.getContext().setRemoveWriteResponseLog(false);
        }
        // Returns an empty string; the result of the download is the file on disk.
        return "";
    }

    /**
     * 读取流输入到内存
     */
    private byte[] readInputStream(InputStream inputStream) throws IOException {
        // Reads 1024-byte chunks until read returns -1 and keeps the whole reply in memory; only
        // the in-memory buffer is closed here, the caller's stream is left open.
        byte[] buffer = new byte[1024];
        int len;
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        }
    }


    @Override
    public String getDeveloper() {
        return DEVELOPER;
    }

    @Override
    public String getBizCode() {
        return "CBE070123";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/corporbank/httpAccess");
        factory.setHttpHeader("Content-Type","text/xml; charset=UTF-8");
    }
}
