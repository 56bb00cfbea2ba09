/*
 * Holds app-wide state as static fields shared by every screen in the process: the current list,
 * origin screens, sync progress, dialog flags, push token and similar values, each read and
 * written through plain static getters and setters with no locking. It also keeps the badge count
 * through the badger library and saves the trial registration id and privacy consent in a private
 * SharedPreferences file. A stack of activities is kept as well: screens push themselves when they
 * open and pop themselves when they close. Values live only as long as the process, except those
 * written to preferences.
 */
package it.velnerex.laspesasemplicefull.manage;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.qs.samsungbadger.Badge;

import it.velnerex.laspesasemplicefull.database.Constants;
import it.velnerex.laspesasemplicefull.database.data.Utente;

import java.util.ArrayList;
import java.util.List;

public class Management {
    /**
     * Name of the preferences file that every save and get below opens in private mode (mode 0).
     */
    public static final String SHARED_PREFERENCES = "LaSpesaSemplice";
    public static final String USER_PRIVACY_ACCEPTED= "UserPrivacyAccepted";
    public static final String REGISTRAZIONE_PROVA = "IdUtenteProva";
    /**
     * Reachable directly from subclasses and same-package code as well as through get_list and
     * set_list, and set_list replaces the reference rather than copying the list.
     */
    protected static List<String> _list = new ArrayList<String>();
    protected static String _Item_id = "";
    /**
     * Public and null until some caller assigns it.
     */
    public static Utente utente;
    public static boolean doLogout = false;
    public static String nomeLista = "";
    /**
     * Starts at the default list id from Constants until setIdListaCorrente changes it.
     */
    public static int idListaCorrente = Constants.ID_LISTA_PREDEFINITA;
    public static boolean showAnimazioneHome = true;
    public static boolean autoSync = false;
    public static String testoPrimaLogin = "";
    public static int WS_TIMEOUT = 90000;
    public static boolean dialog_home = false;
    public static boolean dialog_home_error = false;
    public static String dialog_message_home = "";
    public static int dimensioneFileSQLite = 17857;

    /**Usati per gestire la quantità da sincronizzare con successo**/
    public static int progress = 0;
    public static int from = 0;
    public static int to = 0;
    /**
     * Reached only through getData and setData; null until first set.
     */
    private static String data;

    private static String nomeProdotto;
    
    public static void setNomeProdotto(String parametro)
    {
    	nomeProdotto = parametro;
    }
    
    public static String getData()
    {
    	return data;
    }
    
    public static void setData(String parametro)
    {
    	data = parametro;
    }

    /**
     * A view held statically, so any screen can reach the ImageView that was last registered
     * through setImgSincronizza.
     */
    public static ImageView imgSincronizza;
    

    
    public static int getIdListaCorrente()
    {
    	return idListaCorrente;
    }
    
    public static void setIdListaCorrente(int param)
    {
    	idListaCorrente=param;
    }
    
    static boolean aggiornamento = false;
    
    
    public static boolean isAggiornamento() {
		return aggiornamento;
	}

	public static void setAggiornamento(boolean aggiornamento) {
		Management.aggiornamento = aggiornamento;
	}

	static int mPositionItemOnList;
    
    public static int getmPositionItemOnList() {
		return mPositionItemOnList;
	}

	public static void setmPositionItemOnList(int mPositionItemOnList) {
		Management.mPositionItemOnList = mPositionItemOnList;
	}

	/**
	 * Both fields are public, so they can be assigned directly as well as through setProvenienza
	 * and setPrecedenteProvenienza.
	 */
	public static String Provenienza = "";
    public static String PrecedenteProvenienza = "";
    
    public static String getProvenienza() {
		return Provenienza;
	}

	public static void setProvenienza(String provenienza) {
		Management.Provenienza = provenienza;
	}

	static long mPositionCarrello;
    
    public static long getmPositionCarrello() {
		return mPositionCarrello;
	}

	public static void setmPositionCarrello(long mPositionCarrello) {
		Management.mPositionCarrello = mPositionCarrello;
	}
	
    /**
     * progress, from and to are public as well; these accessors read and write the same fields.
     */
    public static int getProgress() {
		return progress;
	}

	public static void setProgress(int progress) {
		Management.progress = progress;
	}

	

	/**
	 * Holds whatever NotificationManager a caller stored; null until setNotification runs.
	 */
	static NotificationManager Notification;
	
	public static NotificationManager getNotification() {
		return Notification;
	}

	public static void setNotification(NotificationManager notification) {
		Notification = notification;
	}

	public static int getFrom() {
		return from;
	}

	public static void setFrom(int from) {
		Management.from = from;
	}

	public static int getTo() {
		return to;
	}

	public static void setTo(int to) {
		Management.to= to;
	}
	
	public static String getNomeLista() {
		return nomeLista;
	}

	public static void setNomeLista(String nomeLista) {
		Management.nomeLista = nomeLista;
	}

	static String mProvenienzaListAction = "";
	
	public static String getmProvenienzaListAction() {
		return mProvenienzaListAction;
	}

	public static void setmProvenienzaListAction(
			String mProvenienzaListAction) {
		Management.mProvenienzaListAction = mProvenienzaListAction;
	}
	
	static int idContains;

	public static int getIdContains() {
		return idContains;
	}

	public static void setIdContains(int idContains) {
		Management.idContains = idContains;
	}

	public static List<String> get_list() {
		return _list;
	}

	public static void set_list(List<String> list) {
		Management._list = list;
	}

	public static String get_Item_id() {
		return _Item_id;
	}

	public static void set_Item_id(String item_id) {
		_Item_id = item_id;
	}

	public static boolean isAutoSync() {
		return autoSync;
	}

	//auto complete
	static int mPositionItemOnListITEM;
	public static int getmPositionItemOnListITEM() {
		return mPositionItemOnListITEM;
	}

	public static void setmPositionItemOnListITEM(int mPositionItemOnListITEM) {
		Management.mPositionItemOnListITEM = mPositionItemOnListITEM;
	}

	public static void setAutoSync(boolean autoSync) {
		Management.autoSync = autoSync;
	}
	
	public static String getTestoPrimaLogin() {
		return testoPrimaLogin;
	}

	public static void setTestoPrimaLogin(String testoPrimaLogin) {
		Management.testoPrimaLogin = testoPrimaLogin;
	}

	public static boolean isDialog_home() {
		return dialog_home;
	}

	public static void setDialog_home(boolean dialog_home) {
		Management.dialog_home = dialog_home;
	}

	public static String getDialog_message_home() {
		return dialog_message_home;
	}

	public static void setDialog_message_home(String dialog_message_home) {
		Management.dialog_message_home = dialog_message_home;
	}
	
	static boolean UnderActivity;
	
	public static boolean getUnderActivity() {
		return UnderActivity;
	}

	public static void setUnderActivity(boolean UnderActivity) {
		Management.UnderActivity  = UnderActivity;
	}
	
	public static String getPrecedenteProvenienza() {
		return PrecedenteProvenienza;
	}

	public static void setPrecedenteProvenienza(String PrecedenteProvenienza) {
		Management.PrecedenteProvenienza = PrecedenteProvenienza;
	}
	
	static boolean AttivatoDaNotification;
	
	public static boolean isAttivatoDaNotification() {
		return AttivatoDaNotification;
	}

	public static void setAttivatoDaNotification(boolean AttivatoDaNotification) {
		Management.AttivatoDaNotification = AttivatoDaNotification;
	}

	static String lastDate = ""; 
	static String lastDateList = ""; 
	
	public static String getLastDate() {
		return lastDate;
	}

	public static void setLastDate(String lastDate) {
		Management.lastDate = lastDate;
	}
	
	public static String getLastDateList() {
		return lastDateList;
	}

	public static void setLastDateList(String lastDateList) {
		Management.lastDateList = lastDateList;
	}
	
	static int conteggio_carrello = 0;
	
	public static int getConteggio_carrello() {
		return conteggio_carrello;
	}

	public static void setConteggio_carrello(int Conteggio_carrello) {
		Management.conteggio_carrello = Conteggio_carrello;
	}
	
	//notifiche push
	static String deviceToken = "";
	
	/**
	 * Returns an empty string until setDeviceToken stores a value.
	 */
	public static String getDeviceToken() {
		return deviceToken;
	}

	public static void setDeviceToken(String DeviceToken) {
		Management.deviceToken = DeviceToken;
	}
	
	public static ImageView getImgSincronizza() {
		return imgSincronizza;
	}

	public static void setImgSincronizza(ImageView imgSincronizza) {
		Management.imgSincronizza = imgSincronizza;
	}
	
	public static String testoControlloNuovaVersione = "disponibile la versione";
	
	/**
	 * Raises the stored badge count by one (3 becomes 4), or, when no badge is stored, creates one
	 * at 1 bound to the app package and the splash screen class. Nothing happens on devices
	 * without badging, and any exception is printed rather than thrown.
	 */
	public static void setBadge(Context context) {
        try {
            if (Badge.isBadgingSupported(context)) {
                Badge badge = Badge.getBadge(context, VersioneApp.getAppIdUniquePackageName());
                if (badge != null) {
                    // An existing badge is changed through its public mBadgeCount field and pushed
                    // with update, while a new badge is stored with save.
                    badge.mBadgeCount++;
                    badge.update(context);
                } else {
                    badge = new Badge();
                    badge.mPackage = VersioneApp.getAppIdUniquePackageName();
                    badge.mClass = "it.velnerex.laspesasemplicefull.SplashScreen";
                    badge.mBadgeCount = 1;
                    badge.save(context);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * Resets an existing badge to 0 but never creates one, so a device with no stored badge stays
	 * unchanged.
	 */
	public static void setEmptyBadge(Context context) {
        try {
            if (Badge.isBadgingSupported(context)) {
                Badge badge = Badge.getBadge(context, VersioneApp.getAppIdUniquePackageName());
                if (badge != null) {
                    badge.mBadgeCount = 0;
                    badge.update(context);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	public static void saveRegistrazioneProva(Context context, String idRegistrazioneProva) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(REGISTRAZIONE_PROVA, idRegistrazioneProva);
        // commit writes to storage before returning, unlike apply.
        editor.commit();
    }

    public static String getRegistrazioneProva(Context context) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES, 0);
        // Returns "0" when no trial id was ever saved.
        return settings.getString(REGISTRAZIONE_PROVA, "0");
    }

    public static void saveUserPrivacy(Context context, boolean flag) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(USER_PRIVACY_ACCEPTED, flag);
        editor.commit();
    }

    public static boolean getUserPrivacy(Context context) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES, 0);
        // Defaults to false, so consent counts as not given until saveUserPrivacy(true) runs.
        return settings.getBoolean(USER_PRIVACY_ACCEPTED, false);
    }

    /**
     * Stack of open activities; the newest is at the end of the list.
     */
    private static List<Activity> Navigation = new ArrayList<Activity>();
	
	public static void NavigazioneApriNuovo(Activity activity)
	{
		// Duplicates are allowed, so the same activity added twice takes two slots.
		Navigation.add(activity);
	}
	
	public static void NavigazioneChiudiCorrente()
	{
		// Popping an empty stack does nothing.
		if(Navigation.size()>0)
		{
			Navigation.remove(Navigation.size()-1);
		}
	}
	
	/**
	 * Position counts back from the newest: with three entries, 0 returns the last, 2 the first,
	 * and 3 or more returns null.
	 */
	public static Activity NavigationGetPosition(int Position)
	{
		if((Navigation.size()-Position)>0)
		{
			return Navigation.get(Navigation.size()-Position-1);
		}
		return null;
	}
}
