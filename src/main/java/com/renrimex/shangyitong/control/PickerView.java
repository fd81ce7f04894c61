/*
 * A vertical picker that scrolls one item per itemHeight and settles on the nearest item. A
 * ListenedScrollView handles scroll gestures over a content view that is sized to add (n - 1) *
 * itemHeight of scroll. A PickerItemsView added on top draws the labels from the current scroll
 * offset. Two mask views cover the areas above and below a middle band one item high. setData and
 * setSelectedIndex update state and then schedule a refresh on the main thread, which resizes the
 * content, hands the data to the item view and scrolls to the selected item.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;

import java.util.List;

@ViewBinding(layoutId = R.layout.view_picker)
public class PickerView extends BaseLayout {
    @ViewBinding(layoutId = R.id.scroll_view)
    private ListenedScrollView scrollView;

    @ViewBinding(layoutId = R.id.view_scroll_content)
    private View content;

    @ViewBinding(layoutId = R.id.view_top_mask)
    private View topMask;

    @ViewBinding(layoutId = R.id.view_bottom_mask)
    private View bottomMask;

    private PickerItemsView itemsView;

    private int selectedIndex = 0;
    private Object selectedValue = null;

    private List<Object> data;

    private int scrollOffset = 0;
    private PickerStyle style;

    private Handler handler = new Handler(Looper.getMainLooper());

    private OnItemSelectedListener listener;

    public PickerView(Context context) {
        super(context);
    }

    /**
     * Keeps the previous selected index; selectedValue is updated only when that index fits the
     * new list.
     */
    public void setData(List<Object> data) {
        this.data = data;

        if (this.data.size() > 0 && selectedIndex >= 0 && selectedIndex < this.data.size()) {
            selectedValue = this.data.get(selectedIndex);
        }

        scheduleRefresh();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * setData must have been called first, since the list size is read here. An index outside the
     * list still changes selectedIndex but leaves selectedValue as it was.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;

        if (data.size() > 0 && selectedIndex >= 0 && selectedIndex < data.size()) {
            selectedValue = this.data.get(selectedIndex);
        }

        scheduleRefresh();
    }

    public Object getSelectedValue() {
        return selectedValue;
    }

    /**
     * Matches with equals through indexOf; a value that is not in the list changes nothing.
     */
    public void setSelectedValue(Object value) {
        int index = data.indexOf(value);
        if (index >= 0) {
            setSelectedIndex(index);
        }
    }

    public OnItemSelectedListener getListener() {
        return listener;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onInit() {
        super.onInit();

        // 风格
        style = new PickerStyle();

        // 自定义ItemView
        itemsView = new PickerItemsView(getContext());
        itemsView.setFocusableInTouchMode(false);
        itemsView.setClickable(false);
        itemsView.setConfig(style);
        addView(itemsView);

        // 滚动View
        scrollView.setOnScrollListener(new ListenedScrollView.OnScrollListener() {
            @Override
            public void onScrollToBottom() {

            }

            @Override
            public void onScrollStateChanged(ListenedScrollView view, int scrollState) {
                if (scrollState == 0) {
                    // 停止滚动的时候
                    int i = scrollOffset / style.itemHeight;
                    // x is the fractional part of the offset measured in items. With itemHeight 35
                    // and offset 60, i is 1 and x is about 0.71, so the view snaps to item 2 at
                    // offset 70; an exact multiple needs no scroll.
                    double x = scrollOffset * 1.0 / style.itemHeight - scrollOffset / style.itemHeight;

                    if (x != 0) {
                        if (x > 0.5) {
                            i++;
                        }
                        scrollView.smoothScrollTo(0, style.itemHeight * i);
                    }

                    selectedIndex = i;
                    selectedValue = data.get(selectedIndex);

                    if (listener != null) {
                        listener.onSelected(PickerView.this, selectedIndex);
                    }
                }
            }

            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                scrollOffset = t;
                itemsView.setOffset(t);
                itemsView.invalidate();
            }
        });
    }

    @Override
    protected void onAttached() {
        super.onAttached();

        layoutMasks();
    }

    /**
     * The content is this view's own height plus the extra amount, so a scroll view as tall as
     * this view gets a scroll range equal to that extra amount.
     */
    private void setScrollHeight(int height) {
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        layoutParams.height = getHeight() + height;
        content.setLayoutParams(layoutParams);
    }

    private void layoutMasks() {

        // 2 个Mask View
        View[] maskViews = new View[] { topMask, bottomMask };

        for (int i = 0; i < maskViews.length; i++) {
            ViewGroup.LayoutParams layoutParams = maskViews[i].getLayoutParams();
            // Each mask takes half of the height left after one item: a 245-pixel view with
            // 35-pixel items gives masks of 105 each and leaves the middle 35 uncovered.
            layoutParams.height = (getHeight() - style.itemHeight) / 2;
            maskViews[i].setLayoutParams(layoutParams);
        }
    }

    private void scheduleRefresh() {
        // Dropping pending posts merges several calls in a row, such as setData followed by
        // setSelectedIndex, into one refresh.
        handler.removeCallbacksAndMessages(null);

        handler.post(new Runnable() {
            @Override
            public void run() {
                setScrollHeight((data.size() - 1) * style.itemHeight);

                // The data handoff and scroll go in a second post, so they run after the content
                // height change has been requested.
                post(new Runnable() {
                    @Override
                    public void run() {
                        itemsView.setData(data);

                        scrollView.scrollTo(0, selectedIndex * style.itemHeight);
                        itemsView.invalidate();
                    }

                });
            }
        });
    }


    static class PickerStyle {
        public int textColor = ViewUtils.getColor(R.color.c3);
        public int textSize = ViewUtils.dpToPx(15);
        public int itemHeight = ViewUtils.dpToPx(35);
    }


    public interface OnItemSelectedListener {
        void onSelected(PickerView pickerView, int index);
    }

}
