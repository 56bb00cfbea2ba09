/*
 * Registers a trial account by sending a SOAP 1.1 request through ksoap2 on an AsyncTask
 * background thread, and returns the server's reply as the only element of a one-entry array. Any
 * failure during the HTTP call or the response cast is reported as the literal "TimeOut" rather
 * than as an exception.
 */
package it.velnerex.laspesasemplicefull.async;

import android.os.AsyncTask;

import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncRegistrazioneProva extends AsyncTask<String, String, String[]> {
	    @Override
	    protected String[] doInBackground(String... params) {
			String[] strings = new String[1]; 
			String SOAP_ACTION = "http://LaSpesa/regUtenteProva";
			String METHOD_NAME = "regUtenteProva";
			SoapObject request = new SoapObject("http://LaSpesa/", METHOD_NAME);
			request.addProperty("user", params[0]);
			request.addProperty("pass", params[1]);
			request.addProperty("Piattaforma", "ANDROID");
			request.addProperty("Modello", params[2]);
			request.addProperty("SerialNumber", params[3]);
			request.addProperty("SistemaOperativo", params[4]);
			request.addProperty("Versione", params[5]);
			request.addProperty("Impostazioni", LanguageManager.get().getLinguaCorrenteImpostazioniWS());
			request.addProperty("deviceToken", params[7]);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			// NON TOGLIERE ASSOLUTAMENTE QUESTA RIGA IMPORTANTE
			envelope.implicitTypes = true;
			try {
				HttpTransportSE httpTransport;
			    httpTransport = new HttpTransportSE(VersioneApp.getUrlWSlaSpesaSemplice(), Management.WS_TIMEOUT);
				httpTransport.debug = true;
				httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");
				httpTransport.call(SOAP_ACTION, envelope);
				SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
				strings[0] = result.toString();
			} catch (Exception e) {
				strings[0] = "TimeOut";
			}  
	        return strings;
	    }
}
