package it.velnerex.laspesasemplicefull.sincronizzazione;

import android.content.Context;

public class Sincronizzazione extends AbstractSincronizzazione
{
	protected void eliminaCardsCancellabili() {
		// Do nothing a part here
	}
	
	/**
	 * Does no card work, but still reports 64 through pubblicaProgress and returns true so the
	 * sync goes on.
	 */
	protected boolean sync05Card(Context cntx, long dataRiferimenti, long shiftLung, String dataHoraInizio,
    		String dataHoraFine) {
    	pubblicaProgress(cntx,64);
    	return true;
    }
	
	protected void scriviCards() {
		// Do nothing a part here
	}
}
