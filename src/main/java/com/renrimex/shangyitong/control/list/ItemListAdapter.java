/*
 * Builds on PagedAdapter with rows made from ListItemView that can swipe open to show action
 * buttons, plus divider lines and callbacks through one ItemListener. Every bound row view is
 * recorded so a swipe or button click can close whichever row is open, keeping at most one open at
 * a time. setItemListener also installs the listener as PagedAdapter's load-state footer, so it
 * hears load start and finish too. Subclasses supply the row views and the data requests, and may
 * override isEditable, getItemActions and getDividerInset.
 */
package com.renrimex.shangyitong.control.list;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的列表基类。除了PagedAdapter支持外，提供了如下特性：
 * 1、子列表视图实现（底部横线等），子类只需要实现内容即可。
 * 2、子列表视图滑出功能，并支持设置一个编辑动作列表，用于设置哪些动作支持滑出。
 * 3、设置一个ItemListener，才会有动作回调。
 */
public abstract class ItemListAdapter<T> extends PagedAdapter<T> implements ListItemView.ItemActionListener<T> {

    private ItemListener<T> itemListener;
    /**
     * Each distinct row view that has been bound; entries are only ever added, and are scanned by
     * hasOpenItem and closeOpenItems.
     */
    private List<ListItemView<T>> itemViews = new ArrayList<ListItemView<T>>();

    @Override
    protected View createView(T data) {
        return createItemView(data);
    }

    @Override
    public LoadStateListener getFooter() {
        return this.getItemListener();
    }

    boolean hasOpenItem() {
        for (ListItemView<T> itemView : itemViews) {
            if (itemView.isOpen()) {
                return true;
            }
        }
        return false;
    }

    void closeOpenItems() {
        for (ListItemView<T> itemView : itemViews) {
            if (itemView.isOpen()) {
                // ListItemView.closeAnimated slides the content back to x 0.
                itemView.closeAnimated();
            }
        }
    }

    public void setItemListener(ItemListener<T> itemListener) {
        super.setFooter(itemListener);
        this.itemListener = itemListener;
    }

    public ItemListener<T> getItemListener() {
        return itemListener;
    }

    protected abstract ListItemView<T> createItemView(T data);

    @Override
    protected abstract void requestData(int page);

    @Override
    protected abstract void clearData();

    /**
     * With the default of false, rows never get commands and touches pass straight through without
     * swiping.
     */
    protected boolean isEditable(T data) {
        return false;
    }

    protected String[] getItemActions(T data) {
        return null;
    }

    @Override
    protected void bindView(T item, View convertView, int position) {
        @SuppressWarnings("unchecked")
        ListItemView<T> itemView = (ListItemView<T>)convertView;
        bindItem(item, itemView, position);
    }

    private void bindItem(T item, ListItemView<T> itemView, int position) {
        // A reused view may still be swiped open from its previous item, so it is closed before
        // the new item is bound.
        itemView.close();

        itemView.setEditable(isEditable(item));
        itemView.setListener(this);
        if (isEditable(item)) {
            // Commands are built only for editable items. Each action's index in the array becomes
            // the command number later passed to onItemAction.
            itemView.setCommands(getItemActions(item), position);
        }

        // The contains check keeps a reused view from being listed twice.
        if (!itemViews.contains(itemView)) {
            itemViews.add(itemView);
        }

        itemView.bindData(item, position);

        int dividerInset = getDividerInset();

        // Items are compared by reference. With an inset of 0 only the first row shows a top line;
        // with an inset of 8 every row does.
        if (item == getItem(0)) {
            itemView.setTopLineVisibility(true);
        } else {
            if (dividerInset > 0) {
                itemView.setTopLineVisibility(true);
            } else {
                itemView.setTopLineVisibility(false);
            }
        }

        // Every row except the last gets bottom padding equal to the inset in dp. An inset of 8
        // leaves an 8 dp gap under each row but none under the final one.
        if (item != getItem(getCount() - 1)) {
            itemView.setPaddingDp(0, 0, 0, dividerInset);
        } else {
            itemView.setPaddingDp(0, 0, 0, 0);
        }
    }

    protected int getDividerInset() {
        return 0;
    }

    @Override
    public void onItemClick(T item) {
        if (itemListener != null) {
            itemListener.onItemSelected(item);
        }

        // Rebinding the visible rows runs bindItem, which closes any row left open.
        notifyDataSetChanged();
    }

    @Override
    public void onButtonClick(int command, T item, int position) {
        if (itemListener != null) {
            itemListener.onItemAction(command, item);
            // Open rows close only when a listener is set, because this call sits inside the null
            // check.
            closeOpenItems();
        }
    }

    // 侧滑相关
    // 只实现了一个打开的侧边栏
    @Override
    public boolean onSwipe(ListItemView swipedItem) {
        // Returning false tells the touched row to drop the event, so the first touch after a row
        // is open only closes it.
        if (hasOpenItem()) {
            closeOpenItems();
            return false;
        }

        return true;
    }


    public static interface ItemListener<T1> extends LoadStateListener {
        void onItemAction(int cmd, T1 item);
        void onItemSelected(T1 item);
    }
}
