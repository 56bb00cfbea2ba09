/*
 * Searches products by description through the SOAP operation cercaProdDesc, on a worker thread as
 * an AsyncTask. Besides the user, password, description and device value from the caller, it adds
 * the current settings language from LanguageManager. The one-element result holds the server
 * reply or one of two failure markers.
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

public class AsyncCercaProdottoDescrizione extends AsyncTask<String, String, String[]> {


    @Override
    protected String[] doInBackground(String... params) {
        String METHOD_NAME = "cercaProdDesc";
        String NAMESPACE = "http://LaSpesa/";
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;

        String[] res = new String[1];
        try {

        SoapSerializationEnvelope soapEnvelope = null;

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("user", params[0]);
            request.addProperty("pass", params[1]);
            request.addProperty("desc", params[2]);
            request.addProperty("disp", params[3]);
            // The language is read when the task runs, so a settings change made before execution
            // affects the search.
            request.addProperty("lingua", LanguageManager.get().getLinguaCorrenteImpostazioniWS());

            soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.bodyOut = request;
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);
            //(SOAP11)
            soapEnvelope.implicitTypes = true;
           
            //(.Net)
           
            HttpTransportSE httpTransport = new HttpTransportSE(VersioneApp.getUrlWSlaSpesaSemplice(), Management.WS_TIMEOUT); //.NET
          
							  httpTransport.debug = true;
          httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");
           
			httpTransport.call(SOAP_ACTION, soapEnvelope);
	    	SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
        res[0] = response.toString();
        }
        catch (Exception e) {
            // The failure marker depends on the exception message. An exception with a null
            // message gives "TimeOut_server", and one with a message, such as a socket timeout,
            // gives "TimeOut".
            res[0] = (e.getMessage() == null ? "TimeOut_server" : "TimeOut");
       }
        return res;
	}

}
