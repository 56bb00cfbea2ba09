/*
 * Lets the user type a report and send it together with the stored user's encrypted email,
 * password and device id, then reacts to the server's answer. onCreate reads the stored user,
 * binds the send button and finally calls the subclass's setPubblicita. Both the back key and the
 * up arrow return to ActivityInformazioni. A broadcast receiver that raises
 * CommonUtilities.notifica is registered in onResume and unregistered in onPause, and the same
 * pair of callbacks toggles Management's under-activity flag.
 */
package it.velnerex.laspesasemplicefull.inviacisegnalazione;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;
import it.velnerex.laspesasemplicefull.async.AsyncInviaSegnalazione;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.database.data.Utente;
import it.velnerex.laspesasemplicefull.informazioni.ActivityInformazioni;
import it.velnerex.laspesasemplicefull.informazioni.ActivityVerificaPassword;
import it.velnerex.laspesasemplicefull.manage.AnalyticsManager;
import it.velnerex.laspesasemplicefull.manage.CommonUtilities;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.WakeLocker;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;

public abstract class AbstractActivityInviaciSegnalazione extends AbstractBaseActivity {

	/**
	 * Holds a wake lock only while it sets the shared notification flag; it runs only between
	 * onResume and onPause, while it is registered.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			WakeLocker.acquire(getApplicationContext());
			CommonUtilities.notifica=true;
			WakeLocker.release();
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem i){
			// The action bar's home arrow also leads to ActivityInformazioni and finishes this
			// screen. Returning true ends the menu event here, and any other item goes to the
			// superclass.
			switch(i.getItemId()){
				case android.R.id.home:
					startActivity(new Intent(this, ActivityInformazioni.class));
					this.finish();
					return true;
		}
			return super.onOptionsItemSelected(i);
	}


	@Override
	public void onBackPressed() {
		// Back always opens ActivityInformazioni explicitly rather than relying on the back stack.
		// A successful send also leaves this screen through this method.
		Intent intent = new Intent(this, ActivityInformazioni.class);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}

	Button invia;
	TextView testo;
	Context mCo;
	ConnectivityManager conMgr;
	/**
	 * If no user is stored, user and pass stay null and idDispoWeb stays empty. All three are read
	 * once in onCreate and sent as they are.
	 */
	String user , pass, idDispoWeb="";
	Context _context;
	
	protected abstract void setPubblicita();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inviaci_segnalazione);
		this.setTitle(this.getApplicationContext().getResources()
				.getString(R.string.titolo_segnalazione));
		AnalyticsManager.log("Invia Segnalazione", "Utente entrato in invia segnalazione", "inviasegnalazione-laSpesaSempliceOK");

		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background_color));
		}


		Management.setProvenienza("ActivityInviaciSegnalazione");

		mCo = this;
		conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		invia = (Button) findViewById(R.id.invia);
		testo = (TextView) findViewById(R.id.testo_inviaci_segnalazione);
		Utente utente = DataBaseHelper.get(mCo).getElementUtente();
		if(utente != null){
			user = utente.email_crypt();
			pass = utente.password_crypt();
			idDispoWeb = utente.id_dispo_w();
		}		
		invia.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP does any work. Returning true for every action consumes the whole
				// gesture, so the send happens on release and not through a click listener.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {

				  case MotionEvent.ACTION_UP: {
					  // Restores the button's normal drawable when the finger lifts.
					  invia.setBackgroundResource(R.drawable.accedi);
				      // The network is checked first. When offline, no task is started and a
				      // dialog is shown instead.
				      if (Functions.isOnline(conMgr)) {
						String[] risposta = new String[1];
						try {
							AsyncInviaSegnalazione asyncInviaSegnalazione = new AsyncInviaSegnalazione();
							// The argument order is user, password, device id, message text.
							String[] datiGenerali = {user,pass,idDispoWeb,testo.getText().toString()};
							asyncInviaSegnalazione.execute(datiGenerali);

							// get() waits for the task to finish and rethrows its failures, so the
							// answer is known before the touch handler returns.
							String[] datiRientroGenerali = asyncInviaSegnalazione.get();
							risposta[0] = datiRientroGenerali[0];
						}
						catch (Exception err) {
							// Any failure is mapped to "TimeOut". That value matches neither "OK"
							// nor "KO-PWD", so it ends in the generic error toast.
							risposta[0] = "TimeOut";
						}
						// Verifica la risposta
						if (risposta[0].equals("OK")) {
							Toast.makeText(
									mCo,
									getApplicationContext().getResources()
											.getString(
													R.string.msg_segnalazione_successo),
									Toast.LENGTH_LONG).show();
							onBackPressed();
						}
						else {
							if (risposta[0].equals("KO-PWD")) {
								// "KO-PWD" opens the password check screen, passing this screen's
								// name under the "activity" extra. This screen is not finished.
								Intent myInt = new Intent(	AbstractActivityInviaciSegnalazione.this,
												ActivityVerificaPassword.class)
								.putExtra(	"activity",
												"ActivityInviaciSegnalazione");
								startActivity(myInt);
							}
							else {
								Toast.makeText(mCo,getApplicationContext().getResources()
														.getString(	R.string.err_non_definito),
												Toast.LENGTH_LONG).show();
							}
						}
					}
					else {
						// Offline warning. Its single OK button only cancels the dialog.
						final AlertDialog alertDialog = new AlertDialog.Builder(	mCo).create();
						alertDialog.setTitle(getApplicationContext().getResources()
								.getString(R.string.titolo_attenzione));
						alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
						alertDialog.setMessage(getApplicationContext().getResources()
								.getString(R.string.err_connessione_server));
						alertDialog.setButton(	DialogInterface.BUTTON_POSITIVE,
								getApplicationContext()
										.getResources()
										.getString(R.string.btn_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										alertDialog.cancel();
									}
								});
						alertDialog.show();
					}
				      break;
				  }
			}
				return true;
			}

		});

        // _context must be set before setPubblicita runs, because the subclass's click listeners
        // start activities through it.
        _context = this;
		setPubblicita();

		}
	@Override
	protected void onResume() {
		super.onResume();
		// The filter's action is the app's unique package-based id, so only broadcasts with that
		// action reach the receiver. Registering here pairs with the unregister in onPause.
		this.registerReceiver(	mHandleMessageReceiver, new IntentFilter( VersioneApp.getAppIdUniquePackageName()));
		Management.setUnderActivity(true);

	}

	@Override
	protected void onPause() {
		super.onPause();
		Management.setUnderActivity(false);
		this.unregisterReceiver(mHandleMessageReceiver);
	}

}
