/*
 * Sends the four values a, b, c and d to the web service operation ws057 on a background thread
 * and hands the reply text, as a one-element array, to the AsyncTask result.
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

public class AsyncInviaOrdine extends AsyncTask<String, String, String[]> {

    /**
     * params must have at least four elements. An index error is caught like any other failure.
     */
    @Override
    protected String[] doInBackground(String... params) {
        String[] result = new String[1];
        try {
            final String NAMESPACE = "http://LaSpesa/";
            SoapObject REQUEST = new SoapObject(NAMESPACE, "ws057");
            final String op = "ws057";

            REQUEST.addProperty("a", params[0]);
            REQUEST.addProperty("b", params[1]);
            REQUEST.addProperty("c", params[2]);
            REQUEST.addProperty("d", params[3]);


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = REQUEST;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(REQUEST);
            envelope.implicitTypes = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(VersioneApp.getUrlWSlaSpesaSemplice(), Management.WS_TIMEOUT);
            androidHttpTransport.debug = true;
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");

            androidHttpTransport.call(NAMESPACE + op, envelope);

            // The cast needs a single scalar reply. A structured reply fails here, and a null one
            // fails at toString below; the catch reports both.
            SoapPrimitive resultString = (SoapPrimitive) envelope.getResponse();

            result[0] = resultString.toString();
        } catch (final Exception e) {
            // The failure text tells two cases apart: an exception with no message gives
            // "TimeOut_server", and any other gives "TimeOut". Callers therefore have to check for
            // both strings.
            String timeOut = "TimeOut";
            if (e.getMessage() == null)
                timeOut += "_server";
            result[0] = timeOut;

        }

        return result;
    }
}
