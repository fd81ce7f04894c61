/*
 * Renders one customer's purchase of a product as a list row. onBind puts the customer name, the
 * quantity bought with the current goods unit, and the total amount into the three bound views,
 * formatting the numbers through TextFormatter templates.
 */
package com.renrimex.shangyitong.module.statistic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.statistic.report.UserValueItem;
import com.renrimex.shangyitong.util.TextFormatter;

/**
 * Row of a customer's purchases of one product: customer name, quantity bought and amount.
 */
@ViewBinding(layoutId = R.layout.item_statistic_purchase)
public class StatisticPurchaseItemHolder extends ListItemView<UserValueItem> {
    @ViewBinding(layoutId = R.id.tv_user_name)
    private TextView userNameText;
    @ViewBinding(layoutId = R.id.tv_count)
    private TextView countText;
    @ViewBinding(layoutId = R.id.tv_money)
    private TextView amountText;

    public StatisticPurchaseItemHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBind(UserValueItem item, int position) {
        this.userNameText.setText(item.userName);
        TextFormatter.setTemplateAmount(this.countText, "数量: {0}" + GoodsManager.getInstance().getUnit(), item.quantity, false);
        TextFormatter.setTemplatePrice(this.amountText, "合计金额: {0}元", item.value, false);
    }
}
