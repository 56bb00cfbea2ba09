/*
 * Copies whether the hide-alert checkbox is ticked into the cart activity's flag, which
 * updateCompraCarrello later writes to the database.
 */
package it.velnerex.laspesasemplicefull.carrello;

import android.widget.CompoundButton;

class HideAlertCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final AbstractActivityCarrello activity;
	HideAlertCheckedListener(AbstractActivityCarrello activity_)
	{
		activity = activity_;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity._hideAlertCompra = isChecked;	
	}

}
