/*
 * Shows statistics for one goods item in two tabbed lists, an area list and a customer list, each
 * with a summary header above it. initContent reads the goods id and name from the launching
 * intent and builds the tabs, headers and adapters. It then shows the area list and requests the
 * summary that fills both headers. Tab taps go through the SortView listener: picking a different
 * tab switches the visible list, and tapping the current tab again reloads the visible list.
 * Tapping an area row opens the area-customer statistic page for that row.
 */
package com.renrimex.shangyitong.module.statistic.activity;

import android.os.Bundle;
import android.view.View;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.SortView;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.module.statistic.api.StatisticApi;
import com.renrimex.shangyitong.module.statistic.report.ProductProfitItem;
import com.renrimex.shangyitong.module.statistic.report.RegionValueItem;
import com.renrimex.shangyitong.module.statistic.view.GoodsSummaryView;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品销售统计页面
 * 地区销售分析, 客户销售分析
 */
@ViewBinding(layoutId = R.layout.activity_sale_goods_statistic)
public class SaleGoodsStatisticActivity extends BaseActivity {
    @ViewBinding(layoutId = R.id.sort_view)
    private SortView sortView;
    @ViewBinding(layoutId = R.id.lv_area)
    private GpListView areaListView;
    @ViewBinding(layoutId = R.id.lv_customer)
    private GpListView customerListView;

    /**
     * Tab ids match the SortItem ids built in setupSortTabs. switchView treats any id other than
     * TAB_CUSTOMER as the area tab.
     */
    private static final int TAB_AREA = 1, TAB_CUSTOMER = 2;

    private long goodsId;
    private SortView.SortItem currentSort;
    private GoodsSummaryView areaHeader, customerHeader;
    private StatisticSalesListAdapter areaAdapter;
    private StatisticPurchaseListAdapter customerAdapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void initContent() {
        super.initContent();
        // A missing goods_id extra yields 0, and that value is still passed to both adapters and
        // to the summary request.
        goodsId = getIntent().getLongExtra("goods_id", 0L);
        setTitleText(getIntent().getStringExtra("goods_name"));
        setupSortTabs();

        sortView.setListener(new SortView.SortListener() {
            @Override public void onSortSelected(SortView.SortItem sort) {
                // SortItems are compared by reference, so a repeat tap on the selected tab only
                // reaches the reload branch if SortView hands back the same objects that
                // setupSortTabs gave to setItems.
                if(sort != currentSort) {
                    currentSort = sort;
                    switchView();

                } else {
                    reloadCurrent();
                }
            }
        });

        // Each list gets its own header instance because one view cannot be attached to two lists;
        // loadStatistics fills both from the same result.
        areaHeader = new GoodsSummaryView(this, null);
        customerHeader = new GoodsSummaryView(this, null);

        areaAdapter = new StatisticSalesListAdapter(goodsId);
        areaAdapter.setItemListener(new ItemListAdapter.ItemListener<RegionValueItem>() {
            @Override public void onLoadStart() {

            }

            @Override public void onItemSelected(RegionValueItem item) {
                // Passes the goods id along with the whole tapped row, so the next page gets both
                // the product and the area.
                ActivityStack.start(SaleGoodsAreaCustomerStatisticActivity.class,
                    "goods_id", goodsId,
                    "area_data", item);
            }

            @Override public void onItemAction(int action, RegionValueItem item) {

            }

            @Override public void onLoadFinished(boolean noMoreData) {

            }
        });
        customerAdapter = new StatisticPurchaseListAdapter(goodsId);

        areaListView.setHeaderView(areaHeader);
        customerListView.setHeaderView(customerHeader);
        // setupSortTabs must run before this, because switchView reads currentSort.id. The first
        // call attaches only the area adapter.
        switchView();
        loadStatistics();
    }

    private void setupSortTabs() {
        List<SortView.SortItem> items = new ArrayList<>();
        items.add(new SortView.SortItem(TAB_AREA, 2, "地区销量分析"));
        items.add(new SortView.SortItem(TAB_CUSTOMER, 2, "客户销量分析"));

        sortView.setItems(items);
        // Starts on the area tab, which matches the list that the first switchView call shows.
        currentSort = items.get(0);
    }

    /**
     * Each list gets its adapter and reload only the first time it is shown. Later switches only
     * toggle visibility, so pages already loaded stay.
     */
    private void switchView() {
        if(currentSort.id == TAB_CUSTOMER) {
            areaListView.setVisibility(View.GONE);
            customerListView.setVisibility(View.VISIBLE);
            if(customerListView.getAdapter() == null) {
                customerListView.setAdapter(customerAdapter);
                customerListView.reload();
            }

        } else {
            areaListView.setVisibility(View.VISIBLE);
            customerListView.setVisibility(View.GONE);
            if(areaListView.getAdapter() == null) {
                areaListView.setAdapter(areaAdapter);
                areaListView.reload();
            }
        }
    }

    private void loadStatistics() {
        StatisticApi.getSalesByInventoryId(goodsId, new ApiRequest.Callback<ProductProfitItem>() {
            @Override public void onResult(ProductProfitItem result, ApiError error) {
                // A null result is treated as failure and the error message is shown; the headers
                // keep whatever they showed before.
                if(result != null) {
                    areaHeader.setData(result);
                    customerHeader.setData(result);
                } else {
                    ToastUtils.showToast(error.errorMessage);
                }
            }
        });
    }

    private void reloadCurrent() {
        // Picks the list by visibility rather than by currentSort.id; the two agree because
        // switchView sets visibility from the current tab.
        if(areaListView.getVisibility() == View.VISIBLE) {
            // Hands the tab's sortType to the adapter first, so the reload that follows uses it.
            areaAdapter.requestPage(currentSort.sortType);
            areaListView.reload();

        } else {
            customerAdapter.requestPage(currentSort.sortType);
            customerListView.reload();
        }
    }
}
