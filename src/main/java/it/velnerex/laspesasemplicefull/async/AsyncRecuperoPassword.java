/*
 * Calls the web service operation ws058 in the background and returns the reply text as the only
 * element of the result array. Only the first caller value is sent as given; the other two
 * properties are built here.
 */
package it.velnerex.laspesasemplicefull.async;

import android.os.AsyncTask;

import it.velnerex.laspesasemplicefull.MyApplication;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncRecuperoPassword extends AsyncTask<String, String, String[]> {

    @Override
    protected String[] doInBackground(String... params) {
        String[] result = new String[1];
        try {
            final String NAMESPACE = "http://LaSpesa/";
            SoapObject REQUEST = new SoapObject(NAMESPACE, "ws058");
            final String op = "ws058";

            // Only params[0] is read, so callers need to pass just one value.
            REQUEST.addProperty("a", params[0]);
            // Property b is a fixed string run through Functions.encrypt2 with the application
            // context, and it is computed again on every request.
            REQUEST.addProperty("b", Functions.encrypt2(MyApplication.getAppContext(),"<SERVICE_PASSWORD>"));
            // Property c is the current language setting from LanguageManager, run through the
            // same encrypt2 call.
            REQUEST.addProperty("c", Functions.encrypt2(MyApplication.getAppContext(),LanguageManager.get().getLinguaCorrenteImpostazioniWS()));


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = REQUEST;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(REQUEST);
            envelope.implicitTypes = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(VersioneApp.getUrlWSlaSpesaSemplice(), Management.WS_TIMEOUT);
            androidHttpTransport.debug = true;
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");

            androidHttpTransport.call(NAMESPACE + op, envelope);

            SoapPrimitive resultString = (SoapPrimitive) envelope.getResponse();

            result[0] = resultString.toString();
        } catch (final Exception e) {
            // Any failure gives "TimeOut", including an exception thrown by encrypt2 or
            // LanguageManager.
            result[0] = "TimeOut";

        }

        return result;
    }
}
