/*
 * Shows the sales totals for a chosen account set and time range, and lets the user change either
 * one. The two pickers only update their labels and report the choice through FilterListener. The
 * totals change only when setFilter is called, which fetches them from StatisticApi and writes
 * them into the six total views. A newer setFilter call cancels the request still running from the
 * previous one.
 */
package com.renrimex.shangyitong.module.statistic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;
import com.renrimex.shangyitong.module.bill.BillManager;
import com.renrimex.shangyitong.module.bill.model.FriendRelation;
import com.renrimex.shangyitong.module.goods.model.DateFilterOption;
import com.renrimex.shangyitong.module.statistic.api.StatisticApi;
import com.renrimex.shangyitong.module.statistic.report.SalesReturnItem;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Header of the sales statistics list: account-set and time pickers plus the sales totals of the
 * chosen filter. The listener gets the account-set id ("-1" for all) as the start value and the
 * time type ("0" to "6") as the end value.
 */
@ViewBinding(layoutId = R.layout.view_statistic_filter)
public class StatisticFilterView extends BaseLayout {
    /**
     * Filled from view_statistic_filter by the ViewBinding annotations; these six views show the
     * loaded totals.
     */
    @ViewBinding(layoutId = R.id.tv_xiaoshoulirun)
    private TextView salesProfitText;
    @ViewBinding(layoutId = R.id.tv_xiaoshoujianshu)
    private TextView salesCountText;
    @ViewBinding(layoutId = R.id.tv_xiaoshoujine)
    private TextView salesAmountText;
    @ViewBinding(layoutId = R.id.tv_tuihuojianshu)
    private TextView returnCountText;
    @ViewBinding(layoutId = R.id.tv_tuihuojine)
    private TextView returnAmountText;
    @ViewBinding(layoutId = R.id.tv_kucunshuliang)
    private TextView stockText;

    @ViewBinding(layoutId = R.id.lin_account_set)
    private LinearLayout accountSetLayout;
    @ViewBinding(layoutId = R.id.lin_choose_time)
    private LinearLayout timeLayout;
    @ViewBinding(layoutId = R.id.tv_data)
    private TextView timeText;
    @ViewBinding(layoutId = R.id.tv_account_set)
    private TextView accountSetText;

    public interface FilterListener {
        void onStartDateChanged(String date);
        void onEndDateChanged(String date);
    }

    private FilterListener listener;
    /**
     * The load in flight, kept so the next setFilter call can cancel it.
     */
    private ApiRequest request;

    public StatisticFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The click listeners are set in onInit, after the annotated views are bound.
        accountSetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountSetPicker();
            }
        });
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
    }

    /**
     * Loads the totals for the account set and time type; a newer filter cancels the older load.
     */
    public void setFilter(String accountSetId, String dateType) {
        if (request != null) {
            // Cancelling stops an older, slower answer from overwriting the totals of the newer
            // filter.
            request.cancel();
        }
        // The callback receives either the item or an error. On an error, the last totals stay on
        // screen.
        request = StatisticApi.getSalesTitle(accountSetId, dateType, new ApiRequest.Callback<SalesReturnItem>() {
            @Override
            public void onResult(SalesReturnItem item, ApiError error) {
                if (item != null) {
                    salesProfitText.setText(item.salesProfit + "元");
                    salesCountText.setText(item.salesCount);
                    salesAmountText.setText(item.salesAmount + "元");
                    returnCountText.setText(item.returnCount);
                    returnAmountText.setText(item.returnAmount + "元");
                    stockText.setText(item.stockQuantity);
                } else if (error != null && error.code != 3) {
                    ToastUtils.showToast(error.message);
                }
            }
        });
    }

    private void showAccountSetPicker() {
        // The list is copied, so inserting the "all" entry does not change the list BillManager
        // returns.
        final List<FriendRelation> accountSets = new ArrayList<>(BillManager.getInstance().getItems());
        // The entry with id "-1" goes first, so picker index 0 means all account sets and index i
        // otherwise matches the account set at position i.
        accountSets.add(0, new FriendRelation("-1", "全部"));
        List<String> names = new ArrayList<>();
        for (FriendRelation accountSet : accountSets) {
            names.add("" + accountSet.name);
        }
        SingleItemSelectorDialog.showItems("选择账套", names, (dialog, index, name) -> {
            // A negative index is ignored, leaving both the label and the listener untouched.
            if (index >= 0) {
                accountSetText.setText(name);
                if (listener != null) {
                    // Only the listener hears of the change; this view does not reload its totals
                    // itself.
                    listener.onStartDateChanged("" + accountSets.get(index).id);
                }
            }
        });
    }

    private void showTimePicker() {
        // The codes 0 to 6 follow the list order, so the index the picker returns and the option's
        // value are the same number.
        List<DateFilterOption> options = new ArrayList<>();
        options.add(new DateFilterOption(0, "全部"));
        options.add(new DateFilterOption(1, "今日"));
        options.add(new DateFilterOption(2, "昨日"));
        options.add(new DateFilterOption(3, "本月"));
        options.add(new DateFilterOption(4, "上月"));
        options.add(new DateFilterOption(5, "本年"));
        options.add(new DateFilterOption(6, "近三年"));
        SingleItemSelectorDialog.showItems("请选择", options, (dialog, index, option) -> {
            if (index >= 0) {
                timeText.setText(option.label);
                if (listener != null) {
                    // The code goes to the listener as a string, for example "3" for 本月.
                    listener.onEndDateChanged("" + option.value);
                }
            }
        });
    }
}
