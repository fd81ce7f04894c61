/*
 * Lists the customer summaries that belong to one account set and lets the user settle any of them
 * from a dialog. onCreate reads the BillGroup passed under "accountSet", titles the page with its
 * name, binds it to a header and limits a BillAccountList adapter to its id. onResume reloads the
 * list each time the page comes to the front. Tapping a row opens
 * BillSettingCustomerDetailActivity for that summary, and the row action opens the settlement
 * dialog for it.
 */
package com.renrimex.shangyitong.module.bill.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.EmptyView;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.module.bill.adapter.BillAccountList;
import com.renrimex.shangyitong.module.bill.api.BillApi;
import com.renrimex.shangyitong.module.bill.model.BillGroup;
import com.renrimex.shangyitong.module.bill.model.BillSummary;
import com.renrimex.shangyitong.module.bill.view.BillDetailHeaderView;
import com.renrimex.shangyitong.module.contact.activity.ContactsActivity;
import com.renrimex.shangyitong.util.ToastUtils;

/**
 * 账单结算二级页面
 */
@ViewBinding(layoutId = R.layout.activity_bill_setting_detail)
public class BillSettingDetailActivity extends BaseActivity {
    @ViewBinding(layoutId = R.id.lv_orders)
    private GpListView listView;

    private BillDetailHeaderView headerView;
    private BillAccountList listAdapter;
    /**
     * Group received from the caller. onCreate dereferences it at once, so the extra must be
     * present.
     */
    private BillGroup accountSet;
    private Dialog dialog;
    /**
     * Set to 0 or 1 by the dialog's radio group and read when the user confirms. Every row's
     * dialog shares this field.
     */
    int payType;
    RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountSet = (BillGroup) getIntent().getSerializableExtra("accountSet");
        setTitleText(accountSet.name);
        // The header is built with the application context, not this activity.
        headerView = new BillDetailHeaderView(ViewUtils.getAppContext(), null);
        listView.setHeaderView(headerView);
        headerView.bindSummary(accountSet);


        listAdapter = new BillAccountList();
        // Limits the adapter to summaries for this group's id.
        listAdapter.setAccount(accountSet.id);
        listAdapter.setItemListener(new ItemListAdapter.ItemListener<BillSummary>() {
            @Override
            public void onItemSelected(BillSummary item) {
                // Passes the summary under "accountSetDetail", the key the customer detail page
                // reads.
                ActivityStack.start(BillSettingCustomerDetailActivity.class, "accountSetDetail", item);
            }

            @Override
            public void onItemAction(int action, BillSummary item) {
                // Every row action opens the settlement dialog for that row, whatever the action
                // code.
                showSettleDialog(item);

            }

            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadFinished(boolean succeed) {
                hideLoading();
            }
        });
        listView.setAdapter(listAdapter);
        // When the list is empty, the button opens the contacts page with fixed extras.
        listView.setEmptyText("无订单数据", "去开单", new EmptyView.OnButtonClickListener() {
            @Override
            public void onButtonClick(EmptyView view) {
                ActivityStack.start(ContactsActivity.class, "type", 1, "types", 2, "orderReturn", 0);

            }
        });
    }

    @Override
    protected void onRightPreClick() {

    }

    /**
     * Builds the same dialog as the customer detail page, but from the row's summary. The summary
     * is final so the confirm listener can still use it after this method returns.
     */
    private void showSettleDialog(final BillSummary summary) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.jiesuan_dialog, null);
        TextView textView1 = layout.findViewById(R.id.tv_bill_type);
        TextView textView = layout.findViewById(R.id.tvMoney);
        // friendType 1 selects the receivable amount and label; any other value selects the
        // payable ones.
        if (summary.friendType == 1) {
            textView.setText("" + summary.receivable);
            textView1.setText("本账期应收账款金额");
        } else {
            textView.setText("" + summary.payable);
            textView1.setText("本账期应付账款金额");
        }
        Button btnOK = layout.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(null);
                BillApi.settleAccountSet(payType == 1 ? 1 : 0,
                        "" + summary.id,
                        "" + summary.friendId,
                        "" + summary.friendType,
                        "" + summary.payable,
                        "" + summary.receivable, new ApiRequest.Callback<Void>() {
                            @Override
                            public void onResult(Void result, ApiError error) {
                                hideLoading();
                                if (error == null) {
                                    ToastUtils.showToast("结账成功");
                                    // On success this page finishes rather than reloading, so the
                                    // user goes back to the previous screen.
                                    finish();
                                } else {
                                    ToastUtils.showToast(error.errorMessage);
                                }
                            }
                        });
                // Hidden as soon as the request is sent; the result arrives later in the callback
                // above.
                dialog.hide();
            }
        });
        Button cancelButton = layout.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
            }
        });
        radioGroup = layout.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                payType = (checkedId == R.id.radioMale) ? (0) : (1);
            }
        });
        builder.setView(layout);
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // reload on every resume reloads the list, including the first resume after onCreate.
        // This way changes made on pages opened from here show on return.
        if (listView != null) {
            listView.reload();
        }
    }
}
