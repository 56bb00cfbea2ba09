/*
 * Choice screen whose behaviour comes entirely from AbstractActivitySchermataScelta.
 */
package it.velnerex.laspesasemplicefull.apertura;

public class ActivitySchermataScelta extends AbstractActivitySchermataScelta {

	@Override
	protected void onStart() {
		super.onStart();
	}
}
