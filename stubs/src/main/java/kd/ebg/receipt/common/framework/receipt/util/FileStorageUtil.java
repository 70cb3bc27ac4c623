// Stand-in for the host platform: the backup folders, one per bank version, account and date, under the folder
// named by the system property ebg.receipt.bakRoot (the temporary folder's ebg-receipt by default).
package kd.ebg.receipt.common.framework.receipt.util;

import java.nio.file.Paths;

public class FileStorageUtil {

    public static String getFileBakPathByAccNoAndDate(String bankVersionId, String accNo, String date) {
        String root = System.getProperty("ebg.receipt.bakRoot", Paths.get(System.getProperty("java.io.tmpdir"), "ebg-receipt").toString());
        return Paths.get(root, bankVersionId, accNo, date).toString();
    }
}
