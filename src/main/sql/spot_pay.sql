-- Rebuild the asset: cd src/main && rm -f assets/spot_pay.sqlite && sqlite3 assets/spot_pay.sqlite < sql/spot_pay.sql
--
-- Schema of the database AbstractDataBaseHelper copies from assets/spot_pay.sqlite, at VERSION 25.
-- Column names keep the case the code passes to getColumnIndex (Android matches it exactly).
-- Times are System.currentTimeMillis() longs. Plain INTEGER PRIMARY KEY (no AUTOINCREMENT), so
-- after DeleteDbInLogout the next Utente row and the next list get _id 1 again.

PRAGMA journal_mode = DELETE;
PRAGMA user_version = 25;

BEGIN TRANSACTION;

-- Android's own locale table.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- Logged-in user. Starts empty: a row with _id > 0 and logout = 0 skips the login screen.
CREATE TABLE Utente (
    _id               INTEGER PRIMARY KEY,
    idutente          INTEGER,
    eMail             VARCHAR,
    Password          VARCHAR,
    eMailCrypt        VARCHAR,
    PasswordCrypt     VARCHAR,
    Modello           VARCHAR,
    SerialNumber      VARCHAR,
    SistemaOperativo  VARCHAR,
    Versione          VARCHAR,
    idDispoW          VARCHAR,
    idUtenteIdDispo   VARCHAR,
    lingua            TEXT DEFAULT 'en-gb',
    logout            INTEGER DEFAULT 0,
    dataSync          VARCHAR DEFAULT '1293836400000'
);

-- Key/value settings (vchCodice -> vchValore).
CREATE TABLE config (
    _id        INTEGER PRIMARY KEY,
    vchCodice  VARCHAR,
    vchValore  VARCHAR
);
-- The sync only UPDATEs this key, so the row must exist. Comma separated characters a list or
-- product name may not contain: the ones that break the XML sent to the server.
INSERT INTO config (vchCodice, vchValore) VALUES ('CARATTERI_NON_AMMESSI', '<,>,&');

-- Shopping lists. statusList 0 active, 1 deleted; list_id_web 0 = never sent.
CREATE TABLE lists (
    _id                      INTEGER PRIMARY KEY,
    name                     VARCHAR(50),
    image                    VARCHAR,
    created                  INTEGER,
    modified                 INTEGER,
    accessed                 INTEGER,
    statusList               INTEGER DEFAULT 0,
    share_name               VARCHAR,
    share_contacts           VARCHAR,
    skin_background          VARCHAR,
    skin_font                VARCHAR,
    skin_color               INTEGER,
    skin_color_strikethrough INTEGER,
    list_id_web              INTEGER DEFAULT 0,
    idSortList               INTEGER DEFAULT 0,
    flagMoveItem             INTEGER DEFAULT 0
);
-- List 1: the default list and the cart. The app shows it as R.string.lbl_lista_predefinita.
-- Dated 2011-01-01, so the first sync sends it.
INSERT INTO lists (_id, name, image, created, modified, accessed, statusList, share_contacts,
                   skin_background, skin_font, skin_color, skin_color_strikethrough,
                   list_id_web, idSortList)
VALUES (1, 'Lista predefinita', '', 1293836400000, 1293836400000, 1293836400000, 0, '',
        '', '', 0, -16751104, 0, 0);

-- Products known on this device. image = immagini.idImg; item_id_web 0 = not on the server.
CREATE TABLE items (
    _id          INTEGER PRIMARY KEY,
    name         VARCHAR,
    image        INTEGER DEFAULT 0,
    barcode      VARCHAR,
    location     VARCHAR,
    idSort       VARCHAR,
    due          VARCHAR,
    created      INTEGER,
    modified     INTEGER,
    accessed     INTEGER,
    item_id_web  INTEGER DEFAULT 0,
    counter      INTEGER DEFAULT 0,
    statusProd   VARCHAR,
    format       VARCHAR
);

-- Products in lists. status 0 to buy, 2 in cart, 3 favourites; statusProd 'INS' / 'CAN';
-- stage 'VER' / 'SEGN' / 'SEGNIMG'.
CREATE TABLE contains (
    _id               INTEGER PRIMARY KEY,
    item_id           INTEGER,
    list_id           INTEGER,
    quantity          NUMERIC DEFAULT 1,
    units             VARCHAR,
    status            INTEGER DEFAULT 0,
    price             NUMERIC DEFAULT 0,
    tags              VARCHAR,
    note              VARCHAR,
    priority          INTEGER DEFAULT 0,
    checked_item      INTEGER DEFAULT 0,
    statusProd        VARCHAR,
    stage             VARCHAR,
    created           INTEGER,
    modified          INTEGER,
    accessed          INTEGER,
    share_created_by  VARCHAR,
    share_modified_by VARCHAR,
    sort_key          VARCHAR
);

-- Lists waiting to be sent (same DDL as the 15 -> 16 upgrade).
CREATE TABLE listsync (
    _id                      INTEGER PRIMARY KEY,
    list_id                  INTEGER,
    image                    VARCHAR,
    name                     VARCHAR(50),
    created                  DATE,
    modified                 DATE,
    statusList               INTEGER,
    keySmaList               INTEGER DEFAULT (0),
    accessed                 INTEGER,
    share_contacts           VARCHAR,
    skin_background          VARCHAR,
    skin_font                VARCHAR,
    skin_color               INTEGER,
    skin_color_strikethrough INTEGER,
    flagListaDefault         VARCHAR,
    list_id_web              INTEGER DEFAULT (0),
    idSortList               INTEGER DEFAULT (0)
);

-- Products waiting to be sent (older sync).
CREATE TABLE productsync (
    _id                INTEGER PRIMARY KEY,
    id_table_contains  INTEGER,
    name_item          VARCHAR,
    notes_item         VARCHAR,
    image_item         VARCHAR,
    tags_item          VARCHAR,
    price_item         REAL,
    quantita_item      REAL,
    status_item        INTEGER,
    location_item      VARCHAR,
    id_item            INTEGER,
    barcode_item       VARCHAR,
    id_store           INTEGER,
    nome_store         VARCHAR,
    id_list            INTEGER,
    nome_lista         VARCHAR,
    idSort             VARCHAR,
    priority           INTEGER,
    checked_item       INTEGER,
    dataIns            VARCHAR,
    dataUpd            VARCHAR,
    cancellato         INTEGER,
    idutente           INTEGER,
    format             VARCHAR,
    flagSync           INTEGER DEFAULT 0,
    statusLista        INTEGER,
    dataInsLista       VARCHAR,
    dataUpdLista       VARCHAR,
    keySmartIdLista    INTEGER,
    counterProd        INTEGER,
    statoProd          VARCHAR,
    unita              VARCHAR(60),
    stage              VARCHAR,
    id_item_web        INTEGER,
    id_list_web        INTEGER
);

-- Product images as Base64. idImg < 0 for photos taken on the device; generico 1 = generic product.
CREATE TABLE immagini (
    _id          INTEGER PRIMARY KEY,
    idImg        INTEGER,
    descrizione  VARCHAR,
    stringa      TEXT,
    stringaRid   TEXT,
    dataIns      INTEGER,
    dataMod      INTEGER,
    generico     INTEGER
);

-- Images confirmed by the server, applied when the sync ends. generico holds the product web id.
CREATE TABLE immaginiSync (
    _id          INTEGER PRIMARY KEY,
    idImg        INTEGER,
    descrizione  VARCHAR,
    stringa      TEXT,
    stringaRid   TEXT,
    dataIns      INTEGER,
    dataMod      INTEGER,
    generico     INTEGER
);

-- Sync staging tables (same DDL as the 14 -> 15 and 18 -> 19 upgrades).
CREATE TABLE AnagraficheProdotti (
    _id          integer PRIMARY KEY,
    idProdotto   VARCHAR,
    Barcode      VARCHAR,
    Descrizione  VARCHAR,
    Formato      VARCHAR,
    statoProd    VARCHAR,
    idImg        VARCHAR,
    Stringa      VARCHAR,
    stringaRid   VARCHAR,
    dataModProd  VARCHAR,
    dataModImg   VARCHAR
);

CREATE TABLE AggiornaProdotti (
    _id             integer PRIMARY KEY,
    idProdotto      VARCHAR,
    idLista         VARCHAR,
    Quantita        VARCHAR,
    statoProd       VARCHAR,
    dataIns         VARCHAR,
    dataMod         VARCHAR,
    idSort          VARCHAR,
    unitaMisura     VARCHAR,
    Prezzo          VARCHAR,
    flagCarrello    VARCHAR,
    Negozio         VARCHAR,
    Barcode         VARCHAR,
    Descrizione     VARCHAR,
    Formato         VARCHAR,
    idImg           VARCHAR,
    statoProdAnagr  VARCHAR,
    note            VARCHAR
);

CREATE TABLE AggiornaListe (
    _id               integer PRIMARY KEY,
    idLista           VARCHAR,
    dataIns           VARCHAR,
    dataMod           VARCHAR,
    idSort            VARCHAR,
    KeySmart          VARCHAR,
    flagCanc          VARCHAR,
    flagListaDefault  VARCHAR,
    idDispositivo     VARCHAR,
    Descrizione       VARCHAR
);

-- Results of the online search by description (same DDL as the 23 -> 24 upgrade).
CREATE TABLE CatalogoRicerca (
    idProdottoWeb varchar(10) PRIMARY KEY,
    barcode       varchar(13),
    descrizione   varchar(150),
    stringaRid    varchar
);

-- The first row's "singular" counts home screen views; the code adds the row when missing.
CREATE TABLE units (
    _id       INTEGER PRIMARY KEY,
    name      VARCHAR,
    singular  VARCHAR,
    created   INTEGER,
    modified  INTEGER
);

-- Indexes of the 24 -> 25 upgrade, which does not run on a version 25 file.
CREATE INDEX SPS_LISTE_PROD_IdProdotto ON contains (item_id);
CREATE INDEX SPS_LISTE_PROD_DataMod ON contains (modified);
CREATE INDEX SPS_LISTE_PROD_ItemList ON contains (item_id, list_id);
CREATE INDEX SPS_LISTE_SPESA_DataMod ON lists (modified);
CREATE INDEX IDX_SPS_PRODOTTI_BarCode ON items (barcode);
CREATE INDEX IDX_SPS_PRODOTTI_Descrizione ON items (name);
CREATE INDEX IDX_SPS_PRODOTTI_IdImg ON items (image);

COMMIT;
