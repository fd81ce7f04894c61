/*
 * Builds a settlement statement for one contact or supplier and turns it into a settled bill.
 * initContent reads the caller's extras and resolves the contact by type. It sets up a summary
 * header whose filter changes update both the list filter and the totals, and wires row taps, row
 * discard actions and the settle button. Each list load also fetches the totals through loadBills,
 * which caches the result in billSummary. The settle dialog reads that cache and does nothing
 * until a result has arrived; confirming calls BillManager.createBill and opens the history page
 * on success.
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

import com.torvanex.android.callback.BiConsumer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.bill.BillManager;
import com.renrimex.shangyitong.module.bill.adapter.BillListAdapter;
import com.renrimex.shangyitong.module.bill.api.BillApi;
import com.renrimex.shangyitong.module.bill.model.AccountSummary;
import com.renrimex.shangyitong.module.bill.model.BillItem;
import com.renrimex.shangyitong.module.bill.view.BillSummaryHeader;
import com.renrimex.shangyitong.module.contact.ContactManager;
import com.renrimex.shangyitong.module.contact.model.Friend;
import com.renrimex.shangyitong.module.order.activity.ShowOrDeliverOrderActivity;
import com.renrimex.shangyitong.util.ToastUtils;

/**
 * ==== 对账单结算界面
 */
@ViewBinding(layoutId = R.layout.activity_settle_list)
public class BillSettleActivity extends BaseActivity {

    @ViewBinding(layoutId = R.id.lv_bill_list)
    private GpListView listView;
    @ViewBinding(layoutId = R.id.btn_jiesuan)
    private Button settleButton;

    private BillListAdapter billListAdapter;
    /**
     * Resolved in initContent and never null after that, since a placeholder is created when the
     * lookup fails.
     */
    private Friend contact;
    private long userId;
    private String userName;
    private String ownerPhone;
    /**
     * Latest totals from loadBills. It is null until the first non-null response, and the settle
     * dialog depends on it.
     */
    private AccountSummary billSummary;
    private Dialog dialog;
    /**
     * From the "type" extra, defaulting to 2. A value of 2 selects customer lookups, labels and
     * queries; any other value selects the supplier ones.
     */
    private int type;


    /**
     * Period bounds sent to the adapter filter and the totals query; startDate also goes into bill
     * creation. Only the header listener changes them.
     */
    String startDate = "";
    String endDate = "0";

    private BillSummaryHeader headerView;

    AccountSummary billList;


    /**
     * Radio choice from the settle dialog: 0 for radioMale and 1 for the other buttons. It is 0
     * until the user changes the selection.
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

        setRightText("历史账单");

        // Must run before the adapter is built below, because the adapter takes type, ownerPhone
        // and userId from these extras.
        readIntentExtras();

        userId = getIntent().getLongExtra("user_id", 0);
        // For example, type 2 looks the id up with findContact, and type 1 with findSupplier.
        if (type == 2) {
            contact = ContactManager.getInstance().findContact(userId);
        } else {
            contact = ContactManager.getInstance().findSupplier(userId);
        }
        // When no match is found, a placeholder with userId -999 stands in, so the title and the
        // history page still get a name and an id.
        if (contact == null) {
            contact = new Friend();
            contact.name = "散客";
            contact.userId = -999;
        }
        setTitleText(contact.name + "的结账单");
        headerView = new BillSummaryHeader(this, null);
        // Only the account selection stays visible in the header; the time callback below still
        // updates endDate if it fires.
        headerView.hideTimeFilter();
        headerView.setLister(new BillSummaryHeader.OnSummaryChangeListener() {
            @Override
            public void onAccountChanged(String account) {
                startDate = account;
                // reloadList only updates the adapter's filter; loadBills then refreshes the
                // header totals for the same range.
                reloadList(startDate, endDate);

                loadBills(startDate, endDate);
            }

            @Override
            public void onTimeChanged(String date) {
                endDate = date;
                reloadList(startDate, endDate);

                loadBills(startDate, endDate);
            }
        });
        listView.setHeaderView(headerView);

        billListAdapter = new BillListAdapter(type, ownerPhone, userId);
        billListAdapter.setItemListener(new ItemListAdapter.ItemListener<BillItem>() {
            @Override
            public void onItemSelected(final BillItem item) {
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
                        // The return and bill pages also receive is_discard, taken from
                        // item.isSettled().
                        ActivityStack.start(CreateReturnActivity.class,
                                "type", item.type, "id", item.billId, "is_discard", item.isSettled());
                        break;
                    case 7:
                        //排除开单的退货信息
                        if (item.friendStatus == 4) {
                            ActivityStack.start(ShowOrDeliverOrderActivity.class,
                                    "order_id", item.orderId);
                        } else {
                            ActivityStack.start(CreateReturnActivity.class,
                                    "type", item.type, "id", item.billId, "is_discard", item.isSettled());
                        }
                        break;
                    case 8:
                        ActivityStack.start(SupplierReturnActivity.class,
                                "type", item.type, "id", item.billId, "is_discard", item.isSettled());
                        break;
                    case 9:
                        ActivityStack.start(SupplierReturnActivity.class,
                                "type", item.type, "id", item.billId, "is_discard", item.isSettled());
                        break;
                    default:
                        ActivityStack.start(CreateBillActivity.class,
                                "type", item.type, "id", item.billId, "is_discard", item.isSettled());
                        break;
                }
            }

            @Override
            public void onLoadStart() {
                // The totals are fetched again on every list load, so the header and the list use
                // the same range.
                loadBills(startDate, endDate);
            }

            @Override
            public void onItemAction(int action, BillItem item) {
                // Any row action discards the bill item.
                discardBillItem(item);
            }

            @Override
            public void onLoadFinished(boolean succeed) {
                hideLoading();
            }
        });

        settleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettleDialog();
            }
        });

    }

    private void readIntentExtras() {
        userId = getIntent().getLongExtra("user_id", 0);
        userName = getIntent().getStringExtra("user_name");
        ownerPhone = getIntent().getStringExtra("owner_phone");
        type = getIntent().getIntExtra("type", 2);
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();

        // The filter is handed to the adapter before it is attached and reload runs.
        reloadList(startDate, endDate);

        listView.setAdapter(billListAdapter);
        listView.reload();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the activity comes back from a stopped state, the current range is applied to the
        // adapter again.
        reloadList(startDate, endDate);
    }

    @Override
    protected void onRightPreClick() {
        // Passes the placeholder id -999 when no contact was found.
        ActivityStack.start(BillHistoryActivity.class,
                "user_name", "" + contact.name, "user_id", contact.userId, "type", type);
    }

    private void showSettleDialog() {
        // Until loadBills has produced a summary, the button shows no dialog.
        if (billSummary == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.jiesuan_dialog, null);
        TextView textView = layout.findViewById(R.id.tvMoney);
        TextView textView1 = layout.findViewById(R.id.tv_bill_type);
        // The label follows type, but the amount shown and sent is receivableAccount in both
        // cases.
        if (type == 2) {
            textView1.setText("本账期应收账款金额");
        } else {
            textView1.setText("本账期应付账款金额");
        }
        textView.setText("" + billSummary.receivableAccount);
        Button btnOK = layout.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(null);
                int billType = payType == 1 ? 1 : 0;
                // The account id and userId pass through a string into Integer.valueOf, which
                // throws NumberFormatException for values outside the int range. startDate marks
                // the period being settled.
                BillManager.getInstance().createBill(billType, "" + billSummary.receivableAccount,
                        Integer.valueOf("" + AccountManager.getInstance().getAccount().id), Integer.valueOf("" + userId), startDate, new BiConsumer<Boolean, ApiError>() {
                            @Override
                            public void accept(Boolean succeed, ApiError error) {
                                if (succeed) {
                                    ToastUtils.showToast("结算成功！");
                                    ActivityStack.start(BillHistoryActivity.class,
                                            "user_name", "" + contact.name, "user_id", contact.userId);
                                } else {
                                    ToastUtils.showToast(error.errorMessage);
                                }
                                // Loading is cleared on both branches.
                                hideLoading();
                            }
                        });
                // Hidden right after sending; the callback reports the outcome.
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

    private void reloadList(String startDate, String endDate) {
        billListAdapter.setFilter(userId, startDate, endDate);
    }


    /**
     * Only a non-null result replaces billSummary and rebinds the header. On an error, the
     * previous totals stay on screen.
     */
    private void loadBills(String startDate, String endDate) {
        ApiRequest.Callback<AccountSummary> callback = new ApiRequest.Callback<AccountSummary>() {
            @Override
            public void onResult(AccountSummary result, ApiError error) {
                if (result != null) {
                    billSummary = result;
                    headerView.bindData(billSummary, type);
                }
            }
        };
        // For example, type 2 queries with 1, and any other type queries with 2.
        if (type == 2) {
            BillApi.loadCustomerSum(1, userId, startDate, endDate, callback);
        } else {
            BillApi.loadCustomerSum(2, userId, startDate, endDate, callback);
        }
    }

    private void discardBillItem(final BillItem item) {
        BillManager.getInstance().discardBill(item, new BiConsumer<Boolean, ApiError>() {
            @Override
            public void accept(Boolean succeed, ApiError error) {
                // The list reloads only on success; failures are not reported here.
                if (succeed) {
                    listView.reload();
                }
            }
        });

    }
}
