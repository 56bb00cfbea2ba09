/*
 * Calls the web service operation leggeInfo with the user's credentials and device id on a
 * background thread and returns the reply text in a one-element array. It writes both the outgoing
 * request and any failure to LogManager, tagged with the class name.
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

public class AsyncLeggeInfo extends AsyncTask<String, String, String[]> {

    /**
     * Takes three params: user, pass and idDispositivo. The log line records only the user and the
     * device id. Every failure is logged and becomes "TimeOut", whether it comes from a short
     * array, a network error or an unexpected reply type.
     */
    @Override
    protected String[] doInBackground(String... params) {
        String[] result = new String[1];

        try {
            final String NAMESPACE = "http://LaSpesa/";
            SoapObject REQUEST = new SoapObject(NAMESPACE, "leggeInfo");
            final String op = "leggeInfo";

            REQUEST.addProperty("user", params[0]);
            REQUEST.addProperty("pass", params[1]);
            REQUEST.addProperty("idDispositivo", params[2]);

            LogManager.i(this.getClass().getName(), "user: " + params[0] + " idDispo: " + params[2]);

            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = REQUEST;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(REQUEST);
            envelope.implicitTypes = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(VersioneApp.getUrlWSlaSpesaSemplice(), Management.WS_TIMEOUT);
            androidHttpTransport.debug = true;
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");

            androidHttpTransport.call(NAMESPACE + op, envelope);

            // This cast only succeeds when the reply is a single scalar value.
            final SoapPrimitive resultString = (SoapPrimitive) envelope.getResponse();

            result[0] = resultString.toString();
        } catch (final Exception e) {
            LogManager.e(this.getClass().getName(),"errore info: "+e.toString());
            result[0] = "TimeOut";

        }

        return result;
    }
}
