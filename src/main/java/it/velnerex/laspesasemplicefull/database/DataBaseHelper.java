/*
 * Gives one shared helper over the app's SQLite database and migrates older schemas step by step.
 * get creates the instance on first use, and rigeneraInstance replaces it with a fresh one built
 * from the stored context. onUpgrade walks a chain of version checks in order. While oldVersion is
 * below newVersion, each step applies its changes and raises oldVersion, so an old database passes
 * through every later step. Steps either print or log their exceptions, and most still advance the
 * version, so a failed step does not stop the upgrades after it.
 */
package it.velnerex.laspesasemplicefull.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.utility.LogManager;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;

/**
 * La classe <code>DataBaseHelper</code> imposta il database
 * È un singleton.
 *
 */

public class DataBaseHelper extends AbstractDataBaseHelper {
	
	/**
	 * The shared instance; only get and rigeneraInstance assign it.
	 */
	protected static DataBaseHelper instance;
	
	/**
	 * Il metodo get ritorna l'istanza di <code>DataBaseHelper</code>.
	 * Se necessario la genera.
	 * 
	 * @return l'istanza
	 */
	public static DataBaseHelper get( final Context context ){
		// Building from the application context keeps the long-lived singleton from holding on to
		// an activity or another short-lived context.
		if( instance == null )
			instance = new DataBaseHelper( context.getApplicationContext() );
		return instance;
	}
	
	/**
	 * The constructor is private, so new helpers come only from get or rigeneraInstance.
	 */
	private DataBaseHelper( final Context context ){
		super( context );
	}
	
	@Override
	protected void rigeneraInstance(){
		// Replaces the shared instance with a new helper built from the kept _context; callers
		// that still hold the old object keep using it.
		instance = new DataBaseHelper( this._context );
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Versions 1 to 6 need no schema change, and each line only moves oldVersion forward. The
		// oldVersion < newVersion guard stops the walk at the target: upgrading 3 to 5 runs the
		// lines for 3 and 4, then stops at 5.
		if(oldVersion==1){if (oldVersion < newVersion) oldVersion++;}
		if(oldVersion==2){if (oldVersion < newVersion) oldVersion++;}
		if(oldVersion==3){if (oldVersion < newVersion) oldVersion++;}
		if(oldVersion==4){if (oldVersion < newVersion) oldVersion++;}
		if(oldVersion==5){if (oldVersion < newVersion) oldVersion++;}
		if(oldVersion==6){if (oldVersion < newVersion) oldVersion++;}
		if(oldVersion==7){
			if (oldVersion < newVersion) {
				// Each drop has its own try, so a drop that fails is printed and the remaining
				// drops still run.
				try {db.execSQL("DROP TABLE IF EXISTS shopping.contains;");}
				catch (Exception e) {e.printStackTrace();}
				try {db.execSQL("DROP TABLE IF EXISTS shopping.items;");}
				catch (Exception e) {e.printStackTrace();}
				try {db.execSQL("DROP TABLE IF EXISTS shopping.lists;");} 
				catch (Exception e) {e.printStackTrace();}
				try {db.execSQL("DROP TABLE IF EXISTS shopping.stores;");} 
				catch (Exception e) {e.printStackTrace();}
				try {db.execSQL("DROP TABLE IF EXISTS shopping.itemstores;");} 
				catch (Exception e) {e.printStackTrace();}
				try {db.execSQL("DROP TABLE IF EXISTS shopping.units;");} 
				catch (Exception e) {e.printStackTrace();}
				try {db.execSQL("DROP TABLE IF EXISTS shopping.config;");}
				catch (Exception e) {e.printStackTrace();}
				
				try {db.execSQL("DROP TABLE IF EXISTS products;");} 
				catch (Exception e) {e.printStackTrace();}
				try {db.execSQL("DROP TABLE IF EXISTS ProductsGen;");} 
				catch (Exception e) {e.printStackTrace();}
				try {db.execSQL("DROP TABLE IF EXISTS productsync;");} 
				catch (Exception e) {e.printStackTrace();}
				try {db.execSQL("DROP TABLE IF EXISTS listsync;");} 
				catch (Exception e) {e.printStackTrace();}

				
				// If Utente already has this column, the ALTER throws, the error is only printed,
				// and the step continues.
				try{db.execSQL("ALTER TABLE Utente ADD COLUMN idUtenteIdDispo VARCHAR;");}catch (Exception e) {e.printStackTrace();}
				oldVersion++;
			}
		}
		if(oldVersion==8){if (oldVersion < newVersion) oldVersion++;}
		if(oldVersion==9){if (oldVersion < newVersion) oldVersion++;}
		if(oldVersion==10){if (oldVersion < newVersion) oldVersion++;}
		if(oldVersion==11){if (oldVersion < newVersion) oldVersion++;}
		if(oldVersion==12){if (oldVersion < newVersion) oldVersion++;}
		if(oldVersion==13){if (oldVersion < newVersion) oldVersion++;}
		if(oldVersion==14){
			if (oldVersion < newVersion) {
				try {
					// All three tables use IF NOT EXISTS, so a database that already has them
					// keeps them unchanged; each table has its own try.
					db.execSQL("CREATE TABLE IF NOT EXISTS AnagraficheProdotti (_id integer PRIMARY KEY" +
							",idProdotto VARCHAR" +
							",Barcode VARCHAR" +
							",Descrizione VARCHAR" +
							",Formato VARCHAR" +
							",statoProd VARCHAR" +
							",idImg VARCHAR" +
							",Stringa VARCHAR" +
							",stringaRid VARCHAR" +
							",dataModProd VARCHAR" +
							",dataModImg VARCHAR" +
							");"
					);
				} catch (Exception e) {e.printStackTrace();}

				try {
					db.execSQL("CREATE TABLE IF NOT EXISTS AggiornaProdotti (_id integer PRIMARY KEY" +
							",idProdotto VARCHAR" +
							",idLista VARCHAR" +
							",Quantita VARCHAR" +
							",statoProd VARCHAR" +
							",dataIns VARCHAR" +
							",dataMod VARCHAR" +
							",idSort VARCHAR" +
							",unitaMisura VARCHAR" +
							",Prezzo VARCHAR" +
							",flagCarrello VARCHAR" +
							",Negozio VARCHAR" +
							",Barcode VARCHAR" +
							",Descrizione VARCHAR" +
							",Formato VARCHAR" +
							",idImg VARCHAR" +
							",statoProdAnagr VARCHAR" +
							");"
					);
				} catch (Exception e) {e.printStackTrace();}

				try {
					db.execSQL("CREATE TABLE IF NOT EXISTS AggiornaListe (_id integer PRIMARY KEY" +
							",idLista VARCHAR" +
							",dataIns VARCHAR" +
							",dataMod VARCHAR" +
							",idSort VARCHAR" +
							",KeySmart VARCHAR" +
							",flagCanc VARCHAR" +
							",flagListaDefault VARCHAR" +
							",idDispositivo VARCHAR" +
							",Descrizione VARCHAR" +
							");"
					);
				} catch (Exception e) {e.printStackTrace();}
				oldVersion++;
			}
		}
		if(oldVersion==15){
			if (oldVersion < newVersion) {
				try {
					// listsync is dropped again and rebuilt with defaults of 0 for keySmaList,
					// list_id_web and idSortList, and any rows it held are discarded.
					db.execSQL("DROP TABLE IF EXISTS listsync;");
					db.execSQL("CREATE TABLE listsync" +
							" (_id integer PRIMARY KEY " +
							",list_id integer" +
							",image VARCHAR" +
							",name varchar(50)" +
							",created date" +
							",modified date" +
							",statusList integer" +
							",keySmaList integer DEFAULT (0) " +
							",accessed INTEGER" +
							",share_contacts VARCHAR" +
							",skin_background VARCHAR" +
							",skin_font VARCHAR" +
							",skin_color INTEGER" +
							",skin_color_strikethrough INTEGER" +
							",flagListaDefault VARCHAR" +
							",list_id_web integer DEFAULT (0) " +
							",idSortList integer DEFAULT (0) " +
							");"
					);
				}catch (Exception e) {e.printStackTrace();}
				oldVersion++;
			}
		}

		if (oldVersion == 16) {
			if (oldVersion < newVersion) {
				// rimuove i prodotti non contenuti in nessuna lista
				try {
					// Deletes every item that has no row in contains. For each item id, a second
					// query looks for a contains row, and the delete runs only when that cursor
					// comes back empty. An exception ends the loop partway; items already deleted
					// stay deleted, and oldVersion still advances.
					Cursor _c = db.rawQuery("SELECT _id FROM items", null);
					// On an empty items table the cursor counts as after the last row, so the loop
					// body never runs.
					_c.moveToFirst();
					while (!_c.isAfterLast()) {
						Cursor _csub = db.rawQuery("SELECT * FROM contains WHERE item_id = " + _c.getString(0), null);
						if (!_csub.moveToFirst())
						{
							db.execSQL("DELETE FROM items WHERE _id = " + _c.getString(0));
						}
						_csub.close();
						_c.moveToNext();
					}
					_c.close();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				oldVersion++;
			}
		}

		// Version 17 has no schema change.
		if (oldVersion == 17) {
			if (oldVersion < newVersion) {
					oldVersion++;
			}
		}
		if (oldVersion == 18) {
			if (oldVersion < newVersion) {
				try {
					// All statements share one try. A failure skips the remaining ALTERs and
					// setAggiornamento, yet oldVersion still advances. productsync, dropped at
					// version 7 and not created again since, is created here before its ALTER.
					db.execSQL("ALTER TABLE contains ADD COLUMN note VARCHAR");
					db.execSQL("CREATE TABLE IF NOT EXISTS productsync (_id integer PRIMARY KEY" +
							",id_table_contains integer,name_item VARCHAR,image_item VARCHAR,tags_item VARCHAR" +
							",price_item REAL,quantita_item REAL,status_item integer,location_item VARCHAR" +
							",id_item integer,barcode_item VARCHAR,id_store integer,nome_store VARCHAR" +
							",id_list integer,nome_lista VARCHAR,idSort VARCHAR,priority integer,checked_item integer" +
							",dataIns VARCHAR,dataUpd VARCHAR,cancellato integer,idutente integer,format VARCHAR" +
							",flagSync integer DEFAULT 0,statusLista integer,dataInsLista VARCHAR,dataUpdLista VARCHAR" +
							",keySmartIdLista integer,counterProd integer,statoProd VARCHAR,unita VARCHAR(60)" +
							",stage VARCHAR,id_item_web integer,id_list_web integer);");
					db.execSQL("ALTER TABLE productsync ADD COLUMN notes_item VARCHAR");
					db.execSQL("ALTER TABLE AggiornaProdotti ADD COLUMN note VARCHAR");
					db.execSQL("ALTER TABLE Utente ADD COLUMN dataSync VARCHAR DEFAULT '1293836400000'");
					Management.setAggiornamento(true);
				}
				catch (Exception e) {
					LogManager.e(getClass().getName(),"ERRORE MODIFICA DATABASE.");
				}
				oldVersion++;
			}
		}
		if (oldVersion == 19) {
			if (oldVersion < newVersion) {
				try {
					// The default for lingua is read from the current language setting at upgrade
					// time and placed in the SQL as a literal, so existing Utente rows receive
					// that value.
					db.execSQL("ALTER TABLE Utente ADD COLUMN lingua TEXT default '"+LanguageManager.get().getLinguaCorrenteImpostazioniWS()+"'");
					db.execSQL("ALTER TABLE Utente ADD COLUMN logout integer default 0");
					Management.setAggiornamento(true);
				}
				catch (Exception e) {
					LogManager.e(getClass().getName(),"ERRORE MODIFICA DATABASE.");
				}
				// Jumps from 19 straight to 23, so nothing runs for 20 to 22. A database already
				// at 20, 21 or 22 matches none of the later checks and is left as it is.
				oldVersion = 23;
			}
		}
		if(oldVersion==23){
			if (oldVersion < newVersion) {
				try {
					// CatalogoRicerca is rebuilt from scratch, and any rows it held are lost. Its
					// primary key on idProdottoWeb rejects a second row with the same id.
					db.execSQL("DROP TABLE IF EXISTS CatalogoRicerca;");
					db.execSQL("CREATE TABLE CatalogoRicerca (idProdottoWeb varchar(10) PRIMARY KEY, barcode varchar(13), descrizione varchar(150), stringaRid varchar);");
				}
				catch (Exception e) {
					LogManager.e(getClass().getName(),"ERRORE MODIFICA DATABASE.");
				}
				oldVersion++;
			}
		}
		if(oldVersion==24){
			if (oldVersion < newVersion) {
				try{

					// These statements lack IF NOT EXISTS, so an index that already exists throws
					// and the later CREATE INDEX statements in this try are skipped. This last
					// step does not raise oldVersion, and nothing reads it afterwards.
					db.execSQL("CREATE INDEX SPS_LISTE_PROD_IdProdotto ON contains (item_id)");
					db.execSQL("CREATE INDEX SPS_LISTE_PROD_DataMod ON contains (modified)");
					db.execSQL("CREATE INDEX SPS_LISTE_PROD_ItemList ON contains (item_id, list_id)");

					db.execSQL("CREATE INDEX SPS_LISTE_SPESA_DataMod ON lists (modified);");

					db.execSQL("CREATE INDEX IDX_SPS_PRODOTTI_BarCode ON items (barcode);");
					db.execSQL("CREATE INDEX IDX_SPS_PRODOTTI_Descrizione ON items (name);");
					db.execSQL("CREATE INDEX IDX_SPS_PRODOTTI_IdImg ON items (image);");


				}catch(Exception e)
				{
					LogManager.e(getClass().getName(),"ERRORE MODIFICA DATABASE.");
				}
			}
		}

	}

		
	/**
	 * This override does nothing, so no extra rows are written for the given contains id and
	 * cursor.
	 */
	@Override
	protected void scriviAggiornaProdottiExtra( final int idContains, final Cursor _c){
	}
    
}
