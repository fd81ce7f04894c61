/*
 * Shows the supplier payables screen: a search box, a PayableHeaderView and a paged list of
 * CustomerAccount rows. The constructor subscribes to the bill and order event buses, and
 * onDestroy drops both subscriptions. onAttached wires the search box, the header and the adapter,
 * then starts the first load. The keyword, accountSetId and timeRange fields are shared, and every
 * filter call passes all three together. Each list load also requests summary detail of type 2. A
 * code-1 result makes the header show its totals and build its pickers, codes 2 and 3 reload the
 * list, and any order response reloads it.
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
import com.renrimex.shangyitong.module.bill.adapter.SupplierBillAdapter;
import com.renrimex.shangyitong.module.bill.event.BillResult;
import com.renrimex.shangyitong.module.bill.model.CustomerAccount;
import com.renrimex.shangyitong.module.order.OrderManager;
import com.renrimex.shangyitong.module.order.event.ApiResponse;
import com.renrimex.shangyitong.util.ToastUtils;

@ViewBinding(layoutId = R.layout.view_customer_bill_summary_list)
public class SupplierBillSummaryView extends BaseLayout {

    @ViewBinding(layoutId = R.id.lv_summary)
    public GpListView summaryList;

    @ViewBinding(layoutId = R.id.search_text_view)
    private SearchTextView searchView;

    private PayableHeaderView headerView;
    private SupplierBillAdapter adapter;

    /**
     * Keeps the last search text, so header filter changes reapply it.
     */
    private String keyword = "";


    /**
     * Registration happens here, and the matching unregister in onDestroy keeps the singleton
     * buses from holding this view afterwards.
     */
    public SupplierBillSummaryView(Context context, AttributeSet attrs) {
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
     * The header exists only from here on, which is why onBillEvent checks it for null.
     */
    @Override
    protected void onAttached() {
        searchView.setHint("输入供应商名字");
        searchView.setListener(new SearchTextView.OnSearchListener() {
            @Override
            public void onSearch(final String searchText) {
                // Trimming means surrounding spaces don't change the filter; for example, " Li "
                // filters as "Li".
                keyword = searchText.trim();
                adapter.setFilter(keyword, accountSetId, timeRange);
            }
        });

        // The header is built in code with null attributes. Its pickers stay inactive until a
        // code-1 bill event calls showSummary.
        headerView = new PayableHeaderView(getContext(), null);

        headerView.setLister(new BillSummaryHeader.OnSummaryChangeListener() {
            @Override
            public void onAccountChanged(final String accountSetId) {
                // The field is stored first, so later searches keep the new account set, including
                // "-1" for 全部.
                SupplierBillSummaryView.this.accountSetId = accountSetId;
                loadBills(SupplierBillSummaryView.this.accountSetId, SupplierBillSummaryView.this.timeRange);
            }

            @Override
            public void onTimeChanged(final String timeRange) {
                SupplierBillSummaryView.this.timeRange = timeRange;
                loadBills(SupplierBillSummaryView.this.accountSetId, SupplierBillSummaryView.this.timeRange);
            }
        });

        summaryList.setHeaderView(headerView);

        adapter = new SupplierBillAdapter();

        adapter.setItemListener(new ItemListAdapter.ItemListener<CustomerAccount>() {
            @Override
            public void onLoadStart() {
                // Every list load also asks for the type-2 summary detail with the current
                // filters. Its code-1 event fills the header.
                BillManager.getInstance().loadDetail(2, accountSetId, timeRange);
            }

            @Override
            public void onLoadFinished(final boolean loadFinish) {
            }

            @Override
            public void onItemSelected(final CustomerAccount account) {
                // Opens the bill list with type 7 and the supplier's id and name as extras.
                ActivityStack.start(CustomerBillListActivity.class, "type", 7, "user_id", account.userId, "user_name", account.cusName);
            }

            @Override
            public void onItemAction(final int action, final CustomerAccount account) {
                // only the main account (no sub-account logged in) may settle
                if (AccountManager.getInstance().getSubAccount() == null) {
                    ActivityStack.start(BillSettleActivity.class, "type", 7, "user_id", account.userId, "user_name", account.cusName);
                } else {
                    // A sub-account gets only this toast and never reaches the settle screen.
                    ToastUtils.showToast("没有该权限");
                }

            }

        });

        summaryList.setAdapter(adapter);
        // The reload comes after setAdapter, so the first onLoadStart finds the listener in place.
        summaryList.reload();
    }


    /**
     * Defaults until the header reports a choice: an empty account set id and time range "0",
     * which matches the header's 全部 time option.
     */
    String accountSetId = "";
    String timeRange = "0";

    /**
     * Refreshes the summary totals and re-filters the rows with the current keyword in one step.
     */
    private void loadBills(final String accountSetId, final String timeRange) {
        BillManager.getInstance().loadDetail(2, accountSetId, timeRange);
        adapter.setFilter(keyword, accountSetId, timeRange);
    }

    /**
     * Code 1 means the header can read fresh detail. Codes 2 and 3 reload the rows, and any other
     * code is ignored.
     */
    @EventBus.Subscribe
    private void onBillEvent(final BillResult response) {
        if (response.getPayload().code == 1) {
            if (headerView != null) {
                headerView.showSummary();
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
