/*
 * Fills one row of a printed bill. Despite the view names, the first column shows the bill time as
 * "yyyy-MM-dd HH:mm", the second the type name, the third the real money to two decimals with 元,
 * and the fourth column is hidden.
 */
package com.renrimex.shangyitong.module.bill.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.DateUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.module.bill.model.BillItem;

import java.util.Date;

@ViewBinding(layoutId = R.layout.item_print_goods)
public class PrintGoodsItemView extends BaseLayout {

    @ViewBinding(layoutId = R.id.tv_goods_name)
    private TextView goodsNameView;

    @ViewBinding(layoutId = R.id.tv_count)
    private TextView countView;

    @ViewBinding(layoutId = R.id.tv_price)
    private TextView priceView;

    @ViewBinding(layoutId = R.id.tv_amount)
    private TextView amountView;

    public PrintGoodsItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(final BillItem billItem) {
        // The Date constructor reads billTime as milliseconds since the epoch.
        goodsNameView.setText(DateUtils.formatDate(new Date(billItem.billTime), "yyyy-MM-dd HH:mm"));
        countView.setText(billItem.typeName);
        // String.format uses the default locale; for example, 12.5 prints as "12.50元".
        priceView.setText(String.format("%.2f元", billItem.realMoney));
        // The column is hidden, but its text is still set.
        amountView.setVisibility(View.GONE);
        amountView.setText(billItem.typeName);
    }
}
