// Stand-in for the Facebook SDK (com.facebook.FacebookSdk). Facebook cannot be reached here.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
        // nothing to set up: sign-in is answered locally by LoginManager
    }
}
