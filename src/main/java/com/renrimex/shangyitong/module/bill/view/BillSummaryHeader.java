/*
 * Header that shows an AccountSummary's totals plus two pickers, one for a time filter and one for
 * an account set; each choice is passed to an OnSummaryChangeListener as a string. bindData stores
 * the summary and position, sets the three titles, then calls setViewData(0). setViewData writes
 * the six totals, attaches both picker click handlers and loads the account-set list from
 * BillManager. With argument 1, setViewData first reloads the summary from BillManager.getDetail.
 * Both pickers call the listener without a null check, so setLister must be called before the user
 * can pick.
 */
package com.renrimex.shangyitong.module.bill.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;
import com.renrimex.shangyitong.module.bill.BillManager;
import com.renrimex.shangyitong.module.bill.model.AccountSummary;
import com.renrimex.shangyitong.module.bill.model.FriendRelation;
import com.renrimex.shangyitong.module.goods.model.DateFilterOption;
import com.renrimex.shangyitong.util.TextFormatter;
import com.torvanex.android.callback.TriConsumer;

import java.util.ArrayList;
import java.util.List;

@ViewBinding(layoutId = R.layout.view_bill_summary_header)
public class BillSummaryHeader extends BaseLayout {

    @ViewBinding(layoutId = R.id.tv_fahuo)
    private TextView shippedView;

    @ViewBinding(layoutId = R.id.tv_shoukuan)
    private TextView receivedView;

    @ViewBinding(layoutId = R.id.tv_yingshou)
    private TextView receivableView;

    @ViewBinding(layoutId = R.id.tv_tuihuo)
    private TextView refundGoodsView;

    @ViewBinding(layoutId = R.id.tv_tuikuan)
    private TextView refundView;

    @ViewBinding(layoutId = R.id.tv_youhui)
    private TextView discountView;

    @ViewBinding(layoutId = R.id.tv_title1)
    private TextView titleView1;

    @ViewBinding(layoutId = R.id.tv_title2)
    private TextView titleView2;

    @ViewBinding(layoutId = R.id.tv_title3)
    private TextView titleView3;

    private OnSummaryChangeListener listener;

    @ViewBinding(layoutId = R.id.lin_account_set)
    private LinearLayout accountSetLayout;

    @ViewBinding(layoutId = R.id.lin_choose_time)
    private LinearLayout timeLayout;

    @ViewBinding(layoutId = R.id.tv_data)
    private TextView dateView;

    @ViewBinding(layoutId = R.id.tv_account_set)
    private TextView accountSetView;

    AccountSummary data;

    /**
     * Stays -1 until bindData runs.
     */
    int position = -1;

    FriendRelation selectedAccount;

    List<FriendRelation> accounts = new ArrayList<>();
    List<String> accountNames = new ArrayList<>();


    public void bindData(AccountSummary data, int position) {
        this.data = data;
        this.position = position;
        // Only position 2 keeps the titles the layout defines. Any other value, including -1 or 0,
        // sets the payable-side titles.
        switch (position) {
            case 2:
                break;
            default:
                titleView1.setText("进货(应付)");
                titleView2.setText("付款");
                titleView3.setText("未付");
                break;
        }
        setViewData(0);
    }

    public AccountSummary getData() {
        return data;

    }


    /**
     * Type 1 replaces data with BillManager's current detail before drawing; any other type
     * redraws from the stored data. When data is null, nothing is drawn and no click handlers or
     * account list are set up, so both pickers stay inactive.
     */
    public void setViewData(int type) {
        if (type == 1) {
            data = BillManager.getInstance().getDetail();
        }
        if (data != null) {
            //应收总额
            receivableView.setText(TextFormatter.formatPrice(data.receivableAccount) + "元");
            //发货总额
            shippedView.setText(TextFormatter.formatPrice(data.orderAccount) + "元");
            //收款总额
            receivedView.setText(TextFormatter.formatPrice(data.receivedAccount) + "元");
            //退货总额
            refundGoodsView.setText(TextFormatter.formatPrice(data.returnGoods) + "元");
            //退款总额
            refundView.setText(TextFormatter.formatPrice(data.returnMoney) + "元");
            //优惠总额
            discountView.setText(TextFormatter.formatPrice(data.discounts) + "元");

            //选择时间
            timeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimePicker();
                }
            });
            //账套设置
            accountSetLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAccountSetPicker();

                }
            });
            // The list is rebuilt on every redraw, which also moves selectedAccount back to the
            // first entry.
            getAccountSetList();
        }

    }

    /**
     * Removes the time picker row from the layout entirely, not just hiding it.
     */
    public void hideTimeFilter() {
        timeLayout.setVisibility(GONE);

    }

    public void setLister(OnSummaryChangeListener listener) {
        this.listener = listener;
    }

    public BillSummaryHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Copies BillManager's items, then inserts an extra entry with id "-1" at index 0, so accounts
     * and accountNames share one order. For example, two items from BillManager give three
     * entries, and index 0 is the 全部 entry. After the insert the size check always passes, so
     * every reload selects that extra entry.
     */
    private void getAccountSetList() {
        accounts.clear();
        accounts.addAll(BillManager.getInstance().getItems());
        accounts.add(0, new FriendRelation("-1", "全部"));
        accountNames.clear();
        if (accounts.size() > 0) {
            for (int i = 0; i < accounts.size(); i++) {
                // "" + name turns a null name into the text "null", so accountNames never holds
                // null.
                accountNames.add("" + accounts.get(i).name);
            }
            selectedAccount = accounts.get(0);
        }
    }

    /**
     * The dialog index is used directly on accounts, which is only correct because both lists are
     * built in the same order. The listener gets the id as a string, e.g. "-1" when the first
     * entry is chosen.
     */
    private void showAccountSetPicker() {
        SingleItemSelectorDialog.showItems("选择账套", accountNames, new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
            @Override
            public void accept(SingleItemSelectorDialog dialog, Integer selectedIndex, String item) {
                if (selectedIndex >= 0) {
                    selectedAccount = accounts.get(selectedIndex);
                    accountSetView.setText(accounts.get(selectedIndex).name);
                    listener.onAccountChanged(selectedAccount.id + "");

                }
            }
        });
    }


    /**
     * The options are rebuilt on every open. The chosen label goes to dateView, and its value
     * reaches the listener as a string from "0" to "6", e.g. "3" for the fourth option. The choice
     * is not stored in any field; only dateView shows it.
     */
    private void showTimePicker() {
        List<DateFilterOption> items = new ArrayList<>();
        items.add(new DateFilterOption(0, "全部"));
        items.add(new DateFilterOption(1, "今日"));
        items.add(new DateFilterOption(2, "昨日"));
        items.add(new DateFilterOption(3, "本月"));
        items.add(new DateFilterOption(4, "上月"));
        items.add(new DateFilterOption(5, "本年"));
        items.add(new DateFilterOption(6, "近三年"));
        SingleItemSelectorDialog.showItems("请选择", items, new TriConsumer<SingleItemSelectorDialog, Integer, DateFilterOption>() {
            @Override
            public void accept(SingleItemSelectorDialog dialog, Integer selectedIndex, DateFilterOption item) {
                if (selectedIndex >= 0) {
                    dateView.setText(item.label + "");
                    listener.onTimeChanged(item.value + "");

                }
            }
        });
    }

    /**
     * Both callbacks carry their selection as a String: the time option's value and the account
     * set's id.
     */
    public interface OnSummaryChangeListener {
        void onTimeChanged(String time);

        void onAccountChanged(String accountSetId);
    }

}
