/*
 * Base camera screen that reads barcodes with a KBarcode BarcodeView and returns the first
 * accepted value to its caller through setResult, then finishes. onCreate checks camera presence
 * and permission and reads the "provenienza" extra, which drives the menu, up-navigation and
 * analytics. It then configures the view and calls the subclass hook setPubblicita. The lifecycle
 * methods start, resume, pause and release the view, and onResume issues the permission request
 * when it is missing. Subclasses supply the banner area and the manual-add action.
 */
package it.velnerex.laspesasemplicefull.scanner;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import it.velnerex.laspesasemplicefull.ActivityHome;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;
import it.velnerex.laspesasemplicefull.cerca.ActivityCercaProdotto;
import it.velnerex.laspesasemplicefull.manage.AnalyticsManager;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;

import java.util.LinkedList;
import java.util.List;

import uk.co.brightec.kbarcode.Barcode;
import uk.co.brightec.kbarcode.BarcodeView;
import uk.co.brightec.kbarcode.processor.OnBarcodeListener;

public abstract class AbstractZBarScannerActivity extends AbstractBaseActivity {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int CAMERA_REQUEST = 1;

    private BarcodeView mBarcodeView;
    private TextView mText;
    /**
     * Used by subclasses to start activities from their click listeners.
     */
    protected Context _context;

    /**
     * Name of the calling screen, read from the launching intent's extras; compared in the menu,
     * navigation and analytics code.
     */
    protected String provenienza;
    /**
     * True once the camera permission is held; while false, onResume asks for it.
     */
    private boolean permesso;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        setTitle(getResources().getString(R.string.titolo_scan));

        // Without a camera the screen returns RESULT_CANCELED with ERROR_INFO and stops before any
        // view setup. mBarcodeView stays null, which the null checks in onStart, onPause and
        // onStop cover.
        if (!Functions.isCameraAvailable(this)) {
            final Intent intent = new Intent();
            intent.putExtra(ScannerConstants.ERROR_INFO, "Camera unavailable");
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
            return;
        }

        permesso = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;

        final ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background_color));
        }

        _context = this;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Callers must launch with extras that include "provenienza"; the later equals calls on it
        // assume it is set.
        provenienza = bundle.getString("provenienza");
        mText = (TextView) findViewById(R.id.scanText);

        // The view is built in code and configured before it is added into the cameraPreview
        // frame.
        mBarcodeView = new BarcodeView(this);
        setupScannerProperties();

        FrameLayout previewFrame = (FrameLayout) findViewById(R.id.cameraPreview);
        previewFrame.addView(mBarcodeView);

        // The subclass hook runs last, after the layout is inflated, so it can look up its views.
        setPubblicita();
    }

    protected abstract void setPubblicita();

    @Override
    protected void onStart() {
        super.onStart();
        if (mBarcodeView != null) {
            mBarcodeView.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (permesso) {
            if (mBarcodeView != null) {
                mBarcodeView.resume();
            }
        } else {
            // The answer to this request arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBarcodeView != null) {
            mBarcodeView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mBarcodeView != null) {
            // The view is released on stop, and onStart calls start again when the screen comes
            // back.
            mBarcodeView.release();
        }
    }

    /**
     * The menu with add_manual appears only when the caller is ActivityHome or
     * ActivityCercaProdotto; other callers get an empty menu.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        if (provenienza.equals("ActivityHome") || provenienza.equals("ActivityCercaProdotto")){
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.cerca, menu);
            menu.findItem(R.id.add_manual).setEnabled(true);
        }
        return true;
    }

    /**
     * Evento per il click sull'icona aggiungi
     */
    protected abstract void addManualSelected();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                //USCITA HOME DELLA APP
                if (Management.isAttivatoDaNotification()) {
                    if (provenienza.equals("ActivityHome")) {
                        startActivity(new Intent(this, ActivityHome.class));
                        finish();
                    } else if (provenienza.equals("ActivityCercaProdotto")) {
                        Intent intent = new Intent(this, ActivityCercaProdotto.class);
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
                return true;
            case R.id.add_manual:
                addManualSelected();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_REQUEST) {
            // An empty grantResults, as from a cancelled dialog, leaves permesso unchanged.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permesso = true;
            }
        }
        // When permission is held, the view is started and onResume is called directly so the
        // preview resumes at once. Otherwise the screen returns RESULT_CANCELED with "Permission
        // denied" and closes.
        if (permesso) {
            mBarcodeView.start();
            onResume();//se lo scanner parte solo l'onResume permette di riattivarla
        } else {
            Intent intent = new Intent();
            intent.putExtra(ScannerConstants.ERROR_INFO, "Permission denied");
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }

    private void setupScannerProperties() {
        if (mBarcodeView != null) {

            try {

                Intent intent = getIntent();

                // A missing SCAN_MODES extra means basic mode; any other value enables the longer
                // list.
                int scanMode = intent.getIntExtra(ScannerConstants.SCAN_MODES, ScannerConstants.SCAN_MODES_BASIC);
                List<Integer> symbologies = new LinkedList<Integer>();

                if (scanMode == ScannerConstants.SCAN_MODES_BASIC) {
                    // Format ids come from the name table in ScannerConstants; a name missing from
                    // it would give -1.
                    symbologies.add(ScannerConstants.getFormatByName("EAN8"));
                    symbologies.add(ScannerConstants.getFormatByName("EAN13"));
                    symbologies.add(ScannerConstants.getFormatByName("UPCA"));
                } else {
                    symbologies.add(ScannerConstants.getFormatByName("EAN8"));
                    symbologies.add(ScannerConstants.getFormatByName("EAN13"));
                    symbologies.add(ScannerConstants.getFormatByName("UPCA"));
                    symbologies.add(ScannerConstants.getFormatByName("UPCE"));
                    symbologies.add(ScannerConstants.getFormatByName("CODE39"));
                    symbologies.add(ScannerConstants.getFormatByName("I25"));
                    symbologies.add(ScannerConstants.getFormatByName("PDF417"));
                    symbologies.add(ScannerConstants.getFormatByName("CODE128"));
                }

                mBarcodeView.setCameraFacing(CameraCharacteristics.LENS_FACING_BACK);
                mBarcodeView.setBarcodeFormats(Functions.toIntArray(symbologies));
                mBarcodeView.setBarcodesSort(null);
                // tipo di scala dell'anteprima
                mBarcodeView.setScaleType(1);

                mBarcodeView.setOnBarcodeListener(new OnBarcodeListener() {
                    @Override
                    public void onBarcode(Barcode barcode) {
                        String contenuto = barcode.getRawValue();

                        // Only non-empty values of at most 13 characters are accepted. A 13-digit
                        // EAN passes, while a 14-character value is ignored and scanning
                        // continues.
                        if (!TextUtils.isEmpty(contenuto) && contenuto.length() <= 13) {
                            mText.setText(R.string.msg_scan_prodotto_ok);
                            try {
                                SoundPool sound = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
                                // The sample loads in the background: it is played once it is ready.
                                sound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                                    @Override
                                    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                                        pool.play(sampleId, 1, 1, 0, 0, 1);
                                    }
                                });
                                sound.load(AbstractZBarScannerActivity.this, R.raw.beep, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The case-insensitive check picks the analytics event: card scans
                            // versus product scans.
                            if (provenienza.equalsIgnoreCase("ActivityCard")) {
                                AnalyticsManager.logEvent("ScanFidelityCard");
                            } else {
                                AnalyticsManager.logEvent("ScanBarcode");
                            }

                            // The result carries the raw value and the format name from
                            // getFormatById, which is null for an id missing from the table.
                            // ActivityHome.AttivatoBarcode is set to true here, the opposite of
                            // what the up and back paths set.
                            Intent intent = new Intent();
                            intent.putExtra(ScannerConstants.SCAN_RESULT, contenuto);
                            intent.putExtra(ScannerConstants.SCAN_RESULT_TYPE, ScannerConstants.getFormatById(barcode.getFormat()));
                            setResult(Activity.RESULT_OK, intent);
                            ActivityHome.AttivatoBarcode = true;
                            finish();
                        }
                    }
                });

            } catch (Exception e) {
                // Any exception while configuring logs an analytics event and shows a toast; the
                // activity stays open.
                AnalyticsManager.logEvent("CameraOpeningError");
                Toast.makeText(this, R.string.err_camera_cannot_open, Toast.LENGTH_LONG).show();
            }
        }
    }

}
