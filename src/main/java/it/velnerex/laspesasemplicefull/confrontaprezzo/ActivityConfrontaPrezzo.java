/*
 * Drives the price-comparison screen's advertising area. setPubblicita binds the banner, the
 * rounded corner logo and the request link, then starts a one-second cycle on the Handler that
 * repaints the banner from the language manager's resource array. The counter i is the only state
 * kept between ticks, and onDestroy stops the cycle.
 */
package it.velnerex.laspesasemplicefull.confrontaprezzo;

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

public class ActivityConfrontaPrezzo extends AbstractActivityConfrontaPrezzo {

	RelativeLayout adv;
	ImageView imageCorner;
	LinearLayout richiesta;

	private static final long GET_DATA_INTERVAL = 1000L;
	int colors[]      = LanguageManager.get().getPubblicita();
	int i             = 0;
	Handler hand      = new Handler();
	/**
	 * Each tick shows colors[i] and advances i. Past the last index a tick only resets i to 0, so
	 * three entries give 0, 1, 2, an idle tick, then 0. An empty array just resets i every second.
	 */
	Runnable run      = new Runnable() {
		@Override
		public void run() {
			if(i <= colors.length -1){
				adv.setBackgroundResource(colors[i++]);
			}else{
				i = 0;
			}
			hand.postDelayed(run, GET_DATA_INTERVAL);
		}
	};
	@SuppressWarnings("deprecation")
	protected void setPubblicita(){
		adv = (RelativeLayout)this.findViewById(R.id.ad_content);
		// The first repaint comes one second after setup, not immediately.
		hand.postDelayed(run, GET_DATA_INTERVAL);
		Bitmap icon    = BitmapFactory.decodeResource(getResources(),R.drawable.logo_app);
		imageCorner    = (ImageView)(this.findViewById(R.id.icon_corner));
		imageCorner.setImageBitmap(Functions.getRoundedCornerBitmap(icon));
		richiesta      = (LinearLayout)(this.findViewById(R.id.richiesta_pubblicita));
		richiesta.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(VersioneApp.getUrlAppFull()));
				_context.startActivity(mIntent);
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
