package it.velnerex.laspesasemplicefull.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import it.velnerex.laspesasemplicefull.manage.AnalyticsManager;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base helper over the database copied from assets. All methods share one _dataBase whose open and
 * close calls are counted. List 1 holds the cart (status 2) and the default list (status 0).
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
    protected static int VERSION = 25;

    /*
     * Istanza del database usata da tutte le query; _timesOpened conta le aperture annidate.
     */
    protected SQLiteDatabase _dataBase;
    protected int _timesOpened = 0;
    protected Context _context;

    /**
     * Registers NAME and VERSION with SQLiteOpenHelper. _context is kept to read the asset in
     * createDataBase.
     */
    protected AbstractDataBaseHelper(Context context) {
        super(context, NAME, null, VERSION);
        _context = context;
    }

    public static boolean dataBaseExists() {
        SQLiteDatabase checkDB = null;
        boolean database = false;
        try {
            // Throws when the file is missing or cannot be opened read-write, which also ends in
            // false.
            checkDB = SQLiteDatabase.openDatabase(PATH + NAME, null,
                    SQLiteDatabase.OPEN_READWRITE);

            // DB esistente.
            AnalyticsManager.log("Database", "Database esistente", "db-laSpesaSempliceOK");
            database = checkDB != null;
            if (database) {
                // The query throws when the Utente table is missing, and the catch turns that into
                // false. getCount is never negative, so the result is true whenever the table
                // exists, even when it is empty, as after DeleteDbInLogout.
                Cursor cursor = checkDB.rawQuery("SELECT * FROM Utente", null);
                database = cursor.getCount() >= 0;
                cursor.close();
            }
        } catch (Exception e) {
            // Database non esiste...
            database = false;
            AnalyticsManager.log("Database", "Database non esistente", "db-laSpesaSempliceKO");
        } finally {
            if (checkDB != null)
                checkDB.close();
        }
        return database;
    }

    /**
     * Creates no tables. The schema comes from the asset that createDataBase copies over the file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Memorizzo l'istanza del database appena creato.
        _dataBase = db;
    }

    /**
     * Counts nested use. Only the first open after a full close fetches the writable database.
     * Later calls just add one, so a method called from inside another keeps the outer connection
     * alive.
     */
    public void open() {
        if (_timesOpened <= 0) {
            _dataBase = this.getWritableDatabase();
            // close() leaves the counter at -1 after a real close, so it is set back to 0 before
            // being raised to 1. Example: open then close goes 0, 1, -1; the next open goes -1, 0,
            // 1.
            _timesOpened = 0;
        }
        _timesOpened++;
    }

    @Override
    public synchronized void close() {
        //Controllo se l'istanza del database non è nulla.
        if (_timesOpened <= 1) {
            // Only the outermost close (count 1 or less) shuts the connection and the helper. If
            // _dataBase is still null nothing is closed, but the counter is lowered anyway.
            if (_dataBase != null) {
                _dataBase.close();
                super.close();
                rigeneraInstance();
                _timesOpened = 0;
            }
        }
        // This also runs after a real close, so the counter ends at -1 there; open() relies on it
        // being 0 or less.
        _timesOpened--;
    }

    public void close(boolean isLogout) {
        if (isLogout) {
            // Forcing the count to 1 makes the following close() shut the database whatever the
            // nesting depth. Any outer caller still inside an open() loses its connection.
            _timesOpened = 1;
        }
        close();
    }

    /**
     * Raw BEGIN on the current _dataBase. Call it between open() and close(), and pair it with
     * endTransaction on the same instance before the outermost close().
     */
    public void startTransaction() {
        _dataBase.execSQL("BEGIN TRANSACTION");
    }

    public void endTransaction() {
        _dataBase.execSQL("COMMIT TRANSACTION");
    }

    /*
     * Se il database non esiste ancora, lo crea copiando lo script dagli assets
     * nella cartella dei database.
     */
    public void createDataBase() throws IOException {
        boolean dbExist = dataBaseExists();
        //Controllo se il mio database è già esistente,
        // se non esiste allora lo creo, altrimenti lo lascio così com'è.
        if (!dbExist) {
            // Lets SQLiteOpenHelper create the database file and its folder first. The asset copy
            // below then overwrites that file at PATH + NAME.
            this.getWritableDatabase();
            File mydir = new File(PATH);
            //Creo la cartella databases se non esiste.
            if (!mydir.exists()) {
                mydir.mkdirs();
            }
            //Qui invece viene fatta la copia dei file.
            InputStream myInput = _context.getAssets().open(SQLITE);
            OutputStream myOutput = new FileOutputStream(PATH + NAME);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
            myOutput.close();
            myInput.close();
        }
    }

    /**
     * Only checks that the file opens read-write and throws SQLException otherwise. _dataBase is
     * left holding a closed instance, so queries must still go through open().
     */
    public void openDataBase() throws SQLException {
        //Apro il database e lo richiudo subito.
        _dataBase = SQLiteDatabase.openDatabase(PATH + NAME,
                null, SQLiteDatabase.OPEN_READWRITE);
        _dataBase.close();
    }

    /**
     * Empties seven tables including Utente. DeleteDbInLogoutDue does the same but keeps the
     * Utente row.
     */
    public void DeleteDbInLogout() {
        // Database query to delete table contents.
        String select_statement = "DELETE FROM " + "items";
        String select_statement_due = "DELETE FROM " + "contains";
        String select_statement_tre = "DELETE FROM " + "productsync";
        String select_statement_quattro = "DELETE FROM " + "lists";
        String select_statement_cinque = "DELETE FROM " + "listsync";
        String select_statement_sei = "DELETE FROM " + "immagini";
        String select_statement_sette = "DELETE FROM " + "Utente";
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

    public void DeleteDbInLogoutDue() {
        // Database query to delete table contents.
        String select_statement = "DELETE FROM " + "items";
        String select_statement_due = "DELETE FROM " + "contains";
        String select_statement_tre = "DELETE FROM " + "productsync";
        String select_statement_quattro = "DELETE FROM " + "lists";
        String select_statement_cinque = "DELETE FROM " + "listsync";
        String select_statement_sei = "DELETE FROM " + "immagini";
        open();
        // L'utente non viene cancellato, viene solo impostato il logout
        setLogoutUtente();
        _dataBase.execSQL(select_statement);
        _dataBase.execSQL(select_statement_due);
        _dataBase.execSQL(select_statement_tre);
        _dataBase.execSQL(select_statement_quattro);
        _dataBase.execSQL(select_statement_cinque);
        _dataBase.execSQL(select_statement_sei);
        close();
    }

    /**
     * A missing row comes back as "-1" and becomes -1. Example: list 3 and product 12 with no
     * contains row give -1.
     */
    public int getIDprodottoSuLista(int idLista, int idProdotto) {
        return Integer.valueOf(getIDprodottoSuLista(String.valueOf(idLista), String.valueOf(idProdotto)));
    }

    /**
     * Returns the _id of the first contains row for the list and product, with any status or
     * statusProd, or "-1" when there is none.
     */
    public String getIDprodottoSuLista(String idLista, String idProdotto) {
        /* Apro il database in modalità di scrittura */
        open();
        String _id = "_id";

        String[] selectionContains = {_id};

        String selectionContainsClause = "list_id" + " = ? AND "
                + "item_id" + " = ?";
        String[] selectionContainsArgs = {
                idLista, idProdotto
        };

        /* Costruisco la parte SELECT della mia istruzione SQL */
        Cursor cursor = _dataBase.query("contains", selectionContains,
                selectionContainsClause, selectionContainsArgs, null,
                null, null);
        String result = "-1";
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
     * Cart rows are list 1, status 2, statusProd INS. With several matches the last _id read is
     * returned. On an empty cursor moveToFirst leaves it after the last row, so the loop is
     * skipped and "-1" is returned.
     */
    public String getIDprodottoSuCarrello(String idProdotto) {
        /* Apro il database in modalità di scrittura */
        open();
        String _id = "_id";

        String[] selectionContains = {_id};

        String selectionContainsClause = "list_id" + " = ? AND "
                + "status" + " = ? AND "
                + "statusProd" + " = ? AND "
                + "item_id" + " = ?";
        String[] selectionContainsArgs = {
                String.valueOf(1), "2", "INS",
                idProdotto
        };

        /* Costruisco la parte SELECT della mia istruzione SQL */
        Cursor cursor = _dataBase.query("contains", selectionContains,
                selectionContainsClause, selectionContainsArgs, null,
                null, null);
        cursor.moveToFirst();
        String result = "-1";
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
     * Same as getIDprodottoSuCarrello, for list 1 with status 0 and statusProd INS.
     */
    public String getIDprodottoSuListaPredefinita(String idProdotto) {
        /* Apro il database in modalità di scrittura */
        open();
        String _id = "_id";

        String[] selectionContains = {_id};

        String selectionContainsClause = "list_id" + " = ? AND "
                + "status" + " = ? AND "
                + "statusProd" + " = ? AND "
                + "item_id" + " = ?";
        String[] selectionContainsArgs = {
                String.valueOf(1), "0", "INS",
                idProdotto
        };

        /* Costruisco la parte SELECT della mia istruzione SQL */
        Cursor cursor = _dataBase.query("contains", selectionContains,
                selectionContainsClause, selectionContainsArgs, null,
                null, null);
        cursor.moveToFirst();
        String result = "-1";
        // Restituisco l'id dell'ultima riga trovata.
        while (!cursor.isAfterLast()) {
            result = cursor.getString(cursor.getColumnIndex(_id));
            cursor.moveToNext();
        }
        cursor.close();

        close();
        return result;
    }

    public boolean isProdottoSuCarrello(String idProdotto) {
        boolean result = false;
        /* Apro il database in modalità di scrittura */
        open();
        String _id = "_id";

        String[] selectionContains = {_id};

        String selectionContainsClause = "statusProd" + " = ? AND "
                + "list_id" + " = ? AND "
                + "status" + " = ? AND "
                + "item_id" + " = ?";
        // A null or empty id is bound as "0", so it matches item_id 0 instead of reaching the
        // query as null.
        String[] selectionContainsArgs = {
                "INS", String.valueOf(1),
                "2",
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

    public boolean isProdottoSuListaPredefinita(String idProdotto) {
        boolean result = false;
        /* Apro il database in modalità di scrittura */
        open();
        String _id = "_id";

        String[] selectionContains = {_id};

        String selectionContainsClause = "list_id" + " = ? AND "
                + "status" + " = ? AND "
                + "statusProd" + " = ? AND "
                + "item_id" + " = ?";
        String[] selectionContainsArgs = {
                String.valueOf(1),
                "0", "INS", idProdotto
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

    @Deprecated
    public void removeProdottoDaLista(int idProdottoContains) {
        removeProdottoDaLista(String.valueOf(idProdottoContains));
    }

    /**
     * Soft delete. The row stays with statusProd CAN, so every lookup here that filters on INS
     * stops seeing it. modified is refreshed, so the change shows in
     * getUltimaDataModificaContains.
     */
    public void removeProdottoDaLista(String idProdottoContains) {
        // Open database in write mode.
        open();
        long modified = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("statusProd", "CAN"); // status prodotto
        values.put("modified", modified); // modified
        // Update data.
        String[] args = new String[]{idProdottoContains};
        _dataBase.update("contains", values, "_id" + " = ?",
                args);
        close();
    }

    public void removeProdottoDaListaEcarrello(String idProdottoContains) {
        // Open database in write mode.
        open();
        long modified = System.currentTimeMillis();

        // Leggi il prodotto da spostare nel carrello
        String where[] = new String[]{idProdottoContains};
        Cursor cur = _dataBase.query("contains", null, "_id"
                + " = ?", where, null, null, null);

        // Lettura dal Cursor
        cur.moveToFirst();
        if (!cur.isAfterLast()) {
            String prodotto = cur.getString(cur.getColumnIndex("item_id"));
            String quantita = cur.getString(cur.getColumnIndex("quantity"));
            String units = cur.getString(cur.getColumnIndex("units"));

            String price = cur.getString(cur.getColumnIndex("price"));
            String tags = cur.getString(cur.getColumnIndex("tags"));
            String stage = cur.getString(cur.getColumnIndex("stage"));

            ContentValues values = new ContentValues();
            values.put("list_id", 1); // lista
            values.put("item_id", prodotto); // prodotto
            values.put("quantity", quantita); // quantità
            values.put("price", price); // price;
            values.put("tags", tags); // tag;
            values.put("statusProd", "INS"); // status_prod
            values.put("stage", stage);
            values.put("units", units);
            values.put("modified", modified); // modified
            values.put("status", "0"); // status

            /* Aggiorno le righe del prodotto nella lista 1 */
            String query = "SELECT " + "_id" +
                    " FROM " + "contains"
                    + " WHERE " + "list_id" + " " + "= ? AND "
                    + "item_id" + " " + "= ?";
            // Only existing list 1 rows of the same product are reset to INS with status 0.
            // Nothing is inserted, so a product with no list 1 row is just cancelled from its
            // list.
            Cursor myCursor = _dataBase.rawQuery(query, new String[]{
                    String.valueOf(1), prodotto
            });
            myCursor.moveToFirst();
            while (!myCursor.isAfterLast()) {
                String args = myCursor.getString(0);
                _dataBase.update("contains", values, "_id" + " = ?",
                        new String[]{args});
                myCursor.moveToNext();
            }
            myCursor.close();
        }
        cur.close();
        // This is called after the copy so the source row is read before it is marked CAN. The
        // nested open and close keep the counter above zero. A source row that lies in list 1 is
        // reset above and still ends as CAN here.
        removeProdottoDaLista(idProdottoContains);
        close();
    }

    public int updateNumeroVisualizzazioniUnits() {
        // Open database in write mode.
        open();
        int nValue = -1;
        // The counter cycles 1 to 7 and then 0; the first call stores 1. Example: a stored 7
        // becomes 8, which reaches the limit, so 0 is saved and returned.
        int totVisualizzazioniMax = 8; // visualizzazioni da zero a 7

        String selectStatement = "SELECT " + "singular" + " FROM " +
                "units";
        Cursor cursor = _dataBase.rawQuery(selectStatement, null);
        cursor.moveToFirst();
        // Only the first row's singular is read. An empty table leaves -1, which leads to the
        // insert.
        if (!cursor.isAfterLast()) {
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
            if (nValue >= totVisualizzazioniMax) {
                nValue = 0;
                // Fare il reset della Visualizzazione
            }

            ContentValues values = new ContentValues();
            values.put("singular", nValue); // totale visualizzazioni
            // There is no where clause, so every row of units gets the new value.
            _dataBase.update("units", values, null, null);

        }
        close();
        return nValue;
    }

    public int updateNumeroVisualizzazioniInCarrello() {
        // Open database in write mode.
        open();
        int nValue = -1;
        // Same cycle with limit 10, kept in config under conf_visualizzazioni_carrello. Example: 9
        // becomes 10, so 0 is saved.
        int totVisualizzazioniMax = 10; // visualizzazioni da zero a 9

        String[] selectColumns = {"vchValore"};
        String selectStatement = "config" + "." +
                "vchCodice" + " = ? ";
        String selectStatementArgs[] = new String[]{"conf_visualizzazioni_carrello"};
        Cursor cursor = _dataBase.query("config", selectColumns, selectStatement,
                selectStatementArgs, null, null, null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            nValue = cursor.getInt(cursor.getColumnIndex("vchValore"));
        }
        cursor.close();

        if (nValue == -1) {
            nValue = 1;
            insertValoreConfig("conf_visualizzazioni_carrello", String.valueOf(nValue)); // visualizzazioni
        } else {
            // Procedo con i cicli di aggiornamento
            nValue += 1;
            if (nValue >= totVisualizzazioniMax) {
                nValue = 0;
            }
            updateValoreConfig("conf_visualizzazioni_carrello", String.valueOf(nValue));
        }
        close();
        return nValue;
    }

    /**
     * Moves a cart row back to be bought: status 0 and checked_item 0, on the same row and list.
     */
    public void unbuyProdottoDaCarrello(String idContainsCarrello) {
        // Open database in write mode.
        open();
        long modified = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("checked_item", "0"); // da comprare
        values.put("status", "0"); // status
        values.put("modified", modified); // modified
        // Update data.
        String[] args = new String[]{idContainsCarrello};
        _dataBase.update("contains", values, "_id" + " = ?",
                args);

        close();
    }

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
        long created = System.currentTimeMillis();
        long modified = created;

        // 1. Inserisco il prodotto in tabella Contains con stato 2
        String where[] = new String[]{idContains};
        Cursor cur = _dataBase.query("contains", null, "_id"
                + " = ?", where, null, null, null);
        // lettura dal cursor....
        cur.moveToFirst();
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
            values.put("list_id", 1); // lista
            values.put("item_id", prodotto); // prodotto
            values.put("quantity", quantita); // quantità
            values.put("price", price); // price;
            values.put("tags", tags); // tag;
            values.put("statusProd", "INS"); // status_prod
            values.put("stage", stage);
            values.put("units", units);
            values.put("note", note); // note
            values.put("priority", priority); // priority
            values.put("created", created); // created
            values.put("modified", modified); // modified
            values.put("status", "2"); // status

            // getIDprodottoSuLista opens and closes too. With the counter at 1 here it only goes
            // to 2 and back, so _dataBase stays open for the insert or update below. It matches
            // any list 1 row of the product regardless of status. So this method adds at most one
            // list 1 row per product and overwrites it afterwards.
            String prodottoInseritoSulCarrello = getIDprodottoSuLista(String.valueOf(1),
                    cur.getString(cur.getColumnIndex("item_id")));
            if (prodottoInseritoSulCarrello.equalsIgnoreCase("-1")) {
                // Se non è presente inserisco semplicemente...
                _dataBase.insert("contains", null, values);
            } else {
                // Altrimenti aggiorno la riga del database relativa a quel prodotto+lista
                _dataBase.update("contains", values,
                        "_id" + " = ?", new String[]{prodottoInseritoSulCarrello});
            }

        }
        // fine 1
        cur.close();

        // 2. Aggiorno il prodotto a stato 2 in tabella Contains
        ContentValues values = new ContentValues();
        // Step 2 runs even when no row matched idContains, and then changes no rows. If the source
        // row is itself in list 1, step 1 may already have overwritten it, and this only sets
        // status again.
        values.put("status", "2"); // status
        values.put("modified", modified); // modified
        // Update data.
        String[] args = new String[]{idContains};
        _dataBase.update("contains", values, "_id" + " = ?",
                args);

        close();
    }


    /**
     * Metodo utilizzato per segnare come comprato (stato 2) un prodotto della lista predefinita.
     */
    public void buyProdottoDaListaPredefinita(String idContains) {

        // Open database in write mode. (Operazione di scrittura)
        open();
        long created = System.currentTimeMillis();
        long modified = created;

        ContentValues values = new ContentValues();
        values.put("status", "2"); // status
        values.put("modified", modified); // modified

        // Update data.
        String[] args = new String[]{idContains};
        _dataBase.update("contains", values, "_id" + " = ?",
                args);

        close();
    }

    /**
     * Unlike buyProdottoDaLista, this always inserts, so repeated calls add more list 1 rows for
     * the product. statusProd is copied from the source instead of being forced to INS, and note
     * is not copied.
     */
    public void insertItemConfrontPrice(String idContains) {
        // Open database in write mode. (Operazione di scrittura)
        open();
        long created = System.currentTimeMillis();
        long modified = created;

        // 1. Inserisco il prodotto in tabella Contains con stato 2
        String where[] = new String[]{idContains};
        Cursor cur = _dataBase.query("contains", null, "_id"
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
            valuesInsert.put("list_id", 1); // lista
            valuesInsert.put("quantity", quantita); // quantità
            valuesInsert.put("units", units); // unità
            valuesInsert.put("status", "2"); // status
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
     * Copies the fields of row idProdottoContainsTmp onto the contains row whose _id is
     * idProdotto, forcing list 1 and status 2. The target keeps its created value. Nothing changes
     * when the source row is missing.
     */
    public void updatePrezzoProdottoListe(String idProdottoContainsTmp, String idProdotto) {
        // Open database in write mode. (Operazione di scrittura)
        open();
        long created = System.currentTimeMillis();
        long modified = created;

        // 1. Leggo il prodotto da copiare sulla riga indicata, con stato 2
        String where[] = new String[]{idProdottoContainsTmp};
        Cursor cur = _dataBase.query("contains", null, "_id"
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
            valuesInsert.put("list_id", 1); // lista
            valuesInsert.put("quantity", quantita); // quantità
            valuesInsert.put("units", units); // unità
            valuesInsert.put("status", "2"); // status
            valuesInsert.put("price", price); // price;
            valuesInsert.put("tags", tags); // tag;
            valuesInsert.put("priority", priority); // priority
            valuesInsert.put("statusProd", statusProd); // status_prod
            valuesInsert.put("stage", stage); // stage
            // Aggiorno la riga indicata con i valori letti
            _dataBase.update("contains", valuesInsert, "_id" + " = ?", new String[]{idProdotto});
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

        String selectionContainsClause = "statusProd" + " = ? AND "
                + "list_id" + " = ? AND "
                + "status" + " = ?";
        String[] selectionContainsArgs = {
                "INS", String.valueOf(1), "2"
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
        String dataUltimaModifica = "";
        /* Apro il database in modalità di scrittura */
        open();

        // MAX always returns one row, even for an empty table, where the value is SQL NULL.
        // modified holds System.currentTimeMillis values, returned here as text.
        String queryEspansa = "SELECT MAX(" + "modified" + ") AS max FROM "
                + "contains";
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
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails. created and modified get the
     * same timestamp.
     */
    public long insertContains(String idProdotto, String idLista, String valueQuantita,
                               String statoPrenotato, String valueStatusProd, String orderIndex, String valuePriority,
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
        values.put("stage", orderIndex); // stage
        values.put("priority", valuePriority); // priorità
        values.put("price", pricePrezzo); // prezzo
        values.put("tags", tags); // tag

        long id = _dataBase.insert("contains", null, values);
        close();
        return id;
    }

    public long[] insertProdottoNuovo(String codiceProdotto, String testoProdotto, String imgProdotto,
                                      String unitaMisuraFormato, String idProdotto, int isSyGiaInserito, String idLista,
                                      String statoProdotto, String priority, String orderIndex) {

        open();
        long created = System.currentTimeMillis();
        long modified = created;

        ContentValues values = new ContentValues();
        values.put("barcode", codiceProdotto); // barcode
        values.put("name", testoProdotto); // name
        // The image column is set only for a non-empty value other than "0". The int overloads
        // turn image 0 into "0", so no image is stored.
        if (!imgProdotto.equals("0") && imgProdotto.length() > 0) {
            values.put("image", imgProdotto); // pathName img
        }
        values.put("created", created); // created
        values.put("modified", modified); // modified
        values.put("item_id_web", (TextUtils.isEmpty(idProdotto) ? "0" : idProdotto)); // id web
        values.put("counter", isSyGiaInserito); // counter
        values.put("format", unitaMisuraFormato);

        long idProdInContains = -1;
        // The items row must be inserted first, because its new id becomes contains.item_id below.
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
        // A priority that is null, empty or "0" is replaced by the value getNumeroProdottiInLista
        // gives for that list.
        valuesDue.put("priority", (!TextUtils.isEmpty(priority) && !"0".equals(priority) ? priority : getNumeroProdottiInLista(idLista, null))); // priority
        valuesDue.put("checked_item", "0"); // da_comprare
        // New contains rows start as CAN, so the INS-only lookups for the cart and the default
        // list do not see them until statusProd changes.
        valuesDue.put("statusProd", "CAN"); // status_prod
        valuesDue.put("stage", orderIndex); // stage
        valuesDue.put("note", ""); // note

        idProdInContains = _dataBase.insert("contains", null, valuesDue);

        close();
        return new long[]{idProdInItems, idProdInContains};
    }

    /**
     * Always list "1", status 3 and web id "0". Priority and stage are null, so the priority is
     * computed from the list.
     */
    public long[] insertProdottoNuovoInPreferiti(String codiceProdotto, String testoProdotto, int imgProdotto,
                                                 int isSyGiaInserito, String unitaMisuraFormato) {

        // passo sempre lo stato 3, che indica l'aggiunta ai preferiti
        return insertProdottoNuovo(codiceProdotto, testoProdotto, String.valueOf(imgProdotto), unitaMisuraFormato, ("0"),
                isSyGiaInserito, "1", "3", null, null);
    }

    /**
     * Counter 0 and stage "VER". Priority is null, so it is computed from the list.
     */
    public long[] insertProdottoNuovoInLista(String codiceProdotto, String testoProdotto, int imgProdotto,
                                             String idProdotto, String unitaMisuraFormato, String idLista, String statoProdotto) {

        return insertProdottoNuovo(codiceProdotto, testoProdotto, String.valueOf(imgProdotto),
                unitaMisuraFormato, idProdotto, 0, idLista, statoProdotto, null, "VER");
    }

}
