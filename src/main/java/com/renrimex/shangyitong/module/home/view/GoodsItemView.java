/*
 * List row for one goods style. The name goes into a text view, and the style's colorList is shown
 * in a nested wrap-content list through a new OrderItemAdapter.
 */
package com.renrimex.shangyitong.module.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.control.WrapContentListView;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.home.list.OrderItemAdapter;
import com.renrimex.shangyitong.module.order.model.GoodsStyle;

/**
 * 商品 item，包含商品名和详情列表
 */
@ViewBinding(layoutId = R.layout.item_goods)
public class GoodsItemView extends ListItemView {
    @ViewBinding(layoutId = R.id.tv_user_name)
    private TextView userNameView;

    @ViewBinding(layoutId = R.id.lv_detail)
    private WrapContentListView detailList;

    private int position;


    public GoodsItemView(Context context, AttributeSet attrs, int position) {
        super(context, attrs);
        this.position = position;
    }

    @Override
    protected void onBind(Object data, int position) {
        bind((GoodsStyle) data, position);
    }

    protected void bind(GoodsStyle data, int position) {
        // A null name is shown as the text "null" rather than throwing.
        userNameView.setText(""+data.name);

        // A new adapter is built on every bind, so the nested list always reflects the colorList
        // of the style bound last.
        OrderItemAdapter adapter = new OrderItemAdapter(data.colorList);
        detailList.setAdapter(adapter);
    }
}
