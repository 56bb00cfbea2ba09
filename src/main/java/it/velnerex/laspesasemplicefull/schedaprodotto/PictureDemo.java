package it.velnerex.laspesasemplicefull.schedaprodotto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;

import java.io.ByteArrayOutputStream;

/**
 * Camera stand-in: this host has no camera. The capture button returns a plain 240x320 frame
 * drawn here, as JPEG bytes in the "data" extra with RESULT_OK; back returns RESULT_CANCELED.
 */
public class PictureDemo extends AbstractBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_demo);
		setTitle(getResources().getString(R.string.lbl_fotocamera));

		Button scatta = (Button) findViewById(R.id.scatta);
		scatta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("data", scattaFoto());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * The frame the stand-in takes: a solid 240x320 picture, compressed as JPEG.
	 */
	private byte[] scattaFoto() {
		Bitmap foto = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
		foto.eraseColor(Color.LTGRAY);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		foto.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
}
