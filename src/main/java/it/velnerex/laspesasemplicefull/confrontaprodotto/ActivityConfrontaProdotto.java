/*
 * Confirms a product taken from a shopping list into the cart. onCreate reads two row ids and a
 * list id from the launching intent, fills quantity, unit and description from the
 * favourite-product row, and keeps the list row's shop and price. Confirm writes these back
 * through DataBaseHelper and returns to the list, while cancel and back both reopen ActivityLista.
 * While the screen is in front, a registered receiver sends the user to ActivitySincronizza on a
 * matching broadcast.
 */
package it.velnerex.laspesasemplicefull.confrontaprodotto;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.liste.ActivityLista;
import it.velnerex.laspesasemplicefull.manage.AnalyticsManager;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.WakeLocker;
import it.velnerex.laspesasemplicefull.sincronizzazione.ActivitySincronizza;

import java.util.List;
import java.util.Map;

public class ActivityConfrontaProdotto extends AbstractBaseActivity{
	
	String _idContainsDiLista;
	String _idContainsDeiProdottoPreferiti;
	String _idLista = "";
	
	TextView mDescrizione,mConferma,mAnnulla;
	EditText mQuantita, mUnitaMisura;
	String NEGOZIO_ ;
	String PREZZO_  = ""; 
	/**
	 * Set by confirm so that onBackPressed leaves idContains out when returning to the list.
	 */
	boolean premuto = false;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confronta_prodotto);
		setTitle(getApplicationContext().getResources().getString(R.string.titolo_attenzione));
		AnalyticsManager.log("Confronta Prodotto", "Utente entrato nel confronta prodotto","confrontaprodotto-laSpesaSempliceOK");
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    ActionBar actionBar = getActionBar();
		    actionBar.setDisplayHomeAsUpEnabled(true);
		    actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background_color));
		}	
		// getExtras() must be non-null here; all three ids come from the caller's bundle.
		_idContainsDiLista         	   = this.getIntent().getExtras().getString("idContainsLista");
		_idContainsDeiProdottoPreferiti= this.getIntent().getExtras().getString("idContainsProdotti");
		_idLista                       = this.getIntent().getExtras().getString("idLista");
		mDescrizione                   = (TextView)this.findViewById(R.id.descrizione);
		mConferma      			       = (TextView)this.findViewById(R.id.conferma);		
		mAnnulla       			       = (TextView)this.findViewById(R.id.annulla);
		mQuantita      			       = (EditText)this.findViewById(R.id.quantita);	
		mUnitaMisura   			       = (EditText)this.findViewById(R.id.u_misura);	
		DataBaseHelper dbHelper        = DataBaseHelper.get(this); 
	    dbHelper.open();
	   	List<Map<String, String>> prodotti = dbHelper.getInfoConfrontoProdottiContains(_idContainsDeiProdottoPreferiti);
	   	// Each row overwrites the fields, so with several rows the last one wins; with no rows the
	   	// fields keep their layout defaults.
	   	for(Map<String, String> p : prodotti){
	   		mQuantita.setText(p.get("0"));
	   		mUnitaMisura.setText(p.get("1"));
	   		mDescrizione.setText(p.get("2"));
	   	}
	   	// The same query, run on the list row, is read only for keys 3 and 4; if it returns
	   	// nothing, NEGOZIO_ stays null and PREZZO_ stays empty.
	   	List<Map<String, String>> listaPrezzi = dbHelper.getInfoConfrontoProdottiContains(_idContainsDiLista);	   	
	   	for(Map<String, String> lp  : listaPrezzi){
	   		NEGOZIO_  = lp.get("3");
	   		PREZZO_   = lp.get("4");
	   	} 
	    dbHelper.close();
	    mConferma.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				premuto         = true;
				DataBaseHelper dbHelper = DataBaseHelper.get(ActivityConfrontaProdotto.this);
				// Saves the quantity and unit as currently edited, together with the shop and
				// price captured when the screen opened.
				dbHelper.updateProdottoCarrelloDaLista(mQuantita.getText().toString(),mUnitaMisura.getText().toString(),_idContainsDeiProdottoPreferiti,_idContainsDiLista,NEGOZIO_,PREZZO_);
				// premuto is now true, so onBackPressed rebuilds the list intent without
				// idContains.
				onBackPressed();
			}
		});
	    mAnnulla.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel returns with idContains set, unlike the confirmed path.
				Bundle extras = new Bundle();
				extras.putString("idList", String.valueOf(Management.getIdListaCorrente()));
				extras.putString("idContains", _idContainsDiLista);
				extras.putString("NomeLista", Management.getNomeLista());
				Intent toList = new Intent(ActivityConfrontaProdotto.this,ActivityLista.class);
				toList.putExtras(extras);
				startActivity(toList);
				ActivityConfrontaProdotto.this.finish();
			}
		});
	}
	
	/**
	 * Runs on a broadcast whose action matches the filter registered in onResume. It holds a wake
	 * lock while it replaces this screen with the sync screen.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			WakeLocker.acquire(getApplicationContext());
			Intent mIntent = new Intent(getApplicationContext(),ActivitySincronizza.class);
			ActivityConfrontaProdotto.this.startActivity(mIntent);
			ActivityConfrontaProdotto.this.finish();
			WakeLocker.release();
		}
		
	};

	@Override
	protected void onResume() {
		super.onResume();
	    // Registered here and unregistered in onPause, so the receiver is active only while the
	    // screen is in front. The two calls must stay paired, because unregisterReceiver throws
	    // for a receiver that is not registered.
	    registerReceiver(mHandleMessageReceiver, new IntentFilter(VersioneApp.getAppIdUniquePackageName()));
	    Management.setUnderActivity(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Management.setUnderActivity(false);
		unregisterReceiver(mHandleMessageReceiver);
	}
	
	//gestione comando back sul item dell'actionbar 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
			    onBackPressed();
			    return true;
		}
		return false;
	}
	@Override
	public void onBackPressed() {
		/*
		 * passo alla lista contente  
		 * 
		 * */
		Bundle extras = new Bundle();
		extras.putString("idList"    , String.valueOf(Management.getIdListaCorrente()));
		extras.putString("NomeLista" , Management.getNomeLista());
		// The list row id is passed back to ActivityLista only when confirm was not pressed.
		if(!premuto) extras.putString("idContains", _idContainsDiLista);
		Intent toList = new Intent(this,ActivityLista.class);
		toList.putExtras(extras);
		startActivity(toList);
		finish();
		super.onBackPressed();
	}
	
}
