/*
 * Shows a full-screen, transparent, title-less message window whose text comes from the
 * "messaggio" extra, and keeps reopening itself until its button is tapped.
 */
package it.velnerex.laspesasemplicefull;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;
import it.velnerex.laspesasemplicefull.manage.Management;

public class ActivityDialog extends AbstractBaseActivity {

    TextView ok;
    TextView testo;
    /**
     * Set only by the OK button; onStop reads it to decide whether to relaunch.
     */
    boolean premuto;

    protected void onStop() {
        // When the screen stops without the button having been tapped, a fresh copy is started
        // with the same text, so leaving by the home key or another app brings the message back.
        if (!premuto) {
            startActivity(new Intent(this,
                    ActivityDialog.class).putExtra("messaggio", testo.getText().toString()));
            finish();
        } else {
            finish();
        }
        super.onStop();
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        setContentView(R.layout.dialog);
        this.ok = ((TextView) findViewById(R.id.bottone));
        this.testo = ((TextView) findViewById(R.id.testo));
        // Requires an extras bundle on the launching intent; onStop passes the same key when it
        // relaunches.
        this.testo.setText(getIntent().getExtras().getString("messaggio"));
        this.ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping OK cancels every notification held by Management's notification handle,
                // then marks the press before closing.
                Management.getNotification().cancelAll();
                ActivityDialog.this.premuto = true;
                ActivityDialog.this.finish();
            }
        });
    }
}
