/*
 * Renders one customer row of the receivables summary list. The list calls onBind with the row's
 * item, and bindBillData fills the avatar, the name, the receivable headline and three labelled
 * amount lines from one CustomerAccount.
 */
package com.renrimex.shangyitong.module.bill.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.UserHeaderView;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.bill.model.CustomerAccount;
import com.renrimex.shangyitong.util.LogUtils;
import com.renrimex.shangyitong.util.TextFormatter;

@ViewBinding(layoutId = R.layout.item_customer_bill_summary)
public class CustomerBillItemView extends ListItemView {

    /**
     * The cast means the adapter must supply CustomerAccount items; any other type throws
     * ClassCastException before anything is bound.
     */
    @Override
    protected void onBind(final Object data, final int position) {
        final CustomerAccount account = (CustomerAccount) data;
        bindBillData(account, position);
    }

    @ViewBinding(layoutId = R.id.user_head_view)
    private UserHeaderView userHeaderView;

    @ViewBinding(layoutId = R.id.tv_user_name)
    private TextView userNameView;

    @ViewBinding(layoutId = R.id.tv_receivable_amount)
    private TextView receivableAmountView;

    @ViewBinding(layoutId = R.id.tv_order_amount)
    private TextView orderAmountView;

    @ViewBinding(layoutId = R.id.tv_received_amount)
    private TextView receivedAmountView;

    //initialAccount
    @ViewBinding(layoutId = R.id.tv_initial_account)
    private TextView initialAccountView;

    public CustomerBillItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each amount goes to its own view, so no field is computed here. The receivable value goes
     * through setPriceText as a bare price. The opening debt, shipped and received values go
     * through setTemplatePrice, and each template has a {0} slot that takes its amount.
     */
    protected void bindBillData(final CustomerAccount data, final int position) {
        // The bound header view and the item are logged on every bind, so a missing binding shows
        // up as null in the log before setUserInfo is called.
        LogUtils.logInfo("BILL", "userHeaderView:" + userHeaderView + "  data:" + data);
        userHeaderView.setUserInfo(data.headUrl, data.cusName, data.gender);
        userNameView.setText(data.cusName);

        TextFormatter.setPriceText(receivableAmountView, data.receivableAccount);

        TextFormatter.setTemplatePrice(initialAccountView, "期初欠款: {0}元", data.initialAccount, false);

        TextFormatter.setTemplatePrice(orderAmountView, "已发: {0}元", data.orderAccount, false);


        TextFormatter.setTemplatePrice(receivedAmountView, "已收: {0}元", data.receivedAccount, false);
    }

}
