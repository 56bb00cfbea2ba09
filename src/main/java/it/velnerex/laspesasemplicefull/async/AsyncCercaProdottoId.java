/*
 * Fetches one product by its id from the SOAP operation cercaProdottoId2 and returns the reply as
 * text. The static method runs on the caller's thread and blocks for up to Management.WS_TIMEOUT.
 * It is the synchronous form of AsyncCercaProdottoIdTask, which makes the same request.
 */
package it.velnerex.laspesasemplicefull.async;

import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncCercaProdottoId {

    /**
     * Four values in order: user, pass, product id and device id. Every value is sent as a string,
     * the id included.
     */
    public static String[] doInForeground(String... params)
	{
        String METHOD_NAME = "cercaProdottoId2";
        String NAMESPACE = "http://LaSpesa/";
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;

        String[] res = new String[1];
        try {
  
		SoapSerializationEnvelope soapEnvelope = null;

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("user", params[0]);
            request.addProperty("pass", params[1]);
            request.addProperty("id", params[2]);
            request.addProperty("idDispositivo", params[3]);
            soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.bodyOut = request;
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);
            //(SOAP11)
            soapEnvelope.implicitTypes = true;
           
            //(.Net)

            HttpTransportSE httpTransport = new HttpTransportSE(VersioneApp.getUrlWSlaSpesaSemplice(), Management.WS_TIMEOUT); //.NET
        httpTransport.debug = true;
            httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
           
			httpTransport.call(SOAP_ACTION, soapEnvelope);
	    	SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
            // The reply must be one simple value. A different shape makes the cast throw, and the
            // catch handles it.
            res[0] = response.toString();
        }
        catch (Exception e) {
            // Any failure, from a missing parameter to a network error, is returned as "TimeOut".
            res[0] = "TimeOut";
        }
        return res;
	}

}
