/*
 * Lists goods as selectable rows for an order, wrapping each one in an OrderSelection. A row's
 * checked flag is set when the order holds the goods and the caller's list does not. requestData
 * fetches either the general goods list or a keyword search. Its callback wraps the rows and
 * passes them to onPageLoaded, or passes the error to onLoadError. setKeyword calls refresh only
 * on a real change, and clearData cancels the one request kept. No SKU quantities are copied, and
 * no shop, user or friend scope is sent.
 */
package com.renrimex.shangyitong.module.order.adapter;

import android.text.TextUtils;
import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.goods.api.GoodsApi;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsPage;
import com.renrimex.shangyitong.module.order.model.OrderGoods;
import com.renrimex.shangyitong.module.order.model.OrderInfo;
import com.renrimex.shangyitong.module.order.model.OrderSelection;
import com.renrimex.shangyitong.module.order.view.SelectGoodsItemView;

import java.util.ArrayList;
import java.util.List;

public class GoodsSelectList extends ItemListAdapter<OrderSelection> {

    private OrderInfo order;
    private List<Goods> goods;
    private ApiRequest request;
    private String keyword = null;

    public GoodsSelectList(OrderInfo order, List<Goods> goods) {
        this.order = order;
        this.goods = goods;
    }

    /**
     * The keyword must not be null, since equals is called on it. The stored value starts as null,
     * so the first call with any keyword triggers refresh.
     */
    public void setKeyword(String keyword) {
        if (!keyword.equals(this.keyword)) {
            this.keyword = keyword;
            refresh();
        }
    }

    @Override
    protected View createView(OrderSelection orderSelection) {
        return createSelectView(orderSelection);
    }

    @Override
    protected int getDividerInset() {
        // The dimension is cast to int, which drops any fraction; for example, 12.6 becomes 12.
        return (int) ViewUtils.getDimensionDp(R.dimen.view_spacing);
    }

    @Override
    protected ListItemView createItemView(OrderSelection orderSelection) {
        return createSelectView(orderSelection);
    }

    @Override
    protected void requestData(final int page) {

        final ApiRequest.Callback<GoodsPage> callback = new ApiRequest.Callback<GoodsPage>() {
            @Override
            public void onResult(GoodsPage res, ApiError error) {
                if (null != error) {
                    GoodsSelectList.this.onLoadError(error);
                } else {
                    final List<OrderSelection> items = new ArrayList<>();
                    for (Goods it : res.rows) {
                        OrderSelection item = new OrderSelection();
                        item.goods = it;
                        // For example, goods present both in the order and in the caller's list
                        // come out unchecked, and goods absent from the order are unchecked too.
                        item.checked = isInOrder(it) && !isInGoodsList(it.goodsId);
                        items.add(item);
                    }
                    GoodsSelectList.this.onPageLoaded(page, items);
                }
            }
        };

        // A null or empty keyword loads the general list. Any other keyword goes to searchGoods
        // with the fixed arguments 0 and 1 that this call passes.
        if (TextUtils.isEmpty(keyword)) {
            request = GoodsApi.fetchGoodsList("", page, 20, callback);
        } else {
            request = GoodsApi.searchGoods(keyword, 0, page, 20, 1, callback);
        }
    }

    protected ListItemView<OrderSelection> createSelectView(OrderSelection orderSelection) {
        // The selection argument is not used; every row gets a new SelectGoodsItemView on the
        // application context.
        return new SelectGoodsItemView(App2.getInstance(), null);
    }

    @Override
    protected void clearData() {
        if (null != request) {
            request.cancel();
        }
    }

    /**
     * Matches order lines by goodsId only and stops at the first hit.
     */
    private boolean isInOrder(Goods goods) {
        for (OrderGoods it : order.listGoods) {
            if (it.goodsId == goods.goodsId) {
                return true;
            }
        }
        return false;
    }

    private boolean isInGoodsList(long id) {
        for (Goods it : goods) {
            if (it.goodsId == id) {
                return true;
            }
        }
        return false;
    }
}
