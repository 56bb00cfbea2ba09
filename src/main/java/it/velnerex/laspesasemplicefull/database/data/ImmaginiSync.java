package it.velnerex.laspesasemplicefull.database.data;

/**
 * Row of the immaginiSync table, using the same column strings as immagini.
 */
public class ImmaginiSync {

    private int _id;
    private int id_img;
    private String descrizione;
    private String stringa;
    private String stringa_rid;
    private String data_ins;
    private String data_mod;
    /**
     * There is no separate id_prodotto_web field; the generico field carries that value.
     */
    private int generico;

    public static final String TABLE_NAME = "immaginiSync";

    public static final String _ID = "_id";
    /**
     * ID_IMG_WEB names the same idImg column string that Immagini exposes as ID_IMG.
     */
    public static final String ID_IMG_WEB = "idImg";
    public static final String DESCRIZIONE = "descrizione";
    public static final String STRINGA = "stringa";
    public static final String STRINGA_RID = "stringaRid";
    public static final String DATA_INS = "dataIns";
    public static final String DATA_MOD = "dataMod";
    /**
     * In this table the product web id lives in the generico column. The constant ID_PRODOTTO_WEB
     * holds "generico", and id_prodotto_web() reads and writes the generico field, so renaming
     * either side breaks the pairing.
     */
    public static final String ID_PRODOTTO_WEB = "generico";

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
     * @return the id_img
     */
    public int id_img() {
        return id_img;
    }

    /**
     * @param id_img the id_img to set
     */
    public void id_img(int id_img) {
        this.id_img = id_img;
    }

    /**
     * @return the descrizione
     */
    public String descrizione() {
        return descrizione;
    }

    /**
     * @param descrizione the descrizione to set
     */
    public void descrizione(String descrizione) {
        this.descrizione = descrizione;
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
     * @return the data_ins
     */
    public String data_ins() {
        return data_ins;
    }

    /**
     * @param data_ins the data_ins to set
     */
    public void data_ins(String data_ins) {
        this.data_ins = data_ins;
    }

    /**
     * @return the data_mod
     */
    public String data_mod() {
        return data_mod;
    }

    /**
     * @param data_mod the data_mod to set
     */
    public void data_mod(String data_mod) {
        this.data_mod = data_mod;
    }

    /**
     * @return the id_prodotto_web
     */
    public int id_prodotto_web() {
        return generico;
    }

    /**
     * @param generico the id_prodotto_web to set
     */
    public void id_prodotto_web(int generico) {
        this.generico = generico;
    }

}
