package com.brarinor.kacha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ListView of swipe-to-delete rows (rows whose root is a ListItemDelete). A sideways drag on a row
 * is passed to that row, which opens to show its delete button or closes again; vertical drags
 * scroll the list as usual. While a row is open, a touch on any other row only closes it, and a
 * tap on the open row's content closes it too. A plain tap on a row reports its position to the
 * ItemClickListener.
 */
public class ScrollListviewDelete extends ListView {

	private final int touchSlop;

	private float downX;
	private float downY;
	private float lastX;
	private ListItemDelete touchedItem;
	private ListItemDelete openItem;
	private boolean swiping = false;
	private boolean scrolling = false;
	private boolean swallowing = false;

	public ScrollListviewDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnItemClickListener(final ItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(position);
			}
		});
	}

	private ListItemDelete itemAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		// getChildAt takes an index among the laid-out children, not an adapter position.
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof ListItemDelete ? (ListItemDelete) child : null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			lastX = downX;
			swiping = false;
			scrolling = false;
			swallowing = false;
			touchedItem = itemAt(downX, downY);
			// A row that has closed again is forgotten, so touching it later swallows nothing.
			if (openItem != null && !openItem.isOpen()) {
				openItem = null;
			}
			if (openItem != null && openItem != touchedItem) {
				openItem.reSet();
				openItem = null;
				// The rest of this gesture is consumed, so the touch that closes the row neither
				// clicks nor scrolls.
				swallowing = true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** True once this gesture has become a sideways drag on a row. */
	private boolean checkSwipe(MotionEvent ev) {
		if (swiping) {
			return true;
		}
		if (scrolling || touchedItem == null || ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
			return false;
		}
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		// Vertical wins a tie, so a diagonal drag scrolls.
		if (dy > touchSlop && dy >= dx) {
			// The list scrolls; an open row would be recycled while open.
			scrolling = true;
			if (openItem != null) {
				openItem.reSet();
				openItem = null;
			}
			return false;
		}
		if (dx > touchSlop && dx > dy) {
			swiping = true;
			// Drag steps are measured from here, so the slop distance is not applied to the row as
			// one jump.
			lastX = ev.getX();
			return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting sends CANCEL to the row's children and routes the rest of the gesture to
		// onTouchEvent.
		if (swallowing || checkSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (swallowing) {
			return true;
		}
		// Remembered so the CANCEL below is sent only on the first event of a swipe.
		boolean wasSwiping = swiping;
		if (checkSwipe(ev)) {
			if (!wasSwiping) {
				// Ends the list's own handling of this gesture (press state, tap, long press).
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				touchedItem.dragBy((int) (ev.getX() - lastX));
				lastX = ev.getX();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchedItem.settle();
				// Kept so that the next touch on another row closes this one.
				openItem = touchedItem.isOpen() ? touchedItem : null;
				swiping = false;
				break;
			}
			return true;
		}
		// Reached only when the gesture is not a swipe.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && touchedItem != null && touchedItem.isOpen()) {
			// A tap on the open row's content closes it instead of opening the item.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			touchedItem.reSet();
			openItem = null;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface ItemClickListener {
		void onItemClick(int position);
	}
}
