/*
 * Holds the locale string of the android_metadata table; locale() reads it and locale(String)
 * replaces it.
 */
package it.velnerex.laspesasemplicefull.database.data;

public class AndroidMetadata {

    /**
     * Stays null until locale(String) is called, because the empty constructor sets nothing.
     */
    private String locale;

    public static final String TABLE_NAME = "android_metadata";

    public static final String LOCALE = "locale";

    public AndroidMetadata() {
    }

    /**
     * @return the locale
     */
    public String locale() {
        return this.locale;
    }

    /**
     * @param locale the locale to set
     */
    public void locale(String locale) {
        this.locale = locale;
    }

}
