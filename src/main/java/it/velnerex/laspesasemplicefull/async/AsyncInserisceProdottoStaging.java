/*
 * Sends a product, given by barcode with a description and format, to the web service operation
 * inserisceProdottoStaging2 and returns the reply text in a one-element array. Like the image
 * upload, it is a static method that runs the blocking call on the caller's thread.
 */
package it.velnerex.laspesasemplicefull.async;

import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncInserisceProdottoStaging  {


    /**
     * Expects six params: user, pass, barcode, desc, format and idDispositivo. Both the inner and
     * the outer catch give "TimeOut". The outer one also covers building the request, so a short
     * params array returns "TimeOut" instead of throwing.
     */
    public static String[] doInForeground (String... params)
    {
        String[] result=new String[1];

        try {

            final String NAMESPACE = "http://LaSpesa/";
            final String METHOD_NAME = "inserisceProdottoStaging2";
            final String op = METHOD_NAME;
            SoapObject REQUEST = new SoapObject(NAMESPACE, op);

            REQUEST.addProperty("user", params[0]);
            REQUEST.addProperty("pass", params[1]);
            REQUEST.addProperty("barcode", params[2]);
            REQUEST.addProperty("desc", params[3]);
            REQUEST.addProperty("format", params[4]);
            REQUEST.addProperty("idDispositivo", params[5]);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope (SoapEnvelope.VER11);
            envelope.bodyOut = REQUEST;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(REQUEST);
            envelope.implicitTypes = true;

            // Management.WS_TIMEOUT is passed to ksoap2 as the transport timeout for this single
            // call.
            HttpTransportSE androidHttpTransport = new HttpTransportSE(VersioneApp.getUrlWSlaSpesaSemplice(), Management.WS_TIMEOUT);
            androidHttpTransport.debug = true;
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");
            try {

                androidHttpTransport.call(NAMESPACE + op, envelope);

                SoapPrimitive resultString = (SoapPrimitive)envelope.getResponse();

                result[0] = resultString.toString();
            } catch (final Exception e) {
                result[0] = "TimeOut";

            }
        } catch (final Exception e) {
            result[0] = "TimeOut";

        }
        return result;

    }
}
