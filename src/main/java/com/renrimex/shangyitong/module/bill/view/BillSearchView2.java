/*
 * Search bar for a bill list, made of a bill-type drop-down and a date range, with one
 * OnSearchChangeListener notified whenever either changes. onInit sets the default range from
 * 2015-01-01 to the moment of init and wires both controls. A pick in the type dialog replaces
 * billType and then refreshes the drop-down label. The notification carries no values, so the
 * receiver reads the new filter through getBillType, getStartTime and getEndTime.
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
public class BillSearchView2 extends BaseLayout {

    @ViewBinding(layoutId = R.id.view_bill_type)
    private DropDownView billTypeView;

    @ViewBinding(layoutId = R.id.time_range_view)
    private TimeRangeView timeRangeView;

    /**
     * Defaults to code 0, so getBillType returns 0 until the user picks a type; onAttached shows
     * its name.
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

    public BillSearchView2(Context context, AttributeSet attrs) {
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

        // The end of the default range is the time onInit runs, not the time a search is made.
        Date currentDate = new Date();
        timeRangeView.setTimeRange(DateUtils.parseDate("2015-01-01", "yyyy-MM-dd"), currentDate);

        timeRangeView.setListener(new TimeRangeView.RangeListener() {
            @Override
            public void onRangeChanged(Date start, Date end) {
                // If no listener has been set yet, range changes are dropped and nobody is told.
                if (listener != null) {
                    listener.onChanged();
                }
            }
        });


        billTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard of the top activity before the type dialog opens.
                ViewUtils.hideKeyboard(ActivityStack.getTopActivity());
                showTypePicker();
            }
        });
    }

    private void showTypePicker() {

        LogUtils.logInfo("BILLselectType", "selectTypeBillPayItemSearchView");
        // The option list is rebuilt on every open. The codes 0, 6, 7, 8 and 9 are what
        // getBillType returns after the matching entry is chosen, e.g. 7 for the third-from-last
        // option.
        List<BillType> items = new ArrayList<>();
        items.add(new BillType(0, "全部"));
        items.add(new BillType(6, "付款"));
        items.add(new BillType(7, "进货"));
        items.add(new BillType(8, "退货"));
        items.add(new BillType(9, "退款"));
        SingleItemSelectorDialog.showItems("选择账单类型", items, new TriConsumer<SingleItemSelectorDialog, Integer, BillType>() {
            @Override
            public void accept(SingleItemSelectorDialog dialog, Integer selectedIndex, BillType item) {
                // A negative index leaves everything unchanged. billType is assigned before the
                // listener runs, so a listener that calls getBillType already sees the new code;
                // the label is updated afterwards.
                if (selectedIndex >= 0) {
                    billType = item;
                    if (listener != null) {
                        listener.onChanged();
                    }
                    updateTypeLabel();
                }
            }
        });
    }

    private void updateTypeLabel() {
        billTypeView.setText(billType.toString());
    }

    @Override
    protected void onAttached() {
        super.onAttached();
        updateTypeLabel();
    }

    /**
     * Pairs a numeric type code with its display name; toString returns the name, which
     * updateTypeLabel uses as the drop-down text.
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

    /**
     * Has a single argument-free callback, used for both type and range changes.
     */
    public interface OnSearchChangeListener {
        void onChanged();
    }
}
