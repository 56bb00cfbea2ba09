/*
 * Concrete scanner screen that fills the banner area. It cycles the two banner drawables chosen by
 * LanguageManager every second and shows the rounded app logo. Taps on the ad-request link and on
 * the manual-add action open VersioneApp.getUrlAppFull() in an external view. Back handling
 * mirrors the base class's up-navigation, and onDestroy stops the banner timer.
 */
package it.velnerex.laspesasemplicefull.scanner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import it.velnerex.laspesasemplicefull.ActivityHome;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.cerca.ActivityCercaProdotto;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;

public class ZBarScannerActivity extends AbstractZBarScannerActivity {

    /**
     * Read once when the activity instance is built, so a later language change does not alter the
     * banners on this screen.
     */
    int[] colors = LanguageManager.get().getPubblicita();
    int index = 0;
    /**
     * Created with the looper of the thread that constructs the activity, so run executes there
     * and can change views.
     */
    Handler hand = new Handler();
    private final static long GET_DATA_INTERVAL = 1000;
    private RelativeLayout adv;

    Runnable run = new Runnable() {
        @Override
        public void run() {

            // Trace with two banners: tick 1 shows banner 0, tick 2 shows banner 1, and tick 3
            // only resets index to 0. The second banner therefore stays for two seconds and the
            // first for one.
            if( index <= colors.length - 1) {
                adv.setBackgroundResource(colors[index]);
                index++;
            }
            else {
                index = 0;
            }
            // Reposts itself on every tick, so the rotation runs until onDestroy removes it.
            hand.postDelayed(run, GET_DATA_INTERVAL);
        }
    };

    @Override
    protected void setPubblicita() {
        adv = (RelativeLayout) findViewById(R.id.ad_content);
        // The first banner appears after one second; until then the layout's own background shows.
        hand.postDelayed(run, GET_DATA_INTERVAL);
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.logo_app);
        Bitmap ro = Functions.getRoundedCornerBitmap(bm);
        ImageView ic = (ImageView)findViewById(R.id.icon_corner);
        ic.setImageBitmap(ro);

        LinearLayout adv_link = (LinearLayout) findViewById(R.id.richiesta_pubblicita);
        adv_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(VersioneApp.getUrlAppFull())));
            }
        });

        Functions.addViewPubblicita(this);
    }

    @Override
    protected void addManualSelected() {
        // Yes opens the full-app link; No only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.titolo_attenzione))
                .setMessage(getResources().getString(R.string.msg_pubblicita_nuovi_prodotti))
                .setPositiveButton(getResources().getString(R.string.lbl_si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //link full
                        _context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(VersioneApp.getUrlAppFull())));
                    }
                })
                .setNegativeButton(getResources().getString(R.string.lbl_no), null)
                .show();

    }

    /**
     * Repeats the up-navigation steps: relaunch the caller after a notification, clear the flag,
     * reset AttivatoBarcode, then finish before handing the event to super.
     */
    public void onBackPressed() {
        if (Management.isAttivatoDaNotification()) {
            if (provenienza.equals("ActivityHome")) {
                startActivity(new Intent(ZBarScannerActivity.this, ActivityHome.class));
                finish();
            } else if (provenienza.equals("ActivityCercaProdotto")) {
                Intent intent = new Intent(ZBarScannerActivity.this, ActivityCercaProdotto.class);

                Bundle bundle = getIntent().getExtras();
                String provenienzaPrincipale = bundle.getString("provenienzaPrincipale");
                intent.putExtra("provenienza", provenienzaPrincipale);
                startActivity(intent);
                finish();
            }
            Management.setAttivatoDaNotification(false);
        }
        ActivityHome.AttivatoBarcode = false;
        finish();
        super.onBackPressed();
    }

    /** Stops the banner rotation, which would otherwise repost itself after the screen is gone. */
    @Override
    protected void onDestroy() {
        hand.removeCallbacks(run);
        super.onDestroy();
    }
}
