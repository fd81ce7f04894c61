/*
 * Pages a contact's goods from GoodsApi into grid item views, 20 per page. loadData chooses either
 * a listing by type and class or a keyword search, both scoped to contact.friendId and orderType,
 * and passes the rows to onDataLoaded. setKeyword and setFilter call refresh only when a value
 * changes, and clearData cancels the pending request. The last non-empty page is kept for
 * getGoodsList.
 */
package com.renrimex.shangyitong.module.order.adapter;

import android.text.TextUtils;
import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.list.grid.EditableGridAdapter;
import com.renrimex.shangyitong.control.list.grid.SwipeItemView;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.module.goods.api.GoodsApi;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsPage;
import com.renrimex.shangyitong.module.order.view.GoodsGridItemView;

import java.util.List;

/**
 * 商品列表Adapter
 */
public class GoodsGridAdapter extends EditableGridAdapter<Goods> {

    /**
     * Grid of a contact's goods, filtered by keyword or by type and class, and by orderType.
     */
    private ApiRequest request;
    private String keyword = null;
    private long typeId = 0;
    private long classId = 0;
    /**
     * Always overwritten by the constructor.
     */
    private int orderType = 1;
    /**
     * Must be non-null, since both requests in loadData read contact.friendId.
     */
    private Friend contact;

    private List<Goods> goodsList;
    /**
     * Passed to each item view in createView, so views created before setDeleteListener keep the
     * earlier value.
     */
    GoodsGridItemView.OnSelectListener deleteListener;


    public List<Goods> getGoodsList() {
        return goodsList;
    }

    @Override
    protected View newItemView(Goods item) {
        return createView(item);
    }

    @Override
    protected SwipeItemView<Goods> createItemView(Goods item) {
        return createView(item);
    }


    public GoodsGridAdapter(Friend contact , int orderType){

        this.contact = contact;
        this.orderType = orderType;

    }

    public void setDeleteListener(GoodsGridItemView.OnSelectListener listener) {
        this.deleteListener = listener;
    }


    public void setKeyword(String newKeyword) {

        // newKeyword must be non-null because equals is called on it. keyword starts null, so the
        // first call always refreshes, even with "".
        if (!newKeyword.equals(this.keyword)) {
            this.keyword = newKeyword;
            refresh();
        }

    }

    public void setFilter(long typeId, long classId) {

        if (typeId != this.typeId || classId != this.classId) {
            this.typeId = typeId;
            this.classId = classId;
            refresh();
        }
    }

    @Override
    protected void loadData(final int p) {


        ApiRequest.Callback<GoodsPage> callback = new ApiRequest.Callback<GoodsPage>() {
            @Override
            public void onResult(GoodsPage result, ApiError error) {

                if (error != null) {
                    onLoadFailed(error);
                } else {

                    // An empty page leaves goodsList unchanged, so getGoodsList returns the last
                    // page that had rows, not necessarily the latest page loaded.
                    if(result.rows.size() > 0){
                        //存储
                        goodsList = result.rows;
                    }
                    onDataLoaded(p, result.rows);
                }
            }
        };
        // The keyword search ignores the type and class. Page size is 20.
        if (TextUtils.isEmpty(keyword)) {

            request = GoodsApi.fetchGoodsListNew(p, 20,typeId,classId,contact.friendId,orderType, callback);

        }else {
            request = GoodsApi.searchGoods(keyword,contact.friendId ,p, 20,orderType, callback);
        }

    }

    @Override
    protected void clearData() {

        if (request != null) {
            request.cancel();
        }

    }

    @Override
    protected int getDividerOffset() {
        return 0;
    }

    protected SwipeItemView<Goods> createView(Goods item) {
        // Views are built on the application context from App2, not on an activity context.
        GoodsGridItemView itemView = new GoodsGridItemView(App2.getInstance(), null);
        itemView.setDeleteListener(deleteListener);
        return itemView;
    }
}
