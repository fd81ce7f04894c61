/*
 * Shows production statistics as a summary header above a list of products. Each product opens its
 * goods detail screen. The header's two callbacks store a start or end value and call loadData,
 * which refreshes the header summary and filters the adapter with the same pair. Coming back from
 * the detail screen reloads both, so changes made there, such as voided records, show up here.
 */
package com.renrimex.shangyitong.module.statistic.activity;

import android.content.Intent;
import android.os.Bundle;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.module.statistic.list.StatisticDetailList;
import com.renrimex.shangyitong.module.statistic.report.ProductSalesItem;
import com.renrimex.shangyitong.module.statistic.view.ProductStatisticHeaderView;

@ViewBinding(layoutId = R.layout.activity_product_statistic)
public class ProductStatisticActivity extends BaseActivity {
    @ViewBinding(layoutId = R.id.lv_statistic)
    private GpListView statisticList;
    private ProductStatisticHeaderView headerView;
    private StatisticDetailList productAdapter;
    /**
     * The first value is set by the header's onCategoryChanged and the second by onTimeChanged.
     * Both are passed together on every load, and they start as "" and "0".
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
        setTitleText("生产统计");
        headerView = new ProductStatisticHeaderView(this, null);
        headerView.setListener(new ProductStatisticHeaderView.ProductHeaderListener() {
            @Override
            public void onCategoryChanged(String date) {
                startDate = date;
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
        productAdapter = new StatisticDetailList();
        productAdapter.setItemListener(new ItemListAdapter.ItemListener<ProductSalesItem>() {
            @Override
            public void onItemSelected(ProductSalesItem productSalesItem) {
                // The inventory id and product name go under the keys that
                // ProductGoodsStatisticActivity reads in its initContent.
                Intent intent = new Intent(ProductStatisticActivity.this, ProductGoodsStatisticActivity.class);
                intent.putExtra("goods_id",productSalesItem.inventoryId);
                intent.putExtra("goods_name",productSalesItem.productName);
                startActivityForResult(intent,1);
            }

            @Override
            public void onItemAction(int index, ProductSalesItem item) {

            }

            @Override
            public void onLoadStart() {
                // Each list load asks the header for its summary again, with the same values as
                // the list filter.
                headerView.loadSummary(startDate, endDate);
            }

            @Override
            public void onLoadFinished(boolean isOver) {
                hideLoading();
            }
        });
        // The filter is set before the adapter is attached to the list.
        loadData(startDate, endDate);
        statisticList.setAdapter(productAdapter);
    }

    /**
     * The header and the list always get the same pair, so the summary and the rows match.
     */
    private void loadData(String startDate, String endDate) {
        headerView.loadSummary(startDate, endDate);
        productAdapter.setFilter(startDate, endDate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any request or result code, including a detail screen that was closed some
        // other way.
        loadData(startDate, endDate);
    }
}
