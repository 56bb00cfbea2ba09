package it.velnerex.laspesasemplicefull.database.data;

/**
 * Row holder for the listsync table. Each constant is a column name and each private field holds
 * its value, read and written through same-name accessor pairs: the no-arg form gets and the
 * one-arg form sets. No setter checks its input, so any value range noted below is kept by the
 * callers, not by this class.
 */
public class ListSync {


	public final static String TABLE_NAME = "listsync";

    public final static String _ID = "_id";
    public final static String LIST_ID = "list_id";	          //INTEGER NOT NULL,		--listaid del web riferito ad aid di ListsGen o idListaweb di listssync
    public final static String IMAGE = "image";                    //TEXT,
    public final static String NAME = "name";                  //TEXT ,
    public final static String CREATED = "created";  //TEXT ,
    public final static String MODIFIED = "modified";//TEXT,
    /**
     * Column names are not always the field names. This one is "statusList" while the field is
     * status_list, and keySmaList, flagListaDefault and idSortList differ the same way, so queries
     * must use the constants.
     */
    public final static String STATUS_LIST = "statusList";//INTEGER,  0 lista creata localmente e non ancora presente sul web, lista cambiata ma non sincronizzata, 1 lista creata su MrS ed è presente sul web, 2 lista sincronizzata (in alcuni casi), 3 lista eliminata	e/o soddisfatta (9 prodotti cancellati - eliminati dal web)
    public final static String KEY_SMA_LIST = "keySmaList";//INTEGER,          0 = turistica default, 1 = da sincronizzare, 2 = da sincronizzare solo parzialmente,3 OBSOLETO: per il momento non va sincronizzata
    public final static String ACCESSED = "accessed";
    public final static String SHARE_CONTACTS = "share_contacts";
    public final static String SKIN_BACKGROUND = "skin_background";
    public final static String SKIN_FONT = "skin_font";
    public final static String SKIN_COLOR = "skin_color";
    public final static String SKIN_COLOR_STRIKETHROUGH = "skin_color_strikethrough";
    public final static String FLAG_LISTA_DEFAULT = "flagListaDefault";  // campo usato durante la sinc con le liste Web: S = lista presente sul web, non S indica una lista creata sul telefono
    public final static String LIST_ID_WEB = "list_id_web";   //listaid del web
    public final static String ID_SORT_LIST = "idSortList";
    
    private int _id;
    private int list_id;//INTEGER NOT NULL,		--listaid del web riferito ad aid di ListsGen o idListaweb di listssync
    private String image;//TEXT,
    private String name;//TEXT ,
    /**
     * created and modified are Strings here, while Lists keeps the same columns as long values, so
     * copying between the two classes needs a conversion in each direction.
     */
    private String created; //TEXT ,
    private String modified;//TEXT,
    /**
     * A new object starts with status_list and key_sma_list at 0, which already reads as a valid
     * code (locally created list, tourist default). An unset field cannot be told apart from a
     * real 0.
     */
    private int status_list;//INTEGER,  0 lista creata localmente e non ancora presente sul web, lista cambiata ma non sincronizzata, 1 lista creata su MrS ed è presente sul web, 2 lista sincronizzata (in alcuni casi), 3 lista eliminata	e/o soddisfatta (9 prodotti cancellati - eliminati dal web)
    private int key_sma_list;//INTEGER,          0 = turistica default, 1 = da sincronizzare, 2 = da sincronizzare solo parzialmente,3 OBSOLETO: per il momento non va sincronizzata
	private int accessed;
    private String share_contacts;
    private String skin_background;
    private String skin_font;
    private int skin_color;
    private int skin_color_strikethrough;
    /**
     * Stays null until set. Null is not "S", so by this field's own rule an unset value reads as a
     * list created on the phone.
     */
    private String flag_lista_default; // campo usato durante la sinc con le liste Web: S = lista presente sul web, non S indica una lista creata sul telefono
    private int list_id_web;   //listaid del web
	private int id_sort_list;

    public int _id() {
        return _id;
    }
    public void _id(int _id) {
        this._id = _id;
    }

    public int list_id() {
        return list_id;
    }
    public void list_id(int list_id) {
        this.list_id = list_id;
    }

    public String image() {
        return image;
    }

    public void image(String image) {
        this.image = image;
    }
    public String name() {
        return name;
    }
    public void name(String name) {
        this.name = name;
    }
    public String created() {
        return created;
    }
    public void created(String created) {
        this.created = created;
    }
    public String modified() {
        return modified;
    }

    public void modified(String modified) {
        this.modified = modified;
    }

    public int status_list() {
        return status_list;
    }

    public void status_list(int status_list) {
        this.status_list = status_list;
    }
    public int key_sma_list() {
        return key_sma_list;
    }

    public void key_sma_list(int key_sma_list) {
        this.key_sma_list = key_sma_list;
    }

    public int accessed() {
        return accessed;
    }
    public void accessed(int accessed) {
        this.accessed = accessed;
    }

    public String share_contacts() {
        return share_contacts;
    }
    public void share_contacts(String share_contacts) {
        this.share_contacts = share_contacts;
    }
    public String skin_background() {
        return skin_background;
    }
    public void skin_background(String skin_background) {
        this.skin_background = skin_background;
    }

    public String skin_font() {
        return skin_font;
    }
    public void skin_font(String skin_font) {
        this.skin_font = skin_font;
    }

    public int skin_color() {
        return skin_color;
    }
    public void skin_color(int skin_color) {
        this.skin_color = skin_color;
    }
    public int skin_color_strikethrough() {
        return skin_color_strikethrough;
    }
    public void skin_color_strikethrough(int skin_color_strikethrough) {
        this.skin_color_strikethrough = skin_color_strikethrough;
    }
    public String flag_lista_default() {
        return flag_lista_default;
    }
    public void flag_lista_default(String flag_lista_default) {
        this.flag_lista_default = flag_lista_default;
    }
    public int list_id_web() {
        return list_id_web;
    }
    public void list_id_web(int list_id_web) {
        this.list_id_web = list_id_web;
    }
    public int id_sort_list() {
        return id_sort_list;
    }

    public void id_sort_list(int id_sort_list) {
        this.id_sort_list = id_sort_list;
    }

}
