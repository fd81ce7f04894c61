/*
 * Shows one dated row of a goods purchase history. setData stores a DateQuantityItem and at once
 * fills the time and quantity views, so those bound views must exist before it is called.
 */
package com.renrimex.shangyitong.module.contact.item;

import android.content.Context;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.statistic.report.DateQuantityItem;
import com.renrimex.shangyitong.util.TextFormatter;

/**
 * 商品购买历史记录
 */
@ViewBinding(layoutId = R.layout.item_buy_hostory_goods)
public class BuyHistoryGoodsItem extends BaseLayout
{

    @ViewBinding(layoutId = R.id.tv_time)
    private TextView timeView;

    @ViewBinding(layoutId = R.id.tv_count)
    private TextView countView;

    /**
     * Stays null until setData runs, so getData returns null before then.
     */
    private DateQuantityItem data;

    public BuyHistoryGoodsItem(Context context)
    {
        super(context);
    }

    public void setData(DateQuantityItem data)
    {
        this.data = data;
        showItem();
    }

    public DateQuantityItem getData()
    {
        return data;
    }

    private void showItem()
    {
        timeView.setText(data.date);
        // The {0} placeholder takes data.quantity; GoodsManager's getUnit() follows it
        // directly in the template.
        TextFormatter.setTemplateAmount(countView, "{0}"+ GoodsManager.getInstance().getUnit(), data.quantity, false);
    }

}
