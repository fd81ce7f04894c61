/*
 * Base adapter that loads items one page at a time, starting at page 1. A subclass starts a
 * request in loadData(page) and reports back through onDataLoaded or onLoadFailed; the adapter
 * then updates its items and paging state and the attached GpGridView's spinner, footer and empty
 * panel. getView starts the next page when a row near the end is drawn, and the loading flag keeps
 * a second request from starting in the meantime. attach must be called, as GpGridView.setAdapter
 * does, before any load, since every callback uses gridView.
 */
package com.renrimex.shangyitong.control.list.grid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.control.list.Refreshable;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged adapter.
 */
public abstract class PagedGridAdapter<T> extends BaseAdapter implements Refreshable {
    protected static final int PAGE_SIZE = 20;
    private static final int FIRST_PAGE = 1;


    public interface OnLoadStateListener {
        void onLoadStart();
        void onLoadEnd(boolean hasError);
    }

    public OnLoadStateListener getLoadStateListener() {
        return listener;
    }

    public void setLoadStateListener(OnLoadStateListener listener) {
        this.listener = listener;
    }

    OnLoadStateListener listener;

    private List<T> items = new ArrayList<>();
    /**
     * Last page that came back, empty or not; the next page requested is currentPage + 1.
     */
    private int currentPage = FIRST_PAGE;
    /**
     * Page number of the most recent request; 0 until one is made.
     */
    private int requestType = 0;
    private boolean noMoreData = false;
    private boolean loading = false;
    protected GpGridView gridView;

    public List<T> getItems() {
        return items;
    }

    /**
     * Page 1 replaces the list, and any empty page marks the end. For example, an empty page 3
     * sets noMoreData and shows the footer's no-more state, while an empty page 1 hides the footer
     * and shows the empty panel.
     */
    protected void onDataLoaded(int requestPage, List<T> data) {
        loading = false;
        currentPage = requestPage;
        if (requestPage == FIRST_PAGE) {
            noMoreData = false;
            items.clear();
        }
        if (data.size() == 0) {
            noMoreData = true;
        }
        items.addAll(data);
        notifyDataSetChanged();
        gridView.stopRefreshing();
        if (data.size() == 0) {
            if (requestPage == FIRST_PAGE) {
                gridView.hideFooter();
            }
            else {
                gridView.showFooterEmpty();
            }
        }
        else {
            // A non-empty page leaves the footer loading, because another page may follow.
            gridView.showFooterLoading();
        }
        if (listener != null) {
            listener.onLoadEnd(false);
        }
        if (items.size() == 0) {
            gridView.showContent();
        }
        else {
            gridView.hideEmpty();
        }
    }

    protected void onLoadFailed(ApiError error) {
        loading = false;
        // code 3 is ignored: no feedback is shown for it
        if(error.code != 3) {
            // A failure after page 1 shows the footer's error state, which offers retry; a
            // first-page failure stops the spinner and shows the error text. If no items are
            // loaded either way, the failure panel is shown.
            if (requestType > FIRST_PAGE) {
                gridView.showFooterError();
            }
            else {
                gridView.stopRefreshing();
                ToastUtils.showToast(error.message);
            }
            if (listener != null) {
                listener.onLoadEnd(true);
            }
            if (items.size() == 0) {
                gridView.showLoadFailed();
            }
        }
    }

    void attach(GpGridView listView) {
        this.gridView = listView;
    }

    /**
     * Load start is reported only for page 1, matching the spinner that refresh turns on.
     */
    private void requestPage(int page) {
        requestType = page;
        loading = true;
        if (page == FIRST_PAGE) {
            if (listener != null) {
                listener.onLoadStart();
            }
        }
        loadData(page);
    }

    /**
     * Hands clearing to the subclass and clears loading. The items list stays until page 1 arrives
     * and replaces it.
     */
    void cleanup() {
        clearData();
        loading = false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Prefetch: with 20 items, drawing position 18 or 19 (20 − 18 = 2) asks for the next page,
        // unless the end was reached.
        if (items.size() > 0 && items.size() - position <= 2 && !noMoreData) {
            loadNextPage();
        }
        // A new view is created only when there is none to recycle, and bindView runs in both
        // cases.
        if (convertView == null) {
            convertView = newItemView(items.get(position));
        }
        bindView(items.get(position), convertView, position);
        return convertView;
    }

    @Override
    public void refresh() {
        // Because cleanup clears loading, a refresh requests page 1 even while another page is
        // outstanding.
        cleanup();
        requestPage(FIRST_PAGE);
    }

    public void loadMore() {
        loadNextPage();
    }

    public void loadNextPage() {
        // No request starts while another is loading; after the first page, cleanup runs before
        // the next request.
        if (loading) {
            return;
        }
        if (requestType == FIRST_PAGE) {
            cleanup();
        }
        gridView.showFooterLoading();
        // For example, after page 2 has arrived this requests page 3.
        requestPage(currentPage + 1);
    }

    protected abstract void loadData(int page);
    protected abstract void clearData();
    protected abstract View newItemView(T t);
    protected abstract void bindView(T t, View view, int position);
}
