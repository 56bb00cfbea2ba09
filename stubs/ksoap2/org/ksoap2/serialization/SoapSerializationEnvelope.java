// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope: writes the
// SoapObject request as SOAP 1.1 and reads the reply with the JDK XML parser.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    // .NET form: the method element carries xmlns=namespace, so the parameters are in it too
    public boolean dotNet;
    // No xsi:type on the parameters
    public boolean implicitTypes;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * The first element of the reply wrapper (e.g. XResult in XResponse): a SoapPrimitive for a
     * text-only element, a SoapObject for one with child elements, null if nil or missing.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (bodyIn instanceof SoapObject && !((SoapObject) bodyIn).valori.isEmpty()) {
            // Only the first property is returned here, while ksoap2 returns a Vector of all of
            // them when the reply wrapper holds more than one.
            return ((SoapObject) bodyIn).valori.get(0);
        }
        return null;
    }

    @Override
    public String write() {
        SoapObject metodo = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder();
        sb.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:c=\"").append(ENC).append("\" xmlns:v=\"").append(ENV).append("\">");
        sb.append("<v:Header /><v:Body>");
        String tag = dotNet ? metodo.name : "n0:" + metodo.name;
        sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(metodo.namespace)).append("\">");
        for (int i = 0; i < metodo.nomi.size(); i++) {
            String nome = metodo.nomi.get(i);
            Object valore = metodo.valori.get(i);
            if (valore == null) {
                sb.append('<').append(nome).append(" i:null=\"true\" />");
            } else {
                sb.append('<').append(nome);
                if (!implicitTypes) {
                    // Every non-null value is typed d:string here, while ksoap2 picks the type
                    // from the value's class, so an Integer would go out as d:int.
                    sb.append(" i:type=\"d:string\"");
                }
                sb.append('>').append(escape(valore.toString())).append("</").append(nome).append('>');
            }
        }
        sb.append("</").append(tag).append("></v:Body></v:Envelope>");
        return sb.toString();
    }

    @Override
    public void parse(InputStream in) throws IOException {
        Element envelope;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e);
        }
        if (!ENV.equals(envelope.getNamespaceURI()) || !"Envelope".equals(envelope.getLocalName())) {
            throw new IOException("Not a SOAP 1.1 envelope: " + envelope.getTagName());
        }
        Element body = figlio(envelope, "Body");
        Element contenuto = body == null ? null : primoFiglio(body);
        if (contenuto == null) {
            throw new IOException("Empty SOAP body");
        }
        if (ENV.equals(contenuto.getNamespaceURI()) && "Fault".equals(contenuto.getLocalName())) {
            bodyIn = new SoapFault(testo(contenuto, "faultcode"), testo(contenuto, "faultstring"));
        } else {
            bodyIn = leggi(contenuto);
        }
    }

    // Element to SoapObject (has child elements), SoapPrimitive (text only) or null (nil)
    private static Object leggi(Element e) {
        if ("true".equals(e.getAttributeNS(XSI, "nil")) || "true".equals(e.getAttributeNS(XSI, "null"))) {
            return null;
        }
        SoapObject oggetto = null;
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                if (oggetto == null) {
                    oggetto = new SoapObject(e.getNamespaceURI(), e.getLocalName());
                }
                oggetto.addProperty(n.getLocalName(), leggi((Element) n));
            }
        }
        return oggetto != null ? oggetto : new SoapPrimitive(e.getTextContent());
    }

    private static Element primoFiglio(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Element figlio(Element e, String localName) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String testo(Element e, String localName) {
        Element f = figlio(e, localName);
        return f == null ? null : f.getTextContent();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
