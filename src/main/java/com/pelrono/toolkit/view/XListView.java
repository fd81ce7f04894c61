/*
 * Adds pull-to-refresh and load-at-bottom to PLA_AdapterView, using a hidden text header and an
 * optional text footer. onTouchEvent detects a refresh from the vertical distance between finger
 * down and finger up. onScroll detects a load when the last row becomes visible. Each trigger sets
 * a busy flag that blocks a repeat until the owner calls stopRefresh or stopLoadMore once its data
 * has arrived.
 */
package com.pelrono.toolkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelrono.toolkit.view.lib.internal.PLA_AdapterView;

/**
 * List with pull-down refresh and pull-up "load more". A refresh header sits at position 0, so
 * item positions reported to listeners are one ahead of the adapter's.
 */
public class XListView extends PLA_AdapterView<ListAdapter> implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_DISTANCE_DP = 60;

	private IXListViewListener mListener;
	private final TextView mHeader;
	private final TextView mFooter;
	private boolean mPullLoadEnable;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * -1 means no finger-down has been recorded since the last release.
	 */
	private float mDownY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new TextView(context);
		mHeader.setText("下拉刷新");
		mHeader.setVisibility(GONE);
		// Added as not selectable, so the header never acts as a clickable item.
		addHeaderView(mHeader, null, false);
		mFooter = new TextView(context);
		mFooter.setText("加载更多");
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/** Turns the "load more" footer on or off. */
	public void setPullLoadEnable(boolean enable) {
		// Returning early keeps the footer from being added twice or removed when it is not there.
		if (enable == mPullLoadEnable) {
			return;
		}
		mPullLoadEnable = enable;
		if (enable) {
			addFooterView(mFooter, null, false);
		} else {
			removeFooterView(mFooter);
		}
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
	}

	public void stopLoadMore() {
		mLoading = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Without a recorded finger-down the drag counts as zero, so no refresh starts.
			float dy = mDownY < 0 ? 0 : ev.getRawY() - mDownY;
			mDownY = -1;
			// The 60dp threshold converted to pixels: 180 at density 3.
			float limit = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
			// Refresh starts only when the first row is showing and no refresh is already running.
			if (dy > limit && getFirstVisiblePosition() == 0 && !mRefreshing && mListener != null) {
				mRefreshing = true;
				mHeader.setVisibility(VISIBLE);
				mListener.onRefresh();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A total above the header and footer count means at least one data row exists, so an
		// empty list never asks for more. The load fires once the last visible position reaches
		// the end, and only while no load or refresh is running.
		if (mPullLoadEnable && !mLoading && !mRefreshing && mListener != null && visibleItemCount > 0
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			mLoading = true;
			mListener.onLoadMore();
		}
	}
}
