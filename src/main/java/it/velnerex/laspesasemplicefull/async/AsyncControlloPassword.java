/*
 * Checks a user's password with the SOAP operation controlloPwd as an AsyncTask, so the blocking
 * call runs on a worker thread. The request carries the user, password and device id and uses the
 * shared URL and timeout. The one-element result holds the server's text reply or "TimeOut".
 */
package it.velnerex.laspesasemplicefull.async;

import android.os.AsyncTask;

import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncControlloPassword extends AsyncTask<String, String, String[]> {

	@Override
	protected String[] doInBackground(String... params) {
		String METHOD_NAME = "controlloPwd";
	    String NAMESPACE = "http://LaSpesa/";
	    String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		
	    String[] res = new String[1];
		// Unlike the login task, request building is also inside the try, so even a too-short
		// params array returns "TimeOut" instead of throwing.
		try {  
		    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
	        request.addProperty("user", params[0]);
	        request.addProperty("pass", params[1]);
	        request.addProperty("idDispositivo", params[2]);
	        
	        //Chiamata al web service del .Net
	        SoapSerializationEnvelope soapEnvelope = null;
	       
	        soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        soapEnvelope.bodyOut = request;
	        soapEnvelope.dotNet = true;

	        
	        soapEnvelope.setOutputSoapObject(request);
	        soapEnvelope.implicitTypes = true;
	        
			HttpTransportSE mFAndroidHttpTransport = null;
	        mFAndroidHttpTransport = new HttpTransportSE(VersioneApp.getUrlWSlaSpesaSemplice(), Management.WS_TIMEOUT);
			mFAndroidHttpTransport.debug = true;

			mFAndroidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");

			mFAndroidHttpTransport.call(SOAP_ACTION, soapEnvelope);
	    	// A reply that is not a simple value makes this cast throw, and the catch handles it.
	    	SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();

			res[0] = response.toString();
			
		} catch(Exception e) {
			res[0] = "TimeOut";
		}
		
		return res;
	}
}
