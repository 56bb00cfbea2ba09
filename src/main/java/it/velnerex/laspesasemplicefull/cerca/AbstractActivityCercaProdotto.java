/*
 * Lets the user find a product by typing a description or scanning a barcode, then opens that
 * product's sheet after linking it to the current shopping list or to the cart. onCreate fills
 * CercaAdapter from the local search items, and every text edit calls search(), which swaps in a
 * cursor adapter of matching local products and toggles the scan image against the search button.
 * The search button runs insertNewItem, which resolves the typed text locally or starts an online
 * lookup by description; a scan comes back through onActivityResult and runs an online lookup by
 * barcode. Both paths read Management's origin to choose between list and cart, and the click flag
 * stops insertNewItem from running again while it is in progress. Subclasses supply the
 * manual-entry screen and the advertising setup.
 */
package it.velnerex.laspesasemplicefull.cerca;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import it.velnerex.laspesasemplicefull.MyApplication;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;
import it.velnerex.laspesasemplicefull.async.AsyncCercaProdottoBarcode;
import it.velnerex.laspesasemplicefull.async.AsyncCercaProdottoDescrizione;
import it.velnerex.laspesasemplicefull.async.AsyncCercaProdottoId;
import it.velnerex.laspesasemplicefull.carrello.ActivityCarrello;
import it.velnerex.laspesasemplicefull.database.Constants;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.database.data.CatalogoRicerca;
import it.velnerex.laspesasemplicefull.database.data.Utente;
import it.velnerex.laspesasemplicefull.informazioni.ActivityVerificaPassword;
import it.velnerex.laspesasemplicefull.liste.ActivityLista;
import it.velnerex.laspesasemplicefull.liste.ActivityListe;
import it.velnerex.laspesasemplicefull.manage.AnalyticsManager;
import it.velnerex.laspesasemplicefull.manage.CommonUtilities;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.WakeLocker;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import it.velnerex.laspesasemplicefull.manage.utility.ImageLoader;
import it.velnerex.laspesasemplicefull.manage.utility.XmlManager;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;
import it.velnerex.laspesasemplicefull.scanner.ScannerConstants;
import it.velnerex.laspesasemplicefull.scanner.ZBarScannerActivity;
import it.velnerex.laspesasemplicefull.schedaprodotto.ActivitySchedaProdotto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AbstractActivityCercaProdotto extends AbstractBaseActivity {

	/**
	 * The activity itself, set in onCreate; insertNewItem passes it to DataBaseHelper.get.
	 */
	Context _context;

	ProgressDialog progressDialog;
	int actionBarHeight;
	ListView listView;
	EditText mEditText;
	Button mButton;
	ImageView imageScan;
	/**
	 * Parallel lists filled in dichiarazioneVariabili from getItemsForSearch: index i of each list
	 * describes the same row (id from map key "0", name from "2", image from "1"), and
	 * CercaAdapter reads them by position.
	 */
	List<String> mId = new ArrayList<String>(), mImmagine = new ArrayList<String>(), mName = new ArrayList<String>();
	/**
	 * Origin screen name taken from the "provenienza" intent extra; "ActivityListaCatalogo" makes
	 * the screen insert the prefilled product at once, and the value is also forwarded to the
	 * scanner and to the catalogue list.
	 */
	String mProvenienza;
	LinearLayout rl;
	CercaAdapter adapterCerca;
	ListAdapter adapterLista;
	ConnectivityManager conMgr;
	RelativeLayout layoutLinearLayout;
	static final int PROGRESS_DIALOG = 0;
	private static final int REQUEST_BARCODE = 0;
	/**
	 * Column names set by search() and read back by its ViewBinder; they must match the
	 * MatrixCursor columns built there.
	 */
	String nomeCampo;
	String nomeImmagine;
	String nomeId = "";

	/**
	 * Encrypted email and password of the stored Utente, sent with the barcode lookup; they stay
	 * null when no Utente is stored.
	 */
	String user, pass;
	public String barcode, format;
	/**
	 * Image data for a product about to be created: _immagine starts as the "no image" constant
	 * and stringaImg/stringaRidImg as "0", and only the catalogue extras or a barcode reply
	 * overwrite them.
	 */
	String _immagine = Constants.ID_IMMAGINE_NON_ESISTENTE, stringaImg = "0", stringaRidImg = "0";
	/**
	 * Set to true when insertNewItem starts its work; while it is true, later calls do nothing,
	 * and it is reset only by the dialog OK buttons or by the catch block of insertNewItem.
	 */
	boolean click = false;

	/**
	 * Set when the barcode reply contains "KO-PWD", so the insert step that follows in the same
	 * handler is skipped.
	 */
	boolean passErrata = false;
	/**
	 * Reset to 0 at the start of onActivityResult.
	 */
	public int contatoreProdotto = 0;

	ImageLoader imageLoader;
	/**
	 * Device web id of the stored Utente, sent as the last parameter of the barcode lookup.
	 */
	String idDispoWeb = "";

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case PROGRESS_DIALOG:
			progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_progress_loading));
			return progressDialog;

		}

		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: dichiarazioneVariabili finds the views and fills the lists before
		// gestioneClick attaches listeners to those views, and setPubblicita, the subclass hook,
		// runs last.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cerca);

		this.setTitle(getResources().getString(R.string.titolo_cerca_prodotto));

		AnalyticsManager.log("Cerca", "Utente entrato nel cerca", "cerca-laSpesaSempliceOK");

		// Tiene nascosta la tastiera all'apertura della schermata
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Impostazioni per la ActionBar solo da API 11 in poi
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar abb = getActionBar();
			abb.setDisplayHomeAsUpEnabled(true);
			abb.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background_color));
		}

		Bundle extras = getIntent().getExtras();
		// The "provenienza" extra is expected on every launch; it decides the catalogue shortcut
		// in dichiarazioneVariabili.
		mProvenienza = extras.getString("provenienza");

		conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

		_context = this;

		dichiarazioneVariabili();

		gestioneClick();

		setPubblicita();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so the receiver is active only while the
		// screen is in the foreground; the action string is the app-unique package name.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(VersioneApp.getAppIdUniquePackageName()));
		Management.setUnderActivity(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the foreground flag before unregistering, mirroring onResume, and dismisses any
		// progress dialog still showing so it does not outlive the paused screen.
		Management.setUnderActivity(false);
		unregisterReceiver(mHandleMessageReceiver);

		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * On each broadcast it sets CommonUtilities.notifica while briefly holding a wake lock.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			WakeLocker.acquire(getApplicationContext());
			CommonUtilities.notifica = true;
			WakeLocker.release();
		}

	};

	/**
	 * Binds the views, loads the local search list into CercaAdapter and caches the user's
	 * credentials; it must run before gestioneClick.
	 */
	private void dichiarazioneVariabili() {

		// dichiarazione immagine BarCode

		layoutLinearLayout = (RelativeLayout) findViewById(R.id.linear);
		TypedValue tv = new TypedValue();
		// The header bar is sized 10 px below the theme's action bar height; for example, if the
		// theme resolves actionBarSize to 112 px, the bar becomes 102 px high.
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
			layoutLinearLayout.getLayoutParams().height = actionBarHeight - 10;
		}

		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.scan);
		imageScan = (ImageView) findViewById(R.id.button_img);
		imageScan.setImageBitmap(Functions.getRoundedCornerBitmap(icon));

		// Fine dichiarazione immagine BarCode

		mEditText = (EditText) findViewById(R.id.edit);
		mButton = (Button) findViewById(R.id.button);
		imageLoader = new ImageLoader(this);

		// Each map holds one local product under keys "0" (id), "1" (image) and "2" (name), copied
		// into the three parallel lists in the same order.
		List<Map<String, String>> lista = DataBaseHelper.get(this).getItemsForSearch();
		Iterator<Map<String, String>> it = lista.iterator();
		while (it.hasNext()) {
			Map<String, String> element = it.next();
			mId.add(element.get("0"));
			mName.add(element.get("2"));
			mImmagine.add(element.get("1"));

		}

		// This adapter shows the full local list only until the first text edit, when search()
		// replaces it.
		adapterCerca = new CercaAdapter(this, R.layout.cerca_list, mId, mName, mImmagine);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapterCerca);

		// L'immagine dello scanner prende le dimensioni del pulsante di ricerca
		mButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				imageScan.getLayoutParams().height = (mButton.getMeasuredHeight());
				imageScan.getLayoutParams().width = (mButton.getMeasuredWidth());
			}
		});

		// The button starts invisible; from then on search() decides whether the button or the
		// scan image is shown.
		mButton.setVisibility(View.INVISIBLE);
		try {

			// Coming from the catalogue list, the description is prefilled and inserted at once;
			// the text watcher is attached later in gestioneClick, so this setText does not
			// trigger search().
			if (mProvenienza.equals("ActivityListaCatalogo")) {
				String descrizione = getIntent().getExtras().getString("s_DescProdCatalogo");
				mEditText.setText(descrizione);
				insertNewItem("ActivityListaCatalogo");
				mButton.setEnabled(true);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Credentials are cached here for onActivityResult; insertNewItem reads them again from
		// the database on every call.
		Utente utente = DataBaseHelper.get(this).getElementUtente();
		if (utente != null) {
			user = utente.email_crypt();
			pass = utente.password_crypt();
			idDispoWeb = utente.id_dispo_w();

		}
		rl = (LinearLayout) findViewById(R.id.sfondo_linear_cerca);
		// An empty local list shows a background image picked by locale; tapping the text field
		// later replaces it with white.
		if (lista.size() == 0) {
			if (LanguageManager.get().isLocaleCorrenteIT()) {
				rl.setBackgroundResource(R.drawable.sf_cerca_prodotto_it);
			} else {
				rl.setBackgroundResource(R.drawable.sf_cerca_prodotto_en);
			}
		} else {
			rl.setBackgroundColor(Color.WHITE);
		}

	}

	private void gestioneClick() {
		// Controllo click su immagine scanner in modo che una volta lasciato
		// indietro il dito dopo avere cliccato viene riportata l'immagine
		// originale
		imageScan.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				// ACTION_DOWN only swaps in the highlighted icon, while ACTION_UP restores the
				// normal icon and opens the scanner; returning true consumes every touch event on
				// the image.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					TypedValue tv = new TypedValue();
					if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
						actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
						layoutLinearLayout.getLayoutParams().height = actionBarHeight - 10;
					}

					Bitmap icon = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.scan_sel);
					imageScan.setImageBitmap(Functions.getRoundedCornerBitmap(icon));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					TypedValue tv = new TypedValue();
					if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
						actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
						layoutLinearLayout.getLayoutParams().height = actionBarHeight - 10;

					}

					Bitmap icon = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.scan);
					imageScan.setImageBitmap(Functions.getRoundedCornerBitmap(icon));
					// Without a usable camera a toast is shown instead; the scanner result returns
					// to onActivityResult under ZBAR_SCANNER_REQUEST.
					if (Functions.isCameraAvailable(AbstractActivityCercaProdotto.this)) {
						Bundle b = new Bundle();
						b.putString("provenienza", "ActivityCercaProdotto");
						b.putString("provenienzaPrincipale", mProvenienza);
						Intent intent = new Intent(getApplicationContext(), ZBarScannerActivity.class);
						intent.putExtras(b);
						intent.putExtra(ScannerConstants.SCAN_MODES, ScannerConstants.SCAN_MODES_BASIC);
						startActivityForResult(intent, ZBAR_SCANNER_REQUEST);

					} else {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_camera_retro_non_disponibile), Toast.LENGTH_SHORT)
								.show();
					}
				}

				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Bundle b = new Bundle();

				// Both CercaAdapter and the cursor adapter from search() put the product id in the
				// row's R.id.id view, so this works whichever adapter is showing.
				TextView textView = (TextView) view.findViewById(R.id.id);
				b.putString("id", textView.getText().toString());
				b.putString("provenienza", "ActivityCercaProdotto");
				// The global origin in Management, not mProvenienza, decides whether the product
				// sheet treats the insert as a cart one.
				if (Management.getProvenienza().equals("ActivityCarrello")) {
					b.putString("provenienzaINS", "ActivityCarrello");
				} else {
					b.putString("provenienzaINS", "AltraActivity");
				}

				Intent MPEIntent = new Intent(getApplicationContext(), ActivitySchedaProdotto.class);
				MPEIntent.putExtras(b);
				AbstractActivityCercaProdotto.this.startActivity(MPEIntent);
				AbstractActivityCercaProdotto.this.finish();

			}
		});

		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recording that a search was pressed unlocks the manual-add menu item in
				// onOptionsItemSelected.
				almeno1Ricerca = true;
				AbstractActivityCercaProdotto.this.onCreateDialog(PROGRESS_DIALOG);
				insertNewItem(mProvenienza);
			}
		});

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// The button is enabled only for non-blank text, and every edit, including
				// clearing the field, reruns search().
				mButton.setEnabled(!mEditText.getText().toString().trim().equals(""));
				AbstractActivityCercaProdotto.this.search();
			}
		});

		mEditText.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				rl.setBackgroundColor(Color.WHITE);

			}
		});

	}

	protected Cursor cursor;
	protected boolean almeno1Ricerca = false;

	/**
	 * Queries local generic products matching the current text and shows them through a new
	 * SimpleCursorAdapter over an in-memory MatrixCursor, replacing whatever adapter was set
	 * before.
	 */
	public void search() {

		nomeCampo = "descrizione";
		nomeImmagine = "image";
		nomeId = "_id";

		String[] from = new String[] { nomeCampo, nomeImmagine, nomeId };
		int[] to = new int[] { R.id.descrizione, R.id.immagine, R.id.id };

		List<Map<String, String>> lista = DataBaseHelper.get(this).getItemsProdGenSearch(mEditText.getText().toString());
		MatrixCursor mc = new MatrixCursor(from);

		Iterator<Map<String, String>> it = lista.iterator();

		while (it.hasNext()) {
			Map<String, String> element = it.next();
			// Values are added in the order of the from array: descrizione from key "1", image
			// from key "2" and _id from key "0".
			mc.newRow().add(element.get("1")).add(element.get("2")).add(element.get("0"));
		}

		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.cerca_list, mc, from, to, 0);
		adapterLista = adapter;
		// The binder returns true for every view, so SimpleCursorAdapter's default binding never
		// runs; images go through ImageLoader and the text views are set by column name.
		SimpleCursorAdapter.ViewBinder Binder = new SimpleCursorAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {

				if (view.getId() == R.id.immagine) {
					try {

						ImageView image = (ImageView) view.findViewById(R.id.immagine);
						// A failure while loading one row's image is only printed, so the other
						// rows still bind.
						imageLoader.DisplayImage(cursor.getString(cursor.getColumnIndex(nomeImmagine)), image);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (view.getId() == R.id.id) {
					TextView text = (TextView) view.findViewById(R.id.id);
					text.setText(cursor.getString(cursor.getColumnIndex(nomeId)));
				} else if (view.getId() == R.id.descrizione) {
					TextView text = (TextView) view.findViewById(R.id.descrizione);
					text.setText(cursor.getString(cursor.getColumnIndex(nomeCampo)));
				}

				return true;
			}
		};

		adapter.setViewBinder(Binder);
		// Across the four branches, visibility depends only on whether the field has text: text
		// shows the search button, an empty field shows the scan image. For example, "lat" with 0
		// matches and "lat" with 3 matches both show the button.
		if (adapterLista.getCount() == 0 && mEditText.getText().length() != 0) {
			imageScan.setVisibility(View.GONE);
			mButton.setVisibility(View.VISIBLE);
			mButton.setText(getResources().getString(R.string.action_search));
		} else if (adapterLista.getCount() == 0 && mEditText.getText().length() == 0) {
			mButton.setVisibility(View.GONE);
			imageScan.setVisibility(View.VISIBLE);
		} else if (mEditText.getText().length() == 0) {
			imageScan.setVisibility(View.VISIBLE);
			mButton.setVisibility(View.GONE);
		} else {
			imageScan.setVisibility(View.GONE);
			mButton.setVisibility(View.VISIBLE);
			mButton.setText(getResources().getString(R.string.action_search));
		}
		listView.setAdapter(adapterLista);

	}

	/**
	 * Turns the typed description (or catalogue extras) into a list entry and opens the product
	 * sheet. It sets id_itemTrovato to -1 to do nothing more, 0 to create a new product, or a
	 * positive item id to reuse an existing item. The online branch leaves it at -1, so that
	 * task's reply finishes the work.
	 */
	private void insertNewItem(String prov) {
		try {
			if (!click) {
				click = true;
				DataBaseHelper dataBaseHelper = DataBaseHelper.get(this);

				dataBaseHelper.open();

				String tags = mEditText.getText().toString();
				// The first id is the generic product id; if the description matches nothing,
				// it.next() throws, and the outer catch dismisses the progress dialog and resets
				// click.
				List<Integer> lista_id = dataBaseHelper.findProductGenIdByDescr(tags);
				Iterator<Integer> it = lista_id.iterator();

				int id_gen = it.next();

				// Il secondo elemento, se presente, è l'id dell'immagine
				try {
					_immagine = String.valueOf(it.next());

				} catch (Exception es) {
					_immagine = Constants.ID_IMMAGINE_NON_ESISTENTE;
				}
				// The web id and barcode of that generic product are needed by every branch below;
				// an empty barcode selects the online description lookup.
				int id_item_web_gen = dataBaseHelper.findItemIdWebGenByIdGen(id_gen);
				String id_prod = String.valueOf(id_item_web_gen);
				String barcodee = dataBaseHelper.findProductGenBarcodeById(id_gen);

				Utente email = dataBaseHelper.getElementUtente();
				String user1 = "", pass1 = "", idDispoWeb1 = "";

				if (email != null) {
					user1 = email.email_crypt();
					pass1 = email.password_crypt();
					idDispoWeb1 = email.id_dispo_w();

				}
				// The local lookups are done before any branch runs, so the connection is closed
				// before the online task or the insert steps.
				dataBaseHelper.close();

				int id_itemTrovato = -1;
				Long time = System.currentTimeMillis();
				// With no local barcode and no catalog origin, the product is looked up online by
				// description, and its reply handled when the task ends.
				if (barcodee.equals("") && !prov.equals("ActivityListaCatalogo")) {
					String descrizione = mEditText.getText().toString();
					// Blank text cannot be looked up online, so an alert is shown and the screen
					// finishes.
					if (!descrizione.equals("")) {
						String[] param = { user1, pass1, descrizione, idDispoWeb1 };
						// The reply is handled in onPostExecute, so the screen and its progress
						// dialog stay live while the search runs.
						new AsyncCercaProdottoDescrizione() {
							@Override
							protected void onPostExecute(String[] completa) {
								String xml;
								try {
									// A missing or empty result array is treated the same as the
									// "TimeOut" reply.
									xml = completa[0];
								} catch (Exception e) {
									e.printStackTrace();
									xml = "TimeOut";
								}

								if (!xml.contains("TimeOut")) {

									XmlManager.leggiDocumento(xml);
									NodeList nodi = XmlManager.getNodiInterni("Prodotto");

									// No "Prodotto" node means no match: the alert keeps the
									// screen open, and its OK button resets click so another
									// search can run.
									if (nodi.getLength() == 0) {
										AlertDialog.Builder builder = new AlertDialog.Builder(AbstractActivityCercaProdotto.this);
										builder.setTitle(
												getApplicationContext().getResources().getString(R.string.titolo_attenzione))
												.setMessage(getApplicationContext().getResources().getString(R.string.err_cerca_prodotto_no_corrispondenza))
												.setPositiveButton(getApplicationContext().getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														// Non chiudo la Activity
														click = false;
														dialog.dismiss();
													}
												}).show();
										AbstractActivityCercaProdotto.this.progressDialog.dismiss();

									} else {
										int lun = nodi.getLength();
										String[] idItemWeb = new String[lun * 2];
										String[] barcode = new String[lun * 2];
										String[] descrizioni = new String[lun * 2];
										String[] stringaRid = new String[lun * 2];

										DataBaseHelper dbH = DataBaseHelper.get(MyApplication.getAppContext());
										dbH.open();
										// Previous catalogue search rows are cleared before each
										// "Prodotto" node's idProdotto, BarCode, Descrizione and
										// StringaRid are stored; the catalogue list activity is
										// then opened with the origin and the encrypted
										// credentials, and this screen finishes.
										dbH.cleanCatalogoRicerca();
										for (int i = 0; i < lun; i++) {
											Node n = nodi.item(i);
											CatalogoRicerca catalogoRicerca = new CatalogoRicerca();
											catalogoRicerca.setIdProdottoWeb(XmlManager.getTestoPrimoFiglioNodo(n, "idProdotto"));
											catalogoRicerca.setBarcode(XmlManager.getTestoPrimoFiglioNodo(n, "BarCode"));
											catalogoRicerca.setDescrizione(XmlManager.getTestoPrimoFiglioNodo(n, "Descrizione"));
											catalogoRicerca.setStringaRid(XmlManager.getTestoPrimoFiglioNodo(n, "StringaRid"));
											dbH.insertCatalogoRicerca(catalogoRicerca);

										}
										Bundle b = new Bundle();
										b.putString(AbstractActivityListaCatalogo.EXTRA_PROV, mProvenienza);
										// param holds user1 and pass1 first
										b.putString(AbstractActivityListaCatalogo.EXTRA_MAILCRY, param[0]);
										b.putString(AbstractActivityListaCatalogo.EXTRA_PWDCRY, param[1]);

										Intent MPEIntent = new Intent(getApplicationContext(), ActivityListaCatalogo.class);
										MPEIntent.putExtras(b);
										startActivity(MPEIntent);
										finish();
									}

								} else {
									// A timeout reply picks its message by content: a reply
									// containing "server" reports a server error, anything else a
									// missing connection; both OK buttons dismiss the progress
									// dialog and reset click.
									if (!xml.contains("server")) {
										AlertDialog alertDialog = new AlertDialog.Builder(AbstractActivityCercaProdotto.this).create();
										alertDialog.setTitle(
												getApplicationContext().getResources().getString(R.string.titolo_attenzione));
										alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
										alertDialog.setMessage(
												getApplicationContext().getResources().getString(R.string.err_connessione_mancante));
										alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
												// pulsante ok
												getApplicationContext().getResources().getString(R.string.btn_ok),
												// listener pulsante ok
												new DialogInterface.OnClickListener() {
													public void onClick(final DialogInterface dialog, final int which) {
														progressDialog.dismiss();
														click = false;
													}
												});
										alertDialog.show();
									} else {
										AlertDialog alertDialog = new AlertDialog.Builder(AbstractActivityCercaProdotto.this).create();
										alertDialog.setTitle(
												getApplicationContext().getResources().getString(R.string.titolo_attenzione));
										alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
										alertDialog.setMessage(
												getApplicationContext().getResources().getString(R.string.err_connessione_server));
										alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
												// pulsante ok
												getApplicationContext().getResources().getString(R.string.btn_ok),
												// listener pulsante ok
												new DialogInterface.OnClickListener() {
													public void onClick(final DialogInterface dialog, final int which) {
														progressDialog.dismiss();
														click = false;
													}
												});
										alertDialog.show();
									}

								}
							}
						}.execute(param);
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(getApplicationContext().getResources().getString(R.string.titolo_attenzione))
								.setMessage(getApplicationContext().getResources().getString(R.string.err_cerca_prodotto_no_disponibile))
								.setPositiveButton(getApplicationContext().getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										click = false;
									}
								}).show();
						finish();
					}

				} else {
					// Coming from the catalogue, the web id, barcode and image data come from the
					// intent extras. If no local item matches the description but a catalogue id
					// is present, id_itemTrovato is forced to 0 so a new product is created from
					// the catalogue values.
					if (prov.equals("ActivityListaCatalogo")) {
						String idItemW = "", barcodeg = "";
						Bundle bun = getIntent().getExtras();
						idItemW = bun.getString("s_idProdCatalogo");
						barcodeg = bun.getString("s_barcodeCatalogo");
						_immagine = bun.getString("idImgCatalogo");
						stringaRidImg = bun.getString("StringaRidCatalogo");
						stringaImg = bun.getString("StringaCatalogo");
						DataBaseHelper databaseHelper = DataBaseHelper
								.get(getApplicationContext());
						id_itemTrovato = databaseHelper
								.getItemId(tags);
						if (id_itemTrovato == -1) {

							if (!idItemW.equals("")) {
								id_prod = idItemW;
								barcodee = barcodeg;
								id_itemTrovato = 0;

							} else {
								barcodee = "";
							}
						}
					} else {
						// Otherwise the item is matched first by barcode and then by description;
						// 0 from both means a new product is created.
						id_itemTrovato = Functions.getItemIdByBarcode(this, barcodee);

						if (id_itemTrovato == 0) {
							id_itemTrovato = Functions.getItemIdByDescription(this, tags);
						}
					}
				}

				// A cart origin uses list "1" and the in-cart status; any other origin uses the
				// current list id and the not-in-cart status.
				final String idLista = (Management.getProvenienza().equals("ActivityCarrello")) ? "1"
						: String.valueOf(Management.getIdListaCorrente());

				final String tipoProdotto = (Management.getProvenienza().equals("ActivityCarrello")) ? Constants.STATUS_IN_CARRELLO : Constants.STATUS_NON_IN_CARRELLO;

				int idBarcode;
				// A result of 0 means no image row exists for this barcode yet, which is what
				// triggers insertImage below.
				idBarcode = Functions.getBarcodeIdByBarcode(this, barcodee);

				if (id_itemTrovato == 0) {
					if (_immagine.trim().length() <= 0)
						_immagine = Constants.ID_IMMAGINE_NON_ESISTENTE;

					// Controllo se non esiste l'immagine sul mio database
					if (idBarcode == 0) {
						DataBaseHelper.get(_context).insertImage(_immagine, tags,
								stringaImg, stringaRidImg, String.valueOf(time));
					}

					// The type string is "EAN_" followed by the barcode length, e.g. a 13-digit
					// barcode gives "EAN_13" and an empty one "EAN_0"; element 1 of the returned
					// ids is the list row opened on the product sheet.
					long[] idInseriti = DataBaseHelper.get(_context).insertProdottoNuovoInLista(
							barcodee, tags, Integer.valueOf(_immagine),
							id_prod, "EAN_" + barcodee.length(), idLista, tipoProdotto);
					String id_listaProdotti = String.valueOf(idInseriti[1]);
					Bundle b = new Bundle();
					b.putString("id", id_listaProdotti);
					b.putString("provenienza", "ActivityCercaProdottoCatalogo");
					if (Management.getProvenienza().equals("ActivityCarrello")) {
						b.putString("provenienzaINS", "ActivityCarrello");
					} else {
						b.putString("provenienzaINS", "AltraActivity");
					}

					Intent MPEIntent = new Intent(this, ActivitySchedaProdotto.class);
					MPEIntent.putExtras(b);
					startActivity(MPEIntent);
					finish();
					mEditText.setText("");
					mButton.setEnabled(false);

				} else if (id_itemTrovato != -1) {

					// Looks on the target list for the item; "-1" means it is not there yet.
					String idContains = DataBaseHelper.get(_context).getIDprodottoSuLista(
							idLista, String.valueOf(id_itemTrovato));
					// A value other than the invalid constant is the existing list row, which is
					// opened as it stands instead of inserting a duplicate.
					if (Integer.valueOf(idContains) != Integer.valueOf(Constants.ID_CONTAINS_INVALIDO)) {
						Bundle b = new Bundle();
						b.putString("id", idContains);
						b.putString("provenienza", "ActivityCercaProdottoCatalogo");
						if (Management.getProvenienza().equals("ActivityCarrello")) {
							b.putString("provenienzaINS", "ActivityCarrello");
						} else {
							b.putString("provenienzaINS", "AltraActivity");
						}

						Intent MPEIntent = new Intent(this, ActivitySchedaProdotto.class);
						MPEIntent.putExtras(b);
						startActivity(MPEIntent);
						finish();
						mButton.setEnabled(false);

					} else {
						// The item exists but is not on the target list, so a new contains row is
						// added; unlike the other branches, the product sheet gets Management's
						// origin as its provenienza.
						long id_contains = DataBaseHelper.get(this).insertContains(
								String.valueOf(id_itemTrovato), idLista, "1", tipoProdotto,
								Constants.STATUS_PRODOTTO_CAN, Constants.STAGE_PRODOTTO_VER, "0", "0", "");

						Bundle b = new Bundle();
						b.putString("id", String.valueOf(id_contains));
						b.putString("provenienza", Management.getProvenienza());

						if (Management.getProvenienza().equals("ActivityCarrello")) {
							b.putString("provenienzaINS", "ActivityCarrello");
						} else {
							b.putString("provenienzaINS", "AltraActivity");
						}

						Intent MPEIntent = new Intent(this, ActivitySchedaProdotto.class);
						MPEIntent.putExtras(b);
						startActivity(MPEIntent);
						finish();
						mButton.setEnabled(false);

					}

				}

			}
		} catch (Exception e) {
			// Any failure in the steps above dismisses the progress dialog and resets click so the
			// user can retry; if the dialog was never created, the inner catch absorbs the error.
			try {
				this.progressDialog.dismiss();
				click = false;
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			e.printStackTrace();
		}
	}

	/**
	 * Equal to the request code passed to startActivityForResult in the scan-image listener.
	 */
	static final int ZBAR_SCANNER_REQUEST = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		contatoreProdotto = 0;
		if (requestCode == ZBAR_SCANNER_REQUEST && resultCode == RESULT_OK) {

			barcode = intent.getStringExtra(ScannerConstants.SCAN_RESULT);
			format = intent.getStringExtra(ScannerConstants.SCAN_RESULT_TYPE);
			// The order user, password, barcode, device id is the order the lookup task receives
			// its parameters in.
			String[] param = { user, pass, barcode, idDispoWeb };
			// The reply is handled in onPostExecute, so the screen stays live while the lookup runs.
			new AsyncCercaProdottoBarcode() {
				@Override
				protected void onPostExecute(String[] risposta) {
					String nome = "", idItemWeb = "";
					String xml;
					try {
						xml = risposta[0];

					} catch (Exception e) {

						e.printStackTrace();
						xml = "TimeOut";
					}
					if (xml != null) {

						// "KO-PWD" sends the user to password verification and finishes this
						// screen; any other non-timeout reply is split at its first comma, e.g.
						// "123,Latte" gives web id "123" and name "Latte".
						if (xml.contains("KO-PWD")) {
							startActivity(new Intent(AbstractActivityCercaProdotto.this, ActivityVerificaPassword.class).putExtra("activity", "ActivityCercaProdotto"));
							AbstractActivityCercaProdotto.this.finish();
							passErrata = true;
						} else {

							if (!xml.equalsIgnoreCase("TimeOut")) {
								idItemWeb = xml.substring(0, xml.indexOf(","));
								nome = xml.substring(xml.indexOf(",") + 1);

							}
						}
					}

					if (!passErrata) {
						Long time = System.currentTimeMillis();
						boolean provenienzaCarrello = "ActivityCarrello".equals(Management.getProvenienza());
						DataBaseHelper dataBaseHelper = DataBaseHelper.get(getApplicationContext());
						dataBaseHelper.open();
						long id_listaProdotti = 0;

						int id_itemTrovato = dataBaseHelper.getIDitemFromBarcode(barcode);

						// An id of 0 means the barcode is unknown locally, so a new product must
						// be created.
						if (id_itemTrovato == 0) {

							// Nuovo prodotto. Devo crearlo
							// Ottengo le info prodotto. (ho solo descrizione in
							// "nome")

							if (nome.length() > 0) {

								String[] par = { user, pass, idItemWeb, idDispoWeb };
								try {

									String[] completa = AsyncCercaProdottoId.doInForeground(par);
									xml = completa[0];

								} catch (Exception e) {
									e.printStackTrace();
									xml = "TimeOut";
								}

								if (!xml.equalsIgnoreCase("TimeOut")) {

									// The first "Prodotto" node's idImg, Stringa and StringaRid
									// become a new image row, and _immagine is set to that id so
									// the insert below uses it.
									XmlManager.leggiDocumento(xml);
									Node prod = XmlManager.getPrimoNodoFromRadice("Prodotto");

									String Img = XmlManager.getTestoPrimoFiglioNodo(prod, "idImg");
									// inserisco immagine

									dataBaseHelper.insertImage(Img, nome,
											XmlManager.getTestoPrimoFiglioNodo(prod, "Stringa"),
											XmlManager.getTestoPrimoFiglioNodo(prod, "StringaRid"),
											String.valueOf(time));
									_immagine = Img;
								}

							}

							String immagine = "";
							// The image id is passed only when it is set and is not the
							// placeholder constant; otherwise an empty string goes to the insert.
							if (!TextUtils.isEmpty(_immagine) && !_immagine.equals(Constants.ID_IMMAGINE_NON_ESISTENTE)) {
								immagine = _immagine;
							}

							final String idLista = provenienzaCarrello ? "1" : String
									.valueOf(Management.getIdListaCorrente());

							final String tipoProdotto = provenienzaCarrello ? Constants.STATUS_IN_CARRELLO : Constants.STATUS_NON_IN_CARRELLO;

							// A product the catalogue knows (web id not empty and not "0") is "VER"; an
							// unknown one, or no reply, is "SEGN".
							final String stato = ((!TextUtils.isEmpty(idItemWeb)) && !"0".equals(idItemWeb)) ? Constants.STAGE_PRODOTTO_VER : Constants.STAGE_PRODOTTO_SEGN;

							// Element 1 of the returned ids is the list row opened on the product
							// sheet.
							long idInseriti[] = dataBaseHelper.insertProdottoNuovoInLista2(barcode,
									nome, immagine, idItemWeb, "EAN_" + barcode.length(), idLista,
									tipoProdotto, stato);
							id_listaProdotti = idInseriti[1];

						} else {

							// Già in DB. Trovo il suo ID. Se non c'è sulla lista
							// inserisco un "contains".
							int tempIdlista = provenienzaCarrello ? Constants.ID_LISTA_PREDEFINITA : Management.getIdListaCorrente();

							int contains = dataBaseHelper.getIDprodottoSuLista(tempIdlista, id_itemTrovato);

							// A value other than the invalid constant is the existing list row and
							// is reused; otherwise a contains row is added, with its stage chosen
							// by the same web-id rule as a new product.
							if (contains != Integer.valueOf(Constants.ID_CONTAINS_INVALIDO)) {

								// Già sulla lista corrente
								id_listaProdotti = contains;

							} else {

								// non è sulla lista ma esiste l'item e il
								// prodotto

								// inserisco un "contains"
								int idLista = !provenienzaCarrello ? Management.getIdListaCorrente() : Constants.ID_LISTA_PREDEFINITA;

								final String tipoProdotto = provenienzaCarrello ? Constants.STATUS_IN_CARRELLO : Constants.STATUS_NON_IN_CARRELLO;

								final String stato = ((!TextUtils.isEmpty(idItemWeb)) && !"0".equals(idItemWeb)) ? Constants.STAGE_PRODOTTO_VER : Constants.STAGE_PRODOTTO_SEGN;

								id_listaProdotti = dataBaseHelper.insertContains(
										String.valueOf(id_itemTrovato), String.valueOf(idLista), "1",
										tipoProdotto, Constants.STATUS_PRODOTTO_CAN, stato, "0", "0", "");
							}

						}

						// Closed before navigating away; the product sheet receives the
						// "ActivityCercaProdottoBarcode" origin.
						dataBaseHelper.close();

						Bundle b = new Bundle();
						b.putString("id", String.valueOf(id_listaProdotti));
						b.putString("provenienza", "ActivityCercaProdottoBarcode");
						if (provenienzaCarrello) {
							b.putString("provenienzaINS", "ActivityCarrello");
						} else {
							b.putString("provenienzaINS", "AltraActivity");
						}

						Intent MPEIntent = new Intent(getApplicationContext(), ActivitySchedaProdotto.class);
						MPEIntent.putExtras(b);
						startActivity(MPEIntent);
						finish();
					}
				}
			}.execute(param);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			inflater.inflate(R.menu.cerca, menu);
		} else {
			inflater.inflate(R.menu.cerca_compatibile, menu);
		}
		menu.findItem(R.id.add_manual).setEnabled(true);
		return true;
	}

	@Override
	public void onBackPressed() {
		if (Management.getProvenienza().equals("ActivityCarrello")) {
			startActivity(new Intent(this, ActivityCarrello.class));
			this.finish();
		} else if (Management.getProvenienza().equals("ActivityListe")) {
			startActivity(new Intent(this, ActivityListe.class));
			this.finish();
		} else if (Management.getProvenienza().equals("ActivityLista")) {
			Bundle b = new Bundle();
			b.putString("idList", String.valueOf(Management.getIdListaCorrente()));
			b.putString("NomeLista", Management.getNomeLista());
			Intent mpeIntent = new Intent(this, ActivityLista.class);
			mpeIntent.putExtras(b);
			startActivity(mpeIntent);
			this.finish();
		}
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.add_manual:

			// Before the search button has been pressed, an info dialog is shown instead of the
			// manual entry.
			if (almeno1Ricerca) {
				nuovoProdottoManuale();
			} else {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				// substring(1) drops the first character of the version string before it goes into
				// the title.
				dialog.setTitle(this.getResources().getString(R.string.app_name_vers,
						VersioneApp.getVersione().substring(1, VersioneApp.getVersione().length())));
				dialog.setMessage(getApplicationContext().getResources().getString(R.string.msg_add_manual));

				dialog.setPositiveButton(getApplicationContext().getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

				AlertDialog alert = dialog.show();

				// The message view exists only after show(), which is why it is centred here.
				TextView messageText = (TextView) alert.findViewById(android.R.id.message);
				messageText.setGravity(Gravity.CENTER);

			}

			return true;
		case android.R.id.home:
			// Mirrors onBackPressed but without calling super, so for any other origin the item is
			// consumed and nothing happens.
			if (Management.getProvenienza().equals("ActivityCarrello")) {
				startActivity(new Intent(this, ActivityCarrello.class));
				this.finish();
			} else if (Management.getProvenienza().equals("ActivityListe")) {
				startActivity(new Intent(this, ActivityListe.class));
				this.finish();
			} else if (Management.getProvenienza().equals("ActivityLista")) {
				Bundle b = new Bundle();
				b.putString("idList", String.valueOf(Management.getIdListaCorrente()));
				b.putString("NomeLista", Management.getNomeLista());
				Intent mpeIntent = new Intent(this, ActivityLista.class);
				mpeIntent.putExtras(b);
				startActivity(mpeIntent);
				this.finish();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Subclass hook for manual entry, reached only from the menu after at least one search.
	 */
	protected abstract void nuovoProdottoManuale();

	/**
	 * Subclass hook called last in onCreate.
	 */
	protected abstract void setPubblicita();

	/**
	 * Shows the initial local product list from three parallel lists, indexed by position; the id
	 * list is the ArrayAdapter's backing data, so its size is the row count.
	 */
	public class CercaAdapter extends ArrayAdapter<String> {

		List<String> Id;
		List<String> Name;
		List<String> Immagine = new ArrayList<String>();
		Context co;
		ImageLoader imageLoader;
		LayoutInflater mInflater;
		int idRisorsa;

		public CercaAdapter(Context context, int textViewResourceId, List<String> Id, List<String> Name, List<String> Img) {
			super(context, textViewResourceId, Id);

			this.Id = Id;
			this.Name = Name;
			this.Immagine = Img;

			this.co = context;
			imageLoader = new ImageLoader(co);
			mInflater = (LayoutInflater) co.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.idRisorsa = textViewResourceId;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A new row is inflated and its three views are looked up once into a ViewHolder kept
			// in the tag; recycled rows reuse that holder.
			if (convertView == null) {

				convertView = getLayoutInflater().inflate(idRisorsa, null);

				holder = new ViewHolder();
				holder.id = (TextView) convertView.findViewById(R.id.id);
				holder.text = (TextView) convertView.findViewById(R.id.descrizione);
				holder.img = (ImageView) convertView.findViewById(R.id.immagine);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.id.setText(Id.get(position));
			holder.text.setText(Name.get(position));

			// This adapter's own ImageLoader fills the row image from the image entry at the same
			// position.
			imageLoader.DisplayImage(Immagine.get(position), holder.img);

			return convertView;
		}

		/**
		 * Caches the three row views so getView does not repeat findViewById for recycled rows.
		 */
		private class ViewHolder {
			public TextView id;
			public TextView text;
			public ImageView img;
		}
	}

}
