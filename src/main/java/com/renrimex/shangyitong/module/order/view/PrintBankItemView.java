/*
 * Shows one bank card's bank name, account holder name and account number, copied field by field
 * from a BankCard in setData.
 */
package com.renrimex.shangyitong.module.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.module.account.model.BankCard;

@ViewBinding(layoutId = R.layout.item_print_bank)
public class PrintBankItemView extends BaseLayout {

    @ViewBinding(layoutId = R.id.item_printbank_num)
    private TextView bankNum;

    @ViewBinding(layoutId = R.id.item_printuser_name)
    private TextView userName;

    @ViewBinding(layoutId = R.id.item_printbank_name)
    private TextView bankName;

    public PrintBankItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call overwrites all three texts, so a reused view shows only the latest card.
     */
    public void setData(BankCard bank){
        bankName.setText(bank.bankName);
        userName.setText(bank.bankAccountName);
        bankNum.setText(bank.bankAccount);
    }
}
