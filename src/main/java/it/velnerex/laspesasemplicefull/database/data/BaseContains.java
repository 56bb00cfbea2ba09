package it.velnerex.laspesasemplicefull.database.data;

/**
 * Row of the contains table, used through the Contains subclass. Unlike AggiornaProdotti, it keeps
 * quantity and price as double and created, modified and accessed as long. An unset value
 * therefore reads as 0 rather than null.
 */
public class BaseContains {
    private int _id;
    /**
     * item_id and list_id are plain ints with no range or existence check made here.
     */
    private int item_id;
    private int list_id;
    /**
     * quantity and price are doubles, so some decimal amounts are not held exactly; 0.1, for
     * example, has no exact binary form.
     */
    private double quantity;
    private String units;
    private String status;
    private double price;
    private String tags;
    private long created;
    private long modified;
    private long accessed;
    private String share_created_by;
    private String share_modified_by;
    private int sort_key;
    private int priority;
    /**
     * checked_item is an int, not a boolean, so any value can be stored. This class gives no
     * meaning to particular values.
     */
    private int checked_item;
    private String status_prod;
    private String stage;
    private String note;

    /**
     * Contains inherits this constant, so Contains.TABLE_NAME resolves to "contains".
     */
    public static final String TABLE_NAME = "contains";

    public static final String _ID = "_id";
    public static final String ITEM_ID = "item_id";
    public static final String LIST_ID = "list_id";
    public static final String QUANTITY = "quantity";
    public static final String UNITS = "units";
    public static final String STATUS = "status";
    public static final String PRICE = "price";
    public static final String TAGS = "tags";
    public static final String CREATED = "created";
    public static final String MODIFIED = "modified";
    public static final String ACCESSED = "accessed";
    public static final String SHARE_CREATED_BY = "share_created_by";
    public static final String SHARE_MODIFIED_BY = "share_modified_by";
    public static final String SORT_KEY = "sort_key";
    public static final String PRIORITY = "priority";
    public static final String CHECKED_ITEM = "checked_item";
    /**
     * Column names here are snake_case except statusProd, which is camelCase. Reuse the constant
     * rather than retyping it.
     */
    public static final String STATUS_PROD = "statusProd";
    public static final String STAGE = "stage";
    public static final String NOTE = "note";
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
     * @return the item_id
     */
    public int item_id() {
        return item_id;
    }

    /**
     * @param item_id the item_id to set
     */
    public void item_id(int item_id) {
        this.item_id = item_id;
    }

    /**
     * @return the list_id
     */
    public int list_id() {
        return list_id;
    }

    /**
     * @param list_id the list_id to set
     */
    public void list_id(int list_id) {
        this.list_id = list_id;
    }

    /**
     * @return the quantity
     */
    public double quantity() {
        return quantity;
    }

    /**
     * @param qty the quantity to set
     */
    public void quantity(double qty) {
        this.quantity = qty;
    }

    /**
     * @return the units
     */
    public String units() {
        return units;
    }

    /**
     * @param units the units to set
     */
    public void units(String units) {
        this.units = units;
    }

    /**
     * @return the status
     */
    public String status() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void status(String status) {
        this.status = status;
    }

    /**
     * @return the price
     */
    public double price() {
        return price;
    }

    /**
     * @param price the price to set
     */
    public void price(double price) {
        this.price = price;
    }

    /**
     * @return the tags
     */
    public String tags() {
        return tags;
    }

    /**
     * @param tags the tags to set
     */
    public void tags(String tags) {
        this.tags = tags;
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
     * @return the share_created_by
     */
    public String share_created_by() {
        return share_created_by;
    }

    /**
     * @param share_created_by the share_created_by to set
     */
    public void share_created_by(String share_created_by) {
        this.share_created_by = share_created_by;
    }

    /**
     * @return the share_modified_by
     */
    public String share_modified_by() {
        return share_modified_by;
    }

    /**
     * @param share_modified_by the share_modified_by to set
     */
    public void share_modified_by(String share_modified_by) {
        this.share_modified_by = share_modified_by;
    }

    /**
     * @return the sort_key
     */
    public int sort_key() {
        return sort_key;
    }

    /**
     * @param sort_key the sort_key to set
     */
    public void sort_key(int sort_key) {
        this.sort_key = sort_key;
    }

    /**
     * @return the priority
     */
    public int priority() {
        return priority;
    }

    /**
     * @param priority the priority to set
     */
    public void priority(int priority) {
        this.priority = priority;
    }

    /**
     * @return the checked_item
     */
    public int checked_item() {
        return checked_item;
    }

    /**
     * @param checked_item the checked_item to set
     */
    public void checked_item(int checked_item) {
        this.checked_item = checked_item;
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
     * @return the stage
     */
    public String stage() {
        return stage;
    }

    /**
     * @param stage the stage to set
     */
    public void stage(String stage) {
        this.stage = stage;
    }

    /**
     * @return the note
     */
    public String note() {
        return note;
    }

    /**
     * @param note the note to set
     */
    public void note(String note) {
        this.note = note;
    }

}
