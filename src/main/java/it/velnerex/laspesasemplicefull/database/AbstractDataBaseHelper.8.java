package it.velnerex.laspesasemplicefull.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import it.velnerex.laspesasemplicefull.database.data.ProductSync;
import it.velnerex.laspesasemplicefull.manage.utility.LogManager;
import java.util.ArrayList;
import java.util.List;

/**
 * Custom SQLiteOpenHelper that manages the internal/local SQLite database.
 */
public abstract class AbstractDataBaseHelper extends SQLiteOpenHelper {

	/**
	 * Dedicated db variable that contains the SQLite database object opened 
	 * in read / write mode through the open method 
	 */
	protected SQLiteDatabase _dataBase;


    /**
     * Marca come modificate (data corrente) tutte le liste con list_id_web = 0
     * e i relativi prodotti nella tabella contains.
     */
    public void checkErrorIdList0() {

        // Like every method here, it opens the database itself and closes it before returning, so
        // calls are not nested on _dataBase.
        open();
        String list_id = "0";
        // Read once, so every list found and all of its contains rows get the same modified
        // timestamp.
        long modification_date = System.currentTimeMillis();
        String[] columns = new String[]{"_id"};
        String[] whereArgs = new String[]{list_id};
        // Lists with list_id_web 0 have no server id. Their modified date is bumped so they count
        // as changed, together with their products in contains (matched through contains.list_id).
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
        open();
        int logout = 0;
        String[] columns = new String[]{"logout"};
        Cursor cursor = _dataBase.query("Utente", columns, null, null, null, null, null);
        cursor.moveToFirst();
        // Every row is read and the last one wins. With no ORDER BY, which row is last depends on
        // SQLite, and an empty Utente table gives 0.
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
        open();
        ContentValues values = new ContentValues();
        // id and generico must be decimal integer strings. Otherwise Integer.valueOf throws
        // NumberFormatException before any row is written.
        values.put("idImg", Integer.valueOf(id));
        values.put("descrizione", descrizione);
        values.put("stringa", stringa);
        values.put("stringaRid", stringaRid);
        // On insert dataIns and dataMod hold the same value. Later, updateImage changes only
        // dataMod.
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
        open();
        ContentValues values = new ContentValues();
        // Same parsing rule as insertImage: non-numeric id or generico throws before the update
        // runs.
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
        open();
        String formatProd = "";
        try{
            // A null barcode throws here, which leaves formatProd empty, so the format column is
            // not set. A 13-character barcode gives "EAN_13", an 8-character one "EAN_8".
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
        // Only set when a length was computed, so a null barcode never writes a bogus format.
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
        // Newest contains row first, so only the most recently modified match is returned. Rows
        // whose statusProd is "CAN" (LIKE with no wildcard, case-insensitive for ASCII) and rows
        // whose status is 3 are skipped.
        query= query+ " ORDER BY contains.modified DESC";
        Cursor cursor
        = _dataBase.rawQuery(query
                , new String[]{barcode
                ,"CAN"
                ,"3" });
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            // Android's getColumnIndex drops everything up to the last dot, so "contains._id"
            // resolves to the plain "_id" column the query returns.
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
        open();
        int risultato = -1;

        // delete returns the number of rows removed, 0 when no item has that _id, so the initial
        // -1 is never returned.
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
        // New sync rows always start with flagSync 0, whatever the ProductSync carries.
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

        // SQLiteDatabase.insert returns -1 on failure, so false means no row was added.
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
        open();
        List<ProductSync> productSyncList = new ArrayList<ProductSync>();
        // Strictly greater than data, so a row whose dataUpd equals data is left out.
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
            // An empty or null format is rebuilt from the barcode length the same way insertItems
            // builds it, e.g. a 13-character barcode gives "EAN_13".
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

            // The local row key of productsync is copied last, separately from the synced fields.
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
        open();
        String list_id_web = "0";
        String[] columns = new String[]{"idLista"};
        String[] whereArgs = new String[]{String.valueOf(id_temp_table)};
        Cursor cursor = _dataBase.query("AggiornaListe", columns, "_id = ?", whereArgs, null, null, null);
        cursor.moveToFirst();
        // _id is the key of AggiornaListe, so at most one row is expected. No row leaves the
        // default "0".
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
        open();
        ContentValues values = new ContentValues();
        values.put("list_id"             ,list_id);
        values.put("name"                ,name);
        values.put("created"             ,created);
        values.put("modified"            ,modified);
        values.put("statusList"          ,statusLista);
        values.put("keySmaList"          ,keySma);
        values.put("list_id_web"         ,listIdWeb);

        // false means SQLiteDatabase.insert reported -1 and no listsync row exists.
        boolean inserimento = _dataBase.insert("listsync", null, values) !=-1;
        close();
        return inserimento;
    }

    /**
     * Update Lista Selected
     * @param id {@link String} id Lista;
     */
    public void deleteItemSelectedListe(int id) {
        open();
        long modification_date = System.currentTimeMillis();
        ContentValues valuesProd = new ContentValues();
        valuesProd.put("modified", modification_date);
        // Nothing is deleted: the list is only marked with statusList "1" and a fresh modified
        // date.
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
        // Only the first matching list is used. A server id that matches nothing gives -1.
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
        open();
        int _idList = -1;

        String[] columns = new String []{"_id", "name"};
        // The list with _id 1 is never removed, even when its statusList matches.
        String[] whereArgs = new String[]{proprietario, "1"};
        Cursor cursor = _dataBase.query("lists", columns,
                "statusList"
                        +" = ? AND "
                        +"_id"
                        + " <> ?"
                , whereArgs, null, null,
                null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            // Only rows in lists are deleted here. _idList ends up as the row count of the last
            // delete, normally 1, and stays -1 when no list matched.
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
        open();

        // accessed is always the insert time, while created and modified come from the caller.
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
        // Android colors are packed ARGB ints. With the alpha byte 0xff the literal is a negative
        // int once stored.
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
        open();
        ContentValues valuesProd = new ContentValues();
        valuesProd.put("stage", "VER");
        // contains is matched on the value getIDitemFromIDweb returns for item_id, not on item_id
        // as passed.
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
        open();
        String imageID = "0";
        String[] columns = new String[]{"_id"};
        String[] whereArgs = new String[]{imageIDserver};
        Cursor cursor = _dataBase.query("immagini", columns, "idImg = ?", whereArgs, null, null, null);
        cursor.moveToFirst();
        // Several images with the same idImg leave the _id of the last row read. Index 0 is _id,
        // the only column requested.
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
        open();
        String imageID = "0";
        String[] columns = new String[]{"image"};
        String[] whereArgs = new String[]{barcode, "INS"};
        Cursor cursor = _dataBase.query("items", columns, "barcode"+
                " = ? AND "+"statusProd"+" = ?", whereArgs, null, null, null);
        cursor.moveToFirst();
        // Only items with statusProd "INS" count. With several matches the last row read wins, and
        // the value can be null when image is null.
        while (!cursor.isAfterLast()) {
            imageID = cursor.getString(cursor.getColumnIndex("image"));
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return imageID;
    }

    public boolean updateDescrizioneSync(String barcode, String item) {
        open();
        int risultato = 0;
        long modification_date = System.currentTimeMillis();

        ContentValues valuesProd = new ContentValues();
        valuesProd.put("name_item", item);
        // Same millisecond timestamp as the items update below. A later findAllSync called with an
        // earlier value will pick these rows up again.
        valuesProd.put("dataUpd", modification_date);
        // The productsync update and the items update are not in one transaction. If the second
        // fails, the first stays written.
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
        // risultato is the number of productsync rows changed. The items update count does not
        // affect the result.
        return (risultato!=-1);
    }

    @Deprecated
    public void sortContainsDaLista(String priority, int _id, String list_id) {
        open();
        long modification_date = System.currentTimeMillis();
        ContentValues valuesProd = new ContentValues();
        valuesProd.put("priority", priority);
        valuesProd.put("modified", modification_date);
        // Matches on both _id and list_id, so a contains row that belongs to another list is left
        // unchanged.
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
     * Subclasses supply how the shared instance is rebuilt.
     */
    protected abstract void rigeneraInstance();

    /**
     * Subclasses write the extra product data for list_id from importCursor.
     */
    protected abstract void scriviAggiornaProdottiExtra(int list_id, Cursor importCursor);
}
