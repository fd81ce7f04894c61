/*
 * Shows one purchased product's history for one contact. A header row shows the product summary,
 * and a paged list shows date and quantity entries loaded 20 at a time. The summary and the
 * contact both arrive as intent extras and must be read first, since the title, the header and
 * every page request use them.
 */
package com.renrimex.shangyitong.module.contact.activity;

import android.os.Bundle;
import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.PagedAdapter;
import com.renrimex.shangyitong.module.contact.item.BuyHistoryGoodsItem;
import com.renrimex.shangyitong.module.contact.item.BuyHistoryItem;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.module.statistic.api.StatisticApi;
import com.renrimex.shangyitong.module.statistic.report.DateQuantityItem;
import com.renrimex.shangyitong.module.statistic.report.DateQuantityPage;
import com.renrimex.shangyitong.module.statistic.report.ProductStatItem;

/**
 * @description 回购统计商品
 */
@ViewBinding(layoutId = R.layout.activity_buy_history_goods)
public class BuyHistoryGoodsActivity extends BaseActivity {
    @ViewBinding(layoutId = R.id.lv_history)
    private GpListView     goodsListView;

    private Friend contact;
    private BuyHistoryItem headerView;
    private ProductStatItem goodsSummary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();

        loadIntentData();

        // Relies on loadIntentData having run; the title is the summary's product name.
        setTitleText(goodsSummary.productName);

        // Reuses the row view from the purchase list as a static header. Its arrow is hidden,
        // since no click handler is attached here.
        headerView = new BuyHistoryItem(getApplicationContext());
        headerView.setData(goodsSummary);
        headerView.hideArrow();
        goodsListView.setHeaderView(headerView);

        goodsListView.setDivider(ViewUtils.getColor(R.color.cd));
        goodsListView.setAdapter(new GoodsAdapter());
        // Starts the first page request through GoodsAdapter.
        goodsListView.reload();
    }

    private void loadIntentData() {
        goodsSummary = (ProductStatItem) getIntent().getSerializableExtra("buy_goods_summary");
        contact = (Friend) getIntent().getSerializableExtra("contact");
    }

    /**
     * Pages through the contact's purchases of the summary's inventory item, requesting the
     * adapter's page number with a page size of 20.
     */
    private class GoodsAdapter extends PagedAdapter<DateQuantityItem> {
        private ApiRequest goodsRequest;

        @Override
        protected void requestData(final int page) {
            ApiRequest.Callback<DateQuantityPage> callback = new ApiRequest.Callback<DateQuantityPage>() {
                @Override
                public void onResult(DateQuantityPage data, ApiError error) {
                    // On error the adapter is given the failure. Otherwise the rows go to
                    // onPageLoaded under the page number captured when the request started.
                    if (error != null) onLoadError(error);
                    else onPageLoaded(page, data.rows);
                }
            };
            goodsRequest = StatisticApi.getBuyCustomerHistory(goodsSummary.inventoryId,contact.userId, page, 20, callback);
        }

        @Override
        protected void clearData() {
            // Cancels any request still in flight when the adapter clears its data.
            if (goodsRequest != null)
                goodsRequest.cancel();
        }

        @Override
        protected View createView(DateQuantityItem item) {
            return new BuyHistoryGoodsItem(App2.getInstance().getApplicationContext());
        }

        @Override
        protected void bindView(DateQuantityItem item, View view, int position) {
            ((BuyHistoryGoodsItem) view).setData(item);
        }
    }
}
