/*
 * Builds the profile screen: it reads the stored user from the local database, wires the account,
 * language, privacy, rating and logout buttons, and then asks the server in the background for
 * product totals, filling the text views when the reply arrives. A stored plain password equal to
 * the trial marker switches several buttons to a warning-only mode and changes the logout path.
 * Everything except the language selector is set up only when a connection is available. The
 * settings button is left to subclasses through premiBottoneImpostazioni. A push receiver is
 * registered in onResume and unregistered in onPause, so the two calls must stay paired.
 */
package it.velnerex.laspesasemplicefull.informazioni;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.velnerex.laspesasemplicefull.ActivityHome;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.accettazione.ActivityUserPrivacy;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;
import it.velnerex.laspesasemplicefull.async.AsyncLeggeInfo;
import it.velnerex.laspesasemplicefull.async.AsyncRecuperoPassword;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.database.data.Utente;
import it.velnerex.laspesasemplicefull.inviacisegnalazione.ActivityInviaciSegnalazione;
import it.velnerex.laspesasemplicefull.manage.AnalyticsManager;
import it.velnerex.laspesasemplicefull.manage.CommonUtilities;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.WakeLocker;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import it.velnerex.laspesasemplicefull.manage.utility.XmlManager;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;
import it.velnerex.laspesasemplicefull.sincronizzazione.ActivitySincronizza;

import java.util.List;

import org.w3c.dom.Node;

/**
 * Questa activity mostra il profilo: l'email dell'utente, la versione dell'app e i totali dei prodotti.
 */

abstract public class AbstractActivityInformazioni extends AbstractBaseActivity
{

	/**
	 * A user whose stored plain password equals this marker is treated as a trial account, which
	 * blocks password and suggestion actions and skips the logout confirmation.
	 */
	private static final String PASSWORD_ACCESSO_PROVA = "accessoProva";

	RelativeLayout mImpostazioni;

	RelativeLayout mCambioUtente;

	RelativeLayout mSuggerisci;

	RelativeLayout mRecuperaPsw;

	RelativeLayout mUserPrivacy;

	TextView mPasswordDimenticata;

	RelativeLayout mModificaPsw;

	RelativeLayout mVoto;

	String user;

	String pass;

	String idDispo;

	/**
	 * Starts empty so the reply handler can tell that no plain email was stored and decrypt the
	 * encrypted one instead.
	 */
	String mEmail = "";

	TextView totaleProdottiSuDispo;

	TextView versioneApp;

	TextView emailPersonale;

	/**
	 * Filled from the server reply, or set to "error" when the request timed out, before being
	 * formatted into the totals.
	 */
	String mTotStaging, mTotProdotti;

	TextView totaleProdotti;

	TextView totaleProdottiSegnalati;

	ImageView lingua;

	ConnectivityManager conMgr;

	/**
	 * Plain password of the stored user, compared with the trial marker in several places; it
	 * stays null when no user row exists.
	 */
	String _password_;

	/**
	 * Kept so the anonymous listeners and the async callbacks can reach this activity as a
	 * Context.
	 */
	Context _context;

	/**
	 * Receiving push messages
	 */

	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The wake lock is held only while the shared notification flag is set, then released
			// at once.
			WakeLocker.acquire(getApplicationContext());
			CommonUtilities.notifica = true;

			WakeLocker.release();
		}
	};

	/**
	 * Stores the chosen index, then finishes and restarts this activity with its own intent so
	 * every string and icon is loaded again in the new language.
	 */
	public void setLanguage(int languageIndex)
	{

		LanguageManager.get().setLinguaIndiceDisponibili(languageIndex);

		finish();

		startActivity(getIntent());
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.informazioni);

		this.setTitle(getResources().getString(R.string.titolo_profilo));

		AnalyticsManager.log("Profilo", "Utente entrato nel profilo", "profilo-laSpesaSempliceOK");

		AnalyticsManager.logEvent("Profilo");

		// The action bar exists only from API 11, so the Up button and its background are set only
		// there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// Show the Up button in the action bar.
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background_color));
		}

		Management.setProvenienza("ActivityInformazioni");

		_context = this;

		conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// If no user row exists, the credential fields below stay null and mEmail stays empty.
		Utente utente = DataBaseHelper.get(_context).getElementUtente();

		if (utente != null)
		{
			user = utente.email_crypt();
			pass = utente.password_crypt();
			idDispo = utente.id_dispo_w();
			mEmail = utente.email();
			_password_ = utente.password();
		}

		emailPersonale = (TextView) findViewById(R.id.email);
		versioneApp = (TextView) findViewById(R.id.versioneapp);
		totaleProdotti = (TextView) findViewById(R.id.prod_server);
		totaleProdottiSegnalati = (TextView) findViewById(R.id.prod_segn);
		totaleProdottiSuDispo = (TextView) findViewById(R.id.prod_tel);
		lingua = (ImageView) findViewById(R.id.lingua_img);
		// The flag icon is looked up by its resource name at runtime, so the name returned must
		// match a drawable in this package.
		lingua.setImageDrawable(getResources().getDrawable(
				getResources().getIdentifier(LanguageManager.get().getNomeIconaLinguaCorrente(), "drawable",
						getPackageName())));

		// LINGUA
		int posizioneLinguaCorrente = LanguageManager.get().getPosizioneLinguaCorrente();

		List<String> nomiLingue = LanguageManager.get().getNomiLingue();
		// The dialog's checked item is the current language's position in this array, and a tap
		// passes the tapped position to setLanguage.
		final String lang[] = nomiLingue.toArray(new String[nomiLingue.size()]);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.titolo_selezione_lingua));
		builder.setCancelable(true)
				.setSingleChoiceItems(lang, posizioneLinguaCorrente, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int item)
					{
						setLanguage(item);
						dialog.cancel();
					}
				}).setPositiveButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				}

				);

		// Built once and shown again on each tap of the flag icon.
		final AlertDialog alertDialog = builder.create();
		lingua.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				alertDialog.show();

			}
		});

		// When offline, only the warning at the end is shown: no other button gets a listener and
		// the server read is never started.
		if (Functions.isOnline(conMgr))
		{
			mModificaPsw = (RelativeLayout) findViewById(R.id.modifica_password_btn);
			mRecuperaPsw = (RelativeLayout) findViewById(R.id.recupero_password_btn);
			mSuggerisci = (RelativeLayout) findViewById(R.id.suggerisci);

			try
			{

				// Any exception in this block, for example from a null password, is printed and
				// the three buttons keep no listener.
				if (_password_.equals(PASSWORD_ACCESSO_PROVA))
				{

					mModificaPsw.setBackground(getResources().getDrawable(R.drawable.button_utente_prova));
					mRecuperaPsw.setBackground(getResources().getDrawable(R.drawable.button_utente_prova));
					mSuggerisci.setBackground(getResources().getDrawable(R.drawable.button_utente_prova));

					// All three buttons in the trial case show the same warning dialog instead of
					// acting.
					mModificaPsw.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{

							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									AbstractActivityInformazioni.this);
							// set dialog message
							alertDialogBuilder.setCancelable(true);
							alertDialogBuilder.setTitle(getApplicationContext().getResources().getString(
									R.string.titolo_attenzione));
							alertDialogBuilder.setMessage(getApplicationContext().getResources().getString(
									R.string.err_profilo_password_utente_prova));
							alertDialogBuilder.setInverseBackgroundForced(true);
							alertDialogBuilder.setPositiveButton(getApplicationContext().getResources().getString(
									R.string.btn_ok), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{

									dialog.cancel();

								}
							}).show();

						}
					});

					mRecuperaPsw.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									AbstractActivityInformazioni.this);
							// set dialog message
							alertDialogBuilder.setCancelable(true);
							alertDialogBuilder.setTitle(getApplicationContext().getResources().getString(
									R.string.titolo_attenzione));
							alertDialogBuilder.setMessage(getApplicationContext().getResources().getString(
									R.string.err_profilo_password_utente_prova));
							alertDialogBuilder.setInverseBackgroundForced(true);
							alertDialogBuilder.setPositiveButton(getApplicationContext().getResources().getString(
									R.string.btn_ok), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{

									dialog.cancel();

								}
							}).show();
						}
					});

					mSuggerisci.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									AbstractActivityInformazioni.this);
							// set dialog message
							alertDialogBuilder.setCancelable(true);
							alertDialogBuilder.setTitle(getApplicationContext().getResources().getString(
									R.string.titolo_attenzione));
							alertDialogBuilder.setMessage(getApplicationContext().getResources().getString(
									R.string.err_profilo_password_utente_prova));
							alertDialogBuilder.setInverseBackgroundForced(true);
							alertDialogBuilder.setPositiveButton(getApplicationContext().getResources().getString(
									R.string.btn_ok), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{

									dialog.cancel();

								}
							}).show();

						}
					});

				}
				else
				{
					mModificaPsw.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{

							// A registered user goes to the new-password screen, and this screen
							// is finished so it will be built again later.
							Intent intent = new Intent(AbstractActivityInformazioni.this, ActivityNuovaPassword.class);
							startActivity(intent);
							finish();

						}
					});

					mRecuperaPsw.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							// The task receives the encrypted email; its reply is shown when it arrives.
							String[] input = { user };
							new AsyncRecuperoPassword()
							{
								@Override
								protected void onPostExecute(String[] result)
								{
									String s = result[0];
									// Any reply containing "TimeOut" shows the generic
									// undefined-error message instead of the server text.
									if (!s.contains("TimeOut"))
									{
										// The reply is "status,message", split on the first comma only, so
										// the message can itself contain commas. For example "ok,a,b"
										// gives the complimenti title (case ignored) and the message
										// "a,b". A reply with no comma is shown whole.
										String[] esito = s.split(",", 2);
										String title = "OK".equalsIgnoreCase(esito[0]) ? getString(R.string.titolo_complimenti)
												: getString(R.string.titolo_errore);
										AlertDialog alertDialog = new AlertDialog.Builder(AbstractActivityInformazioni.this)
												.create();
										alertDialog.setTitle(title);
										alertDialog.setMessage(esito[esito.length - 1]);
										alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_ok),
												new DialogInterface.OnClickListener()
												{
													public void onClick(DialogInterface dialog, int which)
													{
														dialog.cancel();
													}
												});
										alertDialog.show();

									}
									else
									{
										AlertDialog alertDialog = new AlertDialog.Builder(AbstractActivityInformazioni.this)
												.create();
										alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
										alertDialog.setTitle(getString(R.string.titolo_errore));
										alertDialog.setMessage(getString(R.string.err_non_definito));
										alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_ok),
												new DialogInterface.OnClickListener()
												{
													public void onClick(DialogInterface dialog, int which)
													{
														dialog.cancel();
													}
												});
										alertDialog.show();
									}
								}
							}.execute(input);
						}
					});

					mSuggerisci.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{

							Intent intent = new Intent(getApplicationContext(), ActivityInviaciSegnalazione.class);
							startActivity(intent);
							finish();

						}
					});

				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			mImpostazioni = (RelativeLayout) findViewById(R.id.settings);
			mImpostazioni.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					premiBottoneImpostazioni();
				}
			});

			mUserPrivacy = (RelativeLayout) findViewById(R.id.user_privacy);

			mUserPrivacy.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(AbstractActivityInformazioni.this, ActivityUserPrivacy.class);

					startActivity(intent);
				}
			});

			mVoto = (RelativeLayout) findViewById(R.id.voto);

			mVoto.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Opens the app's store page through an ACTION_VIEW intent on the URL from
					// VersioneApp.
					_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(VersioneApp.getUrlAppCorrente())));
				}
			});

			mCambioUtente = (RelativeLayout) findViewById(R.id.logout);
			try
			{

				// For a trial user the logout label is replaced by the login or register text.
				if (_password_.equals(PASSWORD_ACCESSO_PROVA))
				{
					TextView login = (TextView) findViewById(R.id.cambio_utente_l);

					login.setText(getResources().getString(R.string.btn_login_register_prova));
				}

				mCambioUtente.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						if (_password_.equals(PASSWORD_ACCESSO_PROVA))
						{
							// The code is the part before the first comma of the stored id pair;
							// for example "12,abc" gives "12".
							String codice = DataBaseHelper.get(AbstractActivityInformazioni.this)
									.getElementUtente()
									.id_utente_id_dispo()
									.split(",")[0];

							// The trial code is saved before the sync screen starts, so the logout
							// there follows after it is stored.
							Management.saveRegistrazioneProva(AbstractActivityInformazioni.this, codice);

							AnalyticsManager.logEvent("CambioUtente");

							Bundle arg = new Bundle();

							// The sync screen is opened with logout set to true, the same extra
							// used by the confirmed path below.
							arg.putBoolean("logout", true);

							Intent intent = new Intent(AbstractActivityInformazioni.this, ActivitySincronizza.class);

							intent.putExtras(arg);

							startActivity(intent);
							finish();

						}
						else
						{

							// Registered users must confirm before logging out; cancelling does
							// nothing.
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									AbstractActivityInformazioni.this);
							// set dialog message
							alertDialogBuilder.setCancelable(true);
							alertDialogBuilder.setMessage(getApplicationContext().getResources().getString(
									R.string.msg_confirm_logout));
							alertDialogBuilder.setTitle(getApplicationContext().getResources().getString(
									R.string.titolo_attenzione));
							alertDialogBuilder.setInverseBackgroundForced(true);
							alertDialogBuilder
									.setPositiveButton(
											getApplicationContext().getResources().getString(R.string.btn_confirm),
											new DialogInterface.OnClickListener()
											{
												public void onClick(DialogInterface dialog, int id)
												{

													AnalyticsManager.logEvent("CambioUtente");

													Bundle arg = new Bundle();

													arg.putBoolean("logout", true);

													Intent intent = new Intent(AbstractActivityInformazioni.this,
															ActivitySincronizza.class);

													intent.putExtras(arg);

													startActivity(intent);
													finish();

												}
											})
									.setNegativeButton(
											getApplicationContext().getResources().getString(R.string.btn_cancel),
											null).show();
						}
					}
				});

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			mPasswordDimenticata = (TextView) findViewById(R.id.password_dimenticata);
			mPasswordDimenticata.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Forgotten password opens its own recovery screen, unlike the recovery button
					// above, which calls the server from here.
					Intent intent = new Intent(getApplicationContext(), RecuperoPassword.class);
					startActivity(intent);
					finish();

				}
			});

			// LEGGE DAL SERVER

			String[] params = new String[3];
			// Order matters to the task: encrypted email, encrypted password, device id; any of
			// them is null if no user row was found.
			params[0] = user;
			params[1] = pass;
			params[2] = idDispo;

			// Sends encrypted email, encrypted password and device id, in that order; the profile is
			// filled when the reply arrives.
			new AsyncLeggeInfo()
			{
				@Override
				protected void onPostExecute(String[] resultArray)
				{
					String result = resultArray[0];
					// Only a reply exactly equal to "TimeOut" counts as a timeout here, whereas
					// the password recovery check accepts any reply containing it.
					if (!result.equals("TimeOut"))
					{

						XmlManager.leggiDocumento(result);

						// Both totals are read as text from the first children of the Info node of
						// the parsed reply.
						Node nodoInfo = XmlManager.getPrimoNodoOrRadice("Info");
						// totale dei prodotti segnalati, letto dal server
						mTotStaging = XmlManager.getTestoPrimoFiglioNodo(nodoInfo, "totStaging");
						mTotProdotti = XmlManager.getTestoPrimoFiglioNodo(nodoInfo, "totProdotti");
					}
					else
					{
						mTotStaging = "error";
						mTotProdotti = "error";
					}

					/** ROBA DEL PROFILO **/
					try
					{
						// The trial label overrides any email; otherwise an empty email is rebuilt
						// by decrypting the encrypted one, and a failure leaves it empty.
						if (_password_.equals(PASSWORD_ACCESSO_PROVA))
						{
							mEmail = getResources().getString(R.string.lbl_profilo_non_registrato);
						}
						else if (mEmail.length() == 0)
						{
							mEmail = Functions.decrypt2(getApplicationContext(), user);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					emailPersonale = (TextView) findViewById(R.id.email);
					emailPersonale.setText(mEmail);

					Linkify.addLinks(emailPersonale, Linkify.EMAIL_ADDRESSES);

					versioneApp = (TextView) findViewById(R.id.versioneapp);

					versioneApp.setText(VersioneApp.getVersione());

					totaleProdotti = (TextView) findViewById(R.id.prod_server);

					// The server totals can be the string "error" on timeout, and they are passed
					// to the formatter unchanged.
					totaleProdotti.setText(Functions.formattaNumero(mTotProdotti));

					totaleProdottiSegnalati = (TextView) findViewById(R.id.prod_segn);

					totaleProdottiSegnalati.setText(Functions.formattaNumero(mTotStaging));

					totaleProdottiSuDispo = (TextView) findViewById(R.id.prod_tel);

					// The device total comes from the local database, not from the reply, so it is
					// shown even when the server timed out.
					totaleProdottiSuDispo.setText(Functions.formattaNumero(String.valueOf(DataBaseHelper.get(_context)
							.totaleProdottiSuDispo())));
				}
			}.execute(params);

		}
		else
		{
			// Shown instead of the whole profile setup when no connection is found.
			Functions.showActivateInternet(AbstractActivityInformazioni.this, getApplicationContext().getResources().getString(R.string.titolo_connessione), getApplicationContext().getResources().getString(R.string.err_profilo_no_connessione));
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Listens for broadcasts whose action is the app's unique package id; onPause unregisters
		// it, so it is active only while this screen is in front.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(VersioneApp.getAppIdUniquePackageName()));

		// Set to true here and false in onPause, matching the receiver's lifetime.
		Management.setUnderActivity(true);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Management.setUnderActivity(false);

		unregisterReceiver(mHandleMessageReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		switch (item.getItemId())
		{

		// Up always opens the home screen and finishes this one instead of relying on the back
		// stack.
		case android.R.id.home:

			Intent upIntent = new Intent(this, ActivityHome.class);

			startActivity(upIntent);
			finish();

			return true;

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{

		// After the normal back handling, home is started explicitly so that leaving the profile
		// always lands there.
		super.onBackPressed();

		Intent intent = new Intent(this, ActivityHome.class);

		startActivity(intent);

		finish();
	}

	/**
	 * Called when the settings row is tapped; each subclass decides what that does.
	 */
	protected abstract void premiBottoneImpostazioni();

}
