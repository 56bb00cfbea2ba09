package it.velnerex.laspesasemplicefull.liste;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.activity.AbstractBaseListActivity;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.manage.Management;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the list a product is moved or copied to. The candidate list ids, the action
 * ("move"|"copy") and the item id are set in Management by the list screen before starting it.
 */
public class ActivitySceltaListe extends AbstractBaseListActivity {

	/**
	 * Parallel lists: entry i of nomeLista belongs to entry i of idLista.
	 */
	List<String> idLista = new ArrayList<String>();
	List<String> nomeLista = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scelta_liste);
		if (Management.getmProvenienzaListAction().equals("move"))
			setTitle(getResources().getString(R.string.menu_lista_move_prodotto));
		else
			setTitle(getResources().getString(R.string.menu_lista_copy_prodotto));

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background_color));
		}

		DataBaseHelper db = DataBaseHelper.get(this);
		for (String id : Management.get_list()) {
			// getInfoLista gives [name, id]; list 1 is shown under its translated name, as on the lists screen
			List<String> info = db.getInfoLista(Integer.valueOf(id));
			nomeLista.add("1".equals(id) ? getString(R.string.lbl_lista_predefinita) : info.get(0));
			idLista.add(id);
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nomeLista));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		DataBaseHelper db = DataBaseHelper.get(this);
		if (Management.getmProvenienzaListAction().equals("move"))
			db.spostaProdottoSuLista(idLista.get(position), getIntent().getExtras().getString("listaProvenienza"));
		else
			db.copyProdottoSuLista(idLista.get(position), Management.get_Item_id());
		tornaAllaLista();
	}

	@Override
	public void onBackPressed() {
		tornaAllaLista();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			tornaAllaLista();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// Back to the list the product came from
	private void tornaAllaLista() {
		Bundle bundle = new Bundle();
		bundle.putString("NomeLista", Management.getNomeLista());
		bundle.putString("idList", String.valueOf(Management.getIdListaCorrente()));
		Intent intent = new Intent(this, ActivityLista.class);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
}
