/*
 * Header of the home inventory list that shows stock and unshipped totals taken from
 * GoodsManager's statistics. The view registers on GoodsManager's event bus when it is constructed
 * and unregisters in onDestroy. The texts change only when a GoodsEvent of type 0 arrives; other
 * event types leave them as they are.
 */
package com.renrimex.shangyitong.module.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util.EventBus;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.event.GoodsEvent;
import com.renrimex.shangyitong.module.statistic.report.StockFlowItem;
import com.renrimex.shangyitong.util.TextFormatter;

@ViewBinding(layoutId = R.layout.view_home_inventory_header)
public class InventoryHeaderView extends BaseLayout {
    @ViewBinding(layoutId = R.id.tv_inventory_money)
    private TextView inventoryMoneyView;

    @ViewBinding(layoutId = R.id.tv_inventory_count)
    private TextView inventoryCountView;

    @ViewBinding(layoutId = R.id.tv_inventory_counts)
    private TextView inventoryCountsView;

    @ViewBinding(layoutId = R.id.tv_order_money)
    private TextView orderMoneyView;

    @ViewBinding(layoutId = R.id.tv_order_count)
    private TextView orderCountView;

    @ViewBinding(layoutId = R.id.tv_order_counts)
    private TextView orderCountsView;

    @ViewBinding(layoutId = R.id.tv_today_add)
    private TextView todayAddView;

    @ViewBinding(layoutId = R.id.tv_xiajiashangpin) // 下架商品x款
    private TextView offShelfView;

    @ViewBinding(layoutId = R.id.tv_shangchushangpin) // 删除商品x款
    private TextView onShelfView;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in the constructor; if onDestroy is never called, the view
        // stays registered with the bus.
        GoodsManager.getInstance().getEventBus().unregister(this);
    }

    public InventoryHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        GoodsManager.getInstance().getEventBus().register(this);
    }

    /**
     * Marked for the EventBus, which calls this private handler when GoodsManager posts a
     * GoodsEvent.
     */
    @EventBus.Subscribe
    private void onGoodsEvent(GoodsEvent event) {
        if (event.getData().type == 0) {
            // The figures are read from GoodsManager at this moment; the event itself supplies
            // only its type.
            StockFlowItem data = GoodsManager.getInstance().getStatisticInfo();
            inventoryCountView.setText(data.goodsPayment + "款");
            TextFormatter.setAmountText(inventoryCountsView, Long.valueOf(data.stockQuantity));

            // {0} and {1} are filled in order from the array below: first the formatted goods
            // count with 款, then the unissued quantity with the unit.
            String temp = "未发 {0}   合计 {1}";
            TextFormatter.setTemplateArgs(orderCountView, temp,
                    new Object[] {
                            TextFormatter.formatNumber(Long.valueOf(data.goodsPayment)) + "款",
                            data.unissuedQuantity + GoodsManager.getInstance().getUnit(),
                    });

            String temp2 = "未发{0}款";
            TextFormatter.setTemplateAmount(orderCountView, temp2, Long.valueOf(data.unpaidPayment), true);
            temp2 = "{0}" + GoodsManager.getInstance().getUnit();
            TextFormatter.setTemplateAmount(orderCountsView, temp2, Long.valueOf(data.unissuedQuantity), true);

            todayAddView.setText(data.todayInbound + GoodsManager.getInstance().getUnit());
            offShelfView.setText(data.listedGoods + "款");
            onShelfView.setText(data.deletedGoods + "款");

            // stockCapital is passed as a Double to the price formatter, while the count fields
            // above go through Long.valueOf.
            TextFormatter.setPriceText(inventoryMoneyView, Double.valueOf(data.stockCapital));
            TextFormatter.setTemplateText(orderMoneyView, "未发{0}元", data.unissuedCapital, true);
        }
    }


    /**
     * Only starts loading statistics for the given id. The texts are updated later in
     * onGoodsEvent.
     */
    public void loadStatistics(String id) {
        GoodsManager.getInstance().loadStatistic(id);
    }
}
