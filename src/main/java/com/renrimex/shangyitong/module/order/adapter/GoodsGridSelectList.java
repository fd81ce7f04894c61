/*
 * Builds a grid of goods the user can pick for an order, wrapping each goods in an OrderSelection
 * with a checked flag. loadData fetches either a plain list scoped by shop and user ids or a
 * keyword search, and both calls also carry the order's friendId and the status given to the
 * constructor. setKeyword and setIds call refresh only when a value really changes. Before a goods
 * is wrapped, the quantities the order already records for it are copied onto its matching SKUs.
 * Each cell receives whatever delete listener is set at the moment it is created.
 */
package com.renrimex.shangyitong.module.order.adapter;

import android.text.TextUtils;
import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.list.grid.EditableGridAdapter;
import com.renrimex.shangyitong.control.list.grid.SwipeItemView;
import com.renrimex.shangyitong.module.goods.api.GoodsApi;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsPage;
import com.renrimex.shangyitong.module.goods.model.GoodsSku;
import com.renrimex.shangyitong.module.order.model.GoodsItem;
import com.renrimex.shangyitong.module.order.model.OrderGoods;
import com.renrimex.shangyitong.module.order.model.OrderInfo;
import com.renrimex.shangyitong.module.order.model.OrderSelection;
import com.renrimex.shangyitong.module.order.view.OrderGoodsGridItemView;

import java.util.ArrayList;
import java.util.List;

public class GoodsGridSelectList extends EditableGridAdapter<OrderSelection> {

    /**
     * Handed to each grid cell when the cell is created, so setting it later does not reach cells
     * that already exist.
     */
    OrderGoodsGridItemView.OnSelectListener deleteListener;
    private OrderInfo order;
    /**
     * Goods supplied by the caller; a row whose goodsId appears here is never shown as checked,
     * even when the order holds it.
     */
    private List<Goods> goods;
    private ApiRequest request;
    private String keyword = null;


    private long shopId = 0;
    private long userId = 0;

    /**
     * The 1 is replaced by the constructor, and the value is forwarded unchanged to both fetch
     * calls.
     */
    private int status = 1;


    public GoodsGridSelectList(OrderInfo order, List<Goods> goods, int status) {
        this.order = order;
        this.goods = goods;
        this.status = status;
    }

    public void setDeleteListener(OrderGoodsGridItemView.OnSelectListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * The keyword must not be null, since equals is called on it. The stored value starts as null,
     * so the first call with any keyword refreshes. That includes an empty string, even though
     * null and "" both lead to the plain list.
     */
    public void setKeyword(String keyword) {
        if (!keyword.equals(this.keyword)) {
            this.keyword = keyword;
            refresh();
        }
    }

    /**
     * Both ids start at 0, so calling setIds(0, 0) on a fresh adapter does not refresh.
     */
    public void setIds(long shopId, long userId) {
        if (shopId != this.shopId || userId != this.userId) {
            this.shopId = shopId;
            this.userId = userId;
            refresh();
        }
    }

    @Override
    protected int getDividerOffset() {
        return 0;
    }

    @Override
    protected View newItemView(OrderSelection orderSelection) {
        return createGridView(orderSelection);
    }

    @Override
    protected SwipeItemView createItemView(OrderSelection orderSelection) {
        return createGridView(orderSelection);
    }

    @Override
    protected void loadData(int page) {

        final ApiRequest.Callback<GoodsPage> callback = new ApiRequest.Callback<GoodsPage>() {
            @Override
            public void onResult(GoodsPage res, ApiError error) {
                if (null != error) {
                    GoodsGridSelectList.this.onLoadFailed(error);
                } else {

                    final List<OrderSelection> items = new ArrayList<>();
                    // The copy below writes into the fetched Goods and GoodsSku objects
                    // themselves. Its cost is rows × order lines × order items × SKUs comparisons.
                    for (Goods it : res.rows) {
                        OrderSelection item = new OrderSelection();
                        // copy the quantities already in the order onto the matching SKUs
                        for (OrderGoods os : order.listGoods) {
                            if (os.goodsId == it.goodsId) {
                                for (GoodsItem gi : os.itemList) {
                                    for (GoodsSku si : it.itemList) {
                                        if (gi.goodsItemId == si.skuId) {
                                            // When the order line has datanum 0 but a nonzero
                                            // realNum, realNum fills both SKU counts. For example,
                                            // datanum 0 and realNum 3 give dataNum 3 and realNum
                                            // 3, while datanum 2 and realNum 0 give dataNum 2 and
                                            // realNum 0.
                                            if (gi.datanum == 0 && gi.realNum != 0) {
                                                si.dataNum = gi.realNum;
                                                si.realNum = gi.realNum;
                                            } else {
                                                si.dataNum = gi.datanum;
                                                si.realNum = gi.realNum;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        item.goods = it;
                        // A row is checked only if the order holds the goods and the constructor's
                        // list does not.
                        item.checked = isInOrder(it) && !isInGoodsList(it.goodsId);
                        items.add(item);
                    }
                    GoodsGridSelectList.this.onDataLoaded(page, items);
                }
            }
        };

        // TextUtils.isEmpty treats null and "" alike, so the initial null keyword and a cleared
        // keyword both take the plain list. Only that list uses shopId and userId; the search call
        // does not take them.
        if (TextUtils.isEmpty(keyword)) {
            request = GoodsApi.fetchGoodsListNew(page, 20, shopId, userId, order.friendId, status, callback);
        } else {
            request = GoodsApi.searchGoods(keyword, order.friendId, page, 20, status, callback);
        }
    }

    @Override
    protected void clearData() {
        if (null != request) {
            request.cancel();
        }
    }

    protected SwipeItemView<OrderSelection> createGridView(OrderSelection orderSelection) {
        // A new cell on the application context, given the current deleteListener.
        OrderGoodsGridItemView selectGoodsItemView = new OrderGoodsGridItemView(App2.getInstance(), null);
        selectGoodsItemView.setDeleteListener(deleteListener);
        return selectGoodsItemView;
    }


    /**
     * Matches on goodsId alone and returns at the first hit; SKUs play no part.
     */
    private boolean isInOrder(Goods goods) {
        for (OrderGoods it : order.listGoods) {
            if (it.goodsId == goods.goodsId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans the constructor's list on every call, once per fetched row.
     */
    private boolean isInGoodsList(long id) {
        for (Goods it : goods) {
            if (it.goodsId == id) {
                return true;
            }
        }
        return false;
    }
}
