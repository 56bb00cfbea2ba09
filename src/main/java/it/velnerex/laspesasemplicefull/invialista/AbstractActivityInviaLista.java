/*
 * Lists the default cart plus every list stored in the database, so the user can pick one to send.
 * onCreate builds two parallel lists of names and ids, and the inner adapter shows each row.
 * Tapping a row passes that row's name and id to Functions.inviaLista. Back and up lead to
 * ActivityHome, and a notification receiver is active only between onResume and onPause.
 */
package it.velnerex.laspesasemplicefull.invialista;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.velnerex.laspesasemplicefull.ActivityHome;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseListActivity;
import it.velnerex.laspesasemplicefull.database.Constants;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.database.data.Lists;
import it.velnerex.laspesasemplicefull.manage.AnalyticsManager;
import it.velnerex.laspesasemplicefull.manage.CommonUtilities;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.WakeLocker;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractActivityInviaLista extends
		AbstractBaseListActivity {

	/**
	 * Sets the shared notification flag under a short wake lock while this screen is in the
	 * foreground.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			WakeLocker.acquire(getApplicationContext());
			CommonUtilities.notifica = true;
			WakeLocker.release();
		}
	};

	@Override
	public void onBackPressed() {
		// Back always opens ActivityHome explicitly instead of returning to the previous screen.
		Intent myInt = new Intent(	AbstractActivityInviaLista.this,
										ActivityHome.class);
		startActivity(myInt);
		finish();
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem i){
		switch(i.getItemId()){
			case android.R.id.home:
				// The up arrow behaves like back. Other menu items go to the superclass.
				startActivity(new Intent(this,ActivityHome.class));
				this.finish();
				return true;
		}
		return super.onOptionsItemSelected(i);
	}

	/**
	 * idLista and nomeLista stay index-aligned: entry i of each describes the same list. The
	 * adapter relies on this to pair a row's name with its id.
	 */
	List<String> 	idLista = new ArrayList<String>();
	List<String> 	nomeLista = new ArrayList<String>();
	InviaListaAdapter adapter;


	Context _context;
	protected abstract void setPubblicita();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invia_lista);
		this.setTitle(getResources().getString(R.string.titolo_send_lista));
		
		AnalyticsManager.log("Invia Lista", "Utente entrato in invia lista", "invialista-laSpesaSempliceOK");

		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB) {
			this.getActionBar().setDisplayHomeAsUpEnabled(true);
			this.getActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.actionbar_background_color));
		}

		Management.setProvenienza("ActivityInviaLista");
		

		
		// Row 0 is always the default cart, identified by Constants.ID_LISTA_PREDEFINITA.
		nomeLista.add(getString(R.string.titolo_carrello));
		idLista.add(String.valueOf(Constants.ID_LISTA_PREDEFINITA));
		
		
		// If the database returns two lists named A and B with ids 5 and 9, the rows become the
		// cart title, A and B, with ids default, "5" and "9". With no stored lists, only the cart
		// row is shown.
		List<Lists> NomeListaDB = DataBaseHelper.get(this).getNameListe();
		int numeroNomi = NomeListaDB.size();
		int index=0;
		while(index < numeroNomi) {
			nomeLista.add(NomeListaDB.get(index).name());
			idLista.add(String.valueOf(NomeListaDB.get(index)._id()));
			index++;
		}    

		adapter = new InviaListaAdapter(this, R.layout.invia_lista_lists, nomeLista, idLista);
		this.setListAdapter(adapter);

		// _context is set before setPubblicita and is also used by the row click handler.
		_context = this;
		setPubblicita();

		}
	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while in the foreground. The matching unregister in onPause keeps the
		// calls paired.
		this.registerReceiver(	mHandleMessageReceiver, new IntentFilter( VersioneApp.getAppIdUniquePackageName()));
		Management.setUnderActivity(true);

	}

	@Override
	protected void onPause() {
		super.onPause();
		Management.setUnderActivity(false);
		this.unregisterReceiver(mHandleMessageReceiver);
	}

	/**
	 * Its row count comes from the name list given to the superclass, so the id list must be at
	 * least as long.
	 */
	public class InviaListaAdapter extends ArrayAdapter<String> {

		List<String> 	NomeLista = new ArrayList<String>();
		List<String> 	IdLista = new ArrayList<String>();
		protected LayoutInflater Inflater;
		Context 				 	Co;
		protected int 			 	IdRisorsaVista;

		public InviaListaAdapter(Context context, int textViewResourceId, List<String> nomeLista, List<String> idLista) {
			super(context, textViewResourceId, nomeLista);
			NomeLista = nomeLista;
			IdLista = idLista;

			Inflater 			= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Co 					= context;
			IdRisorsaVista 	= textViewResourceId;

		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View itemView = null;
			// A new row view is inflated on every call, and convertView is never reused.
			itemView = Inflater.inflate(IdRisorsaVista, null);

			TextView TextNomeLista = (TextView) itemView.findViewById(R.id.descrione);
			TextView textID = (TextView) itemView.findViewById(R.id.id);
			TextNomeLista.setText(NomeLista.get(position));
			textID.setText(IdLista.get(position));

			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each listener captures its own row's position, so a tap sends that row's
					// name and id.
					Functions.inviaLista(_context,NomeLista.get(position), IdLista.get(position));

				}
			});
			
			return itemView;
		}

	}



}
