/*
 * Shows revenue history pages in tabs, with one range picker whose choice applies to whichever
 * page is visible. initContent wires the range dropdown, the custom time-range view and the tab
 * adapter, and onPageReady fills the tab options and sets the tab count. Each range change goes
 * through applyDateRange, which works out start and end dates from selectedRange and hands them to
 * currentView. currentView changes only in onTabSelected, so a page gets dates only while it is
 * the visible page.
 */
package com.renrimex.shangyitong.module.statistic.activity;

import android.os.Bundle;
import android.view.View;

import com.torvanex.android.callback.TriConsumer;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.DateUtils;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.DropDownView;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;
import com.renrimex.shangyitong.control.SwitcherView;
import com.renrimex.shangyitong.control.TimeRangeView;
import com.renrimex.shangyitong.module.statistic.view.HistoryListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@ViewBinding(layoutId = R.layout.activity_history)
public class HistoryActivity extends BaseActivity {

    @ViewBinding(layoutId = R.id.view_type)
    private DropDownView typeView;

    @ViewBinding(layoutId = R.id.time_range_view)
    private TimeRangeView timeRangeView;

    @ViewBinding(layoutId = R.id.switcher_view)
    private SwitcherView switcherView;

    /**
     * These four values are both the index of each picker option and the case labels in
     * computeStartTime and computeEndTime, so they must stay distinct. Any value outside the first
     * three falls to the custom branch.
     */
    private final int indexYesterday = 0;
    private final int indexWeek = 1;
    private final int indexMonth = 2;
    private final int indexCustom = 3;

    /**
     * Filled by loadRangeOptions. Its size sets the tab count, and its index field (0 to 4) is
     * what each HistoryListView page is built with.
     */
    private List<DateRangeOption> rangeOptions = new ArrayList<>();
    /**
     * The default matches the title set in initContent and the label drawn by updateRangeLabel in
     * onPageReady.
     */
    private DateRangeOption selectedRange = new DateRangeOption(indexYesterday, "昨日");
    /**
     * Pages are appended in the order the switcher asks for them. onTabSelected looks them up by
     * tab index, so the two agree only when pages are created in tab order.
     */
    private List<HistoryListView> historyViews = new ArrayList<>();
    /**
     * Stays null until the first tab selection. Until then applyDateRange does nothing.
     */
    HistoryListView currentView = null;

    //*********************************************************************************************
    //生命周期
    //*********************************************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();

        setTitleText("昨日营收");
        typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRangePicker();
            }
        });

        Date now = new Date();
        // Bounds the custom range from a fixed earliest day up to the moment the screen opens.
        timeRangeView.setTimeRange(DateUtils.parseDate("2015-01-01", "yyyy-MM-dd"), now);
        timeRangeView.setListener(new TimeRangeView.RangeListener() {
            @Override
            public void onRangeChanged(Date startTime, Date endTime) {
                // A new custom range re-queries only the visible page. Other pages pick it up when
                // their tab is selected.
                applyDateRange();
            }
        });
        switcherView.setAdapter(new SwitcherView.SwitcherAdapter() {
            @Override
            public View getContentView(int index) {
                HistoryListView page = new HistoryListView(HistoryActivity.this, rangeOptions.get(index).index);
                historyViews.add(page);
                return page;
            }

            @Override
            public String getTitle(int index) {
                return rangeOptions.get(index).label;
            }

            @Override
            public void onTabSelected(int index) {
                // Each tab switch pushes the current range again, so a page shown after a range
                // change is brought up to date.
                currentView = historyViews.get(index);
                applyDateRange();
            }
        });
    }

    // Pushes the currently selected date range to the visible page
    private void applyDateRange() {
        if (currentView != null) {
            currentView.setDateRange(computeStartTime(), computeEndTime());
        }
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();

        // Options must be loaded before setCount, because getTitle and getContentView index
        // straight into rangeOptions.
        loadRangeOptions();
        updateRangeLabel();
        switcherView.setCount(rangeOptions.size());
        switcherView.setSelectedIndex(0);
    }

    private void loadRangeOptions() {
        rangeOptions.add(new DateRangeOption(0, "全部"));
        rangeOptions.add(new DateRangeOption(1, "发货"));
        rangeOptions.add(new DateRangeOption(2, "收款"));

        rangeOptions.add(new DateRangeOption(3, "退货"));
        rangeOptions.add(new DateRangeOption(4, "退款"));
    }



    private void showRangePicker() {
        // The list is rebuilt each time the picker opens. setSelectedRange therefore compares the
        // returned option by index, not by identity.
        final List<DateRangeOption> options = new ArrayList<>();
        options.add(new DateRangeOption(indexYesterday, "昨日"));
        options.add(new DateRangeOption(indexWeek, "本周"));
        options.add(new DateRangeOption(indexMonth, "本月"));
        options.add(new DateRangeOption(indexCustom, "自定义"));
        SingleItemSelectorDialog.showItems("选择时间范围", options, new TriConsumer<SingleItemSelectorDialog, Integer, DateRangeOption>() {
            @Override
            public void accept(SingleItemSelectorDialog dialog, Integer integer, DateRangeOption sale) {
                // A negative position means nothing was picked, so the range and the pages stay as
                // they are.
                if (integer > -1) {
                    setSelectedRange(sale);
                    applyDateRange();
                }
            }
        });
    }

    /**
     * Works with computeEndTime to give a span from a start boundary up to an end boundary. For
     * yesterday the span runs from the start of yesterday to the start of today. For this week it
     * runs from the first day of the current week to the first day of the week seven days later.
     * For this month it runs from the first day of this month to the first day of next month.
     * Custom reads both ends from timeRangeView.
     */
    private Date computeStartTime() {
        Date now = new Date();
        switch (selectedRange.index) {
            case indexYesterday:
                return DateUtils.startOfDay(DateUtils.addDays(now, -1));
            case indexWeek:
                return DateUtils.firstDayOfWeek(now);
            case indexMonth:
                return DateUtils.firstDayOfMonth(now);
            default:
                return timeRangeView.getStartTime();
        }
    }

    /**
     * Each end is the start boundary of the following period, so the end is just past the chosen
     * range rather than its last day.
     */
    private Date computeEndTime() {
        Date now = new Date();
        switch (selectedRange.index) {
            case indexYesterday:
                return DateUtils.startOfDay(now);
            case indexWeek:
                return DateUtils.firstDayOfWeek(DateUtils.addDays(now, 7));
            case indexMonth:
                return DateUtils.firstDayOfMonth(DateUtils.addMonths(now, 1));
            default:
                return timeRangeView.getEndTime();
        }
    }

    private void setSelectedRange(DateRangeOption range) {
        // Choosing the same range again skips the label and margin update. The caller still calls
        // applyDateRange, so the dates are recomputed from the current time.
        if (selectedRange.index != range.index) {
            selectedRange = range;
            updateRangeLabel();
        }
    }

    /**
     * Only the custom range shows timeRangeView. Custom sets the third margin argument of typeView
     * to 0 dp, and every other range sets it to view_spacing.
     */
    private void updateRangeLabel() {
        typeView.setText(selectedRange.toString());
        if (selectedRange.index == indexCustom) {
            timeRangeView.setVisibility(View.VISIBLE);
            ViewUtils.setMarginsDp(typeView, null, null, 0f, null);
        } else {
            timeRangeView.setVisibility(View.GONE);
            ViewUtils.setMarginsRes(typeView, null, null, R.dimen.view_spacing, null);
        }
    }

    //*********************************************************************************************
    //内部类
    //*********************************************************************************************
    class DateRangeOption {
        public int index;
        public String label;

        public DateRangeOption(int index, String label) {
            this.index = index;
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
