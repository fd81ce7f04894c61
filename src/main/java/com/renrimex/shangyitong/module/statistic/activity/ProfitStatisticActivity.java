/*
 * Shows profit statistics as a summary header above a list of records. When the header's
 * account-set value or time changes, the new value is stored and loadData refreshes both the
 * header summary and the list filter with the current pair. Tapping a row does nothing.
 */
package com.renrimex.shangyitong.module.statistic.activity;

import android.os.Bundle;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.module.statistic.list.StatisticStockList;
import com.renrimex.shangyitong.module.statistic.report.UserSaleTextRecord;
import com.renrimex.shangyitong.module.statistic.view.ProfitStatisticHeaderView;

@ViewBinding(layoutId = R.layout.activity_profit_statistic)
public class ProfitStatisticActivity extends BaseActivity {
    @ViewBinding(layoutId = R.id.lv_statistic)
    private GpListView statisticList;
    private ProfitStatisticHeaderView headerView;
    private StatisticStockList profitAdapter;
    /**
     * The account-set value from the header is kept in startDate and goes first in every filter
     * call. It starts as "", and endDate starts as "0".
     */
    String startDate="";
    String endDate="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("利润统计");
        headerView = new ProfitStatisticHeaderView(this, null);
        headerView.setListener(new ProfitStatisticHeaderView.ProfitHeaderListener() {
            @Override
            public void onAccountSetChanged(String accountSet) {
                startDate = accountSet;
                loadData(startDate, endDate);
            }

            @Override
            public void onTimeChanged(String date) {
                endDate = date;
                loadData(startDate, endDate);
            }
        });
        statisticList.setHeaderView(headerView);

    }

    @Override
    protected void onPageReady() {
        super.onPageReady();

        profitAdapter = new StatisticStockList();
        profitAdapter.setItemListener(new ItemListAdapter.ItemListener<UserSaleTextRecord>() {
            @Override
            public void onItemSelected(UserSaleTextRecord userSaleTextRecord) {

            }

            @Override
            public void onItemAction(int index, UserSaleTextRecord item) {

            }

            @Override
            public void onLoadStart() {
                // Each list load asks the header for its summary again with the same pair, so the
                // header follows list reloads.
                headerView.loadSummary(startDate, endDate);
            }

            @Override
            public void onLoadFinished(boolean isOver) {
                hideLoading();
            }
        });
        // The filter is set before the adapter is attached to the list.
        loadData(startDate, endDate);
        statisticList.setAdapter(profitAdapter);
    }

    private void resetTitleBar() {
    }

    /**
     * The header and the adapter always get the same two values, so the summary and the rows
     * match.
     */
    private void loadData(String startDate, String endDate) {
        headerView.loadSummary(startDate, endDate);
        profitAdapter.setFilter(startDate, endDate);
    }

}
