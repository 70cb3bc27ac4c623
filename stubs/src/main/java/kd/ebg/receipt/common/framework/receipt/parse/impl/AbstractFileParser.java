// Stand-in for the host platform: reads a receipt's fields from its file name.
package kd.ebg.receipt.common.framework.receipt.parse.impl;

import java.time.LocalDate;
import java.util.regex.Pattern;

public abstract class AbstractFileParser {

    private String[] parsed;

    /**
     * Drops the extension and splits the rest on getFileSplit().
     */
    public void parse(String fileName) {
        int dot = fileName.lastIndexOf('.');
        parsed = (dot < 0 ? fileName : fileName.substring(0, dot)).split(Pattern.quote(getFileSplit()));
    }

    public String getParsedString(int index) {
        return parsed[index];
    }

    public abstract String getAccNo();

    public abstract LocalDate getDate();

    public abstract String getReceiptNo();

    public abstract String getOppAccNo();

    public abstract String getAmount();

    public abstract String getFileSplit();

    public abstract String getBankVersion();
}
