/*
 * Bottom sheet over a dimming mask that lists the order's goods and lets the user remove one row,
 * remove all rows or open the add-goods grid. show and hide animate the sheet and the mask and
 * toggle this view's visibility. Removals edit the list passed to setData in place, refresh it,
 * report through SummaryListener.onRemoved and hide the sheet. setDatas supplies the OrderInfo
 * used only by the add button, including the total passed with it.
 */
package com.renrimex.shangyitong.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.AnimationUtils;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.module.order.activity.SelectionAddOrderGridActivity;
import com.renrimex.shangyitong.module.order.model.GoodsItem;
import com.renrimex.shangyitong.module.order.model.OrderGoods;
import com.renrimex.shangyitong.module.order.model.OrderInfo;

import java.util.List;

@ViewBinding(layoutId = R.layout.view_order_goods_summary)
public class ShowOrderGoodsSummaryView extends BaseLayout implements View.OnClickListener {
    @ViewBinding(layoutId = R.id.view_mask)
    private View mask;
    @ViewBinding(layoutId = R.id.view_items_container)
    private View itemsContainer;
    @ViewBinding(layoutId = R.id.btn_delete_all)
    private TextView deleteAllButton;
    @ViewBinding(layoutId = R.id.btn_add)
    private TextView addButton;
    @ViewBinding(layoutId = R.id.btn_add_name)
    private LinearLayout addNameLayout;
    @ViewBinding(layoutId = R.id.lv_summary_items)
    private ListView summaryList;

    /**
     * The same list passed to setData, not a copy, so removals here are visible to the caller's
     * list.
     */
    private List<OrderGoods> items;
    private OrderInfo orderSummary;
    private SummaryAdapter adapter;
    private SummaryListener listener;
    /**
     * 1 shows the add button; any other value shows the add-name layout instead.
     */
    private int mode = 0;
    /**
     * Passed to SelectionAddOrderGridActivity when the add button is tapped.
     */
    private int orderType = 1;

    public ShowOrderGoodsSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        super.onInit();
        summaryList.setDividerHeight(ViewUtils.getDimensionPx(R.dimen.line_size));
        mask.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    protected void onAttached() {
        super.onAttached();
        // Does nothing until setData has supplied a list.
        refreshList();
    }

    /**
     * Applied only by the next show call made while the panel is hidden.
     */
    public void setMode(int mode, int type) {
        this.mode = mode;
        this.orderType = type;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_mask:
                hide();
                break;
            case R.id.btn_delete_all:
                removeAll();
                break;
            case R.id.btn_add:
                // setDatas must have been called first, because both the call and computeTotal
                // read orderSummary.
                SelectionAddOrderGridActivity.open(orderSummary, computeTotal(), true, orderType);
                break;
        }
    }

    public SummaryListener getListener() {
        return listener;
    }

    public void setListener(SummaryListener listener) {
        this.listener = listener;
    }

    public void setData(List<OrderGoods> items) {
        this.items = items;
        refreshList();
    }

    public void setDatas(OrderInfo orderInfo) {
        this.orderSummary = orderInfo;
    }

    public List<OrderGoods> getData() {
        return items;
    }

    public void show() {
        // The guard keeps a repeated show from restarting the animations while the sheet is
        // already visible.
        if (getVisibility() != VISIBLE) {
            if (mode == 1) {
                addButton.setVisibility(View.VISIBLE);
                addNameLayout.setVisibility(View.GONE);
            } else {
                addButton.setVisibility(View.GONE);
                addNameLayout.setVisibility(View.VISIBLE);
            }
            setVisibility(VISIBLE);
            AnimationUtils.slideIn(itemsContainer, AnimationUtils.DIRECTION_BOTTOM, null);
            AnimationUtils.fadeIn(mask, null);
        }
    }

    public void hide() {
        if (getVisibility() != GONE) {
            AnimationUtils.slideOut(itemsContainer, AnimationUtils.DIRECTION_BOTTOM, null);
            // The view becomes GONE only when the mask fade-out ends, so getVisibility still
            // reports VISIBLE during the animation.
            AnimationUtils.fadeOut(mask, new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            });
        }
    }

    private void refreshList() {
        if (items != null) {
            if (adapter == null) {
                adapter = new SummaryAdapter();
                summaryList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            ViewGroup.LayoutParams params = summaryList.getLayoutParams();
            // Same rule as in the add-goods dialog: more than 5 rows fixes the height at 240dp,
            // and 5 or fewer wrap their content.
            if (items.size() > 5) {
                params.height = ViewUtils.dpToPx(240.0F);
                summaryList.setLayoutParams(params);
            } else {
                params.height = -2;
                summaryList.setLayoutParams(params);
            }
        }
    }

    private void removeItem(OrderGoods item) {
        // List.remove(Object) drops only the first element equal to item.
        items.remove(item);
        refreshList();
        if (listener != null) {
            listener.onRemoved(item);
        }
        hide();
    }

    private void removeAll() {
        // The rows are copied before clear so the listener still receives them. An empty list
        // yields a zero-length array.
        OrderGoods[] items = new OrderGoods[this.items.size()];
        this.items.toArray(items);
        this.items.clear();
        refreshList();
        if (listener != null) {
            listener.onRemoved(items);
        }
        hide();
    }

    class SummaryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is made for each call, and each one gets its own listener bound to
            // this sheet.
            OrderGoodsSummaryItem item = new OrderGoodsSummaryItem(getContext(), null);
            item.setListener(new OrderGoodsSummaryItem.Listener() {
                @Override
                public void onDelete(OrderGoods order) {
                    removeItem(order);
                }

                @Override
                public void onChanged() {
                    // A price change in the row only forwards onCleared; the list itself is not
                    // changed here.
                    if (listener != null) {
                        listener.onCleared();
                    }
                }
            });
            // Deleting from a row goes through removeItem, which also hides the sheet.
            item.setData(items.get(position));
            return item;
        }
    }

    public interface SummaryListener {
        void onRemoved(OrderGoods... items);

        void onCleared();
    }

    /**
     * Sums realNum over every GoodsItem in every OrderGoods of orderSummary. For example, items of
     * 2 and 3 in one entry and 5 in another give 10, and empty lists give 0.
     */
    private long computeTotal() {
        long total = 0;
        for (OrderGoods goods : orderSummary.listGoods) {
            for (GoodsItem item : goods.itemList) {
                total += item.realNum;
            }
        }
        return total;
    }
}
