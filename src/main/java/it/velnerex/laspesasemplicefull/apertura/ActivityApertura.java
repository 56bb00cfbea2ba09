package it.velnerex.laspesasemplicefull.apertura;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;
import it.velnerex.laspesasemplicefull.async.AsyncPrimaLogin;
import it.velnerex.laspesasemplicefull.async.AsyncScritturaDataBase;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;

/**
 * Sync screen opened after login or registration. It starts AsyncPrimaLogin only when a connection
 * is available.
 */
public class ActivityApertura extends AbstractBaseActivity
{

	private TextView text;

	ConnectivityManager conMgr;

	private ProgressBar mProgress;
	private int progressMax;

	/**
	 * Static, so each new instance of this screen overwrites the reference held for the whole
	 * process.
	 */
	public static AsyncScritturaDataBase async;

	public static AsyncPrimaLogin asyncPrima;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sincronizzazione);

		// getActionBar() exists only from API 11.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			getActionBar().hide();
		}

		// The bar's maximum comes from Management.dimensioneFileSQLite. The progress reported
		// through mProgress is measured against it.
		progressMax = Management.dimensioneFileSQLite;

		// dichiaro i componenti del layout della sincronizzazione
		mProgress = (ProgressBar) findViewById(R.id.progress);
		mProgress.setMax(progressMax);
		TextView testo = (TextView) findViewById(R.id.testo);
		testo.setText(getString(R.string.msg_progress_prima_login));

		text = (TextView) findViewById(R.id.commento);

		conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Se e' attiva la connessione eseguo l'aggiornamento
		if (Functions.isOnline(conMgr))
		{
			// Prende la lingua corrente
			String linguaCorrente = LanguageManager.get().getLinguaCorrenteImpostazioniWS();

			// Classe che aggiorna il DB dalla prima volta che si accede all'app in poi
			asyncPrima = new AsyncPrimaLogin(mProgress, ActivityApertura.this, text, conMgr, linguaCorrente);
			asyncPrima.execute();
		}
		// Se non e' attiva la connessiona visualizzo il popup per l'attivazione
		else
		{
			// When offline, no sync is started. Only the prompt to enable the connection is shown.
			Functions.showActivateInternet(this, getString(R.string.titolo_errore), getString(R.string.err_sync_connessione));
		}
	}

}
