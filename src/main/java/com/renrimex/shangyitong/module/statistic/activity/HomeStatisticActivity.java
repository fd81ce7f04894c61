/*
 * Lists bills for one day and opens the matching detail screen when a bill is tapped. The day
 * comes from the "dataType" intent extra: "1" means today, anything else means yesterday. Two
 * pickers, one for the account set and one for the bill category, change fields that are passed to
 * the list adapter as a filter. Every path goes through loadStatistics, which calls the adapter's
 * setFilter with the current accountId, dataType and saleType.
 */
package com.renrimex.shangyitong.module.statistic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvanex.android.callback.TriConsumer;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.module.bill.BillManager;
import com.renrimex.shangyitong.module.bill.activity.CreateBillActivity;
import com.renrimex.shangyitong.module.bill.activity.CreateReturnActivity;
import com.renrimex.shangyitong.module.bill.model.BillItem;
import com.renrimex.shangyitong.module.bill.model.FriendRelation;
import com.renrimex.shangyitong.module.goods.model.DateFilterOption;
import com.renrimex.shangyitong.module.order.activity.ShowOrDeliverOrderActivity;
import com.renrimex.shangyitong.module.statistic.list.StatisticBillList;

import java.util.ArrayList;
import java.util.List;

@ViewBinding(layoutId = R.layout.activity_home_statistic)
public class HomeStatisticActivity extends BaseActivity {
    @ViewBinding(layoutId = R.id.lv_statistic)
    private GpListView statisticList;
    private StatisticBillList statisticAdapter;

    @ViewBinding(layoutId = R.id.lin_account_set)
    private LinearLayout accountSetLayout;

    @ViewBinding(layoutId = R.id.lin_choose_time)
    private LinearLayout chooseTimeLayout;

    @ViewBinding(layoutId = R.id.tv_data)
    private TextView dataTextView;
    @ViewBinding(layoutId = R.id.tv_account_set)
    private TextView accountSetTextView;

    /**
     * An empty accountId means no account set has been chosen yet. The picker replaces it with the
     * chosen entry's id, and choosing the first entry gives "-1".
     */
    String accountId = "";
    /**
     * Overwritten from the intent in initContent and then sent to the adapter unchanged on every
     * filter call.
     */
    String dataType = "0";
    /**
     * Holds the value of the chosen sale-type option, "0" to "4", as a string. The default "0"
     * matches the first option.
     */
    String saleType = "0";
    /**
     * accountList and accountNames are built in the same order, so a position from the name picker
     * indexes straight into accountList.
     */
    List<FriendRelation> accountList = new ArrayList<>();
    List<String> accountNames = new ArrayList<>();
    FriendRelation currentAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();
        // This value picks the title here and is also the dataType part of every statistics
        // filter.
        dataType = getIntent().getStringExtra("dataType");
        if (dataType.equals("1")) {
            setTitleText("今日统计");
        } else {
            setTitleText("昨日统计");
        }
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();

        // The adapter is filtered before it is attached to the list. The initial filter uses the
        // defaults: no account set, the intent's day and sale type "0".
        statisticAdapter = new StatisticBillList();
        statisticAdapter.setItemListener(new ItemListAdapter.ItemListener<BillItem>() {
            @Override
            public void onItemSelected(BillItem billItem) {
                // Bill types 1 and 3 open the order screen by orderId. Types 2 and 4 open
                // CreateBillActivity. Type 7 opens the order when it has a positive orderId and
                // otherwise the return screen. Every other type opens CreateReturnActivity. The
                // non-order screens are passed the bill's type, id and settled flag.
                switch (billItem.type) {
                    case 1:
                        ActivityStack.start(ShowOrDeliverOrderActivity.class, "order_id", billItem.orderId);
                        break;
                    case 2:
                        ActivityStack.start(CreateBillActivity.class, "type", billItem.type, "id", billItem.billId, "is_discard", billItem.isSettled());
                        break;
                    case 3:
                        ActivityStack.start(ShowOrDeliverOrderActivity.class, "order_id", billItem.orderId);
                        break;
                    case 4:
                        ActivityStack.start(CreateBillActivity.class, "type", billItem.type, "id", billItem.billId, "is_discard", billItem.isSettled());
                        break;
                    case 7:
                        if (billItem.orderId > 0) {
                            ActivityStack.start(ShowOrDeliverOrderActivity.class, "order_id", billItem.orderId);
                        } else {
                            ActivityStack.start(CreateReturnActivity.class, "type", billItem.type, "id", billItem.billId, "is_discard", billItem.isSettled());
                        }
                        break;
                    default:
                        ActivityStack.start(CreateReturnActivity.class, "type", billItem.type, "id", billItem.billId, "is_discard", billItem.isSettled());
                        break;
                }
            }

            @Override
            public void onItemAction(int index, BillItem billItem) {
            }

            @Override
            public void onLoadStart() {
                showLoading(null);
            }

            @Override
            public void onLoadFinished(boolean isOver) {
                hideLoading();
            }
        });
        loadStatistics(accountId, dataType, saleType);
        statisticList.setAdapter(statisticAdapter);


        accountSetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountPicker();
            }
        });

        chooseTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaleTypePicker();
            }
        });
        // Runs after the click listeners are set, but the account picker only reads the lists it
        // fills once the layout is tapped.
        loadAccountChoices();
    }

    private void loadStatistics(String accountId, String dataType, String saleType) {
        statisticAdapter.setFilter(accountId, dataType, saleType);
    }

    // Rebuilds the account set choices, with "all" as the first entry
    private void loadAccountChoices() {
        accountList.clear();
        accountList.addAll(BillManager.getInstance().getItems());
        accountList.add(0, new FriendRelation("-1", "全部"));
        accountNames.clear();
        // After the insert the list is never empty, so currentAccount always ends up on the "all"
        // entry.
        if (accountList.size() > 0) {
            for (int i = 0; i < accountList.size(); i++) {
                // The empty-string concatenation turns a null name into the text "null" instead of
                // adding a null element.
                accountNames.add("" + accountList.get(i).name);
            }
            currentAccount = accountList.get(0);
        }
    }

    private void showAccountPicker() {
        SingleItemSelectorDialog.showItems("选择账套", accountNames, new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
            @Override
            public void accept(SingleItemSelectorDialog dialog, Integer integer, String s) {
                // A negative position means the dialog closed without a choice. The account set
                // and the list stay as they are.
                if (integer > -1) {
                    // The id is turned into a string so it can go into the same string filter as
                    // the other two fields.
                    accountId = "" + accountList.get(integer).id;
                    accountSetTextView.setText(accountList.get(integer).name);
                    loadStatistics(accountId, dataType, saleType);
                }
            }
        });
    }

    private void showSaleTypePicker() {
        final List<DateFilterOption> options = new ArrayList<>();
        options.add(new DateFilterOption(0, "全部"));
        options.add(new DateFilterOption(1, "发货/退货"));
        options.add(new DateFilterOption(2, "收款/退款"));
        options.add(new DateFilterOption(3, "进货/退货"));
        options.add(new DateFilterOption(4, "付款/退款"));
        SingleItemSelectorDialog.showItems("请选择", options, new TriConsumer<SingleItemSelectorDialog, Integer, DateFilterOption>() {
            @Override
            public void accept(SingleItemSelectorDialog dialog, Integer integer, DateFilterOption dateFilterOption) {
                // The chosen option's value becomes the saleType filter. For example, picking
                // "收款/退款" sets saleType to "2" and reloads with the same account set and day.
                if (integer > -1) {
                    dataTextView.setText("" + dateFilterOption.label);
                    saleType = "" + dateFilterOption.value;
                    loadStatistics(accountId, dataType, saleType);
                }
            }
        });
    }
}
