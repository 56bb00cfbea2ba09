/*
 * Handles sign-in: it encrypts the typed email and password, checks connectivity and sends them,
 * with device details, to a login web service through AsyncControlloLogin. On a reply carrying a
 * nonzero user id it stores the user in Management.utente and the local database, then opens
 * ActivityApertura. Otherwise it shows the server's message and stays on the screen. The click
 * flag blocks repeated login requests until an outcome re-enables it. The forgot-password link
 * sends the encrypted email through AsyncRecuperoPassword and shows the reply, while back and
 * cancel lead to ActivitySchermataScelta.
 */
package it.velnerex.laspesasemplicefull.apertura;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;
import it.velnerex.laspesasemplicefull.async.AsyncControlloLogin;
import it.velnerex.laspesasemplicefull.async.AsyncRecuperoPassword;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.database.data.Utente;
import it.velnerex.laspesasemplicefull.manage.ConnectionProblems;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;

public class ActivityLogin extends AbstractBaseActivity {

	private TextView mAccedi,mAnnulla,mPasswordDimenticata;

	private EditText mEmail, mPassword;

	/**
	 * The four device fields are filled once in dichiarazioneVariabili; the two encrypted fields
	 * are rewritten on each login press and reused when the reply arrives.
	 */
	private String serialNumber,modelloDispositivoConcat,sistemaOperativo,versioneSistemaOperativo,mEmailCrypt,mPasswordCrypt;
	
	// Connessione internet
	ConnectivityManager conMgr;
	
	/**
	 * Set on the first login press and cleared only by a timeout, by closing the failure dialog or
	 * by the offline branch; a successful login leaves it set because the activity finishes.
	 */
	boolean click = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		this.setTitle(getString(R.string.titolo_login));

		// The action bar is only styled on API level 11 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background_color));
		}
		// Dichiarazione variabili
		dichiarazioneVariabili();
		// Gestisce i click
		gestioneClick();
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// After the inherited back handling, back() opens the choice screen and finishes this
		// activity.
		back();
	}

	private void dichiarazioneVariabili() {
		// Relies on the array order serial number, operating system, OS version, model.
		String[]info = Functions.informazioniDispositivo(this);
		serialNumber = info[0];
		sistemaOperativo = info[1];
		versioneSistemaOperativo = info[2];
		modelloDispositivoConcat = info[3];
		
		mEmail = (EditText) findViewById(R.id.email);
		mPassword = (EditText) findViewById(R.id.password);
		mAccedi = (TextView) findViewById(R.id.accedi);
		mAnnulla = (TextView) findViewById(R.id.annulla);
		mPasswordDimenticata = (TextView) findViewById(R.id.password_dimenticata);
	}

	/**
	 * Must run after dichiarazioneVariabili, because every listener here uses the views found
	 * there.
	 */
	private void gestioneClick() {
		
		// Alla sola pressione del pulsante fisico "Enter" esegue l'azione del pulsante "Accedi"
		mPassword.setOnKeyListener(new View.OnKeyListener() {
	        public boolean onKey(View v, int keyCode, KeyEvent event) {
	            // Se viene premuto "Enter" chiama il click del pulsante
	            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
	            	mAccedi.performClick();
	                // Consuming Enter keeps it from reaching the password field; every other key
	                // returns false so the EditText still handles it.
	                return true;
	            }
	            return false;
	        }
	    });
		
		
		mAccedi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Controllo spam
				if(!click){
					click = true;
					
					// Cripto mail e password
					try {
						mEmailCrypt = Functions.encrypt2(getApplicationContext(), mEmail.getText().toString());
						mPasswordCrypt = Functions.encrypt2(getApplicationContext(), mPassword.getText().toString());
					} catch (Exception e) { e.printStackTrace(); }
					
					// Controllo che ci sia una connessione internet
					conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					if (Functions.isOnline(conMgr)) {
						
						// Lancio il metodo per la chiamata al WS asincrona
						String[] parametri = { mEmailCrypt, mPasswordCrypt, modelloDispositivoConcat, serialNumber, sistemaOperativo, versioneSistemaOperativo, Functions.registrationId };
						// The parameter order is the one AsyncControlloLogin reads; the
						// registration id comes from the static Functions.registrationId.
						new AsyncControlloLogin() {
							@Override
							protected void onPostExecute(String[] risultato) {
	
								// Azioni in base alla risposta del WS
								String risultatoLogin = risultato[0];
								// Only an exact "TimeOut" reply counts as a connection error, and
								// it re-enables the button so the user can retry.
								if (risultatoLogin.equals("TimeOut")) {
									Toast.makeText(getApplicationContext(), getString(R.string.err_connessione), Toast.LENGTH_LONG).show();
									click = false;
							
								} else {
									int id_utente = 0;// Inizializzo l'id_utente
									String parteIdUtente = risultatoLogin.substring(0, Math.max(risultatoLogin.indexOf(","), 0)); // Splitto la risposta del webservice nel formato: idUtente,messaggio (senza virgola: id vuoto, messaggio intero)
									// For "42,ok" the comma is at index 2, giving id text "42" and
									// message "ok"; for "denied" indexOf is -1, so the id text is
									// "" and the message is the whole reply.
									String messaggio = risultatoLogin.substring(risultatoLogin.indexOf(",") + 1);
									try {
										// A non-numeric or empty id makes parseInt throw; the
										// catch leaves id_utente at 0, which sends the flow to the
										// warning dialog.
										id_utente = Integer.parseInt(parteIdUtente); // Converto l'id_utente in intero
									} catch (Exception e) { e.printStackTrace(); }
	
									// Creo l'oggetto Utente e lo inizializzo per poi salvarlo nella tabella "Utente" del DB
									Utente utente = new Utente();
									utente.id_utente(id_utente);
									utente.email(mEmail.getText().toString());
									utente.email_crypt(mEmailCrypt);
									utente.password(mPassword.getText().toString());
									utente.password_crypt(mPasswordCrypt);
									utente.modello(modelloDispositivoConcat);
									utente.sistema_operativo(sistemaOperativo);
									utente.versione(versioneSistemaOperativo);
									utente.id_dispo_w(messaggio);
									// Keeps the raw reply as well as the split parts.
									utente.id_utente_id_dispo(risultatoLogin);
									utente.logout(0);
									utente.lingua(LanguageManager.get().getLinguaCorrenteImpostazioniWS());
		
									// Assigned before the id check, so it also holds a user with
									// id 0 after a rejected login.
									Management.utente = utente;
		
									// Accedo solo se l'utente è diverso da 0 (IDUtente)
									if (utente.id_utente() != 0) {
								
										// Salvo l'utente nella tabella "utente" del DB
										try { DataBaseHelper.get(ActivityLogin.this).insertDataUtenteOnDB(); }
										catch (Exception e) { DataBaseHelper.get(ActivityLogin.this).cancellaTabellaUtente(); }
								
										// The new screen opens even if the database insert failed
										// and the user table was cleared.
										Intent newActivity = new Intent(getApplicationContext(), ActivityApertura.class);
										startActivity(newActivity);
										finish();
	
									} else { // Altrimenti mostra il messaggio e rimango nella stessa schermata cosi l'utente può riprovare ad inserire delle password diverse.
	
										final AlertDialog alertDialog = new AlertDialog.Builder(ActivityLogin.this).create();
										alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
										alertDialog.setTitle(getString(R.string.titolo_avviso));
										// Shows the server text after the comma, or the whole
										// reply when it had no comma.
										alertDialog.setMessage(messaggio);
										alertDialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												// cancel() also fires the cancel listener below, so
												// click is reset by either path.
												click=false;
												alertDialog.cancel();
											}
										});
										// Anche chiuso col tasto indietro il login torna utilizzabile
										alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
											public void onCancel(DialogInterface dialog) {
												click=false;
											}
										});
										alertDialog.show();
									}
								}
							}
						}.execute(parametri);
					} else { // Apro la schermata di connessione ad internet mancante
						// With no connection it switches to the connection problems screen and
						// drops this one.
						Intent newActivity = new Intent(getApplicationContext(), ConnectionProblems.class);
						startActivity(newActivity);
						finish();
						click = false;
					}
				}
			}
		});


		mAnnulla.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// onBackPressed already opens the choice screen and finishes; the finish call
				// after it only repeats that.
				onBackPressed();
				finish();
			}
		});
		
		mPasswordDimenticata.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// An empty email is rejected here before any request is built.
				if(TextUtils.isEmpty(mEmail.getText().toString())){
					
					final AlertDialog alertDialog = new AlertDialog.Builder(ActivityLogin.this).create();
					alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
					alertDialog.setTitle(getString(R.string.titolo_errore));
					alertDialog.setMessage(getString(R.string.err_recupero_psw_email));
					alertDialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.cancel();
						}
					});
					alertDialog.show();

					
				}else{
					
					try {
						// If encryption throws, the catch at the end of this block skips the
						// request and no dialog appears.
						String[] parametri = {Functions.encrypt2(getApplicationContext(), mEmail.getText().toString())};
						new AsyncRecuperoPassword() {
							@Override
							protected void onPostExecute(String[] risultatoRecuperoPassword) {
								String titolo = "";
								// Unlike the login reply, which must equal "TimeOut", any reply
								// containing "TimeOut" is treated as a failure here.
								if(!risultatoRecuperoPassword[0].contains("TimeOut")){
									// A limit of 2 keeps commas inside the message: "OK,Mail sent,
									// check inbox" gives ["OK", "Mail sent, check inbox"]; a reply
									// with no comma gives a single element.
									String[] messaggioRisposta = risultatoRecuperoPassword[0].split(",", 2);
						
									// The status is compared ignoring case; any status other than
									// OK, including a reply with no comma, gets the error title.
									if("OK".equalsIgnoreCase(messaggioRisposta[0])){
										titolo = getString(R.string.titolo_complimenti);
									}else{
										titolo = getString(R.string.titolo_errore);
									}
						
									final AlertDialog alertDialog = new AlertDialog.Builder(ActivityLogin.this).create();
									alertDialog.setTitle(titolo);
									alertDialog.setMessage(messaggioRisposta[messaggioRisposta.length - 1]); // senza virgola: la risposta intera
									alertDialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											alertDialog.cancel();
										}
									});
									alertDialog.show();
								}else{
						
									// A timeout shows a generic error instead of the server text.
									final AlertDialog alertDialog = new AlertDialog.Builder(ActivityLogin.this).create();
									alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
									alertDialog.setTitle(getString(R.string.titolo_errore));
									alertDialog.setMessage(getString(R.string.err_non_definito));
									alertDialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											alertDialog.cancel();
										}
									});
									alertDialog.show();
								}
							}
						}.execute(parametri);
					} catch (Exception e) { e.printStackTrace(); }
				}
			}
		});

	}

	/**
	 * Opens the choice screen and finishes this activity, so the login screen does not stay in the
	 * back stack.
	 */
	private void back(){
		Intent back = new Intent(getApplicationContext(), ActivitySchermataScelta.class);
		startActivity(back);
		finish();
	}
}
