package com.brarinor.kacha.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-down refresh and load-more list (header at position 0, so callers subtract 1 from item
 * positions; footer last). Load-more starts on a pull-up past the footer, a click on the footer,
 * or when a scroll comes to rest with the footer in view.
 */
public class WaterDropListView extends PullListView {

	private IWaterDropListViewListener listener;

	public WaterDropListView(Context context, AttributeSet attrs) {
		// Passing true also starts load-more when a scroll stops with the footer in view.
		super(context, attrs, true);
	}

	public void setWaterDropListViewListener(IWaterDropListViewListener l) {
		listener = l;
	}

	@Override
	void callRefresh() {
		// Without a listener, the header still stays in the refreshing state until stopRefresh.
		if (listener != null) {
			listener.onRefresh();
		}
	}

	@Override
	void callLoadMore() {
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	public interface IWaterDropListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
