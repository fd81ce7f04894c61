/*
 * Wraps a swipe-to-refresh list with a footer row and an empty-state view, driven by a
 * PagedAdapter given through setAdapter. As pages load or fail, the adapter calls the
 * package-private show, hide and stop methods here. These switch the footer between loading, error
 * and no-more, and place the empty view below the list and any header when there are no items.
 * Pull-to-refresh and reload both end in adapter.refresh, and the footer's retry button reaches
 * adapter.retry through onRetry. onRetry expects an adapter to be set already.
 */
package com.renrimex.shangyitong.control.list;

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
import com.renrimex.shangyitong.control.ScrollListenerListView;

public class GpListView extends BaseLayout implements ListFooterView.RetryListener {

    protected PagedAdapter adapter;
    protected SwipeRefreshLayout refreshLayout;
    protected ScrollListenerListView listView;
    private View headerView;
    private EmptyView emptyView;
    private int pageIndex;
    private String emptyTitle;
    private String emptyMessage;
    protected ListFooterView footer;

    public GpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        super.onInit();
        LayoutInflater.from(getContext()).inflate(R.layout.view_gp_list, this, true);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        listView = (ScrollListenerListView) findViewById(R.id.list_view);
        // The footer is built in code rather than taken from the layout, and is added as a list
        // footer so it scrolls along after the last row.
        footer = new ListFooterView(getContext(), null);
        footer.setListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared here and set again by reload only when an adapter
                // exists, so a pull with no adapter leaves no spinner running.
                refreshLayout.setRefreshing(false);
                reload();
            }
        });
        listView.addFooterView(footer);
        // The footer starts gone and only appears once the adapter reports a page or starts
        // loading the next one.
        hideFooter();
        // No divider by default; setDivider can turn on a coloured line.
        listView.setDividerHeight(0);
    }

    @Override
    protected void onAttached() {
        super.onAttached();
    }

    /**
     * The title and message are kept because showLoadError overwrites the empty view's text, and
     * showEmptyState puts them back.
     */
    public void setEmptyText(String title, String message, EmptyView.OnButtonClickListener listener) {
        emptyTitle = title;
        emptyMessage = message;
        emptyView.setMessage(title, message);
        emptyView.setListener(listener);
    }

    /**
     * attach gives the adapter this view before any load. onPageLoaded and loadNextPage call
     * methods on it.
     */
    public <T> void setAdapter(PagedAdapter<T> adapter) {
        this.adapter = adapter;
        this.adapter.attach(this);
        listView.setAdapter(adapter);
    }


    public PagedAdapter getAdapter() {
        return adapter;
    }

    /**
     * With no adapter this only makes sure no spinner is shown.
     */
    public void reload() {
        if (adapter == null) {
            refreshLayout.setRefreshing(false);
        } else {
            refreshLayout.setRefreshing(true);
            adapter.refresh();
        }
    }

    /**
     * The header is remembered so the empty view can be placed below it rather than over it.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        listView.addHeaderView(headerView);
    }

    public ScrollListenerListView getListView() {
        return listView;
    }

    /**
     * Null means no divider line. Any colour gives a line whose height comes from the line_size
     * dimension.
     */
    public void setDivider(Integer dividerColor) {
        if (dividerColor == null) {
            listView.setDividerHeight(0);
        } else {
            listView.setDivider(new ColorDrawable(dividerColor));
            listView.setDividerHeight(ViewUtils.getDimensionPx(R.dimen.line_size));
        }
    }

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
        // Passing null keeps whatever no-more text the footer layout already shows, since
        // showNoMore only sets non-empty text.
        footer.showNoMore(null);
    }

    void hideFooter() {
        footer.setVisibility(View.GONE);
        footer.invalidate();
    }

    void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Shows a fixed failure title with an empty message, replacing the text from setEmptyText
     * until showEmptyState runs again.
     */
    void showLoadError() {
        emptyView.setMessage("加载数据失败", "");
        emptyView.showBelowList(listView, headerView);
    }

    void showEmptyState() {
        emptyView.setMessage(emptyTitle, emptyMessage);
        emptyView.showBelowList(listView, headerView);
    }

    /**
     * Only hides the empty view; the adapter calls this whenever it has at least one item.
     */
    void showEmptyLoading() {
        emptyView.hide();
    }

    @Override
    public void onRetry() {
        // The footer switches to loading at once, before adapter.retry asks for the next page
        // again.
        footer.showLoading();
        adapter.retry();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // reset clears the adapter's data and its loading flag, so no stale in-flight state
        // survives.
        if (adapter != null) {
            adapter.reset();
        }
    }
}
