/*
 * Concrete catalogue list whose manual-add action asks the user first and then offers only to open
 * the full app's page in a viewer.
 */
package it.velnerex.laspesasemplicefull.cerca;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;

public class ActivityListaCatalogo extends AbstractActivityListaCatalogo {

	@Override
	protected void nuovoProdottoManuale() {	
			// Choosing No closes the dialog and nothing else happens.
			new AlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.titolo_attenzione))
			.setMessage(getResources().getString(R.string.msg_pubblicita_nuovi_prodotti))
			.setPositiveButton(getResources().getString(R.string.lbl_si),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int a) { 
				
					ActivityListaCatalogo.this.startActivity(new Intent(Intent.ACTION_VIEW, 
				    		       Uri.parse(VersioneApp.getUrlAppFull())));
				} 
			})
			.setNegativeButton(getResources().getString(R.string.lbl_no), null)
			.show();
	}
	
	

}
