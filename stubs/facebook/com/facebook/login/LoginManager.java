// Stand-in for the Facebook SDK's com.facebook.login.LoginManager. Facebook cannot be reached
// here, so every login succeeds: the user id is random but kept for the installation (in this
// stand-in's own SharedPreferences), the token is new at each login.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    // Request code of the login result, as if the login screen had returned it
    private static final int REQUEST_CODE = 0xface;
    private static final String PREFS = "facebook_stand_in";
    private static final String KEY_USER_ID = "user_id";

    private static LoginManager instance;

    private CallbackManager callbackManager;
    private LoginResult pendente;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Logs in at once, and hands the result to the registered callback in a later main-loop
     * message, as the real SDK does through onActivityResult. So a callback registered right
     * after this call still gets it.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String token = UUID.randomUUID().toString().replace("-", "");
        pendente = new LoginResult(new AccessToken(token, userId(activity)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callbackManager != null) {
                    callbackManager.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, null);
                }
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (pendente == null) {
                    return false;
                }
                LoginResult risultato = pendente;
                pendente = null;
                callback.onSuccess(risultato);
                return true;
            }
        });
    }

    // Numeric id like a Facebook user id, created once per installation
    private static String userId(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_USER_ID, null);
        if (id == null) {
            id = String.valueOf(100000000000000L + Math.floorMod(new SecureRandom().nextLong(), 900000000000000L));
            prefs.edit().putString(KEY_USER_ID, id).apply();
        }
        return id;
    }
}
