// Host example: does the host platform's part in starting the plug-in and handing it a receipt task, and no more.
// Run: HostExample <accNo> <date yyyy-MM-dd> [settings, stubs/host.properties by default]
package stub;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.glb.dc.GLBDCMetaDataImpl;
import kd.ebg.receipt.banks.glb.dc.service.receipt.info.ReceiptFileParser;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;

/**
 * Runs the plug-in's receipt handling as a host would, in two passes over one task. It sets the
 * thread's request context, then runs the handler matching PROCESSING and saves the listed files.
 * It then switches the task to DOWNLOADING, runs the handler matching that status, and parses each
 * returned file name to print its fields.
 */
public class HostExample {

    /**
     * Sets this thread's request context: the metadata's charset, and the login fields' defaults overlaid with the
     * settings.
     */
    public static void setContext(GLBDCMetaDataImpl metaData, Properties settings) {
        Map<String, String> bankParameters = new HashMap<>();
        for (BankLoginConfig config : metaData.getBankLoginExtraConfig()) {
            bankParameters.put(config.getKey(), config.getDefaultValue());
        }
        settings.stringPropertyNames().forEach(name -> bankParameters.put(name, settings.getProperty(name)));
        RequestContextUtils.setParameter(new RequestContextUtils.Parameter(metaData.getCharSet(), bankParameters));
    }

    /**
     * The one handler among the metadata's service classes that matches the task.
     */
    public static IBankReceiptHandle handler(GLBDCMetaDataImpl metaData, BankReceiptHandleRequest task) throws Exception {
        for (Class<? extends IBankService> type : metaData.getBizImplClasses()) {
            if (IBankReceiptHandle.class.isAssignableFrom(type)) {
                IBankReceiptHandle handle = (IBankReceiptHandle) type.getDeclaredConstructor().newInstance();
                if (handle.match(task)) {
                    return handle;
                }
            }
        }
        throw new IllegalStateException("no handler for task status " + task.getTaskStatus());
    }

    public static void main(String[] args) throws Exception {
        GLBDCMetaDataImpl metaData = new GLBDCMetaDataImpl();
        metaData.init();
        System.out.println(metaData.getBankName() + " " + metaData.getBankVersionID());
        Properties settings = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(args.length > 2 ? args[2] : "stubs/host.properties"), StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        setContext(metaData, settings);

        BankReceiptHandleRequest task = new BankReceiptHandleRequest();
        task.setTaskId(1L);
        task.setBankVersionId(metaData.getBankVersionID());
        task.setAccNo(args[0]);
        task.setTransDate(LocalDate.parse(args[1]));
        task.setTaskStatus(TaskStatus.PROCESSING.getId());
        List<DownloadListDetail> details = handler(metaData, task).doBiz(task).getData();
        String savePath = FileStorageUtil.getFileBakPathByAccNoAndDate(task.getBankVersionId(), task.getAccNo(), LocalDateUtil.formatDate(task.getTransDate()));
        for (DownloadListDetail detail : details) {
            System.out.println("PROCESSING: " + detail.getFileName() + " saved as " + savePath + File.separator + detail.getFileLink());
        }
        SpringContextUtil.getBean(DownloadListDetailService.class).save(task.getTaskId(), details);

        task.setTaskStatus(TaskStatus.DOWNLOADING.getId());
        ReceiptFileParser parser = new ReceiptFileParser();
        for (DownloadListDetail detail : handler(metaData, task).doBiz(task).getData()) {
            System.out.println("DOWNLOADING: " + detail.getFileName());
            parser.parse(detail.getFileName());
            System.out.println("  accNo " + parser.getAccNo() + ", date " + parser.getDate() + ", receiptNo " + parser.getReceiptNo()
                    + ", amounts " + parser.getOppAccNo() + " / " + parser.getAmount());
        }
    }
}
