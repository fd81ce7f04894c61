/*
 * Loads pages of exhibition goods into an editable grid, narrowed by a type id and a class id.
 * setFilter stores new filter values and calls refresh. The base adapter then calls loadData,
 * which sends OrderApi.fetchShowGoods with the page number, the current filters and the signed-in
 * account's user id. The callback hands the returned rows to onDataLoaded, or the error to
 * onLoadFailed. Only the latest request is kept, so clearData can cancel it.
 */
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

public class GoodsGridList extends EditableGridAdapter<Goods> {

    /**
     * Holds only the most recent request because each loadData overwrites it, so clearData cancels
     * at most that one call.
     */
    private ApiRequest request;

    /**
     * Both filters start at 0 until setFilter supplies others.
     */
    private long typeId = 0;
    private long classId = 0;


    @Override
    protected View newItemView(Goods goods) {
        return createHallItemView(goods);
    }

    @Override
    protected SwipeItemView createItemView(Goods goods) {
        return createHallItemView(goods);
    }

    /**
     * Only a real change of either filter triggers refresh, so repeating the same filter does not
     * reload.
     */
    public void setFilter(long typeId, long classId) {
        if (typeId != this.typeId || classId != this.classId) {
            this.typeId = typeId;
            this.classId = classId;
            refresh();
        }
    }

    @Override
    protected int getDividerOffset() {
        return 0;
    }

    @Override
    protected void loadData(final int page) {
        // fetch next page from server.

        request = OrderApi.fetchShowGoods(page, 20, typeId, classId, AccountManager.getInstance().getAccount().userId, new ApiRequest.Callback<GoodsPage>() {
            @Override
            public void onResult(GoodsPage goodsPage, ApiError error) {
                if (error != null) {
                    GoodsGridList.this.onLoadFailed(error);
                } else {
                    // The page number captured when the load began is passed back together with
                    // the rows.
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

    protected SwipeItemView<Goods> createHallItemView(Goods info) {
        // The goods argument is not used; the cell is a new ExhibitionHallItemView on the
        // application context.
        return new ExhibitionHallItemView(App2.getInstance(), null);
    }
}
