package wsserver;

// Stands in for the web methods of LaSpesa.asmx and the database behind them: one method per SOAP
// operation the app calls, with users, devices, catalogue, lists and list products kept in memory.

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

class Metodi {

    static final String DATA_INIZIO = "2011-01-01 00:00:00";
    static final int MAX_RIGA = 100;
    static final String CARATTERI_NON_AMMESSI = "<,>,&";

    static class Utente {
        /** listaPredefinita: the id of the user's default list, 0 until it is made */
        int id, listaPredefinita;
        String user, pass, tipo, lingua, consenso;
    }

    static class Dispositivo {
        int id, utente;
        String modello, serial, sistemaOperativo, versioneSO, versioneApp, token, lingua;
        String ultimaSync;
    }

    static class Prodotto {
        int id, segnalatoDa, idImg;
        String barcode, descrizione, formato, stato, dataMod;
        boolean generico;
    }

    static class Immagine {
        int id, utente;
        String stringa, stringaRid, dataMod;
    }

    static class Lista {
        int id, utente, dispositivo, keySmart, modDa;
        String descr, dataIns, dataMod, flagCanc, idSort;
    }

    static class ListaProdotto {
        int lista, prodotto, modDa;
        double quantita, prezzo;
        String statoProd, dataIns, dataMod, idSort, unita, stato, negozio, note;
    }

    private int ultimoId = 1000;
    private final Map<Integer, Utente> utenti = new LinkedHashMap<>();
    private final Map<Integer, Dispositivo> dispositivi = new LinkedHashMap<>();
    private final Map<Integer, Prodotto> prodotti = new LinkedHashMap<>();
    private final Map<Integer, Immagine> immagini = new LinkedHashMap<>();
    private final Map<Integer, Lista> liste = new LinkedHashMap<>();
    private final List<ListaProdotto> listaProdotti = new ArrayList<>();

    /** Loads the catalogue: one product a line, "barcode TAB descrizione"; no barcode = generic product */
    Metodi(Path catalogo) throws IOException {
        for (String riga : Files.readAllLines(catalogo, StandardCharsets.UTF_8)) {
            if (riga.isEmpty() || riga.startsWith("#")) continue;
            String[] campi = riga.split("\t", -1);
            Prodotto p = new Prodotto();
            p.id = ++ultimoId;
            p.generico = campi[0].isEmpty();
            p.barcode = p.generico ? String.valueOf(p.id) : campi[0];
            p.descrizione = campi[1];
            p.formato = "EAN_" + p.barcode.length();
            p.stato = "VER";
            p.dataMod = adesso();
            Immagine img = new Immagine();
            img.id = ++ultimoId;
            int colore = 0x404040 + (campi[1].hashCode() & 0x7f7f7f);
            img.stringa = png(192, colore);
            img.stringaRid = png(96, colore);
            img.dataMod = p.dataMod;
            immagini.put(img.id, img);
            p.idImg = img.id;
            prodotti.put(p.id, p);
        }
    }

    String esegui(String metodo, Map<String, String> p) throws Exception {
        switch (metodo) {
            case "controlloLogin4": return controlloLogin(p);
            case "regUtente4": return regUtente(p);
            case "regUtenteProva": return regUtenteProva(p);
            case "regUtenteFacebook2": return regUtenteFacebook(p);
            case "ws058": return recuperoPassword(p);
            case "controlloPwd": return controlloPwd(p);
            case "modificaPass": return modificaPass(p);
            case "leggeInfo": return leggeInfo(p);
            case "inviaSegnalazione2": return inviaSegnalazione(p);
            case "cercaProdottoBarcode3": return cercaProdottoBarcode(p);
            case "cercaProdottoId2": return cercaProdottoId(p);
            case "cercaProdDesc": return cercaProdottoDescrizione(p);
            case "syncRichiesta7": return syncRichiesta(p);
            case "syncCaratteriNonAmmessi2": return CARATTERI_NON_AMMESSI;
            case "aggiornaDescProdStaging": return aggiornaDescProdStaging(p);
            case "inserisceProdottoStaging2": return inserisceProdottoStaging(p);
            case "inserisceImmagine": return inserisceImmagine(p);
            case "syncAnagraficheProdottiTotale": return syncAnagraficheTotale(p);
            case "syncAnagraficheProdottiDati": return syncAnagraficheDati(p);
            case "syncAggiornaListeSpesa": return syncListe(p);
            case "syncAggiornaProdotti": return syncProdotti(p);
            case "syncFine": return syncFine(p);
            default: throw new IllegalArgumentException("Metodo sconosciuto: " + metodo);
        }
    }

    //******************************* UTENTI ******************************************

    private String controlloLogin(Map<String, String> p) {
        Utente u = auth(p);
        if (u == null) return "0," + msg(p.get("Impostazioni"), "Email o password non validi", "Invalid email or password");
        return u.id + "," + nuovoDispositivo(u, p).id;
    }

    private String regUtenteProva(Map<String, String> p) {
        if (vuoto(p.get("user")) || vuoto(p.get("pass"))) return "0," + msg(p.get("Impostazioni"), "Dati non validi", "Invalid data");
        Utente u = perUser(p.get("user"));
        if (u == null) u = nuovoUtente(p.get("user"), p.get("pass"), "PROVA", p.get("Impostazioni"));
        return u.id + "," + nuovoDispositivo(u, p).id;
    }

    private String regUtente(Map<String, String> p) {
        String lingua = p.get("Impostazioni");
        if (vuoto(p.get("user")) || vuoto(p.get("pass"))) return "KO," + msg(lingua, "Email o password non validi", "Invalid email or password");
        if (!"0".equals(p.get("Id")) && utenteProva(p.get("Id")) == null) return "KO," + msg(lingua, "Utente di prova sconosciuto", "Unknown trial user");
        if (perUser(p.get("user")) != null) return "DUP," + msg(lingua, "Utente già registrato", "User already registered");
        Utente u = nuovoUtente(p.get("user"), p.get("pass"), "REG", lingua);
        u.consenso = p.get("consensoDatiPers");
        unisciUtenteProva(p.get("Id"), u);
        return "OK," + msg(lingua, "Registrazione completata, ora puoi accedere", "Registration completed, you can now log in");
    }

    private String regUtenteFacebook(Map<String, String> p) throws Exception {
        String lingua = p.get("Impostazioni");
        if (vuoto(p.get("user"))) return "KO," + msg(lingua, "Accesso Facebook non riuscito", "Facebook login failed");
        Utente u = perUser(p.get("user"));
        if (u != null && !u.tipo.equals("FB")) return "KO," + msg(lingua, "Utente già registrato", "User already registered");
        if (u == null) {
            // The password the app will log in with, in the app's encrypted form
            u = nuovoUtente(p.get("user"), cifra(UUID.randomUUID().toString()), "FB", lingua);
            unisciUtenteProva(p.get("Id"), u);
        }
        return "OK," + u.id + "," + u.pass;
    }

    private String recuperoPassword(Map<String, String> p) throws Exception {
        String lingua = decifra(p.get("c"));
        Utente u = perUser(p.get("a"));
        if (u == null || !u.tipo.equals("REG")) return "KO," + msg(lingua, "Indirizzo email non registrato", "Email address not registered");
        // No mail can be sent here: the mail is recorded in the log
        ServerWS.log("RECUPERO PASSWORD: mail a " + decifra(u.user) + " (utente " + u.id + ", lingua " + lingua + ")");
        return "OK," + msg(lingua, "Ti abbiamo inviato una mail per recuperare la password", "We sent you an email to recover your password");
    }

    private String controlloPwd(Map<String, String> p) {
        Utente u = auth(p);
        return u == null ? "0" : String.valueOf(u.id);
    }

    private String modificaPass(Map<String, String> p) {
        Utente u = auth(p);
        if (u == null) return "KO-PWD";
        if (vuoto(p.get("newPass"))) return "KO";
        u.pass = p.get("newPass");
        return "OK";
    }

    private String leggeInfo(Map<String, String> p) {
        Utente u = auth(p);
        if (u == null) return "KO-PWD";
        int totStaging = 0, totProdotti = 0;
        for (Prodotto pr : prodotti.values()) {
            if (pr.segnalatoDa == u.id) totStaging++;
            if (pr.stato.equals("VER")) totProdotti++;
        }
        return "<Info><totStaging>" + totStaging + "</totStaging><totProdotti>" + totProdotti + "</totProdotti></Info>";
    }

    private String inviaSegnalazione(Map<String, String> p) {
        Utente u = auth(p);
        if (u == null) return "KO-PWD";
        ServerWS.log("SEGNALAZIONE utente " + u.id + " dispositivo " + p.get("idDispositivo") + ": " + p.get("segnalazione"));
        return "OK";
    }

    //******************************* CATALOGO ****************************************

    private String cercaProdottoBarcode(Map<String, String> p) {
        Utente u = auth(p);
        if (u == null) return "KO-PWD";
        for (Prodotto pr : prodotti.values()) {
            if (pr.barcode.equals(p.get("barcode")) && visibile(pr, u)) return pr.id + "," + pr.descrizione;
        }
        return "0,";
    }

    private String cercaProdottoId(Map<String, String> p) {
        Utente u = auth(p);
        if (u == null) return "KO-PWD";
        Prodotto pr = prodotti.get(intero(p.get("id")));
        StringBuilder sb = new StringBuilder("<Dati>");
        if (pr != null) prodottoXml(sb, pr);
        return sb.append("</Dati>").toString();
    }

    private String cercaProdottoDescrizione(Map<String, String> p) {
        Utente u = auth(p);
        if (u == null) return "KO-PWD";
        String testo = p.get("desc") == null ? "" : p.get("desc").toLowerCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder("<Dati><Prodotti>");
        int trovati = 0;
        for (Prodotto pr : prodotti.values()) {
            if (trovati < 50 && visibile(pr, u) && pr.descrizione.toLowerCase(Locale.ROOT).contains(testo)) {
                prodottoXml(sb, pr);
                trovati++;
            }
        }
        return sb.append("</Prodotti></Dati>").toString();
    }

    private String inserisceProdottoStaging(Map<String, String> p) {
        Utente u = auth(p);
        String barcode = p.get("barcode") == null ? "" : p.get("barcode");
        if (u == null || (barcode.isEmpty() && vuoto(p.get("desc")))) return "0,Non Inserito,0,";
        if (!barcode.isEmpty()) {
            for (Prodotto pr : prodotti.values()) {
                if (pr.barcode.equals(barcode) && pr.stato.equals("VER")) return pr.id + ",Prodotto già presente in Catalogo,0," + barcode;
                if (pr.barcode.equals(barcode) && pr.segnalatoDa == u.id) {
                    if (!vuoto(p.get("desc"))) pr.descrizione = p.get("desc");
                    pr.dataMod = adesso();
                    return pr.id + ",Prodotto Inserito,0," + barcode;
                }
            }
        }
        Prodotto pr = new Prodotto();
        pr.id = ++ultimoId;
        pr.barcode = barcode;
        pr.descrizione = p.get("desc") == null ? "" : p.get("desc");
        pr.formato = p.get("format");
        pr.stato = "SEGN";
        pr.segnalatoDa = u.id;
        pr.dataMod = adesso();
        prodotti.put(pr.id, pr);
        return pr.id + ",Prodotto Inserito,0," + barcode;
    }

    private String aggiornaDescProdStaging(Map<String, String> p) {
        Utente u = auth(p);
        Prodotto pr = prodotti.get(intero(p.get("idProdotto")));
        if (u == null || pr == null || pr.segnalatoDa != u.id || !pr.stato.equals("SEGN") || vuoto(p.get("desc"))) return p.get("idProdotto") + ",KO";
        pr.descrizione = p.get("desc");
        pr.dataMod = adesso();
        return pr.id + ",OK";
    }

    private String inserisceImmagine(Map<String, String> p) {
        Utente u = auth(p);
        if (u == null) return "KO-PWD";
        Immagine img = immagini.get(intero(p.get("strIdImg")));
        if (img == null || img.utente != u.id) {
            img = new Immagine();
            img.id = ++ultimoId;
            img.utente = u.id;
            immagini.put(img.id, img);
        }
        img.stringa = p.get("Stringa");
        img.stringaRid = p.get("StringaRid");
        img.dataMod = adesso();
        // The photo becomes the product's image when the product is the user's own or has none
        Prodotto pr = prodotti.get(intero(p.get("strIdProdotto")));
        if (pr != null && (pr.segnalatoDa == u.id || pr.idImg == 0)) {
            pr.idImg = img.id;
            pr.dataMod = img.dataMod;
        }
        return "OK," + img.id;
    }

    //******************************* SINCRONIZZAZIONE ********************************

    private String syncRichiesta(Map<String, String> p) {
        String adesso = adesso();
        Utente u = auth(p);
        if (u == null) return adesso + "," + adesso + ",KO-PWD,-";
        Dispositivo d = dispositivo(u, p.get("idDispositivo"));
        String dal = DATA_INIZIO;
        if (d != null) {
            d.versioneApp = p.get("versioneSW");
            d.versioneSO = p.get("versioneSO");
            d.lingua = p.get("impostazioni");
            d.token = p.get("deviceToken");
            if (d.ultimaSync != null) dal = d.ultimaSync;
        }
        return dal + "," + adesso + ",OK,-";
    }

    private String syncAnagraficheTotale(Map<String, String> p) {
        Utente u = auth(p);
        if (u == null) return "KO-PWD";
        return catalogoUtente(u, p).size() + "," + MAX_RIGA;
    }

    /** One page of catalogoUtente, GZIP then Base64 */
    private String syncAnagraficheDati(Map<String, String> p) throws IOException {
        Utente u = auth(p);
        if (u == null) return "Errore KO-PWD";
        List<Prodotto> tutti = catalogoUtente(u, p);
        int da = Math.min(intero(p.get("ultimo")), tutti.size());
        StringBuilder sb = new StringBuilder("<Dati><Prodotti>");
        for (Prodotto pr : tutti.subList(da, Math.min(da + MAX_RIGA, tutti.size()))) prodottoXml(sb, pr);
        sb.append("</Prodotti></Dati>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /**
     * Catalogue records for the user: products on the user's lists and generic products. On the
     * first load all of them, else those changed (product, image or list row) since dataSyncDal.
     */
    private List<Prodotto> catalogoUtente(Utente u, Map<String, String> p) {
        String dal = p.get("dataSyncDal") == null ? DATA_INIZIO : p.get("dataSyncDal");
        boolean primo = "1".equals(p.get("primoCaricamento"));
        Set<Integer> suListe = new HashSet<>();
        Set<Integer> nuoviSuListe = new HashSet<>();
        for (ListaProdotto lp : listaProdotti) {
            if (liste.get(lp.lista).utente != u.id) continue;
            suListe.add(lp.prodotto);
            if (lp.dataMod.compareTo(dal) >= 0) nuoviSuListe.add(lp.prodotto);
        }
        List<Prodotto> ris = new ArrayList<>();
        for (Prodotto pr : prodotti.values()) {
            if (!pr.generico && !suListe.contains(pr.id)) continue;
            Immagine img = immagini.get(pr.idImg);
            if (primo || nuoviSuListe.contains(pr.id) || pr.dataMod.compareTo(dal) >= 0
                    || (img != null && img.dataMod.compareTo(dal) >= 0)) {
                ris.add(pr);
            }
        }
        return ris;
    }

    /**
     * Stores the uploaded lists (Dati/Liste/Lista, see XmlManager.getXmlListe) and returns first
     * the user's default list, as the asking device's own list 1, then the lists of the user
     * changed since dataSyncDal by other devices, plus this device's new lists (KeySmart and
     * idDispositivo tell it their web id). Stored rows are stamped with the server time, so every
     * other device reads them at its next sync.
     */
    private String syncListe(Map<String, String> p) throws Exception {
        Utente u = auth(p);
        if (u == null) return "KO-PWD";
        Dispositivo d = dispositivo(u, p.get("idDispositivo"));
        int idDisp = d == null ? 0 : d.id;
        String adesso = adesso();
        // lists this device does not know the web id of: they go back to it with their KeySmart
        Set<Integer> senzaIdWeb = new HashSet<>();
        for (Element e : elementi(p.get("xmlDatiSmartPhone"), "Lista")) {
            int keySmart = intero(testo(e, "KeySmart"));
            Lista l = liste.get(intero(testo(e, "idLista")));
            if (l == null || l.utente != u.id) {
                l = listaDispositivo(u, idDisp, keySmart);
                senzaIdWeb.add(keySmart);
            }
            if (l == null) {
                l = new Lista();
                l.id = ++ultimoId;
                l.utente = u.id;
                l.dispositivo = idDisp;
                l.keySmart = keySmart;
                l.dataIns = testo(e, "DataIns") == null ? adesso : testo(e, "DataIns");
                liste.put(l.id, l);
            }
            l.descr = testo(e, "Descr");
            l.flagCanc = testo(e, "FlagCanc");
            l.idSort = testo(e, "idSort");
            l.dataMod = adesso;
            l.modDa = idDisp;
        }
        String dal = p.get("dataSyncDal") == null ? DATA_INIZIO : p.get("dataSyncDal");
        StringBuilder sb = new StringBuilder("<Dati><Liste>");
        listaXml(sb, predefinita(u), idDisp);
        for (Lista l : liste.values()) {
            // what this device sent is not sent back, except to give it the web id of its new lists
            if (l.utente != u.id || l.id == u.listaPredefinita || l.dataMod.compareTo(dal) < 0
                    || (l.modDa == idDisp && !(l.dispositivo == idDisp && senzaIdWeb.contains(l.keySmart)))) continue;
            listaXml(sb, l, l.dispositivo);
        }
        return sb.append("</Liste></Dati>").toString();
    }

    /** A list as the app reads it: idDispositivo and KeySmart tell a device its own lists */
    private void listaXml(StringBuilder sb, Lista l, int idDispositivo) {
        sb.append("<Lista>");
        el(sb, "idLista", l.id);
        el(sb, "Descr", l.descr);
        el(sb, "DataIns", l.dataIns);
        el(sb, "DataMod", l.dataMod);
        el(sb, "FlagCanc", l.flagCanc);
        el(sb, "KeySmart", l.keySmart);
        el(sb, "idSort", l.idSort);
        el(sb, "idDispositivo", idDispositivo);
        sb.append("</Lista>");
    }

    /**
     * Stores the uploaded list products (Dati/Prodotti/Prodotto, see XmlManager.getXmlProdottiListe)
     * and returns the products on the user's lists changed since dataSyncDal by other devices.
     */
    private String syncProdotti(Map<String, String> p) throws Exception {
        Utente u = auth(p);
        if (u == null) return "Errore KO-PWD";
        Dispositivo d = dispositivo(u, p.get("idDispositivo"));
        int idDisp = d == null ? 0 : d.id;
        String adesso = adesso();
        for (Element e : elementi(p.get("xmlDatiSmartPhone"), "Prodotto")) {
            // Products still without a web id are not on the server yet (staging gives them one)
            Prodotto pr = prodotti.get(intero(testo(e, "idProdotto")));
            if (pr == null) continue;
            // A list made on this device in this same sync is known by its local id only
            Lista l = listaDispositivo(u, idDisp, intero(testo(e, "KeySmart")));
            if (l == null) l = liste.get(intero(testo(e, "idLista")));
            if (l == null || l.utente != u.id) continue;
            ListaProdotto lp = null;
            for (ListaProdotto x : listaProdotti) {
                if (x.lista == l.id && x.prodotto == pr.id) lp = x;
            }
            if (lp == null) {
                lp = new ListaProdotto();
                lp.lista = l.id;
                lp.prodotto = pr.id;
                lp.dataIns = adesso;
                listaProdotti.add(lp);
            }
            lp.quantita = decimale(testo(e, "Quantita"), 1);
            lp.prezzo = decimale(testo(e, "Prezzo"), 0);
            lp.statoProd = testo(e, "StatoProd");
            lp.idSort = testo(e, "idSort");
            lp.unita = testo(e, "UnitaMisura");
            lp.stato = testo(e, "Stato");
            lp.negozio = testo(e, "Negozio");
            lp.note = testo(e, "Note");
            lp.dataMod = adesso;
            lp.modDa = idDisp;
        }
        String dal = p.get("dataSyncDal") == null ? DATA_INIZIO : p.get("dataSyncDal");
        StringBuilder sb = new StringBuilder("<Dati><Prodotti>");
        for (ListaProdotto lp : listaProdotti) {
            if (liste.get(lp.lista).utente != u.id || lp.dataMod.compareTo(dal) < 0 || lp.modDa == idDisp) continue;
            Prodotto pr = prodotti.get(lp.prodotto);
            sb.append("<Prodotto>");
            el(sb, "idLista", lp.lista);
            el(sb, "idProdotto", pr.id);
            el(sb, "BarCode", pr.barcode);
            el(sb, "Descrizione", pr.descrizione);
            el(sb, "Quantita", String.format(Locale.ITALY, "%.2f", lp.quantita));
            el(sb, "StatoProd", lp.statoProd == null ? "INS" : lp.statoProd);
            el(sb, "DataIns", lp.dataIns);
            el(sb, "DataMod", lp.dataMod);
            el(sb, "idSort", lp.idSort == null ? "0" : lp.idSort);
            el(sb, "UnitaMisura", lp.unita == null ? "null" : lp.unita);
            el(sb, "Prezzo", String.format(Locale.ITALY, "%.2f", lp.prezzo));
            // in the cart (local status 2) is 1 here; the other states go back as they came
            el(sb, "FlagCarrello", "2".equals(lp.stato) ? "1" : (lp.stato == null ? "0" : lp.stato));
            el(sb, "Negozio", lp.negozio);
            el(sb, "Note", lp.note);
            el(sb, "idImg", pr.idImg);
            el(sb, "StatoProdAnagr", pr.stato);
            sb.append("</Prodotto>");
        }
        return sb.append("</Prodotti></Dati>").toString();
    }

    private String syncFine(Map<String, String> p) {
        Utente u = auth(p);
        if (u == null) return "KO-PWD";
        Dispositivo d = dispositivo(u, p.get("idDispositivo"));
        if (d == null || vuoto(p.get("dataSyncAl"))) return "KO";
        d.ultimaSync = p.get("dataSyncAl");
        return "OK";
    }

    //******************************* SUPPORTO ****************************************

    private Utente auth(Map<String, String> p) {
        Utente u = perUser(p.get("user"));
        return u != null && u.pass.equals(p.get("pass")) ? u : null;
    }

    private Utente perUser(String user) {
        for (Utente u : utenti.values()) {
            if (u.user.equals(user)) return u;
        }
        return null;
    }

    private Utente nuovoUtente(String user, String pass, String tipo, String lingua) {
        Utente u = new Utente();
        u.id = ++ultimoId;
        u.user = user;
        u.pass = pass;
        u.tipo = tipo;
        u.lingua = lingua;
        utenti.put(u.id, u);
        return u;
    }

    /** The lists of the trial user Id (as the app remembers it) pass to the new user */
    /** The trial user the app names by its id, if this server has it */
    private Utente utenteProva(String idProva) {
        Utente prova = utenti.get(intero(idProva));
        return prova != null && prova.tipo.equals("PROVA") ? prova : null;
    }

    private void unisciUtenteProva(String idProva, Utente u) {
        Utente prova = utenteProva(idProva);
        if (prova == null) return;
        for (Lista l : liste.values()) {
            if (l.utente == prova.id) l.utente = u.id;
        }
        u.listaPredefinita = prova.listaPredefinita;
    }

    /** Every login is a new device: a fresh install has a fresh database and gets all at its first sync */
    private Dispositivo nuovoDispositivo(Utente u, Map<String, String> p) {
        Dispositivo d = new Dispositivo();
        d.id = ++ultimoId;
        d.utente = u.id;
        d.modello = p.get("Modello");
        d.serial = p.get("SerialNumber");
        d.sistemaOperativo = p.get("SistemaOperativo");
        d.versioneSO = p.get("Versione");
        d.lingua = p.get("Impostazioni");
        d.token = p.get("deviceToken");
        dispositivi.put(d.id, d);
        return d;
    }

    private Dispositivo dispositivo(Utente u, String id) {
        Dispositivo d = dispositivi.get(intero(id));
        return d != null && d.utente == u.id ? d : null;
    }

    /** List 1 of every device is the user's default list; the others are the device's own */
    private Lista listaDispositivo(Utente u, int idDisp, int keySmart) {
        if (keySmart == 1) return predefinita(u);
        for (Lista l : liste.values()) {
            if (idDisp != 0 && l.dispositivo == idDisp && l.keySmart == keySmart) return l;
        }
        return null;
    }

    /** The user's one default list, made at its first use, as the app's own list 1 is made */
    private Lista predefinita(Utente u) {
        Lista l = liste.get(u.listaPredefinita);
        if (l == null) {
            l = new Lista();
            l.id = u.listaPredefinita = ++ultimoId;
            l.utente = u.id;
            l.keySmart = 1;
            l.descr = "Lista predefinita";
            l.flagCanc = "0";
            l.idSort = "0";
            l.dataIns = l.dataMod = adesso();
            liste.put(l.id, l);
        }
        return l;
    }

    private static boolean visibile(Prodotto pr, Utente u) {
        return pr.stato.equals("VER") || pr.segnalatoDa == u.id;
    }

    /** A catalogue record with the fields every caller reads */
    private void prodottoXml(StringBuilder sb, Prodotto pr) {
        Immagine img = immagini.get(pr.idImg);
        sb.append("<Prodotto>");
        el(sb, "idProdotto", pr.id);
        el(sb, "BarCode", pr.barcode);
        el(sb, "Descrizione", pr.descrizione);
        el(sb, "Formato", pr.formato);
        el(sb, "StatoProd", pr.stato);
        el(sb, "DataModProd", pr.dataMod);
        el(sb, "idImg", img == null ? 0 : img.id);
        el(sb, "Stringa", img == null ? "" : img.stringa);
        el(sb, "StringaRid", img == null ? "" : img.stringaRid);
        el(sb, "DataModImg", img == null ? pr.dataMod : img.dataMod);
        sb.append("</Prodotto>");
    }

    private static List<Element> elementi(String xml, String tag) throws Exception {
        List<Element> ris = new ArrayList<>();
        if (vuoto(xml)) return ris;
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        NodeList nodi = doc.getElementsByTagName(tag);
        for (int i = 0; i < nodi.getLength(); i++) ris.add((Element) nodi.item(i));
        return ris;
    }

    /** Text of the first child element named tag, null if absent */
    private static String testo(Element e, String tag) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(tag)) return n.getTextContent();
        }
        return null;
    }

    private static void el(StringBuilder sb, String tag, Object valore) {
        sb.append('<').append(tag).append('>').append(ServerWS.escape(valore == null ? "" : valore.toString()))
                .append("</").append(tag).append('>');
    }

    static String adesso() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String msg(String lingua, String it, String en) {
        return "it-it".equalsIgnoreCase(lingua) ? it : en;
    }

    private static boolean vuoto(String s) {
        return s == null || s.isEmpty();
    }

    private static int intero(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static double decimale(String s, double predefinito) {
        try {
            return Double.parseDouble(s.trim().replace(',', '.'));
        } catch (Exception e) {
            return predefinito;
        }
    }

    /** A square of one colour, PNG in Base64: the catalogue photos */
    private static String png(int lato, int colore) throws IOException {
        BufferedImage img = new BufferedImage(lato, lato, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < lato; x++) {
            for (int y = 0; y < lato; y++) img.setRGB(x, y, colore);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    // The app's Functions.encrypt2: AES/ECB/PKCS5Padding, key = first 16 bytes of SHA-256("LaSpesaSemplice"), Base64
    private static Cipher cifrario(int modo) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest("LaSpesaSemplice".getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(modo, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
        return c;
    }

    static String cifra(String testo) throws Exception {
        return Base64.getEncoder().encodeToString(cifrario(Cipher.ENCRYPT_MODE).doFinal(testo.getBytes(StandardCharsets.UTF_8)));
    }

    static String decifra(String testo) throws Exception {
        return new String(cifrario(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(testo)), StandardCharsets.UTF_8);
    }
}
