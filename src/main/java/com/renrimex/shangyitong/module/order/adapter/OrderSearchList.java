/*
 * Searches history orders for one shop and user by keyword and shows each FriendOrderInfo as a
 * ToSendGoodsItemView. Each view is built with the same shop and user ids. setKeyword stores the
 * keyword and refreshes. requestData then sends the ids, the keyword and the page number to
 * OrderApi.fetchHistoryOrdersList. It routes the returned list to onPageLoaded, or the error to
 * onLoadError. No row is editable unless a subclass overrides isSelectable.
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
import com.renrimex.shangyitong.module.order.view.ToSendGoodsItemView;

import java.util.List;

public class OrderSearchList extends ItemListAdapter<FriendOrderInfo> {

    private final long shopId;
    private final long userId;

    private ApiRequest request;

    /**
     * Starts as an empty string, which is what loads send before setKeyword is called.
     */
    private String keyword = "";

    public OrderSearchList(final long shopId, final long userId) {
        this.shopId = shopId;
        this.userId = userId;
    }

    /**
     * There is no change check here, so setting the same keyword again still reloads from the
     * first page of the base adapter's refresh.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        refresh();
    }


    @Override
    protected boolean isEditable(FriendOrderInfo friendOrderInfo) {
        return isSelectable(friendOrderInfo);
    }

    protected boolean isSelectable(FriendOrderInfo order) {
        // Returns false for every order, so isEditable turns editing off for all rows.
        return false;
    }

    @Override
    protected int getDividerInset() {
        return 0;
    }

    @Override
    protected View createView(FriendOrderInfo friendOrderInfo) {
        return createOrderView(friendOrderInfo);
    }

    @Override
    protected void requestData(final int page) {
        request = OrderApi.fetchHistoryOrdersList(shopId, userId, keyword, page, 20, new ApiRequest.Callback<List<FriendOrderInfo>>() {
            @Override
            public void onResult(final List<FriendOrderInfo> res, ApiError error) {
                if (null != error) {
                    OrderSearchList.this.onLoadError(error);
                } else {
                    // The list from the server is passed on as is for the captured page.
                    OrderSearchList.this.onPageLoaded(page, res);
                }
            }
        });
    }

    protected ListItemView<FriendOrderInfo> createOrderView(FriendOrderInfo orderInfo) {
        // The view is given the shop and user ids fixed at construction; the order argument is not
        // used.
        return new ToSendGoodsItemView(App2.getInstance(), null, shopId, userId);
    }

    @Override
    protected ListItemView createItemView(FriendOrderInfo friendOrderInfo) {
        return createOrderView(friendOrderInfo);
    }

    @Override
    protected void clearData() {
        if (null != request) {
            request.cancel();
        }
    }
}
