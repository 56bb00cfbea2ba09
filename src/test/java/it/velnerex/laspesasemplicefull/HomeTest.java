/*
 * Drives the app under Robolectric through Host to check the start-up paths, the home screen's
 * buttons, banners, dialogs and exit, the sync error messages and the handling of a push message.
 * Each test first brings the app to a known screen, with Host.launch for a fresh start or
 * Percorsi.homeDaProva for the home. It then clicks views, presses dialog buttons through
 * Percorsi, and checks the activities the app asks for with Host.next or Host.nextIntent. Exits of
 * the process are caught with SenzaUscita, so a test can assert the status passed to System.exit.
 * The database and Management keep their state across the steps of one test, so the order of steps
 * inside each test matters.
 */
package it.velnerex.laspesasemplicefull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.messaging.RemoteMessage;
import com.qs.samsungbadger.Badge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import it.velnerex.laspesasemplicefull.aiuto.ActivityAiuto;
import it.velnerex.laspesasemplicefull.apertura.ActivityApertura;
import it.velnerex.laspesasemplicefull.apertura.ActivitySchermataScelta;
import it.velnerex.laspesasemplicefull.carrello.ActivityCarrello;
import it.velnerex.laspesasemplicefull.cerca.ActivityCercaProdotto;
import it.velnerex.laspesasemplicefull.confrontaprezzo.ActivityConfrontaPrezzo;
import it.velnerex.laspesasemplicefull.informazioni.ActivityInformazioni;
import it.velnerex.laspesasemplicefull.invialista.ActivityInviaLista;
import it.velnerex.laspesasemplicefull.liste.ActivityListe;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.MyFirebaseMessagingService;
import it.velnerex.laspesasemplicefull.scanner.ZBarScannerActivity;
import it.velnerex.laspesasemplicefull.sincronizzazione.ActivitySincronizza;
import wsserver.ServerWS;

/** Start-up, the home screen and its messages, push messages (J1, J3, J11, J35). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Stands for the end of the process: System.exit throws instead of ending the test JVM. */
    static final class SenzaUscita extends SecurityManager {
        /**
         * Status of the last System.exit call seen; stays null when the press asks for no exit.
         */
        Integer stato;

        /**
         * Lets every other check pass, which also permits the later setSecurityManager(null) that
         * removes this manager.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // The status is recorded before the throw, since the throw unwinds the app code that
            // called System.exit back to premiSenzaUscita and the JVM keeps running.
            stato = status;
            throw new SecurityException("exit " + status);
        }
    }

    /** Presses a dialog button with System.exit stopped; returns the exit status asked for, or null. */
    static Integer premiSenzaUscita(int bottone) {
        SenzaUscita uscita = new SenzaUscita();
        // Installed only around the press, so no other step of the test runs under it.
        System.setSecurityManager(uscita);
        try {
            // A SecurityException here stops the button's handler at its exit call; it is
            // swallowed so the test can go on and read the status.
            Percorsi.premi(bottone);
        } catch (SecurityException ignored) {
        } finally {
            System.setSecurityManager(null);
        }
        // For example, a press whose handler calls System.exit(0) gives 0, and a press that asks
        // for no exit gives null.
        return uscita.stato;
    }

    /**
     * The application Robolectric creates for the test, used as context for Management and for
     * reading the activities started.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void j1RifiutoDellaPrivacyChiudeLApp() throws Exception {
        Host.launch();
        // Refusing the privacy dialog must ask for exit status 0, leave the privacy flag unset and
        // start no further activity.
        assertEquals(Integer.valueOf(0), premiSenzaUscita(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(Management.getUserPrivacy(app()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void j3UtenteConnessoVaDirettoAllaHomeDopoIlLogoutTornaLaScelta() throws Exception {
        Percorsi.homeDaProva();
        Host.launch();
        // A user connected earlier gets no dialog at start and goes through the choice screen
        // straight to the home.
        assertNull(Host.dialog());
        assertTrue(Host.next() instanceof ActivitySchermataScelta);
        assertTrue(Host.next() instanceof ActivityHome);

        // a first sync that never ended is run again at the next start
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("spot_pay.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE)) {
            // The database file is opened directly, outside the app's helper, so the row is gone
            // before the next launch reads config.
            db.delete("config", "vchCodice = ?", new String[] {"conf_sync_riordino_liste"});
        }
        Host.launch();
        // The screen right after the launcher is not checked; the one after it must be
        // ActivityApertura, and the home is asked for only when its work ends, hence the 30-second
        // wait.
        Host.next();
        assertTrue(Host.next() instanceof ActivityApertura);
        ActivityHome home = (ActivityHome) Host.start(Host.nextIntent(30000));

        home.findViewById(R.id.home_profilo).performClick();
        // The profile button opens ActivityInformazioni (see the table in the next test), whose
        // logout goes through ActivitySincronizza back to the choice screen.
        Host.next().findViewById(R.id.logout).performClick();
        assertTrue(Host.next() instanceof ActivitySincronizza);
        assertTrue(Host.start(Host.nextIntent(30000)) instanceof ActivitySchermataScelta);
        // after the logout a new start stays on the choice screen
        Host.launch();
        Activity scelta = Host.next();
        assertTrue(scelta instanceof ActivitySchermataScelta);
        // The choice screen offers the trial button and the start stops there: no other activity
        // is asked for.
        assertEquals(View.VISIBLE, scelta.findViewById(R.id.prova_button).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void j11BottoniBannerCartaEChiusura() throws Exception {
        ActivityHome home = Percorsi.homeDaProva();
        // Each row pairs a home button id with the activity class its click must ask for.
        Object[][] bottoni = {{R.id.home_liste, ActivityListe.class}, {R.id.home_carrello, ActivityCarrello.class},
                {R.id.home_scan, ZBarScannerActivity.class}, {R.id.home_cerca, ActivityCercaProdotto.class},
                {R.id.home_sincronizza, ActivitySincronizza.class},
                {R.id.home_confronta_prezzi, ActivityConfrontaPrezzo.class},
                {R.id.home_invia_lista, ActivityInviaLista.class}, {R.id.home_profilo, ActivityInformazioni.class},
                {R.id.home_aiuto, ActivityAiuto.class}};
        for (Object[] b : bottoni) {
            // Each button is clicked on a freshly started home, so every row starts from the same
            // screen.
            ActivityHome h = (ActivityHome) Host.start(new Intent(app(), ActivityHome.class));
            h.findViewById((Integer) b[0]).performClick();
            Intent intent = Host.nextIntent(1000);
            // For rows other than the scanner and the sync, the target is also created and
            // resumed, so a screen that throws while starting fails the test.
            assertEquals(((Class<?>) b[1]).getName(), intent.getComponent().getClassName());
            // the sync is its own job (J10); the scanner finishes at once on a host without camera
            if (b[1] == ZBarScannerActivity.class)
                assertEquals("ActivityHome", intent.getStringExtra("provenienza"));
            else if (b[1] != ActivitySincronizza.class)
                assertEquals(b[1], Host.start(intent).getClass());
        }

        // the banners take turns on the ad area, one a second
        home = (ActivityHome) Host.start(new Intent(app(), ActivityHome.class));
        View area = home.findViewById(R.id.ad_content);
        List<Integer> visti = new ArrayList<>();
        // Six one-second steps of the main looper; after each, the resource the ad area's
        // background was made from is recorded.
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            visti.add(shadowOf(area.getBackground()).getCreatedFromResId());
        }
        int funz = R.drawable.banner_funz_en, pub = R.drawable.banner_pub_en;
        // The order repeats every three seconds: the feature banner once, then the ad banner
        // twice.
        assertEquals(Arrays.asList(funz, pub, pub, funz, pub, pub), visti);

        home.findViewById(R.id.home_card).performClick();
        assertEquals(home.getString(R.string.msg_pubblicita_card), Percorsi.messaggio());
        // Accepting the card offer opens the store page of the app's package through ACTION_VIEW.
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        Intent negozio = Host.nextIntent(1000);
        assertEquals(Intent.ACTION_VIEW, negozio.getAction());
        assertEquals("market://details?id=it.velnerex.laspesasemplicefull", negozio.getDataString());
        home.findViewById(R.id.home_card).performClick();
        // Declining finishes this home and the app asks for a new one, which Host.next starts.
        Percorsi.premi(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(home.isFinishing());
        home = (ActivityHome) Host.next();

        home.onBackPressed();
        assertEquals(home.getString(R.string.msg_home_uscita), Percorsi.messaggio());
        // First back press, declined: the home stays open.
        Percorsi.premi(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        // Auto sync is turned on so the test can check that confirming the exit turns it off.
        Management.setAutoSync(true);
        home.onBackPressed();
        // Confirming asks for exit status 0; the home finishes, auto sync is turned off and the
        // provenienza is cleared.
        assertEquals(Integer.valueOf(0), premiSenzaUscita(DialogInterface.BUTTON_POSITIVE));
        assertTrue(home.isFinishing());
        assertFalse(Management.isAutoSync());
        assertNull(Management.getProvenienza());
    }

    @Test
    public void j11MessaggiDellaSincronizzazioneUnaVolta() throws Exception {
        ActivityHome home = Percorsi.homeDaProva();
        // With the web service's replacement stopped, the sync cannot reach the server and the
        // home shows the server error.
        ServerWS.stop();
        home = (ActivityHome) Percorsi.sincronizza(home);
        assertEquals(home.getString(R.string.titolo_errore), Percorsi.titolo());
        assertEquals(home.getString(R.string.err_connessione_server), Percorsi.messaggio());
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        home = (ActivityHome) Host.start(new Intent(app(), ActivityHome.class));
        // The error is shown once: a new home started after it was dismissed shows no dialog.
        assertNull(Host.dialog());

        // With no active network the message is the connection one, not the server one.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home = (ActivityHome) Percorsi.sincronizza(home);
        assertEquals(home.getString(R.string.err_sync_connessione), Percorsi.messaggio());
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);

        // The home's notice comes from these two Management values; once it is dismissed, the next
        // home shows nothing.
        Management.setDialog_home(true);
        Management.setDialog_message_home("Nuova versione disponibile");
        home = (ActivityHome) Host.start(new Intent(app(), ActivityHome.class));
        assertEquals(home.getString(R.string.titolo_avviso), Percorsi.titolo());
        assertEquals("Nuova versione disponibile", Percorsi.messaggio());
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        Host.start(new Intent(app(), ActivityHome.class));
        assertNull(Host.dialog());
    }

    @Test
    public void j35MessaggioPushSullaSchermataEBadge() throws Exception {
        ActivityHome home = Percorsi.homeDaProva();
        Bundle dati = new Bundle();
        // The message is built from a data Bundle in the keys RemoteMessage reads, so its
        // notification carries this title and body.
        dati.putString("gcm.n.e", "1");
        dati.putString("gcm.notification.title", "Offerta");
        dati.putString("gcm.notification.body", "Latte a metà prezzo");
        ImageView sincronizza = home.findViewById(R.id.img_sincronizza);
        // Cleared first, so an animation found after the dialog's OK comes from that press.
        sincronizza.clearAnimation();
        MyFirebaseMessagingService servizio = Robolectric.setupService(MyFirebaseMessagingService.class);
        servizio.onMessageReceived(new RemoteMessage(dati));
        Host.idle();
        assertEquals("Offerta", Percorsi.titolo());
        assertEquals("Latte a metà prezzo", Percorsi.messaggio());
        // The badge is read for this package name, which differs from the test's own; after one
        // message it counts 1 and points at SplashScreen.
        Badge badge = Badge.getBadge(home, "it.velnerex.laspesasemplice");
        assertEquals(1, badge.mBadgeCount);
        assertEquals(SplashScreen.class.getName(), badge.mClass);
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        assertTrue(sincronizza.getAnimation() != null);

        dati.remove("gcm.notification.title");
        // The same message without a title shows the app name as title and adds one to the badge.
        servizio.onMessageReceived(new RemoteMessage(dati));
        Host.idle();
        assertEquals(home.getString(R.string.app_name), Percorsi.titolo());
        assertEquals(2, Badge.getBadge(home, "it.velnerex.laspesasemplice").mBadgeCount);

        // the next start empties the badge
        Host.launch();
        // A new start sets the badge back to 0.
        assertEquals(0, Badge.getBadge(home, "it.velnerex.laspesasemplice").mBadgeCount);
    }
}
