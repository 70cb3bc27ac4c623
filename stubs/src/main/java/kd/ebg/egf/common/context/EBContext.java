// Stand-in for the host platform: the per-thread context of the running task.
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Setter
public class EBContext {

    private static final ThreadLocal<EBContext> CONTEXT = ThreadLocal.withInitial(EBContext::new);

    @Getter
    private Map<String, String> runningParams = new HashMap<>();
    private boolean removeWriteResponseLog;

    public static EBContext getContext() {
        return CONTEXT.get();
    }
}
