/*
 * Draws one list row for a BillDetail entry. onBind casts the row data and passes it to bindBill.
 * bindBill chooses the colour and type label from bill.type, writes the formatted bill time and
 * realMoney, then sets the status icon from bill.status. Types 2, 3, 6 and 8 are drawn green; 7, 9
 * and all other codes use syt_red. Types 6, 7 and 8 get fixed labels, while the rest show
 * typeName.
 */
package com.renrimex.shangyitong.module.bill.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.DateUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.bill.model.BillDetail;
import com.renrimex.shangyitong.util.TextFormatter;

import java.math.BigDecimal;
import java.util.Date;

@ViewBinding(layoutId = R.layout.item_bill_setting_customer_detail_list)
public class CustomerBillListItem extends ListItemView {

    @ViewBinding(layoutId = R.id.tv_type)
    private TextView typeView;

    @ViewBinding(layoutId = R.id.tv_time)
    private TextView timeView;

    @ViewBinding(layoutId = R.id.tv_bill_type)
    private TextView billTypeView;

    @ViewBinding(layoutId = R.id.tv_money)
    private TextView moneyView;

    @ViewBinding(layoutId = R.id.tv_yingshou)
    private TextView receivableView;

    @ViewBinding(layoutId = R.id.img_discard)
    private ImageView discardIcon;

    /**
     * Kept from the constructor because the red branches look up their colour with
     * ContextCompat.getColor.
     */
    private Context context;

    public CustomerBillListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    @Override
    protected void onBind(Object data, int position) {
        BillDetail bill = (BillDetail) data;
        bindBill(bill, position);
    }

    protected void bindBill(BillDetail bill, int position) {
        // Types 2 and 3 share one branch. Every branch reads billTime as milliseconds since the
        // epoch, which the Date(long) constructor expects, and prints it as "yyyy-MM-dd HH:mm".
        if (bill.type == 2 || bill.type == 3) {
            timeView.setText(DateUtils.formatDate(new Date(bill.billTime), "yyyy-MM-dd HH:mm"));
            typeView.setTextColor(Color.GREEN);
            moneyView.setTextColor(Color.GREEN);
            typeView.setText(bill.typeName);
            // In the branches for types 2, 3, 6, 7 and 8, moneyView and receivableView get the
            // same text.
            moneyView.setText(TextFormatter.fillTemplatePrice("{0}元", bill.realMoney));
            receivableView.setText(TextFormatter.fillTemplatePrice("{0}元", bill.realMoney));
        } else if (bill.type == 6) {//付款
            timeView.setText(DateUtils.formatDate(new Date(bill.billTime), "yyyy-MM-dd HH:mm"));
            typeView.setTextColor(Color.GREEN);
            moneyView.setTextColor(Color.GREEN);
            typeView.setText("付款");
            moneyView.setText(TextFormatter.fillTemplatePrice("{0}元", bill.realMoney));
            receivableView.setText(TextFormatter.fillTemplatePrice("{0}元", bill.realMoney));
        } else if (bill.type == 7) {//进货
            timeView.setText(DateUtils.formatDate(new Date(bill.billTime), "yyyy-MM-dd HH:mm"));
            typeView.setTextColor(ContextCompat.getColor(context, R.color.syt_red));
            moneyView.setTextColor(ContextCompat.getColor(context, R.color.syt_red));
            typeView.setText("进货");
            moneyView.setText(TextFormatter.fillTemplatePrice("{0}元", bill.realMoney));
            receivableView.setText(TextFormatter.fillTemplatePrice("{0}元", bill.realMoney));
        } else if (bill.type == 8) {//退货
            timeView.setText(DateUtils.formatDate(new Date(bill.billTime), "yyyy-MM-dd HH:mm"));
            typeView.setTextColor(Color.GREEN);
            moneyView.setTextColor(Color.GREEN);
            typeView.setText("退货");
            moneyView.setText(TextFormatter.fillTemplatePrice("{0}元", bill.realMoney));
            receivableView.setText(TextFormatter.fillTemplatePrice("{0}元", bill.realMoney));
        } else if (bill.type == 9) {//退款
            timeView.setText(DateUtils.formatDate(new Date(bill.billTime), "yyyy-MM-dd HH:mm"));
            typeView.setTextColor(ContextCompat.getColor(context, R.color.syt_red));
            moneyView.setTextColor(ContextCompat.getColor(context, R.color.syt_red));
            // receivableView keeps the raw signed amount, while moneyView below may drop the sign.
            receivableView.setText(TextFormatter.fillTemplatePrice("{0}元", bill.realMoney));
            typeView.setText(bill.typeName);

            // a negative amount is shown without its sign
            double money = bill.realMoney;
            // String.valueOf of a double always has at least one character, so the substring call
            // cannot fail on an empty string.
            String text = String.valueOf(money);
            String num = text.substring(0, 1);
            // Worked case: realMoney -12.5 gives the text "-12.5". Its first character is "-", the
            // remainder "12.5" is parsed back, and the row shows 12.5 元. parseDouble also accepts
            // the exponent form, e.g. "-1.0E7". A positive amount takes the else branch unchanged.
            if (num.equals("-")) {
                String absText = text.substring(1, text.length());
                double number = Double.parseDouble(absText);
                BigDecimal bigDecimal = new BigDecimal(number);
                double dd = bigDecimal.doubleValue();
                moneyView.setText(TextFormatter.fillTemplatePrice("{0}元", dd));
            } else {
                moneyView.setText(TextFormatter.fillTemplatePrice("{0}元", bill.realMoney));
            }

        } else {
            // Unknown type codes are drawn red with typeName. moneyView goes through setPriceText
            // instead of the "{0}元" template used by the other branches.
            typeView.setTextColor(ContextCompat.getColor(context, R.color.syt_red));
            moneyView.setTextColor(ContextCompat.getColor(context, R.color.syt_red));
            receivableView.setText(TextFormatter.fillTemplatePrice("{0}元", bill.realMoney));
            typeView.setText(bill.typeName);
            timeView.setText(DateUtils.formatDate(new Date(bill.billTime), "yyyy-MM-dd HH:mm"));
            TextFormatter.setPriceText(moneyView, bill.realMoney);
        }

        // Status 3 shows the is_finish icon, status 2 the discard icon, and any other status hides
        // it. Setting GONE explicitly means that when this view is bound again, an icon left from
        // an earlier status 2 or 3 bill does not stay visible.
        if (bill.status == 3) {
            discardIcon.setVisibility(VISIBLE);
            discardIcon.setImageResource(R.mipmap.is_finish);
        } else if (bill.status == 2) {
            discardIcon.setVisibility(VISIBLE);
            discardIcon.setImageResource(R.mipmap.discard);
        } else {
            discardIcon.setVisibility(GONE);
        }
    }
}
