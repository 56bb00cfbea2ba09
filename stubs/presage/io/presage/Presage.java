// Stand-in for the Presage ad SDK (io.presage.Presage). No ads are served here.
package io.presage;

import android.content.Context;

public class Presage {

    private static final Presage instance = new Presage();

    public static Presage getInstance() {
        return instance;
    }

    public void start(String apiKey, Context context) {
        // no ad SDK to start
    }
}
