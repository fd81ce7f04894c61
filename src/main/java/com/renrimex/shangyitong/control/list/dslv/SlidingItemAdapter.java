/*
 * Paged adapter whose rows are SwipeItemViews, which can slide to reveal edit buttons. Each bound
 * row view is remembered so that open rows can be found and closed. The adapter acts as every
 * row's SwipeItemListener. It refuses a new swipe while another row is open and passes taps and
 * button clicks on to a SlidingAdapterListener. Subclasses supply the row view and may override
 * the edit hooks.
 */
package com.renrimex.shangyitong.control.list.dslv;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * list adapter<br/>
 * support refresh and load more<br/>
 * support cell edit buttons shown by sliding
 */
public abstract class SlidingItemAdapter<T> extends PagedAdapter<T> implements SwipeItemView.SwipeItemListener<T> {
    public interface SlidingAdapterListener<T1> extends PagedAdapterListener {
        void onItemRemoved(T1 item);
        void onEditButtonClick(int position, T1 item);
    }

    /**
     * Each row view bound so far; the contains check in bindItem keeps out duplicates, so recycled
     * views appear once.
     */
    private List<SwipeItemView<T>> itemViews = new ArrayList<SwipeItemView<T>>();

    /**
     * setItemListener stores the same object here and as the base class listener.
     */
    private SlidingAdapterListener<T> itemListener;

    protected abstract SwipeItemView<T> createItemView(T item);

    @Override
    protected View createView(T item) {
        return createItemView(item);
    }

    @Override
    public PagedAdapterListener getListener() {
        // Returns the sliding listener, which the base class also uses for load callbacks.
        return getItemListener();
    }

    boolean hasOpenItem() {
        for (SwipeItemView<T> itemView : itemViews) {
            if (itemView.isOpen()) {
                return true;
            }
        }
        return false;
    }

    void closeOpenItems() {
        for (SwipeItemView<T> itemView : itemViews) {
            if (itemView.isOpen()) {
                itemView.close();
            }
        }
    }

    public void setItemListener(SlidingAdapterListener<T> listener) {
        super.setListener(listener);
        this.itemListener = listener;
    }

    public SlidingAdapterListener<T> getItemListener() {
        return itemListener;
    }

    /**
     * By default rows are not editable, have no buttons and have no gap between rows.
     */
    protected boolean canEdit(T item) {
        return false;
    }

    protected String[] getEditButtons(T item) {
        return null;
    }

    protected int getItemGap() {
        return 0;
    }

    @Override
    protected void bindView(T item, View convertView, final int position) {
        bindItem(item, (SwipeItemView<T>) convertView);
    }

    private void bindItem(T item, SwipeItemView<T> itemView) {
        // Recycled views may still be open, so each one is snapped shut before it shows new data.
        itemView.reset();
        itemView.setEditable(canEdit(item));
        itemView.setListener(this);
        if (canEdit(item)) {
            itemView.setEditButtons(getEditButtons(item));
        }

        if (!itemViews.contains(itemView)) {
            itemViews.add(itemView);
        }

        itemView.setData(item);

        int gap = getItemGap();

        // Compared by identity with the first item. A top line is drawn on the first row, or on
        // every row when the gap is above zero.
        if (item == getItem(0)) {
            itemView.setTopLineVisibility(true);
        } else if (gap > 0) {
            itemView.setTopLineVisibility(true);
        } else {
            itemView.setTopLineVisibility(false);
        }


        // Every row except the last gets bottom padding equal to the gap, in dp. Example: with a
        // gap of 8, each row but the last has 8dp below it.
        if (item != getItem(getCount() - 1)) {
            itemView.setContentPadding(0, 0, 0, gap);
        } else {
            itemView.setContentPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onContentClick(T item) {
        if (itemListener != null) {
            itemListener.onItemRemoved(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onEditButtonClick(int position, T item) {
        // Open rows are closed only when a listener is set.
        if (itemListener != null) {
            itemListener.onEditButtonClick(position, item);

            closeOpenItems();
        }
    }


    @Override
    public boolean canSwipe(SwipeItemView itemView) {
        if (hasOpenItem()) {
            closeOpenItems();
            return false;
        }
        return true;
    }

}
