/*
 * Shows a business summary as four tiles for sales, production, inventory and profit, all filled
 * from one summary request. The request runs in initContent and again in every onResume, so the
 * figures refresh each time the page returns to the foreground. Tapping a tile opens its detail
 * page, except the inventory tile, which ends this activity with RESULT_OK for its caller.
 */
package com.renrimex.shangyitong.module.statistic.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.module.home.view.HomeStatisticSummaryItemView;
import com.renrimex.shangyitong.module.statistic.api.StatisticApi;
import com.renrimex.shangyitong.module.statistic.report.StatisticsSummary;
import com.renrimex.shangyitong.util.ToastUtils;

/**
 * 经营分析
 */
@ViewBinding(layoutId = R.layout.fragment_statistic)
public class StatisticActivity extends BaseActivity implements View.OnClickListener {
    @ViewBinding(layoutId = R.id.product_summary_view)
    private HomeStatisticSummaryItemView productSummaryView;
    @ViewBinding(layoutId = R.id.sale_summary_view)
    private HomeStatisticSummaryItemView saleSummaryView;
    @ViewBinding(layoutId = R.id.inventory_summary_view)
    private HomeStatisticSummaryItemView inventorySummaryView;
    @ViewBinding(layoutId = R.id.profit_summary_view)
    private HomeStatisticSummaryItemView profitSummaryView;

    private ApiRequest pendingRequest;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void initContent() {
        super.initContent();
        setTitleText("经营统计分析");

        // Each tile takes a title and two labels; clicks are told apart in onClick by the tile's
        // view id.
        saleSummaryView.setTexts("销售统计", "销售数量", "销售金额");
        productSummaryView.setTexts("生产统计", "生产数量", "生产金额");
        inventorySummaryView.setTexts("库存统计", "库存数量", "库存资金");
        profitSummaryView.setTexts("利润统计", "利润总额", "今日利润");

        saleSummaryView.setOnClickListener(this);
        productSummaryView.setOnClickListener(this);
        inventorySummaryView.setOnClickListener(this);
        profitSummaryView.setOnClickListener(this);

        loadSummary();
    }

    @Override public void onResume() {
        super.onResume();
        loadSummary();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_summary_view:
                ActivityStack.start(ProductStatisticActivity.class);
                break;

            case R.id.sale_summary_view:
                ActivityStack.start(SaleStatisticActivity.class);
                break;

            case R.id.inventory_summary_view:
                // Returns RESULT_OK to the activity that started this one instead of opening a new
                // page, leaving the next step to that caller.
                setResult(Activity.RESULT_OK);
                finish();
                break;

            case R.id.profit_summary_view:
                ActivityStack.start(ProfitStatisticActivity.class);
                break;
        }
    }

    private void loadSummary() {
        showLoading(null);

        // Cancels any request still held before starting a new one, so pendingRequest only tracks
        // the newest request; on first launch initContent and onResume both call this method.
        if(pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }

        this.pendingRequest = StatisticApi.getSummary(new ApiRequest.Callback<StatisticsSummary>() {
            @Override public void onResult(StatisticsSummary result, ApiError error) {
                if(result != null) {
                    productSummaryView.setCurrentData(result.productSummary);
                    saleSummaryView.setCurrentData(result.salesSummary);
                    inventorySummaryView.setCurrentData(result.inventorySummary);
                    // The profit tile is filled through setPreviousData, while the other three
                    // tiles use setCurrentData.
                    profitSummaryView.setPreviousData(result.profitSummary);

                } else {
                    ToastUtils.showToast(error.errorMessage);
                }
                // Runs on both success and failure, closing the loading indicator that was shown
                // at the start of loadSummary.
                hideLoading();
            }
        });
    }
}
