/*
 * Header for one customer or supplier bill. setData stores a BillSummary and showBill writes one
 * main amount and two amounts formatted with the "￥{0}" template. friendType decides which fields
 * are shown and whether the three labels are replaced.
 */
package com.renrimex.shangyitong.module.bill.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.module.bill.model.BillSummary;
import com.renrimex.shangyitong.util.TextFormatter;

@ViewBinding(layoutId = R.layout.view_bill_setting_customer_detail_header)
public class CustomerBillHeaderView extends BaseLayout {

    @ViewBinding(layoutId = R.id.tv_receivable_amount)
    private TextView receivableView;

    @ViewBinding(layoutId = R.id.tv_order_amount)
    private TextView orderAmountView;

    @ViewBinding(layoutId = R.id.tv_received_amount)
    private TextView receivedAmountView;

    @ViewBinding(layoutId = R.id.tv_bill_yinshou)
    private TextView payableLabel;

    @ViewBinding(layoutId = R.id.tv_bill_daifu)
    private TextView shippedLabel;

    @ViewBinding(layoutId = R.id.tv_bill_yifu)
    private TextView paidLabel;

    public CustomerBillHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BillSummary bill) {
        this.bill = bill;
        showBill();
    }

    private BillSummary bill;

    /**
     * A null bill leaves every view as it was.
     */
    private void showBill() {
        if (bill != null) {
            // friendType 1 shows receivable and receivedPayment under the layout's own labels. Any
            // other value shows payable and paidPayment and overwrites all three labels.
            // shippedPayment fills orderAmountView in both branches.
            if (bill.friendType == 1) {
                TextFormatter.setPriceText(receivableView, bill.receivable);
                TextFormatter.setTemplatePrice(orderAmountView, "￥{0}", bill.shippedPayment, false);
                TextFormatter.setTemplatePrice(receivedAmountView, "￥{0}", bill.receivedPayment, false);
            } else {
                TextFormatter.setPriceText(receivableView, bill.payable);
                TextFormatter.setTemplatePrice(orderAmountView, "￥{0}", bill.shippedPayment, false);
                TextFormatter.setTemplatePrice(receivedAmountView, "￥{0}", bill.paidPayment, false);
                payableLabel.setText("应付货款");
                shippedLabel.setText("已发货款");
                paidLabel.setText("已付货款");
            }

        }
    }
}
