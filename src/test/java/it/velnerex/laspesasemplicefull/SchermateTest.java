/*
 * Drives the app under Robolectric along the paths in Percorsi and Host, then checks the screens
 * reached from the home and the profile: language switching, sending a report to ServerWS, the
 * privacy page and rating link, the help page, the no-network screen, banner rotation ending with
 * its screen, and how the device language picks a position. Each test starts from a fresh first
 * start and reads results back from screens, dialogs, toasts, the app's SQLite file or
 * ServerWS.LOG. Two tests change the default Locale and restore it in finally.
 * nuovoLanguageManager resets the LanguageManager singleton so each case reads the current
 * qualifiers.
 */
package it.velnerex.laspesasemplicefull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import it.velnerex.laspesasemplicefull.accettazione.ActivityUserPrivacy;
import it.velnerex.laspesasemplicefull.aiuto.ActivityAiuto;
import it.velnerex.laspesasemplicefull.apertura.ActivitySchermataScelta;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.informazioni.ActivityInformazioni;
import it.velnerex.laspesasemplicefull.informazioni.ActivityVerificaPassword;
import it.velnerex.laspesasemplicefull.inviacisegnalazione.ActivityInviaciSegnalazione;
import it.velnerex.laspesasemplicefull.manage.ConnectionProblems;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;
import wsserver.ServerWS;

/** Language, report, privacy page, rating, help and connection problems (J26, J30-J32, J34, J37). */
@RunWith(RobolectricTestRunner.class)
public class SchermateTest {

    /**
     * Removes the active network from the shadowed ConnectivityManager, so the app's later
     * connectivity checks see no network; tests call it only after reaching the screen they need,
     * so the steps before it still run online.
     */
    static void offline(Context c) {
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The first banner the home's ad area shows. */
    static int primoBanner() throws Exception {
        // Starts a fresh home so the banner reflects the language stored at this moment; the
        // resource id the background drawable was created from is what the language rows compare.
        Activity home = Host.start(new Intent(RuntimeEnvironment.getApplication(), ActivityHome.class));
        // One simulated second lets the banner work posted on the main looper run before the
        // background is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(home.findViewById(R.id.ad_content).getBackground()).getCreatedFromResId();
    }

    @Test
    public void j26CambioLinguaDalProfilo() throws Exception {
        // Changing the language alters the default Locale, so it is saved here and restored in
        // finally, keeping later tests on the original locale.
        Locale prima = Locale.getDefault();
        try {
            Activity info = Percorsi.profilo(Percorsi.homeDaProva());
            // Each row holds the position picked in the language dialog, the expected title, flag
            // drawable, first banner and stored language code; rows 0 and 1 share the English
            // title and banner, and the last row leaves Italian in place for the restart check
            // below.
            Object[][] lingue = {{1, "Profile", R.drawable.bandiera_us, R.drawable.banner_funz_en, "en-us"},
                    {0, "Profile", R.drawable.bandiera_inglese, R.drawable.banner_funz_en, "en-gb"},
                    {2, "Profilo", R.drawable.bandiera_italiano, R.drawable.banner_funz_it, "it-it"}};
            for (Object[] l : lingue) {
                info.findViewById(R.id.lingua_img).performClick();
                // Picking an item makes the app start a new profile screen, which Host.next
                // returns once the looper has run; reassigning info matters, since the old
                // instance still shows the previous language.
                shadowOf(((AlertDialog) Host.dialog()).getListView()).performItemClick((Integer) l[0]);
                Host.idle();
                info = Host.next();
                assertEquals(l[1], info.getTitle().toString());
                ImageView bandiera = info.findViewById(R.id.lingua_img);
                assertEquals(l[2], shadowOf(bandiera.getDrawable()).getCreatedFromResId());
                assertEquals(l[4], DataBaseHelper.get(info).getLinguaUser());
                assertEquals(l[3], primoBanner());
            }
            // the next start keeps the user's language
            Host.launch();
            // After the relaunch the first started screen is passed over and the second is taken
            // as the home.
            Host.next();
            Activity home = Host.next();
            // The string is read through the home's own resources, so it shows the language the
            // app applied on restart rather than the test's default.
            assertEquals("Profilo", home.getString(R.string.titolo_profilo));
            assertEquals(R.drawable.banner_funz_it, primoBanner());
        } finally {
            Locale.setDefault(prima);
        }
    }

    @Test
    public void j30SegnalazioneInviataERegistrataDalServer() throws Exception {
        // A logged-in user is used so the report reaches ServerWS with a user and a device; the
        // log line is matched with any digits for both ids, so the test does not depend on the ids
        // the server assigns.
        Activity info = Percorsi.profilo(Percorsi.homeDaLogin("anna@example.it", "segreta"));
        info.findViewById(R.id.suggerisci).performClick();
        Activity invia = Host.next();
        assertTrue(invia instanceof ActivityInviaciSegnalazione);
        ((TextView) invia.findViewById(R.id.testo_inviaci_segnalazione)).setText("Manca il latte di soia");
        Percorsi.tocca(invia.findViewById(R.id.invia));
        assertEquals(invia.getString(R.string.msg_segnalazione_successo), ShadowToast.getTextOfLatestToast());
        assertTrue(ServerWS.LOG.stream().anyMatch(r -> r.matches("SEGNALAZIONE utente \\d+ dispositivo \\d+: Manca il latte di soia")));
        // After a successful send the report screen returns to the profile.
        assertTrue(Host.next() instanceof ActivityInformazioni);
    }

    @Test
    public void j30PasswordRifiutataServerAssenteESenzaRete() throws Exception {
        Activity info = Percorsi.profilo(Percorsi.homeDaLogin("anna@example.it", "segreta"));
        info.findViewById(R.id.suggerisci).performClick();
        Activity invia = Host.next();
        // Writes a different PasswordCrypt into every Utente row (no where clause) straight into
        // the app's database, so the next send is refused and the app starts
        // ActivityVerificaPassword.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(invia.getDatabasePath("spot_pay.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE)) {
            ContentValues pass = new ContentValues();
            pass.put("PasswordCrypt", "cambiata");
            db.update("Utente", pass, null, null);
        }
        // A new report screen is started so it works with the row just written.
        invia = Host.start(new Intent(invia, ActivityInviaciSegnalazione.class));
        Percorsi.tocca(invia.findViewById(R.id.invia));
        // The extra "activity" carries the name of the screen that asked for the password check.
        Intent verifica = Host.nextIntent(1000);
        assertEquals(ActivityVerificaPassword.class.getName(), verifica.getComponent().getClassName());
        assertEquals("ActivityInviaciSegnalazione", verifica.getStringExtra("activity"));

        // Order matters here: with the server stopped but the network up the app shows the
        // generic-error toast; only after offline does the same button show the connection-error
        // dialog instead.
        ServerWS.stop();
        Percorsi.tocca(invia.findViewById(R.id.invia));
        assertEquals(invia.getString(R.string.err_non_definito), ShadowToast.getTextOfLatestToast());
        offline(invia);
        Percorsi.tocca(invia.findViewById(R.id.invia));
        assertEquals(invia.getString(R.string.err_connessione_server), Percorsi.messaggio());
    }

    @Test
    public void j31j32PrivacyEVotoDalProfilo() throws Exception {
        Activity info = Percorsi.profilo(Percorsi.homeDaProva());
        info.findViewById(R.id.user_privacy).performClick();
        Activity privacy = Host.next();
        assertTrue(privacy instanceof ActivityUserPrivacy);
        WebView pagina = privacy.findViewById(R.id.webView1);
        // The privacy page is the English asset under the test's default locale; the action bar's
        // home item finishes the screen.
        assertEquals("file:///android_asset/privacy_policy_en.html", shadowOf(pagina).getLastLoadedUrl());
        shadowOf(privacy).clickMenuItem(android.R.id.home);
        assertTrue(privacy.isFinishing());

        info.findViewById(R.id.voto).performClick();
        // The rating button is checked only by the view intent it starts, which Robolectric
        // records without opening anything.
        Intent voto = Host.nextIntent(1000);
        assertEquals(Intent.ACTION_VIEW, voto.getAction());
        assertEquals("market://details?id=it.velnerex.laspesasemplice", voto.getDataString());
    }

    @Test
    public void j34AiutoAprePaginaFaqEIndietroTornaAllaHome() throws Exception {
        Percorsi.homeDaProva().findViewById(R.id.home_aiuto).performClick();
        Activity aiuto = Host.next();
        assertTrue(aiuto instanceof ActivityAiuto);
        WebView pagina = aiuto.findViewById(R.id.webView1);
        // Help loads the English FAQ page, and back from it leads to a home screen.
        assertEquals("http://static-pages.example/FaqShopy_en.html", shadowOf(pagina).getLastLoadedUrl());
        aiuto.onBackPressed();
        assertTrue(Host.next() instanceof ActivityHome);
    }

    @Test
    public void j37SenzaReteAlLoginProblemiDiConnessione() throws Exception {
        // The network is removed after the choice screen is up but before login, so accedi leads
        // to ConnectionProblems; its retry button, still offline, shows the retry error, and
        // confirming it finishes that screen.
        Activity scelta = Percorsi.scelta();
        offline(scelta);
        Percorsi.accedi(scelta, "anna@example.it", "segreta");
        Activity problemi = Host.next();
        assertTrue(problemi instanceof ConnectionProblems);
        problemi.findViewById(R.id.button_connection).performClick();
        assertEquals(problemi.getString(R.string.err_connessione_riprova), Percorsi.messaggio());
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        assertTrue(problemi.isFinishing());
    }

    /** Each screen's banner rotation ends with the screen: once it is destroyed, its banner changes no more. */
    @Test
    public void ilBannerSiFermaConLaSchermata() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The camera feature and permission are granted so the scan button can start its screen
        // and be collected like the others.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Percorsi.homeDaProva();
        // Gathers one intent per screen that has an ad area: the home, each home button's target,
        // a list opened from the first row, the lists screen's search and the report screen.
        List<Intent> schermate = new ArrayList<>();
        schermate.add(new Intent(app, ActivityHome.class));
        for (int bottone : new int[] {R.id.home_liste, R.id.home_carrello, R.id.home_scan, R.id.home_cerca,
                R.id.home_confronta_prezzi, R.id.home_invia_lista, R.id.home_aiuto}) {
            Host.start(new Intent(app, ActivityHome.class)).findViewById(bottone).performClick();
            schermate.add(Host.nextIntent(1000));
        }
        // Index 1 is the target of home_liste, the lists screen; its first row and its search menu
        // item give two more screens.
        Activity liste = Host.start(schermate.get(1));
        ListView lv = liste.findViewById(R.id.list);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        schermate.add(Host.nextIntent(1000));
        shadowOf(liste).clickMenuItem(R.id.action_search);
        schermate.add(Host.nextIntent(1000));
        schermate.add(new Intent(app, ActivityInviaciSegnalazione.class));

        for (Intent intent : schermate) {
            // Each screen is built anew from its intent, run one simulated second to show a
            // banner, then destroyed; after two more seconds the background must be the very same
            // Drawable (assertSame), so any rotation still firing after destroy fails, with the
            // class name as message.
            ActivityController<? extends Activity> schermata = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            View banner = schermata.get().findViewById(R.id.ad_content);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Drawable mostrato = banner.getBackground();
            schermata.pause().stop().destroy();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertSame(intent.getComponent().getClassName(), mostrato, banner.getBackground());
        }
    }

    /** The language of a first start follows the device: exact match, then the last of the same language. */
    @Test
    public void linguaDelDispositivoEIndiceFuoriLista() throws Exception {
        // Each case pairs a qualifier with the expected position: it-rCH has no exact match and
        // takes the last Italian entry, 2; en-rGB matches exactly, 0; en-rAU takes the last
        // English entry, 1; fr-rFR matches no language and gets 0.
        Locale prima = Locale.getDefault();
        try {
            String[][] casi = {{"it-rCH", "2"}, {"en-rGB", "0"}, {"en-rAU", "1"}, {"fr-rFR", "0"}};
            for (String[] caso : casi) {
                RuntimeEnvironment.setQualifiers(caso[0]);
                assertEquals(caso[0], Integer.parseInt(caso[1]), nuovoLanguageManager().getPosizioneLinguaCorrente());
            }
            LanguageManager lm = nuovoLanguageManager();
            // Setting 2 and then -1 leaves position 2, while setting 3 yields position 0.
            lm.setLinguaIndiceDisponibili(2);
            lm.setLinguaIndiceDisponibili(-1);
            assertEquals(2, lm.getPosizioneLinguaCorrente());
            lm.setLinguaIndiceDisponibili(3);
            assertEquals(0, lm.getPosizioneLinguaCorrente());
        } finally {
            Locale.setDefault(prima);
        }
    }

    /**
     * Clears the private static instance field by reflection, so LanguageManager.get builds a new
     * manager that reads the current qualifiers instead of returning the one made for an earlier
     * case.
     */
    static LanguageManager nuovoLanguageManager() throws Exception {
        Field instance = LanguageManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return LanguageManager.get();
    }
}
