/*
 * Gates app start on the user's privacy consent, then fetches a Firebase instance ID token before
 * handing control to the subclass. onCreate clears the badge and checks the stored consent flag.
 * If the flag is already set, avviaApplicazione runs at once. Otherwise a dialog that cannot be
 * cancelled shows the policy page in a WebView. Accepting saves the flag and continues through
 * avviaApplicazione, while declining ends the process. avviaApplicazione calls the abstract
 * splashScreen once the token request completes, whether or not it succeeded.
 */
package it.velnerex.laspesasemplicefull;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;

public abstract class AbstractSplashScreen extends AbstractBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        Management.setEmptyBadge(this);

        if (Management.getUserPrivacy(this)) {
            avviaApplicazione();
        } else {
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(
                    Context.CONNECTIVITY_SERVICE);

            WebView webView = new WebView(this);
            // Functions.isOnline reports connectivity, and that boolean is passed to VersioneApp
            // to choose which policy address to load.
            webView.loadUrl(VersioneApp.getUrlUserPrivacy(Functions.isOnline(conMgr)));
            webView.setWebViewClient(new WebViewClient() {

                // Loading every followed link into the same view and returning true keeps
                // navigation inside the dialog instead of handing it to another app.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);

                    return true;
                }
            });

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setTitle(R.string.titolo_user_privacy);
            alertBuilder.setPositiveButton(R.string.user_privacy_accept, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Management.saveUserPrivacy(AbstractSplashScreen.this, true);
                    dialog.cancel();

                    avviaApplicazione();
                }
            });
            alertBuilder.setNegativeButton(R.string.user_privacy_decline, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();

                    System.exit(0);
                }
            });
            // With cancel disabled, the back key cannot dismiss the dialog, so the user must pick
            // one of the two buttons.
            alertBuilder.setCancelable(false);
            Dialog dialog = alertBuilder.setView(webView).create();

            // Skips showing the dialog if the activity is already finishing, since a dialog needs
            // a live activity window to attach to.
            if (!isFinishing())
                dialog.show();
        }
    }

    private void avviaApplicazione() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure Functions.registrationId is left as it was, and splashScreen
                        // still runs below, so startup continues without a token.
                        if (task.isSuccessful())
                            Functions.registrationId = task.getResult().getToken();

                        splashScreen();
                    }
                });
    }

    /**
     * Called once the token request completes; subclasses continue startup from here.
     */
    protected abstract void splashScreen();

}
