package com.brarinor.kacha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Shared body of XListView, YListView and WaterDropListView: a ListView with one header (position
 * 0) for pull-down refresh and one footer (the last position) for load-more. Both are built in
 * code, so no layout or other resource is needed.
 * <p>
 * Refresh starts when the list is at its top and the header is pulled down past its full height.
 * Load-more starts when the footer is pulled up past a threshold, when the footer is clicked, and,
 * if the subclass asks for it, when a scroll comes to rest with the footer in view. Each start
 * calls the subclass's listener once; stopRefresh/stopLoadMore end the state again.
 */
abstract class PullListView extends ListView {

	/**
	 * Finger travel is divided by this. For example, a 108 px drag grows the header by 60 px.
	 */
	private static final float DRAG_RATE = 1.8f;

	private static final String HEADER_NORMAL = "下拉刷新";
	private static final String HEADER_READY = "松开刷新数据";
	private static final String HEADER_REFRESHING = "正在刷新...";
	private static final String FOOTER_NORMAL = "查看更多";
	private static final String FOOTER_READY = "松开载入更多";
	private static final String FOOTER_LOADING = "正在加载...";

	private final TextView headerText;
	private final TextView footerText;
	private final int headerHeight;
	private final int pullLoadDelta;
	private final boolean loadAtScrollEnd;

	private int headerVisibleHeight = 0;
	private int footerPullHeight = 0;
	private float lastY = -1;

	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = false;
	private boolean refreshing = false;
	private boolean loading = false;

	PullListView(Context context, AttributeSet attrs, boolean loadAtScrollEnd) {
		super(context, attrs);
		this.loadAtScrollEnd = loadAtScrollEnd;
		float density = context.getResources().getDisplayMetrics().density;
		// 60 dp, which is 180 px at density 3. A header pulled taller than this starts a refresh
		// when released.
		headerHeight = (int) (60 * density);
		// The footer must be pulled up further than this, 50 dp, for its release to start a load.
		pullLoadDelta = (int) (50 * density);

		// Header: a text whose height is the pulled distance, 0 while idle.
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setText(HEADER_NORMAL);
		// A height of 0 makes the header take no space while idle.
		header.addView(headerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Passing false keeps the header from being selected or clicked as an item.
		addHeaderView(header, null, false);

		// Footer: hidden (GONE) until setPullLoadEnable(true); its bottom margin is the pulled
		// distance.
		LinearLayout footer = new LinearLayout(context);
		footer.setOrientation(LinearLayout.VERTICAL);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setText(FOOTER_NORMAL);
		footerText.setVisibility(View.GONE);
		footer.addView(footerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (50 * density)));
		footerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pullLoadEnable && !loading) {
					startLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);

		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (PullListView.this.loadAtScrollEnd && scrollState == SCROLL_STATE_IDLE
						&& pullLoadEnable && !loading && footerInView()) {
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
	}

	/** Calls the subclass's listener, if one is set. */
	abstract void callRefresh();

	/** Calls the subclass's listener, if one is set. */
	abstract void callLoadMore();

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		// While a refresh runs, the header stays shown; stopRefresh hides it when the refresh
		// ends.
		if (!enable && !refreshing) {
			setHeaderVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// This also ends any load in progress, without calling the listener and without waiting
		// for stopLoadMore.
		loading = false;
		footerText.setText(FOOTER_NORMAL);
		setFooterPullHeight(0);
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerText.setText(HEADER_NORMAL);
			setHeaderVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerText.setText(FOOTER_NORMAL);
		}
	}

	private void startRefresh() {
		refreshing = true;
		headerText.setText(HEADER_REFRESHING);
		setHeaderVisibleHeight(headerHeight);
		callRefresh();
	}

	private void startLoadMore() {
		loading = true;
		footerText.setText(FOOTER_LOADING);
		callLoadMore();
	}

	private void setHeaderVisibleHeight(int height) {
		// Clamped at 0, so pushing a closed header further up cannot give a negative height.
		headerVisibleHeight = Math.max(0, height);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
		lp.height = headerVisibleHeight;
		headerText.setLayoutParams(lp);
	}

	private void setFooterPullHeight(int height) {
		footerPullHeight = Math.max(0, height);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerText.getLayoutParams();
		lp.bottomMargin = footerPullHeight;
		footerText.setLayoutParams(lp);
	}

	private boolean footerInView() {
		// The footer counts in getCount, so its position is getCount() - 1.
		return getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// -1 means no DOWN was seen here. The first MOVE then starts from its own position,
			// with a delta of 0.
			if (lastY == -1) {
				lastY = ev.getY();
			}
			float deltaY = ev.getY() - lastY;
			lastY = ev.getY();
			// The header is checked first. A partly pulled header (height > 0) also follows an
			// upward move, so it can shrink again.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (headerVisibleHeight > 0 || deltaY > 0)) {
				setHeaderVisibleHeight(headerVisibleHeight + (int) (deltaY / DRAG_RATE));
				headerText.setText(headerVisibleHeight > headerHeight ? HEADER_READY : HEADER_NORMAL);
				// Keeps the list at its top while the header grows, so the pull does not also
				// scroll rows.
				setSelection(0);
			} else if (pullLoadEnable && !loading && footerInView()
					&& (footerPullHeight > 0 || deltaY < 0)) {
				// An upward pull gives a negative deltaY, so subtracting it grows the bottom
				// margin.
				setFooterPullHeight(footerPullHeight - (int) (deltaY / DRAG_RATE));
				footerText.setText(footerPullHeight > pullLoadDelta ? FOOTER_READY : FOOTER_NORMAL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// A release during a refresh leaves the header at full height.
			if (!refreshing) {
				if (pullRefreshEnable && headerVisibleHeight > headerHeight) {
					startRefresh();
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			if (footerPullHeight > 0) {
				// Decided before the reset below, which sets footerPullHeight to 0.
				boolean load = pullLoadEnable && !loading && footerPullHeight > pullLoadDelta;
				setFooterPullHeight(0);
				if (load) {
					startLoadMore();
				} else if (!loading) {
					footerText.setText(FOOTER_NORMAL);
				}
			}
			break;
		}
		// Every event still reaches ListView, so ordinary scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}
}
