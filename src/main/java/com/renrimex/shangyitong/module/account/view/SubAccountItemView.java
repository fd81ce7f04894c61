/*
 * List row that shows a sub-account's userName and keeps the entry for getData. setData and onBind
 * do the same work, so the row can be filled directly or through the list binding.
 */
package com.renrimex.shangyitong.module.account.view;

import android.content.Context;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.account.model.SubAccountBrief;

@ViewBinding(layoutId = R.layout.item_sub_account)
public class SubAccountItemView extends ListItemView<SubAccountBrief> {
    /**
     * Null until setData or onBind runs.
     */
    private SubAccountBrief subAccount;

    @ViewBinding(layoutId = R.id.tv_sub_account_name)
    private TextView nameView;

    public SubAccountItemView(Context context) {
        super(context, null);
    }

    public void setData(SubAccountBrief data) {
        this.subAccount = data;

        // A null argument throws NullPointerException when userName is read.
        nameView.setText(data.userName);
    }

    @Override
    public SubAccountBrief getData() {
        return subAccount;
    }

    @Override
    protected void onBind(SubAccountBrief data, int position) {
        this.subAccount = data;

        nameView.setText(data.userName);
    }
}
