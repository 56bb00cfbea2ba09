// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE: POSTs the SOAP 1.1
// request over java.net.HttpURLConnection and parses the reply into the envelope.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {

    private final String url;
    private final int timeout;
    private String xmlVersionTag = "";

    // Set by the callers; no request/response dumps are kept here.
    public boolean debug;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    // Text written before the envelope, e.g. the xml declaration
    public void setXmlVersionTag(String tag) {
        xmlVersionTag = tag;
    }

    /**
     * Sends the request and fills envelope.bodyIn. An HTTP error throws IOException; a SOAP fault
     * (HTTP 500 in SOAP 1.1) is thrown later by getResponse.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] richiesta = (xmlVersionTag + envelope.write()).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", soapAction);
            conn.setFixedLengthStreamingMode(richiesta.length);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(richiesta);
            }
            int codice = conn.getResponseCode();
            if (codice == HttpURLConnection.HTTP_OK) {
                try (InputStream in = conn.getInputStream()) {
                    envelope.parse(in);
                }
                return;
            }
            String errore = "HTTP " + codice + " " + conn.getResponseMessage();
            // SOAP 1.1 sends a fault with status 500: read it, so getResponse throws the SoapFault
            InputStream err = conn.getErrorStream();
            if (codice == HttpURLConnection.HTTP_INTERNAL_ERROR && err != null) {
                try (InputStream in = err) {
                    envelope.parse(in);
                } catch (IOException e) {
                    throw new IOException(errore, e);
                }
                if (envelope.bodyIn instanceof SoapFault) {
                    return;
                }
            }
            throw new IOException(errore);
        } finally {
            conn.disconnect();
        }
    }
}
