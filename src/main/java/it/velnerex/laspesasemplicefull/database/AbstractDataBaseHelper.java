/*
 * Keeps the shopping-list data of the app in one SQLite file that createDataBase copies from the
 * assets, and serves every read and write the screens and the sync need through methods that each
 * bracket their work with open() and close(). The two calls share a counter, so a method may call
 * other public methods midway and the connection survives until the outermost close(); close(true)
 * forces a real close from any depth. Products live as items rows linked to lists by contains
 * rows, whose status, statusProd, checked_item and stage columns carry cart membership,
 * cancellation and staging, and whose modified timestamps decide what the sync sends. Server data
 * is applied by the scrivi methods, and two abstract hooks let subclasses react to each real close
 * and to each imported product.
 */
package it.velnerex.laspesasemplicefull.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.text.TextUtils;
import it.velnerex.laspesasemplicefull.MyApplication;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.database.data.AggiornaListe;
import it.velnerex.laspesasemplicefull.database.data.AggiornaProdotti;
import it.velnerex.laspesasemplicefull.database.data.AnagraficheProdotti;
import it.velnerex.laspesasemplicefull.database.data.CatalogoRicerca;
import it.velnerex.laspesasemplicefull.database.data.Config;
import it.velnerex.laspesasemplicefull.database.data.Contains;
import it.velnerex.laspesasemplicefull.database.data.Immagini;
import it.velnerex.laspesasemplicefull.database.data.ImmaginiSync;
import it.velnerex.laspesasemplicefull.database.data.Items;
import it.velnerex.laspesasemplicefull.database.data.ListSync;
import it.velnerex.laspesasemplicefull.database.data.Lists;
import it.velnerex.laspesasemplicefull.database.data.ProductSync;
import it.velnerex.laspesasemplicefull.database.data.Units;
import it.velnerex.laspesasemplicefull.database.data.Utente;
import it.velnerex.laspesasemplicefull.manage.AnalyticsManager;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import it.velnerex.laspesasemplicefull.manage.utility.LogManager;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Base helper over the database copied from assets. All methods share one _dataBase whose open and
 * close calls are counted. List 1 holds the cart (status 2) and the default list (status 0).
 * Each public method opens the database, does its work and closes it before returning, so
 * _dataBase is used only between open() and close().
 * The staging tables AnagraficheProdotti, AggiornaListe and AggiornaProdotti are filled row by row
 * by the insert methods, then applied to items, contains, lists and immagini by the matching
 * scrivi method.
 */
public abstract class AbstractDataBaseHelper extends SQLiteOpenHelper {

    /*
     * Percorso della cartella in cui si trova il database dell'app.
     */
    protected static String PATH = "/data/data/" + VersioneApp.getAppIdUniquePackageName() + "/databases/";

    /*
     * Definizioni statiche: nome del database, nome dello script negli assets da cui viene
     * copiato il database e versione del database.
     */
    protected static String NAME = "spot_pay.db";
    protected static String SQLITE = "spot_pay.sqlite";
    /**
     * VERSION reaches SQLiteOpenHelper through the constructor, which compares it with the version
     * stored in the opened file.
     */
    protected static int VERSION = 25;

    /*
     * Istanza del database usata da tutte le query; _timesOpened conta le aperture annidate.
     */
    protected SQLiteDatabase _dataBase;
    /**
     * 0 means this helper holds no connection of its own; open() raises it, close() lowers it, and
     * only the close() that finds it at 1 or below shuts the file.
     */
    protected int _timesOpened = 0;
    /**
     * Used for the asset copy in createDataBase, for resource strings in scriviAggiornaListe and
     * as the argument passed to Functions.decrypt2.
     */
    protected Context _context;

    /**
     * NAME and VERSION go to SQLiteOpenHelper with no cursor factory, so getWritableDatabase in
     * open() works on the file that createDataBase writes into PATH.
     */
    protected AbstractDataBaseHelper(Context context) {
        super(context, NAME, null, VERSION);
        _context = context;
        // The folder SQLiteOpenHelper really opens, so the asset copy lands on the helper's file.
        PATH = context.getDatabasePath(NAME).getParent() + "/";
    }

    /**
     * Static, so it uses whatever PATH the last constructor set, or the package-based default if
     * no helper was built yet. A missing file makes openDatabase throw and a file without the
     * Utente table makes rawQuery throw; both end in the catch and return false.
     */
    public static boolean dataBaseExists() {
        SQLiteDatabase checkDB = null;
        boolean database = false;
        try {
            checkDB = SQLiteDatabase.openDatabase(PATH + NAME, null,
                    SQLiteDatabase.OPEN_READWRITE);

            // DB esistente.
            AnalyticsManager.log("Database", "Database esistente", "db-laSpesaSempliceOK");
            // openDatabase returns a handle or throws, so on this path the flag is true.
            database = checkDB != null;
            if (database) {
                Cursor cursor = checkDB.rawQuery("SELECT * FROM Utente", null);
                // Any row count, zero included, leaves the flag true: reaching this line at all
                // proves the Utente table can be read.
                database = cursor.getCount() >= 0;
                cursor.close();
            }
        } catch (Exception e) {
            // Database non esiste...
            database = false;
            // Logged once per failed probe, whatever the cause: no file, a file that cannot be
            // opened read-write, or a missing table.
            AnalyticsManager.log("Database", "Database non esistente", "db-laSpesaSempliceKO");
        } finally {
            // The probe connection is closed on both paths, so it never lingers beside the
            // helper's own handle.
            if (checkDB != null)
                checkDB.close();
        }
        return database;
    }

    /**
     * SQLiteOpenHelper calls this only when the file it opens reports version 0; the handle is
     * merely stored, so the tables must already be there from the asset copy.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Memorizzo l'istanza del database appena creato.
        _dataBase = db;
    }

    /**
     * Only the outermost call asks SQLiteOpenHelper for the writable handle; nested calls just
     * count. Example: from the -1 left by a previous real close, the test passes, the counter is
     * set to 0 and ends at 1.
     */
    public void open() {
        if (_timesOpened <= 0) {
            _dataBase = this.getWritableDatabase();
            // Clears a negative counter so the increment below yields exactly 1 for the new
            // outermost level.
            _timesOpened = 0;
        }
        _timesOpened++;
    }

    /**
     * Mirror of open(): above 1 it only counts down. At 1 it closes _dataBase and the helper, runs
     * rigeneraInstance, and the reset to 0 followed by the decrement leaves -1. Example: open,
     * open, close, close gives 1, 2, 1, -1, and the next open() starts again at 1.
     */
    @Override
    public synchronized void close() {
        //Controllo se l'istanza del database non è nulla.
        if (_timesOpened <= 1) {
            // With no handle ever opened nothing is closed and the counter simply drops by one.
            if (_dataBase != null) {
                _dataBase.close();
                // super.close() also releases SQLiteOpenHelper's own reference to the connection,
                // so the next getWritableDatabase in open() opens the file again.
                super.close();
                // The subclass hook runs only on a real close, never on a nested one.
                rigeneraInstance();
                _timesOpened = 0;
            }
        }
        _timesOpened--;
    }

    /**
     * Setting the counter to 1 makes the close() below the outermost one however deep the nesting,
     * so the file is really shut; createDataBase relies on this before overwriting the file.
     */
    public void close(boolean isLogout) {
        if (isLogout) {
            _timesOpened = 1;
        }
        close();
    }

    /**
     * Plain SQL on the current handle, so BEGIN and COMMIT must both run between the same open()
     * and close(); addProdottoFromXML is the caller here.
     */
    public void startTransaction() {
        _dataBase.execSQL("BEGIN TRANSACTION");
    }

    /**
     * Commits whatever ran since startTransaction on this same handle.
     */
    public void endTransaction() {
        _dataBase.execSQL("COMMIT TRANSACTION");
    }

    /*
     * Se il database non esiste ancora, lo crea copiando lo script dagli assets
     * nella cartella dei database.
     */
    public void createDataBase() throws IOException {
        // Decides on the probe alone: an existing, readable file is never replaced, so a newer
        // asset reaches only fresh installs or files that fail the probe.
        boolean dbExist = dataBaseExists();
        //Controllo se il mio database è già esistente,
        // se non esiste allora lo creo, altrimenti lo lascio così com'è.
        if (!dbExist) {
            // Shuts any connection still open on PATH + NAME and renews the instance, so no
            // connection opened before the copy below keeps reading the old file.
            close(true);
            // PATH ends with a slash, so PATH + NAME below is the full path of the file.
            File mydir = new File(PATH);
            //Creo la cartella databases se non esiste.
            if (!mydir.exists()) {
                // mkdirs creates any missing parent folders in one call.
                mydir.mkdirs();
            }
            //Qui invece viene fatta la copia dei file.
            InputStream myInput = _context.getAssets().open(SQLITE);
            // FileOutputStream creates the file or truncates an existing one, so a file that
            // failed the probe is rewritten from the first byte.
            OutputStream myOutput = new FileOutputStream(PATH + NAME);
            // Copies in 1024-byte chunks; read returns -1 at the end of the asset, which stops the
            // loop.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            // An IOException from opening the asset, a read or a write leaves the method through
            // its throws clause.
            myOutput.flush();
            myOutput.close();
            myInput.close();
        }
    }

    /**
     * Opens the file read-write and closes it at once, which checks that it can be opened; a
     * failure throws SQLException. _dataBase is left holding this closed handle, so the method
     * belongs outside any open()/close() pair of another method.
     */
    public void openDataBase() throws SQLException {
        //Apro il database e lo richiudo subito.
        _dataBase = SQLiteDatabase.openDatabase(PATH + NAME,
                null, SQLiteDatabase.OPEN_READWRITE);
        _dataBase.close();
    }

    /**
     * Empties seven tables, Utente included, as separate statements with no transaction, so each
     * DELETE stands on its own if a later one fails.
     */
    public void DeleteDbInLogout() {
        // Database query to delete table contents.
        String select_statement = "DELETE FROM " + Items.TABLE_NAME;
        String select_statement_due = "DELETE FROM " + Contains.TABLE_NAME;
        String select_statement_tre = "DELETE FROM " + ProductSync.TABLE_NAME;
        String select_statement_quattro = "DELETE FROM " + Lists.TABLE_NAME;
        String select_statement_cinque = "DELETE FROM " + ListSync.TABLE_NAME;
        String select_statement_sei = "DELETE FROM " + Immagini.TABLE_NAME;
        String select_statement_sette = "DELETE FROM " + Utente.TABLE_NAME;
        open();
        _dataBase.execSQL(select_statement);
        _dataBase.execSQL(select_statement_due);
        _dataBase.execSQL(select_statement_tre);
        _dataBase.execSQL(select_statement_quattro);
        _dataBase.execSQL(select_statement_cinque);
        _dataBase.execSQL(select_statement_sei);
        _dataBase.execSQL(select_statement_sette);
        close();
    }

    /**
     * Clears the same six data tables as DeleteDbInLogout but keeps the user row.
     */
    public void DeleteDbInLogoutDue() {
        // Database query to delete table contents.
        String select_statement = "DELETE FROM " + Items.TABLE_NAME;
        String select_statement_due = "DELETE FROM " + Contains.TABLE_NAME;
        String select_statement_tre = "DELETE FROM " + ProductSync.TABLE_NAME;
        String select_statement_quattro = "DELETE FROM " + Lists.TABLE_NAME;
        String select_statement_cinque = "DELETE FROM " + ListSync.TABLE_NAME;
        String select_statement_sei = "DELETE FROM " + Immagini.TABLE_NAME;
        open();
        // L'utente non viene cancellato, viene solo impostato il logout
        setLogoutUtente();
        // setLogoutUtente closed only its nested level, so _dataBase is still this method's open
        // handle.
        _dataBase.execSQL(select_statement);
        _dataBase.execSQL(select_statement_due);
        _dataBase.execSQL(select_statement_tre);
        _dataBase.execSQL(select_statement_quattro);
        _dataBase.execSQL(select_statement_cinque);
        _dataBase.execSQL(select_statement_sei);
        close();
    }

    /**
     * Parses the String overload's result, so ID_CONTAINS_INVALIDO, returned when nothing matches,
     * has to be a numeric string for this to work.
     */
    public int getIDprodottoSuLista(int idLista, int idProdotto) {
        return Integer.valueOf(getIDprodottoSuLista(String.valueOf(idLista), String.valueOf(idProdotto)));
    }

    /**
     * Matches on list and item only, whatever status or statusProd, so a cancelled row still
     * counts as present. With several matches the cursor's first row wins; no ORDER BY is given.
     */
    public String getIDprodottoSuLista(String idLista, String idProdotto) {
        /* Apro il database in modalità di scrittura */
        open();
        String _id = "_id";

        String[] selectionContains = {_id};

        String selectionContainsClause = Contains.LIST_ID + " = ? AND "
                + Contains.ITEM_ID + " = ?";
        String[] selectionContainsArgs = {
                idLista, idProdotto
        };

        /* Costruisco la parte SELECT della mia istruzione SQL */
        Cursor cursor = _dataBase.query("contains", selectionContains,
                selectionContainsClause, selectionContainsArgs, null,
                null, null);
        // Stays the invalid marker when the item has no row on that list.
        String result = Constants.ID_CONTAINS_INVALIDO;
        // Se il prodotto è presente nella lista ne restituisco l'id.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = cursor.getString(cursor.getColumnIndex(_id));
        }
        cursor.close();
        close();
        return result;
    }

    /**
     * Searches the default list for a row both in the cart and inserted. If duplicates exist, the
     * loop keeps whichever the cursor returns last.
     */
    public String getIDprodottoSuCarrello(String idProdotto) {
        /* Apro il database in modalità di scrittura */
        open();
        String _id = "_id";

        String[] selectionContains = {_id};

        String selectionContainsClause = Contains.LIST_ID + " = ? AND "
                + Contains.STATUS + " = ? AND "
                + Contains.STATUS_PROD + " = ? AND "
                + Contains.ITEM_ID + " = ?";
        String[] selectionContainsArgs = {
                String.valueOf(Constants.ID_LISTA_PREDEFINITA), Constants.STATUS_IN_CARRELLO, Constants.STATUS_PRODOTTO_INS,
                idProdotto
        };

        /* Costruisco la parte SELECT della mia istruzione SQL */
        Cursor cursor = _dataBase.query("contains", selectionContains,
                selectionContainsClause, selectionContainsArgs, null,
                null, null);
        // On an empty cursor moveToFirst leaves it past the end, so the loop never runs and the
        // invalid marker is returned.
        cursor.moveToFirst();
        String result = Constants.ID_CONTAINS_INVALIDO;
        // Restituisco l'id dell'ultima riga trovata.
        while (!cursor.isAfterLast()) {
            result = cursor.getString(cursor.getColumnIndex(_id));
            cursor.moveToNext();
        }
        cursor.close();

        close();
        return result;
    }

    /**
     * Same lookup as getIDprodottoSuCarrello but for the row still waiting on the default list,
     * with STATUS_NON_IN_CARRELLO.
     */
    public String getIDprodottoSuListaPredefinita(String idProdotto) {
        /* Apro il database in modalità di scrittura */
        open();
        String _id = "_id";

        String[] selectionContains = {_id};

        String selectionContainsClause = Contains.LIST_ID + " = ? AND "
                + Contains.STATUS + " = ? AND "
                + Contains.STATUS_PROD + " = ? AND "
                + Contains.ITEM_ID + " = ?";
        String[] selectionContainsArgs = {
                String.valueOf(Constants.ID_LISTA_PREDEFINITA), Constants.STATUS_NON_IN_CARRELLO, Constants.STATUS_PRODOTTO_INS,
                idProdotto
        };

        /* Costruisco la parte SELECT della mia istruzione SQL */
        Cursor cursor = _dataBase.query("contains", selectionContains,
                selectionContainsClause, selectionContainsArgs, null,
                null, null);
        cursor.moveToFirst();
        String result = Constants.ID_CONTAINS_INVALIDO;
        // Restituisco l'id dell'ultima riga trovata.
        while (!cursor.isAfterLast()) {
            result = cursor.getString(cursor.getColumnIndex(_id));
            cursor.moveToNext();
        }
        cursor.close();

        close();
        return result;
    }

    /**
     * True when the default list has an inserted row of the item in the cart.
     */
    public boolean isProdottoSuCarrello(String idProdotto) {
        boolean result = false;
        /* Apro il database in modalità di scrittura */
        open();
        String _id = "_id";

        String[] selectionContains = {_id};

        String selectionContainsClause = Contains.STATUS_PROD + " = ? AND "
                + Contains.LIST_ID + " = ? AND "
                + Contains.STATUS + " = ? AND "
                + Contains.ITEM_ID + " = ?";
        // A null or empty id becomes "0": Android refuses null selection arguments, so the query
        // still runs and finds only rows whose item_id is 0.
        String[] selectionContainsArgs = {
                Constants.STATUS_PRODOTTO_INS, String.valueOf(Constants.ID_LISTA_PREDEFINITA),
                Constants.STATUS_IN_CARRELLO,
                (TextUtils.isEmpty(idProdotto) ? "0" : idProdotto)
        };

        /* Costruisco la parte SELECT della mia istruzione SQL */
        Cursor cursor = _dataBase.query("contains", selectionContains,
                selectionContainsClause, selectionContainsArgs, null,
                null, null);
        // Se il prodotto è presente nel carrello restituisco true.
        if (cursor.getCount() > 0) {
            result = true;
        }
        cursor.close();

        close();
        return result;
    }

    /**
     * Counterpart of isProdottoSuCarrello for the row not yet in the cart; idProdotto is bound as
     * given.
     */
    public boolean isProdottoSuListaPredefinita(String idProdotto) {
        boolean result = false;
        /* Apro il database in modalità di scrittura */
        open();
        String _id = "_id";

        String[] selectionContains = {_id};

        String selectionContainsClause = Contains.LIST_ID + " = ? AND "
                + Contains.STATUS + " = ? AND "
                + Contains.STATUS_PROD + " = ? AND "
                + Contains.ITEM_ID + " = ?";
        String[] selectionContainsArgs = {
                String.valueOf(Constants.ID_LISTA_PREDEFINITA),
                Constants.STATUS_NON_IN_CARRELLO, Constants.STATUS_PRODOTTO_INS, idProdotto
        };

        /* Costruisco la parte SELECT della mia istruzione SQL */
        Cursor cursor = _dataBase.query("contains", selectionContains,
                selectionContainsClause, selectionContainsArgs, null,
                null, null);
        // Se il prodotto è presente nella lista predefinita restituisco true.
        if (cursor.getCount() > 0) {
            result = true;
        }
        cursor.close();

        close();
        return result;
    }

    /**
     * Kept for int callers; it converts the id and forwards to the String overload.
     */
    @Deprecated
    public void removeProdottoDaLista(int idProdottoContains) {
        removeProdottoDaLista(String.valueOf(idProdottoContains));
    }

    /**
     * Soft delete: the row stays with statusProd STATUS_PRODOTTO_CAN and a fresh modified, so
     * syncs selecting rows modified at or after their last date still send the removal;
     * deleteContainsCancellabili removes it for good.
     */
    public void removeProdottoDaLista(String idProdottoContains) {
        // Open database in write mode.
        open();
        long modified = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("statusProd", Constants.STATUS_PRODOTTO_CAN); // status prodotto
        values.put("modified", modified); // modified
        // Update data.
        String[] args = new String[]{idProdottoContains};
        _dataBase.update("contains", values, Contains._ID + " = ?",
                args);
        close();
    }

    /**
     * First resets every row of the same item on the default list to inserted and not in the cart,
     * copying quantity, units, price, tags and stage from the given row, then cancels the given
     * row. If the given row is itself on the default list it is reset and then cancelled.
     */
    public void removeProdottoDaListaEcarrello(String idProdottoContains) {
        // Open database in write mode.
        open();
        long modified = System.currentTimeMillis();

        // Leggi il prodotto da spostare nel carrello
        String where[] = new String[]{idProdottoContains};
        Cursor cur = _dataBase.query("contains", null, Contains._ID
                + " = ?", where, null, null, null);

        // Lettura dal Cursor
        cur.moveToFirst();
        // A missing _id skips the reset; the cancel below still runs and updates nothing.
        if (!cur.isAfterLast()) {
            String prodotto = cur.getString(cur.getColumnIndex("item_id"));
            String quantita = cur.getString(cur.getColumnIndex("quantity"));
            String units = cur.getString(cur.getColumnIndex("units"));

            String price = cur.getString(cur.getColumnIndex("price"));
            String tags = cur.getString(cur.getColumnIndex("tags"));
            String stage = cur.getString(cur.getColumnIndex("stage"));

            ContentValues values = new ContentValues();
            values.put("list_id", Constants.ID_LISTA_PREDEFINITA); // lista
            values.put("item_id", prodotto); // prodotto
            values.put("quantity", quantita); // quantità
            values.put("price", price); // price;
            values.put("tags", tags); // tag;
            values.put("statusProd", Constants.STATUS_PRODOTTO_INS); // status_prod
            values.put("stage", stage);
            values.put("units", units);
            values.put("modified", modified); // modified
            values.put("status", Constants.STATUS_NON_IN_CARRELLO); // status

            /* Aggiorno le righe del prodotto nella lista 1 */
            String query = "SELECT " + Contains._ID +
                    " FROM " + Contains.TABLE_NAME
                    + " WHERE " + Contains.LIST_ID + " " + "= ? AND "
                    + Contains.ITEM_ID + " " + "= ?";
            // Matches the item's rows on the default list in any status and statusProd, so
            // cancelled copies are brought back as inserted too.
            Cursor myCursor = _dataBase.rawQuery(query, new String[]{
                    String.valueOf(Constants.ID_LISTA_PREDEFINITA), prodotto
            });
            myCursor.moveToFirst();
            while (!myCursor.isAfterLast()) {
                String args = myCursor.getString(0);
                _dataBase.update("contains", values, Contains._ID + " = ?",
                        new String[]{args});
                myCursor.moveToNext();
            }
            myCursor.close();
        }
        cur.close();
        // Nested inside this method's open(), so its own close() only counts down and _dataBase
        // stays valid for the close below.
        removeProdottoDaLista(idProdottoContains);
        close();
    }

    /**
     * Uses the singular column of units as a counter that cycles 1, 2, ..., 7, 0, 1: the first
     * call inserts 1, later calls add one and wrap on reaching 8. The update has no WHERE, so
     * every units row takes the new value.
     */
    public int updateNumeroVisualizzazioniUnits() {
        // Open database in write mode.
        open();
        int nValue = -1;
        int totVisualizzazioniMax = 8; // visualizzazioni da zero a 7

        String selectStatement = "SELECT " + Units.SINGULAR + " FROM " +
                Units.TABLE_NAME;
        Cursor cursor = _dataBase.rawQuery(selectStatement, null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            // A NULL read through getInt gives 0, which counts as an existing value and becomes 1
            // below.
            nValue = cursor.getInt(cursor.getColumnIndex("singular"));
        }
        cursor.close();

        if (nValue == -1) {
            ContentValues values = new ContentValues();
            nValue = 1;
            values.put("singular", nValue); // totale visualizzazioni
            _dataBase.insert("units", null, values);
        } else {
            // Procedo con i cicli di aggiornamento
            nValue += 1;
            // Example: stored 7 becomes 8, which reaches the maximum and is reset to 0.
            if (nValue >= totVisualizzazioniMax) {
                nValue = 0;
                // Fare il reset della Visualizzazione
            }

            ContentValues values = new ContentValues();
            values.put("singular", nValue); // totale visualizzazioni
            _dataBase.update("units", values, null, null);

        }
        close();
        return nValue;
    }

    /**
     * Same cycle as the units counter, kept in config under CONF_VISUALIZZAZIONI_CARRELLO and
     * wrapping at 10, so the values run 1 to 9 and then 0.
     */
    public int updateNumeroVisualizzazioniInCarrello() {
        // Open database in write mode.
        open();
        int nValue = -1;
        int totVisualizzazioniMax = 10; // visualizzazioni da zero a 9

        String[] selectColumns = {"vchValore"};
        String selectStatement = Config.TABLE_NAME + "." +
                Config.VCH_CODICE + " = ? ";
        String selectStatementArgs[] = new String[]{Constants.CONF_VISUALIZZAZIONI_CARRELLO};
        Cursor cursor = _dataBase.query("config", selectColumns, selectStatement,
                selectStatementArgs, null, null, null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            nValue = cursor.getInt(cursor.getColumnIndex("vchValore"));
        }
        cursor.close();

        if (nValue == -1) {
            nValue = 1;
            // insertValoreConfig and updateValoreConfig open and close nested inside this method's
            // handle.
            insertValoreConfig(Constants.CONF_VISUALIZZAZIONI_CARRELLO, String.valueOf(nValue)); // visualizzazioni
        } else {
            // Procedo con i cicli di aggiornamento
            nValue += 1;
            if (nValue >= totVisualizzazioniMax) {
                nValue = 0;
            }
            updateValoreConfig(Constants.CONF_VISUALIZZAZIONI_CARRELLO, String.valueOf(nValue));
        }
        close();
        return nValue;
    }

    /**
     * Sends one cart row back to the list: unchecked and STATUS_NON_IN_CARRELLO. Only this _id
     * changes; rows of the same item elsewhere keep their status.
     */
    public void unbuyProdottoDaCarrello(String idContainsCarrello) {
        // Open database in write mode.
        open();
        long modified = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("checked_item", Constants.CARRELLO_UNCHECKED); // da comprare
        values.put("status", Constants.STATUS_NON_IN_CARRELLO); // status
        values.put("modified", modified); // modified
        // Update data.
        String[] args = new String[]{idContainsCarrello};
        _dataBase.update("contains", values, Contains._ID + " = ?",
                args);

        close();
    }

    /**
     * Forwards to unbuyProdottoDaCarrello, so the row is kept and only taken out of the cart.
     */
    @Deprecated
    public void deleteItemSelectedCarrello(int idProdottoContains) {
        unbuyProdottoDaCarrello(String.valueOf(idProdottoContains));
    }

    /**
     * Metodo utilizzato per segnare come comprato un prodotto della lista, copiandolo
     * nella lista 1 con stato 2.
     */
    public void buyProdottoDaLista(String idContains) {
        // Open database in write mode. (Operazione di scrittura)
        open();
        // One timestamp serves the copy and the source row, so both carry the same modified value
        // after the call.
        long created = System.currentTimeMillis();
        long modified = created;

        // 1. Inserisco il prodotto in tabella Contains con stato 2
        String where[] = new String[]{idContains};
        Cursor cur = _dataBase.query("contains", null, Contains._ID
                + " = ?", where, null, null, null);
        // lettura dal cursor....
        cur.moveToFirst();
        // Nothing is copied when the _id is missing; step 2 below then updates no row.
        if (!cur.isAfterLast()) {
            String prodotto = cur.getString(cur.getColumnIndex("item_id"));
            String quantita = cur.getString(cur.getColumnIndex("quantity"));
            String units = cur.getString(cur.getColumnIndex("units"));
            String note = cur.getString(cur.getColumnIndex("note"));
            String priority = cur.getString(cur.getColumnIndex("priority"));
            String price = cur.getString(cur.getColumnIndex("price"));
            String tags = cur.getString(cur.getColumnIndex("tags"));
            String stage = cur.getString(cur.getColumnIndex("stage"));

            ContentValues values = new ContentValues();
            values.put("list_id", Constants.ID_LISTA_PREDEFINITA); // lista
            values.put("item_id", prodotto); // prodotto
            values.put("quantity", quantita); // quantità
            values.put("price", price); // price;
            values.put("tags", tags); // tag;
            values.put("statusProd", Constants.STATUS_PRODOTTO_INS); // status_prod
            values.put("stage", stage);
            values.put("units", units);
            values.put("note", note); // note
            values.put("priority", priority); // priority
            values.put("created", created); // created
            values.put("modified", modified); // modified
            values.put("status", Constants.STATUS_IN_CARRELLO); // status

            // Status and statusProd are ignored by this lookup, so a cancelled or waiting row of
            // the item on the default list is overwritten and becomes the cart row instead of a
            // second row being added.
            String prodottoInseritoSulCarrello = getIDprodottoSuLista(String.valueOf(Constants.ID_LISTA_PREDEFINITA),
                    cur.getString(cur.getColumnIndex("item_id")));
            if (prodottoInseritoSulCarrello.equalsIgnoreCase(Constants.ID_CONTAINS_INVALIDO)) {
                // Se non è presente inserisco semplicemente...
                _dataBase.insert("contains", null, values);
            } else {
                // Altrimenti aggiorno la riga del database relativa a quel prodotto+lista
                _dataBase.update("contains", values,
                        Contains._ID + " = ?", new String[]{prodottoInseritoSulCarrello});
            }

        }
        // fine 1
        cur.close();

        // 2. Aggiorno il prodotto a stato 2 in tabella Contains
        ContentValues values = new ContentValues();
        // When the source row is itself on the default list it was already rewritten in step 1, so
        // this repeats the status with the same time.
        values.put("status", Constants.STATUS_IN_CARRELLO); // status
        values.put("modified", modified); // modified
        // Update data.
        String[] args = new String[]{idContains};
        _dataBase.update("contains", values, Contains._ID + " = ?",
                args);

        close();
    }


    /**
     * Metodo utilizzato per segnare come comprato (stato 2) un prodotto della lista predefinita.
     */
    public void buyProdottoDaListaPredefinita(String idContains) {

        // Open database in write mode. (Operazione di scrittura)
        open();
        // Only status and modified change; no copy is made, so the caller passes a row that
        // already sits on the default list.
        long created = System.currentTimeMillis();
        long modified = created;

        ContentValues values = new ContentValues();
        values.put("status", Constants.STATUS_IN_CARRELLO); // status
        values.put("modified", modified); // modified

        // Update data.
        String[] args = new String[]{idContains};
        _dataBase.update("contains", values, Contains._ID + " = ?",
                args);

        close();
    }

    /**
     * Copies a row onto the default list in the cart, keeping its statusProd, and leaves the
     * source row as it is. Note, checked_item and the source's creation time are not carried over,
     * and the source keeps its own status.
     */
    public void insertItemConfrontPrice(String idContains) {
        // Open database in write mode. (Operazione di scrittura)
        open();
        long created = System.currentTimeMillis();
        long modified = created;

        // 1. Inserisco il prodotto in tabella Contains con stato 2
        String where[] = new String[]{idContains};
        Cursor cur = _dataBase.query("contains", null, Contains._ID
                + " = ?", where, null, null, null);
        // lettura dal cursor....
        cur.moveToFirst();
        if (!cur.isAfterLast()) {
            String prodotto = cur.getString(cur.getColumnIndex("item_id"));
            String quantita = cur.getString(cur.getColumnIndex("quantity"));
            String units = cur.getString(cur.getColumnIndex("units"));
            String priority = cur.getString(cur.getColumnIndex("priority"));
            String price = cur.getString(cur.getColumnIndex("price"));
            String tags = cur.getString(cur.getColumnIndex("tags"));
            String statusProd = cur.getString(cur.getColumnIndex("statusProd"));
            String stage = cur.getString(cur.getColumnIndex("stage"));

            ContentValues valuesInsert = new ContentValues();
            valuesInsert.put("created", created); // created
            valuesInsert.put("modified", modified); // modified
            valuesInsert.put("item_id", prodotto); // prodotto
            valuesInsert.put("list_id", Constants.ID_LISTA_PREDEFINITA); // lista
            valuesInsert.put("quantity", quantita); // quantità
            valuesInsert.put("units", units); // unità
            valuesInsert.put("status", Constants.STATUS_IN_CARRELLO); // status
            valuesInsert.put("price", price); // price;
            valuesInsert.put("tags", tags); // tag;
            valuesInsert.put("priority", priority); // priority
            valuesInsert.put("statusProd", statusProd); // status_prod
            valuesInsert.put("stage", stage); // stage
            // Inserisco sempre una nuova riga con gli elementi letti
            _dataBase.insert("contains", null, valuesInsert);

        }
        // fine 1
        cur.close();
        close();
    }

    /**
     * Copies item, quantity, units, price, tags, priority, statusProd and stage from row
     * idProdottoContainsTmp onto row idProdotto, matched as a contains _id, and moves that row to
     * the default list in the cart. The target keeps its created and note.
     */
    public void updatePrezzoProdottoListe(String idProdottoContainsTmp, String idProdotto) {
        // Open database in write mode. (Operazione di scrittura)
        open();
        long created = System.currentTimeMillis();
        long modified = created;

        // 1. Leggo il prodotto da copiare sulla riga indicata, con stato 2
        String where[] = new String[]{idProdottoContainsTmp};
        Cursor cur = _dataBase.query("contains", null, Contains._ID
                + " = ?", where, null, null, null);
        // lettura dal cursor....
        cur.moveToFirst();
        if (!cur.isAfterLast()) {
            String prodotto = cur.getString(cur.getColumnIndex("item_id"));
            String quantita = cur.getString(cur.getColumnIndex("quantity"));
            String units = cur.getString(cur.getColumnIndex("units"));
            String priority = cur.getString(cur.getColumnIndex("priority"));
            String price = cur.getString(cur.getColumnIndex("price"));
            String tags = cur.getString(cur.getColumnIndex("tags"));
            String statusProd = cur.getString(cur.getColumnIndex("statusProd"));
            String stage = cur.getString(cur.getColumnIndex("stage"));

            ContentValues valuesInsert = new ContentValues();
            valuesInsert.put("modified", modified); // modified
            valuesInsert.put("item_id", prodotto); // prodotto
            valuesInsert.put("list_id", Constants.ID_LISTA_PREDEFINITA); // lista
            valuesInsert.put("quantity", quantita); // quantità
            valuesInsert.put("units", units); // unità
            valuesInsert.put("status", Constants.STATUS_IN_CARRELLO); // status
            valuesInsert.put("price", price); // price;
            valuesInsert.put("tags", tags); // tag;
            valuesInsert.put("priority", priority); // priority
            valuesInsert.put("statusProd", statusProd); // status_prod
            valuesInsert.put("stage", stage); // stage
            // Aggiorno la riga indicata con i valori letti
            _dataBase.update("contains", valuesInsert, Contains._ID + " = ?", new String[]{idProdotto});
        }

        // fine 1
        cur.close();
        close();
    }

    /*
     * Restituisce true se nel carrello (lista 1, stato 2) c'è almeno un prodotto inserito.
     */
    public boolean isCarrelloPieno() {
        boolean result = false;
        /* Apro il database in modalità di scrittura */
        open();
        String _id = "_id";

        String[] selectionContains = {_id};

        String selectionContainsClause = Contains.STATUS_PROD + " = ? AND "
                + Contains.LIST_ID + " = ? AND "
                + Contains.STATUS + " = ?";
        String[] selectionContainsArgs = {
                Constants.STATUS_PRODOTTO_INS, String.valueOf(Constants.ID_LISTA_PREDEFINITA), Constants.STATUS_IN_CARRELLO
        };

        /* Costruisco la parte SELECT della mia istruzione SQL */
        Cursor cursor = _dataBase.query("contains", selectionContains,
                selectionContainsClause, selectionContainsArgs, null,
                null, null);
        // Se c'è almeno un prodotto nel carrello restituisco true.
        if (cursor.getCount() > 0) {
            result = true;
        }
        cursor.close();

        close();
        return result;
    }

    /**
     * Questo metodo viene utilizzato per ottenere l'ultima data di modifica della tabella contains.
     */
    public String getUltimaDataModificaContains() {
        // MAX always yields one row, so the loop runs once; on an empty table that row holds NULL
        // and the method returns null rather than "". isSyncronizationNeeded tests it with
        // TextUtils.isEmpty, which accepts both.
        String dataUltimaModifica = "";
        /* Apro il database in modalità di scrittura */
        open();

        String queryEspansa = "SELECT MAX(" + Contains.MODIFIED + ") AS max FROM "
                + Contains.TABLE_NAME;
        Cursor cursor = _dataBase.rawQuery(queryEspansa, null);
        // lettura dal cursor....
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            dataUltimaModifica = cursor.getString(cursor.getColumnIndex("max"));
            cursor.moveToNext();
        }
        // fine lettura cursor
        cursor.close();
        close();
        return dataUltimaModifica;
    }

    /**
     * Writes created and modified as now and leaves units, note and checked_item to the column
     * defaults. Returns the new _id, or -1 when SQLite rejects the row.
     */
    public long insertContains(String idProdotto, String idLista, String valueQuantita,
                               String statoPrenotato, String valueStatusProd, String stage, String valuePriority,
                               String pricePrezzo, String tags) {
        /*
         * Prima di inserire un parametro oppure un oggetto all'interno del database
         * devo tener aperto il database in OPERAZIONI DI SCRITTURA.
         * */
        open();
        // Prendo la data relativa al momento in cui viene inserito il prodotto
        long created = System.currentTimeMillis();
        long modified = created;

        ContentValues values = new ContentValues();
        values.put("item_id", idProdotto); // prodotto
        values.put("list_id", idLista); // lista
        values.put("quantity", valueQuantita); // quantità
        values.put("created", created); // created
        values.put("modified", modified); // modified
        values.put("status", statoPrenotato); //0=fai spesa, 2=comprato
        values.put("statusProd", valueStatusProd); // status_prod
        values.put("stage", stage); // stage
        values.put("priority", valuePriority); // priorità
        values.put("price", pricePrezzo); // prezzo
        values.put("tags", tags); // tag

        long id = _dataBase.insert("contains", null, values);
        close();
        return id;
    }

    /**
     * Creates the items row first because the contains row needs its new _id. The contains row
     * starts with quantity 1, price 0, empty units, tags and note, unchecked, and statusProd
     * STATUS_PRODOTTO_CAN. Returns {items _id, contains _id}, each -1 if its insert failed.
     */
    public long[] insertProdottoNuovo(String codiceProdotto, String testoProdotto, String imgProdotto,
                                      String unitaMisuraFormato, String idProdotto, int isSyGiaInserito, String idLista,
                                      String statoProdotto, String priority, String stage) {

        open();
        long created = System.currentTimeMillis();
        long modified = created;

        ContentValues values = new ContentValues();
        values.put("barcode", codiceProdotto); // barcode
        values.put("name", testoProdotto); // name
        // imgProdotto must not be null, since equals is called on it; the 'no image' constant and
        // the empty string leave the image column unset.
        if (!imgProdotto.equals(Constants.ID_IMMAGINE_NON_ESISTENTE) && imgProdotto.length() > 0) {
            values.put("image", imgProdotto); // pathName img
        }
        values.put("created", created); // created
        values.put("modified", modified); // modified
        // A null or empty web id is stored as "0", the value getNewStagingProducts looks for when
        // it collects items unknown to the server.
        values.put("item_id_web", (TextUtils.isEmpty(idProdotto) ? "0" : idProdotto)); // id web
        // counter takes isSyGiaInserito exactly as given.
        values.put("counter", isSyGiaInserito); // counter
        values.put("format", unitaMisuraFormato);

        long idProdInContains = -1;
        long idProdInItems = _dataBase.insert("items", null, values);

        /*
         * Devo inserire il prodotto anche all'interno della lista in modo da
         * poterlo utilizzare.
         */

        ContentValues valuesDue = new ContentValues();

        valuesDue.put("item_id", idProdInItems); // prodotto
        valuesDue.put("list_id", idLista); // lista
        valuesDue.put("quantity", "1"); // quantità
        valuesDue.put("units", ""); // unità
        valuesDue.put("status", statoProdotto); // status prodotto prenotato
        valuesDue.put("price", 0); // prezzo
        valuesDue.put("tags", ""); // tag

        valuesDue.put("created", created); // created
        valuesDue.put("modified", modified); // modified
        // A priority other than null, "" or "0" is kept; otherwise the count of all rows on
        // idLista is used, taken before this insert, so the new row sorts last. Example: 5 rows on
        // the list, in any status, give priority "5".
        valuesDue.put("priority", (!TextUtils.isEmpty(priority) && !"0".equals(priority) ? priority : getNumeroProdottiInLista(idLista, null))); // priority
        valuesDue.put("checked_item", Constants.CARRELLO_UNCHECKED); // da_comprare
        valuesDue.put("statusProd", Constants.STATUS_PRODOTTO_CAN); // status_prod
        valuesDue.put("stage", stage); // stage
        valuesDue.put("note", ""); // note

        idProdInContains = _dataBase.insert("contains", null, valuesDue);

        close();
        return new long[]{idProdInItems, idProdInContains};
    }

    /**
     * Always list "1", web id "0", a priority computed from the row count and a null stage, which
     * is stored as NULL.
     */
    public long[] insertProdottoNuovoInPreferiti(String codiceProdotto, String testoProdotto, int imgProdotto,
                                                 int isSyGiaInserito, String unitaMisuraFormato) {

        // passo sempre lo stato 3, che indica l'aggiunta ai preferiti
        return insertProdottoNuovo(codiceProdotto, testoProdotto, String.valueOf(imgProdotto), unitaMisuraFormato, ("0"),
                isSyGiaInserito, "1", "3", null, null);
    }

    /**
     * Counter 0, computed priority and stage STAGE_PRODOTTO_VER; the int image id becomes text
     * before the 'no image' check.
     */
    public long[] insertProdottoNuovoInLista(String codiceProdotto, String testoProdotto, int imgProdotto,
                                             String idProdotto, String unitaMisuraFormato, String idLista, String statoProdotto) {

        return insertProdottoNuovo(codiceProdotto, testoProdotto, String.valueOf(imgProdotto),
                unitaMisuraFormato, idProdotto, 0, idLista, statoProdotto, null, Constants.STAGE_PRODOTTO_VER);
    }



    /**
     * Same as insertProdottoNuovoInLista but with a text image id and a stage chosen by the
     * caller.
     */
    public long[] insertProdottoNuovoInLista2(String codiceProdotto, String testoProdotto, String imgProdotto, String idProdotto, String unitaMisuraFormato, String idLista, String statoProdotto, String stage) {
        String isSyGiaInserito = "0";
        // A product added this way always starts with counter 0, because isSyGiaInserito parses to 0.
        return insertProdottoNuovo(codiceProdotto, testoProdotto, imgProdotto, unitaMisuraFormato, idProdotto, Integer.parseInt(isSyGiaInserito), idLista, statoProdotto, null, stage);
    }

    /**
     * idProdotto must not be null, because equals and length are called on it.
     */
    public long[] insertProdottoNuovoInLista3(String codiceProdotto, String testoProdotto, String imgProdotto, String idProdotto, int isSyGiaInserito, String unitaMisuraFormato, String idLista, String statoProdotto, String stage) {

        // A web id of "0" or an empty one replaces the last argument with "SEGN" in place of
        // stage. A web id such as "00" takes the first branch.
        if(!idProdotto.equals("0") && idProdotto.length() != 0) {
            // insertProdottoNuovo takes the format before the web id, the reverse of this method's
            // parameter order.
            return insertProdottoNuovo(codiceProdotto, testoProdotto, imgProdotto, unitaMisuraFormato, idProdotto, isSyGiaInserito, idLista, statoProdotto, null, stage);
        }else{
            return insertProdottoNuovo(codiceProdotto, testoProdotto, imgProdotto, unitaMisuraFormato, idProdotto, isSyGiaInserito, idLista, statoProdotto, null,Constants.STAGE_PRODOTTO_SEGN);
        }
    }

    /**
     * SUM over price times quantity of inserted cart rows on the default list. SUM always gives
     * one row; with no match it is NULL, which getDouble reads as 0.0. Example: 2.50 x 2 and 1.00
     * x 3 give "8.0" before Functions.sistemaSommeTotali receives it.
     */
    public String getSommaTotaliCarrello(){

        open();

        // the cart is list 1
        String[] arg = {Constants.STATUS_IN_CARRELLO,Constants.STATUS_PRODOTTO_INS,String.valueOf(Constants.ID_LISTA_PREDEFINITA)};
        Cursor c = _dataBase.rawQuery("SELECT SUM(price * quantity) AS tot FROM contains WHERE status = ? AND statusProd = ? AND list_id = ?",arg);

        String ris;

        c.moveToFirst();

        if(!c.isAfterLast()){
            ris = String.valueOf(c.getDouble(c.getColumnIndex("tot")));
        }else{
            ris = "0";
        }

        c.close();

        close();
        return Functions.sistemaSommeTotali(ris);
    }

    /**
     * Same total limited to rows whose checked_item is CARRELLO_CHECKED.
     */
    public String getSommaParzialiTotali(){

        open();

        String[] arg = {Constants.STATUS_IN_CARRELLO,Constants.STATUS_PRODOTTO_INS,Constants.CARRELLO_CHECKED,String.valueOf(Constants.ID_LISTA_PREDEFINITA)};
        Cursor c = _dataBase.rawQuery("SELECT SUM(price * quantity) AS tot FROM contains WHERE status = ? AND statusProd = ? AND checked_item = ? AND list_id = ?",arg);

        String ris;

        c.moveToFirst();

        if(!c.isAfterLast()){
            ris = String.valueOf(c.getDouble(c.getColumnIndex("tot")));
        }else{
            ris = "0";
        }

        c.close();

        close();
        return Functions.sistemaSommeTotali(ris);
    }

    /**
     * Writes the same quantity, units, tags, price and time to the list row and to its cart copy,
     * so the two stay alike; an _id matching no row is simply skipped by update.
     */
    public void updateProdottoCarrelloDaLista(String qtaProdotto,String uniMis,String idContainsDaLista,String idContainsDaCarrello,String tagProdotto,String prezzoProdotto){

        open();

        long currentTime = System.currentTimeMillis();

        ContentValues updValore = new ContentValues();
        updValore.put("quantity", qtaProdotto);
        updValore.put("modified", currentTime);
        updValore.put("units", uniMis);
        updValore.put("tags", tagProdotto);
        updValore.put("price", prezzoProdotto);

        _dataBase.update("contains", updValore, "_id = ?", new String[]{idContainsDaLista});
        _dataBase.update("contains",updValore,"_id = ?",new String[]{idContainsDaCarrello});

        close();
    }

    /**
     * The source is the item's inserted row on Management.getIdListaCorrente(), not a list passed
     * in. The copy lands on idListaDestinazione out of the cart, with new created, modified and
     * accessed times and the source's other columns. The destination is not checked first;
     * getDoubleProd later keeps only the newest of repeated rows.
     */
    public void copyProdottoSuLista(String idListaDestinazione,String idItemDaCopiare){

        open();

        long currentTime = System.currentTimeMillis();

        String[] arg = {idItemDaCopiare,Constants.STATUS_PRODOTTO_INS,String.valueOf(Management.getIdListaCorrente())};
        Cursor c = _dataBase.query("contains", null, "item_id = ? AND statusProd = ? AND list_id = ?", arg, null, null, null);

        c.moveToFirst();
        // Only the first matching source row is copied; with none, nothing is inserted.
        if(!c.isAfterLast()){

            ContentValues valore = new ContentValues();
            valore.put("item_id", idItemDaCopiare);
            valore.put("list_id", idListaDestinazione);
            valore.put("quantity", c.getString(c.getColumnIndex("quantity")));
            valore.put("status", Constants.STATUS_NON_IN_CARRELLO);
            valore.put("price", c.getString(c.getColumnIndex("price")));
            valore.put("tags", c.getString(c.getColumnIndex("tags")));
            valore.put("created", currentTime);
            valore.put("modified", currentTime);
            valore.put("accessed", currentTime);
            valore.put("priority", c.getString(c.getColumnIndex("priority")));
            valore.put("stage", c.getString(c.getColumnIndex("stage")));
            valore.put("units", c.getString(c.getColumnIndex("units")));
            valore.put("checked_item", c.getString(c.getColumnIndex("checked_item")));
            valore.put("statusProd", c.getString(c.getColumnIndex("statusProd")));

            _dataBase.insert("contains", null, valore);
        }

        c.close();
        close();
    }

    /**
     * True when any inserted cart row is checked; list_id is not part of this filter.
     */
    public boolean isCarrelloConProdottiChecked() {
        open();
        String[] ret = {"_id"};
        String[] arg = {Constants.STATUS_PRODOTTO_INS,Constants.STATUS_IN_CARRELLO,Constants.CARRELLO_CHECKED};
        Cursor c = _dataBase.query("contains", ret, "statusProd = ? AND status = ? AND checked_item = ?", arg, null, null,null);
        boolean ris = c.getCount() > 0;
        c.close();
        close();
        return ris;
    }

    /**
     * True when some inserted row of the item, on any list, has a price greater than "0.00".
     */
    public boolean isProdottoConPrezzi(String idItemDaCercare){

        open();
        String[] ret = {"_id"};
        String[] arg = {Constants.STATUS_PRODOTTO_INS,idItemDaCercare,"0.00"};
        Cursor c = _dataBase.query("contains", ret, "statusProd = ? AND item_id = ? AND price > ?", arg, null, null, null);
        boolean ris = c.getCount() > 0;
        c.close();
        close();
        return ris;
    }

    /**
     * Soft deletes a list: every contains row on it, whatever its state, gets STATUS_PRODOTTO_CAN,
     * and the list gets STATUS_LISTA_CAN with created and modified reset to now.
     * deleteContainsCancellabili and deleteListsCancellabili purge them later.
     */
    public void removeLista(String idLista) {
        open();

        long currentTime = System.currentTimeMillis();

        ContentValues updVal = new ContentValues();
        updVal.put("modified", currentTime);
        updVal.put("statusProd", Constants.STATUS_PRODOTTO_CAN);
        _dataBase.update("contains", updVal, "list_id = ?", new String[]{idLista});

        ContentValues updList = new ContentValues();
        updList.put("created", currentTime);
        updList.put("modified", currentTime);
        updList.put("statusList", Constants.STATUS_LISTA_CAN);
        _dataBase.update("lists", updList, "_id = ?", new String[]{String.valueOf(idLista)});

        close();
    }

    /**
     * Removes the row outright, leaving no CAN flag behind, so a sync based on modified dates
     * never sees it.
     */
    public void deleteContains(String id) {
        open();

        _dataBase.delete("contains", "_id = ?", new String[]{id});

        close();
    }

    /**
     * Removes every row of contains.
     */
    public void deleteContains() {
        open();

        _dataBase.delete("contains", null, null);

        close();
    }

    /**
     * Purges the rows the soft-delete methods flagged. deleteItemsCancellabili finds orphan items
     * through these same rows, so it has to run before this one to have anything to check.
     */
    public void deleteContainsCancellabili() {
        open();
        _dataBase.delete("contains","statusProd = ?", new String[]{Constants.STATUS_PRODOTTO_CAN});
        close();
    }

    /**
     * For each cancelled contains row, deletes its item when no inserted row still uses it. An
     * item with two cancelled rows is checked twice and the second delete matches nothing.
     */
    public void deleteItemsCancellabili() {

        open();
        String[] ret = {"item_id"};
        String[] arg = {Constants.STATUS_PRODOTTO_CAN};
        Cursor c = _dataBase.query("contains",ret,"statusProd = ?", arg,null,null,null);

        c.moveToFirst();
        while(!c.isAfterLast()){
            String[] ret1 = {"_id"};
            String[] arg1 = {Constants.STATUS_PRODOTTO_INS,c.getString(c.getColumnIndex("item_id"))};
            Cursor c1 = _dataBase.query("contains",ret1,"statusProd = ? AND item_id = ?",arg1,null,null,null);
            // The cancelled rows themselves stay in contains, pointing at the deleted item, until
            // deleteContainsCancellabili runs.
            if(c1.getCount()<=0){
                _dataBase.delete("items","_id = ?",new String[]{c.getString(c.getColumnIndex("item_id"))});
            }
            c1.close();
            c.moveToNext();
        }

        c.close();
        close();
    }

    /**
     * The given row must be in the cart. Its item is then checked, and put in the cart status, on
     * every row of the default list, so all default-list copies of the item share the tick.
     */
    public void setCheckedProdottoCarrello(String id_contains){

        open();

        long currentTime = System.currentTimeMillis();

        String[] ret = {"item_id"};
        String[] arg = {Constants.STATUS_IN_CARRELLO,id_contains};
        Cursor c = _dataBase.query("contains",ret,"status = ? AND _id = ?",arg,null,null,null);
        c.moveToFirst();
        while(!c.isAfterLast()){

            ContentValues updItem = new ContentValues();
            updItem.put("status", Constants.STATUS_IN_CARRELLO);
            updItem.put("checked_item", Constants.CARRELLO_CHECKED);
            updItem.put("modified", currentTime);
            String[] arg1 = {c.getString(c.getColumnIndex("item_id")),String.valueOf(Constants.ID_LISTA_PREDEFINITA)};
            _dataBase.update("contains", updItem, "item_id = ? AND list_id = ?", arg1);

            c.moveToNext();
        }

        c.close();

        close();
    }

    /**
     * Mirror of setCheckedProdottoCarrello with CARRELLO_UNCHECKED; the other rows of the item on
     * the default list are still set to the cart status.
     */
    public void setUncheckedProdottoCarrello(String id_contains){

        open();

        long currentTime = System.currentTimeMillis();

        String[] ret = {"item_id"};
        String[] arg = {Constants.STATUS_IN_CARRELLO,id_contains};
        Cursor c = _dataBase.query("contains",ret,"status = ? AND _id = ?",arg,null,null,null);
        c.moveToFirst();
        while(!c.isAfterLast()){

            ContentValues updItem = new ContentValues();
            updItem.put("status", Constants.STATUS_IN_CARRELLO);
            updItem.put("checked_item", Constants.CARRELLO_UNCHECKED);
            updItem.put("modified", currentTime);
            String[] arg1 = {c.getString(c.getColumnIndex("item_id")),String.valueOf(Constants.ID_LISTA_PREDEFINITA)};
            _dataBase.update("contains", updItem, "item_id = ? AND list_id = ?", arg1);

            c.moveToNext();
        }

        c.close();

        close();
    }

    /**
     * Takes every cart row of the list back to STATUS_NON_IN_CARRELLO, one update per row with one
     * shared time; checked_item keeps its value.
     */
    public void riconfiguraLista(String id_list) {

        open();

        long currentTime = System.currentTimeMillis();

        String[] ret = {"_id"};
        String[] arg = {Constants.STATUS_IN_CARRELLO,id_list};
        Cursor c = _dataBase.query("contains", ret, "status = ? AND list_id = ?", arg, null, null, null);
        c.moveToFirst();
        while(!c.isAfterLast()){

            ContentValues updItem = new ContentValues();

            updItem.put("status", Constants.STATUS_NON_IN_CARRELLO);
            updItem.put("modified", currentTime);

            _dataBase.update("contains", updItem, "_id = ?",new String[]{c.getString(c.getColumnIndex("_id"))});

            c.moveToNext();
        }

        c.close();

        close();

    }

    /**
     * Single-row form of riconfiguraLista.
     */
    public void riconfiguraItemInLista(String id_contains) {

        open();

        long currentTime = System.currentTimeMillis();

        ContentValues updItem = new ContentValues();

        updItem.put("status", Constants.STATUS_NON_IN_CARRELLO);
        updItem.put("modified", currentTime);

        _dataBase.update("contains", updItem, "_id = ?",new String[]{id_contains});

        close();
    }

    /**
     * Returns the item only for an inserted row; a cancelled or missing row gives
     * Constants.ID_ITEM_INVALIDO.
     */
    public String getItemDaContains(String id_contains) {

        open();
        String[] ret = {"item_id"};
        String[] arg = {Constants.STATUS_PRODOTTO_INS,id_contains};
        Cursor c = _dataBase.query("contains",ret,"statusProd = ? AND _id = ?",arg,null,null,null);
        c.moveToFirst();
        String ris = Constants.ID_ITEM_INVALIDO;

        if(!c.isAfterLast()){
            ris =  c.getString(c.getColumnIndex("item_id"));
        }

        c.close();
        close();
        return ris;
    }

    /**
     * Active lists with no inserted row of the item; rows with other statusProd values do not
     * exclude a list. Ids come back as text built from the int column.
     */
    public List<String> getListeSenzaItem(String idProdottoDaCercare) {

        open();

        List<String> ris = new ArrayList<String>();

        String sql = "SELECT lists._id ";
        sql += "FROM lists ";
        sql += "WHERE statusList = ? ";
        sql += "AND _id NOT IN (";
        sql += "SELECT DISTINCT list_id ";
        sql += "FROM contains ";
        sql += "WHERE item_id = ? ";
        sql += "AND statusProd = ?)";

        String[] arg = {String.valueOf(Constants.STATUS_LISTA_INS),idProdottoDaCercare,Constants.STATUS_PRODOTTO_INS};

        Cursor c =  _dataBase.rawQuery(sql,arg);

        c.moveToFirst();

        while(!c.isAfterLast()){
            ris.add(String.valueOf(c.getInt(0)));
            c.moveToNext();
        }

        c.close();

        close();

        return ris;
    }

    /**
     * Returns the _id of the last contains row of the item priced above "0", on any list and with
     * any statusProd, or 0 when none.
     */
    public int getColorConfrontPrice(String id) {

        int ris = 0;

        open();
        String[] ret = {"_id"};
        String [] arg = {id,"0"};
        Cursor c = _dataBase.query("contains",ret,"item_id = ? AND price > ?",arg,null,null,null);
        c.moveToFirst();
        while(!c.isAfterLast()){
            ris = c.getInt(c.getColumnIndex("_id"));
            c.moveToNext();
        }

        c.close();
        close();

        return ris;
    }

    /**
     * Stores the caller's index as the row's priority and stamps modified.
     */
    public void sortContains(String index,int idContains){

        open();
        long currentTime = System.currentTimeMillis();

        ContentValues valori = new ContentValues();
        valori.put("priority",index);
        valori.put("modified", currentTime);

        _dataBase.update("contains", valori, "_id = ? ", new String[]{String.valueOf(idContains)});

        close();
    }

    /**
     * A null or empty status counts every row on the list; otherwise only rows with that
     * statusProd. The cursor size comes back as text, e.g. "3"; insertProdottoNuovo uses the null
     * form to choose a priority.
     */
    public String getNumeroProdottiInLista(String idLista,String status){
        open();
        String[] ret = {"_id"};
        String[] arg = {status,idLista};
        String sel = "statusProd = ? AND list_id = ?";
        if(TextUtils.isEmpty(status)){
            arg = new String[]{idLista};
            sel = "list_id = ?";
        }
        Cursor c = _dataBase.query("contains", ret, sel, arg, null, null, null);
        String ris = String.valueOf(c.getCount());
        c.close();
        close();
        return ris;
    }

    /**
     * Counts inserted rows only.
     */
    public String getNumeroProdottiInLista(String idLista){
        return getNumeroProdottiInLista(idLista,Constants.STATUS_PRODOTTO_INS);
    }

    /**
     * At most one map, for the inserted row with that _id, with "0" to "4" holding quantity,
     * units, name, tags and price.
     */
    public List<Map<String,String>> getInfoConfrontoProdottiContains(String id){

        open();

        List<Map<String,String>> ris = new ArrayList<Map<String, String>>();

        String sql = "SELECT ";
        sql += "contains.quantity, ";
        sql += "contains.units, ";
        sql += "items.name, ";
        sql += "contains.tags, ";
        sql += "contains.price ";
        sql += "FROM contains ";
        sql += "INNER JOIN items ON ";
        sql += "(items._id = contains.item_id) ";
        sql += "WHERE ";
        sql += "contains._id = ? AND ";
        sql += "contains.statusProd = ?";

        String[] arg = {id,Constants.STATUS_PRODOTTO_INS};
        Cursor c = _dataBase.rawQuery(sql, arg);

        c.moveToFirst();
        while(!c.isAfterLast()){
            Map<String,String> map = new HashMap<String, String>();
            map.put("0",c.getString(c.getColumnIndex("quantity")));
            map.put("1",c.getString(c.getColumnIndex("units")));
            map.put("2",c.getString(c.getColumnIndex("name")));
            map.put("3",c.getString(c.getColumnIndex("tags")));
            map.put("4",c.getString(c.getColumnIndex("price")));
            ris.add(map);
            c.moveToNext();
        }

        c.close();
        close();

        return ris;
    }

    /**
     * One map per distinct pair of trimmed price and tags among the item's inserted rows; the
     * first row of each pair supplies the map, its _id included. Example: 1.50 at "Shop" and 1.50
     * at "Shop " give a single entry.
     */
    public List<Map<String,String>> getInfoConfrontoProdottiItem(String idItem){

        open();

        List<Map<String,String>> ris = new ArrayList<Map<String, String>>();

        String sql = "SELECT ";
        sql += "items.image, ";
        sql += "items.name, ";
        sql += "contains._id, ";
        sql += "contains.price, ";
        sql += "contains.tags ";
        sql += "FROM contains ";
        sql += "INNER JOIN items ON ";
        sql += "(items._id = contains.item_id) ";
        sql += "WHERE ";
        sql += "contains.statusProd = ? AND ";
        sql += "contains.item_id = ?";

        String[] arg = {Constants.STATUS_PRODOTTO_INS,idItem};
        Cursor c = _dataBase.rawQuery(sql, arg);

        List<String> puntiDiUguaglianza = new ArrayList<String>();

        c.moveToFirst();
        while(!c.isAfterLast()){

            Map<String,String> map = new HashMap<String, String>();

            // The two trimmed strings are simply joined to form the key.
            String puntoDiUguaglianza = c.getString(c.getColumnIndex("price")).trim() + c.getString(c.getColumnIndex("tags")).trim();

            if(!puntiDiUguaglianza.contains(puntoDiUguaglianza)) {
                map.put("0", c.getString(c.getColumnIndex("image")));
                map.put("1", c.getString(c.getColumnIndex("name")));
                map.put("2", c.getString(c.getColumnIndex("_id")));
                map.put("3", c.getString(c.getColumnIndex("price")));
                map.put("4", c.getString(c.getColumnIndex("tags")));
                ris.add(map);

                puntiDiUguaglianza.add(puntoDiUguaglianza);
            }

            c.moveToNext();
        }

        c.close();
        close();

        return ris;
    }

    /**
     * Uses >= so a row modified exactly at the given time is sent again rather than missed; any
     * status and statusProd qualify. Keys "0" to "17" follow the select list.
     */
    public List<Map<String,String>> getProdottiListaModificatiDopo(String dataModCloud){

        open();

        List<Map<String,String>> ris = new ArrayList<Map<String, String>>();

        String sql = "SELECT ";
        sql += "items.item_id_web, ";
        sql += "items.barcode, ";
        sql += "items.name, ";
        sql += "items.counter, ";
        // items._id is aliased item so it does not collide with contains._id when read through
        // getColumnIndex.
        sql += "items._id AS item, ";
        sql += "contains.list_id, ";
        sql += "contains.quantity, ";
        sql += "contains.statusProd, ";
        sql += "contains.created, ";
        sql += "contains.modified, ";
        sql += "contains.priority, ";
        sql += "contains.units, ";
        sql += "contains.price, ";
        sql += "contains.status, ";
        sql += "contains.tags, ";
        sql += "contains.checked_item, ";
        sql += "contains.note, ";
        sql += "contains._id ";
        sql += "FROM contains ";
        sql += "INNER JOIN items ON ";
        sql += "(items._id = contains.item_id) ";
        sql += "WHERE ";
        sql += "contains.modified >= ?";

        String[] arg = {dataModCloud};
        Cursor c = _dataBase.rawQuery(sql, arg);

        c.moveToFirst();
        while(!c.isAfterLast()){

            Map<String,String> map = new HashMap<String, String>();
            map.put("0", c.getString(c.getColumnIndex("item_id_web")));
            map.put("1", c.getString(c.getColumnIndex("barcode")));
            map.put("2", c.getString(c.getColumnIndex("name")));
            map.put("3", c.getString(c.getColumnIndex("counter")));
            map.put("4", c.getString(c.getColumnIndex("item")));
            map.put("5", c.getString(c.getColumnIndex("list_id")));
            map.put("6", c.getString(c.getColumnIndex("quantity")));
            map.put("7", c.getString(c.getColumnIndex("statusProd")));
            map.put("8", c.getString(c.getColumnIndex("created")));
            map.put("9", c.getString(c.getColumnIndex("modified")));
            map.put("10", c.getString(c.getColumnIndex("priority")));
            map.put("11", c.getString(c.getColumnIndex("units")));
            map.put("12", c.getString(c.getColumnIndex("price")));
            map.put("13", c.getString(c.getColumnIndex("status")));
            map.put("14", c.getString(c.getColumnIndex("tags")));
            map.put("15", c.getString(c.getColumnIndex("checked_item")));
            map.put("16", c.getString(c.getColumnIndex("note")));
            map.put("17", c.getString(c.getColumnIndex("_id")));

            ris.add(map);
            c.moveToNext();
        }

        c.close();
        close();

        return ris;
    }

    /**
     * Inserted cart rows of the default list with price times quantity under "10". Rows sort by
     * checked_item first, then priority, then name.
     */
    public List<Map<String,String>> getProductSyncCarrello(){
        open();

        List<Map<String,String>> ris = new ArrayList<Map<String, String>>();

        String sql = "SELECT ";
        sql += "items.image, ";
        sql += "items.name, ";
        sql += "contains._id, ";
        sql += "contains.priority, ";
        sql += "contains.checked_item, ";
        sql += "contains.price, ";
        sql += "contains.quantity, ";
        sql += "contains.units, ";
        sql += "contains.note, ";
        sql += "contains.tags, ";
        sql += "(contains.price * contains.quantity) AS totale ";
        sql += "FROM contains ";
        sql += "INNER JOIN items ON ";
        sql += "(items._id = contains.item_id) ";
        sql += "WHERE ";
        sql += "contains.status = ? AND ";
        sql += "contains.statusProd = ? AND ";
        sql += "contains.list_id = ? ";
        sql += "ORDER BY ";
        sql += "contains.checked_item, ";
        sql += "contains.priority, ";
        sql += "items.name ASC";

        String[] arg = {Constants.STATUS_IN_CARRELLO,Constants.STATUS_PRODOTTO_INS,String.valueOf(Constants.ID_LISTA_PREDEFINITA)};

        Cursor c = _dataBase.rawQuery(sql,arg);

        c.moveToFirst();
        while(!c.isAfterLast()){
            Map<String,String> map = new HashMap<String, String>();
            map.put("0", c.getString(c.getColumnIndex("image")));
            map.put("1", c.getString(c.getColumnIndex("name")));
            map.put("2", c.getString(c.getColumnIndex("_id")));
            map.put("3", c.getString(c.getColumnIndex("priority")));
            map.put("4", c.getString(c.getColumnIndex("checked_item")));
            map.put("5", c.getString(c.getColumnIndex("price")));
            map.put("6", c.getString(c.getColumnIndex("quantity")));
            map.put("7", c.getString(c.getColumnIndex("units")));
            map.put("8", c.getString(c.getColumnIndex("note")));
            map.put("9", c.getString(c.getColumnIndex("tags")));
            map.put("10", c.getString(c.getColumnIndex("totale")));
            ris.add(map);
            c.moveToNext();
        }

        c.close();

        close();
        return ris;
    }



	/**
	 * Distinct stored tags containing the string, from rows of any status, lower-cased with the
	 * current app locale. Distinctness is decided before lower-casing, so tags differing only in
	 * case each add an entry. NULL tags never match LIKE, so toLowerCase never meets null.
	 */
	public List<String> searchNegozi(String string) {
        open();
        List<String> negozi = new ArrayList<String>();

		String[] cols = {"tags"};
		String where = "tags LIKE ?";
		// % and _ inside the search string act as LIKE wildcards, because the string is bound
		// unescaped.
		String[] fill = {"%"+string+"%"};

		Cursor cursor = _dataBase.query(true, "contains", cols, where, fill, null, null, "tags ASC", null);

		cursor.moveToFirst();
		while ( !cursor.isAfterLast() ) {
			negozi.add(cursor.getString(cursor.getColumnIndex("tags")).toLowerCase(LanguageManager.get().getLocaleCorrente()));
			cursor.moveToNext();
		}
		cursor.close();
		close();

		return negozi;
	}

    /**
     * Metodo che edita un prodotto
     *
     * @param p Prodotto da modificare
     * @param c prodotto da modificare preferenze
     * @param statoProd stato del prodotto
     * @param activity activity from which the product is edited
     */
    public void editProdotto(Items p, Contains c, String statoProd,String activity,String idList) {

        open();
        ContentValues i = new ContentValues();

        i.put("name", p.name());
        i.put("image", p.image());
        i.put("modified", p.modified());
        i.put("barcode", p.barcode());
        i.put("item_id_web", p.item_id_web());


        // For statoProd "CAN" the creation time is reset to the modification time. The same happens in
        // contains below.
        if (Constants.STATUS_PRODOTTO_CAN.equals(statoProd)) {
            i.put("created", p.modified());
        }

        // The items row is always updated in place; only the contains side may become a new row
        // below.
        _dataBase.update("items", i, "_id = ?", new String[]{String.valueOf(p._id())});

        ContentValues cv = new ContentValues();
        cv.put("quantity", c.quantity());
        cv.put("modified", c.modified());
        cv.put("price", c.price());
        cv.put("units", c.units());
        cv.put("tags", c.tags());
        cv.put("note", c.note());
        cv.put("status", c.status());
        cv.put("item_id", c.item_id());
        cv.put("priority", c.priority());
        cv.put("checked_item", c.checked_item());
        cv.put("statusProd", c.status_prod());
        cv.put("stage", c.stage());
        cv.put("list_id", c.list_id());




		if (Constants.STATUS_PRODOTTO_CAN.equals(statoProd)) {
            cv.put("created", c.modified());
        }

        //if called from search product page, and not same list
        if (activity.equals("ActivityCercaProdotto") && (Management.getIdListaCorrente() != Integer.valueOf(idList).intValue())) {
            // From the search screen onto a list other than the current one, the edited values
            // become a new contains row whose list_id comes from c, and the original row is left
            // alone. idList must parse as an int, or the test above throws.
            cv.put("created", c.modified());
            _dataBase.insert("contains", null, cv);
        }
        //if list is the same of current product is modified
        else {
            // Every other caller rewrites row c._id() with all thirteen values.
            _dataBase.update("contains", cv, "_id = ?", new String[]{String.valueOf(c._id())});
        }

        close();


    }

	/**
	 * Metodo che ritorna l'ultima data di modifica della tabella lists
	 * serve per sapere se effettuare l'aggiornamento o meno
	 *
	 * @return String data ultima di modifica o stringa vuota se non presente
	 */
	public String getUltimaDataModificaLists() {
		// Same single-row MAX pattern as getUltimaDataModificaContains: on an empty lists table
		// the result is null.
		open();
		String time = "";
		String query = "SELECT MAX(modified) AS mod FROM lists";

		Cursor cursor = _dataBase.rawQuery(query, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			time = cursor.getString(cursor.getColumnIndex("mod"));
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return time;
	}

	/**
	 * Case-insensitive check: the name is lower-cased in Java with the current locale and compared
	 * with LOWER(name) in SQL. Only active lists block a name, so a cancelled list's name can be
	 * reused.
	 */
	public boolean isNomeListaDisponibile(String nomeLista) {

		open();

		String[] cols = {"_id"};
		String where = "LOWER(name) = ? AND statusList = ?";
		String[] fill = {nomeLista.toLowerCase(LanguageManager.get().getLocaleCorrente()), String.valueOf(Constants.STATUS_LISTA_INS)};

		Cursor cursor = _dataBase.query("lists", cols, where, fill, null, null, null);

		boolean appoRet = false;

		if (cursor.getCount() <= 0) {
			appoRet = true;
		}
		cursor.close();
		close();
		return appoRet;
	}

	/**
	 * Metodo che ritorna le informazioni riguardanti una lista dal _id della
	 * lista
	 *
	 * @param _id
	 * @return List<String> nome e _id della lista
	 */
	public List<String> getInfoLista(int _id) {
		// Flattens to [name, _id]; with no such list the result is empty, so callers should check
		// its size. The row is also logged.
		open();
		List<String> lists = new ArrayList<String>();

		String[] cols = {"_id", "name", "statusList"};
		String where = "_id = ?";
		String[] fill = {String.valueOf(_id)};

		Cursor cursor = _dataBase.query("lists", cols, where, fill, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			LogManager.i(getClass().getName()," nome: "+cursor.getString(cursor.getColumnIndex("name"))+" statusList: "+cursor.getString(cursor.getColumnIndex("statusList")));
			lists.add(cursor.getString(cursor.getColumnIndex("name")));
			lists.add(cursor.getString(cursor.getColumnIndex("_id")));
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return lists;
	}

	/**
	 * Metodo che ritorna il numero delle liste presenti nel DataBase
	 *
	 * @return
	 */
	public int getNumeroListe() {
		// Counts lists with STATUS_LISTA_INS.
		open();
		int n = 0;

		String[] cols = {"_id"};
		String where = "statusList = ?";
		String[] fill = {String.valueOf(Constants.STATUS_LISTA_INS)};

		Cursor cursor = _dataBase.query("lists", cols, where, fill, null, null, null);

		n = cursor.getCount();
		cursor.close();
		close();

		return n;
	}

	/**
	 * Metodo che cancella le liste contrassegnate come Status cancellata nella
	 * tabella Lists
	 */
	public void deleteListsCancellabili() {
		// Purges lists flagged STATUS_LISTA_CAN; their contains rows stay untouched.
		open();

		_dataBase.delete("lists", "statusList = ?", new String[]{String.valueOf(Constants.STATUS_LISTA_CAN)});
		close();
	}

	/**
	 * Metodo che ritorna l' _id di una lista dal suo id Web
	 * ritorna -1 se la lista non presente
	 *
	 * @param _id_web - id web della lista
	 * @return int _id della tabella lista o -1
	 */
	public int getIDListaFromIDweb(String _id_web) {
		// With several lists on the same web id the last one read wins; -1 when none. A web id of
		// "0" matches every list not yet sent to the server.
		open();
		int _id = -1;

		String[] cols = {"_id"};
		String where = "list_id_web = ?";
		String[] fill = {_id_web};

		Cursor cursor = _dataBase.query("lists", cols, where, fill, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			_id = cursor.getInt(cursor.getColumnIndex("_id"));
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return _id;
	}

	/**
	 * Metodo che ritorna l'id_web della lista selezionata
	 * se non trovo nessun id web della lista rendo 0
	 *
	 * @param _id
	 * @return
	 */
	public String returnListIdWeb(int _id) {
		// Resolves the server id of local list _id, stopping at the first step that yields
		// something other than "0": the list's own list_id_web; an AggiornaListe row whose
		// KeySmart is this _id, whose idLista is also saved on the list; an AggiornaListe row
		// named like the list, found only if the list has contains rows; finally list 1's
		// list_id_web. Example: list 7 at "0" with a row KeySmart 7, idLista "42" returns "42" and
		// stores 42 on list 7.
		open();
		String id = "0";
		String _id_lista = "0";

		String[] cols = {"list_id_web", "name"};
		String where = "_id = ?";
		String[] fill = {String.valueOf(_id)};

		Cursor cursor = _dataBase.query("lists", cols, where, fill, null, null, null);
		cursor.moveToFirst();
		String control = "0";
		boolean duplicateList = false;


		// Runs at most once, since _id is the key.
		while (!cursor.isAfterLast()) {
			id = cursor.getString(cursor.getColumnIndex("list_id_web"));

            /*if the list id web is equals to 0*/
			if (id.equals("0")) {

				String[] colsA = {"idLista"};
				String whereA = "KeySmart = ?";
				String[] fillA = {String.valueOf(_id)};

				// With several staging rows for this KeySmart the last one read wins.
				Cursor cursorA = _dataBase.query("AggiornaListe", colsA, whereA, fillA, null, null, null);
				cursorA.moveToFirst();
				while (!cursorA.isAfterLast()) {
					control = cursorA.getString(cursorA.getColumnIndex("idLista"));
					//controllo se la lista è un duplicato
					duplicateList = true;

					_id_lista = String.valueOf(_id);
					id = cursorA.getString(cursorA.getColumnIndex("idLista"));
					cursorA.moveToNext();
				}
				cursorA.close();
			}
			cursor.moveToNext();
		}
		cursor.close();
		// Second attempt: match an AggiornaListe row whose Descrizione equals this list's name,
		// when the list is still at list_id_web "0" and has products. If several rows match, the
		// last one read wins.
		if (id.equals("0")) {
            /*cerco la lista con lo stesso nome e vedo se è già stata precedentemente aggiornata*/

			String query = "SELECT lists._id, contains._id, AggiornaListe.idLista FROM contains, lists, AggiornaListe WHERE contains.list_id = ? AND lists._id = contains.list_id AND lists.list_id_web = ? AND AggiornaListe.Descrizione = lists.name";
			Cursor cursorA = _dataBase.rawQuery(query, new String[]{String.valueOf(_id), "0"});
			cursorA.moveToFirst();

			while (!cursorA.isAfterLast()) {
				// Column 2 is AggiornaListe.idLista; the last joined row wins.
				id = cursorA.getString(2);
				cursorA.moveToNext();

			}
			cursorA.close();
		}
		// Last resort: the web id of list 1, whatever list was asked for.
		if (id.equals("0")) {
			String[] colsA = {"list_id_web"};
			String whereA = "_id = ?";
			String[] fillA = {"1"};

			Cursor cursorA = _dataBase.query("lists", colsA, whereA, fillA, null, null, null);
			cursorA.moveToFirst();
			while (!cursorA.isAfterLast()) {

				id = cursorA.getString(cursorA.getColumnIndex("list_id_web"));

				cursorA.moveToNext();
			}
			cursorA.close();
		}

        /*se invece è trovato l'id lo aggiorno in lists*/
		if (duplicateList && !control.equals("0")) {
			ContentValues cv = new ContentValues();
			cv.put("list_id_web", control);

			_dataBase.update("lists", cv, "_id = ?", new String[]{_id_lista});

		} else {
			control = id;
		}

		return control;
	}

	/**
	 * Metodo che identifica i prodotti dublicati
	 */
	public void getDoubleProd() {
		// For each active list, finds items with more than one inserted row, keeps the most
		// recently modified one with a fresh modified, deletes the others and stamps the whole
		// list. Example: rows of item 5 on list 2 modified at 10, 30 and 20 keep the one at 30.
		open();
		String[] elencoListe = {"_id"};
		String whereProd = "statusList = ?";
		String[] fillProd = {"0"};

		Cursor liste = _dataBase.query("lists", elencoListe, whereProd, fillProd, null, null, null);
		liste.moveToFirst();
		while (!liste.isAfterLast()) {
			// conto quanti segna il DB
			Cursor dublicati = _dataBase
					.rawQuery(
							"SELECT count(item_id) AS duplicated, item_id FROM contains WHERE list_id = ? AND statusProd = ? GROUP BY item_id HAVING duplicated > CAST(? AS INTEGER)",
							new String[]{liste.getString(liste.getColumnIndex("_id")), Constants.STATUS_PRODOTTO_INS, "1"});
			// occorre far per ogni diplicato sul db
			dublicati.moveToFirst();
			// The threshold "1" in the query above is bound as text; CAST makes count compare with
			// it as a number.
			while (!dublicati.isAfterLast()) {
				// interrogo il database prendendo tutti i prodotti incrociati con gli item_id restituiti dalla query precendete
				// in oltre prendendo le righe relative ai duplicati lista per lista
				String[] elencoProd = {"_id"};
				String prod = "item_id = ? AND list_id = ? AND statusProd = ?";
				String[] fillProdotti = {dublicati.getString(dublicati.getColumnIndex("item_id")),
						liste.getString(liste.getColumnIndex("_id")), Constants.STATUS_PRODOTTO_INS};

				// Only the INS rows that were counted, newest first: the first is kept with a
				// fresh modified, and all older ones are deleted.
				Cursor listaProd = _dataBase.query("contains", elencoProd /* result */, prod, fillProdotti, null, null, "modified DESC");
				listaProd.moveToFirst();
				while (!listaProd.isAfterLast()) {
					if (listaProd.isFirst()) {
						LogManager.i(getClass().getName(), "IdDuplicato: " + listaProd.getString(listaProd.getColumnIndex("_id")));
						long modified = System.currentTimeMillis();
						ContentValues cv = new ContentValues();
						cv.put("modified", modified);

						_dataBase.update("contains", cv, "_id = ?", new String[]{listaProd.getString(listaProd.getColumnIndex("_id"))});
					} else { // a livello logico sono duplicati, li cancello
						_dataBase.delete("contains", "_id = ?", new String[]{listaProd.getString(listaProd.getColumnIndex("_id"))});
					}
					listaProd.moveToNext();
				}
				listaProd.close();
				dublicati.moveToNext();
				// Runs once per duplicated item, after the cursor has moved on, and stamps every
				// row of the list, cancelled ones included, so the whole list falls in the next
				// sync window.
				updateProdOnListDamaged(liste.getString(liste.getColumnIndex("_id")));
			}
			dublicati.close();
			liste.moveToNext();
		}
		liste.close();
		close();
	}

	/**
	 * Metodo che aggiorna la modified dei prodotti sulle liste
	 * attive non ancora inviate al server
	 */
	public void updateProdOnListDamaged() {
		// Stamps all contains rows of every active list whose list_id_web is still "0" with one
		// shared time, so syncs reading rows modified at or after a date pick them up.
		open();
		long modified = System.currentTimeMillis();

		String[] elencoListe = {"_id"};
		String whereProd = "list_id_web = ? AND statusList = ?";
		String[] fillProd = {"0","0"};

		Cursor cur = _dataBase.query("lists", elencoListe, whereProd, fillProd, null, null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			ContentValues cv = new ContentValues();
			cv.put("modified", modified);

			_dataBase.update("contains", cv,
					"list_id = ?",
					new String[] { cur.getString(cur.getColumnIndex("_id"))});
			cur.moveToNext();
		}
		cur.close();
		close();
	}

	/**
	 * Metodo che aggiorna la modified dei prodotti sulla lista
	 * indicata
	 */
	public void updateProdOnListDamaged(String id_list) {
		// Same stamp for a single list, rows in any status.
		open();
		long modified = System.currentTimeMillis();

		ContentValues cv = new ContentValues();
		cv.put("modified", modified);

		_dataBase.update("contains", cv, "list_id = ?", new String[]{id_list});

		close();
	}

	/**
	 * Metodo che effettua il sort di una lista
	 * e setta il modified
	 *
	 * @param idSort - id sort searchUtil
	 * @param _id    - id lista
	 */
	public void sortList(String idSort, int _id) {
		// Stores the sort choice on the list and refreshes modified so the list is resent.
		open();
		long modified = System.currentTimeMillis();

		ContentValues cv = new ContentValues();
		cv.put("idSortList", idSort);
		cv.put("modified", modified);

		_dataBase.update("lists", cv, "_id = ? ", new String[]{String.valueOf(_id)});
		close();
	}

	/**
	 * Metodo che identifica se sono presenti liste duplicate
	 * e gestisce la cancellazione
	 */
	public void getDoubleList() {
		// For each name shared by several active lists, flags statusList "1" with a fresh modified
		// on every copy that has no contains row at all. Copies with rows, even cancelled ones,
		// stay, and when every copy is empty every copy is flagged.
		open();
		Cursor lista = _dataBase.rawQuery("SELECT count(name) AS quanti, name FROM lists WHERE statusList = 0 GROUP BY name HAVING quanti > 1", null);

        /*scorro i duplicati*/
		lista.moveToFirst();
		while (!lista.isAfterLast()) {
			LogManager.i(getClass().getName()," name: "+lista.getString(lista.getColumnIndex("name")));
            /*prendo tutte le righe della tabella lists relative ad quei duplicati*/
			String[] cols = {"_id"};
			String where = "statusList = ? AND name = ?";
			String[] fill = {"0", lista.getString(lista.getColumnIndex("name"))};

			// The modified DESC order only affects the log order; each copy is judged on its own.
			Cursor listaDuplicati = _dataBase.query("lists", cols, where, fill, null, null, "modified DESC");
            /*per ogni lista cerco in contains se sono presenti prodotti*/
			listaDuplicati.moveToFirst();
			while (!listaDuplicati.isAfterLast()) {
                LogManager.i(getClass().getName()," name: "+lista.getString(lista.getColumnIndex("name"))+" _id: "+listaDuplicati.getString(listaDuplicati.getColumnIndex("_id")));
				String[] colsProd = {"_id"};
				String whereProd = "list_id = ?";
				String[] fillProd = {listaDuplicati.getString(listaDuplicati.getColumnIndex("_id"))};

				Cursor prodNelDuplicato = _dataBase.query("contains", colsProd, whereProd, fillProd, null, null, null);
				prodNelDuplicato.moveToFirst();

				/*se è vuoto lo cancello*/
				if (prodNelDuplicato.getCount() == 0) {

					long modified = System.currentTimeMillis();
					ContentValues cv = new ContentValues();
					cv.put("statusList", "1");
					cv.put("modified", modified);

					_dataBase.update("lists", cv, "_id = ?", new String[]{listaDuplicati.getString(listaDuplicati.getColumnIndex("_id"))});
				}
				prodNelDuplicato.close();
				listaDuplicati.moveToNext();
			}
			listaDuplicati.close();
			lista.moveToNext();
		}
		lista.close();
		close();
	}

	/**
	 * Metodo che ritorna la lista delle liste modificate da una certa data in avanti
	 *
	 * @param selModified date dell'ultima modifica da analizzare
	 * @return - List<Lists> liste da analizzare
	 */
	public List<Lists> getListeModificateDopo(String selModified) {
		// >= includes lists modified exactly at selModified; every status is returned, so
		// cancelled lists reach the sync too.
		open();
		List<Lists> liste = new ArrayList<Lists>();

		String where = "modified >= ?";
		String[] fill = {selModified};

		Cursor cursor = _dataBase.query("lists", null, where, fill, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Lists lista = new Lists();

			lista._id(cursor.getInt(cursor.getColumnIndex("_id")));
			lista.name(cursor.getString(cursor.getColumnIndex("name")));
			lista.created(cursor.getLong(cursor.getColumnIndex("created")));
			lista.modified(cursor.getLong(cursor.getColumnIndex("modified")));
			lista.status_list(cursor.getInt(cursor.getColumnIndex("statusList")));
			lista.list_id_web(cursor.getInt(cursor.getColumnIndex("list_id_web")));
			lista.id_sort_list(cursor.getInt(cursor.getColumnIndex("idSortList")));

			liste.add(lista);
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return liste;
	}

	/**
	 * Metodo che ritorna la lista delle liste modificate prima di una certa data
	 * e non ancora inviate al server
	 *
	 * @param selModified data di modifica da analizzare
	 * @return - List<Lists> liste da analizzare
	 */
	public List<Lists> getListeVecchieNonInviate(String selModified) {
		// Lists modified strictly before the date and still on list_id_web "0", in any status.
		open();
		List<Lists> liste = new ArrayList<Lists>();

		String where = "modified < ? AND list_id_web = ?";
		String[] fill = {selModified,"0"};

		Cursor cursor = _dataBase.query("lists", null, where, fill, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Lists lista = new Lists();

			lista._id(cursor.getInt(cursor.getColumnIndex("_id")));
			lista.name(cursor.getString(cursor.getColumnIndex("name")));
			lista.created(cursor.getLong(cursor.getColumnIndex("created")));
			lista.modified(cursor.getLong(cursor.getColumnIndex("modified")));
			lista.status_list(cursor.getInt(cursor.getColumnIndex("statusList")));
			lista.list_id_web(cursor.getInt(cursor.getColumnIndex("list_id_web")));
			lista.id_sort_list(cursor.getInt(cursor.getColumnIndex("idSortList")));

			liste.add(lista);
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return liste;
	}

	/**
	 * Metodo che ritorna tutte le liste presenti nell'applicazione
	 * @return List<Lists>
	 */
	public List<Lists> getNameListe() {
		// Active lists ordered by idSortList, with the whole row mapped into a Lists object.
		open();
		List<Lists> liste = new ArrayList<Lists>();

		String where = "statusList = ?";
		String[] fill = {"0"};//qui ci vuole un'enumerata

		// order by
		String order = "idSortList";

		Cursor cursor = _dataBase.query("lists", null, where, fill, null, null, order);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Lists lista = new Lists();
			lista._id(cursor.getInt(cursor.getColumnIndex("_id")));
			// The stored name of list 1 is not shown; updatePreferitiModifica writes the same
			// translated label when it reactivates that list.
			if (lista._id() == 1){
				lista.name(MyApplication.getTranslatedString(R.string.lbl_lista_predefinita));
			}else{
				lista.name(cursor.getString(cursor.getColumnIndex("name")));
			}
			lista.created(cursor.getInt(cursor.getColumnIndex("created")));
			lista.modified(cursor.getInt(cursor.getColumnIndex("modified")));
			lista.status_list(cursor.getInt(cursor.getColumnIndex("statusList")));
			lista.list_id_web(cursor.getInt(cursor.getColumnIndex("list_id_web")));
			lista.id_sort_list(cursor.getInt(cursor.getColumnIndex("idSortList")));

			liste.add(lista);
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return liste;
	}

	/**
	 * Metodo che inserisce una nuova lista in DataBase
	 * @param nomeLista nome della lista
	 * @param imageUrl
	 * @param statusNormal
	 * @param IdListaWeb
	 */
	public void insertLista(String nomeLista, String imageUrl, int statusNormal,
			int IdListaWeb, int idSortListLast) {
		// created, modified and accessed all take now; the new _id is not returned.
		open();
		long modified = System.currentTimeMillis();
		ContentValues list = new ContentValues();

		list.put("name", nomeLista);
		list.put("image", imageUrl);
		list.put("created", modified);
		list.put("modified", modified);
		list.put("accessed", modified);
		list.put("statusList", statusNormal);
		list.put("list_id_web", IdListaWeb);
		list.put("idSortList", idSortListLast);

		_dataBase.insert("lists", null, list);
		close();
	}

	/**
	 * Metodo che aggiornata una lista
	 *
	 * @param _id
	 * @param nomeLista
	 */
	public void updateLista(String _id, String nomeLista) {
		// Renames the list and stamps modified and accessed; created and status stay.
		open();
		long modified = System.currentTimeMillis();
		ContentValues list = new ContentValues();

		list.put("name", nomeLista);
		list.put("modified", modified);
		list.put("accessed", modified);

		String[] fill = {_id};

		_dataBase.update("lists", list, "_id = ?", fill);
		close();
	}

	/**
	 * Metodo che sposta il prodotto da una lista ad un'altra
	 *
	 * @param idNewList id nuova lista in cui collocare il prodotto
	 * @param idOldList id lista da cui togliere il prodotto
	 */
	public void spostaProdottoSuLista(String idNewList, String idOldList) {
		// Copies each inserted row of item Management.get_Item_id() on the current list to
		// idNewList, out of the cart with priority 0, then cancels the item's inserted rows on
		// idOldList. The copies are read from Management.getIdListaCorrente(), so idOldList has to
		// be that same list for the move to clear the source.
		open();
		long modified = System.currentTimeMillis();
		// Opens and closes nested inside this method's handle, which stays valid for the inserts.
		List<Map<String, String>> datiProdotto = getProductsyncInListsToMove(Management.get_Item_id(), String.valueOf(Management.getIdListaCorrente()));
		for (Map<String, String> dati : datiProdotto) {
			ContentValues cv = new ContentValues();
			// Keys come from getProductsyncInListsToMove: "2" tags, "3" price, "4" quantity, "5"
			// item_id, "7" units, "10" stage.
			cv.put("quantity", dati.get("4"));
			cv.put("item_id", dati.get("5"));
			cv.put("units", dati.get("7"));
			cv.put("tags", dati.get("2"));
			cv.put("priority", 0);
			cv.put("price", dati.get("3"));
			cv.put("stage", dati.get("10"));

			cv.put("created", modified);
			cv.put("modified", modified);
			cv.put("status", Constants.STATUS_NON_IN_CARRELLO);
			cv.put("statusProd", Constants.STATUS_PRODOTTO_INS);
			cv.put("list_id", idNewList);

			_dataBase.insert("contains", null, cv);
		}

		ContentValues cv2 = new ContentValues();
		cv2.put("modified", modified);
		cv2.put("statusProd", Constants.STATUS_PRODOTTO_CAN);

		_dataBase.update("contains", cv2, "statusProd = ? AND item_id = ? AND list_id = ?", new String[]{Constants.STATUS_PRODOTTO_INS, Management.get_Item_id(), idOldList});
		close();
	}

	/**
	 * Metodo che ripristina la lista PREFERITI (id 1) se cancellata,
	 * impostando il nome predefinito e la data di modifica
	 *
	 * @param modified data di modifica da applicare alla lista i preferiti
	 * @return numero di righe aggiornate
	 */
	public long updatePreferitiModifica(long modified) {
		// Matches only while list ID_LISTA_PREDEFINITA is cancelled, so 0 means it was already
		// active or missing.
		open();
		ContentValues cv = new ContentValues();
		cv.put("name", MyApplication.getTranslatedString(R.string.lbl_lista_predefinita));
		cv.put("modified", modified);
		cv.put("statusList", Constants.STATUS_LISTA_INS);

		long id = _dataBase.update("lists", cv, "lists.statusList = ? AND lists._id = ?",
				new String[]{String.valueOf(Constants.STATUS_LISTA_CAN), String.valueOf(Constants.ID_LISTA_PREDEFINITA)});

		close();
		return id;
	}

	/**
	 * Metodo di riordino della lista
	 *
	 * @param idList - id lista di cui fare il riordino
	 *               riassegna alle priority in scala crescente partendo da 0
	 */
	public void riordinaLista(String idList) {
		// Renumbers every row of the list, cancelled ones too, from 0 in priority order with name
		// as the tie-break. Example: priorities 5, 5, 9 for B, A, C become A 0, B 1, C 2.
		open();
		long modified = System.currentTimeMillis();

		String query = "SELECT " + "contains._id, " + "contains.priority, " + "items.name " + "FROM contains " + "INNER JOIN items ON " + "(items._id = contains.item_id) " + "WHERE " + "contains.list_id = ?" + "ORDER BY " + "contains.priority ASC, " + "items.name ASC";

		Cursor prodotti = _dataBase.rawQuery(query, new String[]{idList});
		prodotti.moveToFirst();
		int priorita = 0;
		while (!prodotti.isAfterLast()) {
			ContentValues cv = new ContentValues();
			cv.put("priority", priorita);
			cv.put("modified", modified);

			_dataBase.update("contains", cv, "contains._id = ? ", new String[]{prodotti.getString(prodotti.getColumnIndex("_id"))});
			priorita++;
			prodotti.moveToNext();
		}
		prodotti.close();
		close();
	}

	/**
	 * Metodo che svuota la lista di sync searchUtil
	 */
	public void svuotaListSync() {
		open();
		_dataBase.execSQL("DELETE FROM listsync");
		close();
	}


    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    // ListSync CRUD and custom operations
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////

    public boolean insertOnSyncTableList(

            int list_id,
            String name,
            String created,
            String modified,
            int status_list,
            int list_id_web,
            int key_sma_list,
            int id_sort_list

    ) {
        // True when insert returned a row id; -1 means SQLite refused the row.
        boolean inserted;
        open();
        ContentValues valori = new ContentValues();
        valori.put("list_id", list_id);
        valori.put("name", name);
        valori.put("created", created);
        valori.put("modified", modified);
        valori.put("statusList", status_list);
        valori.put("keySmaList", key_sma_list);
        valori.put("list_id_web", list_id_web);
        valori.put("idSortList", id_sort_list);
        inserted = _dataBase.insert("listsync", null, valori) != -1;
        close();
        return inserted;
    }

    /**
     * Reads all of listsync with no filter, in table order.
     */
    public List<ListSync> findListSync() {
        open();
        List<ListSync> productList = new ArrayList<ListSync>();
        String selectAll = "select * from listsync";
        Cursor c = _dataBase.rawQuery(selectAll, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            ListSync p = new ListSync();
            p.list_id(c.getInt(c.getColumnIndex("list_id")));
            p.created(c.getString(c.getColumnIndex("created")));
            p.modified(c.getString(c.getColumnIndex("modified")));
            p.name(c.getString(c.getColumnIndex("name")));
            p.status_list(c.getInt(c.getColumnIndex("statusList")));
            p.key_sma_list(c.getInt(c.getColumnIndex("keySmaList")));
            p.list_id_web(c.getInt(c.getColumnIndex("list_id_web")));
            p.id_sort_list(c.getInt(c.getColumnIndex("idSortList")));
            productList.add(p);
            c.moveToNext();
        }
        c.close();
        close();
        return productList;
    }

    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    // Fine
    // ListSync CRUD and custom operations
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////

    public void setLogoutUtente() {
        // getIdUser runs nested and returns the last _id in Utente, or "" on an empty table, in
        // which case no row is updated.
        open();
        ContentValues values = new ContentValues();
        values.put("logout", 1);
        _dataBase.update("Utente", values, "_id = ?", new String[]{getIdUser()});
        close();
    }

    /**
     * moveToNext from the starting position lands on the first row, like moveToFirst; the loop
     * keeps the last _id read.
     */
    public String getIdUser() {
        open();
        String id = "";
        String[] colonne = new String[]{"_id"};
        Cursor c = _dataBase.query("Utente", colonne, null, null, null, null, null);
        c.moveToNext();
        while (!c.isAfterLast()) {
            id = c.getString(c.getColumnIndex("_id"));
            c.moveToNext();
        }
        c.close();
        close();
        return id;
    }

    /**
     * Stores the encrypted password and its decrypted form on the row of device idDispoW. Any
     * exception, from decrypt2 or from the update, is swallowed, the row stays as it was, and the
     * finally still closes.
     */
    public void updatePasswordUser(String passCrypt, String idDispoW) {
        try {
            open();
            ContentValues values = new ContentValues();
            values.put("PasswordCrypt", passCrypt);
            values.put("Password", Functions.decrypt2(_context, passCrypt));
            _dataBase.update("Utente", values, "idDispoW = ?", new String[]{idDispoW});
        } catch (Exception e) {

        } finally {
            close();
        }
    }

    /**
     * Removes every user row; existUser then reports false and insertDataUtenteOnDB inserts anew.
     */
    public void cancellaTabellaUtente() {
        open();
        _dataBase.delete("Utente", null, null);
        close();
    }

    /**
     * Writes dataSync on the row with _id "1" only, while the other user methods target the _id
     * found by getIdUser.
     */
    public void setDataLastSync(Long dataLast) {
        open();
        ContentValues values = new ContentValues();
        values.put("dataSync", dataLast);
        _dataBase.update("Utente", values, "_id = ?", new String[]{"1"});
        close();
    }

    /**
     * Returns the last row's dataSync, "" on an empty table, or null for a NULL column;
     * isSyncronizationNeeded treats both alike.
     */
    public String getDataLastSync() {
        open();
        String rit = "";
        Cursor c = _dataBase.query("Utente", new String[]{"dataSync"}, null, null, null, null, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            rit = c.getString(c.getColumnIndex("dataSync"));
            c.moveToNext();
        }
        c.close();
        close();
        return rit;
    }

    /**
     * Copies Management.utente into Utente: with no row it inserts, language included; otherwise
     * it updates the row from getIdUser and leaves the stored language as setLinguaUser set it.
     */
    public void insertDataUtenteOnDB() {
        open();
        Utente utente = Management.utente;
        ContentValues values = new ContentValues();
        values.put("eMail", utente.email());
        values.put("eMailCrypt", utente.email_crypt());
        values.put("Password", utente.password());
        values.put("PasswordCrypt", utente.password_crypt());
        values.put("Modello", utente.modello());
        values.put("SistemaOperativo", utente.sistema_operativo());
        values.put("Versione", utente.versione());
        values.put("idutente", utente.id_utente());
        values.put("idDispoW", utente.id_dispo_w());
        values.put("idUtenteIdDispo", utente.id_utente_id_dispo());
        values.put("logout", utente.logout());
        // existUser and getIdUser open and close nested inside this method.
        if (!existUser()) {
            //set default language
            values.put("lingua", utente.lingua());
            _dataBase.insert("Utente", null, values);
        } else {
            _dataBase.update("Utente", values, "_id = ?", new String[]{getIdUser()});
        }
        close();
    }

    /**
     * True when Utente has any row at all.
     */
    public boolean existUser() {
        open();
        boolean esiste = false;

        String[] colonne = new String[]{"_id"};
        Cursor c = _dataBase.query("Utente", colonne, null, null, null, null, null);
        if (c.getCount() > 0) {
            esiste = true;
        }

        c.close();
        close();
        return esiste;
    }

    /**
     * Language of the first user row, "" when there is none.
     */
    public String getLinguaUser() {
        open();
        String lang = "";
        String[] colonne = new String[]{"lingua"};
        Cursor c = _dataBase.query("Utente", colonne, null, null, null, null, null);
        c.moveToFirst();
        if (!c.isAfterLast()) {
            lang = c.getString(c.getColumnIndex("lingua"));
        }
        c.close();
        close();
        return lang;
    }

    public void setLinguaUser(String locale) {
        open();
        ContentValues values = new ContentValues();
        values.put("lingua", locale);
        _dataBase.update("Utente", values, "_id = ?", new String[]{getIdUser()});
        close();
    }

    /**
     * Password of the last user row, "" when there is none.
     */
    public String getPasswordUser() {
        open();
        String pass = "";
        String[] colonne = new String[]{"Password"};
        Cursor c = _dataBase.query("Utente", colonne, null, null, null, null, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            pass = c.getString(c.getColumnIndex("Password"));
            c.moveToNext();
        }
        c.close();
        close();
        return pass;
    }

    /**
     * null when no row has that _id. Unlike getElementUtente, idUtenteIdDispo, language, logout
     * and dataSync stay unset.
     */
    public Utente findUtenteById(int id) {
        open();
        Utente u = null;
        String[] arg = new String[]{String.valueOf(id)};
        Cursor c = _dataBase.query("Utente", null, "_id = ?", arg, null, null, null);
        c.moveToFirst();
        if (!c.isAfterLast()) {
            u = new Utente();
            u._id(c.getInt(c.getColumnIndex("_id")));
            u.id_utente(c.getInt(c.getColumnIndex("idutente")));
            u.email(c.getString(c.getColumnIndex("eMail")));
            u.password(c.getString(c.getColumnIndex("Password")));
            u.email_crypt(c.getString(c.getColumnIndex("eMailCrypt")));
            u.password_crypt(c.getString(c.getColumnIndex("PasswordCrypt")));
            u.modello(c.getString(c.getColumnIndex("Modello")));
            u.serial_number(c.getString(c.getColumnIndex("SerialNumber")));
            u.sistema_operativo(c.getString(c.getColumnIndex("SistemaOperativo")));
            u.versione(c.getString(c.getColumnIndex("Versione")));
            u.id_dispo_w(c.getString(c.getColumnIndex("idDispoW")));
        }
        c.close();
        close();
        return u;
    }

    /**
     * Three outcomes: the first row's _id, 0 for an empty table, and -1 when the query throws. In
     * that last case c is still null and the inner catch handles the failed close.
     */
    public int findIdUtente() {
        open();
        int result = -1;
        Cursor c = null;
        try {
            String[] colonne = new String[]{"_id"};
            c = _dataBase.query("Utente", colonne, null, null, null, null, null);
            c.moveToFirst();
            if (!c.isAfterLast()) {
                result = c.getInt(c.getColumnIndex("_id"));
            } else {
                result = 0;
            }
        } catch (Exception e) {

        } finally {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        close();
        return result;
    }

    /**
     * Full user from the first row, or null on an empty table.
     */
    public Utente getElementUtente() {
        open();
        Utente p = null;
        Cursor c = _dataBase.query("Utente", null, null, null, null, null, null);
        c.moveToFirst();
        if (!c.isAfterLast()) {
            p = new Utente();
            p._id(c.getInt(c.getColumnIndex("_id")));
            p.id_utente(c.getInt(c.getColumnIndex("idutente")));
            p.email(c.getString(c.getColumnIndex("eMail")));
            p.password(c.getString(c.getColumnIndex("Password")));
            p.email_crypt(c.getString(c.getColumnIndex("eMailCrypt")));
            p.password_crypt(c.getString(c.getColumnIndex("PasswordCrypt")));
            p.modello(c.getString(c.getColumnIndex("Modello")));
            p.serial_number(c.getString(c.getColumnIndex("SerialNumber")));
            p.sistema_operativo(c.getString(c.getColumnIndex("SistemaOperativo")));
            p.versione(c.getString(c.getColumnIndex("Versione")));
            p.id_dispo_w(c.getString(c.getColumnIndex("idDispoW")));
            p.id_utente_id_dispo(c.getString(c.getColumnIndex("idUtenteIdDispo")));
            p.lingua(c.getString(c.getColumnIndex("lingua")));
            p.logout(c.getInt(c.getColumnIndex("logout")));
            p.data_sync(c.getString(c.getColumnIndex("dataSync")));
        }
        c.close();
        close();
        return p;
    }

    /**
     * idImg is stored as an int; a value that does not parse, null included, is stored as 0 with
     * the trace printed. dataIns and dataMod both take modificato and generico keeps its column
     * default. Returns the new row id or -1.
     */
    public long insertImage(
            String idImg,
            String descrizione,
            String stringa,
            String stringaRid,
            String modificato
    ) {
        open();
        ContentValues valori = new ContentValues();
        try {
            valori.put("idImg", Integer.valueOf(idImg));
        } catch (Exception e) {
            e.printStackTrace();
            valori.put("idImg", 0);
        }
        valori.put("descrizione", descrizione);
        valori.put("stringa", stringa);
        valori.put("stringaRid", stringaRid);
        valori.put("dataIns", modificato);
        valori.put("dataMod", modificato);
        long itemId = _dataBase.insert("immagini", null, valori);
        close();
        return itemId;
    }

    /**
     * Keeps row idLocale and deletes every other immagini row with the same idImg, leaving one row
     * per server image.
     */
    public void eliminaVecchieImmagini(int idLocale, String id) {
        open();
        String[] colonne = new String[]{"_id"};
        String[] arg = new String[]{id, String.valueOf(idLocale)};
        Cursor c = _dataBase.query("immagini", colonne, "idImg = ? AND _id != ?", arg, null, null, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            String del = "DELETE FROM immagini WHERE _id = " + c.getString(c.getColumnIndex("_id"));
            _dataBase.execSQL(del);
            c.moveToNext();
        }
        c.close();
        close();
    }

    /**
     * First local _id for the server id, 0 when none; scriviAnagraficheProdotti reads 0 as an
     * insert.
     */
    public int getIdLocaleImmagine(int id) {
        open();
        int id_locale = 0;
        String[] colonne = new String[]{"_id"};
        String[] arg = new String[]{String.valueOf(id)};
        Cursor c = _dataBase.query("immagini", colonne, "idImg = ?", arg, null, null, null);
        c.moveToFirst();
        if (!c.isAfterLast()) {
            id_locale = c.getInt(c.getColumnIndex("_id"));
        }
        c.close();
        close();
        return id_locale;
    }

    /**
     * Deletes images with generico 0 and keeps those scriviAnagraficheProdotti marked 1.
     */
    public void svuotaImmaginiNonGeneriche() {
        open();
        _dataBase.delete("immagini", "generico = ?", new String[]{String.valueOf(0)});
        close();
    }

    /**
     * Last local _id for the server id, "" when none; scriviImmaginiSync reads "" as an insert.
     */
    public String searchImageIDlocale(String id) {
        open();
        String rit = "";
        String[] colonne = new String[]{"_id"};
        String[] arg = new String[]{id};
        Cursor c = _dataBase.query("immagini", colonne, "idImg = ?", arg, null, null, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            rit = c.getString(c.getColumnIndex("_id"));
            c.moveToNext();
        }
        c.close();
        close();
        return rit;
    }

    /**
     * Full image string of the last row with that server id, "" when none.
     */
    public String searchImageBig(String id) {
        open();
        String rit = "";
        String[] colonne = new String[]{"stringa"};
        String[] arg = new String[]{id};
        Cursor c = _dataBase.query("immagini", colonne, "idImg = ?", arg, null, null, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            rit = c.getString(c.getColumnIndex("stringa"));
            c.moveToNext();
        }
        c.close();
        close();
        return rit;
    }

    /**
     * Reduced string of the last row with that server id, "" when none.
     */
    public String searchImageRid(String id) {
        open();
        String rit = "";
        String[] colonne = new String[]{"stringaRid"};
        String[] arg = new String[]{id};
        Cursor c = _dataBase.query("immagini", colonne, "idImg = ?", arg, null, null, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            rit = c.getString(c.getColumnIndex("stringaRid"));
            c.moveToNext();
        }
        c.close();
        close();
        return rit;
    }

    /**
     * Adds the image, then points every item whose item_id_web matches at it through items.image;
     * dates and generico keep their defaults.
     */
    public void insertImageAndItem(
            String id,
            String descrizione,
            String big,
            String rid,
            String item_idWeb
    ) {
        open();
        ContentValues valori = new ContentValues();
        valori.put("idImg", id);
        valori.put("descrizione", descrizione);
        valori.put("stringa", big);
        valori.put("stringaRid", rid);
        _dataBase.insert("immagini", null, valori);
        ContentValues values = new ContentValues();
        values.put("image", id);
        _dataBase.update("items", values, "item_id_web = ?", new String[]{item_idWeb});
        close();
    }

    /**
     * Rewrites image row idLocale, then relinks the items as insertImageAndItem does.
     */
    public void updateImageAndItem(
            String id,
            String descrizione,
            String big,
            String rid,
            String idLocale,
            String item_idWeb
    ) {
        open();
        ContentValues values = new ContentValues();
        values.put("idImg", id);
        values.put("descrizione", descrizione);
        values.put("stringa", big);
        values.put("stringaRid", rid);
        _dataBase.update("immagini", values, "_id = ?", new String[]{idLocale});
        // Clearing the values keeps the image columns out of the items update that reuses the
        // object.
        values.clear();
        values.put("image", id);
        _dataBase.update("items", values, "item_id_web = ?", new String[]{item_idWeb});
        close();
    }

    /**
     * For an image with no server id, inserts it and gives it the provisional idImg "-" plus its
     * row id, e.g. row 12 gets "-12", which differs from every positive id. Otherwise it updates
     * the rows already holding idWeb. Returns the id now in use.
     */
    public String insertNewIdImage(String descrizione, String big, String rid, long millis, String idWeb) {
        open();
        ContentValues valori = new ContentValues();
        valori.put("descrizione", descrizione);
        valori.put("stringa", big);
        valori.put("stringaRid", rid);
        valori.put("dataMod", millis);
        if (TextUtils.isEmpty(idWeb) || idWeb.equals("0")) {
            valori.put("dataIns", millis);
            long itemId = _dataBase.insert("immagini", null, valori);
            idWeb = "-" + itemId;
            ContentValues values = new ContentValues();
            values.put("idImg", idWeb);
            // A second write is needed because the row id is known only after the insert.
            _dataBase.update("immagini", values, "_id = ?", new String[]{String.valueOf(itemId)});
        } else {
            _dataBase.update("immagini", valori, "idImg = ?", new String[]{idWeb});
        }
        close();
        return idWeb;
    }

    /**
     * Returns five parallel lists where index i always describes the same row: item web id, image
     * id, full string, reduced string, item name. Only images with dataMod at or after the time,
     * used by an item with a non-zero image and staged SEGN or SEGNIMG on some contains row.
     */
    public List<List<String>> getImagesStaging(String modified) {
        open();
        List<List<String>> ritornlist = new ArrayList<>();
        List<String> item_idWeb = new ArrayList<>();
        List<String> idImg = new ArrayList<>();
        List<String> stringa = new ArrayList<>();
        List<String> stringaRid = new ArrayList<>();
        List<String> itemName = new ArrayList<>();
        String selectQuery = "SELECT DISTINCT ";
        selectQuery += "items.item_id_web, ";
        selectQuery += "immagini.idImg, ";
        selectQuery += "immagini.stringa, ";
        selectQuery += "immagini.stringaRid, ";
        selectQuery += "items.name ";
        selectQuery += "FROM items ";
        // DISTINCT collapses the repeats that appear when one item has several contains rows.
        selectQuery += "INNER JOIN immagini ON (items.image = immagini.idImg) ";
        selectQuery += "INNER JOIN contains ON (items._id = contains.item_id) ";
        selectQuery += "WHERE immagini.dataMod >= ? AND ";
        selectQuery += "items.image != 0 AND ";
        selectQuery += "items.image IS NOT NULL AND ";
        selectQuery += "(contains.stage = ? OR ";
        selectQuery += "contains.stage = ?)";

        Cursor cursor = _dataBase.rawQuery(selectQuery, new String[]{modified, Constants.STAGE_PRODOTTO_SEGN, Constants.STAGE_PRODOTTO_SEGNIMG});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            item_idWeb.add(cursor.getString(0));
            idImg.add(cursor.getString(1));
            stringa.add(cursor.getString(2));
            stringaRid.add(cursor.getString(3));
            itemName.add(cursor.getString(4));
            cursor.moveToNext();
        }

        cursor.close();
        close();
        ritornlist.add(item_idWeb);
        ritornlist.add(idImg);
        ritornlist.add(stringa);
        ritornlist.add(stringaRid);
        ritornlist.add(itemName);
        return ritornlist;
    }

    /**
     * Removes rows with both strings empty and idImg 0; an exception is printed and the close
     * still runs.
     */
    public void removeImmaginiVuote() {
        open();
        try {
            _dataBase.delete("immagini", "stringa = ? AND stringaRid = ? AND idImg = 0", new String[]{"", ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
        close();
    }

    /**
     * Rebuilds the reduced string for rows whose stringaRid is the literal "nada": decodes the
     * full string, scales it to IMMAGINE_PICCOLA on both sides and re-encodes it with 50000 as the
     * second argument of convertBitmapToBase64. A row that fails keeps "nada" and only its trace
     * is printed.
     */
    public void fixImmaginiIncomplete() {
        open();
        Cursor c = _dataBase.query("immagini", new String[]{"stringa", "idImg"}, "stringaRid = ?", new String[]{"nada"}, null, null, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            try {
                String stringa = c.getString(c.getColumnIndex("stringa"));
                Bitmap bitmap = Functions.convertBase64ToBitmap(stringa);
                bitmap = Bitmap.createScaledBitmap(bitmap, Constants.IMMAGINE_PICCOLA, Constants.IMMAGINE_PICCOLA, true);
                String rid = Functions.convertBitmapToBase64(bitmap, 50000);
                ContentValues values = new ContentValues();
                values.put("stringaRid", rid);
                values.put("dataMod", System.currentTimeMillis());
                // Matched by idImg, so every row sharing that server id receives the same reduced
                // string.
                _dataBase.update("immagini", values, "idImg = ?", new String[]{c.getString(c.getColumnIndex("idImg"))});
            } catch (Exception e) {
                e.printStackTrace();
            }
            c.moveToNext();
        }
        c.close();
        close();
    }

    public void svuotaImmaginiSync() {
        open();
        String del = "DELETE FROM immaginiSync";
        _dataBase.execSQL(del);
        close();
    }

    /**
     * Applies each staged image: an unknown server id is inserted, a known one updates the last
     * local row found. Either way the items whose web id equals the row's generico value are
     * relinked to it. The helpers nest inside this open(), so the cursor's handle stays open.
     */
    public void scriviImmaginiSync() {
        open();
        String selectQuery = "SELECT * FROM immaginiSync";
        Cursor cursor = _dataBase.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String verificaId = searchImageIDlocale(cursor.getString(cursor.getColumnIndex("idImg")));
            String idProdottoW = cursor.getString(cursor.getColumnIndex("generico"));
            if (verificaId.trim().equals("")) {
                insertImageAndItem(
                        cursor.getString(cursor.getColumnIndex("idImg")),
                        cursor.getString(cursor.getColumnIndex("descrizione")),
                        cursor.getString(cursor.getColumnIndex("stringa")),
                        cursor.getString(cursor.getColumnIndex("stringaRid")),
                        idProdottoW
                );
            } else {
                updateImageAndItem(
                        cursor.getString(cursor.getColumnIndex("idImg")),
                        cursor.getString(cursor.getColumnIndex("descrizione")),
                        cursor.getString(cursor.getColumnIndex("stringa")),
                        cursor.getString(cursor.getColumnIndex("stringaRid")),
                        verificaId,
                        idProdottoW
                );
            }
            cursor.moveToNext();
        }
        cursor.close();
        close();
    }

    public void insertImmaginiSync(ImmaginiSync i) {
        open();
        ContentValues valori = new ContentValues();
        valori.put("idImg", i.id_img());
        valori.put("descrizione", i.descrizione());
        valori.put("stringa", i.stringa());
        valori.put("stringaRid", i.stringa_rid());
        // The product web id is kept in the generico column; scriviImmaginiSync reads it back from
        // there.
        valori.put("generico", i.id_prodotto_web());
        _dataBase.insert("immaginiSync", null, valori);
        close();
    }

    /**
     * Four parallel lists for items created locally, with item_id_web 0, modified at or after the
     * time and staged SEGN on some contains row.
     */
    public List<List<String>> getNewStagingProducts(String modified) {
        open();
        List<List<String>> ritornlist = new ArrayList<>();
        List<String> barcodeList = new ArrayList<>();
        List<String> nameList = new ArrayList<>();
        List<String> formatList = new ArrayList<>();
        List<String> idProdottoList = new ArrayList<>();
        String selectQuery = "SELECT DISTINCT ";
        selectQuery += "items.barcode, ";
        selectQuery += "items.name, ";
        selectQuery += "items.format, ";
        selectQuery += "items._id ";
        selectQuery += "FROM items ";
        selectQuery += "INNER JOIN contains ON (items._id = contains.item_id) ";
        selectQuery += "WHERE items.modified >= ? AND ";
        selectQuery += "items.item_id_web = 0 AND ";
        selectQuery += "contains.stage = ?";

        Cursor cursor = _dataBase.rawQuery(selectQuery, new String[]{modified, Constants.STAGE_PRODOTTO_SEGN});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            barcodeList.add(cursor.getString(0));
            nameList.add(cursor.getString(1));
            formatList.add(cursor.getString(2));
            idProdottoList.add(cursor.getString(3));
            cursor.moveToNext();
        }

        cursor.close();
        close();
        ritornlist.add(barcodeList);
        ritornlist.add(nameList);
        ritornlist.add(formatList);
        ritornlist.add(idProdottoList);
        return ritornlist;
    }





	/**
	 * Strictly after the timestamp, unlike the >= of getNewStagingProducts, and only items with a
	 * server id; returns names and web ids as two parallel lists.
	 */
	public List<List<String>> getModifiedProductsStaging (String lastSyncTimestamp) {
		open();
		List<String> modifiedItems = new ArrayList<String>();
		List<String> idItemsWeb = new ArrayList<String>();
		
		String FromAllItem = "SELECT DISTINCT ";
		FromAllItem += "items.name, ";
		FromAllItem += "items.item_id_web ";
		FromAllItem += "FROM items ";
		FromAllItem += "INNER JOIN contains ON (items._id = contains.item_id) ";
		FromAllItem += "WHERE items.modified > ? AND ";
		/* ONLY items WITH id_web ASSIGNED */
		FromAllItem += "items.item_id_web > 0 AND "; 
		FromAllItem += "contains.stage = ?";
		Cursor cursor = _dataBase.rawQuery(FromAllItem, new String[]{lastSyncTimestamp, Constants.STAGE_PRODOTTO_SEGN});
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			modifiedItems.add(cursor.getString(0));
			idItemsWeb.add(cursor.getString(1));
			cursor.moveToNext();
		}
		cursor.close();
		close();
		List<List<String>> result = new ArrayList<List<String>>();
		result.add(modifiedItems);
		result.add(idItemsWeb);
		return result;
		
	}
	
	/**
	 * First item with the barcode, 0 when none.
	 */
	public int getIDitemFromBarcode(String barcode) {
		open();
		String[] col = new String[] { "_id" };
		String items = "barcode = ?";
		String []args = {barcode};
		Cursor cursor = _dataBase.query("items", col, items, args, null, null, null);
		cursor.moveToFirst();
		int value = 0;
		if (!cursor.isAfterLast()) {
			value = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		cursor.close();
		close();
		return value;
	}

	/**
	 * Barcode of the first item with that web id, "" when none.
	 */
	public String getBarcodeFromIDweb(String idIteWeb) {
		open();
		String[] col = new String[] { "barcode" };
		String item = "item_id_web = ?";
		String []args = {idIteWeb};
		Cursor cursor = _dataBase.query("items", col, item, args, null, null, null);
		cursor.moveToFirst();
		String value = "";
		if (!cursor.isAfterLast()) {
			value = cursor.getString(cursor.getColumnIndex("barcode"));
		}
		cursor.close();
		close();
		return value;
	}

	/**
	 * Last item with exactly that name, compared case-sensitively, -1 when none.
	 */
	public int getItemId(String whereItem) {
		open();
		String[] col = new String[] { "_id" };
		String items = "name = ?";
		String[] args = { whereItem };
		Cursor cursor = _dataBase.query("items", col, items, args, null, null,
				null);
		cursor.moveToFirst();
		int value = -1;
		while (!cursor.isAfterLast()) {
			value = cursor.getInt(cursor.getColumnIndex("_id"));
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return value;
	}
	
	/**
	 * Counts every items row, whatever their contains rows say.
	 */
	public int totaleProdottiSuDispo() {
		open();
		
		
		String[] col = new String[] { "_id" };
		
		Cursor value = _dataBase.query("items", col, null, null,
				null, null, null);

		int total = value.getCount();
		value.close();
		close();
		return total;
	}
	
	/**
	 * First local item for the web id, or ID_ITEM_INVALIDO; verifyProdottoStaging binds this value
	 * directly.
	 */
	public String getIDitemFromIDweb(String idItemWeb) {
		open();
		String[] col = new String[] { "_id" };
		String items = "item_id_web = ?";
		String[] args = { idItemWeb };
		Cursor cursor = _dataBase.query("items", col, items, args, null, null,
				null);
		cursor.moveToFirst();
		String value = Constants.ID_ITEM_INVALIDO;
		if (!cursor.isAfterLast()) {
			value = cursor.getString(cursor.getColumnIndex("_id"));
		}
		cursor.close();
		close();
		return value;
	}

	/**
	 * Stores the server id and barcode on the local item; the result is true even when no row
	 * matched.
	 */
	public boolean updateIdItemWebFromServer(int idItemLocale, String idWeb, String barcode) { 
		open();
		ContentValues ret = new ContentValues();
		ret.put("item_id_web", idWeb);
		ret.put("barcode", barcode);
		_dataBase.update("items", ret, "_id = ?", new String[] { "" + idItemLocale });
		close();
		return true;
	}

	/**
	 * Diagnostic only: logs the items behind rows staged SEGN and writes nothing.
	 */
	public void controlloSistemazione() {
		open();
		String contains = "SELECT ";
		contains += "items.name, ";		
		contains += "items.barcode, ";		
		contains += "items.item_id_web, ";	
		contains += "items.statusProd, ";	
		contains += "items.format ";
		contains += "FROM items ";
		contains += "INNER JOIN contains ON ";
		contains += "(items._id = contains.item_id) ";
		contains += "WHERE contains.stage = ?";
		Cursor cursor = _dataBase.rawQuery(contains, new String[]{Constants.STAGE_PRODOTTO_SEGN});
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			LogManager.i(this.getClass().getName(), " name: "+cursor.getString(0)+
					" barcode: "+cursor.getString(1)+
					" item_id_web: "+cursor.getString(2)+
					" statusProd: "+cursor.getString(3)+
					" format: "+cursor.getString(4));
			
			cursor.moveToNext();
		}
		cursor.close();
		
		close();
	}
	
	/**
	 * For each checked, inserted cart row of list 1, adds one to the item's counter, e.g. 4
	 * becomes 5, and then returns every row of that item on list 1 to status 0, unchecked. Both
	 * writes share one timestamp.
	 */
	public void SvuotaCarrello() {
		open();
		
		//Metto in disponibile i prodotti presi
		long timeStamp = System.currentTimeMillis();
		String contains = "SELECT ";
		contains += "items.counter, ";
		contains += "items._id AS _id ";
		contains += "FROM items ";
		contains += "INNER JOIN contains ON ";
		contains += "(items._id = contains.item_id) ";
		contains += "WHERE contains.list_id = ? AND ";
		contains += "contains.status = ? AND ";
		contains += "contains.checked_item = ? AND ";
		contains += "contains.statusProd = ?";
		String[] args = new String[]{"1", Constants.STATUS_IN_CARRELLO, Constants.CARRELLO_CHECKED, Constants.STATUS_PRODOTTO_INS};
		Cursor cursor = _dataBase.rawQuery(contains, args);
		LogManager.i(this.getClass().getName(), "Presi: "+cursor.getCount());
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			
			int value = cursor.getInt(cursor.getColumnIndex("counter"))+1;
			
			ContentValues aggiungi = new ContentValues();
			aggiungi.put("counter",  value);
			aggiungi.put("modified",  timeStamp);
			_dataBase.update("items", aggiungi, "_id = ?", new String[] {cursor.getString(cursor.getColumnIndex("_id"))});
			
			LogManager.i(this.getClass().getName(), "Presi dentro: "+cursor.getString(cursor.getColumnIndex("_id")));
			
			ContentValues ret = new ContentValues();
			ret.put("status", 0);
			ret.put("checked_item", 0);
			ret.put("modified",  timeStamp);
			// Matches the item on list 1 in any status, so copies of it outside the cart also end
			// at status 0 and unchecked.
			_dataBase.update("contains", ret, "item_id = ? AND list_id = ?", new String[] {cursor.getString(cursor.getColumnIndex("_id")), "1"});
			
			cursor.moveToNext();
		}
		cursor.close();
		close();
	}
	
	/**
	 * Local _id for a web id, 0 when none; scriviAggiornaProdotti takes 0 to mean the item must be
	 * created.
	 */
	public int getIdItemsLocale(int itemID) {
		open();
		String[] col = new String[] { "_id" };
		String item = "item_id_web = ?";
		String []args = {String.valueOf(itemID)};
		Cursor cursor = _dataBase.query("items", col, item, args, null, null, null);
		cursor.moveToFirst();
		int value = 0;
		if (!cursor.isAfterLast()) {
			value = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		cursor.close();
		close();
		return value;
	}
	
	/**
	 * Counts every items row.
	 */
	public int countProductsItems() {
		open();
		String query = "SELECT * FROM items";
		Cursor cursor = _dataBase.rawQuery(query, null);
		int result = cursor.getCount();
		cursor.close();
		close();
		return result;
	}
	
	public void svuotaItems() {
		open();
		String query = "DELETE FROM items";
		_dataBase.execSQL(query);
		close();
	}
	
	/**
	 * For each item with no inserted contains row, deletes its images with generico 0 and then the
	 * item itself; generic images stay.
	 */
	public void eliminaImageAndItemsUnused() {
		open();
		String contains = "SELECT ";
		contains += "items.image, ";		
		contains += "items._id ";
		contains += "FROM items ";
		// Items that no INS row of contains points to.
		contains += "LEFT JOIN contains ON ";
		contains += "(items._id = contains.item_id AND contains.statusProd = ?) ";
		contains += "WHERE contains._id IS NULL";
		Cursor cursor = _dataBase.rawQuery(contains, new String[]{Constants.STATUS_PRODOTTO_INS});
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String table = "immagini";
			String where = "idImg = ? AND generico = ?";
			
			String[] whereArgs = new String[]{cursor.getString(0), "0"};
			_dataBase.delete(table, where, whereArgs);
			table = "items";
			where = "_id = ?";
			whereArgs = new String[]{(cursor.getString(1))};
			_dataBase.delete(table, where, whereArgs);
			cursor.moveToNext();
		}
		cursor.close();
		close();
	}
	
	/**
	 * One row by contains _id in any statusProd, mapped by getProductsSchedaProdottoFromCursor.
	 */
	public List<Map<String, String>> getProductsSchedaProdotto(String query) {
		open();
		String fromAll = "SELECT ";
		fromAll += "items._id AS item, ";
		fromAll += "items.image, ";
		fromAll += "items.name, ";
		fromAll += "items.barcode, ";
		fromAll += "items.item_id_web, ";
		fromAll += "contains._id, ";
		fromAll += "contains.list_id, ";
		fromAll += "contains.quantity, ";
		fromAll += "contains.units, ";
		fromAll += "contains.status, ";
		fromAll += "contains.price, ";
		fromAll += "contains.statusProd, ";
		fromAll += "contains.stage, ";
		fromAll += "contains.item_id, ";
		fromAll += "contains.priority, ";
		fromAll += "contains.checked_item, ";
		fromAll += "contains.note, ";
		fromAll += "contains.tags ";
		fromAll += "FROM contains ";
		fromAll += "INNER JOIN items ON ";
		fromAll += "(items._id = contains.item_id) ";
		fromAll += "WHERE ";
		fromAll += "contains._id = ?";
	
		Cursor cursor = _dataBase.rawQuery(fromAll, new String[] { query });
		List<Map<String, String>> dataPS = getProductsSchedaProdottoFromCursor(cursor);
		cursor.close();
		close();
		return dataPS;
	}

	/**
	 * Same query as getProductsSchedaProdotto; the CatalogoCerca and Barcode variants forward
	 * here.
	 */
	public List<Map<String, String>> getProductsSchedaProdottoCartCanc(String query) {
		open();
		String fromAll = "SELECT ";
		fromAll += "items._id AS item, ";
		fromAll += "items.image, ";
		fromAll += "items.name, ";
		fromAll += "items.barcode, ";
		fromAll += "items.item_id_web, ";
		fromAll += "contains._id, ";
		fromAll += "contains.list_id, ";
		fromAll += "contains.quantity, ";
		fromAll += "contains.units, ";
		fromAll += "contains.status, ";
		fromAll += "contains.price, ";
		fromAll += "contains.statusProd, ";
		fromAll += "contains.stage, ";
		fromAll += "contains.item_id, ";
		fromAll += "contains.priority, ";
		fromAll += "contains.checked_item, ";
		fromAll += "contains.note, ";
		fromAll += "contains.tags ";
		fromAll += "FROM contains ";
		fromAll += "INNER JOIN items ON ";
		fromAll += "(items._id = contains.item_id) ";
		fromAll += "WHERE ";
		fromAll += "contains._id = ?";
		Cursor cursor = _dataBase.rawQuery(fromAll, new String[] { query });
		List<Map<String, String>> dataPS = getProductsSchedaProdottoFromCursor(cursor);
		cursor.close();
		close();
		return dataPS;
	}

	public List<Map<String, String>> getProductsSchedaProdottoCatalogoCerca(String query) {
		return getProductsSchedaProdottoCartCanc(query);
	}

	public List<Map<String, String>> getProductsSchedaProdottoBarcode(String query) {
		return getProductsSchedaProdottoCartCanc(query);
	}

	/**
	 * Looks first for the item's inserted row on whereList; with none it falls back to the item's
	 * inserted rows on every list, which may give several maps or none.
	 */
	public List<Map<String, String>> getProductsSchedaProdottoFromCerca(String whereItem, String whereList) {
		open();
		String fromAll = "SELECT ";
		fromAll += "items._id AS item, ";
		fromAll += "items.image, ";
		fromAll += "items.name, ";
		fromAll += "items.barcode, ";
		fromAll += "items.item_id_web, ";
		fromAll += "contains._id, ";
		fromAll += "contains.list_id, ";
		fromAll += "contains.quantity, ";
		fromAll += "contains.units, ";
		fromAll += "contains.status, ";
		fromAll += "contains.price, ";
		fromAll += "contains.statusProd, ";
		fromAll += "contains.stage, ";
		fromAll += "contains.item_id, ";
		fromAll += "contains.priority, ";
		fromAll += "contains.checked_item, ";
		fromAll += "contains.note, ";
		fromAll += "contains.tags ";
		fromAll += "FROM contains ";
		fromAll += "INNER JOIN items ON ";
		fromAll += "(items._id = contains.item_id) ";
		
		String where = "WHERE ";
		where += "contains.statusProd = ? AND ";
		where += "contains.item_id = ? AND ";
		where += "contains.list_id = ?";

		String query = fromAll + where;
		Cursor cursor = _dataBase.rawQuery(query, new String[] { Constants.STATUS_PRODOTTO_INS, whereItem, whereList });
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			List<Map<String, String>> dataPS = getProductsSchedaProdottoFromCursor(cursor);
			cursor.close();
			close();
			return dataPS;

		} else {
			// Cerco solo con item id e non list id
			cursor.close();
			where = "WHERE ";
			where += "contains.statusProd = ? AND ";
			where += "contains.item_id = ?";
			query = fromAll + where;
			cursor = _dataBase.rawQuery(query, new String[] { Constants.STATUS_PRODOTTO_INS, whereItem });
			cursor.moveToFirst();
			List<Map<String, String>> dataPS = getProductsSchedaProdottoFromCursor(cursor);
			cursor.close();
			close();
			return dataPS;
		}

	}

	/**
	 * Keys "0" to "10" follow the select order and are read back by spostaProdottoSuLista.
	 */
	public List<Map<String, String>> getProductsyncInListsToMove(String idItem,String idLista) {
		open();
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		String AllItem = "SELECT ";
		AllItem += "items.name, ";
		AllItem += "items.image, ";
		AllItem += "contains.tags, ";
		AllItem += "contains.price, ";
		AllItem += "contains.quantity, ";
		AllItem += "contains.item_id, ";
		AllItem += "contains.status, ";
		AllItem += "contains.units, ";
		AllItem += "contains._id, ";
		AllItem += "contains.list_id, ";
		AllItem += "contains.stage ";
		AllItem += "FROM contains ";
		AllItem += "INNER JOIN items ON ";
		AllItem += "(items._id = contains.item_id) ";
		AllItem += "WHERE ";
		AllItem += "contains.statusProd = ? AND ";
		AllItem += "contains.list_id = ? AND ";
		AllItem += "items._id = ? ";
		AllItem += "ORDER BY ";
		AllItem += "items.name ASC";

		// The bind order is crossed against the parameter order: idLista fills contains.list_id
		// and idItem fills items._id, so at most one item's rows in that list come back, sorted
		// by name.
		Cursor cursor = _dataBase.rawQuery(AllItem, new String[] { Constants.STATUS_PRODOTTO_INS, idLista , idItem});
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Map<String, String> product = new HashMap<String, String>();
			product.put("0", cursor.getString(cursor.getColumnIndex("image")));
			product.put("1", cursor.getString(cursor.getColumnIndex("name")));
			product.put("2", cursor.getString(cursor.getColumnIndex("tags")));
			product.put("3", cursor.getString(cursor.getColumnIndex("price")));
			product.put("4", cursor.getString(cursor.getColumnIndex("quantity")));
			product.put("5", cursor.getString(cursor.getColumnIndex("item_id")));
			product.put("6", cursor.getString(cursor.getColumnIndex("status")));
			product.put("7", cursor.getString(cursor.getColumnIndex("units")));
			product.put("8", cursor.getString(cursor.getColumnIndex("_id")));
			product.put("9", cursor.getString(cursor.getColumnIndex("list_id")));
			product.put("10", cursor.getString(cursor.getColumnIndex("stage")));

			data.add(product);
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return data;
	}
	
	/**
	 * Inserted rows of the list by priority, then case-insensitive name, with price times quantity
	 * under "10".
	 */
	public List<Map<String, String>> getProductsInList(String idLista) {
		open();
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();

		String query = "SELECT ";
		query += "items.name, ";
		query += "items.image, ";
		query += "contains.tags, ";
		query += "contains.price, ";
		query += "contains.quantity, ";
		query += "contains.item_id, ";
		query += "contains.status, ";
		query += "contains.units, ";
		query += "contains._id, ";
		query += "contains.priority, ";
		query += "(contains.price * contains.quantity) AS totale ";
		query += "FROM contains ";
		query += "INNER JOIN items ON ";
		query += "(items._id = contains.item_id) ";
		query += "WHERE ";
		query += "contains.statusProd = ? AND ";
		query += "contains.list_id = ? ";
		query += "ORDER BY contains.priority ASC, ";
		query += "LOWER(items.name) ASC";


		Cursor cursor = _dataBase.rawQuery(query, new String[] { Constants.STATUS_PRODOTTO_INS, idLista });
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Map<String, String> product = new HashMap<String, String>();
			product.put("0", cursor.getString(cursor.getColumnIndex("image")));
			product.put("1", cursor.getString(cursor.getColumnIndex("name")));
			product.put("2", cursor.getString(cursor.getColumnIndex("tags")));
			product.put("3", cursor.getString(cursor.getColumnIndex("price")));
			product.put("4", cursor.getString(cursor.getColumnIndex("quantity")));
			product.put("5", cursor.getString(cursor.getColumnIndex("item_id")));
			product.put("6", cursor.getString(cursor.getColumnIndex("status")));
			product.put("7", cursor.getString(cursor.getColumnIndex("units")));
			product.put("8", cursor.getString(cursor.getColumnIndex("_id")));
			product.put("9", cursor.getString(cursor.getColumnIndex("priority")));
			product.put("10", cursor.getString(cursor.getColumnIndex("totale")));

			data.add(product);
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return data;
	}
	
	
	/**
	 * Like getProductsInList but with list_id and note, the total under "11", and priority as the
	 * only order.
	 */
	public List<Map<String, String>> getProductsyncInLists(String idLista) {
		open();
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		String query = "SELECT ";
		query += "items.name, ";
		query += "items.image, ";
		query += "contains.tags, ";
		query += "contains.price, ";
		query += "contains.quantity, ";
		query += "contains.item_id, ";
		query += "contains.status, ";
		query += "contains.units, ";
		query += "contains._id, ";
		query += "contains.list_id, ";
		query += "contains.note, ";
		query += "(contains.price * contains.quantity) AS totale ";
		query += "FROM contains ";
		query += "INNER JOIN items ON ";
		query += "(items._id = contains.item_id) ";
		query += "WHERE ";
		query += "contains.statusProd = ? AND ";
		query += "contains.list_id = ?";
		query += "ORDER BY ";
		query += "contains.priority ASC";

		Cursor cursor = _dataBase.rawQuery(query, new String[] { Constants.STATUS_PRODOTTO_INS, idLista });
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Map<String, String> product = new HashMap<String, String>();
			product.put("0", cursor.getString(cursor.getColumnIndex("image")));
			product.put("1", cursor.getString(cursor.getColumnIndex("name")));
			product.put("2", cursor.getString(cursor.getColumnIndex("tags")));
			product.put("3", cursor.getString(cursor.getColumnIndex("price")));
			product.put("4", cursor.getString(cursor.getColumnIndex("quantity")));
			product.put("5", cursor.getString(cursor.getColumnIndex("item_id")));
			product.put("6", cursor.getString(cursor.getColumnIndex("status")));
			product.put("7", cursor.getString(cursor.getColumnIndex("units")));
			product.put("8", cursor.getString(cursor.getColumnIndex("_id")));
			product.put("9", cursor.getString(cursor.getColumnIndex("list_id")));
			product.put("10", cursor.getString(cursor.getColumnIndex("note")));
			product.put("11", cursor.getString(cursor.getColumnIndex("totale")));

			data.add(product);
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return data;
	}
	
	
	
	
	
	


    /** ########### TABELLA ITEMS e oggetti correlati. ########### */

    /**
     * Carica tutti i prodotti (items) presenti nelle liste con stato INS
     */
    public List<Map<String, String>> getItemsForSearch () {

        // Items used by at least one inserted row, each once since IN does not repeat them, sorted
        // by name case-insensitively. Keys: "0" id, "1" image, "2" name.
        open();

        List<Map<String, String>> lista = new ArrayList<>();

        String selectQuery =
            "SELECT " + Items.TABLE_NAME + "._id, " +
            Items.TABLE_NAME + "." + Items.NAME + ", " +
            Items.TABLE_NAME + "." + Items.IMAGE + " " +
            "FROM " + Items.TABLE_NAME + " " +
            "WHERE " + Items.TABLE_NAME + "._id IN " +
            "(SELECT " + Contains.TABLE_NAME + "." + Contains.ITEM_ID + " " +
            "FROM " + Contains.TABLE_NAME + " " +
            "WHERE " + Contains.TABLE_NAME + "." + Contains.STATUS_PROD + " = ?) " +
            "ORDER BY LOWER(" + Items.TABLE_NAME + "." + Items.NAME + ") ASC";

        Cursor cursor = _dataBase.rawQuery(selectQuery, new String[]{Constants.STATUS_PRODOTTO_INS});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            Map<String, String> colonna = new HashMap<>();

            String id_prod = cursor.getString(cursor.getColumnIndex("_id"));
            String img = cursor.getString(cursor.getColumnIndex("image"));
            String nome = cursor.getString(cursor.getColumnIndex("name"));

            colonna.put("0", id_prod);
            colonna.put("1", img);
            colonna.put("2", nome);

            lista.add(colonna);
            cursor.moveToNext();
        }

        cursor.close();
        close();
        return lista;
    }

    /**
     * Carica i prodotti con stato INS nelle liste
     * Filtrati per la stringa inserita dall'utente
     */
    public List<Map<String, String>> getItemsProdGenSearch(String searchString) {

        // DISTINCT over the join keeps one entry per item. Keys here are "0" id, "1" name, "2"
        // image, the reverse of getItemsForSearch for the last two.
        open();

        List<Map<String, String>> lista = new ArrayList<>();

        String selectQuery =
            "SELECT DISTINCT " + Items.TABLE_NAME + "._id, " +
                    Items.TABLE_NAME + "." + Items.NAME + ", " +
                    Items.TABLE_NAME + "." + Items.IMAGE + " " +
            "FROM " + Items.TABLE_NAME + " " +
            "INNER JOIN " + Contains.TABLE_NAME + " ON " +
                    "(" + Items.TABLE_NAME + "._id = " + Contains.TABLE_NAME + "." +
                        Contains.ITEM_ID +") " +
            "WHERE " + Contains.TABLE_NAME + "." + Contains.STATUS_PROD + " = ? AND " +
                Items.TABLE_NAME + "." + Items.NAME + " LIKE ? " +
            "ORDER BY LOWER(" + Items.TABLE_NAME + "." + Items.NAME + ") ASC";

        Cursor cursor = _dataBase.rawQuery(selectQuery, new String[]{Constants.STATUS_PRODOTTO_INS, "%"+searchString+"%"});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            Map<String, String> colonna = new HashMap<>();

            String id_prod = cursor.getString(cursor.getColumnIndex("_id"));
            String prod_name = cursor.getString(cursor.getColumnIndex("name"));
            String prod_pic = cursor.getString(cursor.getColumnIndex("image"));

            colonna.put("0", id_prod);
            colonna.put("1", prod_name);
            colonna.put("2", prod_pic);

            lista.add(colonna);
            cursor.moveToNext();
        }

        cursor.close();
        close();
        return lista;
    }

    /**
     * Partendo dalla stringa inserita dall'utente (searchString), carica tutti i corrispondenti
     * prodotti dal db (items) con stato INS nelle liste
     */
    public List<Map<String, String>> getItemsSearch(String searchString) {

        // Same query and key layout as getItemsProdGenSearch.
        open();

        List<Map<String, String>> lista = new ArrayList<>();

        String selectQuery =
                "SELECT DISTINCT " + Items.TABLE_NAME + "._id, " +
                        Items.TABLE_NAME + "." + Items.NAME + ", " +
                        Items.TABLE_NAME + "." + Items.IMAGE + " " +
                        "FROM " + Items.TABLE_NAME + " " +
                        "INNER JOIN " + Contains.TABLE_NAME + " ON " +
                        "(" + Items.TABLE_NAME + "._id = " + Contains.TABLE_NAME + "." +
                        Contains.ITEM_ID +") " +
                        "WHERE " + Contains.TABLE_NAME + "." + Contains.STATUS_PROD + " = ? AND " +
                        Items.TABLE_NAME + "." + Items.NAME + " LIKE ? " +
                        "ORDER BY LOWER(" + Items.TABLE_NAME + "." + Items.NAME + ") ASC";

        Cursor cursor = _dataBase.rawQuery(selectQuery, new String[]{Constants.STATUS_PRODOTTO_INS, "%"+searchString+"%"});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            Map<String, String> colonna = new HashMap<>();

            String id_prod = cursor.getString(cursor.getColumnIndex("_id"));
            String prod_name = cursor.getString(cursor.getColumnIndex("name"));
            String prod_pic = cursor.getString(cursor.getColumnIndex("image"));

            colonna.put("0", id_prod);
            colonna.put("1", prod_name);
            colonna.put("2", prod_pic);

            lista.add(colonna);
            cursor.moveToNext();
        }

        cursor.close();
        close();
        return lista;
    }

    /**
     * Recupera l'immagine dell'item con il barcode indicato ("0" se non trovato)
     */
    public String getIdImgFromItemsByBarcode2(String barcode) {

        // Image of the last item with the barcode, in any status, or the 'no image' constant when
        // none; a NULL image column comes back as null.
        open();

        String[] cols = {"image"};
        String[] where = {barcode};

        Cursor cursor = _dataBase.query("items", cols, "barcode = ? ", where, null, null, null);

        cursor.moveToFirst();
        String idImg = Constants.ID_IMMAGINE_NON_ESISTENTE;
        while (!cursor.isAfterLast()) {
            idImg = cursor.getString(cursor.getColumnIndex("image"));
            cursor.moveToNext();
        }

        cursor.close();
        close();
        return idImg;
    }

    /**
     * Aggiorna il contatore e la data di modifica dell'item
     */
    public void updateCounterItem(long modified, String counter, String idItem) {

        // Sets counter and modified on one item; counter is stored as the text given.
        open();

        ContentValues values = new ContentValues();
        values.put("modified", modified);
        values.put("counter", counter);

        _dataBase.update("items", values, "_id = ?", new String[]{idItem});

        close();
    }

    /**
     * Inserisce un item senza nome con il barcode e il formato indicati
     * @return id locale dell'item inserito
     */
    public int insertItemVuoto(String barcode, String format) {

        // Item with an empty name and image 0, stamped now; the row id is cast to int, so -1 on
        // failure stays -1.
        open();

        long currentTime = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("name", "");
        values.put("image", 0);
        values.put("barcode", barcode);
        values.put("created", currentTime);
        values.put("modified", currentTime);
        values.put("statusProd", Constants.STATUS_PRODOTTO_INS);
        values.put("format", format);

        long id_item = _dataBase.insert("items", null, values);

        close();

        return (int) id_item;
    }

    /**
     * Aggiorna nome e id web della lista sui prodotti di productsync tramite keySmart;
     * se la lista è cancellata imposta statoProd = CAN
     */
    public int updateSyncProdottiNOIdFrmSrv(String nomeLista, String flagCanc, String keySmart, String idLista) {

        // Updates every productsync row tied to local list keySmart; flagCanc "1" also marks them
        // STATUS_PRODOTTO_CAN. Returns the number of rows changed.
        open();

        ContentValues values = new ContentValues();
        values.put("nome_lista", nomeLista);
        values.put("id_list_web", idLista);
        if (flagCanc.equals("1")) {
            values.put("statoProd", Constants.STATUS_PRODOTTO_CAN);
        }

        int result = _dataBase.update("productsync", values, "keySmartIdLista = ? ",
                new String[] { String.valueOf(keySmart) });

        close();

        return result;
    }

    /**
     * Empties the productsync table
     */
    public void svuotaProductSync() {
        open();
        _dataBase.execSQL("DELETE FROM productsync");
        close();
    }

    /** ########### TABELLA ANAGRAFICHE e oggetti correlati. ########### */

    public void insertAnagraficheProdotti(AnagraficheProdotti anaProd) {
        // Unpacks the object into the String overload, field for field.
        insertAnagraficheProdotti(
                anaProd.id_prodotto(),
                anaProd.barcode(),
                anaProd.descrizione(),
                anaProd.formato(),
                anaProd.stato_prod(),
                anaProd.data_mod_prod(),
                anaProd.id_img(),
                anaProd.stringa(),
                anaProd.stringa_rid(),
                anaProd.data_mod_img()
        );
    }

    /**
     * Inserisce un prodotto nella tabella AnagraficheProdotti
     */
    public void insertAnagraficheProdotti(String id_prodotto, String barcode, String descrizione,
                            String formato, String statoProd, String data_mod_prod, String id_img,
                            String stringa, String stringa_rid, String data_mod_img) {
        open();

        ContentValues values = new ContentValues();
        values.put("idProdotto", id_prodotto);
        values.put("Barcode", barcode);
        values.put("Descrizione", descrizione);
        // Il formato è ricavato dalla lunghezza del barcode; senza barcode si usa quello ricevuto
        try {
            // Example: a 13-digit barcode gives "EAN_13". Only a null barcode, whose length()
            // throws, falls back to the format passed in.
            String formatFromBarcode = "EAN_" + barcode.length();
            values.put("Formato", formatFromBarcode);
        } catch (Exception e) {
            values.put("Formato", formato);
        }
        values.put("statoProd", statoProd);
        values.put("dataModProd", data_mod_prod);
        values.put("idImg", id_img);
        values.put("Stringa", stringa);
        values.put("stringaRid", stringa_rid);
        values.put("dataModImg", data_mod_img);

        _dataBase.insert("AnagraficheProdotti", null, values);
        close();
    }

    /**
     * Svuota la tabella AnagraficheProdotti
     */
    public void svuotaAnagraficheProdotti() {
        open();
        _dataBase.execSQL("DELETE FROM AnagraficheProdotti");
        close();
    }

    /**
     *  Inserisce o aggiorna nella tabella immagini le immagini dei prodotti presi dalla
     *  tabella AnagraficheProdotti
     */
    public void scriviAnagraficheProdotti(){

        open();

        String selectQuery = "SELECT * FROM " + AnagraficheProdotti.TABLE_NAME;

        Cursor c = _dataBase.rawQuery(selectQuery, null);

        c.moveToFirst();
        while (!c.isAfterLast()) {

            int id_img_locale = 0;
            ContentValues valuesImg; // Da anagrafe immagini

            // Cerco nel db locale PRIMA se esiste o meno un'immagine con quel IDweb
            try{
                // A non-numeric idImg throws in Integer.valueOf and leaves 0, so the row is
                // treated as a new image.
                id_img_locale = getIdLocaleImmagine(
                        Integer.valueOf(c.getString(c.getColumnIndex("idImg"))));
            } catch(Exception e){
                e.printStackTrace();
            }

            // Solo se è presente la stringa ridotta dell'immagine
            if (!TextUtils.isEmpty(c.getString(c.getColumnIndex("stringaRid")))) {

                // Reached only for rows with a reduced string; the others are skipped entirely.
                valuesImg = new ContentValues();

                valuesImg.put("idImg", c.getString(c.getColumnIndex("idImg")));
                valuesImg.put("descrizione", c.getString(c.getColumnIndex("Descrizione")));
                valuesImg.put("stringa", c.getString(c.getColumnIndex("Stringa")));
                valuesImg.put("stringaRid", c.getString(c.getColumnIndex("stringaRid")));

                // Controllo se l'immagine è associata al prodotto generico
                if (c.getString(c.getColumnIndex("Barcode"))
                        .equals(c.getString(c.getColumnIndex("idProdotto"))))
                    valuesImg.put("generico", 1);
                else valuesImg.put("generico", 0);

                // 0 inserts a new image; an existing id is updated and other rows with the same
                // server id are removed.
                if (id_img_locale == 0) {

                    // A new image, like an updated one, takes its date from dataModImg.
                    valuesImg.put("dataMod", c.getString(c.getColumnIndex("dataModImg")));

                    _dataBase.insert("immagini", null, valuesImg);

                } else if (id_img_locale != -1) {

                    valuesImg.put("dataMod", c.getString(c.getColumnIndex("dataModImg")));

                    // Se esiste faccio l'update della stessa
                    _dataBase.update("immagini", valuesImg,
                            Immagini._ID + " = ?",
                            new String[]{String.valueOf(id_img_locale)});

                    // Nested inside this method's handle; keeps row id_img_locale and deletes the
                    // rest.
                    eliminaVecchieImmagini(id_img_locale,
                            c.getString(c.getColumnIndex("idImg")));
                }
            }
            c.moveToNext();
        }

        c.close();
        close();
    }

    /**
     * Cancella tutti i record della tabella AggiornaListe
     */
    public void svuotaAggiornaListe(){
        open();
        _dataBase.delete("AggiornaListe", null, null);
        close();
    }

    /**
     * Scrive nelle liste locali i dati presenti nella tabella AggiornaListe
     */
    public void scriviAggiornaListe(Utente utente){

        open();

        String selectQuery = "SELECT * FROM " + AggiornaListe.TABLE_NAME;

        Cursor c = _dataBase.rawQuery(selectQuery, null);

        c.moveToFirst();
        while (!c.isAfterLast()) {

            ContentValues values;

            // utente must not be null. For a list unknown locally, a device id different from the
            // staging row's inserts a new list, while an equal one updates the list whose _id is
            // KeySmart.
            String id_dispo = utente.id_dispo_w();
            String id_dispo_remoto = c.getString(c.getColumnIndex("idDispositivo"));

            // Id locale della lista con quell'id web (-1 se non esiste)
            int id_lista_db_locale = getIDListaFromIDweb(c.getString(c.getColumnIndex("idLista")));

            // Known web id: flagCanc "1" first cancels all its contains rows, then name, dates,
            // status, web id and sort are overwritten.
            if (id_lista_db_locale != -1) {

                if (c.getString(c.getColumnIndex("flagCanc")).equals("1")) {

                    // Aggiornamento dei prodotti della lista
                    ContentValues values_totale_items = new ContentValues();
                    values_totale_items.put("statusProd", Constants.STATUS_PRODOTTO_CAN);

                    _dataBase.update("contains", values_totale_items,
                            Contains.TABLE_NAME + "." + Contains.LIST_ID + " = ?",
                            new String[]{String.valueOf(id_lista_db_locale)});
                }

                values = new ContentValues();

                values.put("name",
                        c.getString(c.getColumnIndex("Descrizione")));
                values.put("created",
                        c.getString(c.getColumnIndex("dataIns")));
                values.put("modified",
                        c.getString(c.getColumnIndex("dataMod")));

                // La lista "predefinita" potrebbe essere stata segnata come cancellata dal server,
                // ma bisogna forzare a ATTIVA, perché non si può cancellare la lista predefinita
                if (c.getString(c.getColumnIndex("Descrizione"))
                        .equals(_context.getResources().getString(R.string.lbl_lista_predefinita))) {

                    values.put("statusList", Constants.STATUS_LISTA_INS);
                } else {
                    values.put("statusList",
                            c.getString(c.getColumnIndex("flagCanc")));
                }
                values.put("list_id_web",
                        c.getString(c.getColumnIndex("idLista")));
                values.put("idSortList",
                        c.getString(c.getColumnIndex("idSort")));

                _dataBase.update("lists", values,
                        Lists.TABLE_NAME + "." + Lists._ID
                                + " = ?",
                        new String[] { String.valueOf(id_lista_db_locale) });

            } else {

                // Se la lista non esiste sul db locale verifico se appartiene
                // al dispositivo corrente
                if (!id_dispo.equals(id_dispo_remoto)) {

                    // A new list gets empty image and skin texts and now as accessed.
                    long currentTime = System.currentTimeMillis();

                    ContentValues values_new_list = new ContentValues();

                    values_new_list.put("name",
                            c.getString(c.getColumnIndex("Descrizione")));
                    values_new_list.put("image", "");
                    values_new_list.put("created",
                            c.getString(c.getColumnIndex("dataIns")));
                    values_new_list.put("modified",
                            c.getString(c.getColumnIndex("dataMod")));
                    values_new_list.put("accessed", currentTime);
                    values_new_list.put("share_contacts", "");
                    values_new_list.put("skin_background",
                            "");
                    values_new_list.put("skin_font", "");
                    // The two colour values match those insertLista2 writes, so both insert paths
                    // build the row alike.
                    values_new_list.put("skin_color", 0X0);
                    values_new_list
                            .put("skin_color_strikethrough", 0xFF006600);

                    // La lista "predefinita" potrebbe essere stata segnata come cancellata dal
                    // server, ma bisogna forzare a ATTIVA, perché non si può cancellare
                    // la lista predefinita
                    if (c.getString(c.getColumnIndex("Descrizione"))
                            .equals(_context.getResources().getString(R.string.lbl_lista_predefinita))) {

                        values_new_list.put("statusList", Constants.STATUS_LISTA_INS);
                    } else {
                        values_new_list.put("statusList",
                                c.getString(c.getColumnIndex("flagCanc")));
                    }

                    values_new_list.put("list_id_web",
                            c.getString(c.getColumnIndex("idLista")));
                    values_new_list.put("idSortList",
                            c.getString(c.getColumnIndex("idSort")));

                    _dataBase.insert("lists",
                            "lists", values_new_list);

                } else {

                    values = new ContentValues();

                    values.put("name",
                            c.getString(c.getColumnIndex("Descrizione")));
                    values.put("created",
                            c.getString(c.getColumnIndex("dataIns")));
                    values.put("modified",
                            c.getString(c.getColumnIndex("dataMod")));

                    // La lista "predefinita" potrebbe essere stata segnata come cancellata dal server,
                    // ma bisogna forzare a ATTIVA, perché non si può cancellare  la lista predefinita
                    if (c.getString(c.getColumnIndex("Descrizione"))
                            .equals(_context.getResources().getString(R.string.lbl_lista_predefinita))) {

                        values.put("statusList", Constants.STATUS_LISTA_INS);
                    } else {
                        values.put("statusList",
                                c.getString(c.getColumnIndex("flagCanc")));
                    }

                    values.put("list_id_web",
                            c.getString(c.getColumnIndex("idLista")));
                    values.put("idSortList",
                            c.getString(c.getColumnIndex("idSort")));

                    // Aggiorno la lista locale con id pari alla KeySmart, se non c'è la inserisco
                    String keySmartLista = c.getString(c.getColumnIndex("KeySmart"));

                    long result = _dataBase.update("lists", values,
                            Lists.TABLE_NAME + "." + Lists._ID
                                    + " = ?",
                            new String[]{keySmartLista});

                    // update returns the rows changed; 0 means no local list has _id KeySmart, so
                    // the values are inserted as a new list with a fresh _id.
                    if (result == 0)
                        _dataBase.insert("lists", "lists", values);

                    // Relinks the productsync rows staged under the same KeySmart to this name and
                    // web id, nested in this handle.
                    updateSyncProdottiNOIdFrmSrv(
                            c.getString(c.getColumnIndex("Descrizione")),
                            c.getString(c.getColumnIndex("flagCanc")),
                            c.getString(c.getColumnIndex("KeySmart")),
                            c.getString(c.getColumnIndex("idLista")));
                }
            }

            c.moveToNext();
        }

        c.close();
        close();
    }

    /**
     * Inserisce un record nella tabella AggiornaListe
     */
    public void insertAggiornaListe(String idLista, long dataIns, long dataMod, String idSort,
                            String keySmart, String flagCanc, String flagListaDefault,
                            String idDispositivo, String descrizione) {
        // One staged list per call; scriviAggiornaListe reads them all.
        open();

        ContentValues values = new ContentValues();
        values.put("idLista", idLista);
        values.put("dataIns", dataIns);
        values.put("dataMod", dataMod);
        values.put("idSort", idSort);
        values.put("KeySmart", keySmart);
        values.put("flagCanc", flagCanc);
        values.put("flagListaDefault", flagListaDefault);
        values.put("idDispositivo", idDispositivo);
        values.put("Descrizione", descrizione);

        _dataBase.insert("AggiornaListe", null, values);
        close();
    }

    /**
     * Recupera l'ID web della lista partendo dalla KeySmart lista
     * @param id_lista_locale key smart lista da recuperare
     * @return ID web della lista ("0" se non trovata)
     */
    public String getListIdWebFromAggiornaListe(int id_lista_locale) {

        // Last idLista staged for the KeySmart, "0" when none.
        open();

        String rem_id_list = "0";

        String[] cols_rem = {"idLista"};
        String[] wh_rem = {String.valueOf(id_lista_locale)};

        Cursor c_rem = _dataBase.query("AggiornaListe", cols_rem,
                "KeySmart = ?", wh_rem, null, null, null);

        c_rem.moveToFirst();
        while (!c_rem.isAfterLast()) {

            rem_id_list = c_rem.getString(c_rem.getColumnIndex("idLista"));

            c_rem.moveToNext();
        }

        c_rem.close();
        return rem_id_list;
    }

    /**
     * Cancella tutti i record della tabella AggiornaProdotti
     */
    public void svuotaAggiornaProdotti(){
        open();
        _dataBase.delete("AggiornaProdotti", null, null);
        close();
    }

    /**
     *  Aggiorna tutti i prodotti dalla tabella AggiornaProdotti
     */
    public void scriviAggiornaProdotti(){

        open();

        String selectQuery = "SELECT * FROM " + AggiornaProdotti.TABLE_NAME;
        Cursor c = _dataBase.rawQuery(selectQuery, null);

        c.moveToFirst();
        while (!c.isAfterLast()) {

            int id_contains;
            // Barcode must not be null; its length gives the format, e.g. 8 digits give "EAN_8".
            String prod_formato = "EAN_" + c.getString(c.getColumnIndex("Barcode")).length();

            // Id locale della lista
            String idListaWebFromLocal = c.getString(c.getColumnIndex("idLista"));
            // -1 when the list web id is unknown locally.
            int idLocaleOfLista = getIDListaFromIDweb(idListaWebFromLocal);

            // CONTROLLO SE L'ITEM ESISTE, in caso recupero il suo id
            String idProdottoWebFromLocal = c.getString(c.getColumnIndex("idProdotto"));
            // idProdotto must parse as an int; 0 means no local item has that web id.
            int idLocaleOfProdotto = getIdItemsLocale(Integer.parseInt(idProdottoWebFromLocal));

            // Looked up before the branch; with no local item it searches item 0, and the insert
            // below replaces the result.
            id_contains = Integer.parseInt(getIDprodottoSuLista(String.valueOf(idLocaleOfLista),
                    String.valueOf(idLocaleOfProdotto)));

            // Known item: refresh it, then update or insert its row on the list. Unknown item:
            // create it with counter 1 and always insert its row.
            if (idLocaleOfProdotto != 0) {

                ContentValues itemValues = new ContentValues();

                itemValues.put("barcode",
                        c.getString(c.getColumnIndex("Barcode")));
                itemValues.put("name",
                        c.getString(c.getColumnIndex("Descrizione")));
                itemValues.put("created",
                        c.getString(c.getColumnIndex("dataIns")));
                itemValues.put("modified",
                        c.getString(c.getColumnIndex("dataMod")));
                itemValues.put("item_id_web",
                        c.getString(c.getColumnIndex("idProdotto")));
                itemValues.put("image",
                        c.getString(c.getColumnIndex("idImg")));
                itemValues.put("format", prod_formato);

                _dataBase.update("items", itemValues,
                        Items.TABLE_NAME+"."+Items._ID + " = ?",
                        new String[] {String.valueOf(idLocaleOfProdotto)});

                ContentValues containsValues = new ContentValues();

                containsValues.put("list_id",
                        idLocaleOfLista);
                containsValues.put("quantity",
                        c.getString(c.getColumnIndex("Quantita")));
                containsValues.put("created",
                        c.getString(c.getColumnIndex("dataIns")));
                containsValues.put("modified",
                        c.getString(c.getColumnIndex("dataMod")));
                containsValues.put("statusProd",
                        c.getString(c.getColumnIndex("statoProd")));
                containsValues.put("units",
                        c.getString(c.getColumnIndex("unitaMisura")));
                containsValues.put("stage",
                        c.getString(c.getColumnIndex("statoProdAnagr")));
                containsValues.put("price",
                        c.getString(c.getColumnIndex("Prezzo")));
                containsValues.put("tags",
                        c.getString(c.getColumnIndex("Negozio")));
                containsValues.put("note",
                        c.getString(c.getColumnIndex("note")));
                containsValues.put("priority",
                        c.getString(c.getColumnIndex("idSort")));
                containsValues.put("status",
                        c.getString(c.getColumnIndex("flagCarrello")));

                // Se il prodotto è già presente sulla lista faccio l'update,
                // altrimenti lo inserisco

                if (id_contains != Integer.valueOf(Constants.ID_CONTAINS_INVALIDO)) {

                    // update contains
                    _dataBase.update("contains", containsValues,
                            Contains.TABLE_NAME + "." + Contains._ID
                                    + " = ?",
                            new String[]{String.valueOf(id_contains)});

                } else {

                    // insert contains
                    containsValues.put("item_id", idLocaleOfProdotto);

                    // item_id is written only on insert; an update keeps the row's item.
                    id_contains = (int) _dataBase.insert(
                            "contains", null, containsValues);
                }

            } else {

                ContentValues itemValues = new ContentValues();

                // A newly created item starts with counter 1.
                itemValues.put("counter", 1);
                itemValues.put("barcode",
                        c.getString(c.getColumnIndex("Barcode")));
                itemValues.put("name",
                        c.getString(c.getColumnIndex("Descrizione")));
                itemValues.put("created",
                        c.getString(c.getColumnIndex("dataIns")));
                itemValues.put("modified",
                        c.getString(c.getColumnIndex("dataMod")));
                itemValues.put("item_id_web",
                        c.getString(c.getColumnIndex("idProdotto")));
                itemValues.put("image",
                        c.getString(c.getColumnIndex("idImg")));
                itemValues.put("format", prod_formato);

                long id_items = _dataBase.insert("items", null, itemValues);

                // Insert contains
                ContentValues containsValues = new ContentValues();

                containsValues.put("item_id", id_items);
                containsValues.put("list_id",
                        idLocaleOfLista);
                containsValues.put("quantity",
                        c.getString(c.getColumnIndex("Quantita")));
                containsValues.put("created",
                        c.getString(c.getColumnIndex("dataIns")));
                containsValues.put("modified",
                        c.getString(c.getColumnIndex("dataMod")));
                containsValues.put("statusProd",
                        c.getString(c.getColumnIndex("statoProd")));
                containsValues.put("price",
                        c.getString(c.getColumnIndex("Prezzo")));
                containsValues.put("tags",
                        c.getString(c.getColumnIndex("Negozio")));
                containsValues.put("note",
                        c.getString(c.getColumnIndex("note")));
                containsValues.put("stage",
                        c.getString(c.getColumnIndex("statoProdAnagr")));
                containsValues.put("units",
                        c.getString(c.getColumnIndex("unitaMisura")));
                containsValues.put("priority",
                        c.getString(c.getColumnIndex("idSort")));
                containsValues.put("status",
                        c.getString(c.getColumnIndex("flagCarrello")));

                id_contains = (int) _dataBase.insert("contains", null, containsValues);
            }

            // The subclass hook runs for every staged row with the final contains id, whether
            // updated or new.
            scriviAggiornaProdottiExtra(id_contains, c);

            c.moveToNext();
        }

        c.close();
        close();
    }



  /* Insert into database read from XML */

public void insertAggiornaProdotti(String idProdotto, String idLista, String quantita,
                                   String statoProd, long dataIns, long dataMod,
                                   String idSort, String unitaMisura, double price, String flagCarrello,
                                   String negozio, String note, String barcode, String descrizione,
                                   String idImg, String statoProdAnagr, String extra1, String extra2) {
  // A price above 0 is stored as a number, anything else as the text "0.00". The format is "EAN_"
  // plus the barcode length, or bare "EAN_" when the product id equals the barcode. idProdotto and
  // barcode must not be null.
  open();
  ContentValues aggiornaProdotti = new ContentValues();
  aggiornaProdotti.put("idProdotto", idProdotto);
  aggiornaProdotti.put("idLista", idLista);
  aggiornaProdotti.put("Quantita", quantita);
  aggiornaProdotti.put("statoProd", statoProd);
  aggiornaProdotti.put("dataIns", dataIns);
  aggiornaProdotti.put("dataMod", dataMod);
  aggiornaProdotti.put("idSort", idSort);
  aggiornaProdotti.put("unitaMisura", unitaMisura);
  try {
    if (price > 0)
      aggiornaProdotti.put("Prezzo", price);
    else
      aggiornaProdotti.put("Prezzo", "0.00");
  } catch (Exception e) {
    aggiornaProdotti.put("Prezzo", "0.00");
  }

  aggiornaProdotti.put("flagCarrello", flagCarrello);
  aggiornaProdotti.put("Negozio", negozio);
  aggiornaProdotti.put("note", note);
  aggiornaProdotti.put("Barcode", barcode);
  aggiornaProdotti.put("Descrizione", descrizione);

  if (!idProdotto.equals(barcode))
    aggiornaProdotti.put("Formato", "EAN_" + barcode.length());
  else
    aggiornaProdotti.put("Formato", "EAN_");
  aggiornaProdotti.put("idImg", idImg);
  aggiornaProdotti.put("statoProdAnagr", statoProdAnagr);
  _dataBase.insert("AggiornaProdotti", null, aggiornaProdotti);
  close();
}


/*
 * Returns the prodGenId and image id matching the indicated product name
 */
public List<Integer> findProductGenIdByDescr(String product_name) {
  // Returns [0] when no item has exactly that name, otherwise [_id, image] of the first match, so
  // the size tells the cases apart; a NULL image reads as 0.
  open();
  List<Integer> id = new ArrayList<>();
  Integer notfound = 0;
  Cursor cursor = _dataBase.query("items", new String[]{"_id", "image"}, "name = ?", new String[]{product_name}, null, null, null);
  cursor.moveToFirst();
  if (cursor.isAfterLast()) {
    id.add(notfound);//return 0 if no id is found
  } else {
    id.add(cursor.getInt(0));
    id.add(cursor.getInt(1));
  }
  cursor.close();

  close();
  return id;
}

/* returns the prodWebId matching the indicated prodGenId */
public int findItemIdWebGenByIdGen(int id_item) {
  // Web id of the local item, 0 when absent or NULL.
  open();
  int id = 0;
  Cursor cursor = _dataBase.query("items", new String[]{"item_id_web"}, "_id = ?", new String[]{String.valueOf(id_item)}, null, null, null);
  cursor.moveToFirst();
  if (!cursor.isAfterLast()) {
    id = cursor.getInt(0);
  }
  cursor.close();
  close();
  return id;
}

/**
 * Barcode of the local item, "" when absent.
 */
public String findProductGenBarcodeById(int id_item) {
  open();
  String id = "";
  Cursor cursor = _dataBase.query("items", new String[]{"barcode"}, "_id = ?", new String[]{String.valueOf(id_item)}, null, null, null);
  cursor.moveToFirst();
  if (!cursor.isAfterLast()) {
    id = cursor.getString(0);
  }
  cursor.close();
  close();
  return id;
}

/**
 * MAX always yields one row, so the starting literal is replaced on every call; on an empty items
 * table the NULL reads as 0 through getLong and "0" is returned.
 */
public String LastDataMod() {
  open();

  String id = "1400000000000";
  Cursor cursor = _dataBase.rawQuery("SELECT DISTINCT MAX(modified) AS dataMod FROM items", null);
  cursor.moveToFirst();
  if (!cursor.isAfterLast()) {
    id = String.valueOf(cursor.getLong(0));
  }
  cursor.close();
  close();
  return id;
}

/**
 * First item with the barcode, 0 when none; the same result as getIDitemFromBarcode.
 */
public int getIDProdGenFromBarcode(String barcode) {
  open();
  int id = 0;
  Cursor cursor = _dataBase.query(
      "items", new String[]{"_id"},
      "items.barcode = ? ",
      new String[]{barcode}, null, null, null);
  cursor.moveToFirst();
  if (!cursor.isAfterLast()) {
    id = cursor.getInt(cursor.getColumnIndex("_id"));
  }
  cursor.close();
  close();
  return id;
}

/**
 * Value of the first config row with that code, "" when none.
 */
public String getValoreConfig(String codice) {
  open();
  String valore = "";
  Cursor cursor = _dataBase.query(
      "config", new String[]{"vchValore"},
      "config.vchCodice = ? ",
      new String[]{codice}, null, null, null);
  cursor.moveToFirst();
  if (!cursor.isAfterLast()) {
    valore = cursor.getString(cursor.getColumnIndex("vchValore"));
  }
  cursor.close();
  close();
  return valore;
}

/**
 * Nothing stops a second row with the same code; readers then take the first one.
 */
public long insertValoreConfig(String codice, String valore) {
  open();
  ContentValues configValue = new ContentValues();
  configValue.put("vchCodice", codice);
  configValue.put("vchValore", valore);
  // Returns -1 if an error occured, any other integer is the RowId
  long ID = _dataBase.insert("config", null, configValue);
  close();
  return ID;
}

/**
 * Returns the number of rows changed, 0 when the code is absent.
 */
public long updateValoreConfig(String codice, String valore) {
  open();
  ContentValues configValue = new ContentValues();
  configValue.put("vchValore", valore);
  long ID = _dataBase.update("config", configValue,
      "config.vchCodice = ?",
      new String[]{codice});
  close();
  return ID;
}

// Lavoro sulla tabella Config con vchCodice = "compraHome" / "compraCarrello"

public boolean checkAlertCompraHome() {
  // True only for the exact value "1"; a missing row reads as "" and gives false.
  boolean returnValue;
  String valoreConfig = getConfigValore("compraHome");
  if (valoreConfig.equals("1")) {
    returnValue = true;
  } else {
    returnValue = false;
  }
  return returnValue;
}

/**
 * Only true writes, by inserting a row; false leaves any stored flag in place.
 */
public void updateAlertCompraHome(boolean controllo) {
  if (controllo) {
    insertConfig("compraHome", "1");
  }
}

/**
 * Same check for "compraCarrello".
 */
public boolean checkAlertCompraCarrello() {
  boolean returnValue;
  String valoreConfig = getConfigValore("compraCarrello");

  if (valoreConfig.equals("1")) {
    returnValue = true;
  } else {
    returnValue = false;
  }
  return returnValue;
}

/**
 * Same one-way write for "compraCarrello".
 */
public void updateAlertCompraCarrello(boolean controllo) {
  if (controllo) {
    insertConfig("compraCarrello", "1");
  }
}

/**
 * Private twin of insertValoreConfig without the returned row id.
 */
private void insertConfig(String codice, String valore) {
  open();
  ContentValues configValue = new ContentValues();
  configValue.put("vchCodice", codice);
  configValue.put("vchValore", valore);
  _dataBase.insert("config", null, configValue);
  close();
}

/**
 * Private twin of getValoreConfig.
 */
private String getConfigValore(String codice) {
  open();
  String valore = "";
  Cursor cursor = _dataBase.query(
      "config", new String[]{"vchValore"},
      "vchCodice = ?",
      new String[]{codice}, null, null, null);
  cursor.moveToFirst();
  if (!cursor.isAfterLast()) {
    valore = cursor.getString(cursor.getColumnIndex("vchValore"));
  }
  cursor.close();
  close();
  return valore;
}

/**
 * Inserted cart rows of list 1 by priority, then case-insensitive name. The barcode is blanked
 * when it equals the web id, and quantity gets two decimals: 2 becomes "2.00" and 0.5 becomes
 * ".50", since the pattern has no leading digit.
 */
public List<Map<String, String>> getDettaglioOrdine() {
  open();
  Cursor cr;

  List<Map<String, String>> listaProdottiCarrello = new ArrayList<Map<String, String>>();

  StringBuilder query = new StringBuilder();
  query.append("SELECT ");
  query.append("items.item_id_web, ");
  query.append("items.barcode, ");
  query.append("items.name, ");
  query.append("contains.quantity, ");
  query.append("contains.units, ");
  query.append("contains.note ");
  query.append("FROM items ");
  query.append("INNER JOIN contains ON ");
  query.append("(items._id = contains.item_id) ");
  query.append("WHERE contains.list_id = ? AND ");
  query.append("contains.status = ? AND ");
  query.append("contains.statusProd = ? ");
  query.append("ORDER BY contains.priority, ");
  query.append("LOWER(items.name) ");

  cr = _dataBase.rawQuery(query.toString(), new String[]{"1", Constants.STATUS_IN_CARRELLO, Constants.STATUS_PRODOTTO_INS});

  cr.moveToFirst();
  while (!cr.isAfterLast()) {
    String barcode;
    if (cr.getString(cr.getColumnIndex("item_id_web")).equalsIgnoreCase(cr.getString(cr.getColumnIndex("barcode")))) {
      barcode = "";
    } else {
      barcode = cr.getString(cr.getColumnIndex("barcode"));
    }

    // getDouble reads the quantity as a number even when it is stored as text.
    Double b = cr.getDouble(cr.getColumnIndex("quantity"));

    Map<String, String> curMap = new HashMap<String, String>();
    curMap.put("0", cr.getString(cr.getColumnIndex("item_id_web")));
    curMap.put("1", barcode);
    curMap.put("2", cr.getString(cr.getColumnIndex("name")));
    // DecimalFormat follows the default locale, which may use a comma, hence the replace with a
    // dot.
    DecimalFormat format = new DecimalFormat("#.00");
    curMap.put("3", format.format(b).replace(',', '.'));
    curMap.put("4", cr.getString(cr.getColumnIndex("units")));
    curMap.put("5", cr.getString(cr.getColumnIndex("note")));

    listaProdottiCarrello.add(curMap);
    cr.moveToNext();
  }
  cr.close();
  close();
  return listaProdottiCarrello;
}

/**
 * Maps each row to keys "0" to "16"; it rewinds with moveToFirst, so callers may pass a moved
 * cursor, and it leaves closing to them.
 */
private List<Map<String, String>> getProductsSchedaProdottoFromCursor(Cursor cursor) {
  List<Map<String, String>> schedaProdotto = new ArrayList<>();

  cursor.moveToFirst();
  while (!cursor.isAfterLast()) {
    Map<String, String> curMap = new HashMap<String, String>();
    curMap.put("0", cursor.getString(cursor.getColumnIndex("image")));
    curMap.put("1", cursor.getString(cursor.getColumnIndex("name")));
    curMap.put("2", cursor.getString(cursor.getColumnIndex("barcode")));
    curMap.put("3", cursor.getString(cursor.getColumnIndex("item_id_web")));
    curMap.put("4", cursor.getString(cursor.getColumnIndex("list_id")));
    curMap.put("5", cursor.getString(cursor.getColumnIndex("quantity")));
    curMap.put("6", cursor.getString(cursor.getColumnIndex("units")));
    curMap.put("7", cursor.getString(cursor.getColumnIndex("status")));
    curMap.put("8", cursor.getString(cursor.getColumnIndex("price")));
    curMap.put("9", cursor.getString(cursor.getColumnIndex("statusProd")));
    curMap.put("10", cursor.getString(cursor.getColumnIndex("stage")));
    curMap.put("11", cursor.getString(cursor.getColumnIndex("item")));
    curMap.put("12", cursor.getString(cursor.getColumnIndex("priority")));
    curMap.put("13", cursor.getString(cursor.getColumnIndex("checked_item")));
    curMap.put("14", cursor.getString(cursor.getColumnIndex("note")));
    curMap.put("15", cursor.getString(cursor.getColumnIndex("tags")));
    curMap.put("16", cursor.getString(cursor.getColumnIndex("_id")));

    schedaProdotto.add(curMap);
    cursor.moveToNext();
  }

  return schedaProdotto;
}

/**
 * Needs a sync when no previous date exists, or when contains or lists holds a modified time later
 * than it. Example: last sync 1000, newest contains row 1200: true; both maxima 900: false. The
 * three getters nest inside this open().
 */
public boolean isSyncronizationNeeded() {
  open();

  // Without a previous sync date a sync is always needed
  boolean syncNeeded = true;
  String dataPrecSync = getDataLastSync();

  String dataMaxiContains = getUltimaDataModificaContains();
  String dataMaxiListe = getUltimaDataModificaLists();

  if (!TextUtils.isEmpty(dataPrecSync)) {
    if ((!TextUtils.isEmpty(dataMaxiContains) && (Long.valueOf(dataMaxiContains) > Long.valueOf(dataPrecSync))) ||
        (!TextUtils.isEmpty(dataMaxiListe) && (Long.valueOf(dataMaxiListe) > Long.valueOf(dataPrecSync)))) {
      syncNeeded = true;
    } else {
      syncNeeded = false;
    }
  }

  close();
  return syncNeeded;
}

/**
 * For contains rows not staged VER and modified before lastSync, sets their items' modified, and
 * the dataMod of those items' images, to lastSync, so getNewStagingProducts and getImagesStaging,
 * which select values at or after a time, include them when given lastSync.
 */
public void updateDateModificaVecchiaSync(long lastSync) {
  open();

  String[] params = {String.valueOf(lastSync), Constants.STAGE_PRODOTTO_VER, String.valueOf(lastSync)};

  _dataBase.execSQL(
      "UPDATE items " +
          "SET modified = ? " +
          "WHERE _id IN (" +
          "SELECT DISTINCT item_id " +
          "FROM contains " +
          "WHERE contains.stage <> ? AND " +
          "contains.modified < ?" +
          ")",
      params);

  // Same three arguments: the new dataMod, then the subquery's stage and date filters, one level
  // deeper.
  _dataBase.execSQL(
      "UPDATE immagini " +
          "SET dataMod = ? " +
          "WHERE idImg IN (" +
          "SELECT DISTINCT image " +
          "FROM items " +
          "WHERE _id IN (" +
          "SELECT DISTINCT item_id " +
          "FROM contains " +
          "WHERE contains.stage <> ? AND " +
          "contains.modified < ?" +
          ")" +
          ")",
      params);

  close();
}

public void cleanCatalogoRicerca() {
  open();
  _dataBase.execSQL("DELETE FROM CatalogoRicerca;");
  close();
}

public void insertCatalogoRicerca(CatalogoRicerca catalogoRicerca) {
  open();
  ContentValues CatalogoCargo = new ContentValues();
  CatalogoCargo.put("idProdottoWeb", catalogoRicerca.getIdProdottoWeb());
  CatalogoCargo.put("barcode", catalogoRicerca.getBarcode());
  CatalogoCargo.put("descrizione", catalogoRicerca.getDescrizione());
  CatalogoCargo.put("stringaRid", catalogoRicerca.getStringaRid());
  _dataBase.insert("CatalogoRicerca", null, CatalogoCargo);
  close();
}

/**
 * Reads the whole catalogue in table order.
 */
public List<CatalogoRicerca> getAllCatalogoRicerca() {
  open();
  Cursor cursor;
  List<CatalogoRicerca> catalogoRicerca = new ArrayList<>();

  cursor = _dataBase.rawQuery("SELECT * FROM CatalogoRicerca", null);

  cursor.moveToFirst();
  while (!cursor.isAfterLast()) {
    CatalogoRicerca registro = new CatalogoRicerca();
    registro.setIdProdottoWeb(cursor.getString(cursor.getColumnIndex("idProdottoWeb")));
    registro.setBarcode(cursor.getString(cursor.getColumnIndex("barcode")));
    registro.setDescrizione(cursor.getString(cursor.getColumnIndex("descrizione")));
    registro.setStringaRid(cursor.getString(cursor.getColumnIndex("stringaRid")));

    catalogoRicerca.add(registro);
    cursor.moveToNext();
  }

  cursor.close();

  close();
  return catalogoRicerca;
}

/**
 * SUM over inserted rows of any status on the list; with none, the NULL comes back as null from
 * getString and goes to Functions.sistemaSommeTotali as such, while the cart sums pass "0.0" read
 * through getDouble.
 */
public String getSommaTotaliLista(String idlista) {
  Cursor cursor;

  open();

  StringBuilder query = new StringBuilder();
  query.append("SELECT SUM(price * quantity) AS tot ");
  query.append("FROM contains ");
  query.append("WHERE statusProd = ? AND list_id = ?");

  cursor = _dataBase.rawQuery(query.toString(), new String[]{Constants.STATUS_PRODOTTO_INS, idlista});
  String total = "0";

  cursor.moveToFirst();
  if (!cursor.isAfterLast()) {
    total = cursor.getString(cursor.getColumnIndex("tot"));
  }
  cursor.close();
  close();
  return Functions.sistemaSommeTotali(total);
}

/**
 * Rows of contains modified at or after time, joined to their item and list, so rows whose list is
 * gone are left out. A statusProd of STATUS_PRODOTTO_CAN sets cancellato to 1.
 */
public List<ProductSync> getAllContainsAfterModified(String time) {
  open();
  Cursor cursor;
  List<ProductSync> records = new LinkedList<ProductSync>();

  StringBuilder sbQuery = new StringBuilder();
  sbQuery.append("SELECT ");
  sbQuery.append("items.name, ");
  sbQuery.append("items.image, ");
  sbQuery.append("items.barcode, ");
  sbQuery.append("items.location, ");
  // The item's created and modified are aliased so they do not collide with the contains columns
  // of the same name read below.
  sbQuery.append("items.created AS created_item, ");
  sbQuery.append("items.modified AS modified_item, ");
  sbQuery.append("items.item_id_web, ");
  sbQuery.append("items.counter, ");
  sbQuery.append("items.format, ");
  sbQuery.append("contains.statusProd, ");
  sbQuery.append("contains._id, ");
  sbQuery.append("contains.tags, ");
  sbQuery.append("contains.price, ");
  sbQuery.append("contains.quantity, ");
  sbQuery.append("contains.status, ");
  sbQuery.append("contains.item_id, ");
  sbQuery.append("contains.list_id, ");
  sbQuery.append("contains.priority, ");
  sbQuery.append("contains.created, ");
  sbQuery.append("contains.modified, ");
  sbQuery.append("contains.units, ");
  sbQuery.append("contains.stage, ");
  sbQuery.append("lists.list_id_web, ");
  sbQuery.append("lists.statusList ");
  sbQuery.append("FROM contains ");
  sbQuery.append("INNER JOIN items ON ");
  sbQuery.append("(contains.item_id = items._id) ");
  sbQuery.append("INNER JOIN lists ON ");
  sbQuery.append("(contains.list_id = lists._id) ");
  sbQuery.append("WHERE ");
  sbQuery.append("contains.modified >= ?");

  cursor = _dataBase.rawQuery(sbQuery.toString(), new String[]{time});

  cursor.moveToFirst();

  while (!cursor.isAfterLast()) {
    int cancellato = 0;
    if (cursor.getString(cursor.getColumnIndex("statusProd")).equalsIgnoreCase(Constants.STATUS_PRODOTTO_CAN)) {
      cancellato = 1;
    }
    ProductSync p = new ProductSync();
    p._id(cursor.getInt(cursor.getColumnIndex("_id")));
    p.name_item(cursor.getString(cursor.getColumnIndex("name")));
    p.image_item(cursor.getString(cursor.getColumnIndex("image")));
    p.barcode_item(cursor.getString(cursor.getColumnIndex("barcode")));
    p.location_item(cursor.getString(cursor.getColumnIndex("location")));
    p.data_ins(cursor.getString(cursor.getColumnIndex("created_item")));
    p.data_upd(cursor.getString(cursor.getColumnIndex("modified_item")));
    p.id_item_web(cursor.getInt(cursor.getColumnIndex("item_id_web")));
    p.counter_prod(cursor.getInt(cursor.getColumnIndex("counter")));
    p.format(cursor.getString(cursor.getColumnIndex("format")));
    p.tags_item(cursor.getString(cursor.getColumnIndex("tags")));
    p.price_item(cursor.getDouble(cursor.getColumnIndex("price")));
    p.quantita_item(cursor.getDouble(cursor.getColumnIndex("quantity")));
    p.status_item(cursor.getInt(cursor.getColumnIndex("status")));
    p.id_item(cursor.getInt(cursor.getColumnIndex("item_id")));
    p.id_list(cursor.getInt(cursor.getColumnIndex("list_id")));
    p.priority(cursor.getInt(cursor.getColumnIndex("priority")));
    p.data_ins_lista(cursor.getString(cursor.getColumnIndex("created")));
    p.data_upd_lista(cursor.getString(cursor.getColumnIndex("modified")));
    p.unita(cursor.getString(cursor.getColumnIndex("units")));
    p.stage(cursor.getString(cursor.getColumnIndex("stage")));
    p.id_list_web(cursor.getInt(cursor.getColumnIndex("list_id_web")));
    p.status_lista(cursor.getInt(cursor.getColumnIndex("statusList")));
    p.cancellato(cancellato);

    records.add(p);
    cursor.moveToNext();
  }
  cursor.close();
  close();
  return records;
}

/*
 * Returns an array of 2 longs
 * - [0] the item update result or the newly created item row id
 * - [1] the contains update result or the newly created contains row id
 * A new item and its contains record are added inside a transaction
 */
public long[] addProdottoFromXML(int idProdottoGen, int categoryId, int idContains, String barcode, String name, long created,
                                 long modified, String item_id_web, String image, int idLista, String quantity, String statoProd,
                                 String stage, double price, String tags, String note, String units, String priority, String status) {
  open();

  long resultItem;
  long resultContains;
  ContentValues values = new ContentValues();
  ContentValues ItemValues = new ContentValues();

  // idProdottoGen 0 means the item is unknown locally.
  if (idProdottoGen != 0) {
    ItemValues.put("barcode", barcode);
    ItemValues.put("name", name);
    ItemValues.put("created", created);
    ItemValues.put("modified", modified);
    ItemValues.put("item_id_web", item_id_web);
    ItemValues.put("image", image);
    try {
      // A null barcode throws in length() and leaves format unset.
      ItemValues.put("format", "EAN_" + barcode.length());
    } catch (Exception e) {
    }
    resultItem = _dataBase.update("items", ItemValues, "_id = ?", new String[]{String.valueOf(idProdottoGen)});

    // With a known contains id the update matches by item and list rather than by that id, so
    // every row of the item on the list takes the values.
    if (idContains != Integer.valueOf(Constants.ID_CONTAINS_INVALIDO)) {
      values.put("list_id", idLista);
      // Commas become dots, so "1,5" is stored as "1.5".
      values.put("quantity", quantity.replace(',', '.'));
      values.put("created", created);
      values.put("modified", modified);
      values.put("statusProd", statoProd);
      values.put("stage", stage);
      values.put("price", price);
      values.put("tags", tags);
      values.put("note", note);
      values.put("units", units);
      values.put("priority", priority);
      values.put("status", status);

      resultContains = _dataBase.update("contains", values,
          "item_id = ? and list_id = ?",
          new String[]{String.valueOf(idProdottoGen), String.valueOf(idLista)});
    } else {
      values.put("item_id", idProdottoGen);
      values.put("list_id", idLista);
      values.put("quantity", quantity.replace(',', '.'));
      values.put("created", created);
      values.put("modified", modified);
      values.put("statusProd", statoProd);
      values.put("units", units);
      values.put("stage", stage);
      values.put("price", price);
      values.put("tags", tags);
      values.put("priority", priority);
      values.put("status", status);
      values.put("note", note);

      resultContains = _dataBase.insert("contains", null, values);
    }
  } else {//Product doesn't exist
    // The transaction runs on the handle opened above and is committed before close().
    startTransaction();

    ItemValues.put("barcode", barcode);
    ItemValues.put("name", name);
    ItemValues.put("created", created);
    ItemValues.put("modified", modified);
    ItemValues.put("item_id_web", item_id_web);
    ItemValues.put("counter", Integer.parseInt("1"));
    ItemValues.put("image", image);
    try {
      ItemValues.put("format", "EAN_" + barcode.length());
    } catch (Exception e) {
    }
    resultItem = _dataBase.insert("items", null, ItemValues);

    // The contains row points at the row id the items insert returned.
    values.put("item_id", resultItem);
    values.put("list_id", idLista);
    values.put("quantity", quantity.replace(',', '.'));
    values.put("created", created);
    values.put("modified", modified);
    values.put("statusProd", statoProd);
    values.put("price", price);
    values.put("tags", tags);
    values.put("note", note);
    values.put("stage", stage);
    values.put("units", units);
    values.put("priority", priority);
    values.put("status", status);
    resultContains = _dataBase.insert("contains", null, values);
    endTransaction();
  }
  close();
  return new long[]{resultItem, resultContains};
}

/**
 * Returns the _id of each list with statusList "0", as text.
 */
public List<String> getListName2() {
  open();
  List<String> listName = new ArrayList<>();

  Cursor cr = _dataBase.query("lists", new String[]{"_id"}, "statusList = ?", new String[]{"0"}, null, null, null);
  cr.moveToFirst();
  while (!cr.isAfterLast()) {
    listName.add(cr.getString(cr.getColumnIndex("_id")));
    cr.moveToNext();
  }
  cr.close();
  close();
  return listName;
}




    /**
     * Marca come modificate (data corrente) tutte le liste con list_id_web = 0
     * e i relativi prodotti nella tabella contains.
     */
    public void checkErrorIdList0() {

        // Covers lists of any status, cancelled ones too, and logs each _id at warning level.
        open();
        long modification_date = System.currentTimeMillis();
        String[] columns = new String[]{"_id"};
        String[] whereArgs = new String[]{"0"};
        Cursor cursor = _dataBase.query("lists", columns, "list_id_web = ?", whereArgs, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ContentValues valuesMod = new ContentValues();
            valuesMod.put("modified", modification_date);
            _dataBase.update("lists", valuesMod, "_id = ?",
                    new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
            valuesMod = new ContentValues();
            valuesMod.put("modified", modification_date);
            _dataBase.update("contains", valuesMod, "list_id = ?",
                    new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
            LogManager.w(getClass().getName(), "_idLista: " + cursor.getString(cursor.getColumnIndex("_id")));
            cursor.moveToNext();
        }
        cursor.close();
        close();
    }

    /**
     * Check Logout
     * @return valore del campo logout dell'ultimo utente letto; 0 se assente
     */
    public int getLogoutUser() {
        // Last row's logout flag, 0 on an empty table.
        open();
        int logout = 0;
        String[] columns = new String[]{"logout"};
        Cursor cursor = _dataBase.query("Utente", columns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            logout = cursor.getInt(cursor.getColumnIndex("logout"));
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return logout;
    }

    /**
     * insertImage
     * @param id {@link String} id image
     * @param descrizione {@link String} description image
     * @param stringa {@link String} string image
     * @param stringaRid {@link String} stringaRid image
     * @param currentDateTimeString {@link String} Data
     * @param generico {@link String} generic
     */
    public void insertImage(String id, String descrizione, String stringa,
                            String stringaRid, String currentDateTimeString, String generico) {
        // id and generico must be numeric strings: Integer.valueOf throws on anything else and
        // nothing here catches it.
        open();
        ContentValues values = new ContentValues();
        values.put("idImg", Integer.valueOf(id));
        values.put("descrizione", descrizione);
        values.put("stringa", stringa);
        values.put("stringaRid", stringaRid);
        values.put("dataIns", currentDateTimeString);
        values.put("dataMod", currentDateTimeString);
        values.put("generico", Integer.valueOf(generico));
        // insert row
        _dataBase.insert("immagini", null, values);
        close();
    }

    /**
     * updateImage
     * @param id {@link String} id image
     * @param descrizione {@link String} description image
     * @param stringa {@link String} string image
     * @param stringaRid {@link String} stringaRid image
     * @param currentDateTimeString {@link String} Data
     * @param generico {@link String} generic
     * @param _id {@link String} _id
     */
    public void updateImage(String id, String descrizione, String stringa,
                            String stringaRid, String currentDateTimeString, String generico,
                            String _id) {
        // Same parsing rule as the insert; dataIns keeps its stored value.
        open();
        ContentValues values = new ContentValues();
        values.put("idImg", Integer.valueOf(id));
        values.put("descrizione", descrizione);
        values.put("stringa", stringa);
        values.put("stringaRid", stringaRid);
        values.put("dataMod", currentDateTimeString);
        values.put("generico", Integer.valueOf(generico));
        // update row
        _dataBase.update("immagini", values, "_id = ?", new String[]{_id});
        close();
    }

    /**
     * insertItems
     * @param barcode {@link String} barcode
     * @param name {@link String} item name
     * @param created {@link String} created
     * @param modified {@link String} modified
     * @param item_id_web {@link String} item_id_web
     * @param counter {@link String} counter
     * @param image {@link String} image
     */
    public void insertItems(String barcode, String name, String created,
                            String modified, String item_id_web, String counter, String image) {
        // Format is "EAN_" plus the barcode length; a null barcode leaves the empty string, which
        // fails the length test, so format is not written.
        open();
        String formatProd = "";
        try{
            formatProd = "EAN_"+barcode.length();
        } catch (Exception e){}

        ContentValues values = new ContentValues();
        values.put("barcode", barcode);
        values.put("name", name);
        values.put("created", created);
        values.put("modified", modified);
        values.put("item_id_web", item_id_web);
        values.put("counter", counter);
        values.put("image", image);
        if (formatProd.length()>0)
        values.put("format", formatProd);
        // insert row
        _dataBase.insert("items", null, values);
        close();
    }

    /**
     * getItemBarcode
     * @param barcode {@link String} barcode
     * @return _id del prodotto in contains modificato piu' di recente; "" nessun risultato
     */
    public String getItemBarcode(String barcode) {
        // Most recently modified contains row of an item with that barcode on any list, skipping
        // cancelled rows and rows with status "3"; "" when none. With no % or _ in the value, NOT
        // LIKE acts as an inequality that ignores ASCII case.
        open();
        String item_id = "";
        String query = "SELECT contains._id " +
                "FROM contains ";
        query = query + "INNER JOIN items ON " +
                "(items._id = contains.item_id) ";
        query = query + "WHERE items.barcode" +
                " = ? AND contains.statusProd" +
                " NOT LIKE ? AND contains.status" +
                " <> ? ";
        query= query+ " ORDER BY contains.modified DESC";
        Cursor cursor
        = _dataBase.rawQuery(query
                , new String[]{barcode
                ,Constants.STATUS_PRODOTTO_CAN
                ,"3" });
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            // getColumnIndex drops everything up to the last dot, so "contains._id" finds the _id
            // column.
            item_id = cursor.getString(
                    cursor.getColumnIndex("contains._id"));
        }
        cursor.close();
        close();
        return item_id;
    }

    /**
     * this method delete an object from the table items
     * by searching it by its id {@link int}
     * @param item the element to delete
     * @return int numero di righe cancellate
     */
    public int deleteItemFromItems(int item){
        // Rows deleted: 1 when the _id exists, 0 otherwise.
        open();
        int risultato = -1;

        risultato = _dataBase.delete("items",
                "_id = ?"
                , new String[] { String.valueOf(item) });

        close();
        return risultato;
    }

    /**
     * insertOnSyncTable
     * @return  boolean true se l'inserimento e' riuscito
     */
    public boolean insertOnSyncTable(ProductSync productSync) {
        // Stages one ProductSync row with flagSync 0; true when the insert returned a row id.
        open();
        ContentValues values = new ContentValues();
        values.put("id_table_contains"   ,productSync.id_table_contains());
        values.put("name_item"           ,productSync.name_item());
        values.put("image_item"          ,productSync.image_item());
        values.put("tags_item"           ,productSync.tags_item());
        values.put("price_item"          ,productSync.price_item());
        values.put("quantita_item"       ,productSync.quantita_item());
        values.put("status_item"         ,productSync.status_item());
        values.put("location_item"       ,productSync.location_item());
        values.put("id_item"             ,productSync.id_item());
        values.put("barcode_item"        ,productSync.barcode_item());
        values.put("id_store"            ,productSync.id_store());
        values.put("nome_store"          ,productSync.nome_store());
        values.put("id_list"             ,productSync.id_list());
        values.put("nome_lista"          ,productSync.nome_lista());
        values.put("idSort"              ,productSync.id_sort());
        values.put("checked_item"        ,productSync.checked_item());
        values.put("dataIns"             ,productSync.data_ins());
        values.put("dataUpd"             ,productSync.data_upd());
        values.put("cancellato"          ,productSync.cancellato());
        values.put("idutente"            ,productSync.id_utente());
        values.put("format"              ,productSync.format());
        values.put("flagSync"            ,0);
        values.put("statusLista"         ,productSync.status_lista());
        values.put("dataInsLista"        ,productSync.data_ins_lista());
        values.put("dataUpdLista"        ,productSync.data_upd_lista());
        values.put("keySmartIdLista"     ,productSync.key_smart_id_lista());
        values.put("counterProd"         ,productSync.counter_prod());
        values.put("statoProd"           ,productSync.stato_prod());
        values.put("unita"               ,productSync.unita());
        values.put("stage"               ,productSync.stage());
        values.put("id_item_web"         ,productSync.id_item_web());
        values.put("id_list_web"         ,productSync.id_list_web());
        values.put("notes_item"          ,productSync.notes_item());

        boolean inserimento = _dataBase.insert("productsync", null, values) !=-1;
        close();
        return inserimento;
    }

    /**
     * findAllSync
     * @param data prodotti con dataUpd successiva a questo valore
     * @return  lista di ProductSync
     */
    public List<ProductSync> findAllSync(long data) {
        // Strictly later dataUpd than data. An empty or NULL format is rebuilt from the barcode
        // length, e.g. 13 characters give "EAN_13".
        open();
        List<ProductSync> productSyncList = new ArrayList<ProductSync>();
        Cursor cursor = _dataBase.rawQuery("select * from productsync WHERE dataUpd > ?", new String[]{String.valueOf(data)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ProductSync productSync = new ProductSync();
            productSync.id_table_contains(cursor.getInt(cursor.getColumnIndex("id_table_contains")));
            productSync.name_item(cursor.getString(cursor.getColumnIndex("name_item")));
            productSync.image_item(cursor.getString(cursor.getColumnIndex("image_item")));
            productSync.tags_item(cursor.getString(cursor.getColumnIndex("tags_item")));
            productSync.price_item(cursor.getDouble(cursor.getColumnIndex("price_item"))); /* DOUBLE */
            productSync.quantita_item(cursor.getDouble(cursor.getColumnIndex("quantita_item"))); /* DOUBLE */
            productSync.status_item(cursor.getInt(cursor.getColumnIndex("status_item")));
            productSync.location_item(cursor.getString(cursor.getColumnIndex("location_item")));
            productSync.id_item(cursor.getInt(cursor.getColumnIndex("id_item")));
            productSync.barcode_item(cursor.getString(cursor.getColumnIndex("barcode_item")));
            productSync.id_store(cursor.getInt(cursor.getColumnIndex("id_store")));
            productSync.nome_store(cursor.getString(cursor.getColumnIndex("nome_store")));
            productSync.id_list(cursor.getInt(cursor.getColumnIndex("id_list")));
            productSync.nome_lista(cursor.getString(cursor.getColumnIndex("nome_lista")));
            productSync.id_sort(cursor.getString(cursor.getColumnIndex("idSort")));
            productSync.priority(cursor.getInt(cursor.getColumnIndex("priority")));
            productSync.checked_item(cursor.getInt(cursor.getColumnIndex("checked_item")));
            productSync.data_ins(cursor.getString(cursor.getColumnIndex("dataIns")));
            productSync.data_upd(cursor.getString(cursor.getColumnIndex("dataUpd")));
            productSync.cancellato(cursor.getInt(cursor.getColumnIndex("cancellato")));
            productSync.id_utente(cursor.getInt(cursor.getColumnIndex("idutente")));
            if (cursor.getString(cursor.getColumnIndex("format"))==null||
                    cursor.getString(cursor.getColumnIndex("format")).equals("")){
                productSync.format("EAN_"+productSync.barcode_item().length());
            } else {
                productSync.format(cursor.getString(cursor.getColumnIndex("format")));
            }
            productSync.flag_sync(cursor.getInt(cursor.getColumnIndex("flagSync")));
            productSync.status_lista(cursor.getInt(cursor.getColumnIndex("statusLista")));
            productSync.data_ins_lista(cursor.getString(cursor.getColumnIndex("dataInsLista")));
            productSync.data_upd_lista(cursor.getString(cursor.getColumnIndex("dataUpdLista")));
            productSync.counter_prod(cursor.getInt(cursor.getColumnIndex("counterProd")));
            productSync.stato_prod(cursor.getString(cursor.getColumnIndex("statoProd")));
            productSync.unita(cursor.getString(cursor.getColumnIndex("unita")));
            productSync.stage(cursor.getString(cursor.getColumnIndex("stage")));
            productSync.id_item_web(cursor.getInt(cursor.getColumnIndex("id_item_web")));
            productSync.id_list_web(cursor.getInt(cursor.getColumnIndex("id_list_web")));
            productSync.key_smart_id_lista(cursor.getInt(cursor.getColumnIndex("keySmartIdLista")));
            productSync.notes_item(cursor.getString(cursor.getColumnIndex("notes_item")));

            productSync._id(cursor.getInt(cursor.getColumnIndex("_id")));
            productSyncList.add(productSync);
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return productSyncList;
    }

    /**
     * Legge idLista dalla tabella temporanea AggiornaListe
     * @param id_temp_table _id della riga nella tabella temporanea
     * @return idLista; "0" nessun risultato
     */
    public String returnListIdWebFromTemporaryTable(int id_temp_table) {
        // Looks up by the staging row's own _id, not by KeySmart as getListIdWebFromAggiornaListe
        // does; "0" when none.
        open();
        String list_id_web = "0";
        String[] columns = new String[]{"idLista"};
        String[] whereArgs = new String[]{String.valueOf(id_temp_table)};
        Cursor cursor = _dataBase.query("AggiornaListe", columns, "_id = ?", whereArgs, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list_id_web = cursor.getString(cursor.getColumnIndex("idLista"));
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return list_id_web;
    }

    /**
     * insertOnSyncTableList
     * @return  boolean true se l'inserimento e' riuscito
     */
    public boolean insertOnSyncTableList(int list_id, String name, String created,
                                         String modified, int statusLista, int listIdWeb, int keySma) {
        // Overload without idSortList, which keeps its column default.
        open();
        ContentValues values = new ContentValues();
        values.put("list_id"             ,list_id);
        values.put("name"                ,name);
        values.put("created"             ,created);
        values.put("modified"            ,modified);
        values.put("statusList"          ,statusLista);
        values.put("keySmaList"          ,keySma);
        values.put("list_id_web"         ,listIdWeb);

        boolean inserimento = _dataBase.insert("listsync", null, values) !=-1;
        close();
        return inserimento;
    }

    /**
     * Update Lista Selected
     * @param id {@link String} id Lista;
     */
    public void deleteItemSelectedListe(int id) {
        // Soft-deletes a list with statusList "1" and a fresh modified; its contains rows stay as
        // they are, unlike removeLista.
        open();
        long modification_date = System.currentTimeMillis();
        ContentValues valuesProd = new ContentValues();
        valuesProd.put("modified", modification_date);
        valuesProd.put("statusList", "1");
        _dataBase.update("lists", valuesProd, "_id = ?",
                new String[] { String.valueOf(id) });
        close();
    }

    /**
     * findListIdFromOI Find _ID List from server id
     * @param server_id {@link String} _ID server (list_id_web)
     * @return _id della lista; -1 nessun risultato
     */
    public int findListIdFromOI(final String server_id) {
        // First list with the web id, -1 when none; getIDListaFromIDweb returns the last match
        // instead.
        int _idList = -1;
        open();
        String[] columns = new String []{"_id"};
        String[] whereArgs = new String[]{server_id};
        Cursor cursor = _dataBase.query("lists", columns,
                "lists.list_id_web"
                        +" = ?"
                , whereArgs, null, null,
                null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            _idList = cursor.getInt(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        close();
        return _idList;
    }

    /**
     * cancellazioneFisicaLists cancella definitivamente le liste con lo statusList indicato,
     * esclusa la lista con _id 1
     * @param proprietario valore di statusList delle liste da cancellare
     * @return esito dell'ultima cancellazione; -1 se nessuna lista trovata */
    public int cancellazioneFisicaLists(String proprietario){
        // Each delete removes one row by _id, so the result is 1 once any list matched; contains
        // rows of the deleted lists remain.
        open();
        int _idList = -1;

        String[] columns = new String []{"_id", "name"};
        String[] whereArgs = new String[]{proprietario, "1"};
        Cursor cursor = _dataBase.query("lists", columns,
                Lists.STATUS_LIST
                        +" = ? AND "
                        +Lists._ID
                        + " <> ?"
                , whereArgs, null, null,
                null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            _idList = _dataBase.delete("lists"
                    , "_id = ?"
                    , new String[] { String.valueOf(id) });
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return _idList;
    }

    /**
     * insertLista2 Inserisce una nuova lista
     * @param name {@link String} Nome lista
     */
    public void insertLista2(String name, String image,
                             long created, long modified, int statusLista, int list_id_web, int idSortList) {
        // accessed is always now, whatever created and modified say; share and skin texts start
        // empty.
        open();

        long accessed = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("image", image);
        values.put("created", created);
        values.put("modified", modified);
        values.put("accessed", accessed);
        values.put("share_contacts", "");
        values.put("skin_background", "");
        values.put("skin_font", "");
        values.put("skin_color", 0);
        values.put("skin_color_strikethrough", 0xff006600);
        values.put("statusList", statusLista);
        values.put("list_id_web", list_id_web);
        values.put("idSortList", idSortList);
        // insert row
        _dataBase.insert("lists", null, values);
        close();
    }

    /**
     * Imposta lo stage "VER" per il prodotto corrispondente all'id web
     * @param item_id {@link String} id web del prodotto
     */
    public void verifyProdottoStaging(String item_id) {
        // Sets stage VER on every contains row of the local item found by web id; an unknown web
        // id binds ID_ITEM_INVALIDO as the item id.
        open();
        ContentValues valuesProd = new ContentValues();
        valuesProd.put("stage", Constants.STAGE_PRODOTTO_VER);
        _dataBase.update("contains", valuesProd, "item_id = ?",
                new String[]{getIDitemFromIDweb(item_id)});

        close();
    }

    /**
     * Recupera l'_id locale dell'immagine dato l'id immagine del server
     * @param imageIDserver {@link String} idImg immagine
     * @return _id immagine; "0" nessun risultato
     */
    public String getIdImgFromImmaginiByIdImgItems(String imageIDserver) {
        // Last local _id for the server image id, "0" when none.
        open();
        String imageID = "0";
        String[] columns = new String[]{"_id"};
        String[] whereArgs = new String[]{imageIDserver};
        Cursor cursor = _dataBase.query("immagini", columns, "idImg = ?", whereArgs, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            imageID = cursor.getString(0);
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return imageID;
    }

    /**
     * Recupera l'immagine del prodotto con il barcode indicato e statusProd "INS"
     * @param  barcode {@link String} barcode prodotto
     * @return id immagine; "0" nessun risultato
     */
    public String getIdImgFromItemsByBarcode(String barcode) {
        // Only items whose own statusProd is STATUS_PRODOTTO_INS, as insertItemVuoto writes; the
        // last match wins.
        open();
        String imageID = Constants.ID_IMMAGINE_NON_ESISTENTE;
        String[] columns = new String[]{"image"};
        String[] whereArgs = new String[]{barcode, Constants.STATUS_PRODOTTO_INS};
        Cursor cursor = _dataBase.query("items", columns, Items.BARCODE+
                " = ? AND "+Items.STATUS_PROD+" = ?", whereArgs, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            imageID = cursor.getString(cursor.getColumnIndex("image"));
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return imageID;
    }

    /**
     * Renames the product by barcode in both productsync and items, stamping both with the same
     * time; the result reflects only the productsync update.
     */
    public boolean updateDescrizioneSync(String barcode, String item) {
        open();
        int risultato = 0;
        long modification_date = System.currentTimeMillis();

        ContentValues valuesProd = new ContentValues();
        valuesProd.put("name_item", item);
        valuesProd.put("dataUpd", modification_date);
        risultato = _dataBase.update("productsync",
                valuesProd,
                "barcode_item = ?",
                new String[]{
                        barcode });

        ContentValues valuesCont = new ContentValues();
        valuesCont.put("name", item);
        valuesCont.put("modified", modification_date);
        _dataBase.update("items",
                valuesCont,
                "barcode = ?",
                new String[]{
                        barcode });

        close();
        return (risultato!=-1);
    }

    /**
     * Like sortContains, but the row must also sit on list_id.
     */
    @Deprecated
    public void sortContainsDaLista(String priority, int _id, String list_id) {
        open();
        long modification_date = System.currentTimeMillis();
        ContentValues valuesProd = new ContentValues();
        valuesProd.put("priority", priority);
        valuesProd.put("modified", modification_date);
        _dataBase.update("contains", valuesProd, "_id = ? AND "
                        +"list_id = ?",
                new String[]{String.valueOf(_id)
                        ,String.valueOf(list_id)});
        close();
    }
    /**
     * Find Scadenza prodotto
     * @param mContainsId {@link String} _id prodotto
     * @return sempre null
     */
    public String getContainsDataScadenza(String mContainsId) {
        return null;
    }

    /**
     * Called from close() only after a real close, when the handle and the helper are already
     * shut.
     */
    protected abstract void rigeneraInstance();

    /**
     * Subclasses write the extra product data for idContains from importCursor.
     */
    protected abstract void scriviAggiornaProdottiExtra(int idContains, Cursor importCursor);
}
