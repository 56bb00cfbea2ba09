/*
 * Robolectric tests of the cart screen: the partial and total sums, buying and un-buying after a
 * confirmation, emptying the bought products, drag sorting and the reuse of row views. They also
 * cover sharing a list as text and the position mapping of DragSortCursorAdapter on its own.
 * Confirmations and sorting recreate the screen, so after each one the test takes the current
 * activity again from Host.next. compra and invio are shared helpers, and ids reads the adapter's
 * order back as cursor ids.
 */
package it.velnerex.laspesasemplicefull.carrello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import it.velnerex.laspesasemplicefull.ActivityHome;
import it.velnerex.laspesasemplicefull.Host;
import it.velnerex.laspesasemplicefull.Percorsi;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.liste.ListeTest;

/** J17 the cart, J16 sending a list or the cart, and the drag order the sorted screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class CarrelloTest {

    /**
     * riga indexes the ListView's currently drawn children, not adapter positions, so only visible
     * rows can be reached. Host.idle lets whatever the click posts, such as the confirmation
     * dialog, appear before the caller reads it.
     */
    public static void compra(Activity carrello, int riga) {
        ((ListView) carrello.findViewById(R.id.list)).getChildAt(riga).findViewById(R.id.compra_prodotto).performClick();
        Host.idle();
    }

    @Test
    public void carrelloSommeAcquistatiSvuotaEOrdina() throws Exception {
        ActivityHome home = Percorsi.homeDaProva();
        home.findViewById(R.id.home_carrello).performClick();
        // Percorsi.aggiungi takes a name, a quantity and a unit price. Latte 2 × 1.50 plus
        // Spaghetti 1 × 3 gives the €6.00 total, and the partial is €0.00 because nothing has been
        // bought yet.
        Activity carrello = Percorsi.aggiungi(Host.next(), "Latte", "2", "1.50");
        carrello = Percorsi.aggiungi(carrello, "Spaghetti", "1", "3");
        assertTrue(carrello instanceof ActivityCarrello);
        assertEquals(Arrays.asList("Latte intero UHT 1 L", "Spaghetti n.5 500 g"), ListeTest.righe(carrello, R.id.descrione));
        // The price column shows the unit price, not the unit price times the quantity.
        assertEquals(Arrays.asList("Price: €1.50", "Price: €3.00"), ListeTest.righe(carrello, R.id.prezzo_unitario));
        assertEquals("€0.00", Percorsi.testo(carrello, R.id.parziale));
        assertEquals("€6.00", Percorsi.testo(carrello, R.id.totale));

        // drag "Spaghetti" by its handle to the top; the second "sort" saves and reloads
        shadowOf(carrello).clickMenuItem(R.id.action_sort);
        Host.idle();
        // Percorsi.trascina moves the row at position 1 to position 0 while sort mode is on.
        Percorsi.trascina(carrello.findViewById(R.id.list), 1, 0);
        shadowOf(carrello).clickMenuItem(R.id.action_sort);
        carrello = Host.next();
        assertEquals(Arrays.asList("Spaghetti n.5 500 g", "Latte intero UHT 1 L"), ListeTest.righe(carrello, R.id.descrione));

        // bought, after the confirmation: counted in the partial sum, moved below the rest
        compra(carrello, 1);
        assertEquals(carrello.getString(R.string.msg_add_in_carrello), Percorsi.messaggio());
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        carrello = Host.next();
        assertEquals("€3.00", Percorsi.testo(carrello, R.id.parziale));
        assertEquals("€6.00", Percorsi.testo(carrello, R.id.totale));
        // The bought Latte has moved below the rest, so row 0 is Spaghetti, and buying it brings
        // the partial to 3.00 + 3.00 = €6.00.
        compra(carrello, 0);
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        carrello = Host.next();
        assertEquals("€6.00", Percorsi.testo(carrello, R.id.parziale));
        // not bought again, after its confirmation
        compra(carrello, 0);
        assertEquals(carrello.getString(R.string.msg_remove_dal_carrello), Percorsi.messaggio());
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        carrello = Host.next();
        assertEquals("€3.00", Percorsi.testo(carrello, R.id.parziale));
        assertEquals(Arrays.asList("Spaghetti n.5 500 g", "Latte intero UHT 1 L"), ListeTest.righe(carrello, R.id.descrione));

        // empty the bought products, after the confirmation
        assertTrue(shadowOf(carrello).clickMenuItem(R.id.action_delete_item));
        assertEquals(carrello.getString(R.string.msg_sync_svuota_carrello), Percorsi.messaggio());
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        carrello = Host.next();
        // Only the bought Latte is removed, so Spaghetti's 1 × 3 is the whole €3.00 total.
        assertEquals(Arrays.asList("Spaghetti n.5 500 g"), ListeTest.righe(carrello, R.id.descrione));
        assertEquals("€3.00", Percorsi.testo(carrello, R.id.totale));
    }

    /** Sorting a longer cart and scrolling: the bought row drawn into the first row's view shows its shop and buy button. */
    @Test
    public void righeRiciclateMostranoNegozioEAcquisto() throws Exception {
        // Biscotti is given the shop Coop and is bought first. The four products added after it
        // are not bought, so sorting keeps Biscotti below them as the last row.
        Percorsi.homeDaProva().findViewById(R.id.home_carrello).performClick();
        shadowOf(Host.next()).clickMenuItem(R.id.action_search);
        Activity scheda = Percorsi.schedaDalCatalogo(Host.next(), "Biscotti");
        ((android.widget.EditText) scheda.findViewById(R.id.negozio)).setText("Coop");
        scheda.findViewById(R.id.conferma).performClick();
        Activity carrello = Host.next();
        compra(carrello, 0);
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        carrello = Host.next();
        for (String nome : new String[] {"Latte", "Spaghetti", "Passata", "Olio"})
            carrello = Percorsi.aggiungi(carrello, nome, "1", "1");
        shadowOf(carrello).clickMenuItem(R.id.action_sort);
        Host.idle();
        ListView lv = carrello.findViewById(R.id.list);
        // Scrolls by exactly one row height, so the first row's view leaves the top and is reused
        // for the bottom row.
        lv.scrollListBy(lv.getChildAt(1).getTop());
        View biscotti = lv.getChildAt(lv.getChildCount() - 1);
        assertEquals("Biscotti frollini 700 g", ((android.widget.TextView) biscotti.findViewById(R.id.descrione)).getText().toString());
        // The reused view must show the bought row's own state, with its shop and buy controls
        // visible and no drag handle, rather than what the first row left in it.
        assertEquals(View.VISIBLE, biscotti.findViewById(R.id.togli_negozio).getVisibility());
        assertEquals(View.VISIBLE, biscotti.findViewById(R.id.compra_prodotto).getVisibility());
        assertEquals(View.GONE, biscotti.findViewById(R.id.drag_handle).getVisibility());
    }

    /** The text the send-list screen shares for its row at position riga. */
    static String invio(Activity invia, int riga) {
        ListView righe = invia.findViewById(android.R.id.list);
        // Clicking a row starts a chooser that wraps an ACTION_SEND intent. getNextStartedActivity
        // takes the started intents in order, so repeated calls each read their own click.
        righe.getChildAt(riga).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent invio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, invio.getAction());
        return invio.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The cart sends its own rows, "My list" (list 1 too) its products to buy. */
    @Test
    public void inviaListaCondivideIlCarrelloELaMiaListaComeTesto() throws Exception {
        ActivityHome home = Percorsi.homeDaProva();
        home.findViewById(R.id.home_carrello).performClick();
        Activity carrello = Percorsi.aggiungi(Host.next(), "Biscotti", "2", "1.50");
        // The cart gets Biscotti; after going back, the first list of the lists screen gets
        // Passata.
        carrello.onBackPressed();
        Host.next().findViewById(R.id.home_liste).performClick();
        ListView liste = Host.next().findViewById(R.id.list);
        liste.performItemClick(liste.getChildAt(0), 0, 0);
        Activity lista = Percorsi.aggiungi(Host.next(), "Passata", "6", "0.90");
        lista.onBackPressed();
        // Two back presses leave the list and the lists screen and return to the home.
        Host.next().onBackPressed();
        Host.next().findViewById(R.id.home_invia_lista).performClick();
        Activity invia = Host.next();
        // Each shared text is the list's title, a newline, then "- name quantity" for each
        // product.
        assertEquals(invia.getString(R.string.titolo_carrello) + "\n- Biscotti frollini 700 g 2", invio(invia, 0));
        assertEquals("My list\n- Passata di pomodoro 700 g 6", invio(invia, 1));
    }

    /** The mapping a drop or a remove leaves (list position to cursor position), which the screens save. */
    @Test
    public void dragSortCursorAdapterTieneLOrdineDeiTrascinamenti() {
        // The _id values 0, 10, 20 and 30 equal ten times each cursor position, so each id shows
        // which cursor row a list position points to.
        MatrixCursor c = new MatrixCursor(new String[] {"_id"});
        for (int i = 0; i < 4; i++)
            c.addRow(new Object[] {i * 10});
        DragSortCursorAdapter a = new DragSortCursorAdapter(RuntimeEnvironment.getApplication(), c, 0) {
            @Override public View newView(android.content.Context ctx, android.database.Cursor cur, ViewGroup p) { return null; }
            @Override public void bindView(View v, android.content.Context ctx, android.database.Cursor cur) { }
        };
        // Moving position 3 up to 1 sets mSalita. mSalita and mListMappingForMe are read through
        // the class, so they are static and shared by every adapter in the process. The three
        // positions 1, 2 and 3 now differ from their cursor rows (30, 10, 20), and the mapping
        // holds three entries.
        a.drop(3, 1); // 0 3 1 2
        assertTrue(DragSortCursorAdapter.mSalita);
        assertEquals(Arrays.asList(0L, 30L, 10L, 20L), ids(a));
        assertEquals(3, DragSortCursorAdapter.mListMappingForMe.size());
        // Moving position 0 down to 2 clears mSalita and places id 0 after 30 and 10.
        a.drop(0, 2); // 3 1 0 2
        assertFalse(DragSortCursorAdapter.mSalita);
        assertEquals(Arrays.asList(30L, 10L, 0L, 20L), ids(a));
        a.remove(1); // 3 0 2
        assertEquals(Arrays.asList(30L, 0L, 20L), ids(a));
        // Dropping a row onto its own position leaves the order unchanged.
        a.drop(2, 2);
        assertEquals(Arrays.asList(30L, 0L, 20L), ids(a));
        a.changeCursor(c);
        // A new cursor discards the mapping, so even the removed row with id 10 comes back in
        // plain cursor order.
        assertEquals(Arrays.asList(0L, 10L, 20L, 30L), ids(a));
    }

    /**
     * Reads getItemId for each list position, that is, the cursor _id the adapter's mapping points
     * to.
     */
    static List<Long> ids(DragSortCursorAdapter a) {
        List<Long> r = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++)
            r.add(a.getItemId(i));
        return r;
    }
}
