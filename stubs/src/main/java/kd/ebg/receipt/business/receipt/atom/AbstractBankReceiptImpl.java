// Stand-in for the host platform: packs a request, posts it to the front machine's exchange port and parses the answer.
package kd.ebg.receipt.business.receipt.atom;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.List;

import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.model.DetailInfo;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class AbstractBankReceiptImpl implements IBankReceipt {

    private String currentPage;
    private boolean lastPage;

    public abstract String pack(BankReceiptRequest request);

    public abstract BankReceiptResponseEB parse(BankReceiptRequest request, String response);

    public abstract void configFactory(ConnectionFactory factory);

    public String recv(InputStream inputStream) throws IOException {
        return IOUtils.readFully(inputStream);
    }

    public List<DetailInfo> queryReceiptList(String accNo, LocalDate transDate) {
        throw new UnsupportedOperationException(getBizCode());
    }

    public BankReceiptResponseEB doBiz(BankReceiptRequest request) {
        String message = pack(request);
        ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
        configFactory(factory);
        try {
            IConnection connection = factory.createConnection();
            connection.openConnection();
            try (OutputStream out = connection.getOutputStream()) {
                IOUtils.sendFully(out, message);
            }
            try (InputStream in = connection.getInputStream()) {
                return parse(request, recv(in));
            }
        } catch (IOException e) {
            throw new ReceiptException(e);
        }
    }
}
