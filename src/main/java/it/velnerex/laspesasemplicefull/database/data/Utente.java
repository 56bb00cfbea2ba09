/*
 * Maps the Utente table, which holds the user's login data and the phone's own details. Constants
 * give each column name, and the private fields mirror one row, accessed through same-named getter
 * and setter pairs. Setters only assign, so the minimum lengths noted beside the email and
 * password columns are not checked here. Plain and crypted forms of email and password sit in
 * separate fields, and nothing in this class derives one from the other, so whoever sets them must
 * keep them in step.
 */
package it.velnerex.laspesasemplicefull.database.data;

public class Utente {

    public final static String TABLE_NAME = "Utente";
    public final static String _ID = "_id";
    public final static String ID_UTENTE = "idutente";//1000
    public final static String EMAIL = "eMail";//stringa di minimo 3 caratteri
    public final static String PASSWORD = "Password";//stringa di min 5 caratteri
    public final static String EMAIL_CRYPT = "eMailCrypt";//stringa cryptata
    public final static String PASSWORD_CRYPT = "PasswordCrypt";//stringa cryptata
    public final static String MODELLO = "Modello";//self info smartphone
    public final static String SERIAL_NUMBER = "SerialNumber";//self info smartphone
    public final static String SISTEMA_OPERATIVO = "SistemaOperativo";//self info smartphone
    public final static String VERSIONE = "Versione";//self info smartphone
    public final static String ID_DISPO_W = "idDispoW";
    /**
     * The combined value is stored as given: the class does not build it from id_utente and
     * id_dispo_w, so changing either of those leaves it as it was.
     */
    public final static String ID_UTENTE_ID_DISPO = "idUtenteIdDispo";//idutente_iddispow
    public final static String LINGUA = "lingua";//self info smartphone
    /**
     * Since the field is a primitive int, a newly built Utente already reads 0, the default state,
     * until logout(1) is set.
     */
    public final static String LOGOUT = "logout"; //0: default; 1: logout by User
    /**
     * Kept as a String, so the date format is whatever the code writing this column uses; no
     * parsing happens here.
     */
    public final static String DATA_SYNC = "dataSync";

    private int _id;
    /**
     * id_utente is an int while id_dispo_w is a String, so each type must match how its column is
     * read and bound.
     */
    private int id_utente;//1000
    private String email;//stringa di minimo 3 caratteri
    private String password;//stringa di min 5 caratteri
    private String email_crypt;//stringa cryptata
    private String password_crypt;//stringa cryptata
    private String modello;//self info smartphone
    private String serial_number;//self info smartphone
    private String sistema_operativo;//self info smartphone
    private String versione;//self info smartphone
    private String id_dispo_w;
    private String id_utente_id_dispo;//idutente_iddispow
    private String lingua;//self info smartphone
    private int logout; //0: default; 1: logout by User
    private String data_sync;

    public int _id() {
        return _id;
    }

    public void _id(int _id) {
        this._id = _id;
    }

    public int id_utente() {
        return id_utente;
    }

    public void id_utente(int id_utente) {
        this.id_utente = id_utente;
    }

    public String email() {
        return email;
    }

    public void email(String email) {
        this.email = email;
    }

    public String password() {
        return password;
    }

    public void password(String password) {
        this.password = password;
    }

    public String email_crypt() {
        return email_crypt;
    }

    public void email_crypt(String email_crypt) {
        this.email_crypt = email_crypt;
    }

    public String password_crypt() {
        return password_crypt;
    }

    public void password_crypt(String password_crypt) {
        this.password_crypt = password_crypt;
    }

    public String modello() {
        return modello;
    }

    public void modello(String modello) {
        this.modello = modello;
    }

    public String serial_number() {
        return serial_number;
    }

    public void serial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public String sistema_operativo() {
        return sistema_operativo;
    }

    public void sistema_operativo(String sistema_operativo) {
        this.sistema_operativo = sistema_operativo;
    }

    public String versione() {
        return versione;
    }

    public void versione(String versione) {
        this.versione = versione;
    }

    public String id_dispo_w() {
        return id_dispo_w;
    }

    public void id_dispo_w(String id_dispo_w) {
        this.id_dispo_w = id_dispo_w;
    }

    public String id_utente_id_dispo() {
        return id_utente_id_dispo;
    }

    public void id_utente_id_dispo(String id_utente_id_dispo) {
        this.id_utente_id_dispo = id_utente_id_dispo;
    }

    public String lingua() {
        return lingua;
    }

    public void lingua(String lingua) {
        this.lingua = lingua;
    }

    public int logout() {
        return logout;
    }

    public void logout(int logout) {
        this.logout = logout;
    }
    
    public String data_sync() {
        return data_sync;
    }

    public void data_sync(String data_sync) {
        this.data_sync = data_sync;
    }

}
