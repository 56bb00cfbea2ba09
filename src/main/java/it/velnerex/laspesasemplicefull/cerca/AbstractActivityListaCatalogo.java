/*
 * Shows the locally stored search catalogue as a list and, when an entry is tapped while online,
 * asks the web service for that product and hands its fields to ActivityCercaProdotto. onCreate
 * fills idProdottiWeb in the same order as the adapter's rows, so onListItemClick can turn a row
 * position straight into a web product id. Home and back both return to ActivityCercaProdotto with
 * the provenienza value read at creation. Subclasses supply nuovoProdottoManuale, which runs when
 * the add_manual menu item is picked.
 */
package it.velnerex.laspesasemplicefull.cerca;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseListActivity;
import it.velnerex.laspesasemplicefull.async.AsyncCercaProdottoIdTask;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.database.data.CatalogoRicerca;
import it.velnerex.laspesasemplicefull.database.data.Utente;
import it.velnerex.laspesasemplicefull.manage.AnalyticsManager;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import it.velnerex.laspesasemplicefull.manage.utility.XmlManager;

import java.util.List;

import org.w3c.dom.Node;

public abstract class AbstractActivityListaCatalogo extends AbstractBaseListActivity {
	
	/**
	 * Extra keys the launching intent must supply; onCreate reads all three.
	 */
	public static final String EXTRA_MAILCRY="mail";
	public static final String EXTRA_PWDCRY="pwd";
	public static final String EXTRA_PROV="provenienza";
	private String emailCrypt;
	private String passCrypt;
	private String prov;
	ConnectivityManager conMgr;
	
	/**
	 * Web product ids indexed by list row, filled once in onCreate and read by onListItemClick.
	 */
	private String[] idProdottiWeb;

	@Override
	    public boolean onOptionsItemSelected(MenuItem item) {

	            // Handle item selection
	            switch (item.getItemId())
	            {
	            
	            // add_manual is present in both menus inflated by onCreateOptionsMenu; what it
	            // does is left to the subclass.
	            case R.id.add_manual:
	            	nuovoProdottoManuale();
	            return true;
	            case android.R.id.home:
	    		    Bundle endi = new Bundle();
	    		    // The literal key equals EXTRA_PROV, so the search screen gets back the origin
	    		    // this list was opened with.
	    		    endi.putString("provenienza",prov);
	    			// l'intent
	                  Intent edi = new Intent(this, ActivityCercaProdotto.class);
	    	          edi.putExtras(endi);
	                  startActivity(edi);
	                  // finish takes this list off the back stack, so backing out of the search
	                  // screen does not land here again.
	                  finish();
	                  
	            return true;
	            default:
	            return super.onOptionsItemSelected(item);
	            }
	    }
	
	
	@Override
	public void onBackPressed() {
	      Bundle endi = new Bundle();
	      endi.putString("provenienza",prov);
		// l'intent
        Intent edi = new Intent(this, ActivityCercaProdotto.class);
	      edi.putExtras(endi);
        startActivity(edi);
        finish();
        super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    Context contesto = getApplicationContext();
	    String titopa=contesto.getResources().getString(R.string.titolo_catalogo_prodotti);
	    this.setTitle(titopa);
	    
	    setContentView(R.layout.list_catalogo);
	    
	    AnalyticsManager.log("Cerca Lista", "Utente entrato nel cerca lista", "cercalista-laSpesaSempliceOK");
	    
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			// enabling action bar app icon and behaving it as toggle button
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background_color));
        }
		
		// Kept for onListItemClick, which checks connectivity before every remote lookup.
		conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    
		// In landscape the animation layout gets a white background; in portrait it keeps the one
		// from the layout.
		if( this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
			LinearLayout llAnim=(LinearLayout)findViewById(R.id.animation_layout_content);
			llAnim.setBackgroundResource(R.color.white);
		}
	    
	    // getExtras returns null when the intent carries no extras, and the getString calls then
	    // throw, so every caller must pass the bundle.
	    Bundle extras = getIntent().getExtras(); 
		emailCrypt = extras.getString(EXTRA_MAILCRY);
		passCrypt = extras.getString(EXTRA_PWDCRY);
		prov = extras.getString(EXTRA_PROV);

		List<CatalogoRicerca> cataloghiElem = DataBaseHelper.get(this.getApplicationContext()).getAllCatalogoRicerca();

		// The three arrays are sized to the catalogue; an empty catalogue gives zero-length arrays
		// and an empty list.
		idProdottiWeb = new String[cataloghiElem.size()];
		
		String[] descrPro = new String[cataloghiElem.size()];
		String[] idModello = new String[cataloghiElem.size()];
		
		int i=0;
        // Entry i goes to index i of all three arrays, so row i of the adapter and
        // idProdottiWeb[i] refer to the same catalogue entry as long as the adapter keeps the
        // array order.
        for (CatalogoRicerca cl : cataloghiElem) {			
        	idProdottiWeb[i] = cl.getIdProdottoWeb();
        	descrPro[i] = cl.getDescrizione();
        	idModello[i] = cl.getStringaRid();
        	i++;
		}
	    
	    ListaCatalogoAdapter lModAdapt = new ListaCatalogoAdapter(getApplicationContext(),R.layout.lista_catalogo_prodotti,descrPro,idModello);
	    
	    this.setListAdapter(lModAdapt);
	    
	    

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		// When offline, a tap only shows the activate-internet dialog and starts no request.
		if(Functions.isOnline(conMgr)){

			Utente utente = DataBaseHelper.get(this).getElementUtente();
			
			// Without a stored Utente the request still goes out, with empty strings for email,
			// password and device id.
			String idDispo = "";
			String emailUtenteCrypt = "";
			String pswCrypt = "";
			if(utente != null){
				emailUtenteCrypt = utente.email_crypt();
				pswCrypt = utente.password_crypt();
				idDispo = utente.id_dispo_w();
			}

		    // Parameter order is email, password, product id, device id.
		    String[] paramIdProd = new String[]{emailUtenteCrypt, pswCrypt,idProdottiWeb[position],idDispo};
			
			// The reply is handled in onPostExecute, so the list stays live while the product is
			// fetched.
			new AsyncCercaProdottoIdTask() {
				@Override
				protected void onPostExecute(String[] resultMail) {
					String risultato = "TimeOut";
			
					try {
						// Any exception, including a null result array, is treated as "TimeOut".
						risultato = resultMail[0];
					} catch (Exception e) {
						risultato = "TimeOut";
						e.printStackTrace();
					}
			
					// A TimeOut result does nothing: no message is shown and the list stays open.
					if(!risultato.equals("TimeOut")){
				
						// getPrimoNodoFromRadice is given no document, so it reads what
						// leggiDocumento has just loaded; this order must be kept.
						XmlManager.leggiDocumento(risultato);
				
						Node nodoRad = XmlManager.getPrimoNodoFromRadice("Prodotto");
				
						String s_idProdCatalogo = XmlManager.getTestoPrimoFiglioNodo(nodoRad, "idProdotto");
					    String s_barcodeCatalogo = XmlManager.getTestoPrimoFiglioNodo(nodoRad, "BarCode");
					    String s_DescProdCatalogo = XmlManager.getTestoPrimoFiglioNodo(nodoRad, "Descrizione");
					    String idImgCatalogo = XmlManager.getTestoPrimoFiglioNodo(nodoRad, "idImg");
					    String StringaCatalogo = XmlManager.getTestoPrimoFiglioNodo(nodoRad, "Stringa");
					    String StringaRidCatalogo = XmlManager.getTestoPrimoFiglioNodo(nodoRad, "StringaRid");
				
						// provenienza marks this list as the origin, and mailCry and pwdCry carry
						// the credentials from this screen's own extras, not the Utente ones used
						// for the request.
						Bundle endi = new Bundle();
						endi.putString("s_idProdCatalogo", s_idProdCatalogo);
						endi.putString("s_barcodeCatalogo", s_barcodeCatalogo);
						endi.putString("s_DescProdCatalogo", s_DescProdCatalogo);
						endi.putString("idImgCatalogo", idImgCatalogo);
						endi.putString("StringaCatalogo", StringaCatalogo);
						endi.putString("StringaRidCatalogo", StringaRidCatalogo);
						endi.putString("provenienza","ActivityListaCatalogo");
						endi.putString("mailCry",emailCrypt);
						endi.putString("pwdCry",passCrypt);
				
						// l'intent
			            Intent edi = new Intent(AbstractActivityListaCatalogo.this, ActivityCercaProdotto.class);
				        edi.putExtras(endi);
			            startActivity(edi);
			            finish(); 
					}
				}
			}.execute(paramIdProd);
		}
		else{
			Context ctx= getApplicationContext();
			String titolo = ctx.getResources().getString(R.string.titolo_connessione);
			String messaggio = ctx.getResources().getString(R.string.err_connessione_persa);
			Functions.showActivateInternet(this, titolo, messaggio);
		}
		
	}
	
	/**
	 * Called from the add_manual menu item; each concrete screen decides what adding a product by
	 * hand does.
	 */
	protected abstract void nuovoProdottoManuale();
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    final MenuInflater inflater = getMenuInflater();
	    // Honeycomb and later get the cerca menu, older releases cerca_compatibile; both must
	    // contain add_manual because the item is enabled below without a null check.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

	        inflater.inflate(R.menu.cerca, menu);
	        
	    }
	    else{
	    	inflater.inflate(R.menu.cerca_compatibile, menu);
	    }
	    MenuItem m = menu.findItem(R.id.add_manual);
	    m.setEnabled(true);
	    return true;
	}




}
