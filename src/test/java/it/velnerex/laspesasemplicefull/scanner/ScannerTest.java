/*
 * Drives the barcode scan under Robolectric, from the home's search button to the product sheet
 * the search screen opens. scansiona walks that path step by step: open the search screen, tap the
 * scan icon, start the scanner from the intent it sent, feed a code to the camera view, then hand
 * the scanner's result back. The test calls it twice, once with a catalogue code and once with an
 * unknown one. Each time it checks the sheet's views and the SQL row read through riga. Before the
 * camera feature and permission are set, tapping the scan icon only shows a toast.
 */
package it.velnerex.laspesasemplicefull.scanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import it.velnerex.laspesasemplicefull.*;
import it.velnerex.laspesasemplicefull.cerca.ActivityCercaProdotto;
import uk.co.brightec.kbarcode.Barcode;
import uk.co.brightec.kbarcode.BarcodeView;

/** J20: a barcode read by the scanner goes back to the search screen, which adds or stages the product. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    /** From the home's search screen: the scan icon, the camera reading the code, the result handed back. */
    public static Activity scansiona(ActivityHome home, String codice) throws Exception {
        // The click must open ActivityCercaProdotto; the cast below fails if Host.next gives
        // another screen.
        home.findViewById(R.id.home_cerca).performClick();
        ActivityCercaProdotto cerca = (ActivityCercaProdotto) Host.next();
        Percorsi.tocca(cerca.findViewById(R.id.button_img));
        // The request intent is kept so the scanner's result can later be delivered against the
        // same request.
        Intent richiesta = Host.nextIntent(1000);
        Activity scanner = Host.start(richiesta);
        // The BarcodeView is taken as the first child of the preview frame, so the cast assumes
        // nothing is added ahead of it.
        BarcodeView camera = (BarcodeView) ((FrameLayout) scanner.findViewById(R.id.cameraPreview)).getChildAt(0);
        // onBarcodeRead returns true once the code is accepted, and accepting it must finish the
        // scanner and show the success text.
        assertTrue(camera.onBarcodeRead(new Barcode(codice, 32)));
        assertTrue(scanner.isFinishing());
        assertEquals(scanner.getString(R.string.msg_scan_prodotto_ok),
                ((TextView) scanner.findViewById(R.id.scanText)).getText().toString());
        // The search screen sets its format and opens the product sheet only after this result,
        // which is why Host.next comes after it.
        Host.risultato(cerca, richiesta, scanner);
        assertEquals("EAN13", cerca.format);
        return Host.next();
    }

    @Test
    public void aScannedCodeIsLookedUpAndAddedOrStaged() throws Exception {
        ActivityHome home = Percorsi.homeDaProva();
        home.findViewById(R.id.home_cerca).performClick();
        Percorsi.tocca(Host.next().findViewById(R.id.button_img));
        // With no camera feature the scan icon starts nothing and only shows this toast, so the
        // scans below need the feature and the permission first.
        assertEquals(home.getString(R.string.err_camera_retro_non_disponibile), ShadowToast.getTextOfLatestToast());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        // in the catalogue: its name (with a comma) and image, verified
        Activity scheda = scansiona(home, "8001234009090");
        // The expected name contains a comma, so the test shows it reaches the sheet whole.
        assertEquals("Acqua minerale naturale 6x1,5 L",
                ((TextView) scheda.findViewById(R.id.descrizione_txt)).getText().toString());
        // A catalogue product already has an image, so the button for adding one stays hidden.
        assertEquals(View.GONE, scheda.findViewById(R.id.inserisci_immagine).getVisibility());
        // The row exists only if the item has this barcode, an image id above 0 and stage VER.
        assertNotNull(it.velnerex.laspesasemplicefull.cerca.CercaProdottoTest.riga(scheda, "SELECT c._id FROM contains c"
                + " JOIN items i ON i._id = c.item_id WHERE i.barcode = '8001234009090' AND i.image > 0 AND c.stage = 'VER'"));

        // unknown: staged with no name, which the sheet asks for
        scheda = scansiona(home, "1234567890128");
        // For an unknown code the name is editable, and the row must have an empty name and stage
        // SEGN.
        assertEquals(View.VISIBLE, scheda.findViewById(R.id.descrizione_edit).getVisibility());
        assertNotNull(it.velnerex.laspesasemplicefull.cerca.CercaProdottoTest.riga(scheda, "SELECT c._id FROM contains c"
                + " JOIN items i ON i._id = c.item_id WHERE i.barcode = '1234567890128' AND i.name = '' AND c.stage = 'SEGN'"));
    }
}
