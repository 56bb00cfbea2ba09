/*
 * Inflates each list row and drop-down row from the one layout given to the constructor, leaving
 * binding to subclasses; the parent's position mapping picks which cursor row each view shows.
 */
package it.velnerex.laspesasemplicefull.carrello;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * DragSortCursorAdapter whose rows are inflated from one layout resource.
 */
public abstract class ResourceDragSortCursorAdapter extends DragSortCursorAdapter {
	private int mLayout;
	private LayoutInflater mInflater;

	public ResourceDragSortCursorAdapter(Context context, int layout, Cursor c, int flags) {
		super(context, c, flags);
		mLayout = layout;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Marked deprecated like CursorAdapter's two-argument constructor it calls, which turns on
	 * auto-requery.
	 */
	@Deprecated
	public ResourceDragSortCursorAdapter(Context context, int layout, Cursor c) {
		super(context, c);
		mLayout = layout;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// False keeps the row detached: the list adds it itself, parent only supplies layout
		// params.
		return mInflater.inflate(mLayout, parent, false);
	}

	@Override
	public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
		return mInflater.inflate(mLayout, parent, false);
	}
}
