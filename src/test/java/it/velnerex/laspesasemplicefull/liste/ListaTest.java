/*
 * Robolectric tests of a single list screen, ActivityLista. Each test reaches it through
 * ListeTest's helpers, creating a list from the "my lists" screen and opening its row. The tests
 * cover showing, ticking into the cart, sorting and removing rows, sharing, moving or copying a
 * product between lists, and a product already in the cart. The static helpers are shared: casa
 * opens a new list, icona reads which drawable a row's cart icon was built from, contesto picks a
 * context-menu item and tutte reads every adapter row. scelte reads the list-choice screen and
 * stores its ListView in sceltaCorrente, so scegli must come after scelte on that same screen.
 */
package it.velnerex.laspesasemplicefull.liste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import it.velnerex.laspesasemplicefull.Host;
import it.velnerex.laspesasemplicefull.Percorsi;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.carrello.ActivityCarrello;
import it.velnerex.laspesasemplicefull.carrello.CarrelloTest;
import it.velnerex.laspesasemplicefull.confrontaprodotto.ActivityConfrontaProdotto;
import it.velnerex.laspesasemplicefull.crealista.ActivityCreaLista;
import it.velnerex.laspesasemplicefull.schedaprodotto.ActivitySchedaProdotto;

/** J14 one list, J15 copy or move a product, J24 a product already in the cart. */
@RunWith(RobolectricTestRunner.class)
public class ListaTest {

    /** From the home screen: a new list "Casa", opened. */
    static Activity casa() throws Exception {
        // ListeTest.liste starts from a trial user's home screen.
        Activity liste = ListeTest.liste();
        ListeTest.crea(liste, "Casa");
        liste = Host.next();
        ListView lv = liste.findViewById(R.id.list);
        // Row 0 is the default list and a newly created list follows it, so position 1 is "Casa".
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        return Host.next();
    }

    static int icona(Activity lista, int riga) {
        ListView lv = lista.findViewById(R.id.list);
        ImageView v = lv.getChildAt(riga).findViewById(R.id.compra_prodotto);
        // getCreatedFromResId gives the resource the drawable was loaded from, which tells
        // carrello apart from carrello_ok.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** Long tap on a row, then the context menu item at index voce. */
    static void contesto(Activity lista, int riga, int voce) {
        ListView lv = lista.findViewById(R.id.list);
        // The long tap only posts the context menu. Host.idle lets the dialog appear before it is
        // read.
        lv.getChildAt(riga).performLongClick();
        Host.idle();
        ListView menu = ((AlertDialog) Host.dialog()).getListView();
        // Items are picked by position in the menu, counting from 0. The second idle lets the
        // chosen action run and start any next screen.
        menu.performItemClick(menu.getChildAt(voce), voce, voce);
        Host.idle();
    }

    @Test
    public void listaMostraSpuntaRiordinaTogliEApreIProdotti() throws Exception {
        // Percorsi.aggiungi takes a search word, a quantity and a price. The rows then show the
        // catalogue's full descriptions, not the typed word.
        Activity lista = Percorsi.aggiungi(casa(), "Latte", "2", "1.50");
        lista = Percorsi.aggiungi(lista, "Spaghetti", "3", "0.80");
        lista = Percorsi.aggiungi(lista, "Olio", "1", "5");
        assertEquals(Arrays.asList("Latte intero UHT 1 L", "Spaghetti n.5 500 g", "Olio extravergine di oliva 1 L"),
                ListeTest.righe(lista, R.id.descrione));
        assertEquals(Arrays.asList("Qty: 2", "Qty: 3", "Qty: 1"), ListeTest.righe(lista, R.id.quantita));
        // Prices are shown with two decimals, so "5" becomes "€5.00".
        assertEquals(Arrays.asList("Price: €1.50", "Price: €0.80", "Price: €5.00"), ListeTest.righe(lista, R.id.prezzo_unitario));

        // drag "Spaghetti" by its handle to the top; the second "sort" saves and reloads
        shadowOf(lista).clickMenuItem(R.id.action_sort);
        Host.idle();
        Percorsi.trascina(lista.findViewById(R.id.list), 1, 0);
        // The second sort click saves the new order and restarts the screen, so the reloaded
        // activity is taken with Host.next.
        shadowOf(lista).clickMenuItem(R.id.action_sort);
        lista = Host.next();
        assertEquals(Arrays.asList("Spaghetti n.5 500 g", "Latte intero UHT 1 L", "Olio extravergine di oliva 1 L"),
                ListeTest.righe(lista, R.id.descrione));

        // remove "Olio" with its remove icon
        shadowOf(lista).clickMenuItem(R.id.action_sort);
        Host.idle();
        // In sort mode each row shows a remove icon; this taps it on row 2, "Olio".
        Percorsi.toccaRiga(lista.findViewById(R.id.list), 2, R.id.click_remove);
        shadowOf(lista).clickMenuItem(R.id.action_sort);
        lista = Host.next();
        assertEquals(Arrays.asList("Spaghetti n.5 500 g", "Latte intero UHT 1 L"), ListeTest.righe(lista, R.id.descrione));

        // into the cart and back: on a list other than 1 that sends the product back to list 1
        ListView lv = lista.findViewById(R.id.list);
        // Tick, untick and tick: the icon resource follows each state, and in the end only row 1,
        // "Latte", stays ticked.
        lv.getChildAt(0).findViewById(R.id.compra_prodotto).performClick();
        assertEquals(R.drawable.carrello_ok, icona(lista, 0));
        lv.getChildAt(0).findViewById(R.id.compra_prodotto).performClick();
        assertEquals(R.drawable.carrello, icona(lista, 0));
        lv.getChildAt(1).findViewById(R.id.compra_prodotto).performClick();
        assertEquals(R.drawable.carrello_ok, icona(lista, 1));
        lista.onBackPressed();
        Activity liste = Host.next();
        // The unticked "Spaghetti" is off "Casa", which now counts one product.
        assertEquals(Arrays.asList("2", "1"), ListeTest.righe(liste, R.id.totale_prod_liste));
        lv = liste.findViewById(R.id.list);
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        lista = Host.next();
        // leaving clears the list's ticks; the cart keeps "Latte" and its total
        assertEquals(Arrays.asList("Latte intero UHT 1 L"), ListeTest.righe(lista, R.id.descrione));
        assertEquals(R.drawable.carrello, icona(lista, 0));
        // 3.00 is the cart value of "Latte": 2 × 1.50.
        assertEquals("3.00", ((TextView) lista.findViewById(R.id.totale)).getText().toString());

        // the send-list item shares the products as text
        Percorsi.voce(lista, R.string.action_send_list);
        // The share item starts a chooser, and the real send intent is the one carried inside
        // EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent invio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the list name, then one line per product with "- ", its description and its
        // quantity.
        assertEquals("Casa\n- Latte intero UHT 1 L 2", invio.getStringExtra(Intent.EXTRA_TEXT));

        // a tap on the row opens the product sheet; back returns to the list
        lv = lista.findViewById(R.id.list);
        // A plain tap on a row opens the product sheet; the icon tap above only changed the tick.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Activity scheda = Host.next();
        assertTrue(scheda instanceof ActivitySchedaProdotto);
        scheda.onBackPressed();
        lista = Host.next();

        // the edit-list item opens the list's edit screen
        Percorsi.voce(lista, R.string.action_edit_list);
        Activity crea = Host.next();
        assertTrue(crea instanceof ActivityCreaLista);
        // The edit screen opens with the list's name already filled in.
        assertEquals("Casa", ((TextView) crea.findViewById(R.id.edit)).getText().toString());
    }

    /** A longer list sorted, then a bought row removed in sorting: saved order and the rows left keep their own products. */
    @Test
    public void ordinaETogliTengonoOgniRigaAlSuoProdotto() throws Exception {
        // Five products, each at quantity 1 and price 1.
        Activity lista = casa();
        for (String nome : new String[] {"Latte", "Spaghetti", "Passata", "Olio", "Caff"})
            lista = Percorsi.aggiungi(lista, nome, "1", "1");
        shadowOf(lista).clickMenuItem(R.id.action_sort);
        Host.idle();
        // Dragging row 1 to position 2 swaps "Spaghetti" and "Passata". tutte reads all five rows,
        // even those off screen.
        Percorsi.trascina(lista.findViewById(R.id.list), 1, 2);
        shadowOf(lista).clickMenuItem(R.id.action_sort);
        lista = Host.next();
        assertEquals(Arrays.asList("Latte intero UHT 1 L", "Passata di pomodoro 700 g", "Spaghetti n.5 500 g",
                "Olio extravergine di oliva 1 L", "Caffè macinato moka 250 g"), tutte(lista));

        ListView lv = lista.findViewById(R.id.list);
        // "Latte" is ticked, and a round trip through another row's sheet reloads the list. The
        // tick must still be on row 0.
        lv.getChildAt(0).findViewById(R.id.compra_prodotto).performClick();
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Host.next().onBackPressed();
        lista = Host.next();
        assertEquals(R.drawable.carrello_ok, icona(lista, 0));
        shadowOf(lista).clickMenuItem(R.id.action_sort);
        Host.idle();
        // The ticked "Latte" is removed in sort mode. The pause and resume then reload the list
        // without leaving the screen.
        Percorsi.toccaRiga(lista.findViewById(R.id.list), 0, R.id.click_remove);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(lista);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(lista);
        Host.idle();
        assertEquals("Passata di pomodoro 700 g", ListeTest.righe(lista, R.id.descrione).get(0));
        // "Passata" moves up to row 0 and shows the plain cart icon, so the removed row's tick did
        // not pass to the row that took its place.
        assertEquals(R.drawable.carrello, icona(lista, 0));
    }

    /**
     * getView with a null convertView builds each row from the adapter. Rows scrolled out of view
     * are read too, unlike ListeTest.righe.
     */
    static java.util.List<String> tutte(Activity lista) {
        ListView lv = lista.findViewById(R.id.list);
        java.util.List<String> r = new java.util.ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++)
            r.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.descrione)).getText().toString());
        return r;
    }

    @Test
    public void copiaESpostaUnProdottoSulleListeCheNonLoHanno() throws Exception {
        // The lists are created in the order "Ufficio", then "Casa", so "Casa" ends up at position
        // 2 behind "My list".
        Activity liste = ListeTest.liste();
        ListeTest.crea(liste, "Ufficio");
        liste = Host.next();
        ListeTest.crea(liste, "Casa");
        liste = Host.next();
        ListView lv = liste.findViewById(R.id.list);
        lv.performItemClick(lv.getChildAt(2), 2, 2);
        Activity casa = Percorsi.aggiungi(Host.next(), "Latte", "2", "1.50");

        // Menu item 2 moves the product. The choice screen offers only the lists other than
        // "Casa".
        contesto(casa, 0, 2); // move to "Ufficio"
        assertEquals(Arrays.asList("My list", "Ufficio"), scelte(Host.next()));
        casa = scegli(1);
        // After the move "Casa" is empty, and the counts show the product on "Ufficio" alone.
        assertEquals(Arrays.asList(), ListeTest.righe(casa, R.id.descrione));
        casa.onBackPressed();
        liste = Host.next();
        assertEquals(Arrays.asList("0", "1", "0"), ListeTest.righe(liste, R.id.totale_prod_liste));

        lv = liste.findViewById(R.id.list);
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Activity ufficio = Host.next();
        // Menu item 1 copies the product. Here it goes to "My list" first.
        contesto(ufficio, 0, 1); // copy to list 1, then to "Casa"
        assertEquals(Arrays.asList("My list", "Casa"), scelte(Host.next()));
        ufficio = scegli(0);
        contesto(ufficio, 0, 1);
        // A second copy offers only "Casa", because "My list" already holds the product.
        assertEquals(Arrays.asList("Casa"), scelte(Host.next()));
        ufficio = scegli(0);
        // With no list left, a third copy opens no choice screen and only shows the
        // already-present toast.
        contesto(ufficio, 0, 1);
        assertEquals(ufficio.getString(R.string.msg_lista_prodotto_presente), ShadowToast.getTextOfLatestToast());
        ufficio.onBackPressed();
        // In the end each of the three lists counts the product once.
        assertEquals(Arrays.asList("1", "1", "1"), ListeTest.righe(Host.next(), R.id.totale_prod_liste));
    }

    /** J14: a product bought in the cart, added to another list from the catalogue, goes on that list; the cart's row stays. */
    @Test
    public void prodottoDelCarrelloAggiuntoAUnAltraListaVaSuQuella() throws Exception {
        // A trial user puts "Riso" in the cart as 2 at 2.40 and confirms the purchase before going
        // to the lists.
        Percorsi.homeDaProva().findViewById(R.id.home_carrello).performClick();
        Activity carrello = Percorsi.aggiungi(Host.next(), "Riso", "2", "2.40");
        CarrelloTest.compra(carrello, 0);
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        Host.next().onBackPressed();
        Host.next().findViewById(R.id.home_liste).performClick();
        ListeTest.crea(Host.next(), "Cantina");
        ListView lv = Host.next().findViewById(R.id.list);
        lv.performItemClick(lv.getChildAt(1), 1, 1);

        // Adding "Riso" from the catalogue on "Cantina" puts a row there with its own quantity and
        // price.
        Activity cantina = Percorsi.aggiungi(Host.next(), "Riso", "5", "2.10");
        assertEquals("Cantina", cantina.getTitle());
        assertEquals(Arrays.asList("Riso Carnaroli 1 kg"), ListeTest.righe(cantina, R.id.descrione));
        assertEquals(Arrays.asList("Qty: 5"), ListeTest.righe(cantina, R.id.quantita));
        assertEquals(Arrays.asList("Price: €2.10"), ListeTest.righe(cantina, R.id.prezzo_unitario));
        carrello = Host.start(new Intent(cantina, ActivityCarrello.class));
        assertEquals(Arrays.asList("Riso Carnaroli 1 kg"), ListeTest.righe(carrello, R.id.descrione));
        // The cart still holds the first "Riso", and 4.80 = 2 × 2.40 shows its quantity and price
        // were left as they were.
        assertEquals("€4.80", Percorsi.testo(carrello, R.id.parziale));
        assertEquals("€4.80", Percorsi.testo(carrello, R.id.totale));
    }

    /**
     * Reads each choice's label from the adapter and keeps the ListView for a later scegli.
     */
    static java.util.List<String> scelte(Activity scelta) {
        ListView altre = ((ActivitySceltaListe) scelta).getListView();
        java.util.List<String> r = new java.util.ArrayList<>();
        for (int i = 0; i < altre.getCount(); i++)
            r.add((String) altre.getAdapter().getItem(i));
        sceltaCorrente = altre;
        return r;
    }

    /**
     * Set by scelte and read by scegli; it points at the most recent choice screen read.
     */
    static ListView sceltaCorrente;

    static Activity scegli(int riga) throws Exception {
        // Taps a row of the saved choice list and returns the screen that follows.
        sceltaCorrente.performItemClick(sceltaCorrente.getChildAt(riga), riga, riga);
        return Host.next();
    }

    @Test
    public void prodottoGiaNelCarrelloUnisceQuantitaEPrezzoOTorna() throws Exception {
        // The same product ends up on "Casa" as 2 at 1.50 and in the cart as 1 at 1.20.
        Activity lista = Percorsi.aggiungi(casa(), "Latte", "2", "1.50");
        lista.onBackPressed();
        Host.next().onBackPressed();
        Host.next().findViewById(R.id.home_carrello).performClick();
        Activity carrello = Percorsi.aggiungi(Host.next(), "Latte", "1", "1.20");
        carrello.onBackPressed();
        Host.next().findViewById(R.id.home_liste).performClick();
        Activity liste = Host.next();
        ListView lv = liste.findViewById(R.id.list);
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        lista = Host.next();

        // The first compra_prodotto in the layout is row 0's icon. Because the product is already
        // in the cart, the tick opens the compare screen instead.
        lista.findViewById(R.id.compra_prodotto).performClick();
        Activity confronta = Host.next();
        assertTrue(confronta instanceof ActivityConfrontaProdotto);
        // The compare screen shows the cart's quantity, 1, not the list's quantity.
        assertEquals("1", ((TextView) confronta.findViewById(R.id.quantita)).getText().toString());
        // Cancel returns to the list without a merge.
        confronta.findViewById(R.id.annulla).performClick();
        lista = Host.next();
        assertTrue(lista instanceof ActivityLista);

        // the same from its sheet, put in the cart and saved: the compare screen, with nothing started over it
        lv = lista.findViewById(R.id.list);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Activity scheda = Host.next();
        // Putting the product in the cart from its sheet and saving also leads to the compare
        // screen, and the check below confirms nothing was started on top of it.
        scheda.findViewById(R.id.carrello_img).performClick();
        scheda.findViewById(R.id.conferma).performClick();
        confronta = Host.next();
        assertTrue(confronta instanceof ActivityConfrontaProdotto);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        confronta.findViewById(R.id.annulla).performClick();
        lista = Host.next();

        lista.findViewById(R.id.compra_prodotto).performClick();
        confronta = Host.next();
        ((TextView) confronta.findViewById(R.id.quantita)).setText("3");
        confronta.findViewById(R.id.conferma).performClick();
        lista = Host.next();
        assertTrue(lista instanceof ActivityLista);
        assertEquals(Arrays.asList("Qty: 3"), ListeTest.righe(lista, R.id.quantita));
        // the cart row now has 3 at the list's price
        assertEquals("4.50", ((TextView) lista.findViewById(R.id.totale)).getText().toString());
    }
}
