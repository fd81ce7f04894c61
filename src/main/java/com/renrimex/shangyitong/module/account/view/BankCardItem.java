/*
 * List row for a BankCard showing logo, background, bank name, card type, account number and
 * holder name. setData and onBind both fill the row and choose between the 支付宝 layout and the
 * debit-card layout by bankName. onBind uses BankType's icon and a custom font, and strips spaces
 * before it regroups the digits. setData uses the account image instead and regroups the number as
 * given. Both keep the card for getData.
 */
package com.renrimex.shangyitong.module.account.view;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.ShangshabanChangeTextSpaceView;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.account.model.BankCard;
import com.renrimex.shangyitong.util.BankType;

@ViewBinding(layoutId = R.layout.item_mybank_card)
public class BankCardItem extends ListItemView<BankCard> {
    private BankCard bankCard;

    /**
     * Kept from the constructor because onBind needs getAssets to load the number font.
     */
    private Context context;

    @ViewBinding(layoutId = R.id.item_bank_img)
    private ImageView logo;

    @ViewBinding(layoutId = R.id.item_bank_name)
    private TextView bankNameView;

    @ViewBinding(layoutId = R.id.item_bank_type)
    private TextView typeView;

    @ViewBinding(layoutId = R.id.item_bank_num)
    private ShangshabanChangeTextSpaceView numberView;

    @ViewBinding(layoutId = R.id.item_bank_user)
    private TextView userView;

    @ViewBinding(layoutId = R.id.item_back_bag)
    private LinearLayout bag;

    public BankCardItem(Context context) {
        super(context, null);

        this.context = context;

        // Letter spacing of 3 is set once here and applies to every later setText on the number
        // view.
        numberView.setSpacing(3f);
    }

    /**
     * Fills the row outside the list binding path; unlike onBind it uses getAccountImage for the
     * logo and keeps any spaces already in bankAccount. A null bankName or bankAccount throws
     * NullPointerException.
     */
    public void setData(BankCard data) {
        this.bankCard = data;

        logo.setImageResource(BankType.fromName(data.bankName).getAccountImage());

        bag.setBackgroundResource(BankType.fromName(data.bankName).getBackground());

        bankNameView.setText(data.bankName);

        // The exact literal 支付宝 selects the non-card layout, where the account text is shown
        // unchanged.
        if (data.bankName.equals("支付宝")) {
            typeView.setText("支付宝");
            numberView.setText(data.bankAccount);
        } else {
            typeView.setText("储蓄卡");
            char[] numChar = data.bankAccount.toCharArray();

            String bankAccount = "";
            // Puts a space before every fourth character after the first, so 6222021234 becomes
            // 6222 0212 34.
            for (int i = 0; i < numChar.length; i++) {
                if (i % 4 == 0 && i > 0) {
                    bankAccount += " ";
                }
                bankAccount += numChar[i];
            }

            numberView.setText(bankAccount);
        }

        userView.setText(data.bankAccountName);
    }

    @Override
    public BankCard getData() {
        return bankCard;
    }

    @Override
    protected void onBind(BankCard data, int position) {
        this.bankCard = data;

        // Uses getIcon here, while setData uses getAccountImage, so the two paths can show
        // different logos for the same bank.
        logo.setImageResource(BankType.fromName(data.bankName).getIcon());

        bag.setBackgroundResource(BankType.fromName(data.bankName).getBackground());

        // Loads the font from assets again on each bind and applies it to the number view only.
        Typeface fontFace = Typeface.createFromAsset(context.getAssets(),
                "fonts/DINPro_Medium.ttf");
        numberView.setTypeface(fontFace);

        bankNameView.setText(data.bankName);

        if (data.bankName.equals("支付宝")) {
            typeView.setText("支付宝");
            numberView.setText(data.bankAccount);

        } else {
            typeView.setText("储蓄卡");
            // Removes existing spaces first so an already grouped number is not spaced twice; 6222
            // 0212 34 becomes 6222021234 and is then regrouped to 6222 0212 34.
            char[] numChar = data.bankAccount.replaceAll(" ", "").toCharArray();

            String bankAccount = "";
            for (int i = 0; i < numChar.length; i++) {
                if (i % 4 == 0 && i > 0) {
                    bankAccount += " ";
                }
                bankAccount += numChar[i];
            }

            numberView.setText(bankAccount);
        }

        userView.setText(data.bankAccountName);
    }
}
