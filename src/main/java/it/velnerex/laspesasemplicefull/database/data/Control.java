package it.velnerex.laspesasemplicefull.database.data;

/**
 * Row of the control table holding one boolean outcome. A new instance reads esito as false until
 * it is set.
 */
public class Control {
    private int _id;
    private boolean esito;

    public static final String TABLE_NAME = "control";

    public static final String _ID = "_id";
    public static final String ESITO = "esito";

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
     * @return the esito
     */
    public boolean esito() {
        return esito;
    }

    /**
     * @param esito the esito to set
     */
    public void esito(boolean esito) {
        this.esito = esito;
    }

}
