package it.velnerex.laspesasemplicefull.sincronizzazione;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.velnerex.laspesasemplicefull.ActivityHome;
import it.velnerex.laspesasemplicefull.Host;
import it.velnerex.laspesasemplicefull.Percorsi;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.apertura.ActivityApertura;
import it.velnerex.laspesasemplicefull.apertura.ActivitySchermataScelta;
import it.velnerex.laspesasemplicefull.carrello.ActivityCarrello;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.informazioni.ActivityVerificaPassword;
import it.velnerex.laspesasemplicefull.manage.ConnectionProblems;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import wsserver.ServerWS;

/** J9 and J10: the first sync and the full sync against the web service's replacement. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /** The product sheet's save: a product added to a list becomes INS (insertProdottoNuovo writes CAN). */
    private static void confermaProdotti(Context c) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(c.getDatabasePath("spot_pay.db").getPath(), null, 0)) {
            db.execSQL("UPDATE contains SET statusProd = 'INS'");
        }
    }

    private static String q(Context c, String sql, String... args) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(c.getDatabasePath("spot_pay.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY); Cursor k = db.rawQuery(sql, args)) {
            return k.moveToFirst() ? k.getString(0) : null;
        }
    }

    /** J10: products and a photo the user reported go to staging and come back with web ids. */
    @Test
    public void laSyncDallaHomeMandaInStagingProdottiEFotoETornaAllaHome() throws Exception {
        ActivityHome home = Percorsi.homeDaProva();
        DataBaseHelper dbh = DataBaseHelper.get(home);
        // as AbstractActivityCercaProdotto and the product sheet store a scanned product the server did not know
        String foto = dbh.insertNewIdImage("Miele di acacia", "AAAA", "AAAA", System.currentTimeMillis(), "0");
        long[] miele = dbh.insertProdottoNuovoInLista2("8009999000017", "Miele di acacia", foto, "0", "EAN_13", "1", "0", "SEGN");
        long[] spaghetti = dbh.insertProdottoNuovoInLista2("8001234002022", "Spaghetti", "", "0", "EAN_13", "1", "0", "SEGN");
        confermaProdotti(home);

        Activity dopo = Percorsi.sincronizza(home);

        assertTrue(dopo instanceof ActivityHome);
        String idWeb = q(dopo, "SELECT item_id_web FROM items WHERE _id = ?", "" + miele[0]);
        assertTrue(Integer.parseInt(idWeb) > 1000);
        String img = q(dopo, "SELECT image FROM items WHERE _id = ?", "" + miele[0]);
        assertTrue("photo got its web id: " + img, Integer.parseInt(img) > 0);
        assertEquals("AAAA", q(dopo, "SELECT stringaRid FROM immagini WHERE idImg = ?", img));
        // already in the catalogue: the server's id, and its record (photo) through cercaProdottoId2
        assertEquals("1003", q(dopo, "SELECT item_id_web FROM items WHERE _id = ?", "" + spaghetti[0]));
        assertEquals("8001234002022", q(dopo, "SELECT barcode FROM items WHERE _id = ?", "" + spaghetti[0]));
        assertNotNull(q(dopo, "SELECT stringaRid FROM immagini WHERE idImg = 1004"));
        assertTrue(ServerWS.LOG.contains("syncFine -> OK"));
    }

    /** J10: a list made on one device reaches a second device of the same user, and "My list" is the same list on both. */
    @Test
    public void unaListaFattaSuUnDispositivoArrivaAlSecondo() throws Exception {
        ActivityHome home = Percorsi.homeDaProva();
        DataBaseHelper dbh = DataBaseHelper.get(home);
        String nome = "Spesa dell'ultimo minuto: caffè";
        dbh.insertLista(nome, "", 0, 0, 2);
        String lista = q(home, "SELECT _id FROM lists WHERE name = ?", nome);
        dbh.insertProdottoNuovoInLista("8001234001018", "Latte intero UHT 1 L", 0, "1001", "EAN_13", lista, "0");
        dbh.insertProdottoNuovoInLista("8001234003036", "Passata di pomodoro 700 g", 0, "1005", "EAN_13", "1", "0");
        confermaProdotti(home);
        long creata = Long.parseLong(q(home, "SELECT created FROM lists WHERE _id = ?", lista));
        Activity a = Percorsi.sincronizza(home);
        String idWeb = q(a, "SELECT list_id_web FROM lists WHERE _id = ?", lista);
        assertNotEquals("0", idWeb);
        String miaLista = q(a, "SELECT list_id_web FROM lists WHERE _id = 1");

        // second device: a fresh install, same trial user, the server keeps its state
        a.deleteDatabase("spot_pay.db");
        Host.launch();
        Activity scelta = Host.next();
        scelta.findViewById(R.id.prova_button).performClick();
        Host.idle();
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.next() instanceof ActivityApertura);
        Activity b = Host.start(Host.nextIntent(30000));

        assertTrue(b instanceof ActivityHome);
        assertEquals(idWeb, q(b, "SELECT list_id_web FROM lists WHERE name = ?", nome));
        // created went up in ms and came back as the same moment
        assertEquals(creata, Long.parseLong(q(b, "SELECT created FROM lists WHERE name = ?", nome)), 2000);
        assertEquals("Latte intero UHT 1 L", q(b, "SELECT items.name FROM items JOIN contains ON items._id = item_id"
                + " JOIN lists ON lists._id = list_id WHERE lists.name = ? AND item_id_web = 1001", nome));
        assertEquals("2", q(b, "SELECT COUNT(*) FROM lists"));
        assertEquals(miaLista, q(b, "SELECT list_id_web FROM lists WHERE _id = 1"));
        assertEquals("1", q(b, "SELECT list_id FROM contains JOIN items ON items._id = item_id WHERE item_id_web = 1005"));
    }

    /** J10: the sent list products are marked sent on their own items; an item a product sheet left unsaved is removed. */
    @Test
    public void laSyncSegnaIProdottiInviatiETogliGliItemSenzaLista() throws Exception {
        ActivityHome home = Percorsi.homeDaProva();
        home.findViewById(R.id.home_carrello).performClick();
        Activity carrello = Host.next();
        org.robolectric.Shadows.shadowOf(carrello).clickMenuItem(R.id.action_search);
        Percorsi.schedaDalCatalogo(Host.next(), "Olio").onBackPressed();
        carrello = Percorsi.aggiungi(Host.next(), "Latte", "2", "1.50");
        assertEquals("1", q(carrello, "SELECT COUNT(*) FROM items WHERE name LIKE 'Olio%'"));
        long prima = System.currentTimeMillis();

        Host.start(new Intent(carrello, ActivitySincronizza.class));
        Activity dopo = Host.start(Host.nextIntent(30000));

        assertTrue(ServerWS.LOG.contains("syncFine -> OK"));
        assertTrue(Long.parseLong(q(dopo, "SELECT modified FROM items WHERE name LIKE 'Latte%'")) >= prima);
        assertEquals("0", q(dopo, "SELECT COUNT(*) FROM items WHERE name LIKE 'Olio%'"));
    }

    /** A step that fails (syncFine refused: unknown device) commits nothing; the sync goes back to the cart. */
    @Test
    public void unaSyncFallitaNonScriveNullaETornaAlCarrello() throws Exception {
        ActivityHome home = Percorsi.homeDaProva();
        DataBaseHelper.get(home).insertLista("Non confermata", "", 0, 0, 2);
        String liste = "SELECT COUNT(*) || '/' || SUM(list_id_web) FROM lists";
        String prima = q(home, liste);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(home.getDatabasePath("spot_pay.db").getPath(), null, 0)) {
            db.execSQL("UPDATE Utente SET idDispoW = '1'");
        }
        home.findViewById(R.id.home_carrello).performClick();
        Activity carrello = Host.next();
        // as ActivityConfrontaProdotto starts it
        Host.start(new Intent(carrello, ActivitySincronizza.class));
        Activity dopo = Host.start(Host.nextIntent(30000));

        assertTrue(dopo instanceof ActivityCarrello);
        assertTrue(ServerWS.LOG.stream().anyMatch(r -> r.startsWith("syncAggiornaListeSpesa -> <Dati><Liste><Lista>")));
        assertTrue(ServerWS.LOG.contains("syncFine -> KO"));
        assertEquals(prima, q(dopo, liste));
    }

    /** J10: the sync screen re-created while its sync runs (e.g. the device rotated) goes on with it; no second sync starts. */
    @Test
    public void laSchermataRicreataNonAvviaUnaSecondaSync() throws Exception {
        ActivityHome home = Percorsi.homeDaProva();
        ServerWS.LOG.clear();
        home.findViewById(R.id.home_sincronizza).performClick();
        Activity ricreata = Robolectric.buildActivity(ActivitySincronizza.class, Host.nextIntent(10000)).setup()
                .recreate().get();
        Host.waitFor(ricreata::isFinishing, 30000);
        assertTrue(Host.start(Host.nextIntent(1000)) instanceof ActivityHome);
        assertEquals(1, ServerWS.LOG.stream().filter(r -> r.startsWith("syncRichiesta7")).count());
    }

    /** J10: a password the server no longer takes (KO-PWD) opens the password re-entry. */
    @Test
    public void koPwdApreLaVerificaPassword() throws Exception {
        ActivityHome home = Percorsi.homeDaProva();
        DataBaseHelper dbh = DataBaseHelper.get(home);
        dbh.updatePasswordUser(Functions.encrypt2(home, "cambiata"), q(home, "SELECT idDispoW FROM Utente"));

        ServerWS.LOG.clear();
        home.findViewById(R.id.home_sincronizza).performClick();
        Host.next();
        Intent dopo = Host.nextIntent(30000);

        assertEquals(ActivityVerificaPassword.class.getName(), dopo.getComponent().getClassName());
        assertEquals("ActivitySincronizza", dopo.getStringExtra("activity"));
        assertTrue(ServerWS.LOG.stream().noneMatch(r -> r.startsWith("syncCaratteriNonAmmessi2")));
    }

    /** J9: a first sync whose last step the server refuses (unknown device) is not taken as done: connection problems. */
    @Test
    public void primaSyncRifiutataNonPortaAllaHome() throws Exception {
        Activity scelta = Percorsi.scelta();
        scelta.findViewById(R.id.prova_button).performClick();
        Host.idle();
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        Intent apertura = Host.nextIntent(10000);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(scelta.getDatabasePath("spot_pay.db").getPath(), null, 0)) {
            db.execSQL("UPDATE Utente SET idDispoW = '1'");
        }
        Activity primaSync = Host.start(apertura);
        assertTrue(Host.start(Host.nextIntent(30000)) instanceof ConnectionProblems);
        Host.waitFor(primaSync::isFinishing, 30000);
        assertTrue(ServerWS.LOG.contains("syncFine -> KO"));
        assertEquals(null, q(scelta, "SELECT vchValore FROM config WHERE vchCodice = 'conf_sync_riordino_liste'"));
    }

    /** J9: server out of reach at the first sync: connection problems; reopened in the same process, it syncs and goes home. */
    @Test
    public void primaSyncSenzaServerRiprovaAlProssimoAvvio() throws Exception {
        Activity scelta = Percorsi.scelta();
        String url = System.getProperty("laspesa.ws.url");
        scelta.findViewById(R.id.prova_button).performClick();
        Host.idle();
        Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
        Intent apertura = Host.nextIntent(10000);
        System.setProperty("laspesa.ws.url", "http://localhost:1/");
        try {
            Activity primaSync = Host.start(apertura);
            Activity problemi = Host.start(Host.nextIntent(30000));
            assertTrue(problemi instanceof ConnectionProblems);
            Host.waitFor(primaSync::isFinishing, 30000);
            problemi.findViewById(R.id.button_connection).performClick();
            Percorsi.premi(DialogInterface.BUTTON_POSITIVE);
            assertTrue(problemi.isFinishing());
        } finally {
            System.setProperty("laspesa.ws.url", url);
        }
        assertEquals(null, q(scelta, "SELECT vchValore FROM config WHERE vchCodice = 'conf_sync_riordino_liste'"));

        // the launcher again, with the app's static state as the failed sync left it
        Host.start(scelta.getPackageManager().getLaunchIntentForPackage(scelta.getPackageName()));
        assertTrue(Host.next() instanceof ActivitySchermataScelta);
        assertTrue(Host.next() instanceof ActivityApertura);
        Activity home = Host.start(Host.nextIntent(30000));

        assertTrue(home instanceof ActivityHome);
        assertEquals("1", q(home, "SELECT vchValore FROM config WHERE vchCodice = 'conf_sync_riordino_liste'"));
        // first load ("1"): the generic products' catalogue records, decompressed page by page
        assertTrue(ServerWS.LOG.contains("syncAnagraficheProdottiTotale -> 3,100"));
        assertEquals("3", q(home, "SELECT COUNT(*) FROM immagini WHERE generico = 1"));
    }
}
