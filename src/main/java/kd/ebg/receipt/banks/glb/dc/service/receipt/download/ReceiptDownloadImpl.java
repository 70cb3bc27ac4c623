/*
 * Handles receipt tasks in the downloading state by returning the download detail records already
 * stored for the task, without contacting the bank. The framework asks match whether a request
 * fits, then calls doBiz, which first resolves the detail service through init and then loads the
 * records linked to the task id.
 */
package kd.ebg.receipt.banks.glb.dc.service.receipt.download;

import static kd.ebg.receipt.banks.glb.dc.constants.Constants.DEVELOPER;

import java.util.List;

import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;

/**
 * 下载中状态任务的原子业务：返回任务已有的回单明细
 */
public class ReceiptDownloadImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(ReceiptDownloadImpl.class);
    /**
     * Filled by init on each doBiz call and null before that, so doBiz has to call init before it
     * touches this field.
     */
    public DownloadListDetailService downloadListDetailService;

    public void init(BankReceiptHandleRequest request) {
        this.downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
    }

    @Override
    public String getDeveloper() {
        return DEVELOPER;
    }
  
    @Override
    public String getBizCode() {
        return "CBS_RECEIPT_DOWNLOAD";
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
        // Only the downloading status is accepted; the earlier null checks return false so that a
        // missing request or status never reaches this comparison.
        if (status != TaskStatus.DOWNLOADING.getId()) {
            return false;
        }
        return true;
    }
  
    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        init(request);
        //根据父id查所有子id的任务明细
        long taskId = request.getTaskId();
        List<DownloadListDetail> downloadListDetails = downloadListDetailService.selectByRefId(taskId);
        return BankReceiptHandleResponseEB.success(downloadListDetails);
    }
}
