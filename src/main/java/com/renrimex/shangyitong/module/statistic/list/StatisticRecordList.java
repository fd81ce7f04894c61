/*
 * A paged list adapter for operation history records over a date range. setQuery stores the stat
 * type and both dates, then calls refresh. requestData sends the dates as epoch milliseconds to
 * StatisticApi.getOperationList for a page of 20 rows. The callback hands off to onLoadError or
 * onPageLoaded. clearData cancels the last request, and buildItem makes a new HistoryItemView per
 * row.
 */
package com.renrimex.shangyitong.module.statistic.list;

import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.statistic.api.StatisticApi;
import com.renrimex.shangyitong.module.statistic.report.BillItem;
import com.renrimex.shangyitong.module.statistic.report.BillPage;
import com.renrimex.shangyitong.module.statistic.view.HistoryItemView;

import java.util.Date;

public class StatisticRecordList extends ItemListAdapter {

    private ApiRequest task;
    /**
     * Passed to the server unchanged. It defaults to 0 until setQuery is called.
     */
    private int statType;
    /**
     * Both dates are null until setQuery runs, and requestData dereferences them. setQuery must
     * therefore come before any page load, or getTime throws a NullPointerException.
     */
    private Date startDate;
    private Date endDate;

    @Override
    protected View createView(Object data) {
        return buildItem((BillItem) data);
    }

    @Override
    protected ListItemView createItemView(Object data) {
        return buildItem((BillItem) data);
    }

    public void setQuery(int statType, Date startDate, Date endDate) {
        this.statType = statType;
        this.startDate = startDate;
        this.endDate = endDate;
        refresh();
    }

    @Override
    protected void requestData(final int page) {
        ApiRequest.Callback<BillPage> callback = new ApiRequest.Callback<BillPage>() {
            @Override
            public void onResult(BillPage result, ApiError error) {
                if (error != null) {
                    onLoadError(error);
                } else {
                    // On success, result is read without a null check. Its rows are delivered
                    // under the requested page.
                    onPageLoaded(page, result.rows);
                }
            }
        };
        // getTime converts each Date to milliseconds since the epoch. task keeps only this newest
        // request.
        task = StatisticApi.getOperationList(startDate.getTime(), endDate.getTime(), statType, page, 20,
                new ApiRequest.Callback[]{callback});
    }

    @Override
    protected void clearData() {
        if (task != null) {
            task.cancel();
        }
    }

    protected ListItemView<BillItem> buildItem(BillItem data) {
        // The data argument is unused. Each row gets a new view on the application context.
        return new HistoryItemView(App2.getInstance(), null);
    }

    @Override
    protected int getDividerInset() {
        return 0;
    }
}
