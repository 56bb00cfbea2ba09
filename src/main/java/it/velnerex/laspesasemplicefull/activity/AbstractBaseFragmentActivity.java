/*
 * Gives screens built on FragmentActivity the same broadcast-to-dialog behaviour as the plain
 * activity base. Resuming registers the activity with Management and subscribes to local
 * "myFunction" broadcasts, and pausing reverses both. Each broadcast's title and body extras reach
 * showAlertDialog. That method builds the dialog inside runOnUiThread, so it works even when
 * called off the main thread.
 */
package it.velnerex.laspesasemplicefull.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.manage.Management;

public abstract class AbstractBaseFragmentActivity  extends FragmentActivity {

	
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
		// Balances the registration in onResume; once paused, the activity receives no more
		// "myFunction" broadcasts.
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
				AlertDialog.Builder builder = new AlertDialog.Builder(AbstractBaseFragmentActivity.this);
				// A null or empty title falls back to the app name string.
				builder.setTitle(TextUtils.isEmpty(title) ? getApplicationContext().getString(R.string.app_name) : title);
				builder.setIcon(R.drawable.icon);
				builder.setMessage(body)
				.setCancelable(false)
				.setPositiveButton(getApplicationContext().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
								// Only when Management reports "ActivityHome" as the origin does
								// OK attach the sync animation to the image Management holds.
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
