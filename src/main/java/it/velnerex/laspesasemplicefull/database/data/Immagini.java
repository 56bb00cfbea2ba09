package it.velnerex.laspesasemplicefull.database.data;

/**
 * Row of the immagini table. ImmaginiSync has the same fields and column strings but uses its own
 * table, immaginiSync.
 */
public class Immagini {

    private int _id;
    /**
     * id_img is an int here but a String in AnagraficheProdotti and AggiornaProdotti. Values
     * moving between those classes need converting.
     */
    private int id_img;
    private String descrizione;
    private String stringa;
    private String stringa_rid;
    /**
     * data_ins and data_mod are text here, unlike the long timestamps kept in items and contains.
     */
    private String data_ins;
    private String data_mod;
    /**
     * generico is an int with no range check. An unset instance reads it as 0.
     */
    private int generico;

    public static final String TABLE_NAME = "immagini";

    public static final String _ID = "_id";
    public static final String ID_IMG = "idImg";
    public static final String DESCRIZIONE = "descrizione";
    public static final String STRINGA = "stringa";
    public static final String STRINGA_RID = "stringaRid";
    public static final String DATA_INS = "dataIns";
    public static final String DATA_MOD = "dataMod";
    public static final String GENERICO = "generico";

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
     * @return the generico
     */
    public int generico() {
        return generico;
    }

    /**
     * @param generico the generico to set
     */
    public void generico(int generico) {
        this.generico = generico;
    }

}
