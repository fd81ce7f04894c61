/*
 * Renders one sales-by-region row from a RegionValueItem: the region name, and its total value
 * placed into a labelled template with a 元 suffix.
 */
package com.renrimex.shangyitong.module.statistic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.statistic.report.RegionValueItem;
import com.renrimex.shangyitong.util.TextFormatter;

@ViewBinding(layoutId = R.layout.item_sale_goods_statistic_area)
public class SaleAreaItemView extends ListItemView {
    @ViewBinding(layoutId = R.id.tv_area)
    private TextView areaText;
    @ViewBinding(layoutId = R.id.tv_money)
    private TextView amountText;

    public SaleAreaItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBind(Object data, int position) {
        // The cast assumes the adapter only supplies RegionValueItem objects to this view type.
        showRecord((RegionValueItem)data, position);
    }

    protected void showRecord(RegionValueItem item, int position){
        this.areaText.setText(item.region);
        // {0} is replaced by totalValue, so the row shows the labelled total followed by 元.
        TextFormatter.setTemplateAmount(this.amountText, "合计金额: {0}元", item.totalValue, false);
    }
}
