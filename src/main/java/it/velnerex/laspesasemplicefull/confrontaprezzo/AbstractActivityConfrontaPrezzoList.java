/*
 * Shows every price offer for one item picked on another screen. onCreate reads the item id and
 * navigation origin from the intent extras, then loads index-aligned lists of entry id, price and
 * shop, plus one header image and description. Tapping a row's cart icon writes that price into
 * the cart or default list, or inserts the item, then navigates back. Back and Up return to the
 * price-search screen or the product sheet depending on provenienza. As on the search screen, a
 * foreground-only receiver sets CommonUtilities.notifica, and subclasses supply setPubblicita.
 */
package it.velnerex.laspesasemplicefull.confrontaprezzo;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseActivity;
import it.velnerex.laspesasemplicefull.database.Constants;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.manage.CommonUtilities;
import it.velnerex.laspesasemplicefull.manage.Management;
import it.velnerex.laspesasemplicefull.manage.WakeLocker;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import it.velnerex.laspesasemplicefull.manage.utility.ImageLoaderBig;
import it.velnerex.laspesasemplicefull.schedaprodotto.ActivitySchedaProdotto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractActivityConfrontaPrezzoList extends AbstractBaseActivity {

    /**
     * These defaults remain when no extras arrive. With "-1", neither navigation branch in
     * onBackPressed matches.
     */
    String idItem = Constants.ID_ITEM_INVALIDO;
    String provenienza = "-1";
    String provenienzaPrincipale;
    /**
     * Returned to ActivitySchedaProdotto under the key "id" when navigating back to it.
     */
    String idContains_SchedaProdotto;
    List<String> mPrezzo = new ArrayList<String>();
    List<String> mNegozio = new ArrayList<String>();
    List<String> mId = new ArrayList<String>();
    ConfrontaPrezzoListAdapter adapter;
    ListView listView;
    ImageView immagine;
    TextView descrizione;
    String mDescrizione;
    String mImmagine;
    ImageLoaderBig imageLoader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confronta_prezzo_selezionato);
        setTitle(getApplicationContext().getResources().getString(R.string.titolo_confronta_prodotto));
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar actionBar = getActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background_color));
        }
        imageLoader = new ImageLoaderBig(AbstractActivityConfrontaPrezzoList.this);
        // A null extras bundle makes the first getString throw. The exception is caught, and all
        // four fields keep their initial values.
        try {
            Bundle rcds = getIntent().getExtras();
            idItem = rcds.getString("idItem");
            provenienza = rcds.getString("provenienza");
            provenienzaPrincipale = rcds.getString("provenienzaPrincipale");
            idContains_SchedaProdotto = rcds.getString("idContains");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        immagine = (ImageView) findViewById(R.id.immagine);
        descrizione = (TextView) findViewById(R.id.descrizione_txt);
        DataBaseHelper mDbHelper = DataBaseHelper.get(AbstractActivityConfrontaPrezzoList.this);
        // Keys "2", "3" and "4" give the entry id, price and shop for each row. Keys "0" and "1"
        // are overwritten on every pass, so the header shows the last row's image and description,
        // or null when there are no rows.
        for (Map<String, String> item : mDbHelper.getInfoConfrontoProdottiItem(idItem)) {
            mId.add(item.get("2"));
            mPrezzo.add(item.get("3"));
            mNegozio.add(item.get("4"));
            mImmagine = item.get("0");
            mDescrizione = item.get("1");
        }
        descrizione.setText(mDescrizione);
        imageLoader.DisplayImage(mImmagine, immagine);
        adapter = new ConfrontaPrezzoListAdapter(
                AbstractActivityConfrontaPrezzoList.this,
                R.layout.confronta_prezzo_selezionato_list, mId, mPrezzo, mNegozio);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // Called after the list is built, as on the search screen.
        setPubblicita();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens for the literal action "it.velnerex.laspesasemplicefull" while in the
        // foreground; onPause unregisters it.
        registerReceiver(mHandleMessageReceiver, new IntentFilter(
                "it.velnerex.laspesasemplicefull"));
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
        // "ActivityConfrontaPrezzo" is the value the search screen sends. It restarts that screen.
        // "SchedaProdotto" reopens the product sheet with the original origin and id.
        if (provenienza.equals("ActivityConfrontaPrezzo")) {
            Intent i = new Intent(this, ActivityConfrontaPrezzo.class);
            startActivity(i);
            finish();
        } else if (provenienza.equals("SchedaProdotto")) {
            Bundle global = new Bundle();
            global.putString("provenienza", provenienzaPrincipale);
            global.putString("id", idContains_SchedaProdotto);
            Intent i = new Intent(this, ActivitySchedaProdotto.class);
            i.putExtras(global);
            startActivity(i);
            finish();
        }
        // super always runs, so this screen finishes even when provenienza matches neither branch.
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up repeats Back's routing but skips super.onBackPressed. With any other
                // provenienza, it consumes the event and does nothing.
                if (provenienza.equals("ActivityConfrontaPrezzo")) {
                    Intent i = new Intent(this, ActivityConfrontaPrezzo.class);
                    startActivity(i);
                    finish();
                } else if (provenienza.equals("SchedaProdotto")) {
                    Bundle global = new Bundle();
                    global.putString("provenienza", provenienzaPrincipale);
                    global.putString("id", idContains_SchedaProdotto);
                    Intent i = new Intent(this, ActivitySchedaProdotto.class);
                    i.putExtras(global);
                    startActivity(i);
                    finish();
                }
                return true;
        }
        return false;
    }

    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WakeLocker.acquire(getApplicationContext());
            CommonUtilities.notifica = true;
            WakeLocker.release();
        }
    };


    protected abstract void setPubblicita();

    /**
     * Row adapter over three index-aligned lists: entry id, price and shop. Each row's cart icon
     * stores the chosen price.
     */
    public class ConfrontaPrezzoListAdapter extends ArrayAdapter<String> {
        int mIdRisorsaVista;
        LayoutInflater mInflater;
        List<String> idContains = new ArrayList<String>();
        List<String> prezzo = new ArrayList<String>();
        List<String> negozio = new ArrayList<String>();

        public ConfrontaPrezzoListAdapter(final Context context,
                                          final int textViewResourceId, final List<String> _id,
                                          List<String> _prezzo, List<String> _negozio) {
            // The row count comes from the _id list.
            super(context, textViewResourceId, _id);
            idContains = _id;
            prezzo = _prezzo;
            negozio = _negozio;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mIdRisorsaVista = textViewResourceId;
        }

        @Override
        public View getView(final int pos, View v, final ViewGroup parent) {
            // A new row is inflated for every position, and the recycled view is ignored.
            v = mInflater.inflate(mIdRisorsaVista, null);
            TextView text = (TextView) v.findViewById(R.id.prezzo_unitario);
            // The raw price string is formatted as currency by Functions.formattaMonetaStringa
            // before display.
            text.setText(Functions.formattaMonetaStringa(prezzo.get(pos)));
            TextView text2 = (TextView) v.findViewById(R.id.negozio);
            text2.setText(negozio.get(pos));
            TextView text3 = (TextView) v.findViewById(R.id.id);
            text3.setText(idContains.get(pos));
            final ImageView carrello_ = (ImageView) v
                    .findViewById(R.id.compra_prodotto);
            carrello_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon changes right away, before the database work and navigation.
                    carrello_.setImageResource(R.drawable.carrello_ok);
                    DataBaseHelper mDbHelper = DataBaseHelper.get(AbstractActivityConfrontaPrezzoList.this);
                    // The database is opened for the lookups below and closed before navigating
                    // away.
                    mDbHelper
                            .open();
                    // The cart is checked first, then the default list. If the item is in either,
                    // its existing row gets this entry's price; otherwise a new entry is inserted.
                    // getItemDaContains maps the entry id to the item id used in those lookups.
                    if (mDbHelper.isProdottoSuCarrello(mDbHelper
                            .getItemDaContains(idContains.get(pos)))) {
                        String id_ = mDbHelper
                                .getIDprodottoSuCarrello(mDbHelper
                                        .getItemDaContains(idContains
                                                .get(pos)));
                        mDbHelper.updatePrezzoProdottoListe(
                                idContains.get(pos), id_);
                    } else if (mDbHelper.isProdottoSuListaPredefinita(mDbHelper.getItemDaContains(idContains.get(pos)))) {
                        String id_ = mDbHelper.getIDprodottoSuListaPredefinita(mDbHelper.getItemDaContains(idContains.get(pos)));
                        mDbHelper.updatePrezzoProdottoListe(
                                idContains.get(pos), id_);
                    } else {
                        mDbHelper.insertItemConfrontPrice(idContains
                                .get(pos));
                    }
                    mDbHelper.close();
                    // Routes back by provenienza right after saving, so one tap both records the
                    // choice and leaves the screen.
                    onBackPressed();
                }
            });

            return v;
        }
    }
}
