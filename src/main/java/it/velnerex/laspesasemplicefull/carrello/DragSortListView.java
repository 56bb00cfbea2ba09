package it.velnerex.laspesasemplicefull.carrello;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import it.velnerex.laspesasemplicefull.R;

/**
 * ListView whose rows are dragged by their R.id.drag_handle and removed by a tap on their
 * R.id.click_remove. The adapter must be a DragSortCursorAdapter: a drop calls its drop(from, to)
 * and a remove its remove(which).
 */
public class DragSortListView extends ListView {
	private int mDa = INVALID_POSITION;
	private int mA = INVALID_POSITION;
	private int mRimuovi = INVALID_POSITION;
	// Copy of the dragged row, drawn under the finger
	private Bitmap mRiga;
	private int mY, mOffsetY;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mRimuovi = INVALID_POSITION;
			int pos = pointToPosition(x, y);
			if (pos != INVALID_POSITION) {
				View riga = getChildAt(pos - getFirstVisiblePosition());
				if (tocca(riga, R.id.drag_handle, ev)) {
					// The whole gesture stays here, the list does not scroll or click
					mDa = pos;
					mA = pos;
					mY = y;
					mOffsetY = y - riga.getTop();
					mRiga = Bitmap.createBitmap(riga.getWidth(), riga.getHeight(), Bitmap.Config.ARGB_8888);
					riga.draw(new Canvas(mRiga));
					invalidate();
					return true;
				}
				if (tocca(riga, R.id.click_remove, ev))
					mRimuovi = pos;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDa != INVALID_POSITION) {
				int a = pointToPosition(x, y);
				if (a != INVALID_POSITION)
					mA = a;
				mY = y;
				invalidate();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDa != INVALID_POSITION) {
				int da = mDa;
				fineTrascina();
				((DragSortCursorAdapter) getAdapter()).drop(da, mA);
				return true;
			}
			if (mRimuovi != INVALID_POSITION && pointToPosition(x, y) == mRimuovi) {
				// The list gets a cancel instead of the up, so the tap is not also an item click
				MotionEvent annulla = MotionEvent.obtain(ev);
				annulla.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(annulla);
				annulla.recycle();
				((DragSortCursorAdapter) getAdapter()).remove(mRimuovi);
				mRimuovi = INVALID_POSITION;
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mRimuovi = INVALID_POSITION;
			if (mDa != INVALID_POSITION) {
				fineTrascina();
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mRiga != null)
			canvas.drawBitmap(mRiga, 0, mY - mOffsetY, null);
	}

	private void fineTrascina() {
		mDa = INVALID_POSITION;
		mRiga = null;
		invalidate();
	}

	// True when the event falls on the visible child id of the row
	private boolean tocca(View riga, int id, MotionEvent ev) {
		View v = riga.findViewById(id);
		if (v == null || !v.isShown())
			return false;
		Rect r = new Rect();
		v.getDrawingRect(r);
		offsetDescendantRectToMyCoords(v, r);
		return r.contains((int) ev.getX(), (int) ev.getY());
	}
}
