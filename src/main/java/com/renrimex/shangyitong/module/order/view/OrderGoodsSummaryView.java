/*
 * Slide-up panel that lists the chosen goods over a dimming mask, with delete-one, delete-all and
 * an add area. show and hide animate the list and the mask, and hide sets the view GONE only once
 * the mask fade ends. The goods list is the caller's own list: row deletes and the delete-all
 * button edit it in place, refresh the adapter and then pass the removed goods to
 * SummaryListener.onItemsRemoved. A row's money change is forwarded as onAddRequested.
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
import com.renrimex.shangyitong.module.goods.model.Goods;

import java.util.List;

/**
 * Summary items in order item list with delete button
 */
@ViewBinding(layoutId = R.layout.view_order_goods_summary)
public class OrderGoodsSummaryView extends BaseLayout implements View.OnClickListener {
    @ViewBinding(layoutId = R.id.view_mask)
    private View maskView;

    @ViewBinding(layoutId = R.id.view_items_container)
    private View itemsContainer;

    @ViewBinding(layoutId = R.id.btn_delete_all)
    private TextView deleteAllButton;

    @ViewBinding(layoutId = R.id.btn_add)
    private TextView addButton;

    @ViewBinding(layoutId = R.id.btn_add_name)
    private LinearLayout addNameContainer;

    @ViewBinding(layoutId = R.id.lv_summary_items)
    private ListView summaryList;

    /**
     * Held by reference, not copied; getData returns this same list after any removals.
     */
    private List<Goods> goodsList;
    private SummaryAdapter adapter;
    private SummaryListener listener;

    /**
     * Only read in show when the panel becomes visible, so call setType before show.
     */
    private int type = 0;
    /**
     * Read when rows are built, so a change takes effect through setItems.
     */
    private boolean editable = false;

    public OrderGoodsSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        super.onInit();

        summaryList.setDividerHeight(ViewUtils.getDimensionPx(R.dimen.line_size));

        maskView.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);
    }

    @Override
    protected void onAttached() {
        super.onAttached();
        // Rebuilds the list on attach; while goodsList is still null, refreshList does nothing.
        refreshList();
    }

    /**
     * Type 1 shows the add button instead of the add-name container.
     */
    public void setType(int type){
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_mask:
                hide();
                break;
            case R.id.btn_delete_all:
                clearAll();
                break;
        }
    }

    public SummaryListener getListener() {
        return listener;
    }

    public void setListener(SummaryListener listener) {
        this.listener = listener;
    }

    public void setItems(List<Goods> goodsList, boolean editable) {
        this.goodsList = goodsList;
        this.editable = editable;

        refreshList();
    }

    public List<Goods> getData() {
        return goodsList;
    }

    public void show() {
        // The visibility guard keeps a second show from restarting the animations.
        if (getVisibility() != View.VISIBLE) {

            if(type == 1){
                addButton.setVisibility(View.VISIBLE);
                addNameContainer.setVisibility(View.GONE);
            }else{
                addButton.setVisibility(View.GONE);
                addNameContainer.setVisibility(View.VISIBLE);
            }

            setVisibility(View.VISIBLE);
            AnimationUtils.slideIn(itemsContainer, AnimationUtils.DIRECTION_BOTTOM, null);
            AnimationUtils.fadeIn(maskView, null);
        }
    }

    public void hide() {
        if (getVisibility() != View.GONE) {
            AnimationUtils.slideOut(itemsContainer, AnimationUtils.DIRECTION_BOTTOM, null);
            // Visibility switches to GONE in the fade-out callback, so the panel stays visible
            // while the animations run.
            AnimationUtils.fadeOut(maskView, new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The first call with a list creates and sets the adapter; later calls only notify it. Height
     * is capped for long lists: 6 or more items fix it at 240dp, while 5 or fewer wrap content.
     */
    private void refreshList() {
        if (goodsList != null) {
            if (adapter == null) {
                adapter = new SummaryAdapter();
                summaryList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            ViewGroup.LayoutParams lp = summaryList.getLayoutParams();
            if (goodsList.size() > 5) {
                lp.height = ViewUtils.dpToPx(240.0F);
                summaryList.setLayoutParams(lp);
            } else {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                summaryList.setLayoutParams(lp);
            }
        }
    }

    private void removeItem(Goods goods) {
        // remove drops the first element equal to goods, and the listener still gets the goods
        // even if nothing matched.
        goodsList.remove(goods);
        refreshList();
        if (listener != null) {
            listener.onItemsRemoved(goods);
        }
    }

    /**
     * Requires setItems to have run, since goodsList is read directly. The items are copied into
     * an array before clearing, so the listener receives everything removed; an empty list yields
     * an empty array.
     */
    private void clearAll() {
        Goods[] goods = new Goods[goodsList.size()];
        goodsList.toArray(goods);
        goodsList.clear();
        refreshList();

        if (listener != null) {
            listener.onItemsRemoved(goods);
        }
    }

    class SummaryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goodsList.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // No convertView reuse: every call builds a new row with the current editable flag.
            GoodsSummaryItemView view = new GoodsSummaryItemView(getContext(), null, editable);
            view.setListener(new GoodsSummaryItemView.OnGoodsEditListener() {
                @Override
                public void onDelete(Goods goods) {
                    removeItem(goods);
                }

                @Override
                public void onMoneyChanged() {
                   // A money change in a row is reported as onAddRequested; nothing else is done
                   // here.
                   if(listener != null){
                       listener.onAddRequested();
                   }
                }
            });
            view.setData(goodsList.get(position));
            return view;
        }
    }

    public interface SummaryListener {
        void onAddRequested();
        void onItemsRemoved(Goods... items);
    }
}
