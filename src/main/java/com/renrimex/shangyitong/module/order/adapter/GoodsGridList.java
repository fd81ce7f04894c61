package com.renrimex.shangyitong.module.order.adapter;

import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.list.grid.EditableGridAdapter;
import com.renrimex.shangyitong.control.list.grid.SwipeItemView;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsPage;
import com.renrimex.shangyitong.module.order.api.OrderApi;
import com.renrimex.shangyitong.module.order.view.ExhibitionHallItemView;

/**
 * Grid of goods fetched for the current account within a range, 20 per page.
 */
public class GoodsGridList extends EditableGridAdapter<Goods> {

    private ApiRequest request;

    /**
     * Both bounds start at 0 until setRange supplies others.
     */
    private long rangeFrom = 0;
    private long rangeTo = 0;


    @Override
    protected View newItemView(Goods goods) {
        return createHallItemView(goods);
    }

    @Override
    protected SwipeItemView createItemView(Goods goods) {
        return createHallItemView(goods);
    }

    /**
     * Only a real change of either bound triggers refresh, so repeating the same range does not
     * reload.
     */
    public void setRange(long from, long to) {
        if (from != rangeFrom || to != rangeTo) {
            rangeFrom = from;
            rangeTo = to;
            refresh();
        }
    }

    @Override
    protected int getDividerOffset() {
        return 0;
    }

    /**
     * The userId is read from AccountManager on every page request rather than captured once.
     */
    @Override
    protected void loadData(final int page) {
        // fetch next page from server.

        request = OrderApi.fetchShowGoods(page, 20, rangeFrom, rangeTo, AccountManager.getInstance().getAccount().userId, new ApiRequest.Callback<GoodsPage>() {
            @Override
            public void onResult(GoodsPage goodsPage, ApiError error) {
                if (error != null) {
                    GoodsGridList.this.onLoadFailed(error);
                } else {
                    GoodsGridList.this.onDataLoaded(page, goodsPage.rows);
                }
            }
        });
    }

    @Override
    protected void clearData() {
        if (null != request) {
            request.cancel();
        }
    }

    /**
     * Every cell gets its own new ExhibitionHallItemView; info is not used.
     */
    protected SwipeItemView<Goods> createHallItemView(Goods info) {
        return new ExhibitionHallItemView(App2.getInstance(), null);
    }
}
