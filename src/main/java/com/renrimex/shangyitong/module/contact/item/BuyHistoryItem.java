/*
 * Shows one product's purchase statistics in a list row. setData stores a ProductStatItem, and
 * showItem fills the image, name, purchase count and total quantity from it.
 */
package com.renrimex.shangyitong.module.contact.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.GoodsImageView;
import com.renrimex.shangyitong.module.statistic.report.ProductStatItem;
import com.renrimex.shangyitong.util.TextFormatter;

/**
 * 购买历史Item
 */
@ViewBinding(layoutId = R.layout.item_buy_history)
public class BuyHistoryItem extends BaseLayout
{

    @ViewBinding(layoutId = R.id.goods_image_view)
    private GoodsImageView goodsImageView;

    @ViewBinding(layoutId = R.id.tv_goods_name)
    private TextView goodsNameView;

    @ViewBinding(layoutId = R.id.tv_buy_times)
    private TextView buyTimesView;

    @ViewBinding(layoutId = R.id.tv_buy_count)
    private TextView buyCountView;

    @ViewBinding(layoutId = R.id.iv_arrow)
    private ImageView arrowView;

    /**
     * Set only through setData, which always refreshes the views right away.
     */
    private ProductStatItem data;

    public BuyHistoryItem(Context context)
    {
        super(context);
    }

    public void setData(ProductStatItem data)
    {
        this.data = data;
        showItem();
    }

    public ProductStatItem getData()
    {
        return data;
    }

    /**
     * Hides the arrow; setData does not call this, so the arrow stays visible unless hideArrow is
     * called.
     */
    public void hideArrow()
    {
        arrowView.setVisibility(GONE);
    }

    private void showItem()
    {
        goodsImageView.setUrl(data.picUrl);

        goodsNameView.setText(data.productName);
        // The {0} placeholder in each template takes the amount passed after it: saleTimes here
        // with a 次 suffix, saleQuantity on the next line with no unit.
        TextFormatter.setTemplateAmount(buyTimesView, "购买次数: {0}次", data.saleTimes, false);
        TextFormatter.setTemplateAmount(buyCountView, "购买总量: {0}", data.saleQuantity, false);
    }
}
