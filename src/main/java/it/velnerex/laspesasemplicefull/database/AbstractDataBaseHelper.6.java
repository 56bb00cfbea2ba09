package it.velnerex.laspesasemplicefull.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.database.data.AnagraficheProdotti;
import it.velnerex.laspesasemplicefull.database.data.Utente;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base SQLite helper for the shopping lists. Most public methods run between open() and close().
 * The staging tables AnagraficheProdotti, AggiornaListe and AggiornaProdotti are filled row by row
 * by the insert methods, then applied to items, contains, lists and immagini by the matching
 * scrivi method.
 */
public abstract class AbstractDataBaseHelper extends SQLiteOpenHelper {

    protected SQLiteDatabase _dataBase;
    protected Context _context;

    /** ########### TABELLA ITEMS e oggetti correlati. ########### */

    /**
     * Carica tutti i prodotti (items) presenti nelle liste con stato INS
     */
    public List<Map<String, String>> getItemsForSearch () {

        open();

        List<Map<String, String>> lista = new ArrayList<>();

        // The IN subquery returns each item once, even when it sits on several lists with state
        // INS. LOWER makes the ordering case-insensitive.
        String selectQuery =
            "SELECT " + "items" + "._id, " +
            "items" + "." + "name" + ", " +
            "items" + "." + "image" + " " +
            "FROM " + "items" + " " +
            "WHERE " + "items" + "._id IN " +
            "(SELECT " + "contains" + "." + "item_id" + " " +
            "FROM " + "contains" + " " +
            "WHERE " + "contains" + "." + "statusProd" + " = ?) " +
            "ORDER BY LOWER(" + "items" + "." + "name" + ") ASC";

        Cursor cursor = _dataBase.rawQuery(selectQuery, new String[]{"INS"});

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            Map<String, String> colonna = new HashMap<>();

            String id_prod = cursor.getString(cursor.getColumnIndex("_id"));
            String img = cursor.getString(cursor.getColumnIndex("image"));
            String nome = cursor.getString(cursor.getColumnIndex("name"));

            // Keys "0", "1" and "2" hold id, image and name here. The two search methods below put
            // name at "1" and image at "2".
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

        open();

        List<Map<String, String>> lista = new ArrayList<>();

        // DISTINCT is needed because the join yields one row per contains entry, so an item on two
        // lists would otherwise appear twice.
        String selectQuery =
            "SELECT DISTINCT " + "items" + "._id, " +
                    "items" + "." + "name" + ", " +
                    "items" + "." + "image" + " " +
            "FROM " + "items" + " " +
            "INNER JOIN " + "contains" + " ON " +
                    "(" + "items" + "._id = " + "contains" + "." +
                        "item_id" +") " +
            "WHERE " + "contains" + "." + "statusProd" + " = ? AND " +
                "items" + "." + "name" + " LIKE ? " +
            "ORDER BY LOWER(" + "items" + "." + "name" + ") ASC";

        // The term is wrapped as "%term%", so it matches anywhere in the name. A % or _ in the
        // term acts as a wildcard, and a null term becomes the literal "%null%". SQLite LIKE
        // ignores case for ASCII letters only.
        Cursor cursor = _dataBase.rawQuery(selectQuery, new String[]{"INS", "%"+searchString+"%"});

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

        open();

        List<Map<String, String>> lista = new ArrayList<>();

        String selectQuery =
                "SELECT DISTINCT " + "items" + "._id, " +
                        "items" + "." + "name" + ", " +
                        "items" + "." + "image" + " " +
                        "FROM " + "items" + " " +
                        "INNER JOIN " + "contains" + " ON " +
                        "(" + "items" + "._id = " + "contains" + "." +
                        "item_id" +") " +
                        "WHERE " + "contains" + "." + "statusProd" + " = ? AND " +
                        "items" + "." + "name" + " LIKE ? " +
                        "ORDER BY LOWER(" + "items" + "." + "name" + ") ASC";

        // Same query, parameters and key layout as getItemsProdGenSearch.
        Cursor cursor = _dataBase.rawQuery(selectQuery, new String[]{"INS", "%"+searchString+"%"});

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

        open();

        String[] cols = {"image"};
        String[] where = {barcode};

        Cursor cursor = _dataBase.query("items", cols, "barcode = ? ", where, null, null, null);

        cursor.moveToFirst();
        // "0" is returned when no item has this barcode. With several matches, the last row read
        // wins. A matching item whose image column is null returns null, not "0".
        String idImg = "0";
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

        open();

        ContentValues values = new ContentValues();
        // Only modified and counter change. An idItem that matches no row updates nothing.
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

        open();

        long currentTime = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        // An empty name and image 0 make this an unnamed item, created with state INS.
        values.put("name", "");
        values.put("image", 0);
        values.put("barcode", barcode);
        values.put("created", currentTime);
        values.put("modified", currentTime);
        values.put("statusProd", "INS");
        values.put("format", format);

        long id_item = _dataBase.insert("items", null, values);

        close();

        // insert returns -1 on failure, and the cast keeps that as -1.
        return (int) id_item;
    }

    /**
     * Aggiorna nome e id web della lista sui prodotti di productsync tramite keySmart;
     * se la lista è cancellata imposta statoProd = CAN
     */
    public int updateSyncProdottiNOIdFrmSrv(String nomeLista, String flagCanc, String keySmart, String idLista) {

        open();

        ContentValues values = new ContentValues();
        values.put("nome_lista", nomeLista);
        values.put("id_list_web", idLista);
        // flagCanc must be non-null. Any value other than "1" leaves statoProd unchanged.
        if (flagCanc.equals("1")) {
            values.put("statoProd", "CAN");
        }

        // Returns the number of productsync rows changed, which is 0 when no row has this key.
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
        // Every argument is a String, so a swapped position would still compile. The order must
        // follow the overload below exactly.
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
            // For example, a 13-character barcode gives "EAN_13". Only a null barcode reaches the
            // catch. An empty barcode still gives "EAN_0" rather than the received formato.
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

        String selectQuery = "SELECT * FROM " + "AnagraficheProdotti";

        Cursor c = _dataBase.rawQuery(selectQuery, null);

        c.moveToFirst();
        while (!c.isAfterLast()) {

            int id_img_locale = 0;
            ContentValues valuesImg; // Da anagrafe immagini

            // Cerco nel db locale PRIMA se esiste o meno un'immagine con quel IDweb
            try{
                // Any failure here, such as a null or non-numeric idImg, leaves id_img_locale at
                // 0. The row is then treated as a new image and inserted.
                id_img_locale = getIdLocaleImmagine(
                        Integer.valueOf(c.getString(c.getColumnIndex("idImg"))));
            } catch(Exception e){
                e.printStackTrace();
            }

            // Solo se è presente la stringa ridotta dell'immagine
            if (!TextUtils.isEmpty(c.getString(c.getColumnIndex("stringaRid")))) {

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

                // The lookup result selects one of three cases. 0 inserts a new image, -1 leaves
                // the image untouched, and any other value is used as the local _id to update.
                if (id_img_locale == 0) {

                    // A new image takes its date from dataModImg, while the update branch uses
                    // dataModProd.
                    valuesImg.put("dataMod", c.getString(c.getColumnIndex("dataModImg")));

                    _dataBase.insert("immagini", null, valuesImg);

                } else if (id_img_locale != -1) {

                    valuesImg.put("dataMod", c.getString(c.getColumnIndex("dataModProd")));

                    // Se esiste faccio l'update della stessa
                    _dataBase.update("immagini", valuesImg,
                            "_id" + " = ?",
                            new String[]{String.valueOf(id_img_locale)});

                    // Runs only after the update, with the local id and the web idImg of the same
                    // row.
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

        String selectQuery = "SELECT * FROM " + "AggiornaListe";

        Cursor c = _dataBase.rawQuery(selectQuery, null);

        c.moveToFirst();
        while (!c.isAfterLast()) {

            ContentValues values;

            // utente must be non-null. Its device id separates lists created on this device from
            // lists created on other devices.
            String id_dispo = utente.id_dispo_w();
            String id_dispo_remoto = c.getString(c.getColumnIndex("idDispositivo"));

            // Id locale della lista con quell'id web (-1 se non esiste)
            int id_lista_db_locale = getIDListaFromIDweb(c.getString(c.getColumnIndex("idLista")));

            if (id_lista_db_locale != -1) {

                // flagCanc must be non-null. "1" marks every contains row of the list as CAN
                // before the list row itself is rewritten.
                if (c.getString(c.getColumnIndex("flagCanc")).equals("1")) {

                    // Aggiornamento dei prodotti della lista
                    ContentValues values_totale_items = new ContentValues();
                    values_totale_items.put("statusProd", "CAN");

                    _dataBase.update("contains", values_totale_items,
                            "contains" + "." + "list_id" + " = ?",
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

                    // The name is compared with the localized string resource, so it only matches
                    // a server name equal to the label in the current language.
                    values.put("statusList", 0);
                } else {
                    // Otherwise statusList takes the server flagCanc as it is.
                    values.put("statusList",
                            c.getString(c.getColumnIndex("flagCanc")));
                }
                values.put("list_id_web",
                        c.getString(c.getColumnIndex("idLista")));
                values.put("idSortList",
                        c.getString(c.getColumnIndex("idSort")));

                _dataBase.update("lists", values,
                        "lists" + "." + "_id"
                                + " = ?",
                        new String[] { String.valueOf(id_lista_db_locale) });

            } else {

                // Se la lista non esiste sul db locale verifico se appartiene
                // al dispositivo corrente
                if (!id_dispo.equals(id_dispo_remoto)) {

                    // A list that is unknown locally and was created on another device is inserted
                    // as new. Only the server fields are copied; the presentation fields get empty
                    // or fixed defaults.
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
                    values_new_list.put("skin_color", 0X0);
                    values_new_list
                            .put("skin_color_strikethrough", 0xFF006600);

                    // La lista "predefinita" potrebbe essere stata segnata come cancellata dal
                    // server, ma bisogna forzare a ATTIVA, perché non si può cancellare
                    // la lista predefinita
                    if (c.getString(c.getColumnIndex("Descrizione"))
                            .equals(_context.getResources().getString(R.string.lbl_lista_predefinita))) {

                        values_new_list.put("statusList", 0);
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

                        values.put("statusList", 0);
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

                    // For a list created on this device, KeySmart is taken as its local _id. When
                    // no row matches, the insert below does not carry KeySmart as _id, so SQLite
                    // assigns the new row a fresh id.
                    long result = _dataBase.update("lists", values,
                            "lists" + "." + "_id"
                                    + " = ?",
                            new String[]{keySmartLista});

                    if (result == 0)
                        _dataBase.insert("lists", "lists", values);

                    // Copies the list name and web id onto the productsync rows with this
                    // KeySmart, and marks them CAN when flagCanc is "1".
                    updateSyncProdottiNOIdFrmSrv(
                            c.getString(c.getColumnIndex("Descrizione")),
                            c.getString(c.getColumnIndex("flagCanc")),
                            c.getString(c.getColumnIndex("KeySmart")),
                            c.getString(c.getColumnIndex("idLista")));
                }
            }

            // Every branch reaches this advance. An exception thrown by any lookup stops the
            // import of the remaining rows.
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

        open();

        String rem_id_list = "0";

        String[] cols_rem = {"idLista"};
        String[] wh_rem = {String.valueOf(id_lista_locale)};

        Cursor c_rem = _dataBase.query("AggiornaListe", cols_rem,
                "KeySmart = ?", wh_rem, null, null, null);

        // Returns "0" when no row has this KeySmart. With several matches, the last idLista read
        // wins.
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

        String selectQuery = "SELECT * FROM " + "AggiornaProdotti";
        Cursor c = _dataBase.rawQuery(selectQuery, null);

        c.moveToFirst();
        while (!c.isAfterLast()) {

            int id_contains;
            // There is no fallback here: a null Barcode throws. A 13-character barcode gives
            // "EAN_13".
            String prod_formato = "EAN_" + c.getString(c.getColumnIndex("Barcode")).length();

            // Id locale della lista
            String idListaWebFromLocal = c.getString(c.getColumnIndex("idLista"));
            int idLocaleOfLista = getIDListaFromIDweb(idListaWebFromLocal);

            // CONTROLLO SE L'ITEM ESISTE, in caso recupero il suo id
            String idProdottoWebFromLocal = c.getString(c.getColumnIndex("idProdotto"));
            // idProdotto must be an integer string, otherwise parseInt throws and the remaining
            // rows are skipped. A result of 0 means the item is not stored locally and selects the
            // insert branch below.
            int idLocaleOfProdotto = getIdItemsLocale(Integer.parseInt(idProdottoWebFromLocal));

            // Looked up before branching. "-1" means the item is not yet on that list. In the
            // new-item branch this value is replaced by the id of the inserted contains row.
            id_contains = Integer.parseInt(getIDprodottoSuLista(String.valueOf(idLocaleOfLista),
                    String.valueOf(idLocaleOfProdotto)));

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
                        "items"+"."+"_id" + " = ?",
                        new String[] {String.valueOf(idLocaleOfProdotto)});

                // item_id is set only on insert, because an existing contains row already points
                // at this item.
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

                if (id_contains != Integer.valueOf("-1")) {

                    // update contains
                    _dataBase.update("contains", containsValues,
                            "contains" + "." + "_id"
                                    + " = ?",
                            new String[]{String.valueOf(id_contains)});

                } else {

                    // insert contains
                    containsValues.put("item_id", idLocaleOfProdotto);

                    // The new contains _id replaces -1, so the extra step below receives this
                    // row's id. A failed insert yields -1 instead.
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

                // Either branch leaves id_contains holding the contains row for this product, or
                // -1 if the insert failed.
                id_contains = (int) _dataBase.insert("contains", null, containsValues);
            }

            // Called once per staged row, after the items and contains rows are written, while the
            // cursor still points at that row.
            scriviAggiornaProdottiExtra(id_contains, c);

            c.moveToNext();
        }

        c.close();
        close();
    }
}
