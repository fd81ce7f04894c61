/*
 * A paged list adapter for a contact's purchased goods that also issues the requests behind each
 * page. search stores a keyword and sort item and then refreshes. Every page request reads those
 * stored values, so search must be called before the first load. Tapping a row opens
 * BuyHistoryGoodsActivity for that row's product and this contact.
 */
package com.renrimex.shangyitong.module.contact.history;

import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.control.SortView;
import com.renrimex.shangyitong.control.list.PagedAdapter;
import com.renrimex.shangyitong.module.contact.activity.BuyHistoryGoodsActivity;
import com.renrimex.shangyitong.module.contact.item.BuyHistoryItem;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.module.statistic.api.StatisticApi;
import com.renrimex.shangyitong.module.statistic.report.ProductStatItem;
import com.renrimex.shangyitong.module.statistic.report.ProductStatPage;

public class BuyHistoryPresenter extends PagedAdapter<ProductStatItem> {
    private Friend contact;
    private String   keyword;
    private SortView.SortItem sortItem;
    private ApiRequest request;

    public BuyHistoryPresenter(Friend contact) {
        this.contact = contact;
    }

    /**
     * Replaces both filters together, then reloads the list through refresh.
     */
    public void search(String keyword, SortView.SortItem sortItem) {
        this.keyword = keyword;
        this.sortItem = sortItem;
        refresh();
    }

    @Override
    protected void requestData(final int page) {
        ApiRequest.Callback<ProductStatPage> callback = new ApiRequest.Callback<ProductStatPage>() {
            @Override
            public void onResult(ProductStatPage data, ApiError error) {
                if (error != null) onLoadError(error);
                else onPageLoaded(page, data.rows);
            }
        };

        // The sort item's id and sortType go straight to the API, with the page size fixed at 20.
        request = StatisticApi.getBuyListByCustomer(contact.userId, keyword, sortItem.id, sortItem.sortType, page, 20, callback);
    }

    @Override
    protected void clearData() {
        // Cancels the outstanding request when the adapter's data is cleared.
        if (request != null)
            request.cancel();
    }

    @Override
    protected View createView(ProductStatItem item) {
        BuyHistoryItem view = new BuyHistoryItem(App2.getInstance().getApplicationContext());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the data bound to the tapped view, not the item passed at creation,
                // because bindView rebinds views to other items.
                ActivityStack.start(BuyHistoryGoodsActivity.class, "contact", contact,
                        "buy_goods_summary", ((BuyHistoryItem) v).getData());
            }
        });
        return view;
    }

    @Override
    protected void bindView(ProductStatItem item, View view, int position) {
        ((BuyHistoryItem) view).setData(item);
    }
}
