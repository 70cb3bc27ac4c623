// Stand-in for the bank's front machine: its signing service and its exchange endpoint, answering from a CSV data file.
// Start: FrontMachine <data.csv> <exchangePort> <signPort>; it listens on 127.0.0.1.
package stub;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

public class FrontMachine {

    private final List<Map<String, String>> rows = new ArrayList<>();
    private final KeyPair keyPair;
    private final HttpServer exchange;
    private final HttpServer signing;

    /**
     * The data file has a header line naming the columns, among them transDate (yyyyMMdd), accountNo and orderFlowNo,
     * and one transaction a row. Port 0 takes a free port.
     */
    public FrontMachine(Path data, int exchangePort, int signPort) throws Exception {
        List<String> lines = Files.readAllLines(data, StandardCharsets.UTF_8);
        String[] header = lines.get(0).split(",");
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split(",", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) {
                row.put(header[i], values[i]);
            }
            rows.add(row);
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        signing = HttpServer.create(new InetSocketAddress("127.0.0.1", signPort), 0);
        signing.createContext("/", http -> answer(http, "text/xml", ("<sign>" + sign(body(http)) + "</sign>").getBytes(StandardCharsets.UTF_8)));
        exchange = HttpServer.create(new InetSocketAddress("127.0.0.1", exchangePort), 0);
        exchange.createContext("/corporbank/httpAccess", this::exchange);
        signing.start();
        exchange.start();
    }

    public static void main(String[] args) throws Exception {
        FrontMachine front = new FrontMachine(Paths.get(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]));
        System.out.println("front machine: exchange port " + front.getExchangePort() + ", sign port " + front.getSignPort());
    }

    public int getExchangePort() {
        return exchange.getAddress().getPort();
    }

    public int getSignPort() {
        return signing.getAddress().getPort();
    }

    public void stop() {
        exchange.stop(0);
        signing.stop(0);
    }

    private static byte[] body(HttpExchange http) throws IOException {
        try (InputStream in = http.getRequestBody()) {
            return ByteStreams.toByteArray(in);
        }
    }

    private static void answer(HttpExchange http, String contentType, byte[] bytes) throws IOException {
        http.getResponseHeaders().set("Content-Type", contentType);
        http.sendResponseHeaders(200, bytes.length);
        http.getResponseBody().write(bytes);
        http.close();
    }

    private String sign(byte[] text) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(keyPair.getPrivate());
            signature.update(text);
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The sign must verify over the text between the opening ebank tag and the sign element.
     */
    private boolean verified(String request) {
        try {
            int from = request.indexOf("<ebank>") + "<ebank>".length();
            int to = request.indexOf("<sign>");
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(keyPair.getPublic());
            signature.update(request.substring(from, to).getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(request.substring(to + "<sign>".length(), request.indexOf("</sign>"))));
        } catch (Exception e) {
            return false;
        }
    }

    private void exchange(HttpExchange http) throws IOException {
        String request = new String(body(http), StandardCharsets.UTF_8);
        Element body;
        String serviceId;
        try {
            Element ebank = new SAXBuilder().build(new StringReader(request)).getRootElement();
            body = ebank.getChild("body");
            serviceId = ebank.getChild("head").getChildText("serviceId");
        } catch (Exception e) {
            error(http, "报文格式错误");
            return;
        }
        if (!verified(request)) {
            error(http, "签名验证失败");
        } else if ("CBE010201".equals(serviceId)) {
            details(http, body);
        } else if ("CBE070123".equals(serviceId)) {
            byte[] pdf = receiptPdf(body.getChildText("orderFlowNo"));
            if (pdf == null) {
                error(http, "回单不存在");
            } else {
                answer(http, "application/pdf", pdf);
            }
        } else {
            error(http, "不支持的服务" + serviceId);
        }
    }

    private void details(HttpExchange http, Element body) throws IOException {
        String accountNo = body.getChildText("accountNo");
        if (rows.stream().noneMatch(row -> row.get("accountNo").equals(accountNo))) {
            error(http, "账号" + accountNo + "不存在");
            return;
        }
        String begin = body.getChildText("beginDate");
        String end = body.getChildText("endDate");
        List<Map<String, String>> matching = rows.stream()
                .filter(row -> row.get("accountNo").equals(accountNo)
                        && row.get("transDate").compareTo(begin) >= 0 && row.get("transDate").compareTo(end) <= 0)
                .collect(Collectors.toList());
        int page = Integer.parseInt(body.getChildText("turnPageNum"));
        int size = Integer.parseInt(body.getChildText("turnPageShowNum"));
        Element list = new Element("list");
        for (Map<String, String> row : matching.subList(Math.min((page - 1) * size, matching.size()), Math.min(page * size, matching.size()))) {
            Element element = new Element("row");
            row.forEach((name, value) -> element.addContent(new Element(name).setText(value)));
            list.addContent(element);
        }
        Element answerBody = new Element("body")
                .addContent(new Element("turnPageTotalNum").setText(String.valueOf(matching.size())))
                .addContent(list);
        xml(http, "000000", "交易成功", answerBody);
    }

    private void error(HttpExchange http, String message) throws IOException {
        xml(http, "999999", message, new Element("body"));
    }

    private void xml(HttpExchange http, String retCode, String retMessage, Element body) throws IOException {
        Element head = new Element("head")
                .addContent(new Element("retCode").setText(retCode))
                .addContent(new Element("retMessage").setText(retMessage));
        String xml = new XMLOutputter().outputString(new Document(new Element("ebank").addContent(head).addContent(body)));
        answer(http, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A one-page PDF naming the row's flow numbers, account and amounts; null for a flow number that no row has.
     */
    public byte[] receiptPdf(String orderFlowNo) {
        Map<String, String> row = rows.stream().filter(r -> r.get("orderFlowNo").equals(orderFlowNo)).findFirst().orElse(null);
        if (row == null) {
            return null;
        }
        String text = String.format("orderFlowNo %s hostFlowNo %s account %s pay %s rec %s", orderFlowNo,
                row.get("hostFlowNo"), row.get("accountNo"), row.get("payAmount"), row.get("recAmount"));
        String content = "BT /F1 10 Tf 40 780 Td (" + text + ") Tj ET";
        String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>",
                "<</Length " + content.length() + ">>stream\n" + content + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
