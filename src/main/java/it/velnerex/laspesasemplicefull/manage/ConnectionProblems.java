/*
 * Screen shown for a connection error: it inflates the error layout and wires its retry view so
 * that a tap opens a warning dialog whose OK button closes both the dialog and this activity.
 */
package it.velnerex.laspesasemplicefull.manage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;

public class ConnectionProblems extends AbstractBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.errore_connessione);
		TextView riprova = (TextView) findViewById(R.id.button_connection);
		// The listener is attached only if the layout contains this view; otherwise no dialog is
		// ever shown from here.
		if(riprova!=null)
		{
			// A new dialog is built on every tap, so repeated taps each create their own instance.
			riprova.setOnClickListener(new View.OnClickListener() {  
					@Override
					public void onClick(View v) {
											
						//messaggio
						final AlertDialog alertDialog = new AlertDialog.Builder(
								ConnectionProblems.this).create();
						alertDialog.setTitle(getResources()
								.getString(R.string.titolo_attenzione));
						alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
						alertDialog.setMessage(getResources().getString(R.string.err_connessione_riprova));
						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
								getResources().getString(R.string.btn_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										
										// Cancels the dialog and then finishes the activity, so OK
										// ends this screen rather than only closing the message.
										alertDialog.cancel();
										ConnectionProblems.this.finish();
									}
								});
						alertDialog.show();
					}
				});
			} 
		
	}

}
