/*
 * Loads an interstitial ad and shows it as soon as loading finishes. Each treVolte call builds a
 * new InterstitialAd and replaces the one in the static field, so displayInterstitial acts on the
 * latest request. Load failures are only logged, with a readable reason.
 */
package it.velnerex.laspesasemplicefull.manage;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import it.velnerex.laspesasemplicefull.manage.utility.LogManager;

public class TreVolte {


    private static InterstitialAd inter;

    public static void treVolte(Context context) {
        inter = new InterstitialAd(context);
        inter.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        inter.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                LogManager.d(this.getClass().getName(), "onAdLoaded");
                // Showing from onAdLoaded makes the ad appear right after loading, with no
                // separate trigger from the caller.
                displayInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // handle the error
                String message = String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode));
                LogManager.d(this.getClass().getName(), message);
            }
        });

        // Requests from the listed test devices get test ads instead of live ones.
        AdRequest request = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("183000029FFC000001636D181101A002")
                .build();
        inter.loadAd(request);
    }

    public static void displayInterstitial() {
        // Needs treVolte to have run first, since inter is set only there; until loading completes
        // nothing is shown.
        if (inter.isLoaded()) {
            inter.show();
        }
    }

    private static String getErrorReason(int errorCode) {
        String errorReason = "";
        // Codes not listed leave the reason empty, which gives a message of "onAdFailedToLoad ()".
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }
}
