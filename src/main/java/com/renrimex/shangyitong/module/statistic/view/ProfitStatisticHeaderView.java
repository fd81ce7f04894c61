/*
 * Header for the profit statistics screen: it shows six cash-flow figures and lets the user pick
 * an account set and a time range. onInit resets the filters, requests the summary with them and
 * wires up both pickers. Each time its picker opens, the account-set list is rebuilt from
 * BillManager's current items plus an added "全部" entry, so the dialog index maps straight onto
 * accountSets. A pick only updates a label and notifies the listener; new figures are loaded
 * through loadSummary, which is called from outside.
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
import com.renrimex.shangyitong.module.statistic.report.CashFlowItem;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@ViewBinding(layoutId = R.layout.view_profit_statistic_header)
public class ProfitStatisticHeaderView  extends BaseLayout{
    @ViewBinding(layoutId = R.id.tv_yingshou)
    private TextView receivableText;
    @ViewBinding(layoutId = R.id.tv_yingfu)
    private TextView payableText;
    @ViewBinding(layoutId = R.id.tv_yingfulirun)
    private TextView profitText;
    @ViewBinding(layoutId = R.id.tv_shoukuan)
    private TextView receivedText;
    @ViewBinding(layoutId = R.id.tv_fukuan)
    private TextView paidText;
    @ViewBinding(layoutId = R.id.tv_shijilirun)
    private TextView actualProfitText;

    @ViewBinding(layoutId = R.id.lin_account_set)
    private LinearLayout accountSetLayout;
    @ViewBinding(layoutId = R.id.lin_choose_time)
    private LinearLayout timeLayout;

    @ViewBinding(layoutId = R.id.tv_data)
    private TextView timeText;
    @ViewBinding(layoutId = R.id.tv_account_set)
    private TextView accountSetText;

    /**
     * Both picker callbacks use this without a null check, so setListener has to run before either
     * picker is opened.
     */
    private ProfitHeaderListener listener;

    public interface ProfitHeaderListener{
        void onAccountSetChanged(String id);
        void onTimeChanged(String time);
    }

    /**
     * Starting filters for the first summary request; picker choices go to the listener and do not
     * change these.
     */
    String accountSetId = "";
    String timeType = "0";

    public ProfitHeaderListener getListener() {
        return listener;
    }

    public void setListener(ProfitHeaderListener listener){
        this.listener = listener;
    }

    public ProfitStatisticHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(CashFlowItem item){
        // Each value is joined to a fixed 元 suffix, e.g. receivable 300 shows as "300元".
        this.receivableText.setText(item.receivable+"元");
        this.payableText.setText(item.payable+"元");
        this.profitText.setText(item.payableProfit+"元");
        this.receivedText.setText(item.receipts+"元");
        this.paidText.setText(item.payments+"元");
        this.actualProfitText.setText(item.actualProfit+"元");
    }

    /**
     * The two lists run in parallel: accountSetNames.get(i) is the label of accountSets.get(i),
     * which lets the picker's index select the right entry.
     */
    List<FriendRelation> accountSets = new ArrayList<>();
    List<String> accountSetNames = new ArrayList<>();

    @Override
    protected void onInit() {
        super.onInit();
        this.accountSetId = "";
        this.timeType = "0";
        this.loadSummary(this.accountSetId, this.timeType);
        this.timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        this.accountSetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountSetPicker();
            }
        });
    }

    public void loadSummary(String accountSetId,String timeType){
        // A null result is treated as failure and error.message is shown as a toast, so error is
        // expected whenever res is null.
        StatisticApi.getProfitLossTitle(accountSetId, timeType, new ApiRequest.Callback<CashFlowItem>() {
            @Override
            public void onResult(CashFlowItem res, ApiError error) {
                if(res != null){
                    setValue(res);
                }else {
                    ToastUtils.showToast(error.message);
                }
            }
        });
    }

    private void getAccountSetList(){

        // New lists on each call drop the entries from the previous opening and pick up whatever
        // account sets BillManager holds now.
        accountSets = new ArrayList<>();

        accountSets.addAll(BillManager.getInstance().getItems());

        // prepend an "all" entry
        accountSets.add(0, new FriendRelation("-1", "全部"));

        accountSetNames = new ArrayList<>();

        if (accountSets.size() > 0) {
            for (int i = 0; i < accountSets.size(); i++) {
                // Prefixing "" turns a null name into the text "null" rather than a null list
                // element.
                accountSetNames.add(""+accountSets.get(i).name);
            }

            // Resets the selection to the "全部" entry, whose id "-1" is what the listener receives
            // if that entry is picked.
            selectedAccount = accountSets.get(0);
        }
    }

    FriendRelation selectedAccount;

    private void showAccountSetPicker(){
        getAccountSetList();
        // The picker opens right after the rebuild, so its indexes line up with the lists just
        // built; a negative index leaves the label unchanged and sends nothing.
        SingleItemSelectorDialog.showItems("选择账套", accountSetNames, (optionListDialog, index, item) -> {
            if (index >= 0) {
                selectedAccount = accountSets.get(index);
                accountSetText.setText(accountSets.get(index).name);
                // The id is sent as a string, e.g. "-1" for the "全部" entry.
                listener.onAccountSetChanged(""+selectedAccount.id);
            }
        });

    }

    private void showDatePicker() {
        // These are the same seven options as in the production header; the chosen value 0 to 6
        // reaches the listener as a string, e.g. the third option sends "2".
        List<DateFilterOption> dateFilterOptions = new ArrayList<>();
        dateFilterOptions.add(new DateFilterOption(0, "全部"));
        dateFilterOptions.add(new DateFilterOption(1, "今日"));
        dateFilterOptions.add(new DateFilterOption(2, "昨日"));
        dateFilterOptions.add(new DateFilterOption(3, "本月"));
        dateFilterOptions.add(new DateFilterOption(4, "上月"));
        dateFilterOptions.add(new DateFilterOption(5, "本年"));
        dateFilterOptions.add(new DateFilterOption(6, "近三年"));
        SingleItemSelectorDialog.showItems("请选择", dateFilterOptions, (optionListDialog, index, item) -> {
            if (index >= 0) {
                timeText.setText(""+item.label);
                this.listener.onTimeChanged(""+item.value);
            }
        });

    }
}
