/*
 * Pages through waiting orders between two user ids, optionally within a date range, and shows
 * each one as a DepositOrderItemView row. requestData calls OrderApi.fetchWaitingOrderNextPage
 * with the ids and dates fixed at construction. It then passes the rows to onPageLoaded, or the
 * error to onLoadError. A row is editable exactly when its record reports isActionable, and an
 * editable row then offers a single delete action. clearData cancels the latest request.
 */
package com.renrimex.shangyitong.module.order.adapter;

import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.home.view.DepositOrderItemView;
import com.renrimex.shangyitong.module.order.api.OrderApi;
import com.renrimex.shangyitong.module.order.model.OrderPage;
import com.renrimex.shangyitong.module.order.model.OrderRecord;

public class OrderGoodsList extends ItemListAdapter<OrderRecord> {

    private ApiRequest request;
    private final long fromId;
    private final long toId;

    /**
     * The dates are boxed Long, so a caller may pass null for either one; they are forwarded
     * unchanged to every page request.
     */
    private final Long fromDate;
    private final Long toDate;

    public OrderGoodsList(final long fromUid, final long toUid, Long fromDate, Long toDate) {
        this.fromId = fromUid;
        this.toId = toUid;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    protected boolean isEditable(OrderRecord record) {
        // Editability is routed through isDeletable, so a subclass can change which rows offer the
        // menu by overriding that one method.
        return isDeletable(record);
    }

    protected boolean isDeletable(OrderRecord record) {
        return record.isActionable();
    }

    protected String[] buildMenuItems(final OrderRecord info) {
        // The label means delete. The record is not consulted, so every editable row gets this
        // same single entry.
        return new String[]{"删除"};
    }

    @Override
    protected String[] getItemActions(OrderRecord record) {
        return buildMenuItems(record);
    }

    @Override
    protected View createView(OrderRecord record) {
        return createItemView(record);
    }

    @Override
    protected int getDividerInset() {
        return 0;
    }

    @Override
    protected void requestData(final int page) {
        // fetch next page from server.
        request = OrderApi.fetchWaitingOrderNextPage(fromId, toId, fromDate, toDate, page, 20, new ApiRequest.Callback<OrderPage>() {
            @Override
            public void onResult(OrderPage orderResponse, ApiError error) {
                if (error != null) {
                    OrderGoodsList.this.onLoadError(error);
                } else {
                    // The rows are handed on with the page number captured when the request
                    // started.
                    OrderGoodsList.this.onPageLoaded(page, orderResponse.rows);
                }
            }
        });
    }

    protected ListItemView<OrderRecord> createItemView(OrderRecord orderInfo) {
        // The record argument is not used; each row gets a new DepositOrderItemView on the
        // application context.
        return new DepositOrderItemView(App2.getInstance(), null);
    }

    @Override
    protected void clearData() {
        if (null != request) {
            request.cancel();
        }
    }
}
