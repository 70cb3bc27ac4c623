// Stand-in for the host platform: one transaction detail from the bank.
package kd.ebg.receipt.common.model;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

@Setter
public class DetailInfo {
    private String currency;
    private String oppAccNo;
    private String oppAccName;
    private String oppBankName;
    private BigDecimal debitAmount;
    private BigDecimal creditAmount;
    @Getter
    private String reversed1;
    @Getter
    private String reversed2;
    @Getter
    private String reversed3;
    @Getter
    private String payBankDetailSeqID;
}
