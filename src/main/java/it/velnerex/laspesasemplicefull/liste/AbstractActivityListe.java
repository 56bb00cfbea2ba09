/*
 * Shows the user's shopping lists in a drag-sort list and lets the user open, edit, delete or
 * reorder them. onCreate reads each list's id, name and product count from the database into
 * matching lists, builds a MatrixCursor from them and hands it to ListeAdapter. Tapping a row
 * opens ActivityLista. A long press opens ActivityCreaLista in "elimina" mode, except for the
 * default list. The sort menu item flips the static clicked flag, which getView reads to show the
 * remove and drag handles. ordinaListe writes the order held in the static mListMap back through
 * sortList, and subclasses supply setPubblicita, which runs last in onCreate.
 */
package it.velnerex.laspesasemplicefull.liste;

import android.app.ActionBar;
import android.app.Activity;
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
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import it.velnerex.laspesasemplicefull.ActivityHome;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;
import it.velnerex.laspesasemplicefull.carrello.DragSortCursorAdapter;
import it.velnerex.laspesasemplicefull.carrello.DragSortListView;
import it.velnerex.laspesasemplicefull.carrello.SimpleDragSortCursorAdapter;
import it.velnerex.laspesasemplicefull.crealista.ActivityCreaLista;
import it.velnerex.laspesasemplicefull.database.Constants;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.database.data.Lists;
import it.velnerex.laspesasemplicefull.manage.AnalyticsManager;
import it.velnerex.laspesasemplicefull.manage.CommonUtilities;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.WakeLocker;
import it.velnerex.laspesasemplicefull.manage.utility.ImageLoader;
import it.velnerex.laspesasemplicefull.manage.utility.LogManager;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractActivityListe extends AbstractBaseActivity{
	/**
	 * Created by onCreateDialog the first time showDialog(PROGRESS_DIALOG) runs, which happens on
	 * a row tap.
	 */
	ProgressDialog				progressDialog;
	static final int			PROGRESS_DIALOG	= 0;
	List<String> id = new ArrayList<String>();
	/**
	 * Static, so it outlives each instance; onCreate clears it before refilling, and its size
	 * bounds the write-back loops in ordinaListe and the default-list dialog.
	 */
	static List<String> nome = new ArrayList<String>();
	/**
	 * Static flag read by ListeAdapter.getView: true shows the remove and drag icons, false shows
	 * the product count; attivato records whether this instance turned it on.
	 */
	public static boolean			clicked			= false;
	public boolean					attivato		= false;
	static DragSortListView	dslv;
	// Maps each list position to the id of the list shown there
	private static SparseIntArray	mListMap	= new SparseIntArray();
	/**
	 * Static so the dialog handlers inside the static ListeAdapter can call notifyDataSetChanged
	 * on it.
	 */
	static SimpleDragSortCursorAdapter adapter = null ;
	List<String> totaleProdLista = new ArrayList<String>();
	Context				_context;
	/**
	 * Skips the default list, so only other current lists are passed to riconfiguraLista; it also
	 * clears attivato.
	 */
	public void riconfigura() {
		// _context is only assigned near the end of onCreate, so this must not run before onCreate
		// completes.
		if(Management.getIdListaCorrente() != Constants.ID_LISTA_PREDEFINITA ) DataBaseHelper.get(_context).riconfiguraLista(String.valueOf(Management.getIdListaCorrente())) ;
		this.attivato = false ;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liste);
		setTitle(getResources().getString(R.string.titolo_mie_liste));
		AnalyticsManager.log("Liste", "Utente entrato nel liste","liste-laSpesaSempliceOK");
		AnalyticsManager.logEvent("MieListe");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			ActionBar bar = getActionBar();
			bar.setDisplayHomeAsUpEnabled(true);
			Drawable background = getResources().getDrawable(R.drawable.actionbar_background_color);
			bar.setBackgroundDrawable(background);
		}
		Management.setProvenienza("ActivityListe");
		// Only nome is cleared because id and totaleProdLista are instance fields and start empty
		// in each new activity.
		nome.clear();
		DataBaseHelper db = DataBaseHelper.get(this);
		db.open();
		List<Lists> list = db.getNameListe();
		int count = 0;
		// Index i of nome, id and totaleProdLista describes the same list; e.g. lists with ids 4
		// and 9 give mListMap {0→4, 1→9} and id ["4","9"].
		for (Lists l : list) {
			mListMap.put(count, l._id());
			nome.add(l.name());
			id.add(String.valueOf(l._id()));
			totaleProdLista.add(db.getNumeroProdottiInLista(String.valueOf(l._id())));
			++count;
		}
		db.close();
		String[] from = new String[] {"name","id","totale_p"};
		int[] to = new int[] {R.id.descrione, R.id.id, R.id.totale_prod_liste};
		// Starts with a null cursor and no image loader; the real cursor is attached further down
		// with changeCursor.
		adapter = new ListeAdapter(this, R.layout.liste_list, null,from, to, null);
		dslv = (DragSortListView) findViewById(R.id.list);
		dslv.setAdapter(adapter);
		dslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				showDialog(PROGRESS_DIALOG);
				// Id and name are read back from the row's own views, which were filled from the
				// "id" and "name" columns by the from/to mapping.
				TextView idlista = (TextView) view.findViewById(R.id.id);
				TextView nome = (TextView) view.findViewById(R.id.descrione);				
				String idl = idlista.getText().toString();
				String name = nome.getText().toString();
				// Integer.valueOf throws NumberFormatException if the id text is not an integer.
				Management.setIdListaCorrente(Integer.valueOf(idl));
				Management.setNomeLista(name);
				Bundle bundle = new Bundle();
				bundle.putString("idList", idl);
				bundle.putString("NomeLista", name);
				Intent i = new Intent(getApplicationContext(),ActivityLista.class);
				i.putExtras(bundle);
				// Runs after the current list id is set, so it reconfigures the list being opened.
				riconfigura();
				startActivity(i);
				finish();
			}
		});
		dslv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long arg3) {
				TextView idlista = (TextView) view.findViewById(R.id.id);
				TextView nome = (TextView) view.findViewById(R.id.descrione);
				String idl = idlista.getText().toString();
				// The default list cannot be edited from here; that case gets a warning dialog
				// instead.
				if (Integer.valueOf(idl) != Constants.ID_LISTA_PREDEFINITA) {					
					Bundle bundle = new Bundle();
					bundle.putString("funzione", "elimina");
					bundle.putString("idList", idl);
					bundle.putString("provenienza", "ActivityListe");
					bundle.putString("NomeLista", nome.getText().toString());				
					Intent recipe = new Intent(getApplicationContext(), ActivityCreaLista.class);
					recipe.putExtras(bundle);
					startActivity(recipe);
					finish();
				} else {
					new AlertDialog.Builder(AbstractActivityListe.this).setTitle(getApplicationContext().getResources().getString(R.string.titolo_attenzione)).setMessage(getApplicationContext().getResources().getString(R.string.err_mie_liste_edit_preferiti)).setNegativeButton(getApplicationContext().getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).show();
				}
				// Returning true consumes the long press so the ordinary click listener does not
				// also fire.
				return true;
			}
		});
		// CursorAdapter needs an "_id" column; it gets the row index, while the database id
		// travels in "id", e.g. row 0 is (0, name, "9", count).
		MatrixCursor nCursor = new MatrixCursor(new String[] {"_id", "name", "id","totale_p"});
		for(int i = 0 ; i < nome.size(); i++) nCursor.newRow().add(i).add(nome.get(i)).add(id.get(i)).add(totaleProdLista.get(i));
		adapter.changeCursor(nCursor);
		_context = this;
		// Called last because subclasses find views in the inflated layout and use _context.
		setPubblicita() ;
	}
	protected abstract void setPubblicita() ;

	/**
	 * On any broadcast matching the registered filter, it sets CommonUtilities.notifica while
	 * holding a wake lock.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			WakeLocker.acquire(getApplicationContext());
			CommonUtilities.notifica = true ;
			WakeLocker.release();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so the two calls stay paired over the
		// activity's visible life.
		registerReceiver(mHandleMessageReceiver,new IntentFilter(VersioneApp.getAppIdUniquePackageName()));
		Management.setUnderActivity(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// If this instance turned sort mode on, it is turned off on leaving so the static flag
		// does not carry over to the next screen.
		if(attivato) {
			clicked = false ;
			adapter.notifyDataSetChanged();
			this.attivato = false ;
		}
		Management.setUnderActivity(false);
		unregisterReceiver(mHandleMessageReceiver);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case PROGRESS_DIALOG:
				// ProgressDialog.show builds and shows the dialog at once; showDialog keeps the
				// returned dialog for this id.
				progressDialog = ProgressDialog.show(AbstractActivityListe.this, "", getResources().getString(R.string.msg_progress_loading));
				return progressDialog;
			default:
				return null;
		}
	}

	/**
	 * Static nested adapter that reaches the outer class only through its static fields, which are
	 * clicked, mListMap, nome and adapter.
	 */
	public static class ListeAdapter extends SimpleDragSortCursorAdapter {
		/**
		 * These fields are overwritten on every getView call, so they only ever hold the views of
		 * the last row bound.
		 */
		TextView id ;
		protected ImageView remove ;
		protected ImageView move ;
		Context context ;
		public ListeAdapter(Context context, int layout, Cursor c, String[] from, int[] to, ImageLoader loader) {
			super(context, layout, c, from, to, loader);
			this.context = context ;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			id = (TextView)view.findViewById(R.id.id);
			remove = (ImageView) view.findViewById(R.id.click_remove);
			move = (ImageView)view.findViewById(R.id.drag_handle);
			// Records which list id now sits at this position; after a drag, e.g. position 0
			// showing id 9 gives mListMap {0→9}, which ordinaListe later saves.
			mListMap.put(position,Integer.valueOf(id.getText().toString()));
			if(clicked) {
				view.findViewById(R.id.click_remove).setVisibility(View.VISIBLE);
				view.findViewById(R.id.totale_prod_liste).setVisibility(View.GONE);
				move.setVisibility(View.VISIBLE);
			}else {
				view.findViewById(R.id.totale_prod_liste).setVisibility(View.VISIBLE);
				remove.setVisibility(View.GONE);
				move.setVisibility(View.GONE);
			}
			// Set again on every bind because rows are recycled, so the listener captures this
			// call's position and convertView.
			remove.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent v1) {
					View c;
					StringBuilder sb;
					try {
						// getChildAt takes a child index: the position less the first visible
						// one. If reading that child throws, for example on a null child, the
						// convertView given to getView is used instead.
						c = parent.getChildAt(position - ((AdapterView<?>) parent).getFirstVisiblePosition());
						sb = new StringBuilder("cliccato ");
						sb.append(position);
						sb.append(" ");
						sb.append(((TextView) c.findViewById(R.id.descrione)).getText().toString());
						LogManager.i(getClass().getName(), sb.toString());
					} catch (Exception e) {
						c = convertView;
						sb = new StringBuilder("cliccato ");
						sb.append(position);
						sb.append(" ");
						sb.append(((TextView) c.findViewById(R.id.descrione)).getText().toString());
						LogManager.i(getClass().getName(), sb.toString());
					}
					TextView idlista = (TextView) c.findViewById(R.id.id);
					final String id = idlista.getText().toString();
					// The confirmation acts on the id read from the touched row, not on the
					// position.
					new AlertDialog.Builder(context)
					.setTitle(context.getResources().getString(R.string.titolo_mie_liste_delete))
					.setPositiveButton(context.getResources().getString(R.string.lbl_si), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Deleting only proceeds for lists other than the default one.
							if (Integer.valueOf(id) != Constants.ID_LISTA_PREDEFINITA) {
								DataBaseHelper db = DataBaseHelper.get(context);
								// After removal the screen is restarted so it reloads the lists
								// from the database; the cast needs the adapter to have been built
								// with an Activity context.
								db.removeLista(id);
								Intent recipe = new Intent(context.getApplicationContext(), ActivityListe.class);
								context.startActivity(recipe);
								((Activity) context).finish();
							} else {
								new AlertDialog.Builder(context).setTitle(context.getApplicationContext().getResources().getString(R.string.titolo_attenzione)).setMessage(context.getApplicationContext().getResources().getString(R.string.err_mie_liste_edit_preferiti)).setNegativeButton(context.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										if (DragSortCursorAdapter.mListMappingForMe.size() > 0) {
											// Same write-back as ordinaListe: position as a string
											// paired with the list id now shown there.
											for (int from = 0; from < nome.size(); ++from) DataBaseHelper.get(context).sortList(String.valueOf(from), mListMap.get(from));
										}
										DragSortCursorAdapter.mListMappingForMe.clear();
										clicked = false;
										adapter.notifyDataSetChanged();
										mListMap.clear();
										Intent recipe = new Intent(context.getApplicationContext(),ActivityListe.class);
										context.startActivity(recipe);
										((Activity) context).finish();
									}
								}).show();
							}
							// Runs after either branch, turning sort mode off once the dialog
							// choice is made.
							adapter.notifyDataSetChanged();
							clicked = false;
						}
					}).setNegativeButton(context.getResources().getString(R.string.lbl_no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Choosing "no" still restarts the screen, which also leaves sort
							// mode.
							Intent recipe = new Intent(context.getApplicationContext(),ActivityListe.class);
							context.startActivity(recipe);
							((Activity)context).finish();
							adapter.notifyDataSetChanged();
							clicked = false;
						}
					}).show();
					// Returning false leaves the touch unconsumed for the view.
					return false;
				}
			});
			view.setTag(position) ;
			return view;
		}
		@Override
		public Object getItem(int position) {
			// mListMap holds list ids, not cursor positions; the superclass maps the position.
			return super.getItem(position);
		}
		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Honeycomb and later use the action-bar menu; older versions inflate a compatible menu.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) inflater.inflate(R.menu.liste, menu);
		else inflater.inflate(R.menu.liste_compatibile, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Opens list creation in "crea" mode; ordinaListe still runs because finish only
			// schedules the close.
			case R.id.action_search:
				Bundle bundle = new Bundle();
				bundle.putString("funzione", "crea");
				bundle.putString("provenienza", "ActivityListe");
				Intent recipe = new Intent(getApplicationContext(), ActivityCreaLista.class);
				recipe.putExtras(bundle);
				startActivity(recipe);
				finish();
				clicked = false;
				this.attivato = false ;
				ordinaListe();
				return true;
			case R.id.action_sort:
				// Each tap flips sort mode, and notifyDataSetChanged rebinds the rows so getView
				// shows or hides the handles.
				if(!attivato) {
					clicked = true ;
					adapter.notifyDataSetChanged();
					this.attivato = true ;
				}else {
					clicked = false ;
					adapter.notifyDataSetChanged();
					this.attivato = false ;
				}
				return true;
			// The Up button goes to ActivityHome and saves any pending order first.
			case android.R.id.home:
				Intent i = new Intent(this, ActivityHome.class);
				startActivity(i);
				finish();
				ordinaListe();
				return true;
			default:
				return false;
		}
	}

	@Override
	public void onBackPressed() {
		// Back, Up and create all save the order through ordinaListe; opening a list by tapping it
		// does not.
		Intent i = new Intent(this, ActivityHome.class);
		startActivity(i);
		finish();
		ordinaListe();
		clicked = false;
		this.attivato = false ;
		super.onBackPressed();
	}

	/**
	 * Writes only when DragSortCursorAdapter.mListMappingForMe holds entries. For each position
	 * below nome.size() it calls sortList(position, id), e.g. {0→7, 1→2} gives sortList("0",7)
	 * then sortList("1",2). A position missing from mListMap reads as 0, the default of
	 * SparseIntArray.get.
	 */
	public void ordinaListe() {
		if (DragSortCursorAdapter.mListMappingForMe.size() > 0) {
			for(int from = 0 ; from<nome.size(); from++) DataBaseHelper.get(_context).sortList(String.valueOf(from), mListMap.get(from));				
		}
		DragSortCursorAdapter.mListMappingForMe.clear() ;
		clicked = false;
		// Cleared so the next screen starts with no stale position mapping.
		mListMap.clear();
	}
}
