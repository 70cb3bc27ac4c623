// Stand-in for the host platform: a receipt download task for one account-day.
package kd.ebg.receipt.business.receipt.bank.task;

import java.time.LocalDate;

import lombok.Data;

@Data
public class BankReceiptHandleRequest {
    private long taskId;
    private Integer taskStatus;
    private String bankVersionId;
    private String accNo;
    private LocalDate transDate;
}
