/*
 * Fetches the complete product master data for a date span from the SOAP operation
 * syncAnagraficheProdottiTotale and returns the reply as text. The static method blocks while it
 * builds the request and logs before and after the transport call. It then waits up to ten minutes
 * for the answer. Callers must run it off the main thread and read the outcome from element 0.
 */
package it.velnerex.laspesasemplicefull.async;

import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.utility.LogManager;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncAnagraficheProdottiTotale {

	/**
	 * Six values in order: user, pass, first-load flag, sync start, sync end and device id. Unlike
	 * the Dati call, there is no seventh value.
	 */
	public static String[] doInForeground(String... params)
	{
        String METHOD_NAME = "syncAnagraficheProdottiTotale";
        String NAMESPACE = "http://LaSpesa/";
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;

        String[] res = new String[1];
        try {
  
		SoapSerializationEnvelope soapEnvelope = null;

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("user", params[0]);
            request.addProperty("pass", params[1]);
            request.addProperty("primoCaricamento", params[2]);
            request.addProperty("dataSyncDal", params[3]);
            request.addProperty("dataSyncAl", params[4]);
            request.addProperty("idDispositivo", params[5]);
            soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.bodyOut = request;
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);
            //(SOAP11)
            soapEnvelope.implicitTypes = true;
           
            //(.Net)
            LogManager.i("AsyncAnagraficheProdottiDati", "PRIMA DEL HTTPTRANSPORT");
           
            //(10 minuti - sincronizzazione totale)
            HttpTransportSE httpTransport = new HttpTransportSE(VersioneApp.getUrlWSlaSpesaSemplice(), 600000); //.NET
          // The timeout passed above is 600000 ms, which is ten minutes.
          httpTransport.debug = true;
          httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");
           
			httpTransport.call(SOAP_ACTION, soapEnvelope);
            LogManager.i("AsyncAnagraficheProdottiDati", "PRIMA DEL SOAP");
	    	SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
        res[0] = response.toString();
        }
        catch (Exception e) {
            // Any exception, whether network, parsing or cast, is reported as "TimeOut" instead of
            // being passed on.
            res[0] = "TimeOut";
       }

        return res;
	}
	
}
