/*
 * Robolectric tests drive the profile screen, ActivityInformazioni, through the shared helpers
 * Percorsi and Host. Each test reaches the profile after a login or as a trial user, clicks views,
 * answers dialogs with Percorsi.premi and follows each started activity with Host.next or
 * Host.nextIntent plus Host.start. Server-side effects are checked by searching ServerWS.LOG.
 * cambiataAltrove changes the password on the server first, and the tests that follow expect the
 * password kept on the device to be refused. This sets up the wrong-password and KO-PWD paths.
 */
package it.velnerex.laspesasemplicefull.informazioni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import it.velnerex.laspesasemplicefull.ActivityHome;
import it.velnerex.laspesasemplicefull.Host;
import it.velnerex.laspesasemplicefull.Percorsi;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.apertura.ActivitySchermataScelta;
import it.velnerex.laspesasemplicefull.async.AsyncModificaPassword;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.database.data.Utente;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import it.velnerex.laspesasemplicefull.sincronizzazione.ActivitySincronizza;
import wsserver.ServerWS;

/** The profile screen: totals, password change and recovery, re-entry after KO-PWD, logout (J8, J25-J29, J33). */
@RunWith(RobolectricTestRunner.class)
public class ProfiloTest {

    /** Another device changes the password on the server, with the app's own task. */
    static void cambiataAltrove(Activity a, String nuova) throws Exception {
        // Sends the stored encrypted email and current password together with the new password,
        // encrypted with encrypt2, and the device id. get() blocks until the task ends, and
        // element 0 of its result must be "OK".
        Utente u = DataBaseHelper.get(a).getElementUtente();
        assertEquals("OK", new AsyncModificaPassword().execute(u.email_crypt(), u.password_crypt(),
                Functions.encrypt2(a, nuova), u.id_dispo_w()).get()[0]);
    }

    @Test
    public void j25ProfiloMostraEmailETotaliDelServer() throws Exception {
        // The click starts the profile only as an intent. The test builds the activity itself from
        // that intent, so it can look at the screen after create and before resume.
        Percorsi.homeDaLogin("anna@example.it", "segreta").findViewById(R.id.home_profilo).performClick();
        // the profile opens before the server's totals arrive
        ActivityController<ActivityInformazioni> avvio = Robolectric.buildActivity(ActivityInformazioni.class,
                Host.nextIntent(1000)).create();
        // Right after create the server total is still empty; it is filled only once the screen
        // has resumed.
        assertEquals("", Percorsi.testo(avvio.get(), R.id.prod_server));
        Activity profilo = avvio.start().postCreate(null).resume().visible().get();
        // Waits until the phone total has text, which is taken as the sign that the totals have
        // arrived, before the server-based fields are read.
        Host.waitFor(() -> Percorsi.testo(profilo, R.id.prod_tel).length() > 0, 10000);
        assertEquals("anna@example.it", Percorsi.testo(profilo, R.id.email));
        assertEquals("F4.3.8", Percorsi.testo(profilo, R.id.versioneapp));
        assertEquals("15", Percorsi.testo(profilo, R.id.prod_server));
        assertEquals("0", Percorsi.testo(profilo, R.id.prod_segn));
    }

    @Test
    public void j8UtenteDiProvaHaIlProfiloLimitato() throws Exception {
        // A trial user sees the not-registered label instead of an email, and the change-user
        // button offers login or registration.
        Activity profilo = Percorsi.profilo(Percorsi.homeDaProva());
        assertEquals(profilo.getString(R.string.lbl_profilo_non_registrato), Percorsi.testo(profilo, R.id.email));
        assertEquals(profilo.getString(R.string.btn_login_register_prova), Percorsi.testo(profilo, R.id.cambio_utente_l));
        // Each of the three buttons shows the same trial-user error. The dialog is closed every
        // time, so the next click's message is read fresh.
        for (int id : new int[] {R.id.modifica_password_btn, R.id.recupero_password_btn, R.id.suggerisci}) {
            profilo.findViewById(id).performClick();
            assertEquals(profilo.getString(R.string.err_profilo_password_utente_prova), Percorsi.messaggio());
            Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        }
        // None of the buttons started an activity.
        assertNull(org.robolectric.Shadows.shadowOf(profilo).getNextStartedActivity());
    }

    @Test
    public void j27CambioPassword() throws Exception {
        Activity profilo = Percorsi.profilo(Percorsi.homeDaLogin("anna@example.it", "segreta"));
        profilo.findViewById(R.id.modifica_password_btn).performClick();
        // Host.next returns the activity started by the click, here the password-change screen.
        Activity nuova = Host.next();
        EditText conferma = nuova.findViewById(R.id.verifica);

        ((EditText) nuova.findViewById(R.id.nuova)).setText("nuova1");
        // The two fields differ, so the error must sit on the confirm field.
        conferma.setText("nuova2");
        nuova.findViewById(R.id.conferma).performClick();
        Host.idle();
        assertEquals(nuova.getString(R.string.err_distinct_passwords), String.valueOf(conferma.getError()));
        // No modificaPass entry appears in the server log, so mismatched passwords are caught
        // before any server call.
        assertEquals(0, ServerWS.LOG.stream().filter(r -> r.startsWith("modificaPass")).count());

        conferma.setText("nuova1");
        nuova.findViewById(R.id.conferma).performClick();
        // the loading dialog is in front while the server checks and changes the password
        assertTrue(Host.dialog() instanceof ProgressDialog);
        // The server's reply is let through only after the progress dialog has been checked.
        Percorsi.risposta();
        assertEquals(nuova.getString(R.string.msg_complimenti), Percorsi.messaggio());
        // A successful change also rewrites the password stored on the device with the new
        // encrypted value.
        assertEquals(Functions.encrypt2(nuova, "nuova1"), DataBaseHelper.get(nuova).getElementUtente().password_crypt());
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.next() instanceof ActivityInformazioni);

        // the old password, changed meanwhile from another device, is no longer accepted
        cambiataAltrove(nuova, "altrove");
        // The profile is opened again from an explicit intent, since the earlier profile was left
        // behind.
        profilo = Host.start(new android.content.Intent(nuova, ActivityInformazioni.class));
        profilo.findViewById(R.id.modifica_password_btn).performClick();
        nuova = Host.next();
        ((EditText) nuova.findViewById(R.id.nuova)).setText("nuova3");
        ((EditText) nuova.findViewById(R.id.verifica)).setText("nuova3");
        nuova.findViewById(R.id.conferma).performClick();
        Percorsi.risposta();
        // A stale old password gets the generic err_non_definito message, not a specific one.
        assertEquals(nuova.getString(R.string.err_non_definito), Percorsi.messaggio());
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        // After that error, the next intent carries the extra "activity" with the value
        // "infomazioni", spelled as in the code.
        assertEquals("infomazioni", Host.nextIntent(1000).getStringExtra("activity"));
    }

    @Test
    public void j28RecuperoPasswordDalProfilo() throws Exception {
        Activity profilo = Percorsi.profilo(Percorsi.homeDaLogin("anna@example.it", "segreta"));
        profilo.findViewById(R.id.recupero_password_btn).performClick();
        // Recovery shows no progress dialog, unlike the password change.
        assertNull(Host.dialog());
        Percorsi.risposta();
        assertEquals("We sent you an email to recover your password", Percorsi.messaggio());
        // The server log must record a recovery mail for the logged-in account.
        assertTrue(ServerWS.LOG.stream().anyMatch(r -> r.contains("RECUPERO PASSWORD: mail a anna@example.it")));
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        // password_dimenticata opens the separate RecuperoPassword screen.
        profilo.findViewById(R.id.password_dimenticata).performClick();
        assertTrue(Host.next() instanceof RecuperoPassword);
    }

    @Test
    public void j29KoPwdInSincronizzazioneChiedeLaPasswordNuova() throws Exception {
        ActivityHome home = Percorsi.homeDaLogin("anna@example.it", "segreta");
        // The password changes on the server before the sync, so the sync meets a rejected
        // password.
        cambiataAltrove(home, "altrove");
        home.findViewById(R.id.home_sincronizza).performClick();
        assertTrue(Host.next() instanceof ActivitySincronizza);
        // The sync screen in turn starts ActivityVerificaPassword, with the account's email
        // already filled in.
        Activity verifica = Host.start(Host.nextIntent(30000));
        assertTrue(verifica instanceof ActivityVerificaPassword);
        assertEquals("anna@example.it", Percorsi.testo(verifica, R.id.email));
        EditText password = verifica.findViewById(R.id.verifica);

        // The old password is refused. The negative button closes the dialog and keeps the verify
        // screen open for another try.
        password.setText("segreta");
        verifica.findViewById(R.id.conferma).performClick();
        assertTrue(Host.dialog() instanceof ProgressDialog);
        Percorsi.risposta();
        assertEquals(verifica.getString(R.string.err_verifica_password_errata), Percorsi.messaggio());
        Percorsi.premi(DialogInterface.BUTTON_NEGATIVE);

        // The server's current password is accepted and saved on the device. After OK the sync
        // runs again and ends on the home screen.
        password.setText("altrove");
        verifica.findViewById(R.id.conferma).performClick();
        Percorsi.risposta();
        assertEquals(verifica.getString(R.string.msg_complimenti), Percorsi.messaggio());
        assertEquals(Functions.encrypt2(verifica, "altrove"), DataBaseHelper.get(verifica).getElementUtente().password_crypt());
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.next() instanceof ActivitySincronizza);
        assertTrue(Host.start(Host.nextIntent(30000)) instanceof ActivityHome);
    }

    @Test
    public void j33LogoutUtenteRegistratoSvuotaIlDatabase() throws Exception {
        Activity profilo = Percorsi.profilo(Percorsi.homeDaLogin("anna@example.it", "segreta"));
        // A registered user's logout asks for confirmation, then passes through the sync screen to
        // the choice screen.
        profilo.findViewById(R.id.logout).performClick();
        assertEquals(profilo.getString(R.string.msg_confirm_logout), Percorsi.messaggio());
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.next() instanceof ActivitySincronizza);
        Activity scelta = Host.start(Host.nextIntent(30000));
        assertTrue(scelta instanceof ActivitySchermataScelta);
        // After the logout the device keeps no user and no lists, and getRegistrazioneProva gives
        // "0".
        assertNull(DataBaseHelper.get(scelta).getElementUtente());
        assertEquals(0, DataBaseHelper.get(scelta).getNameListe().size());
        assertEquals("0", Management.getRegistrazioneProva(scelta));

        // a trial user's first sync gives back the default list as list 1; a new list comes after it
        scelta.findViewById(R.id.prova_button).performClick();
        Host.idle();
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        Host.next();
        // The first next activity is the sync screen, and the intent it starts leads to the screen
        // whose database is used.
        DataBaseHelper dbh = DataBaseHelper.get(Host.start(Host.nextIntent(30000)));
        // The new list must come after list 1, not take its place.
        dbh.insertLista("Orto", " ", 0, 0, 0);
        assertEquals(1, dbh.getNameListe().get(0)._id());
        assertEquals("Orto", dbh.getNameListe().get(1).name());
    }

    @Test
    public void j33LogoutUtenteDiProvaTieneIlSuoIdPerLaRegistrazione() throws Exception {
        // The trial user's id and the web id of its first list are kept, to compare after the new
        // account logs in.
        ActivityHome home = Percorsi.homeDaProva();
        int idProva = DataBaseHelper.get(home).getElementUtente().id_utente();
        int listaWeb = DataBaseHelper.get(home).getNameListe().get(0).list_id_web();
        // No confirmation is answered here: a trial user's logout goes straight to the sync
        // screen.
        Percorsi.profilo(home).findViewById(R.id.logout).performClick();
        assertTrue(Host.next() instanceof ActivitySincronizza);
        Activity scelta = Host.start(Host.nextIntent(30000));
        assertTrue(scelta instanceof ActivitySchermataScelta);
        // The trial user's row stays, marked with logout 1, and getRegistrazioneProva returns its
        // id as text.
        assertEquals(1, DataBaseHelper.get(scelta).getElementUtente().logout());
        assertEquals(String.valueOf(idProva), Management.getRegistrazioneProva(scelta));

        // the new account takes over the trial user's lists
        scelta.findViewById(R.id.registrazione).performClick();
        // Registration and login go through the shared Percorsi helpers. The sync that follows the
        // login decides which lists the new account sees.
        Percorsi.registra(Host.next(), "bruno@example.it", "segreta", "segreta", true);
        Percorsi.risposta();
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        Percorsi.accedi(Host.next(), "bruno@example.it", "segreta");
        Host.next();
        ActivityHome nuova = (ActivityHome) Host.start(Host.nextIntent(30000));
        // The new account's first list has the trial user's web list id, so the lists were taken
        // over.
        assertEquals(listaWeb, DataBaseHelper.get(nuova).getNameListe().get(0).list_id_web());
    }
}
