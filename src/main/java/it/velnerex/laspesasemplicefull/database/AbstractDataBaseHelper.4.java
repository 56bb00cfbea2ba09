package it.velnerex.laspesasemplicefull.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.text.TextUtils;
import it.velnerex.laspesasemplicefull.database.data.ImmaginiSync;
import it.velnerex.laspesasemplicefull.database.data.ListSync;
import it.velnerex.laspesasemplicefull.database.data.Utente;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import java.util.ArrayList;
import java.util.List;

/**
 * Base helper whose methods each call open() before touching _dataBase and close() before
 * returning, so no method keeps the database open between calls.
 */
public abstract class AbstractDataBaseHelper extends SQLiteOpenHelper {

    // Database management instance variables
    protected Context _context;
    /**
     * Valid only between the open() and close() calls of a single method.
     */
    protected SQLiteDatabase _dataBase;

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
        // True only when insert did not return -1, its failure value.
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
     * Reads every listsync row into a ListSync; an empty table gives an empty list, never null.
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
        open();
        ContentValues values = new ContentValues();
        values.put("logout", 1);
        // getIdUser() gives "" when Utente has no rows, and then this update matches nothing.
        _dataBase.update("Utente", values, "_id = ?", new String[]{getIdUser()});
        close();
    }

    /**
     * Returns the _id of the last row the cursor yields, or "" when Utente is empty.
     */
    public String getIdUser() {
        open();
        String id = "";
        String[] colonne = new String[]{"_id"};
        Cursor c = _dataBase.query("Utente", colonne, null, null, null, null, null);
        // On a fresh cursor moveToNext lands on the first row, the same as moveToFirst.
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
     * Stores the encrypted password and its decrypted form together, on the rows whose idDispoW
     * matches.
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

    public void cancellaTabellaUtente() {
        open();
        _dataBase.delete("Utente", null, null);
        close();
    }

    public void setDataLastSync(Long dataLast) {
        open();
        ContentValues values = new ContentValues();
        values.put("dataSync", dataLast);
        // Only the row with _id 1 is updated; if Utente has no such row, nothing changes.
        _dataBase.update("Utente", values, "_id = ?", new String[]{"1"});
        close();
    }

    /**
     * Returns the last row's dataSync as text, "" when Utente is empty, and null when the column
     * is null.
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
     * Writes Management.utente to Utente, inserting when the table is empty and otherwise updating
     * the row that getIdUser() returns.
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
        values.put("idUtenteIdDispo", utente.id_utente());
        values.put("idDispoW", utente.id_dispo_w());
        values.put("idUtenteIdDispo", utente.id_utente_id_dispo());
        values.put("logout", utente.logout());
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
     * True when Utente holds at least one row, whatever its content.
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
     * Reads the first row only; "" when there is none.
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
     * Returns null when no row has this _id.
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
     * Gives -1 if the query throws, 0 if Utente is empty, and otherwise the first row's _id.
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
            // c is still null if query threw, so close() is wrapped to absorb that case as well.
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
     * Maps the first Utente row, or returns null when the table is empty.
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
     * Returns the new row id, or -1 if the insert fails.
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
        // A null or non-numeric idImg is stored as 0 rather than aborting the insert.
        try {
            valori.put("idImg", Integer.valueOf(idImg));
        } catch (Exception e) {
            e.printStackTrace();
            valori.put("idImg", 0);
        }
        valori.put("descrizione", descrizione);
        valori.put("stringa", stringa);
        valori.put("stringaRid", stringaRid);
        // A new image gets the same value for its insert and modify dates.
        valori.put("dataIns", modificato);
        valori.put("dataMod", modificato);
        long itemId = _dataBase.insert("immagini", null, valori);
        close();
        return itemId;
    }

    /**
     * Deletes every row for image id other than the local row idLocale, leaving one row per image
     * id.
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
     * Returns the _id of the first row with this idImg, or 0 when there is none.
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

    public void svuotaImmaginiNonGeneriche() {
        open();
        // Deletes only rows whose generico equals 0; rows with NULL generico do not match and are
        // kept.
        _dataBase.delete("immagini", "generico = ?", new String[]{String.valueOf(0)});
        close();
    }

    /**
     * Returns the _id of the last row with this idImg, or "" when none; scriviImmaginiSync uses
     * that "" to choose insert over update.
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
     * Adds the image row, then points every item with this item_id_web at it through the image
     * column.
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
     * Rewrites the image row found by its local _id, then relinks the items with this item_id_web
     * to the image id.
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
        // Reuses the same ContentValues, so the image columns must be cleared before the items
        // update.
        values.clear();
        values.put("image", id);
        _dataBase.update("items", values, "item_id_web = ?", new String[]{item_idWeb});
        close();
    }

    /**
     * Either creates a local image or updates an existing one, and returns the image id the caller
     * should keep.
     */
    public String insertNewIdImage(String descrizione, String big, String rid, long millis, String idWeb) {
        open();
        ContentValues valori = new ContentValues();
        valori.put("descrizione", descrizione);
        valori.put("stringa", big);
        valori.put("stringaRid", rid);
        valori.put("dataMod", millis);
        // An empty or "0" idWeb means the image has no id yet, so the new row gets a negative id
        // built from its row id. For example, row id 42 becomes idImg "-42", which cannot match a
        // positive id.
        if (TextUtils.isEmpty(idWeb) || idWeb.equals("0")) {
            // dataIns is set only on creation; the update path keeps the original insert date.
            valori.put("dataIns", millis);
            long itemId = _dataBase.insert("immagini", null, valori);
            idWeb = "-" + itemId;
            ContentValues values = new ContentValues();
            values.put("idImg", idWeb);
            _dataBase.update("immagini", values, "_id = ?", new String[]{String.valueOf(itemId)});
        } else {
            // Matches on idImg, so every row sharing that id gets the new data.
            _dataBase.update("immagini", valori, "idImg = ?", new String[]{idWeb});
        }
        close();
        return idWeb;
    }

    /**
     * Returns five lists that run in parallel, so index i in each describes the same result row:
     * item_id_web, idImg, stringa, stringaRid and item name.
     */
    public List<List<String>> getImagesStaging(String modified) {
        open();
        List<List<String>> ritornlist = new ArrayList<>();
        List<String> item_idWeb = new ArrayList<>();
        List<String> idImg = new ArrayList<>();
        List<String> stringa = new ArrayList<>();
        List<String> stringaRid = new ArrayList<>();
        List<String> itemName = new ArrayList<>();
        // DISTINCT stops an item that appears in several contains rows from being returned more
        // than once.
        String selectQuery = "SELECT DISTINCT ";
        selectQuery += "items.item_id_web, ";
        selectQuery += "immagini.idImg, ";
        selectQuery += "immagini.stringa, ";
        selectQuery += "immagini.stringaRid, ";
        selectQuery += "items.name ";
        selectQuery += "FROM items ";
        selectQuery += "INNER JOIN immagini ON (items.image = immagini.idImg) ";
        selectQuery += "INNER JOIN contains ON (items._id = contains.item_id) ";
        // Keeps images changed since modified, on items that have an image and sit in stage SEGN
        // or SEGNIMG.
        selectQuery += "WHERE immagini.dataMod >= ? AND ";
        selectQuery += "items.image != 0 AND ";
        selectQuery += "items.image IS NOT NULL AND ";
        selectQuery += "(contains.stage = ? OR ";
        selectQuery += "contains.stage = ?)";

        Cursor cursor = _dataBase.rawQuery(selectQuery, new String[]{modified, "SEGN", "SEGNIMG"});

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

    public void removeImmaginiVuote() {
        open();
        try {
            // Removes only rows where both strings are empty and idImg is 0.
            _dataBase.delete("immagini", "stringa = ? AND stringaRid = ? AND idImg = 0", new String[]{"", ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
        close();
    }

    /**
     * Rebuilds the 96x96 thumbnail for each row whose stringaRid holds the marker "nada", working
     * from the full image in stringa.
     */
    public void fixImmaginiIncomplete() {
        open();
        Cursor c = _dataBase.query("immagini", new String[]{"stringa", "idImg"}, "stringaRid = ?", new String[]{"nada"}, null, null, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            try {
                String stringa = c.getString(c.getColumnIndex("stringa"));
                Bitmap bitmap = Functions.convertBase64ToBitmap(stringa);
                bitmap = Bitmap.createScaledBitmap(bitmap, 96, 96, true);
                String rid = Functions.convertBitmapToBase64(bitmap, 50000);
                ContentValues values = new ContentValues();
                values.put("stringaRid", rid);
                // Moving dataMod forward lets getImagesStaging pick the row up again on the next
                // pass.
                values.put("dataMod", System.currentTimeMillis());
                // Matches on idImg, so every row with that id receives the same thumbnail.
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
     * Copies each immaginiSync row into immagini, inserting when no local row has its idImg and
     * updating otherwise.
     */
    public void scriviImmaginiSync() {
        open();
        String selectQuery = "SELECT * FROM immaginiSync";
        Cursor cursor = _dataBase.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String verificaId = searchImageIDlocale(cursor.getString(cursor.getColumnIndex("idImg")));
            // The generico column here holds the product web id, as written by insertImmaginiSync.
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
        // generico carries the product web id that scriviImmaginiSync uses to relink items.
        valori.put("generico", i.id_prodotto_web());
        _dataBase.insert("immaginiSync", null, valori);
        close();
    }

    /**
     * Returns four parallel lists of barcode, name, format and local _id for items changed since
     * modified that have no web id yet and sit in stage SEGN.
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
        // An item_id_web of 0 marks an item that does not yet exist on the server.
        selectQuery += "items.item_id_web = 0 AND ";
        selectQuery += "contains.stage = ?";

        Cursor cursor = _dataBase.rawQuery(selectQuery, new String[]{modified, "SEGN"});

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


}
