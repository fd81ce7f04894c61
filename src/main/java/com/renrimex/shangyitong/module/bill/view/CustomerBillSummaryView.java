/*
 * Shows the customer receivables screen: a search box, a filter header and a paged list of
 * CustomerAccount rows. The constructor subscribes to the bill and order event buses, and
 * onDestroy drops both subscriptions. onAttached wires the search box, the header and the adapter,
 * then starts the first load. The keyword, accountSetId and timeRange fields are shared state, and
 * every filter call passes all three together. Each list load also requests summary detail of type
 * 1. A type-1 result redraws the header, results 2 and 3 reload the list, and any order response
 * reloads it too.
 */
package com.renrimex.shangyitong.module.bill.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util.EventBus;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.SearchTextView;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.bill.BillManager;
import com.renrimex.shangyitong.module.bill.activity.BillSettleActivity;
import com.renrimex.shangyitong.module.bill.activity.CustomerBillListActivity;
import com.renrimex.shangyitong.module.bill.adapter.CustomerBillAdapter;
import com.renrimex.shangyitong.module.bill.event.BillResult;
import com.renrimex.shangyitong.module.bill.model.CustomerAccount;
import com.renrimex.shangyitong.module.order.OrderManager;
import com.renrimex.shangyitong.module.order.event.ApiResponse;
import com.renrimex.shangyitong.util.ToastUtils;

@ViewBinding(layoutId = R.layout.view_customer_bill_summary_list)
public class CustomerBillSummaryView extends BaseLayout {

    @ViewBinding(layoutId = R.id.lv_summary)
    public GpListView summaryList;

    @ViewBinding(layoutId = R.id.search_text_view)
    private SearchTextView searchView;

    private BillSummaryHeader headerView;
    private CustomerBillAdapter adapter;

    /**
     * Keeps the last search text, so a later header filter change still applies it.
     */
    private String keyword = "";


    /**
     * Registration happens here rather than in onAttached. The matching unregister in onDestroy is
     * what stops the singleton buses from holding this view once it is gone.
     */
    public CustomerBillSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BillManager.getInstance().getEventBus().register(this);
        OrderManager.getInstance().getEventBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BillManager.getInstance().getEventBus().unregister(this);
        OrderManager.getInstance().getEventBus().unregister(this);
    }

    /**
     * The header is created here, after construction. Because of that, onBillEvent guards against
     * a null header for events that arrive before attachment.
     */
    @Override
    protected void onAttached() {
        searchView.setHint("输入客户名字");
        searchView.setListener(new SearchTextView.OnSearchListener() {
            @Override
            public void onSearch(final String searchText) {
                // Trimming means surrounding spaces don't change the filter; for example, " Li "
                // filters as "Li".
                keyword = searchText.trim();
                adapter.setFilter(keyword, accountSetId, timeRange);
            }
        });

        // The header is built in code with null attributes and is then installed as the list
        // header, so it scrolls with the rows.
        headerView = new BillSummaryHeader(getContext(), null);

        headerView.setLister(new BillSummaryHeader.OnSummaryChangeListener() {
            @Override
            public void onAccountChanged(final String accountSetId) {
                // The field is stored before loading, so a later search reuses the new account set
                // instead of the old one.
                CustomerBillSummaryView.this.accountSetId = accountSetId;
                loadBills(CustomerBillSummaryView.this.accountSetId, CustomerBillSummaryView.this.timeRange);
            }

            @Override
            public void onTimeChanged(final String timeRange) {
                CustomerBillSummaryView.this.timeRange = timeRange;
                loadBills(CustomerBillSummaryView.this.accountSetId, CustomerBillSummaryView.this.timeRange);
            }
        });


        summaryList.setHeaderView(headerView);

        adapter = new CustomerBillAdapter();

        adapter.setItemListener(new ItemListAdapter.ItemListener<CustomerAccount>() {
            @Override
            public void onLoadStart() {
                // Every list load also asks BillManager for the type-1 summary detail with the
                // current filters. Its code-1 event then refreshes the header numbers.
                BillManager.getInstance().loadDetail(1, accountSetId, timeRange);
            }

            @Override
            public void onLoadFinished(final boolean loadFinish) {
            }

            @Override
            public void onItemSelected(final CustomerAccount account) {
                // Opens the per-customer bill list with type 2 and the row's user id and name as
                // extras.
                ActivityStack.start(CustomerBillListActivity.class, "type", 2, "user_id", account.userId, "user_name", account.cusName);

            }

            @Override
            public void onItemAction(final int action, final CustomerAccount account) {
                // only the main account (no sub-account logged in) may settle
                if (AccountManager.getInstance().getSubAccount() == null) {
                    ActivityStack.start(BillSettleActivity.class, "type", 2, "user_id", account.userId, "user_name", account.cusName);
                } else {
                    // A sub-account gets only this toast and never reaches the settle screen.
                    ToastUtils.showToast("没有该权限");
                }

            }

        });

        summaryList.setAdapter(adapter);
        // The reload comes last, so the adapter and its listener are already in place when the
        // first onLoadStart fires.
        summaryList.reload();
    }


    /**
     * Defaults until the header reports a choice: an empty account set id and time range "0".
     */
    String accountSetId = "";
    String timeRange = "0";


    /**
     * Reloading the list also re-requests the summary detail through onLoadStart.
     */
    public void refresh() {
        summaryList.reload();
    }

    /**
     * Applies both header filters at once: it refreshes the summary totals and re-filters the rows
     * with the current keyword.
     */
    private void loadBills(final String accountSetId, final String timeRange) {
        BillManager.getInstance().loadDetail(1, accountSetId, timeRange);
        adapter.setFilter(keyword, accountSetId, timeRange);
    }

    /**
     * Dispatches on the result code. Code 1 redraws the header totals, codes 2 and 3 reload the
     * rows, and any other code is ignored.
     */
    @EventBus.Subscribe
    private void onBillEvent(final BillResult response) {
        if (response.getPayload().code == 1) {
            if (headerView != null) {
                headerView.setViewData(1);
            }

        } else if (response.getPayload().code == 2
                || response.getPayload().code == 3) {
            summaryList.reload();
        }

    }


    /**
     * Any order response reloads the list, whatever its content.
     */
    @EventBus.Subscribe
    private void onOrderEvent(final ApiResponse orderResult) {
        summaryList.reload();
    }
}
