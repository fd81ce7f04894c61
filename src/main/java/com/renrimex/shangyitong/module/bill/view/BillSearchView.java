/*
 * Search bar for bills with two criteria, a time range and a bill type, which callers read through
 * getBillType, getStartTime and getEndTime. Both inputs report through the single
 * BillSearchListener. A range change from TimeRangeView and a type picked in a
 * SingleItemSelectorDialog each call onChange when a listener is set. The type selection lives in
 * selectedType and is mirrored onto the drop-down label on attach and after each pick.
 */
package com.renrimex.shangyitong.module.bill.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torvanex.android.callback.TriConsumer;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.DateUtils;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.DropDownView;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;
import com.renrimex.shangyitong.control.TimeRangeView;
import com.renrimex.shangyitong.util.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@ViewBinding(layoutId = R.layout.view_bill_list_item_search)
public class BillSearchView extends BaseLayout {

    public interface BillSearchListener {
        void onChange();
    }
    /**
     * Starts as type 0 labelled 全部 (all), the same entry the picker lists first, so getBillType
     * returns 0 until the user picks.
     */
    private BillTypeOption selectedType = new BillTypeOption(0, "全部");

    /**
     * Optional: every notification checks it for null, so without a listener changes are simply
     * not reported.
     */
    private BillSearchListener listener;

    @ViewBinding(layoutId = R.id.view_bill_type)
    private DropDownView typeView;

    @ViewBinding(layoutId = R.id.time_range_view)
    private TimeRangeView timeRangeView;

    public BillSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        super.onInit();

        Date date = new Date();

        // The range is set from 2015-01-01 to the moment onInit runs.
        timeRangeView.setTimeRange(DateUtils.parseDate("2015-01-01", "yyyy-MM-dd"), date);
        timeRangeView.setListener(new TimeRangeView.RangeListener() {
            @Override
            public void onRangeChanged(Date startTime, Date endTime) {
                if (listener != null) {
                    listener.onChange();
                }
            }
        });

        typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard on the top activity is hidden before the type dialog opens.
                ViewUtils.hideKeyboard(ActivityStack.getTopActivity());
                showTypePicker();
            }
        });
    }

    @Override
    protected void onAttached() {
        super.onAttached();

        updateTypeLabel();
    }

    public int getBillType() {
        // Returns the code of the last picked option, one of 0 to 4, or 0 before any pick.
        return selectedType.type;
    }

    public Date getStartTime() {
        return timeRangeView.getStartTime();
    }

    public Date getEndTime() {
        return timeRangeView.getEndTime();
    }

    public BillSearchListener getListener() {
        return listener;
    }

    public void setListener(BillSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a fresh list of five fixed options on each call, with codes 0 to 4 in order.
     */
    private void showTypePicker() {
        LogUtils.logInfo("BILLselectType","selectTypeBillListItemSearchView");
        List<BillTypeOption> list = new ArrayList<>();
        list.add(new BillTypeOption(0, "全部"));
        list.add(new BillTypeOption(1, "发货"));
        list.add(new BillTypeOption(2, "收款"));
        list.add(new BillTypeOption(3, "退货"));
        list.add(new BillTypeOption(4, "退款"));

        SingleItemSelectorDialog.showItems("选择账单类型", list, new TriConsumer<SingleItemSelectorDialog, Integer, BillTypeOption>() {
            @Override
            public void accept(SingleItemSelectorDialog singleItemSelectorDialog, Integer which, BillTypeOption billType) {
                // Only a non-negative index changes the selection. selectedType is assigned before
                // onChange, so the listener sees the new type through getBillType. The label is
                // refreshed after the listener returns.
                if (which >= 0) {
                    selectedType = billType;
                    if(listener != null){
                        listener.onChange();
                    }

                    updateTypeLabel();
                }
            }
        });
    }

    private void updateTypeLabel() {
        // Shows the label through BillTypeOption.toString.
        typeView.setText(selectedType.toString());
    }

    /**
     * Pairs a type code with its display label; toString returns the label.
     */
    private static class BillTypeOption {
        public int type;
        public String label;

        public BillTypeOption(int type, String label) {
            this.type = type;
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
