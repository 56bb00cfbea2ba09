package it.velnerex.laspesasemplicefull.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import it.velnerex.laspesasemplicefull.database.data.CatalogoRicerca;
import it.velnerex.laspesasemplicefull.database.data.ProductSync;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Every public method calls open() before touching _dataBase and close() before returning, so no
 * method leaves the handle open for the next caller.
 */
public abstract class AbstractDataBaseHelper extends SQLiteOpenHelper {

/**
 * Handle used by all queries between open() and close(); it is only read here, never assigned.
 */
protected SQLiteDatabase _dataBase;


  /* Insert into database read from XML */

public void insertAggiornaProdotti(String idProdotto, String idLista, String quantita,
                                   String statoProd, long dataIns, long dataMod,
                                   String idSort, String unitaMisura, double price, String flagCarrello,
                                   String negozio, String note, String barcode, String descrizione,
                                   String idImg, String statoProdAnagr, String extra1, String extra2) {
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
    // Zero, negative and NaN prices all fail this test, so they are stored as the text "0.00"
    // rather than as a number.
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

  // When the product id differs from the barcode, the format records the barcode length, e.g. a
  // 13-digit barcode gives "EAN_13". When the two are equal, only "EAN_" is stored. idProdotto
  // must be non-null, and barcode must be non-null whenever it differs.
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
  open();
  List<Integer> id = new ArrayList<>();
  // The result has one element (0) when no item has this name, or two elements (_id, image) when
  // one does. Callers must check the size before reading index 1. If several items share the name,
  // only the first row is used.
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

public String LastDataMod() {
  open();

  // An aggregate query always returns one row, so this default survives only if that row is
  // missing. On an empty items table the value is read from a NULL column instead.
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

public int getIDProdGenFromBarcode(String barcode) {
  open();
  int id = 0;
  // Returns 0 when no item has this barcode. If more than one matches, only the first row's _id is
  // returned.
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

public String getValoreConfig(String codice) {
  open();
  // An empty string means the code is not in the config table.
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
 * The returned value is the number of rows changed, not a row id; it is 0 when no row has this
 * code.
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
  // Only the exact value "1" counts. A missing entry reads as "" and gives false.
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
 * Passing false leaves the stored flag unchanged. Each true call inserts another row rather than
 * updating one.
 */
public void updateAlertCompraHome(boolean controllo) {
  if (controllo) {
    insertConfig("compraHome", "1");
  }
}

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

public void updateAlertCompraCarrello(boolean controllo) {
  if (controllo) {
    insertConfig("compraCarrello", "1");
  }
}

private void insertConfig(String codice, String valore) {
  open();
  ContentValues configValue = new ContentValues();
  configValue.put("vchCodice", codice);
  configValue.put("vchValore", valore);
  _dataBase.insert("config", null, configValue);
  close();
}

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
 * Returns one map per product in list 1 with status 2 and statusProd "INS", keyed "0".."5" in this
 * order: web id, barcode, name, quantity, units, note.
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

  cr = _dataBase.rawQuery(query.toString(), new String[]{"1", "2", "INS"});

  cr.moveToFirst();
  while (!cr.isAfterLast()) {
    String barcode;
    // A barcode equal to the web id, ignoring case, is sent as empty.
    if (cr.getString(cr.getColumnIndex("item_id_web")).equalsIgnoreCase(cr.getString(cr.getColumnIndex("barcode")))) {
      barcode = "";
    } else {
      barcode = cr.getString(cr.getColumnIndex("barcode"));
    }

    Double b = cr.getDouble(cr.getColumnIndex("quantity"));

    Map<String, String> curMap = new HashMap<String, String>();
    curMap.put("0", cr.getString(cr.getColumnIndex("item_id_web")));
    curMap.put("1", barcode);
    curMap.put("2", cr.getString(cr.getColumnIndex("name")));
    // "#.00" always prints two decimals but can drop the leading zero, e.g. 3 gives "3.00" and 0.5
    // gives ".50". The separator follows the default locale, hence the comma replacement.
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
 * Keys "0".."16" follow the fixed column order below, so the cursor must carry every one of these
 * columns. The cursor is rewound to its first row and is not closed here; closing it is the
 * caller's job.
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
 * A sync is needed when no previous sync date exists, or when the latest contains or lists
 * modification is later than that date. The dates are compared as epoch longs, so a non-numeric
 * value throws NumberFormatException.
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

public void updateDateModificaVecchiaSync(long lastSync) {
  open();

  // The same array feeds both statements: positions 1 and 3 are the sync time, and position 2 is
  // the excluded stage.
  String[] params = {String.valueOf(lastSync), "VER", String.valueOf(lastSync)};

  // Items that have a contains row outside stage "VER" and modified before lastSync get lastSync
  // as their modified time.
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

  // Applies the same selection to the images of those items. The subquery reads contains, not
  // items.modified, so it does not depend on the statement above.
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
  // Empties the table but keeps its structure.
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

public List<CatalogoRicerca> getAllCatalogoRicerca() {
  open();
  Cursor cursor;
  List<CatalogoRicerca> catalogoRicerca = new ArrayList<>();

  cursor = _dataBase.rawQuery("SELECT * FROM CatalogoRicerca", null);

  cursor.moveToFirst();
  while (!cursor.isAfterLast()) {
    CatalogoRicerca registro = new CatalogoRicerca();
    registro.setIdProdottoWeb(cursor.getString(cursor.getColumnIndex("idProdottoWeb")));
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
 * Totals price times quantity over the "INS" rows of one list.
 */
public String getSommaTotaliLista(String idlista) {
  Cursor cursor;

  open();

  StringBuilder query = new StringBuilder();
  query.append("SELECT SUM(price * quantity) AS tot ");
  query.append("FROM contains ");
  query.append("WHERE statusProd = ? AND list_id = ?");

  cursor = _dataBase.rawQuery(query.toString(), new String[]{"INS", idlista});
  String total = "0";

  cursor.moveToFirst();
  // SUM always yields one row. With no matching rows the column is NULL, so total is then null
  // rather than "0" when passed on.
  if (!cursor.isAfterLast()) {
    total = cursor.getString(cursor.getColumnIndex("tot"));
  }
  cursor.close();
  close();
  return Functions.sistemaSommeTotali(total);
}

/**
 * The ">=" test includes rows modified exactly at the given time. time must be in the same units
 * as contains.modified.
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
  sbQuery.append("items.created, ");
  sbQuery.append("items.modified, ");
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
    // Rows whose statusProd is "CAN" (case-insensitive) are flagged as deleted with 1; all others
    // get 0.
    int cancellato = 0;
    if (cursor.getString(cursor.getColumnIndex("statusProd")).equalsIgnoreCase("CAN")) {
      cancellato = 1;
    }
    ProductSync p = new ProductSync();
    p._id(cursor.getInt(cursor.getColumnIndex("_id")));
    p.name_item(cursor.getString(cursor.getColumnIndex("name")));
    p.image_item(cursor.getString(cursor.getColumnIndex("image")));
    p.barcode_item(cursor.getString(cursor.getColumnIndex("barcode")));
    p.location_item(cursor.getString(cursor.getColumnIndex("location")));
    p.data_ins(cursor.getString(cursor.getColumnIndex("created")));
    p.data_upd(cursor.getString(cursor.getColumnIndex("modified")));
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
  // idProdottoGen 0 means the item does not exist yet. In that case both the item and its contains
  // row are inserted inside one transaction, and the new item gets counter 1. Otherwise the item
  // is updated and its counter is left unchanged. Each result is a row count for updates, or a row
  // id (-1 on failure) for inserts.
  open();

  long resultItem;
  long resultContains;
  ContentValues values = new ContentValues();
  ContentValues ItemValues = new ContentValues();

  if (idProdottoGen != 0) {
    ItemValues.put("barcode", barcode);
    ItemValues.put("name", name);
    ItemValues.put("created", created);
    ItemValues.put("modified", modified);
    ItemValues.put("item_id_web", item_id_web);
    ItemValues.put("image", image);
    // A null barcode makes length() throw, so format is simply left unset.
    try {
      ItemValues.put("format", "EAN_" + barcode.length());
    } catch (Exception e) {
    }
    resultItem = _dataBase.update("items", ItemValues, "_id = ?", new String[]{String.valueOf(idProdottoGen)});

    // -1 means the item has no contains row yet. Any other value updates the row matched by item
    // and list; idContains itself is not used in the match.
    if (idContains != Integer.valueOf("-1")) {
      values.put("list_id", idLista);
      // A decimal comma is normalised, e.g. "1,5" becomes "1.5".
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

    // The new contains row points at the row id just returned by the item insert.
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

public List<String> getListName2() {
  open();
  List<String> listName = new ArrayList<>();

  // Returns the _id of each list with statusList "0", as strings, not the list names.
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

}
