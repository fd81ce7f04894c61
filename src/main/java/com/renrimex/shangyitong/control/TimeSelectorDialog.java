/*
 * Modal date and time picker whose columns depend on the mode: year and month always, day from
 * MODE_DAY up, and hour and minute in MODE_TIME. The constructor's init builds the pickers and
 * lays them out by weight, show then selects the given date, and confirming assembles the selected
 * fields into a Date passed to a callback. The callback lives in a static field, so only the most
 * recently shown dialog's callback is kept, and both dismissal and cancellation clear it. Changing
 * the year or month rebuilds the day column for that month's length.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torvanex.android.callback.Consumer;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.DateUtils;
import com.torvanex.android.util2.StringUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 时间选择器弹出框
 */
@ViewBinding(layoutId = R.layout.view_time_selector)
public class TimeSelectorDialog extends BaseDialog implements View.OnClickListener, PickerView.OnItemSelectedListener {
    /**
     * 年-月选择模式
     */
    public final static int MODE_YEAR_MONTH = 0;
    /**
     * 年-月-日选择模式
     */
    public final static int MODE_DAY = 1;
    /**
     * 年-月-日 时:分 选择模式
     */
    public final static int MODE_TIME = 2;

    /**
     * Picker entry pairing the numeric field value with a unit suffix. toString gives the
     * displayed text: years are not padded, while other fields are padded to two digits, e.g.
     * month 5 shows as "05月".
     */
    private class PickerItem {
        public int value;
        public String label;

        public PickerItem(int value, String label) {
            this.value = value;
            this.label = label;
        }

        @Override
        public String toString() {
            if ("年".equals(label)) {
                return this.value + label;
            }
            return StringUtils.padLeft(String.valueOf(value), 2, '0') + label;
        }
    }
    private int mode;

    /**
     * Static so show can store it before the dialog exists; a second show replaces the first
     * dialog's callback.
     */
    private static Consumer<Date> callback;

    @ViewBinding(layoutId = R.id.btn_cancel)
    private Button cancelButton;
    @ViewBinding(layoutId = R.id.btn_ok)
    private Button okButton;
    @ViewBinding(layoutId = R.id.ll_container)
    private LinearLayout container;

    private PickerView yearPicker;
    private PickerView monthPicker;
    private PickerView dayPicker;
    private PickerView hourPicker;
    private PickerView minutePicker;

    private List<Object> yearItems;
    private List<Object> monthItems;
    private List<Object> dayItems;
    private List<Object> hourItems;
    private List<Object> minuteItems;

    private DateUtils.DateFields calendar;

    public static void show(int mode, Date defaultValue, Consumer<Date> callback) {
        TimeSelectorDialog.callback = callback;

        TimeSelectorDialog dlg = new TimeSelectorDialog(ActivityStack.getTopActivity(), mode);
        dlg.show();
        // init in the constructor has already built every column the mode needs, so setDate can
        // select entries in each of them; a null default falls back to now.
        dlg.setDate(defaultValue == null ? new Date() : defaultValue);
    }


    public TimeSelectorDialog(Context context, int mode) {
        super(context);

        init(mode);
    }

    @Override
    protected void initViews() {
        super.initViews();

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        contentView.setOnClickListener(this);
    }

    /**
     * 获取选择的时间
     *
     * @return Date
     */
    public Date getDate() {
        // Builds a "year-MM-dd HH:mm:00" string and parses it; month 3 and minute 7 are padded to
        // "03" and "07". Columns the mode lacks contribute day 1, hour 0 and minute 0.
        return DateUtils.parseDateTime(getYear() +
                "-" +
                StringUtils.padLeft(String.valueOf(getMonth()), 2, '0') +
                "-" +
                StringUtils.padLeft(String.valueOf(getDay()), 2, '0') +
                " " +
                StringUtils.padLeft(String.valueOf(getHour()), 2, '0') +
                ":" +
                StringUtils.padLeft(String.valueOf(getMinute()), 2, '0') +
                ":00");
    }

    /**
     * 设置时间
     *
     * @param date Date
     */
    private void setDate(Date date) {
        calendar = DateUtils.getDateFields(date);

        setYear(calendar.year);
        // DateFields month is treated as zero-based here, hence the +1. Year and month are set
        // before day so the day list already matches that month when the day is looked up.
        setMonth(calendar.month + 1);
        setDay(calendar.day);
        setHour(calendar.hour);
        setMinute(calendar.minute);
    }

    private int getYear() {
        return getPickerValue(yearItems, yearPicker);
    }

    private void setYear(int year) {
        selectPickerItem(yearPicker, yearItems, year);
    }

    private int getMonth() {
        return getPickerValue(monthItems, monthPicker);
    }

    private void setMonth(int month) {
        selectPickerItem(monthPicker, monthItems, month);

        // During initMonths the day picker does not exist yet, so the rebuild is skipped; init
        // creates the day column afterwards.
        if (dayPicker != null) {
            updateDays(getYear(), getMonth());
        }
    }

    private int getDay() {
        return dayItems == null ? 1 : getPickerValue(dayItems, dayPicker);
    }

    private void setDay(int day) {
        selectPickerItem(dayPicker, dayItems, day);
    }

    private int getHour() {
        return hourItems == null ? 0 : getPickerValue(hourItems, hourPicker);
    }

    private void setHour(int hour) {
        selectPickerItem(hourPicker, hourItems, hour);
    }

    private int getMinute() {
        return minuteItems == null ? 0 : getPickerValue(minuteItems, minutePicker);
    }

    private void setMinute(int minute) {
        selectPickerItem(minutePicker, minuteItems, minute);
    }

    private int getPickerValue(List<Object> items, PickerView picker) {
        // The selection is read from the picker itself; the cast relies on every picker being
        // filled with PickerItem entries.
        PickerItem pickerItem = (PickerItem) picker.getSelectedValue();
        return pickerItem.value;
    }

    private void selectPickerItem(PickerView picker, List<Object> items, int value) {
        // Columns the mode left out stay null and are skipped.
        if (picker == null || items == null) return;

        int selectedIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            PickerItem item = (PickerItem) items.get(i);
            if (item.value == value) {
                selectedIndex = i;
                break;
            }
        }

        // A value with no matching entry, such as day 31 against a 30-entry list, leaves the
        // picker's current selection unchanged.
        if (selectedIndex >= 0) {
            picker.setSelectedIndex(selectedIndex);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // The callback runs before dismiss because onDismiss clears the static field.
                if (callback != null) {
                    callback.accept(getDate());
                }

                dismiss();
                break;

            case R.id.btn_cancel:
            case R.id.view_root:
                cancel();
                break;
        }
    }

    private void init(int mode) {
        this.mode = mode;

        List<PickerView> pickers = new ArrayList<>();
        // Local fields from the current date, separate from the calendar member; they seed the
        // year range and the initial month.
        DateUtils.DateFields calendar = DateUtils.getDateFields(new Date());

        // 初始化年份列表
        initYears(calendar);

        // 初始化月份
        initMonths(calendar);

        pickers.add(yearPicker);
        pickers.add(monthPicker);

        yearPicker.setListener(this);
        monthPicker.setListener(this);

        // The mode constants are ordered, so each higher mode adds columns on top of the lower
        // ones: 1 adds day, 2 adds hour and minute.
        if (mode > MODE_YEAR_MONTH) {
            updateDays(getYear(), getMonth());
            pickers.add(dayPicker);

            dayPicker.setListener(this);
        }

        if (mode > MODE_DAY) {
            initHours();
            initMinutes();

            pickers.add(hourPicker);
            pickers.add(minutePicker);

            hourPicker.setListener(this);
            minutePicker.setListener(this);
        }

        LinearLayout.LayoutParams params;
        for (PickerView picker : pickers) {
            params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            // Zero width with weights splits the row width; in MODE_TIME the year gets 3 of 11
            // parts and each other column gets 2.
            params.weight = picker == yearPicker ? 3 : 2;

            container.addView(picker, params);
        }
    }

    private void initYears(DateUtils.DateFields calendar) {
        yearItems = new ArrayList<>();
        int nowYear = calendar.year;
        // Covers 60 years back to 30 years ahead, 91 entries in all. The initial selection is the
        // last entry, the furthest future year, until setDate picks another.
        int i = nowYear - 60;
        while (i <= nowYear + 30) {
            yearItems.add(new PickerItem(i++, "年"));
        }

        yearPicker = new PickerView(getContext());
        yearPicker.setData(yearItems);
        yearPicker.setSelectedIndex(yearItems.size() - 1);
    }

    private void initMonths(DateUtils.DateFields calendar) {
        monthItems = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            monthItems.add(new PickerItem(i, "月"));
        }

        monthPicker = new PickerView(getContext());
        monthPicker.setData(monthItems);

        // 选中当前月
        setMonth(calendar.month + 1);
    }

    private void updateDays(int year, int month) {
        // 根据所选年月，计算当月天数
        int dayCount = 28;
        // Months 1 to 7 give 31 days to odd months, and months 8 to 12 give 31 days to even
        // months; e.g. July and August give 31, September gives 30. February uses the leap-year
        // test, and the initial 28 is always overwritten.
        if (month == 2) {
            dayCount = (DateUtils.isLeapYear(year) ? 29 : 28);
        } else if (month <= 7) {
            if (month % 2 == 0) {
                dayCount = 30;
            } else {
                dayCount = 31;
            }
        } else {
            if (month % 2 == 0) {
                dayCount = 31;
            } else {
                dayCount = 30;
            }
        }

        dayItems = new ArrayList<>();
        for (int i = 1; i <= dayCount; i++) {
            dayItems.add(new PickerItem(i, "日"));
        }

        // The day picker is created once and refilled on later calls, so it keeps the place init
        // gave it in the container.
        if (dayPicker == null) {
            dayPicker = new PickerView(getContext());
        }
        dayPicker.setData(dayItems);
    }

    private void initHours() {
        hourItems = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            hourItems.add(new PickerItem(i, "时"));
        }

        hourPicker = new PickerView(getContext());
        hourPicker.setData(hourItems);
    }

    private void initMinutes() {
        minuteItems = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            minuteItems.add(new PickerItem(i, "分"));
        }

        minutePicker = new PickerView(getContext());
        minutePicker.setData(minuteItems);
    }

    @Override
    public void onSelected(PickerView view, int selectedIndex) {
        // Without a day column there is nothing to keep in step with the year or month.
        if (dayPicker == null) return;

        if (view == yearPicker || view == monthPicker) {
            // 更新当前月天数列表
            int lastDay = getDay();
            updateDays(getYear(), getMonth());

            // 原来选择天数是否越界，越界则改为当月最后一天
            if (lastDay > dayItems.size()) {
                dayPicker.setSelectedIndex(dayItems.size() - 1);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // Releases the static callback so it does not outlive this dialog; onDismiss does the same
        // for confirmed dialogs.
        callback = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        callback = null;
    }
}
