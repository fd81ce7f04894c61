/*
 * Page-numbered BaseAdapter: a subclass's requestData(page) fetches a page and reports back
 * through onPageLoaded or onLoadError. The adapter keeps the items, the current page and the
 * loading and end-reached flags, and drives GpListView's spinner, footer and empty state. refresh
 * restarts from page one, and getView asks for the next page when drawing within two rows of the
 * end. The loading flag limits loadNextPage to one request at a time. attach, called from
 * GpListView.setAdapter, must run before any load.
 */
package com.renrimex.shangyitong.control.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * list中的数据只有page的方式时使用(非offset方式)适用
 * 只实现了
 * 1、列表加载、状态存储。
 * 2、加载更多、刷新(设置到listView)。
 * 3、空数据处理（什么也没有，第一页加载错误、首页错误、数据为空、加载数据中)
 */
public abstract class PagedAdapter<T> extends BaseAdapter implements Refreshable {

    public interface LoadStateListener {
        void onLoadStart();

        void onLoadFinished(boolean error);
    }

    protected static final int PAGE_SIZE = 20;
    private static final int FIRST_PAGE = 1;

    /**
     * Package-private and set through setFooter; ItemListAdapter stores its ItemListener here.
     */
    LoadStateListener footer;
    protected GpListView listView;

    private List<T> items = new ArrayList<T>();
    /**
     * Last page loaded successfully; the next request asks for page plus one.
     */
    private int page = FIRST_PAGE;
    /**
     * Page number of the most recent request, read by onLoadError to tell the first page from
     * later ones.
     */
    private int requestType = 0;

    private boolean reachedEnd = false;
    private boolean loading = false;

    public LoadStateListener getFooter() {
        return this.footer;
    }

    public void setFooter(LoadStateListener footer) {
        this.footer = footer;
    }

    protected abstract void requestData(final int page);

    protected abstract void clearData();

    protected abstract View createView(T pair);

    public List<T> getItems() {
        return items;
    }

    protected void onPageLoaded(int page, List<T> list) {
        loading = false;

        this.page = page;
        // Page one replaces all items and clears the end flag. An empty page marks the end: an
        // empty page 3 gives a no-more footer, while an empty page 1 hides the footer and shows
        // the empty state.
        if (page == FIRST_PAGE) {
            reachedEnd = false;
            items.clear();
        }
        if (list.size() == 0) {
            reachedEnd = true;
        }
        items.addAll(list);
        notifyDataSetChanged();

        // The spinner stops for every page, not only for the first.
        listView.stopRefreshing();

        if (list.size() == 0) {
            if (page == 1) {
                listView.hideFooter();
            } else {
                //没有更多
                listView.showFooterNoMore();
            }
        } else {
            // A non-empty page leaves the footer loading, since more may follow.
            listView.showFooterLoading();
        }

        if (footer != null) {
            footer.onLoadFinished(false);
        }

        //空状态处理
        if (items.size() == 0) {
            listView.showEmptyState();
        } else {
            listView.showEmptyLoading();
        }
    }

    protected void onLoadError(ApiError apiError) {
        loading = false;

        // 错误码为3时不做处理
        if (apiError.code == 3) {
            return;
        }

        // A later page failing shows the footer's retry. A first-page failure stops the spinner
        // and toasts the message, keeping any earlier items.
        if (requestType > FIRST_PAGE) {
            listView.showFooterError();
        } else {
            listView.stopRefreshing();
            ToastUtils.showToast(apiError.message);
        }

        if (footer != null) {
            footer.onLoadFinished(true);
        }

        //空状态处理
        if (items.size() == 0) {
            // The error state appears only when nothing is loaded; rows already shown stay.
            listView.showLoadError();
        }
    }

    void attach(GpListView listView) {
        this.listView = listView;
    }

    private void requestPage(int page) {
        // requestType is set before requestData so the result handlers can read it. onLoadStart
        // fires only for page one.
        this.requestType = page;

        loading = true;
        //初始化
        if (requestType == FIRST_PAGE && footer != null) {
            footer.onLoadStart();
        }

        requestData(page);
    }

    void reset() {
        // The item list is left as is; it is replaced when page one arrives.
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
    public View getView(int position, View convertView, ViewGroup root) {
        // Prefetches near the end: with 20 items, drawing position 18 or 19 asks for the next
        // page. An empty list never triggers it.
        if (items.size() > 0 && items.size() - position <= 2) {
            if (!reachedEnd) {
                loadNextPage();
            }
        }
        // A new view is built only when none is reused, but every call binds.
        if (convertView == null) {
            convertView = createView(items.get(position));
        }
        bindView(items.get(position), convertView, position);
        return convertView;
    }

    protected abstract void bindView(T item, View convertView, int position);

    @Override
    public void refresh() {
        // reset clears the loading flag first, so a refresh goes out even while another request is
        // pending.
        reset();
        requestPage(FIRST_PAGE);
    }

    public void retry() {
        // page only advances on success, so this asks again for the page that failed.
        loadNextPage();
    }

    public void loadNextPage() {
        // No new request starts while one is still in flight.
        if (loading) {
            return;
        }
        listView.showFooterLoading();
        requestPage(page + 1);
    }
}
