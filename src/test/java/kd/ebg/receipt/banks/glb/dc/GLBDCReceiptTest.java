/*
 * Runs the GLB_DC bank version end to end against a stub front machine that serves transactions
 * from a CSV written to a temporary folder. Class setup writes two rows for one day, none for the
 * next, and 150 for the day after. It then starts the front machine, points the receipt backup
 * root at the temporary folder and initialises the metadata. Before each test the host context is
 * pointed back at the front machine's ports. Tests run tasks through HostExample.handler and check
 * returned file names, stored PDFs, parsed fields, distinct counts across the busy day and failure
 * messages.
 */
package kd.ebg.receipt.banks.glb.dc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import com.google.common.collect.ImmutableMap;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.banks.glb.dc.service.receipt.download.ReceiptDownloadImpl;
import kd.ebg.receipt.banks.glb.dc.service.receipt.fetch.ReceiptFetchListImpl;
import kd.ebg.receipt.banks.glb.dc.service.receipt.info.ReceiptFileParser;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stub.FrontMachine;
import stub.HostExample;

public class GLBDCReceiptTest {

    /**
     * Account written into every CSV row and used as the default task account, so only this
     * account has receipts.
     */
    private static final String ACC = "6222000011112222";

    /**
     * Shared by all tests and removed after the class; it holds data.csv, the backup folder and
     * the file that downloadEndsWithTheBankMessage expects never to be written.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Started once in startFrontMachine and stopped in stopFrontMachine; its ports feed every
     * context that setContext builds.
     */
    private static FrontMachine front;
    /**
     * Initialised once before any test, because task() and registersBankVersion read its bank
     * version id and settings.
     */
    private static GLBDCMetaDataImpl metaData;

    @BeforeClass
    public static void startFrontMachine() throws Exception {
        // Column order of the header must match the fields that row() writes.
        StringBuilder csv = new StringBuilder("transDate,accountNo,currencyType,acctNo,accountName,accountOpenNode,hostFlowNo,payAmount,recAmount,orderFlowNo\n");
        // H1 pays 10.00 and H2 receives 20.50; fetchesEachReceiptOfTheDay expects their files in
        // this order.
        csv.append(row("20261201", 1, "10.00", "0.00")).append(row("20261201", 2, "0.00", "20.50"));
        // Adds 150 rows, with n from 100 to 249, on a day of their own, which
        // fetchesEveryPageOfTheDay counts.
        for (int i = 100; i < 250; i++) {
            csv.append(row("20261203", i, "1.00", "0.00"));
        }
        Path data = folder.newFile("data.csv").toPath();
        Files.write(data, csv.toString().getBytes(StandardCharsets.UTF_8));
        front = new FrontMachine(data, 0, 0);
        // Sends backups under the temporary folder, so fetched PDFs can be read back from the path
        // fetchesEachReceiptOfTheDay builds. The property must be set before any task runs.
        System.setProperty("ebg.receipt.bakRoot", folder.newFolder("bak").getPath());
        metaData = new GLBDCMetaDataImpl();
        metaData.init();
    }

    @AfterClass
    public static void stopFrontMachine() {
        front.stop();
    }

    @Before
    public void setContext() {
        // Restores the real sign port before each test, because endsTaskWithItsOwnMessage points
        // signing at a closed port.
        setContext(front.getSignPort());
    }

    /**
     * With n = 1, pay "10.00" and rec "0.00", the row carries host flow number H1, amounts 10.00
     * and 0.00, and order flow number OF1. It ends with the platform line separator.
     */
    private static String row(String date, int n, String pay, String rec) {
        return String.format("%s,%s,CNY,6222000099998888,南宁广茂贸易有限公司,桂林银行南宁分行,H%d,%s,%s,OF%d%n", date, ACC, n, pay, rec, n);
    }

    /**
     * Only the sign port varies between calls; the exchange port is always the front machine's
     * own.
     */
    private static void setContext(int signPort) {
        Properties settings = new Properties();
        settings.setProperty("ip", "127.0.0.1");
        settings.setProperty("exchangePort", String.valueOf(front.getExchangePort()));
        settings.setProperty("signPort", String.valueOf(signPort));
        settings.setProperty("customerId", "C1");
        settings.setProperty("userId", "U1");
        HostExample.setContext(metaData, settings);
    }

    /**
     * Every task uses id 1, which is the id downloadingTaskGivesBackItsStoredDetails saves its
     * details under.
     */
    private static BankReceiptHandleRequest task(TaskStatus status, String accNo, String date) {
        BankReceiptHandleRequest task = new BankReceiptHandleRequest();
        task.setTaskId(1L);
        task.setTaskStatus(status.getId());
        task.setBankVersionId(metaData.getBankVersionID());
        task.setAccNo(accNo);
        task.setTransDate(LocalDate.parse(date));
        return task;
    }

    /**
     * Returns only the file names of the task's details, in the order the handler returns them.
     */
    private static List<String> run(TaskStatus status, String accNo, String date) throws Exception {
        BankReceiptHandleRequest task = task(status, accNo, date);
        return HostExample.handler(metaData, task).doBiz(task).getData().stream()
                .map(DownloadListDetail::getFileName).collect(Collectors.toList());
    }

    /**
     * Gives the message of the RuntimeException that ends a PROCESSING task. fail throws an
     * AssertionError outside the try block, so the return null is never reached.
     */
    private static String failure(String accNo, String date) throws Exception {
        try {
            run(TaskStatus.PROCESSING, accNo, date);
        } catch (RuntimeException e) {
            return e.getMessage();
        }
        fail("the task did not fail");
        return null;
    }

    @Test
    public void registersBankVersion() throws Exception {
        assertEquals("GLB_DC", metaData.getBankVersionID());
        assertEquals("HTTP", metaData.getExchangeProtocol());
        assertEquals("UTF-8", metaData.getCharSet());
        assertEquals(3, metaData.getTimeOut());
        Map<String, String> defaults = metaData.getBankLoginExtraConfig().stream()
                .collect(Collectors.toMap(BankLoginConfig::getKey, BankLoginConfig::getDefaultValue));
        assertEquals("3", defaults.get("timeout"));
        assertEquals("4437", defaults.get("signPort"));
        assertEquals("HTTP", defaults.get("signProtocol"));
        // The login fields for ip and exchange port have empty defaults, so every test must supply
        // them through setContext.
        assertEquals("", defaults.get("ip"));
        assertEquals("", defaults.get("exchangePort"));
        // The handler is expected to follow the task status: PROCESSING goes to the list fetch and
        // DOWNLOADING to the download handler.
        assertTrue(HostExample.handler(metaData, task(TaskStatus.PROCESSING, ACC, "2026-12-01")) instanceof ReceiptFetchListImpl);
        assertTrue(HostExample.handler(metaData, task(TaskStatus.DOWNLOADING, ACC, "2026-12-01")) instanceof ReceiptDownloadImpl);
    }

    @Test
    public void fetchesEachReceiptOfTheDay() throws Exception {
        List<String> names = run(TaskStatus.PROCESSING, ACC, "2026-12-01");
        // Each name is account, date, host flow number, pay amount and receive amount joined by
        // underscores, with .pdf at the end. For H1 that gives ..._H1_10.00_0.00.pdf.
        assertEquals(Arrays.asList(ACC + "_20261201_H1_10.00_0.00.pdf", ACC + "_20261201_H2_0.00_20.50.pdf"), names);
        Path dir = Paths.get(FileStorageUtil.getFileBakPathByAccNoAndDate("GLB_DC", ACC, "20261201"));
        // Files are compared byte for byte with what the front machine serves for order flow
        // numbers OF1 and OF2, so each receipt's content is fetched by its order flow number.
        assertArrayEquals(front.receiptPdf("OF1"), Files.readAllBytes(dir.resolve(names.get(0))));
        assertArrayEquals(front.receiptPdf("OF2"), Files.readAllBytes(dir.resolve(names.get(1))));
    }

    @Test
    public void downloadingTaskGivesBackItsStoredDetails() throws Exception {
        DownloadListDetail detail = new DownloadListDetail();
        detail.setFileName(ACC + "_20261201_H1_10.00_0.00.pdf");
        // Saves one detail under task id 1. The DOWNLOADING task must give back exactly that
        // stored list.
        SpringContextUtil.getBean(DownloadListDetailService.class).save(1L, Collections.singletonList(detail));
        assertEquals(Collections.singletonList(detail.getFileName()), run(TaskStatus.DOWNLOADING, ACC, "2026-12-01"));
    }

    @Test
    public void readsFieldsBackFromFileName() throws Exception {
        ReceiptFileParser parser = new ReceiptFileParser();
        // Index 1 is the H2 file. After the extension is dropped, it splits into the account, the
        // date, H2, 0.00 and 20.50, which the getters below return.
        parser.parse(run(TaskStatus.PROCESSING, ACC, "2026-12-01").get(1));
        assertEquals(ACC, parser.getAccNo());
        assertEquals("H2", parser.getReceiptNo());
        assertEquals("0.00", parser.getOppAccNo());
        assertEquals("20.50", parser.getAmount());
        assertEquals(LocalDate.of(2026, 12, 1), parser.getDate());
    }

    @Test
    public void fetchesEveryPageOfTheDay() throws Exception {
        // A set of names is used, so a repeated or missing receipt on the busy day brings the
        // count below 150.
        assertEquals(150, new HashSet<>(run(TaskStatus.PROCESSING, ACC, "2026-12-03")).size());
    }

    @Test
    public void endsTaskWithItsOwnMessage() throws Exception {
        // The middle day has no CSV rows, so the task ends with the no-records message.
        assertEquals("没有回单记录", failure(ACC, "2026-12-02"));
        // Account 999 is unknown to the front machine, and its error text comes back after the
        // history query prefix.
        assertEquals("历史明细查询失败 :账号999不存在。", failure("999", "2026-12-01"));
        int closedPort;
        // Binding port 0 takes a free port, and closing the socket leaves a port nothing listens
        // on, so signing cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        setContext(closedPort);
        assertEquals("签名失败", failure(ACC, "2026-12-01"));
    }

    @Test
    public void downloadEndsWithTheBankMessage() {
        File saved = new File(folder.getRoot(), "unknown.pdf");
        // The direct download reads where to save and which name to use from the thread's running
        // parameters.
        EBContext.getContext().setRunningParams(ImmutableMap.of("savePath", folder.getRoot().getPath(), "fileName", saved.getName()));
        try {
            // OF9 is an order flow number that no CSV row has, so the front machine answers that
            // the receipt does not exist.
            new kd.ebg.receipt.banks.glb.dc.service.receipt.api.ReceiptDownloadImpl().doBiz(BankReceiptRequest.builder()
                    .accNo(ACC).transDate(LocalDate.parse("2026-12-01")).requestStr("OF9").build());
            fail("the download did not fail");
        } catch (ReceiptException e) {
            // Only the end of the message is checked, so any text placed before the bank's message
            // does not matter.
            assertTrue(e.getMessage(), e.getMessage().endsWith("回单下载失败 :回单不存在。"));
        }
        // A failed download must leave no file behind.
        assertFalse(saved.exists());
    }

    @Test
    public void handlersRefuseOtherTasks() {
        ReceiptFetchListImpl fetch = new ReceiptFetchListImpl();
        ReceiptDownloadImpl download = new ReceiptDownloadImpl();
        // Both handlers refuse a null task and a task whose status was never set.
        assertFalse(fetch.match(null) || download.match(null));
        BankReceiptHandleRequest task = new BankReceiptHandleRequest();
        assertFalse(fetch.match(task) || download.match(task));
        task.setTaskStatus(TaskStatus.DOWNLOADING.getId());
        // Each handler also refuses the status that the other handler takes.
        assertFalse(fetch.match(task));
        task.setTaskStatus(TaskStatus.PROCESSING.getId());
        assertFalse(download.match(task));
    }
}
