/*
 * Lets the user pick which goods a delivery order keeps and which goods it adds, then writes those
 * choices back into the order it was launched with. The order's goods list is the base. The
 * selectedGoods list holds order goods the user has unchecked, and each adapter item's checked
 * flag marks the goods to keep or add. List clicks and removals in the summary view both update
 * these two states, and updateSummary recomputes the bottom count and money from them. Submitting
 * walks the adapter items once, and removes, merges or appends OrderGoods in sOrder.goodsList in
 * place.
 */
package com.renrimex.shangyitong.module.order.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvanex.android.ui.ViewInject;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.util.TextHelper;
import com.renrimex.shangyitong.common.ActivityNavigator;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ListCallbacks;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsSpec;
import com.renrimex.shangyitong.module.order.adapter.OrderGoodsAdapter;
import com.renrimex.shangyitong.module.order.model.Order;
import com.renrimex.shangyitong.module.order.model.OrderGoods;
import com.renrimex.shangyitong.module.order.model.OrderGoodsItem;
import com.renrimex.shangyitong.module.order.model.OrderSpec;
import com.renrimex.shangyitong.module.order.view.OrderGoodsSummaryView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 配送单商品选择界面
 */
@ViewInject(value = R.layout.activity_select_goods_with_deliver)
public class SelectGoodsWithDeliverActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Handed over through a static field instead of the Intent, so it must be set by launch()
     * before the activity opens, and it stays null once the screen finishes.
     */
    private static Order sOrder;

    @ViewInject(value = R.id.lv_goods)
    private GpListView goodsList;

    @ViewInject(value = R.id.view_bottom_container)
    private View bottomContainer;

    @ViewInject(value = R.id.tv_goods_total_count)
    private TextView totalCountText;

    @ViewInject(value = R.id.tv_goods_total_money)
    private TextView totalMoneyText;

    @ViewInject(value = R.id.btn_submit)
    private Button submitButton;

    @ViewInject(value = R.id.order_goods_summary_view)
    private OrderGoodsSummaryView goodsSummaryView;

    /**
     * 商品适配器
     */
    private OrderGoodsAdapter goodsAdapter;

    /**
     * Order goods the user has unchecked, which submitOrder removes from the order. selectGoods
     * only adds goods already in the order and not yet listed, so each id appears at most once.
     */
    private List<Goods> selectedGoods = new ArrayList<>();

    /**
     * The order must be stored before the screen opens, because setupViews reads sOrder to build
     * the adapter.
     */
    public static void launch(Order order) {
        sOrder = order;
        ActivityNavigator.open(SelectGoodsWithDeliverActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitle("商品列表");

        bottomContainer.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Goods removed from the summary are marked for removal from the order and unchecked in
        // the list. The summary closes once its data is empty.
        goodsSummaryView.setListener(new OrderGoodsSummaryView.SummaryListener() {
            @Override
            public void onGoodsRemoved(Goods... goods) {
                for (Goods goods1 : goods) {
                    // Passes false so the summary is recomputed only once, after the whole loop.
                    selectGoods(goods1, false);
                    uncheckGoods(goods1.id);
                }
                goodsAdapter.notifyDataSetChanged();
                updateSummary();
                if (goodsSummaryView.getData().size() == 0){
                    goodsSummaryView.hide();
                }
            }
        });

        // Passes the same list object held in selectedGoods, so later adds and removes here change
        // the list the adapter was given.
        goodsAdapter = new OrderGoodsAdapter(sOrder, selectedGoods);
        goodsAdapter.setCallback(new ListCallbacks.ItemCallback<OrderGoodsItem>() {
            @Override
            public void onItemSelected(int position, OrderGoodsItem item) {

            }

            @Override
            public void onItemClick(OrderGoodsItem item) {
                // Toggles first, then acts on the new state. Checked undoes a pending removal and
                // unchecked marks one. For goods not in the order neither helper changes the list,
                // so only the flag counts.
                item.checked = !item.checked;
                goodsAdapter.notifyDataSetChanged();
                if (item.checked) {
                    removeIfSelected(item.goods);
                } else {
                    selectGoods(item.goods, true);
                }
            }

            @Override
            public void onLoadStart() {
                showLoading(null);
            }

            @Override
            public void onLoadComplete(boolean isManual) {
                hideLoading();
            }
        });
        goodsList.setAdapter(goodsAdapter);
        goodsList.refresh();
        updateSummary();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open summary and leaves the screen only when the summary is already
        // hidden.
        if (goodsSummaryView.getVisibility() == View.VISIBLE) {
            goodsSummaryView.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_bottom_container:
                showSummary();
                break;
            case R.id.btn_submit:
                //用户确定
                submitOrder();
                // The changes live in the Order object passed to launch, so closing right away
                // leaves them for the caller.
                finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the order is not kept alive after the screen is gone. A
        // screen recreated after a rotation still reads it.
        if (isFinishing()) {
            sOrder = null;
        }
    }

    /**
     * Always refreshes the summary, even when nothing was removed.
     */
    private void removeIfSelected(Goods goods) {
        if (isInOrder(goods.id) && isSelected(goods.id)) {
            removeSelectedById(goods.id);
        }
        updateSummary();
    }

    private void selectGoods(Goods goods, boolean updateSummary) {
        if (isInOrder(goods.id) && !isSelected(goods.id)) {
            selectedGoods.add(goods);
        }
        if (updateSummary) {
            updateSummary();
        }
    }

    /**
     * Counts each order goods not marked for removal and adds its amount, then counts checked
     * goods that are not in the order, adding no money for them. Example: with order goods A (10)
     * and B (5), B unchecked and a new goods C checked, this shows 2 goods and 10.00.
     */
    private void updateSummary() {
        long total = 0;
        double amount = 0;
        for (OrderGoods goods : sOrder.goodsList) {
            if (!isSelected(goods.goodsId)) {
                amount += goods.getAmount();
                total++;
            }
        }
        //计算未加入订单的选择的
        for (OrderGoodsItem item : goodsAdapter.getItems()) {
            if (item.checked && !isInOrder(item.goods.id)) {
                total++;
            }
        }
        TextHelper.setFormatted(totalCountText, "已选{0}款", total, false);
        // String.format without a Locale uses the default locale for the decimal separator.
        totalMoneyText.setText(String.format("%.2f元", amount));


    }

    /**
     * Removes only the first match, which is enough because selectGoods never adds a duplicate id.
     */
    private void removeSelectedById(long id) {
        Goods selectedGoods = null;
        for (Goods goods : this.selectedGoods) {
            if (goods.id == id) {
                selectedGoods = goods;
                break;
            }
        }
        if (selectedGoods != null) {
            this.selectedGoods.remove(selectedGoods);
        }
    }

    private boolean isSelected(long goodsId) {
        for (Goods goods : selectedGoods) {
            if (goods.id == goodsId) {
                return true;
            }
        }
        return false;
    }

    private boolean isInOrder(long goodsId) {
        for (OrderGoods orderGoods : sOrder.goodsList) {
            if (orderGoods.goodsId == goodsId) {
                return true;
            }
        }
        return false;
    }

    private void uncheckGoods(long goodsId) {
        for (OrderGoodsItem item : goodsAdapter.getItems()) {
            if (item.goods.id == goodsId) {
                item.checked = false;
            }
        }
    }

    /**
     * Acts as a toggle for the bottom bar. It lists the same goods that updateSummary counts.
     */
    private void showSummary() {
        if (goodsSummaryView.getVisibility() == View.VISIBLE) {
            goodsSummaryView.hide();
        } else {
            List<Goods> goodsList = new ArrayList<Goods>();
            for (OrderGoods goods : sOrder.goodsList) {
                if (!isSelected(goods.goodsId)) {
                    // Builds a bare Goods with only id and name for order goods, while newly
                    // checked goods are passed as the adapter's own objects.
                    Goods newGoods = new Goods();
                    newGoods.id = goods.goodsId;
                    newGoods.name = goods.name;
                    goodsList.add(newGoods);
                }
            }
            //计算未加入订单的选择的
            for (OrderGoodsItem item : goodsAdapter.getItems()) {
                if (item.checked && !isInOrder(item.goods.id)) {
                    goodsList.add(item.goods);
                }
            }
            // With nothing to show, the summary stays hidden.
            if (goodsList.size() > 0) {
                goodsSummaryView.setData(goodsList);
                goodsSummaryView.show();
            }
        }
    }

    private void submitOrder() {
        for (OrderGoodsItem item : goodsAdapter.getItems()) {
            // A pending removal wins over the checked flag. Items that are neither marked nor
            // checked leave the order unchanged.
            if (isSelected(item.goods.id)) {
                removeOrderGoodsById(item.goods.id);
            } else if (item.checked) {
                if (isInOrder(item.goods.id)) {
                    // The goods is already in the order, so only its missing specs are added and
                    // the existing ones keep their counts.
                    mergeSpecs(item.goods);
                } else {
                    addOrderGoods(item.goods);
                }
            }
        }
    }

    private void removeOrderGoodsById(long goodsId) {
        OrderGoods orderGoods = null;
        for (OrderGoods goods : sOrder.goodsList) {
            if (goods.goodsId == goodsId) {
                orderGoods = goods;
                break;
            }
        }
        if (orderGoods != null) {
            sOrder.goodsList.remove(orderGoods);
        }
    }

    /**
     * Adds each spec of the goods that the matching OrderGoods lacks, with count and deliverCount
     * set to 0. When no OrderGoods matches, nothing happens.
     */
    private void mergeSpecs(Goods goods) {
        OrderGoods goods1 = null;
        for (OrderGoods orderGoods : sOrder.goodsList) {
            if (orderGoods.goodsId == goods.id) {
                goods1 = orderGoods;
                break;
            }
        }
        if (goods1 != null) {
            for (GoodsSpec spec : goods.specs) {
                if (!hasSpec(goods1, spec.id)) {
                    OrderSpec orderSpec = new OrderSpec();
                    orderSpec.specId = spec.id;
                    orderSpec.name = spec.name;
                    orderSpec.count = 0;
                    orderSpec.deliverCount = 0;
                    goods1.specs.add(orderSpec);
                }
            }
        }
    }

    /**
     * Copies the goods' fields into a new OrderGoods whose specs all start with count and
     * deliverCount at 0, then appends it to the order.
     */
    private void addOrderGoods(Goods goods) {
        OrderGoods orderGoods = new OrderGoods();
        orderGoods.specs = new ArrayList<>();
        orderGoods.goodsId = goods.id;
        orderGoods.number = goods.number;
        orderGoods.price = goods.price;
        orderGoods.name = goods.name;
        orderGoods.unit = goods.unit;
        orderGoods.price = goods.price;

        for (GoodsSpec spec : goods.specs) {
            OrderSpec orderSpec = new OrderSpec();
            orderSpec.specId = spec.id;
            orderSpec.name = spec.name;
            orderSpec.count = 0;
            orderSpec.deliverCount = 0;
            orderGoods.specs.add(orderSpec);
        }

        sOrder.goodsList.add(orderGoods);
    }

    /**
     * Matches by specId only.
     */
    private boolean hasSpec(OrderGoods goods, long specId) {
        for (OrderSpec orderSpec : goods.specs) {
            if (orderSpec.specId == specId) {
                return true;
            }
        }
        return false;
    }
}
