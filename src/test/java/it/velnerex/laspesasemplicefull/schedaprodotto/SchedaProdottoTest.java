/*
 * Exercises the product sheet, reached from the cart's search or from a scan. The first test
 * checks price and quantity edits on the sheet: they are normalised and totalled there. It also
 * checks that a forbidden character in the notes blocks the save with a dialog, and that a valid
 * save returns to the cart with the row read back by SQL. It then shows that a saved shop is
 * offered as a suggestion. The photo test stages an unknown product through ScannerTest.scansiona
 * and sets its image, first from PictureDemo and then from a gallery picture served by the shadow
 * content resolver, checking that the stored image string changes. The last test calls the
 * Functions number formatters directly.
 */
package it.velnerex.laspesasemplicefull.schedaprodotto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import it.velnerex.laspesasemplicefull.*;
import it.velnerex.laspesasemplicefull.carrello.ActivityCarrello;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import it.velnerex.laspesasemplicefull.scanner.ScannerTest;

import static it.velnerex.laspesasemplicefull.cerca.CercaProdottoTest.riga;

/** J21 the product sheet: edit, totals, shop suggestions, forbidden characters, photos. */
@RunWith(RobolectricTestRunner.class)
public class SchedaProdottoTest {

    /**
     * The cast throws ClassCastException if the id is not an EditText.
     */
    private static EditText campo(Activity a, int id) {
        return (EditText) a.findViewById(id);
    }

    /** Types into a field and leaves it, as the user moving to the next field. */
    private static void scrivi(Activity a, int id, String testo) {
        campo(a, id).requestFocus();
        campo(a, id).setText(testo);
        // The sheet reacts when a field loses focus; moving focus to the shop field is what makes
        // it rewrite the price.
        campo(a, R.id.negozio).requestFocus();
    }

    @Test
    public void editsAreCheckedTotalledAndSaved() throws Exception {
        Percorsi.homeDaProva().findViewById(R.id.home_carrello).performClick();
        shadowOf(Host.next()).clickMenuItem(R.id.action_search);
        Activity scheda = Percorsi.schedaDalCatalogo(Host.next(), "olio");
        scrivi(scheda, R.id.prezzo, "1,5");
        scrivi(scheda, R.id.quantita, "3");
        // After leaving the field, "1,5" reads "1.50", and the total is 1.5 × 3 = 4.5, formatted
        // by formattaMoneta.
        assertEquals("1.50", campo(scheda, R.id.prezzo).getText().toString());
        assertEquals(Functions.formattaMoneta(4.5), ((TextView) scheda.findViewById(R.id.totale)).getText().toString());
        // The leading space is expected to be dropped: the saved units read "kg".
        campo(scheda, R.id.umisura).setText(" kg");
        campo(scheda, R.id.negozio).setText("Coop");
        campo(scheda, R.id.note).setText("<bio>");
        scheda.findViewById(R.id.conferma).performClick();
        // Of the two characters in "<bio>", the message names ">" and the notes label.
        assertEquals(scheda.getString(R.string.err_no_caratteri_in_campo, ">", scheda.getString(R.string.lbl_scheda_prodotto_note)),
                Percorsi.messaggio());
        // Dismissing the error leaves the sheet open, so the note can be corrected and saved
        // again.
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        campo(scheda, R.id.note).setText("bio");
        scheda.findViewById(R.id.conferma).performClick();
        assertEquals(scheda.getString(R.string.msg_scheda_prodotto_salvato), ShadowToast.getTextOfLatestToast());
        Activity carrello = Host.next();
        assertTrue(carrello instanceof ActivityCarrello);
        // Saved row: quantity 3, units kg, price 1.5 without trailing zero, shop in tags, note,
        // status 2 and statusProd INS.
        assertArrayEquals(new String[] {"3", "kg", "1.5", "Coop", "bio", "2", "INS"}, riga(carrello, "SELECT c.quantity, c.units,"
                + " c.price, c.tags, c.note, c.status, c.statusProd FROM contains c JOIN items i ON i._id = c.item_id"
                + " WHERE i.name = 'Olio extravergine di oliva 1 L'"));

        // the shops already used are suggested
        shadowOf(carrello).clickMenuItem(R.id.action_search);
        scheda = Percorsi.schedaDalCatalogo(Host.next(), "riso");
        // "co" matches the shop saved above ignoring case; one suggestion appears, and picking it
        // fills the field with "coop" in lower case.
        campo(scheda, R.id.negozio).setText("co");
        assertEquals(View.VISIBLE, scheda.findViewById(R.id.lista_negozio_).getVisibility());
        ListView negozi = (ListView) scheda.findViewById(R.id.lista_negozio);
        assertEquals(1, negozi.getAdapter().getCount());
        // The row view comes from the adapter because the list is never laid out in this test.
        negozi.performItemClick(negozi.getAdapter().getView(0, null, negozi), 0, 0);
        assertEquals("coop", campo(scheda, R.id.negozio).getText().toString());
    }

    @Test
    public void aPhotoFromTheCameraOrTheGalleryBecomesTheProductImage() throws Exception {
        ActivityHome home = Percorsi.homeDaProva();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // An unknown code gives a staged product whose name is typed before saving.
        Activity scheda = ScannerTest.scansiona(home, "1234567890128");
        campo(scheda, R.id.descrizione_edit).setText("Biscotti al farro");

        scheda.findViewById(R.id.inserisci_immagine).performClick();
        ListView scelta = ((AlertDialog) Host.dialog()).getListView();
        // Item 0 of the choice dialog leads to the camera; item 1, below, to the gallery.
        scelta.performItemClick(scelta.getAdapter().getView(0, null, scelta), 0, 0);
        // Lets the queued work run so the camera intent is there to be picked up.
        Host.idle();
        Intent richiesta = Host.nextIntent(1000);
        Activity camera = Host.start(richiesta);
        assertTrue(camera instanceof PictureDemo);
        camera.findViewById(R.id.scatta).performClick();
        // The photo result must reach the sheet before confirm, or no image is saved.
        Host.risultato(scheda, richiesta, camera);
        scheda.findViewById(R.id.conferma).performClick();
        String sql = "SELECT m.stringa, i.name, c.stage, c.statusProd FROM items i JOIN immagini m ON m.idImg = i.image"
                + " JOIN contains c ON c.item_id = i._id WHERE i.barcode = '1234567890128'";
        String[] dopoCamera = riga(scheda, sql);
        // The image string is copied from the row itself, so only name, stage and statusProd are
        // fixed values here.
        assertArrayEquals(new String[] {dopoCamera[0], "Biscotti al farro", "SEGN", "INS"}, dopoCamera);

        // the gallery: a picture the device hands over through its content resolver
        Bitmap foto = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        foto.eraseColor(0xff336699);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 60 × 80 bitmap compressed to JPEG at quality 90 gives real image bytes for the gallery
        // case.
        foto.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The sheet reads the picked uri through the content resolver, which the shadow answers
        // with these bytes.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
        scheda.findViewById(R.id.inserisci_immagine).performClick();
        scelta = ((AlertDialog) Host.dialog()).getListView();
        scelta.performItemClick(scelta.getAdapter().getView(1, null, scelta), 1, 1);
        Host.idle();
        richiesta = Host.nextIntent(1000);
        assertEquals(Intent.ACTION_PICK, richiesta.getAction());
        // RESULT_OK with the uri as data, as a gallery pick returns it.
        shadowOf(scheda).receiveResult(richiesta, Activity.RESULT_OK, new Intent().setData(uri));
        scheda.findViewById(R.id.conferma).performClick();
        // The gallery image replaces the camera's, so the stored string must differ.
        assertNotEquals(dopoCamera[0], riga(scheda, sql)[0]);
    }

    @Test
    public void pricesAreWrittenWithADotAndTwoDecimals() {
        // A comma becomes a dot with two decimals; text that is not a number gives "0.00".
        assertEquals("1.50", Functions.numbersCorrections("1,5"));
        assertEquals("0.00", Functions.numbersCorrections("abc"));
        // "2,5" becomes "2.5" with no padding, and "0" gives back the second argument, "1".
        assertEquals("2.5", Functions.sistemaNumero("2,5", "1", 7));
        assertEquals("1", Functions.sistemaNumero("0", "1", 7));
        // Totals are padded to two decimals, and null gives "0.00".
        assertEquals("6.00", Functions.sistemaSommeTotali("6.0"));
        assertEquals("0.00", Functions.sistemaSommeTotali(null));
        // "1,5" is formatted like the number 1.5, while "n/d" comes back unchanged.
        assertEquals(Functions.formattaMoneta(1.5), Functions.formattaMonetaStringa("1,5"));
        assertEquals("n/d", Functions.formattaMonetaStringa("n/d"));
    }
}
