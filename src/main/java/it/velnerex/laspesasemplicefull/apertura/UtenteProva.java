/*
 * Registers a trial user. eseguiWS first fills the device fields and then builds the credentials:
 * a user id from the Firebase instance id and a fixed password, both encrypted. It passes eight
 * values to AsyncRegistrazioneProva, including the current language and Functions.registrationId.
 * It then waits on get(), so the calling thread blocks until the task finishes. It returns the
 * first result element, or an empty string if waiting fails.
 */
package it.velnerex.laspesasemplicefull.apertura;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

import it.velnerex.laspesasemplicefull.async.AsyncRegistrazioneProva;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;

public class UtenteProva {
	public String utente;
	public String password;
	public String mEmailCrypt;	
	public String mPasswordCrypt;
	public String modelloDispositivoConcat;
	public String sistemaOperativo;
	public String versioneSistemaOperativo;
	public String serialNumber;
	Context context;
	
	public UtenteProva(Context context){
		this.context = context;
	}
	
	public String eseguiWS(){
		// Both helpers must run before the parameter array is built, because they fill the fields
		// it reads.
		getInfoDevice();
		setting();
		 String[] params = {mEmailCrypt, mPasswordCrypt, modelloDispositivoConcat, serialNumber, sistemaOperativo, versioneSistemaOperativo, 
			LanguageManager.get().getLinguaCorrenteImpostazioniWS(), Functions.registrationId};		 
		 AsyncRegistrazioneProva asyncRegistrazioneProva = new AsyncRegistrazioneProva();
		 asyncRegistrazioneProva.execute(params);
		 String stato = "";
		 try {
		     stato = asyncRegistrazioneProva.get()[0];
		 } catch (Exception e) {
		     e.printStackTrace();
		 }
		return stato;
	}
	
	private void getInfoDevice(){
		// Positions in the returned array: 0 serial number, 1 operating system, 2 its version, 3
		// device model.
		String[] info = Functions.informazioniDispositivo(context);
		serialNumber = info[0];
	 	sistemaOperativo = info[1];
		versioneSistemaOperativo = info[2];
		modelloDispositivoConcat = info[3];	
	}
	
	private void setting(){
		utente = "Firebase-" + FirebaseInstanceId.getInstance().getId();
		password = "accessoProva";
		 // If encrypt2 throws, any encrypted field not yet set keeps its previous value, null on
		 // the first call, and is passed as such.
		 try {
			 mEmailCrypt = Functions.encrypt2(context, utente);
			 mPasswordCrypt = Functions.encrypt2(context, password);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	}
}
