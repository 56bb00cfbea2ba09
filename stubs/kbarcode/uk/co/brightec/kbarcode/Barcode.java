// Stand-in for KBarcode's uk.co.brightec.kbarcode.Barcode: one read barcode.
package uk.co.brightec.kbarcode;

public class Barcode {

    private final String rawValue;
    private final int format;

    // format: the ids of scanner/ScannerConstants (e.g. 32 = EAN13)
    public Barcode(String rawValue, int format) {
        this.rawValue = rawValue;
        this.format = format;
    }

    public String getRawValue() {
        return rawValue;
    }

    public int getFormat() {
        return format;
    }
}
