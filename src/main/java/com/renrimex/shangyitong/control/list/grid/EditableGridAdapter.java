/*
 * Makes each row of a paged grid a SwipeItemView that can be dragged left to show per-item command
 * buttons. Each time a row is bound, the view is closed, given its editable state and buttons,
 * registered with this adapter as its event listener and recorded in itemViews. The adapter
 * handles the events of every row: content and button taps go to the ItemActionListener, and a
 * swipe is refused while any row is open, closing the open rows instead. setItemListener stores
 * the same object as the base load-state listener, so one listener gets both item commands and
 * load start and end.
 */
package com.renrimex.shangyitong.control.list.grid;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for items that can be swiped to show command buttons.
 */
public abstract class EditableGridAdapter<T> extends PagedGridAdapter<T> implements SwipeItemView.ItemEventListener<T> {
    /**
     * Every distinct view that has been bound, kept so open rows can be found; the contains check
     * keeps duplicates out, and nothing ever removes an entry.
     */
    private List<SwipeItemView<T>> itemViews = new ArrayList<SwipeItemView<T>>();
    private ItemActionListener<T> itemListener;


    @Override
    protected View newItemView(T o) {
        return createItemView(o);
    }

    @Override
    public OnLoadStateListener getLoadStateListener() {
        // Returns itemListener, not the base field, so a listener set only through
        // setLoadStateListener is not returned here.
        return getItemListener();
    }

    protected abstract SwipeItemView<T> createItemView(T t);

    boolean hasOpenItem() {
        for (SwipeItemView itemView : itemViews) {
            // isOpen is true only for an item that is fully open and not being dragged.
            if (itemView.isOpen()) {
                return true;
            }
        }
        return false;
    }

    void closeOpenItems() {
        for (SwipeItemView itemView : itemViews) {
            if (itemView.isOpen()) {
                itemView.close();
            }
        }
    }

    /**
     * By default no row can be swiped; a subclass that returns true here must also return a
     * non-null array from getButtonTexts, because setButtons is only called for editable items.
     */
    protected boolean isEditable(T t) {
        return false;
    }

    protected String[] getButtonTexts(T t) {
        return null;
    }

    /**
     * Item commands.
     * @param <T1> Item type
     */
    public interface ItemActionListener<T1> extends OnLoadStateListener {
        public void onItemClick(T1 element);
        public void onItemButton(int index, T1 element);
    }

    public void setItemListener(ItemActionListener<T> listener) {
        setLoadStateListener(listener);
        itemListener = listener;
    }

    public ItemActionListener<T> getItemListener() {
        return itemListener;
    }

    /**
     * Bind item.
     * @param _item item
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void bindView(T _item, View view, int position) {
        bindItemView(_item, (SwipeItemView<T>) view, position);
    }

    private void bindItemView(final T _item, SwipeItemView<T> itemView, int position) {
        // A recycled view may still be open from its previous item, so it is reset at once,
        // without animation, before the new item is shown.
        itemView.closeImmediately();
        itemView.setEditable(isEditable(_item));
        itemView.setListener(this);
        if(isEditable(_item)) {
            itemView.setButtons(getButtonTexts(_item), position);
        }
        if (!itemViews.contains(itemView)) {
            itemViews.add(itemView);
        }
        itemView.bind(_item, position);
        int offset = getDividerOffset();
        // The comparison is by reference. The first row always gets a top line, and the other rows
        // get one only when the divider offset is positive; with offset 0, row two has none.
        if (_item ==getItem(0)) {
            itemView.setTopLineVisibility(true);
        }
        else {
            if (offset > 0) {
                itemView.setTopLineVisibility(true);
            }
            else {
                itemView.setTopLineVisibility(false);
            }
        }
        // Every row except the last gets bottom padding equal to the offset, which
        // setContentPadding treats as dp, so the last row has no gap below it.
        if (_item != getItem(getCount() - 1)) {
            itemView.setContentPadding(0, 0, 0, offset);
        }
        else {
            itemView.setContentPadding(0, 0, 0, 0);
        }
    }

    /**
     * Get divider offset.
     * @return offset
     */
    protected int getDividerOffset() {
        return 0;
    }

    @Override
    public void onContentClick(T _item) {
        if (itemListener != null) {
            itemListener.onItemClick(_item);
        }
        // All rows are redrawn after a tap, even when no listener is set.
        notifyDataSetChanged();
    }

    @Override
    public void onButtonClick(int itemIndex, T _item, int buttonIndex) {
        if (itemListener != null) {
            itemListener.onItemButton(itemIndex, _item);
            closeOpenItems();
        }
    }

    @Override
    public boolean onSwipeStart(SwipeItemView _sender) {
        // SwipeItemView asks this on every touch inside a row's content and drops the event on
        // false, so while any row is open the next touch, even on the open row itself, only closes
        // it.
        if (hasOpenItem()) {
            closeOpenItems();
            return false;
        }
        else {
            return true;
        }
    }
}
