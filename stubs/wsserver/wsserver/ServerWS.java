package wsserver;

// Stands in for the LaSpesa.asmx web service (SOAP 1.1, .NET asmx document/literal replies).
// JDK only. Every POST on any path is a SOAP call: the method is the first element of the Body,
// its parameters the child elements; the reply is the method's string as escaped text of
// {method}Result. Run it with "java wsserver.ServerWS [port]" from the project directory, or
// start(port)/stop() from a test; the app reaches it through -Dlaspesa.ws.url=http://host:port/.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

public class ServerWS {

    /** Catalogue read at start, relative to the working directory */
    public static final String CATALOGO = "stubs/wsserver/catalogo.tsv";
    /** What the server did: one line a call, plus the recovery mails and the reports */
    public static final List<String> LOG = new CopyOnWriteArrayList<>();

    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    private static HttpServer server;
    private static Metodi metodi;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    /** Starts with empty state and a new log; port 0 picks a free port. Returns the port. */
    public static synchronized int start(int porta) throws IOException {
        stop();
        LOG.clear();
        metodi = new Metodi(Paths.get(CATALOGO));
        server = HttpServer.create(new InetSocketAddress(porta), 0);
        // no executor: calls are served one at a time, so the state needs no locking
        server.createContext("/", ServerWS::gestisci);
        server.start();
        log("avviato sulla porta " + server.getAddress().getPort());
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static void log(String riga) {
        LOG.add(riga);
        System.out.println("[wsserver] " + riga);
    }

    private static void gestisci(HttpExchange scambio) throws IOException {
        int stato = 200;
        String risposta;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            Document doc = dbf.newDocumentBuilder().parse(scambio.getRequestBody());
            Element metodo = primoElemento(doc.getElementsByTagNameNS(SOAP, "Body").item(0));
            Map<String, String> parametri = new HashMap<>();
            for (Node n = metodo.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() != Node.ELEMENT_NODE) continue;
                Element e = (Element) n;
                boolean nullo = "true".equals(e.getAttributeNS(XSI, "null")) || "true".equals(e.getAttributeNS(XSI, "nil"));
                parametri.put(e.getLocalName(), nullo ? null : e.getTextContent());
            }
            String nome = metodo.getLocalName();
            String risultato = metodi.esegui(nome, parametri);
            log(nome + " -> " + (risultato.length() > 120 ? risultato.substring(0, 120) + "..." : risultato));
            risposta = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body>"
                    + "<" + nome + "Response xmlns=\"http://LaSpesa/\">"
                    + "<" + nome + "Result>" + escape(risultato) + "</" + nome + "Result>"
                    + "</" + nome + "Response></soap:Body></soap:Envelope>";
        } catch (Exception e) {
            log("errore: " + e);
            stato = 500;
            risposta = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body><soap:Fault>"
                    + "<faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e)) + "</faultstring>"
                    + "</soap:Fault></soap:Body></soap:Envelope>";
        }
        byte[] corpo = risposta.getBytes(StandardCharsets.UTF_8);
        scambio.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        scambio.sendResponseHeaders(stato, corpo.length);
        try (OutputStream out = scambio.getResponseBody()) {
            out.write(corpo);
        }
    }

    private static Element primoElemento(Node padre) {
        for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) return (Element) n;
        }
        throw new IllegalArgumentException("Body senza metodo");
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
