package it.velnerex.laspesasemplicefull.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each public method opens the database, does its work and closes it before returning, so
 * _dataBase is used only between open() and close().
 */
public abstract class AbstractDataBaseHelper extends SQLiteOpenHelper {

    protected SQLiteDatabase _dataBase;

    public long[] insertProdottoNuovoInLista2(String idProdotto, String idLista, String qtaProdotto, String prezProdotto, String uniMis, String tagProd, String nota, String statusProdotto) {
        String checked = "0";
        // A product added this way always starts unchecked, because checked parses to 0.
        return insertProdottoNuovo(idProdotto, idLista, qtaProdotto, uniMis, prezProdotto, Integer.parseInt(checked), tagProd, nota, null, statusProdotto);
    }

    public long[] insertProdottoNuovoInLista3(String idProdotto, String idLista, String qtaProdotto, String prezProdotto, int checked, String uniMis, String tagProd, String nota, String stagioneProdotto) {

        // A price of "0" or an empty one replaces the last argument with "SEGN" in place of
        // stagioneProdotto. A price such as "0.00" takes the first branch.
        if(!prezProdotto.equals("0") && prezProdotto.length() != 0) {
            // insertProdottoNuovo takes units before price, the reverse of this method's parameter
            // order.
            return insertProdottoNuovo(idProdotto, idLista, qtaProdotto, uniMis, prezProdotto, checked, tagProd, nota, null, stagioneProdotto);
        }else{
            return insertProdottoNuovo(idProdotto, idLista, qtaProdotto, uniMis, prezProdotto, checked, tagProd, nota, null,"SEGN");
        }
    }

    public String getSommaTotaliCarrello(){

        open();

        // the cart is list 1
        String[] arg = {"2","INS",String.valueOf(1)};
        // Example: rows priced 1.50 with quantity 2 and 3 with quantity 1 give tot 6.0, passed on
        // as "6.0".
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

    public String getSommaParzialiTotali(){

        open();

        // Same sum as getSommaTotaliCarrello, restricted to rows with checked_item 1.
        String[] arg = {"2","INS","1",String.valueOf(1)};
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

    public void updateProdottoCarrelloDaLista(String qtaProdotto,String uniMis,String idContainsDaLista,String idContainsDaCarrello,String tagProdotto,String prezzoProdotto){

        open();

        long currentTime = System.currentTimeMillis();

        ContentValues updValore = new ContentValues();
        updValore.put("quantity", qtaProdotto);
        updValore.put("modified", currentTime);
        updValore.put("units", uniMis);
        updValore.put("tags", tagProdotto);
        updValore.put("price", prezzoProdotto);

        // The same values and the same modified time go to both the list row and the cart row, so
        // the two stay equal.
        _dataBase.update("contains", updValore, "_id = ?", new String[]{idContainsDaLista});
        _dataBase.update("contains",updValore,"_id = ?",new String[]{idContainsDaCarrello});

        close();
    }

    public void copyProdottoSuLista(String idListaDestinazione,String idItemDaCopiare){

        open();

        long currentTime = System.currentTimeMillis();

        // The source row must be in the current list and still INS. Only the first match is
        // copied, and with no match nothing is inserted.
        String[] arg = {idItemDaCopiare,"INS",String.valueOf(Management.getIdListaCorrente())};
        Cursor c = _dataBase.query("contains", null, "item_id = ? AND statusProd = ? AND list_id = ?", arg, null, null, null);

        c.moveToFirst();
        if(!c.isAfterLast()){

            ContentValues valore = new ContentValues();
            valore.put("item_id", idItemDaCopiare);
            valore.put("list_id", idListaDestinazione);
            valore.put("quantity", c.getString(c.getColumnIndex("quantity")));
            // The copy starts with status 0, not the source's status, and all three timestamps are
            // new.
            valore.put("status", "0");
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

    public boolean isCarrelloConProdottiChecked() {
        open();
        String[] ret = {"_id"};
        String[] arg = {"INS","2","1"};
        // Unlike the totals, this has no list_id filter, so a status 2 checked row in any list
        // counts.
        Cursor c = _dataBase.query("contains", ret, "statusProd = ? AND status = ? AND checked_item = ?", arg, null, null,null);
        boolean ris = c.getCount() > 0;
        c.close();
        close();
        return ris;
    }

    public boolean isProdottoConPrezzi(String idItemDaCercare){

        open();
        String[] ret = {"_id"};
        String[] arg = {"INS",idItemDaCercare,"0.00"};
        Cursor c = _dataBase.query("contains", ret, "statusProd = ? AND item_id = ? AND price > ?", arg, null, null, null);
        boolean ris = c.getCount() > 0;
        c.close();
        close();
        return ris;
    }

    /**
     * Soft delete: the list's rows become CAN and the list gets statusList 1. Nothing is
     * physically removed until deleteContainsCancellabili runs. The list's created time is also
     * reset to now.
     */
    public void removeLista(String idLista) {
        open();

        long currentTime = System.currentTimeMillis();

        ContentValues updVal = new ContentValues();
        updVal.put("modified", currentTime);
        updVal.put("statusProd", "CAN");
        _dataBase.update("contains", updVal, "list_id = ?", new String[]{idLista});

        ContentValues updList = new ContentValues();
        updList.put("created", currentTime);
        updList.put("modified", currentTime);
        updList.put("statusList", 1);
        _dataBase.update("lists", updList, "_id = ?", new String[]{String.valueOf(idLista)});

        close();
    }

    public void deleteContains(String id) {
        open();

        _dataBase.delete("contains", "_id = ?", new String[]{id});

        close();
    }

    public void deleteContains() {
        open();

        // Removes every row of contains in all lists, whatever its status.
        _dataBase.delete("contains", null, null);

        close();
    }

    public void deleteContainsCancellabili() {
        open();
        // Physically removes the rows that removeLista marked CAN.
        _dataBase.delete("contains","statusProd = ?", new String[]{"CAN"});
        close();
    }

    /**
     * Run this before deleteContainsCancellabili: it finds candidate items through the CAN rows,
     * so once those rows are gone no item is ever removed.
     */
    public void deleteItemsCancellabili() {

        open();
        String[] ret = {"item_id"};
        String[] arg = {"CAN"};
        Cursor c = _dataBase.query("contains",ret,"statusProd = ?", arg,null,null,null);

        c.moveToFirst();
        while(!c.isAfterLast()){
            String[] ret1 = {"_id"};
            String[] arg1 = {"INS",c.getString(c.getColumnIndex("item_id"))};
            Cursor c1 = _dataBase.query("contains",ret1,"statusProd = ? AND item_id = ?",arg1,null,null,null);
            // An item is deleted only when no INS row in any list still points to it. An item with
            // several CAN rows is checked once per row, and a repeated delete of the same id
            // changes nothing.
            if(c1.getCount()<=0){
                _dataBase.delete("items","_id = ?",new String[]{c.getString(c.getColumnIndex("item_id"))});
            }
            c1.close();
            c.moveToNext();
        }

        c.close();
        close();
    }

    public void setCheckedProdottoCarrello(String id_contains){

        open();

        long currentTime = System.currentTimeMillis();

        String[] ret = {"item_id"};
        String[] arg = {"2",id_contains};
        Cursor c = _dataBase.query("contains",ret,"status = ? AND _id = ?",arg,null,null,null);
        c.moveToFirst();
        // The given row only supplies the item. Every row of that item in the cart list (list 1)
        // is then marked checked, so duplicates of one item move together. If the row is not in
        // status 2, nothing changes.
        while(!c.isAfterLast()){

            ContentValues updItem = new ContentValues();
            updItem.put("status", "2");
            updItem.put("checked_item", "1");
            updItem.put("modified", currentTime);
            String[] arg1 = {c.getString(c.getColumnIndex("item_id")),String.valueOf(1)};
            _dataBase.update("contains", updItem, "item_id = ? AND list_id = ?", arg1);

            c.moveToNext();
        }

        c.close();

        close();
    }

    public void setUncheckedProdottoCarrello(String id_contains){

        open();

        long currentTime = System.currentTimeMillis();

        String[] ret = {"item_id"};
        String[] arg = {"2",id_contains};
        Cursor c = _dataBase.query("contains",ret,"status = ? AND _id = ?",arg,null,null,null);
        c.moveToFirst();
        // Mirror of setCheckedProdottoCarrello: clears checked_item on every cart row of the item
        // found through id_contains.
        while(!c.isAfterLast()){

            ContentValues updItem = new ContentValues();
            updItem.put("status", "2");
            updItem.put("checked_item", "0");
            updItem.put("modified", currentTime);
            String[] arg1 = {c.getString(c.getColumnIndex("item_id")),String.valueOf(1)};
            _dataBase.update("contains", updItem, "item_id = ? AND list_id = ?", arg1);

            c.moveToNext();
        }

        c.close();

        close();
    }

    public void riconfiguraLista(String id_list) {

        open();

        long currentTime = System.currentTimeMillis();

        String[] ret = {"_id"};
        String[] arg = {"2",id_list};
        // Puts every status 2 row of the list back to status 0, one update per row.
        Cursor c = _dataBase.query("contains", ret, "status = ? AND list_id = ?", arg, null, null, null);
        c.moveToFirst();
        while(!c.isAfterLast()){

            ContentValues updItem = new ContentValues();

            updItem.put("status", "0");
            updItem.put("modified", currentTime);

            _dataBase.update("contains", updItem, "_id = ?",new String[]{c.getString(c.getColumnIndex("_id"))});

            c.moveToNext();
        }

        c.close();

        close();

    }

    public void riconfiguraItemInLista(String id_contains) {

        open();

        long currentTime = System.currentTimeMillis();

        ContentValues updItem = new ContentValues();

        updItem.put("status", "0");
        updItem.put("modified", currentTime);

        // Resets the row to status 0 whatever its current status.
        _dataBase.update("contains", updItem, "_id = ?",new String[]{id_contains});

        close();
    }

    public String getItemDaContains(String id_contains) {

        open();
        String[] ret = {"item_id"};
        String[] arg = {"INS",id_contains};
        Cursor c = _dataBase.query("contains",ret,"statusProd = ? AND _id = ?",arg,null,null,null);
        c.moveToFirst();
        // "-1" is returned both when the row does not exist and when it is not INS.
        String ris = "-1";

        if(!c.isAfterLast()){
            ris =  c.getString(c.getColumnIndex("item_id"));
        }

        c.close();
        close();
        return ris;
    }

    public List<String> getListeSenzaItem(String idProdottoDaCercare) {

        open();

        List<String> ris = new ArrayList<String>();

        // Returns active lists (statusList 0; removeLista sets 1) that have no INS row for the
        // item, i.e. lists it could still be added to.
        String sql = "SELECT lists._id ";
        sql += "FROM lists ";
        sql += "WHERE statusList = ? ";
        sql += "AND _id NOT IN (";
        sql += "SELECT DISTINCT list_id ";
        sql += "FROM contains ";
        sql += "WHERE item_id = ? ";
        sql += "AND statusProd = ?)";

        String[] arg = {String.valueOf(0),idProdottoDaCercare,"INS"};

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

    public int getColorConfrontPrice(String id) {

        int ris = 0;

        open();
        String[] ret = {"_id"};
        String [] arg = {id,"0"};
        Cursor c = _dataBase.query("contains",ret,"item_id = ? AND price > ?",arg,null,null,null);
        c.moveToFirst();
        // Keeps the _id of the last row read. With no ORDER BY, which row comes last follows
        // SQLite's scan order. Rows of any statusProd count, and the result is 0 when none match.
        while(!c.isAfterLast()){
            ris = c.getInt(c.getColumnIndex("_id"));
            c.moveToNext();
        }

        c.close();
        close();

        return ris;
    }

    public void sortContains(String index,int idContains){

        open();
        long currentTime = System.currentTimeMillis();

        ContentValues valori = new ContentValues();
        // The priority is stored exactly as passed; its ordering in getProductSyncCarrello follows
        // the stored value.
        valori.put("priority",index);
        valori.put("modified", currentTime);

        _dataBase.update("contains", valori, "_id = ? ", new String[]{String.valueOf(idContains)});

        close();
    }

    public String getNumeroProdottiInLista(String idLista,String status){
        open();
        String[] ret = {"_id"};
        String[] arg = {status,idLista};
        String sel = "statusProd = ? AND list_id = ?";
        // A null or empty status drops the statusProd filter and counts every row of the list,
        // cancelled ones included.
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

    public String getNumeroProdottiInLista(String idLista){
        // The default counts only INS rows.
        return getNumeroProdottiInLista(idLista,"INS");
    }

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

        String[] arg = {id,"INS"};
        Cursor c = _dataBase.rawQuery(sql, arg);

        // _id is unique, so the list holds at most one map. The keys "0" to "4" follow the SELECT
        // order, and callers read them by position.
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

        String[] arg = {"INS",idItem};
        Cursor c = _dataBase.rawQuery(sql, arg);

        List<String> puntiDiUguaglianza = new ArrayList<String>();

        c.moveToFirst();
        while(!c.isAfterLast()){

            Map<String,String> map = new HashMap<String, String>();

            // Rows with the same trimmed price and tags count as one offer. Only the first such
            // row in cursor order is returned, so the _id in the result is that row's.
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

    public List<Map<String,String>> getProdottiListaModificatiDopo(String dataModCloud){

        open();

        List<Map<String,String>> ris = new ArrayList<Map<String, String>>();

        String sql = "SELECT ";
        sql += "items.item_id_web, ";
        sql += "items.barcode, ";
        sql += "items.name, ";
        sql += "items.counter, ";
        sql += "items._id, ";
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
        // >= also returns rows whose modified time equals the cutoff, so those are sent again on
        // the next pass.
        sql += "contains.modified >= ?";

        String[] arg = {dataModCloud};
        Cursor c = _dataBase.rawQuery(sql, arg);

        c.moveToFirst();
        while(!c.isAfterLast()){

            // Keys "0" to "17" are positional and callers read them by number. Changing the SELECT
            // order means renumbering them here.
            Map<String,String> map = new HashMap<String, String>();
            map.put("0", c.getString(c.getColumnIndex("item_id_web")));
            map.put("1", c.getString(c.getColumnIndex("barcode")));
            map.put("2", c.getString(c.getColumnIndex("name")));
            map.put("3", c.getString(c.getColumnIndex("counter")));
            map.put("4", c.getString(c.getColumnIndex("_id")));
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
        // totale is computed by SQLite per row, so it matches the factors used by
        // getSommaTotaliCarrello.
        sql += "(contains.price * contains.quantity) AS totale ";
        sql += "FROM contains ";
        sql += "INNER JOIN items ON ";
        sql += "(items._id = contains.item_id) ";
        sql += "WHERE ";
        sql += "contains.status = ? AND ";
        sql += "contains.statusProd = ? AND ";
        sql += "contains.list_id = ? ";
        // Unchecked rows (checked_item 0) come first, then by priority, then by name.
        sql += "ORDER BY ";
        sql += "contains.checked_item, ";
        sql += "contains.priority, ";
        sql += "items.name ASC";

        String[] arg = {"2","INS",String.valueOf(1)};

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

}
