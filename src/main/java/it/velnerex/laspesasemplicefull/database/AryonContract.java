package it.velnerex.laspesasemplicefull.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * La classe <code>AryonContract</code> gestisce le costanti
 * relative alle tabelle del database
 *
 */

public class AryonContract {


	/**
	 * Not a column or URI of any table below. Keep it in step with whatever matches on it by
	 * value.
	 */
	public static final String QUERY_ITEMS_WITH_STATE = "itemsWithState";

	/**
	 * Nome del tipo
	 */

	public static final String ITEM_TYPE = "vnd.android.cursor.item/vnd.velnerex.laspesasemplicefull.item";
	
	/**
	 * Prodotti
	 */

	public static final class Items implements BaseColumns{
		
		/**
		 * URI per l'accesso al Content provider
		 */

		public static final Uri CONTENT_URI = Uri.parse("content://it.velnerex.laspesasemplicefull/items");
		
		//Indici delle colonne utilizzate nella <code>query</code>
		
		/**
		 * Indice della colonna ID nella tabella Prodotti
		 */

		public static final int PROJECTION_ID = 0;
		
		/**
		 * Indice della colonna NAME nella tabella Prodotti
		 */

		public static final int PROJECTION_NAME = 1;
		
		/**
		 * Indice della colonna IMAGE nella tabella Prodotti
		 */

		public static final int PROJECTION_IMAGE = 2;
		
		/**
		 * Indice della colonna CREATED DATE nella tabella Prodotti
		 */

		public static final int PROJECTION_CREATED_DATE = 3;
		
		/**
		 * Indice della colonna MODIFIED DATE nella tabella Prodotti
		 */

		public static final int PROJECTION_MODIFIED_DATE = 4;
		
		/**
		 * Indice della colonna ACCESSED DATE nella tabella Prodotti
		 */

		public static final int PROJECTION_ACCESSED_DATE = 5;
		
		/**
		 * Indice della colonna ITEM UNITS nella tabella Prodotti. Not in PROJECTION: items has no
		 * units column.
		 */

		public static final int PROJECTION_UNITS = 7;
		
		
		/**
		 * Indice della colonna ITEM PRICE nella tabella Prodotti. Not in PROJECTION: items has no
		 * price column.
		 */

		public static final int PROJECTION_PRICE = 3;
		
		/**
		 * Colonne utilizzate nella <code>query</code>
		 */

		public static final String[] PROJECTION = new String[] { _ID, Items.NAME, Items.IMAGE, Items.CREATED_DATE, Items.MODIFIED_DATE, Items.ACCESSED_DATE };
		
		//Default sort order
		
		/**
		 * Ordinamento di default
		 */

		public static final String DEFAULT_SORT_ORDER = Items.MODIFIED_DATE+" ASC";
		
		//Colonne
		
		/**
		 * Colonna NAME nella tabella Prodotti
		 */

		public static final String NAME = "name";
		
		/**
		 * Colonna IMAGE nella tabella Prodotti
		 */

		public static final String IMAGE = "image";
		
		/**
		 * Colonna CREATED nella tabella Prodotti
		 */

		public static final String CREATED_DATE = "created";
		
		/**
		 * Colonna MODIFIED nella tabella Prodotti
		 */

		public static final String MODIFIED_DATE = "modified";
		
		/**
		 * Colonna ACCESSED nella tabella Prodotti
		 */

		public static final String ACCESSED_DATE = "accessed";
		
		/**
		 * Colonna BARCODE nella tabella Prodotti
		 */

		public static final String BARCODE = "barcode";
		
		/**
		 * Colonna LOCATION nella tabella Prodotti
		 */

		public static final String LOCATION = "location";
		
		/**
		 * Colonna FORMAT nella tabella Prodotti
		 */

		public static final String FORMAT = "format";
		
		/**
		 * Colonna DUE DATE nella tabella Prodotti
		 */

		public static final String DUE_DATE = "due";
		
		/**
		 * Colonna COUNTER nella tabella Prodotti
		 */

		public static final String COUNTER = "counter";

        /**
         * Not part of PROJECTION. DataBaseHelper also creates a column with this name in
         * AggiornaProdotti and AggiornaListe.
         */
        public static final String ID_SORT = "idSort";
		
		/**
		 * Colonna ITEM_ID_WEB nella tabella Prodotti
		 *
		 */
		public static final String ITEM_ID_WEB = "item_id_web";
	}
	
	/**
	 * Prodotti associati alle liste
	 */

	public static final class Contains implements BaseColumns{

		/**
		 * One ORDER BY expression. "(contains.priority = 0)" yields 0 or 1, so rows with a nonzero
		 * priority come before rows with priority 0. Ties then go by priority and by item name,
		 * both case-insensitive. The columns are qualified, so the query using it must expose
		 * tables named contains and items.
		 */
		public static final String[] SORT_ORDERS = {
			
			/**
			 * Priorità di default per i prodotti;
			 * interpretazione fuori dal database
			 */

			"(contains.priority  = 0) ASC, contains.priority COLLATE NOCASE ASC, items.name COLLATE NOCASE ASC"
		};
		
		/**
		 * Ten flags read by position; entries 0, 6, 7 and 8 are true. Inserting or removing an
		 * entry shifts the meaning of every later one, so anything indexing this array must change
		 * with it.
		 */
		public static final boolean[] StatusAffectsSortOrder = {
			true,
			false,
			false,
			false,
			false,
			false,
			true,
			true,
			true,
			false
		};
		
		/**
		 * URI per l'accesso al Content Provider
		 */

		public static final Uri CONTENT_URI = Uri.parse("content://it.velnerex.laspesasemplicefull/contains");
		
		//Default sort order
		
		/**
		 * Ordinamento di default
		 */

		public static final String DEFAULT_SORT_ORDER = Contains.PRIORITY+" ASC";

        /**
         * Colonna ITEM_ID nella tabella Contiene
         */
		public static final String ITEM_ID = "item_id";

        /**
         * Colonna LIST_ID nella tabella Contiene
         */
        public static final String LIST_ID = "list_id";

        /**
         * Colonna QUANTITY nella tabella Contiene
         */
        public static final String QUANTITY = "quantity";

        /**
         * Colonna PRICE nella tabella Contiene
         */
        public static final String PRICE = "price";

        /**
         * Colonna UNITS nella tabella Contiene
         */
        public static final String UNITS = "units";

        /**
         * Colonna MODIFIED DATE nella tabella Contiene
         */
        public static final String MODIFIED_DATE = "modified";

        /**
         * Colonna ACCESSED DATE nella tabella Contiene
         */
        public static final String ACCESSED_DATE = "accessed";

        /**
         * Colonna TAGS nella tabella Contiene
         */
        public static final String TAGS = "tags";

        /**
         * The value is singular ("note") although the constant name is plural. DataBaseHelper adds
         * this column to contains when upgrading from version 18.
         */
        public static final String NOTES = "note";

		/**
		 * La colonna PRIORITY nella tabella Contiene
		 */
		public static final String PRIORITY = "priority";

        /**
         * Colonna CHECKED ITEM nella tabella Contiene
         */
        public static final String CHECKED_ITEM = "checked_item";

        /**
         * Colonna CREATED DATE nella tabella Contiene
         */
        public static final String CREATED_DATE = "created";
		
		/**
		 * Colonna STATUS nella tabella Contiene
		 */
		public static final String STATUS = "status";

		/**
		 * Same string as ContainsFull.STATO_PROD_CANC, so both name one column.
		 */
		public static final String STATUS_PROD = "statusProd";
		
		/**
		 * Colonna SHARE_CREATED_BY nella tabella Contiene
		 */
		public static final String SHARE_CREATED_BY = "share_created_by";
		/**
		 * Colonna SHARE_MODIFIED_BY nella tabella Contiene
		 */
		public static final String SHARE_MODIFIED_BY = "share_modified_by";
		
		/**
		 * Colonna SORT KEY nella tabella Contiene
		 */
		public static final String SORT_KEY = "sort_key";

		/**
		 * Colonna STAGE nella tabella Contiene
		 */
		public static final String STAGE = "stage";
	}
	
	/**
	 * Names here must match the columns returned for the containsfull URI. Several repeat values
	 * from other classes, so a rename there must be mirrored here. The default sort order gives no
	 * direction, so SQLite sorts ascending.
	 */
	public static final class ContainsFull implements BaseColumns{
		
		/**
		 * URI per l'accesso al Content Provider
		 */

		public static final Uri CONTENT_URI = Uri.parse("content://it.velnerex.laspesasemplicefull/containsfull");
		
		//Default sort order
		
		/**
		 * Ordinamento di default
		 */

		public static final String DEFAULT_SORT_ORDER = ContainsFull.PRIORITY;


		/**
		 * ID della lista
		 */
		public static final String LIST_ID = "list_id";

		/**
		 * nome della lista
		 */
		public static final String LIST_NAME = "list_name";

		/**
		 * Same string as Lists.LIST_ID_WEB.
		 */
		public static final String LIST_ID_WEB = "list_id_web";

		/**
		 * Same string as Contains.STAGE.
		 */
		public static final String STAGE = "stage";

		/**
		 * ID dell'item
		 */
		public static final String ITEM_ID = "item_id";

		/**
		 * Same string as Items.ITEM_ID_WEB.
		 */
		public static final String ITEM_ID_WEB = "item_id_web";

		/**
		 * quantity
		 */
		public static final String QUANTITY = "quantity";

		/**
		 * Colonna MODIFIED DATE nella tabella Lista
		 */
		public static final String MODIFIED_DATE_LIST = "modified_date_List";

		/**
		 * Colonna CREATED DATE nella tabella Lista
		 */
		public static final String CREATED_DATE_LIST = "created_date_list";

		/**
		 * Same string as Items.COUNTER.
		 */
		public static final String COUNTER = "counter";

		/**
		 * Colonna MODIFIED DATE nella tabella Contiene
		 */
		public static final String MODIFIED_DATE = "modified";

		/**
		 * Colonna ACCESSED DATE nella tabella Contiene
		 */
		public static final String ACCESSED_DATE = "accessed";

		/**
		 * Colonna CREATED DATE nella tabella Contiene
		 */
		public static final String CREATED_DATE = "created";

		/**
		 * Colonna BARCODE nella tabella Contiene
		 */
		public static final String BARCODE = "barcode";

		/**
		 * Same string as ItemStoresContainsFull.ITEM_IMAGE, next to LIST_IMAGE, so item and list
		 * images stay apart in one row.
		 */
		public static final String ITEM_IMAGE = "item_image";

		/**
		 * La colonna NAME nella tabella Prodotti
		 */

		public static final String ITEM_NAME = "item_name";

		public static final String ITEM_PRICE = "item_price";

		public static final String ITEM_NOTES = "item_notes";

        /**
         * Colonna LOCATION nella tabella prodotti
         */
        public static final String LOCATION = "location";


		public static final String ITEM_HAS_NOTE = "item_has_note";


		/**
		 * Colonna STATUS nella tabella Prodotti
		 */

		public static final String STATUS = "status";

		/**
		 * Colonna STATUS nella tabella Prodotti cancellato
		 */

		public static final String STATO_PROD_CANC = "statusProd";

		/**
		 * Colonna STATUS nella tabella Lista
		 */

		public static final String STATO_LISTA = "statusList";

		/**
		 * Colonna SHARE_CREATED_BY nella tabella Contiene
		 */
		public static final String SHARE_CREATED_BY = "share_created_by";

		/**
		 * Colonna SHARE_MODIFIED_BY nella tabella Contiene
		 */
		public static final String SHARE_MODIFIED_BY = "share_modified_by";

		/**
		 * Colonna FORMAT nella tabella Prodotti
		 */

		public static final String FORMAT = "format";

		/**
		 * Colonna DUE DATE nella tabella Prodotti
		 */

		public static final String DUE_DATE = "due";

		/**
		 * La colonna UNITS nella tabella Prodotti
		 */

		public static final String ITEM_UNITS = "item_units";


		/**
		 * La colonna TAGS nella tabella Prodotti
		 */

		public static final String ITEM_TAGS = "item_tags";
        
		/**
		 * Colonna priorità nella tabella Lista
		 */
		public static final String PRIORITY = "priority";

		/**
		 * Colonna IMAGE nella tabella Lista
		 */
		public static final String LIST_IMAGE = "list_image";

	}
	
	
	/**
	 * Liste
	 */

	public static final class Lists implements BaseColumns{
		
		/**
		 * URI per l'accesso al Content Provider
		 */

		public static final Uri CONTENT_URI = Uri.parse("content://it.velnerex.laspesasemplicefull/lists");
		
		//Default sort order
		
		/**
		 * Ordinamento di default
		 */

		public static final String DEFAULT_SORT_ORDER = Lists.MODIFIED_DATE+" ASC";
		
		/**
		 * Colonna NAME nella tabella Lista
		 */
		public static final String NAME = "name";
		
		/**
		 * Colonna IMAGE nella tabella Lista
		 */
		public static final String IMAGE = "image";
		
		/**
		 * Colonna CREATED DATE nella tabella Lista
		 */
		public static final String CREATED_DATE = "created";
		
		/**
		 * Colonna MODIFIED DATE nella tabella Lista
		 */
		public static final String MODIFIED_DATE = "modified";
		
		/**
		 * Colonna ACCESSED DATE nella tabella Lista
		 */
		public static final String ACCESSED_DATE = "accessed";
		
		/**
		 * Colonna STATUS nella tabella Lista
		 */
		public static final String STATUS_LIST = "statusList";
		
		/**
		 * Colonna SHARE_NAME nella tabella Lista
		 */
		public static final String SHARE_NAME = "share_name";
		
		/**
		 * Colonna SHARE_CONTACTS nella tabella Lista
		 */
		public static final String SHARE_CONTACTS = "share_contacts";
		
		/**
		 * Colonna SKIN_BACKGROUND nella tabella Lista
		 */
		public static final String SKIN_BACKGROUND = "skin_background";
		
		/**
		 * Colonna SKIN_FONT nella tabella Lista
		 */
		public static final String SKIN_FONT = "skin_font";
		
		/**
		 * Colonna SKIN_COLOR nella tabella Lista
		 */
		public static final String SKIN_COLOR = "skin_color";
		
		/**
		 * Colonna SKIN_COLOR_STRIKETHROUGH nella tabella Lista
		 */
		public static final String SKIN_COLOR_STRIKETHROUGH = "skin_color_strikethrough";
		
		/**
		 * Colonna LIST_ID_WEB nella tabella Lista
		 */
		public static final String LIST_ID_WEB = "list_id_web";

        /**
         * Matches the idSortList column that DataBaseHelper creates in listsync with default 0.
         */
        public static final String ID_SORT_LIST = "idSortList";
		
	}
	
	
	/**
	 * Negozi
	 */

	public static final class Stores implements BaseColumns{
		
		/**
		 * URI per l'accesso al Content Provider
		 */

		public static final Uri CONTENT_URI = Uri.parse("content://it.velnerex.laspesasemplicefull/stores");
		
		//Colonne
		
		/**
		 * La colonna CREATED DATE nella tabella Negozi contiene la data di creazione
		 */
		public static final String CREATED_DATE = "created";

		/**
		 * La colonna MODIFIED DATE nella tabella Negozi contiene la data di ultima modifica
		 */
		public static final String MODIFIED_DATE = "modified";

		/**
		 * La colonna NAME nella tabella Negozi è il nome del negozio
		 */
		public static final String NAME = "name";

		/**
		 * La colonna LIST_ID nella tabella Negozi indica la lista di appartenenza
		 */
		public static final String LIST_ID = "list_id";
		
		//Default sort order
		
		/**
		 * Ordinamento di default
		 */

		public static final String DEFAULT_SORT_ORDER = NAME+" ASC";
	}
	
	/**
	 * Un <code>long</code> per la gestione dei flag di stato dei prodotti nella lista.
	 */

	public static final class Status {
		
		/**
		 * Prodotto nella lista e in lista della spesa
		 */

		public static final long WANT_TO_BUY = 1;
		
		/**
		 * Prodotto acquistato
		 */

		public static final long BOUGHT = 2;
		
		/**
		 * Prodotto rimosso dalla lista della spesa
		 */

		public static final long REMOVED_FROM_LIST = 3;
		
		/**
		 * Accepts exactly 1, 2 and 3; 0, negatives and every other number give false. A new status
		 * constant must be added here too, or it is rejected.
		 */
		public static boolean isValid( final long status ){
			return (status==WANT_TO_BUY)||(status==BOUGHT)||(status==REMOVED_FROM_LIST);
		}
		
	}
	
	/**
	 * The default order keeps rows for the same item_id next to each other.
	 */
	public static final class ItemStores implements BaseColumns {
		
		public static final String DEFAULT_SORT_ORDER = ItemStores.ITEM_ID+" ASC";
		
		public static final Uri CONTENT_URI = Uri.parse("content://it.velnerex.laspesasemplicefull/itemstores");
		
		public static final String ITEM_ID = "item_id";
		
		public static final String STORE_ID = "store_id";
		
		public static final String AISLE = "aisle";
		
		public static final String STOCKS_ITEM = "stocks_item";
		
		public static final String PRICE = "price";
		
		public static final String CREATED_DATE = "created";
		
		public static final String MODIFIED_DATE = "modified";
		
	}
	
	/**
	 * Both sort orders prefix "contains.". Lists, Items, Stores and Contains all declare a
	 * "modified" column, so an unqualified name could be ambiguous in a joined query.
	 */
	public static final class ItemStoresContainsFull implements BaseColumns {
		
		public static final String DEFAULT_SORT_ORDER = "contains."+Contains.MODIFIED_DATE+" ASC";
		
		public static final String DEFAULT_SORT_ORDER_BY_PRIORITY = "contains."+Contains.PRIORITY+" ASC";
		
		public static final Uri CONTENT_URI = Uri.parse("content://it.velnerex.laspesasemplicefull/itemstorescontainsfull");
		
		public static final String ITEM_ID = "item_id";
		
		public static final String STORE_ID = "store_id";
		
		public static final String LIST_ID = "list_id";
		
		public static final String ITEM_PRICE = "item_price";
		
		public static final String QUANTITY = "quantity";
		
		public static final String ITEM_UNITS = "item_units";
		
		public static final String CREATED_DATE = "created";
		
		public static final String MODIFIED_DATE = "modified";
		
		public static final String ACCESSED_DATE = "accessed";
		
		public static final String SHARE_CREATED_BY = "share_created_by";
		
		public static final String SHARE_MODIFIED_BY = "share_modified_by";
		
		public static final String BARCODE = "barcode";
		
		public static final String ITEM_IMAGE = "item_image";
		
		public static final String ITEM_NAME = "item_name";
		
		//nome negozio
		public static final String NOME_NEGOZIO = Stores.NAME;
		
		//nome della lista
		public static final String LIST_NAME = "list_name";
		
		public static final String LIST_IMAGE = "list_image";
		
		public static final String LOCATION = "location";
		
		public static final String DUE_DATE = "due";
		
		public static final String ITEM_TAGS = "item_tags";
		
		public static final String ITEM_HAS_NOTE = "item_has_note";
		
		/**
		 * STATUS and PRIORITY point at the Contains constants, so renaming those columns there
		 * carries over here. NOME_NEGOZIO likewise follows Stores.NAME.
		 */
		public static final String STATUS = Contains.STATUS;
		
		public static final String PRIORITY = Contains.PRIORITY;
		
	}
	
	public static final class Units implements BaseColumns {
		
		public static final String DEFAULT_SORT_ORDER = Units.NAME+" ASC";
		
		public static final Uri CONTENT_URI = Uri.parse("content://it.velnerex.laspesasemplicefull/units");
		
		public static final String NAME = "name";
		
		public static final String SINGULAR = "singular";
		
		public static final String CREATED_DATE = "created";
		
		public static final String MODIFIED_DATE = "modified";
		
	}
	
	/**
	 * Does not implement BaseColumns, so no _id column is part of this result.
	 */
	public static final class Subtotals {
		
		public static final Uri CONTENT_URI = Uri.parse("content://it.velnerex.laspesasemplicefull/subtotals");
		
		public static final String PRIORITY = "priority";
		
		public static final int PRIORITY_INDEX = 0;
		
		public static final String STATUS = "status";
		
		public static final int STATUS_INDEX = 1;
		
		public static final String COUNT = "count";
		
		public static final int COUNT_INDEX = 2;
		
		public static final String SUBTOTAL = "subtotal";
		
		public static final int SUBTOTAL_INDEX = 3;
		
		/**
		 * Order must match the *_INDEX constants above: priority 0, status 1, count 2, subtotal 3.
		 * Change both together.
		 */
		public static final String[] PROJECTION = new String[] { PRIORITY, STATUS, COUNT, SUBTOTAL } ;
		
	}
	
	/**
	 * The path sits under lists/, so it shares the Lists URI prefix. Only _id is read.
	 */
	public static final class ActiveList implements BaseColumns {
		
		public static final Uri CONTENT_URI = Uri.parse("content://it.velnerex.laspesasemplicefull/lists/active");
		
		public static final String[] PROJECTION = new String[] { BaseColumns._ID };
		
	}
	
	/**
	 * Holds only constants; the private constructor below prevents instances.
	 */
	public static final class Notes implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.parse("content://it.velnerex.laspesasemplicefull/notes");

        /**
         * Directory and single-row MIME types follow the Android vnd.android.cursor.dir /
         * vnd.android.cursor.item pattern and should stay paired.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.openintents.notepad.note";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.openintents.notepad.note";



        public static final String CREATED_DATE = "created";

        public static final String MODIFIED_DATE = "modified";

        public static final String TITLE = "title";

        public static final String NOTE = "note";

        public static final String TAGS = "tags";

        public static final String THEME = "theme";

        public static final String ENCRYPTED = "encrypted";

        private Notes(){}

	}
	
}
