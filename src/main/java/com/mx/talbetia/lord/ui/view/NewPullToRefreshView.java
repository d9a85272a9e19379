/*
 * Detects a downward pull on its first child and reports it as a refresh request.
 * onInterceptTouchEvent records where each gesture starts. It takes the gesture over once the
 * finger is more than PULL_DISTANCE below that point while the list shows its first row at the
 * top. onTouchEvent then calls the listener on release, and the refreshing flag blocks further
 * requests until onHeaderRefreshComplete clears it.
 */
package com.mx.talbetia.lord.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/** Holds a list; pulling the list down from its top asks the listener to refresh until onHeaderRefreshComplete(). */
public class NewPullToRefreshView extends LinearLayout {
	/**
	 * Raw pixels, not dp, and the test is strictly greater: a move of 81 px down counts, 80 px
	 * does not.
	 */
	private static final int PULL_DISTANCE = 80;
	private OnHeaderRefreshListener listener;
	private float downY;
	private boolean refreshing;

	public NewPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		this.listener = listener;
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
	}

	private boolean atTop() {
		View child = getChildAt(0);
		if (child instanceof AbsListView) {
			AbsListView list = (AbsListView) child;
			// At the top means item 0 is the first visible row and its top edge has not scrolled
			// above the list; a list with no rows attached also counts as at the top.
			return list.getFirstVisiblePosition() == 0 && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0);
		}
		// Any other first child, or none at all, never blocks the pull.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return ev.getY() - downY > PULL_DISTANCE && atTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// downY still holds the value stored at ACTION_DOWN in onInterceptTouchEvent, so the
		// distance is measured over the whole gesture.
		if (ev.getAction() == MotionEvent.ACTION_UP && ev.getY() - downY > PULL_DISTANCE && !refreshing && listener != null) {
			refreshing = true;
			listener.onHeaderRefresh(this);
		}
		// Returning true keeps delivering the rest of the gesture here, up to the ACTION_UP that
		// triggers the refresh.
		return true;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(NewPullToRefreshView view);
	}
}
