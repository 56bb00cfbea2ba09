/*
 * Shows and edits one shopping-list, cart or search entry, identified by the "id" and
 * "provenienza" intent extras. onCreate loads the user row, then dichiarazioneVariabili picks a
 * query by provenienza, fills the form from the first result row, and gestioneClick wires the cart
 * icon, image button and confirm button. On confirm, editItem checks the fields against the
 * forbidden-character list, builds Items and Contains objects, writes them, and calls
 * controllaStatus to move the product into or out of the cart; back then starts the screen chosen
 * from provenienza. A picked or shot image travels through the permission request and
 * onActivityResult into _stringa and _stringaRid, which editItem saves. Subclasses supply the
 * toggle, expiry, alarm, advertising and no-barcode behaviour through the abstract hooks.
 */
package it.velnerex.laspesasemplicefull.schedaprodotto;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;

import it.velnerex.laspesasemplicefull.ActivityHome;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseFragmentActivity;
import it.velnerex.laspesasemplicefull.carrello.ActivityCarrello;
import it.velnerex.laspesasemplicefull.confrontaprezzo.ActivityConfrontaPrezzo;
import it.velnerex.laspesasemplicefull.confrontaprezzo.ActivityConfrontaPrezzoList;
import it.velnerex.laspesasemplicefull.confrontaprodotto.ActivityConfrontaProdotto;
import it.velnerex.laspesasemplicefull.database.Constants;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.database.data.Contains;
import it.velnerex.laspesasemplicefull.database.data.Items;
import it.velnerex.laspesasemplicefull.database.data.Utente;
import it.velnerex.laspesasemplicefull.liste.ActivityLista;
import it.velnerex.laspesasemplicefull.manage.AnalyticsManager;
import it.velnerex.laspesasemplicefull.manage.CommonUtilities;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.WakeLocker;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import it.velnerex.laspesasemplicefull.manage.utility.LogManager;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;

import java.util.List;
import java.util.Map;

/**
 * Activity base della scheda prodotto
 */
public abstract class AbstractActivitySchedaProdotto extends AbstractBaseFragmentActivity {

	/**
	 * Form inputs. Only one of editDescrizione and txtDescrizione is visible at a time, depending
	 * on whether the name may be edited.
	 */
	EditText editDescrizione, editQuantita, editUnitaMisura, editPrezzo, editNote,
		editNegozio;
	/**
	 * Values read from the row map in dichiarazioneVariabili (string keys "0" to "16") or from the
	 * intent, and written back by editItem. STATUS_VECCHIO keeps the cart state as it was at load
	 * time, so controllaStatus can tell whether the user changed it.
	 */
	String barcode, idItem, idContains, idImg, descrizione, quantita, unita, provenienza,
		provenienzaINS, STATUS_VECCHIO, prezzo, negozio, note, idLista, idDispoWeb, statoCarrello,
		idProdottoWeb, checkItem, statoProdCancellato, idSort, user, pass;
	TextView txtDescrizione, txtPrezzoTotale, btnImmagine;
	ImageView imgImmagine, imgCarrello;
	LinearLayout contentImmagine, contentInformazioni;
	RelativeLayout immagineRelativeLayout;
	protected Cursor cursor;
	ListAdapter adapterLista;
	/**
	 * Rebuilt by negozioSearching on every change to the shop field; the suggestion click handler
	 * reads the selected row from it.
	 */
	private MatrixCursor cursorNegozi;
	/**
	 * Base64 of the large picture set by onActivityResult; editItem stores it only when
	 * _fotoScattata is true.
	 */
	protected String _stringa;
	/**
	 * Base64 of the small picture; "0" until a picture has been taken or picked.
	 */
	protected String _stringaRid = "0";
	/**
	 * Set once an image result is decoded; it makes editItem insert a new image and can raise the
	 * stage to STAGE_PRODOTTO_SEGNIMG.
	 */
	protected boolean _fotoScattata;
	/**
	 * Mirrors the last cart-icon click: true after it put the product in the cart, false after it
	 * took it out.
	 */
	boolean flag = false;
	ToggleButton toggle;
	/**
	 * Each request code serves both the permission request and startActivityForResult, so
	 * onRequestPermissionsResult and onActivityResult route on the same values.
	 */
	private static final int CAMERA_REQUEST = 1888;
	private static final int SELECT_PICTURE = 1;
	ListView mListe;
	Context _context;
	Button btnConferma;
	RelativeLayout ListeNegozioRelative;
	/**
	 * negozio_ is the column name of the shop suggestion cursor; stage is the product stage read
	 * from key "10".
	 */
	String negozio_, stage;
	Context co;

	/**
	 * Filled by splitting the CARATTERI_NON_AMMESSI config string on commas. It is static, so
	 * every instance shares the last list loaded.
	 */
	protected static String[] arrayCaratteriVietati;
	/**
	 * Set by the scan in editItem. When it is set, the confirm handler shows a dialog built from
	 * carattereUsato and dove instead of the generic toast. If several fields contain forbidden
	 * characters, the last match in scan order (name, shop, note, unit) is the one reported.
	 */
	boolean caratteriVietatiInseriti = false;
	String dove = "";
	String carattereUsato = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scheda_prodotto);

		setTitle("");
		AnalyticsManager.log("Scheda Prodotto", "Utente entrato nella scheda prodotto",
			"schedaprodotto-laSpesaSempliceOK");

		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Action bar setup is limited to API levels where getActionBar exists. The up arrow is
		// handled by onOptionsItemSelected, which calls back().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_background_color));
		}

		co = this;
		// The extras bundle and "provenienza" must be present: provenienza is compared with equals
		// right below and again in back() and editItem.
		idContains = getIntent().getExtras().getString("id");
		provenienza = getIntent().getExtras().getString("provenienza");
		try {
			// Bundle.getString returns null for an absent key, so provenienzaINS can end up null;
			// dichiarazioneVariabili wraps its use in a try.
			provenienzaINS = getIntent().getExtras().getString("provenienzaINS");
		} catch (Exception e) {
			provenienzaINS = "AltraActivity";
		}
		DataBaseHelper dbh = DataBaseHelper.get(this);
		// Credentials and device id are taken only when a user row exists; otherwise user, pass
		// and idDispoWeb stay null.
		Utente utente = dbh.getElementUtente();
		if (utente != null) {
			user = utente.email_crypt();
			pass = utente.password_crypt();
			idDispoWeb = utente.id_dispo_w();
		}
		// Inizializza le variabili

		if (!provenienza.equals("ActivityConfrontaPrezzo")) {
			// Full setup, including cart state and the shop suggestion list, for every source
			// except ActivityConfrontaPrezzo, which takes the reduced path below.
			dichiarazioneVariabili(true);
			gestioneClick(true);
		} else {
			dichiarazioneVariabili(false);
			gestioneClick(false);
		}

		try {
			// With "ritorno_diretto" set, the screen leaves at once through onBackPressed after
			// the form has been built. If reading the extra throws, the form is built again in
			// reduced mode.
			if(getIntent().getExtras().getBoolean("ritorno_diretto"))
				onBackPressed();
		} catch (Exception e) {
			dichiarazioneVariabili(false);
			gestioneClick(false);
		}

		_context = this;

		// The listener writes back whatever gestioneToggle returns, so a subclass can refuse or
		// force a state. Setting a value that differs from isChecked fires this listener again
		// with that new value.
		toggle = (ToggleButton) findViewById(R.id.switch1);

		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				boolean gestioneToggle = gestioneToggle(isChecked);
				toggle.setChecked(gestioneToggle);
			}
		});

		// Both hooks run after the form is built, so subclasses can use the views found in
		// dichiarazioneVariabili.
		setScadenza();

		setPubblicita();

	} // fine onCrate

	/**
	 * Loads the product row and fills the form. When ins_ is true it also derives the initial cart
	 * state from provenienzaINS and provenienza, records STATUS_VECCHIO and looks up the shop
	 * suggestion views; when ins_ is false those steps are skipped.
	 */
	protected void dichiarazioneVariabili(boolean ins_) {

		Map<String, String> map;
		List<Map<String, String>> elementList = null;
		DataBaseHelper dbh = DataBaseHelper.get(this);
		dbh.open();
		// Each source uses its own query. ActivityCarrello and ActivityLista share one, and
		// ActivityCercaProdotto and ActivityConfrontaPrezzo share the one that also takes the
		// current list id. "ActivityCercaProdotto" is matched with equals, so
		// "ActivityCercaProdottoBarcode" and "ActivityCercaProdottoCatalogo" fall through to their
		// own prefix branches.
		if (provenienza.equals("ActivityCarrello")) {
			elementList = dbh.getProductsSchedaProdotto(idContains);
		} else if (provenienza.startsWith("ActivityHome")) {
			elementList = dbh.getProductsSchedaProdottoCartCanc(idContains);
		} else if (provenienza.equals("ActivityCercaProdotto")) {
			elementList = dbh.getProductsSchedaProdottoFromCerca(idContains,
				String.valueOf(Management.getIdListaCorrente()));
		} else if (provenienza.startsWith("ActivityCercaProdottoBarcode")) {
			elementList = dbh.getProductsSchedaProdottoBarcode(idContains);
		} else if (provenienza.startsWith("ActivityCercaProdottoCatalogo")) {
			elementList = dbh.getProductsSchedaProdottoCatalogoCerca(idContains);
		} else if (provenienza.equals("ActivityLista")) {
			elementList = dbh.getProductsSchedaProdotto(idContains);
		} else if (provenienza.equals("ActivityConfrontaPrezzo")) {
			elementList = dbh.getProductsSchedaProdottoFromCerca(idContains,
				String.valueOf(Management.getIdListaCorrente()));
		}

		if(elementList==null){
			String c_ = "c non è stato inizializzato "+provenienza;
		}
		// Only the first row is used. With no rows the fields keep their earlier values, which on
		// first load are null.
		if (elementList != null && elementList.size() > 0 ) {

			map = elementList.get(0);
			//sono indici delle mappe, corrispondenti al nome della colonna del DB
			idImg = map.get("0");
			descrizione = map.get("1");
			barcode = map.get("2");
			idLista = map.get("4");

			quantita = map.get("5");
			unita = map.get("6");
			statoCarrello = map.get("7");

			prezzo = map.get("8");
			negozio = map.get("15");
			statoProdCancellato = map.get("9");
			stage = map.get("10");
			// An empty name forces stage to STAGE_PRODOTTO_SEGN so the name stays editable. A null
			// name throws in length() and reaches the same result through the catch.
			try{
				if (descrizione.length() == 0) {
					stage = Constants.STAGE_PRODOTTO_SEGN;
				}
			}
			catch(Exception e){
				stage = Constants.STAGE_PRODOTTO_SEGN;
			}
			try{
				LogManager.i(getClass().getName(), "stage: " + stage);
			}
			catch(Exception e){
				stage = Constants.STAGE_PRODOTTO_VER;
			}
			idItem = map.get("11");
			// Search results carry the contains id under key "16", which replaces the intent id so
			// the save targets that row.
			if (provenienza.equals("ActivityCercaProdotto")) {
				idContains = map.get("16");
			}

			idProdottoWeb = map.get("3");
			idSort = map.get("12");
			checkItem = map.get("13");
			note = map.get("14");
		}

		// Imposta i caratteri non ammessi all'interno di una stringa
		arrayCaratteriVietati = Functions.getCaratteriSpecialiFromConfig(this, "CARATTERI_NON_AMMESSI").split(",");
		dbh.close();

		if (ins_) {
			// Setto lo stato iniziale del pulsante "carrello":
			// - KO=0
			// - OK=2
			try {
				// A null provenienzaINS throws here and is caught, leaving statoCarrello as read
				// from the row. The ActivityHome check below still applies afterwards.
				if (provenienzaINS.equals("ActivityCarrello")) {
					statoCarrello = Constants.STATUS_IN_CARRELLO;
				} else {
					statoCarrello = Constants.STATUS_NON_IN_CARRELLO;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Entries opened from home always start as "in cart", whatever provenienzaINS says.
			if (provenienza.startsWith("ActivityHome")) {
				statoCarrello = Constants.STATUS_IN_CARRELLO;
			}

			// Snapshot taken after the overrides above; controllaStatus compares statoCarrello
			// against it.
			STATUS_VECCHIO = statoCarrello;

			// Imposta i caratteri non ammessi all'interno di una stringa
			arrayCaratteriVietati = Functions
				.getCaratteriSpecialiFromConfig(this, "CARATTERI_NON_AMMESSI").split(",");

			mListe = (ListView) findViewById(R.id.lista_negozio);
			ListeNegozioRelative = (RelativeLayout) findViewById(R.id.lista_negozio_);
		}

		txtDescrizione = (TextView) findViewById(R.id.descrizione_txt);

		editDescrizione = (EditText) findViewById(R.id.descrizione_edit);
		editQuantita = (EditText) findViewById(R.id.quantita);
		editUnitaMisura = (EditText) findViewById(R.id.umisura);
		editPrezzo = (EditText) findViewById(R.id.prezzo);
		editNegozio = (EditText) findViewById(R.id.negozio);
		editNote = (EditText) findViewById(R.id.note);
		txtPrezzoTotale = (TextView) findViewById(R.id.totale);
		contentImmagine = (LinearLayout) findViewById(R.id.immagine_content);
		contentInformazioni = (LinearLayout) findViewById(R.id.informazioni_content);
		immagineRelativeLayout = (RelativeLayout) findViewById(R.id.immagineRL);
		imgImmagine = (ImageView) findViewById(R.id.immagine);
		btnImmagine = (TextView) findViewById(R.id.inserisci_immagine);

		imgCarrello = (ImageView) findViewById(R.id.carrello_img);
		btnConferma = (Button) findViewById(R.id.conferma);


		// Compila i campi
		// Descrizione modificabile solo se assente o da segnalare
		try {
			editDescrizione.setText("");
			txtDescrizione.setText("");
			// The name is shown as read-only text when it is non-empty and the product is not
			// flagged STAGE_PRODOTTO_SEGN; otherwise the edit field is shown. A null name throws
			// and the catch shows the edit field.
			if (descrizione.length() > 0 && !Constants.STAGE_PRODOTTO_SEGN.equals(stage)) {
				editDescrizione.setVisibility(View.GONE);
				txtDescrizione.setVisibility(View.VISIBLE);
				txtDescrizione.setText(descrizione);
			} else {
				txtDescrizione.setVisibility(View.GONE);
				editDescrizione.setVisibility(View.VISIBLE);
				editDescrizione.setText(descrizione);
			}
		} catch (Exception e) {
			txtDescrizione.setVisibility(View.GONE);
			editDescrizione.setVisibility(View.VISIBLE);
			editDescrizione.setText(descrizione);
		}
		try {
			// The add-image button is shown for products flagged SEGN or SEGNIMG; the image block
			// below may show it in other cases too.
			if (Constants.STAGE_PRODOTTO_SEGNIMG.equals(stage) || Constants.STAGE_PRODOTTO_SEGN.equals(stage)) {
				btnImmagine.setVisibility(TextView.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		editQuantita.setText(quantita);
		editUnitaMisura.setText(unita);
		// A null price is displayed as "0" passed through numbersCorrections.
		editPrezzo.setText(Functions.numbersCorrections(prezzo == null ? "0" : String.valueOf(prezzo)));

		if (negozio == null) {
			negozio = "";
		}
		editNegozio.setText(negozio);

		editNegozio.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

				// The suggestion panel follows whether the shop field holds non-blank text.
				// negozioSearching then sets the panel again from the match count.
				if (editNegozio.length() == 0 || editNegozio.getText().toString().trim()
					.equals("")) {
					ListeNegozioRelative.setVisibility(RelativeLayout.GONE);
				} else {
					ListeNegozioRelative.setVisibility(RelativeLayout.VISIBLE);
				}
				negozioSearching();
			}
		});

		if (note == null) {
			note = "";
		}
		editNote.setText(note);
		try {
			// -------------------- Immagini --------------------
			String str = null;
			// The large image is fetched only for a real image id; otherwise str stays null and
			// the placeholder branch runs.
			if (!TextUtils.isEmpty(idImg) && !idImg.equals(Constants.ID_IMMAGINE_NON_ESISTENTE)) {
				str = dbh.searchImageBig(idImg);
			}
			// For a verified product that has an image, the add-image button is hidden. An
			// unverified product with an image keeps the button, and a product with no image shows
			// the placeholder and the button. Any decoding failure falls back to the placeholder.
			if (Constants.STAGE_PRODOTTO_VER.equals(stage) && !TextUtils.isEmpty(str)) {

					btnImmagine.setVisibility(TextView.GONE);
				Bitmap bg = Functions.convertBase64ToBitmap(str);

				try {
					imgImmagine.setImageBitmap(bg);
				} catch (Exception e) {
					imgImmagine.setImageResource(R.drawable.noimgprodotto_big);
					btnImmagine.setVisibility(TextView.VISIBLE);
				}
			} else if (!TextUtils.isEmpty(str)) {
					btnImmagine.setVisibility(TextView.VISIBLE);
					Bitmap bg = Functions.convertBase64ToBitmap(str);
					try {
						imgImmagine.setImageBitmap(bg);
					} catch (Exception e) {
						imgImmagine.setImageResource(R.drawable.noimgprodotto_big);
						btnImmagine.setVisibility(TextView.VISIBLE);
					}
			} else {
				imgImmagine.setImageResource(R.drawable.noimgprodotto_big);
				btnImmagine.setVisibility(TextView.VISIBLE);
			}
		} catch (Exception e) {
			imgImmagine.setImageResource(R.drawable.noimgprodotto_big);
			btnImmagine.setVisibility(TextView.VISIBLE);
		}
		// Forces a redraw of the image container after its content changed.
		contentImmagine.invalidate();
		// -------------------- Immagini --------------------

		// valida i campi
		editUnitaMisura.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

				try {
					// Removes one leading space per edit. Because replace changes the text, this
					// watcher runs again and strips further leading spaces one at a time. Empty
					// text makes subSequence throw, and the exception is ignored.
					if (s.subSequence(0, 1).toString().equals(" ")) {
						editUnitaMisura.getText().replace(0, 1, "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Quantita:
		editQuantita.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Nothing To DO;
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				// Nothing To DO;
			}

			public void afterTextChanged(Editable s) {

				// Nothing To DO;
			}
		});
		editQuantita.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {

				// When focus leaves the quantity field, the text is normalised by sistemaNumero2.
				// Empty text, "0" or any failure becomes "1", and the total is then recomputed;
				// for example "0" with price 2.00 gives a total of 2.00.
				if (!hasFocus) {
					// Controlli sui campi: quantita
					try {
						String testo = Functions.sistemaNumero2(editQuantita.getText().toString());
						editQuantita.setText(testo);
						if (TextUtils.isEmpty(editQuantita.getText()) || editQuantita.getText().toString().equals("0")) {
							editQuantita.setText("1");
						}
					} catch (Exception e) {
						editQuantita.setText("1");
					}
					aggiornaTotale();
				}
			}
		});

		// Prezzo:
		editPrezzo.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Nothing To DO;
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				// Nothing To DO;
			}

			public void afterTextChanged(Editable s) {

				// Nothing To DO;
			}
		});
		editPrezzo.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {

				// When focus leaves the price field, the text is normalised and corrected. A
				// failure writes "0.00", and the total is then recomputed.
				if (!hasFocus) {
					// Controlli sui campi: prezzo
					try {

						String testo = Functions.sistemaNumero2(editPrezzo.getText().toString());
						editPrezzo.setText(Functions.numbersCorrections(testo));
					} catch (Exception e) {
						editPrezzo.setText("0.00");
					}
					aggiornaTotale();
				}
			}
		});

		// Modifica il ridimensionamento del contenitore immagini in base al layout dei contenuti
		contentInformazioni.getViewTreeObserver()
			.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {

					// On every layout pass, the image column's height is set to the measured
					// height of the information column.
					contentImmagine.getLayoutParams().height = contentInformazioni
						.getMeasuredHeight();
				}
			});

		// Shows the initial total from the loaded quantity and price.
		aggiornaTotale();

		// Icona del carrello
		if(Constants.STATUS_IN_CARRELLO.equals(statoCarrello)){
			imgCarrello.setImageResource(R.drawable.carrello_ok);
			imgCarrello.setTag("carrello_ok");
		}else{
			imgCarrello.setImageResource(R.drawable.carrello);
			imgCarrello.setTag("carrello_ko");
		}

	}

	/**
	 * Wires the cart icon, the image button and the confirm button. ins_ only matters for the
	 * image button when no name exists at all.
	 */
	protected void gestioneClick(boolean ins_) {

		// Attiva/inibisce il pulsante del carrello
		imgCarrello.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Flips between the two tag values and sets statoCarrello to match. editItem saves
				// statoCarrello as the row status.
				if (imgCarrello.getTag().equals("carrello_ok")) {
					imgCarrello.setImageResource(R.drawable.carrello);
					imgCarrello.setTag("carrello_ko");
					statoCarrello = Constants.STATUS_NON_IN_CARRELLO;
					flag = false;
				} else {
					imgCarrello.setImageResource(R.drawable.carrello_ok);
					imgCarrello.setTag("carrello_ok");
					statoCarrello = Constants.STATUS_IN_CARRELLO;
					flag = true;
				}
			}
		});

		// Avvia la selezione di una nuova immagine
		btnImmagine.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Picking is direct when a name is typed or stored. With neither, the label is empty
				// too: with ins_ true an alert asks for the name, with ins_ false the picture is
				// picked.
				if (editDescrizione.getText().toString().trim().length() <= 0 && TextUtils
					.isEmpty(descrizione)) {
					if (txtDescrizione.getText().toString().trim().length() <= 0) {
						if (ins_) {
							AlertDialog alertDialog;
							alertDialog = new AlertDialog.Builder(AbstractActivitySchedaProdotto.this).create();
							alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
							alertDialog.setTitle(
								getApplicationContext().getResources().getString(R.string.titolo_attenzione));
							alertDialog.setMessage(
								getApplicationContext().getResources()
									.getString(R.string.err_check_campo_obbligatorio, getApplicationContext()
										.getResources().getString(R.string.lbl_scheda_prodotto_nome)));
							alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
								getApplicationContext().getResources()
									.getString(R.string.btn_ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialogInterface, int i) {

										alertDialog.cancel();
									}
								});
							alertDialog.show();

						} else {
							pickImage();
						}
					}
				} else {
					pickImage();
				}
			}
		});

		// Conferma le modifiche
		btnConferma.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// A true result means the row was written. The toast is shown after back() has
				// started the target screen.
				boolean editItem = editItem();
				if (editItem) {
					// The compare screen may have replaced this one already; back() would cover it.
					if (!isFinishing())
						back();
					Toast.makeText(getApplicationContext(),
						getResources()
							.getString(R.string.msg_scheda_prodotto_salvato), Toast.LENGTH_LONG)
						.show();
				} else {
					// Visualizzo avviso stampando quale campo ha caratteri non consentiti
					if (!caratteriVietatiInseriti) {
						Toast.makeText(getApplicationContext(),
							getResources()
								.getString(R.string.err_check_tutti_campi), Toast.LENGTH_LONG)
							.show();
					} else {
						new AlertDialog.Builder(AbstractActivitySchedaProdotto.this)
							.setTitle(getApplicationContext().getResources()
								.getString(R.string.titolo_attenzione))
							.setMessage(
								getApplicationContext().getResources()
									.getString(R.string.err_no_caratteri_in_campo, carattereUsato,
										dove))
							.setPositiveButton(
								getApplicationContext().getResources()
									.getString(R.string.btn_ok),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {

										dialog.dismiss();
									}
								})
							.show();
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {

		super.onResume();
		// The receiver is registered here and unregistered in onPause, so it listens only while
		// the screen is in the foreground. Its action is the app's unique package name.
		registerReceiver(mHandleMessageReceiver,
			new IntentFilter(VersioneApp.getAppIdUniquePackageName()));
		// Set true here and false in onPause, so the flag brackets the time the screen is in the
		// foreground.
		Management.setUnderActivity(true);
	}

	@Override
	protected void onPause() {

		super.onPause();
		Management.setUnderActivity(false);
		unregisterReceiver(mHandleMessageReceiver);
	}

	/**
	 * For any broadcast matching the filter, the receiver only sets CommonUtilities.notifica,
	 * holding a wake lock around the assignment.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Acquire the lock
			WakeLocker.acquire(getApplicationContext());

			// Segnala la presenza di una notifica
			CommonUtilities.notifica = true;

			// Releasing wake lock
			WakeLocker.release();
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.scheda_prodotto_menu, menu);
		MenuItem item = menu.findItem(R.id.action_confronta_prezzi);
		// Price comparison is enabled only when isProdottoConPrezzi returns true for idItem; any
		// exception disables it.
		try {
			item.setEnabled(DataBaseHelper.get(_context).isProdottoConPrezzi(idItem));
		} catch (Exception e) {
			item.setEnabled(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Bundle bundle;
		switch (item.getItemId()) {
			case android.R.id.home:
				back();
				return true;
			// Opens the price list with both this screen's id and the original provenienza, so the
			// next screen can route back; this screen then finishes.
			case R.id.action_confronta_prezzi:
				bundle = new Bundle();
				bundle.putString("provenienza", "SchedaProdotto");
				bundle.putString("provenienzaPrincipale", provenienza);
				bundle.putString("idItem", DataBaseHelper.get(_context).getItemDaContains(idContains));
				bundle.putString("idContains", idContains);
				Intent intent = new Intent(this, ActivityConfrontaPrezzoList.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first grant result is checked. For the gallery request that is
		// READ_EXTERNAL_STORAGE, the first of the two permissions asked for. On denial nothing
		// happens.
		switch (requestCode) {
			case SELECT_PICTURE:
				// PERMISSION ACCESS GALLERY
				if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startPickImage();
				}
			break;
			case CAMERA_REQUEST:
				// PERMISSION ACCESS CAMERA
				if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startPictureDemo();
				}
			break;
		}
	}

	@Override
	public void onBackPressed() {

		// back() starts the target screen and finishes this one; super then applies the default
		// back handling to an activity that is already finishing.
		back();
		super.onBackPressed();
	}

	/**
	 * Picks the return screen from provenienza. For the three search sources it uses
	 * Management.getProvenienza(), and only ActivityLista and ActivityCarrello start a screen
	 * there. Whichever branch runs, an entry whose statoProdCancellato is STATUS_PRODOTTO_CAN is
	 * deleted on leaving. A save sets that state to STATUS_PRODOTTO_INS first, so a saved entry is
	 * kept.
	 */
	public void back() {
		// Clicco sul pulsante "Indietro" scegliendo in quale activity tornare
		if (provenienza.equals("ActivityCarrello")) {
			startActivity(new Intent(this, ActivityCarrello.class));
			finish();
		} else if (provenienza.startsWith("ActivityHome")) {
			startActivity(new Intent(this, ActivityHome.class));
			finish();
		} else if (provenienza.equals("ActivityConfrontaPrezzo")) {
			startActivity(new Intent(this, ActivityConfrontaPrezzo.class));
			finish();
		} else if (provenienza.equals("ActivityLista")) {
			// The list screen receives the current list id and name, both taken from Management.
			Bundle bundle = new Bundle();
			bundle.putString("idList", String.valueOf(Management.getIdListaCorrente()));
			bundle.putString("NomeLista", Management.getNomeLista());

			Intent intent = new Intent(this, ActivityLista.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		} else if (provenienza.equals("ActivityCercaProdotto") || (provenienza
			.startsWith("ActivityCercaProdottoCatalogo")) || (provenienza
			.startsWith("ActivityCercaProdottoBarcode"))) {
			if (Management.getProvenienza().equals("ActivityLista")) {
				Bundle bundle = new Bundle();
				bundle.putString("idList", String.valueOf(Management.getIdListaCorrente()));
				bundle.putString("NomeLista", Management.getNomeLista());

				Intent intent = new Intent(this, ActivityLista.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			} else if (Management.getProvenienza().equals("ActivityCarrello")) {
				startActivity(new Intent(this, ActivityCarrello.class));
				finish();
			}
		}

		if (Constants.STATUS_PRODOTTO_CAN.equals(statoProdCancellato)) {
			DataBaseHelper.get(_context).deleteContains(idContains);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Bitmap bitmap = null;
		// Cancelled or data-less results are ignored. A non-OK result, or an OK result with
		// another request code, goes to the subclass's senzaLetturaBarcode.
		if (resultCode != RESULT_CANCELED && data != null) {
			if (resultCode == RESULT_OK
				&& (requestCode == CAMERA_REQUEST || requestCode == SELECT_PICTURE)) {
				if (requestCode == CAMERA_REQUEST) {
					// A camera result arrives from PictureDemo as a byte array in the "data"
					// extra.
					byte[] b = data.getExtras().getByteArray("data");
					bitmap = Functions.createImmagineFromData(b, "photo.jpg");
				} else {
					bitmap = Functions.getImmagineFromData(data, this);
				}
				if (bitmap != null) {
					// Builds two scaled copies: the large one at IMMAGINE_GRANDE2 by
					// IMMAGINE_GRANDE and the small one at IMMAGINE_PICCOLA2 by IMMAGINE_PICCOLA
					// (width, then height). Each is laid over a square background whose side is
					// the height value. Nothing reaches the database until editItem runs.
					Bitmap tempBitmap240 = Bitmap
						.createScaledBitmap(bitmap,
							Constants.IMMAGINE_GRANDE2, Constants.IMMAGINE_GRANDE, true);
					Bitmap tempBitmap72 = Bitmap
						.createScaledBitmap(bitmap,
							Constants.IMMAGINE_PICCOLA2, Constants.IMMAGINE_PICCOLA, true);

					Bitmap bitmapSfondo = Functions.bitmapSfondo(Constants.IMMAGINE_GRANDE, Constants.IMMAGINE_GRANDE);
					Bitmap bitmapSfondoRID = Functions.bitmapSfondo(Constants.IMMAGINE_PICCOLA, Constants.IMMAGINE_PICCOLA);

					imgImmagine.setImageBitmap(Functions.overlayBIG(bitmapSfondo, tempBitmap240));
					_stringa = Functions.convertBitmapToBase64(Functions.overlayBIG(bitmapSfondo, tempBitmap240), 50000);

					_stringaRid = Functions.convertBitmapToBase64(Functions.overlaySMALL(bitmapSfondoRID, tempBitmap72), 50000);
					_fotoScattata = true;
				}
			} else {
				senzaLetturaBarcode();
			}
		}
	}

	public void negozioSearching() {
		// Cursor:
		negozio_ = "tags";
		DataBaseHelper dbh = DataBaseHelper.get(_context);
		List<String> list = dbh.searchNegozi(editNegozio.getText().toString());

		// SimpleCursorAdapter needs a column named "_id", so row i gets i as its id and the shop
		// name in the "tags" column.
		cursorNegozi = new MatrixCursor(new String[]{ "_id", negozio_});
		for (int i = 0; i < list.size(); ++i) {
			cursorNegozi.newRow().add(i).add(list.get(i));
		}

		// The panel is shown only when the field has text and at least one shop matched.
		if (editNegozio.getText().length() > 0 && list.size() > 0) {
			ListeNegozioRelative.setVisibility(RelativeLayout.VISIBLE);
		} else {
			ListeNegozioRelative.setVisibility(RelativeLayout.GONE);
		}

		// Adapter:
		adapterLista = new SimpleCursorAdapter(this, R.layout.negozio_list, cursorNegozi,
			new String[]{ negozio_ }, new int[]{ R.id.text }, 0);
		mListe.setAdapter(adapterLista);

		// Click sull'elemento
		mListe.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Copying the choice into the field fires the shop TextWatcher and a new search,
				// which may show the panel again. Hiding it afterwards in this order leaves the
				// panel closed.
				cursorNegozi.moveToPosition(position);
				editNegozio.setText(cursorNegozi.getString(cursorNegozi.getColumnIndex(negozio_)));
				ListeNegozioRelative.setVisibility(RelativeLayout.GONE);
			}
		});
	}

	public void aggiornaTotale() {
		// Computes total = quantity × price, parsed as doubles; for example "2" and "1.50" give
		// 3.0 before formatting. Text that does not parse, such as "1,50", throws and shows 0.
		try {
			Double result =
				Double.valueOf(editQuantita.getText().toString())
					* Double.valueOf(editPrezzo.getText().toString());
			txtPrezzoTotale.setText(Functions.formattaMoneta(result));
		} catch (Exception e) {
			txtPrezzoTotale.setText(Functions.formattaMoneta(0.0));
		}
	}

	/**
	 * Item 0 opens the camera and item 1 the gallery. Each checks its permission and either starts
	 * at once or requests it with the request code that onRequestPermissionsResult uses to resume.
	 */
	public void pickImage() {
		//Avvia l'intent per la selezione di una nuova immagine

		String[] mylist = new String[2];
		//creating a list of items for dialog box
		mylist[0] =
			getApplicationContext().getResources().getString(R.string.lbl_fotocamera);

		mylist[1] = getApplicationContext().getResources()
			.getString(R.string.lbl_rullino_fotografico);
		//creating alert dialog box
		new AlertDialog.Builder(co).setTitle(
			getApplicationContext().getResources()
				.getString(R.string.btn_add_foto)).setItems(mylist,

			new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 1) {
						boolean check= ActivityCompat.checkSelfPermission(_context, Manifest.permission.READ_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED;
						//checking if permission is available or not
						if(check) {
							//if the permission is available opening the gallery
							startPickImage();
						}else{
							//if permission is not granted requesting it
							ActivityCompat.requestPermissions( (Activity) _context,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, SELECT_PICTURE );
						}
					} else if (which == 0){
						boolean check= ActivityCompat.checkSelfPermission(_context, Manifest.permission.CAMERA)
							== PackageManager.PERMISSION_GRANTED;
						//checking if permission is available or not
						if(check) {
							//if the permission is available opening the camera
							startPictureDemo();
						}else{
							//if permission is not granted requesting it
							ActivityCompat.requestPermissions( (Activity) _context,new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST );
						}
					}
				}
			}).show();
	}

	//intent per la galleria
	private void startPickImage() {
		// Gallery pick for any image type; the result is routed to onActivityResult under
		// SELECT_PICTURE.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, SELECT_PICTURE);
	}

	//intent per la fotoCamera
	private void startPictureDemo() {
		// Camera capture goes through PictureDemo, whose result onActivityResult reads as the
		// "data" byte array.
		Intent intent = new Intent(this, PictureDemo.class);
		startActivityForResult(intent, CAMERA_REQUEST);
	}

	/**
	 * Returns true only after the row has been written and controllaStatus has returned true. It
	 * returns false without writing when the name is blank or a forbidden character is found.
	 */
	private boolean editItem() {
		// Salva le modifiche del prodotto nel database

		// -------------------- Caratteri non consentiti --------------------
		caratteriVietatiInseriti = false;
		// The flag is reset and every forbidden character is checked against name, shop, note and
		// unit, so the state from a previous attempt does not carry over.
		for (String car : arrayCaratteriVietati) {
			if (editDescrizione.getText().toString().contains(car)) {
				carattereUsato = car;
				dove =
					getApplicationContext().getResources()
						.getString(R.string.lbl_scheda_prodotto_nome);
				caratteriVietatiInseriti = true;
			}
			if (editNegozio.getText().toString().contains(car)) {
				carattereUsato = car;
				dove =
					getApplicationContext().getResources()
						.getString(R.string.lbl_scheda_prodotto_negozio);
				caratteriVietatiInseriti = true;
			}
			if (editNote.getText().toString().contains(car)) {
				carattereUsato = car;
				dove =
					getApplicationContext().getResources()
						.getString(R.string.lbl_scheda_prodotto_note);
				caratteriVietatiInseriti = true;
			}
			if (editUnitaMisura.getText().toString().contains(car)) {
				carattereUsato = car;
				dove =
					getApplicationContext().getResources().getString(R.string.lbl_scheda_prodotto_um);
				caratteriVietatiInseriti = true;
			}
		}
		// -------------------- Caratteri non consentiti --------------------

		String testoDescrizione = getTestoDescrizione();

		// Controlla i campi obbligatori
		if (!(testoDescrizione.trim().length() <= 0 || caratteriVietatiInseriti)) {
			// Inserimento manuale di un prodotto generico: descrizione in maiuscolo
			if (isInserimentoManualeProdottoGenerico()) {
				// Generic manual entries are saved with the name uppercased in the app's current
				// locale.
				testoDescrizione = testoDescrizione.toUpperCase(LanguageManager.get().getLocaleCorrente());
			}
			String negozio = editNegozio.getText().toString();
			String prezzo = editPrezzo.getText().toString();
			String quantita = editQuantita.getText().toString();
			String umisura = editUnitaMisura.getText().toString();
			String note = editNote.getText().toString();

			// -------------------- Caratteri Vietati --------------------

			// Descrizione
			boolean descrizione_test = Functions.isTestoValido(testoDescrizione, arrayCaratteriVietati);
			// Negozio
			boolean negozio_test = Functions.isTestoValido(negozio, arrayCaratteriVietati);
			// Unità di misura
			boolean umisura_test = Functions.isTestoValido(umisura, arrayCaratteriVietati);
			// note
			boolean note_test = Functions.isTestoValido(note, arrayCaratteriVietati);

			if (descrizione_test && negozio_test && umisura_test && note_test) {
				Items itemObj = new Items();
				Contains containsObj = new Contains();
				long timedate = System.currentTimeMillis();

				// Controlli sui campi
				quantita = Functions.sistemaNumero(quantita, "1", 7);
				// An empty unit is stored as a single space.
				String testo_cor = "1";
				if(!TextUtils.isEmpty(umisura))
					testo_cor = (umisura.length() == 0? " " : umisura);
				else testo_cor = " ";

				// An empty price or "0" is stored as "0.00" after correction.
				prezzo = Functions.numbersCorrections(
					TextUtils.isEmpty(prezzo) || prezzo.equals("0") ? "0.00" : prezzo);

				// One trailing comma is dropped from shop and notes; for example "Market," becomes
				// "Market".
				if(negozio.endsWith(",")) {
					negozio = negozio.substring(0, negozio.length()-1);
				}
				if(note.endsWith(",")) {
					note = note.substring(0, note.length()-1);
				}

				// Titolo dell'immagine
				if (_fotoScattata) {
					// A new image record is inserted from both base64 strings, and its returned id
					// replaces idImg; the previous idImg is passed along.
					DataBaseHelper dbh = DataBaseHelper.get(_context);
					idImg = dbh.insertNewIdImage(testoDescrizione, _stringa, _stringaRid, timedate, idImg);
				}

				// AGGIORNA ITEMS
				itemObj._id(Integer.valueOf(TextUtils.isEmpty(idItem) ? "0": idItem));
				itemObj.barcode(barcode);
				itemObj.image(Integer.valueOf(TextUtils.isEmpty(idImg) ? Constants.ID_IMMAGINE_NON_ESISTENTE: idImg));
				itemObj.item_id_web(Integer.valueOf(TextUtils.isEmpty(idProdottoWeb) ? "0": idProdottoWeb));
				itemObj.modified(timedate);
				itemObj.name(testoDescrizione.toString());

				// AGGIORNA CONTAINS
				containsObj._id(Integer.valueOf(TextUtils.isEmpty(idContains) ? "0": idContains));
				containsObj.quantity(Double.valueOf(TextUtils.isEmpty(quantita) ? "0": quantita));
				containsObj.modified(timedate);
				containsObj.price(Double.valueOf(prezzo));
				containsObj.units(testo_cor);
				containsObj.tags(negozio);
				containsObj.note(note);
				containsObj.status(statoCarrello);
				containsObj.item_id(itemObj._id());
				containsObj.checked_item(Integer.valueOf(TextUtils.isEmpty(checkItem) ? Constants.CARRELLO_UNCHECKED: checkItem));
				containsObj.status_prod(Constants.STATUS_PRODOTTO_INS);
				// A null stage counts as SEGN. A new photo on a product not flagged SEGN marks it
				// SEGNIMG; a SEGN product keeps SEGN.
				if(stage==null){
					stage = Constants.STAGE_PRODOTTO_SEGN;
				}
				if(_fotoScattata && !Constants.STAGE_PRODOTTO_SEGN.equals(stage)){
					containsObj.stage(Constants.STAGE_PRODOTTO_SEGNIMG);
				}else {
					containsObj.stage(stage);
				}


				// When the user came from the cart, the current list is reset to the default list.
				// This affects the list choice below and the branches in controllaStatus.
				if(Management.getProvenienza().equals("ActivityCarrello")){
					Management.setIdListaCorrente(Constants.ID_LISTA_PREDEFINITA);
				}

				// Aggiorna la tabella "Contains" nel database
				int idListaCorrente;
				// Search and list sources save into Management's current list; the other sources
				// use the list id read from key "4".
				if (provenienza.equals("ActivityCercaProdotto") || provenienza
					.equals("ActivityLista")) {
					idListaCorrente = Management.getIdListaCorrente();
				} else {
					idListaCorrente = Integer.valueOf(idLista);
				}
				// The value returned here becomes the priority only when the row had no sort
				// index; otherwise idSort is kept.
				String prioridadDefault = DataBaseHelper.get(_context)
					.getNumeroProdottiInLista(String.valueOf(idListaCorrente), null);

				containsObj.list_id(idListaCorrente);

				containsObj.priority(Integer.valueOf(!TextUtils.isEmpty(idSort)? idSort:prioridadDefault));

				// The contains id is set again here, this time without the empty fallback used
				// above.
				containsObj._id(Integer.valueOf(idContains));

				// Modifica il prodotto nel database utilizzando il set di dati creato in precedenza
				DataBaseHelper.get(_context)
					.editProdotto(itemObj, containsObj, statoProdCancellato, provenienza, idLista);
				DataBaseHelper.get(_context).riordinaLista(String.valueOf(idListaCorrente));


				// FISSA LO STATUS DI "UPDATE"
				statoProdCancellato = Constants.STATUS_PRODOTTO_INS;

				// Subclass hook that runs only after a successful write.
				addAlarmScadenza();

				// controllaStatus returns true on every path, so a written row is reported as
				// saved and the caller goes back, unless the compare screen replaced this one.
				if (controllaStatus(statoCarrello, String.valueOf(idContains))) {
					return true;
				}
				finish();
				return false;
			} else {
				String mex = getResources().getString(R.string.err_no_caratteri_speciali,
					Functions.implodeString(" ", arrayCaratteriVietati));
				Functions.showDialogErrorNewList(this,
					getApplicationContext().getResources()
						.getString(R.string.titolo_errore),
					mex);
				return false;
			}
		}
		return false;
	}

	/**
	 * Handles two cases. If the product is in the cart and the user did not come from the cart or
	 * home, it is either bought or, if already in the cart from another list, sent to the product
	 * comparison screen. If the cart state changed since load, it is removed from the cart for the
	 * default list, or otherwise from both list and cart, unless the user came from the cart or
	 * home.
	 */
	public boolean controllaStatus(String statoAttuale, String idContainsProdotto) {
		// Controlla lo stato del prodotto prima di salvare le modifiche e tornare alla pagina
		// "Lista" o "Carrello"
		if(Constants.STATUS_IN_CARRELLO.equals(statoAttuale) && !"ActivityCarrello".equals(Management.getProvenienza()) && !"ActivityHome".equals(Management.getProvenienza())){
			DataBaseHelper dbh = DataBaseHelper.get(_context);
			dbh.open();
			// Not yet in the cart: it is bought from the default list or the current list,
			// depending on Management's current list id.
			if (!dbh.isProdottoSuCarrello(idItem)) {
				if (Management.getIdListaCorrente() == Constants.ID_LISTA_PREDEFINITA) {
					dbh.buyProdottoDaListaPredefinita(idContainsProdotto);
				} else {
					dbh.buyProdottoDaLista(idContainsProdotto);
				}
			} else {
				if (Management.getIdListaCorrente() != Constants.ID_LISTA_PREDEFINITA) {
					// Already in the cart from another list: the comparison screen gets both
					// contains ids and the list id, this screen finishes, and the entry is still
					// bought from the default list.
					Bundle bundle = new Bundle();
					bundle.putString("idContainsLista", idContainsProdotto);
					bundle.putString("idContainsProdotti", dbh.getIDprodottoSuCarrello(idItem));
					bundle.putString("idLista", String.valueOf(Management.getIdListaCorrente()));

					// Avvia l'intent
					Intent intent = new Intent(this, ActivityConfrontaProdotto.class);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
					dbh.buyProdottoDaListaPredefinita(idContainsProdotto);
				} else
					dbh.buyProdottoDaListaPredefinita(idContainsProdotto);
			}
			// Closes the database opened at the start of this branch.
			dbh.close();

		} else {
			// Nothing happens unless the user toggled the cart state away from its value at load
			// time.
			if (!STATUS_VECCHIO.equalsIgnoreCase(statoCarrello)) {
				if (Management.getIdListaCorrente() == Constants.ID_LISTA_PREDEFINITA && !"ActivityCarrello"
					.equals(Management.getProvenienza()) && !"ActivityHome"
					.equals(Management.getProvenienza())) {
					// Rimuovo il prodotto dal carrello
					DataBaseHelper.get(_context).unbuyProdottoDaCarrello(idContainsProdotto);
				} else {
					if (!"ActivityCarrello".equals(Management.getProvenienza()) && !"ActivityHome".equals(Management.getProvenienza()))
						DataBaseHelper.get(_context).removeProdottoDaListaEcarrello(idContainsProdotto);
				}
			}
		}
		return true;
	}

	private boolean isInserimentoManualeProdottoGenerico() {
		// True only in the paid version for sources whose name ends with "anuale".
		return VersioneApp.isPaid() && provenienza.endsWith("anuale");
	}

	private String getTestoDescrizione() {
		// In manual generic entry only the edit field counts. Otherwise the edit field is used
		// when it has text, and the read-only label is used when it is empty, as happens for a
		// verified product whose edit field is hidden.
		if (isInserimentoManualeProdottoGenerico()) {
			return editDescrizione.getText().toString();
		}
		return editDescrizione.getText().toString().length() > 0?
			editDescrizione.getText().toString() : txtDescrizione.getText().toString();
	}

	/**
	 * Returns the checked state the toggle must show after the user changes it to isChecked.
	 */
	protected abstract boolean gestioneToggle(boolean isChecked);

	/**
	 * Called from onActivityResult when an image result is not OK.
	 */
	protected abstract void senzaLetturaBarcode();

	/**
	 * Called at the end of onCreate, after the form is built.
	 */
	protected abstract void setScadenza();

	/**
	 * Called by editItem after a successful save.
	 */
	protected abstract void addAlarmScadenza();

	/**
	 * Called last in onCreate.
	 */
	protected abstract void setPubblicita();

}
