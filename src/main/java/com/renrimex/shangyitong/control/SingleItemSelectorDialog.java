/*
 * Generic bottom-sheet selector, held as a single static instance, that lists each item by its
 * toString and reports only through its listener. showItems closes any earlier dialog, then sets
 * the title and items and shows the new one. Picking a row, tapping the content view or pressing
 * back slides the container out and dismisses the dialog before the listener runs. The listener
 * gets the position and item, or -1 and null on cancel. The list view itself is sized at 45dp per
 * row and stops growing after five rows.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvanex.android.callback.TriConsumer;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.AnimationUtils;
import com.torvanex.android.util2.StringUtils;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseDialog;

import java.util.List;

/**
 * 只有选择项返回的选择框
 */

@ViewBinding(layoutId = R.layout.view_item_selector)
public class SingleItemSelectorDialog<T> extends BaseDialog {
    /**
     * Raw-typed so that a single static slot can hold dialogs of any item type.
     */
    private static SingleItemSelectorDialog instance;

    /**
     * A null or empty list returns without changing the current instance. setItems runs before
     * show because show reads the list size.
     */
    public static <ItemType> void showItems(String title, List<ItemType> numbers, TriConsumer<SingleItemSelectorDialog, Integer, ItemType> listener) {
        if (numbers == null || numbers.size() == 0)
            return;

        // Closes the earlier dialog without animation and without calling its listener.
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }

        // Attached to whichever activity ActivityStack reports as the top one.
        instance = new SingleItemSelectorDialog<ItemType>(ActivityStack.getTopActivity());
        instance.setListener(new SingleItemSelectedListener<ItemType>() {
            @Override
            public void onItemSelected(SingleItemSelectorDialog dialog, int index, ItemType itemType) {
                if (listener != null)
                    listener.accept(dialog, index, itemType);
            }
        });
        instance.setTitle(title);
        instance.setItems(numbers);
        instance.show();
    }

    /**
     * Can return null, or a dialog that has already been dismissed.
     */
    public static SingleItemSelectorDialog getInstance() {
        return instance;
    }

    public static boolean isInstanceShowing() {
        return instance != null ? instance.isShowing() : false;
    }

    @ViewBinding(layoutId = R.id.view_top_line)
    private View topLine;
    @ViewBinding(layoutId = R.id.title_rl)
    private RelativeLayout titleLayout;
    @ViewBinding(layoutId = R.id.tv_title)
    private TextView titleView;
    @ViewBinding(layoutId = R.id.waiting_view)
    private ProgressBar waitingView;

    @ViewBinding(layoutId = R.id.view_container)
    private View container;

    @ViewBinding(layoutId = R.id.lv_numbers)
    private ListView listView;

    /**
     * Held by reference, so click positions index directly into the caller's list.
     */
    private List<T> items;
    private SingleItemSelectedListener listener;

    public SingleItemSelectorDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The listener runs after the slide-out and dismiss. position is final so the
                // Runnable can capture it.
                dismissWithAnimation(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onItemSelected(SingleItemSelectorDialog.this, position, items.get(position));
                    }
                });
            }
        });

        // A tap on the root content view cancels with index -1 and a null item.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onItemSelected(SingleItemSelectorDialog.this, -1, null);
                    }
                });
            }
        });
    }

    public void setListener(SingleItemSelectedListener l) {
        this.listener = l;
    }

    /**
     * A blank title hides the top line and the title bar. The spinner shows only when the title
     * equals one exact string.
     */
    public void setTitle(String title) {
        if (StringUtils.isBlank(title)) {
            topLine.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        } else {
            topLine.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            titleView.setText(title);

            if (title.equals("选择打印机")) {
                waitingView.setVisibility(View.VISIBLE);
            } else {
                waitingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The cast needs the list view's parent to hand out LinearLayout.LayoutParams. Height is 45dp
     * in pixels times the row count, capped at five rows: 3 items give 3×45dp, while 8 items give
     * 5×45dp and the rest scroll.
     */
    public void setItems(List<T> items) {
        this.items = items;

        //动态调整高度
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView.getLayoutParams();
        if (this.items.size() > 5) {
            lp.height = ViewUtils.dpToPx(45.0F) * 5;
        } else {
            lp.height = ViewUtils.dpToPx(45.0F) * this.items.size();
        }
        listView.setLayoutParams(lp);

        listView.setAdapter(new SingleItemAdapter(getContext(), R.layout.item_selector));
    }

    @Override
    public void show() {
        // A null list fails here, so setItems must be called first. An empty list leaves the
        // dialog unshown.
        if (items.size() != 0) {
            super.show();
            (getWindow().getDecorView()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    container.setVisibility(View.VISIBLE);
                    AnimationUtils.slideIn(container, AnimationUtils.DIRECTION_BOTTOM, null);
                }
            }, 30);
        }
    }

    @Override
    public void onBackPressed() {
        dismissWithAnimation(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onItemSelected(SingleItemSelectorDialog.this, -1, null);
            }
        });
    }

    private void dismissWithAnimation(final Runnable action) {
        // dismiss and then the action both run in the slide-out's completion callback. A null
        // action only dismisses.
        AnimationUtils.slideOut(container, AnimationUtils.DIRECTION_BOTTOM, new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (action != null)
                    action.run();
            }
        });
    }

    private class SingleItemAdapter extends ArrayAdapter<T> {
        SingleItemAdapter(Context context, int resource) {
            super(context, resource, items);
        }

        @Override
        public int getCount() {
            // A null list yields zero rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // With no rows, getView returns null.
            if (getCount() == 0)
                return view;

            // A new row is inflated on every call.
            view = getLayoutInflater().inflate(R.layout.item_selector, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_title);
            // The row text is the item's toString. A null element in the list throws here.
            tv.setText(items.get(position).toString());
            return view;
        }
    }

    /**
     * index is the row position, or -1 paired with a null item when the dialog is cancelled.
     */
    public interface SingleItemSelectedListener<T1> {
        void onItemSelected(SingleItemSelectorDialog dialog, int index, T1 itemType);
    }
}
