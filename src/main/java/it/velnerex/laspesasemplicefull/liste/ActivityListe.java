/*
 * Concrete screen of the lists overview that fills in the advertising hook of
 * AbstractActivityListe. onCreate calls setPubblicita last, after _context is set, so the tap
 * handler here can use it. A Handler reposts one Runnable every second to cycle the ad_content
 * background through the drawable ids from LanguageManager.getPubblicita. The method also rounds
 * the app logo, links the request area to the full-app address and adds the ad view through
 * Functions.addViewPubblicita. onDestroy removes the pending Runnable.
 */
package it.velnerex.laspesasemplicefull.liste;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;

public class ActivityListe extends AbstractActivityListe {
    /**
     * Read when the instance is constructed, before onCreate inflates any layout.
     */
    int[] colors = LanguageManager.get().getPubblicita();
    RelativeLayout adv;
    int index = 0;
    Handler hand = new Handler();
    ImageView imageCorner ;
    LinearLayout richiesta ;

    Runnable run = new Runnable() {
        public void run() {
            // With 2 drawables, the ticks go 0, 1, then a tick that only resets index, so each
            // background lasts one second inside a three-second cycle.
            if (index <= colors.length - 1) adv.setBackgroundResource(colors[index++]);
            else index = 0;
            hand.postDelayed(run, 1000);
        }
    };

	@Override
	protected void setPubblicita() {
		adv = (RelativeLayout) findViewById(R.id.ad_content);

		// Posted after adv is assigned, since the first run sets its background.
		hand.postDelayed(run, 1000);

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
				(R.drawable.logo_app));
		imageCorner = (ImageView)findViewById(R.id.icon_corner) ;
		imageCorner.setImageBitmap(Functions.getRoundedCornerBitmap(icon));
		richiesta = (LinearLayout)findViewById(R.id.richiesta_pubblicita) ;
		richiesta.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(VersioneApp.getUrlAppFull()));
				// _context was assigned in AbstractActivityListe.onCreate just before
				// setPubblicita was called.
				_context.startActivity(browserIntent);
			}
		});
		Functions.addViewPubblicita(this);
	}

	/** Stops the banner rotation, which would otherwise repost itself after the screen is gone. */
	@Override
	protected void onDestroy() {
		hand.removeCallbacks(run);
		super.onDestroy();
	}
}
