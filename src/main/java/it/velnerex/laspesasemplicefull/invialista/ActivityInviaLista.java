/*
 * Fills the list-sending screen's advertising area. It cycles the ad container's background
 * through resources chosen by LanguageManager every second, shows the app logo with rounded
 * corners and makes the request area open the full app's address. The base onCreate calls
 * setPubblicita, and onDestroy stops the cycle.
 */
package it.velnerex.laspesasemplicefull.invialista;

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

public class ActivityInviaLista extends AbstractActivityInviaLista {

	RelativeLayout adv;
	ImageView imageCorner;
	LinearLayout richiesta;
	int[] colors = LanguageManager.get().getPubblicita();
	int index = 0;
	// the delay in milliseconds between each background change
	private static final long GET_DATA_INTERVAL = 1000;

	// schedules the background rotation
	Handler hand = new Handler();

	// some method that iterates through the colors
	Runnable run = new Runnable() {
		public void run() {

			// With two entries, the ticks set indices 0 and 1, then reset to 0 with no change. So
			// the background holds for an extra second at the end of each pass.
			if (index <= colors.length - 1) {
				adv.setBackgroundResource(colors[index++]);
			} else {
				index = 0;
			}
			// Schedule the next iteration
			hand.postDelayed(run, GET_DATA_INTERVAL);

		}
	};

	@Override
	protected void setPubblicita() {
		// Works only after setContentView, which the base onCreate performs before calling this
		// method.
		adv = (RelativeLayout) findViewById(R.id.ad_content);
		hand.postDelayed(run, GET_DATA_INTERVAL);
		Bitmap imageOriginal = BitmapFactory.decodeResource(getResources(),R.drawable.logo_app);
		imageCorner = (ImageView) findViewById(R.id.icon_corner);
		imageCorner.setImageBitmap(Functions.getRoundedCornerBitmap(imageOriginal));
		richiesta = (LinearLayout) findViewById(R.id.richiesta_pubblicita);
		richiesta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses _context, which the base onCreate assigns just before calling
				// setPubblicita.
				_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(VersioneApp.getUrlAppFull())));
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
