/*
 * Inventory line for a single SKU showing its color, its stock with any unshipped amount
 * highlighted in red, and its sold amount, each followed by GoodsManager's unit. setData stores
 * the SKU and renders it at once.
 */
package com.renrimex.shangyitong.module.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.StyledText;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.model.GoodsSku;

@ViewBinding(layoutId = R.layout.item_home_inventory_goods)
public class InventoryGoodsItemView extends BaseLayout {
    @ViewBinding(layoutId = R.id.tv_color)
    private TextView colorView;

    @ViewBinding(layoutId = R.id.tv_inventory_info)
    private TextView inventoryInfoView;

    @ViewBinding(layoutId = R.id.tv_order_count)
    private TextView orderCountView;

    private GoodsSku goods;


    public InventoryGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * showGoods reads goods, so it must only run after data is set here.
     */
    public void setData(GoodsSku data) {
        goods = data;
        showGoods();
    }

    private void showGoods() {

        colorView.setText(goods.color);

        String temp = String.format("(库存%,d%s", goods.quantity, GoodsManager.getInstance().getUnit());
        // With nothing unshipped the text is closed right away and no styling is applied.
        if (goods.orderQuantity == 0) {
            inventoryInfoView.setText(temp + ")");
        } else {
            // With quantity 1200, 30 unshipped and unit 件, temp is "(库存1,200件", so s1 is 9. After
            // " 未发30件)" is appended the length is 16, so s2 is 16 - 9 - 1 = 6. Red then covers
            // indices 9 to 15, the unshipped part without the closing parenthesis.
            int s1 = temp.length();
            temp += String.format(" 未发%,d%s)", goods.orderQuantity, GoodsManager.getInstance().getUnit());
            int s2 = temp.length() - s1 - 1;

            StyledText text = new StyledText(temp).setColor(ViewUtils.getColor(R.color.syt_red), s1, s1 + s2);
            inventoryInfoView.setText(text.getSpannable());
        }

        orderCountView.setText(String.format("(已售%,d%s)", goods.salesQuantity, GoodsManager.getInstance().getUnit()));
    }
}
