/*
 * Asks the user to confirm leaving the app. Yes turns auto-sync off, clears the stored origin and
 * ends the process, while no just closes the dialog.
 */
package it.velnerex.laspesasemplicefull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import it.velnerex.laspesasemplicefull.manage.Management;

public class ConfermaChiusura {

	/**
	 * Any Context that can host a dialog will show it, but the fallback in the yes branch casts it
	 * to Activity.
	 */
	public static void chiusura(final Context context) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(context.getApplicationContext().getResources().getString(R.string.titolo_chiusura));
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog.setMessage(context.getApplicationContext().getResources().getString(R.string.msg_home_uscita));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getApplicationContext().getResources().getString(R.string.lbl_si), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//Gestisco sync automatico.
				Management.setAutoSync(false);
				Management.setProvenienza(null);
				// If the exit call throws, the screen is finished instead.
				try {
					System.exit(0);
				} catch (Exception e) {
					((Activity) context).finish();
				}
			}
		});

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getApplicationContext().getResources().getString(R.string.lbl_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.cancel();
            }
        });

        alertDialog.show();
	}
}
