/*
 * Checks the splash screen under Robolectric. On a first start it shows a consent dialog;
 * accepting it saves the privacy flag and opens the choice screen with its login, registration,
 * trial and facebook buttons visible, and the app's spot_pay.db already holds list 1. When the
 * flag is saved before launch, no dialog appears and the choice screen follows directly.
 */
package it.velnerex.laspesasemplicefull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.velnerex.laspesasemplicefull.apertura.ActivitySchermataScelta;
import it.velnerex.laspesasemplicefull.manage.Management;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void firstStartAsksConsentThenReachesTheChoiceScreenOnTheAssetDatabase() throws Exception {
        Activity splash = Host.launch();
        assertTrue(splash instanceof SplashScreen);
        AlertDialog consent = (AlertDialog) Host.dialog();
        assertNotNull(consent);

        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity choice = Host.next();

        assertTrue(choice instanceof ActivitySchermataScelta);
        assertTrue(Management.getUserPrivacy(choice));
        for (int id : new int[] {R.id.login, R.id.registrazione, R.id.prova_button, R.id.facebook})
            assertEquals(View.VISIBLE, choice.findViewById(id).getVisibility());
        // The file is opened read-only straight from disk, showing that list 1 exists right after
        // the first start, before any user action.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(choice.getDatabasePath("spot_pay.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor list = db.rawQuery("SELECT _id FROM lists WHERE _id = 1", null)) {
            assertEquals(1, list.getCount());
        }
    }

    @Test
    public void laterStartsSkipTheConsent() throws Exception {
        // Saving the flag before launch recreates the state after an accepted consent, so the
        // splash must skip the dialog.
        Management.saveUserPrivacy(org.robolectric.RuntimeEnvironment.getApplication(), true);
        Host.launch();
        assertNull(Host.dialog());
        assertTrue(Host.next() instanceof ActivitySchermataScelta);
    }
}
