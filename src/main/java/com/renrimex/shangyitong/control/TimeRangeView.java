/*
 * Start and end picker pair that works at three levels of detail: month, day, or day with time.
 * setTimeRange fits both dates to the mode, and a tap on either side opens TimeSelectorDialog. A
 * picked date that would put the start after the end is refused with a toast; otherwise it is
 * stored, shown and reported to the RangeListener. getEndTime turns the stored end into an
 * exclusive upper bound in month and day modes. setMode should come before setTimeRange, because
 * both the fitting and the label format depend on it.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torvanex.android.callback.Consumer;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.DateUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.Date;

@ViewBinding(layoutId = R.layout.view_time_range)
public class TimeRangeView extends BaseLayout implements View.OnClickListener {

    @ViewBinding(layoutId = R.id.view_start)
    private DropDownView startView;

    @ViewBinding(layoutId = R.id.view_end)
    private DropDownView endView;

    private Date startTime = null;

    private Date endTime = null;

    // 0: month, 1: day, 2: day with time
    private int mode = 0;

    private RangeListener listener;


    public RangeListener getListener() {
        return listener;
    }


    public void setListener(RangeListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    /**
     * Month mode moves both dates to the first day of their month, and day mode moves them to the
     * start of their day. Mode 2, and any other value, keeps the dates exactly as given.
     */
    public void setTimeRange(Date startTime, Date endTime) {
        switch (mode) {
            case 1:
                this.startTime = DateUtils.startOfDay(startTime);
                this.endTime = DateUtils.startOfDay(endTime);
                break;
            case 0:
                this.startTime = DateUtils.firstDayOfMonth(startTime);
                this.endTime = DateUtils.firstDayOfMonth(endTime);
                break;
            default:
                this.startTime = startTime;
                this.endTime = endTime;
                break;
        }

        updateLabels();
    }


    public TimeRangeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    private void updateLabels() {

        // Labels stay as they are until both ends are known.
        if (startTime == null || endTime == null)
            return;


        // A mode outside 0 to 2 sets no text at all.
        switch (mode) {
            case 0:
                startView.setText(DateUtils.formatDate(startTime, "yyyy年MM月"));
                endView.setText(DateUtils.formatDate(endTime, "yyyy年MM月"));
                break;
            case 1:
                startView.setText(DateUtils.formatDate(startTime, "yyyy年MM月dd日"));
                endView.setText(DateUtils.formatDate(endTime, "yyyy年MM月dd日"));
                break;
            case 2:
                startView.setText(DateUtils.formatDate(startTime, "yyyy年MM月dd日 HH时mm分"));
                endView.setText(DateUtils.formatDate(endTime, "yyyy年MM月dd日 HH时mm分"));
                break;
        }

    }

    public Date getStartTime() {
        return startTime;
    }


    /**
     * In month mode a stored end of 1 March gives 1 April, so the range [start, result) covers all
     * of March. Day mode adds one day instead, and mode 2 returns the stored end unchanged.
     */
    public Date getEndTime() {
        switch (mode) {
            case 1:
                return DateUtils.addDays(endTime, 1);
            case 0:
                return DateUtils.addMonths(endTime, 1);
            default:
                return endTime;
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        startView.setOnClickListener(this);
        endView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_start:
                TimeSelectorDialog.show(mode, startTime, new Consumer<Date>() {
                    @Override
                    public void accept(Date date) {
                        // Equal times are accepted; only a start strictly after the end is
                        // refused, and the previous start is kept.
                        if (endTime != null && date.getTime() > endTime.getTime()) {
                            ToastUtils.showToast("开始时间不能大于结束时间");
                            return;
                        }

                        // Stored exactly as the dialog returns it, without the month or day
                        // fitting that setTimeRange applies.
                        startTime = date;
                        updateLabels();
                        notifyRangeChanged();
                    }
                });
                break;
            case R.id.view_end:
                TimeSelectorDialog.show(mode, endTime, new Consumer<Date>() {
                    @Override
                    public void accept(Date date) {
                        // Equal times are accepted; only an end strictly before the start is
                        // refused, and the previous end is kept.
                        if (startTime != null && date.getTime() < startTime.getTime()) {
                            ToastUtils.showToast("结束时间不能小于开始时间");
                            return;
                        }

                        endTime = date;
                        updateLabels();
                        notifyRangeChanged();
                    }
                });
                break;
        }
    }

    /**
     * Reports the ends as stored, not the shifted end that getEndTime returns.
     */
    private void notifyRangeChanged() {
        if (listener != null)
            listener.onRangeChanged(startTime, endTime);
    }

    public interface RangeListener {
        void onRangeChanged(Date startTime, Date endTime);
    }
}
