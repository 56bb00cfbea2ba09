/*
 * Fills the search screen's advertising area: it cycles the banner background through the
 * language's colours once a second, shows the app logo with rounded corners, and sends both the
 * request panel and the manual-add dialog to the full app's page. The Handler re-posts the
 * Runnable on every tick until onDestroy removes it.
 */
package it.velnerex.laspesasemplicefull.cerca;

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

import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;

public class ActivityCercaProdotto extends AbstractActivityCercaProdotto {
	
	RelativeLayout adv;
	ImageView imageCorner;
	LinearLayout richiesta;
	 //imposto i colori del background
    int[] colors = LanguageManager.get().getPubblicita();
    

    /**
     * Index of the next colour to show; the Runnable resets it to 0 after the last one.
     */
    int index = 0;
    Handler hand= new Handler();
    private static final long GET_DATA_INTERVAL = 1000;
    Runnable run = new Runnable() {
        @Override
        public void run() {
            // When index runs past the end, that tick only resets it, so with three colours the
            // backgrounds go 0, 1, 2, unchanged, then 0 again: a four-second cycle.
            if(index <= colors.length-1)
                adv.setBackgroundResource(colors[index++]);
            else
                index = 0;
            hand.postDelayed(run, GET_DATA_INTERVAL);
        }
    };

	@Override
	protected void setPubblicita() {
		adv = (RelativeLayout)findViewById(R.id.ad_content);
        // The first colour change comes one interval after setup, not at once.
        hand.postDelayed(run, GET_DATA_INTERVAL);
		
        Bitmap immagine =  BitmapFactory.decodeResource(getResources(),R.drawable.logo_app);
       	imageCorner = (ImageView)findViewById(R.id.icon_corner);
    	imageCorner.setImageBitmap(Functions.getRoundedCornerBitmap(immagine));
    	
    	richiesta=(LinearLayout)findViewById(R.id.richiesta_pubblicita);
    	
    	
    	richiesta.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
	    		ActivityCercaProdotto.this._context.startActivity(new Intent(Intent.ACTION_VIEW, 
		    		       Uri.parse(VersioneApp.getUrlAppFull())));
				
			}
		});


		Functions.addViewPubblicita(this);		
	}
	
	
	@Override
	protected void nuovoProdottoManuale() {	
			// Yes opens the full app's page in a viewer; No only closes the dialog.
			new AlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.titolo_attenzione))
			.setMessage(getResources().getString(R.string.msg_pubblicita_nuovi_prodotti))
			.setPositiveButton(getResources().getString(R.string.lbl_si),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int a) { 
				
					ActivityCercaProdotto.this._context.startActivity(new Intent(Intent.ACTION_VIEW, 
				    		       Uri.parse(VersioneApp.getUrlAppFull())));
				} 
			})
			.setNegativeButton(getResources().getString(R.string.lbl_no), null)
			.show();
			
	
	}

	/** Stops the banner rotation, which would otherwise repost itself after the screen is gone. */
	@Override
	protected void onDestroy() {
		hand.removeCallbacks(run);
		super.onDestroy();
	}
}
