/*
 * Removes every space, tab, carriage return and line feed from a string with one precompiled
 * regular expression.
 */
package kd.ebg.receipt.banks.glb.dc.service.util;

import java.util.regex.Pattern;

public class GLBStringUtils {

    private static final Pattern BLANK = Pattern.compile("[ \t\r\n]");

    /**
     * 去除空格、制表符、回车、换行符，签名明文与请求报文都经过此方法，二者保持一致
     */
    public static String replaceBlank(String str) {
        return BLANK.matcher(str).replaceAll("");
    }
}
