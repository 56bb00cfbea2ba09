/*
 * Adds the app-wide alert channel to ListActivity for list screens. Between onResume and onPause
 * the activity is announced to Management and subscribed to local "myFunction" broadcasts. The
 * title and body extras of each broadcast are shown through showAlertDialog. The dialog is built
 * inside runOnUiThread, so callers need not be on the main thread.
 */
package it.velnerex.laspesasemplicefull.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.manage.Management;

public abstract class AbstractBaseListActivity extends ListActivity {

	
	@Override
	protected void onResume() {
		super.onResume();
		Management.NavigazioneApriNuovo(this);
		// The receiver is registered after super.onResume and the Management call, and removed in
		// onPause, so the subscription spans exactly the visible, interactive period.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("myFunction"));
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		Management.NavigazioneChiudiCorrente();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	}
	
	
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String title = intent.getStringExtra("title");
			String body = intent.getStringExtra("body");

			showAlertDialog(title, body);
		}
	};
	
	
	
	public void showAlertDialog(final String title, final String body) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(AbstractBaseListActivity.this);
				// For example, a title of null or "" shows R.string.app_name, while a title of
				// "Offerta" shows "Offerta".
				builder.setTitle(TextUtils.isEmpty(title) ? getApplicationContext().getString(R.string.app_name) : title);
				builder.setIcon(R.drawable.icon);
				builder.setMessage(body)
				.setCancelable(false)
				.setPositiveButton(getApplicationContext().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								// Closes the dialog first, then starts the sync animation only
								// when the origin is "ActivityHome".
								dialog.cancel();
								if (Management.getProvenienza().equals("ActivityHome")){
									Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sincronizza);
									Management.getImgSincronizza().setAnimation(animation);
								}
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		
	}

}
