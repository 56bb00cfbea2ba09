/*
 * Describes one row of the ProductsGen table in two halves: static string constants that give each
 * column's name, and a mutable object whose private fields mirror those columns. Each field is
 * read and written through a getter and setter pair of the same name. The class and several
 * members carry @Deprecated, so using them raises compiler warnings. Accessors only read or
 * assign, with no checks, conversion or shared state, so calls can come in any order, and a new
 * instance holds null strings and zero ids until set.
 */
package it.velnerex.laspesasemplicefull.database.data;

@Deprecated
public class ProductsGen {
    /**
     * Each constant below is the exact column name, so changing one means the table's schema must
     * change with it.
     */
    public final static String TABLE_NAME = "ProductsGen";

    public final static String _ID = "_id";
    public final static String BARCODE_ITEM = "barcode_item";//Barcode
    public final static String DESCRIZIONE_ITEM = "descrizione_item";//Descrizione
    public final static String ID_ITEM_WEB = "id_item_web";
    public final static String STATUS_ITEM = "status_item";
    public final static String ID_IMAGE = "idImage";
    public final static String FORMATO = "Formato";
    public final static String DATA_INS = "DataIns"; // data inserimento del prodotto
    public final static String DATA_MOD = "DataMod"; // data di modifica del prodotto(da usare nel motore di sinc)

    /**
     * The two deprecated column names keep their own constants and fields, while the modification
     * date read and written through data_mod() uses the DATA_MOD column.
     */
    @Deprecated
    public final static String DATA_MOD_PROD = "dataModProd";
    @Deprecated
    public final static String DATA_MOD_IMG = "dataModImg";


    private int _id;//Autonumber
    private String barcode_item;//Barcode
    private String descrizione_item;//Descrizione TEXT
    /**
     * Kept as a String rather than an int, so checks against the status codes must be string
     * comparisons, and an unset instance returns null.
     */
    private String status_item;//Stato Prodotto '0000000', '0000001', '0000002' = DA CANCELLARE
    private int id_item_web;//id prodotto (da usare come da chiave nel motore di sinc)
    private String data_ins;//Data e ora inserimento prodotto
    private String data_mod;//Data di modifica prodotto
    @Deprecated
    private String data_mod_prod; // data di modifica del prodotto
    private int id_image;//id Image
    private String formato;//Formato
    @Deprecated
    private String data_mod_img;

    public int _id() {
        return _id;
    }

    public void _id(int _id) {
        this._id = _id;
    }

    public String barcode_item() {
        return barcode_item;
    }

    public void barcode_item(String barcode_item) {
        this.barcode_item = barcode_item;
    }

    public String descrizione_item() {
        return descrizione_item;
    }

    public void descrizione_item(String descrizione_item) {
        this.descrizione_item = descrizione_item;
    }

    public String status_item() {
        return status_item;
    }

    public void status_item(String status_item) {
        this.status_item = status_item;
    }

    public int id_item_web() {
        return id_item_web;
    }

    public void id_item_web(int id_item_web) {
        this.id_item_web = id_item_web;
    }

    public int id_image() {
        return id_image;
    }

    public void id_image(int id_image) {
        this.id_image = id_image;
    }

    public String formato() {
        return formato;
    }

    public void formato(String formato) {
        this.formato = formato;
    }

    public String data_mod() {
        return data_mod;
    }

    public void data_mod(String data_mod) {
        this.data_mod = data_mod;
    }

    public String data_ins() {
        return data_ins;
    }

    public void data_ins(String data_ins) {
        this.data_ins = data_ins;
    }

    @Deprecated
    public String data_mod_prod() {
        return data_mod_prod;
    }
    @Deprecated
    public void data_mod_prod(String data_mod_prod) {
        this.data_mod_prod = data_mod_prod;
    }


    @Deprecated
    public String data_mod_img() {
        return data_mod_img;
    }
    @Deprecated
    public void data_mod_img(String data_mod_img) {
        this.data_mod_img = data_mod_img;
    }
}
