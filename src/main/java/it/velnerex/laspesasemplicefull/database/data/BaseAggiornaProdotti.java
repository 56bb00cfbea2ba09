package it.velnerex.laspesasemplicefull.database.data;

/**
 * Row of the AggiornaProdotti table, used through the AggiornaProdotti subclass. It mixes
 * list-entry values (quantita, prezzo, flag_carrello, negozio) with product details (barcode,
 * descrizione, formato, id_img). All of them are kept as text, so quantities and prices are never
 * parsed here.
 */
public class BaseAggiornaProdotti {
    /**
     * Fields are private, so subclasses reach them only through the same-named read and write
     * methods. Unset strings read as null and _id as 0.
     */
    private int _id;
    private String id_prodotto;
    private String id_lista;
    private String quantita;
    /**
     * stato_prod and stato_prod_anagr are distinct columns (statoProd and statoProdAnagr). Writing
     * one leaves the other unchanged.
     */
    private String stato_prod;
    private String data_ins;
    private String data_mod;
    private String id_sort;
    private String unita_misura;
    private String prezzo;
    private String flag_carrello;
    private String negozio;
    private String barcode;
    private String descrizione;
    private String formato;
    private String id_img;
    private String stato_prod_anagr;
    private String note;

    /**
     * Subclasses inherit this constant, so AggiornaProdotti.TABLE_NAME resolves to this same
     * value.
     */
    public static final String TABLE_NAME = "AggiornaProdotti";

    /**
     * The constants are exact column names. Most are camelCase, but Quantita, Prezzo, Negozio,
     * Barcode, Descrizione and Formato start with a capital, and note is all lower case.
     */
    public static final String _ID = "_id";
    public static final String ID_PRODOTTO = "idProdotto";
    public static final String ID_LISTA = "idLista";
    public static final String QUANTITA = "Quantita";
    public static final String STATO_PROD = "statoProd";
    public static final String DATA_INS = "dataIns";
    public static final String DATA_MOD = "dataMod";
    public static final String ID_SORT = "idSort";
    public static final String UNITA_MISURA = "unitaMisura";
    public static final String PREZZO = "Prezzo";
    public static final String FLAG_CARRELLO = "flagCarrello";
    public static final String NEGOZIO = "Negozio";
    public static final String BARCODE = "Barcode";
    public static final String DESCRIZIONE = "Descrizione";
    public static final String FORMATO = "Formato";
    public static final String ID_IMG = "idImg";
    public static final String STATO_PROD_ANAGR = "statoProdAnagr";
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
     * @return the id_prodotto
     */
    public String id_prodotto() {
        return id_prodotto;
    }

    /**
     * @param id_prodotto the id_prodotto to set
     */
    public void id_prodotto(String id_prodotto) {
        this.id_prodotto = id_prodotto;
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
     * @return the quantita
     */
    public String quantita() {
        return quantita;
    }

    /**
     * @param quantita the quantita to set
     */
    public void quantita(String quantita) {
        this.quantita = quantita;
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
     * @return the unita_misura
     */
    public String unita_misura() {
        return unita_misura;
    }

    /**
     * @param unita_misura the unita_misura to set
     */
    public void unita_misura(String unita_misura) {
        this.unita_misura = unita_misura;
    }

    /**
     * @return the prezzo
     */
    public String prezzo() {
        return prezzo;
    }

    /**
     * @param prezzo the prezzo to set
     */
    public void prezzo(String prezzo) {
        this.prezzo = prezzo;
    }

    /**
     * @return the flag_carrello
     */
    public String flag_carrello() {
        return flag_carrello;
    }

    /**
     * @param flag_carrello the flag_carrello to set
     */
    public void flag_carrello(String flag_carrello) {
        this.flag_carrello = flag_carrello;
    }

    /**
     * @return the negozio
     */
    public String negozio() {
        return negozio;
    }

    /**
     * @param negozio the negozio to set
     */
    public void negozio(String negozio) {
        this.negozio = negozio;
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
     * @return the formato
     */
    public String formato(){
        return formato;
    }

    /**
     * @param formato the formato to set
     */
    public void formato(String formato) {
        this.formato = formato;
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
     * @return the stato_prod_anagr
     */
    public String stato_prod_anagr() {
        return stato_prod_anagr;
    }

    /**
     * @param stato_prod_anagr the stato_prod_anagr to set
     */
    public void stato_prod_anagr(String stato_prod_anagr) {
        this.stato_prod_anagr = stato_prod_anagr;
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
