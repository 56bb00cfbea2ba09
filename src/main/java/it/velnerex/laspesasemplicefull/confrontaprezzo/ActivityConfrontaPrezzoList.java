/*
 * Supplies the price-comparison list screen's advertising hook by handing it entirely to
 * Functions.addViewPubblicita, with no banner rotation.
 */
package it.velnerex.laspesasemplicefull.confrontaprezzo;

import it.velnerex.laspesasemplicefull.manage.utility.Functions;

public class ActivityConfrontaPrezzoList extends AbstractActivityConfrontaPrezzoList {
	
	@Override
	protected void setPubblicita() {
		Functions.addViewPubblicita(this);
	}

}
