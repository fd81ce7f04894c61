/*
 * Shows one customer's bill lines for a settlement period and lets the user settle that period.
 * initContent reads the BillSummary passed under "accountSetDetail" and titles the page with the
 * friend's name. It fills a header view with that summary and builds a BillDetailList adapter from
 * it; onPageReady then attaches the adapter and starts the first load. Tapping a row opens a
 * detail page chosen by the row's type. The settle button opens a dialog whose confirm button
 * posts the settlement through BillApi and closes the page on success.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.module.bill.adapter.BillDetailList;
import com.renrimex.shangyitong.module.bill.api.BillApi;
import com.renrimex.shangyitong.module.bill.model.BillDetail;
import com.renrimex.shangyitong.module.bill.model.BillSummary;
import com.renrimex.shangyitong.module.bill.view.CustomerBillHeaderView;
import com.renrimex.shangyitong.module.order.activity.ShowOrDeliverOrderActivity;
import com.renrimex.shangyitong.util.ToastUtils;

@ViewBinding(layoutId = R.layout.activity_bill_setting_customer_detail)
public class BillSettingCustomerDetailActivity extends BaseActivity {
    @ViewBinding(layoutId = R.id.lv_bill_list)
    private GpListView listView;
    @ViewBinding(layoutId = R.id.btn_jiesuan)
    private Button settleButton;
    @ViewBinding(layoutId = R.id.rel_jiesuan)
    private RelativeLayout settleLayout;

    private BillDetailList listAdapter;
    private CustomerBillHeaderView headerView;
    /**
     * Summary received from the previous page. The title, header, adapter and settlement request
     * all read it, so it must be set before any of them runs.
     */
    BillSummary accountSet;
    /**
     * Kept in a field so the dialog's own buttons can hide it after it is built.
     */
    private Dialog dialog;
    /**
     * Last choice in the dialog's radio group: 0 for the radioMale button and 1 for any other. It
     * stays 0 until the user changes the selection, and it keeps its value from one dialog to the
     * next.
     */
    int payType;
    RadioGroup radioGroup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();
        // accountSet is dereferenced on the next line, so this page needs the extra.
        // BillSettingDetailActivity supplies it when one of its rows is tapped.
        accountSet = (BillSummary) getIntent().getSerializableExtra("accountSetDetail");
        setTitleText(accountSet.friendName + "的账单");
        headerView = new CustomerBillHeaderView(this,null);
        headerView.setData(accountSet);
        listView.setHeaderView(headerView);
        listAdapter = new BillDetailList(accountSet);
        listAdapter.setItemListener(new ItemListAdapter.ItemListener<BillDetail>() {
            @Override
            public void onItemSelected(BillDetail item) {
                // Types 1 and 3 open the order viewer by orderId. Types 6 and 7 open
                // CreateReturnActivity and 8 and 9 open SupplierReturnActivity, each by billId
                // with the type passed along. Every other type opens CreateBillActivity the same
                // way.
                switch (item.type) {
                    case 1:
                        ActivityStack.start(ShowOrDeliverOrderActivity.class,
                                "order_id", item.orderId);
                        break;
                    case 3:
                        ActivityStack.start(ShowOrDeliverOrderActivity.class,
                                "order_id", item.orderId);
                        break;
                    case 6:
                        ActivityStack.start(CreateReturnActivity.class,
                                "type", item.type, "id", item.billId);
                        break;
                    case 7:
                        //排除开单的退货信息
                        if (item.friendStatus == 4) {
                            ActivityStack.start(ShowOrDeliverOrderActivity.class,
                                    "order_id", item.orderId);
                        } else {
                            ActivityStack.start(CreateReturnActivity.class,
                                    "type", item.type, "id", item.billId);
                        }
                        break;
                    case 8:
                        ActivityStack.start(SupplierReturnActivity.class,
                                "type", item.type, "id", item.billId);
                        break;
                    case 9:
                        ActivityStack.start(SupplierReturnActivity.class,
                                "type", item.type, "id", item.billId);
                        break;
                    default:
                        ActivityStack.start(CreateBillActivity.class,
                                "type", item.type, "id", item.billId);
                        break;
                }
            }

            @Override
            public void onItemAction(int action, BillDetail item) {

            }

            @Override
            public void onLoadStart() {
                reloadAfterSettle();
                // The loading indicator is shown at each load start and cleared in onLoadFinished,
                // whether or not the load succeeded.
                showLoading(null);
            }

            @Override
            public void onLoadFinished(boolean succeed) {
                hideLoading();
            }
        });

    }

    @Override
    protected void onPageReady() {
        super.onPageReady();
        settleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settle button opens the settlement dialog that showSettleDialog builds.
                showSettleDialog();
            }
        });
        // listAdapter is created in initContent, so it must exist by the time this runs; the
        // header was already set on the list there.
        listView.setAdapter(listAdapter);
        listView.reload();
    }

    @Override
    protected void onRightPreClick() {

    }

    private void reloadAfterSettle() {

    }

    private void showSettleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.jiesuan_dialog, null);
        TextView textView1 = layout.findViewById(R.id.tv_bill_type);
        TextView textView = layout.findViewById(R.id.tvMoney);

        // friendType 1 shows the receivable amount with the receivable label; any other value
        // shows the payable amount with the payable label. The request below sends both amounts
        // either way.
        if (accountSet.friendType == 1) {
            textView.setText("" + accountSet.receivable);
            textView1.setText("本账期应收账款金额");
        } else {
            textView.setText("" + accountSet.payable);
            textView1.setText("本账期应付账款金额");
        }
        Button btnOK = layout.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(null);
                // Every argument after the pay type is sent as a string built by concatenation.
                // The pay type is 1 only when payType is 1, otherwise 0.
                BillApi.settleAccountSet(payType == 1 ? 1 : 0,
                        "" + accountSet.id,
                        "" + accountSet.friendId,
                        "" + accountSet.friendType,
                        "" + accountSet.payable,
                        "" + accountSet.receivable, new ApiRequest.Callback<Void>() {
                            @Override
                            public void onResult(Void result, ApiError error) {
                                hideLoading();
                                if (error != null) {
                                    ToastUtils.showToast(error.errorMessage);
                                } else {
                                    ToastUtils.showToast("结账成功！");
                                    // On success the page closes, which returns the user to the
                                    // list they came from.
                                    finish();
                                }
                            }
                        });
                // The dialog is hidden right after the request is sent, without waiting for the
                // result; the loading indicator covers the wait.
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
                // For example, checking radioMale sets payType to 0, and the confirm button then
                // sends 0.
                payType = (checkedId == R.id.radioMale) ? (0) : (1);
            }
        });
        builder.setView(layout);
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.show();
    }
}
