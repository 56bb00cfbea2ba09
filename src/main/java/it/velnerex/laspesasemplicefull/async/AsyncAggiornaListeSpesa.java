/*
 * Sends a span of shopping-list data from the phone to the SOAP operation syncAggiornaListeSpesa
 * and returns the server's reply as text. A single static call builds the request, sends it with
 * the shared URL and timeout, and blocks until it finishes. It therefore belongs on a worker
 * thread, and callers read the outcome from element 0 of the returned array.
 */
package it.velnerex.laspesasemplicefull.async;

import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncAggiornaListeSpesa {

    /**
     * Needs six values in order: user, pass, device id, sync start, sync end and the phone's XML
     * data. A missing value throws inside the try, so the caller only sees "TimeOut".
     */
    public static String[] doInForeground(String... params) {
        String METHOD_NAME = "syncAggiornaListeSpesa";
        String NAMESPACE = "http://LaSpesa/";
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;

        String[] res = new String[1];
        try {

        SoapSerializationEnvelope soapEnvelope = null;
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        request.addProperty("user", params[0]);
        request.addProperty("pass", params[1]);
        request.addProperty("idDispositivo", params[2]);
        request.addProperty("dataSyncDal", params[3]);
        request.addProperty("dataSyncAl", params[4]);
        // The whole XML payload travels as one string property, so the serializer escapes its
        // markup instead of embedding it as child elements.
        request.addProperty("xmlDatiSmartPhone", params[5]);
            soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.bodyOut = request;
        soapEnvelope.dotNet = true;

        soapEnvelope.setOutputSoapObject(request);
        soapEnvelope.implicitTypes = true;

        HttpTransportSE httpTransport = new HttpTransportSE(VersioneApp.getUrlWSlaSpesaSemplice(), Management.WS_TIMEOUT); //.NET
        httpTransport.debug = true;

        httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");


            httpTransport.call(SOAP_ACTION, soapEnvelope);
            SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
            res[0] = response.toString();
        }
        catch (Exception e) {
            // Every kind of failure is reported as "TimeOut", including network, parsing and cast
            // errors.
            res[0] = "TimeOut";
        }
        return res;
    }
}
