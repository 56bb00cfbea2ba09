/*
 * Registration screen: the user types an email, a password and its confirmation, and tick or cross
 * icons update as each field changes. The privacy radio button must be accepted, and the
 * data-processing consent is kept in consDP. onCreate looks up the views in dichiarazioneVariabili
 * and then attaches listeners in gestioneClick. Releasing the register button checks connectivity,
 * privacy acceptance, empty fields and then checkEdit, and calls Registrazione only when _errore
 * is false. Registrazione encrypts the credentials and runs AsyncRegistrazione, whose reply shows
 * a dialog or, on "TimeOut", a toast before the screen closes.
 */
package it.velnerex.laspesasemplicefull.apertura;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.accettazione.ActivityPrivacy;
import it.velnerex.laspesasemplicefull.accettazione.ActivityTrattamento;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;
import it.velnerex.laspesasemplicefull.async.AsyncRegistrazione;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;

public class ActivityRegistrazione extends AbstractBaseActivity {

		protected LinearLayout _registrazione, _annulla;
		protected EditText _email,_password,_confermaPassword;
		protected RadioButton _privacySi, _privacyNo, _trattamentoSi, _trattamentoNo;
		protected TextView _privacyClick,_trattamentoClick;
		protected ImageView _privacyChecked,_statoEmail,_statoConfermaPassword;
		/**
		 * Holds the error from the most recent text-watcher check: "", "email", "password1" or
		 * "password2". Each watcher overwrites it, so it reflects only the field edited last
		 * until checkEdit() sets it from all three fields.
		 */
		protected String _correzione="";
		/**
		 * Set to 1 while the trattamento accept button is checked and 0 otherwise. Registrazione
		 * sends it as "0" or "1", so no consent is sent unless that button was checked.
		 */
		protected int consDP = 0;
		
		/**
		 * Set only by checkEdit. The register button's release handler calls Registrazione only
		 * when this is false after checkEdit has run.
		 */
		protected boolean _errore = false;
		
		/**
		 * Obtained in onCreate and passed to Functions.isOnline each time the register button is
		 * released.
		 */
		ConnectivityManager conMgr;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.pl_registrazione);
			setTitle(getResources().getString(R.string.titolo_registrazione));
			// getActionBar is only available from this API level, so the action bar background is
			// styled only on those devices.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				getActionBar().
				setBackgroundDrawable(getResources().getDrawable(
						R.drawable.actionbar_background_color));			
			}
			
			conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			
			// The views must be looked up before gestioneClick attaches listeners to them; in the
			// reverse order those fields would still be null.
			dichiarazioneVariabili();
			gestioneClick();
		}
	
		/**
		 * The Home button goes through back() and the event is consumed; other items return false
		 * and are not handled here.
		 */
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
	        case android.R.id.home:
	        	back();
	        	return true;
	        default:
	            return false;
			}
		}			
	
		@Override
		public void onBackPressed() {
			super.onBackPressed();
			// After the superclass handling, back() opens ActivitySchermataScelta and finishes
			// this screen, so Back always leads to the choice screen.
			back();
		}
		
		private void dichiarazioneVariabili()
		{
			_email = (EditText)findViewById(R.id.email);
			_password = (EditText)findViewById(R.id.password);
			_confermaPassword = (EditText)findViewById(R.id.confermaPassword);
			_statoEmail = (ImageView)findViewById(R.id.stato_email);
			_statoConfermaPassword = (ImageView)findViewById(R.id.stato_confermaPassword);
			_privacyClick = (TextView)findViewById(R.id.privacyClick);
			_trattamentoClick =  (TextView)findViewById(R.id.trattamentoClick);
			_privacySi = (RadioButton)findViewById(R.id.accetto_privacy);
			_privacyNo = (RadioButton)findViewById(R.id.rifiuto_privacy);
			_privacyChecked = (ImageView)findViewById(R.id.privacyChecked);
			_trattamentoSi = (RadioButton)findViewById(R.id.accetto_trattamento);
			_trattamentoNo = (RadioButton)findViewById(R.id.rifiuto_trattamento);
			_registrazione = (LinearLayout) findViewById(R.id.registrati);
			_annulla = (LinearLayout) findViewById(R.id.annulla);
		}
		
		private void gestioneClick()
		{
			_privacySi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
				{
					// The icon follows only _privacySi: a cross while it is unchecked and the
					// accept image once it is checked.
					if(isChecked == false)
						_privacyChecked.setImageResource(android.R.drawable.ic_delete);
					else 
						_privacyChecked.setImageResource(R.drawable.accept);
				}
			});
			// The listener reacts only to later changes, so the starting cross is set here by
			// hand.
			_privacyChecked.setImageResource(android.R.drawable.ic_delete);
			
			_annulla.setOnTouchListener(new View.OnTouchListener() {				
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					// Switches to the pressed background on ACTION_DOWN; ACTION_UP restores it and
					// leaves through onBackPressed. Returning true consumes every event on this
					// view.
					switch(event.getAction())
				      {
				      case MotionEvent.ACTION_DOWN:
				    	  _annulla.setBackgroundResource(R.drawable.accedi_press);
				      break;
				      case MotionEvent.ACTION_UP:
				    	  _annulla.setBackgroundResource(R.drawable.accedi);
				    	  onBackPressed();
				      break;
				      }
					return true;
				}
			});
			
			//Funzione che permette di NON avere il cursore nelle EditText quando si clicca sui RadioButton
			_privacySi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {getOutFocus();}
			});
			_privacyNo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {getOutFocus();}
			});
			_trattamentoSi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {getOutFocus();}
			});
			_trattamentoNo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {getOutFocus();}
			});
			
			_privacyClick.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) 
				{
					// Each tap opens the privacy text as a new activity on top of this one, so the
					// form keeps what was typed.
					Intent intPrivacy = new Intent(getApplicationContext(), ActivityPrivacy.class);
					startActivity(intPrivacy);
				}
			});
			_trattamentoClick.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) 
				{
					Intent intTrattamento = new Intent(getApplicationContext(), ActivityTrattamento.class);
					startActivity(intTrattamento);
				}
			});
			
			_trattamentoSi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only the accept button drives consDP; selecting the refuse button changes it
					// only by unchecking this one.
					consDP = isChecked ? 1 : 0;
				}
			});
			
			_email.addTextChangedListener(new TextWatcher() {
			       public void afterTextChanged(Editable s) {
			           // Runs after every edit. A valid email shows the tick and clears
			           // _correzione; an invalid one shows the cross and sets "email".
			           if(Functions.checkEmail(_email.getText().toString())){
			        	   _statoEmail.setImageResource(R.drawable.accept);
			        	   _correzione="";
			           }else{
			        	   _statoEmail.setImageResource(android.R.drawable.ic_delete);
			        	   _correzione="email";
			           }
			       }
			       public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			       }
			       public void onTextChanged(CharSequence s, int start, int before, int count) {
			       }
			});
			
			_password.addTextChangedListener(new TextWatcher() {
			       public void afterTextChanged(Editable s) {
			           // A password equal to the confirmation only clears _correzione and leaves
			           // the confirmation icon unchanged. Otherwise the cross is shown: for
			           // example "abc" gives "password1" (under four characters) and "abcde" gives
			           // "password2".
			           if(_password.getText().toString().equals(_confermaPassword.getText().toString()))
			        	   _correzione="";
			           else{
			        	   _statoConfermaPassword.setImageResource(android.R.drawable.ic_delete);
			        	   if(_password.length()<4)
			        		   _correzione="password1";
			        	   else
			        		   _correzione="password2";
			           }
			       }
			       public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			       }
			       public void onTextChanged(CharSequence s, int start, int before, int count) {
			       }
			});

			_confermaPassword.addTextChangedListener(new TextWatcher() {
			       public void afterTextChanged(Editable s) {
			           // The tick needs both equal text and at least four characters:
			           // "abcd"/"abcd" shows the tick, while "abc"/"abc" shows the cross with
			           // "password1".
			           if(_password.getText().toString().equals(_confermaPassword.getText().toString()) && _password.length()>3){
			        	   _statoConfermaPassword.setImageResource(R.drawable.accept);
			        	   _correzione="";
			           }else{
			        	   _statoConfermaPassword.setImageResource(android.R.drawable.ic_delete);
			        	   if(_password.length()<4)
			        		   _correzione="password1";
			        	   else
			        		   _correzione="password2";
			           }
			       }
			       public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			       }
			       
			       public void onTextChanged(CharSequence s, int start, int before, int count) {
			       }
			});
		
			_registrazione.setOnTouchListener(new View.OnTouchListener() {				
				   @Override
				   public boolean onTouch(View v, MotionEvent event) 
				   {
				      switch(event.getAction())
				      {
				      case MotionEvent.ACTION_DOWN:
				    	  _registrazione.setBackgroundResource(R.drawable.accedi_press);
				      break;
				      
				      case MotionEvent.ACTION_UP:
				    	  _registrazione.setBackgroundResource(R.drawable.accedi);
				    	   
				    	   // Checks run in this order: connectivity, then privacy acceptance, then
				    	   // empty fields, then checkEdit. Only the first failing check is
				    	   // reported.
				    	   if(Functions.isOnline(conMgr))
							{	
								if(!_privacySi.isChecked())
									Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.err_register_privacy),Toast.LENGTH_LONG).show();
								else{
									// The empty-fields message appears only when all three fields
									// are empty. If any field has text, checkEdit reports the
									// first specific problem instead.
									if(_email.getText().toString().equals("") && _password.getText().toString().equals("") && _confermaPassword.getText().toString().equals("") && _confermaPassword.length()==0)
										Toast.makeText(getApplicationContext(),getResources().getString(R.string.err_check_tutti_campi),Toast.LENGTH_LONG).show();
									else{
										checkEdit();
										if(_errore==false)
											Registrazione();
									}
								}
							}else{
								// With no connection, no validation runs; a dialog built by
								// Functions.showActivateInternet shows the connection error
								// instead.
								Functions.showActivateInternet(ActivityRegistrazione.this, getApplicationContext().getResources().getString(R.string.titolo_errore), 
										getApplicationContext().getResources().getString(R.string.err_register_connessione));
							}
				     break;
				      }
				      // Consuming every event means only this handler reacts to touches on the
				      // register button.
				      return true;
				   };	
				});

		}
		
		private void checkEdit()
		{		
				// Each watcher overwrites _correzione with its own field's check only, so it is set
				// again here from all three fields: the email first, then a password under four
				// characters, then two different passwords.
				if(!Functions.checkEmail(_email.getText().toString()))
					_correzione="email";
				else if(_password.length()<4)
					_correzione="password1";
				else if(!_password.getText().toString().equals(_confermaPassword.getText().toString()))
					_correzione="password2";
				else
					_correzione="";
				// An email error keeps both password fields. Either password error empties both
				// fields so they are typed again together. The length message is formatted with 4
				// and 20, but only the minimum of 4 is checked here.
				if(_correzione.equals("email")){
					_email.requestFocus();			
					Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.err_check_campo_obbligatorio, getString(R.string.lbl_register_email)),Toast.LENGTH_LONG).show();
					_errore=true;
				}else if(_correzione.equals("password1")){ 
					_password.requestFocus();					
					_password.setText("");
					_confermaPassword.setText("");				
					Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.err_check_min_max_caratteri, 4, 20),Toast.LENGTH_LONG).show();
					_errore=true;
				}else if(_correzione.equals("password2")){ 
					_password.requestFocus();					
					_password.setText("");
					_confermaPassword.setText("");					
					Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.err_distinct_passwords),Toast.LENGTH_LONG).show();
					_errore=true;
				}else 
				{
					// Only this branch lets the register button's release handler go on to
					// Registrazione.
					_errore=false;			
			}
		}
		
		/**
		 * Removes focus from all three text fields so no cursor stays in them after a radio button
		 * is tapped.
		 */
		private void getOutFocus()
		{
			_email.clearFocus();
			_password.clearFocus();
			_confermaPassword.clearFocus();
		}
		
		/**
		 * Starts the choice screen and finishes this one, so the registration form does not stay
		 * on the back stack.
		 */
		private void back()
		{
			Intent i = new Intent(this, ActivitySchermataScelta.class);
			startActivity(i);
			finish();
		}
		
		/**
		 * Encrypts the credentials and sends them with consDP and the trial flag. The reply is
		 * handled in onPostExecute, when the task finishes. If encryption throws, an empty string is
		 * sent for that field.
		 */
		private void Registrazione()
		 {
			 String Email = "";
			 String Password = "";
			 try {
				 Email = Functions.encrypt2(getApplicationContext(), _email.getText().toString());
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
			 try {
				 Password = Functions.encrypt2(getApplicationContext(), _password.getText().toString());
			 } catch (Exception e) {
				e.printStackTrace();
			 }
			 // consDP is sent as its decimal text and does not go through encrypt2.
			 String consDPcripted = String.valueOf(consDP);
			 String isUtenteProva = Management.getRegistrazioneProva(this);
			 // The four values are passed to execute in this order: encrypted email, encrypted
			 // password, consent, then the trial flag from Management.getRegistrazioneProva.
			 String[] params = {Email,Password,consDPcripted,isUtenteProva};
			 AsyncRegistrazione asyncRegistrazione = new AsyncRegistrazione() {
				 @Override
				 protected void onPostExecute(String[] risultato) {
					 // Only the first element of the task's result is read.
					 String stato = risultato[0];
					 // On a timeout a toast is shown and the screen is finished without going
					 // through back().
					 if(stato.equals("TimeOut"))
					 {
						 Toast.makeText(ActivityRegistrazione.this, getApplicationContext().getResources().getString(R.string.err_connessione), Toast.LENGTH_LONG).show();
						 finish();
					 }
					 else{
						 // From here on, stato is read in the form "ESITO,message". For example,
						 // "OK,Registered" gives esito "OK" and message "Registered"; with no comma,
						 // esito is empty.
						 String esito = stato.substring(0, Math.max(stato.indexOf(","), 0));
						 // messagio is everything after the first comma. With no comma, indexOf
						 // gives -1, so "Error" yields esito "" and messagio "Error"; no branch
						 // below matches and nothing is shown.
						 String messagio = stato.substring(stato.indexOf(",")+1);	
				 
						 // For both OK and DUP the server message is shown, and its OK button
						 // returns to the choice screen through back().
						 if(esito.equals("OK")){
							 final AlertDialog alertDialog = new AlertDialog.Builder(ActivityRegistrazione.this).create();			             
							 alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
							 alertDialog.setTitle(getString(R.string.titolo_avviso));				 	
							 alertDialog.setMessage(messagio);
							 alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok), new DialogInterface.OnClickListener() 
							 {	
								public void onClick(DialogInterface dialog, int which) {
									alertDialog.cancel();
									back();
								}
							 });
							 alertDialog.show();		 					 
						 }else if(esito.equals("DUP")){
							 final AlertDialog alertDialog = new AlertDialog.Builder(ActivityRegistrazione.this).create();			             
							 alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
							 alertDialog.setTitle(getString(R.string.titolo_avviso));				 	
							 alertDialog.setMessage(messagio);
							 alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok), new DialogInterface.OnClickListener() 
							 {	
								public void onClick(DialogInterface dialog, int which) {
									alertDialog.cancel();
									back();
								}
							 });
							 alertDialog.show();
				 
						 }else if(esito.equals("KO")){
							 // For KO the dialog only closes, so the form stays open for another
							 // attempt.
							 final AlertDialog alertDialog = new AlertDialog.Builder(ActivityRegistrazione.this).create();			             
							 alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
							 alertDialog.setTitle(getString(R.string.titolo_avviso));			 	
							 alertDialog.setMessage(messagio);
							 alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok), new DialogInterface.OnClickListener() 
							 {	
								public void onClick(DialogInterface dialog, int which) {
									alertDialog.cancel();
								}
							 });
							 alertDialog.show();			 
						 }
					 }
				 }
			 };
			 // The task starts here; onPostExecute above handles the result once the task
			 // finishes.
			 asyncRegistrazione.execute(params);
		 }
}
