package it.velnerex.laspesasemplicefull.carrello;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.velnerex.laspesasemplicefull.manage.utility.ImageLoader;

/**
 * An easy adapter that maps the columns from a cursor to TextViews or ImageViews defined in an XML
 * file. You can designate which columns you want the views be used for, and how the columns should
 * be represented in the views.
 */
public class SimpleDragSortCursorAdapter extends ResourceDragSortCursorAdapter
{
	
	/**
	 * Optional converter for convertToString; when set, it takes precedence over
	 * mStringConversionColumn.
	 */
	private CursorToStringConverter mCursorToStringConverter;

	/**
	 * Cursor column indexes resolved from mOriginalFrom, kept parallel to mTo: from[i] feeds view
	 * to[i]. Null whenever no cursor has been resolved.
	 */
	protected int[] mFrom;
	
	/**
	 * -1 means no conversion column. Index 0 is a valid column, so the check elsewhere is > -1.
	 */
	private int mStringConversionColumn = -1;
	
	protected int[] mTo;

	private ViewBinder mViewBinder;
	
	/**
	 * Column names are kept so indexes can be resolved again against each new cursor, whose column
	 * order may differ.
	 */
	String[] mOriginalFrom;
	ImageLoader imageLoader;
	private Context context;


/**
 * The Interface ViewBinder.
 */
public interface ViewBinder
	{
		
		/**
		 * Binds the specified view to the specified data. Binding here is the general
		 * sense of the term. Binding can mean either simply displaying the data or a
		 * more complex action such as creating a data-bound widget, behavior, or
		 * supporting sub-views. If your binding results in extra views being created,
		 * make sure they are GONE by default, such that they don't interfere with the
		 * layout if this method returns false.
		 * Example:
		 * In the following code, the third parameter (columnIndex) will have the value
		 * "2". If you are referring to the column by name, you could use:
		 * int columnIndex = cursor.getColumnIndex("columnName");
		 * 
		 * <code>
		 * public boolean setViewValue(View aView, Cursor aCursor,
		 * int columnIndex) {
		 * // Binding goes here.
		 * // Note: if this is a custom ViewBinder, be sure that aView is of the
		 * //       appropriate type.
		 * 
		 * int porrettaColumn = aCursor.getColumnIndex("porretta";
		 * 
		 * if (columnIndex == columnOne) {
		 * // here we've matched the column index of the
		 * // column one, and do something...
		 * return true; // caller must not bind anything
		 * } else if (columnIndex == porrettaColumn) {
		 * Boolean inPorretta = aCursor.getInt(aColumnIndex) == 0 ? false : true;
		 * // here we've matched the column index of some other column
		 * // and do something else...
		 * return true; // caller must not bind anything
		 * } else {
		 * return false; // let the adapter bind the data
		 * }
		 * }
		 * </code>
		 * To bind images to the views you must return true in this method (to
		 * indicate that binding has occurred) by either calling setImageXxx(...) on
		 * the view directly or passing the view an ID or resource for the image.
		 * 
		 * @param view the view to bind the data to
		 * @param cursor the cursor to get data from
		 * @param columnIndex the column id that is currently being bound
		 * @return true if the data was bound to the view, false otherwise
		 */
		public boolean setViewValue(View view, Cursor cursor, int columnIndex);
	}

/**
 * The Interface CursorToStringConverter.
 */
public interface CursorToStringConverter
	{
		
		/**
		 * This method is used to change the string displayed when the drag controlled
		 * cursor adapter is a part of a view displaying strings, like the
		 * {@code android.widget.AutoCompleteTextView} auto complete widget. this method
		 * returns a CharSequence built according to the columns you selected in the
		 * from array.
		 * 
		 * @param aCursor the cursor to convert into a CharSequence
		 * @return A CharSequence built from the cursor's columns
		 */
		public CharSequence convertToString(Cursor aCursor);
	}

/**
 * Instantiates a new simple drag cursor adapter.
 *
 * @param context The context where the ListView associated with this adapter is
 *            running
 * @param layout resource identifier of a layout file that defines the views for this list item.
 *            The layout file should include at least those named views defined in "to"
 * @param c The database cursor. Can be null if the cursor is not available yet.
 * @param from A list of column names representing the data to bind to the UI. Can be null if the
 *            cursor is not available yet.
 * @param to The views that should display column in the "from" parameter. These should all be
 *            TextViews or ImageViews. The first N views in this list are given the values of the
 *            first N columns in the from parameter.
 * @param flags the flags
 * @param anImgLo not used; the adapter creates its own ImageLoader
 */
public SimpleDragSortCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags, ImageLoader anImgLo)
	{
		super(context, layout, c, flags);
		mTo = to;
		mOriginalFrom = from;
		// getColumnIndexOrThrow throws IllegalArgumentException if any name in from is absent from
		// the cursor. With a null cursor, mFrom stays null until a cursor is swapped in.
		findColumns(c, from);
		this.context=context;
		// The anImgLo argument is ignored; each adapter builds its own ImageLoader from the
		// context.
		imageLoader=new ImageLoader(this.context);
		
		
	}

/**
 * Instantiates a new simple drag cursor adapter.
 *
 * @param context The context where the ListView associated with this adapter is
 *            running
 * @param layout resource identifier of a layout file that defines the views for this list item.
 *            The layout file should include at least those named views defined in "to"
 * @param c The database cursor. Can be null if the cursor is not available yet.
 * @param from A list of column names representing the data to bind to the UI. Can be null if the
 *            cursor is not available yet.
 * @param to The views that should display column in the "from" parameter. These should all be
 *            TextViews or ImageViews. The first N views in this list are given the values of the
 *            first N columns in the from parameter.
 * @param anImgLo not used; the adapter creates its own ImageLoader
 */
@Deprecated
public SimpleDragSortCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, ImageLoader anImgLo)
	{
		super(context, layout, c);
		mTo = to;
		mOriginalFrom = from;
		findColumns(c, from);
		this.context=context;
		imageLoader=new ImageLoader(this.context);
		
	}

/**
 * For each target view id, a ViewBinder gets the first chance. Otherwise the column's string goes
 * to a TextView or ImageView. Ids not found in the row layout are skipped.
 */
@Override
public void bindView(View view, Context context, Cursor cursor)
	{
		final ViewBinder binder = mViewBinder;
		// The loop runs over mTo, so mFrom must have at least as many entries as mTo.
		final int count = mTo.length;
		final int[] from = mFrom;
		final int[] to = mTo;

		for (int i = 0; i < count; i++)
		{
			final View v = view.findViewById(to[i]);
			if (v != null)
			{
				boolean bound = false;
				if (binder != null)
				{
					// The binder receives the cursor column index, not the position i.
					bound = binder.setViewValue(v, cursor, from[i]);
				}

				if (!bound)
				{
					String text = cursor.getString(from[i]);
					if (text == null)
					{
						// A null column value becomes "", so neither setText nor the image path
						// receives null.
						text = "";
					}

					// TextView is tested first, so its subclasses take the text path. Only
					// ImageView and its subclasses take the image path.
					if (v instanceof TextView)
					{
						setViewText((TextView) v, text);
					}
					else if (v instanceof ImageView)
					{
						setViewImage((ImageView) v, text);
					}
					else
					{
						throw new IllegalStateException(v.getClass().getName() + " is not a " + " view that can be bounds by this SimpleCursorAdapter");
					}
				}
			}
		}
	}

/**
 * Gets the view binder.
 *
 * @return The {@link ViewBinder} used to bind data to views.
 */
public ViewBinder getViewBinder()
	{
		return mViewBinder;
	}

/**
 * Sets the view binder.
 *
 * @param viewBinder the view binder to used to bind data to views.
 */
public void setViewBinder(ViewBinder viewBinder)
	{
		mViewBinder = viewBinder;
	}

/**
 * Sets the view image through the image loader, falling back to the value as a URI.
 *
 * @param v the image view
 * @param value the image address
 */
public void setViewImage(ImageView v, String value)
	{
				try
		{
			// Only NumberFormatException falls back to treating the value as a URI; any other
			// exception propagates to bindView.
			imageLoader.DisplayImage(value, v);

		}
		catch (NumberFormatException nfe)
		{
			v.setImageURI(Uri.parse(value));

		}
	}

/**
 * Sets the view text.
 *
 * @param v the text view
 * @param text the text
 */
public void setViewText(TextView v, String text)
	{
		v.setText(text);
	}

/**
 * Returns the index of the column used to get a String representation of
 * the Cursor.
 * 
 * @return a valid index in the current Cursor or -1
 * 
 * @see #convertToString(android.database.Cursor)
 * @see #setStringConversionColumn(int)
 * @see #setCursorToStringConverter(CursorToStringConverter)
 * @see #getCursorToStringConverter()
 */
public int getStringConversionColumn()
	{
		return mStringConversionColumn;
	}

/**
 * If this adapter is used in conjunction with an auto-completion widget
 * (such as {@link android.widget.AutoCompleteTextView} or
 * {@link android.widget.MultiAutoCompleteTextView}), you can select which
 * column to use to convert the cursor into a String that can be used by
 * the auto-completion widget.
 * 
 * @param stringConversionColumn The index of the column to use for String
 *            conversion. Use -1 to use the superclass conversion.
 * 
 * @see #convertToString(android.database.Cursor)
 * @see #getStringConversionColumn()
 * @see #setCursorToStringConverter(CursorToStringConverter)
 * @see #getCursorToStringConverter()
 */
public void setStringConversionColumn(int stringConversionColumn)
	{
		mStringConversionColumn = stringConversionColumn;
	}

/**
 * Returns the converter used to turn a Cursor into a String representation.
 * 
 * @return A converter (can be null)
 * 
 * @see #convertToString(android.database.Cursor)
 * @see #setCursorToStringConverter(CursorToStringConverter)
 * @see #getStringConversionColumn()
 * @see #setStringConversionColumn(int)
 */
public CursorToStringConverter getCursorToStringConverter()
	{
		return mCursorToStringConverter;
	}

/**
 * Use this method to define how the Cursor is converted to a String
 * representation. When set, the converter takes precedence over the column
 * specified by {@link #setStringConversionColumn(int)}.
 * 
 * @param cursorToStringConverter The converter that knows how to convert a
 *            Cursor to a String
 * 
 * @see #convertToString(android.database.Cursor)
 * @see #getCursorToStringConverter()
 * @see #setStringConversionColumn(int)
 * @see #getStringConversionColumn()
 */
public void setCursorToStringConverter(CursorToStringConverter cursorToStringConverter)
	{
		mCursorToStringConverter = cursorToStringConverter;
	}

/**
 * Converts the cursor into a CharSequence using the converter if set, otherwise
 * the string conversion column if set, otherwise the superclass conversion.
 * 
 * @param cursor the cursor to convert to a CharSequence
 * 
 * @return a CharSequence representing the value
 */
@Override
public CharSequence convertToString(Cursor cursor)
	{
		// Precedence is converter, then conversion column, then the superclass.
		if (mCursorToStringConverter != null)
		{
			return mCursorToStringConverter.convertToString(cursor);
		}
		else if (mStringConversionColumn > -1)
		{
			return cursor.getString(mStringConversionColumn);
		}

		return super.convertToString(cursor);
	}

/**
 * This method should be called if you want to change the set of columns used to
 * display each drag controlled cursor, as well as the Cursor itself. It adjust the
 * adapter's internal state to take into account the parameters and then calls
 * the superclass's changeCursor() method to assign the new Cursor.
 * 
 * @param aCursor the new Cursor to use
 * @param aFromColumns the new column names, in the same order as the view ids
 *            passed in aToViews
 * @param aToViews the new view ids, in the same order as their associated
 *            columns in aFromColumns
 */
public void changeCursorAndColumns(Cursor aCursor, String[] aFromColumns, int[] aToViews)
	{
		// New columns and views are stored and resolved against the new cursor before it is handed
		// to the superclass. Binding after the change then uses indexes that match that cursor.
		mOriginalFrom = aFromColumns;
		mTo = aToViews;
		findColumns(aCursor, mOriginalFrom);
		super.changeCursor(aCursor);
	}

/**
 * Searches the supplied cursor for the column names given in the array parameter and assigns
 * their indexes to the adapter's mFrom parameter, which is used in the bindView() method.
 * 
 * @param c the cursor in which the columns passed in as the second parameter will be looked for.
 * @param from An array of column names to search for in the supplied cursor.
 */
private void findColumns(Cursor c, String[] from)
	{
		if (c != null)
		{
			int i;
			final int count = from.length;
			// The existing array is reused when the column count is unchanged; otherwise it is
			// reallocated.
			if (mFrom == null || mFrom.length != count)
			{
				mFrom = new int[count];
			}
			for (i = 0; i < count; i++)
			{
				mFrom[i] = c.getColumnIndexOrThrow(from[i]);
			}
		}
		else
		{
			mFrom = null;
		}
	}

@Override
public Cursor swapCursor(Cursor c)
	{
		// Indexes are resolved before the superclass sees the cursor, for the same reason as in
		// changeCursorAndColumns.
		findColumns(c, mOriginalFrom);

		return super.swapCursor(c);
	}
}
