/*
 * Downloads product master data for a date span from the SOAP operation
 * syncAnagraficheProdottiDati and returns the reply as one string. The static method blocks while
 * it builds the request, logs progress, and sends it with a ten-minute timeout instead of the
 * shared one. It needs a worker thread for the same reason as the other synchronous calls.
 */
package it.velnerex.laspesasemplicefull.async;

import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.utility.LogManager;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncAnagraficheProdottiDati {

	/**
	 * Seven values in order: user, pass, first-load flag, sync start, sync end, device id and the
	 * "ultimo" value. All of them are sent as strings.
	 */
	public static String[] doInForeground(String... params)
	{
        String METHOD_NAME = "syncAnagraficheProdottiDati";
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
            request.addProperty("ultimo", params[6]);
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
          // The transport above was given 600000 ms, which is 600 s or ten minutes. A large full
          // sync can take that long before the call fails.
          httpTransport.debug = true;
          httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");
           
			httpTransport.call(SOAP_ACTION, soapEnvelope);
            // This message is logged only after the call has returned without throwing, so it is
            // absent from the log whenever the request failed.
            LogManager.i("AsyncAnagraficheProdottiDati", "PRIMA DEL SOAP");
	    	SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
        res[0] = response.toString();
        }
        catch (Exception e) {
            // Timeouts, connection errors and unexpected reply types all end here and are reported
            // as "TimeOut".
            res[0] = "TimeOut";
       }

        return res;
	}
	
}
