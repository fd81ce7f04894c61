/*
 * Filter bar for paid bills, with the same layout and flow as the list filter: a bill-type
 * drop-down plus a time range, defaulting to a range that ends now. Each range change or confirmed
 * type choice calls the single OnFilterChangedListener, which reads the current id and dates back
 * through the getters. Only the offered type ids differ.
 */
package com.renrimex.shangyitong.module.bill.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torvanex.android.util2.DateUtils;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.util.LogUtils;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.DropDownView;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;
import com.renrimex.shangyitong.control.TimeRangeView;
import com.torvanex.android.callback.TriConsumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@ViewBinding(layoutId = R.layout.view_bill_list_item_search)
public class BillPayItemSearchView extends BaseLayout {

    /* 变量 */

    private BillType billType = new BillType(0, "全部");
    /**
     * Holds one listener only; setListener replaces any earlier one, and null turns notifications
     * off.
     */
    private OnFilterChangedListener listener;

    /* UI */

    @ViewBinding(layoutId = R.id.view_bill_type)
    private DropDownView typeDropDownView;
    @ViewBinding(layoutId = R.id.time_range_view)
    private TimeRangeView timeRangeView;

    /** 构造方法 */

    public BillPayItemSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 初始化 */

    @Override
    protected void onInit() {
        super.onInit();

        // 初始化时间控件。
        Date endTime = new Date();
        // The default range ends now and starts at the offset DateUtils.addMonths gives for -3.
        Date beginTime = DateUtils.addMonths(endTime, -3);
        // The range is set before the range listener is attached, so this first range is not
        // reported to the filter listener.
        timeRangeView.setTimeRange(beginTime, endTime);

        // 设置时间控件监听器。
        timeRangeView.setListener(new TimeRangeView.RangeListener() {
            @Override
            public void onRangeChanged(Date startTime, Date endTime) {
                // The dates themselves are dropped here; the listener reads them back through
                // getStartTime and getEndTime.
                if(listener != null) {
                    listener.onChanged();
                }
            }
        });

        typeDropDownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypeSelector();
            }
        });
    }

    /** 数据加载 */

    @Override
    protected void onAttached() {
        super.onAttached();
        // The label is refreshed on attach so the default type text shows before the user picks
        // anything.
        refreshTypeText();
    }

    /** 账单类型 */

    public int getBillType() {
        // Returns the id and not the position, for example 7 after picking the third entry.
        return billType.id;
    }

    /** 时间 */

    public Date getStartTime() {
        return timeRangeView.getStartTime();
    }

    public Date getEndTime() {
        return timeRangeView.getEndTime();
    }

    /** 监听器 */

    public OnFilterChangedListener getListener() {
        return listener;
    }

    public void setListener(OnFilterChangedListener listener) {
        this.listener = listener;
    }

    /* 选择类型 */

    private void showTypeSelector() {
        LogUtils.logInfo("BILLselectType", "selectTypeBillPayItemSearchView");
        // The list is rebuilt on each open. Positions 1 to 4 map to ids 6 to 9, so the position
        // and the id differ for every entry except the first.
        List<BillType> types = new ArrayList();

        types.add( new BillType(0, "全部"));
        types.add( new BillType(6, "付款"));
        types.add( new BillType(7, "收货"));
        types.add( new BillType(8, "退货"));
        types.add( new BillType(9, "退款"));

        SingleItemSelectorDialog.showItems("选择账单类型", types, new TriConsumer<SingleItemSelectorDialog, Integer, BillType>() {
            @Override
            public void accept(SingleItemSelectorDialog dialog, Integer integer, BillType billType) {
                // A negative index counts as no choice, so the current type, the listener and the
                // label stay as they were.
                if (integer >= 0) {
                    // The field is updated before the listener fires, so getBillType already
                    // returns the new id during the callback.
                    BillPayItemSearchView.this.billType = billType;
                    if (listener != null) {
                        listener.onChanged();
                    }

                    refreshTypeText();
                }
            }
        });
    }

    private void refreshTypeText() {
        typeDropDownView.setText(billType.toString());
    }






    /** 账单类型 */

    private static class BillType {
        public int id;
        public String name;

        public BillType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** 过滤器变化监听器 */

    public interface OnFilterChangedListener {
        void onChanged();
    }
}
