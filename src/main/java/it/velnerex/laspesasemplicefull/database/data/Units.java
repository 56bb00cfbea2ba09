/*
 * Maps the units table: column-name constants for queries, and a plain holder whose fields mirror
 * one row, each read and written by a same-named accessor pair with no validation.
 */
package it.velnerex.laspesasemplicefull.database.data;

public class Units {

    public final static String TABLE_NAME = "units";

    public final static String _ID = "_id";
    public final static String NAME = "name";
    public final static String SINGULAR = "singular";
    public final static String CREATED = "created"; //INTEGER null
    public final static String MODIFIED = "modified"; //INTEGER null

    private int _id;
    private String name;
    private String singular;
    /**
     * created and modified are primitive ints, so a null column must become some int when read
     * into this object, and a new object reports 0 until set.
     */
    private int created;
    private int modified;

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

    public String singular() {
        return singular;
    }

    public void singular(String singular) {
        this.singular = singular;
    }

    public int created() {
        return created;
    }

    public void created(int created) {
        this.created = created;
    }

    public int modified() {
        return modified;
    }

    public void modified(int modified) {
        this.modified = modified;
    }


}
