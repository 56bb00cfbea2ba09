/*
 * Calls the web service operation modificaPass with the current credentials, a new password and
 * the device id. It returns the reply text as the task's one-element result.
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

public class AsyncModificaPassword extends AsyncTask<String, String, String[]> {

    /**
     * params[0] to params[3] are user, current pass, newPass and idDispositivo, in that order, and
     * map one to one onto the request properties. Success can only be read from the reply text,
     * which the caller must interpret. "TimeOut" means the call or the reading of the reply
     * failed.
     */
    @Override
    protected String[] doInBackground(String... params) {
        String[] result = new String[1];
        try {
            final String NAMESPACE = "http://LaSpesa/";
            SoapObject REQUEST = new SoapObject(NAMESPACE, "modificaPass");
            final String op = "modificaPass";

            REQUEST.addProperty("user", params[0]);
            REQUEST.addProperty("pass", params[1]);
            REQUEST.addProperty("newPass", params[2]);
            REQUEST.addProperty("idDispositivo", params[3]);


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
