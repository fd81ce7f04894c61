/*
 * Composite view that inflates a swipe-refresh layout, a grid and an empty panel, and adds a
 * footer that shows paging state. The attached PagedGridAdapter drives this view through the
 * package-private callbacks (footer states, stopRefreshing, showLoadFailed, showContent,
 * hideEmpty), so the spinner, footer and empty panel follow the adapter's load results.
 * Pull-to-refresh and reload call adapter.refresh, a footer retry calls loadMore, and onDestroy
 * has the adapter clean up.
 */
package com.renrimex.shangyitong.control.list.grid;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.ScrollListenerGridView;
import com.renrimex.shangyitong.control.list.ListFooterView;

/**
 * A layout can auto load more items, based on GridView
 */
public class GpGridView extends BaseLayout implements ListFooterView.RetryListener {

    protected SwipeRefreshLayout refreshLayout;
    protected ScrollListenerGridView gridView;
    protected ListFooterView footer;

    protected PagedGridAdapter adapter;

    private View headerView;
    private EmptyGridView emptyView;
    private String emptyTitle;
    private String emptyMessage;
    private int columns;

    public GpGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The layout is inflated into this view first, and the children are then looked up by id
        // from it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_gp_grid, this, true);
        emptyView = (EmptyGridView) findViewById(R.id.empty_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        gridView = (ScrollListenerGridView) findViewById(R.id.grid_view);
        footer = new ListFooterView(getContext(), null);
        footer.setListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; reload turns it back on only when an
                // adapter is set.
                refreshLayout.setRefreshing(false);
                reload();
            }
        });

        // Three columns by default. The footer is added once, here, and hidden until a load shows
        // it.
        gridView.setNumColumns(3);
        gridView.addFooterView(footer);
        hideFooter();
    }

    @Override
    protected void onAttached() {
        super.onAttached();
    }

    /**
     * The title goes to showMessage as its message and the message as its command text, so the
     * message becomes the button label, and a blank message hides the button. Both are kept so
     * showContent can restore them after a failure text.
     */
    public void setEmptyState(String title, String message, EmptyGridView.OnCommandListener listener) {
        emptyTitle = title;
        emptyMessage = message;
        emptyView.showMessage(title, message);
        emptyView.setListener(listener);
    }

    /**
     * attach runs before the grid gets the adapter because getView may start loading the next page
     * at once, and the adapter's callbacks use this view.
     */
    public <T> void setAdapter(PagedGridAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        gridView.setAdapter(adapter);
    }

    public PagedGridAdapter getAdapter() {
        return adapter;
    }

    /**
     * Without an adapter only the spinner is stopped.
     */
    public void reload() {
        if (adapter == null) {
            refreshLayout.setRefreshing(false);
        }
        else {
            refreshLayout.setRefreshing(true);
            adapter.refresh();
        }
    }

    /**
     * The header is kept so fitToGrid can subtract its height.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        gridView.addHeaderView(headerView);
    }

    public ScrollListenerGridView getListView() {
        return gridView;
    }

    /**
     * Values below 2 fall back to 3, for example 1 gives 3 and 4 gives 4.
     */
    public void setNumColumns(int numColumns) {
        if (numColumns < 2){
            gridView.setNumColumns(3);
        }
        else
        {
            gridView.setNumColumns(numColumns);
        }
    }

    // call back methods
    void showFooterLoading() {
        footer.setVisibility(View.VISIBLE);
        footer.showLoading();
    }

    void showFooterError() {
        footer.setVisibility(View.VISIBLE);
        footer.showError();
    }

    void showFooterEmpty() {
        footer.setVisibility(View.VISIBLE);
        footer.showNoMore(null);
    }

    void hideFooter() {
        footer.setVisibility(View.GONE);
        footer.invalidate();
    }

    void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    void showLoadFailed() {
        // The empty command text hides the empty panel's button, so a failed load shows only this
        // fixed text.
        emptyView.showMessage("加载数据失败","");
        emptyView.fitToGrid(gridView, headerView);
    }

    /**
     * Called by the adapter when a successful load leaves zero items; it restores the text set by
     * setEmptyState.
     */
    void showContent() {
        emptyView.showMessage(emptyTitle, emptyMessage);
        emptyView.fitToGrid(gridView, headerView);
    }

    void hideEmpty() {
        emptyView.hide();
    }

    @Override
    public void onRetry() {
        // loadMore does nothing if a load is already running, so repeated retries don't stack
        // requests.
        footer.showLoading();
        adapter.loadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.cleanup();
        }
    }
}
