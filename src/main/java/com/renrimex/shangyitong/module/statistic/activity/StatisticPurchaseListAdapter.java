/*
 * A paged list adapter that loads customer value rows for one targetId through
 * StatisticApi.getSalesCustomerList and shows each row in a StatisticPurchaseItemHolder.
 * requestData sends the request for a given page and reports back through onPageLoaded or
 * onLoadError, and clearData cancels the latest request.
 */
package com.renrimex.shangyitong.module.statistic.activity;

import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.statistic.api.StatisticApi;
import com.renrimex.shangyitong.module.statistic.report.UserValueItem;
import com.renrimex.shangyitong.module.statistic.report.UserValuePage;
import com.renrimex.shangyitong.module.statistic.view.StatisticPurchaseItemHolder;

class StatisticPurchaseListAdapter extends ItemListAdapter {

    /**
     * Fixed at construction and sent with every page request.
     */
    private long targetId;
    /**
     * Starts at 2 and is replaced by requestPage. It is sent as the second argument of each
     * request.
     */
    private int pageSize = 2;

    public StatisticPurchaseListAdapter(long targetId) {
        super();
        this.targetId = targetId;
    }

    /**
     * Only stores the value, which takes effect on the next requestData call; no request is sent
     * here.
     */
    public void requestPage(final int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Holds only the most recent request, so clearData can cancel only that one.
     */
    private ApiRequest request;

    @Override
    protected void requestData(final int page) {
        ApiRequest.Callback<UserValuePage> callback = new ApiRequest.Callback<UserValuePage>() {
            @Override
            public void onResult(UserValuePage res, ApiError error) {
                // Success is decided by error being null. The rows are passed along with the page
                // number this call was made for.
                if (error == null) {
                    onPageLoaded(page, res.rows);
                } else {
                    onLoadError(error);
                }
            }
        };

        // Arguments go in this order: targetId, pageSize, the page, then a fixed 20.
        request = StatisticApi.getSalesCustomerList(targetId, pageSize, page, 20, callback);
    }

    @Override
    protected void clearData() {
        // The field is null if no page has been requested yet.
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * itemData is not used; each call builds a new holder on the App2 instance.
     */
    protected ListItemView<UserValueItem> createItemHolder(UserValueItem itemData) {
        return new StatisticPurchaseItemHolder(App2.getInstance(), null);
    }

    /**
     * Both factory hooks cast to UserValueItem, so any other item type throws ClassCastException.
     */
    @Override
    protected View createView(Object data) {
        return createItemHolder((UserValueItem) data);
    }

    @Override
    protected ListItemView createItemView(Object data) {
        return createItemHolder((UserValueItem) data);
    }

    @Override
    protected int getDividerInset() {
        return 0;
    }
}
