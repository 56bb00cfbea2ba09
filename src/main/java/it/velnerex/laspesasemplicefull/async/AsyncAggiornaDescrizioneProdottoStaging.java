/*
 * Sends a new product description to the remote SOAP operation aggiornaDescProdStaging and returns
 * the service's text reply. The static method runs synchronously: it builds the request, sends it
 * to the shared service URL with the shared timeout, and blocks until an answer or a failure
 * arrives. Android rejects network calls on the main thread by default, so it has to run on a
 * worker thread.
 */
package it.velnerex.laspesasemplicefull.async;

import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AsyncAggiornaDescrizioneProdottoStaging {


    /**
     * Expects five values in this order: user, pass, device id, product id and the new
     * description. Any failure yields the single element "TimeOut" instead of an exception,
     * including fewer than five values or a network error.
     */
    public static String[] doInForeground(String... params) {
        String METHOD_NAME = "aggiornaDescProdStaging";
        String NAMESPACE = "http://LaSpesa/";
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;

        String[] res = new String[1];
        try {

        SoapSerializationEnvelope soapEnvelope = null;
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);


        request.addProperty("user", params[0]);
        request.addProperty("pass", params[1]);
        request.addProperty("idDispositivo", params[2]);
        request.addProperty("idProdotto", params[3]);
        request.addProperty("desc", params[4]);
        soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.bodyOut = request;
        // With dotNet set, ksoap2 writes the properties in the namespace-qualified form that .NET
        // services expect. implicitTypes below leaves out the xsi:type attributes.
        soapEnvelope.dotNet = true;

        soapEnvelope.setOutputSoapObject(request);
        soapEnvelope.implicitTypes = true;
        HttpTransportSE httpTransport = new HttpTransportSE(VersioneApp.getUrlWSlaSpesaSemplice(), Management.WS_TIMEOUT); //.NET
        httpTransport.debug = true;

        httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");

            httpTransport.call(SOAP_ACTION, soapEnvelope);
            // The reply must be one simple value. A structured or fault reply makes this step
            // throw, and the catch handles it.
            SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
            res[0] = response.toString();
        }
        catch (Exception e) {
            res[0] = "TimeOut";
        }
        return res;
    }
}
