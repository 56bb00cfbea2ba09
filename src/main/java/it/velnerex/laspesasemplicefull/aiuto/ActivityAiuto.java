/*
 * Fills the help screen's promotional area that the base class asks for through setPubblicita. A
 * Handler on the main thread steps the ad container's background through the language-specific
 * resource list once a second, reposting itself until onDestroy removes it. The corner image shows
 * the app logo with rounded corners. Tapping the request box opens the full-version URL with an
 * ACTION_VIEW intent.
 */
package it.velnerex.laspesasemplicefull.aiuto;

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

public class ActivityAiuto extends AbstractActivityAiuto {
	protected RelativeLayout adv;
	protected ImageView imageCorner;
	protected LinearLayout richiesta;


	/**
	 * Resource IDs from LanguageManager; each tick sets the next one as the banner background.
	 */
	int[] colors = LanguageManager.get().getPubblicita();

	int index = 0;
	Handler hand = new Handler ();
	private static final long GET_DATA_INTERVAL = 1000;
	Runnable run = new Runnable () {
		@Override
		public void run () {
			// With three entries, the ticks show entries 0, 1 and 2, then one tick only resets
			// index to 0, so a full cycle takes four seconds.
			if (index <= colors.length - 1) {
				adv.setBackgroundResource (colors[index++]);
			} else
				index = 0;

			//re-run the code after GET_DATA_INTERVAL milliseconds
			hand.postDelayed (run, GET_DATA_INTERVAL);
		}
	};

	
	
	@Override
	protected void setPubblicita() {
		adv = (RelativeLayout) findViewById(R.id.ad_content);
		// adv must be found before the first post, since run uses it one second later.
		hand.postDelayed (run, GET_DATA_INTERVAL);
		
    	Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_app);
		imageCorner = (ImageView)findViewById(R.id.icon_corner);
		imageCorner.setImageBitmap(Functions.getRoundedCornerBitmap(originalBitmap));
    
		richiesta = (LinearLayout)findViewById(R.id.richiesta_pubblicita);
		richiesta.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(VersioneApp.getUrlAppFull()));
				_context.startActivity(i);
		
			}
		});

		
		Functions.addViewPubblicita (this);
	}

	/** Stops the banner rotation, which would otherwise repost itself after the screen is gone. */
	@Override
	protected void onDestroy() {
		hand.removeCallbacks(run);
		super.onDestroy();
	}
}
