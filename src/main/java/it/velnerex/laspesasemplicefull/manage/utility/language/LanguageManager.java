/*
 * Keeps a fixed list of three selectable languages and the index of the one in use. It picks that
 * index from a saved tag, from the user record in the database or from the device configuration.
 * It applies the choice by setting the default Locale and the app Resources configuration, then
 * saves the tag to the database. Each lookup tries an exact Locale match first, then a
 * language-only match, and ends on the default index when neither matches. Readers such as
 * getLocaleCorrente and getPubblicita use the current index, so they reflect the last successful
 * impostaLingua call.
 */
package it.velnerex.laspesasemplicefull.manage.utility.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import it.velnerex.laspesasemplicefull.MyApplication;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.manage.utility.LogManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageManager {

    /**
     * Created lazily by the first get() call.
     */
    private static LanguageManager instance;
    private List<Language> listaLingue = new ArrayList<>();
    /**
     * Position in listaLingue of the language in use; set in the constructor from the device and
     * afterwards only by impostaLingua.
     */
    private int indiceLinguaCorrente;
    private int indiceLinguaDefault;

    /**
     * Singleton
     * @return ritorna l'istanza corrente della classe
     */
    public static LanguageManager get() {
        if (instance==null)
            instance = new LanguageManager();
        return instance;
    }

    private LanguageManager() {
        // Positions matter: getPosizioneLinguaCorrente and setLinguaIndiceDisponibili work by
        // index. The language-only fallbacks keep the last match, so a bare "en" resolves to
        // English US at index 1.
        listaLingue.add(new Language("English UK", "bandiera_inglese", Locale.UK));
        listaLingue.add(new Language("English US", "bandiera_us", Locale.US));
        listaLingue.add(new Language("Italiano", "bandiera_italiano", Locale.ITALY));
        indiceLinguaDefault = 0; //english
        // This only picks an index from the device configuration; nothing is applied to Resources
        // until a setLingua call.
        indiceLinguaCorrente = getIndiceLinguaDispositivo();
    }

    /**
     * Returns the pair of banner drawables for the current language: the Italian pair when the
     * language is Italian, the English pair for every other language. ZBarScannerActivity cycles
     * through them.
     */
    public int[] getPubblicita() {
        if (isLocaleCorrenteIT()) {
            return new int[]{R.drawable.banner_funz_it, R.drawable.banner_pub_it};
        } else {
            return new int[]{R.drawable.banner_funz_en, R.drawable.banner_pub_en};
        }
    }

    public List<String> getNomiLingue() {
        List<String> lista = new ArrayList<>();
        for (Language lingua : listaLingue) {
            lista.add(lingua.getNome());
        }
        return lista;
    }

    public String getNomeIconaLinguaCorrente() {
        return listaLingue.get(indiceLinguaCorrente).getNomeIcona();
    }

    public int getPosizioneLinguaCorrente() {
        return indiceLinguaCorrente;
    }

    /**
     * Returns the lower-case dash tag of the current language, e.g. "it-it" for Italiano.
     */
    public String getLinguaCorrenteImpostazioniWS() {
        return listaLingue.get(indiceLinguaCorrente).getImpostazioniLocale();
    }

    public Locale getLocaleCorrente() {
        return listaLingue.get(indiceLinguaCorrente).getLocale();
    }

    public boolean isLocaleCorrenteIT() {
        return getLocaleCorrente().getLanguage().equalsIgnoreCase(Locale.ITALIAN.getLanguage());
    }

    /**
     * Expects an underscore-separated tag such as "it_IT". Any exception is swallowed, so the
     * current language stays as it was.
     */
    public void setLingua(String impostazioniLocale) {

        try {
            int indiceLingua = getIndiceLinguaLocale(impostazioniLocale);
            impostaLingua(indiceLingua);
        } catch (Exception ignored) {
        }

    }

    /**
     * The language saved for the user wins when the database exists and has a user element.
     * Otherwise the device language is used.
     */
    public void setLingua() {
        try {
            int indiceLingua;
            if (DataBaseHelper.dataBaseExists()) {
                DataBaseHelper mDbHelper = DataBaseHelper.get(MyApplication.getAppContext());
                if (mDbHelper.getElementUtente() != null) {
                    indiceLingua = getIndiceLinguaDB();
                } else {
                    indiceLingua = getIndiceLinguaDispositivo();
                }
            } else {
                indiceLingua = getIndiceLinguaDispositivo();
            }
            impostaLingua(indiceLingua);
        } catch (Exception ignored) {

        }
    }

    /**
     * Imposta la lingua dato l'indice; se fuori dalla lista usa quella di default
     * @param indiceLingua indice della lista
     */
    public void setLinguaIndiceDisponibili(int indiceLingua) {
        try {
            // Only the upper bound is checked: an index at or above the size falls back to the
            // default 0 (English UK). A negative index reaches listaLingue.get, whose exception is
            // caught in impostaLingua, leaving the current language unchanged.
            if (listaLingue.size() <= indiceLingua) {
                indiceLingua = indiceLinguaDefault;
            }
            impostaLingua(indiceLingua);
        } catch (Exception ignored) {

        }
    }

    private void impostaLingua(final int indiceLingua) {
        try {
            Context context = MyApplication.getAppContext();
            //modifico solo se nella lista
            Language lingua = listaLingue.get(indiceLingua);
            Locale impostazioniLocale = lingua.getLocale();
            // The default Locale is set, then Resources are updated twice. The first update uses a
            // fresh Configuration carrying only the locale. The second writes the locale into the
            // Resources' current Configuration and applies it with the current display metrics.
            Locale.setDefault(impostazioniLocale);
            Configuration config;
            config = new Configuration();
            config.locale = impostazioniLocale;
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

            Resources res = context.getResources();
            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();
            android.content.res.Configuration conf = res.getConfiguration();
            conf.locale = impostazioniLocale;
            res.updateConfiguration(conf, dm);

            //imposto in db se tutto ok
            DataBaseHelper mDbHelper = DataBaseHelper.get(context);
            // The tag is saved only when the database exists and holds a user, so
            // getIndiceLinguaDB can read it back on a later setLingua().
            if (DataBaseHelper.dataBaseExists()) {
                //se esiste utente
                if(mDbHelper.existUser()) {
                    mDbHelper.setLinguaUser(lingua.getImpostazioniLocale());
                }
            }

            // The index is updated last, so any exception above keeps the previous index; the
            // catch logs both the kept and the requested index.
            indiceLinguaCorrente = indiceLingua;
            LogManager.d("langmanager", "impostaLingua con indice = "+indiceLinguaCorrente);
        } catch (Exception e) {
            LogManager.e("langmanager", "impostaLingua errore "+ e.getMessage());
            LogManager.d("langmanager", "impostaLingua con indice11 = "+indiceLinguaCorrente+" invece di "+indiceLingua);
        }
    }

    /**
     * Splits on "_" only. "it_IT" builds Locale("it","IT",""), which equals Locale.ITALY, giving
     * 2. "en_CA" has no exact match, then language "en" matches indices 0 and 1, and the last
     * match wins, giving 1.
     */
    private int getIndiceLinguaLocale(String strLingua) {
        boolean trovato = false;
        int indiceLingua = indiceLinguaDefault;

        String[] linguaSplit = strLingua.split("_");

        String linguaCorrente = linguaSplit[0];
        String paeseCorrente = "";
        String regioneCorrente = "";
        if (linguaSplit.length > 1) {
            paeseCorrente = linguaSplit[1];
        }
        if (linguaSplit.length > 2) {
            regioneCorrente = linguaSplit[2];
        }
        // Missing parts are empty strings, so the three-argument constructor still equals locales
        // built with fewer arguments.
        Locale localeCorrente = new Locale(linguaCorrente, paeseCorrente, regioneCorrente);

        //provo a prendere quella esatta
        for (int i=0; i<listaLingue.size(); i++) {
            if (localeCorrente.equals(listaLingue.get(i).getLocale())) {
                indiceLingua = i;
                trovato = true;
            }
        }
        //se l'ho trovata esco
        if (!trovato) {
            //provo a prendere con il linguaggio solo
            for (int i=0; i<listaLingue.size(); i++) {
                String lingueSupportate = listaLingue.get(i).getLocale().getLanguage();
                if (localeCorrente.getLanguage().equals(lingueSupportate)) {
                    indiceLingua = i;
                }
            }
        }

        return indiceLingua;
    }

    private int getIndiceLinguaDispositivo() {
        boolean trovato = false;
        int indiceLingua = indiceLinguaDefault;
        Configuration configurazione = MyApplication.getAppContext().getResources().getConfiguration();
        // The device locale comes from the app's current Configuration. For example, it_CH has no
        // exact match, then falls back on language "it" and gives index 2.
        Locale localeCorrente = configurazione.locale;

        //provo a prendere quella esatta
        for (int i=0; i<listaLingue.size(); i++) {
            if (localeCorrente.equals(listaLingue.get(i).getLocale())) {
                indiceLingua = i;
                trovato = true;
            }
        }
        //se l'ho trovata esco
        if (!trovato) {
            //provo a prendere con il linguaggio solo
            for (int i=0; i<listaLingue.size(); i++) {
                Locale lSupportata = listaLingue.get(i).getLocale();
                String lingueSupportate = lSupportata.getLanguage();
                if (localeCorrente.getLanguage().equals(lingueSupportate)) {
                    indiceLingua = i;
                }
            }
        }

        return indiceLingua;
    }

    /**
     * Reads the tag stored by impostaLingua (e.g. "en-us") and parses it with Language.getLocale,
     * which accepts dash or underscore. Case is normalized, so "en-us" matches Locale.US exactly
     * and gives index 1.
     */
    private int getIndiceLinguaDB() {
        boolean trovato = false;
        int indiceLingua = indiceLinguaDefault;

        DataBaseHelper mDbHelper = DataBaseHelper.get(MyApplication.getAppContext());
        String linguaOld = mDbHelper.getLinguaUser();
        Locale localeUser = Language.getLocale(linguaOld);

        //provo a prendere quella esatta
        for (int i=0; i<listaLingue.size(); i++) {
            if (localeUser.equals(listaLingue.get(i).getLocale())) {
                indiceLingua = i;
                trovato = true;
            }
        }
        //se l'ho trovata esco
        if (!trovato) {
            //provo a prendere con il linguaggio solo
            for (int i=0; i<listaLingue.size(); i++) {
                Locale lSupportata = listaLingue.get(i).getLocale();
                String lingueSupportate = lSupportata.getLanguage();
                if (localeUser.getLanguage().equals(lingueSupportate)) {
                    indiceLingua = i;
                }
            }
        }

        return indiceLingua;
    }

}
