/*
 * Asks the web service to start a sync through the SOAP 1.1 syncRichiesta7 operation and returns
 * the reply as a plain string. Failures are reported by returning the exception's message, with
 * "TimeOut" used only when that message is null, so callers receive error text and server replies
 * through the same return value.
 */
package it.velnerex.laspesasemplicefull.async;

import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncSincronizzazioneRichiesta {
	public static String richiestaSyncWS(String[] params) {
		try {
			String SOAP_ACTION = "http://LaSpesa/syncRichiesta7";
			String METHOD_NAME = "syncRichiesta7";
			
			SoapObject request = new SoapObject("http://LaSpesa/", METHOD_NAME);
			// params needs at least seven entries: indexes 0–4 and 6 are sent, index 5 is skipped,
			// and the language settings come from LanguageManager.
			request.addProperty("user", params[0]);
			request.addProperty("pass", params[1]);
			request.addProperty("idDispositivo", params[2]);
			request.addProperty("versioneSW", params[3]);
			request.addProperty("versioneSO", params[4]);
			request.addProperty("impostazioni", LanguageManager.get().getLinguaCorrenteImpostazioniWS());
			request.addProperty("deviceToken", params[6]);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			// NON TOGLIERE ASSOLUTAMENTE QUESTA RIGA IMPORTANTE
			envelope.implicitTypes = true;
			HttpTransportSE httpTransport;
			httpTransport = new HttpTransportSE(VersioneApp.getUrlWSlaSpesaSemplice(), Management.WS_TIMEOUT);
			httpTransport.debug = true;
			httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");
			httpTransport.call(SOAP_ACTION, envelope);
			SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
			return result.toString();
		} catch (Exception e) {
                        // A params array that is too short also lands here, so its out-of-bounds
                        // message is what gets returned.
                        e.printStackTrace();
	                if (e.getMessage() != null) {
                                return e.getMessage();
                        } else {
                                return "TimeOut";
                        }
		}
	}
}
