/*
 * Shows title tabs over stacked content pages, with a slider bar under the selected title. rebuild
 * fills the titles and pages from the adapter, schedules setting the slider width through
 * postWhenReady, and applies the selection. updateSelection colors the titles, shows only the
 * selected page and moves the slider by the selected tab's share of the width. setAdapter must be
 * called before setCount, since only setCount rebuilds. setSelectedIndex both restyles the tabs
 * and tells the adapter.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;

import java.util.ArrayList;
import java.util.List;

@ViewBinding(layoutId = R.layout.view_switcher)
public class SwitcherView
        extends BaseLayout {
    @ViewBinding(layoutId = R.id.ll_title_container)
    private LinearLayout titleContainer;
    @ViewBinding(layoutId = R.id.view_slider)
    private View slider;
    @ViewBinding(layoutId = R.id.view_line)
    private View line;
    @ViewBinding(layoutId = R.id.fl_content_container)
    private FrameLayout contentContainer;
    private int count;
    private SwitcherAdapter adapter;
    private int selectedIndex;
    private List<TextView> titleViews = new ArrayList<>();
    private List<View> contentViews = new ArrayList<>();

    public SwitcherView(
            Context context,
            AttributeSet attrs
    ) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        rebuild();
    }

    public int getCount() {
        return count;
    }

    public SwitcherAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(SwitcherAdapter adapter) {
        this.adapter = adapter;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Relies on rebuild having created views for every index below count.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        updateSelection();
        if (adapter != null) {
            adapter.onTabSelected(selectedIndex);
        }
    }

    public void rebuild() {
        titleContainer.removeAllViews();
        contentContainer.removeAllViews();
        titleViews.clear();
        contentViews.clear();
        // Without an adapter or with a count of 0, the containers stay empty and no slider width
        // is scheduled.
        if (adapter == null || count == 0) {
            return;
        }
        for (int index = 0; index < count; index++) {
            String title = adapter.getTitle(index);
            View contentView = adapter.getContentView(index);
            TextView titleView = createTitleView(title);
            // The tag carries the index to the click handler, which reads it back and selects that
            // tab.
            titleView.setTag(index);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelectedIndex((Integer) view.getTag());
                }
            });
            titleContainer.addView(titleView);
            contentContainer.addView(contentView);
            titleViews.add(titleView);
            contentViews.add(contentView);
        }
        // The slider is the view's width split evenly: 720px wide with 3 tabs gives 240px.
        // getWidth() is read inside the runnable rather than at this point.
        postWhenReady(new Runnable() {     // 标题:切换器    功能:设置滑块宽度为总宽度/数量
            @Override
            public void run() {
                ViewUtils.setWidth(
                        slider,
                        getWidth() / count
                );
            }
        });
        updateSelection();
    }

    /**
     * The slider's left margin is multiplied before it is divided: index 2, width 720 and count 3
     * give 1440 / 3 = 480. If the view has no width yet, getWidth() is 0 and the slider stays at
     * the left edge.
     */
    private void updateSelection() {
        // An index at or past count falls back to the first tab; for example, index 3 with 3 tabs
        // becomes 0.
        if (selectedIndex >= count) {
            selectedIndex = 0;
        }
        for (int index = 0; index < count; index++) {
            if (index == selectedIndex) {
                titleViews.get(index).setTextColor(ViewUtils.getColor(R.color.syt_red));
                contentViews.get(index).setVisibility(View.VISIBLE);
            } else {
                // Unselected titles go back to c3, the same color createTitleView starts them
                // with.
                titleViews.get(index).setTextColor(ViewUtils.getColor(R.color.c3));
                contentViews.get(index).setVisibility(View.GONE);
            }
        }
        // 标题:切换器    功能: 设置滑块的左边距
        ViewUtils.setMargins(
                slider,
                selectedIndex * getWidth() / count,   // 标题:切换器    功能:下标*总宽度/数量
                null,
                null,
                null
        );
    }

    private TextView createTitleView(String title) {
        TextView tvTitle = new TextView(getContext());
        tvTitle.setText(title);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ViewUtils.getDimensionPx(R.dimen.normal_text_size));
        tvTitle.setTextColor(ViewUtils.getColor(R.color.c3));
        tvTitle.setBackgroundResource(R.drawable.clickable_view_bg);
        tvTitle.setLayoutParams(createTitleParams());
        return tvTitle;
    }

    private LinearLayout.LayoutParams createTitleParams() {
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        return params;
    }

    public interface SwitcherAdapter {

        View getContentView(int position);

        String getTitle(int index);

        void onTabSelected(int index);
    }
}
