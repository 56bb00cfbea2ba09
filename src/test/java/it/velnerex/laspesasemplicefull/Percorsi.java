package it.velnerex.laspesasemplicefull;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import it.velnerex.laspesasemplicefull.apertura.ActivityApertura;
import it.velnerex.laspesasemplicefull.apertura.ActivitySchermataScelta;
import it.velnerex.laspesasemplicefull.informazioni.ActivityInformazioni;
import it.velnerex.laspesasemplicefull.sincronizzazione.ActivitySincronizza;

/** The user's first steps through the app's own screens, which most job tests start from. */
public final class Percorsi {

    private Percorsi() {
    }

    /** A first start with the server replacement running: consent accepted, the choice screen in front. */
    public static Activity scelta() throws Exception {
        Host.startServer();
        Host.launch();
        premi(DialogInterface.BUTTON_POSITIVE);
        Activity scelta = Host.next();
        assertTrue(scelta instanceof ActivitySchermataScelta);
        return scelta;
    }

    /** From the choice screen as a trial user, through the first synchronisation, to the home screen. */
    public static ActivityHome homeDaProva() throws Exception {
        Activity scelta = scelta();
        scelta.findViewById(R.id.prova_button).performClick();
        Host.idle();
        premi(DialogInterface.BUTTON_POSITIVE);
        Activity apertura = Host.next();
        assertTrue(apertura instanceof ActivityApertura);
        return (ActivityHome) Host.start(Host.nextIntent(30000));
    }

    /** Fills the registration form (privacy and data treatment accepted or not) and touches "registrati". */
    public static void registra(Activity reg, String email, String pwd, String conferma, boolean privacy) {
        ((android.widget.EditText) reg.findViewById(R.id.email)).setText(email);
        ((android.widget.EditText) reg.findViewById(R.id.password)).setText(pwd);
        ((android.widget.EditText) reg.findViewById(R.id.confermaPassword)).setText(conferma);
        reg.findViewById(privacy ? R.id.accetto_privacy : R.id.rifiuto_privacy).performClick();
        reg.findViewById(privacy ? R.id.accetto_trattamento : R.id.rifiuto_trattamento).performClick();
        tocca(reg.findViewById(R.id.registrati));
    }

    /** A finger down and up on the view, for the buttons that act on touch. */
    public static void tocca(android.view.View v) {
        tocco(v);
        Host.idle();
    }

    /** The same touch, without running the main looper after it: only what the screen does at once. */
    public static void tocco(android.view.View v) {
        for (int azione : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, azione, 1, 1, 0));
    }

    /** From a first start: registers e-mail and password through the registration screen; returns the choice screen. */
    public static Activity registrato(String email, String pwd) throws Exception {
        scelta().findViewById(R.id.registrazione).performClick();
        registra(Host.next(), email, pwd, pwd, true);
        risposta();
        premi(DialogInterface.BUTTON_POSITIVE);
        return Host.next();
    }

    /** From the choice screen to the login screen, where e-mail and password are typed and "accedi" pressed. */
    public static Activity accedi(Activity scelta, String email, String pwd) throws Exception {
        scelta.findViewById(R.id.login).performClick();
        Activity login = Host.next();
        ((android.widget.EditText) login.findViewById(R.id.email)).setText(email);
        ((android.widget.EditText) login.findViewById(R.id.password)).setText(pwd);
        login.findViewById(R.id.accedi).performClick();
        return login;
    }

    /** A registered user logged in through the login screen and the first synchronisation, on the home screen. */
    public static ActivityHome homeDaLogin(String email, String pwd) throws Exception {
        accedi(registrato(email, pwd), email, pwd);
        assertTrue(Host.next() instanceof ActivityApertura);
        return (ActivityHome) Host.start(Host.nextIntent(30000));
    }

    /** On the product search screen: types the text and presses its "search" button; waits for the search's answer. */
    public static void cerca(Activity cerca, String testo) {
        ((android.widget.EditText) cerca.findViewById(R.id.edit)).setText(testo);
        cerca.findViewById(R.id.button).performClick();
        Host.waitFor(() -> !(Host.dialog() instanceof android.app.ProgressDialog)
                || shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
    }

    /** Searches the text online and taps the first catalogue result; returns the product sheet the app opens. */
    public static Activity schedaDalCatalogo(Activity cerca, String testo) throws Exception {
        cerca(cerca, testo);
        android.widget.ListView catalogo = ((android.app.ListActivity) Host.next()).getListView();
        catalogo.performItemClick(catalogo.getAdapter().getView(0, null, catalogo), 0, 0);
        Host.next();
        return Host.next();
    }

    /** From a list or the cart: its search adds a catalogue product, saved on its sheet with quantity and price; returns the screen the sheet goes back to. */
    public static Activity aggiungi(Activity lista, String nome, String quantita, String prezzo) throws Exception {
        org.robolectric.Shadows.shadowOf(lista).clickMenuItem(R.id.action_search);
        Activity scheda = schedaDalCatalogo(Host.next(), nome);
        ((android.widget.EditText) scheda.findViewById(R.id.quantita)).setText(quantita);
        ((android.widget.EditText) scheda.findViewById(R.id.prezzo)).setText(prezzo);
        scheda.findViewById(R.id.conferma).performClick();
        return Host.next();
    }

    /** Drags the row at position da by its drag handle and drops it on the row at position a. */
    public static void trascina(android.widget.ListView lista, int da, int a) {
        android.view.View maniglia = lista.getChildAt(da).findViewById(R.id.drag_handle);
        android.graphics.Rect r = new android.graphics.Rect();
        maniglia.getDrawingRect(r);
        lista.offsetDescendantRectToMyCoords(maniglia, r);
        android.view.View arrivo = lista.getChildAt(a);
        int y = arrivo.getTop() + arrivo.getHeight() / 2;
        for (int[] e : new int[][] {{android.view.MotionEvent.ACTION_DOWN, r.centerY()},
                {android.view.MotionEvent.ACTION_MOVE, y}, {android.view.MotionEvent.ACTION_UP, y}})
            lista.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, e[0], r.centerX(), e[1], 0));
        Host.idle();
    }

    /** A finger down and up on the list, over the view with this id in the row at position riga (e.g. its remove icon). */
    public static void toccaRiga(android.widget.ListView lista, int riga, int id) {
        android.view.View v = lista.getChildAt(riga).findViewById(id);
        android.graphics.Rect r = new android.graphics.Rect();
        v.getDrawingRect(r);
        lista.offsetDescendantRectToMyCoords(v, r);
        for (int azione : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
            lista.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, azione, r.centerX(), r.centerY(), 0));
        Host.idle();
    }

    /** Chooses the options-menu item with this title, as the overflow menu does. */
    public static boolean voce(Activity activity, int titolo) {
        android.view.Menu menu = new android.widget.PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++)
            if (activity.getString(titolo).equals(String.valueOf(menu.getItem(i).getTitle())))
                return activity.onOptionsItemSelected(menu.getItem(i));
        throw new AssertionError("no menu item " + activity.getString(titolo));
    }

    /** Runs the main looper until the screen shows the server's answer in a dialog (a progress dialog is no answer). */
    public static void risposta() {
        Host.waitFor(() -> Host.dialog() != null && !(Host.dialog() instanceof android.app.ProgressDialog), 10000);
    }

    /** Presses a button of the dialog in front. */
    public static void premi(int button) {
        ((AlertDialog) Host.dialog()).getButton(button).performClick();
        Host.idle();
    }

    /** The message of the dialog in front. */
    public static String messaggio() {
        return ((TextView) Host.dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The title of the dialog in front. */
    public static String titolo() {
        return String.valueOf(shadowOf((AlertDialog) Host.dialog()).getTitle());
    }

    public static String testo(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The home screen's profile button. */
    public static Activity profilo(ActivityHome home) throws Exception {
        home.findViewById(R.id.home_profilo).performClick();
        Activity profilo = Host.next();
        assertTrue(profilo instanceof ActivityInformazioni);
        // the server's totals fill the profile when they arrive; the device's own total is written last
        Host.waitFor(() -> testo(profilo, R.id.prod_tel).length() > 0, 10000);
        return profilo;
    }

    /** The home screen's sync button: the sync screen, then the screen the sync goes back to. */
    public static Activity sincronizza(Activity home) throws Exception {
        home.findViewById(R.id.home_sincronizza).performClick();
        assertTrue(Host.next() instanceof ActivitySincronizza);
        return Host.start(Host.nextIntent(30000));
    }
}
