// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (no registry here serves ksoap2).
// SOAP 1.1 only: the envelope that HttpTransportSE sends and fills with the reply.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    // Request body object, and the parsed reply body (or a SoapFault)
    public Object bodyOut;
    public Object bodyIn;

    // Only VER11 is used by the app, so the version is not kept.
    public SoapEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    // The whole request envelope as text, without the xml declaration
    public abstract String write();

    // Reads the reply envelope into bodyIn
    public abstract void parse(InputStream in) throws IOException;
}
