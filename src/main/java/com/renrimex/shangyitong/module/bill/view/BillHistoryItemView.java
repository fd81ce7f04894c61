/*
 * Renders one bill-period record as a row. The title is the period end time followed by "账期", and
 * the amount line is chosen from friendType and status.
 */
package com.renrimex.shangyitong.module.bill.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.module.bill.model.BillPeriodRecord;

@ViewBinding(layoutId = R.layout.item_bill_history)
public class BillHistoryItemView extends BaseLayout {

    @ViewBinding(layoutId = R.id.tv_title)
    private TextView titleView;
    @ViewBinding(layoutId = R.id.tv_money)
    private TextView moneyView;
    @ViewBinding(layoutId = R.id.tv_detail)
    private TextView detailView;

    /**
     * Held so showAccount can read it; setData assigns it just before rendering.
     */
    private BillPeriodRecord account;

    public BillHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        super.onInit();

    }

    /**
     * Call only after binding. account must be non-null because showAccount reads its fields.
     */
    public void setData(BillPeriodRecord account){
        this.account = account;
        showAccount();
    }

    private void showAccount() {
        titleView.setText(account.endTime + "账期");

        // friendType 1 selects the receivable (应收账款) wording, and any other value selects the
        // payable (应付账款) wording.
        if(account.friendType == 1){
            // status is boxed and may be null, so the null check comes before each comparison.
            // Status 0, null or any unmatched value shows the settled text, and 1 shows the
            // carried-to-opening-balance text. For example, friendType 2, status 1 and billNum 300
            // show 应付账款转期初余额：300.
            if(account.status != null && account.status == 0){
                moneyView.setText("应收账款结清：" + account.billNum);
            }else if(account.status != null && account.status == 1){
                moneyView.setText("应收账款转期初余额：" +  account.billNum);
            }else {
                moneyView.setText("应收账款结清：" +  account.billNum);
            }
        }else {
            if(account.status != null && account.status == 0){
                moneyView.setText("应付账款结清：" + account.billNum);
            }else if(account.status != null && account.status == 1){
                moneyView.setText("应付账款转期初余额：" +  account.billNum);
            }else {
                moneyView.setText("应付账款结清：" +  account.billNum);
            }
        }
    }
}
