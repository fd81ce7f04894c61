/*
 * Fills a header that sums up one product from a ProductSalesItem: its image and name, the number
 * of entries and the total output. TextFormatter places each number into a template. The inventory
 * row is still formatted, but setData hides it first and nothing in this class shows it again.
 */
package com.renrimex.shangyitong.module.statistic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.GoodsImageView;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.statistic.report.ProductSalesItem;
import com.renrimex.shangyitong.util.TextFormatter;

@ViewBinding(layoutId = R.layout.view_product_goods_statistic_header)
public class ProductGoodsHeaderView extends BaseLayout {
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

    public ProductGoodsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    public void setData(ProductSalesItem item){
        this.goodsImage.setUrl(item.picUrl);
        this.goodsNameText.setText(item.productName);
        // This runs on every call, so the inventory text set just below is never made visible
        // through this method.
        this.inventoryText.setVisibility(View.GONE);
        // {0} takes the number, and the getUnit() text is appended after it as the unit.
        TextFormatter.setTemplateAmount(this.inventoryText, "库存: {0}" + GoodsManager.getInstance().getUnit(), item.quantity, false);
        // The entry-count template ends in a fixed suffix, while the two quantity rows take their
        // unit from GoodsManager.
        TextFormatter.setTemplateAmount(this.updateTimesText, "录入次数: {0}次", item.productTimes, false);
        TextFormatter.setTemplateAmount(this.productCountText, "总产量: {0}"+GoodsManager.getInstance().getUnit(), item.productQuantity, false);
    }



}
