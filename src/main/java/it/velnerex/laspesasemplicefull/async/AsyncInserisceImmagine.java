/*
 * Sends an image for a product to the SOAP web service operation inserisceImmagine and returns the
 * service's reply as the only element of a one-element array. Unlike the AsyncTask classes next to
 * it, doInForeground is a plain static method, so the blocking HTTP call runs on whatever thread
 * calls it. That means it has to be called off the Android main thread.
 */
package it.velnerex.laspesasemplicefull.async;

import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.utility.LogManager;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncInserisceImmagine {

    /**
     * params must hold at least seven values, in the order of the properties below. The request is
     * built outside the try, so a shorter array throws to the caller. Any failure during the call
     * or while reading the reply gives "TimeOutD", not the "TimeOut" the other classes use.
     */
    public static String[] doInForeground(String... params) {
        String[] result = new String[1];
        final String NAMESPACE = "http://LaSpesa/";
        SoapObject REQUEST = new SoapObject(NAMESPACE, "inserisceImmagine");
        final String op = "inserisceImmagine";

        REQUEST.addProperty("user", params[0]);
        REQUEST.addProperty("pass", params[1]);
        REQUEST.addProperty("strIdDispositivo", params[2]);
        REQUEST.addProperty("strIdProdotto", params[3]);
        REQUEST.addProperty("strIdImg", params[4]);
        REQUEST.addProperty("Stringa", params[5]);
        REQUEST.addProperty("StringaRid", params[6]);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = REQUEST;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(REQUEST);
        envelope.implicitTypes = true;

        HttpTransportSE androidHttpTransport = new HttpTransportSE(VersioneApp.getUrlWSlaSpesaSemplice(), Management.WS_TIMEOUT);
        androidHttpTransport.debug = true;
        androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");
        try {

            androidHttpTransport.call(NAMESPACE + op, envelope);

            // A reply that is not a single primitive, such as a structured object, fails this cast
            // and lands in the catch.
            SoapPrimitive resultString = (SoapPrimitive) envelope.getResponse();
            result[0] = resultString.toString();

            LogManager.i("AsyncInserisceImmagine", "alalalalala q: " + envelope.getResponse() + " result.toString(): " + resultString.toString());
        } catch (final Exception e) {
            LogManager.e("AsyncInserisceImmagine", "error image: " + e.toString() + " " + e);
            result[0] = "TimeOutD";
        }

        return result;
    }
}
