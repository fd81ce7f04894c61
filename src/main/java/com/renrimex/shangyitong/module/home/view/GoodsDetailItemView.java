/*
 * List row that shows one color entry of a goods style with its quantity. onBind casts the list
 * item to GoodsStyle.StyleItem, and bind writes both fields as text.
 */
package com.renrimex.shangyitong.module.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.order.model.GoodsStyle;

/**
 * 商品颜色和数量 item
 */
@ViewBinding(layoutId = R.layout.item_goods_detail)
public class GoodsDetailItemView extends ListItemView {
    @ViewBinding(layoutId = R.id.tv_color)
    private TextView colorView;

    @ViewBinding(layoutId = R.id.tv_quantity)
    private TextView quantityView;

    private int position;


    public GoodsDetailItemView(Context context, AttributeSet attrs, int position) {
        super(context, attrs);
        this.position = position;
    }

    @Override
    protected void onBind(Object data, int position) {
        bind((GoodsStyle.StyleItem) data, position);
    }

    protected void bind(GoodsStyle.StyleItem data, int position) {
        // Concatenating with an empty string turns any field type into text, and a null value
        // appears as "null" instead of throwing.
        colorView.setText(""+data.color);
        quantityView.setText(""+data.quantity);
    }
}
