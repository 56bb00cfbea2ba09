/*
 * Sends a registration to the web service operation regUtente4 on a background thread and returns
 * the reply text as the only element of the result array. Along with the caller's values, it sends
 * the current language setting from LanguageManager.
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

public class AsyncRegistrazione extends AsyncTask<String, String, String[]> {

    /**
     * params must hold user, pass, consensoDatiPers and Id at indexes 0 to 3. Id is added after
     * Impostazioni, so the order of the request properties differs from the order of the array.
     */
    @Override
    protected String[] doInBackground(String... params) {
        String[] result = new String[1];
        try {
            final String NAMESPACE = "http://LaSpesa/";
            SoapObject REQUEST = new SoapObject(NAMESPACE, "regUtente4");
            final String op = "regUtente4";

            REQUEST.addProperty("user", params[0]);
            REQUEST.addProperty("pass", params[1]);
            REQUEST.addProperty("consensoDatiPers", params[2]);
            // The setting is read on the background thread each time, so the language in force
            // when the task runs is the one sent.
            REQUEST.addProperty("Impostazioni", LanguageManager.get().getLinguaCorrenteImpostazioniWS());
            REQUEST.addProperty("Id", params[3]);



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
            // Failures of any kind come back as "TimeOut", including one from a short params
            // array.
            result[0] = "TimeOut";

        }

        return result;
    }
}
