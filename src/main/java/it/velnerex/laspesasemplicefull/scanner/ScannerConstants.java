/*
 * Intent extra keys and scan-mode values shared by the scanner screens, plus a table between
 * barcode format ids and names. getFormatById looks up a name for an id, and getFormatByName
 * searches the table for the id of a name.
 */
package it.velnerex.laspesasemplicefull.scanner;

import java.util.HashMap;
import java.util.Map;

public class ScannerConstants {

    // Scanner options
    public static final int SCAN_MODES_BASIC = 1;
    public static final int SCAN_MODES_COMPLETE = 2;

    public static final String SCAN_MODES = "SCAN_MODES";
    public static final String SCAN_RESULT = "SCAN_RESULT";
    public static final String SCAN_RESULT_TYPE = "SCAN_RESULT_TYPE";

    public static final String ERROR_INFO = "ERROR_INFO";

    /**
     * Builds a new map on every call. These ids are the ones passed to
     * BarcodeView.setBarcodeFormats and read back through Barcode.getFormat.
     */
    private static Map<Integer, String> _formats() {

        Map<Integer, String> formats = new HashMap<Integer, String>();

        formats.put(8, "CODABAR");
        formats.put(2, "CODE39");
        formats.put(4, "CODE93");
        formats.put(1, "CODE128");
        formats.put(64, "EAN8");
        formats.put(32, "EAN13");
        formats.put(128, "I25");
        formats.put(2048, "PDF417");
        formats.put(256, "QRCODE");
        formats.put(-1, "NONE");
        formats.put(512, "UPCA");
        formats.put(1024, "UPCE");

        return formats;
    }

    public static String getFormatById(int id) {
        return _formats().get(id);
    }

    /**
     * Linear scan over the values, e.g. "EAN13" gives 32. An unknown name returns -1, the same id
     * stored for "NONE".
     */
    public static int getFormatByName(String name) {
        int formato = -1;
        for (Map.Entry<Integer, String> entry : _formats().entrySet()) {
            if (entry.getValue().equals(name)) {
                formato = entry.getKey();
            }
        }
        return formato;
    }
}
