/*
 * Runs one server sync off the UI thread and then sends the user to the next screen. onPreExecute
 * reads stored credentials, and doInBackground sends them to the web service. It parses the
 * comma-separated reply into last update, last sync, status and message, and flags dialogs for the
 * home screen. Unless the status reports a password problem, it runs Sincronizzazione's full sync.
 * Progress moves through Management's static step value and text, which onProgressUpdate adds to a
 * local running total on the UI thread. onPostExecute picks the destination from
 * Management.getProvenienza(), the logout flag of ActivitySincronizza, or the password error.
 */
package it.velnerex.laspesasemplicefull.sincronizzazione;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import it.velnerex.laspesasemplicefull.ActivityHome;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.aiuto.ActivityAiuto;
import it.velnerex.laspesasemplicefull.apertura.ActivitySchermataScelta;
import it.velnerex.laspesasemplicefull.async.AsyncSincronizzazioneRichiesta;
import it.velnerex.laspesasemplicefull.carrello.ActivityCarrello;
import it.velnerex.laspesasemplicefull.cerca.ActivityCercaProdotto;
import it.velnerex.laspesasemplicefull.confrontaprezzo.ActivityConfrontaPrezzo;
import it.velnerex.laspesasemplicefull.crealista.ActivityCreaLista;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.database.data.Utente;
import it.velnerex.laspesasemplicefull.informazioni.ActivityInformazioni;
import it.velnerex.laspesasemplicefull.informazioni.ActivityVerificaPassword;
import it.velnerex.laspesasemplicefull.inviacisegnalazione.ActivityInviaciSegnalazione;
import it.velnerex.laspesasemplicefull.invialista.ActivityInviaLista;
import it.velnerex.laspesasemplicefull.liste.ActivityLista;
import it.velnerex.laspesasemplicefull.liste.ActivityListe;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.utility.DateTimeManager;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import it.velnerex.laspesasemplicefull.manage.utility.LogManager;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;
import it.velnerex.laspesasemplicefull.scanner.ZBarScannerActivity;

public class ThreadSincronizzazione extends AsyncTask<Void, Integer, Void>
{
    /**
     * These four UI fields are reassigned by ActivitySincronizza when the screen is re-created.
     * Later progress updates and navigation then act on the current screen, not the destroyed one.
     */
    protected Context           _context;

    protected TextView          _textTesto;
    protected TextView          _textCommento;
    protected ProgressBar       _progressBar;

    /**
     * Running total of progress already applied to the bar. It is touched only on the UI thread
     * and reset to 0 in onPreExecute.
     */
    private int index;

    /**
     * Copied from the stored user in onPreExecute and sent in the request as they are. They stay
     * null when no user row exists.
     */
    String eMailCryptSma;
    String PasswordCryptSma;
    String idDispoWeb;

    String _locale;
    ConnectivityManager _conMgr;

    /**
     * Set when the server status contains KO-PWD. It makes onPostExecute open password
     * verification instead of the normal destination.
     */
    boolean error_pwd = false;

    Sincronizzazione sincronizzazione=new Sincronizzazione();

    public ThreadSincronizzazione(Context context, TextView textTesto,TextView textCommento, ProgressBar progressBar) {
        _context = context;
        _textTesto = textTesto;
        _textCommento = textCommento;
        _progressBar = progressBar;
        _locale = LanguageManager.get().getLinguaCorrenteImpostazioniWS();
        // Locale and connectivity manager are captured at construction, so the background step
        // only reads fields.
        _conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
   }


    @Override
    protected void onPreExecute() {
        // Both the local total and the shared Management step are reset before any publish, so the
        // first update starts from an empty bar.
        index=0;
        _progressBar.setMax(100);
        Management.setProgress(index);
        
        // The user row supplies the encrypted credentials and device id used by the request in
        // doInBackground.
        Utente elem=DataBaseHelper.get(_context).getElementUtente();

        if(null!=elem) {
            eMailCryptSma = elem.email_crypt();
            PasswordCryptSma = elem.password_crypt();
            idDispoWeb = elem.id_dispo_w();
        }
        
    }


    @Override
    protected Void doInBackground(Void... params) {
        String lastUpdate = null,lastSync = null,Risposta,statoSincro = "";

        // Each stage stores its step size and text in Management and then publishes;
        // onProgressUpdate reads them back on the UI thread. This first step adds 5.
        Management.setTestoPrimaLogin(_context.getString(R.string.msg_sync_0));
        Management.setProgress(5);
        this.publishProgress();
        if(Functions.isOnline(_conMgr)){
        	// The request fields are positional: email, password, device id, app version, Android
        	// release, locale, registration id.
        	String risposta=AsyncSincronizzazioneRichiesta.richiestaSyncWS(new String[]{eMailCryptSma,PasswordCryptSma,idDispoWeb,VersioneApp.getVersione(),Build.VERSION.RELEASE,_locale, Functions.registrationId});
        	Management.setProgress(10);
        	this.publishProgress();
        	// A literal TimeOut reply is handled like being offline: only the connection error
        	// flag is set, and no data is synced.
        	if(!risposta.equals("TimeOut")){
        		
        		String split[];
        		try{
            	   	LogManager.i(this.getClass().getName(), "Dentro il try di ThreadSync");
            	   	// Expected reply shape is lastUpdate,lastSync,status,message. Each position
            	   	// missing from the split becomes null; for example "d1,d2,OK" leaves the
            	   	// message null.
            	   	split=risposta.split(",");
            	   	
            	   	if(split.length>0){
            	   		lastUpdate=split[0];
            	   	}else{
            	   		lastUpdate=null;
            	   	}
            	   	
            	   	if(split.length>1){
            	   		lastSync=split[1];
            	   	}else{
            	   		lastSync=null;
            	   	}

                    if(split.length>2){
                        statoSincro=split[2];
                    }else{
                        statoSincro=null;
                    }

                    if(split.length>3){
                        Risposta=split[3];
                    }else{
                        Risposta=null;
                    }

            	   	// Both dates must parse. Otherwise the task ends here with a server-connection
            	   	// error message queued for the home screen, and the full sync never runs.
            	   	if (!DateTimeManager.checkIsDate(lastUpdate) || !DateTimeManager.checkIsDate(lastSync)) {
            	   		ActivityHome.flagErroreConnessioneSync = true;
                        Management.dialog_home_error = true;
                        Management.dialog_message_home = _context.getApplicationContext().getResources().getString(R.string.err_connessione_server);
            	   		return null;
            	   	}
            	   	
            	   	// Server notices are recorded only when the status does not report a rejected
            	   	// password.
            	   	if(!statoSincro.contains("KO-PWD")){
                        // Avvisi dal server: nuova versione disponibile o errore
                        boolean new_version = Risposta != null && Risposta.contains(Management.testoControlloNuovaVersione);
                        if(new_version){
                            Management.dialog_home = new_version;
                            Management.dialog_message_home = Risposta;
                        }

                        // Only a status equal to KO, in any case, marks a general error; values
                        // such as KO-PWD do not match.
                        boolean existKO = statoSincro.equalsIgnoreCase("KO");
                        if(existKO){
                            Management.dialog_home_error = existKO;
                            Management.dialog_message_home = Risposta;
                        }
                    }
                }catch(Exception ex){
            	   	// A failure while parsing or checking only sets the connection error flag.
            	   	// Execution still goes on to the sync step below.
            	   	ActivityHome.flagErroreConnessioneSync = true;
                }
               
            	try{
            		if(!statoSincro.contains("KO-PWD")){
            			// The full sync starts from the two parsed dates and the fixed value "0".
            			// A failure here is only printed, and onPostExecute still runs and
            			// navigates.
            			sincronizzazione.sincronizzazioneCompleta(_context, lastUpdate, lastSync,"0");
            		}else{
                        error_pwd = true;
                    }
	            }catch(Exception ex){
            	   	ex.printStackTrace();
	            }
           }else{
        	   	ActivityHome.flagErroreConnessioneSync = true;
        	}
       }else{
    	   ActivityHome.flagErroreConnessioneSync = true;
       }
        return null;
    }

    /**
     * Lets code outside this class push the current shared progress and text to the UI while the
     * task runs.
     */
    public void updateProgressBarApplication(){
        this.publishProgress();
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        // The text is refreshed on every publish. The bar moves only when the shared step differs
        // from the running total and the total is not yet 100.
        _textCommento.setText(Management.getTestoPrimaLogin());
        if(index!=Management.getProgress() && index!=100){
            // For example, steps 5 then 10 give totals 5 and 15, and the bar gains 5 then 10.
            // Publishing step 5 again while the total is 5 changes nothing.
            index+=Management.getProgress();
            _progressBar.incrementProgressBy(Management.getProgress());
            // The final message appears only when the running total lands exactly on 100.
            if(index==100){
                _textTesto.setText(_context.getResources().getString(R.string.msg_sync_11));
                _textTesto.setGravity(Gravity.CENTER);
            }
            LogManager.i(this.getClass().getName(),"Verifica: index c "+index);
        }else if(index==100){
            _textTesto.setText(_context.getResources().getString(R.string.msg_sync_11));
            _textTesto.setGravity(Gravity.CENTER);
        }
    }



    @Override
    protected void onPostExecute(Void result)
    {
    	try{
	    	this.onCancelled();
	    	
	        _textTesto.setText(_context.getResources().getString(R.string.msg_sync_11));
	        _progressBar.setProgress(0);
	        _progressBar.setSecondaryProgress(0);
	        // With an accepted password, the origin in Management.getProvenienza() is checked in
	        // order. ActivityAiuto comes before the logout flag, the flag before every other
	        // origin, and an unmatched origin goes to the home screen.
	        if(!error_pwd){
	        	if(Management.getProvenienza().equals("ActivityAiuto")){
	        		Intent i = new Intent(_context, ActivityAiuto.class);
		        	_context.startActivity(i);
		    		((Activity)_context).finish();
	        	}else if(ActivitySincronizza.logout){
	        		// On logout, the choice screen opens in a new task and is kept out of history.
	        		// Local data is cleared only after that start.
	        		Intent i = new Intent(_context, ActivitySchermataScelta.class);
	        		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            	i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		        	_context.startActivity(i);
	
		        	DataBaseHelper db=DataBaseHelper.get(_context);
		        	db.open();
					// The accessoProva password selects a different logout deletion routine than
					// other accounts.
					if(db.getPasswordUser().equals("accessoProva")){
						db.DeleteDbInLogoutDue();
					}else{
						db.DeleteDbInLogout();
					}
					db.close();
		        	
		    		((Activity)_context).finish();
	        	}else if(Management.getProvenienza().equals("ActivityInviaLista")){
	        		Intent i = new Intent(_context, ActivityInviaLista.class);
		        	_context.startActivity(i);
		    		((Activity)_context).finish();
	        	}else if(Management.getProvenienza().equals("ActivityConfrontaPrezzo")){
	        		Intent i = new Intent(_context, ActivityConfrontaPrezzo.class);
		        	_context.startActivity(i);
		    		((Activity)_context).finish();
	        	}else if(Management.getProvenienza().equals("ActivityInviaciSegnalazione")){
	        		Intent i = new Intent(_context, ActivityInviaciSegnalazione.class);
		        	_context.startActivity(i);
		    		((Activity)_context).finish();
	        	}else if(Management.getProvenienza().equals("ActivityInformazioni")){
		        	Intent i = new Intent(_context, ActivityInformazioni.class);
		        	_context.startActivity(i);
		    		((Activity)_context).finish();
	        	}else if(Management.getProvenienza().equals("ActivityCreaLista")){
	        		// Function, list id and origin are copied from the intent that opened the sync
	        		// screen, so the list editor reopens in the same state.
	        		Intent i = new Intent(_context, ActivityCreaLista.class).putExtra("funzione", ((Activity)_context).getIntent().getExtras().getString("funzione")).putExtra("idList", ((Activity)_context).getIntent().getExtras().getString("idList")).putExtra("provenienza", ((Activity)_context).getIntent().getExtras().getString("provenienza"));
		        	_context.startActivity(i);
		    		((Activity)_context).finish();
	        	}else if(Management.getProvenienza().equals("ZBarScannerActivity")){
	        		// The origin extra is passed on so the scanner knows where it was first opened
	        		// from; the product search branch below does the same.
	        		Intent i = new Intent(_context, ZBarScannerActivity.class).putExtra("provenienza", ((Activity)_context).getIntent().getExtras().getString("provenienza"));
		        	_context.startActivity(i);
		    		((Activity)_context).finish();
	        	}else if(Management.getProvenienza().equals("ActivityCercaProdotto")){
	        		Intent i = new Intent(_context, ActivityCercaProdotto.class).putExtra("provenienza", ((Activity)_context).getIntent().getExtras().getString("provenienza"));
		        	_context.startActivity(i);
		    		((Activity)_context).finish();
	        	}else if(Management.getProvenienza().equals("ActivityCarrello")){
	        		Intent i = new Intent(_context, ActivityCarrello.class);
		        	_context.startActivity(i);
		    		((Activity)_context).finish();
	        	}else if(Management.getProvenienza().equals("ActivityListe")){
	        		Intent i = new Intent(_context, ActivityListe.class);
		        	_context.startActivity(i);
		    		((Activity)_context).finish();
	        	}else if(Management.getProvenienza().equals("ActivityLista")){
		        	// List id, list name and contents id from the opening intent are passed on, so
		        	// the same list reopens.
		        	Intent i = new Intent(_context, ActivityLista.class).putExtra("idList", ((Activity)_context).getIntent().getExtras().getString("idList")).putExtra("NomeLista", ((Activity)_context).getIntent().getExtras().getString("NomeLista")).putExtra("idContains", ((Activity)_context).getIntent().getExtras().getString("idContains"));
		        	_context.startActivity(i);
		    		((Activity)_context).finish();
	        	}else{
	        		Intent i = new Intent(_context, ActivityHome.class);
		        	_context.startActivity(i);
		    		((Activity)_context).finish();
	        	}
	        }else{
                // A rejected password opens password verification, with the activity extra set to
                // ActivitySincronizza. The sync screen is then finished.
                Intent i = new Intent(_context.getApplicationContext(), ActivityVerificaPassword.class).putExtra("activity", "ActivitySincronizza");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                _context.startActivity(i);
                ((Activity)_context).finish();
            }
    	}catch(Exception e){ //NOSONAR
    		// Any failure while navigating shows a generic error toast and then ends the process.
    		// Finishing the activity is the fallback if that throws.
    		Toast.makeText(_context, _context.getResources().getString(R.string.err_non_definito), Toast.LENGTH_LONG).show();
    		try{
    			System.exit(0); //NOSONAR
    		}catch(Exception ex){
    			((Activity)_context).finish();
    		}
    	}
    }
}
