package it.velnerex.laspesasemplicefull.carrello;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import java.util.ArrayList;

/**
 * CursorAdapter whose rows can be reordered and removed by a DragSortListView without touching
 * the cursor. The mapping holds list position -> cursor position, only for moved positions.
 */
public abstract class DragSortCursorAdapter extends CursorAdapter {

	/**
	 * True when the last drop moved an item up (to < from). The screens read it when saving.
	 */
	public static boolean mSalita = false;
	/**
	 * Copy of the mapping (list position -> cursor position) after the last drop. Empty when the
	 * order on screen is the cursor order; the screens clear it once the order is saved.
	 */
	public static SparseIntArray mListMappingForMe = new SparseIntArray();

	private SparseIntArray mListMapping = new SparseIntArray();
	private ArrayList<Integer> mRimossi = new ArrayList<Integer>();

	public DragSortCursorAdapter(Context context, Cursor c) {
		super(context, c);
	}

	public DragSortCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}

	@Override
	public Cursor swapCursor(Cursor newCursor) {
		Cursor old = super.swapCursor(newCursor);
		// A new cursor comes in its own order
		mListMapping.clear();
		mRimossi.clear();
		return old;
	}

	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		mListMapping.clear();
		mRimossi.clear();
	}

	@Override
	public int getCount() {
		return super.getCount() - mRimossi.size();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(mListMapping.get(position, position));
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(mListMapping.get(position, position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(mListMapping.get(position, position), convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return super.getDropDownView(mListMapping.get(position, position), convertView, parent);
	}

	/**
	 * Moves the row at list position from to list position to; rows in between shift by one.
	 */
	public void drop(int from, int to) {
		if (from != to) {
			int cursorFrom = mListMapping.get(from, from);
			if (from > to) {
				for (int i = from; i > to; --i)
					mListMapping.put(i, mListMapping.get(i - 1, i - 1));
			} else {
				for (int i = from; i < to; ++i)
					mListMapping.put(i, mListMapping.get(i + 1, i + 1));
			}
			mListMapping.put(to, cursorFrom);
			pulisci();
			mSalita = to < from;
			mListMappingForMe = mListMapping.clone();
			notifyDataSetChanged();
		}
	}

	/**
	 * Hides the row at list position which; the rows after it move up by one.
	 */
	public void remove(int which) {
		int cursorPos = mListMapping.get(which, which);
		if (!mRimossi.contains(cursorPos))
			mRimossi.add(cursorPos);
		int totale = getCount();
		for (int i = which; i < totale; ++i)
			mListMapping.put(i, mListMapping.get(i + 1, i + 1));
		mListMapping.delete(totale);
		pulisci();
		notifyDataSetChanged();
	}

	// Drops the entries that map a position to itself
	private void pulisci() {
		for (int i = mListMapping.size() - 1; i >= 0; --i) {
			if (mListMapping.keyAt(i) == mListMapping.valueAt(i))
				mListMapping.removeAt(i);
		}
	}
}
