/*
 * Shows the sync screen and runs one ThreadSincronizzazione task. The task is held in a static
 * field, so a re-created screen reattaches to it instead of starting over. The task reads the
 * logout flag set here when it decides where to go next.
 */
package it.velnerex.laspesasemplicefull.sincronizzazione;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;

public class ActivitySincronizza extends AbstractBaseActivity {

    ProgressBar progressBar;
    TextView testoInAlto;
    TextView testoCommento;
    /**
     * Static and read by ThreadSincronizzazione.onPostExecute, so it holds the value from the most
     * recently created sync screen.
     */
    public static boolean logout;

    static ThreadSincronizzazione async;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sincronizzazione);
        super.setTitle(getResources().getString(R.string.titolo_sincronizzazione));

        ActionBar actionBar = getActionBar();
        Drawable newBackground = getResources().getDrawable(R.drawable.actionbar_background_color);
        actionBar.setBackgroundDrawable(newBackground);

        try {
            // With no extras, getExtras() returns null and this throws; the catch then treats the
            // sync as a normal one, not a logout.
            logout = getIntent().getExtras().getBoolean("logout");
        } catch (Exception e) {
            logout = false;
        }

        testoInAlto = (TextView)findViewById(R.id.testo);

        testoCommento = (TextView)findViewById(R.id.commento);

        progressBar = (ProgressBar)findViewById(R.id.progress);

        // Re-created while its sync runs (e.g. the device was rotated): that sync goes on with this
        // screen's views, and no second one starts.
        if (savedInstanceState != null && async != null && async.getStatus() != AsyncTask.Status.FINISHED) {
            // The new bar starts at zero, so the running task's progress is copied onto it before
            // it is swapped in.
            progressBar.setProgress(async._progressBar.getProgress());
            async._context = this;
            async._textTesto = testoInAlto;
            async._textCommento = testoCommento;
            async._progressBar = progressBar;
        } else {
            async = new ThreadSincronizzazione(this, testoInAlto, testoCommento, progressBar);
            // The thread pool executor lets the sync run without waiting behind AsyncTasks queued
            // on the default serial executor.
            async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
