package it.velnerex.laspesasemplicefull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import wsserver.ServerWS;

/**
 * The app's start (README): launches the manifest's launcher activity under Robolectric as a
 * launcher does, starts each activity the app then asks for, and writes what every screen shows
 * under target/screens, with the web service's replacement running on this machine. Run with:
 * mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.startServer();
        try {
            show(Host.launch());
        } finally {
            ServerWS.stop();
        }
        System.out.println("screens written to " + Host.SCREENS.getAbsolutePath());
    }

    private static void show(Activity activity) throws Exception {
        for (int screen = 1; ; screen++) {
            System.out.println(Host.snapshot(activity, screen + "-" + activity.getClass().getSimpleName()));
            Intent next;
            try {
                next = Host.nextIntent(5000);
            } catch (AssertionError nothingMore) {
                break;
            }
            if (next.getComponent() == null)
                break;
            activity = Host.start(next);
        }
    }
}
