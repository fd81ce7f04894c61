/*
 * Renders one product row of the sales statistics list. onBind copies the product's picture, name
 * and three sales figures from a ProductProfitItem into the bound views, using the same
 * TextFormatter templates as GoodsSummaryView.
 */
package com.renrimex.shangyitong.module.statistic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.GoodsImageView;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.statistic.report.ProductProfitItem;
import com.renrimex.shangyitong.util.TextFormatter;

/**
 * Row of the sales statistics list: one product with its sold quantity, sales amount and profit.
 */
@ViewBinding(layoutId = R.layout.item_sales_statistic_list)
public class SalesItemView extends ListItemView<ProductProfitItem> {
    @ViewBinding(layoutId = R.id.goods_image_view)
    private GoodsImageView goodsImage;
    @ViewBinding(layoutId = R.id.tv_goods_name)
    private TextView goodsNameText;
    @ViewBinding(layoutId = R.id.tv_sales_count)
    private TextView salesCountText;
    @ViewBinding(layoutId = R.id.tv_sales_amount)
    private TextView salesAmountText;
    @ViewBinding(layoutId = R.id.tv_sales_profit)
    private TextView salesProfitText;

    public SalesItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBind(ProductProfitItem item, int position) {
        this.goodsImage.setUrl(item.picUrl);
        this.goodsNameText.setText(item.productName);
        // The unit is looked up on each bind, so rows bound after a unit change show the new unit.
        TextFormatter.setTemplateAmount(this.salesCountText, "已售: {0}" + GoodsManager.getInstance().getUnit(), item.salesQuantity, false);
        TextFormatter.setTemplatePrice(this.salesAmountText, "销售金额: {0}元", item.salesTotalPrice, false);
        TextFormatter.setTemplatePrice(this.salesProfitText, "销售利润: {0}元", item.saleProfit, false);
    }
}
