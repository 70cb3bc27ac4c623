/*
 * Builds the request header for bank messages and gets a digital signature for a request by
 * posting it to a separate signing service. getHeadPackerData reads the customer and user ids from
 * the bank parameters of the current request context and adds a generated serial number and
 * timestamp. sign strips blanks from the message and sends it over a sign connection with its byte
 * length and a signing content type. It then hands the reply to parseSignRspMsg, which cuts out
 * the sign element and returns its text. Any failure while signing surfaces as one service
 * exception that wraps the cause.
 */
package kd.ebg.receipt.banks.glb.dc.service.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class GLBPacker {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(GLBPacker.class);

    //组装报文头
    public static Element getHeadPackerData(String serviceId) {
        Element head = new Element("head");
        //定义请求流水号
        String serialNo = String.valueOf(Math.round(new SecureRandom().nextDouble() * 10000d)) + System.currentTimeMillis();
        //定义请求时间
        String date = DateTimeUtils.format(new Date(), "yyyyMMddHHmmss");
        //获取银行参数
        String customerId = RequestContextUtils.getParameter().getBankParameter("customerId");
        String user_id = RequestContextUtils.getParameter().getBankParameter("userId");
        //给请求报文头各字段赋值
        JDomUtils.addChild(head, "serviceId", serviceId);
        JDomUtils.addChild(head, "customerId", customerId);
        JDomUtils.addChild(head, "userId", user_id);
        JDomUtils.addChild(head, "reqTime", date);
        JDomUtils.addChild(head, "serialNo", serialNo);
        return head;
    }


    /**
     * 数字签名
     *
     * @param reqstMsg 签名明文
     * @return 签名密文
     */
    public static String sign(String reqstMsg) {
        try {

            logger.info("[签名]请求银行签名接口,执行签名操作");
            // 生成连接工厂实例
            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
            // 签名前先去除请求报文中空格字符
            reqstMsg = GLBStringUtils.replaceBlank(reqstMsg);
            String charsetName = RequestContextUtils.getCharset();
            // Content-Length counts bytes in the context charset, not characters, so multi-byte
            // text gives a larger value than the string length.
            byte[] bytes = reqstMsg.getBytes(charsetName);
            String contentLength = String.valueOf(bytes.length);
            logger.info("[签名]Content-Length = " + contentLength);
            factory.setHttpHeader("Content-Length", contentLength);
            factory.setHttpHeader("Content-Type", "INFOSEC_SIGN/1.0");
            IConnection signConn = factory.createSignConnection();
            signConn.openConnection();
            try (OutputStream os = signConn.getOutputStream()) {

                // 发送签名明文
                IOUtils.sendFully(os, reqstMsg);
                // 获取签名返回的密文消息
                try (InputStream is = signConn.getInputStream()) {
                    String signRspMsg = IOUtils.readFully(is);
                    return parseSignRspMsg(signRspMsg);
                }
            }
        } catch (Throwable ex) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("签名失败", "GLBPacker_0", "ebg-aqap-banks-glb-dc", new Object[0]), ex);
        }
    }

    /**
     * 解析签名返回的签名密文,准备与报文拼接
     *
     * @param signRspMsg 签名响应报文
     * @return 签名密文
     */
    private static String parseSignRspMsg(String signRspMsg) {
        if (StringUtils.isEmpty(signRspMsg)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("签名失败,签名响应内容为空", "GLBPacker_1", "ebg-aqap-banks-glb-dc", new Object[0]));
        }
        //获取signStr
        String signStr = "<sign/>";
        if (signRspMsg != null && signRspMsg.trim().length() > 0) {
            int signBegin = signRspMsg.indexOf("<sign>");
            int signEnd = signRspMsg.indexOf("</sign>");
            // The slice runs from the opening tag through the closing one, and 7 is the length of
            // </sign>; for <sign>abc</sign> the result is the whole element.
            signStr = signRspMsg.substring(signBegin, signEnd + 7);
        }

        //将签名节点解析为sign对象
        String charsetName = RequestContextUtils.getCharset();
        // An XML declaration is put in front so the fragment parses as a document whose root is
        // the sign element.
        Element sign = JDomUtils.string2Root("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + signStr, charsetName);
        if (sign == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("签名失败,签名响应内容中没有sign节点", "GLBPacker_2", "ebg-aqap-banks-glb-dc", new Object[0]));
        }
        String signed = sign.getText();
        if (StringUtils.isEmpty(signed)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("签名失败,签名响应内容中sign节点内容为空", "GLBPacker_3", "ebg-aqap-banks-glb-dc", new Object[0]));
        }
        logger.info("[签名]签名成功");
        return signed;
    }
}
