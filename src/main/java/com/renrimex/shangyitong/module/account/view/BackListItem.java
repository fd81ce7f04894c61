/*
 * List row that shows a bank chosen by name. onBind looks the name up in BankType to pick the
 * account image and the display name, and keeps the raw string so getData returns it.
 */
package com.renrimex.shangyitong.module.account.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.util.BankType;

@ViewBinding(layoutId = R.layout.item_back_list)
public class BackListItem extends ListItemView<String> {
    /**
     * The string from the last onBind; null before the first bind.
     */
    private String bankName;

    @ViewBinding(layoutId = R.id.item_back_img)
    private ImageView icon;

    @ViewBinding(layoutId = R.id.item_back_name)
    private TextView nameView;

    @ViewBinding(layoutId = R.id.item_list_bag)
    private LinearLayout itemBag;

    public BackListItem(Context context) {
        super(context, null);
    }

    @Override
    public String getData() {
        return bankName;
    }

    @Override
    protected void onBind(String data, int position) {

        this.bankName = data;

        icon.setImageResource(BankType.fromName(data).getAccountImage());

        // Shows BankType's name rather than the raw input, so the text can differ from what
        // getData returns.
        nameView.setText(BankType.fromName(data).getName());
    }
}
