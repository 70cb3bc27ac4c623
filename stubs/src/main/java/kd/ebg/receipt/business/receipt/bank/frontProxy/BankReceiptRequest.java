// Stand-in for the host platform: the request of one atomic bank call.
package kd.ebg.receipt.business.receipt.bank.frontProxy;

import java.time.LocalDate;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class BankReceiptRequest {
    private final String accNo;
    private final LocalDate transDate;
    private final String requestStr;
}
