/*
 * Pages through one inventory item's order history for a list control. requestData asks
 * StatisticApi for batches of 20 OrderRecords and hands either the rows or the error back to the
 * ItemListAdapter base class. clearData cancels the last request this page started. Rows with
 * state 1 are not editable; every row offers the same single action label and gets a fresh
 * ProductGoodsItemView.
 */
package com.renrimex.shangyitong.module.statistic.activity;

import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.statistic.api.StatisticApi;
import com.renrimex.shangyitong.module.statistic.report.OrderPage;
import com.renrimex.shangyitong.module.statistic.report.OrderRecord;
import com.renrimex.shangyitong.module.statistic.view.ProductGoodsItemView;

class StatisticListPage extends ItemListAdapter<OrderRecord> {
    /**
     * Last request started by requestData, replaced on each new page; kept only so clearData can
     * cancel it.
     */
    private ApiRequest request;
    private long inventoryId;


    public StatisticListPage(long inventoryId) {
        this.inventoryId = inventoryId;
    }

    protected String[] getActions(OrderRecord order) {
        return new String[]{
                "作废"
        };
    }

    protected boolean canDelete(OrderRecord order) {
        // Only state 1 blocks deletion, and isEditable relies on this, so any other state,
        // including 0, counts as editable.
        return order.state != 1L;
    }

    @Override
    protected void requestData(final int page) {
        ApiRequest.Callback<OrderPage> callback = new ApiRequest.Callback<OrderPage>() {
            @Override
            public void onResult(OrderPage result, ApiError error) {
                if (error != null) {
                    onLoadError(error);
                } else {
                    // The page number captured from requestData goes back with the rows so the
                    // base class can place them.
                    onPageLoaded(page, result.rows);
                }
            }
        };

        request = StatisticApi.getProductHistory(inventoryId, page, 20, callback);
    }

    @Override
    protected void clearData() {
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    protected int getDividerInset() {
        return 0;
    }

    protected ListItemView<OrderRecord> createItemAdapter(OrderRecord orderRecord) {
        return new ProductGoodsItemView(App2.getInstance(), null);
    }

    protected View createView(OrderRecord item) {
        return createItemAdapter(item);
    }

    protected boolean isEditable(OrderRecord item) {
        return canDelete(item);
    }

    protected String[] getItemActions(OrderRecord item) {
        return getActions(item);
    }

    @Override
    protected ListItemView<OrderRecord> createItemView(OrderRecord order) {
        return createItemAdapter(order);
    }
}
