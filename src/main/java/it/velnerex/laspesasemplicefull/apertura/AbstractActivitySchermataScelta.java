/*
 * Decides at start-up whether to skip this choice screen or show it. A stored user with a positive
 * _id and logout 0 is sent straight to ActivityApertura or ActivityHome, depending on a config
 * value. Otherwise the four option buttons are wired for Facebook login, normal login,
 * registration and a trial user. The Facebook path chains three asynchronous steps: the SDK
 * callback, then AsyncRegistrazioneFacebook, then AsyncControlloLogin, each started from the
 * previous step's result. The Facebook and trial paths both parse comma-separated web service
 * replies into an Utente, publish it in Management.utente, store it and open ActivityApertura,
 * reusing the device fields and context set in onCreate.
 */
package it.velnerex.laspesasemplicefull.apertura;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import it.velnerex.laspesasemplicefull.ActivityHome;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;
import it.velnerex.laspesasemplicefull.async.AsyncControlloLogin;
import it.velnerex.laspesasemplicefull.async.AsyncRegistrazioneFacebook;
import it.velnerex.laspesasemplicefull.async.AsyncScritturaDataBase;
import it.velnerex.laspesasemplicefull.database.Constants;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.database.data.Utente;
import it.velnerex.laspesasemplicefull.manage.AnalyticsManager;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import it.velnerex.laspesasemplicefull.manage.utility.LogManager;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;

import java.util.Arrays;

/**
 * Declared abstract, so the screen runs through a concrete subclass; the logout branch of onCreate
 * restarts it as ActivitySchermataScelta.
 */
public abstract class AbstractActivitySchermataScelta extends AbstractBaseActivity
{
	// Progress Dialog
	private ProgressDialog progressDialog;
	/**
	 * Id that onCreateDialog maps to the Facebook login progress dialog; any other id yields no
	 * dialog.
	 */
	private static final int PROGRESS_DIALOG = 0;

	/**
	 * Set to this in onCreate and used later by the popups and by UtenteProva, so it is null until
	 * onCreate has run.
	 */
	protected Context context;

	/**
	 * Created in onCreate and fed by onActivityResult; the Facebook callback registered on a
	 * button click only fires through it.
	 */
	private CallbackManager callbackManagerFB;

	/**
	 * The four option buttons are looked up only when the screen stays open; on the forward branch
	 * they stay null and no listener is set.
	 */
	private RelativeLayout mFacebook;
	private RelativeLayout mLogin;
	private RelativeLayout mRegistrazione;
	private RelativeLayout mProva;

	/**
	 * Filled from the first four entries of Functions.informazioniDispositivo and sent as login
	 * parameters after the Facebook registration.
	 */
	private String serialNumber;
	private String sistemaOperativo;
	private String versioneSistemaOperativo;
	private String modelloDispositivoConcat;


	// ------------------------------------ ON CREATE ----------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.scelta);
		setTitle(getResources().getString(R.string.titolo_menu_principale));

		// Must exist before any login click, because onActivityResult dereferences it
		// unconditionally.
		callbackManagerFB = CallbackManager.Factory.create();

		// Assigned before any branch, so the error popups and UtenteProva always get a context.
		context = this;

		if (getActionBar() != null)
		{
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background_color));
		}

		// Ottieni le informazioni del dispositivo
		String[] informazioniDispositivo = Functions.informazioniDispositivo(this);

		//assegnazione valori alle variabili della classe
		serialNumber = informazioniDispositivo[0];
		sistemaOperativo = informazioniDispositivo[1];
		versioneSistemaOperativo = informazioniDispositivo[2];
		modelloDispositivoConcat = informazioniDispositivo[3];

		// Stays null if both reads below fail, which sends the flow to the registration branch.
		Utente utente = null;
		// Recupera l'utente dal database
		try {
			// If this read throws, the catch rewrites the database with AsyncScritturaDataBase and
			// blocks on get() until the task ends, then reads the user again.
			utente = DataBaseHelper.get(this).getElementUtente();
		} catch (Exception ex) {
			AnalyticsManager.log("AbstractActivitySchermataScelta", "Exception su getElementUtente: " + ex.getMessage(), "schermatascelta-laSpesaSempliceKO");
			try {
				// Se non e' riuscito a leggere dal DB lo riscrive e riprova
				new AsyncScritturaDataBase(this).execute().get();
				utente = DataBaseHelper.get(this).getElementUtente();
			} catch (Exception e) {
				e.printStackTrace();
				AnalyticsManager.log("AbstractActivitySchermataScelta", "Exception ripetuto avvio con DB: " + e.getMessage(), "schermatascelta-laSpesaSempliceKO");
			}
		}

		// Verifica se c'e' un utente registrato e non disconnesso
		if (utente != null && utente._id() > 0 && utente.logout() == 0)
		{
			// Setta la lingua corrente
			try {
				// Failures only print a stack trace; the screen still continues with whatever
				// language was already active.
				LanguageManager.get().setLingua();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Recupera il database
			DataBaseHelper db = DataBaseHelper.get(this);

			// Verifica se il campo "conf_immagini_incomplete" del database è vuoto o nullo
			// ed eventualmente esegue la procedura di controllo immagini.
			if (TextUtils.isEmpty(db.getValoreConfig(Constants.CONF_IMMAGINI_INCOMPLETE)))
			{
				// Esegue la verifica immagini
				db.fixImmaginiIncomplete();

				// Inserisce il valore "1" sul record di configurazione
				// "conf_immagini_incomplete"
				db.insertValoreConfig(Constants.CONF_IMMAGINI_INCOMPLETE, "1");
			}

			// Recupera la configurazione sul riordino delle liste dal DataBase
			String retrieve = db.getValoreConfig(Constants.CONF_SYNC_RIORDINO_LISTE);

			// Both config values are read before closing; the empty-value branch below reads the
			// user again through a fresh DataBaseHelper.get call.
			db.close();

			// Controlla il valore della configurazione sul riordino
			if (TextUtils.isEmpty(retrieve))
			{
				// Se e' vuoto avvia l'apertura dell'app con la sincronizzazione
				Management.utente = DataBaseHelper.get(this).getElementUtente();
				// An empty CONF_SYNC_RIORDINO_LISTE (never written, so TextUtils.isEmpty is true)
				// means the first sync has not run, so ActivityApertura is opened with
				// Management.utente already set.
				Intent intent = new Intent(getApplicationContext(), ActivityApertura.class);
				startActivity(intent);
				// finish removes this screen, so Back from the next activity does not return here.
				finish();
			}
			else
			{
				// Set only on this path, right before ActivityHome is opened directly, skipping
				// the sync screen.
				Management.showAnimazioneHome = true;

				// Avvia l'apertura dell'app
				Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
				startActivity(intent);
				finish();
			}
		}
		else // continua la registrazione
		{
			// Inizializza il layout
			dichiarazioneVariabili();
			// gestioneClick dereferences the button fields, so dichiarazioneVariabili must run
			// first.
			gestioneClick();
			// Setta la lingua corrente
			try {
				LanguageManager.get().setLingua();
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			// Verifica se deve eseguire il logout
			if (Management.doLogout)
			{
				// A pending logout restarts the choice screen as a new instance and clears the
				// static flag.
				startActivity(new Intent(this, ActivitySchermataScelta.class));
				finish();
				// startActivity does not run the new screen's onCreate synchronously, so clearing
				// the flag here keeps the new instance from restarting again.
				Management.doLogout = false;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the login activity's result to the Facebook SDK; without it onSuccess, onCancel
		// and onError are never called.
		callbackManagerFB.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
			case PROGRESS_DIALOG:
				// ProgressDialog.show already displays the dialog; the reference is kept in the
				// field that the Facebook error path dismisses.
				progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_progress_login_facebook));
				return progressDialog;
			default:
				return null;
		}
	}


	// ----------------------------------- DICHIARAZIONE VARIABILI ---------------------------------

	private void dichiarazioneVariabili()
	{
		// Ids come from R.layout.scelta set in onCreate.
		mFacebook = (RelativeLayout) findViewById(R.id.facebook);
		mLogin = (RelativeLayout) findViewById(R.id.login);
		mRegistrazione = (RelativeLayout) findViewById(R.id.registrazione);
		mProva = (RelativeLayout) findViewById(R.id.prova_button);
	}


	// ----------------------------- GESTIONE AZIONI DEI BOTTONI SULLA SCHERMATA -------------------

	private void gestioneClick()
	{

		// Login facebook
		mFacebook.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				LogManager.i(getClass().getName(), "Functions.registrationId: " + Functions.registrationId);
				// Login starts first and the callback is registered right after; the result only
				// comes back later through onActivityResult, so the callback is in place by then.
				LoginManager.getInstance().logInWithReadPermissions(AbstractActivitySchermataScelta.this, Arrays.asList("public_profile", "email"));
				LoginManager.getInstance().registerCallback(callbackManagerFB, new FacebookCallback<LoginResult>()
				{

					@Override
					public void onSuccess(LoginResult loginResult)
					{

						// The Facebook user id and token both come from the access token in the
						// login result.
						String idfb = loginResult.getAccessToken().getUserId();
						final String tokenfb = loginResult.getAccessToken().getToken();
						String emailFB = "";

						try
						{

							// Compone la stringa dell'email con l'id
							emailFB = idfb + "@facebook.com";

							String linguaCorrente = LanguageManager.get().getLinguaCorrenteImpostazioniWS();

							// Stays empty if encrypt2 throws, and the length check below turns an
							// empty value into the error popup.
							String emailCrypt = "";
							try {
								emailCrypt = Functions.encrypt2(getApplicationContext(), emailFB);
							} catch (Exception e) {
								e.printStackTrace();
							}

							try
							{
								// La stringa criptata non e' vuota
								if (emailCrypt.length() > 0)
								{

									// Esegue la registrazione con facebook
									registraUtenteFB(emailCrypt, tokenfb, linguaCorrente);
								}
								// Se e' vuota significa che c'e' stato un errore nell'eseguire
								// l'encrypt dell'username
								else
								{
									showAlertErrorLoginFB();
								}
							}
							catch (Exception e)
							{
								showAlertErrorLoginFB();
							}
						}
						catch (Exception e)
						{
							// Outer catch for failures while building the email or reading the
							// language.
							showAlertErrorLoginFB();
							progressDialog.dismiss();
						}
					}

					@Override
					public void onCancel()
					{
						// Cancel and error only log; the user stays on the choice screen.
						LogManager.i(getClass().getName(), "Facebook.OnCancel: ---");
					}

					@Override
					public void onError(FacebookException exception)
					{
						exception.printStackTrace();
						LogManager.i(getClass().getName(), "Facebook.OnError: " + exception.getMessage());
					}
				});
			}
		});

		// LOGIN NORMALE
		mLogin.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// finish does not stop this method, so the log line below still runs after the
				// screen is closed.
				Intent myIntent = new Intent(getApplicationContext(), ActivityLogin.class);
				startActivity(myIntent);
				finish();

				LogManager.i(getClass().getName(), "Functions.registrationId: " + Functions.registrationId + " e poi: " + Management.getDeviceToken());
			}
		});

		// REGISTRAZIONE
		mRegistrazione.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent myIntent = new Intent(getApplicationContext(), ActivityRegistrazione.class);
				startActivity(myIntent);
				finish();
			}
		});

		// UTENTE DI PROVA
		mProva.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// The trial option first asks for confirmation: OK runs the trial registration,
				// Cancel only closes the dialog.
				final AlertDialog ald = new AlertDialog.Builder(AbstractActivitySchermataScelta.this).create();

				ald.setIcon(android.R.drawable.ic_dialog_alert);

				ald.setTitle(getApplicationContext().getResources().getString(R.string.titolo_attenzione));
				ald.setMessage(getApplicationContext().getResources().getString(R.string.msg_warning_login_prova, getApplicationContext().getResources().getString(R.string.app_name)));

				ald.setButton(Dialog.BUTTON_POSITIVE, getApplicationContext().getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						// Crea la classe per registrare l'utente di
						// prova e fa il login
						UtenteProva utenteProva = new UtenteProva(context);
						// Esegue il WS
						String resultWs = utenteProva.eseguiWS();
						// A reply without a comma is replaced by "0," plus the connection error
						// text, so the split below always finds a comma. For example, "" becomes
						// "0,<error>", ok is "0", and the popup shows the error text.
						if (resultWs.contains(","))
						{
						}
						else
						{
							resultWs = "0," + getString(R.string.err_connessione_server);
						}
						// ok is the text before the first comma; "0" marks an error, and any other
						// value takes the success branch.
						int posPrimaVirgola = resultWs.indexOf(",");
						String ok = resultWs.substring(0, posPrimaVirgola);
						// Se contiene 0 significa che si e' verificato un errore
						if (ok.equals("0"))
						{
							// Si e' verificato un errore, mostra il popup con l'errore
							String errore = resultWs.substring(resultWs.indexOf(",") + 1, resultWs.length());
							// The popup shows everything after the first comma of the reply.
							final AlertDialog ald = new AlertDialog.Builder(AbstractActivitySchermataScelta.this).create();
							ald.setIcon(android.R.drawable.ic_dialog_alert);
							ald.setTitle(getApplicationContext().getResources().getString(R.string.titolo_attenzione));
							ald.setMessage(errore);

							ald.setButton(Dialog.BUTTON_POSITIVE, getApplicationContext().getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
									ald.cancel();
								}
							});

							ald.show();
						}
						else
						{
							// Lettura dei valori restituiti dall'esecuzione
							// del WS
							String risultatoIdDispoWNew = resultWs.substring(resultWs.lastIndexOf(",") + 1, resultWs.length());
							// The device id is the text after the last comma and the user id
							// everything before it. For example, "57,abc" gives user 57 and device
							// "abc"; the user id part must parse with Integer.valueOf.
							String risultatoIdUtenteNew = resultWs.substring(0, resultWs.lastIndexOf(","));

							Utente modelUtente = new Utente();
							modelUtente.id_utente(Integer.valueOf(risultatoIdUtenteNew));
							modelUtente.email(utenteProva.utente);
							modelUtente.email_crypt(utenteProva.mEmailCrypt);
							modelUtente.password(utenteProva.password);
							modelUtente.password_crypt(utenteProva.mPasswordCrypt);
							modelUtente.modello(utenteProva.modelloDispositivoConcat);
							modelUtente.sistema_operativo(utenteProva.sistemaOperativo);
							modelUtente.versione(utenteProva.versioneSistemaOperativo);
							modelUtente.id_dispo_w(risultatoIdDispoWNew);
							// The whole raw reply is kept as id_utente_id_dispo.
							modelUtente.id_utente_id_dispo(resultWs);
							modelUtente.logout(0);
							modelUtente.lingua(LanguageManager.get().getLinguaCorrenteImpostazioniWS());

							// Published globally before the database insert below, which is called
							// without a user argument.
							Management.utente = modelUtente;

							// Controllo se l'id dell'utente e' zero
							int id_utente = 0;
							try
							{
								// id_utente keeps its default of 0 if the getter throws, which
								// leads to the error popup instead of the sync screen.
								id_utente = modelUtente.id_utente();
							}
							catch (Exception e)
							{
							}
							if (id_utente != 0)
							{
								// If the insert throws, the user table is emptied, but the flow
								// still goes on to ActivityApertura.
								try
								{
									// Inserisce i dati dell'utente sulla
									// tablella del DB
									DataBaseHelper.get(AbstractActivitySchermataScelta.this).insertDataUtenteOnDB();
								}
								catch (Exception ex)
								{
									// se si e' verificato un errore
									// elimina il contenuto della tabella
									DataBaseHelper.get(AbstractActivitySchermataScelta.this).cancellaTabellaUtente();
								}

								// Apre l'activity di sincronizzazione
								Intent myIntent = new Intent(getApplicationContext(), ActivityApertura.class);
								startActivity(myIntent);
								finish();
							}
							else
							{
								// A zero user id shows the text after the first comma of the reply
								// as the error.
								String errore = resultWs.substring(resultWs.indexOf(",") + 1, resultWs.length());
								final AlertDialog ald = new AlertDialog.Builder(AbstractActivitySchermataScelta.this).create();
								ald.setIcon(android.R.drawable.ic_dialog_alert);
								ald.setTitle(getApplicationContext().getResources().getString(R.string.titolo_attenzione));
								ald.setMessage(errore);

								ald.setButton(Dialog.BUTTON_POSITIVE, getApplicationContext().getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int id)
									{
										ald.cancel();
									}
								});
								ald.show();
							}
						}

					}
				});

				// Cancel only dismisses the confirmation; no web service call is made.
				ald.setButton(Dialog.BUTTON_NEGATIVE, getApplicationContext().getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						ald.cancel();
					}
				});

				ald.show();
			}
		});

	}


	// ----------------------------- POPUP DI ERRORE -----------------------------------------------
	private void showAlertErrorLoginFB2()
	{
		final AlertDialog ald = new AlertDialog.Builder(context).create();

		ald.setTitle(context.getResources().getString(R.string.titolo_attenzione));

		ald.setIcon(android.R.drawable.ic_dialog_alert);

		ald.setMessage(context.getResources().getString(R.string.err_login_facebook2));

		ald.setButton(Dialog.BUTTON_POSITIVE, context.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				ald.cancel();
			}
		});

		// The popup is skipped while the activity is finishing, since its window may be going
		// away.
		if (!isFinishing())
		{
			ald.show();
		}
	}

	/**
	 * Generic Facebook login error popup, used by every failure branch of the Facebook flow in
	 * this class.
	 */
	private void showAlertErrorLoginFB()
	{
		final AlertDialog ald = new AlertDialog.Builder(context).create();

		ald.setTitle(context.getResources().getString(R.string.titolo_attenzione));

		ald.setIcon(android.R.drawable.ic_dialog_alert);

		ald.setMessage(context.getResources().getString(R.string.err_login_facebook));

		ald.setButton(Dialog.BUTTON_POSITIVE, context.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				ald.cancel();
			}
		});

		// Same finishing guard, so a late async failure after the screen has closed shows nothing.
		if (!isFinishing())
		{
			ald.show();
		}
	}

	/**
	 * Registers the Facebook account on the web service, then logs in with the password it
	 * returns. Each reply is handled in its task's onPostExecute; the login task starts when the
	 * registration reply arrives.
	 */
	private void registraUtenteFB(String emailCrypt, String tokenFB, String linguaCorrente){
		LanguageManager.get().getLinguaCorrenteImpostazioniWS();

		// Esegue la registrazione via facebook su WS
		String isRegistrazioneProva = Management.getRegistrazioneProva(AbstractActivitySchermataScelta.this);

		// The parameter order is: encrypted email, Facebook token, language, trial-registration
		// flag from Management.getRegistrazioneProva.
		String[] param = {emailCrypt, tokenFB, linguaCorrente, isRegistrazioneProva};
		new AsyncRegistrazioneFacebook()
		{
			@Override
			protected void onPostExecute(String[] risultato)
			{
				// These lines ran inside onSuccess's try, so a reply they cannot read still shows
				// the error popup.
				try
				{
					// A reply starting with "KO," is a failure whose message follows the first
					// comma; for example, "KO,msg" shows "msg". A reply with no comma makes
					// substring(0, -1) throw, and the catch shows the generic Facebook error.
					String returnElement = risultato[0];
					LogManager.i(getClass().getName(), "returnElement: "+ returnElement);
					// Verifica se si e' verificato un errore
					if (returnElement.substring(0, returnElement.indexOf(",")).equals("KO"))
					{
						String errore = returnElement.substring(returnElement.indexOf(",") + 1, returnElement.length());

						final AlertDialog ald = new AlertDialog.Builder(AbstractActivitySchermataScelta.this).create();

						ald.setIcon(android.R.drawable.ic_dialog_alert);

						ald.setTitle(getString(R.string.titolo_avviso));
						ald.setMessage(errore);

						ald.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.btn_ok), new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								ald.cancel();
							}
						});

						ald.show();
					}
					else
					{
						// Recupera la password
						String password = returnElement.substring(returnElement.lastIndexOf(",") + 1, returnElement.length());

						String appoggio = returnElement.substring(0, returnElement.lastIndexOf(",") - 1);

						String idMaster = returnElement.substring(appoggio.lastIndexOf(",") + 1, appoggio.length());

						// ***---******************************************************************
						// Esegue la login dopo che ha eseguito la registrazione dell'utente
						// ***---******************************************************************
						// Async che esegue il metodo del WS di controllo del login
						String[] params = {emailCrypt, password, modelloDispositivoConcat, serialNumber, sistemaOperativo, versioneSistemaOperativo, Functions.registrationId};

						// The login parameters are the encrypted email, the password taken after
						// the last comma of the registration reply (for example, "...,xyz" gives
						// "xyz"), the four device fields from onCreate and
						// Functions.registrationId.
						new AsyncControlloLogin()
						{
							@Override
							protected void onPostExecute(String[] risultato)
							{
								try
								{
									String resultWs = risultato[0];
									// A "TimeOut" reply only shows a toast, and the user stays on
									// this screen.
									if (resultWs.equals("TimeOut"))
									{
										Toast.makeText(getApplicationContext(), getString(R.string.err_connessione), Toast.LENGTH_LONG).show();
									}
									else
									{
										// Recupera l'id del dispositivo restituito
										String idDispoWNewLogin = resultWs.substring(resultWs.lastIndexOf(",") + 1);

										// Recupera l'id dell'utente restituito
										String idUtenteNewLogin = resultWs.substring(0, resultWs.lastIndexOf(","));

										// The reply is split at its last comma: "57,abc" gives
										// user 57 and device "abc". A non-numeric user part leaves
										// 0, which leads to the popup below; a reply with no comma
										// throws, and the catch shows the generic error.
										int id_utente = 0;
										try
										{
											id_utente = Integer.parseInt(idUtenteNewLogin);
										}
										catch (Exception e)
										{
										}

										// Both decrypt calls fall back to an empty string on
										// failure, and that empty value is what gets stored in the
										// Utente.
										String username = "";

										try
										{
											username = Functions.decrypt2(getApplicationContext(), emailCrypt);
										} catch (Exception e)
										{
											e.printStackTrace();
										}

										String passwordFB = "";
										try
										{
											passwordFB = Functions.decrypt2(getApplicationContext(), password);
										} catch (Exception e)
										{
											e.printStackTrace();
										}

										// Crea la classe dell'utente e gli assegna i valori inseriti
										// durante la fase di login
										Utente modelUtente = new Utente();
										modelUtente.id_utente(id_utente);
										modelUtente.email(username);
										modelUtente.email_crypt(emailCrypt);
										modelUtente.password(passwordFB);
										modelUtente.password_crypt(password);
										modelUtente.modello(modelloDispositivoConcat);
										modelUtente.sistema_operativo(sistemaOperativo);
										modelUtente.versione(versioneSistemaOperativo);
										modelUtente.id_dispo_w(idDispoWNewLogin);
										modelUtente.id_utente_id_dispo(resultWs);
										modelUtente.logout(0);
										modelUtente.lingua(LanguageManager.get().getLinguaCorrenteImpostazioniWS());

										Management.utente = modelUtente;

										// Same rule as the trial path: only a non-zero id stores
										// the user and opens ActivityApertura.
										if (modelUtente.id_utente() != 0)
										{
											try
											{
												// Inserisce i dati dell'utente sulla tablella del DB
												DataBaseHelper.get(AbstractActivitySchermataScelta.this).insertDataUtenteOnDB();
											}
											catch (Exception ex)
											{
												// se si e' verificato un errore
												// elimina il contenuto della tabella
												DataBaseHelper.get(AbstractActivitySchermataScelta.this).cancellaTabellaUtente();
											}

											// Apre l'activity di sincronizzazione
											Intent myIntent = new Intent(getApplicationContext(), ActivityApertura.class);
											startActivity(myIntent);
											finish();
										}
										else
										{
											final AlertDialog ald = new AlertDialog.Builder(AbstractActivitySchermataScelta.this).create();
											ald.setIcon(android.R.drawable.ic_dialog_alert);

											ald.setTitle(context.getResources().getString(R.string.titolo_avviso));

											// Drops the first two characters of the reply, so
											// "0,msg" shows "msg".
											ald.setMessage(resultWs.substring(2, resultWs.length()));

											ald.setButton(Dialog.BUTTON_POSITIVE, context.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener()
											{
												public void onClick(DialogInterface dialog, int id)
												{
													ald.cancel();
												}
											});

											ald.show();
										}
									}
								}
								catch (Exception e)
								{
									// Any exception while parsing the login reply or building the
									// user ends in the generic Facebook error popup.
									showAlertErrorLoginFB();
								}
							}
						}.execute(params);
					}
				}
				catch (Exception e)
				{
					// Catches parsing failures of the registration reply, including replies
					// without a comma.
					showAlertErrorLoginFB();
				}
			}
		}.execute(param);
	}

}
