/* Stand-in for Chris Banes Android-PullToRefresh (com.handmark.pulltorefresh.library), served only as an apklib: a ListView wrapper with pull-down / pull-up refresh. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/** Wraps a refreshable view; a pull past the threshold at either end asks the listener to refresh. */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * A fixed 60 dp of finger travel starts a refresh, while the library's threshold is the size
     * of its loading header or footer, reached as the user drags.
     */
    private static final int PULL_DISTANCE_DP = 60;

    private final T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private boolean mScrollingWhileRefreshing;
    private float mDownY = -1;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
        mScrollingWhileRefreshing = enabled;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mRefreshing && !mScrollingWhileRefreshing) {
            return true;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = ev.getY();
            break;
        // The refresh is decided only on lift, from the straight down-to-up distance; the library
        // follows the pull during moves and scrolls a loading header into view, which this view
        // never draws.
        case MotionEvent.ACTION_UP:
            float dy = mDownY < 0 ? 0 : ev.getY() - mDownY;
            mDownY = -1;
            float limit = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
            if (!mRefreshing && mListener != null) {
                if (dy > limit && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                    mRefreshing = true;
                    mListener.onPullDownToRefresh(this);
                } else if (dy < -limit && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    mRefreshing = true;
                    mListener.onPullUpToRefresh(this);
                }
            }
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
