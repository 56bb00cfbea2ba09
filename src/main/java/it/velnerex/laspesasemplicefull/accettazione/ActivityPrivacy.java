/*
 * Shows the privacy policy page in a WebView with a progress indicator in the title bar. Both the
 * back key and the action-bar home button return to ActivityRegistrazione. While the page loads
 * the title reads as a loading message, and it switches to the registration privacy title once
 * progress reaches 100.
 */
package it.velnerex.laspesasemplicefull.accettazione;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;
import it.velnerex.laspesasemplicefull.apertura.ActivityRegistrazione;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;

public class ActivityPrivacy extends AbstractBaseActivity {
    protected WebView webView;

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow starts ActivityRegistrazione and finishes this screen rather than
            // relying on the back stack.
            case android.R.id.home:
                startActivity(new Intent(this, ActivityRegistrazione.class));
                finish();
                return true;
        }
        return false;
    }

    public void onBackPressed() {
        startActivity(new Intent(this, ActivityRegistrazione.class));
        finish();
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this comes ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy);
        setTitle(getResources().getString(R.string.titolo_privacy));

        final ActivityPrivacy MyActivity = this;

        // getActionBar is called only from API 11 on, where the up arrow and background are
        // applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar actionBar = getActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background_color));
        }
        this.webView = ((WebView) findViewById(R.id.webView1));
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.loadUrl(VersioneApp.getUrlPrivacy());
        this.webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                MyActivity.setTitle(ActivityPrivacy.this.getApplicationContext().getResources().getString(R.string.msg_progress_loading));
                // WebView progress runs from 0 to 100 and window progress from 0 to 10000, so 45
                // percent becomes 4500.
                MyActivity.setProgress(progress * 100);
                if (progress == 100) {
                    MyActivity.setTitle(R.string.titolo_privacy_registrazione);
                }
            }
        });
    }
}
