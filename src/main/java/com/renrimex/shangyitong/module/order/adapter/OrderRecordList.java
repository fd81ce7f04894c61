/*
 * Pages through history orders between two user ids, optionally within a date range, and renders
 * each one as a HomeOrderItemView. The constructor fixes all four filters, so a different range
 * needs a new instance. requestData sends the filters and the page number through
 * OrderApi.fetchHistoryOrderNextPage. It routes the result to onPageLoaded or onLoadError.
 * createView and createItemView both go through createRecordView, and clearData cancels the latest
 * request.
 */
package com.renrimex.shangyitong.module.order.adapter;

import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.order.api.OrderApi;
import com.renrimex.shangyitong.module.order.model.OrderPage;
import com.renrimex.shangyitong.module.order.model.OrderRecord;
import com.renrimex.shangyitong.module.order.view.HomeOrderItemView;

public class OrderRecordList extends ItemListAdapter<OrderRecord> {

    private ApiRequest request;
    private final long fromId;
    private final long toId;
    /**
     * The dates are boxed Long, so either one may be null; they are passed unchanged on every
     * page.
     */
    private final Long fromDate;
    private final Long toDate;

    public OrderRecordList(final long fromUid, final long toUid, Long fromDate, Long toDate) {
        this.fromId = fromUid;
        this.toId = toUid;

        this.fromDate = fromDate;
        this.toDate = toDate;
    }


    @Override
    protected View createView(OrderRecord record) {
        return createRecordView(record);
    }

    @Override
    protected int getDividerInset() {
        return 0;
    }

    @Override
    protected void requestData(final int page) {
        // fetch next page from server.
        request = OrderApi.fetchHistoryOrderNextPage(fromId, toId, fromDate, toDate, page, 20, new ApiRequest.Callback<OrderPage>() {
            @Override
            public void onResult(OrderPage orderResponse, ApiError error) {
                if (error != null) {
                    OrderRecordList.this.onLoadError(error);
                } else {
                    // On success the rows are handed on together with the page that was requested.
                    OrderRecordList.this.onPageLoaded(page, orderResponse.rows);
                }
            }
        });
    }

    protected ListItemView<OrderRecord> createRecordView(OrderRecord record) {
        // The record argument is not used; the view is built on the application context.
        return new HomeOrderItemView(App2.getInstance(), null);
    }

    @Override
    protected ListItemView createItemView(OrderRecord orderRecord) {
        return createRecordView(orderRecord);
    }

    @Override
    protected void clearData() {
        if (null != request) {
            // Only the most recent request is held, since each requestData overwrites the field.
            request.cancel();
        }
    }
}
