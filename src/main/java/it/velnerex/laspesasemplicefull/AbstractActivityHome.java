package it.velnerex.laspesasemplicefull;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;
import it.velnerex.laspesasemplicefull.aiuto.ActivityAiuto;
import it.velnerex.laspesasemplicefull.carrello.ActivityCarrello;
import it.velnerex.laspesasemplicefull.cerca.ActivityCercaProdotto;
import it.velnerex.laspesasemplicefull.confrontaprezzo.ActivityConfrontaPrezzo;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.informazioni.ActivityInformazioni;
import it.velnerex.laspesasemplicefull.invialista.ActivityInviaLista;
import it.velnerex.laspesasemplicefull.liste.ActivityListe;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.scanner.ScannerConstants;
import it.velnerex.laspesasemplicefull.scanner.ZBarScannerActivity;
import it.velnerex.laspesasemplicefull.schedaprodotto.ActivitySchedaProdotto;
import it.velnerex.laspesasemplicefull.sincronizzazione.ActivitySincronizza;

/**
 * Home screen: one button per section, the sync image and the advert area. It shows once the
 * messages the sync leaves for it, and back asks to close the app.
 */
public abstract class AbstractActivityHome extends AbstractBaseActivity {
    /**
     * Set by the scanner: true when it returned a barcode.
     */
    public static boolean AttivatoBarcode = false;
    /**
     * Set by the sync when it could not reach the server.
     */
    public static boolean flagErroreConnessioneSync = false;

    static final int ZBAR_SCANNER_REQUEST = 0;

    protected Context _context;

    protected abstract void onCreatePresage();

    protected abstract void onResumePresage();

    protected abstract void onBackPressedPresage();

    /**
     * Called last in onCreate, after the layout is set.
     */
    protected abstract void setPubblicita();

    /**
     * Call only after setPubblicita, which finds the banner.
     */
    protected abstract void toggleAdLayout(boolean value);

    protected abstract void mostraAlertScaduti();

    /**
     * Called when the scanner came back without a known barcode.
     */
    protected abstract void senzaLetturaBarcode();

    protected abstract void impostaBadgeCarrello();

    protected abstract void premiBottoneCard();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        setTitle(getResources().getString(R.string.app_name_home));

        if (getActionBar() != null) {
            getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background_color));
        }

        // Base activities, the scanner and the sync route compare this value with "ActivityHome".
        Management.setProvenienza("ActivityHome");
        _context = this;

        Management.setNotification((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));

        // The base activities animate this image after a push message.
        ImageView imgSincronizza = (ImageView) findViewById(R.id.img_sincronizza);
        Management.setImgSincronizza(imgSincronizza);
        // Played once, on the first home after the app opens.
        if (Management.showAnimazioneHome) {
            imgSincronizza.startAnimation(AnimationUtils.loadAnimation(this, R.anim.sincronizza));
            Management.showAnimazioneHome = false;
        }

        int[] bottoni = {R.id.home_liste, R.id.home_carrello, R.id.home_scan, R.id.home_cerca,
                R.id.home_sincronizza, R.id.home_confronta_prezzi, R.id.home_invia_lista,
                R.id.home_card, R.id.home_profilo, R.id.home_aiuto};
        for (int bottone : bottoni) {
            findViewById(bottone).setOnClickListener(clickBottone);
        }

        onCreatePresage();

        setPubblicita();
        // In landscape the buttons need the banner's space.
        toggleAdLayout(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);

        mostraAlertScaduti();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumePresage();
        impostaBadgeCarrello();
        mostraMessaggioSincronizzazione();
    }

    private final View.OnClickListener clickBottone = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.home_liste) {
                apri(ActivityListe.class);
            } else if (id == R.id.home_carrello) {
                apri(ActivityCarrello.class);
            } else if (id == R.id.home_scan) {
                Intent intent = new Intent(_context, ZBarScannerActivity.class);
                intent.putExtra("provenienza", "ActivityHome");
                startActivityForResult(intent, ZBAR_SCANNER_REQUEST);
            } else if (id == R.id.home_cerca) {
                // Not finished: back from the search returns here.
                Intent intent = new Intent(_context, ActivityCercaProdotto.class);
                intent.putExtra("provenienza", "ActivityHome");
                startActivity(intent);
            } else if (id == R.id.home_sincronizza) {
                apri(ActivitySincronizza.class);
            } else if (id == R.id.home_confronta_prezzi) {
                apri(ActivityConfrontaPrezzo.class);
            } else if (id == R.id.home_invia_lista) {
                apri(ActivityInviaLista.class);
            } else if (id == R.id.home_card) {
                premiBottoneCard();
            } else if (id == R.id.home_profilo) {
                apri(ActivityInformazioni.class);
            } else if (id == R.id.home_aiuto) {
                apri(ActivityAiuto.class);
            }
        }
    };

    /**
     * These screens go back to a new ActivityHome, so this one is finished.
     */
    private void apri(Class<?> activity) {
        startActivity(new Intent(this, activity));
        finish();
    }

    /**
     * A barcode found in a list opens its product sheet, which puts it in the cart.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ZBAR_SCANNER_REQUEST) {
            String idContains = "";
            if (resultCode == RESULT_OK && AttivatoBarcode && data != null) {
                idContains = DataBaseHelper.get(_context).getItemBarcode(data.getStringExtra(ScannerConstants.SCAN_RESULT));
            }
            AttivatoBarcode = false;

            if (!TextUtils.isEmpty(idContains)) {
                Intent intent = new Intent(this, ActivitySchedaProdotto.class);
                intent.putExtra("id", idContains);
                intent.putExtra("provenienza", "ActivityHome");
                startActivity(intent);
                finish();
            } else {
                senzaLetturaBarcode();
            }
        }
    }

    /**
     * Shows the message the last sync left for the home, then clears it so it appears once.
     */
    private void mostraMessaggioSincronizzazione() {
        String titolo = null;
        String messaggio = null;
        if (Management.dialog_home_error) {
            titolo = getResources().getString(R.string.titolo_errore);
            messaggio = Management.getDialog_message_home();
        } else if (flagErroreConnessioneSync) {
            titolo = getResources().getString(R.string.titolo_errore);
            messaggio = getResources().getString(R.string.err_sync_connessione);
        } else if (Management.isDialog_home()) {
            titolo = getResources().getString(R.string.titolo_avviso);
            messaggio = Management.getDialog_message_home();
        }
        Management.dialog_home_error = false;
        Management.setDialog_home(false);
        flagErroreConnessioneSync = false;

        if (!TextUtils.isEmpty(messaggio)) {
            new AlertDialog.Builder(this)
                    .setTitle(titolo)
                    .setIcon(R.drawable.icon)
                    .setMessage(messaggio)
                    .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        onBackPressedPresage();
        ConfermaChiusura.chiusura(this);
    }
}
