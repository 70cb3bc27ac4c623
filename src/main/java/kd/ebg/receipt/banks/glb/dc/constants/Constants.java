/*
 * Values shared by this bank's classes; PAGE_SIZE is the number of rows per detail query page.
 */
package kd.ebg.receipt.banks.glb.dc.constants;

public class Constants {

    public static final String BANK_VERSION_ID = "GLB_DC";

    public static final int PAGE_SIZE = 100;

    public static final String RECEIPT_SEPARATOR = "_";

    public static final String DEVELOPER = "kingdee";
}
