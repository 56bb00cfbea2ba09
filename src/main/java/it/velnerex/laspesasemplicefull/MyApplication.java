/*
 * Application class that records itself in a static field and starts the Facebook and Flurry SDKs
 * when the process starts.
 */
package it.velnerex.laspesasemplicefull;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;

public class MyApplication extends MultiDexApplication {

	private static MyApplication instance;

	public void onCreate() {
		super.onCreate();
		// Set first, so getTranslatedString and getAppContext work once onCreate has run; any call
		// before that would dereference null.
		instance = this;
		
		FacebookSdk.sdkInitialize(getApplicationContext());

		//Inizializza Flurry Analytics

		new FlurryAgent.Builder()
				.withLogEnabled(true)
				.withLogLevel(Log.INFO)
				.withContinueSessionMillis(5000)
				.withCaptureUncaughtExceptions(false)
				.withPulseEnabled(true)
				.withListener(new FlurryAgentListener() {
					@Override
					public void onSessionStarted() {

					}
				})
				.build(getApplicationContext(), "YOUR_FLURRY_API_KEY");

	}

    public static String getTranslatedString(int key) {
        return instance.getString(key);
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

}
