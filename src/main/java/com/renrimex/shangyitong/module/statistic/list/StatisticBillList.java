/*
 * A paged list adapter for bill records. requestData asks StatisticApi for one page of 20 rows
 * filtered by name and a min/max count. The callback then passes rows to onPageLoaded, or the
 * error to onLoadError. setFilter stores new filter values and calls refresh. clearData cancels
 * the last request. Both view factories delegate to buildItem.
 */
package com.renrimex.shangyitong.module.statistic.list;

import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.bill.model.BillItem;
import com.renrimex.shangyitong.module.bill.model.BillItemPage;
import com.renrimex.shangyitong.module.bill.view.BillListItemView;
import com.renrimex.shangyitong.module.statistic.api.StatisticApi;

public class StatisticBillList extends ItemListAdapter {

    private ApiRequest task;

    /**
     * The defaults apply until setFilter is called: an empty name and min/max counts of "0". They
     * go to the server as strings.
     */
    String name = "";
    String minCount = "0";
    String maxCount = "0";

    @Override
    protected View createView(Object data) {
        return buildItem((BillItem) data);
    }

    @Override
    protected ListItemView createItemView(Object data) {
        return buildItem((BillItem) data);
    }

    public void setFilter(String name, String minCount, String maxCount) {
        this.name = name;
        this.minCount = minCount;
        this.maxCount = maxCount;
        refresh();
    }

    @Override
    protected void requestData(final int page) {
        ApiRequest.Callback<BillItemPage> callback = new ApiRequest.Callback<BillItemPage>() {
            @Override
            public void onResult(BillItemPage result, ApiError error) {
                if (error != null) {
                    onLoadError(error);
                } else {
                    // When there is no error, result is read without a null check, and its rows go
                    // in under the page that was asked for.
                    onPageLoaded(page, result.rows);
                }
            }
        };
        // task holds only the most recent request, so clearData can cancel only that one.
        task = StatisticApi.getBillInfoForHome(name, minCount, maxCount, page, 20,
                new ApiRequest.Callback[]{callback});
    }

    @Override
    protected void clearData() {
        if (task != null) {
            task.cancel();
        }
    }

    protected ListItemView<BillItem> buildItem(BillItem data) {
        // The data argument is not used here. Each call returns a new BillListItemView on the
        // application context.
        return new BillListItemView(App2.getInstance(), null);
    }

    @Override
    protected int getDividerInset() {
        // Zero inset, so dividers span the full row width.
        return 0;
    }
}
