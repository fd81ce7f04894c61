/*
 * A paged list adapter for per-user sale records. It is filtered by a name and a value that
 * setFilter stores before calling refresh. requestData fetches a page of 20 rows from
 * StatisticApi.getProductFitList, and the callback passes the error to onLoadError or the rows to
 * onPageLoaded with the page number. clearData cancels the latest request. Row views are new
 * ProfitItemView instances from buildItem.
 */
package com.renrimex.shangyitong.module.statistic.list;

import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.statistic.api.StatisticApi;
import com.renrimex.shangyitong.module.statistic.report.UserSalePage;
import com.renrimex.shangyitong.module.statistic.report.UserSaleTextRecord;
import com.renrimex.shangyitong.module.statistic.view.ProfitItemView;

public class StatisticStockList extends ItemListAdapter {

    private ApiRequest task;

    /**
     * The defaults are an empty name and a value of "0" until setFilter is called.
     */
    String name = "";
    String value = "0";

    @Override
    protected View createView(Object data) {
        return buildItem((UserSaleTextRecord) data);
    }

    @Override
    protected ListItemView createItemView(Object data) {
        return buildItem((UserSaleTextRecord) data);
    }

    public void setFilter(String name, String value) {
        this.name = name;
        this.value = value;
        refresh();
    }

    @Override
    protected void requestData(final int page) {
        ApiRequest.Callback<UserSalePage> callback = new ApiRequest.Callback<UserSalePage>() {
            @Override
            public void onResult(UserSalePage result, ApiError error) {
                if (error != null) {
                    onLoadError(error);
                } else {
                    // On success, result is read without a null check. Its rows are added under
                    // the page that was requested.
                    onPageLoaded(page, result.rows);
                }
            }
        };
        // Only this latest request is stored, so earlier ones cannot be cancelled through task.
        task = StatisticApi.getProductFitList(name, value, page, 20, new ApiRequest.Callback[]{callback});
    }

    @Override
    protected void clearData() {
        if (task != null) {
            task.cancel();
        }
    }

    protected ListItemView<UserSaleTextRecord> buildItem(UserSaleTextRecord data) {
        // The record argument is ignored. Each row view is created on the application context.
        return new ProfitItemView(App2.getInstance(), null);
    }

    @Override
    protected int getDividerInset() {
        return 0;
    }
}
