/*
 * Answers build and environment questions: the version label, the web service and purchase URLs
 * for the selected environment, store links, localized policy and FAQ pages, and whether any of a
 * few listed packages is installed. Ambiente is private and stays at production, and isFree and
 * isPaid return constants, so these choices are fixed in the code rather than made at run time.
 */
package it.velnerex.laspesasemplicefull.manage;

import android.content.pm.PackageManager;

import it.velnerex.laspesasemplicefull.MyApplication;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;

import java.util.Locale;

public class VersioneApp {
    private static final int AMBIENTE_SVILUPPO = 1;
    private static final int AMBIENTE_PRODUZIONE = 2;
    private static final int AMBIENTE_TEST_LOCALE = 3;

    private static int Ambiente = AMBIENTE_PRODUZIONE;

 public static String getVersione() {
        // Takes the first letter of "free" in upper case, so the result is "F4.3.8".
        return "free".toUpperCase(Locale.ITALY).substring(0, 1) + "4.3.8";
    }

    public static String getUrlWSlaSpesaSemplice() {
        // A JVM system property, if set, overrides the environment choice entirely.
        String url = System.getProperty("laspesa.ws.url");
        if (url != null) return url;
        // With Ambiente left at production, this is the branch taken unless the property is set.
        if (Ambiente == AMBIENTE_PRODUZIONE) {
            url = "https://www.shopping-list.example/WSLaSpesaSemplice/LaSpesa.asmx";
        } else if (Ambiente == AMBIENTE_TEST_LOCALE) {
            url = "http://192.168.1.105/WSLaSpesa/LaSpesa.asmx";
        } else {
            url = "http://www.vendor-dev.example/WSLaSpesa/laspesa.asmx";
        }

        return url;
    }

    public static String getUrlWSlaSpesaSempliceCompra(String param1, String param2) {
        String url;
        if (Ambiente == AMBIENTE_PRODUZIONE) {
            url = "https://www.shopping-list.example/LaSpesa/";
        } else if (Ambiente == AMBIENTE_TEST_LOCALE) {
            url = "http://192.168.1.105/LaSpesa/";
        } else {
            url = "http://www.vendor-dev.example/LaSpesa/";
        }

        // Both parameters are joined in as given, so callers must pass values already fit for a
        // query string.
        url += "View/Compra.aspx?a=" + param1 + "&b=" + param2;
        return url;
    }


    public static String getUrlAppCorrente() {
        // Since isPaid returns false, this returns the free store link.
        if(isPaid())
            return VersioneApp.getUrlAppFull();
        else
            return VersioneApp.getUrlAppFree();
    }

    public static String getUrlUserPrivacy(boolean isParagrafo2) {
        String lang = LanguageManager.get().getLocaleCorrente().getLanguage().equalsIgnoreCase(Locale.ITALIAN.getLanguage()) ? "it" : "en";
        // The pattern takes its second argument, so an Italian locale gives privacy_policy_it.html
        // and any other locale gives privacy_policy_en.html.
        return String.format("file:///android_asset/privacy_policy_%2$s.html", isFree() ? "free" : "full", lang);
    }

    public static String getUrlPrivacy()
    {
        String result="http://static-pages.example/";
        // Italian locales get the Italian page, and every other locale gets the _en variant; the
        // two methods below follow the same rule.
        if(LanguageManager.get().isLocaleCorrenteIT()) result+= "PrivacyShopy.html";
        else result+= "PrivacyShopy_en.html";
        return result;
    }

    public static String geturlTrattamentoDati() {
        String result="http://static-pages.example/";
        if(LanguageManager.get().isLocaleCorrenteIT()) result+= "PrivacyShopy_paragrafo2.html";
        else result+= "PrivacyShopy_paragrafo2_en.html";
        return result;
    }

    public static String getUrlFaq() {
        String result="http://static-pages.example/";
        if(LanguageManager.get().isLocaleCorrenteIT()) result+= "FaqShopy.html";
        else result+= "FaqShopy_en.html";
        return result;
    }


    public static boolean checkLuckyPatcher() {
        // check Lucky Patcher
        if (packageExists("com.dimonvideo.luckypatcher")) {
            return true;
        }
        if (packageExists("com.chelpus.lackypatch")) {
            return true;
        }
        if (packageExists("com.android.vending.billing.InAppBillingService.LACK")) {
            return true;
        }

        return false;
    }

    private static boolean packageExists(String targetPackage) {
        try {
            PackageManager pm = MyApplication.getAppContext().getPackageManager();
            // A missing package makes getApplicationInfo throw NameNotFoundException, which is
            // caught so the method returns false; any other exception ends the same way.
            if (pm.getApplicationInfo(targetPackage, 0) != null) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isFree(){
        return true;
    }

    public static boolean isPaid(){
        return false;
    }

    public static String getAppIdUniquePackageName() {
        String uniquePackageName = "it.velnerex.laspesasemplice";
        return uniquePackageName;
    }

    public static String getUrlAppFree() {
        return "market://details?id=" + VersioneApp.getAppIdUniquePackageName();
    }

    public static String getUrlAppFull() {
        // The paid store entry is the shared package name with "full" appended.
        return "market://details?id=" + VersioneApp.getAppIdUniquePackageName() + "full";
    }

    public static String getUrlRecoverPassword() {
        return "https://www.shopping-list.example/LaSpesa/View/RecoveryPassMobile.aspx";
    }
}
