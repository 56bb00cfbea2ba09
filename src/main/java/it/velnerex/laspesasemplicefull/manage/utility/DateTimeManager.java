package it.velnerex.laspesasemplicefull.manage.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates exchanged with the server ("yyyy-MM-dd HH:mm:ss", e.g. "2011-01-01 00:00:00") and Italian
 * dates shown to the user ("dd/MM/yyyy").
 */
public class DateTimeManager {

    private static final String FORMATO_COMPLETO = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMATO_IT = "dd/MM/yyyy";

    /**
     * Returns null when the text is not a server date.
     */
    public static Date parseDTcompleta(String data) {
        try {
            return new SimpleDateFormat(FORMATO_COMPLETO, Locale.US).parse(data);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDTcompleta(long millis) {
        return new SimpleDateFormat(FORMATO_COMPLETO, Locale.US).format(new Date(millis));
    }

    public static boolean checkIsDate(String data) {
        return parseDTcompleta(data) != null;
    }

    public static String getDataCorrenteIT() {
        return new SimpleDateFormat(FORMATO_IT, Locale.ITALY).format(new Date());
    }

    /**
     * True when data1 is not after data2, both as dd/MM/yyyy. Unreadable dates give false.
     */
    public static boolean isData1NonSuccessivaIT(String data1, String data2) {
        SimpleDateFormat formato = new SimpleDateFormat(FORMATO_IT, Locale.ITALY);
        try {
            return !formato.parse(data1).after(formato.parse(data2));
        } catch (ParseException e) {
            return false;
        }
    }
}
