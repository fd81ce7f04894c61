/*
 * Shows a row of title tabs above stacked content pages, with only the selected page visible.
 * rebuild asks the adapter for each index's title and content view and wires each title to
 * setSelectedIndex through the index stored in its tag. It then calls updateSelection, which
 * recolors the titles, picks their backgrounds by position and shows one page. setAdapter must
 * come before setCount, because only setCount triggers rebuild. A separate left button forwards
 * its clicks to the adapter.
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

/*标题:切换信息视图    功能:通过标题按钮切换显示对应的信息页面*/

@ViewBinding(layoutId = R.layout.view_switcher_message)
public class SwitcherMessageView
        extends BaseLayout {
    @ViewBinding(layoutId = R.id.message_title_container)
    private LinearLayout titleContainer;
    @ViewBinding(layoutId = R.id.message_content_container)
    private FrameLayout contentContainer;
    /**
     * Number of tabs; rebuild creates exactly this many titles and pages.
     */
    private int count;
    private MessageSwitcherAdapter adapter;
    private int selectedIndex;    // 被选中的下标
    @ViewBinding(layoutId = R.id.message_btn_left)
    private TextView tvTitleLeft;
    /**
     * Parallel lists in which titleViews[i] and contentViews[i] belong to index i; updateSelection
     * reads both for every index below count.
     */
    private List<TextView> titleViews = new ArrayList<>();
    private List<View> contentViews = new ArrayList<>();

    // 标题:切换信息视图    功能:设置数量并重建视图
    public void setCount(int count) {
        this.count = count;
        rebuild();
    }

    // 标题:切换信息视图    功能:获得  数量
    public int getCount() {
        return count;
    }

    // 标题:切换信息视图    功能:获得 适配器
    public MessageSwitcherAdapter getAdapter() {
        return adapter;
    }

    // 标题:切换信息视图    功能:设置  适配器
    public void setAdapter(MessageSwitcherAdapter adapter) {
        // Does not rebuild; call setCount afterwards so the new adapter's titles and pages are
        // shown.
        this.adapter = adapter;
    }

    // 标题:切换信息视图    功能:获得  点击的下标
    public int getSelectedIndex() {
        return selectedIndex;
    }

    // 标题:切换信息视图    功能:设置选中的下标  切换视图
    public void setSelectedIndex(int selectedIndex) {
        // Needs rebuild to have filled titleViews and contentViews for all count indexes first;
        // with empty lists and a count above zero, updateSelection's get calls throw.
        this.selectedIndex = selectedIndex;
        updateSelection();
        if (adapter != null) {
            adapter.onTabSelected(selectedIndex);
        }
    }

    public void rebuild() {
        // Everything from a previous build is removed first, so rebuilding never duplicates tabs.
        titleContainer.removeAllViews();
        contentContainer.removeAllViews();
        titleViews.clear();
        contentViews.clear();
        // With no adapter or a count of 0 the view is left empty and selectedIndex is left as it
        // was.
        if (adapter == null || count == 0) {
            return;
        }
        for (int index = 0; index < count; index++) {
            String title = adapter.getTitle(index);
            View contentView = adapter.getContentView(index);
            TextView titleView = createTitleView(title);
            // The tag carries the index into the click handler; reading it back as Integer works
            // because setTag received an autoboxed int.
            titleView.setTag(index);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 标题:切换信息视图    功能:选择下标多少的 显示与隐藏
                    setSelectedIndex((Integer) view.getTag());
                }
            });
            titleContainer.addView(titleView);
            contentContainer.addView(contentView);
            titleViews.add(titleView);
            contentViews.add(contentView);
        }
        // Applies the styles for the current selectedIndex without calling onTabSelected.
        updateSelection();
    }

    private void updateSelection() {
        if (selectedIndex >= count) {        // 标题:切换信息视图    功能:超出范围时默认选择第一个
            selectedIndex = 0;
        }
        for (int index = 0; index < count; index++) {  // 标题:切换信息视图    功能:遍历
            if (index == selectedIndex) {              // 标题:切换信息视图    功能:找到选中的title下标
                // Backgrounds depend on which tab is selected. With 2 tabs and index 0 selected,
                // tab 0 gets white_button_bg and tab 1 gets red_buttonsr_rightbg. With index 1
                // selected, tab 0 gets red_buttons_bg and tab 1 gets white_button_rightbg.
                if (selectedIndex == 0) {
                    titleViews.get(index).setBackgroundResource(R.drawable.white_button_bg);
                } else {
                    titleViews.get(index).setBackgroundResource(R.drawable.white_button_rightbg);
                }
                titleViews.get(index).setTextColor(ViewUtils.getColor(R.color.syt_red));
                // Hidden pages use GONE, so they take no space in the content container.
                contentViews.get(index).setVisibility(View.VISIBLE);
            } else {
                if (selectedIndex == 0) {
                    titleViews.get(index).setBackgroundResource(R.drawable.red_buttonsr_rightbg);
                } else {
                    titleViews.get(index).setBackgroundResource(R.drawable.red_buttons_bg);
                }
                titleViews.get(index).setTextColor(ViewUtils.getColor(R.color.white));
                contentViews.get(index).setVisibility(View.GONE);
            }
        }
    }

    private TextView createTitleView(String title) {
        TextView tvTitle = new TextView(getContext());
        tvTitle.setText(title);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ViewUtils.getDimensionPx(R.dimen.normal_text_size)
        );
        tvTitle.setTextColor(ViewUtils.getColor(R.color.c3));
        tvTitle.setBackgroundResource(R.drawable.clickable_view_bg);
        tvTitle.setBackgroundResource(R.drawable.edit_text_bg);
        // 标题:切换信息视图    功能:设置。大小和位置
        tvTitle.setLayoutParams(createTitleParams());
        return tvTitle;   // 标题:切换信息视图    功能:完成设置
    }

    // 标题:切换信息视图    功能:标题视图大小和位置
    private LinearLayout.LayoutParams createTitleParams() {
        // Width 0 with weight 1 makes all titles share the row width equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        return params;
    }

    //构造器
    public SwitcherMessageView(
            Context context,
            AttributeSet attrs
    ) {
        super(context, attrs);

        // Runs right after super(context, attrs) and dereferences tvTitleLeft, so that field must
        // already be bound when the superclass constructor returns.
        tvTitleLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    adapter.onLeftButtonClick();
                }
            }
        });
    }

    // 功能: 适配器
    public interface MessageSwitcherAdapter {
        // 功能:获得下标对应的内容视图
        View getContentView(int position);

        // 功能:左侧按钮点击
        void onLeftButtonClick();

        // 功能:获得title
        String getTitle(int index);

        // 功能:下标被选中后回调
        void onTabSelected(int index);
    }
}
