/*
 * Dialog that lists the items of one selected goods entry and lets the user keep it or drop it.
 * setOrder shows the goods name and its items. Delete sets order.checked to false and save sets it
 * to true; each then notifies GoodsActionListener and hides the dialog. Tapping the mask hides the
 * keyboard and closes the dialog without changing checked. Each row is a new GoodsColorItem bound
 * with the editable flag.
 */
package com.renrimex.shangyitong.module.order.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvanex.android.App2;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseDialog;
import com.renrimex.shangyitong.module.order.model.OrderSelection;

@ViewBinding(layoutId = R.layout.view_show_addgoods)
public class ShowAddGoodsView extends BaseDialog implements View.OnClickListener {
    @ViewBinding(layoutId = R.id.view_mask_inventory)
    private View maskView;
    @ViewBinding(layoutId = R.id.view_items_inventory)
    private LinearLayout itemsContainer;
    @ViewBinding(layoutId = R.id.lv_items_inventory)
    private ListView itemList;
    @ViewBinding(layoutId = R.id.tv_item_goods)
    private TextView titleText;
    @ViewBinding(layoutId = R.id.btn_deleting)
    private Button deleteButton;
    @ViewBinding(layoutId = R.id.btn_save)
    private Button saveButton;

    private OrderSelection order;
    private GoodsAdapter adapter;
    private GoodsActionListener listener;
    /**
     * Read in getView, so a change only affects rows built afterwards; setEditable does not redraw
     * the list.
     */
    private boolean editable = false;

    public ShowAddGoodsView(Context context) {
        super(context);

    }

    public GoodsActionListener getListener() {
        return listener;
    }

    public void setListener(GoodsActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        super.initViews();
        itemList.setDividerHeight(ViewUtils.getDimensionPx(R.dimen.line_size));
        maskView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
    }

    /**
     * An order must be set before delete or save is tapped, because onClick writes order.checked.
     */
    public void setOrder(OrderSelection order) {
        this.order = order;
        refreshList();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public OrderSelection getOrder() {
        return order;
    }

    private void refreshList() {
        if (order != null) {
            titleText.setText(order.goods.name);
            // The adapter is created once. Later setOrder calls only notify it, and because it
            // reads the order field on every call, it shows the new order's items.
            if (adapter == null) {
                adapter = new GoodsAdapter();
                itemList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            ViewGroup.LayoutParams params = itemList.getLayoutParams();
            // A fixed height is used above 5 items so the list scrolls. For example, 6 items give
            // 240dp, while 5 or fewer use -2 (wrap content) so the list fits its rows.
            if (order.goods.itemList.size() > 5) {
                params.height = ViewUtils.dpToPx(240.0F);
                itemList.setLayoutParams(params);
            } else {
                params.height = -2;
                itemList.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_mask_inventory:
                // Closes the dialog without calling the listener, so checked keeps its previous
                // value.
                ViewUtils.hideKeyboard(ActivityStack.getTopActivity());
                hide();
                break;
            case R.id.btn_deleting:
                // checked is set before the listener runs, so onDeleteClick sees the new value.
                // Save follows the same order below.
                order.checked = false;
                if (listener != null) {
                    listener.onDeleteClick();
                }
                hide();
                break;
            case R.id.btn_save:
                order.checked = true;
                if (listener != null) {
                    listener.onSaveClick();
                }
                hide();
                break;
        }
    }

    public interface GoodsActionListener {
        void onDeleteClick();

        void onSaveClick();
    }

    /**
     * Reads the outer order on every call, so order must be non-null whenever the list asks for
     * rows.
     */
    class GoodsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return order.goods.itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return order.goods.itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change when items move.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is made for every call and convertView is ignored; each row is
            // created with the application instance as its context.
            GoodsColorItem item = new GoodsColorItem(App2.getInstance(), null);
            item.bind(order.goods.itemList.get(position), editable);
            return item;
        }
    }
}
