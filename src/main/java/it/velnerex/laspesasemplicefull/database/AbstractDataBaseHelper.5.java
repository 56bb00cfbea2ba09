package it.velnerex.laspesasemplicefull.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import it.velnerex.laspesasemplicefull.manage.utility.LogManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Layer di accesso al database SQLite della lista della spesa.
public abstract class AbstractDataBaseHelper extends SQLiteOpenHelper {


	/**
	 * Every method calls open() before using this field and close() at the end. New methods should
	 * keep that pairing.
	 */
	protected SQLiteDatabase _dataBase;

	/**
	 * Returns two parallel lists: index 0 holds names and index 1 holds item_id_web, and position
	 * i in both refers to the same row. Only items with a web id and at least one "SEGN" row are
	 * returned. DISTINCT keeps an item with several such rows from appearing twice. modified is
	 * written in milliseconds, so lastSyncTimestamp has to use the same unit.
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
		Cursor cursor = _dataBase.rawQuery(FromAllItem, new String[]{lastSyncTimestamp, "SEGN"});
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
	 * Returns 0 when no item has this barcode. Only the first matching row is read.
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
	 * Returns an empty string when no item has this web id.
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
	 * If several items share the name, the loop keeps the _id of the last row read. It returns -1
	 * when none match.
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
	 * Counts every row in items, the same figure countProductsItems gives.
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
	 * Returns the string "-1" when nothing matches. This differs from the int lookups here, which
	 * use 0.
	 */
	public String getIDitemFromIDweb(String idItemWeb) {
		open();
		String[] col = new String[] { "_id" };
		String items = "item_id_web = ?";
		String[] args = { idItemWeb };
		Cursor cursor = _dataBase.query("items", col, items, args, null, null,
				null);
		cursor.moveToFirst();
		String value = "-1";
		if (!cursor.isAfterLast()) {
			value = cursor.getString(cursor.getColumnIndex("_id"));
		}
		cursor.close();
		close();
		return value;
	}

	/**
	 * Returns true whatever the number of rows updated, including zero.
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
	 * Only writes the "SEGN" rows to the log and changes nothing.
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
		Cursor cursor = _dataBase.rawQuery(contains, new String[]{"SEGN"});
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
	 * Applies only to rows in list 1 with status 2, checked_item 1 and statusProd "INS". Each
	 * matching item gets counter + 1, and its row in list 1 goes back to status 0 and checked_item
	 * 0.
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
		String[] args = new String[]{"1", "2", "1", "INS"};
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
			// This matches every contains row for the item in list 1, not only the row the cursor
			// came from.
			_dataBase.update("contains", ret, "item_id = ? AND list_id = ?", new String[] {cursor.getString(cursor.getColumnIndex("_id")), "1"});
			
			cursor.moveToNext();
		}
		cursor.close();
		close();
	}
	
	/**
	 * The int is bound as text for the item_id_web match. Returns 0 when no local item has that
	 * web id.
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
	
	public int countProductsItems() {
		open();
		String query = "SELECT * FROM items";
		Cursor cursor = _dataBase.rawQuery(query, null);
		int result = cursor.getCount();
		cursor.close();
		close();
		return result;
	}
	
	/**
	 * Removes every item row. This method does not touch contains rows.
	 */
	public void svuotaItems() {
		open();
		String query = "DELETE FROM items";
		_dataBase.execSQL(query);
		close();
	}
	
	public void eliminaImageAndItemsUnused() {
		open();
		String contains = "SELECT ";
		contains += "items.image, ";		
		contains += "items._id ";
		contains += "FROM items ";
		contains += "INNER JOIN contains ON ";
		contains += "(items._id = contains.item_id) ";
		contains += "WHERE contains.statusProd = ?";
		Cursor cursor = _dataBase.rawQuery(contains, new String[]{"INS"});
		cursor.moveToFirst();
		if (cursor.getCount() <= 0) {
			String table = "immagini";
			String where = "idImg = ? AND generico = ?";
			
			String[] whereArgs = new String[]{cursor.getString(0), "0"};
			_dataBase.delete(table, where, whereArgs);
			table = "items";
			where = "_id = ?";
			whereArgs = new String[]{(cursor.getString(1))};
			_dataBase.delete(table, where, whereArgs);
		}
		cursor.close();
		close();
	}
	
	/**
	 * The argument is matched against contains._id, so it selects one list row, not an item.
	 */
	public List<Map<String, String>> getProductsSchedaProdotto(String query) {
		open();
		String fromAll = "SELECT ";
		// items._id is aliased to "item" so it does not collide with contains._id in the result
		// columns.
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
	 * Same query as getProductsSchedaProdotto. The catalogue and barcode variants below both route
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
	 * Looks first for the item in the given list. If none is found, it repeats the search without
	 * the list filter, so the result may come from another list or be empty.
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
		Cursor cursor = _dataBase.rawQuery(query, new String[] { "INS", whereItem, whereList });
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
			cursor = _dataBase.rawQuery(query, new String[] { "INS", whereItem });
			cursor.moveToFirst();
			List<Map<String, String>> dataPS = getProductsSchedaProdottoFromCursor(cursor);
			cursor.close();
			close();
			return dataPS;
		}

	}

	public List<Map<String, String>> getProductsyncInListsToMove(String categoria,String ordineAlf) {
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

		// The bind order is crossed against the parameter names: ordineAlf fills contains.list_id
		// and categoria fills items._id, so at most one item's rows in that list come back, sorted
		// by name.
		Cursor cursor = _dataBase.rawQuery(AllItem, new String[] { "INS", ordineAlf , categoria});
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
	 * Each map uses positional keys "0".."10". The key meanings differ between methods here ("9"
	 * is priority in this one and list_id in the others), so callers must match the method they
	 * call.
	 */
	public List<Map<String, String>> getProductsInList(String categoria) {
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
		// Computed by SQLite per row, e.g. price 2.5 and quantity 3 give 7.5. It is null when
		// either operand is null.
		query += "(contains.price * contains.quantity) AS totale ";
		query += "FROM contains ";
		query += "INNER JOIN items ON ";
		query += "(items._id = contains.item_id) ";
		query += "WHERE ";
		query += "contains.statusProd = ? AND ";
		query += "contains.list_id = ? ";
		// Names are compared in lower case, so "apple" and "Apple" sort together within the same
		// priority.
		query += "ORDER BY contains.priority ASC, ";
		query += "LOWER(items.name) ASC";


		Cursor cursor = _dataBase.rawQuery(query, new String[] { "INS", categoria });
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
	 * Same keys as getProductsInList up to "8". Here "9" is list_id, "10" is note and "11" is the
	 * price times quantity total.
	 */
	public List<Map<String, String>> getProductsyncInLists(String categoria) {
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

		Cursor cursor = _dataBase.rawQuery(query, new String[] { "INS", categoria });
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
	
	
	
	
	
	
}
