/*
 * Shows one region's total for a product and lists the customers in that region. The goods id and
 * a serialized RegionValueItem come from the intent. The region becomes the title and a filter for
 * the customer adapter, and its total value fills the amount line.
 */
package com.renrimex.shangyitong.module.statistic.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.StringUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.module.statistic.report.RegionValueItem;
import com.renrimex.shangyitong.util.TextFormatter;

@ViewBinding(layoutId = R.layout.activity_sale_goods_area_customer_statistic)
public class SaleGoodsAreaCustomerStatisticActivity extends BaseActivity {
    @ViewBinding(layoutId = R.id.tv_area)
    private TextView areaView;
    @ViewBinding(layoutId = R.id.tv_money)
    private TextView moneyView;
    @ViewBinding(layoutId = R.id.lv_customer)
    private GpListView customerList;
    private long goodsId;
    private RegionValueItem areaData;
    private StatisticSearchListAdapter customerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();
        goodsId = getIntent().getLongExtra("goods_id", 0);
        // The region is read directly without a null check, so the caller must always put
        // "area_data".
        areaData = (RegionValueItem) getIntent().getSerializableExtra("area_data");
        setTitleText(areaData.region);
        showAreaSummary();
        // The list is filtered by both the goods id and the region name, and then reloaded.
        customerAdapter = new StatisticSearchListAdapter(goodsId, areaData.region);
        customerList.setAdapter(customerAdapter);
        customerList.reload();

    }

    // Shows the area name and its total amount
    private void showAreaSummary() {
        // A blank region leaves just the prefix, so the label still shows.
        if (!StringUtils.isBlank(areaData.region))
            areaView.setText("地区: " + areaData.region);
        else
            areaView.setText("地区: " );
        // The total value is formatted into the template's {0} placeholder.
        TextFormatter.setTemplateAmount(moneyView, "合计金额: {0}元", areaData.totalValue, false);
    }

}
