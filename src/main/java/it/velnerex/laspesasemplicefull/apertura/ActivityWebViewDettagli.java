/*
 * Shows the page at R.string.link_continua in a WebView with JavaScript enabled. The title reads
 * as a loading message during the load and returns to the details title at 100 percent. On
 * creation it logs the visit to AnalyticsManager and records itself as the provenance in
 * Management. While in the foreground it listens for the broadcast named by the app's unique
 * package id and sets CommonUtilities.notifica under a wake lock. onResume and onPause pair the
 * receiver registration with Management.setUnderActivity.
 */
package it.velnerex.laspesasemplicefull.apertura;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;
import it.velnerex.laspesasemplicefull.manage.AnalyticsManager;
import it.velnerex.laspesasemplicefull.manage.CommonUtilities;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.WakeLocker;

public class ActivityWebViewDettagli extends AbstractBaseActivity{

	protected Context _context;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dettagli);
			setTitle(getResources().getString(R.string.titolo_dettagli));
			
			AnalyticsManager.log("ActivityWebViewDettagli", "Utente entrato in Dettagli Cookie", "dettagli-laSpesaSempliceOK");
			
			Management.setProvenienza("ActivityWebViewDettagli");
			
			WebView webView1 = (WebView) findViewById(R.id.webView1);
			webView1.getSettings().setJavaScriptEnabled(true);
			webView1.loadUrl(getResources().getString(R.string.link_continua));
			// Holds this activity so the anonymous client below can set its title and progress.
			final Context MyActivity = this;
			webView1.setWebChromeClient(new WebChromeClient() {
					public void onProgressChanged(WebView view, int progress)
					{
						//Shows "Loading..." in the title while the page loads
						((Activity) MyActivity).setTitle(getApplicationContext().getResources().getString(R.string.msg_progress_loading));
						//Normalized the progress
						((Activity) MyActivity).setProgress(progress * 100);
						// setProgress above turns the 0–100 progress into the activity's 0–10000
						// scale, so 50 becomes 5000. At 100 the title is restored through
						// _context, which is assigned at the end of onCreate.
						if(progress == 100)
							((Activity) MyActivity).setTitle(_context.getApplicationContext().getResources().getString(R.string.titolo_dettagli));
					}
				});
			// The progress callback reads this field, so it must be set for the title to be
			// restored.
			_context = this;
		}
		
		private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	// The flag is set while the wake lock is held, and the lock is released right
	        	// after.
	        	WakeLocker.acquire(getApplicationContext());
	        	CommonUtilities.notifica = true;
	        	WakeLocker.release();
	        }
	    };
	    
	    @Override
	    protected void onResume() {
	    	super.onResume();
	    	// The receiver is registered in onResume and unregistered in onPause, so it is active
	    	// only while the screen is in the foreground.
	    	registerReceiver(mHandleMessageReceiver, new IntentFilter(VersioneApp.getAppIdUniquePackageName()));
	    	Management.setUnderActivity(true);
	    }
	    
	    @Override
	    protected void onPause() {
	    	super.onPause();
	    	Management.setUnderActivity(false);
	    	unregisterReceiver(mHandleMessageReceiver);
	    }
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int id = item.getItemId();
			// Home is consumed with no action, so the screen stays open.
			if (id == android.R.id.home) {
				return true;
			}
			return super.onOptionsItemSelected(item);
		}
		
		@Override
		public void onBackPressed() {
			super.onBackPressed();
		}
}
