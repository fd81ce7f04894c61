/*
 * Pages through sub-account operation logs for one account, bill type and date range, 20 records
 * per page, showing each record as a LogListItem. reload replaces the filters and calls refresh.
 * requestData, called per page by the base adapter, formats the dates and sends the request, then
 * passes the result to onPageLoaded or onLoadError. clearData cancels the request that is in
 * flight.
 */
package com.renrimex.shangyitong.module.account.adapter;

import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.util2.DateUtils;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.account.api.AccountApi;
import com.renrimex.shangyitong.module.account.model.OperationLog;
import com.renrimex.shangyitong.module.account.view.LogListItem;

import java.util.Date;
import java.util.List;

public class BillListAdapter extends ItemListAdapter<OperationLog> {
    private ApiRequest request;
    private Date startDate;
    private Date endDate;

    /**
     * Both filters stay at 0 until reload sets them.
     */
    private long accountId = 0;
    private int billType = 0;

    @Override
    protected View createView(OperationLog item) {
        return createHolder(item);
    }

    @Override
    protected ListItemView<OperationLog> createItemView(OperationLog model) {
        return createHolder(model);
    }

    public BillListAdapter(Date start, Date end) {
        this.startDate = start;
        this.endDate = end;
    }

    protected ListItemView<OperationLog> createHolder(OperationLog item) {
        // Every row gets a new LogListItem built on the application context; the item itself is
        // not passed at this point.
        return new LogListItem(App2.getInstance(),null);
    }

    public void reload(long id, int billType, Date startDate, Date endDate) {
        this.accountId = id;
        this.billType = billType;
        this.startDate = startDate;
        this.endDate = endDate;
        refresh();
    }

    @Override
    protected void requestData(final int page) {
        ApiRequest.Callback<List<OperationLog>> callback = new ApiRequest.Callback<List<OperationLog>>() {
            @Override
            public void onResult(List<OperationLog> data, ApiError error) {
                if (error != null) {
                    onLoadError(error);
                } else {
                    onPageLoaded(page, data);
                }
            }
        };
        String start = DateUtils.formatDate(startDate, "yyyy-MM-dd");
        // The end date is moved back one day before formatting, so an exclusive end at midnight
        // starting day N+1 is sent as day N, the last day included.
        String end = DateUtils.formatDate(DateUtils.addDays(endDate, -1), "yyyy-MM-dd");

        // Only the latest request is kept, so clearData can cancel it.
        request = AccountApi.getSubAccountLogs(this.accountId, this.billType, start, end, page, 20, callback);
    }

    @Override
    protected void clearData() {
        // Null until the first page has been requested.
        if (request != null) {
            request.cancel();
        }
    }
}
