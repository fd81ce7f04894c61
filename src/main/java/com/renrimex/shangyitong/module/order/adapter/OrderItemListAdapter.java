/*
 * Pages friends' waiting orders from OrderApi.fetchWaitingOrdersHomePage, 20 per page, within a
 * startTime/endTime window fixed at construction and an optional keyword. Results go to
 * onPageLoaded and errors to onLoadError, and clearData cancels the pending request. Each row is
 * drawn by a SendGoodsItemView that also receives the window.
 */
package com.renrimex.shangyitong.module.order.adapter;

import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.order.api.OrderApi;
import com.renrimex.shangyitong.module.order.model.FriendOrderInfo;
import com.renrimex.shangyitong.module.order.view.SendGoodsItemView;

import java.util.List;

/**
 * Order List Adapter
 */

public class OrderItemListAdapter extends ItemListAdapter {

    private ApiRequest request;

    /**
     * Starts as an empty string, so requests made before setKeyword send "" rather than null.
     */
    private String keyword = "";
    private long startTime, endTime;

    public OrderItemListAdapter(long start, long end){
        startTime = start;
        endTime = end;
    }


    /**
     * Unlike the grid adapters, this refreshes on every call, even when the keyword has not
     * changed.
     */
    public void setKeyword(String keyword) {

        this.keyword = keyword;
        refresh();

    }

    protected boolean matches(FriendOrderInfo order) {
        return false;
    }


    @Override
    protected void requestData(int page) {

        ApiRequest.Callback<List<FriendOrderInfo>> callback = new ApiRequest.Callback<List<FriendOrderInfo>>() {
            @Override
            public void onResult(List<FriendOrderInfo> data, ApiError error) {

                if (error != null) {
                    onLoadError(error);
                } else {
                    onPageLoaded(page, data);
                }
            }
        };

        request = OrderApi.fetchWaitingOrdersHomePage(startTime,endTime,keyword,page,20, callback);
    }

    @Override
    protected void clearData() {

        if (request != null) {
            request.cancel();
        }
    }

    /**
     * Casts to FriendOrderInfo, so every item must be of that type or a ClassCastException
     * follows; the answer comes from the protected, overridable matches.
     */
    @Override
    protected boolean isEditable(Object item) {
        return matches((FriendOrderInfo)item);
    }

    @Override
    protected View createView(Object item) {
        return createView((FriendOrderInfo)item);
    }

    @Override
    protected ListItemView<FriendOrderInfo> createItemView(Object item) {
        return createView((FriendOrderInfo)item);
    }

    protected ListItemView<FriendOrderInfo> createView(FriendOrderInfo item) {
        // The item argument is not used; every view gets the same time window.
        return new SendGoodsItemView(App2.getInstance(), null,startTime,endTime);
    }

    @Override
    protected int getDividerInset() {
        return 0;
    }
}
