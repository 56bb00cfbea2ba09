/*
 * Calls the web service operation regUtenteFacebook2 with a user name, a token, the current
 * language setting and an id, and returns the reply text in a one-element array. The outcome is
 * logged before returning.
 */
package it.velnerex.laspesasemplicefull.async;

import android.os.AsyncTask;

import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.utility.LogManager;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncRegistrazioneFacebook extends AsyncTask<String, String, String[]> {

    /**
     * The request is built before the try. So a params array shorter than four elements, or a
     * failure in LanguageManager, throws out of doInBackground instead of returning "TimeOut". The
     * catch covers only the transport call and the reading of the reply.
     */
    @Override
    protected String[] doInBackground(String... params) {
        String[] result = new String[1];
        final String NAMESPACE = "http://LaSpesa/";
        SoapObject REQUEST = new SoapObject(NAMESPACE, "regUtenteFacebook2");
        final String op = "regUtenteFacebook2";

        REQUEST.addProperty("user", params[0]);
        REQUEST.addProperty("token", params[1]);
        REQUEST.addProperty("Impostazioni", LanguageManager.get().getLinguaCorrenteImpostazioniWS());
        REQUEST.addProperty("Id", params[3]);



        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = REQUEST;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(REQUEST);
        envelope.implicitTypes = true;


        try {
            HttpTransportSE androidHttpTransport = new HttpTransportSE(VersioneApp.getUrlWSlaSpesaSemplice(), Management.WS_TIMEOUT);
            androidHttpTransport.debug = true;
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");
            androidHttpTransport.call(NAMESPACE + op, envelope);

            SoapPrimitive resultString = (SoapPrimitive) envelope.getResponse();

            result[0] = resultString.toString();
        } catch (final Exception e) {
            result[0] = "TimeOut";
        }
        // Runs on both paths and logs either the server reply or "TimeOut".
        LogManager.i(this.getClass().getName(),"Verifica entrato nell'asyncTask e il risultato è: "+ result[0].toString());

        return result;
    }
}
