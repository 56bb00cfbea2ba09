/*
 * Home screen for the ad-supported build, which fills the advert hooks of AbstractActivityHome and
 * leaves the others empty. setPubblicita binds the ad container and starts a one-second loop that
 * cycles its background through the colours from LanguageManager. It also rounds the app logo and
 * links the request area to the full app's address. toggleAdLayout shows or hides that same
 * container, and onDestroy stops the loop. The card button opens a dialog offering the full
 * version.
 */
package it.velnerex.laspesasemplicefull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import io.presage.Presage;

import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.manage.AnalyticsManager;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;

public class ActivityHome extends AbstractActivityHome {
    private static final long GET_DATA_INTERVAL = 1000;
    boolean _interstitial = false;
    RelativeLayout adv;
    /**
     * Resource ids the banner background steps through; index is the next one to apply.
     */
    int[] colors = LanguageManager.get().getPubblicita();
    int index = 0;
    Handler hand = new Handler();
    Runnable run = new Runnable() {

        public void run() {
            // With three ids the ticks apply 0, 1 and 2, then one tick only resets index to 0
            // without changing the background, so a full cycle takes four seconds.
            if (index <= colors.length - 1) {
                adv.setBackgroundResource(colors[index++]);
            } else {
                index = 0;
            }
            // Reposting from inside run keeps the loop going until onDestroy removes it.
            hand.postDelayed(this, GET_DATA_INTERVAL);
        }
    };
    ImageView imageCorner;
    LinearLayout richiesta;

    /**
     * This hook and the other empty overrides below have no effect on this screen.
     */
    @Override
    protected void onBackPressedPresage() {

    }

    @Override
    protected void onResumePresage() {

    }

    @Override
    protected void setPubblicita() {
        adv = (RelativeLayout) findViewById(R.id.ad_content);

        // The first banner change happens one interval after setup.
        hand.postDelayed(run, GET_DATA_INTERVAL);

        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.logo_app);
        imageCorner = (ImageView) this.findViewById(R.id.icon_corner);
        imageCorner.setImageBitmap(Functions.getRoundedCornerBitmap(bm));

        richiesta = (LinearLayout) findViewById(R.id.richiesta_pubblicita);
        richiesta.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                _context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(VersioneApp.getUrlAppFull())));

            }
        });

        Functions.addViewPubblicita(this);

    }

    @Override
    protected void toggleAdLayout(boolean value) {
        // Relies on adv having been found by setPubblicita.
        if (value) {
            adv.setVisibility(View.VISIBLE);
        } else {
            adv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreatePresage() {
        try {
            // Any exception from starting the SDK or updating the view counter is caught, printed
            // and logged as an analytics event, so the home screen still opens.
            Presage.getInstance().start("YOUR_PRESAGE_API_KEY", getBaseContext());
            DataBaseHelper.get(_context).updateNumeroVisualizzazioniUnits();
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsManager.logEvent("PresageCreate failure");
        }
    }

    @Override
    protected void mostraAlertScaduti() {

    }

    @Override
    protected void senzaLetturaBarcode() {

    }

    @Override
    protected void impostaBadgeCarrello() {

    }

    @Override
    protected void premiBottoneCard() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        alertDialog.setIcon(R.drawable.icon);
        alertDialog.setMessage(getApplicationContext().getResources().getString(R.string.msg_pubblicita_card));


        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getApplicationContext().getResources().getString(R.string.btn_buy_full_si), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                _context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(VersioneApp.getUrlAppFull())));

            }
        });

        // Declining starts a new ActivityHome and finishes this one before closing the dialog.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getApplicationContext().getResources().getString(R.string.btn_buy_full_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent _intent = new Intent(getApplicationContext(), ActivityHome.class);
                startActivity(_intent);
                finish();
                alertDialog.cancel();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /** Stops the banner rotation, which would otherwise repost itself after the screen is gone. */
    @Override
    protected void onDestroy() {
        hand.removeCallbacks(run);
        super.onDestroy();
    }
}
