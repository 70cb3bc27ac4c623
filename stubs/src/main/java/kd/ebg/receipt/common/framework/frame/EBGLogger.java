// Stand-in for the host platform: the receipt service's logger.
package kd.ebg.receipt.common.framework.frame;

public class EBGLogger {

    public static EBGLogger getInstance() {
        return new EBGLogger();
    }

    public EBGLogger getLogger(Class<?> type) {
        return this;
    }
}
