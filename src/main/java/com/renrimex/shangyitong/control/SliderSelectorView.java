/*
 * Shows a vertical list of items, each 18dp tall, and turns touches over it into item selections.
 * dispatchTouchEvent maps the touch's y coordinate to an item index and clamps it into range. It
 * calls the listener only when that index differs from the last one reported in the current
 * gesture. Lifting or cancelling the touch clears that memory, so the next gesture reports again.
 * ItemAdapter displays the same items list that the touch code indexes.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;

import java.util.ArrayList;
import java.util.List;

@ViewBinding(layoutId = R.layout.view_slider_selector)
public class SliderSelectorView
        extends BaseLayout {
    private List<Object> items = new ArrayList<>();
    @ViewBinding(layoutId = R.id.lv_selector_items)
    private ListView listView;
    private ItemAdapter adapter = new ItemAdapter();
    /**
     * Null means nothing has been reported in the current gesture; it is cleared on ACTION_UP and
     * ACTION_CANCEL.
     */
    private Integer selectedIndex = null;
    private ItemSelectedListener listener;

    public ItemSelectedListener getListener() {
        return listener;
    }

    public void setListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    public SliderSelectorView(
            Context context,
            AttributeSet attrs
    ) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {      // 标题:垂直选择滑条    功能:载入视图项目
        super.onInit();
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
    }

    public void setData(List<Object> items) {
        // Keeps the caller's list itself rather than a copy, so the adapter and the touch mapping
        // both read that same list.
        this.items = items;
        listView.setAdapter(new ItemAdapter());  // 标题:垂直选择滑条    功能:重新载入视图项目
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        // The selected index is only computed when the superclass reports the event as handled.
        if (result) {
            int itemsHeight =
                    ViewUtils.dpToPx(18.0F) * items.size();  // 标题:垂直选择滑条    功能:列表总高度
            // itemsHeight is only checked for zero, which happens exactly when items is empty;
            // returning here also keeps the clamp below from producing -1.
            if (itemsHeight == 0) {
                return result;
            }
            // 标题:垂直选择滑条    功能:根据触摸坐标计算所在项目
            int newIndex = (int) Math.floor(ev.getY() /
                    ViewUtils.dpToPx(18.0F));
            // Example at a density where 18dp is 36px: a y of 50 gives floor(1.39) = 1, a y of -5
            // gives -1 and becomes 0, and with 3 items a y of 200 gives 5 and becomes 2.
            if (newIndex < 0) {          // 标题:垂直选择滑条    功能:限制在项目范围之内
                newIndex = 0;
            }
            if (newIndex >= items.size()) {
                newIndex = items.size() - 1;
            }
            // 标题:垂直选择滑条    功能:选择变化时发出通知
            if (selectedIndex == null ||
                    !selectedIndex.equals(newIndex)) {
                selectedIndex = newIndex;
                if (listener != null) {
                    listener.onItemSelected(
                            selectedIndex,
                            items.get(selectedIndex));
                }
            }
        }
        // Runs whether or not the event was handled, so the next gesture always reports its first
        // item even if it equals the last one.
        if (ev.getAction() == MotionEvent.ACTION_CANCEL ||
                ev.getAction() == MotionEvent.ACTION_UP) {    // 标题:垂直选择滑条    功能:重置选择
            selectedIndex = null;
        }
        return result;
    }

    // 标题:垂直选择滑条    功能:视图项目的适配器
    class ItemAdapter
            extends BaseAdapter {
        @Override
        public int getCount() {      // 标题:垂直选择滑条    功能:视图项目载入器_项目个数
            // Count and items both read the outer view's items field, so they follow whatever
            // setData last stored.
            return items.size();
        }

        @Override
        public Object getItem(int position) {  // 标题:垂直选择滑条    功能:视图项目载入器_获取项目
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {   // 标题:垂直选择滑条    功能:视图项目载入器_取得视图项目的id
            return position;
        }

        @Override
        public View getView(     // 标题:垂直选择滑条    功能:视图项目载入器_取得视图
                                 int position,
                                 View convertView,
                                 ViewGroup parent
        ) {
            // A convertView passed in by the ListView is reused; the row layout is inflated only
            // when none is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.item_slider_selector,
                        parent,
                        false
                );
            }
            TextView tvItem = convertView.findViewById(R.id.tv_item);  // 标题:垂直选择滑条    功能:绑定项目内容
            tvItem.setText(items.get(position).toString());   // 标题:垂直选择滑条    功能:绑定项目内容
            return convertView;   // 标题:垂直选择滑条    功能:视图项目载入器_返回视图
        }
    }

    public interface ItemSelectedListener {      // 标题:垂直选择滑条    功能:接口_选择项目后的监听器
        void onItemSelected(int index, Object selectedItem);   // 标题:垂直选择滑条    功能:抽象方法,选择项目
    }
}
