/*
 * Subclass that answers the settings tap with a non-cancelable dialog offering to open the full
 * app's store page; the only way out is one of its two buttons.
 */
package it.velnerex.laspesasemplicefull.informazioni;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;

public class ActivityInformazioni extends AbstractActivityInformazioni
{

	@Override
	protected void premiBottoneImpostazioni()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityInformazioni.this);

		alertDialogBuilder.setTitle(getApplicationContext().getResources().getString(R.string.app_name));

		alertDialogBuilder.setIcon(R.drawable.icon);

		// set dialog message
		alertDialogBuilder.setMessage(getApplicationContext().getResources().getString(
				R.string.msg_pubblicita_informazioni));

		alertDialogBuilder.setPositiveButton(getApplicationContext().getResources().getString(
				R.string.btn_buy_full_si), new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int id)
			{
				// The base class's saved context starts the view intent on the full version's URL.
				_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(VersioneApp.getUrlAppFull())));
			}
		});

		alertDialogBuilder.setNegativeButton(getApplicationContext().getResources().getString(
				R.string.btn_buy_full_no), null);

		alertDialogBuilder.setCancelable(false);

		alertDialogBuilder.show();
	}

}
