/*
 * Date-range-only search bar for settlement lists. onInit puts the TimeRangeView into mode 1,
 * gives it a range from 2015-01-01 to the moment of init and forwards each range change to the
 * listener. Nothing here changes billType, so getBillType always returns the default code 0. After
 * onChanged, receivers read the filter through the getters.
 */
package com.renrimex.shangyitong.module.bill.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.DateUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.TimeRangeView;

import java.util.Date;

@ViewBinding(layoutId = R.layout.view_bill_settle_item_search)
public class BillSettleSearchView extends BaseLayout {

    @ViewBinding(layoutId = R.id.time_range_view)
    private TimeRangeView timeRangeView;

    /**
     * Never replaced in this class, so it stays the 全部 entry with code 0.
     */
    private BillType billType = new BillType(0, "全部");

    private OnSearchChangeListener listener;

    public int getBillType() {
        return billType.type;
    }

    public Date getStartTime() {
        return timeRangeView.getStartTime();
    }

    public Date getEndTime() {
        return timeRangeView.getEndTime();
    }

    public BillSettleSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public OnSearchChangeListener getListener() {
        return this.listener;
    }

    public void setListener(OnSearchChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onInit() {
        super.onInit();

        Date currentDate = new Date();
        timeRangeView.setMode(1);
        timeRangeView.setTimeRange(DateUtils.parseDate("2015-01-01", "yyyy-MM-dd"), currentDate);

        timeRangeView.setListener(new TimeRangeView.RangeListener() {
            @Override
            public void onRangeChanged(Date start, Date end) {
                // A range change is dropped if no listener has been set yet.
                if (listener != null) {
                    listener.onChanged();
                }
            }
        });


    }

    @Override
    protected void onAttached() {
        super.onAttached();
    }


    /**
     * Pairs a type code with a display name; here only the default instance is ever created.
     */
    private static class BillType {

        public BillType(int type, String name) {
            this.type = type;
            this.name = name;
        }

        public int type;
        public String name;

        @Override
        public String toString() {
            return name;
        }
    }

    public interface OnSearchChangeListener {
        void onChanged();
    }
}
