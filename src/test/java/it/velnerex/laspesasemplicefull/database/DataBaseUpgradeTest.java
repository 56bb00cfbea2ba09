/*
 * Builds an old spot_pay.db by hand with plain SQLite, stamps it with an older user_version, and
 * then opens it through DataBaseHelper so that its upgrade runs over the seeded tables. Each test
 * picks only the starting version, and arrivaAlla25 does the seeding, the reopening and the
 * checks. The order matters: the hand-made connection is closed and the helper's cached instance
 * is cleared before DataBaseHelper.get, so the helper opens the file just written. The checks
 * cover the final version, the rows that survive, the new columns, the new tables and the index
 * count.
 */
package it.velnerex.laspesasemplicefull.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J2: a database of version 14 or 7 (only the tables the upgrade steps touch) reaches version 25. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseUpgradeTest {

    @Test
    public void unDatabaseVersione14ArrivaAlla25() {
        // The seeded file says version 14, so the helper sees an upgrade from 14 to 25.
        arrivaAlla25(14);
    }

    /** The version 7 step drops productsync: the version 18 step still adds all its columns. */
    @Test
    public void unDatabaseVersione7ArrivaAlla25() {
        // Starting at 7 makes the helper run the longer upgrade path over the same seeded tables.
        arrivaAlla25(7);
    }

    private static void arrivaAlla25(int versione) {
        Context app = RuntimeEnvironment.getApplication();
        // A fresh Robolectric sandbox may have no databases folder, and SQLite cannot create a
        // file in a missing directory, so the folders are made first.
        app.getDatabasePath("spot_pay.db").getParentFile().mkdirs();
        // try-with-resources closes this connection before the helper opens the same file, so the
        // helper sees the finished schema and version.
        try (SQLiteDatabase vecchio = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("spot_pay.db"), null)) {
            // Only the tables and columns that the upgrade touches are created. Utente gets one
            // row with just _id and eMail, so the value the upgrade gives dataSync on an existing
            // row can be checked.
            vecchio.execSQL("CREATE TABLE Utente (_id INTEGER PRIMARY KEY, idutente INTEGER, eMail VARCHAR, idUtenteIdDispo VARCHAR)");
            vecchio.execSQL("INSERT INTO Utente (_id, eMail) VALUES (1, 'a@b.it')");
            vecchio.execSQL("CREATE TABLE items (_id INTEGER PRIMARY KEY, barcode VARCHAR, name VARCHAR, image INTEGER)");
            // Item 1 belongs to list 1 through the contains row below, while item 2 is in no list;
            // after the upgrade the items table must hold only id 1.
            vecchio.execSQL("INSERT INTO items (_id, name) VALUES (1, 'in lista'), (2, 'orfano')");
            vecchio.execSQL("CREATE TABLE lists (_id INTEGER PRIMARY KEY, name VARCHAR, modified INTEGER)");
            vecchio.execSQL("CREATE TABLE contains (_id INTEGER PRIMARY KEY, item_id INTEGER, list_id INTEGER, modified INTEGER)");
            vecchio.execSQL("INSERT INTO contains (item_id, list_id) VALUES (1, 1)");
            vecchio.execSQL("CREATE TABLE productsync (_id INTEGER PRIMARY KEY)");
            vecchio.execSQL("CREATE TABLE listsync (_id INTEGER PRIMARY KEY)");
            // setVersion writes SQLite's user_version, which the helper compares with its own
            // version to decide whether to upgrade.
            vecchio.setVersion(versione);
        }
        // Clearing the static instance makes get build a new helper over this file rather than
        // reuse one from an earlier test.
        DataBaseHelper.instance = null;

        DataBaseHelper dbh = DataBaseHelper.get(app);
        dbh.open();
        // _dataBase is read directly, so the assertions query the very connection the upgrade ran
        // on.
        SQLiteDatabase db = dbh._dataBase;

        assertEquals(25, db.getVersion());
        assertEquals("1", uno(db, "SELECT group_concat(_id) FROM items"));
        // The three new Utente columns must follow the seeded ones in exactly this order.
        assertEquals("_id,idutente,eMail,idUtenteIdDispo,dataSync,lingua,logout", colonne(db, "Utente"));
        // The existing user row gets this fixed dataSync value from the upgrade, not NULL.
        assertEquals("1293836400000", uno(db, "SELECT dataSync FROM Utente"));
        assertTrue(colonne(db, "contains").endsWith(",note"));
        assertTrue(colonne(db, "productsync").endsWith(",notes_item"));
        assertTrue(colonne(db, "AggiornaProdotti").endsWith(",statoProdAnagr,note"));
        assertTrue(colonne(db, "AggiornaListe").contains(",KeySmart,"));
        assertTrue(colonne(db, "AnagraficheProdotti").contains(",stringaRid,"));
        assertTrue(colonne(db, "listsync").contains(",keySmaList,"));
        assertEquals("idProdottoWeb,barcode,descrizione,stringaRid", colonne(db, "CatalogoRicerca"));
        // The upgrade must leave exactly seven indexes whose name contains SPS.
        assertEquals("7", uno(db, "SELECT COUNT(*) FROM sqlite_master WHERE type = 'index' AND name LIKE '%SPS%'"));
        dbh.close();
    }

    private static String colonne(SQLiteDatabase db, String tabella) {
        return uno(db, "SELECT group_concat(name) FROM pragma_table_info(?)", tabella);
    }

    /**
     * Returns the first column of the first row as text. A NULL, such as group_concat over no
     * rows, becomes "", so the comparisons never meet null.
     */
    private static String uno(SQLiteDatabase db, String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            c.moveToFirst();
            return c.isNull(0) ? "" : c.getString(0);
        }
    }
}
