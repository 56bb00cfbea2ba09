/*
 * Builds a help screen that loads the FAQ page from VersioneApp into a WebView with JavaScript
 * enabled, showing load progress in the window title and progress bar. onCreate sets up the
 * layout, analytics, action bar and origin, then calls the abstract setPubblicita hook, which
 * subclasses use to fill their promotional area. Besides the base class's local receiver, it
 * listens while resumed for a global broadcast whose action is the app's unique package name, and
 * sets CommonUtilities.notifica when one arrives. Both the up button and back lead to back(),
 * which starts ActivityHome and finishes this screen.
 */
package it.velnerex.laspesasemplicefull.aiuto;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import it.velnerex.laspesasemplicefull.ActivityHome;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;
import it.velnerex.laspesasemplicefull.manage.AnalyticsManager;
import it.velnerex.laspesasemplicefull.manage.CommonUtilities;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.WakeLocker;

public abstract class AbstractActivityAiuto  extends AbstractBaseActivity {
	protected Context _context;

	
	protected abstract void setPubblicita();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aiuto);
		setTitle(getResources().getString(R.string.titolo_aiuto));
		AnalyticsManager.log("Aiuto", "Utente entrato in Aiuto", "aiuto-laSpesaSempliceOK");
		AnalyticsManager.logEvent("FAQ");

		// getActionBar exists only from Honeycomb on, so older devices skip the up arrow and the
		// custom background.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			ActionBar actionBar = getActionBar();    
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background_color)); 
		}

		// Overwrites the origin, so the base dialog's OK button won't start the sync animation
		// while this screen is current.
		Management.setProvenienza("ActivityAiuto");


		
	    final AbstractActivityAiuto MyActivity = this;
	    
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
		WebView webview = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.loadUrl(VersioneApp.getUrlFaq());
		webview.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {
				
				MyActivity.setTitle(getApplicationContext ()
						.getResources ().getString (R.string.msg_progress_loading));
				// WebView reports progress from 0 to 100, while the window progress bar spans 0 to
				// 10000, so 45 becomes 4500.
				MyActivity.setProgress(progress * 100);
				
				// When loading completes, the loading title is replaced by the help title again.
				if(progress == 100){   
					MyActivity.setTitle(_context.getApplicationContext ()
							.getResources ().getString (R.string.titolo_aiuto));
				}
			}
		});
		
		// Assigned before setPubblicita runs and before any progress callback arrives, both of
		// which read _context.
		this._context = this;

				
		this.setPubblicita();
	}
	
	
	// BROADCAST
	@Override
	protected void onResume() {
		super.onResume();
		// This registration is global, unlike the base class's local one; it runs after
		// super.onResume and is undone in onPause.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(VersioneApp.getAppIdUniquePackageName()));
		Management.setUnderActivity(true);
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		Management.setUnderActivity(false);
		unregisterReceiver(mHandleMessageReceiver);
	}


	private final BroadcastReceiver mHandleMessageReceiver =
		new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Waking up mobile if it is sleeping
			WakeLocker.acquire(getApplicationContext());

			// The broadcast's extras are ignored; only this flag is set, between acquiring and
			// releasing the wake lock.
			CommonUtilities.notifica = true;

			// Releasing wake lock
			WakeLocker.release();
		}
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.back();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}


	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity, and back() then starts ActivityHome, so back
		// leads to the home screen.
		super.onBackPressed();
		this.back();

		return;
	}


	private void back() {
		Intent iHome = new Intent(this, ActivityHome.class);

		startActivity(iHome);
		finish();
	}
}
