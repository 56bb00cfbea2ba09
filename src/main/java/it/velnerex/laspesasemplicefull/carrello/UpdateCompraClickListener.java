/*
 * Dialog button handler that asks the cart activity to save the hide-alert choice through
 * updateCompraCarrello; the button index is ignored.
 */
package it.velnerex.laspesasemplicefull.carrello;

import android.content.DialogInterface;

class UpdateCompraClickListener implements android.content.DialogInterface.OnClickListener{

	final AbstractActivityCarrello activity;
	UpdateCompraClickListener(AbstractActivityCarrello activity_)
	{
		activity = activity_;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		activity.updateCompraCarrello();
		
	}

}
