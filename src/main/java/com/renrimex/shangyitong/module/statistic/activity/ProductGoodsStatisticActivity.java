/*
 * Shows one product's order records under a summary header, and lets the user void a record.
 * initContent reads the goods id and name from the intent, attaches the header and the list
 * adapter, starts the list load and requests the summary. deleteItem depends on the cached
 * goodsStatistic that loadGoodsSummary stores, so the header total can be adjusted on the device
 * without fetching it again. Returning with the left button reports RESULT_OK to the screen that
 * opened this one.
 */
package com.renrimex.shangyitong.module.statistic.activity;

import android.os.Bundle;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.module.statistic.api.StatisticApi;
import com.renrimex.shangyitong.module.statistic.report.OrderRecord;
import com.renrimex.shangyitong.module.statistic.report.ProductSalesItem;
import com.renrimex.shangyitong.module.statistic.view.ProductGoodsHeaderView;
import com.renrimex.shangyitong.util.ToastUtils;

@ViewBinding(layoutId = R.layout.activity_product_goods_statistic)
public class ProductGoodsStatisticActivity extends BaseActivity {
    @ViewBinding(layoutId = R.id.lv_product)
    private GpListView productList;
    private ProductGoodsHeaderView headerView;
    private StatisticListPage goodsAdapter;
    /**
     * Stays null until the summary request succeeds. Until then a successful void does not touch
     * the header.
     */
    private ProductSalesItem goodsStatistic;
    /**
     * A missing extra gives 0, and that value is used for both the list query and the summary
     * query.
     */
    private long goodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();
        headerView = new ProductGoodsHeaderView(this, null);
        productList.setHeaderView(headerView);
        goodsId = getIntent().getLongExtra("goods_id",0);
        setTitleText(getIntent().getStringExtra("goods_name"));
        goodsAdapter = new StatisticListPage(goodsId);
        goodsAdapter.setItemListener(new ItemListAdapter.ItemListener<OrderRecord>() {
            @Override
            public void onItemSelected(OrderRecord orderRecord) {

            }

            @Override
            public void onItemAction(int index, final OrderRecord item) {
                deleteItem(item);
            }

            @Override
            public void onLoadStart() {
                showLoading(null);
            }

            @Override
            public void onLoadFinished(boolean isOver) {
                hideLoading();
            }
        });
        productList.setAdapter(goodsAdapter);
        productList.reload();
        loadGoodsSummary();
    }

    private void deleteItem(final OrderRecord item) {
        StatisticApi.deleteProductByInventoryId(item.id, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void aVoid, ApiError error) {
                if (error == null) {
                    ToastUtils.showToast("作废成功");
                    if (goodsStatistic != null) {
                        // Subtracts the voided record from the cached quantity instead of
                        // reloading. For example, 10 with a record of 3 leaves 7.
                        goodsStatistic.productQuantity = goodsStatistic.productQuantity - item.number;
                        setHeaderData(goodsStatistic);
                    }
                    // Marks the row as voided and redraws it in place, so the list is not
                    // reloaded.
                    item.state = 1;
                    goodsAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(error.message);
                }

            }
        });
    }

    private void setHeaderData(ProductSalesItem goodsStatistic) {
        headerView.setData(goodsStatistic);
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();


    }

    // Loads the goods summary shown in the header
    private void loadGoodsSummary() {
        StatisticApi.getProductStockByInventoryId(goodsId, new ApiRequest.Callback<ProductSalesItem>() {
            @Override
            public void onResult(ProductSalesItem productSalesItem, ApiError error) {
                // A null result is treated as an error, and the header keeps whatever it showed
                // before.
                if (productSalesItem!=null) {
                    goodsStatistic = productSalesItem;
                    headerView.setData(productSalesItem);
                } else {
                    ToastUtils.showToast(error.message);
                }

            }
        });
    }

    @Override
    protected void onLeftClick() {
        // The result is set before the parent click handling runs, so the caller receives it when
        // this screen closes.
        setResult(RESULT_OK);
        super.onLeftClick();
    }
}
