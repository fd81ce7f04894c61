/*
 * A row view for one OrderGoods in an order summary. It shows the goods name, the total quantity
 * summed over its items with a unit, and an editable price. setData binds a record and writes
 * later price edits back into that same object, then calls Listener.onChanged. The delete label
 * reports the bound record through Listener.onDelete. The listener is read when each event fires,
 * so it may be set before or after setData.
 */
package com.renrimex.shangyitong.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.SytEditText;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.order.model.GoodsItem;
import com.renrimex.shangyitong.module.order.model.OrderGoods;
import com.renrimex.shangyitong.util.TextFormatter;

/**
 * 单条合计商品记录
 */
@ViewBinding(layoutId = R.layout.view_order_goods_summary_item)
public class OrderGoodsSummaryItem extends BaseLayout {
    @ViewBinding(layoutId = R.id.tv_goods_name)
    private TextView goodsNameText;
    @ViewBinding(layoutId = R.id.tv_goods_unit)
    private TextView unitText;
    @ViewBinding(layoutId = R.id.btn_delete)
    private TextView deleteText;
    @ViewBinding(layoutId = R.id.edt_money)
    private SytEditText moneyEdit;

    /**
     * This is the record bound by setData. Price edits change it in place.
     */
    private OrderGoods item;

    public OrderGoodsSummaryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Listener listener;

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onInit() {
        super.onInit();
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // item stays null until setData runs, so a click before that passes null to
                    // onDelete.
                    listener.onDelete(item);
                }
            }
        });
    }

    public void setData(OrderGoods item) {
        this.item = item;
        goodsNameText.setText(item.goodsName);
        moneyEdit.setEditColor(R.color.c9);
        moneyEdit.limitDecimalInput();
        moneyEdit.setText(String.valueOf(item.price));
        // A long accumulator over every item's realNum. For example, realNum values 3 and 5 give
        // 8, and an empty item list gives 0.
        long total = 0;
        for (GoodsItem itemList : item.itemList) {
            total += itemList.realNum;
        }
        // {0} in the template takes the total, followed by the unit string from GoodsManager.
        TextFormatter.setTemplateAmount(unitText, "{0}" + GoodsManager.getInstance().getUnit(), total, false);
        moneyEdit.setListener(new SytEditText.TextChangeListener() {
            @Override
            public void onTextChanged(SytEditText editText, String s) {
                // Every text change overwrites the bound record's price with the parsed value.
                // onChanged then lets the listener recompute from the updated record.
                OrderGoodsSummaryItem.this.item.price = moneyEdit.getDouble();
                if (listener != null) {
                    listener.onChanged();
                }
            }
        });
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface Listener {
        void onDelete(OrderGoods orderGoods);

        void onChanged();
    }
}
