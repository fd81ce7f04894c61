/*
 * Lays out a row of equal-width sort buttons separated by thin dividers and tracks which SortItem
 * is current. setItems replaces the items, rebuilds the row and makes the first item current. A
 * click then either switches the current item or, on the current item, toggles its sort type.
 * markCurrentItem restyles every button by comparing its item with currentItem by reference, and
 * the listener hears of every click.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * @ DSC:排序      
 */
@ViewBinding(layoutId = R.layout.view_sort)
public class SortView
        extends BaseLayout {
    public static final int SORT_MODE_A = 1;
    public static final int SORT_MODE_B = 2;

    private SortListener listener;
    /**
     * Holds this view's own copy of the items passed to setItems; its order is the order of the
     * buttons on screen.
     */
    private List<SortItem> items = new ArrayList<>();
    @ViewBinding(layoutId = R.id.ll_container)
    private LinearLayout container;
    private List<SortItemView> itemViews = new ArrayList<>();
    private SortItem currentItem;

    public SortView(
            Context context,
            AttributeSet attrs
    ) {
        super(context, attrs);
    }

    public SortListener getListener() {
        return listener;
    }

    public void setListener(SortListener listener) {
        this.listener = listener;
    }

    /**
     * The old items, views and container are cleared first, so calling this again replaces the row
     * rather than adding to it.
     */
    public void setItems(List<SortItem> items) {
        this.items.clear();
        itemViews.clear();
        container.removeAllViews();
        this.items.addAll(items);
        // An empty list makes get(0) throw IndexOutOfBoundsException, so callers must pass at
        // least one item.
        currentItem = this.items.get(0);
        buildItemViews();
    }

    public SortItem getCurrentItem() {
        return currentItem;
    }

    private void setCurrentItem(SortItem currentItem) {
        this.currentItem = currentItem;
        LogUtils.logInfo("SORT", "setCurrentItem");
        markCurrentItem();
    }

    private void buildItemViews() {
        for (int index = 0; index < items.size(); index++) {
            createItemView(items.get(index));
            // index is always at most size - 1 here, so a divider follows every button, including
            // the last.
            if (index <= items.size() - 1) {
                addDivider();
            }
        }
        markCurrentItem();
    }

    // 标记当前选中的排序项
    private void markCurrentItem() {
        for (SortItemView itemView : itemViews) {
            // Uses ==, so only the very same SortItem instance counts as current, not an
            // equal-looking copy.
            itemView.setCurrent(itemView.getSortItem() ==
                    currentItem);
        }
    }

    private SortItemView createItemView(SortItem item) {
        SortItemView itemView = new SortItemView(
                getContext(),
                null
        );
        itemView.bind(item);
        // Width 0 with weight 1 splits the row's width evenly among the buttons; the dividers take
        // a fixed width outside that share.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        params.weight = 1;
        container.addView(itemView, params);
        itemViews.add(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SortItem selectedItem = itemView.getSortItem();
                // Clicking the already current item calls toggleSortType on that view instead of
                // changing the selection. The listener is notified in both cases.
                if (selectedItem == currentItem) {
                    itemView.toggleSortType();
                } else {
                    setCurrentItem(selectedItem);
                }
                if (listener != null) {
                    listener.onSortSelected(selectedItem);
                }
            }
        });
        return itemView;
    }

    private void addDivider() {
        View divider = new View(getContext());
        divider.setBackgroundResource(R.color.cd);
        // Each divider is as wide as the line_size dimension and spans the full row height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewUtils.getDimensionPx(R.dimen.line_size),
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        container.addView(divider, params);
    }

    public interface SortListener {
        void onSortSelected(SortItem selectedItem);
    }

    public static class SortItem {
        public int id;
        public String label;
        public int sortType;

        public SortItem(
                int id,
                int sortType,
                String label
        ) {
            this.id = id;
            this.sortType = sortType;
            this.label = label;
        }
    }
}
