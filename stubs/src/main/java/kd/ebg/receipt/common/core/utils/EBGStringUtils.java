// Stand-in for the host platform: string checks.
package kd.ebg.receipt.common.core.utils;

import kd.ebg.egf.common.utils.string.StringUtils;

public class EBGStringUtils extends StringUtils {

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
