// Stand-in for KBarcode's uk.co.brightec.kbarcode.BarcodeView, the camera barcode view. There is
// no camera here: a read barcode is handed in through onBarcodeRead.
package uk.co.brightec.kbarcode;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Comparator;

import uk.co.brightec.kbarcode.processor.OnBarcodeListener;

public class BarcodeView extends FrameLayout {

    private boolean avviato;
    private boolean inPausa;
    private int cameraFacing;
    private int[] formati = new int[0];
    private Comparator<Barcode> ordinamento;
    private int scaleType;
    private OnBarcodeListener listener;

    public BarcodeView(Context context) {
        super(context);
    }

    public void start() {
        avviato = true;
    }

    public void resume() {
        inPausa = false;
    }

    public void pause() {
        inPausa = true;
    }

    public void release() {
        avviato = false;
    }

    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    public void setBarcodeFormats(int... formats) {
        formati = formats;
    }

    public void setBarcodesSort(Comparator<Barcode> comparator) {
        ordinamento = comparator;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public void setOnBarcodeListener(OnBarcodeListener listener) {
        this.listener = listener;
    }

    /**
     * What the camera would do on reading a barcode: passes it to the listener while the view is
     * started and not paused, and only if its format is one of the set formats (any, if none set).
     * Returns whether it was passed.
     */
    public boolean onBarcodeRead(Barcode barcode) {
        if (!avviato || inPausa || listener == null) {
            return false;
        }
        boolean ammesso = formati.length == 0;
        for (int f : formati) {
            ammesso |= f == barcode.getFormat();
        }
        if (ammesso) {
            listener.onBarcode(barcode);
        }
        return ammesso;
    }
}
