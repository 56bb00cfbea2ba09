/*
 * Calls the web service operation prodottiGenerici with the user's credentials and a start date,
 * dataDal, on a background thread. It returns the reply text in a one-element array.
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

public class AsyncProdottiGenerici extends AsyncTask<String, String, String[]> {

    /**
     * Reads three params: user, pass and dataDal. The date is sent as the string given, with no
     * formatting here. The whole reply arrives as one string in result[0], so the caller must
     * parse any list it holds. On any exception the result is "TimeOut", which callers must tell
     * apart from real content.
     */
    @Override
    protected String[] doInBackground(String... params) {
        String[] result = new String[1];
        try {
            final String NAMESPACE = "http://LaSpesa/";
            SoapObject REQUEST = new SoapObject(NAMESPACE, "prodottiGenerici");
            final String op = "prodottiGenerici";

            REQUEST.addProperty("user", params[0]);
            REQUEST.addProperty("pass", params[1]);
            REQUEST.addProperty("dataDal", params[2]);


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
            result[0] = "TimeOut";

        }

        return result;
    }
}
