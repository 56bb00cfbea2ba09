package it.velnerex.laspesasemplicefull.database.data;

/**
 * Code/value pair from the config table. Both parts are text, so a numeric or boolean setting has
 * to be parsed by whoever reads it.
 */
public class Config {
    // _id;vchCodice;vchValore
    private int _id;
    private String vch_codice;
    private String vch_valore;

    public static final String TABLE_NAME = "config";

    public static final String _ID = "_id";
    public static final String VCH_CODICE = "vchCodice";
    public static final String VCH_VALORE = "vchValore";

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
     * @return the vch_codice
     */
    public String vch_codice() {
        return vch_codice;
    }

    /**
     * @param vch the vch_codice to set
     */
    public void vch_codice(String vch) {
        this.vch_codice = vch;
    }

    /**
     * @return the vch_valore
     */
    public String vch_valore() {
        return vch_valore;
    }

    /**
     * @param vch the vch_valore to set
     */
    public void vch_valore(String vch) {
        this.vch_valore = vch;
    }

}
