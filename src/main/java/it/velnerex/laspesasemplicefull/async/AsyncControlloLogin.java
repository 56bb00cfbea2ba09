/*
 * Checks a login with the SOAP operation controlloLogin4, running in the background as an
 * AsyncTask. Besides the credentials it sends the device model, serial number, OS, version, push
 * token, a fixed "ANDROID" platform and the current settings language. The request is built before
 * the try block, and only the transport call and reply handling are protected. The reply text, or
 * "TimeOut", is logged together with the service URL and returned in a one-element array.
 */
package it.velnerex.laspesasemplicefull.async;

import android.os.AsyncTask;

import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.utility.LogManager;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncControlloLogin extends AsyncTask<String, String, String[]> {

	@Override
	protected String[] doInBackground(String... params) {
		String METHOD_NAME = "controlloLogin4";
	    String NAMESPACE = "http://LaSpesa/";
	    String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		
	    String[] res = new String[1];
	    
	    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("user", params[0]);
        request.addProperty("pass", params[1]);
        // The platform is always sent as "ANDROID" and is not taken from params.
        request.addProperty("Piattaforma", "ANDROID");
        request.addProperty("Modello", params[2]);
        request.addProperty("SerialNumber", params[3]);
        
        LogManager.i(this.getClass().getName(), "SerialNumber: " + params[3]);
        
        request.addProperty("SistemaOperativo", params[4]);
        request.addProperty("Versione", params[5]);
        // The language comes from the current settings at the moment the task runs.
        request.addProperty("Impostazioni", LanguageManager.get().getLinguaCorrenteImpostazioniWS());
        
        request.addProperty("deviceToken", params[6]);
        
        //Chiamata al web service del .Net
        SoapSerializationEnvelope soapEnvelope = null;
       
        soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.bodyOut = request;
        soapEnvelope.dotNet = true;

        
        soapEnvelope.setOutputSoapObject(request);
        soapEnvelope.implicitTypes = true;
        
        //try-catch per la chiamata al web service
        HttpTransportSE mFAndroidHttpTransport = null;
        try {
			mFAndroidHttpTransport = new HttpTransportSE(VersioneApp.getUrlWSlaSpesaSemplice(), Management.WS_TIMEOUT);
			mFAndroidHttpTransport.debug = true;

			mFAndroidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");

			mFAndroidHttpTransport.call(SOAP_ACTION, soapEnvelope);
	    	SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();

			res[0] = response.toString();

		} catch (Exception e) {
			// The stack trace is printed before the call is marked as failed, so the cause stays
			// visible in the log.
			e.printStackTrace();
			res[0] = "TimeOut";
		};
		
		// Both messages are logged on success and on failure, after res[0] has been set.
		LogManager.i(this.getClass().getName(), "Verifica entrato nell'asyncTask e il risultato è: " + res[0]);
		LogManager.i(this.getClass().getName(), "L'URL del WS è: " + VersioneApp.getUrlWSlaSpesaSemplice());
		
		return res;
	}
}
