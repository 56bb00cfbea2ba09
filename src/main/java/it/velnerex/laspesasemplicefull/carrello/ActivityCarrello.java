/*
 * Adds a rotating advert banner, a rounded app icon and two links to the full-version URL on top
 * of the cart screen defined by AbstractActivityCarrello. setPubblicita starts the banner loop:
 * the Runnable run changes the banner background and then posts itself again on the shared Handler
 * every second. Each onResume may show a dialog that offers the full version. onDestroy removes
 * pending posts of run so the loop stops with the activity.
 */
package it.velnerex.laspesasemplicefull.carrello;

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

import it.velnerex.laspesasemplicefull.MyApplication;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;

public class ActivityCarrello extends AbstractActivityCarrello 
{
	
	protected RelativeLayout adv; 
	protected ImageView imageCorner;
	protected LinearLayout richiesta;
	
	/**
	 * Background resource ids that the banner steps through, read once when the activity is
	 * created.
	 */
	int[] colors = LanguageManager.get().getPubblicita();
	/**
	 * Position in colors of the next background; run advances it and wraps it back to 0.
	 */
	int index = 0;
	/**
	 * Created without a Looper, so it posts to the thread that constructs the activity, which is
	 * where run then executes.
	 */
	Handler hand = new Handler();
	
	//TIMEINTERVAL TO SWITCH BANNER
	private static final long GET_DATA_INTERVAL = 1000; //1 secondo
	
	@Override
	protected void setPubblicita()
	{
		adv = (RelativeLayout) findViewById(R.id.ad_content);
		
        // Switch the banner background every second
        hand.postDelayed(run, GET_DATA_INTERVAL);
        
        final Bitmap bitmapIco = BitmapFactory.decodeResource(getResources(), R.drawable.logo_app);
		Bitmap roundedIco = Functions.getRoundedCornerBitmap(bitmapIco);
		imageCorner = (ImageView) findViewById(R.id.icon_corner);
		imageCorner.setImageBitmap(roundedIco);
        
		richiesta = (LinearLayout) findViewById(R.id.richiesta_pubblicita);
        richiesta.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
			{
				_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(VersioneApp.getUrlAppFull())));
			}
		});
        
		// Called after the icon and click listener are set up; what it adds is decided inside
		// Functions.
		Functions.addViewPubblicita(this);
   	}
	
	Runnable run = new Runnable() 
	{
		@Override
		public void run() 
		{
			// With 3 colors the ticks set indices 0, 1 and 2, then the fourth tick only resets
			// index to 0 and keeps the current background, so a full cycle takes 4 seconds. With
			// an empty array every tick only resets index.
			if (index <= colors.length-1)
				adv.setBackgroundResource(colors[index++]);
			else
				index = 0;
			
			// Reposting is unconditional, so the loop runs until onDestroy removes run.
			hand.postDelayed(run,GET_DATA_INTERVAL);
		}
	};
	
	@Override
	protected void onResume()
	{
		super.onResume();

		// The database call runs on every resume, and the dialog appears only on the resumes where
		// it returns 0.
		if (DataBaseHelper.get(MyApplication.getAppContext()).updateNumeroVisualizzazioniInCarrello() == 0)
		{
			new AlertDialog.Builder(this)
			.setTitle(getApplicationContext().getResources().getString(R.string.app_name))
			.setMessage(getApplicationContext().getResources().getString(R.string.msg_pubblicita_carrello))
			.setPositiveButton(getApplicationContext().getResources().getString(R.string.btn_buy_full_si), //ok
					new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					// Opens the full-version URL with whatever app handles ACTION_VIEW, like the
					// banner request link.
					_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(VersioneApp.getUrlAppFull())));
				}
			}
			).setNegativeButton(getApplicationContext().getResources().getString(R.string.btn_buy_full_no),  //cancel
					new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.cancel();
				}
			}
			).show();
		}
			
	}

	/** Stops the banner rotation, which would otherwise repost itself after the screen is gone. */
	@Override
	protected void onDestroy() {
		hand.removeCallbacks(run);
		super.onDestroy();
	}
}
