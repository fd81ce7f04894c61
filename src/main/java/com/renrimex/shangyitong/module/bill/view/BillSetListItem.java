/*
 * Draws one list row for a BillGroup. onBind casts the row data and passes it to bindBillSet,
 * which styles the row and writes the group name plus the shipped and received amounts, each
 * followed by 元;.
 */
package com.renrimex.shangyitong.module.bill.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.bill.model.BillGroup;
import com.renrimex.shangyitong.util.TextFormatter;

@ViewBinding(layoutId = R.layout.item_bill_tao_list)
public class BillSetListItem extends ListItemView {

    @ViewBinding(layoutId = R.id.tv_user_name)
    private TextView userNameView;

    //已发款
    @ViewBinding(layoutId = R.id.tv_yifa_money)
    private TextView shippedAmountView;

    //已收款
    @ViewBinding(layoutId = R.id.tv_yishou)
    private TextView receivedAmountView;

    private Context context;

    public BillSetListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    @Override
    protected void onBind(Object data, int position) {
        BillGroup billset = (BillGroup) data;
        bindBillSet(billset, position);
    }


    protected void bindBillSet(BillGroup billset, int position) {
        // Both styling calls run on every bind, so a rebound row comes back with the same styling.
        setTopLineVisibility(false);
        setCMDBackgroundColor(R.color.syt_green);
        // Concatenating with "" turns a null name into the text "null" instead of passing null to
        // setText.
        userNameView.setText("" + billset.name);
        shippedAmountView.setText("已发" + TextFormatter.formatPrice(billset.shippedPayment) + "元;");
        receivedAmountView.setText("已收" + TextFormatter.formatPrice(billset.receivedPayment) + "元;");

    }
}
