/*
 * Pages exhibition goods from OrderApi into selectable grid items for editing an existing order.
 * For each fetched Goods, loadData copies the quantity of each matching SKU from the order's lines
 * into goods.itemList. It then wraps the goods in an OrderSelection that is checked when the goods
 * are already in the order but absent from goodsList. setKeyword and setFilter call refresh only
 * on a change, and clearData cancels the pending request.
 */
package com.renrimex.shangyitong.module.order.adapter;

import android.text.TextUtils;
import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.list.grid.EditableGridAdapter;
import com.renrimex.shangyitong.control.list.grid.SwipeItemView;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsPage;
import com.renrimex.shangyitong.module.goods.model.GoodsSku;
import com.renrimex.shangyitong.module.order.api.OrderApi;
import com.renrimex.shangyitong.module.order.model.GoodsItem;
import com.renrimex.shangyitong.module.order.model.OrderGoods;
import com.renrimex.shangyitong.module.order.model.OrderInfo;
import com.renrimex.shangyitong.module.order.model.OrderSelection;
import com.renrimex.shangyitong.module.order.view.OrderGoodsGridItemView;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsAdapter extends EditableGridAdapter<OrderSelection> {

    private ApiRequest request;

    private String keyword = null;
    private long typeId = 0;
    private long classId = 0;
    /**
     * Scopes both the listing and the search requests.
     */
    private long exhibitionId;


    private OrderInfo order;
    /**
     * Must be non-null once rows arrive, because isInGoodsList iterates over it.
     */
    private List<Goods> goodsList;


    OrderGoodsGridItemView.OnSelectListener deleteListener;

    public OrderGoodsAdapter(OrderInfo order, List<Goods> goodsList, long exhibitId) {
        this.order = order;
        this.goodsList = goodsList;
        this.exhibitionId = exhibitId;

    }

    public void setKeyword(String newKeyword) {

        // Same rule as setFilter. newKeyword must be non-null, and since keyword starts null the
        // first call always refreshes.
        if (!newKeyword.equals(this.keyword)) {
            this.keyword = newKeyword;
            refresh();
        }
    }

    public void setFilter(long typeId, long classId) {
        // The list reloads only when the type or the class differs from the current one.
        if (typeId != this.typeId || classId != this.classId) {
            this.typeId = typeId;
            this.classId = classId;
            refresh();
        }
    }

    public void setDeleteListener(OrderGoodsGridItemView.OnSelectListener listener) {
        this.deleteListener = listener;
    }

    @Override
    protected void loadData(final int p) {

        ApiRequest.Callback<GoodsPage> callback = new ApiRequest.Callback<GoodsPage>() {

            @Override
            public void onResult(GoodsPage result, ApiError error) {

                if (error != null) {
                    onLoadFailed(error);
                } else {

                    List<OrderSelection> data = new ArrayList<>();
                    for (Goods goods : result.rows) {

                        OrderSelection item = new OrderSelection();
                        // Goods are matched by goodsId, then order items by goodsItemId against
                        // skuId. For example, an order line for goods 5 with item 12 and datanum 3
                        // sets dataNum to 3 on SKU 12 of fetched goods 5; unmatched SKUs keep
                        // their fetched value.
                        for (OrderGoods orderGoods : order.listGoods) {

                            if (orderGoods.goodsId == goods.goodsId) {
                                for (GoodsItem item1 : orderGoods.itemList) {

                                    for (GoodsSku sku : goods.itemList) {

                                        if (item1.goodsItemId == sku.skuId) {
                                            sku.dataNum = item1.datanum;
                                        }
                                    }
                                }
                            }
                        }


                        item.goods = goods;
                        // For example, goods 5 in the order is checked, unless goodsList also
                        // contains goods 5; goods not in the order are never checked.
                        item.checked = isInOrder(goods) && !isInGoodsList(goods.goodsId);
                        data.add(item);
                    }

                    onDataLoaded(p, data);
                }
            }
        };

        // A null or empty keyword lists by type and class. Otherwise the search ignores them.
        // Both paths use a page size of 20.
        if (TextUtils.isEmpty(keyword)) {
            request = OrderApi.fetchShowGoods(p, 20, typeId, classId, exhibitionId, callback);
        } else {
            request = OrderApi.searchShowGoods(p, 20, keyword, exhibitionId, callback);
        }

    }


    @Override
    protected void clearData() {
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    protected View newItemView(OrderSelection item) {
        return createView(item);
    }

    @Override
    protected SwipeItemView<OrderSelection> createItemView(OrderSelection item) {
        return createView(item);
    }

    protected SwipeItemView<OrderSelection> createView(OrderSelection item) {
        OrderGoodsGridItemView itemView = new OrderGoodsGridItemView(App2.getInstance(), null);
        itemView.setDeleteListener(deleteListener);
        return itemView;
    }


    @Override
    protected int getDividerOffset() {
        return 0;
    }

    /**
     * Linear scan that stops at the first match, so loadData costs about rows times order lines.
     */
    private boolean isInOrder(Goods goods) {

        boolean flag = false;
        for (OrderGoods orderGoods : order.listGoods) {

            if (orderGoods.goodsId == goods.goodsId) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    //是否在数组中
    private boolean isInGoodsList(long goodsId) {

        boolean flag = false;
        for (Goods goods : goodsList) {

            if (goods.goodsId == goodsId) {
                flag = true;
                break;
            }
        }
        return flag;
    }

}
