/*
 * Gives its subclasses a shared lifecycle: each resume records the activity with Management and
 * listens for local "myFunction" broadcasts, and each pause undoes both. A received broadcast
 * carries title and body extras, which showAlertDialog turns into a modal dialog on the UI thread.
 * Because the registration exists only between onResume and onPause, only the activity in the
 * foreground shows these dialogs.
 */
package it.velnerex.laspesasemplicefull.activity;

import android.app.Activity;
import android.app.AlertDialog;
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

public abstract class AbstractBaseActivity  extends Activity {

	
	@Override
	protected void onResume() {
		super.onResume();
		Management.NavigazioneApriNuovo(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("myFunction"));
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		Management.NavigazioneChiudiCorrente();
		// Pairs with the registration in onResume, so an activity in the background stops reacting
		// to broadcasts.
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
	
	
	
	public void showAlertDialog(final String title, final String body){
		(this).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(AbstractBaseActivity.this);
				// TextUtils.isEmpty covers both null and "", so a broadcast without a title extra
				// shows the app name instead.
				builder.setTitle(TextUtils.isEmpty(title) ? getApplicationContext().getString(R.string.app_name) : title);
				builder.setIcon(R.drawable.icon);
				// The dialog is not cancelable, so back or an outside tap won't dismiss it; only
				// the OK button does.
				builder.setMessage(body)
				.setCancelable(false)
				.setPositiveButton(getApplicationContext().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
								// Starts the sync animation again only when Management's recorded
								// origin is "ActivityHome"; on other screens OK just closes the
								// dialog.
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
