package com.brarinor.kacha.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-down refresh and pull-up load-more list (header at position 0, footer last). Load-more
 * starts on a pull-up past the footer or a click on the footer, not on merely scrolling to the
 * end: GoodsActivity uses it as the gesture that switches its two panels.
 */
public class XListView extends PullListView {

	private IXListViewListener listener;

	public XListView(Context context, AttributeSet attrs) {
		// Passing false means reaching the end by scrolling never loads; only a pull past the
		// footer or a click does.
		super(context, attrs, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	@Override
	void callRefresh() {
		// Without a listener, the refreshing state still holds until stopRefresh.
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

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
