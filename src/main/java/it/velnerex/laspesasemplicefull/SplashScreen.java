package it.velnerex.laspesasemplicefull;

import android.content.Intent;

import it.velnerex.laspesasemplicefull.apertura.ActivitySchermataScelta;
import it.velnerex.laspesasemplicefull.async.AsyncScritturaDataBase;

/**
 * Launcher of the free app: it puts the database in place, then hands over to the entry choice
 * screen.
 */
public class SplashScreen extends AbstractSplashScreen {

    @Override
    protected void splashScreen() {
        // The asset copy must be done before the first query, so it is awaited here. A failure
        // is only printed; the choice screen then retries the copy itself.
        try {
            new AsyncScritturaDataBase(this).execute().get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        startActivity(new Intent(this, ActivitySchermataScelta.class));
        finish();
    }
}
