package it.velnerex.laspesasemplicefull.database.data;

/**
 * Row of the AggiornaListe table. Every field is text, including dates, sort key and flags, so
 * nothing here parses or checks them. An unset string reads as null and an unset _id as 0.
 */
public class AggiornaListe {

    /**
     * Each field has a pair of methods with the same name. The no-argument form reads the field.
     * The one-argument form overwrites it and returns nothing, so setters cannot be chained.
     */
    private int _id;
    private String id_lista;
    private String data_ins;
    private String data_mod;
    private String id_sort;
    private String key_smart;
    private String flag_canc;
    private String flag_lista_default;

    private String id_dispositivo;
    private String descrizione;

    /**
     * The constants below are the exact table and column names. They differ from the field names:
     * id_lista, for example, is stored as idLista.
     */
    public static final String TABLE_NAME = "AggiornaListe";

    public static final String _ID = "_id";
    public static final String ID_LISTA = "idLista";
    public static final String DATA_INS = "dataIns";
    public static final String DATA_MOD = "dataMod";
    public static final String ID_SORT = "idSort";
    /**
     * Capitalisation is not uniform across the columns (KeySmart and Descrizione, but idLista).
     * Reuse these constants rather than retyping the strings.
     */
    public static final String KEY_SMART = "KeySmart";
    public static final String FLAG_CANC = "flagCanc";
    public static final String FLAG_LISTA_DEFAULT = "flagListaDefault";
    public static final String ID_DISPOSITIVO = "idDispositivo";
    public static final String DESCRIZIONE = "Descrizione";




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
     * @return the id_lista
     */
    public String id_lista() {
        return id_lista;
    }

    /**
     * @param id_lista the id_lista to set
     */
    public void id_lista(String id_lista) {
        this.id_lista = id_lista;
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
     * @return the id_sort
     */
    public String id_sort() {
        return id_sort;
    }

    /**
     * @param id_sort the id_sort to set
     */
    public void id_sort(String id_sort) {
        this.id_sort = id_sort;
    }

    /**
     * @return the key_smart
     */
    public String key_smart() {
        return key_smart;
    }

    /**
     * @param key_smart the key_smart to set
     */
    public void key_smart(String key_smart) {
        this.key_smart = key_smart;
    }

    /**
     * @return the flag_canc
     */
    public String flag_canc() {
        return flag_canc;
    }

    /**
     * @param flag_canc the flag_canc to set
     */
    public void flag_canc(String flag_canc) {
        this.flag_canc = flag_canc;
    }

    /**
     * @return the flag_lista_default
     */
    public String flag_lista_default() {
        return flag_lista_default;
    }

    /**
     * @param flag_lista_default the flag_lista_default to set
     */
    public void flag_lista_default(String flag_lista_default) {
        this.flag_lista_default = flag_lista_default;
    }

    /**
     * @return the id_dispositivo
     */
    public String id_dispositivo() {
        return id_dispositivo;
    }

    /**
     * @param id_dispositivo the id_dispositivo to set
     */
    public void id_dispositivo(String id_dispositivo) {
        this.id_dispositivo = id_dispositivo;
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

}
