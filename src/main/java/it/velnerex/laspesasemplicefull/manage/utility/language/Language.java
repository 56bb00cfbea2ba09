/*
 * Holds one selectable language (display name, icon name and Locale) and converts between a Locale
 * and the tag strings kept elsewhere. getImpostazioniLocale builds a lower-case "language-country"
 * tag, and getLocale(String) parses such a tag back into a Locale.
 */
package it.velnerex.laspesasemplicefull.manage.utility.language;

import java.util.Locale;

public class Language {

    private String nome;
    private String nomeIcona;
    private Locale locale;

    public Language(String nome, String nomeIcona, Locale locale) {
        this.nome = nome;
        this.nomeIcona = nomeIcona;
        this.locale = locale;
    }

    public String getNome() {
        return nome;
    }

    public String getNomeIcona() {
        return nomeIcona;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getLingua() {
        return getLingua(locale);
    }

    public String getImpostazioniLocale() {
        return getImpostazioniLocale(locale);
    }

    /**
     * The "-" and country are appended only when a country is set, so Locale.UK gives "en-gb" and
     * a language-only locale gives just "it". Lower-casing uses the locale's own rules.
     */
    public static String getImpostazioniLocale(Locale locale) {
        String lingua = locale.getLanguage();
        if (!locale.getCountry().equals("")) {
            lingua += "-"+locale.getCountry();
        }
        return lingua.toLowerCase(locale);
    }

    public static String getLingua(Locale locale) {
        return locale.getLanguage().toLowerCase(locale);
    }

    /**
     * "_" is turned into "-" first, so "en_GB" and "en-GB" split the same way. One part gives a
     * language-only Locale, two add a country, three add a variant, and any further parts are
     * dropped. Locale normalizes case, so "en-us" becomes a Locale equal to Locale.US.
     */
    public static Locale getLocale(String linguaOld) {
        String lingua = linguaOld.replace('_', '-');
        String[] linguaSplit = lingua.split("-");
        String linguaCorrente = linguaSplit[0];
        String paeseCorrente = null;
        String regioneCorrente = null;
        if (linguaSplit.length > 1) {
            paeseCorrente = linguaSplit[1];
        }
        if (linguaSplit.length > 2) {
            regioneCorrente = linguaSplit[2];
        }
        Locale localeCorrente;
        if (paeseCorrente == null) {
            localeCorrente = new Locale(linguaCorrente);
        } else {
            if (regioneCorrente == null) {
                localeCorrente = new Locale(linguaCorrente, paeseCorrente);
            } else {
                localeCorrente = new Locale(linguaCorrente, paeseCorrente, regioneCorrente);
            }
        }
        return localeCorrente;
    }

}
