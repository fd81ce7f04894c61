/*
 * Combines a swipe-to-refresh container, a drag-sortable list, a load-more footer and an empty
 * view into one widget that is driven by a PagedAdapter. After setAdapter, a pull gesture calls
 * reload, which asks the adapter to start again from page one. The adapter then calls back the
 * package-private footer, spinner and empty-view methods below as pages arrive or fail. Drops from
 * drag sorting are forwarded to a separately supplied listener.
 */
package com.renrimex.shangyitong.control.list.dslv;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.EmptyView;

/**
 * List with pull to refresh, paged loading, an empty view and drag sorting.
 */
public class DSLVListView extends BaseLayout implements DragSortListView.DropListener, LoadMoreFooter.RetryListener {
    protected SwipeRefreshLayout refreshLayout;
    protected DragSortListView listView;
    protected LoadMoreFooter footer;

    /**
     * Raw type so any PagedAdapter fits. It stays null until setAdapter or
     * setAdapterWithDragListener runs, which is why reload and onDestroy test it.
     */
    protected PagedAdapter adapter;

    /**
     * Only setAdapterWithDragListener assigns this; drop() forwards every reorder to it.
     */
    private DragSortListView.DropListener dragListener;

    /**
     * Kept so the empty view can be placed below the header rather than over it.
     */
    private View headerView;

    private EmptyView emptyView;
    /**
     * Remembered so showEmptyInfo can restore the caller's text after showEmptyError has replaced
     * it with the failure message.
     */
    private String emptyTitle;
    private String emptyMessage;

    public DSLVListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        super.onInit();

        LayoutInflater.from(getContext()).inflate(R.layout.view_dslv_list, this, true);

        emptyView = (EmptyView) findViewById(R.id.empty_view);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        listView = (DragSortListView) findViewById(R.id.list_view);
        // Registering this widget means reorders reach drop(), which passes them on to
        // dragListener.
        listView.setDropListener(this);

        footer = new LoadMoreFooter(getContext(), null);
        // The footer's retry button leads to onRetry here, which hands the retry to the adapter.
        footer.setRetryListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        // The footer is added during init, before any adapter is set, because older ListView
        // versions only accept footers before setAdapter.
        listView.addFooterView(footer);

        // The footer stays hidden until the adapter reports its first page.
        hideFooter();

        listView.setDividerHeight(0);

    }

    @Override
    protected void onAttached() {
        super.onAttached();

    }


    /**
     * The title and message are shown now and also stored for later calls to showEmptyInfo.
     */
    public void setEmptyInfo(String title, String message, EmptyView.OnButtonClickListener buttonClickListener) {
        emptyTitle = title;
        emptyMessage = message;
        emptyView.setMessage(title, message);
        emptyView.setListener(buttonClickListener);
    }

    public <T> void setAdapter(PagedAdapter<T> adapter) {
        this.adapter = adapter;
        // attach gives the adapter a back reference to this widget, so its load callbacks can
        // drive the footer, the spinner and the empty view.
        adapter.attach(this);
        listView.setAdapter(adapter);
    }

    public <T> void setAdapterWithDragListener(PagedAdapter<T> adapter, DragSortListView.DropListener dragListener) {
        this.adapter = adapter;
        adapter.attach(this);
        listView.setAdapter(adapter);
        this.dragListener = dragListener;
    }

    /**
     * Only pull-to-refresh is switched on or off; the list itself and super.setEnabled are left
     * untouched.
     */
    @Override
    public void setEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }

    public PagedAdapter getAdapter() {
        return adapter;
    }

    /**
     * With no adapter the spinner is cleared at once so a pull does not spin forever. Otherwise
     * the spinner stays on until the adapter calls stopRefresh after page one loads or fails.
     */
    public void reload() {
        if (adapter == null) {
            refreshLayout.setRefreshing(false);
        } else {
            refreshLayout.setRefreshing(true);
            adapter.refresh();
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        listView.addHeaderView(headerView);
    }

    public DragSortListView getListView() {
        return listView;
    }

    /**
     * A null colour removes the dividers. Any other value draws them in that colour at the
     * line_size dimension.
     */
    public void setDivider(Integer dividerColor) {
        if (dividerColor == null) {
            listView.setDividerHeight(0);
        } else {
            listView.setDivider(new ColorDrawable(dividerColor));
            listView.setDividerHeight(ViewUtils.getDimensionPx(R.dimen.line_size));
        }
    }


    /**
     * This method and the footer and empty methods below are called by PagedAdapter as loads
     * finish.
     */
    void showFooterLoading() {
        footer.setVisibility(View.VISIBLE);
        footer.showLoading();
    }

    void showFooterError() {
        footer.setVisibility(View.VISIBLE);
        footer.showError();
    }

    void showFooterNoMore() {
        footer.setVisibility(View.VISIBLE);
        footer.showNoMore(null);
    }

    void hideFooter() {
        footer.setVisibility(View.GONE);
        footer.invalidate();
    }

    void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    void showEmptyError() {
        emptyView.setMessage("加载数据失败", "");
        emptyView.showBelowList(listView, headerView);
    }

    void showEmptyInfo() {
        emptyView.setMessage(emptyTitle, emptyMessage);
        emptyView.showBelowList(listView, headerView);
    }

    void hideEmpty(){
        emptyView.hide();
    }

    /**
     * Called from the footer's retry button. The footer shows loading again and the adapter
     * re-requests the page after the last loaded one.
     */
    @Override
    public void onRetry() {
        footer.showLoading();
        adapter.retry();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the adapter's loading flag and runs its onReset hook when the view is destroyed.
        if (adapter != null) {
            adapter.resetForRefresh();
        }
    }

    @Override
    public void drop(int from, int to) {
        dragListener.drop(from, to);
    }

}
