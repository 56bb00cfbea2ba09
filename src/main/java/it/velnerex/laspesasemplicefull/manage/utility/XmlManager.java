package it.velnerex.laspesasemplicefull.manage.utility;

import android.content.Context;

import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.database.data.ListSync;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the XML replies of the web service and builds the XML the sync uploads.
 * The last document parsed by leggiDocumento is kept and read by the other getters.
 */
public class XmlManager {

    private static Document documento;

    /**
     * Parses xml and keeps it as the current document.
     * @return false if xml is not well formed (the previous document is dropped)
     */
    public static boolean leggiDocumento(String xml) {
        try {
            documento = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
            return true;
        } catch (Exception e) {
            documento = null;
            return false;
        }
    }

    public static NodeList getNodiInterni(String tag) {
        if (documento == null) {
            leggiDocumento("<Dati/>");
        }
        return documento.getElementsByTagName(tag);
    }

    /** First element named tag, null if none */
    public static Node getPrimoNodoFromRadice(String tag) {
        if (documento == null) return null;
        return documento.getElementsByTagName(tag).item(0);
    }

    /** First element named tag, else the root */
    public static Node getPrimoNodoOrRadice(String tag) {
        Node nodo = getPrimoNodoFromRadice(tag);
        if (nodo == null && documento != null) nodo = documento.getDocumentElement();
        return nodo;
    }

    /** Text of the first child element named figlio; "" when the node or the child is missing */
    public static String getTestoPrimoFiglioNodo(Node nodo, String figlio) {
        if (nodo == null) return "";
        for (Node n = nodo.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && figlio.equals(n.getNodeName())) {
                return n.getTextContent();
            }
        }
        return "";
    }

    /**
     * Lists to upload: Dati/Liste/Lista with the same element names the server replies with.
     * KeySmart is the local list _id, idLista the web id (0 if the list is new).
     */
    public static String getXmlListe(Context context, List<ListSync> liste) {
        StringBuilder sb = new StringBuilder("<Dati><Liste>");
        for (ListSync l : liste) {
            sb.append("<Lista>");
            elemento(sb, "idLista", String.valueOf(l.list_id_web()));
            elemento(sb, "KeySmart", String.valueOf(l.key_sma_list()));
            elemento(sb, "Descr", l.name());
            elemento(sb, "DataIns", l.created());
            elemento(sb, "DataMod", l.modified());
            elemento(sb, "FlagCanc", String.valueOf(l.status_list()));
            elemento(sb, "idSort", String.valueOf(l.id_sort_list()));
            sb.append("</Lista>");
        }
        return sb.append("</Liste></Dati>").toString();
    }

    /**
     * List products to upload (rows of getProdottiListaModificatiDopo): Dati/Prodotti/Prodotto.
     * idLista is the web id of the list, KeySmart its local _id (the server uses it for lists
     * this device created in the same sync). Fills idItems[i] with the items _id of row i.
     */
    public static String getXmlProdottiListe(Context context, List<Map<String, String>> righe, String[] idItems) {
        DataBaseHelper dbh = DataBaseHelper.get(context);
        StringBuilder sb = new StringBuilder("<Dati><Prodotti>");
        for (int i = 0; i < righe.size(); i++) {
            Map<String, String> r = righe.get(i);
            idItems[i] = r.get("4");
            sb.append("<Prodotto>");
            elemento(sb, "idProdotto", r.get("0"));
            elemento(sb, "BarCode", r.get("1"));
            elemento(sb, "Descrizione", r.get("2"));
            elemento(sb, "idLista", dbh.returnListIdWeb(Integer.parseInt(r.get("5"))));
            elemento(sb, "KeySmart", r.get("5"));
            elemento(sb, "Quantita", r.get("6"));
            elemento(sb, "StatoProd", r.get("7"));
            elemento(sb, "idSort", r.get("10"));
            elemento(sb, "UnitaMisura", r.get("11"));
            elemento(sb, "Prezzo", r.get("12"));
            elemento(sb, "Stato", r.get("13"));
            elemento(sb, "Negozio", r.get("14"));
            elemento(sb, "Note", r.get("16"));
            sb.append("</Prodotto>");
        }
        return sb.append("</Prodotti></Dati>").toString();
    }

    // null values are left out, so the reader gets ""
    private static void elemento(StringBuilder sb, String tag, String valore) {
        if (valore == null) return;
        sb.append('<').append(tag).append('>')
                .append(valore.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                .append("</").append(tag).append('>');
    }
}
