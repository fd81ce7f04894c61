/*
 * Header for the supplier payables list. showSummary reads BillManager's cached detail into six
 * totals, each shown with a 元 suffix. It then installs click handlers for an account-set picker
 * and a time picker and rebuilds the account-set choices. Each pick is reported to the listener
 * given through setLister, as a string id or a string time value. showSummary must have run with a
 * non-null detail before the pickers can open, because it both attaches their click handlers and
 * fills the account-set lists.
 */
package com.renrimex.shangyitong.module.bill.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvanex.android.callback.TriConsumer;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;
import com.renrimex.shangyitong.module.bill.BillManager;
import com.renrimex.shangyitong.module.bill.model.AccountSummary;
import com.renrimex.shangyitong.module.bill.model.FriendRelation;
import com.renrimex.shangyitong.module.goods.model.DateFilterOption;
import com.renrimex.shangyitong.util.TextFormatter;

import java.util.ArrayList;
import java.util.List;

@ViewBinding(layoutId = R.layout.view_payable_header)
public class PayableHeaderView extends BaseLayout {

    public PayableHeaderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts as the first entry ("全部") whenever getAccountSetList rebuilds the choices, and is
     * replaced by each account-set pick.
     */
    FriendRelation selectedAccountSet;

    @ViewBinding(layoutId = R.id.tv_jinhuo)
    private TextView purchaseView;

    @ViewBinding(layoutId = R.id.tv_fukuan)
    private TextView paymentView;

    @ViewBinding(layoutId = R.id.tv_yingfu)
    private TextView payableView;

    @ViewBinding(layoutId = R.id.tv_tuihuo)
    private TextView returnGoodsView;

    @ViewBinding(layoutId = R.id.tv_tuikuan)
    private TextView returnMoneyView;

    @ViewBinding(layoutId = R.id.tv_youhui)
    private TextView discountView;

    private AccountSummary summary;
    private BillSummaryHeader.OnSummaryChangeListener listener;

    @ViewBinding(layoutId = R.id.lin_account_set)
    private LinearLayout accountSetLayout;

    @ViewBinding(layoutId = R.id.lin_choose_time)
    private LinearLayout timeLayout;

    @ViewBinding(layoutId = R.id.tv_data)
    private TextView dateView;

    @ViewBinding(layoutId = R.id.tv_account_set)
    private TextView accountSetView;

    /**
     * When getDetail returns null, nothing on screen changes: the totals stay as they were, no
     * click handlers are attached and the account-set list is not rebuilt.
     */
    public void showSummary() {
        summary = BillManager.getInstance().getDetail();
        if (summary != null) {
            purchaseView.setText(TextFormatter.formatPrice(summary.orderAccount) + "元");
            paymentView.setText(TextFormatter.formatPrice(summary.receivedAccount) + "元");
            payableView.setText(TextFormatter.formatPrice(summary.receivableAccount) + "元");
            returnGoodsView.setText(TextFormatter.formatPrice(summary.returnGoods) + "元");
            returnMoneyView.setText(TextFormatter.formatPrice(summary.returnMoney) + "元");
            discountView.setText(TextFormatter.formatPrice(summary.discounts) + "元");
            timeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    showTimePicker();
                }
            });
            accountSetLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    showAccountSetPicker();
                }
            });
            //获取账套信息
            getAccountSetList();
        }

    }

    /**
     * Must be called before the user picks anything, because both picker callbacks call the
     * listener without a null check.
     */
    public void setLister(final BillSummaryHeader.OnSummaryChangeListener listener) {
        this.listener = listener;
    }

    public interface FilterChangeListener {
        void onAccountSetChanged(String id);

        void onTimeRangeChanged(String range);
    }

    /**
     * These are parallel lists: entry i of accountSetNames labels entry i of accountSets, which
     * lets a picker index map straight back to its FriendRelation.
     */
    List<FriendRelation> accountSets = new ArrayList<>();
    List<String> accountSetNames = new ArrayList<>();

    /**
     * Rebuilds the choices from BillManager's items and puts an entry with id "-1" named "全部" at
     * the front. For example, items A and B become [全部, A, B], so a server item's picker index is
     * one higher than its list position.
     */
    private void getAccountSetList() {
        accountSets.clear();
        accountSets.addAll(BillManager.getInstance().getItems());
        accountSets.add(0, new FriendRelation("-1", "全部"));
        accountSetNames.clear();

        if (accountSets.size() > 0) {
            for (int i = 0; i < accountSets.size(); i++) {
                // Concatenating with "" turns a null name into the text "null" rather than passing
                // null to the dialog.
                accountSetNames.add(accountSets.get(i).name + "");
            }
            FriendRelation defaultMapping = accountSets.get(0);
            selectedAccountSet = defaultMapping;
        }
    }


    private String keyword = "";
    private String timeRangeId = "0";


    /**
     * A negative index is ignored. Otherwise the chosen set's name is shown, and its id is sent as
     * a string, so "全部" reports "-1".
     */
    private void showAccountSetPicker() {
        SingleItemSelectorDialog.showItems("选择账套", accountSetNames, new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
            @Override
            public void accept(final SingleItemSelectorDialog dialog, final Integer index, final String item) {
                if (index >= 0) {
                    selectedAccountSet = accountSets.get(index);
                    accountSetView.setText(accountSets.get(index).name);
                    listener.onAccountChanged(selectedAccountSet.id + "");

                }
            }
        });
    }

    /**
     * The options are rebuilt on every open, with values 0 to 6. For example, picking 本月 shows
     * that label and reports "3", and picking 全部 reports "0".
     */
    private void showTimePicker() {
        List<DateFilterOption> options = new ArrayList<>();
        options.add(new DateFilterOption(0, "全部"));
        options.add(new DateFilterOption(1, "今日"));
        options.add(new DateFilterOption(2, "昨日"));
        options.add(new DateFilterOption(3, "本月"));
        options.add(new DateFilterOption(4, "上月"));
        options.add(new DateFilterOption(5, "本年"));
        options.add(new DateFilterOption(6, "近三年"));

        SingleItemSelectorDialog.showItems("请选择", options, new TriConsumer<SingleItemSelectorDialog, Integer, DateFilterOption>() {
            @Override
            public void accept(final SingleItemSelectorDialog dialog, final Integer index, final DateFilterOption item) {
                if (index >= 0) {
                    dateView.setText(item.label + "");
                    listener.onTimeChanged(item.value + "");
                }
            }
        });
    }
}
