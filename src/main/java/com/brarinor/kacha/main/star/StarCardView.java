package com.brarinor.kacha.main.star;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Horizontal strip of star cards: one view per adapter item, side by side, each as tall as the
 * strip and separated by the item space. A sideways slide on the strip (past the touch slop)
 * calls StarStartSlide.starSlide() once per gesture; StarActivity then swaps the strip for its
 * vertical list. Taps still reach the cards' own click listeners.
 */
public class StarCardView extends LinearLayout {

	private final int touchSlop;
	private int itemSpace = 0;
	private StarStartSlide starStartSlide;

	private float downX;
	private float downY;
	/**
	 * Set once per gesture and reset on ACTION_DOWN, so the next gesture can fire starSlide()
	 * again.
	 */
	private boolean slid = false;

	public StarCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Gap in pixels before each card. */
	public void setItemSpace(int itemSpace) {
		this.itemSpace = itemSpace;
		for (int i = 0; i < getChildCount(); i++) {
			LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
			lp.leftMargin = itemSpace;
			getChildAt(i).setLayoutParams(lp);
		}
	}

	public void setStarStartSlide(StarStartSlide starStartSlide) {
		this.starStartSlide = starStartSlide;
	}

	/** Replaces the cards with one view per item of the adapter. */
	public void setAdapter(BaseAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View card = adapter.getView(i, null, this);
			LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			lp.leftMargin = itemSpace;
			addView(card, lp);
		}
	}

	/** True when this gesture is a sideways slide; the first time, it tells the listener. */
	private boolean checkSlide(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			slid = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!slid) {
				float dx = Math.abs(ev.getX() - downX);
				float dy = Math.abs(ev.getY() - downY);
				// Horizontal only when past the slop and wider than tall: with a slop of 16px, dx
				// 20 and dy 5 counts, dx 20 and dy 30 does not.
				if (dx > touchSlop && dx > dy) {
					slid = true;
					if (starStartSlide != null) {
						starStartSlide.starSlide();
					}
				}
			}
			return slid;
		default:
			return slid;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true takes the rest of the gesture from the card under the finger; taps never
		// pass the slop, so they stay with the card.
		return checkSlide(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		checkSlide(ev);
		// Consuming every event, ACTION_DOWN included, keeps moves coming when the touch starts on
		// a gap or on a card that doesn't take it.
		return true;
	}
}
