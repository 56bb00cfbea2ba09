/*
 * Runs the first sync after login on a background thread while a progress bar and a text view show
 * progress. doInBackground gets sync dates from the server through AsyncSincronizzazioneRichiesta,
 * parses them and hands them to Sincronizzazione.sincronizzazionePrimaLogin. The static
 * erroreConnessione flag carries any failure to onPostExecute, which then opens ActivityHome or
 * only closes the calling activity. Progress steps come from outside through
 * updateProgressBarApplication.
 */
package it.velnerex.laspesasemplicefull.async;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.velnerex.laspesasemplicefull.ActivityHome;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.database.Constants;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.database.data.Utente;
import it.velnerex.laspesasemplicefull.manage.ConnectionProblems;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import it.velnerex.laspesasemplicefull.sincronizzazione.Sincronizzazione;

public class AsyncPrimaLogin extends AsyncTask<Void, Integer, Void> {

    /**
     * Set when a first-login sync fails, cleared when the next one starts. While it is set,
     * AbstractSincronizzazione runs a full sync with no products as a first-login sync.
     */
    public static boolean erroreConnessione = false;
    Sincronizzazione sync;
    private Context mContext;
    private TextView mText;
    private ProgressBar mProgress;
    ConnectivityManager conMgr;
    String locale;

    /**
     * context must be an Activity, because onPostExecute casts it in order to finish it.
     */
    public AsyncPrimaLogin(ProgressBar mProgress, Context context, TextView mText, ConnectivityManager conMgr, String locale) {
        this.mProgress = mProgress;
        this.conMgr = conMgr;
        this.mContext = context;
        this.mText = mText;
        this.locale = locale;
        sync = new Sincronizzazione();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        erroreConnessione = false;

        mText.setText(mContext.getResources().getString(R.string.msg_progress_prima_login));
        mProgress.setProgress(0);
        mProgress.setSecondaryProgress(0);
        // With a maximum of 100, each step adds Management.getProgress() points, so steps that
        // total 100 fill the bar.
        mProgress.setMax(100);
    }

    @Override
    protected Void doInBackground(Void... params) {

        if (Functions.isOnline(conMgr)) {

            // Management.utente must be set before the task runs. It is read outside any try, so a
            // null user throws out of doInBackground.
            Utente utente = Management.utente;
            // The reply is comma-separated: lastUpdate, lastSync, and the version text after the last
            // comma. For example, "d1,d2,x" gives lastUpdate "d1", lastSync "d2" and version part "x".
            String result = AsyncSincronizzazioneRichiesta.richiestaSyncWS(new String[]{utente.email_crypt(), utente.password_crypt()
                    , utente.id_dispo_w(), VersioneApp.getVersione(), Build.VERSION.RELEASE, locale, Functions.registrationId});

            // Only the exact string "TimeOut" is skipped. In that case nothing below runs, and,
            // as when offline, ConnectionProblems is started and erroreConnessione is set.
            if (!result.equals("TimeOut")) {

                String lastUpdate = null;
                String lastSync = null;
                boolean dialog_home_tmp = false;

                try {
                    // With no comma, indexOf returns -1 and substring throws, so the catch sets
                    // erroreConnessione and both dates stay null. With a single comma, as in
                    // "d1,d2", lastUpdate becomes "d1" but the second search fails, so lastSync
                    // stays null.
                    lastUpdate = result.substring(0, result.indexOf(","));

                    String parteRisultato = result.substring(result.indexOf(",") + 1);

                    lastSync = parteRisultato.substring(0, parteRisultato.indexOf(","));

                    // This uses the last comma, so for "a,b,c,d" the dates are "a" and "b", the
                    // version part is "d", and "c" is skipped.
                    String parteVersioneSync = result.substring(result.lastIndexOf(",") + 1);
                    try {
                        if (parteVersioneSync.contains(Management.testoControlloNuovaVersione))
                            dialog_home_tmp = true;
                    } catch (Exception e) {
                        dialog_home_tmp = false;
                    }

                    // This only ever turns the home dialog on. When no new version is flagged, the
                    // Management fields keep whatever they held before.
                    if (dialog_home_tmp) {
                        Management.dialog_home = dialog_home_tmp;
                        Management.dialog_message_home = parteVersioneSync;
                    }
                } catch (Exception e) {
                    erroreConnessione = true;
                }

                try {
                    // This still runs after a parse failure, with null for any field not yet
                    // parsed. Its exceptions are printed and set erroreConnessione.
                    sync.sincronizzazionePrimaLogin(mContext, lastUpdate, lastSync, "1");
                } catch (Exception e) {
                    e.printStackTrace();
                    erroreConnessione = true;
                }


            } else {
                Intent intent = new Intent(mContext, ConnectionProblems.class);
                mContext.startActivity(intent);
                erroreConnessione = true;
            }
        } else {
            Intent intent = new Intent(mContext, ConnectionProblems.class);
            mContext.startActivity(intent);
            erroreConnessione = true;
        }

        return null;
    }

    /**
     * Runs on the UI thread after each updateProgressBarApplication call. It replaces the text and
     * adds a step rather than setting an absolute position.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        mText.setText(Management.getTestoPrimaLogin());
        mProgress.incrementProgressBy(Management.getProgress());
    }

    @Override
    protected void onPostExecute(Void result) {
        onCancelled();

        mProgress.setProgress(0);
        mProgress.setSecondaryProgress(0);

        // Only a run with no recorded failure stores CONF_SYNC_RIORDINO_LISTE as "1" and opens the
        // home screen in a new task. Both branches then finish the calling activity.
        if (!erroreConnessione) {
            DataBaseHelper.get(mContext).insertValoreConfig(Constants.CONF_SYNC_RIORDINO_LISTE, "1");

            Intent intent = new Intent();
            intent.setClass(mContext, ActivityHome.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            mContext.startActivity(intent);

            ((Activity) mContext).finish();
        } else ((Activity) mContext).finish();

        super.onPostExecute(result);
    }

    /**
     * Lets the sync code report progress from the background thread. publishProgress sends no
     * values because onProgressUpdate reads everything from Management.
     */
    public void updateProgressBarApplication() {
        publishProgress();
    }
}
