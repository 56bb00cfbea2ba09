/*
 * Binds cart rows from a cursor for a drag-sortable list and attaches the row actions. getView
 * lets the superclass fill the row, then reads the hidden id and checked fields back from the
 * views. It styles the title and chooses the visible buttons from the checked value and the static
 * edit-mode flag AbstractActivityCarrello.clicked. The lists mId and mChecked are supplied by the
 * caller and indexed by list position. A buy or unbuy updates the database and mChecked, then
 * end() restarts ActivityCarrello so the list is rebuilt from the database.
 */
package it.velnerex.laspesasemplicefull.carrello;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.velnerex.laspesasemplicefull.R;
import it.velnerex.laspesasemplicefull.database.Constants;
import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.manage.utility.Functions;
import it.velnerex.laspesasemplicefull.manage.utility.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CarrelloAdapter extends SimpleDragSortCursorAdapter
{
	protected ImageView remove;
	protected ImageView move;
	protected ImageView compraProdotto;
	TextView id;
	TextView titolo;
	TextView checked;
	Context context;
	Cursor cursore;
	List<String> mNome;
	List<String> mId;
	List<String> mChecked;
	List<String> mUnita;
	SparseIntArray mListMap;
	/**
	 * Checked values as read from bound rows, filled by getView.
	 */
	List<String> controllo_ = new ArrayList<String>();
	ImageLoader mImageLoader;

	public CarrelloAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags,
							ImageLoader imgL, List<String> mNome_, List<String> mId_, List<String> mChecked_, List<String> mUnita_, 
							SparseIntArray mListMap_) 
	{
		super(context, layout, c, from, to, flags, imgL);
		this.context    = context;
		this.cursore    = c;
		this.mImageLoader = imgL;
		this.mNome 		= mNome_;
		this.mId		= mId_;
		this.mChecked	= mChecked_;
		this.mUnita     = mUnita_;
		mListMap 		= mListMap_;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		View itemView   = super.getView(position, convertView, parent);
		
		id = (TextView) itemView.findViewById(R.id.id);
		checked = (TextView) itemView.findViewById(R.id.checked);
		// add(index, value) inserts instead of replacing, so earlier entries at and after position
		// move up one; the edit-mode test below reads back this same entry at position.
		controllo_.add(position, ((TextView) itemView.findViewById(R.id.checked)).getText().toString());
		// Maps the list position to the product id parsed from the hidden id text; non-numeric
		// text throws NumberFormatException here.
		mListMap.put(position, Integer.valueOf(id.getText().toString()));
		remove = (ImageView) itemView.findViewById(R.id.click_remove);
		move   = (ImageView) itemView.findViewById(R.id.drag_handle);
		compraProdotto = (ImageView) itemView.findViewById(R.id.compra_prodotto);
		
		titolo = (TextView) itemView.findViewById(R.id.descrione);
		// Checked rows get a red struck-through title and the remove-from-cart icon. Unchecked
		// rows get a black title with paint flags reset, which clears a strike-through left on a
		// recycled view.
		if (checked.getText().toString().equals(Constants.CARRELLO_CHECKED))
		{ 
			titolo.setPaintFlags(titolo.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			titolo.setTextColor(Color.RED);

			compraProdotto.setImageResource(R.drawable.carrello_rem);
		}
		else
		{
			titolo.setTypeface(null, Typeface.NORMAL);
			titolo.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			titolo.setTextColor(Color.BLACK);

			compraProdotto.setImageResource(R.drawable.carrello_add);
		}
		
		// In edit mode only unchecked rows get remove and drag handles. Every other row gets the
		// buy button, also in a recycled view that showed the handles.
		if ((controllo_.get(position).equals(Constants.CARRELLO_CHECKED)==false) && (AbstractActivityCarrello.clicked == true))
		{
			remove.setVisibility(View.VISIBLE);
			move.setVisibility(View.VISIBLE);
			
			compraProdotto.setVisibility(View.GONE);
		}
		else
		{
			remove.setVisibility(View.GONE);
			move.setVisibility(View.GONE);
			
			compraProdotto.setVisibility(View.VISIBLE);		
		}
		
		if (Functions.isTablet(context) == false)
		{
			try
			{
				// Shrinks the text by 1sp for every 16 characters; a 20-character title gets 15 -
				// 1 = 14, a 40-character title gets 15 - 2 = 13.
				titolo.setTextSize(15-(titolo.getText().toString().length()/16));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		remove.setOnTouchListener(new View.OnTouchListener() 
		{			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				try
				{
					// The product is unbought in the database by the id at this row's position.
					// Removing that id then moves each later id down one index in the shared list.
					DataBaseHelper.get(context).unbuyProdottoDaCarrello(mId.get(position));
					
					mId.remove(position);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				// Returning false leaves the touch unconsumed by this listener.
				return false;
			}
		});
		
		compraProdotto.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

				// Both confirmations default to true, so a dialog is shown unless the preference
				// was saved as false.
				final boolean confermaMesso = prefs.getBoolean("prefCarrelloConfermaMesso", true);
				final boolean confermaTolto = prefs.getBoolean("prefCarrelloConfermaTolto", true);
					
				// The state is read from the caller's mChecked list, not from the row's checked
				// view, so it reflects any change made through acquistaProdotto or
				// togliProdottoDagliAcquisti.
				if (mChecked.get(position).equals(Constants.CARRELLO_UNCHECKED ))
				{
					if (confermaMesso == true)
					{
						new AlertDialog.Builder(context)
						.setTitle(context.getApplicationContext().getResources().getString(R.string.titolo_attenzione))
						.setMessage(context.getApplicationContext().getResources().getString(R.string.msg_add_in_carrello))
						.setPositiveButton(context.getApplicationContext().getResources().getString(R.string.btn_ok), 
								new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which) 
							{
								acquistaProdotto(position);
							}
						}
						).setNegativeButton(context.getResources().getString(R.string.btn_cancel), null).show();
					}
					else
						acquistaProdotto(position);
				}
				else
				{
					if (confermaTolto == true)
					{
						new AlertDialog.Builder(context)
						.setTitle(context.getApplicationContext().getResources().getString(R.string.titolo_attenzione))
						.setMessage(context.getApplicationContext().getResources().getString(R.string.msg_remove_dal_carrello))
						.setPositiveButton(context.getApplicationContext().getResources().getString(R.string.btn_ok), 
								new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which) 
							{
								togliProdottoDagliAcquisti(position);
							}
						}
						).setNegativeButton(context.getApplicationContext().getResources().getString(R.string.btn_cancel), null)
						.show();
					}
					else
					{
						togliProdottoDagliAcquisti(position);
					}
				}
				
			}
		});
		
		LinearLayout linNegozio = (LinearLayout) itemView.findViewById(R.id.togli_negozio);
		TextView txtNegozio = (TextView) itemView.findViewById(R.id.negozio);
		
		try
		{
			// An empty store name hides the whole store row instead of showing a blank label; a
			// recycled row hidden so is shown again for a store.
			if (txtNegozio.getText().length() > 0) {
				// The raw store name bound by the superclass is replaced by the formatted label
				// that contains it.
				txtNegozio.setText(context.getResources().getString(R.string.lbl_carrello_prodotto_negozio_2,txtNegozio.getText().toString()));
				linNegozio.setVisibility(View.VISIBLE);
			} else
				linNegozio.setVisibility(View.GONE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
		TextView qta = (TextView) itemView.findViewById(R.id.quantita);
		// The bound quantity text is wrapped in its label, and the bound price below is first
		// formatted as money by Functions.
		qta.setText(context.getResources().getString(R.string.lbl_carrello_prodotto_qta_2, qta.getText().toString()));
		
		TextView prezzo = (TextView) itemView.findViewById(R.id.prezzo_unitario);
		prezzo.setText(context.getResources().getString(R.string.lbl_carrello_prodotto_prezzo_2, 
								Functions.formattaMonetaStringa(prezzo.getText().toString())));

		
		
		//Salvo la posizione dentro al tag
		itemView.setTag(position);

		return itemView;
	}
	
	/**
	 * Reloads the cart by starting a new ActivityCarrello and finishing the current one. context
	 * must be an Activity, or the cast throws ClassCastException.
	 */
	public void end()
	{
		Intent i = new Intent(context.getApplicationContext(), ActivityCarrello.class);
		context.startActivity(i);
		((Activity) context).finish();
	}
	
	@Override
	public Object getItem(int position) {
		// mListMap holds product ids, not cursor positions; the superclass maps the position.
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	protected void acquistaProdotto(int position)
	{
		// The database row is updated first. Removing the entry and adding it back at the same
		// index replaces it and keeps the list size and the positions of the other entries.
		DataBaseHelper.get(context).setCheckedProdottoCarrello(mId.get(position));
		mChecked.remove(position);
		mChecked.add(position, Constants.CARRELLO_CHECKED);
		end();
	}
	
	protected void togliProdottoDagliAcquisti(int position)
	{
		// Mirrors acquistaProdotto: the product is marked unchecked in the database and in
		// mChecked, then the screen is restarted.
		DataBaseHelper.get(context).setUncheckedProdottoCarrello(mId.get(position));
		mChecked.remove(position);
		mChecked.add(position, Constants.CARRELLO_UNCHECKED);
		end();
	}
}
