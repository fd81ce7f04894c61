/*
 * Filter bar for the operation log screen, with a sub-account drop-down, a log-type drop-down, a
 * time range and a search button. Each drop-down opens an ItemSelectorDialog and, on a
 * non-negative choice, stores the item and refreshes its label. The search tap only notifies
 * OnSearchListener, which then reads the filters through getLogType, getLogId, getStartTime and
 * getEndTime. setSubAccountName has to run before getLogId is called, because selectedSubAccount
 * starts out null.
 */
package com.renrimex.shangyitong.module.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torvanex.android.callback.TriConsumer;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.DateUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.DropDownView;
import com.renrimex.shangyitong.control.ItemSelectorDialog;
import com.renrimex.shangyitong.control.TimeRangeView;
import com.renrimex.shangyitong.module.account.model.SubAccountBrief;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@ViewBinding(layoutId = R.layout.view_log_top_item)
public class LogManagementTopView extends BaseLayout implements View.OnClickListener {
    @ViewBinding(layoutId = R.id.view_log_name)
    private DropDownView nameView;
    @ViewBinding(layoutId = R.id.view_log_type)
    private DropDownView typeView;
    @ViewBinding(layoutId = R.id.view_log_time_range)
    private TimeRangeView timeRangeView;
    @ViewBinding(layoutId = R.id.ll_search)
    private LinearLayout searchBar;

    /**
     * Null until setSubAccountName runs; getLogId and refreshNameText both dereference it.
     */
    private SubAccountBrief selectedSubAccount;
    /**
     * Starts at type 0, the 全部 option, so getLogType returns 0 before any choice is made.
     */
    private FilterOption  selectedLogType = new FilterOption(0,"全部");

    private OnSearchListener listener;

    /**
     * Starts empty, so the sub-account picker lists nothing until setSubAccountName replaces the
     * list.
     */
    private List<SubAccountBrief> subAccounts = new ArrayList<SubAccountBrief>();

    public OnSearchListener getListener() {
        return listener;
    }

    public void setListener(OnSearchListener listener) {
        this.listener = listener;
    }

    public LogManagementTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getLogType() {
        return selectedLogType.id;
    }

    public long getLogId() {
        // Returns 0 for the inserted 全部 entry and throws NullPointerException if setSubAccountName
        // has not run.
        return selectedSubAccount.accountId;
    }

    public Date getStartTime() {
        return timeRangeView.getStartTime();
    }

    public Date getEndTime() {
        return timeRangeView.getEndTime();
    }

    public void setSubAccountName(List<SubAccountBrief> subAccounts) {

        // Inserts a 全部 entry with id 0 at index 0 of the caller's own list and selects it. Calling
        // this twice with the same list adds a second such entry, and an unmodifiable list makes
        // add throw UnsupportedOperationException.
        selectedSubAccount = new SubAccountBrief();
        selectedSubAccount.userName = "全部";
        selectedSubAccount.accountId = 0;
        selectedSubAccount.accountType = "0";
        subAccounts.add(0, selectedSubAccount);
        this.subAccounts = subAccounts;
        refreshNameText();
    }

    @Override
    protected void onInit() {
        super.onInit();

        Date today = new Date();

        // 初始化时间范围
        timeRangeView.setMode(1);
        // The default range runs from a fixed start date to the current moment, after mode 1 is
        // set.
        timeRangeView.setTimeRange(DateUtils.parseDate("2015-01-01", "yyyy-MM-dd"), today);
        // Range changes are ignored here; the range is read only when getStartTime and getEndTime
        // are called.
        timeRangeView.setListener(new TimeRangeView.RangeListener() {
            @Override
            public void onRangeChanged(Date startTime, Date endTime) {

            }
        });

        nameView.setOnClickListener(this);
        typeView.setOnClickListener(this);
        searchBar.setOnClickListener(this);
    }

    @Override
    protected void onAttached() {
        super.onAttached();
        // Sets the type label on attach, so it shows 全部 until a type is chosen.
        refreshTypeText();
    }

    private void showLogTypePicker() {
        // Builds the option list each time the picker opens; the ids match LogListItem's labels
        // and skip 11 and 13.
        List<FilterOption> items = new ArrayList<>();
        items.add(new FilterOption(0, "全部"));
        items.add(new FilterOption(1, "创建订单"));
        items.add(new FilterOption(2, "删除订单"));
        items.add(new FilterOption(3, "作废订单"));
        items.add(new FilterOption(4, "修改库存"));
        items.add(new FilterOption(5, "删除商品"));
        items.add(new FilterOption(6, "下架商品"));
        items.add(new FilterOption(7, "创建账单"));
        items.add(new FilterOption(8, "删除账单"));
        items.add(new FilterOption(9, "作废账单"));
        items.add(new FilterOption(10, "添加客户"));
        items.add(new FilterOption(12, "添加供应商"));
        items.add(new FilterOption(14, "子账户重新登录"));

        ItemSelectorDialog.showItems("选择账单类型", items, new TriConsumer<ItemSelectorDialog, Integer, FilterOption>() {
            @Override
            public void accept(ItemSelectorDialog dialog, Integer which, FilterOption item) {
                // A negative index means nothing was chosen, so the current selection and its
                // label stay as they were.
                if (which >= 0) {
                    selectedLogType = item;
                    refreshTypeText();
                }
            }
        });
    }

    private void showSubAccountPicker() {
        // Shows whatever subAccounts holds, including the 全部 entry once setSubAccountName has run;
        // each entry's text comes from SubAccountBrief.toString.
        ItemSelectorDialog.showItems("选择子账户", subAccounts, new TriConsumer<ItemSelectorDialog, Integer, SubAccountBrief>() {
            @Override
            public void accept(ItemSelectorDialog dialog, Integer which, SubAccountBrief item) {
                if (which >= 0) {
                    selectedSubAccount = item;
                    refreshNameText();
                }
            }
        });
    }

    private void refreshTypeText() {
        typeView.setText(selectedLogType.toString());
    }

    private void refreshNameText() {
        nameView.setText(selectedSubAccount.toString());
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; a tap on the search bar reaches the listener only when one has
        // been set.
        switch (v.getId()) {
            case R.id.view_log_name:
                showSubAccountPicker();
                break;
            case R.id.view_log_type:
                showLogTypePicker();
                break;
            case R.id.ll_search:
                if(listener != null) listener.onSearch();
                break;
        }
    }

    /**
     * Pairs a log type id with its label; toString returns the label so both the dialog and
     * typeView can show it.
     */
    private static class FilterOption {
        public int id;
        public String label;

        public FilterOption(int id, String label) {
            this.id = id;
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Called when the search bar is tapped; it passes no data, and the listener reads the filters
     * from the getters.
     */
    public interface OnSearchListener {
        void onSearch();
    }
}
