/*
 * A paged list adapter for product sales rows. It is filtered by a name and a single value that
 * setFilter stores before calling refresh. requestData fetches one page of 20 rows through
 * StatisticApi.getProductList, and the callback routes either to onLoadError or to onPageLoaded
 * with that page number. clearData cancels the last request. createView and createItemView both
 * return a fresh ProductItemView from buildItem.
 */
package com.renrimex.shangyitong.module.statistic.list;

import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.statistic.api.StatisticApi;
import com.renrimex.shangyitong.module.statistic.report.ProductSalesItem;
import com.renrimex.shangyitong.module.statistic.report.ProductSalesPage;
import com.renrimex.shangyitong.module.statistic.view.ProductItemView;

public class StatisticDetailList extends ItemListAdapter {

    private ApiRequest task;

    /**
     * The defaults are an empty name and a value of "0" until setFilter replaces them.
     */
    String name = "";
    String value = "0";

    @Override
    protected View createView(Object data) {
        return buildItem((ProductSalesItem) data);
    }

    @Override
    protected ListItemView createItemView(Object data) {
        return buildItem((ProductSalesItem) data);
    }

    public void setFilter(String name, String value) {
        this.name = name;
        this.value = value;
        refresh();
    }

    @Override
    protected void requestData(final int page) {
        ApiRequest.Callback<ProductSalesPage> callback = new ApiRequest.Callback<ProductSalesPage>() {
            @Override
            public void onResult(ProductSalesPage result, ApiError error) {
                if (error != null) {
                    onLoadError(error);
                } else {
                    // On success, result is dereferenced without a null check. page is the final
                    // parameter captured by this callback.
                    onPageLoaded(page, result.rows);
                }
            }
        };
        // Only the latest request is kept in task. An earlier request still in flight is no longer
        // reachable for cancelling.
        task = StatisticApi.getProductList(name, value, page, 20, new ApiRequest.Callback[]{callback});
    }

    @Override
    protected void clearData() {
        if (task != null) {
            task.cancel();
        }
    }

    protected ListItemView<ProductSalesItem> buildItem(ProductSalesItem data) {
        // The data argument is ignored. The view is built on the application context.
        return new ProductItemView(App2.getInstance(), null);
    }

    @Override
    protected int getDividerInset() {
        return 0;
    }
}
