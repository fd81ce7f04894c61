/*
 * A summary tile with a title, a count row and a money row. setTexts sets the three labels, and
 * setCurrentData or setPreviousData fill the same two value views from different InventorySummary
 * fields.
 */
package com.renrimex.shangyitong.module.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.module.statistic.report.InventorySummary;
import com.renrimex.shangyitong.util.TextFormatter;

@ViewBinding(layoutId = R.layout.view_home_statistic_summary_item)
public class HomeStatisticSummaryItemView extends BaseLayout {

    /** Title         */
    @ViewBinding(layoutId = R.id.tv_title)
    private TextView titleText;

    /** 数量名称         */
    @ViewBinding(layoutId = R.id.tv_count_name)
    private TextView countNameText;

    /** 数量         */
    @ViewBinding(layoutId = R.id.tv_count)
    private TextView countText;

    /** 金额名称         */
    @ViewBinding(layoutId = R.id.tv_money_name)
    private TextView moneyNameText;

    /** 金额         */
    @ViewBinding(layoutId = R.id.tv_money)
    private TextView moneyText;

    public HomeStatisticSummaryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Only labels change here; the value views keep what the last data setter wrote.
     */
    public void setTexts(String title, String countName, String moneyName) {
        titleText.setText(title);
        countNameText.setText(countName);
        moneyNameText.setText(moneyName);
    }

    public void setCurrentData(InventorySummary data) {
        // The count uses amount formatting and the value uses price formatting.
        TextFormatter.setAmountText(countText, data.quantity);
        TextFormatter.setPriceText(moneyText, data.value);
    }

    public void setPreviousData(InventorySummary data) {
        // Both views get price formatting here: the count row shows profit and the money row shows
        // todayProfit. Whichever setter ran last decides the values, and the labels are unchanged.
        TextFormatter.setPriceText(countText, data.profit);
        TextFormatter.setPriceText(moneyText, data.todayProfit);
    }
}
