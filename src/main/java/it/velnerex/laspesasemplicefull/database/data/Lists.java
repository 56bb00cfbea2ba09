package it.velnerex.laspesasemplicefull.database.data;

/**
 * Row holder for the lists table, in the same get/set-by-name style as ListSync and with no checks
 * in the setters. Unlike ListSync it has share_name and flag_move_item and no separate list_id, so
 * the web id lives only in list_id_web.
 */
public class Lists {


	public final static String TABLE_NAME = "lists";

    public final static String _ID = "_id";
    public final static String NAME = "name";                  //TEXT ,
    public final static String IMAGE = "image";                    //TEXT,
    public final static String CREATED = "created";  //INTEGER ,
    public final static String MODIFIED = "modified";//INTEGER,
    public final static String ACCESSED = "accessed";//INTEGER,
    public final static String SHARE_NAME = "share_name"; //TEXT,
    public final static String SHARE_CONTACTS = "share_contacts";//TEXT,
    public final static String SKIN_BACKGROUND = "skin_background";//TEXT,
    public final static String SKIN_FONT = "skin_font";     //TEXT,
    public final static String SKIN_COLOR = "skin_color";//INTEGER,
    public final static String SKIN_COLOR_STRIKETHROUGH = "skin_color_strikethrough";//INTEGER,
    /**
     * Stored under "statusList", not under the field name, and flagMoveItem and idSortList differ
     * the same way, so build queries from the constants.
     */
    public final static String STATUS_LIST = "statusList";//INTEGER,  0 lista creata localmente e non ancora presente sul web, lista cambiata ma non sincronizzata, 1 lista creata su MrS ed è presente sul web, 2 lista sincronizzata (in alcuni casi), 3 lista eliminata	e/o soddisfatta (9 prodotti cancellati - eliminati dal web)
    public final static String LIST_ID_WEB = "list_id_web";//INTEGER,   //listaid del web riferito ad aid di ListsGen o idListaweb di listssync oppure idTurisc1 e 2 di turisticaGen
    public final static String FLAG_MOVE_ITEM = "flagMoveItem";
 	public final static String ID_SORT_LIST = "idSortList";
    
    private int _id;
	private String name;
	private String image;                    //TEXT,
	/**
	 * created, modified and accessed are long, so epoch millisecond values such as
	 * 1,700,000,000,000 fit. ListSync holds created and modified as text and accessed as an int,
	 * and an int cannot hold a number that large.
	 */
	private long created;  //INTEGER ,
	private long modified;//INTEGER,
	private long accessed;//INTEGER,
	private String share_name; //TEXT,
	private String share_contacts;//TEXT,
	private String skin_background;//TEXT,
	private String skin_font;     //TEXT,
	private int skin_color;//INTEGER,
	private int skin_color_strikethrough;//INTEGER,
	/**
	 * A fresh object has status_list, list_id_web and flag_move_item all at 0, so "not yet set"
	 * looks the same as status code 0 and web id 0.
	 */
	private int status_list;//INTEGER,  0 lista creata localmente e non ancora presente sul web, lista cambiata ma non sincronizzata, 1 lista creata su MrS ed è presente sul web, 2 lista sincronizzata (in alcuni casi), 3 lista eliminata	e/o soddisfatta (9 prodotti cancellati - eliminati dal web)
	private int list_id_web;  //INTEGER,   //listaid del web riferito ad aid di ListsGen o idListaweb di listssync oppure idTurisc1 e 2 di turisticaGen
	private int flag_move_item;
	private int id_sort_list;

    public int _id() {
        return _id;
    }

    public void _id(int _id) {
        this._id = _id;
    }

    public String name() {
        return name;
    }

    public void name(String name) {
        this.name = name;
    }

    public String image() {
        return image;
    }

    public void image(String image) {
        this.image = image;
    }

    public long created() {
        return created;
    }

    public void created(long created) {
        this.created = created;
    }

    public long modified() {
        return modified;
    }

    public void modified(long modified) {
        this.modified = modified;
    }

    public long accessed() {
        return accessed;
    }

    public void accessed(long accessed) {
        this.accessed = accessed;
    }

    public String share_name() {
        return share_name;
    }

    public void share_name(String share_name) {
        this.share_name = share_name;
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

    public int status_list() {
        return status_list;
    }

    public void status_list(int status_list) {
        this.status_list = status_list;
    }

    public int list_id_web() {
        return list_id_web;
    }

    public void list_id_web(int list_id_web) {
        this.list_id_web = list_id_web;
    }

    public int flag_move_item() {
        return flag_move_item;
    }

    public void flag_move_item(int flag_move_item) {
        this.flag_move_item = flag_move_item;
    }

    public int id_sort_list() {
        return id_sort_list;
    }

    public void id_sort_list(int id_sort_list) {
        this.id_sort_list = id_sort_list;
    }

}
