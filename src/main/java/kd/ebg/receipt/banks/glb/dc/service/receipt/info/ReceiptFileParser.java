/*
 * Reads a receipt's account, transaction date, receipt number, counterpart account and amount back
 * out of its file name by splitting the name on the bank's separator.
 */
package kd.ebg.receipt.banks.glb.dc.service.receipt.info;

import static kd.ebg.receipt.banks.glb.dc.constants.Constants.BANK_VERSION_ID;
import static kd.ebg.receipt.banks.glb.dc.constants.Constants.RECEIPT_SEPARATOR;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import kd.ebg.receipt.common.framework.receipt.parse.impl.AbstractFileParser;

/**
 * 从文件名中按分隔符"_"解析回单信息
 */
public class ReceiptFileParser extends AbstractFileParser {

    @Override
    public String getAccNo() {
        // Fields are 0-based positions in the file name split on getFileSplit().
        return getParsedString(0);
    }

    @Override
    public LocalDate getDate() {
        // The second field must match yyyyMMdd; any other text makes LocalDate.parse throw a
        // DateTimeParseException.
        return LocalDate.parse(getParsedString(1), DateTimeFormatter.ofPattern("yyyyMMdd"));
    }

    @Override
    public String getReceiptNo() {
        return getParsedString(2);
    }

    @Override
    public String getOppAccNo() {
        return getParsedString(3);
    }

    @Override
    public String getAmount() {
        return getParsedString(4);
    }

    @Override
    public String getFileSplit() {
        return RECEIPT_SEPARATOR;
    }

    @Override
    public String getBankVersion() {
        // Ties the parsed files to this bank's version id.
        return BANK_VERSION_ID;
    }

}
