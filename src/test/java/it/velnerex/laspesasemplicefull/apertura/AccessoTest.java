/*
 * Robolectric tests that drive the sign-in screens through the Percorsi and Host helpers against
 * the ServerWS test web service. They check the alerts, the toasts, the stored Utente row and the
 * activity that opens next. Server answers arrive after the tap returns, so most tests assert that
 * no dialog is shown yet and call Percorsi.risposta before reading the alert's title and message.
 * ServerWS.LOG records every call, and chiamate counts those entries to prove that a client-side
 * check stopped a request before it reached the server. Tests that call ServerWS.stop cover the
 * connection-error paths.
 */
package it.velnerex.laspesasemplicefull.apertura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import it.velnerex.laspesasemplicefull.ActivityHome;
import it.velnerex.laspesasemplicefull.Host;
import it.velnerex.laspesasemplicefull.Percorsi;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.accettazione.ActivityPrivacy;
import it.velnerex.laspesasemplicefull.accettazione.ActivityTrattamento;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.database.data.Utente;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import wsserver.ServerWS;

/** Login, password recovery, registration, Facebook and trial sign-in from the choice screen (J4-J8). */
@RunWith(RobolectricTestRunner.class)
public class AccessoTest {

    /**
     * Counts the ServerWS.LOG entries that start with the method name followed by " ->". Because "
     * ->" is required right after the name, "regUtente4" does not match an entry for a longer name
     * that shares its prefix. A result of 0 means the method was never called in this test.
     */
    static long chiamate(String metodo) {
        return ServerWS.LOG.stream().filter(r -> r.startsWith(metodo + " ->")).count();
    }

    @Test
    public void j4LoginConPasswordSbagliataPoiGiustaArrivaAllaHome() throws Exception {
        // The account exists before the login, so the first attempt can fail only because of the
        // password.
        Activity scelta = Percorsi.registrato("anna@example.it", "segreta");
        Activity login = Percorsi.accedi(scelta, "anna@example.it", "sbagliata");
        // the tap returns at once; the server's answer comes after it
        assertNull(Host.dialog());
        Percorsi.risposta();
        // A wrong password is answered by the server, so the alert carries the warning title and
        // the server's own text rather than a local string.
        assertEquals(login.getString(R.string.titolo_avviso), Percorsi.titolo());
        assertEquals("Invalid email or password", Percorsi.messaggio());
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        // once more, the alert closed with the back key: the login button still answers
        login.findViewById(R.id.accedi).performClick();
        Percorsi.risposta();
        Host.dialog().onBackPressed();
        // Runs the main-thread work queued by closing the alert before the correct password is
        // typed.
        Host.idle();

        ((EditText) login.findViewById(R.id.password)).setText("segreta");
        login.findViewById(R.id.accedi).performClick();
        // A successful login first opens ActivityApertura, which then starts the home through an
        // intent that Host.nextIntent waits for.
        assertTrue(Host.next() instanceof ActivityApertura);
        assertTrue(Host.start(Host.nextIntent(30000)) instanceof ActivityHome);
        Utente u = DataBaseHelper.get(login).getElementUtente();
        assertEquals("anna@example.it", u.email());
        // The stored password is encrypt2 of the plain text. The combined id joins the two ids
        // with a comma, so ids 12 and 34 give "12,34".
        assertEquals(Functions.encrypt2(login, "segreta"), u.password_crypt());
        assertEquals(u.id_utente() + "," + u.id_dispo_w(), u.id_utente_id_dispo());
        assertEquals(0, u.logout());
    }

    @Test
    public void j4LoginSenzaServerMostraErroreDiConnessione() throws Exception {
        Activity scelta = Percorsi.scelta();
        // The server is stopped after the choice screen opened, so only the login request fails.
        // That failure is reported as a toast, polled with waitFor, and not as a dialog.
        ServerWS.stop();
        Activity login = Percorsi.accedi(scelta, "anna@example.it", "segreta");
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals(login.getString(R.string.err_connessione), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void j5PasswordDimenticataDalLogin() throws Exception {
        Activity scelta = Percorsi.registrato("anna@example.it", "segreta");
        // Reaches the login screen with empty fields, then dismisses the alert from that attempt
        // so the recovery checks start with no dialog shown.
        Activity login = Percorsi.accedi(scelta, "", "");
        Percorsi.risposta();
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        EditText email = login.findViewById(R.id.email);

        email.setText("");
        login.findViewById(R.id.password_dimenticata).performClick();
        // An empty e-mail is refused locally: the message is already shown without waiting for a
        // server answer.
        assertEquals(login.getString(R.string.err_recupero_psw_email), Percorsi.messaggio());
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);

        email.setText("ignoto@example.it");
        login.findViewById(R.id.password_dimenticata).performClick();
        // A well-formed address goes to the server, so nothing is shown until the answer is
        // delivered.
        assertNull(Host.dialog());
        Percorsi.risposta();
        assertEquals(login.getString(R.string.titolo_errore), Percorsi.titolo());
        assertEquals("Email address not registered", Percorsi.messaggio());
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);

        email.setText("anna@example.it");
        login.findViewById(R.id.password_dimenticata).performClick();
        Percorsi.risposta();
        assertEquals(login.getString(R.string.titolo_complimenti), Percorsi.titolo());
        // Success is checked through the line the server logs for the recovery mail, not through
        // any mail actually sent.
        assertTrue(ServerWS.LOG.stream().anyMatch(r -> r.contains("RECUPERO PASSWORD: mail a anna@example.it")));
    }

    @Test
    public void j6RegistrazioneConPrivacyTrattamentoEDuplicato() throws Exception {
        Percorsi.scelta().findViewById(R.id.registrazione).performClick();
        Activity reg = Host.next();
        reg.findViewById(R.id.privacyClick).performClick();
        Activity privacy = Host.next();
        assertTrue(privacy instanceof ActivityPrivacy);
        // Leaving the privacy and treatment pages with back returns to the registration screen, so
        // Host.next fetches it again each time.
        privacy.onBackPressed();
        reg = Host.next();
        reg.findViewById(R.id.trattamentoClick).performClick();
        Activity trattamento = Host.next();
        assertTrue(trattamento instanceof ActivityTrattamento);
        trattamento.onBackPressed();
        reg = Host.next();
        assertTrue(reg instanceof ActivityRegistrazione);

        // The last argument is the privacy acceptance: passing false below produces
        // err_register_privacy.
        Percorsi.registra(reg, "anna@example.it", "segreta", "segreta", true);
        Percorsi.risposta();
        assertEquals("Registration completed, you can now log in", Percorsi.messaggio());
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        Host.next().findViewById(R.id.registrazione).performClick();

        reg = Host.next();
        Percorsi.registra(reg, "anna@example.it", "altra", "altra", true);
        Percorsi.risposta();
        assertEquals("User already registered", Percorsi.messaggio());
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        // After the duplicate-user alert is closed, the registration screen gives way to the
        // choice screen.
        assertTrue(Host.next() instanceof ActivitySchermataScelta);
    }

    @Test
    public void j6RegolePrimaDelServerEKoDelServer() throws Exception {
        Percorsi.scelta().findViewById(R.id.registrazione).performClick();
        Activity reg = Host.next();
        EditText email = reg.findViewById(R.id.email);

        // Each rule is checked on the device before any request is made, in this order: privacy,
        // matching passwords, e-mail format, password length.
        Percorsi.registra(reg, "anna@example.it", "segreta", "segreta", false);
        assertEquals(reg.getString(R.string.err_register_privacy), ShadowToast.getTextOfLatestToast());
        Percorsi.registra(reg, "anna@example.it", "segreta", "segreto", true);
        assertEquals(reg.getString(R.string.err_distinct_passwords), ShadowToast.getTextOfLatestToast());
        // a wrong e-mail typed before the passwords is still refused
        Percorsi.registra(reg, "anna@", "segreta", "segreta", true);
        assertEquals(reg.getString(R.string.err_check_campo_obbligatorio, reg.getString(R.string.lbl_register_email)),
                ShadowToast.getTextOfLatestToast());
        Percorsi.registra(reg, "anna@example.it", "abc", "abc", true);
        // The length rule allows 4 to 20 characters, so "abc" with its 3 characters is refused.
        assertEquals(reg.getString(R.string.err_check_min_max_caratteri, 4, 20), ShadowToast.getTextOfLatestToast());
        ((EditText) reg.findViewById(R.id.password)).setText("segreta");
        ((EditText) reg.findViewById(R.id.confermaPassword)).setText("segreta");
        email.setText("anna@");
        Percorsi.tocca(reg.findViewById(R.id.registrati));
        assertEquals(reg.getString(R.string.err_check_campo_obbligatorio, reg.getString(R.string.lbl_register_email)),
                ShadowToast.getTextOfLatestToast());
        // None of the refused attempts above reached the server.
        assertEquals(0, chiamate("regUtente4"));

        // a trial id kept from a logout that this server does not know: the server answers KO
        Management.saveRegistrazioneProva(reg, "999");
        email.setText("anna@example.it");
        // With every field now valid, the request goes out carrying the stored trial id.
        Percorsi.tocco(reg.findViewById(R.id.registrati));
        assertNull(Host.dialog());
        Percorsi.risposta();
        assertEquals("Unknown trial user", Percorsi.messaggio());
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        // The server's KO leaves the user on the registration screen.
        assertFalse(reg.isFinishing());
    }

    @Test
    public void j7AccessoFacebookArrivaAllaHome() throws Exception {
        Activity scelta = Percorsi.scelta();
        scelta.findViewById(R.id.facebook).performClick();
        // The Facebook button opens ActivityApertura and then the home with no alert in between.
        assertTrue(Host.next() instanceof ActivityApertura);
        assertTrue(Host.start(Host.nextIntent(30000)) instanceof ActivityHome);
        Utente u = DataBaseHelper.get(scelta).getElementUtente();
        // The account created for Facebook uses a digits-only address at facebook.com, and its
        // plain password is encrypted into password_crypt with encrypt2.
        assertTrue(u.email().matches("\\d+@facebook\\.com"));
        assertEquals(Functions.encrypt2(scelta, u.password()), u.password_crypt());
        assertTrue(u.id_utente() > 0);
    }

    @Test
    public void j7FacebookConEmailGiaRegistrataMostraIlKoDelServer() throws Exception {
        // Stores the user id the Facebook sign-in is expected to produce, so the address
        // registered below is the one it collides with.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("facebook_stand_in", 0)
                .edit().putString("user_id", "123456789012345").commit();
        Activity scelta = Percorsi.registrato("123456789012345@facebook.com", "segreta");
        scelta.findViewById(R.id.facebook).performClick();
        // the Facebook login's result, then the server's answer after it
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertNull(Host.dialog());
        Percorsi.risposta();
        assertEquals(scelta.getString(R.string.titolo_avviso), Percorsi.titolo());
        assertEquals("User already registered", Percorsi.messaggio());
        // The already-registered KO ends the flow, so the login check is never called.
        assertEquals(0, chiamate("controlloLogin4"));
    }

    @Test
    public void j8UtenteDiProvaSenzaServerMostraErrore() throws Exception {
        Activity scelta = Percorsi.scelta();
        ServerWS.stop();
        scelta.findViewById(R.id.prova_button).performClick();
        Host.idle();
        // The positive button of the first dialog is pressed. With the server stopped, the dialog
        // that follows holds the server-connection error and the choice screen stays open.
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        assertEquals(scelta.getString(R.string.err_connessione_server), Percorsi.messaggio());
        assertFalse(scelta.isFinishing());
    }
}
