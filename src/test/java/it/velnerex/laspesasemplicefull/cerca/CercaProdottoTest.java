/*
 * Robolectric tests of product search: local matches, the online catalogue served by ServerWS, the
 * manual-entry prompts, the barcode scanner, and the screens staying responsive while the web
 * service stalls. riga reads rows straight from the app's SQLite file to check what a confirmation
 * saved. liberoConServizioFermo points the system property laspesa.ws.url at a local socket that
 * accepts connections and never answers, then restores the property and closes that socket.
 */
package it.velnerex.laspesasemplicefull.cerca;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.velnerex.laspesasemplicefull.*;
import it.velnerex.laspesasemplicefull.carrello.ActivityCarrello;
import it.velnerex.laspesasemplicefull.schedaprodotto.ActivitySchedaProdotto;
import wsserver.ServerWS;

/** J18 search a product and add it, J19 the online catalogue, J22 manual entry (upsell). */
@RunWith(RobolectricTestRunner.class)
public class CercaProdottoTest {

    /**
     * Opens spot_pay.db read-only on its own connection and returns the first row's columns as
     * strings, or null when the query finds no rows. Every column goes through getString, so
     * numbers come back as text, for example list_id "1". The try-with-resources closes both the
     * cursor and the database.
     */
    public static String[] riga(Activity a, String sql) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(a.getDatabasePath("spot_pay.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery(sql, null)) {
            if (!c.moveToFirst())
                return null;
            String[] r = new String[c.getColumnCount()];
            for (int i = 0; i < r.length; i++)
                r[i] = c.getString(i);
            return r;
        }
    }

    @Test
    public void fromHomeAnUnknownNameIsFoundOnlineAndAddedFromTheCatalogue() throws Exception {
        ActivityHome home = Percorsi.homeDaProva();
        home.findViewById(R.id.home_cerca).performClick();
        ActivityCercaProdotto cerca = (ActivityCercaProdotto) Host.next();

        // The same menu item shows msg_add_manual at first, but msg_pubblicita_nuovi_prodotti
        // after the unmatched search below.
        shadowOf(cerca).clickMenuItem(R.id.add_manual);
        assertEquals(cerca.getString(R.string.msg_add_manual), Percorsi.messaggio());
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);

        Percorsi.cerca(cerca, "zzz");
        assertEquals(cerca.getString(R.string.err_cerca_prodotto_no_corrispondenza), Percorsi.messaggio());
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        shadowOf(cerca).clickMenuItem(R.id.add_manual);
        assertEquals(cerca.getString(R.string.msg_pubblicita_nuovi_prodotti), Percorsi.messaggio());
        Percorsi.premi(DialogInterface.BUTTON_NEGATIVE);

        Percorsi.cerca(cerca, "latte");
        // "latte" has no local match here, so the search goes online and the catalogue screen
        // lists both results.
        ListView catalogo = ((ActivityListaCatalogo) Host.next()).getListView();
        assertEquals(2, catalogo.getAdapter().getCount());
        android.view.View prima = catalogo.getAdapter().getView(0, null, catalogo);
        assertEquals("Latte intero UHT 1 L", ((TextView) prima.findViewById(R.id.testo_vista)).getText().toString());
        assertTrue(((ImageView) prima.findViewById(R.id.immagine)).getDrawable() instanceof BitmapDrawable);
        // Choosing an item passes back through ActivityCercaProdotto before the product sheet
        // opens, so each is taken from Host.next in turn.
        catalogo.performItemClick(prima, 0, 0);
        assertTrue(Host.next() instanceof ActivityCercaProdotto);
        Activity scheda = Host.next();
        assertTrue(scheda instanceof ActivitySchedaProdotto);
        assertEquals("Latte intero UHT 1 L", ((TextView) scheda.findViewById(R.id.descrizione_txt)).getText().toString());
        // on an existing list, with the catalogue's image
        assertNotNull(riga(scheda, "SELECT c._id FROM contains c JOIN items i ON i._id = c.item_id JOIN lists l ON l._id = c.list_id"
                + " WHERE i.barcode = '8001234001018' AND i.image > 0 AND c.status = '0'"));

        home.findViewById(R.id.home_cerca).performClick();
        cerca = (ActivityCercaProdotto) Host.next();
        ServerWS.stop();
        // With the server stopped, an unmatched term reports a missing connection instead of "no
        // match".
        Percorsi.cerca(cerca, "xyz");
        assertEquals(cerca.getString(R.string.err_connessione_mancante), Percorsi.messaggio());
    }

    /** Does the action with the web service stalled; true if it came back before the stall ends (10 s). The stalled call then fails. */
    static boolean liberoConServizioFermo(Runnable azione) throws Exception {
        String url = System.getProperty("laspesa.ws.url");
        // Port 0 lets the system choose a free port. Connections to it are accepted and never
        // answered, so a call waits until the socket is closed.
        java.net.ServerSocket fermo = new java.net.ServerSocket(0);
        // A CopyOnWriteArrayList is used because the accept thread adds sockets while chiudi may
        // iterate them from another thread.
        java.util.List<java.net.Socket> chiamate = new java.util.concurrent.CopyOnWriteArrayList<>();
        java.util.concurrent.atomic.AtomicBoolean scaduto = new java.util.concurrent.atomic.AtomicBoolean();
        // Closing the listener and each accepted socket makes the pending call fail with an I/O
        // error instead of waiting further.
        Runnable chiudi = () -> {
            try {
                fermo.close();
                for (java.net.Socket chiamata : chiamate)
                    chiamata.close();
            } catch (java.io.IOException ignored) {
            }
        };
        // The accept loop runs until closing the listener makes accept throw.
        new Thread(() -> {
            try {
                while (true)
                    chiamate.add(fermo.accept());
            } catch (java.io.IOException chiuso) {
            }
        }).start();
        // After 10 s the guard marks the stall as expired and closes everything, which ends a
        // blocked action.
        Thread guardia = new Thread(() -> {
            try {
                Thread.sleep(10000);
                scaduto.set(true);
                chiudi.run();
            } catch (InterruptedException ignored) {
            }
        });
        System.setProperty("laspesa.ws.url", "http://localhost:" + fermo.getLocalPort() + "/");
        guardia.start();
        azione.run();
        // Read right after the action returns. An action that came back in milliseconds gives
        // true; one that waited for the guard's close at 10 s finds scaduto already set and gives
        // false.
        boolean libero = !scaduto.get();
        // Waits until the app has actually connected, so the stalled call is made while the
        // property still points here.
        Host.waitFor(() -> !chiamate.isEmpty() || fermo.isClosed(), 10000);
        System.setProperty("laspesa.ws.url", url);
        // Stops the guard so it cannot close anything later; chiudi then fails the stalled call at
        // once.
        guardia.interrupt();
        chiudi.run();
        return libero;
    }

    /** A slow web service leaves the screens free: the online search, the catalogue and the scanner wait for it in the background. */
    @Test
    public void aSlowServiceLeavesTheScreensFree() throws Exception {
        ActivityHome home = Percorsi.homeDaProva();
        home.findViewById(R.id.home_cerca).performClick();
        ActivityCercaProdotto cerca = (ActivityCercaProdotto) Host.next();
        cerca.mEditText.setText("latte");
        // Only the tap has to return during the stall. The progress dialog stays until the closed
        // socket fails the call, and then the missing-connection message is shown.
        assertTrue(liberoConServizioFermo(() -> cerca.mButton.performClick()));
        Host.waitFor(() -> !(Host.dialog() instanceof android.app.ProgressDialog), 10000);
        assertEquals(cerca.getString(R.string.err_connessione_mancante), Percorsi.messaggio());
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);

        Percorsi.cerca(cerca, "latte");
        ListView catalogo = ((ActivityListaCatalogo) Host.next()).getListView();
        android.view.View prima = catalogo.getAdapter().getView(0, null, catalogo);
        assertTrue(liberoConServizioFermo(() -> catalogo.performItemClick(prima, 0, 0)));
        // The first click's call was stalled and then failed, so the item is clicked again with
        // the service restored to reach the sheet.
        catalogo.performItemClick(prima, 0, 0);
        assertTrue(Host.next() instanceof ActivityCercaProdotto);
        assertTrue(Host.next() instanceof ActivitySchedaProdotto);

        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // With the camera feature and permission in place, tapping the image button starts the
        // scanner through an intent that Host.nextIntent returns.
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        home.findViewById(R.id.home_cerca).performClick();
        Activity cerca2 = Host.next();
        Percorsi.tocca(cerca2.findViewById(R.id.button_img));
        android.content.Intent richiesta = Host.nextIntent(1000);
        Activity scanner = Host.start(richiesta);
        ((uk.co.brightec.kbarcode.BarcodeView) ((android.widget.FrameLayout) scanner.findViewById(R.id.cameraPreview))
                .getChildAt(0)).onBarcodeRead(new uk.co.brightec.kbarcode.Barcode("8001234009090", 32));
        // Host.risultato delivers the scanner's result to the search screen, and the lookup of the
        // scanned code must not block it.
        assertTrue(liberoConServizioFermo(() -> Host.risultato(cerca2, richiesta, scanner)));
        assertTrue(Host.next() instanceof ActivitySchedaProdotto);
    }

    @Test
    public void fromTheCartProductsGoToTheCartAndAKnownNameIsFoundLocally() throws Exception {
        Percorsi.homeDaProva().findViewById(R.id.home_carrello).performClick();
        Activity carrello = Host.next();
        shadowOf(carrello).clickMenuItem(R.id.action_search);
        Activity scheda = Percorsi.schedaDalCatalogo(Host.next(), "spaghetti");
        // The carrello_ok tag marks the sheet as opened for the cart.
        assertEquals("carrello_ok", scheda.findViewById(R.id.carrello_img).getTag());
        scheda.findViewById(R.id.conferma).performClick();
        carrello = Host.next();
        assertTrue(carrello instanceof ActivityCarrello);
        String[] riga = riga(carrello, "SELECT c._id, c.list_id, c.status, c.statusProd FROM contains c JOIN items i"
                + " ON i._id = c.item_id WHERE i.name = 'Spaghetti n.5 500 g'");
        // The cart's row is stored with list_id 1, status 2 and statusProd INS; only its own _id
        // varies.
        assertArrayEquals(new String[] {riga[0], "1", "2", "INS"}, riga);

        shadowOf(carrello).clickMenuItem(R.id.action_search);
        ActivityCercaProdotto cerca = (ActivityCercaProdotto) Host.next();
        // Typing filters the local results at once: "spag" matches the saved Spaghetti, and
        // "latte" matches nothing because no Latte was saved in this test.
        cerca.mEditText.setText("spag");
        assertEquals(1, cerca.listView.getAdapter().getCount());
        cerca.mEditText.setText("latte");
        assertEquals(0, cerca.listView.getAdapter().getCount());
        Percorsi.cerca(cerca, "Spaghetti n.5 500 g");
        scheda = Host.next();
        assertTrue(scheda instanceof ActivitySchedaProdotto);
        // An exact local name opens the sheet directly, passing the existing row's _id in the "id"
        // extra.
        assertEquals(riga[0], scheda.getIntent().getStringExtra("id"));
    }
}
