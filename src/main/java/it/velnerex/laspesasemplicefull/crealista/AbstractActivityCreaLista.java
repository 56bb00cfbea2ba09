/*
 * Provides the create, rename and delete screen for shopping lists, chosen by the intent's
 * funzione extra: crea wires the create button, and elimina pre-fills the current name and wires
 * rename and delete. Names are checked for emptiness, for forbidden characters read from the app
 * configuration, and for duplicates before editItem inserts or updates the row through
 * DataBaseHelper. Back navigation goes through back(), which picks ActivityListe or ActivityHome
 * from the extras. Subclasses supply the advertising area through setPubblicita, called last in
 * onCreate.
 */
package it.velnerex.laspesasemplicefull.crealista;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import it.velnerex.laspesasemplicefull.ActivityHome;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;
import it.velnerex.laspesasemplicefull.database.Constants;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.liste.ActivityListe;
import it.velnerex.laspesasemplicefull.manage.AnalyticsManager;
import it.velnerex.laspesasemplicefull.manage.CommonUtilities;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.WakeLocker;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;

public abstract class AbstractActivityCreaLista extends AbstractBaseActivity {

	Context _context;
	Button crea;
	Button rinomina;
	Button elimina;
	EditText nomeLista;
	protected String s_arrayCaratteriSpeciali;
	/**
	 * Static, so it is shared by all instances and rewritten by each onCreate.
	 */
	protected static String[] arrayCaratteriVietati;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_crealista);
		// getExtras() must be non-null. This crea check only picks the title and the analytics
		// event.
		String fun = this.getIntent().getExtras().getString("funzione");
		if("crea".equals(fun)){
			setTitle(getResources().getString(R.string.titolo_insert_lista));
			AnalyticsManager.logEvent("CreaLista");
		}else{
			setTitle(getResources().getString(R.string.titolo_edit_lista));
		}
		AnalyticsManager.log("Crea/Edit lista", "Utente entrato nel crea/edit lista","creaeditlista-laSpesaSempliceOK");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    ActionBar actionBar = getActionBar();
		    actionBar.setDisplayHomeAsUpEnabled(true);
		    actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background_color));
		}	
		Management.setProvenienza("ActivityCreaLista");
		crea          = (Button)findViewById(R.id.crea_btn);
		rinomina      = (Button)findViewById(R.id.rinomina_btn);
		elimina       = (Button)findViewById(R.id.elimina_btn);
		nomeLista     = (EditText)findViewById(R.id.edit);
		s_arrayCaratteriSpeciali = Functions.getCaratteriSpecialiFromConfig(this, "CARATTERI_NON_AMMESSI");
		// For example, a configured value "#,@" becomes ["#", "@"]; split(",") drops trailing
		// empty strings.
		arrayCaratteriVietati    = s_arrayCaratteriSpeciali.split(",");
		/* 
		 * smistiamo in base a crea/edit
		 * */
		String function = getIntent().getExtras().getString("funzione");
		// A funzione that is neither crea nor elimina wires no button at all.
		if(function.equals("crea")){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				  rinomina.setActivated(false);
				  elimina.setActivated(false);
			}
			// Rename and delete are only drawn as inactive; no listener is set on them in this
			// mode.
			rinomina.setBackgroundResource(R.drawable.button_image_unactive);
			elimina.setBackgroundResource(R.drawable.button_image_unactive);
			crea.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String nomeListaCreare = nomeLista.getText().toString().trim();
					String carVietato      = Functions.getCarattereVietato(nomeListaCreare, arrayCaratteriVietati);
					// flag is true when getCarattereVietato found a forbidden character, which is
					// then shown to the user.
					boolean flag           = (carVietato != null)? true : false;
					// The trim above makes a whitespace-only name count as empty. An empty name
					// with no forbidden character gets the toast; a forbidden character gets the
					// dialog.
					if(nomeListaCreare.equals("") || nomeListaCreare.length() <= 0 || flag){
						if(!flag){
							Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.err_lista_nome_vuoto),Toast.LENGTH_LONG).show();
						}else{
							AlertDialog alertDialog = new AlertDialog.Builder(AbstractActivityCreaLista.this).create();
							alertDialog.setTitle(getResources().getString(R.string.titolo_attenzione));
							alertDialog.setMessage(getApplicationContext().getResources().getString(R.string.err_lista_nome_caratteri,carVietato));
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.btn_ok),new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							alertDialog.show();
						}
					}else{
						// The availability check runs before editItem, which validates the
						// characters again with isTestoValido before inserting; onBackPressed
						// follows only on success.
						if(DataBaseHelper.get(AbstractActivityCreaLista.this).isNomeListaDisponibile(nomeListaCreare)){
							if (editItem()) {
								Toast.makeText(getApplicationContext(),getResources().getString(R.string.msg_lista_add_ok),Toast.LENGTH_LONG).show();
								onBackPressed();
							}							
						}else{
							Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.err_lista_nome_esistente),Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}else if(getIntent().getExtras().getString("funzione").equals("elimina")){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				  rinomina.setActivated(true);
				  crea.setActivated(false);
			}
			// In elimina mode only the create button is drawn inactive, and the field starts with
			// the current list name from the extras.
			crea.setBackgroundResource(R.drawable.button_image_unactive);
			nomeLista.setText(getIntent().getExtras().getString("NomeLista"));
			rinomina.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String nomeListaRinomina = nomeLista.getText().toString().trim();
					String carVietato        = Functions.getCarattereVietato(nomeListaRinomina, arrayCaratteriVietati);
					boolean flag             = (carVietato != null)? true : false;
					// Same checks as creation, but a forbidden character is reported with a toast
					// instead of a dialog.
					if(nomeListaRinomina.equals("") || nomeListaRinomina.length() <= 0 || flag){
						if(!flag){
							Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.err_lista_nome_vuoto),Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.err_lista_nome_caratteri,carVietato),Toast.LENGTH_LONG).show();
						}
					}else{
						if(DataBaseHelper.get(AbstractActivityCreaLista.this).isNomeListaDisponibile(nomeListaRinomina)){
							if (editItem()) {
								// On success the user goes straight to ActivityListe rather than
								// through back().
								Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.msg_lista_edit_ok),Toast.LENGTH_LONG).show();
								Intent mIntents= new Intent(getApplicationContext(),ActivityListe.class);
								startActivity(mIntents);
								finish();
							} 
						}else{
							Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.err_lista_nome_esistente),Toast.LENGTH_LONG).show();
						}
					}
				}
			});
			elimina.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The default list, matched by comparing Constants.ID_LISTA_PREDEFINITA as a
					// string, cannot be deleted; it only shows a warning.
					if(getIntent().getExtras().getString("idList").equals(String.valueOf(Constants.ID_LISTA_PREDEFINITA))){
						AlertDialog alertDialog = new AlertDialog.Builder(AbstractActivityCreaLista.this).create();
						alertDialog.setTitle(getApplicationContext().getResources().getString(R.string.titolo_attenzione));
						alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
						alertDialog.setMessage(getApplicationContext().getResources().getString(R.string.err_mie_liste_edit_preferiti));
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getApplicationContext().getResources().getString(R.string.btn_ok),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								alertDialog.cancel();
							}
						});
						alertDialog.show();
					}else{
						deleteListConfirm();
					}
				}
			});
		}
		// Assigned before setPubblicita so that the subclass's advertising click handler has a
		// context to start activities from.
		_context = this;
		this.setPubblicita();
	}
	
	/**
	 * Only records that a broadcast arrived, by setting CommonUtilities.notifica, and holds a wake
	 * lock around the write.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			WakeLocker.acquire(getApplicationContext());
			CommonUtilities.notifica = true;
			WakeLocker.release();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	    // The action here is a literal string. The receiver is active only between onResume and
	    // onPause, which must stay paired.
	    registerReceiver(mHandleMessageReceiver, new IntentFilter("it.velnerex.laspesasemplicefull"));
	    Management.setUnderActivity(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Management.setUnderActivity(false);
		unregisterReceiver(mHandleMessageReceiver);
	}

	/**
	 * Yes removes the row named by the idList extra and reopens ActivityListe; no just closes the
	 * dialog.
	 */
	private void deleteListConfirm(){
		 new AlertDialog.Builder(AbstractActivityCreaLista.this)
    	.setTitle(getApplicationContext().getResources().getString(R.string.titolo_attenzione))
    	.setMessage(getApplicationContext().getResources().getString(R.string.msg_mie_liste_delete))
    	.setPositiveButton(getApplicationContext().getResources().getString(R.string.lbl_si),new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int which) {	
    		 DataBaseHelper.get(AbstractActivityCreaLista.this).removeLista(getIntent().getExtras().getString("idList"));
    		 Intent mIntents= new Intent(getApplicationContext(),ActivityListe.class);
    		 AbstractActivityCreaLista.this.startActivity(mIntents);
    		 AbstractActivityCreaLista.this.finish();
    		}
    	})
    	.setNegativeButton(getApplicationContext().getResources().getString(R.string.lbl_no), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    		 dialog.cancel();
    		}
    	})
    	.show();
	}
		
	/**
	 * Returns true after inserting (crea) or renaming (any other funzione) when isTestoValido
	 * accepts the trimmed name. Otherwise it shows an error dialog listing the forbidden
	 * characters joined by spaces and returns false.
	 */
	protected boolean editItem() {
		String stringa = nomeLista.getText().toString().trim();	
		boolean flag   = Functions.isTestoValido(stringa, arrayCaratteriVietati);
		String errore  = null;
		if(flag){
			if (this.getIntent().getExtras().getString("funzione").equals("crea")) {
				DataBaseHelper dbHelper = DataBaseHelper.get(this);
				// A new list gets a single-space second field, the insert status and two zero
				// values.
				dbHelper.insertLista(stringa," ",Constants.STATUS_LISTA_INS,0,0);
			}else{
				DataBaseHelper dbHelper = DataBaseHelper.get(this);
				dbHelper.updateLista(getIntent().getExtras().getString("idList"),stringa);
			}
		}else{
			errore = getApplicationContext().getResources().getString(R.string.err_no_caratteri_speciali,Functions.implodeString(" ", arrayCaratteriVietati));
			Functions.showDialogErrorNewList(this,getApplicationContext().getResources().getString(R.string.titolo_errore), errore);
			return false;
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar home item calls back() alone, without the super.onBackPressed() that the
		// hardware back key adds.
		switch(item.getItemId()){
			case android.R.id.home:
			    back();
			    return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		back();
		super.onBackPressed();
	}
	
	/**
	 * Picks the return screen by falling through exceptions. A non-empty idList goes to
	 * ActivityListe. A missing idList makes length() throw, so provenienza is tried and leads to
	 * ActivityListe when it equals that name. A missing provenienza throws again and leads to
	 * ActivityHome. An empty idList, or a provenienza naming another screen, starts nothing.
	 */
	private void back(){
		 try{
			if(getIntent().getExtras().getString("idList").length() > 0){
				Intent mIntents= new Intent(this,ActivityListe.class);
				startActivity(mIntents);
				finish();
			}
		}catch(Exception e){
			try{
			   if(getIntent().getExtras().getString("provenienza").equals("ActivityListe")){
                   Intent mIntents= new Intent(this,ActivityListe.class);
                   startActivity(mIntents);
                   finish();
			   }
		    }catch(Exception ex){
		       Intent mIntents = new Intent(this,ActivityHome.class);
			   startActivity(mIntents);
			   finish();
		   }
		}	
	}

	/**
	 * Called at the end of onCreate, after the layout is inflated and _context is set.
	 */
	protected abstract void setPubblicita();
	
}
