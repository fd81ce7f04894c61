/*
 * Row for a CheckState entry that redraws only what changed. setData compares the new object with
 * the cached one by reference, and its flagA with the cached selected value. refreshViews then
 * updates name and image only for a different object, and the background and left line only when
 * flagA changed. flagB drives the selected icon on every call.
 */
package com.renrimex.shangyitong.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.GoodsImageView;
import com.renrimex.shangyitong.module.order.model.CheckState;

@ViewBinding(layoutId = R.layout.view_order_goods_item)
public class OrderGoodsItemView2 extends BaseLayout {

    @ViewBinding(layoutId = R.id.view_goods_item_container)
    private View itemContainer;

    @ViewBinding(layoutId = R.id.view_left_line)
    private View leftLine;

    @ViewBinding(layoutId = R.id.goods_image_view)
    private GoodsImageView goodsImage;

    @ViewBinding(layoutId = R.id.tv_name)
    private TextView nameText;

    @ViewBinding(layoutId = R.id.iv_selected)
    private ImageView selectedIcon;

    /**
     * Cached flagA from the last bind. Because it starts at false, a first bind with flagA false
     * leaves the layout's default background untouched.
     */
    private boolean selected = false;
    private CheckState goods;

    public OrderGoodsItemView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        super.onInit();

        // Image taps and long presses are turned off and the size fixed at 50 once in onInit, not
        // on every setData.
        goodsImage.setEnableShowBigImg(false);
        goodsImage.setEnableOnLongClickShowBigImg(false);
        goodsImage.setSize(50);
    }

    public void setData(CheckState data) {
        // Reference comparison: passing the same CheckState again skips the name and image
        // refresh, even if its goods name changed.
        boolean sameGoods = goods == data;
        boolean flagChanged = selected != data.flagA;
        selected = data.flagA;
        goods = data;

        refreshViews(sameGoods, flagChanged);
    }

    public CheckState getData() {
        return goods;
    }

    public GoodsImageView getGoodsImageView() {
        return goodsImage;
    }

    private void refreshViews(boolean sameGoods, boolean flagChanged) {
        if (!sameGoods) {
            nameText.setText(goods.goods.name);
            goodsImage.setCircleUrl(goods.goods.picUrl);
        }

        if (flagChanged) {
            // flagA true gives a white background with the left line; false gives a transparent
            // one without it.
            if (goods.flagA) {
                itemContainer.setBackgroundResource(R.color.white);
                leftLine.setVisibility(View.VISIBLE);
            } else {
                itemContainer.setBackgroundResource(R.color.transparent);
                leftLine.setVisibility(View.GONE);
            }
        }

        selectedIcon.setVisibility(goods.flagB ? View.VISIBLE : View.GONE);
    }
}
