package it.velnerex.laspesasemplicefull.database.data;

/**
 * Row holder for productsync, with one field per column and same-name get/set pairs. Setters store
 * whatever they are given, so the code sets in the column notes (0/1 flags, 'I','U','D','C',
 * V/D/U) are kept only by the callers.
 */
public class ProductSync {


	public final static String TABLE_NAME = "productsync";

    public final static String _ID = "_id";
    /**
     * Column names mostly match the field names, but idSort, flagSync, statusLista, dataIns,
     * dataUpd, keySmartIdLista, statoProd and counterProd differ from theirs, so use the constants
     * in queries.
     */
    public final static String ID_TABLE_CONTAINS = "id_table_contains";//INTEGER,  da valorizzare con il campo _id di listsgen o con listssync('distinguere fra lista default turistica, liste create sul web e altre liste create localmente')
    public final static String NAME_ITEM = "name_item";//TEXT NOT NULL, 		nome del prodotto inserito nella lista
    public final static String NOTES_ITEM = "notes_item";//TEXT NULL, 	note del prodotto inserito nella lista
    public final static String IMAGE_ITEM = "image_item";//TEXT, 		nome immagine del prodotto inserito
    public final static String TAGS_ITEM = "tags_item";//TEXT, 		nome tag
    public final static String PRICE_ITEM = "price_item";//REAL, 			//prezzo del prodotto
    public final static String QUANTITA_ITEM = "quantita_item";//INTEGER,  quantità del prodotto
    public final static String STATUS_ITEM = "status_item";//INTEGER,		//indica se il prodotto è checked(1) o unchecked(0)
    public final static String LOCATION_ITEM = "location_item";//TEXT, 		--posizione GPS del prodotto inserito
    public final static String ID_ITEM = "id_item";//INTEGER, 			--1,2,3,...
    public final static String BARCODE_ITEM = "barcode_item";//TEXT,		--codice a barre del prodotto
    public final static String ID_STORE = "id_store";//INTEGER,    		--idStore
    public final static String NOME_STORE = "nome_store";//TEXT,    		--negozio in cui viene venduto il  prodotto
    public final static String ID_LIST = "id_list"; //INTEGER, 		--idlist
    public final static String NOME_LISTA = "nome_lista"; //TEXT,   		--nome lista
    public final static String ID_SORT = "idSort";//TEXT NULL,   		--valore di ordinamento
    public final static String CHECKED_ITEM = "checked_item";//INTEGER,    --indica se il prodotto è checked(1) o unchecked(0)
    public final static String DATA_INS = "dataIns";//TEXT, 			--data e ora di creazione del prodotto
    public final static String DATA_UPD = "dataUpd";//TEXT,			--data e ora di aggiornamento del prodotto
    public final static String CANCELLATO = "cancellato";//INTEGER,	    --stato di cancellato=1 o non cancellato=0 del record
    public final static String ID_UTENTE = "idutente";//INTEGER,			--dati dell'utente
    public final static String FORMAT = "format";//VARCHAR,			--V=valid,D=delete,U=update
    public final static String FLAG_SYNC = "flagSync";//INTEGER,		--0=da sincronizzare,1=sincronizzare,2=aggiornamento locale in corso
    public final static String STATUS_LISTA = "statusLista";//INTEGER
    public final static String DATA_INS_LISTA = "dataInsLista";//TEXT, 	--data e ora di creazione della lista
    public final static String DATA_UPD_LISTA = "dataUpdLista";//TEXT, //data e ora di aggiornamento della lista
    public final static String KEY_SMART_ID_LISTA = "keySmartIdLista";//INTEGER, chiave di risoluzione univoca di id_list e id_list_web
    public final static String ID_LIST_WEB = "id_list_web";//INTEGER,   //listaid del web riferito ad aid di ListsGen o idListaweb di listssync oppure idTurisc1 di turisticaGen
    public final static String ID_ITEM_WEB = "id_item_web";//INTEGER,   //prodotto.id = listasistemapulito_stores.idprodotto quando creato dal web
    public final static String STATO_PROD = "statoProd"; //TEXT NULL,  valori possibili sono 'I','U','D','C': necessario per relativo flagSync_P

     public final static String STAGE = "stage";//TEXT,	//3 Lastbackup, Pending,aggiornamento web, aggiornato
     /**
      * 999,999,999 stays below int's maximum of 2,147,483,647, so within this bound counter_prod
      * cannot overflow. A value past about 2.1 billion would wrap to a negative number.
      */
     public final static String COUNTER_PROD = "counterProd";// int   //campo overload per TotItem e OpPush listssync QTA<=999999999
     public final static String PRIORITY = "priority";// int  //flag priority
     public final static String UNITA = "unita";//VARCHAR(60) NULL  campo aggiuntivo unita


    private int _id;
    private int id_table_contains;//INTEGER,  da valorizzare con il campo _id di listsgen o con listssync('distinguere fra lista default turistica, liste create sul web e altre liste create localmente')
    private String name_item;//TEXT NOT NULL, 		nome del prodotto inserito nella lista
    private String notes_item;//TEXT NULL, 	note del prodotto inserito nella lista
    private String image_item;//TEXT, 		nome immagine del prodotto inserito
    private String tags_item;//TEXT, 		nome tag
    /**
     * Price and quantity are doubles, so a quantity such as 1.5 fits, but sums carry binary
     * rounding: 0.1 + 0.2 gives 0.30000000000000004. Round before comparing or showing totals.
     */
    private double price_item;//REAL, 			//prezzo del prodotto
    private double quantita_item;//INTEGER,  quantità del prodotto
    /**
     * status_item and checked_item carry the same checked(1)/unchecked(0) meaning in separate
     * columns. Setting one never changes the other, so both need setting to stay consistent.
     */
    private int status_item;//INTEGER,		//indica se il prodotto è checked(1) o unchecked(0)
    private String location_item;//TEXT, 		--posizione GPS del prodotto inserito
    private int id_item;//INTEGER, 			--1,2,3,...
    private String barcode_item;//TEXT,		--codice a barre del prodotto
    private int id_store;//INTEGER,    		--idStore
    private String nome_store;//TEXT,    		--negozio in cui viene venduto il  prodotto
    private int id_list; //INTEGER, 		--idlist
    private String nome_lista; //TEXT,   		--nome lista
    /**
     * The sort value is a String, so plain string comparison puts "10" before "9". Numeric order
     * needs the values padded or parsed.
     */
    private String id_sort;//TEXT NULL,   		--valore di ordinamento
    private int checked_item;//INTEGER,    --indica se il prodotto è checked(1) o unchecked(0)
    private String data_ins;//TEXT, 			--data e ora di creazione del prodotto
    private String data_upd;//TEXT,			--data e ora di aggiornamento del prodotto
    /**
     * A new object starts with cancellato 0 (not deleted), checked_item 0 (unchecked) and
     * flag_sync 0 (to be synced), so an unset field already reads as one of those states.
     */
    private int cancellato;//INTEGER,	    --stato di cancellato=1 o non cancellato=0 del record
    private int id_utente;//INTEGER,			--dati dell'utente
    private String format;//VARCHAR,			--V=valid,D=delete,U=update
    private int flag_sync;//INTEGER,		--0=da sincronizzare,1=sincronizzare,2=aggiornamento locale in corso
    private int status_lista;//INTEGER
    private String data_ins_lista;//TEXT, 	--data e ora di creazione della lista
    private String data_upd_lista;//TEXT,  //data e ora di aggiornamento della lista
    /**
     * Per its column note this key resolves the pair id_list / id_list_web. The class never
     * derives it from them and holds only what is set.
     */
    private int key_smart_id_lista;//INTEGER, chiave di risoluzione univoca di id_list e id_list_web
    private int id_list_web;  //INTEGER,   //listaid del web riferito ad aid di ListsGen o idListaweb di listssync oppure idTurisc1 di turisticaGen
    private int id_item_web;  //INTEGER,   //prodotto.id = listasistemapulito_stores.idprodotto quando creato dal web
    /**
     * stato_prod, format and stage are free Strings. The class accepts any text, including null,
     * so a value outside 'I','U','D','C' or V/D/U passes straight through.
     */
    private String stato_prod; //TEXT NULL,  valori possibili sono 'I','U','D','C': necessario per relativo flagSync_P

    private String stage;//TEXT,	//3 Lastbackup, Pending,aggiornamento web, aggiornato
	private int counter_prod;// int   //campo overload per TotItem e OpPush listssync QTA<=999999999
	private int priority;// int  //flag priority
	/**
	 * Declared VARCHAR(60), but the setter does not shorten longer text, so the limit exists only
	 * in the column note.
	 */
	private String unita;//VARCHAR(60) NULL  campo aggiuntivo unita

    public int _id() {
        return _id;
    }
    public void _id(int _id) {
        this._id = _id;
    }

    public int id_table_contains() {
        return id_table_contains;
    }
    public void id_table_contains(int id_table_contains) {
        this.id_table_contains = id_table_contains;
    }

    public String name_item() {
        return name_item;
    }

    public void name_item(String name_item) {
        this.name_item = name_item;
    }

    public String image_item() {
        return image_item;
    }

    public void image_item(String image_item) {
        this.image_item = image_item;
    }
    public String tags_item() {
        return tags_item;
    }
    public void tags_item(String tags_item) {
        this.tags_item = tags_item;
    }
    public double price_item() {
        return price_item;
    }
    public void price_item(double price_item) {
        this.price_item = price_item;
    }
    public double quantita_item() {
        return quantita_item;
    }

    public void quantita_item(double quantita_item) {
        this.quantita_item = quantita_item;
    }

    public int status_item() {
        return status_item;
    }
    public void status_item(int status_item) {
        this.status_item = status_item;
    }
    public String location_item() {
        return location_item;
    }
    public void location_item(String location_item) {
        this.location_item = location_item;
    }
    public int id_item() {
        return id_item;
    }
    public void id_item(int id_item) {
        this.id_item = id_item;
    }
    public String barcode_item() {
        return barcode_item;
    }
    public void barcode_item(String barcode_item) {
        this.barcode_item = barcode_item;
    }
    public int id_store() {
        return id_store;
    }

    public void id_store(int id_store) {
        this.id_store = id_store;
    }

    public String nome_store() {
        return nome_store;
    }
    public void nome_store(String nome_store) {
        this.nome_store = nome_store;
    }

    public int id_list() {
        return id_list;
    }
    public void id_list(int id_list) {
        this.id_list = id_list;
    }
    public String nome_lista() {
        return nome_lista;
    }
    public void nome_lista(String nome_lista) {
        this.nome_lista = nome_lista;
    }

    public String id_sort() {
        return id_sort;
    }
    public void id_sort(String id_sort) {
        this.id_sort = id_sort;
    }

    public int checked_item() {
        return checked_item;
    }
    public void checked_item(int checked_item) {
        this.checked_item = checked_item;
    }

    public String data_ins() {
        return data_ins;
    }
    public void data_ins(String data_ins) {
        this.data_ins = data_ins;
    }

    public String data_upd() {
        return data_upd;
    }
    public void data_upd(String data_upd) {
        this.data_upd = data_upd;
    }
    public int cancellato() {
        return cancellato;
    }
    public void cancellato(int cancellato) {
        this.cancellato = cancellato;
    }
    public int id_utente() {
        return id_utente;
    }
    public void id_utente(int id_utente) {
        this.id_utente = id_utente;
    }
    public String format() {
        return format;
    }
    public void format(String format) {
        this.format = format;
    }
    public int flag_sync() {
        return flag_sync;
    }
    public void flag_sync(int flag_sync) {
        this.flag_sync = flag_sync;
    }
    public int status_lista() {
        return status_lista;
    }
    public void status_lista(int status_lista) {
        this.status_lista = status_lista;
    }
    public String data_ins_lista() {
        return data_ins_lista;
    }
    public void data_ins_lista(String data_ins_lista) {
        this.data_ins_lista = data_ins_lista;
    }
    public String data_upd_lista() {
        return data_upd_lista;
    }
    public void data_upd_lista(String data_upd_lista) {
        this.data_upd_lista = data_upd_lista;
    }
    public int key_smart_id_lista() {
        return key_smart_id_lista;
    }
    public void key_smart_id_lista(int key_smart_id_lista) {
        this.key_smart_id_lista = key_smart_id_lista;
    }
    public int id_item_web() {
        return id_item_web;
    }
    public void id_item_web(int id_item_web) {
        this.id_item_web = id_item_web;
    }
    public int id_list_web() {
        return id_list_web;
    }
    public void id_list_web(int id_list_web) {
        this.id_list_web = id_list_web;
    }
    public String stato_prod() {
        return stato_prod;
    }
    public void stato_prod(String stato_prod) {
        this.stato_prod = stato_prod;
    }
    public String stage() {
        return stage;
    }
    public void stage(String stage) {
        this.stage = stage;
    }
    public int counter_prod() {
        return counter_prod;
    }
    public void counter_prod(int counter_prod) {
        this.counter_prod = counter_prod;
    }
    public int priority() {
        return priority;
    }
    public void priority(int priority) {
        this.priority = priority;
    }
    public String unita() {
        return unita;
    }
    public void unita(String unita) {
        this.unita = unita;
    }
    public String notes_item() {
        return notes_item;
    }
    public void notes_item(String notes_item) {
        this.notes_item = notes_item;
    }
}
