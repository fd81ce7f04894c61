/*
 * Builds a vertical list from item views that the adapter creates, putting a divider before each
 * item and one more after the last. buildItems detects spacer items by their class and wires
 * clicks for clickable positions. It indents a divider only when it sits between two non-spacer
 * items, and it applies the adapter's getMargin value as the item's height. setAdapter must come
 * before setCount, since setCount builds immediately and calls the adapter.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ReflectUtils;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;

import java.util.ArrayList;
import java.util.List;

@ViewBinding(layoutId = R.layout.view_template_list)
public class TemplateListView
        extends BaseLayout {
    @ViewBinding(layoutId = R.id.ll_container)
    private LinearLayout container;
    private int count;
    private TemplateAdapter adapter;
    /**
     * Item views are kept in creation order, so getItemView(i) returns the view made for position
     * i.
     */
    private List<View> views = new ArrayList<>();

    // 功能:适配器
    public TemplateAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TemplateAdapter adapter) {
        this.adapter = adapter;
    }

    public void setCount(int count) {
        // Each call builds on what earlier calls added; views and container are not cleared first.
        this.count = count;
        buildItems();
    }

    public View getItemView(int index) {
        return views.get(index);
    }

    private void buildItems() {
        // Starts true so the divider above the first item is never indented. For items A, spacer,
        // B, C, the order is line, A, line, spacer, line, B, indented line, C, line.
        boolean lastIsSpacer = true;   // 功能:上一个是否为间隔视图
        for (int index = 0; index < count; index++) {    // 功能:遍历 数量
            View itemView = adapter.createView(index);
            views.add(itemView);
            boolean isSpacer =                 // 功能:查询是否为间隔视图的子类
                    ReflectUtils.isSubclassOf(
                            itemView.getClass(),
                            SpacerView.class
                    );
            if (adapter.isClickable(index)) {
                // index is copied here because the anonymous listener can only capture an
                // effectively final local.
                int position = index;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.onItemClick(position);
                    }
                });
            }
            // 功能:分割线
            View line = addDivider();
            // 功能:前后都不是间隔视图时，分割线左侧缩进
            if (!lastIsSpacer && !isSpacer) {
                ViewUtils.setMarginsRes(
                        line,                  // 功能:由id转换的边距   左  上  右  下
                        R.dimen.menu_item_text_padding,
                        null,
                        null,
                        null
                );
            }
            container.addView(itemView);
            int margin = adapter.getMargin(index);
            // A negative value keeps the item's own height, and spacers are never resized.
            if (margin >= 0 && !isSpacer) {
                ViewUtils.setHeight(itemView, margin);   // 功能:重置高度
            }
            if (index == count - 1) {   // 功能:最后一项后再加一条分割线
                addDivider();
            }
            lastIsSpacer = isSpacer;
        }
    }

    private View addDivider() {  // 功能:添加分割线
        View line = new View(getContext());
        line.setBackgroundResource(R.color.cd);
        container.addView(line);
        ViewUtils.setHeightRes(line, R.dimen.line_size);
        return line;
    }

    public TemplateListView(
            Context context,
            AttributeSet attrs
    ) {
        super(context, attrs);
    }

    public interface TemplateAdapter {   // 功能:模板列表的适配器
        int getMargin(int position);

        View createView(int position);

        boolean isClickable(int position);

        void onItemClick(int position);
    }
}
