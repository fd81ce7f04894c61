/*
 * Shows one product's sales summary as a header view. setData writes each figure from a
 * ProductProfitItem into its TextView through TextFormatter templates, with the product's picture
 * and name alongside.
 */
package com.renrimex.shangyitong.module.statistic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.GoodsImageView;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.statistic.report.ProductProfitItem;
import com.renrimex.shangyitong.util.TextFormatter;

/**
 * List header of the per-product sales page: picture, name, price and the product's sales
 * figures (sold quantity, sales amount, profit, stock).
 */
@ViewBinding(layoutId = R.layout.view_goods_summary)
public class GoodsSummaryView extends BaseLayout {
    /**
     * The ViewBinding annotations fill these views from the view_goods_summary layout, so they are
     * ready before setData runs.
     */
    @ViewBinding(layoutId = R.id.goods_image_view)
    private GoodsImageView goodsImage;
    @ViewBinding(layoutId = R.id.tv_goods_name)
    private TextView goodsNameText;
    @ViewBinding(layoutId = R.id.tv_price)
    private TextView priceText;
    @ViewBinding(layoutId = R.id.tv_sales_count)
    private TextView salesCountText;
    @ViewBinding(layoutId = R.id.tv_sales_amount)
    private TextView salesAmountText;
    @ViewBinding(layoutId = R.id.tv_sales_profit)
    private TextView salesProfitText;
    @ViewBinding(layoutId = R.id.tv_inventory_count)
    private TextView inventoryText;

    public GoodsSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * item must not be null, because all of its fields are read directly.
     */
    public void setData(ProductProfitItem item) {
        // The unit is read once and appended to both quantity templates, so "已售" and "库存" always
        // show the same unit.
        String unit = GoodsManager.getInstance().getUnit();
        this.goodsImage.setUrl(item.picUrl);
        this.goodsNameText.setText(item.productName);
        // TextFormatter puts the figure into the {0} slot: prices go through setTemplatePrice, and
        // the sold and stock quantities (below) go through setTemplateAmount.
        TextFormatter.setTemplatePrice(this.priceText, "售价: {0}元", item.price, false);
        TextFormatter.setTemplateAmount(this.salesCountText, "已售: {0}" + unit, item.salesQuantity, false);
        TextFormatter.setTemplatePrice(this.salesAmountText, "销售金额: {0}元", item.salesTotalPrice, false);
        TextFormatter.setTemplatePrice(this.salesProfitText, "销售利润: {0}元", item.saleProfit, false);
        TextFormatter.setTemplateAmount(this.inventoryText, "库存: {0}" + unit, item.quantity, false);
    }
}
