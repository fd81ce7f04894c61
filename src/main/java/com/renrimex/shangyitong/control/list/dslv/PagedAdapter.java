/*
 * Base list adapter that loads its data one page at a time through the subclass's fetchPage. The
 * subclass reports the result with onPageLoaded or onLoadError. These update the item list, the
 * page counters and the attached DSLVListView's footer, spinner and empty view. getView asks for
 * the next page when a row near the end is bound. The loading flag keeps two requests from running
 * at once, and refresh starts again from page one.
 */
package com.renrimex.shangyitong.control.list.dslv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * list adapter<br/>
 * support refresh and load more
 */
public abstract class PagedAdapter<T> extends BaseAdapter implements Refreshable {
    protected static final int pageSize = 20;
    private static final int firstPage = 1;

    public interface PagedAdapterListener {
        void onRefreshStart();

        void onLoadFinished(boolean error);
    }

    /**
     * Package-private so SlidingItemAdapter's setter can also reach it through setListener.
     */
    PagedAdapterListener listener;

    protected DSLVListView listView;
    private List<T> items = new ArrayList<T>();
    /**
     * Number of the last page that loaded successfully; the next request is page + 1.
     */
    private int page = firstPage;
    /**
     * Page number of the most recent request, or 0 before any request. onLoadError uses a value
     * above 1 to tell a load-more failure from a first-page failure.
     */
    private int loadState = 0;
    /**
     * Set when a page comes back empty so getView stops asking for more; cleared when page one
     * loads.
     */
    private boolean noMore = false;
    /**
     * True from startLoad until onPageLoaded or onLoadError runs, and cleared by resetForRefresh.
     * While it is true, loadNextPage does nothing.
     */
    private boolean loading = false;


    public PagedAdapterListener getListener() {
        return listener;
    }

    public void setListener(PagedAdapterListener listener) {
        this.listener = listener;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * Subclasses call this with the page they fetched. Page one replaces the list; later pages
     * append. Example: page 3 returns 20 items, so they are appended and the footer shows loading.
     * Page 4 then returns 0 items, which sets noMore and shows the no-more footer.
     */
    protected void onPageLoaded(int page, List<T> newItems) {
        loading = false;
        this.page = page;

        if (page == firstPage) {
            this.noMore = false;
            items.clear();
        }
        if (newItems.size() == 0) {
            noMore = true;
        }

        items.addAll(newItems);
        notifyDataSetChanged();
        // The spinner is stopped after every page, not only after page one.
        listView.stopRefresh();

        if (newItems.size() == 0) {
            if (page == 1) {
                listView.hideFooter();
            } else {
                listView.showFooterNoMore();
            }
        } else {
            listView.showFooterLoading();
        }

        if (listener != null) {
            listener.onLoadFinished(false);
        }

        // The empty view depends on the total item count, not on the size of this page.
        if (items.size() == 0) {
            listView.showEmptyInfo();
        } else {
            listView.hideEmpty();
        }
    }

    /**
     * An error with code 3 only clears the loading flag and changes nothing on screen. Other
     * errors after page one switch the footer to its retry state. A page-one error stops the
     * spinner and shows the message in a toast.
     */
    protected void onLoadError(ApiError error) {
        loading = false;

        if (error.code != 3) {
            if (loadState > 1) {
                listView.showFooterError();
            } else {
                listView.stopRefresh();
                ToastUtils.showToast(error.message);
            }

            if (listener != null) {
                listener.onLoadFinished(true);
            }

            // The empty-state error appears only when there are no rows to show.
            if (items.size() == 0) {
                listView.showEmptyError();
            }
        }
    }

    void attach(DSLVListView listView) {
        this.listView = listView;
    }

    protected abstract void fetchPage(int page);

    /**
     * The requested page is stored in loadState before fetching, so an error can be matched to it.
     * onRefreshStart fires only for page one.
     */
    private void startLoad(int page) {
        loadState = page;
        loading = true;

        if (page == firstPage) {
            if (this.listener != null) {
                this.listener.onRefreshStart();
            }
        }

        fetchPage(page);
    }

    protected abstract void onReset();

    /**
     * Runs the subclass's onReset hook, then clears the loading flag so the next load is not
     * blocked.
     */
    void resetForRefresh() {
        onReset();

        loading = false;
    }

    @Override
    public void refresh() {
        resetForRefresh();

        // page keeps its old value until onPageLoaded(1) arrives, so a failed refresh leaves the
        // counter where it was.
        startLoad(firstPage);
    }


    public void retry() {
        // Asks for page + 1 again, because a failed load does not advance page.
        loadNextPage();
    }

    /**
     * If page 1 was the last request and is no longer pending, the loader is reset first. A running
     * load blocks a second one. Example: after page 3
     * loads, this requests page 4.
     */
    public void loadNextPage() {
        if (loadState == firstPage && !loading) {
            resetForRefresh();
        } else if (loading) {
            return;
        }

        // The footer switches to loading before the request starts, so the user sees it even if
        // the fetch answers synchronously.
        listView.showFooterLoading();
        startLoad(page + 1);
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
        // start loading the next page when the end of the list comes near
        if (items.size() > 0 && items.size() - position <= 2) {
            // With 20 items, binding position 18 or 19 triggers a request. Calls that repeat while
            // one is running are dropped by the loading check in loadNextPage.
            if (!noMore) {
                loadNextPage();
            }
        }

        View view = convertView;
        // A recycled convertView is reused as it is; bindView runs for every row, whether the view
        // is new or recycled.
        if (view == null) {
            view = createView(items.get(position));
        }

        bindView(items.get(position), view, position);

        return view;
    }

    protected abstract View createView(T item);

    protected abstract void bindView(T item, View view, int position);

}
