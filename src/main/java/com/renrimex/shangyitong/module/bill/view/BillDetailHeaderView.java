/*
 * Shows six money totals of one BillGroup in a header layout. bindSummary formats each amount with
 * TextFormatter.formatPrice, appends the 元 unit and writes it to its own TextView. The TextViews
 * are filled through the ViewBinding annotations, so bindSummary has to run after the base layout
 * has bound them. The init, click and destroy hooks add nothing beyond the base class.
 */
package com.renrimex.shangyitong.module.bill.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.module.bill.model.BillGroup;
import com.renrimex.shangyitong.util.TextFormatter;

@ViewBinding(layoutId = R.layout.view_bill_setting_detail_header)
public class BillDetailHeaderView extends BaseLayout implements View.OnClickListener {
    public BillDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onInit() {
        super.onInit();
    }

    @ViewBinding(layoutId = R.id.tv_yifahuokuan)
    private TextView shippedPaidView;

    @ViewBinding(layoutId = R.id.tv_yishouhuokuan)
    private TextView receivedView;

    @ViewBinding(layoutId = R.id.tv_yingshou)
    private TextView receivableView;

    @ViewBinding(layoutId = R.id.tv_yingfuhuokuan)
    private TextView payableShipView;

    @ViewBinding(layoutId = R.id.tv_yifuhuokuan)
    private TextView paidView;

    @ViewBinding(layoutId = R.id.tv_yingfu)
    private TextView payableView;

    /**
     * The pairing does not follow the names: receivable goes to receivableView, but
     * receivablePayment goes to payableShipView. data is read without a check, so passing null
     * throws NullPointerException on the first line.
     */
    public void bindSummary(BillGroup data) {
        shippedPaidView.setText(TextFormatter.formatPrice(data.shippedPayment) + "元");
        receivedView.setText(TextFormatter.formatPrice(data.receivedPayment) + "元");
        receivableView.setText(TextFormatter.formatPrice(data.receivable) + "元");//应收货款
        payableShipView.setText(TextFormatter.formatPrice(data.receivablePayment) + "元");//应付货款
        paidView.setText(TextFormatter.formatPrice(data.paidPayment) + "元");
        payableView.setText(TextFormatter.formatPrice(data.payable) + "元");

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
