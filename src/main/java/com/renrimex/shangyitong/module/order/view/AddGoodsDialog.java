/*
 * A dialog that shows one Goods record's name and its itemList, and lets the user keep the goods
 * (save) or drop it (delete). setGoods stores the record, and refreshGoods then fills the name,
 * creates the adapter once or notifies it, and sizes the list. The adapter reads the goods and
 * editable fields each time it builds a row, so both must be set before the list draws. Taps on
 * the mask and on the two buttons all go to onClick, which closes the dialog. The two buttons
 * first set goods.selected and call the ActionListener.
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
import com.renrimex.shangyitong.module.goods.model.Goods;

@ViewBinding(layoutId = R.layout.view_show_addgoods)
public class AddGoodsDialog extends BaseDialog implements View.OnClickListener {

    @ViewBinding(layoutId = R.id.view_mask_inventory)
    private View maskView;
    @ViewBinding(layoutId = R.id.view_items_inventory)
    private LinearLayout itemsLayout;
    @ViewBinding(layoutId = R.id.lv_items_inventory)
    private ListView itemsList;
    @ViewBinding(layoutId = R.id.tv_item_goods)
    private TextView goodsNameText;
    @ViewBinding(layoutId = R.id.btn_deleting)
    private Button deleteButton;
    @ViewBinding(layoutId = R.id.btn_save)
    private Button saveButton;

    /**
     * Created on the first refreshGoods call that has a non-null goods. Later calls reuse it and
     * only call notifyDataSetChanged.
     */
    private GoodsListAdapter adapter;

    private Goods goods;

    /**
     * Both callbacks fire from onClick after goods.selected has been updated and before hide().
     */
    public interface ActionListener {
        void onSaveClick();

        void onDeleteClick();
    }

    private ActionListener listener;

    /**
     * Passed to every row in getView. setEditable does not refresh the list, so a change shows
     * only when rows are next built, for example after setGoods.
     */
    private boolean editable = false;

    public AddGoodsDialog(Context context) {
        super(context);
    }

    public ActionListener getListener() {
        return listener;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        super.initViews();
        itemsList.setDividerHeight(ViewUtils.getDimensionPx(R.dimen.line_size));
        // The mask and both buttons share this dialog as their listener, and onClick tells them
        // apart by view id.
        maskView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
    }

    public void setGoods(Goods goods) {
        // refreshGoods runs at once and touches goodsNameText and itemsList, so the views must
        // already be bound when setGoods is called.
        this.goods = goods;
        refreshGoods();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public Goods getGoods() {
        return goods;
    }

    private void refreshGoods() {
        // A null goods leaves the previous name, list and height unchanged.
        if (goods != null) {
            goodsNameText.setText(goods.name);
            if (adapter == null) {
                adapter = new GoodsListAdapter();
                itemsList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // 超过5项时列表固定为240dp高，否则按内容高度
            ViewGroup.LayoutParams layoutParams = itemsList.getLayoutParams();
            // goods.itemList must be non-null here and in the adapter. For example, 6 items give a
            // fixed 240dp list that scrolls, while exactly 5 items still wrap their content.
            if (goods.itemList.size() > 5) {
                    layoutParams.height = ViewUtils.dpToPx(240.0F);
                itemsList.setLayoutParams(layoutParams);
                } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                itemsList.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_mask_inventory:
                // A mask tap closes the dialog without touching goods.selected or the listener. It
                // first hides the soft keyboard of the top activity.
                ViewUtils.hideKeyboard(ActivityStack.getTopActivity());
                hide();
                break;
            case R.id.btn_deleting:
                // goods must already have been set. Otherwise this throws a NullPointerException.
                // The same holds for the save branch.
                goods.selected = false;
                if (listener != null) {
                    listener.onDeleteClick();
                }
                hide();
                break;
            case R.id.btn_save:
                // selected is set before the callback runs, so the listener sees the new state.
                goods.selected = true;
                if (listener != null) {
                    listener.onSaveClick();
                }
                hide();
                break;
        }
    }

    /**
     * Count and items are read live from the outer goods field, so a later setGoods changes what
     * this adapter shows.
     */
    class GoodsListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goods.itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return goods.itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so every call inflates a new GoodsColorItem on the
            // application context. Each new row is bound with the current editable flag.
            GoodsColorItem goodsColorItem = new GoodsColorItem(App2.getInstance(), null);
            goodsColorItem.bind(goods.itemList.get(position), editable);
            return goodsColorItem;
        }
    }
}
