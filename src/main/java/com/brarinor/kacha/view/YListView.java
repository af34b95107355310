package com.brarinor.kacha.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-down refresh and load-more list of the home feed (header at position 0, footer last).
 * Load-more starts on a pull-up past the footer, a click on the footer, or when a scroll comes to
 * rest with the footer in view.
 */
public class YListView extends PullListView {

	private IYListViewListener listener;

	public YListView(Context context, AttributeSet attrs) {
		// Passing true also starts load-more when a scroll stops with the footer in view.
		super(context, attrs, true);
	}

	public void setYListViewListener(IYListViewListener l) {
		listener = l;
	}

	@Override
	void callRefresh() {
		// Without a listener, the header still stays refreshing until stopRefresh.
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

	public interface IYListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
