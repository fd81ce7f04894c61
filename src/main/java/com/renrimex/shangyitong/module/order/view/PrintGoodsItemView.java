/*
 * Fills one goods line of a printout from an OrderGoods: the name, the total count through
 * TextFormatter, the unit price and the line amount.
 */
package com.renrimex.shangyitong.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.module.order.model.OrderGoods;
import com.renrimex.shangyitong.util.TextFormatter;

@ViewBinding(layoutId = R.layout.item_print_goods)
public class PrintGoodsItemView extends BaseLayout {
    @ViewBinding(layoutId = R.id.tv_goods_name)
    private TextView goodsName;

    @ViewBinding(layoutId = R.id.tv_count)
    private TextView count;

    @ViewBinding(layoutId = R.id.tv_price)
    private TextView price;

    @ViewBinding(layoutId = R.id.tv_amount)
    private TextView amount;

    public PrintGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(OrderGoods orderGoods) {

        goodsName.setText(orderGoods.goodsName);
        TextFormatter.setAmountText(count, orderGoods.totalCount());
        // Price and amount both use two decimals with the 元 suffix, so 3.5 prints as 3.50元; the
        // amount comes from totalMoney() rather than being computed here.
        price.setText(String.format("%.2f元",orderGoods.price));
        amount.setText(String.format("%.2f元",orderGoods.totalMoney()));
    }
}
