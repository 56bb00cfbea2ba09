/*
 * Displays the user privacy page in a WebView with JavaScript enabled, choosing the address from
 * the current connectivity; the up arrow behaves like the back key.
 */
package it.velnerex.laspesasemplicefull.accettazione;

import android.app.ActionBar;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;

public class ActivityUserPrivacy extends AbstractBaseActivity {
    protected WebView webView;

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Unlike the other policy screens, home defers to the default back handling
                // instead of opening a specific activity.
                onBackPressed();
                return true;
        }
        return false;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy);
        setTitle(getResources().getString(R.string.titolo_user_privacy));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar actionBar = getActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background_color));
        }

        ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        this.webView = ((WebView) findViewById(R.id.webView1));
        this.webView.getSettings().setJavaScriptEnabled(true);
        // Functions.isOnline reads the connectivity manager, and its result picks which privacy
        // address VersioneApp returns.
        this.webView.loadUrl(VersioneApp.getUrlUserPrivacy(Functions.isOnline(connMgr)));
    }
}
