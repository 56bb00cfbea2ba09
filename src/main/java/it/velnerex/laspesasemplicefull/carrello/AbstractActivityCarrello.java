/*
 * Shows the shopping cart as a drag-sortable list and lets the user open, delete, search for, send
 * or reorder products. onCreate reads the cart rows from DataBaseHelper into parallel lists, fills
 * the static position-to-id map and builds a MatrixCursor that feeds the shared adapter. The first
 * sort press sets the static clicked flag, which enters drag mode and blocks item clicks. The
 * second press runs takeOffOrder, which writes the order through ordinaCarrello and restarts the
 * cart. Leaving by home, back, search or delete also writes the order if sort was ever pressed.
 * Subclasses supply the advertising setup through setPubblicita.
 */
package it.velnerex.laspesasemplicefull.carrello;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.MatrixCursor;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.velnerex.laspesasemplicefull.ActivityHome;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;
import it.velnerex.laspesasemplicefull.cerca.ActivityCercaProdotto;
import it.velnerex.laspesasemplicefull.database.Constants;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.manage.AnalyticsManager;
import it.velnerex.laspesasemplicefull.manage.CommonUtilities;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.WakeLocker;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import it.velnerex.laspesasemplicefull.manage.utility.ImageLoader;
import it.velnerex.laspesasemplicefull.manage.utility.LogManager;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;
import it.velnerex.laspesasemplicefull.schedaprodotto.ActivitySchedaProdotto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractActivityCarrello extends AbstractBaseActivity {
	private TextView mParziali, mTotali;
	/**
	 * Parallel lists filled in onCreate: entry i of each list describes the product at display
	 * position i, and all must stay the same length for the cursor loop.
	 */
	private List<String> mId = new ArrayList<String>();
	private List<String> mNome = new ArrayList<String>();
	private List<String> mChecked = new ArrayList<String>();
	private List<String> mPrezzo = new ArrayList<String>();
	private List<String> mImmagine = new ArrayList<String>();
	private List<String> mNegozio = new ArrayList<String>();
	private List<String> mPrezzoTotale = new ArrayList<String>();
	private List<String> mQuantita = new ArrayList<String>();
	private List<String> mUnita = new ArrayList<String>();
	private RelativeLayout mPriceContent;

	/**
	 * Static, so it outlives the instance until ordinaCarrello or the next onCreate clears it. It
	 * maps display position to product id, and the adapter receives the same map.
	 */
	private static SparseIntArray mListMap = new SparseIntArray();
	/**
	 * True while drag-sort mode is on; the item click listener ignores taps while it is set.
	 */
	public static boolean clicked = false;
	/**
	 * Item ids for the two context-menu entries, matched in onContextItemSelected.
	 */
	public static int SCHEDA_PRODOTTO_MENU = 29;
	public static int DELETE_ITEM_MENU = 20;
	private ImageLoader imageLoader;
	private static SimpleDragSortCursorAdapter adapter;
	private static DragSortListView dslv;
	protected Context _context;
	/**
	 * Whether drag mode is currently on; it flips on each sort press and is reset in onPause.
	 */
	public boolean attivato = false;
	ProgressDialog progressDialog;
	/**
	 * Set by any sort press; home, back, search and delete use it to decide whether to save the
	 * current order before leaving.
	 */
	private boolean cliccato;
	/**
	 * Set by HideAlertCheckedListener and written to the database only through
	 * updateCompraCarrello.
	 */
	boolean _hideAlertCompra = false;

	// Broadcast receiver that flags an incoming notification
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		// Holds a wake lock only while setting the shared notification flag; the receiver is
		// registered only between onResume and onPause.
		@Override
		public void onReceive(Context context, Intent intent) {
			WakeLocker.acquire(getApplicationContext());
			CommonUtilities.notifica = true;
			WakeLocker.release();
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.carrello, menu);
		// Hide the Delete Menu Item if no products in the cart are selected (checked):
		MenuItem mi = menu.findItem(R.id.action_delete_item);
		// Visibility is fixed when the menu is built, so it reflects the checked state at that
		// moment.
		mi.setVisible(DataBaseHelper.get(this).isCarrelloConProdottiChecked());
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carrello);
		setTitle(getResources().getString(R.string.titolo_carrello));
		AnalyticsManager.log("Carrello", "Utente entrato nel carrello", "carrello-laSpesaSempliceOK");
		AnalyticsManager.logEvent("Carrello");
		// Abilito il pulsante ActionBar
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			ActionBar bar = getActionBar();
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background_color));
		}
		// Makes the default list current; ordinaCarrello later reorders whichever list id
		// Management holds.
		Management.setIdListaCorrente(Constants.ID_LISTA_PREDEFINITA);
		Management.setProvenienza("ActivityCarrello");
		mPriceContent = (RelativeLayout) findViewById(R.id.price_content);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Dynamically set the height of the View to the action bar height
			TypedValue tv = new TypedValue();
			// The price bar is sized to the theme's action bar height; if the attribute does not
			// resolve, the layout height is left as it is.
			if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv,
					true)) {
				int actionBarHeight = TypedValue.complexToDimensionPixelSize(
						tv.data, getResources().getDisplayMetrics());
				mPriceContent.getLayoutParams().height = actionBarHeight;
			}
		}
		// The database is opened only for the reads below and is closed before any UI work.
		DataBaseHelper db = DataBaseHelper.get(this);
		db.open();
		db.controlloSistemazione();
		mParziali = (TextView) findViewById(R.id.parziale);
		mTotali = (TextView) findViewById(R.id.totale);
		mParziali.setText(Functions.formattaMonetaStringa(db.getSommaParzialiTotali()));
		mTotali.setText(Functions.formattaMonetaStringa(db.getSommaTotaliCarrello()));
		// Fill the lists with products saved in the db:
		List<Map<String, String>> fillMaps = db.getProductSyncCarrello();
		db.close();
		int count = 0;
		// The map is static, so it is cleared before refilling to drop entries left by an earlier
		// instance.
		mListMap.clear();
		for (Map<String, String> map : fillMaps) {
			// Row maps are keyed by string indexes, and key "2" is the product id, which must
			// parse as an integer. For two products with ids 14 and 9, the map becomes 0→14, 1→9.
			mListMap.put(count, Integer.valueOf(map.get("2")));
			mId.add(map.get("2"));
			mNome.add(map.get("1"));
			mChecked.add(map.get("4"));
			mPrezzo.add(map.get("5"));
			mImmagine.add(map.get("0"));
			mPrezzoTotale.add(map.get("10"));
			mQuantita.add(map.get("6"));
			mNegozio.add(map.get("9"));
			mUnita.add(map.get("7"));
			count++;
		}
		imageLoader = new ImageLoader(this);

		// List of each view of the cart product (list item):
		String[] ListViews = new String[] {"name", "prezzo", "immagine", "negozio", "quantita", "prezzoTotale", "checked","id", "unita"};
		int[] idViews = new int[] {R.id.descrione, R.id.prezzo_unitario,R.id.immagine, R.id.negozio, R.id.quantita,
				R.id.prezzo, R.id.checked, R.id.id, R.id.unita_misura};
		// Add the products to the list:
		adapter = new CarrelloAdapter(this, R.layout.carrello_list_new, null,ListViews, idViews, 0, imageLoader, mNome, mId, mChecked, mUnita, mListMap);
		// The adapter and the list view are static fields, shared with later instances until they
		// are replaced here.
		dslv = (DragSortListView) findViewById(R.id.list);
		dslv.setAdapter(adapter);
		// Open the schedaProdotto activity when the product item is clicked:
		dslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> pParent, View pView,
					int pPosition, long pId) {
				// Taps are ignored in sort mode. Otherwise the product id is read from the row's
				// id view, and the cart finishes after starting the product sheet.
				if (clicked == false) {
					Bundle bundle = new Bundle();
					bundle.putString("id", ((TextView) pView.findViewById(R.id.id)).getText().toString());
					bundle.putString("provenienza", "ActivityCarrello");
					Intent intent = new Intent(getApplicationContext(), ActivitySchedaProdotto.class);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			}
		});
		// Show ContextMenu on long hit:
		dslv.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// Stores the long-pressed row's product id, not its position, for
				// onContextItemSelected to read back.
				TextView tv = (TextView) ((AdapterView.AdapterContextMenuInfo) menuInfo).targetView.findViewById(R.id.id);
				Management.setmPositionItemOnList(Integer.valueOf(tv.getText().toString()));
				menu.add(0, SCHEDA_PRODOTTO_MENU, 0, getApplicationContext().getResources().getString(R.string.menu_lista_detail_prodotto));
				menu.add(0, DELETE_ITEM_MENU, 1, getApplicationContext().getResources().getString(R.string.menu_lista_delete_prodotto));
			}
		});

		// Build a cursor from the lists and change the cursor of the
		// adapter:
		MatrixCursor cursor;
		// The "_id" column holds the display position, as CursorAdapter requires; the remaining
		// columns follow the ListViews order so each one maps to its view.
		cursor = new MatrixCursor(new String[] {"_id" , "name", "prezzo", "immagine", "negozio", "quantita", "prezzoTotale", "checked", "id", "unita"});

		for (int a = 0; a < mNome.size(); a++) {
			cursor.newRow().add(Integer.valueOf(a)).add(mNome.get(a))
			.add(mPrezzo.get(a))
			.add(mImmagine.get(a))
			.add(mNegozio.get(a))
			.add(mQuantita.get(a))
			.add(mPrezzoTotale.get(a))
			.add(mChecked.get(a))
			.add(mId.get(a))
			.add(mUnita.get(a));
		}
		adapter.changeCursor(cursor);

		// An empty cart shows a locale-specific background image instead of rows.
		if (fillMaps.size() == 0) {
			if (LanguageManager.get().isLocaleCorrenteIT()) {
				dslv.setBackgroundResource(R.drawable.sf_carrello_it);
			} else {
				dslv.setBackgroundResource(R.drawable.sf_carrello_en);
			}
		}
		// _context must be set before showAlertCompraCarrello runs, because it reads this field.
		_context = this;

		setPubblicita();
		showAlertCompraCarrello();
	}	

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// The database is opened for the whole handler, but only the delete branch uses it.
		// Deleting restarts ActivityCarrello so onCreate reloads the list.
		super.onContextItemSelected(item);
		DataBaseHelper db = DataBaseHelper.get(_context);
		db.open();

		if (item.getItemId() == DELETE_ITEM_MENU) {
			db.deleteItemSelectedCarrello(Integer.valueOf(String.valueOf(Management.getmPositionItemOnList())));
			startActivity(new Intent(AbstractActivityCarrello.this, ActivityCarrello.class));
			finish();
		} else if (item.getItemId() == SCHEDA_PRODOTTO_MENU) {
			Bundle bundle = new Bundle();
			bundle.putString("id", String.valueOf(Management.getmPositionItemOnList()));
			bundle.putString("provenienza", "ActivityCarrello");
			Intent intent = new Intent(getApplicationContext(), ActivitySchedaProdotto.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
		db.close();
		return true;
	}

	private void showAlertCompraCarrello() {
		DataBaseHelper db = DataBaseHelper.get(_context);
		db.checkAlertCompraCarrello();
	}

	/**
	 * Saves the hide-alert choice only when the box was checked; unchecking leaves the stored
	 * setting untouched.
	 */
	final void updateCompraCarrello() {
		if(_hideAlertCompra == true) {
			DataBaseHelper db = DataBaseHelper.get(_context);
			db.updateAlertCompraCarrello(_hideAlertCompra);
		}
	}

	@Override
	protected void onResume() {
		// Registers the notification receiver, which is paired with the unregister in onPause, and
		// sets Management's under-activity flag, which onPause clears.
		super.onResume();
		// Register mHandleMessageReceiver to receive messages.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(VersioneApp.getAppIdUniquePackageName()));
		Management.setUnderActivity(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen cancels sort mode without saving the order, and refreshes the adapter
		// after clicked is cleared.
		cliccato = false;
		clicked = false;
		adapter.notifyDataSetChanged();
		attivato = false;
		Management.setUnderActivity(false);
		unregisterReceiver(mHandleMessageReceiver);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// finish only schedules teardown, so ordinaCarrello still runs before this method
			// returns.
			startActivity(new Intent(AbstractActivityCarrello.this, ActivityHome.class));
			finish();
			if (cliccato)
				ordinaCarrello();
			return true;
		case R.id.action_delete_item:
			new AlertDialog.Builder(AbstractActivityCarrello.this).setTitle(getApplicationContext().getResources().getString(R.string.titolo_attenzione))
			.setMessage(getApplicationContext().getResources().getString(R.string.msg_sync_svuota_carrello))
			.setPositiveButton(getApplicationContext().getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					SvuotaCarrello();
				}
			})
			.setNegativeButton(getApplicationContext().getResources().getString(R.string.btn_cancel), null)
			.show();
			// This runs as soon as the dialog is shown, not after the user confirms emptying the
			// cart.
			if (cliccato)
				ordinaCarrello();
			return true;
		case R.id.action_search:
			Bundle bundle = new Bundle();
			bundle.putString("provenienza", "ActivityCarrello");
			Intent intent = new Intent(getApplicationContext(), ActivityCercaProdotto.class);
			intent.putExtras(bundle);
			startActivity(intent);
			if (cliccato)
				ordinaCarrello();
			finish();
			return true;
		case R.id.action_sort:
			cliccato = true;
			// The first press enters drag mode. The second press shows a progress dialog, which
			// onPause dismisses, and saves the order through takeOffOrder.
			if (!attivato) {
				clicked = true;
				adapter.notifyDataSetChanged();
				attivato = true;
			} else {
				clicked = false;
				progressDialog = ProgressDialog.show(this, "",getApplicationContext().getResources().getString(R.string.msg_progress_sorting));
				attivato = false;
				takeOffOrder();
			}
			return true;
		default: 
			// The send-cart entry is matched by its title text rather than by its id.
			if (item.getTitle().equals(getString(R.string.action_send_cart))) {
				Functions.inviaLista(_context, _context.getString(R.string.titolo_carrello), String.valueOf(Constants.ID_LISTA_PREDEFINITA));
				return true;
			}
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Empties the cart and restarts ActivityCarrello so the list reloads from the database.
	 */
	private void SvuotaCarrello() {
		AnalyticsManager.logEvent("SvuotaCarrello");
		DataBaseHelper db = DataBaseHelper.get(this);
		db.SvuotaCarrello();
		startActivity(new Intent(getApplicationContext(), ActivityCarrello.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		// Home is started and the order saved before the default back handling also finishes this
		// activity.
		startActivity(new Intent(AbstractActivityCarrello.this, ActivityHome.class));
		finish();
		if (cliccato)
			ordinaCarrello();
		super.onBackPressed();
	}

	public void takeOffOrder() {
		// Saves the order, then restarts ActivityCarrello so onCreate rebuilds the list from the
		// new database order.
		ordinaCarrello();
		startActivity(new Intent(AbstractActivityCarrello.this, ActivityCarrello.class));
		finish();
	}

	public void ordinaCarrello() {
		// Writes each position i with its product id through sortContains, then has riordinaLista
		// renumber the current list. mListMappingTest is zero-filled and filled one slot per i, so
		// contaDoppione counts how often the id at i has appeared up to i. When
		// DragSortCursorAdapter.mSalita is set, an id seen exactly twice is skipped: for ids 5, 7,
		// 5 the third position counts 2 and is not written.
		int[] mListMappingTest = new int[mListMap.size()];
		if (mListMap.size() > 0) {
			DataBaseHelper db = DataBaseHelper.get(AbstractActivityCarrello.this);
			db.open();
			for (int i = 0; i < mListMap.size(); i++) {
				mListMappingTest[i] = mListMap.get(i);
				int contaDoppione = 0;
				for (int a = 0; a < mListMappingTest.length; a++) {
					if (mListMappingTest[a] == mListMap.get(i)) {
						contaDoppione++;
					}
				}
				if (DragSortCursorAdapter.mSalita) {
					if (contaDoppione != 2) {
						db.sortContains(String.valueOf(i), mListMap.get(i));
						LogManager.i(getClass().getName(),
								"Salita Totale: " + mListMap.size()
								+ " idElemento: " + mListMap.get(i));
					} 
				} else {
					db.sortContains(String.valueOf(i), mListMap.get(i));
					LogManager.i(getClass().getName(),
							"Discesa Totale: " + mListMap.size()
							+ " idElemento: " + mListMap.get(i));
				}
			}
			db.riordinaLista(String.valueOf(Management.getIdListaCorrente()));
			db.close();
		}
		// Clears the adapter's mapping, the sort flag and the static map whether or not anything
		// was written, so a second call writes nothing.
		DragSortCursorAdapter.mListMappingForMe.clear();
		ActivityCarrello.clicked = false;
		mListMap.clear();
	}

	/**
	 * Subclasses set up the advertising area; this is called near the end of onCreate.
	 */
	protected abstract void setPubblicita();
}
