// Stand-in for KBarcode's uk.co.brightec.kbarcode.processor.OnBarcodeListener.
package uk.co.brightec.kbarcode.processor;

import uk.co.brightec.kbarcode.Barcode;

public interface OnBarcodeListener {

    void onBarcode(Barcode barcode);
}
