package it.velnerex.laspesasemplicefull.database.data;

/**
 * Search row of the CatalogoRicerca table. It has no _id field and, unlike the other classes here,
 * uses getX and setX accessor names.
 */
public class CatalogoRicerca {

    private String barcode;
    private String descrizione;
    private String stringa_rid;
    private String id_prodotto_web;

    public static final String TABLE_NAME = "CatalogoRicerca";

    /**
     * Column names here are lower case (barcode, descrizione), while other tables spell them
     * Barcode and Descrizione.
     */
    public static final String BARCODE = "barcode";
    public static final String DESCRIZIONE = "descrizione";
    public static final String STRINGA_RID = "stringaRid";
    public static final String ID_PRODOTTO_WEB = "idProdottoWeb";
    /**
     * @return the id_prodotto_web
     */
    public String getIdProdottoWeb() {
        return id_prodotto_web;
    }

    /**
     * @param id_prodotto_web the id_prodotto_web to set
     */
    public void setIdProdottoWeb(String id_prodotto_web) {
        this.id_prodotto_web = id_prodotto_web;
    }

    /**
     * @return the barcode
     */
    public String getBarcode() {
        return barcode;
    }

    /**
     * @param barcode the barcode to set
     */
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    /**
     * @return the descrizione
     */
    public String getDescrizione() {
        return descrizione;
    }

    /**
     * @param descrizione the descrizione to set
     */
    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    /**
     * @return the stringa_rid
     */
    public String getStringaRid() {
        return stringa_rid;
    }

    /**
     * @param stringa_rid the stringa_rid to set
     */
    public void setStringaRid(String stringa_rid) {
        this.stringa_rid = stringa_rid;
    }

}
