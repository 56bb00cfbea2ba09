/*
 * Robolectric tests of price comparison. salva saves catalogue products with a price and a shop
 * through the home's search. The test then opens the comparison from the product sheet's menu and
 * from the home list, and checks with CercaProdottoTest.riga that choosing a shop price writes
 * that price and shop into the cart row.
 */
package it.velnerex.laspesasemplicefull.confrontaprezzo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.velnerex.laspesasemplicefull.*;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import it.velnerex.laspesasemplicefull.schedaprodotto.ActivitySchedaProdotto;

import static it.velnerex.laspesasemplicefull.cerca.CercaProdottoTest.riga;

/** J23 compare prices: from the product sheet's menu and from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ConfrontaPrezzoTest {

    /** From the home's search, a catalogue product saved with this price and shop; returns its sheet. */
    private static Activity salva(ActivityHome home, String testo, String prezzo, String negozio) throws Exception {
        home.findViewById(R.id.home_cerca).performClick();
        Activity scheda = Percorsi.schedaDalCatalogo(Host.next(), testo);
        ((EditText) scheda.findViewById(R.id.prezzo)).setText(prezzo);
        ((EditText) scheda.findViewById(R.id.negozio)).setText(negozio);
        // Confirming saves the product; the sheet is returned so the caller can use its menu.
        scheda.findViewById(R.id.conferma).performClick();
        return scheda;
    }

    @Test
    public void choosingAShopPriceMovesTheProductToTheCartWithThatPrice() throws Exception {
        ActivityHome home = Percorsi.homeDaProva();
        // Rice is saved with price 0 and no shop, so the home list has a product without prices.
        salva(home, "riso", "0", "");
        Activity scheda = salva(home, "olio", "2.00", "Coop");
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(scheda);
        // Builds the menu into a RoboMenu so the item's enabled state can be read before it is
        // clicked.
        scheda.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_confronta_prezzi).isEnabled());
        shadowOf(scheda).clickMenuItem(R.id.action_confronta_prezzi);
        Activity lista = Host.next();
        assertTrue(lista instanceof ActivityConfrontaPrezzoList);
        assertEquals("Olio extravergine di oliva 1 L", ((TextView) lista.findViewById(R.id.descrizione_txt)).getText().toString());
        assertTrue(((ImageView) lista.findViewById(R.id.immagine)).getDrawable() instanceof BitmapDrawable);
        ListView prezzi = (ListView) lista.findViewById(R.id.listView);
        assertEquals(1, prezzi.getAdapter().getCount());
        View riga = prezzi.getAdapter().getView(0, null, prezzi);
        // The expected text comes from formattaMoneta, so it follows the app's own currency
        // format.
        assertEquals(Functions.formattaMoneta(2), ((TextView) riga.findViewById(R.id.prezzo_unitario)).getText().toString());
        assertEquals("Coop", ((TextView) riga.findViewById(R.id.negozio)).getText().toString());
        riga.findViewById(R.id.compra_prodotto).performClick();
        assertTrue(Host.next() instanceof ActivitySchedaProdotto);
        // Choosing the Coop price stores the cart row as list 1 with status 2, price 2 and the
        // shop name in the tags column.
        assertArrayEquals(new String[] {"1", "2", "2", "Coop"}, riga(lista, "SELECT c.list_id, c.status, c.price, c.tags"
                + " FROM contains c JOIN items i ON i._id = c.item_id WHERE i.name = 'Olio extravergine di oliva 1 L'"));

        // from the home: products without prices are grey and lead nowhere
        home.findViewById(R.id.home_confronta_prezzi).performClick();
        ActivityConfrontaPrezzo confronta = (ActivityConfrontaPrezzo) Host.next();
        ListView prodotti = confronta.listView;
        assertEquals(2, prodotti.getAdapter().getCount());
        View olio = prodotti.getAdapter().getView(0, null, prodotti);
        View riso = prodotti.getAdapter().getView(1, null, prodotti);
        assertEquals(Color.GRAY, ((TextView) riso.findViewById(R.id.descrizione)).getCurrentTextColor());
        // A clickable row view takes the touch itself, so the ListView's item click never fires
        // for the grey row. The priced row is left non-clickable, so its item click opens the
        // comparison.
        assertTrue(riso.isClickable());
        assertFalse(olio.isClickable());
        prodotti.performItemClick(olio, 0, 0);
        lista = Host.next();
        // The comparison reached from the home shows olive oil's single Coop price again.
        assertEquals(1, ((ListView) lista.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
