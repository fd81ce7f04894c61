/*
 * Lists sales statistics per product below a date filter header. initContent builds the header and
 * wires its date changes to reloadData, but the list adapter is only created in onPageReady, so
 * those callbacks depend on that step having run. Each date change sends both the start and end
 * date to the header and to the adapter filter. Tapping a row opens the per-goods sales page with
 * the row's inventory id and product name.
 */
package com.renrimex.shangyitong.module.statistic.activity;

import android.os.Bundle;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.SortView;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.module.statistic.list.StatisticSalesList;
import com.renrimex.shangyitong.module.statistic.report.ProductProfitItem;
import com.renrimex.shangyitong.module.statistic.view.StatisticFilterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售统计
 */
@ViewBinding(layoutId = R.layout.activity_sale_statistic)
public class SaleStatisticActivity extends BaseActivity {
    @ViewBinding(layoutId = R.id.lv_statistic)
    private GpListView statisticList;

    private StatisticSalesList statisticAdapter;
    private StatisticFilterView headerView;
    /**
     * Holds the current filter range, shared by the header callbacks and onLoadStart; each
     * callback changes one end and then resends both.
     */
    String startDate = "", endDate = "0";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void initContent() {
        super.initContent();
        setTitleText("销售统计");

        headerView = new StatisticFilterView(this, null);
        headerView.setListener(new StatisticFilterView.FilterListener() {
            @Override public void onStartDateChanged(String date) {
                startDate = date;
                reloadData(startDate, endDate);
            }

            @Override public void onEndDateChanged(String date) {
                endDate = date;
                reloadData(startDate, endDate);
            }
        });
        statisticList.setHeaderView(headerView);
    }

    private void setupSortTabs() {
        List<SortView.SortItem> items = new ArrayList<>();
        items.add(new SortView.SortItem(0, 2, "按已售销量排序"));
    }

    @Override protected void onPageReady() {
        super.onPageReady();
        statisticAdapter = new StatisticSalesList();
        statisticAdapter.setItemListener(new ItemListAdapter.ItemListener<ProductProfitItem>() {
            @Override public void onItemSelected(ProductProfitItem item) {
                ActivityStack.start(SaleGoodsStatisticActivity.class,
                    "goods_id", item.inventoryId,
                    "goods_name", item.productName);
            }

            @Override public void onItemAction(int action, ProductProfitItem item) {}

            @Override public void onLoadStart() {
                // Re-applies the current range to the header as each load begins, keeping the
                // header in step with what the adapter requests.
                headerView.setFilter(startDate, endDate);
            }

            @Override public void onLoadFinished(boolean noMoreData) {
                hideLoading();
            }
        });
        // Sets the initial filter on the adapter before the adapter is attached to the list.
        reloadData(startDate, endDate);

        statisticList.setAdapter(statisticAdapter);
    }

    private void onReserved() {
    }

    private void reloadData(String startDate, String endDate) {
        headerView.setFilter(startDate, endDate);
        statisticAdapter.setFilter(startDate, endDate);
    }
}
