/*
 * Asks the user to re-enter their password, showing the decrypted stored email, and checks it with
 * the server through AsyncControlloPassword. The "activity" extra names the calling screen and is
 * kept in activityPrecedente. That value picks the destination both for leaving without verifying
 * (ritorna) and after success (ritornaSuccesso). On success, the newly encrypted password is saved
 * to the local user record before the success dialog. The confirm click creates the shared
 * progressDialog, and the async callback dismisses it.
 */
package it.velnerex.laspesasemplicefull.informazioni;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.velnerex.laspesasemplicefull.ActivityHome;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;
import it.velnerex.laspesasemplicefull.async.AsyncControlloPassword;
import it.velnerex.laspesasemplicefull.cerca.ActivityCercaProdotto;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.database.data.Utente;
import it.velnerex.laspesasemplicefull.inviacisegnalazione.ActivityInviaciSegnalazione;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import it.velnerex.laspesasemplicefull.sincronizzazione.ActivitySincronizza;

/**
 * Pagina di configurazione di verifica della password
 *
 */
public class ActivityVerificaPassword extends AbstractBaseActivity {

	/**
	 * Encrypted form of the entered password, set in controlloPwd and read again in the callback
	 * for the local update.
	 */
	private String password = "";
	private EditText confirmPasswordEditText;
	/**
	 * emailUtente first holds the stored encrypted email, then its decrypted form for display.
	 */
	private String activityPrecedente = "", emailUtente = "";
	private RelativeLayout mConferma, mAnnulla;
	private ProgressDialog progressDialog;

	private static final int PROGRESS_DIALOG = 0;

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case PROGRESS_DIALOG:
			progressDialog = ProgressDialog.show(
					ActivityVerificaPassword.this,
					"",
					getApplicationContext().getResources().getString(
							R.string.msg_progress_loading));
			return progressDialog;
		default:
			return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verifica_psw);
		setTitle(getResources().getString(R.string.titolo_verifica_password));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			ActionBar myActionBar = getActionBar();
			myActionBar.setDisplayHomeAsUpEnabled(true);
			myActionBar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.actionbar_background_color));
		}
		// The launching intent must carry an "activity" extra, because ritorna and ritornaSuccesso
		// call equals on this value.
		activityPrecedente = this.getIntent().getExtras()
				.getString("activity");

		Utente utente = DataBaseHelper.get(ActivityVerificaPassword.this)
				.getElementUtente();
		if (utente != null) {
			emailUtente = utente.email_crypt();
		}

		// If decrypt2 throws, the exception is logged and emailUtente keeps its earlier value.
		try {
			emailUtente = Functions.decrypt2(getApplicationContext(),
					emailUtente);
		} catch (Exception e) {
			e.printStackTrace();
		}

		TextView mail = (TextView) findViewById(R.id.email);
		mail.setText(emailUtente);

		confirmPasswordEditText = (EditText) findViewById(R.id.verifica);
		mConferma = (RelativeLayout) findViewById(R.id.conferma);
		mConferma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog must exist before controlloPwd, because its callback dismisses
				// progressDialog. Exceptions here are only logged.
				onCreateDialog(PROGRESS_DIALOG);

				try {
					controlloPwd();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		mAnnulla = (RelativeLayout) findViewById(R.id.annulla);
		mAnnulla.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	/*
	 * Bottone di ritorno
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home follows the same route as back, through ritorna.
			ritorna(activityPrecedente);
			return true;

		}
		return super.onOptionsItemSelected(item);
	}

	/*
	 * Bottone di ritorno
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// After the default back handling, the destination is chosen from the caller name.
		ritorna(activityPrecedente);
	}

	/*
	 * Bottone di ritorno
	 */
	public void ritorna(String activity) {

		// Maps the caller name to a screen: ActivitySincronizza and ActivityHome both go to
		// ActivityHome, and "infomazioni" goes to ActivityInformazioni. A name matching none of
		// the branches starts nothing.
		if (activity.equals("ActivitySincronizza")) {

			Intent in = new Intent(ActivityVerificaPassword.this,
					ActivityHome.class);
			startActivity(in);
			finish();

		} else if (activity.equals("ActivityInviaciSegnalazione")) {

			Intent in = new Intent(ActivityVerificaPassword.this,
					ActivityInviaciSegnalazione.class);
			startActivity(in);
			finish();

		} else if (activity.equals("ActivityCercaProdotto")) {

			Intent in = new Intent(ActivityVerificaPassword.this,
					ActivityCercaProdotto.class).putExtra("provenienza",
					Management.getProvenienza());
			startActivity(in);
			finish();

		} else if (activity.equals("ActivityHome")) {

			Intent in = new Intent(ActivityVerificaPassword.this,
					ActivityHome.class);
			startActivity(in);
			finish();

		} else if (activity.equals("infomazioni")) {
			Intent in = new Intent(ActivityVerificaPassword.this,
					ActivityInformazioni.class);
			startActivity(in);
			finish();
		}
	}

	/*
	 * Ritorno dopo la verifica riuscita
	 */
	public void ritornaSuccesso(String activity) {

		// Same mapping as ritorna, except that ActivitySincronizza now leads to
		// ActivitySincronizza instead of ActivityHome.
		if (activity.equals("ActivitySincronizza")) {

			Intent in = new Intent(ActivityVerificaPassword.this,
					ActivitySincronizza.class);
			startActivity(in);
			finish();

		} else if (activity.equals("ActivityInviaciSegnalazione")) {

			Intent in = new Intent(ActivityVerificaPassword.this,
					ActivityInviaciSegnalazione.class);
			startActivity(in);
			finish();

		} else if (activity.equals("ActivityCercaProdotto")) {

			Intent in = new Intent(ActivityVerificaPassword.this,
					ActivityCercaProdotto.class).putExtra("provenienza",
					Management.getProvenienza());
			startActivity(in);
			finish();

		} else if (activity.equals("ActivityHome")) {

			Intent in = new Intent(ActivityVerificaPassword.this,
					ActivityHome.class);
			startActivity(in);
			finish();

		} else if (activity.equals("infomazioni")) {

			Intent in = new Intent(ActivityVerificaPassword.this,
					ActivityInformazioni.class);
			startActivity(in);
			finish();
		}
	}

	/**
	 * Controllo della password
	 * 
	 * @throws Exception
	 */
	public void controlloPwd() throws Exception {

		Utente utente = DataBaseHelper.get(ActivityVerificaPassword.this)
				.getElementUtente();

		// Slots: [0] stored encrypted email, [1] encrypted entered password, [2] device id. With
		// no local user, the slots stay null and password stays "".
		String[] ControllaPwd_utente = new String[3];

		if (utente != null) {
			password = Functions.encrypt2(getApplicationContext(),
					confirmPasswordEditText.getText().toString());
			ControllaPwd_utente[0] = utente.email_crypt();
			ControllaPwd_utente[1] = password;
			ControllaPwd_utente[2] = utente.id_dispo_w();

		}

		new AsyncControlloPassword() {
			@Override
			protected void onPostExecute(String[] esito) {
				String risultato = esito[0];

				// Both "TimeOut" and "0" show the wrong-password message; any other first element
				// counts as verified.
				if (risultato.equals("TimeOut") || risultato.equals("0")) {

					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							ActivityVerificaPassword.this);
					alertDialog.setCancelable(true);
					alertDialog.setMessage(getApplicationContext().getResources()
							.getString(R.string.err_verifica_password_errata));
					alertDialog.setTitle(getApplicationContext().getResources()
							.getString(R.string.titolo_attenzione));
					alertDialog.setInverseBackgroundForced(true);

					// The button only closes the alert, so the user stays here to retry.
					alertDialog.setNegativeButton(
							getResources().getString(R.string.btn_ok), null).show();

					progressDialog.dismiss();

				} else {

					// Saves the just-verified encrypted password locally, paired with the device
					// id.
					DataBaseHelper.get(ActivityVerificaPassword.this)
							.updatePasswordUser(password, ControllaPwd_utente[2]);

					progressDialog.dismiss();
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							ActivityVerificaPassword.this);

					alertDialog.setCancelable(true);
					alertDialog.setMessage(getApplicationContext().getResources()
							.getString(R.string.msg_complimenti));
					alertDialog.setTitle(getApplicationContext().getResources()
							.getString(R.string.titolo_complimenti));
					alertDialog.setInverseBackgroundForced(true);

					alertDialog.setPositiveButton(getApplicationContext()
							.getResources().getString(R.string.btn_confirm),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {

									// Leaves toward the screen chosen for activityPrecedente by
									// ritornaSuccesso.
									ritornaSuccesso(activityPrecedente);
								}
							}).show();

				}
			}
		}.execute(ControllaPwd_utente);

	}
}
