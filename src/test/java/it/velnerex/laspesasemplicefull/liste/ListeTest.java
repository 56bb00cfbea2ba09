/*
 * Robolectric tests for the "my lists" screen and for ActivityCreaLista, which creates, renames
 * and deletes a list. liste opens the lists from a trial user's home screen. crea opens the
 * creation screen, types a name, presses create and returns that creation screen, so the caller
 * can first check its toast or message and then take the next screen with Host.next. righe reads
 * one view from each row attached to the ListView, so it sees only the rows on screen. ListaTest
 * reuses these helpers.
 */
package it.velnerex.laspesasemplicefull.liste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import it.velnerex.laspesasemplicefull.ActivityHome;
import it.velnerex.laspesasemplicefull.Host;
import it.velnerex.laspesasemplicefull.Percorsi;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.crealista.ActivityCreaLista;

/** J12 my lists and J13 create, rename and delete a list. */
@RunWith(RobolectricTestRunner.class)
public class ListeTest {

    static Activity liste() throws Exception {
        ActivityHome home = Percorsi.homeDaProva();
        home.findViewById(R.id.home_liste).performClick();
        return Host.next();
    }

    /** The "new list" menu item, a name typed and "create" pressed; returns the screen that follows. */
    static Activity crea(Activity liste, String nome) throws Exception {
        // The creation screen is reached through the action_search item. The assertion checks that
        // the menu item was handled.
        assertTrue(shadowOf(liste).clickMenuItem(R.id.action_search));
        Activity crea = Host.next();
        ((EditText) crea.findViewById(R.id.edit)).setText(nome);
        crea.findViewById(R.id.crea_btn).performClick();
        // Host.idle lets the validation and any activity start finish before the caller checks the
        // result.
        Host.idle();
        return crea;
    }

    public static List<String> righe(Activity a, int id) {
        ListView lv = a.findViewById(R.id.list);
        List<String> r = new ArrayList<>();
        // getChildCount counts only the attached, visible rows, not every row in the adapter.
        for (int i = 0; i < lv.getChildCount(); i++)
            r.add(((TextView) lv.getChildAt(i).findViewById(id)).getText().toString());
        return r;
    }

    @Test
    public void mieListeMostraApreRiordinaEliminaLeListe() throws Exception {
        Activity liste = liste();
        crea(liste, "Casa");
        liste = Host.next();
        crea(liste, "Ufficio");
        liste = Host.next();
        // New lists follow the default "My list" in the order they were created.
        assertEquals(Arrays.asList("My list", "Casa", "Ufficio"), righe(liste, R.id.descrione));

        ListView lv = liste.findViewById(R.id.list);
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Activity casa = Host.next();
        assertTrue(casa instanceof ActivityLista);
        assertEquals("Casa", casa.getTitle());
        casa = Percorsi.aggiungi(casa, "Latte", "1", "1.00");
        casa.onBackPressed();
        liste = Host.next();
        // Only "Casa" counts a product, the one just added.
        assertEquals(Arrays.asList("0", "1", "0"), righe(liste, R.id.totale_prod_liste));

        // drag "Ufficio" by its handle to the top; the order stays after leaving and coming back
        shadowOf(liste).clickMenuItem(R.id.action_sort);
        Host.idle();
        // In sort mode, "Ufficio" is dragged from row 2 to the top.
        Percorsi.trascina(liste.findViewById(R.id.list), 2, 0);
        assertEquals(Arrays.asList("Ufficio", "My list", "Casa"), righe(liste, R.id.descrione));
        liste.onBackPressed();
        Host.next().findViewById(R.id.home_liste).performClick();
        liste = Host.next();
        // The new order is still there after going back home and opening the lists again.
        assertEquals(Arrays.asList("Ufficio", "My list", "Casa"), righe(liste, R.id.descrione));

        // delete "Ufficio" with its remove icon
        shadowOf(liste).clickMenuItem(R.id.action_sort);
        Host.idle();
        Percorsi.toccaRiga(liste.findViewById(R.id.list), 0, R.id.click_remove);
        // The remove icon asks for confirmation under the delete title; the positive button
        // deletes the list and reloads the screen.
        assertEquals(liste.getString(R.string.titolo_mie_liste_delete), shadowOf(Host.dialog()).getTitle());
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        liste = Host.next();
        assertEquals(Arrays.asList("My list", "Casa"), righe(liste, R.id.descrione));

        // list 1 cannot be edited
        lv = liste.findViewById(R.id.list);
        // "My list" is now first. A long tap on it shows an error and opens no edit screen.
        lv.getChildAt(0).performLongClick();
        Host.idle();
        assertEquals(liste.getString(R.string.err_mie_liste_edit_preferiti), Percorsi.messaggio());
        assertEquals(null, shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** With more lists than the screen shows, scrolled down: a row's remove icon deletes that row's list. */
    @Test
    public void listeScorseIlCestinoEliminaLaListaDellaSuaRiga() throws Exception {
        Activity liste = liste();
        // Seven new lists plus "My list" make eight rows, enough to scroll.
        for (int i = 1; i <= 7; i++) {
            crea(liste, "Lista " + i);
            liste = Host.next();
        }
        shadowOf(liste).clickMenuItem(R.id.action_sort);
        Host.idle();
        ListView lv = liste.findViewById(R.id.list);
        // Scrolling by the top of the third attached row brings that row to the top of the view.
        lv.scrollListBy(lv.getChildAt(2).getTop());
        Host.idle();
        // Takes the name shown in the second visible row, the one whose icon is tapped next.
        String nome = righe(liste, R.id.descrione).get(1);
        Percorsi.toccaRiga(lv, 1, R.id.click_remove);
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        // tutte reads all adapter rows. Seven must remain, and the tapped row's list must be the
        // one gone, not a list picked by position from the top.
        List<String> restano = ListaTest.tutte(Host.next());
        assertEquals(7, restano.size());
        assertTrue(nome + " in " + restano, !restano.contains(nome));
    }

    @Test
    public void creaListaRifiutaNomiVuotiVietatiOGiaUsatiPoiRinominaEdElimina() throws Exception {
        Activity liste = liste();
        // A name of only spaces is refused with a toast.
        Activity crea = crea(liste, "  ");
        assertEquals(crea.getString(R.string.err_lista_nome_vuoto), ShadowToast.getTextOfLatestToast());
        ((EditText) crea.findViewById(R.id.edit)).setText("Casa<2>");
        crea.findViewById(R.id.crea_btn).performClick();
        // A forbidden character is refused with a message dialog that names the first bad
        // character, "<".
        assertEquals(crea.getString(R.string.err_lista_nome_caratteri, "<"), Percorsi.messaggio());
        ((EditText) crea.findViewById(R.id.edit)).setText("Casa");
        crea.findViewById(R.id.crea_btn).performClick();
        assertEquals(crea.getString(R.string.msg_lista_add_ok), ShadowToast.getTextOfLatestToast());
        liste = Host.next();
        crea = crea(liste, "Casa");
        // A name already in use is refused. Back returns to the lists without saving.
        assertEquals(crea.getString(R.string.err_lista_nome_esistente), ShadowToast.getTextOfLatestToast());
        crea.onBackPressed();
        liste = Host.next();

        // rename through a long tap: the name is filled in, "create" is off
        ListView lv = liste.findViewById(R.id.list);
        // A long tap on row 1 opens the same screen in rename mode, with the name filled in.
        lv.getChildAt(1).performLongClick();
        crea = Host.next();
        assertTrue(crea instanceof ActivityCreaLista);
        EditText nome = crea.findViewById(R.id.edit);
        assertEquals("Casa", nome.getText().toString());
        nome.setText("Mare&Monti");
        crea.findViewById(R.id.rinomina_btn).performClick();
        // In rename mode a forbidden character such as "&" is reported by toast, not by dialog.
        assertEquals(crea.getString(R.string.err_lista_nome_caratteri, "&"), ShadowToast.getTextOfLatestToast());
        nome.setText("Mare");
        crea.findViewById(R.id.rinomina_btn).performClick();
        assertEquals(crea.getString(R.string.msg_lista_edit_ok), ShadowToast.getTextOfLatestToast());
        liste = Host.next();
        assertEquals(Arrays.asList("My list", "Mare"), righe(liste, R.id.descrione));

        lv = liste.findViewById(R.id.list);
        lv.getChildAt(1).performLongClick();
        crea = Host.next();
        // Delete asks for confirmation; after the positive button only "My list" remains.
        crea.findViewById(R.id.elimina_btn).performClick();
        assertEquals(crea.getString(R.string.msg_mie_liste_delete), Percorsi.messaggio());
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        liste = Host.next();
        assertEquals(Arrays.asList("My list"), righe(liste, R.id.descrione));
    }
}
