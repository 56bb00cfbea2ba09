/*
 * Sends analytics events through FlurryAgent, with an optional single name-value parameter; both
 * public entry points go through flurryLog and catch its exceptions, so a logging failure never
 * reaches the caller.
 */
package it.velnerex.laspesasemplicefull.manage;

import android.text.TextUtils;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsManager {

    /**
     * On any exception the same call is tried once more; a second failure is only printed.
     */
    public static void log(String paramName, String paramValue, String analyticsLabel) {
        try {
            flurryLog(paramName, paramValue, analyticsLabel);
        } catch (Exception ex) {
            try {
                flurryLog(paramName, paramValue, analyticsLabel);
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
        }
    }

    public static void logEvent(String analyticsLabel) {
        try {
            flurryLog(null, null, analyticsLabel);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void flurryLog(String paramName, String paramValue, String analyticsLabel) {
        // A bare event is logged only when name and value are both empty; if just one is empty,
        // the map still gets that single entry.
        if (TextUtils.isEmpty(paramName) && TextUtils.isEmpty(paramValue)) {
            FlurryAgent.logEvent(analyticsLabel);
        } else {
            Map<String, String> articleParams = new HashMap<>();
            articleParams.put(paramName, paramValue);
            FlurryAgent.logEvent(analyticsLabel, articleParams);
        }
    }

}
