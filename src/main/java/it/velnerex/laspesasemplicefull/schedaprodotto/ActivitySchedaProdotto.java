package it.velnerex.laspesasemplicefull.schedaprodotto;

import android.view.View;

import it.velnerex.laspesasemplicefull.manage.utility.Functions;

/**
 * Free product sheet: the expiry date is a paid feature, so its switch is hidden and stays off.
 */
public class ActivitySchedaProdotto extends AbstractActivitySchedaProdotto {

	@Override
	protected boolean gestioneToggle(boolean isChecked) {
		return false;
	}

	@Override
	protected void senzaLetturaBarcode() {

	}

	@Override
	protected void setScadenza() {
		toggle.setVisibility(View.GONE);
	}

	@Override
	protected void addAlarmScadenza() {

	}

	/**
	 * Only adds the shared ad view; the product sheet has no rotating banner.
	 */
	@Override
	protected void setPubblicita() {
		Functions.addViewPubblicita(this);
	}
}
