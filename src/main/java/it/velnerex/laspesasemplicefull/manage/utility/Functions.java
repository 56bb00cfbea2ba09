package it.velnerex.laspesasemplicefull.manage.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.database.Constants;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Functions {

    /**
     * Push token, set by the splash screen and sent to the web service at login and sync.
     */
    public static String registrationId;

    // ---------------------------------------------------------------- advertising, screen, device

    /**
     * Free version: adds the AdMob banner. It goes inside the ad_content area when the layout has
     * one (the rotating banner behind it stays visible until an ad loads), otherwise at the bottom
     * of the screen.
     */
    public static void addViewPubblicita(Activity activity) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        ViewGroup area = (ViewGroup) activity.findViewById(R.id.ad_content);
        if (area != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            area.addView(adView, params);
        } else {
            activity.addContentView(adView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * A null bitmap (decodeResource of a non-bitmap drawable) gives null.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float raggio = 12;
        canvas.drawRoundRect(new RectF(rect), raggio, raggio, paint);
        // keeps the bitmap only inside the rounded rectangle
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static boolean isOnline(ConnectivityManager cm) {
        NetworkInfo rete = cm.getActiveNetworkInfo();
        return rete != null && rete.isConnected();
    }

    /**
     * The scanner uses the back camera.
     */
    public static boolean isCameraAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static boolean isTablet(Context context) {
        int dimensione = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return dimensione >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int[] toIntArray(List<Integer> lista) {
        int[] array = new int[lista.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = lista.get(i);
        }
        return array;
    }

    /**
     * [0] serial (ANDROID_ID), [1] OS name, [2] OS version, [3] manufacturer and model.
     */
    public static String[] informazioniDispositivo(Context context) {
        String seriale = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new String[]{seriale, "Android", Build.VERSION.RELEASE, Build.MANUFACTURER + " " + Build.MODEL};
    }

    // ---------------------------------------------------------------- web service texts

    /**
     * AES/ECB/PKCS5Padding with the first 16 bytes of SHA-256("LaSpesaSemplice") as key, Base64
     * without line breaks. The same text always gives the same result.
     */
    public static String encrypt2(Context context, String testo) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, getChiave());
        return Base64.encodeToString(cipher.doFinal(testo.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt2(Context context, String testo) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, getChiave());
        return new String(cipher.doFinal(Base64.decode(testo, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec getChiave() throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest("LaSpesaSemplice".getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    /**
     * Base64 of a GZIP stream to text. Plain XML is not Base64/GZIP, so it throws.
     */
    public static String decompress(String testo) throws IOException {
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(testo, Base64.DEFAULT)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int letti;
        while ((letti = gzip.read(buffer)) > 0) {
            out.write(buffer, 0, letti);
        }
        gzip.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static boolean checkEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Server numbers use a decimal comma: "1,50" becomes "1.50".
     */
    public static String getPrezzoForXml(String numero) {
        return numero.replace(",", ".");
    }

    // ---------------------------------------------------------------- forbidden characters

    /**
     * Config value, "" when the code is missing.
     */
    public static String getCaratteriSpecialiFromConfig(Context context, String codice) {
        return DataBaseHelper.get(context).getValoreConfig(codice);
    }

    /**
     * First forbidden character found in the text, null if none. Empty entries (an empty config
     * value splits into [""]) are skipped.
     */
    public static String getCarattereVietato(String testo, String[] vietati) {
        for (String carattere : vietati) {
            if (carattere.length() > 0 && testo.contains(carattere)) {
                return carattere;
            }
        }
        return null;
    }

    public static boolean isTestoValido(String testo, String[] vietati) {
        return getCarattereVietato(testo, vietati) == null;
    }

    public static String implodeString(String separatore, String[] parti) {
        return TextUtils.join(separatore, parti);
    }

    // ---------------------------------------------------------------- dialogs and sharing

    public static void showDialogErrorNewList(Activity activity, String titolo, String messaggio) {
        new AlertDialog.Builder(activity)
                .setTitle(titolo)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(messaggio)
                .setPositiveButton(R.string.btn_ok, null)
                .show();
    }

    /**
     * OK opens the network settings, cancel only closes.
     */
    public static void showActivateInternet(final Activity activity, String titolo, String messaggio) {
        new AlertDialog.Builder(activity)
                .setTitle(titolo)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(messaggio)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    /**
     * Shares the list as text: its name, then one line per product ("- name quantity unit"). List
     * "1" is both the cart, sent under titolo_carrello with its products of status 2, and the
     * default list, sent with its products to buy (status 0).
     */
    public static void inviaLista(Context context, String nomeLista, String idLista) {
        String stato = context.getString(R.string.titolo_carrello).equals(nomeLista) ? Constants.STATUS_IN_CARRELLO : Constants.STATUS_NON_IN_CARRELLO;
        StringBuilder testo = new StringBuilder(nomeLista);
        for (Map<String, String> prodotto : DataBaseHelper.get(context).getProductsInList(idLista)) {
            if ("1".equals(idLista) && !stato.equals(prodotto.get("6")))
                continue;
            String unita = prodotto.get("7") == null ? "" : prodotto.get("7").trim();
            testo.append("\n- ").append(prodotto.get("1")).append(" ").append(prodotto.get("4"));
            if (unita.length() > 0)
                testo.append(" ").append(unita);
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, nomeLista);
        intent.putExtra(Intent.EXTRA_TEXT, testo.toString());
        context.startActivity(Intent.createChooser(intent, nomeLista));
    }

    // ---------------------------------------------------------------- numbers and money

    /**
     * Euro amount in the current locale, e.g. "€4.50" (en) or "4,50 €" (it).
     */
    public static String formattaMoneta(double valore) {
        NumberFormat formato = NumberFormat.getCurrencyInstance(Locale.getDefault());
        formato.setCurrency(Currency.getInstance("EUR"));
        return formato.format(valore);
    }

    /**
     * Text that is not a number is returned as it is.
     */
    public static String formattaMonetaStringa(String valore) {
        try {
            return formattaMoneta(Double.parseDouble(valore.replace(",", ".")));
        } catch (NumberFormatException e) {
            return valore;
        }
    }

    /**
     * Count with thousands separators; text that is not a number (e.g. "error") is returned as it
     * is.
     */
    public static String formattaNumero(String numero) {
        try {
            return NumberFormat.getIntegerInstance(Locale.getDefault()).format(Long.parseLong(numero.trim()));
        } catch (NumberFormatException e) {
            return numero;
        }
    }

    /**
     * Price with two decimals and a dot, parsable by Double.valueOf: "1,5" gives "1.50". Text that
     * is not a number gives "0.00".
     */
    public static String numbersCorrections(String numero) {
        try {
            return String.format(Locale.US, "%.2f", Double.valueOf(numero.replace(",", ".")));
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }

    /**
     * Quantity with a dot, cut to lunghezzaMax characters; empty, zero or not a number gives
     * predefinito.
     */
    public static String sistemaNumero(String numero, String predefinito, int lunghezzaMax) {
        String testo = numero.trim().replace(",", ".");
        if (testo.length() > lunghezzaMax)
            testo = testo.substring(0, lunghezzaMax);
        try {
            if (Double.parseDouble(testo) <= 0)
                return predefinito;
        } catch (NumberFormatException e) {
            return predefinito;
        }
        return testo;
    }

    /**
     * Number typed by the user with a dot instead of a comma. Throws NumberFormatException when
     * it is not a number (empty included).
     */
    public static String sistemaNumero2(String numero) {
        String testo = numero.trim().replace(",", ".");
        Double.parseDouble(testo);
        return testo;
    }

    /**
     * SUM result ("6.0", or null when no row matched) as "6.00".
     */
    public static String sistemaSommeTotali(String totale) {
        return numbersCorrections(totale == null ? "0" : totale);
    }

    /**
     * 0 when the text is not an integer.
     */
    public static int getIntegerValue(String valore) {
        try {
            return Integer.parseInt(valore);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- local products

    /**
     * items._id with this barcode, 0 if none.
     */
    public static int getItemIdByBarcode(Context context, String barcode) {
        return DataBaseHelper.get(context).getIDitemFromBarcode(barcode);
    }

    /**
     * items._id with this name, 0 if none.
     */
    public static int getItemIdByDescription(Context context, String descrizione) {
        int id = DataBaseHelper.get(context).getItemId(descrizione);
        return id == -1 ? 0 : id;
    }

    /**
     * Image id of the item with this barcode, 0 if no item (or no image) is known.
     */
    public static int getBarcodeIdByBarcode(Context context, String barcode) {
        String idImg = DataBaseHelper.get(context).getIdImgFromItemsByBarcode2(barcode);
        return TextUtils.isEmpty(idImg) ? 0 : Integer.parseInt(idImg);
    }

    // ---------------------------------------------------------------- images

    public static Bitmap convertBase64ToBitmap(String stringa) {
        byte[] dati = Base64.decode(stringa, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(dati, 0, dati.length);
    }

    /**
     * JPEG in Base64; the quality drops in steps of 10 until the JPEG fits in maxByte (or reaches
     * 10).
     */
    public static String convertBitmapToBase64(Bitmap bitmap, int maxByte) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int qualita = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, qualita, out);
        while (out.size() > maxByte && qualita > 10) {
            qualita -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, qualita, out);
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * White background of the given size.
     */
    public static Bitmap bitmapSfondo(int larghezza, int altezza) {
        Bitmap sfondo = Bitmap.createBitmap(larghezza, altezza, Bitmap.Config.ARGB_8888);
        sfondo.eraseColor(Color.WHITE);
        return sfondo;
    }

    /**
     * The 240x320 photo centred on the 320x320 background.
     */
    public static Bitmap overlayBIG(Bitmap sfondo, Bitmap foto) {
        return overlay(sfondo, foto);
    }

    /**
     * The 72x96 photo centred on the 96x96 background.
     */
    public static Bitmap overlaySMALL(Bitmap sfondo, Bitmap foto) {
        return overlay(sfondo, foto);
    }

    private static Bitmap overlay(Bitmap sfondo, Bitmap foto) {
        Bitmap risultato = Bitmap.createBitmap(sfondo.getWidth(), sfondo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(risultato);
        canvas.drawBitmap(sfondo, 0, 0, null);
        canvas.drawBitmap(foto, (sfondo.getWidth() - foto.getWidth()) / 2f,
                (sfondo.getHeight() - foto.getHeight()) / 2f, null);
        return risultato;
    }

    /**
     * Photo from the JPEG bytes returned by PictureDemo.
     */
    public static Bitmap createImmagineFromData(byte[] dati, String nome) {
        return BitmapFactory.decodeByteArray(dati, 0, dati.length);
    }

    /**
     * Image picked from the gallery; null if it cannot be read.
     */
    public static Bitmap getImmagineFromData(Intent data, Context context) {
        try (InputStream stream = context.getContentResolver().openInputStream(data.getData())) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            return null;
        }
    }
}
