// Stand-in for the DragSortListView library (com.mobeta.android.dslv.DragSortListView, not served by any registry): a small ListView whose rows
// are dragged to a new place by their drag handle (attribute drag_handle_id; without one, by the whole row); on release it calls DropListener.drop(from, to).
package com.mobeta.android.dslv;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.norromex.show.R;

public class DragSortListView extends ListView {
	public interface DropListener {
		public void drop(int from, int to);
	}

	private DropListener mDropListener;
	private int mDragHandleId;
	private int mFrom = INVALID_POSITION;
	private View mDragView;
	private float mDownY;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragSortListView);
		mDragHandleId = a.getResourceId(R.styleable.DragSortListView_drag_handle_id, 0);
		a.recycle();
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	/** The position whose shown drag handle lies under (x, y), or INVALID_POSITION. */
	private int handleAt(int x, int y) {
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION)
			return INVALID_POSITION;
		View row = getChildAt(position - getFirstVisiblePosition());
		View handle = mDragHandleId == 0 ? row : row.findViewById(mDragHandleId);
		if (handle == null || !handle.isShown())
			return INVALID_POSITION;
		Rect r = new Rect();
		handle.getDrawingRect(r);
		offsetDescendantRectToMyCoords(handle, r);
		return r.contains(x, y) ? position : INVALID_POSITION;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mFrom = handleAt((int) ev.getX(), (int) ev.getY());
			if (mFrom != INVALID_POSITION) {
				mDragView = getChildAt(mFrom - getFirstVisiblePosition());
				mDownY = ev.getY();
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mFrom == INVALID_POSITION)
			return super.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// This stub only shifts the touched row by the finger's travel since the press, while
			// the DragSortListView library draws a floating copy of the row and moves the other
			// rows aside as it passes them.
			mDragView.setTranslationY(ev.getY() - mDownY);
			break;
		case MotionEvent.ACTION_UP:
			int from = mFrom;
			endDrag();
			// The new place is the first shown row whose bottom lies below the finger, else the last shown row.
			int to = getLastVisiblePosition();
			for (int i = 0; i < getChildCount(); i++) {
				if (ev.getY() < getChildAt(i).getBottom()) {
					to = getFirstVisiblePosition() + i;
					break;
				}
			}
			if (mDropListener != null)
				mDropListener.drop(from, to);
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		return true;
	}

	private void endDrag() {
		mDragView.setTranslationY(0);
		mDragView = null;
		mFrom = INVALID_POSITION;
	}
}
