/*
 * Lets the user choose a new password, checking the current stored credentials with the server
 * before changing them. Pressing confirm shows a progress dialog and runs the Saripaar validator
 * over the annotated fields. On success, controlloPwd sends the stored encrypted email, stored
 * encrypted password and device id to AsyncControlloPassword. If that passes, modificaPwd encrypts
 * the new password and sends old and new values to AsyncModificaPassword, then writes the new
 * value to the local user record. The shared progressDialog field is set by the confirm click, and
 * every validation and async outcome path dismisses it; failure paths lead to
 * ActivityVerificaPassword.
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
import android.widget.Toast;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.TextRule;

import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;
import it.velnerex.laspesasemplicefull.async.AsyncControlloPassword;
import it.velnerex.laspesasemplicefull.async.AsyncModificaPassword;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.database.data.Utente;
import it.velnerex.laspesasemplicefull.manage.AnalyticsManager;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;

/**
 * Pagina di cambiamento della password
 */
public class ActivityNuovaPassword extends AbstractBaseActivity implements Validator.ValidationListener {

	/**
	 * The only dialog id onCreateDialog handles; any other id yields null.
	 */
	static final int PROGRESS_DIALOG = 0;

	ProgressDialog progressDialog;
	Validator validator;

	/**
	 * Saripaar applies rules by their order value, so the password rule runs first, then the
	 * minimum length of 4 characters.
	 */
	@Password(order = 3)
	@TextRule(order = 4, minLength = 4, messageResId = R.string.err_check_min_caratteri_4)
	private EditText passwordEditText;

	@ConfirmPassword(order = 5, messageResId = R.string.err_distinct_passwords)
	private EditText confirmPasswordEditText;

	/**
	 * Holds the encrypted new password, set by modificaPwd before the change request is sent.
	 */
	String password = "";

	RelativeLayout mConferma, mAnnulla;

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case PROGRESS_DIALOG:
				progressDialog = ProgressDialog.show(
					ActivityNuovaPassword.this,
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
		setContentView(R.layout.modifica_psw);
		setTitle(getApplicationContext().getResources().getString(
				R.string.titolo_modifica_password));

		// The ActionBar is only configured on API 11 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			ActionBar myActionBar = getActionBar();
			myActionBar.setDisplayHomeAsUpEnabled(true);
			myActionBar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.actionbar_background_color));
		}

		// The validator reads the annotated EditText fields only when validate() runs, so
		// assigning them after this line still works.
		validator = new Validator(this);
		validator.setValidationListener(this);
		passwordEditText = (EditText) findViewById(R.id.nuova);
		confirmPasswordEditText = (EditText) findViewById(R.id.verifica);
		mConferma = (RelativeLayout) findViewById(R.id.conferma);
		mConferma.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// onCreateDialog is called directly; ProgressDialog.show both displays the dialog
				// and stores it in progressDialog. It must run before validate() because both
				// listener callbacks dismiss that field.
				onCreateDialog(PROGRESS_DIALOG);
				validator.validate();
			}
		});

		mAnnulla = (RelativeLayout) findViewById(R.id.annulla);
		mAnnulla.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancel reuses the back handling, which ends on ActivityInformazioni.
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
				// Home goes to ActivityInformazioni and finishes this screen.
				Intent in = new Intent(ActivityNuovaPassword.this,
						ActivityInformazioni.class);
				startActivity(in);
				finish();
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
		// After the default back handling, ActivityInformazioni is started explicitly and this
		// activity finished.
		Intent in = new Intent(ActivityNuovaPassword.this,
				ActivityInformazioni.class);
		startActivity(in);
		finish();
	}



	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		// Closes the dialog opened by the confirm click. An EditText failure is shown inline with
		// focus; any other view gets a toast.
		progressDialog.dismiss();
		String message = failedRule.getFailureMessage();
		if (failedView instanceof EditText) {
			failedView.requestFocus();
			((EditText) failedView).setError(message);
		} else {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onValidationSucceeded() {

		// Exceptions from encryption or the database are only logged, and the progress dialog is
		// closed so the screen stays usable.
		try {
			controlloPwd();
		} catch (Exception e2) {
			e2.printStackTrace();
			progressDialog.dismiss();
		}
	}

	/**
	 * Controllo della password
	 * 
	 * @throws Exception
	 */
	public void controlloPwd() throws Exception {

		Utente utente = DataBaseHelper.get(ActivityNuovaPassword.this)
				.getElementUtente();

		AnalyticsManager.logEvent("ModificaPassword");

		// Slots: [0] stored encrypted email, [1] stored encrypted password, [2] device id. With no
		// local user, all three stay null and are still sent.
		String[] ControllaPwd_utente = new String[3];

		if (utente != null) {

			ControllaPwd_utente[0] = utente.email_crypt();
			ControllaPwd_utente[1] = utente.password_crypt();
			ControllaPwd_utente[2] = utente.id_dispo_w();

		}

		new AsyncControlloPassword() {
			@Override
			protected void onPostExecute(String[] esito) {
				String risultato = esito[0];

				// "TimeOut" or "0" counts as a failed check; any other first element, for example
				// "1", proceeds to the change.
				if (!risultato.equals("TimeOut") && !risultato.equals("0")) {

					try {
						// The new password is read from the field when the check returns, not when
						// confirm was pressed.
						modificaPwd(passwordEditText.getText().toString());
					} catch (Exception e) {
						e.printStackTrace();
						progressDialog.dismiss();
					}

				} else {

					AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityNuovaPassword.this);
					alertDialog.setCancelable(true);
					alertDialog.setMessage(getApplicationContext().getResources()
							.getString(R.string.err_non_definito));
					alertDialog.setTitle(getApplicationContext().getResources()
							.getString(R.string.titolo_attenzione));
					alertDialog.setInverseBackgroundForced(true);

					alertDialog.setPositiveButton(getApplicationContext()
							.getResources().getString(R.string.btn_confirm),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									Intent myIntent = new Intent(ActivityNuovaPassword.this,
											ActivityVerificaPassword.class).putExtra("activity", "infomazioni");
									startActivity(myIntent);

									dialog.dismiss();
								}
							}).show();

					progressDialog.dismiss();
				}
			}
		}.execute(ControllaPwd_utente);

	}

	/**
	 * modifica della password
	 * 
	 * @param pwd
	 * @throws Exception
	 */
	public void modificaPwd(String pwd) throws Exception {

		// The plain text is encrypted with encrypt2 before it is sent or stored.
		password = Functions.encrypt2(getApplicationContext(), pwd);

		Utente utente = DataBaseHelper.get(ActivityNuovaPassword.this)
				.getElementUtente();

		// Slots: [0] stored encrypted email, [1] current stored encrypted password, [2] new
		// encrypted password, [3] device id.
		String[] ModificaPwd_utente = new String[4];

		if (utente != null) {

			ModificaPwd_utente[0] = utente.email_crypt();
			ModificaPwd_utente[1] = utente.password_crypt();
			ModificaPwd_utente[2] = password;
			ModificaPwd_utente[3] = utente.id_dispo_w();

		}

		new AsyncModificaPassword() {
			@Override
			protected void onPostExecute(String[] esito) {
				String risultato = esito[0];

				// Success means the first element is neither "TimeOut" nor "KO" and does not
				// contain "KO-PWD". For example, "OK" succeeds, "KO-PWD" reaches the next branch,
				// and "KO" reaches the last.
				if (!risultato.equals("TimeOut") && !risultato.equals("KO") && !risultato.contains("KO-PWD")) {

					// Keeps the local record in step with the server by saving the new encrypted
					// password together with the device id.
					DataBaseHelper.get(ActivityNuovaPassword.this).updatePasswordUser(
							ModificaPwd_utente[2], ModificaPwd_utente[3]);

					progressDialog.dismiss();
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityNuovaPassword.this);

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

									// Confirming returns through onBackPressed, which ends on
									// ActivityInformazioni.
									onBackPressed();
								}
							}).show();

				} else if(!risultato.equals("TimeOut") && !risultato.equals("KO")){
					// Given the earlier branches, any result reaching here contains "KO-PWD".
					if(risultato.contains("KO-PWD")) {
						//Password vecchia errata
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityNuovaPassword.this);
						alertDialog.setCancelable(true);
						alertDialog.setMessage(getApplicationContext().getResources()
								.getString(R.string.err_modifica_password_errata));
						alertDialog.setTitle(getApplicationContext().getResources()
								.getString(R.string.titolo_attenzione));
						alertDialog.setInverseBackgroundForced(true);

						alertDialog.setPositiveButton(getApplicationContext()
										.getResources().getString(R.string.btn_confirm),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										Intent myIntent = new Intent(ActivityNuovaPassword.this,
												ActivityVerificaPassword.class).putExtra("activity", "infomazioni");
										startActivity(myIntent);
										finish();
									}
								}).show();

						progressDialog.dismiss();
					}
				}
				else {
					// Reached for "TimeOut" or exactly "KO".
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityNuovaPassword.this);

					alertDialog.setCancelable(true);
					alertDialog.setMessage(getApplicationContext().getResources()
							.getString(R.string.err_non_definito));
					alertDialog.setTitle(getApplicationContext().getResources()
							.getString(R.string.titolo_attenzione));
					alertDialog.setInverseBackgroundForced(true);

					alertDialog.setPositiveButton(getApplicationContext()
							.getResources().getString(R.string.btn_confirm),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									Intent myIntent = new Intent(ActivityNuovaPassword.this,
											ActivityVerificaPassword.class).putExtra("activity", "infomazioni");
									startActivity(myIntent);
									finish();
								}
							}).show();

					progressDialog.dismiss();
				}
			}
		}.execute(ModificaPwd_utente);

	}



}
