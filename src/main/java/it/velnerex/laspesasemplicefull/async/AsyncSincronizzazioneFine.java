/*
 * Tells the web service that a sync has finished by sending a SOAP 1.1 syncFine call with user,
 * password, device id and sync date, and returns the reply text in a one-element array.
 */
package it.velnerex.laspesasemplicefull.async;

import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncSincronizzazioneFine {
	public static String[] doInForeground(String... params) {
		String[] strings = new String[1]; 
		// Every step sits inside this try, including the reads of params[0] through params[3], so
		// a short array, a network error or a non-primitive response all yield "TimeOut" rather
		// than an exception.
		try {
			String SOAP_ACTION = "http://LaSpesa/syncFine";
			String METHOD_NAME = "syncFine";
			SoapObject request = new SoapObject("http://LaSpesa/", METHOD_NAME);
			request.addProperty("user", params[0]);
			request.addProperty("pass", params[1]);
			request.addProperty("idDispositivo", params[2]);
			request.addProperty("dataSyncAl", params[3]);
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
			// The response must be a single primitive value; its string form is returned
			// unchanged.
			SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
			strings[0] = result.toString();
		} catch (Exception e) {
			strings[0] = "TimeOut";
		}  
		return strings;
	}
}
