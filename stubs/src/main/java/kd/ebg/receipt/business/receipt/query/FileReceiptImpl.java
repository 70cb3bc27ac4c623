// Stand-in for the host platform: its receipt file query service, which runs inside the host and is not rebuilt here.
package kd.ebg.receipt.business.receipt.query;

import kd.ebg.egf.common.framework.bank.api.IBankService;

public abstract class FileReceiptImpl implements IBankService {
}
