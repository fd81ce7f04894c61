/*
 * Draws one list row for a BillSummary of a counterpart. onBind casts the generic row data and
 * hands it to bindBill, which fills the avatar, the name and two amount labels. friendType decides
 * both the label wording and which paid-side figure appears.
 */
package com.renrimex.shangyitong.module.bill.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.UserHeaderView;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.bill.model.BillSummary;
import com.renrimex.shangyitong.util.TextFormatter;

@ViewBinding(layoutId = R.layout.item_bill_setting_detail)
public class BillDetailItem extends ListItemView {

    @ViewBinding(layoutId = R.id.user_head_view)
    private UserHeaderView userHeadView;

    @ViewBinding(layoutId = R.id.tv_user_name)
    private TextView userNameView;

    @ViewBinding(layoutId = R.id.tv_yifahuokuan)
    private TextView shippedLabel;

    @ViewBinding(layoutId = R.id.tv_yifuhuokuan)
    private TextView paidLabel;

    @ViewBinding(layoutId = R.id.img_discard)
    private ImageView discardIcon;


    public BillDetailItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * The list passes Object, so a row given anything other than a BillSummary fails here with
     * ClassCastException.
     */
    @Override
    public void onBind(Object data, int position) {
        BillSummary bill = (BillSummary) data;
        bindBill(bill, position);

    }

    public void bindBill(BillSummary bill, int position) {
        userHeadView.setUserInfo(bill.friendHeadUrl, bill.friendName, bill.friendGender);
        userNameView.setText(bill.friendName);
        // friendType 1 uses the receiving-side wording and puts receivedPayment in the second
        // label. Any other value, including 0 or an unexpected code, falls to the else branch,
        // which shows paidPayment instead. shippedPayment fills the first label in both branches.
        if (bill.friendType == 1) {
            shippedLabel.setText("应收货款" + TextFormatter.formatPrice(bill.shippedPayment) + "元;");
            paidLabel.setText("已收货款" + TextFormatter.formatPrice(bill.receivedPayment) + "元;");
        } else {
            shippedLabel.setText("已发货款" + TextFormatter.formatPrice(bill.shippedPayment) + "元;");
            paidLabel.setText("已付货款" + TextFormatter.formatPrice(bill.paidPayment) + "元;");
        }

    }
}
