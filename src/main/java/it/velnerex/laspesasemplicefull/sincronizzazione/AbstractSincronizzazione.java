/*
 * Synchronises the local shopping database with a web service by running one fixed chain of steps.
 * The chain fetches the disallowed-character setting, pushes staging product edits and staging
 * images, pulls the product catalogue in pages, runs the subclass card step, exchanges lists and
 * list items, and sends a closing call. Each step calls a blocking doInForeground on a helper with
 * the user's encrypted credentials and device id, parses the text or XML reply, and writes into
 * _sync staging tables through the shared dbh field. A step that fails returns false, and every
 * later step is then skipped. Only when all steps succeed does confermaDatiSincronizzazione copy
 * the staged data into the live tables, purge deletable rows and record the last sync time. A
 * clock shift reconciles server and device times, and pubblicaProgress keeps running progress
 * totals in fields shared by all steps.
 */
package it.velnerex.laspesasemplicefull.sincronizzazione;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import it.velnerex.laspesasemplicefull.ActivityHome;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.apertura.ActivityApertura;
import it.velnerex.laspesasemplicefull.async.AsyncAggiornaDescrizioneProdottoStaging;
import it.velnerex.laspesasemplicefull.async.AsyncAggiornaListeSpesa;
import it.velnerex.laspesasemplicefull.async.AsyncAggiornaProdottiListeSpesa;
import it.velnerex.laspesasemplicefull.async.AsyncAnagraficheProdottiDati;
import it.velnerex.laspesasemplicefull.async.AsyncAnagraficheProdottiTotale;
import it.velnerex.laspesasemplicefull.async.AsyncCaratteriNonAmmessi;
import it.velnerex.laspesasemplicefull.async.AsyncCercaProdottoId;
import it.velnerex.laspesasemplicefull.async.AsyncInserisceImmagine;
import it.velnerex.laspesasemplicefull.async.AsyncInserisceProdottoStaging;
import it.velnerex.laspesasemplicefull.async.AsyncPrimaLogin;
import it.velnerex.laspesasemplicefull.async.AsyncSincronizzazioneFine;
import it.velnerex.laspesasemplicefull.database.Constants;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.database.data.AnagraficheProdotti;
import it.velnerex.laspesasemplicefull.database.data.ImmaginiSync;
import it.velnerex.laspesasemplicefull.database.data.Lists;
import it.velnerex.laspesasemplicefull.database.data.Utente;
import it.velnerex.laspesasemplicefull.manage.AnalyticsManager;
import it.velnerex.laspesasemplicefull.manage.ConnectionProblems;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.utility.DateTimeManager;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import it.velnerex.laspesasemplicefull.manage.utility.LogManager;
import it.velnerex.laspesasemplicefull.manage.utility.XmlManager;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Subclasses supply the card step: sync05Card runs as the fifth step of both chains, while
 * scriviCards and eliminaCardsCancellabili run inside confermaDatiSincronizzazione next to the
 * matching product and list writes and deletions.
 */
@SuppressWarnings("unchecked")
public abstract class AbstractSincronizzazione {

	/**
	 * Config key whose stored value marks that the one-time stamping by
	 * updateDateModificaVecchiaSync has already been done on this database.
	 */
	private static final String CONFIG_SYNC_NOME = "vecchiaSync";

	/**
	 * Local user id found by searchIdUtente; it stays 0 when no user row was found.
	 */
	private int IdUtenteLocale;
	/**
	 * Loaded once per run before any step; its encrypted email, password and device id are the
	 * leading parameters of every web-service call.
	 */
	Utente objUtente;
	/**
	 * Opened by each entry method and closed in its finally block; every helper below uses it, so
	 * they may only run between those two points.
	 */
	protected DataBaseHelper dbh;
	/**
	 * Absolute progress level published last; pubblicaProgress uses it to turn a target percentage
	 * into the increment passed to Management.setProgress.
	 */
	private int progressPrecedente;
	/**
	 * Progress already shown when the run began, read from Management so this run's range is
	 * stacked on top of it.
	 */
	private int progressIniziale;
	/**
	 * Share of the 85-point progress range not yet published on the opening screen;
	 * pubblicaProgress subtracts each increment there, and the first-login error handler reads
	 * what is left.
	 */
	private int reinvioDialog = 85;
	/**
	 * True until sincronizzazioneCompleta hands off to the first-login path; while true,
	 * first-login failures lead to the connection-problem screen instead of the dialog.
	 */
	private boolean _primoCaricamento = true;


	/**
	 * Regular sync entry point. context must be an Activity, because the failure path casts it to
	 * finish it. The two date-time strings are server times that DateTimeManager.parseDTcompleta
	 * reads, and primoCaricamento goes to the catalogue step, where any value but "0" requests
	 * changes since the newest local modification date.
	 */
	void sincronizzazioneCompleta(final Context context, String DataHoraInizio, String DataHoraFine, String primoCaricamento) {
		// Database APERTURA
		try {
			// The finally block below closes this connection however the method leaves, so every
			// step in between can rely on dbh being open.
			dbh = DataBaseHelper.get(context);
			dbh.open();

			// Both markers start at the level already shown, so the first pubblicaProgress call
			// publishes only the increment above it.
			progressIniziale = Management.getProgress();
			progressPrecedente = progressIniziale;

			//controllo se l'utente ha gia fatto il primo login e quindi se il db è popolato
			// inoltre controllo se il flagConnessione del primo login == true (connessione non valida) chiamo la sync del primo login al posto di quella normale
			if (dbh.countProductsItems()==0 && AsyncPrimaLogin.erroreConnessione) {
				// With an empty catalogue after a failed first login, the full first-login chain
				// runs instead, with "1" as load flag; it opens and closes the database itself.
				sincronizzazionePrimaLogin(context, DataHoraInizio, DataHoraFine, "1");
				// Cleared only after the delegated run has returned, so that run still treated
				// itself as a first load.
				_primoCaricamento = false;
			} else {
				AnalyticsManager.logEvent("Sincronizzazione");
				// Rows left by an earlier aborted run are dropped first, so the confirmation
				// writes only what this run fetched.
				svuotaTabelleSincronizzazione();
				pubblicaProgress(context, 5d, context.getString(R.string.msg_sync_0));

				// Creazione delle data del Server, del Locale e dello Shift
				Date dataInizioSinc = DateTimeManager.parseDTcompleta(DataHoraInizio);
				Date dataFineSinc = DateTimeManager.parseDTcompleta(DataHoraFine);
				long dataInizioLung = dataInizioSinc.getTime();
				long dataFineLung = dataFineSinc.getTime();
				long dataLocaleLung = System.currentTimeMillis();
				// Server clock minus device clock. If the server's end time is 5000 ms ahead of
				// the device's now, the shift is 5000: server times become device times by
				// subtracting it and device times become server times by adding it.
				long shiftLung = dataFineLung - dataLocaleLung;
	
				// Must run before any step, since each step takes its credentials from objUtente.
				searchIdUtente();
				objUtente = dbh.findUtenteById(IdUtenteLocale);
		
				//se la configurazione delle vecchie sync manca, aggiorna le date di modifica e la registra
				if (dbh.getValoreConfig(CONFIG_SYNC_NOME).equals("")) {
					long now = System.currentTimeMillis();
					dbh.updateDateModificaVecchiaSync(now);
					// Storing "1" makes the check above fail on later runs, so the stamping
					// happens once per database.
					dbh.insertValoreConfig(CONFIG_SYNC_NOME,"1");
				}
				
				pubblicaProgress(context, 7d);

				// Despite its name, this flag is true while every step so far has succeeded; each
				// step runs only if it is still true, so the first failure skips all later steps
				// and the confirmation.
				boolean conexioError = true;
				if (conexioError) {
					conexioError = sync01CaratteriNonAmmessi(context);
				}

				// PRODOTTI STAGING
				if (conexioError) {
					conexioError = sync02ProdottiStaging(context, dataInizioLung);
				}

				// IMMAGINI STAGING
				if (conexioError) {
					conexioError = sync03ImmaginiStaging(context, dataInizioLung);
				}

				//ANAGRAFICHE PRODOTTI
				if (conexioError) {
					conexioError = sync04AnagraficheProdotti(context, primoCaricamento, DataHoraInizio, DataHoraFine, shiftLung);
				}

                //CARD
                if (conexioError) {
                    conexioError = sync05Card(context, dataInizioLung, shiftLung, DataHoraInizio, DataHoraFine);
                }

                //LISTE SPESA
                if (conexioError) {
                    conexioError = sync06ListeSpesa(context, dataInizioLung, shiftLung, DataHoraInizio, DataHoraFine);
                }

                //AGGIORNA PRODOTTI LISTE SPESA
                if (conexioError) {
                    conexioError = sync07AggiornaProdottiListe(context, dataInizioLung, shiftLung, DataHoraInizio, DataHoraFine);
                }

                //FINE
                if (conexioError) {
					conexioError = sync08Fine(context, DataHoraFine);
				}
				// Reset whatever the outcome; sync07AggiornaProdottiListe reads this flag to pick
				// its start date, so it stays set until that step has run.
				Management.setAggiornamento(false);

				if (conexioError) {
					// Only a fully successful chain moves staged data into the live tables; after
					// a failure it stays in the _sync tables until the next run clears them at its
					// start.
					confermaDatiSincronizzazione(dataLocaleLung, shiftLung);
					
					// Target 100 maps to 85 points above progressIniziale, the end of this run's
					// range.
					pubblicaProgress(context, 100);


					if (Management.getNotification() != null) {
						Management.getNotification().cancelAll();
					}
					Management.setEmptyBadge(context);
				}
			}

		} catch (Exception error) {
			// Any exception reaching here, including the one rethrown by the catalogue step,
			// resets progress, drops staged data and flags the home screen to report a connection
			// error.
			Management.setProgress(0);
			svuotaTabelleSincronizzazione();
			ActivityHome.flagErroreConnessioneSync=true;
			((Activity) context).finish();
		} finally {
			if (dbh != null) {
				// Runs on every exit, whether success, failed step or exception, before the
				// database is closed.
				dbh.fixImmaginiIncomplete();
				dbh.close();
			}
		}
	}

	/**
	 * First-login sync: the same step chain as sincronizzazioneCompleta, without the analytics
	 * event and notification cleanup, with auto sync switched on first and with its own failure
	 * handling. context must be an Activity.
	 */
	public void sincronizzazionePrimaLogin(final Context context, String DataHoraInizio, String DataHoraFine, String primoCaricamento) {
		Management.setAutoSync(true);
		// Database APERTURA
		try {
			dbh = DataBaseHelper.get(context);
			dbh.open();
			
			svuotaTabelleSincronizzazione();
			pubblicaProgress(context, 5d);
	
			// Creazione delle data del Server, del Locale e dello Shift
			Date dataInizioSinc = DateTimeManager.parseDTcompleta(DataHoraInizio);
			Date dataFineSinc = DateTimeManager.parseDTcompleta(DataHoraFine);
			long dataInizioLung = dataInizioSinc.getTime();
			long dataFineLung = dataFineSinc.getTime();
			long dataLocaleLung = System.currentTimeMillis();
			long shiftLung = dataFineLung - dataLocaleLung;

			searchIdUtente();
			objUtente = dbh.findUtenteById(IdUtenteLocale);
	
			//se la configurazione delle vecchie sync manca, aggiorna le date di modifica e la registra
			if (dbh.getValoreConfig(CONFIG_SYNC_NOME).equals("")) {
				long now = System.currentTimeMillis();
				dbh.updateDateModificaVecchiaSync(now);
				dbh.insertValoreConfig(CONFIG_SYNC_NOME,"1");
			}
			
			pubblicaProgress(context, 7d);
			boolean conexioError = true;
	
			// CARATTERI NON AMMESSI
			if (conexioError) {
                conexioError = sync01CaratteriNonAmmessi(context);
			}

			// PRODOTTI STAGING
			if (conexioError) {
                conexioError = sync02ProdottiStaging(context, dataInizioLung);
			}

			// IMMAGINI STAGING
            if (conexioError) {
                conexioError = sync03ImmaginiStaging(context, dataInizioLung);
            }

			//ANAGRAFICHE PRODOTTI
			if (conexioError) {
				conexioError= sync04AnagraficheProdotti(context, primoCaricamento, DataHoraInizio, DataHoraFine, shiftLung);
			}

            //CARD
            if (conexioError) {
                conexioError = sync05Card(context, dataInizioLung, shiftLung, DataHoraInizio, DataHoraFine);
            }

			//LISTE SPESA
            if (conexioError) {
				conexioError = sync06ListeSpesa(context, dataInizioLung, shiftLung, DataHoraInizio, DataHoraFine);
			}

			//AGGIORNA PRODOTTI LISTE SPESA
            if (conexioError) {
				conexioError = sync07AggiornaProdottiListe(context, dataInizioLung, shiftLung, DataHoraInizio, DataHoraFine);
			}

			//FINE
            if (conexioError) {
				conexioError = sync08Fine(context, DataHoraFine);
			}
			Management.setAggiornamento(false);
			if (conexioError) {
				confermaDatiSincronizzazione(dataLocaleLung, shiftLung);
				pubblicaProgress(context, 100);
			} else if (_primoCaricamento) {
				// A step failed, so the first load is not done: as when one throws below, it is
				// flagged for the next start and the connection-problem screen is shown.
				AsyncPrimaLogin.erroreConnessione = true;
				context.startActivity(new Intent(context, ConnectionProblems.class));
			}
		} catch (Exception error) {
			// Any exception ends here; the next branches decide between the first-load reset and
			// the dialog shown to a user who already has data.
			error.printStackTrace();

			LogManager.e(getClass().getName(), "errorSync: " + error.getMessage());
			
			// On a first load, staged and live catalogue rows are both dropped and the error flag
			// is set, so sincronizzazioneCompleta runs the first login again next time.
			if (_primoCaricamento) {
				Management.setProgress(0);
				AsyncPrimaLogin.erroreConnessione = true;
				svuotaTabelleSincronizzazione();
				svuotaTabelleAnagrafiche();
				dbh.close(true);
				context.startActivity(new Intent(context, ConnectionProblems.class));
				((Activity) context).finish();
			} else {
				// reinvioDialog is the share of the 85 points not yet shown; with at least 10
				// left, the bar is first advanced by that amount. Both branches show the same
				// dialog: OK finishes the activity, Cancel only closes the dialog.
				if (reinvioDialog >= 10) {
					svuotaTabelleSincronizzazione();
					svuotaTabelleAnagrafiche();
					dbh.close(true);
					Management.setProgress(reinvioDialog);
					ActivityApertura.asyncPrima.updateProgressBarApplication();
					new AlertDialog.Builder(context)
					.setTitle(context.getResources().getString(R.string.titolo_attenzione))
					.setMessage(context.getResources().getString(R.string.msg_sync_svuota_carrello))
					.setPositiveButton(context.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface arg0, int arg1) {
							((Activity) context).finish();
						}})
					.setNegativeButton(context.getResources().getString(R.string.btn_cancel), null)
					.show();
				} else {
					svuotaTabelleSincronizzazione();
					svuotaTabelleAnagrafiche();
					dbh.close(true);
					new AlertDialog.Builder(context)
					.setTitle(context.getResources().getString(R.string.titolo_attenzione))
					.setMessage(context.getResources().getString(R.string.msg_sync_svuota_carrello))
					.setPositiveButton(context.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface arg0, int arg1) {
							((Activity) context).finish();
						}})
					.setNegativeButton(context.getResources().getString(R.string.btn_cancel), null)
					.show();
				}
			}
		} finally {
			if (dbh != null) {
				dbh.fixImmaginiIncomplete();
				dbh.close(true);
			}
		}
	}

	//***************************************************************************************************************
	//******************************************************* UTILITY ***********************************************
	//***************************************************************************************************************

	private void searchIdUtente() {
		// Reads the user id; if it is 0, it retries up to ten more times and stops at the first
		// nonzero id, and if all fail IdUtenteLocale stays 0 and findUtenteById receives 0.
		IdUtenteLocale = dbh.findIdUtente();
		int tmp = 0;
		if (IdUtenteLocale == 0) {
			do {
				if (IdUtenteLocale != 0)
					break;
				IdUtenteLocale = dbh.findIdUtente();
				tmp++;
			} while (tmp < 10);
		}
	}

	/**
	 * Returns the element at index of a service reply, or an empty string when the reply is
	 * shorter. The steps compare against "TimeOut", so an empty reply is not taken as a timeout.
	 */
	String getStringFromResults(String[] results, int index) {
		if (results.length>index){
			return results[index];
		}else{
			return "";
		}
	}

	/**
	 * Each table is cleared in its own try, so a failing delete is logged and the remaining tables
	 * are still cleared.
	 */
	protected void svuotaTabelleSincronizzazione() {
		try{dbh.svuotaAnagraficheProdotti();} catch(Exception e) { LogManager.e(getClass().getName(), "ERRORE CANCELLAZIONE ANAGRAFICHE PRODOTTI"); }
		try{dbh.svuotaAggiornaListe();} catch(Exception e) { LogManager.e(getClass().getName(), "ERRORE CANCELLAZIONE AGGIORNA LISTE"); }
		try{dbh.svuotaAggiornaProdotti();} catch(Exception e) { LogManager.e(getClass().getName(), "ERRORE CANCELLAZIONE AGGIORNA PRODOTTI"); }
		try{dbh.svuotaProductSync();} catch(Exception e) { LogManager.e(getClass().getName(), "ERRORE CANCELLAZIONE PRODUCT SYNC"); }
		try{dbh.svuotaListSync();} catch(Exception e) { LogManager.e(getClass().getName(), "ERRORE CANCELLAZIONE LIST SYNC"); }
		try{dbh.svuotaImmaginiSync();} catch(Exception e) { LogManager.e(getClass().getName(), "ERRORE CANCELLAZIONE IMMAGINI SYNC"); }
	}

	/**
	 * Clears local items, their list links and non-generic images; only the first-login exception
	 * handler calls it, in both branches.
	 */
	protected void svuotaTabelleAnagrafiche() {
		try{ dbh.svuotaItems();} catch(Exception e) { LogManager.e(getClass().getName(), "ERRORE CANCELLAZIONE IMMAGINI SYNC"); }
		try{ dbh.deleteContains();} catch(Exception e) { LogManager.e(getClass().getName(), "ERRORE CANCELLAZIONE IMMAGINI SYNC"); }
		try{ dbh.svuotaImmaginiNonGeneriche();} catch(Exception e) { LogManager.e(getClass().getName(), "ERRORE CANCELLAZIONE IMMAGINI SYNC"); }
	}
	
	/**
	 * Publishes progress without changing the status text.
	 */
	protected void pubblicaProgress(Context context, double progress) {
		pubblicaProgress(context, progress, "");
	}
	
	/**
	 * A blank flagTesto keeps the status text already shown.
	 */
	protected void pubblicaProgress(Context context, double progress, String flagTesto) {
		if(!flagTesto.trim().equals(""))
			Management.setTestoPrimaLogin(flagTesto);
		// Scales the 0–100 target onto 85 points and subtracts what is already shown, so value is
		// an increment. With progressIniziale 0: target 5 gives ceil(4.25)=5, value 5; then target
		// 7 gives ceil(5.95)=6, value 6-5=1. A target lower than the previous one yields a
		// negative increment.
		int value = (int) Math.ceil(progress * 0.85) + progressIniziale - progressPrecedente;
		Management.setProgress(value);
		
		// The bar to refresh is chosen from the context's string form: sync screens refresh
		// ActivitySincronizza.async, anything else the opening screen's asyncPrima, and only the
		// latter decrements reinvioDialog.
		if(context.toString().contains("Sincronizzazione") || context.toString().contains("ActivitySincronizza"))
			ActivitySincronizza.async.updateProgressBarApplication();
		else {
			ActivityApertura.asyncPrima.updateProgressBarApplication();
			reinvioDialog = reinvioDialog - value;
		}
		// Afterwards progressPrecedente equals ceil(progress*0.85)+progressIniziale, the absolute
		// level now shown.
		progressPrecedente = progressPrecedente + value;
	}

	//***************************************************************************************************************
	//******************************************************* SYNC PULL *********************************************
	//***************************************************************************************************************

	private boolean sync01CaratteriNonAmmessi(Context context) {
		// First step: fetches the disallowed-character setting. It fails only when the call throws
		// and leaves "TimeOut"; any other reply, even an empty one, is stored under
		// CARATTERI_NON_AMMESSI and counts as success.
		String[] resultsCaratteri;
		String tmpRisultato;
		String[] paramsCaratteri = {objUtente.email_crypt(), objUtente.password_crypt(), objUtente.id_dispo_w()};
		final String TIMEOUT = "TimeOut";

		tmpRisultato = TIMEOUT;
		try {
			resultsCaratteri = AsyncCaratteriNonAmmessi.doInForeground(paramsCaratteri);
			tmpRisultato = getStringFromResults(resultsCaratteri, 0);
			pubblicaProgress(context, 12d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tmpRisultato.equals(TIMEOUT))
			LogManager.w(getClass().getName(), "sincronizzazione dei caratteri non ammessi - non funzionante");
		else {
			dbh.updateValoreConfig("CARATTERI_NON_AMMESSI", tmpRisultato);
		}
		return !tmpRisultato.equals(TIMEOUT);
	}

	//FINE SYNC PULLING
	private boolean sync08Fine(Context context, String parametroDataHoraFine) {
		// Closing call sent with the run's end time. It succeeds only if the first reply field
		// equals OK ignoring case; progress goes to 91 before the call and to 95 after it either
		// way.
		boolean result = false;
		pubblicaProgress(context, 91d);
		String[] resultsFine;
		String[] paramsFine = {objUtente.email_crypt(), objUtente.password_crypt(), objUtente.id_dispo_w(), parametroDataHoraFine};
		String tmpRisultato = "TimeOut";
		try {
			resultsFine = AsyncSincronizzazioneFine.doInForeground(paramsFine);
			tmpRisultato = getStringFromResults(resultsFine, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tmpRisultato.equalsIgnoreCase("OK")) {
			result=true;
		}
		pubblicaProgress(context, 95d);
		return result;
	}

	/**
	 * Order matters: staged rows are written to the live tables, then the _sync tables are
	 * emptied, then deletable items, links, lists and cards are removed, and only after that are
	 * unused images purged.
	 */
	private void confermaDatiSincronizzazione(long dataLocaleLung, long shiftLung) {
		// Favourites are stamped with the device time at which the run began.
		dbh.updatePreferitiModifica(dataLocaleLung);
		
		dbh.scriviAnagraficheProdotti();
		dbh.scriviAggiornaListe(objUtente);
		dbh.scriviAggiornaProdotti();
		dbh.scriviImmaginiSync();
                scriviCards();
		
		//svuoto tutte le tabelle _sync
		svuotaTabelleSincronizzazione();
		
		//cancello tutti i db.items, db.list, db.prodotti (con prodotto_contiene_lista), immagini collegate a prodotti cancellati
		dbh.deleteItemsCancellabili();
		dbh.deleteContainsCancellabili();
		dbh.deleteListsCancellabili();
                eliminaCardsCancellabili();
		
		// A failure here is only logged, so the last-sync time below is still recorded.
		try{
		//elimino le immagini DOPO aver cancellato i prodotti e le liste in modo da cancellare tutte le immagini collegati
		dbh.eliminaImageAndItemsUnused();
		} catch (Exception e) {
			LogManager.e(getClass().getName(), "Errore durante la cancellazione items/immagini");
		}
		
		// Stored on the server clock: device now plus the shift.
		long dataLastSync = System.currentTimeMillis() + shiftLung;
		dbh.setDataLastSync(dataLastSync);
	}
	
	/** return true - tutto ok; false - c'è stato un errore */
	private boolean sync04AnagraficheProdotti(Context context, String primoCaricamento, String DataHoraInizio, String DataHoraFine, long shiftLung)  {
		boolean result = false;

		String[] resultsTotale;
		String tmpRisultato;
		final String TIMEOUT = "TimeOut";

		// Index 3 is the start date: for primoCaricamento other than "0", the newest local
		// modification date from dbh.LastDataMod, in milliseconds, formatted as a date-time; for
		// "0", the run's start. Index 6, the row offset, is filled per page below.
		String[] paramsTotale = 
            {objUtente.email_crypt(), objUtente.password_crypt(), primoCaricamento, 
						(!primoCaricamento.equals("0") ? DateTimeManager.formatDTcompleta(Long.valueOf(dbh.LastDataMod())) : DataHoraInizio), DataHoraFine, objUtente.id_dispo_w(), null};
		
		// Starts true, so a catalogue with nothing to download still lets the step succeed.
		result = true;
		tmpRisultato = TIMEOUT;
		try {
            try {
				//Progressbar
				pubblicaProgress(context, 39d, context.getResources().getString(R.string.msg_sync_18));

				resultsTotale = AsyncAnagraficheProdottiTotale.doInForeground(paramsTotale);
				tmpRisultato = getStringFromResults(resultsTotale, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A reply other than "TimeOut" must read "total,pageSize"; a missing second field or a
			// non-number throws, and that exception is rethrown below.
			if (!TIMEOUT.equalsIgnoreCase(tmpRisultato)) {
				// gestione dei numeri
				String[] valoriTotali = tmpRisultato.split(",");
				int totale = Integer.parseInt(valoriTotali[0]);
				int maxRiga = Integer.parseInt(valoriTotali[1]);
				// Pages are fetched only when the product is positive; with a zero total or page
				// size none are, and the step still succeeds.
				if (totale*maxRiga>0) {
					//Progressbar
					pubblicaProgress(context, 40d);

					//DEFINIZIONE DEL NUMERO DI CHIAMATE AL SERVIZIO
					int esecuzioni = Math.max(1, (int) Math.ceil((totale * 1d) / maxRiga));//almeno una chiamata
					for (int i = 0; i < esecuzioni && result; i++) {
						paramsTotale[6] = String.valueOf(i * maxRiga);
						result = sync04AnagraficheProdottiSingolo(context, shiftLung, paramsTotale, i, esecuzioni);
					}
				}
				//Progressbar
				if(result) pubblicaProgress(context, 51d, context.getResources().getString(R.string.msg_sync_19));
			} else {
				result = false;
			}

		} catch (Exception error) {
			result = false;
			// Rethrown so the entry method's catch handles it rather than the chain seeing a plain
			// false.
			throw error;

		}
		return result;
	}
	/**
	 *
	 * @param context
	 * @param shiftLung shiftLung
	 * @param paramsSingolo string for params of post
	 * @param posizione posizione prossima chiamata
	 * @param esecuzioni totale esecuzioni
	 * @return true se OK
	 */
	private boolean sync04AnagraficheProdottiSingolo(final Context context, long shiftLung, String[] paramsSingolo, int posizione, final int esecuzioni) {
		// Downloads one page, decompresses it and stages each product. Each page gets 10 points of
		// the 40–50 band divided by the page count: with 3 pages, page 2 (posizione 1) starts at
		// 43.33 and ends at 46.67.
		boolean result = false;
		String[] resultsSingolo;

		final double percentuale = 10d / esecuzioni;
		double base = percentuale * posizione + 40;

		String tmpRisultato = "TimeOut";
		try {
			pubblicaProgress(context, base, context.getResources().getString(R.string.msg_sync_1, String.valueOf(posizione + 1), String.valueOf (esecuzioni)));

			resultsSingolo = AsyncAnagraficheProdottiDati.doInForeground(paramsSingolo);
			tmpRisultato = getStringFromResults(resultsSingolo, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			pubblicaProgress(context, base, context.getResources().getString(R.string.msg_sync_2, String.valueOf(posizione + 1), String.valueOf (esecuzioni)));

			// If decompression throws, the raw reply is kept and is checked below as it stands.
			tmpRisultato = Functions.decompress(tmpRisultato);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Parsing del XML per ricavare i Final oggetti
		if (tmpRisultato.equals("TimeOut") || tmpRisultato.contains("Errore")) {
			// A timeout or a reply containing "Errore" fails the page; because result is then
			// false, this placeholder document is never parsed.
			tmpRisultato = "<Dati><Prodotti></Prodotti></Dati>";
			result = false;
		} else {
			result = true;
		}
		if (result) {
			XmlManager.leggiDocumento(tmpRisultato);
			NodeList listaSingolo = XmlManager.getNodiInterni("Prodotto");
			for (int j = 0; j < listaSingolo.getLength(); j++) {
				Node elementoSingolo = listaSingolo.item(j);
				// Integer share of this page's products done so far; with 4 products it steps 0,
				// 25, 50 and 75, and the call after the loop shows 100.
				int perc = (j * 100 / listaSingolo.getLength());
				double progresso = (perc * percentuale/100) + base;
				pubblicaProgress(context, progresso, context.getResources().getString(R.string.msg_sync_3, String.valueOf(posizione + 1), String.valueOf (esecuzioni), String.valueOf(perc)+"%"));

				String IDprodotto = XmlManager.getTestoPrimoFiglioNodo(elementoSingolo, "idProdotto");
				String BarCode = XmlManager.getTestoPrimoFiglioNodo(elementoSingolo, "BarCode");
				String Descrizione = XmlManager.getTestoPrimoFiglioNodo(elementoSingolo, "Descrizione");
				String Formato = XmlManager.getTestoPrimoFiglioNodo(elementoSingolo, "Formato");
				String StatoProd = XmlManager.getTestoPrimoFiglioNodo(elementoSingolo, "StatoProd");
				String DataModProdServer = XmlManager.getTestoPrimoFiglioNodo(elementoSingolo, "DataModProd");

				String idImg = XmlManager.getTestoPrimoFiglioNodo(elementoSingolo, "idImg");
				String stringa = XmlManager.getTestoPrimoFiglioNodo(elementoSingolo, "Stringa");
				String stringaRid = XmlManager.getTestoPrimoFiglioNodo(elementoSingolo, "StringaRid");
				String DataModImgServer = XmlManager.getTestoPrimoFiglioNodo(elementoSingolo, "DataModImg");

				// Server modification times are turned into device times by subtracting the shift
				// before staging.
				long DataModProdLocale = DateTimeManager.parseDTcompleta(DataModProdServer).getTime() - shiftLung;
				long DataModImgLocale = DateTimeManager.parseDTcompleta(DataModImgServer).getTime() - shiftLung;

				dbh.insertAnagraficheProdotti(IDprodotto, BarCode, Descrizione, Formato, StatoProd, String.valueOf(DataModProdLocale), idImg, stringa, stringaRid, String.valueOf(DataModImgLocale));
			}
			pubblicaProgress(context, base+percentuale, context.getResources().getString(R.string.msg_sync_3, String.valueOf(posizione + 1), String.valueOf (esecuzioni), "100%"));
		}
		return result;
	}

    //**************************** ABSTRACTS **************************************

    /**
     * scriviCards() is called by confermaDatiSincronizzazione() after the product data
     * has been written, so the items are already available
     */
    protected abstract void scriviCards();

    /**
     * Called by confermaDatiSincronizzazione after items, item links and lists are purged and
     * before unused images are removed.
     */
    protected abstract void eliminaCardsCancellabili();

    /**
     * Fifth step of both chains, run with the start time in milliseconds as dataRiferimenti and
     * the clock shift; returning false skips lists, list items, the closing call and the
     * confirmation.
     */
    protected abstract boolean sync05Card(Context context , long dataRiferimenti, long shiftLung, String dataHoraInizio, String dataHoraFine);

    //**************************** END ABSTRACTS **********************************

	private boolean sync06ListeSpesa(Context context , long dataRiferimenti, long shiftLung, String dataHoraInizio, String dataHoraFine) {
		// Pushes local lists and pulls the server's: lists from getListeVecchieNonInviate and
		// lists modified after dataRiferimenti are copied into the list sync table on the server
		// clock, serialised to XML and sent, and the lists in the reply are staged for
		// confirmation.
		boolean result = false;
		String[] resultsListeSpesa;
		Date dateTemp;
		
		List<Lists> listeTemp = dbh.getListeVecchieNonInviate(String.valueOf(dataRiferimenti));
		for(Lists liste : listeTemp) {
			int id = liste._id();
			String name = liste.name();
			
			long tmpTimeLocale = Long.valueOf(String.valueOf(liste.created()));
			// Device time plus the shift gives server time, the reverse of the conversion applied
			// to replies.
			String templist_created_at = DateTimeManager.formatDTcompleta(tmpTimeLocale+shiftLung);
			
			tmpTimeLocale = Long.valueOf(String.valueOf(liste.modified()));
			String templist_updated_at = DateTimeManager.formatDTcompleta(tmpTimeLocale+shiftLung);
			
			int tempflag_cancellato = liste.status_list();
			int templist_id = liste.list_id_web();
			int tempid_pict = liste.id_sort_list();
			
			dbh.insertOnSyncTableList(id, name, templist_created_at, templist_updated_at, tempflag_cancellato, templist_id, id, tempid_pict);
		}
		
		listeTemp = dbh.getListeModificateDopo(String.valueOf(dataRiferimenti));
		for(Lists liste : listeTemp) {
			int id = liste._id();
			String name = liste.name();
			
			long tmpTimeLocale = Long.valueOf(String.valueOf(liste.created()));
			String templist_created_at = DateTimeManager.formatDTcompleta(tmpTimeLocale+shiftLung);
			
			tmpTimeLocale = Long.valueOf(String.valueOf(liste.modified()));
			String templist_updated_at = DateTimeManager.formatDTcompleta(tmpTimeLocale+shiftLung);
			
			int tempflag_cancellato = liste.status_list();
			int templist_id = liste.list_id_web();
			int tempid_pict = liste.id_sort_list();
			
			dbh.insertOnSyncTableList(id, name, templist_created_at, templist_updated_at, tempflag_cancellato, templist_id, id, tempid_pict);
		}

		String ListeSync = XmlManager.getXmlListe(context, dbh.findListSync());

		String[] paramsAggiornamento = {objUtente.email_crypt(), objUtente.password_crypt(), objUtente.id_dispo_w(), dataHoraInizio, dataHoraFine, ListeSync};
		String tmpRisultato = "TimeOut";
		try {
			//ListeSync
			pubblicaProgress(context, 65d, context.getResources().getString(R.string.msg_sync_5));

			resultsListeSpesa = AsyncAggiornaListeSpesa.doInForeground(paramsAggiornamento);
			tmpRisultato = getStringFromResults(resultsListeSpesa, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Parsing del XML per ricavare i Final oggetti
		if (tmpRisultato.equals("TimeOut")) {
			// Only a timeout fails this step; unlike the product steps, a reply containing
			// "Errore" is still parsed as a document.
			Toast.makeText(context, context.getResources().getString(R.string.err_connessione), Toast.LENGTH_LONG).show();
			tmpRisultato = "<Dati><Liste></Liste></Dati>";
			result = false;
		} else {
			result = true;
		}
		if (result) {
			XmlManager.leggiDocumento(tmpRisultato);
			NodeList listeAggiornamento = XmlManager.getNodiInterni("Lista");
			for (int i = 0; i < listeAggiornamento.getLength(); i++) {
				Node elementoListaAggiornamento = listeAggiornamento.item(i);

				//Informazione visiva dell'aggiornamento
				int perc = (i * 100 / listeAggiornamento.getLength());
				// Parsing fills the 65–75 band: at perc 40 it publishes 69.
				pubblicaProgress(context, perc * 0.1 + 65, context.getResources().getString(R.string.msg_sync_6, String.valueOf(perc)+"%"));

				String LISTidlista_web = XmlManager.getTestoPrimoFiglioNodo(elementoListaAggiornamento, "idLista");
				String LISTnome = XmlManager.getTestoPrimoFiglioNodo(elementoListaAggiornamento, "Descr");
				String LISTdata_creazione = XmlManager.getTestoPrimoFiglioNodo(elementoListaAggiornamento, "DataIns");
				String LISTdata_modifica = XmlManager.getTestoPrimoFiglioNodo(elementoListaAggiornamento, "DataMod");
				String LISTflag_cancella = XmlManager.getTestoPrimoFiglioNodo(elementoListaAggiornamento, "FlagCanc");
				String LISTkey_smart = XmlManager.getTestoPrimoFiglioNodo(elementoListaAggiornamento, "KeySmart");
				String LISTidpict = XmlManager.getTestoPrimoFiglioNodo(elementoListaAggiornamento, "idSort");
				String LISTflag_default = XmlManager.getTestoPrimoFiglioNodo(elementoListaAggiornamento, "FlagListaDefault");
				String LISTidDispo = XmlManager.getTestoPrimoFiglioNodo(elementoListaAggiornamento, "idDispositivo");


				dateTemp = DateTimeManager.parseDTcompleta(LISTdata_creazione);
				long LISTdata_creazione_shift = dateTemp.getTime() - shiftLung;

				dateTemp = DateTimeManager.parseDTcompleta(LISTdata_modifica);
				long LISTdata_modifica_shift = dateTemp.getTime() - shiftLung;

				dbh.insertAggiornaListe(LISTidlista_web, LISTdata_creazione_shift, LISTdata_modifica_shift, LISTidpict, LISTkey_smart, LISTflag_cancella, LISTflag_default, LISTidDispo, LISTnome);
			}
		}
		// Published whether or not the step succeeded.
		pubblicaProgress(context, 77d, context.getResources().getString(R.string.msg_sync_7));

		return result;
	}

	/**
	 * Sends items of lists modified after dataRiferimenti and stages the server's item changes.
	 * ProdottiPerLogica is sized to the rows sent and is filled by getXmlProdottiListe.
	 */
	private boolean sync07AggiornaProdottiListe(Context context , long dataRiferimenti, long shiftLung, String dataHoraInizio, String dataHoraFine) {
		boolean result = false;
		String[] resultsProdotti;
		String[] paramsProdotti;
		String tmpRisultato;
		long tmpTimeLocale;
		Date dateTemp;
		
		List<Map<String, String>> prodottiTemp = dbh.getProdottiListaModificatiDopo(String.valueOf(dataRiferimenti));
		String[] ProdottiPerLogica = new String[prodottiTemp.size()];
		String ProdottiDaInviare = XmlManager.getXmlProdottiListe(context, prodottiTemp, ProdottiPerLogica);

		// While Management.isAggiornamento() is set, a fixed early start date is sent instead of
		// the run's start, so the server answers with items from well before this run.
		paramsProdotti = new String[]{objUtente.email_crypt(), objUtente.password_crypt(), objUtente.id_dispo_w(), Management.isAggiornamento() ? "2011-01-01 00:00:00" : dataHoraInizio, dataHoraFine, ProdottiDaInviare};
		tmpRisultato = "TimeOut";
		try {
			pubblicaProgress(context, 78d, context.getResources().getString(R.string.msg_sync_8));

			resultsProdotti = AsyncAggiornaProdottiListeSpesa.doInForeground(paramsProdotti);
			tmpRisultato = getStringFromResults(resultsProdotti, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//aggiorna i prodotti inviati al server
		tmpTimeLocale = System.currentTimeMillis();
		// Runs right after the call, whether it succeeded or timed out.
		for(String riga : ProdottiPerLogica) {
			dbh.updateCounterItem(tmpTimeLocale, "0", riga);
		}
		
		// Parsing del XML per ricavare i Final oggetti
		if (tmpRisultato.equals("TimeOut") || tmpRisultato.contains("Errore")) {
			tmpRisultato = "<Dati><Prodotti></Prodotti></Dati>";
			result = false;
		} else {
			result = true;
		}
		if (result) {
			XmlManager.leggiDocumento(tmpRisultato);
			NodeList prodottiAggiornamento = XmlManager.getNodiInterni("Prodotto");
			for (int i = 0; i < prodottiAggiornamento.getLength(); i++) {
				Node elementoAggiornamento = prodottiAggiornamento.item(i);
				int perc = (i * 100 / prodottiAggiornamento.getLength());
				// Parsing fills the 78–88 band.
				pubblicaProgress(context, perc * 0.1 + 78, context.getResources().getString(R.string.msg_sync_9, String.valueOf(perc) + "%"));
				
				String PRODlist_id_web = XmlManager.getTestoPrimoFiglioNodo(elementoAggiornamento, "idLista");
				String PRODid_web = XmlManager.getTestoPrimoFiglioNodo(elementoAggiornamento, "idProdotto");
				String PRODbarcode = XmlManager.getTestoPrimoFiglioNodo(elementoAggiornamento, "BarCode");
				String PRODdescrizione = XmlManager.getTestoPrimoFiglioNodo(elementoAggiornamento, "Descrizione");
				String PRODquantita = XmlManager.getTestoPrimoFiglioNodo(elementoAggiornamento, "Quantita");
				String PRODstato = XmlManager.getTestoPrimoFiglioNodo(elementoAggiornamento, "StatoProd");
				String PRODdata_creazione = XmlManager.getTestoPrimoFiglioNodo(elementoAggiornamento, "DataIns");
				String PRODdata_modifica = XmlManager.getTestoPrimoFiglioNodo(elementoAggiornamento, "DataMod");
				String PRODid_pict = XmlManager.getTestoPrimoFiglioNodo(elementoAggiornamento, "idSort");
				String UnitaMisura = XmlManager.getTestoPrimoFiglioNodo(elementoAggiornamento, "UnitaMisura");
				String Prezzo = XmlManager.getTestoPrimoFiglioNodo(elementoAggiornamento, "Prezzo");
				String FlagCarrello = XmlManager.getTestoPrimoFiglioNodo(elementoAggiornamento, "FlagCarrello");
				String Negozio = XmlManager.getTestoPrimoFiglioNodo(elementoAggiornamento, "Negozio");
				String Note = XmlManager.getTestoPrimoFiglioNodo(elementoAggiornamento, "Note");
				String idImg = XmlManager.getTestoPrimoFiglioNodo(elementoAggiornamento, "idImg");
				String StatoProdAnagr = XmlManager.getTestoPrimoFiglioNodo(elementoAggiornamento, "StatoProdAnagr");
				String FlagAcquisto = XmlManager.getTestoPrimoFiglioNodo(elementoAggiornamento, "FlagAcquisto");
				String DataScadenza = XmlManager.getTestoPrimoFiglioNodo(elementoAggiornamento, "DataScadenza");
				
				// A quantity of "0,00" is stored as 1; getPrezzoForXml then normalises quantity
				// and price, and Double.valueOf below throws on a price that is still not a
				// number, which ends the run in the entry method's catch.
				PRODquantita = PRODquantita.equals("0,00") ? "1" : PRODquantita;
				PRODquantita = Functions.getPrezzoForXml(PRODquantita);
				dateTemp = DateTimeManager.parseDTcompleta(PRODdata_creazione);
				long PRODdata_creazione_shift = dateTemp.getTime() - shiftLung;

				dateTemp = DateTimeManager.parseDTcompleta(PRODdata_modifica);
				long PRODdata_modifica_shift = dateTemp.getTime() - shiftLung;
				
				// Server placeholders become local values: a "null" unit becomes empty, cart flag
				// "1" becomes STATUS_IN_CARRELLO, a "---" catalogue state becomes null, and any
				// purchase flag containing "-" becomes "0".
				UnitaMisura = (UnitaMisura.equals("null")? "" : UnitaMisura);
				Prezzo = Functions.getPrezzoForXml(Prezzo);
				FlagCarrello = FlagCarrello.equals("1")? Constants.STATUS_IN_CARRELLO : FlagCarrello;
				StatoProdAnagr = StatoProdAnagr.equals("---")? null : StatoProdAnagr;
				FlagAcquisto = FlagAcquisto.contains("-") ? "0" : FlagAcquisto;
				// Insert into AggiornaProdotti
				dbh.insertAggiornaProdotti(PRODid_web, PRODlist_id_web, PRODquantita, PRODstato, PRODdata_creazione_shift, PRODdata_modifica_shift, PRODid_pict,
                        UnitaMisura, Double.valueOf(Prezzo), FlagCarrello, Negozio, Note, PRODbarcode, PRODdescrizione,
                        idImg, StatoProdAnagr, FlagAcquisto, DataScadenza);
			}
			pubblicaProgress(context, 90d, context.getResources().getString(R.string.msg_sync_10));
		}
		return result;
	}
	
	//***************************************************************************************************************
	//******************************************************* SYNC PUSHING ******************************************
	//***************************************************************************************************************
	
	private boolean sync02ProdottiStaging(Context context, long dataRiferimenti) {
		// Pushes catalogue edits in two phases: description changes of known products, then new
		// products. A timeout in either phase fails the step and stops its loop, and the second
		// phase runs only if the first did not time out.
		boolean result = false;
		String[] resultsAggiornaProdottoStaging;
		String[] resultsInserisceProdottoStaging;

		// PRODOTTI A STAGING
		String[] paramsAggiornaProdottoStaging;
		String[] paramsInserisceProdottoStaging;
		
		List<List<String>> tempList = dbh.getModifiedProductsStaging(String.valueOf(dataRiferimenti));
		// Element 1 holds server product ids and element 0 the matching new descriptions, paired
		// by index.
		List<String> IdProdottoWeb = tempList.get(1);
		List<String> descrizioni = tempList.get(0);
		String tmpRisultato;
		result = true;
		for (int i = 0; i < IdProdottoWeb.size(); i++) {
			paramsAggiornaProdottoStaging = new String[]{objUtente.email_crypt(), objUtente.password_crypt(), objUtente.id_dispo_w(), IdProdottoWeb.get(i), descrizioni.get(i)};
			tmpRisultato = "TimeOut";
			try {
				resultsAggiornaProdottoStaging = AsyncAggiornaDescrizioneProdottoStaging.doInForeground(paramsAggiornaProdottoStaging);
				tmpRisultato = getStringFromResults(resultsAggiornaProdottoStaging, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (tmpRisultato.equals("TimeOut")) {
				Toast.makeText(context, context.getResources().getString(R.string.err_connessione), Toast.LENGTH_LONG).show();
				result = false;
				break;
			} else {
				// The text after the last comma decides: a reply such as "123,OK" logs success,
				// anything else a warning, and the loop goes on either way.
				if (tmpRisultato.substring(tmpRisultato.lastIndexOf(",") + 1).equals("OK")) {
					LogManager.i(getClass().getName(), "Aggiornamento delle descrizione del prodotto con id " + IdProdottoWeb.get(i) + " è avvenuta con successo!");
				} else {
					LogManager.w(getClass().getName(), "Aggiornamento delle descrizione del prodotto con id " + IdProdottoWeb.get(i) + " NON è avvenuta con successo!");
				}
			}
		}
		//Progressbar
		pubblicaProgress(context, 18d, context.getString(R.string.msg_sync_15));
		//INSERIMENTO NUOVI
		if (result) {
			tempList = dbh.getNewStagingProducts(String.valueOf(dataRiferimenti));
			// The four lists are paired by index: barcodes, names, formats and local item ids.
			String[] barcodes = tempList.get(0).toArray(new String[0]);
			String[] nomiProdotto = tempList.get(1).toArray(new String[0]);
			String[] formati = tempList.get(2).toArray(new String[0]);
			String[] idItemLocali = tempList.get(3).toArray(new String[0]);
			for (int i = 0; i < idItemLocali.length && result; i++) {
				paramsInserisceProdottoStaging = new String[] {objUtente.email_crypt(), objUtente.password_crypt(), barcodes[i], nomiProdotto[ i ], formati[ i ], objUtente.id_dispo_w()};
				
				tmpRisultato = "TimeOut";
				try {
					resultsInserisceProdottoStaging = AsyncInserisceProdottoStaging.doInForeground(paramsInserisceProdottoStaging);
					tmpRisultato = getStringFromResults(resultsInserisceProdottoStaging, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (tmpRisultato.equals("TimeOut")) {
					Toast.makeText(context, context.getResources().getString(R.string.err_connessione), Toast.LENGTH_LONG).show();
					result = false;
				} else {
					// Comma-separated reply read by position: 0 server product id, 1 insert
					// outcome, 3 barcode; missing fields read as empty.
					String[] res = tmpRisultato.split(",");
					String idProdotto = getStringFromResults(res, 0);
					String confermaInserimento = getStringFromResults(res, 1);
					String barcode = getStringFromResults(res, 3);

					// Unless the server reports the product as not inserted, the local item is
					// updated with the server id and barcode. idItemLocali[i] must be an integer
					// string, or Integer.valueOf throws.
					if (!confermaInserimento.equalsIgnoreCase("Non Inserito")) {
						AnagraficheProdotti tempAnag;

						dbh.updateIdItemWebFromServer(Integer.valueOf(idItemLocali[i]), idProdotto, barcode);

						// For a product the server already knows or has verified, its full record
						// is fetched by id and staged in the catalogue table, so it reaches the
						// live table at confirmation, with both modification dates set to
						// dataRiferimenti.
						if (confermaInserimento.equalsIgnoreCase("Prodotto già presente in Catalogo") || confermaInserimento.equalsIgnoreCase("Prodotto Verificato")) {
							String[] parametri = new String[] {
                                    objUtente.email_crypt(), objUtente.password_crypt(),
									idProdotto, objUtente.id_dispo_w()};

							String[] RisultatoTemp;
							String risultato="TimeOut";
							try {
								RisultatoTemp = AsyncCercaProdottoId.doInForeground(parametri);
								risultato = getStringFromResults(RisultatoTemp, 0);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// A timeout or unreadable document here is skipped without failing the
							// step.
							if (!risultato.equals("TimeOut")){
								if (XmlManager.leggiDocumento(risultato)) {
									// Controlli del risultato
									try {
										Node documentoNode = XmlManager.getPrimoNodoFromRadice("Prodotto");
										
										String title = XmlManager.getTestoPrimoFiglioNodo(documentoNode, "Descrizione");
										String bar_code = XmlManager.getTestoPrimoFiglioNodo(documentoNode, "BarCode");
										String Formato = XmlManager.getTestoPrimoFiglioNodo(documentoNode, "Formato");
										String StatoProd = XmlManager.getTestoPrimoFiglioNodo(documentoNode, "StatoProd");
										String idImg = XmlManager.getTestoPrimoFiglioNodo(documentoNode, "idImg");
										String Stringa = XmlManager.getTestoPrimoFiglioNodo(documentoNode, "Stringa");
										String StringaRid = XmlManager.getTestoPrimoFiglioNodo(documentoNode, "StringaRid");
										
										tempAnag = new AnagraficheProdotti();
										tempAnag.id_prodotto(idProdotto);
										tempAnag.barcode(bar_code);
										tempAnag.descrizione(title);
										tempAnag.formato(Formato);
										tempAnag.stato_prod(StatoProd);
										tempAnag.id_img(idImg);
										tempAnag.stringa(Stringa);
										tempAnag.stringa_rid(StringaRid);
										tempAnag.data_mod_prod(String.valueOf(dataRiferimenti));
										tempAnag.data_mod_img(String.valueOf(dataRiferimenti));
										
										dbh.insertAnagraficheProdotti(tempAnag);

									} catch (Exception error) {
										error.printStackTrace();
									}
								}
							}
						}
					}
				}
			}
			//Progressbar
			pubblicaProgress(context, 25d, context.getString(R.string.msg_sync_16));
		}
		
		return result;
	}
	
	/**
	 * Uploads staged images one at a time and records each server image id in the image sync
	 * table. The five lists are paired by index: staging id, web id, image string, reduced string
	 * and description.
	 */
	private boolean sync03ImmaginiStaging(Context context, long dataRiferimenti) {
		boolean result = false;
		String[] resultsInserisceImmagine;
		String[] paramsImmagine;

		List<List<String>> tempList = dbh.getImagesStaging(String.valueOf(dataRiferimenti));
		String[] idStaging = tempList.get(0).toArray(new String[0]);
		String[] idWeb = tempList.get(1).toArray(new String[0]);
		String[] stringaImage = tempList.get(2).toArray(new String[0]);
		String[] stringaRid = tempList.get(3).toArray(new String[0]);
		String[] descrizione = tempList.get(4).toArray(new String[0]);
		String tmpRisultato;
		result = true;
		for (int i = 0; i < idStaging.length && result; i++) {
			paramsImmagine = new String[7];
			paramsImmagine[0] = objUtente.email_crypt();
			paramsImmagine[1] = objUtente.password_crypt();
			paramsImmagine[2] = objUtente.id_dispo_w();
			paramsImmagine[3] = idStaging[i];
			// If idWeb is shorter than idStaging, the index error is caught and "0" is sent as web
			// id.
			try{
				paramsImmagine[4] = idWeb[i];
			}catch (Exception e) {
				paramsImmagine[4] = "0";
			}
			paramsImmagine[5] = stringaImage[i];
			paramsImmagine[6] = stringaRid[i];

			// Starts as "TimeOutB" and is tested with contains, so both a call that throws and a
			// "TimeOut" reply fail the step and stop the loop.
			tmpRisultato = "TimeOutB";
			try {
				resultsInserisceImmagine = AsyncInserisceImmagine.doInForeground(paramsImmagine);
				tmpRisultato = getStringFromResults(resultsInserisceImmagine, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (tmpRisultato.contains("TimeOut")) {
				Toast.makeText(context, context.getResources().getString(R.string.err_connessione), Toast.LENGTH_LONG).show();
				result = false;
			} else {
				try {
					// Reply field 1 is the server image id; a reply that cannot be read this way
					// is skipped and the step goes on as successful.
					String[] immagini = tmpRisultato.split(",");

					ImmaginiSync imageSync = new ImmaginiSync();
					imageSync.id_img(Integer.valueOf(immagini[1]));
					imageSync.descrizione(descrizione[i]);
					imageSync.stringa(stringaImage[i]);
					imageSync.stringa_rid(stringaRid[i]);
					imageSync.id_prodotto_web(Integer.valueOf(idStaging[i]));

					dbh.insertImmaginiSync(imageSync);

					result = true;
					LogManager.i(getClass().getName(), "Aggiornamento dell'immagine del prodotto con id " + idStaging[i] + " è avvenuta con successo!");
				} catch (Exception e) {
					result = true;
				}
			}
		}
		
		//Progressbar
		pubblicaProgress(context, 38d, context.getString(R.string.msg_sync_17));
		return result;
	}
}
