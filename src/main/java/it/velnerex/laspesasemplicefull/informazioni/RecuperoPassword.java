/*
 * Shows the web password-recovery page, whose address comes from
 * VersioneApp.getUrlRecoverPassword, in a WebView with JavaScript enabled. The window progress bar
 * follows the page load, and the title reads "loading" until the load completes. Back and home
 * both return to ActivityInformazioni.
 */
package it.velnerex.laspesasemplicefull.informazioni;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;

/**
 * Pagina per il recupero della password dell'utente
 * tramite la pagina web di recupero password
 */
public class RecuperoPassword extends AbstractBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws an exception.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.recpassword);
		setTitle(getResources().getString(R.string.titolo_recover_password));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			ActionBar myActionBar = getActionBar();
			myActionBar.setDisplayHomeAsUpEnabled(true);
			myActionBar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.actionbar_background_color));
		}

		WebView webView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings(); 
        webSettings.setJavaScriptEnabled(true);
		// The page is loaded before the progress client below is attached.
		webView.loadUrl(VersioneApp.getUrlRecoverPassword());

		final Activity MyActivity = this;
		webView.setWebChromeClient(new WebChromeClient() {

			// LOADING PAGE PROGRESS CHANGED LISTENER
			@Override
			public void onProgressChanged(WebView view, int progress) {
				
				MyActivity.setTitle(getApplicationContext().getResources()
						.getString(R.string.msg_progress_loading));
				// WebView reports 0–100, while the window progress bar uses 0–10000, so 50 becomes
				// 5000. The loading title is set on every update and replaced by the app name once
				// progress reaches 100.
				MyActivity.setProgress(progress * 100);
				if (progress == 100) {
					MyActivity.setTitle(R.string.app_name_home);
				}
			}
		});
	}

	/*
	 * Bottone di ritorno
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home goes to ActivityInformazioni and finishes this screen.
			Intent in = new Intent(RecuperoPassword.this,
					ActivityInformazioni.class);
			startActivity(in);
			finish();
			return true;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// torna alla pagina informazioni
		Intent myIntent = new Intent(RecuperoPassword.this,
				ActivityInformazioni.class);
		startActivity(myIntent);
		finish();
		// ActivityInformazioni is started and this activity finished before the default back
		// handling runs.
		super.onBackPressed();
	}

}
