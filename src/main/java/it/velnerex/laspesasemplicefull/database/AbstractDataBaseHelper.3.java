package it.velnerex.laspesasemplicefull.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import it.velnerex.laspesasemplicefull.MyApplication;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.database.data.Contains;
import it.velnerex.laspesasemplicefull.database.data.Items;
import it.velnerex.laspesasemplicefull.database.data.Lists;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.utility.LogManager;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This is the core class for the DataBase management.
 */

public abstract class AbstractDataBaseHelper extends SQLiteOpenHelper {

	/**
	 * Each method below calls open() before using this handle.
	 */
	protected SQLiteDatabase _dataBase;

	public List<String> searchNegozi(String string) {
        open();
        List<String> negozi = new ArrayList<String>();

		String[] cols = {"tags"};
		String where = "tags LIKE ?";
		// % and _ inside string also act as LIKE wildcards. A null string becomes the text "null".
		String[] fill = {"%"+string+"%"};

		// Distinct applies to the stored tags before lowercasing, so tags that differ only in case
		// come back as repeated entries.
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
     * @param t se editato da app
     * @param activity activity from which the product is edited
     */
    public void editProdotto(Items p, Contains c, String t,String activity,String idList) {

        open();
        ContentValues i = new ContentValues();

        i.put("name", p.name());
        i.put("image", p.image());
        i.put("modified", p.modified());
        i.put("barcode", p.barcode());
        i.put("item_id_web", p.item_id_web());


        // For t "CAN" the creation time is reset to the modification time. The same happens in
        // contains below.
        if ("CAN".equals(t)) {
            i.put("created", p.modified());
        }

        // The number of updated rows is ignored, so an unknown _id changes nothing without any
        // error.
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




		if ("CAN".equals(t)) {
            cv.put("created", c.modified());
        }

        //if called from search product page, and not same list
        if (activity.equals("ActivityCercaProdotto") && (Management.getIdListaCorrente() != Integer.valueOf(idList).intValue())) {
            cv.put("created", c.modified());
            _dataBase.insert("contains", null, cv);
        }
        //if list is the same of current product is modified
        else {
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
		open();
		String time = "";
		String query = "SELECT MAX(modified) AS mod FROM lists";

		Cursor cursor = _dataBase.rawQuery(query, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// MAX over an empty table still returns one row whose value is NULL, so the result is
			// then null. The empty string is returned only if no row comes back at all.
			time = cursor.getString(cursor.getColumnIndex("mod"));
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return time;
	}

	public boolean isNomeListaDisponibile(String nomeLista) {

		open();

		String[] cols = {"_id"};
		String where = "LOWER(name) = ? AND statusList = ?";
		// Both sides are lowercased, so the check ignores case. Only lists with statusList 0
		// count, and true means no such list has this name.
		String[] fill = {nomeLista.toLowerCase(LanguageManager.get().getLocaleCorrente()), String.valueOf(0)};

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
		open();
		List<String> lists = new ArrayList<String>();

		String[] cols = {"_id", "name", "statusList"};
		String where = "_id = ?";
		String[] fill = {String.valueOf(_id)};

		Cursor cursor = _dataBase.query("lists", cols, where, fill, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			LogManager.i(getClass().getName()," nome: "+cursor.getString(cursor.getColumnIndex("name"))+" statusList: "+cursor.getString(cursor.getColumnIndex("statusList")));
			// Each matching row adds two entries: the name, then the _id as text. The result is
			// empty when no row matches.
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
		open();
		int n = 0;

		String[] cols = {"_id"};
		String where = "statusList = ?";
		String[] fill = {String.valueOf(0)};

		// Lists with statusList 1 are left out of the count.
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
		open();

		_dataBase.delete("lists", "statusList = ?", new String[]{String.valueOf(1)});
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
		open();
		int _id = -1;

		String[] cols = {"_id"};
		String where = "list_id_web = ?";
		String[] fill = {_id_web};

		Cursor cursor = _dataBase.query("lists", cols, where, fill, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			// If several lists share this web id, the last one read wins. -1 means none.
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


		while (!cursor.isAfterLast()) {
			id = cursor.getString(cursor.getColumnIndex("list_id_web"));

            /*if the list id web is equals to 0*/
			if (id.equals("0")) {

				String[] colsA = {"idLista"};
				String whereA = "KeySmart = ?";
				String[] fillA = {String.valueOf(_id)};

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
		// Second attempt: match an AggiornaListe row whose Descrizione equals a list name, among
		// lists still at list_id_web "0" and with products on this list. If several rows match,
		// the last one read wins.
		if (id.equals("0")) {
            /*cerco la lista con lo stesso nome e vedo se è già stata precedentemente aggiornata*/

			String query = "SELECT lists._id, contains._id, AggiornaListe.idLista FROM contains, lists, AggiornaListe WHERE contains.list_id = ? AND lists.list_id_web = ? AND AggiornaListe.Descrizione = lists.name";
			Cursor cursorA = _dataBase.rawQuery(query, new String[]{String.valueOf(_id), "0"});
			cursorA.moveToFirst();

			while (!cursorA.isAfterLast()) {
				id = cursorA.getString(2);
				cursorA.moveToNext();

			}
			cursorA.close();
		}
		// Last attempt: take the web id of list _id 1, which getNameListe shows under the default
		// list name.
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
							"SELECT count(item_id) AS duplicated, item_id FROM contains WHERE list_id = ? AND statusProd = ? GROUP BY item_id HAVING duplicated > ?",
							new String[]{liste.getString(liste.getColumnIndex("_id")), "INS", "1"});
			// occorre far per ogni diplicato sul db
			dublicati.moveToFirst();
			while (!dublicati.isAfterLast()) {
				// interrogo il database prendendo tutti i prodotti incrociati con gli item_id restituiti dalla query precendete
				// in oltre prendendo le righe relative ai duplicati lista per lista
				String[] elencoProd = {"_id"};
				String prod = "item_id = ? AND list_id = ?";
				String[] fillProdotti = {dublicati.getString(dublicati.getColumnIndex("item_id")),
						liste.getString(liste.getColumnIndex("_id"))};

				// This query does not filter on statusProd. Rows of the item in any status are
				// ordered newest first, only the first is kept with a fresh modified, and all
				// older ones are deleted, even though only INS rows were counted.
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
				// Runs once per duplicated item and gives every contains row of the list the
				// current time as modified.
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
		open();
		long modified = System.currentTimeMillis();

		String[] elencoListe = {"_id"};
		String whereProd = "list_id_web = ? AND statusList = ?";
		String[] fillProd = {"0","0"};

		// Only active lists not yet sent, meaning list_id_web "0", are touched. All their products
		// get the same timestamp.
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
		open();
		// Names are grouped exactly as stored, so names that differ only in case are not treated
		// as duplicates here.
		Cursor lista = _dataBase.rawQuery("SELECT count(name) AS quanti, name FROM lists WHERE statusList = 0 GROUP BY name HAVING quanti > 1", null);

        /*scorro i duplicati*/
		lista.moveToFirst();
		while (!lista.isAfterLast()) {
			LogManager.i(getClass().getName()," name: "+lista.getString(lista.getColumnIndex("name")));
            /*prendo tutte le righe della tabella lists relative ad quei duplicati*/
			String[] cols = {"_id"};
			String where = "statusList = ? AND name = ?";
			String[] fill = {"0", lista.getString(lista.getColumnIndex("name"))};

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
		open();
		List<Lists> liste = new ArrayList<Lists>();

		// The comparison uses the value as passed. No statusList filter applies, so lists marked
		// statusList 1 are included.
		String where = "modified >= ?";
		String[] fill = {selModified};

		Cursor cursor = _dataBase.query("lists", null, where, fill, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Lists lista = new Lists();

			lista._id(cursor.getInt(cursor.getColumnIndex("_id")));
			lista.name(cursor.getString(cursor.getColumnIndex("name")));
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
	 * Metodo che ritorna la lista delle liste modificate prima di una certa data
	 * e non ancora inviate al server
	 *
	 * @param selModified data di modifica da analizzare
	 * @return - List<Lists> liste da analizzare
	 */
	public List<Lists> getListeVecchieNonInviate(String selModified) {
		open();
		List<Lists> liste = new ArrayList<Lists>();

		// The bound is strict (<), and lists of any statusList are included.
		String where = "modified < ? AND list_id_web = ?";
		String[] fill = {selModified,"0"};

		Cursor cursor = _dataBase.query("lists", null, where, fill, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Lists lista = new Lists();

			lista._id(cursor.getInt(cursor.getColumnIndex("_id")));
			lista.name(cursor.getString(cursor.getColumnIndex("name")));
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
	 * Metodo che ritorna tutte le liste presenti nell'applicazione
	 * @return List<Lists>
	 */
	public List<Lists> getNameListe() {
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
			// List _id 1 is always shown with the translated default name, whatever name is
			// stored.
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
		open();
		long modified = System.currentTimeMillis();
		ContentValues list = new ContentValues();

		list.put("name", nomeLista);
		list.put("image", imageUrl);
		// created, modified and accessed all share one timestamp.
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
		open();
		long modified = System.currentTimeMillis();
		// The rows copied come from the current item on the current list, while the CAN update
		// below uses idOldList. Both must refer to the same list for the product to leave the
		// source.
		List<Map<String, String>> datiProdotto = getProductsyncInListsToMove(Management.get_Item_id(), String.valueOf(Management.getIdListaCorrente()));
		for (Map<String, String> dati : datiProdotto) {
			ContentValues cv = new ContentValues();
			cv.put("quantity", dati.get("4"));
			cv.put("item_id", dati.get("5"));
			cv.put("units", dati.get("7"));
			cv.put("tags", dati.get("2"));
			cv.put("priority", 0);
			cv.put("price", dati.get("3"));
			cv.put("stage", dati.get("10"));

			cv.put("created", modified);
			cv.put("modified", modified);
			cv.put("status", "0");
			cv.put("statusProd", "INS");
			cv.put("list_id", idNewList);

			// Each copy is a new INS row on idNewList with priority 0 and status "0", created and
			// modified both set to now.
			_dataBase.insert("contains", null, cv);
		}

		ContentValues cv2 = new ContentValues();
		cv2.put("modified", modified);
		cv2.put("statusProd", "CAN");

		// The old rows are not deleted. They are marked CAN with a new modified.
		_dataBase.update("contains", cv2, "statusProd = ? AND item_id = ? AND list_id = ?", new String[]{"INS", Management.get_Item_id(), idOldList});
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
		open();
		ContentValues cv = new ContentValues();
		cv.put("name", MyApplication.getTranslatedString(R.string.lbl_lista_predefinita));
		cv.put("modified", modified);
		cv.put("statusList", 0);

		// Only has an effect when list 1 is marked statusList 1. The return value is therefore 0
		// or 1.
		long id = _dataBase.update("lists", cv, "lists.statusList = ? AND lists._id = ?",
				new String[]{String.valueOf(1), String.valueOf(1)});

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
		open();
		long modified = System.currentTimeMillis();

		// Rows are numbered 0, 1, 2 … by current priority, with ties broken by item name.
		// Priorities 5, 5, 9 with names "b", "a", "c" become a=0, b=1, c=2. Rows without a
		// matching item are left out of the join and keep their priority.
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
		// Removes every row of listsync.
		_dataBase.execSQL("DELETE FROM listsync");
		close();
	}
}
