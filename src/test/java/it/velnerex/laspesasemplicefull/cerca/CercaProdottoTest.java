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
        ListView catalogo = ((ActivityListaCatalogo) Host.next()).getListView();
        assertEquals(2, catalogo.getAdapter().getCount());
        android.view.View prima = catalogo.getAdapter().getView(0, null, catalogo);
        assertEquals("Latte intero UHT 1 L", ((TextView) prima.findViewById(R.id.testo_vista)).getText().toString());
        assertTrue(((ImageView) prima.findViewById(R.id.immagine)).getDrawable() instanceof BitmapDrawable);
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
        Percorsi.cerca(cerca, "xyz");
        assertEquals(cerca.getString(R.string.err_connessione_mancante), Percorsi.messaggio());
    }

    @Test
    public void fromTheCartProductsGoToTheCartAndAKnownNameIsFoundLocally() throws Exception {
        Percorsi.homeDaProva().findViewById(R.id.home_carrello).performClick();
        Activity carrello = Host.next();
        shadowOf(carrello).clickMenuItem(R.id.action_search);
        Activity scheda = Percorsi.schedaDalCatalogo(Host.next(), "spaghetti");
        assertEquals("carrello_ok", scheda.findViewById(R.id.carrello_img).getTag());
        scheda.findViewById(R.id.conferma).performClick();
        carrello = Host.next();
        assertTrue(carrello instanceof ActivityCarrello);
        String[] riga = riga(carrello, "SELECT c._id, c.list_id, c.status, c.statusProd FROM contains c JOIN items i"
                + " ON i._id = c.item_id WHERE i.name = 'Spaghetti n.5 500 g'");
        assertArrayEquals(new String[] {riga[0], "1", "2", "INS"}, riga);

        shadowOf(carrello).clickMenuItem(R.id.action_search);
        ActivityCercaProdotto cerca = (ActivityCercaProdotto) Host.next();
        cerca.mEditText.setText("spag");
        assertEquals(1, cerca.listView.getAdapter().getCount());
        cerca.mEditText.setText("latte");
        assertEquals(0, cerca.listView.getAdapter().getCount());
        Percorsi.cerca(cerca, "Spaghetti n.5 500 g");
        scheda = Host.next();
        assertTrue(scheda instanceof ActivitySchedaProdotto);
        assertEquals(riga[0], scheda.getIntent().getStringExtra("id"));
    }
}
