package it.velnerex.laspesasemplicefull.database.data;

/**
 * Row of the items table. created, modified and accessed are long, and image, item_id_web and
 * counter are int, so unset values read as 0. name, barcode and the other text fields read as null
 * when unset.
 */
public class Items {
    private int _id;
    private String name;
    private int image;
    private String barcode;
    private String location;
    /**
     * id_sort is text here. Its column, idSort, is camelCase among mostly snake_case names;
     * statusProd is the other exception.
     */
    private String id_sort;
    private String due;
    private long created;
    private long modified;
    private long accessed;
    private int item_id_web;
    private int counter;
    private String status_prod;
    private String format;

    public static final String TABLE_NAME = "items";

    public static final String _ID = "_id";
    public static final String NAME = "name";
    public static final String IMAGE = "image";
    public static final String BARCODE = "barcode";
    public static final String LOCATION = "location";
    public static final String ID_SORT = "idSort";
    public static final String DUE = "due";
    public static final String CREATED = "created";
    public static final String MODIFIED = "modified";
    public static final String ACCESSED = "accessed";
    /**
     * item_id_web is an int, whereas CatalogoRicerca keeps idProdottoWeb as a String.
     */
    public static final String ITEM_ID_WEB = "item_id_web";
    public static final String COUNTER = "counter";
    public static final String STATUS_PROD = "statusProd";
    public static final String FORMAT = "format";

    /**
     * @return the _id
     */
    public int _id() {
        return _id;
    }

    /**
     * @param id the _id to set
     */
    public void _id(int id) {
        this._id = id;
    }

    /**
     * @return the name
     */
    public String name() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void name(String name) {
        this.name = name;
    }

    /**
     * @return the image
     */
    public int image() {
        return image;
    }

    /**
     * @param image the image to set
     */
    public void image(int image) {
        this.image = image;
    }

    /**
     * @return the barcode
     */
    public String barcode() {
        return barcode;
    }

    /**
     * @param barcode the barcode to set
     */
    public void barcode(String barcode) {
        this.barcode = barcode;
    }

    /**
     * @return the location
     */
    public String location() {
        return location;
    }

    /**
     * @param location the location to set
     */
    public void location(String location) {
        this.location = location;
    }

    /**
     * Same read/write pair as the other fields: the no-argument form reads and the one-argument
     * form overwrites.
     */
    public String id_sort() {
        return id_sort;
    }

    public void id_sort(String id_sort) {
        this.id_sort = id_sort;
    }

    public String due() {
        return due;
    }

    public void due(String due) {
        this.due = due;
    }

    /**
     * @return the created
     */
    public long created() {
        return created;
    }

    /**
     * @param created the created to set
     */
    public void created(long created) {
        this.created = created;
    }

    /**
     * @return the modified
     */
    public long modified() {
        return modified;
    }

    /**
     * @param modified the modified to set
     */
    public void modified(long modified) {
        this.modified = modified;
    }

    /**
     * @return the accessed
     */
    public long accessed() {
        return accessed;
    }

    /**
     * @param accessed the accessed to set
     */
    public void accessed(long accessed) {
        this.accessed = accessed;
    }

    /**
     * @return the item_id_web
     */
    public int item_id_web() {
        return item_id_web;
    }

    /**
     * @param item_id_web the item_id_web to set
     */
    public void item_id_web(int item_id_web) {
        this.item_id_web = item_id_web;
    }

    /**
     * @return the counter
     */
    public int counter() {
        return counter;
    }

    /**
     * @param counter the counter to set
     */
    public void counter(int counter) {
        this.counter = counter;
    }

    /**
     * @return the status_prod
     */
    public String status_prod() {
        return status_prod;
    }

    /**
     * @param status_prod the status_prod to set
     */
    public void status_prod(String status_prod) {
        this.status_prod = status_prod;
    }

    /**
     * @return the format
     */
    public String format() {
        return format;
    }

    /**
     * @param format the format to set
     */
    public void format(String format) {
        this.format = format;
    }

}
