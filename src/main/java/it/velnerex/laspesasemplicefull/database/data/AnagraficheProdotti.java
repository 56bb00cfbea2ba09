package it.velnerex.laspesasemplicefull.database.data;

/**
 * Row of the AnagraficheProdotti table. Everything apart from _id is text. The two modification
 * stamps, data_mod_prod and data_mod_img, are plain strings, so no format or ordering is enforced
 * here.
 */
public class AnagraficheProdotti {
    private int _id;
    private String id_prodotto;
    private String barcode;
    private String descrizione;
    private String formato;
    private String stato_prod;
    private String id_img;
    /**
     * stringa and stringa_rid are separate values with their own columns. Setting one never
     * updates the other.
     */
    private String stringa;
    private String stringa_rid;
    private String data_mod_prod;
    private String data_mod_img;

    /**
     * The constants hold exact column names, which differ from the field names (stato_prod is
     * statoProd). Barcode, Descrizione, Formato and Stringa start with a capital letter.
     */
    public static final String TABLE_NAME = "AnagraficheProdotti";

    public static final String _ID = "_id";
    public static final String ID_PRODOTTO = "idProdotto";
    public static final String BARCODE = "Barcode";
    public static final String DESCRIZIONE = "Descrizione";
    public static final String FORMATO = "Formato";
    public static final String STATO_PROD = "statoProd";
    public static final String ID_IMG = "idImg";
    public static final String STRINGA = "Stringa";
    public static final String STRINGA_RID = "stringaRid";
    public static final String DATA_MOD_PROD = "dataModProd";
    public static final String DATA_MOD_IMG = "dataModImg";

    /**
     * @return the _ID
     */
    public int _id() {
        return _id;
    }

    /**
     * @param id the _ID to set
     */
    public void _id(int id) {
        this._id = id;
    }

    /**
     * @return the id_prodotto
     */
    public String id_prodotto() {
        return id_prodotto;
    }

    /**
     * @param id the id_prodotto to set
     */
    public void id_prodotto(String id) {
        this.id_prodotto = id;
    }

    /**
     * @return the barcode
     */
    public String barcode() {
        return barcode;
    }

    /**
     * @param bar the barcode to set
     */
    public void barcode(String bar) {
        this.barcode = bar;
    }

    /**
     * @return the descrizione
     */
    public String descrizione() {
        return descrizione;
    }

    /**
     * @param desc the descrizione to set
     */
    public void descrizione(String desc) {
        this.descrizione = desc;
    }

    /**
     * @return the formato
     */
    public String formato() {
        return formato;
    }

    /**
     * @param form the formato to set
     */
    public void formato(String form) {
        this.formato = form;
    }

    /**
     * @return the stato_prod
     */
    public String stato_prod() {
        return stato_prod;
    }

    /**
     * @param stato_prod the stato_prod to set
     */
    public void stato_prod(String stato_prod) {
        this.stato_prod = stato_prod;
    }

    /**
     * @return the id_img
     */
    public String id_img() {
        return id_img;
    }

    /**
     * @param id_img the id_img to set
     */
    public void id_img(String id_img) {
        this.id_img = id_img;
    }

    /**
     * @return the stringa
     */
    public String stringa() {
        return stringa;
    }

    /**
     * @param stringa the stringa to set
     */
    public void stringa(String stringa) {
        this.stringa = stringa;
    }

    /**
     * @return the stringa_rid
     */
    public String stringa_rid() {
        return stringa_rid;
    }

    /**
     * @param stringa_rid the stringa_rid to set
     */
    public void stringa_rid(String stringa_rid) {
        this.stringa_rid = stringa_rid;
    }

    /**
     * @return the data_mod_prod
     */
    public String data_mod_prod() {
        return data_mod_prod;
    }

    /**
     * @param data_mod_prod the data_mod_prod to set
     */
    public void data_mod_prod(String data_mod_prod) {
        this.data_mod_prod = data_mod_prod;
    }

    /**
     * @return the data_mod_img
     */
    public String data_mod_img() {
        return data_mod_img;
    }

    /**
     * @param data_mod_img the data_mod_img to set
     */
    public void data_mod_img(String data_mod_img) {
        this.data_mod_img = data_mod_img;
    }


}
