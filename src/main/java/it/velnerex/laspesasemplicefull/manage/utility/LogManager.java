package it.velnerex.laspesasemplicefull.manage.utility;

import android.util.Log;

/**
 * Single entry point for the app's log lines, so they can be redirected or silenced in one place.
 */
public class LogManager {

    public static void d(String tag, String messaggio) {
        Log.d(tag, messaggio);
    }

    public static void e(String tag, String messaggio) {
        Log.e(tag, messaggio);
    }

    public static void i(String tag, String messaggio) {
        Log.i(tag, messaggio);
    }

    public static void w(String tag, String messaggio) {
        Log.w(tag, messaggio);
    }
}
