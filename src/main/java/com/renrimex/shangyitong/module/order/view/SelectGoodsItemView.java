/*
 * List row for choosing goods. onBind casts the data to OrderSelection, and bindGoods shows the
 * goods' picture, name and price, hides the order time, and shows the check icon when checked is
 * set.
 */
package com.renrimex.shangyitong.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.GoodsImageView;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.order.model.OrderSelection;

@ViewBinding(layoutId = R.layout.item_select_goods)
public class SelectGoodsItemView extends ListItemView {

    @ViewBinding(layoutId = R.id.goods_image_view)
    private GoodsImageView goodsImage;

    @ViewBinding(layoutId = R.id.tv_goods_name)
    private TextView goodsName;

    @ViewBinding(layoutId = R.id.tv_order_time)
    private TextView orderTime;

    @ViewBinding(layoutId = R.id.tv_price)
    private TextView price;

    @ViewBinding(layoutId = R.id.iv_selected)
    private ImageView selectedIcon;

    public SelectGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBind(Object data, int position) {
        bindGoods((OrderSelection) data, position);
    }

    protected void bindGoods(OrderSelection order, int position) {
        // The URL is reset only when it differs from the current one, so rebinding the same goods
        // does not restart the image load; the null check covers a view that has never had a URL.
        if (goodsImage.getUrl() == null
                || !goodsImage.getUrl().equals(order.goods.picUrl)) {
            goodsImage.setUrl(order.goods.picUrl);
        }

        goodsName.setText(order.goods.name);

        // Always hidden in this row, whatever the data.
        orderTime.setVisibility(View.GONE);

        // A price of 12 shows as 12.00元.
        price.setText(String.format("%.2f元", order.goods.price));
        selectedIcon.setVisibility(order.checked ? View.VISIBLE : View.GONE);
    }
}
