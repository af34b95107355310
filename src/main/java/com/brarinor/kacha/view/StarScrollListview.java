package com.brarinor.kacha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView placed inside an ObservableScrollView. It measures tall enough to show all its rows, so
 * the enclosing scroll view does the scrolling.
 */
public class StarScrollListview extends ListView {

	public StarScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size makes the list measure every row. The shift keeps the size
		// inside MeasureSpec's 30 size bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
