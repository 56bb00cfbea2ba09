/*
 * Runs the price-comparison search screen. onCreate loads every searchable item into three
 * index-aligned lists (id, image, name) and shows them through the inner ConfrontaPrezzoAdapter.
 * Each edit to the text field calls search(), which swaps in a SimpleCursorAdapter over a
 * MatrixCursor built from the query results. A row click reads the id from the row's id view and
 * opens ActivityConfrontaPrezzoList. In both adapters, getColorConfrontPrice decides a row's text
 * colour and clickability: 0 gives grey text. A broadcast receiver sets CommonUtilities.notifica
 * only between onResume and onPause, and subclasses supply setPubblicita.
 */
package it.velnerex.laspesasemplicefull.confrontaprezzo;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import it.velnerex.laspesasemplicefull.ActivityHome;
import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.manage.AnalyticsManager;
import it.velnerex.laspesasemplicefull.manage.CommonUtilities;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.VersioneApp;
import it.velnerex.laspesasemplicefull.manage.WakeLocker;
import it.velnerex.laspesasemplicefull.manage.utility.ImageLoader;
import it.velnerex.laspesasemplicefull.manage.utility.language.LanguageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractActivityConfrontaPrezzo extends AbstractBaseActivity {

    ListView listView;
    EditText mEditText;
    ConfrontaPrezzoAdapter adapterCerca;
    ImageLoader imageLoader;
    Context _context;
    /**
     * Position i in mId, mImmagine and mName describes the same item. The lists are handed to
     * ConfrontaPrezzoAdapter directly, not copied.
     */
    List<String> mId = new ArrayList<String>();
    List<String> mImmagine = new ArrayList<String>();
    List<String> mName = new ArrayList<String>();
    /*
     * I LISTADAPTER QUI SOTTO SIANO PER LA RICERCA
     */
    String nomeImmagine;
    /**
     * These three names become the MatrixCursor column names in search(), and the view binder uses
     * them to find columns.
     */
    String nomeId = "";
    String nomeCampo;
    /**
     * Each search() call replaces this cursor; the binder reads from the cursor it is passed.
     */
    protected Cursor cursor;
    /*fine listAdapter per la ricerca*/
    ListAdapter adapterLista;
    /**
     * Gets a locale-specific background only when the initial item list is empty.
     */
    RelativeLayout sfondo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confronta_prezzo);
        setTitle(getApplicationContext().getResources().getString(R.string.titolo_confronta_prodotto));
        AnalyticsManager.log("Confronta Prezzo", "Utente entrato nel confronta prezzo", "confrontaprezzo-laSpesaSempliceOK");
        AnalyticsManager.logEvent("ConfrontoPrezzi");

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar actionBar = getActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background_color));
        }
        Management.setProvenienza("ActivityConfrontaPrezzo");
        _context = this;
        imageLoader = new ImageLoader(AbstractActivityConfrontaPrezzo.this);

        // dichiarazioneVariabili must run first: it looks up listView and mEditText, which
        // gestioneClick then attaches listeners to.
        dichiarazioneVariabili();
        gestioneClick();
        setPubblicita();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the receiver active only while the
        // screen is in the foreground. The two calls must stay paired, or unregisterReceiver
        // throws IllegalArgumentException.
        registerReceiver(mHandleMessageReceiver, new IntentFilter(
                VersioneApp.getAppIdUniquePackageName()));
        Management.setUnderActivity(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Management.setUnderActivity(false);
        unregisterReceiver(mHandleMessageReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back always opens ActivityHome explicitly instead of returning to whatever screen is
        // underneath.
        Intent i = new Intent(this, ActivityHome.class);
        startActivity(i);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                Intent j = new Intent(this, ActivityHome.class);
                startActivity(j);
                finish();
                return true;
        }
        // Other menu items are reported as not handled.
        return false;
    }

    /**
     * La dichiarazione delle variabili è gestita in questo metodo
     */
    private void dichiarazioneVariabili() {
        mEditText = (EditText) this.findViewById(R.id.edit);
        DataBaseHelper mDbHelper = DataBaseHelper.get(this);
        // Each map from getItemsForSearch uses key "0" for the id, "1" for the image and "2" for
        // the name.
        for (Map<String, String> item : mDbHelper.getItemsForSearch()) {
            mId.add(item.get("0"));
            mImmagine.add(item.get("1"));
            mName.add(item.get("2"));
        }

        adapterCerca = new ConfrontaPrezzoAdapter(AbstractActivityConfrontaPrezzo.this,
                R.layout.confronta_prezzo_list, mId, mName, mImmagine);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapterCerca);

        sfondo = (RelativeLayout) findViewById(R.id.prezzi_sfondo_rel);
        // With zero items, Italian locales get the Italian background; every other locale gets the
        // English one.
        if (mId.size() == 0) {
            if (LanguageManager.get().isLocaleCorrenteIT())
                sfondo.setBackgroundResource(R.drawable.sf_confronta_prezzi_it);
            else
                sfondo.setBackgroundResource(R.drawable.sf_confronta_prezzi_en);
        }

    }

    /**
     * La gestione del click è per ogni item e per ogni text change
     */
    private void gestioneClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Bundle global = new Bundle();
                // The id is read from the row's id view, not from position. This works with both
                // adapters, because each writes the item id into R.id.id.
                TextView id_ = (TextView) view.findViewById(R.id.id);
                global.putString("idItem", id_.getText().toString());
                // ActivityConfrontaPrezzoList checks this exact string when Back or Up is pressed,
                // to reopen this screen.
                global.putString("provenienza", "ActivityConfrontaPrezzo");
                Intent scheda = new Intent(
                        getApplicationContext(),
                        ActivityConfrontaPrezzoList.class);
                scheda.putExtras(global);
                startActivity(scheda);
                finish();
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable arg0) {
                // Every edit triggers a fresh database query and a new adapter.
                search();
            }

            @Override
            public void beforeTextChanged(final CharSequence arg0,
                                          final int arg1, final int arg2, final int arg3) {

            }

            @Override
            public void onTextChanged(final CharSequence arg0, final int arg1,
                                      final int arg2, final int arg3) {

            }
        });
    }

    /**
     * In questo metodo è in cui si gestisce la ricerca
     */
    public void search() {
        DataBaseHelper mDbHelper = DataBaseHelper.get(this);
        // The search maps use a different key order from getItemsForSearch: "1" is the name, "2"
        // the image and "0" the id. The row added below follows that order.
        List<Map<String, String>> list_temp = mDbHelper.getItemsSearch(mEditText
                .getText().toString());
        nomeCampo = "name";
        nomeImmagine = "image";
        nomeId = "_id";
        // CursorAdapter requires a column named "_id", which is why the id column is named nomeId.
        cursor = new MatrixCursor(new String[]{nomeCampo,
                nomeImmagine, nomeId});
        for (Map<String, String> item : list_temp) {
            ((MatrixCursor) cursor).newRow().add(item.get("1")).add(item.get("2"))
                    .add(item.get("0"));
        }
        // The three from columns map in order onto descrizione, immagine and id. Flag 0 registers
        // no content observer.
        SimpleCursorAdapter simple = new SimpleCursorAdapter(this,
                R.layout.confronta_prezzo_list, cursor, new String[]{
                nomeCampo, nomeImmagine, nomeId}, new int[]{
                R.id.descrizione, R.id.immagine, R.id.id}, 0);
        adapterLista = simple;
        // The binder returns true for every view, so SimpleCursorAdapter's default text and image
        // binding never runs; all three views are filled here.
        simple.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            public boolean setViewValue(View view, Cursor cursor,
                                        int columnIndex) {
                // The image column's string goes to the ImageLoader. Any exception is printed, and
                // the row keeps whatever image the view already had.
                if (view.getId() == R.id.immagine) {
                    try {
                        ImageView c = (ImageView) view
                                .findViewById(R.id.immagine);
                        String s = "";
                        s = cursor.getString(cursor
                                .getColumnIndex(nomeImmagine));
                        imageLoader.DisplayImage(s, c);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // For the id view, colour 0 makes both the id view and its parent row
                    // clickable; any other value makes only the parent row not clickable.
                    if (view.getId() == R.id.id) {
                        TextView id = (TextView) view.findViewById(R.id.id);
                        id.setText(cursor.getString(cursor
                                .getColumnIndex(nomeId)));
                        DataBaseHelper mDbHelper = DataBaseHelper.get(AbstractActivityConfrontaPrezzo.this);
                        int colore = mDbHelper.getColorConfrontPrice(cursor
                                .getString(cursor.getColumnIndex(nomeId)));
                        if (colore == 0) {
                            view.setClickable(true);
                            ((View) view.getParent()).setClickable(true);
                        } else {
                            ((View) view.getParent()).setClickable(false);
                        }
                    } else if (view.getId() == R.id.descrizione) {
                        DataBaseHelper mDbHelper = DataBaseHelper.get(AbstractActivityConfrontaPrezzo.this);
                        int colore = mDbHelper.getColorConfrontPrice(cursor
                                .getString(cursor.getColumnIndex(nomeId)));
                        if (colore == 0) {
                            TextView description_ = (TextView) view.findViewById(R.id.descrizione);
                            description_.setTextColor(android.graphics.Color.GRAY);
                        } else {
                            if (!view.isClickable()) {
                                TextView description_ = (TextView) view.findViewById(R.id.descrizione);
                                description_.setTextColor(android.graphics.Color.BLACK);
                            }
                        }
                        ((TextView) view.findViewById(R.id.descrizione))
                                .setText(cursor.getString(cursor
                                        .getColumnIndex(nomeCampo)));
                    }
                }
                // Returning true tells the adapter the view is fully bound.
                return true;
            }
        });

        // Replaces the adapter set in dichiarazioneVariabili, so after the first edit the list
        // shows search results only.
        listView.setAdapter(adapterLista);
    }

    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is set while a wake lock is held, and the lock is released right after.
            WakeLocker.acquire(getApplicationContext());
            CommonUtilities.notifica = true;
            WakeLocker.release();
        }
    };

    /**
     * Called last in onCreate, after the list and listeners exist.
     */
    protected abstract void setPubblicita();

    /**
     * Shows the initial item list. One colour per id is computed at construction, and a new row
     * view is built on every getView call.
     */
    public class ConfrontaPrezzoAdapter extends ArrayAdapter<String> {
        Context co;
        ImageLoader imageLoader;
        List<String> Immagine;
        List<String> Id;
        List<String> Name;
        /**
         * Holds getColorConfrontPrice results as strings, index-aligned with Id; "0" marks a grey,
         * clickable row.
         */
        List<String> Color = new ArrayList<String>();
        LayoutInflater mInflater;
        int idRisorsa;

        public ConfrontaPrezzoAdapter(final Context context,
                                      final int textViewResourceId, final List<String> id,
                                      List<String> description, List<String> imageURL) {
            // Passing the id list to super makes the row count equal Id.size().
            super(context, textViewResourceId, id);
            Id = id;
            Name = description;
            Immagine = imageURL;
            co = context;
            imageLoader = new ImageLoader(co);
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            idRisorsa = textViewResourceId;
            // One database call per item happens here, so later colour changes in the database do
            // not show until a new adapter is created.
            for (int i = 0; i < Id.size(); i++) {
                DataBaseHelper mDbHelper = DataBaseHelper.get(AbstractActivityConfrontaPrezzo.this);
                int colore = mDbHelper.getColorConfrontPrice(Id.get(i));
                Color.add(String.valueOf(colore));
            }
        }

        @Override
        public View getView(final int pos, View v, final ViewGroup parent) {
            // The recycled view v is ignored, and a new row is inflated for every position.
            v = mInflater.inflate(idRisorsa, null);
            TextView textId_ = (TextView) v.findViewById(R.id.id);
            textId_.setText(Id.get(pos));
            ImageView imageview = (ImageView) v.findViewById(R.id.immagine);
            imageLoader.DisplayImage(Immagine.get(pos), imageview);
            TextView description = (TextView) v.findViewById(R.id.descrizione);
            description.setText(Name.get(pos));
            // For example, a stored colour of 0 turns into the string "0", giving a clickable row
            // with grey text; 1 gives a non-clickable row with black text.
            if (Color.get(pos).equals("0")) {
                v.setClickable(true);
                description.setTextColor(android.graphics.Color.GRAY);
            } else {
                v.setClickable(false);
                description.setTextColor(android.graphics.Color.BLACK);
            }
            return v;
        }
    }
}
