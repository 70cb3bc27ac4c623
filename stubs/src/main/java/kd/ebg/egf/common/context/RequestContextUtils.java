// Stand-in for the host platform: the per-thread request context (charset and bank parameters), set by the host.
package kd.ebg.egf.common.context;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;

public class RequestContextUtils {

    private static final ThreadLocal<Parameter> PARAMETER = new ThreadLocal<>();

    public static void setParameter(Parameter parameter) {
        PARAMETER.set(parameter);
    }

    public static Parameter getParameter() {
        return PARAMETER.get();
    }

    public static String getCharset() {
        return getParameter().getCharset();
    }

    @AllArgsConstructor
    public static class Parameter {
        @Getter
        private final String charset;
        private final Map<String, String> bankParameters;

        public String getBankParameter(String name) {
            return bankParameters.get(name);
        }
    }
}
