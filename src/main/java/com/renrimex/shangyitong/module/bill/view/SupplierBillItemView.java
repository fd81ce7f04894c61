/*
 * Renders one supplier row of the payables list. It reuses the customer summary layout and the
 * CustomerAccount model and relabels them: a fixed "应付货款" caption, the payable headline, and
 * opening-payable, paid and supply-total lines.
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
public class SupplierBillItemView extends ListItemView {

    /**
     * The adapter must supply CustomerAccount items; any other type makes the cast throw
     * ClassCastException.
     */
    @Override
    protected void onBind(final Object data, final int position) {
        final CustomerAccount account = (CustomerAccount) data;
        bindSupplierData(account, position);
    }

    @ViewBinding(layoutId = R.id.user_head_view)
    private UserHeaderView userHeaderView;

    @ViewBinding(layoutId = R.id.tv_user_name)
    private TextView userNameView;

    /**
     * This view is the layout's receivable caption, which the bind overwrites with the payable
     * wording.
     */
    @ViewBinding(layoutId = R.id.tv_shouorfu)
    private TextView payTypeView;

    @ViewBinding(layoutId = R.id.tv_receivable_amount)
    private TextView receivableAmountView;

    @ViewBinding(layoutId = R.id.tv_order_amount)
    private TextView paidAmountView;

    @ViewBinding(layoutId = R.id.tv_received_amount)
    private TextView supplyTotalView;

    //initialAccount
    @ViewBinding(layoutId = R.id.tv_initial_account)
    private TextView initialPayableView;

    public SupplierBillItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the caption on every bind, so a recycled row always shows the supplier wording.
     */
    protected void bindSupplierData(final CustomerAccount data, final int position) {
        // Logging the bound header view helps trace a missing binding before setUserInfo is
        // called.
        LogUtils.logInfo("BILL", "userHeaderView:" + userHeaderView + "  data:" + data);
        payTypeView.setText("应付货款");
        userHeaderView.setUserInfo(data.headUrl, data.cusName, data.gender);
        userNameView.setText(data.cusName);

        // The opening balance uses the same field as the customer row but a payable label; its {0}
        // slot takes the amount.
        TextFormatter.setTemplatePrice(initialPayableView, "期初待付: {0}元", data.initialAccount, false);

        // The headline shows receivableAccount (still payable), the paid line receivedAccount and
        // the supply-total line orderAccount, as on the supplier statement.
        TextFormatter.setPriceText(receivableAmountView, data.receivableAccount);

        // Unlike the price calls, this passes a long. If the field holds a fraction, the cast
        // truncates toward zero first, so 99.9 becomes 99.
        TextFormatter.setTemplateAmount(paidAmountView, "已付: {0}元", (long) data.receivedAccount, false);

        // The supply total comes from orderAccount through the same long cast and truncation as
        // the paid line.
        TextFormatter.setTemplateAmount(supplyTotalView, "供货总额: {0}元", (long) data.orderAccount, false);
    }

}
