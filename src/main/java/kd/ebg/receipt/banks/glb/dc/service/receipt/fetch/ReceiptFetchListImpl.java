/*
 * Handles receipt tasks in the processing state by asking the bank for the account's receipt list
 * on the task's transaction date and downloading each receipt as a PDF into the local backup
 * folder for that account and date. For every list entry it builds a download request keyed by the
 * entry's flow number, writes the target file name and save path into the shared request context,
 * and runs the bank download operation, which reads them from there. It returns one detail record
 * per entry, and raises a receipt exception when the bank returns no entries.
 */
package kd.ebg.receipt.banks.glb.dc.service.receipt.fetch;

import static kd.ebg.receipt.banks.glb.dc.constants.Constants.DEVELOPER;

import com.google.common.collect.Maps;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.glb.dc.service.receipt.api.DetailImpl;
import kd.ebg.receipt.banks.glb.dc.service.receipt.api.ReceiptDownloadImpl;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.framework.services.receipt.DownloadTaskService;
import kd.ebg.receipt.common.model.DetailInfo;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;

/**
 * 处理中状态任务的原子业务：查询回单列表并逐条下载
 */
public class ReceiptFetchListImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(ReceiptFetchListImpl.class);
    /**
     * Both service fields are looked up by init, which doBiz calls first, so they are unset
     * outside a doBiz call.
     */
    public DownloadListDetailService downloadListDetailService;
    public DownloadTaskService downloadTaskService;

    public void init(BankReceiptHandleRequest request) {
        this.downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
        this.downloadTaskService = SpringContextUtil.getBean(DownloadTaskService.class);

    }

    @Override
    public String getDeveloper() {
        return DEVELOPER;
    }

    @Override
    public String getBizCode() {
        return "RECEIPT_FETCHLIST";
    }

    @Override
    public String getBizDesc() {
        return "";
    }

    @Override
    public boolean match(BankReceiptHandleRequest request) {
        if (request == null) {
            return false;
        }
        Integer status = request.getTaskStatus();
        if (status == null) {
            return false;
        }
        // Only processing tasks are taken here; a null request or status returns false first.
        if (status != TaskStatus.PROCESSING.getId()) {
            return false;
        }
        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        init(request);

        //生成回单详情列表
        List<DownloadListDetail> result = new ArrayList<>(1);

        String accNo = request.getAccNo();
        LocalDate transDate = request.getTransDate();

        //交易日期字符串，用于文件名
        String transDateStr = LocalDateUtil.formatDate(transDate);

        //获取回单本地存储路径
        String bakFilePath = FileStorageUtil.getFileBakPathByAccNoAndDate(request.getBankVersionId(), accNo, transDateStr);

        // The list comes from the bank's detail API, not from stored records, and each returned
        // entry drives one download.
        DetailImpl detailImpl = new DetailImpl();

        //查询回单明细列表
        List<DetailInfo> details = detailImpl.queryReceiptList(accNo, transDate);

        // An empty list ends the task with an error instead of a successful empty response.
        if (details.isEmpty()) {
            throw new ReceiptException(ResManager.loadKDString("没有回单记录", "ReceiptFetchListImpl_0", "ebg-receipt-banks-glb-dc", new Object[0]));
        }

        for (DetailInfo detail : details) {
            // The seq id becomes the receipt number in the file name, while reversed3 carries the
            // flow number sent to the bank as the download key, and reversed1 and reversed2 are
            // the pay and receive amounts.
            String orderNo = detail.getPayBankDetailSeqID();
            String orderFlowNo = detail.getReversed3();
            String payAmount = detail.getReversed1();
            String recAmount = detail.getReversed2();

            //调用原子业务-回单下载
            //1、设置回单下载入参 accno， accnodate， 请求字段
            BankReceiptRequest bankReceiptRequest = BankReceiptRequest.builder()
                    .accNo(accNo)
                    .transDate(transDate)
                    .requestStr(orderFlowNo)
                    .build();

            //设置文件名 accNo_transDate_orderNo_payAmount_recAmount.pdf
            String fileName = accNo + "_" + transDateStr + "_" + orderNo + "_" + payAmount + "_" + recAmount + ".pdf";
            //写运行时参数filename，供具体的原子业务使用fileName
            Map<String, String> runningParams = Maps.newHashMapWithExpectedSize(16);
            // The map is set before the download call because the download reads fileName and
            // savePath from the context; each entry replaces the whole map, so no value carries
            // over from the previous entry, and a null amount appears as the text null in the
            // name.
            runningParams.put("fileName", fileName);
            runningParams.put("savePath", bakFilePath);
            EBContext.getContext().setRunningParams(runningParams);

            //2、调用回单下载
            ReceiptDownloadImpl download = new ReceiptDownloadImpl();
            download.doBiz(bankReceiptRequest);

            DownloadListDetail downloadListDetail = new DownloadListDetail();
            downloadListDetail.setFileName(fileName);
            // The link holds only the bare file name, not the save path.
            downloadListDetail.setFileLink(fileName);
            result.add(downloadListDetail);
        }

        if (result.size() == 0) {
            throw new ReceiptException(ResManager.loadKDString("没有回单记录", "ReceiptFetchListImpl_0", "ebg-receipt-banks-glb-dc", new Object[0]));
        }
        return BankReceiptHandleResponseEB.success(result);
    }
}
