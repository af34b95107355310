package com.brarinor.kacha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.WrapperListAdapter;

import com.brarinor.kacha.main.adapter.BrowsedHistoryAdapter;
import com.brarinor.kacha.main.adapter.FavoriteGoodsAdapter;

/**
 * Root of a swipe-to-delete row of a ScrollListviewDelete. The first child is the row content and
 * takes the full row width; the children after it (the delete button) sit to its right, out of
 * view. A sideways swipe, which ScrollListviewDelete passes on, scrolls the row left to reveal
 * them. Once open, the row records itself as the open row in the static itemDelete of the adapter
 * that fills its list, so that the adapter's ItemDeleteReset() closes it again.
 */
public class ListItemDelete extends LinearLayout {

	/**
	 * Only settle() sets this to true. Dragging does not change it, and reSet() clears it.
	 */
	private boolean open = false;

	public ListItemDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** Closes the row: the content shows again over the full width. */
	public void reSet() {
		open = false;
		scrollTo(0, 0);
	}

	boolean isOpen() {
		return open;
	}

	/** Width of the children after the content, i.e. how far the row can be swiped open. */
	private int deleteWidth() {
		int width = 0;
		// Starts at 1, so the content child is excluded. GONE children add nothing, and with the
		// button hidden the row cannot open.
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				width += child.getMeasuredWidth();
			}
		}
		return width;
	}

	/** Follows the finger: dx > 0 moves right (closing), dx < 0 moves left (opening). */
	void dragBy(int dx) {
		// The scroll stays between 0 and the delete width. From scrollX 0, a 30px move left (dx =
		// -30) gives 30; with a delete width of 120, any further move stops at 120.
		int x = Math.max(0, Math.min(deleteWidth(), getScrollX() - dx));
		scrollTo(x, 0);
	}

	/** Ends a swipe: open when swiped past half the delete width, closed otherwise. */
	void settle() {
		int width = deleteWidth();
		// A row with no visible button always closes. Otherwise it opens only past half: width 120
		// needs scrollX above 60.
		if (width > 0 && getScrollX() > width / 2) {
			open = true;
			scrollTo(width, 0);
			// The row is recorded only once it is fully open, so the adapter's reference always
			// points at an open row.
			recordOpen();
		} else {
			reSet();
		}
	}

	private void recordOpen() {
		ViewParent parent = getParent();
		if (!(parent instanceof AdapterView)) {
			return;
		}
		Object adapter = ((AdapterView<?>) parent).getAdapter();
		// Lists with headers or footers hand out a wrapping adapter, so it is unwrapped to reach
		// the adapter that fills the list.
		if (adapter instanceof WrapperListAdapter) {
			adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
		}
		// Only these two adapters track the open row. In any other list the row still opens, but
		// nothing records it.
		if (adapter instanceof FavoriteGoodsAdapter) {
			FavoriteGoodsAdapter.itemDelete = this;
		} else if (adapter instanceof BrowsedHistoryAdapter) {
			BrowsedHistoryAdapter.itemDelete = this;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getChildCount() == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		View content = getChildAt(0);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Under EXACTLY or AT_MOST the content is forced to the full offered width. Under
		// UNSPECIFIED it takes its own width.
		int contentWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
		content.measure(contentWidthSpec,
				getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
		int width = content.getMeasuredWidth();
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : content.getMeasuredHeight();
		// Re-measures the content at the final height so it fills the row when the height was
		// imposed from outside.
		if (content.getMeasuredHeight() != height) {
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int lpWidth = child.getLayoutParams().width;
			// A fixed layout width is used as is. wrap_content and match_parent are measured
			// unbounded, so a button never takes the whole row.
			int childWidthSpec = lpWidth >= 0
					? MeasureSpec.makeMeasureSpec(lpWidth, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		// The measured width is the content's width only. The buttons lie past the right edge and
		// come into view through scrolling.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = 0;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Children are placed side by side in child order at full height. LinearLayout margins
			// and gravity are not applied here.
			child.layout(x, 0, x + child.getMeasuredWidth(), height);
			x += child.getMeasuredWidth();
		}
	}
}
