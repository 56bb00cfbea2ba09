package it.velnerex.laspesasemplicefull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import it.velnerex.laspesasemplicefull.async.AsyncPrimaLogin;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.manage.CommonUtilities;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.sincronizzazione.ActivitySincronizza;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import wsserver.ServerWS;

/**
 * Robolectric as this app's host: it does what Android does around the app (the manifest's content
 * providers, the launcher's start, the activity manager starting what the app asks for) and writes
 * what the screen shows under target/screens. It does nothing of the app's own work.
 */
public final class Host {

    public static final File SCREENS = new File("target/screens");

    private Host() {
    }

    /** The app's static state as a new process has it, taken before any test changes it. */
    private static final Map<Field, Object> STATO_INIZIALE = new HashMap<>();

    static {
        for (Class<?> classe : new Class<?>[] {DataBaseHelper.class, LanguageManager.class, Management.class,
                AbstractActivityHome.class, AsyncPrimaLogin.class, CommonUtilities.class, ActivitySincronizza.class}) {
            for (Field field : classe.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    try {
                        STATO_INIZIALE.put(field, field.get(null));
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
    }

    /**
     * A new app process: Robolectric keeps the app's static fields from one test to the next, so they
     * are set back to what a new process has (lists emptied), once the tasks left running have ended.
     * Installs the manifest's Firebase provider, which Robolectric does not create, and starts the
     * launcher.
     */
    public static Activity launch() throws Exception {
        // The tasks an earlier test left running end first, and what they post runs on its screens:
        // a new process has none of them.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty(), 60000);
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null)
            ;
        for (Map.Entry<Field, Object> stato : STATO_INIZIALE.entrySet()) {
            Object valore = stato.getValue();
            stato.getKey().set(null, valore instanceof List ? new ArrayList<>() : valore);
        }
        Robolectric.setupContentProvider(FirebaseInitProvider.class,
                "it.velnerex.laspesasemplicefull.firebaseinitprovider");
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the web service's replacement on a free local port and points the app at it. */
    public static void startServer() throws Exception {
        ServerWS.stop();
        System.setProperty("laspesa.ws.url", "http://localhost:" + ServerWS.start(0) + "/");
    }

    /** Starts the activity an explicit intent names, as the activity manager would. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // As on a device, an activity that finishes while it is created is neither started nor shown.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume();
            if (!controller.get().isFinishing())
                controller.visible().topActivityResumed(true);
        }
        idle();
        return controller.get();
    }

    /** Runs the main looper until the app asks for an activity, and returns that request. */
    public static Intent nextIntent(long timeoutMs) {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                timeoutMs);
        return found[0];
    }

    /** Starts the next activity the app asks for. */
    public static Activity next() throws Exception {
        return start(nextIntent(10000));
    }

    /** Hands a finished activity's result to the activity that started it for a result (request = its intent). */
    public static void risultato(Activity caller, Intent request, Activity finished) {
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, where background work posts its results, until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out after " + timeoutMs + " ms");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The dialog in front, if one is showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Writes the activity's window, and the dialog in front of it, as PNG and as a view tree; returns the tree. */
    public static String snapshot(Activity activity, String name) throws Exception {
        SCREENS.mkdirs();
        StringBuilder tree = new StringBuilder();
        View decor = activity.getWindow().getDecorView();
        png(decor, new File(SCREENS, name + ".png"));
        dump(decor, "", tree);
        Dialog dialog = dialog();
        if (dialog != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            png(dialogDecor, new File(SCREENS, name + "-dialog.png"));
            tree.append("dialog:\n");
            dump(dialogDecor, "", tree);
        }
        Files.write(new File(SCREENS, name + ".txt").toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));
        return tree.toString();
    }

    private static void png(View view, File file) throws Exception {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void dump(View view, String indent, StringBuilder tree) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        tree.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                tree.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            tree.append(" \"").append(((TextView) view).getText()).append('"');
        tree.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                dump(group.getChildAt(i), indent + "  ", tree);
        }
    }
}
