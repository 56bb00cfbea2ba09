/*
 * Looks up a product by barcode through the SOAP operation cercaProdottoBarcode3. As an AsyncTask,
 * the network call runs in doInBackground on a worker thread. The one-element result array then
 * reaches onPostExecute or get(). The request carries the user, password, barcode and device id,
 * uses the shared URL and timeout, and yields either the service's text reply or "TimeOut".
 */
package it.velnerex.laspesasemplicefull.async;

import android.os.AsyncTask;

import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.utility.LogManager;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncCercaProdottoBarcode extends AsyncTask<String, String, String[]> {

	@Override
	protected String[] doInBackground(String... params) {
		String METHOD_NAME = "cercaProdottoBarcode3";
        String NAMESPACE = "http://LaSpesa/";
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;

        String[] res = new String[1];
        try {
  
		SoapSerializationEnvelope soapEnvelope = null;

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("user", params[0]);
            request.addProperty("pass", params[1]);
            request.addProperty("barcode", params[2]);
            request.addProperty("idDispositivo", params[3]);
            
            // Only the user and the barcode are logged, not the password.
            LogManager.i(this.getClass().getName(), "Risultato user: " + params[0] + " barcode: " + params[2]);
            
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
	    	// Only a simple-valued reply casts cleanly. Anything else throws and is reported as
	    	// "TimeOut".
	    	SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
        res[0] = response.toString();
        }
        catch (Exception e) {
            // Network errors, timeouts and index errors from a short parameter list all end up
            // here.
            res[0] = "TimeOut";
       }
        return res;
	}

}
