/*
 * Renders one row of the product statistic list from a ProductSalesItem. It shows the same image,
 * name, entry count and total output as the product header, but the inventory field is hidden and
 * never filled.
 */
package com.renrimex.shangyitong.module.statistic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.GoodsImageView;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.statistic.report.ProductSalesItem;
import com.renrimex.shangyitong.util.TextFormatter;

@ViewBinding(layoutId = R.layout.item_product_statistic_list)
public class ProductItemView extends ListItemView {
    @ViewBinding(layoutId = R.id.goods_image_view)
    private GoodsImageView goodsImage;
    @ViewBinding(layoutId = R.id.tv_goods_name)
    private TextView goodsNameText;
    @ViewBinding(layoutId = R.id.tv_product_count)
    private TextView productCountText;
    @ViewBinding(layoutId = R.id.tv_inventory_count)
    private TextView inventoryText;
    @ViewBinding(layoutId = R.id.tv_update_times)
    private TextView updateTimesText;

    public ProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBind(Object data, int position) {
        // The cast assumes the list adapter supplies ProductSalesItem objects for this item type.
        showRecord((ProductSalesItem) data, position);
    }

    protected void showRecord(ProductSalesItem r, int position) {
        this.goodsImage.setUrl(r.picUrl);
        this.goodsNameText.setText(r.productName);
        // This is hidden on every bind and no text is set on it here, so no product's inventory
        // ever shows in this row.
        this.inventoryText.setVisibility(View.GONE);
        // The count gets a fixed suffix, while the output line below takes its unit from
        // GoodsManager at bind time.
        TextFormatter.setTemplateAmount(this.updateTimesText, "录入次数: {0}次", r.productTimes, false);
        // The getUnit() text is appended after the number as its unit.
        TextFormatter.setTemplateAmount(this.productCountText, "总产量: {0}"+GoodsManager.getInstance().getUnit(), r.productQuantity, false);
    }
}
