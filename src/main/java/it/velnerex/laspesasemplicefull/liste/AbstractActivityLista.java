/*
 * Shows one shopping list as a drag-sortable list of products, where the user can tick items into
 * the cart, remove, reorder, copy, move or open them, and go back to the list of lists. onCreate
 * reads the NomeLista and idList extras and stores them in Management. It loads the products into
 * parallel string lists and builds a MatrixCursor from them for the inner ListaAdapter. The static
 * mListMap is shared by onCreate, getView and ordinaLista: it maps each row position to its
 * idContains, and ordinaLista writes those positions back as the sort order and then clears the
 * map. Subclasses supply only setPubblicita, which onCreate calls last.
 */
package it.velnerex.laspesasemplicefull.liste;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;
import it.velnerex.laspesasemplicefull.carrello.DragSortCursorAdapter;
import it.velnerex.laspesasemplicefull.carrello.DragSortListView;
import it.velnerex.laspesasemplicefull.carrello.SimpleDragSortCursorAdapter;
import it.velnerex.laspesasemplicefull.cerca.ActivityCercaProdotto;
import it.velnerex.laspesasemplicefull.confrontaprodotto.ActivityConfrontaProdotto;
import it.velnerex.laspesasemplicefull.crealista.ActivityCreaLista;
import it.velnerex.laspesasemplicefull.database.Constants;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.manage.AnalyticsManager;
import it.velnerex.laspesasemplicefull.manage.CommonUtilities;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.WakeLocker;
import it.velnerex.laspesasemplicefull.manage.utility.DateTimeManager;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import it.velnerex.laspesasemplicefull.manage.utility.ImageLoader;
import it.velnerex.laspesasemplicefull.manage.utility.LogManager;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;
import it.velnerex.laspesasemplicefull.schedaprodotto.ActivitySchedaProdotto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractActivityLista extends AbstractBaseActivity {
	/**
	 * Set to this activity near the end of onCreate; the menu, sort, context-menu and adapter
	 * handlers reach the database through it.
	 */
	Context _context;
	ProgressDialog progressDialog;
	/**
	 * Static, so it points at the list view of whichever instance ran onCreate last.
	 */
	static DragSortListView dslv;
	private TextView mTotali;
	ImageLoader imageLoader;
	/**
	 * Parallel lists, one entry per row in load order: index i of each list describes the same
	 * product, and the adapter handlers index them by row position.
	 */
	List<String> descrizione = new ArrayList<String>();
	List<String> immagine = new ArrayList<String>();
	List<String> quantita = new ArrayList<String>();
	List<String> prezzo = new ArrayList<String>();
	List<String> negozio = new ArrayList<String>();
	List<String> unita = new ArrayList<String>();
	List<String> carrello = new ArrayList<String>();
	List<String> idContains = new ArrayList<String>();
	List<String> idItem = new ArrayList<String>();
	SimpleDragSortCursorAdapter la;
	/**
	 * True while sort mode is on, so the second action_sort tap knows to save the order instead of
	 * starting sort mode.
	 */
	boolean attivato = false;
	/**
	 * Shared by every instance of the activity. onCreate fills it, getView overwrites entries as
	 * rows are drawn, and ordinaLista reads it and then clears it.
	 */
	private static SparseIntArray mListMap = new SparseIntArray();
	public static boolean clicked = false;
	/**
	 * Item ids of the row context menu; onContextItemSelected compares the chosen item's id
	 * against them.
	 */
	public static int SCHEDA_PRODOTTO_MENU = 29;
	public static int COPY_ITEM_MENU = 24;
	public static int MOVE_ITEM_MENU = 21;
	public static int DELETE_ITEM_MENU = 20;
	/**
	 * Set once the sort action has been used; the exit paths then call ordinaLista so the shown
	 * order is saved before leaving.
	 */
	boolean CLICCATO;

	/**
	 * Called as the last step of onCreate, after the list is built.
	 */
	protected abstract void setPubblicita();

	@Override
	public void onBackPressed() {
		// The order is saved only if sorting was used; riconfigura then resets the list in the
		// database and clears attivato before the list of lists opens.
		if (CLICCATO)
			ordinaLista();
		riconfigura();
		startActivity(new Intent(this, ActivityListe.class));
		finish();

		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();

		// Honeycomb and later get the action-bar menu; older releases inflate the compatible menu.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			mi.inflate(R.menu.lista, menu);
		else
			mi.inflate(R.menu.lista_compatibile, menu);

		List<Map<String, String>> listaspesa;
		// A non-default list reads its items with getProductsyncInLists and the default list with
		// getProductsInList; both take the idList extra as text.
		if (Management.getIdListaCorrente() != Constants.ID_LISTA_PREDEFINITA) {
			listaspesa = DataBaseHelper.get(_context).getProductsyncInLists(
					getIntent().getExtras().getString("idList"));
		} else
			listaspesa = DataBaseHelper.get(_context).getProductsInList(
					getIntent().getExtras().getString("idList"));

		try {
			// The sort action is visible only when the list has at least one item; any exception
			// here is printed and the menu is still shown.
			menu.findItem(R.id.action_sort).setVisible(listaspesa.size() > 0);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Saves the order, then restarts the list screen with the same name and id, so the rows are
	 * reloaded in their stored order.
	 */
	public void takeOffOrder() {
		ordinaLista();
		Bundle bundleLista1 = new Bundle();
		bundleLista1.putString("NomeLista", Management.getNomeLista());
		bundleLista1.putString("idList", getIntent().getExtras()
				.getString("idList"));
		Intent nuovaLista = new Intent(this, ActivityLista.class);
		nuovaLista.putExtras(bundleLista1);
		startActivity(nuovaLista);
		finish();
	}

	/**
	 * For non-default lists, calls sortContains for each position a with a as text and the
	 * idContains at that position, then calls riordinaLista once. On every list it clears both
	 * position maps and turns clicked off, so the next sort starts empty.
	 */
	public void ordinaLista() {
		if (Management.getIdListaCorrente() != Constants.ID_LISTA_PREDEFINITA) {
			// ListaTotale gains one slot per pass, so at pass a it holds positions 0 to a followed
			// by zeros; k counts how many of its slots equal the id at position a.
			int ListaTotale[] = new int[mListMap.size()];
			if (mListMap.size() > 0) {
				DataBaseHelper db = DataBaseHelper.get(_context);
				db.open();
				for (int a = 0; a < mListMap.size(); a++) {
					ListaTotale[a] = mListMap.get(a);
					int k = 0;

					for (int i = 0; i < ListaTotale.length; i++) {

						if (ListaTotale[i] == mListMap.get(a)) {
							k++;
						}
					}
					// On an upward drag (mSalita), a position whose id already appears once
					// earlier gives k == 2 and is skipped. Example: map {0:5, 1:7, 2:5} gives
					// ListaTotale [5,7,5] at a=2, so k=2 and position 2 is not written. On a
					// downward drag every position is written.
					if (DragSortCursorAdapter.mSalita) {
						if (k != 2) {
							db.sortContains(String.valueOf(a), mListMap.get(a));
							LogManager.i(getClass().getName(),
									"Salita Totale: " + mListMap.size()
											+ " idElemento: " + mListMap.get(a)
											+ " "
											+ DragSortCursorAdapter.mListMappingForMe.get(a));
						}

					} else {
						db.sortContains(String.valueOf(a), mListMap.get(a));
						LogManager.i(getClass().getName(),
								"Discesa Totale: " + mListMap.size()
										+ " idElemento: " + mListMap.get(a));
						LogManager.i(getClass().getName(),
								"Salita Totale: " + mListMap.size()
										+ " idElemento: " + mListMap.get(a)
										+ " "
										+ DragSortCursorAdapter.mListMappingForMe
												.get(a));
					}

				}
				db.riordinaLista(getIntent().getExtras().getString("idList"));
				db.close();

			}
		}

		DragSortCursorAdapter.mListMappingForMe.clear();
		ActivityLista.clicked = false;
		mListMap.clear();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up returns to the list of lists, resetting the list and saving the order if sorting was
		// used.
		case android.R.id.home:

			startActivity(new Intent(this, ActivityListe.class));
			finish();
			riconfigura();
			if (CLICCATO)
				ordinaLista();
			return true;
		case R.id.action_sort:

			// The first tap sets clicked so getView shows the remove and drag handles, and
			// notifyDataSetChanged redraws the rows. The second tap clears clicked, shows a
			// progress dialog and saves through takeOffOrder, which restarts the screen; onPause
			// dismisses the dialog.
			CLICCATO = true;
			if (!attivato) {
				ActivityLista.clicked = true;
				la.notifyDataSetChanged();
				attivato = true;
			} else {
				ActivityLista.clicked = false;
				progressDialog = ProgressDialog
						.show(this,
								"",
								getApplicationContext()
										.getResources()
										.getString(
												R.string.msg_progress_sorting));
				attivato = false;
				takeOffOrder();
			}
			return true;

		case R.id.action_search:
			// Search saves any pending order first, then opens product search with this screen as
			// provenienza.
			if (CLICCATO)
				ordinaLista();
			Bundle bundleLista = new Bundle();

			Intent nuovaLista = null;
			bundleLista.putString("provenienza", "ActivityLista");
			nuovaLista = new Intent(getApplicationContext(),
					ActivityCercaProdotto.class);

			nuovaLista.putExtras(bundleLista);
			startActivity(nuovaLista);
			finish();
			return true;
		default:

			// The edit and send actions are matched by their title text against string resources,
			// not by item id.
			if (item.getTitle().equals(
					getApplicationContext().getResources().getString(
							R.string.action_edit_list))) {

				// The default list cannot be edited, so a warning that names the list is shown
				// instead.
				if (Management.getIdListaCorrente() == Constants.ID_LISTA_PREDEFINITA) {
					final AlertDialog alertDialog = new AlertDialog.Builder(this)
							.create();
					alertDialog.setTitle(getApplicationContext()
							.getResources().getString(
									R.string.titolo_attenzione));

					alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
					alertDialog
							.setMessage(getApplicationContext()
									.getResources()
									.getString(
											R.string.err_lista_no_edit_delete)
									+ Management.getNomeLista());
					alertDialog.setButton(
							DialogInterface.BUTTON_POSITIVE,
							getApplicationContext().getResources().getString(
									R.string.btn_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									alertDialog.cancel();
								}
							});
					alertDialog.show();
				} else {
					// Other lists open ActivityCreaLista with funzione "elimina", the current list
					// id and the list name.
					Intent nuovaListaEdit = null;
					Bundle bundleListaEdit = new Bundle();
					bundleListaEdit.putString("funzione", "elimina");
					bundleListaEdit.putString("idList", String
							.valueOf(Management.getIdListaCorrente()));
					bundleListaEdit.putString("provenienza", "ActivityListe");
					bundleListaEdit.putString("NomeLista",
							Management.getNomeLista());
					nuovaListaEdit = new Intent(getApplicationContext(),
							ActivityCreaLista.class);

					nuovaListaEdit.putExtras(bundleListaEdit);
					startActivity(nuovaListaEdit);
					finish();
				}
				if (CLICCATO)
					ordinaLista();
				return true;
			}

			if (item.getTitle().equals(
					getApplicationContext().getResources().getString(
							R.string.action_send_list))) {
				// Sending uses the NomeLista and idList extras that started this screen.
				Functions.inviaLista(_context,
						getIntent().getExtras().getString("NomeLista"),
						getIntent().getExtras().getString("idList"));

				return true;
			}

			// A title that matches neither action leaves the item unhandled.
			return false;
		}

	}

	/**
	 * Only non-default lists are reconfigured in the database by the current id; attivato is
	 * cleared on every list, which ends sort mode.
	 */
	public void riconfigura() {
		if (Management.getIdListaCorrente() != Constants.ID_LISTA_PREDEFINITA) {
			DataBaseHelper db = DataBaseHelper.get(_context);
			db.riconfiguraLista(String.valueOf(Management.getIdListaCorrente()));
		}
		attivato = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista);

		// The NomeLista and idList extras are required: the title, Management and every query
		// below read them, and idList must parse as an integer.
		setTitle(getIntent().getExtras().getString("NomeLista"));

		AnalyticsManager.log("Lista", "Utente entrato in lista", "lista-laSpesaSempliceOK");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionbar = getActionBar();
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.actionbar_background_color));
		}

		// The current list's name, id and origin go into Management, which the menus, the adapter
		// and the context menu read back.
		Management.setNomeLista(getIntent().getExtras().getString("NomeLista"));
		Management.setIdListaCorrente(Integer.valueOf(getIntent().getExtras()
				.getString("idList")));
		Management.setProvenienza("ActivityLista");

		DataBaseHelper db = DataBaseHelper.get(this);
		db.open();
		mTotali = (TextView) findViewById(R.id.totale);
		mTotali.setText(Functions.numbersCorrections(db
				.getSommaTotaliCarrello()));

		try {

			// When the screen was opened with an idContains extra, that item is reconfigured in
			// the list first; any failure is printed and loading goes on.
			if (!TextUtils.isEmpty(getIntent().getExtras().getString(
					"idContains")))
				db.riconfiguraItemInLista(getIntent().getExtras().getString(
						"idContains"));

		} catch (Exception e) {

			e.printStackTrace();
		}

		// Each row map uses numeric keys: 0 image, 1 description, 2 shop, 3 price, 4 quantity, 5
		// item id, 6 cart status, 7 unit, 8 idContains.
		List<Map<String, String>> listalista = db
				.getProductsInList(getIntent().getExtras().getString(
						"idList"));
		db.close();
		int i = 0;
		// mListMap is static: entries of a longer list shown before must not stay. Like getView, it
		// maps each position to the row's idContains, also for rows not drawn yet.
		mListMap.clear();
		for (Map<String, String> item : listalista) {

			descrizione.add(item.get("1"));
			immagine.add(item.get("0"));
			negozio.add(item.get("2"));
			prezzo.add(item.get("3"));
			quantita.add(item.get("4"));

			carrello.add(item.get("6"));
			unita.add(item.get("7"));
			idContains.add(item.get("8"));
			idItem.add(item.get("5"));

			mListMap.put(i, Functions.getIntegerValue(item.get("8")));
			i++;
			LogManager.i(getClass().getName(), "Confronto Totale: "
					+ mListMap.size() + " idElemento: " + mListMap.get(i));
		}

		LogManager.i(getClass().getName(), "Confronto Totale Fine");

		imageLoader = new ImageLoader(this);
		// from and to are paired by index. For example, prezzo fills prezzo_unitario and id, which
		// holds idContains, fills R.id.id.
		String[] from = new String[] { "name", "immagine", "negozio",
				"prezzo", "quantita", "carrello", "unita", "id", "id_item" };

		int[] to = new int[] { R.id.descrione, // The TextView in the
												// layout
				R.id.immagine, R.id.negozio, R.id.prezzo_unitario,
				R.id.quantita, R.id.carrello, R.id.unita_misura, R.id.id,
				R.id.id_item };

		// The adapter starts with no cursor and is given the MatrixCursor below. It holds the same
		// list objects, so removals in its handlers change this activity's lists too.
		la = new ListaAdapter(this, R.layout.lista_list, null, from, to,
				0, imageLoader,
				descrizione, immagine, negozio, prezzo, quantita, carrello,
				unita, idContains, idItem);

		dslv = (DragSortListView) findViewById(R.id.list);
		dslv.setAdapter(la);

		// Tapping a row opens the product sheet for the row's idContains, but only outside sort
		// mode.
		dslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(

			AdapterView<?> parent, View myView, int position, long mylng) {
				if (!ActivityLista.clicked) {
					TextView id;
					id = (TextView) myView.findViewById(R.id.id);

					Bundle bundle = new Bundle();
					bundle.putString("id", id.getText().toString());
					bundle.putString("provenienza", "ActivityLista");

					Intent intent = null;
					intent = new Intent(getApplicationContext(),
							ActivitySchedaProdotto.class);
					intent.putExtras(bundle);

					startActivity(intent);
					finish();
				}
			}
		});

		// A long press stores the row's idContains and item id in Management, which
		// onContextItemSelected reads back, then offers detail, copy, move and delete.
		dslv.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {

				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

				Management.setmPositionItemOnList(Integer
						.valueOf(((TextView) (info.targetView)
								.findViewById(R.id.id)).getText()
								.toString()));

				Management.setmPositionItemOnListITEM(Integer
						.valueOf(((TextView) (info.targetView)
								.findViewById(R.id.id_item)).getText()
								.toString()));

				menu.add(0, SCHEDA_PRODOTTO_MENU, 0,
						getApplicationContext()
								.getResources()
								.getString(
										R.string.menu_lista_detail_prodotto));

				menu.add(0, COPY_ITEM_MENU, 1, getApplicationContext()
						.getResources().getString(
								R.string.menu_lista_copy_prodotto));

				menu.add(0, MOVE_ITEM_MENU, 2, getApplicationContext()
						.getResources().getString(
								R.string.menu_lista_move_prodotto));

				menu.add(0, DELETE_ITEM_MENU, 3, getApplicationContext()
						.getResources().getString(
								R.string.menu_lista_delete_prodotto));

			}
		});

		// _id holds the row index a, and every other column takes the entry at the same index from
		// its list.
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "name",
				"prezzo", "immagine", "negozio", "quantita", "carrello",
				"id", "unita", "id_item" });

		for (int a = 0; a < descrizione.size(); a++) {

			cursor.newRow().add(a).add(descrizione.get(a))
					.add(prezzo.get(a)).add(immagine.get(a))
					.add(negozio.get(a)).add(quantita.get(a))
					.add(carrello.get(a)).add(idContains.get(a))
					.add(unita.get(a)).add(idItem.get(a));

		}

		la.changeCursor(cursor);
		// Assigned only here, after the adapter and listeners are built; the handlers that use it
		// run later.
		_context = this;

		// An empty list shows a background image, Italian or English according to the current
		// locale.
		if (listalista.size() == 0) {
			if (LanguageManager.get().isLocaleCorrenteIT())
				dslv.setBackgroundResource(R.drawable.sf_liste_it);
			else
				dslv.setBackgroundResource(R.drawable.sf_liste_en);
		}

		setPubblicita();
	}

	@Override
	protected void onResume() {
		// registro un broadcast receiver in ascolto sull'azione propria
		// dell'app
		super.onResume();

		// Registered for the app-specific action here and unregistered in onPause, so the receiver
		// listens only while this screen is in front.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				VersioneApp.getAppIdUniquePackageName()));

		Management.setUnderActivity(true);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Leaving while in sort mode turns sort mode off and redraws the rows without saving the
		// order.
		if (attivato) {
			ActivityLista.clicked = false;
			la.notifyDataSetChanged();
			attivato = false;
		}
		// Dismisses the sorting dialog shown by the second sort tap, if one was shown.
		if (progressDialog != null)
			progressDialog.dismiss();

		Management.setUnderActivity(false);

		unregisterReceiver(mHandleMessageReceiver);

	}

	/**
	 * alla ricezione del broadcast dell'app segna che e' arrivata una
	 * notifica
	 * */

	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		// Any broadcast for the app's action sets CommonUtilities.notifica, holding a wake lock
		// only around that assignment.
		@Override
		public void onReceive(Context context, Intent intent) {

			WakeLocker.acquire(getApplicationContext());

			CommonUtilities.notifica = true;

			WakeLocker.release();
		}

	};

	/**
	 * getView fills each row from the cursor, rewrites the quantity and price labels, shows the
	 * expiry date in the paid version, records the position in mListMap and wires the remove and
	 * cart buttons. Its handlers index the shared lists by position, so those lists must stay in
	 * step with the cursor rows.
	 */
	class ListaAdapter extends SimpleDragSortCursorAdapter {

		/**
		 * These view fields are overwritten on every getView call; the listeners use the captured
		 * position and the clicked view instead.
		 */
		TextView descrione, unita_misura, carrello, scadenza, id;
		ImageView compraProdotto, remove, move;
		ImageLoader _il;
		Context _context;
		List<String> _descrizione = new ArrayList<String>();
		List<String> _immagine = new ArrayList<String>();
		List<String> _quantita = new ArrayList<String>();
		List<String> _prezzo = new ArrayList<String>();
		List<String> _negozio = new ArrayList<String>();
		List<String> _unita = new ArrayList<String>();
		List<String> _carrello = new ArrayList<String>();
		List<String> _idContains = new ArrayList<String>();

		/**
		 * _idItem is not stored; the handlers use the outer idItem list.
		 */
		public ListaAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to, int flags, ImageLoader mil,
				List<String> _descrizione, List<String> _immagine,
				List<String> _negozio, List<String> _prezzo,
				List<String> _quantita, List<String> _carrello,
				List<String> _unita, List<String> _idContains,
				List<String> _idItem) {
			super(context, layout, c, from, to, flags, mil);
			_context = context;
			_il = mil;
			this._descrizione = _descrizione;
			this._immagine = _immagine;
			this._quantita = _quantita;
			this._prezzo = _prezzo;
			this._negozio = _negozio;
			this._unita = _unita;
			this._carrello = _carrello;
			this._idContains = _idContains;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super.getView binds the cursor row first, so the texts read back below are the bound
			// values.
			View view = super.getView(position, convertView, parent);

			id = (TextView) view.findViewById(R.id.id);
			LogManager.i(getClass().getName(),
					"getView Totale: " + mListMap.size() + " idElemento: "
							+ id.getText().toString());
			// Every redraw overwrites the entry for this position, so mListMap follows the order
			// in which rows are drawn.
			mListMap.put(position, Integer.valueOf(id.getText().toString()));

			remove = (ImageView) view.findViewById(R.id.click_remove);
			move = (ImageView) view.findViewById(R.id.drag_handle);
			carrello = (TextView) view.findViewById(R.id.carrello);
			descrione = (TextView) view.findViewById(R.id.descrione);
			unita_misura = (TextView) view.findViewById(R.id.unita_misura);

			// Paid version only: each row reads its expiry date from the database and shows it in
			// red when isData1NonSuccessivaIT holds against today's date, and in black otherwise
			// or when the date is empty.
			if (VersioneApp.isPaid()) {
				DataBaseHelper db = DataBaseHelper
						.get(getApplicationContext());
				String dataScadenza = db.getContainsDataScadenza(id.getText()
						.toString());

				scadenza = (TextView) view.findViewById(R.id.scadenza);
				scadenza.setText(dataScadenza);
				scadenza.setVisibility(View.VISIBLE);

				if (!TextUtils.isEmpty(dataScadenza)
						&& DateTimeManager.isData1NonSuccessivaIT(
								dataScadenza,
								DateTimeManager.getDataCorrenteIT()))
					scadenza.setTextColor(Color.RED);
				else
					scadenza.setTextColor(Color.BLACK);
			}
			TextView quantita = (TextView) view.findViewById(R.id.quantita);

			// The bound quantity and price are wrapped in label formats; the price passes through
			// formattaMonetaStringa first.
			quantita.setText(getResources().getString(
					R.string.lbl_lista_prodotto_qta_2,
					quantita.getText().toString()));

			TextView prezzo_unitario = (TextView) view
					.findViewById(R.id.prezzo_unitario);
			prezzo_unitario.setText(getResources().getString(
					R.string.lbl_carrello_prodotto_prezzo_2,
					Functions.formattaMonetaStringa(prezzo_unitario.getText()
							.toString())));

			compraProdotto = (ImageView) view.findViewById(R.id.compra_prodotto);

			// The cart icon follows the row's entry in _carrello compared with STATUS_IN_CARRELLO.
			if (_carrello.get(position).equals(Constants.STATUS_IN_CARRELLO))
				compraProdotto.setImageResource(R.drawable.carrello_ok);
			else
				compraProdotto.setImageResource(R.drawable.carrello);

			// Sort mode shows the remove button and hides the cart button. The drag handle is
			// switched only on non-default lists, so on the default list it keeps its layout
			// visibility.
			if (clicked) {
				remove.setVisibility(View.VISIBLE);
				if (Management.getIdListaCorrente() != Constants.ID_LISTA_PREDEFINITA)
					move.setVisibility(View.VISIBLE);
				compraProdotto.setVisibility(View.GONE);
			} else {
				remove.setVisibility(View.GONE);
				if (Management.getIdListaCorrente() != Constants.ID_LISTA_PREDEFINITA)
					move.setVisibility(View.GONE);
				compraProdotto.setVisibility(View.VISIBLE);
			}

			// Remove acts on touch, deletes the row's link from the list in the database and
			// returns false, so the touch is passed on.
			remove.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					DataBaseHelper db = DataBaseHelper.get(_context);
					db.removeProdottoDaLista(_idContains.get(position));
					// The row leaves every list read by position, as it leaves the adapter.
					_idContains.remove(position);
					_carrello.remove(position);
					idItem.remove(position);

					return false;
				}

			});

			compraProdotto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DataBaseHelper db = DataBaseHelper.get(_context);
					db.open();
					// Branches on the row's _carrello status. An item not in the cart is bought
					// unless isProdottoSuCarrello finds it there already, in which case the
					// compare screen opens. An item marked as in the cart is taken out of it.
					if (_carrello.get(position).equals(Constants.STATUS_NON_IN_CARRELLO)) {
						if (!db.isProdottoSuCarrello(idItem.get(position))) {
							if (_carrello.get(position).equals(Constants.STATUS_IN_CARRELLO)) {
								// cancella
								_carrello.remove(position);
								_carrello.add(position, Constants.STATUS_NON_IN_CARRELLO);
								ImageView button = (ImageView) v
										.findViewById(R.id.compra_prodotto);
								button.setImageResource(R.drawable.carrello);

								if (Management.getIdListaCorrente() == Constants.ID_LISTA_PREDEFINITA)
									db.unbuyProdottoDaCarrello(_idContains
											.get(position));
								else
									db.removeProdottoDaListaEcarrello(_idContains
											.get(position));

							} else {
								// aggiungi
								attivato = true;
								_carrello.remove(position);
								_carrello.add(position, Constants.STATUS_IN_CARRELLO);
								if (Management.getIdListaCorrente() == Constants.ID_LISTA_PREDEFINITA)
									db.buyProdottoDaListaPredefinita(_idContains
											.get(position));
								else
									db.buyProdottoDaLista(_idContains
											.get(position));

								ImageView button = (ImageView) v
										.findViewById(R.id.compra_prodotto);
								button.setImageResource(R.drawable.carrello_ok);

							}
						} else {
							// The compare screen gets this list's idContains, the cart's own id
							// from getIDprodottoSuCarrello and the current list id.
							Bundle bundle = new Bundle();
							bundle.putString("idContainsLista",
									_idContains.get(position));

							bundle.putString("idContainsProdotti",
									db.getIDprodottoSuCarrello(idItem
											.get(position)));
							bundle.putString("idLista", String
									.valueOf(Management.getIdListaCorrente()));

							Intent intent = null;
							intent = new Intent(AbstractActivityLista.this,
									ActivityConfrontaProdotto.class);
							intent.putExtras(bundle);

							startActivity(intent);
							finish();
							db.buyProdottoDaListaPredefinita(_idContains
									.get(position));
						}
					} else {
						// Unbuying clears only the cart mark on the default list; on other lists
						// it calls removeProdottoDaListaEcarrello.
						_carrello.remove(position);
						_carrello.add(position, Constants.STATUS_NON_IN_CARRELLO);
						ImageView button = (ImageView) v
								.findViewById(R.id.compra_prodotto);
						button.setImageResource(R.drawable.carrello);

						if (Management.getIdListaCorrente() == Constants.ID_LISTA_PREDEFINITA)
							db.unbuyProdottoDaCarrello(_idContains
									.get(position));
						else
							db.removeProdottoDaListaEcarrello(_idContains
									.get(position));

					}

					db.close();

				}
			});
			return view;
		}

		@Override
		public Object getItem(int position) {

			// mListMap holds idContains values, not cursor positions; the superclass maps the
			// position to its cursor row.
			return super.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);

		}

	}

	/**
	 * Acts on the row saved by the long press. Delete removes it by idContains and restarts this
	 * screen; move and copy open ActivitySceltaListe; detail opens the product sheet. It returns
	 * true for any item.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);

		DataBaseHelper db = DataBaseHelper.get(_context);
		db.open();
		if (item.getItemId() == DELETE_ITEM_MENU) {
			db.removeProdottoDaLista(Integer.valueOf(String.valueOf(Management
					.getmPositionItemOnList())).intValue());

			Bundle bundleLista = new Bundle();
			bundleLista.putString("NomeLista", Management.getNomeLista());
			bundleLista.putString("idList",
					String.valueOf(Management.getIdListaCorrente()));
			Intent nuovaLista = new Intent(this,
					ActivityLista.class);
			nuovaLista.putExtras(bundleLista);
			startActivity(nuovaLista);
			finish();

		} else if (item.getItemId() == MOVE_ITEM_MENU) {

			// An empty result from getListeSenzaItem shows the msg_lista_prodotto_presente warning
			// instead of opening list selection.
			List<String> listeList = db.getListeSenzaItem(String
					.valueOf(Management.getmPositionItemOnListITEM()));
			if (listeList.size() != 0) {
				Management.set_list(listeList);
				Management.setmProvenienzaListAction("move");
				Management.set_Item_id(String.valueOf(Management
						.getmPositionItemOnListITEM()));

				Bundle bundleLista = new Bundle();
				// Move also passes the source list id as listaProvenienza; copy does not.
				bundleLista.putString("listaProvenienza",
						String.valueOf(Management.getIdListaCorrente()));
				Intent nuovaLista = new Intent(this,
						ActivitySceltaListe.class);
				nuovaLista.putExtras(bundleLista);
				startActivity(nuovaLista);
				finish();
			} else {
				final AlertDialog alertDialog = new AlertDialog.Builder(this)
						.create();
				alertDialog.setTitle(getApplicationContext().getResources()
						.getString(R.string.titolo_attenzione));

				alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
				alertDialog.setMessage(getApplicationContext().getResources()
						.getString(R.string.msg_lista_prodotto_presente));
				alertDialog.setButton(
						DialogInterface.BUTTON_POSITIVE,
						getApplicationContext().getResources().getString(
								R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								alertDialog.cancel();
							}
						});
				alertDialog.show();
			}
		} else if (item.getItemId() == COPY_ITEM_MENU) {

			List<String> listeList = db.getListeSenzaItem(String
					.valueOf(Management.getmPositionItemOnListITEM()));
			if (listeList.size() != 0) {
				Management.set_list(listeList);
				Management.setmProvenienzaListAction("copy");
				Management.set_Item_id(String.valueOf(Management
						.getmPositionItemOnListITEM()));

				Intent nuovaLista = new Intent(this,
						ActivitySceltaListe.class);
				startActivity(nuovaLista);
				finish();
			} else
				Toast.makeText(
						this,
						getApplicationContext().getResources().getString(
								R.string.msg_lista_prodotto_presente),
						Toast.LENGTH_LONG).show();

		} else if (item.getItemId() == SCHEDA_PRODOTTO_MENU) {

			Bundle bundle = new Bundle();
			bundle.putString("id",
					String.valueOf(Management.getmPositionItemOnList()));
			bundle.putString("provenienza", "ActivityLista");

			Intent intent = null;
			intent = new Intent(getApplicationContext(),
					ActivitySchedaProdotto.class);
			intent.putExtras(bundle);

			startActivity(intent);
			finish();

		}

		// The database stays open through whichever branch ran and is closed here, after any
		// startActivity.
		db.close();
		return true;
	}

}
