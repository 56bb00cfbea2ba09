/*
 * Shows the data-processing terms page in a WebView, following the same flow as the privacy
 * screen. A progress indicator sits in the title bar, and the title reads as a loading message
 * until the page finishes, then shows the registration title for these terms. Back and the up
 * arrow both open ActivityRegistrazione and close this screen.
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

public class ActivityTrattamento extends AbstractBaseActivity {
    protected WebView webView;

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Returns true to mark the up arrow as handled; other items fall through and return
            // false.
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
        // Requested before super.onCreate and setContentView because window features cannot be
        // added once content is set.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy);
        setTitle(getResources().getString(R.string.titolo_trattamento_dati));

        final ActivityTrattamento MyActivity = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar actionBar = getActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background_color));
        }
        this.webView = ((WebView) findViewById(R.id.webView1));
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.loadUrl(VersioneApp.geturlTrattamentoDati());
        this.webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                MyActivity.setTitle(ActivityTrattamento.this.getApplicationContext().getResources().getString(R.string.msg_progress_loading));
                // Scales the WebView's 0 to 100 progress onto the window's 0 to 10000 range, so 70
                // becomes 7000.
                MyActivity.setProgress(progress * 100);
                // Every callback first resets the title to the loading message, so only the final
                // one at 100 leaves the finished title in place.
                if (progress == 100) {
                    MyActivity.setTitle(R.string.titolo_trattamento_dati_registrazione);
                }
            }
        });
    }
}
