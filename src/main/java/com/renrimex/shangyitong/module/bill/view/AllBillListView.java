/*
 * Shows a list of bills backed by a PurchaseBillList adapter inside a GpListView, with a
 * BillSummaryHeader on top. Row taps open a bill or order screen, and row actions cancel the bill.
 * Two string filters are shared state. The header's callbacks overwrite them and call loadBills,
 * which asks BillManager for category 1 details and pushes the same filters into the adapter. The
 * adapter's onLoadStart reloads with the current values. The view subscribes to the BillManager
 * and OrderManager event buses from construction until onDestroy, and their events refresh the
 * header or the list.
 */
package com.renrimex.shangyitong.module.bill.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torvanex.android.callback.BiConsumer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util.EventBus;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.module.bill.BillManager;
import com.renrimex.shangyitong.module.bill.activity.CreateBillActivity;
import com.renrimex.shangyitong.module.bill.activity.CreateReturnActivity;
import com.renrimex.shangyitong.module.bill.adapter.PurchaseBillList;
import com.renrimex.shangyitong.module.bill.event.BillResult;
import com.renrimex.shangyitong.module.bill.model.BillItem;
import com.renrimex.shangyitong.module.order.OrderManager;
import com.renrimex.shangyitong.module.order.activity.ShowOrDeliverOrderActivity;
import com.renrimex.shangyitong.module.order.event.ApiResponse;
import com.renrimex.shangyitong.util.ToastUtils;

@ViewBinding(layoutId = R.layout.view_all_bill_list)
public class AllBillListView extends BaseLayout {
    @ViewBinding(layoutId = R.id.lv_all_bill)
    public GpListView listView;
    private PurchaseBillList adapter;
    private BillSummaryHeader header;

    /**
     * Filters start as an empty date and state "0". onAccountChanged writes dateFilter and
     * onTimeChanged writes stateFilter, and both are passed unchanged as the second and third
     * arguments of BillManager.loadDetail.
     */
    String dateFilter = "";
    String stateFilter = "0";

    public AllBillListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Registration happens here, before onInit creates header, so an event can arrive while
        // header is still null; that is why onBillChanged checks it.
        BillManager.getInstance().getEventBus().register(this);
        OrderManager.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onInit() {
        super.onInit();

        header = new BillSummaryHeader(getContext(), null);
        // Each header change stores one filter and reloads at once with both current values, so
        // picking a new account keeps the previous stateFilter.
        header.setLister(new BillSummaryHeader.OnSummaryChangeListener() {
            @Override
            public void onAccountChanged(String account) {
                dateFilter = account;

                loadBills(dateFilter, stateFilter);
            }

            @Override
            public void onTimeChanged(String time) {
                stateFilter = time;

                loadBills(dateFilter, stateFilter);
            }
        });

        listView.setHeaderView(header);
        adapter = new PurchaseBillList();
        adapter.setItemListener(new ItemListAdapter.ItemListener<BillItem>() {
            @Override
            public void onItemSelected(BillItem record) {
                // Routing by record.type: 1 and 3 open the order screen by orderId. 2 and 4 open
                // CreateBillActivity with type, billId and the settled flag as is_discard. Any
                // other type, for example 5, opens CreateReturnActivity with the same extras.
                switch (record.type) {
                    case 1:
                        ActivityStack.start(ShowOrDeliverOrderActivity.class, "order_id", record.orderId);
                        break;
                    case 2:
                        ActivityStack.start(CreateBillActivity.class, "type", record.type, "id", record.billId, "is_discard", record.isSettled());
                        break;
                    case 3:
                        ActivityStack.start(ShowOrDeliverOrderActivity.class, "order_id", record.orderId);
                        break;
                    case 4:
                        ActivityStack.start(CreateBillActivity.class, "type", record.type, "id", record.billId, "is_discard", record.isSettled());
                        break;
                    default:
                        ActivityStack.start(CreateReturnActivity.class, "type", record.type, "id", record.billId, "is_discard", record.isSettled());
                        break;
                }
            }

            @Override
            public void onItemAction(int action, BillItem record) {
                // The action code is not inspected, so every row action cancels the record.
                cancelBill(record);
            }

            @Override
            public void onLoadStart() {
                // Reads the fields rather than parameters, so a list reload after a header change
                // requests the latest filters.
                BillManager.getInstance().loadDetail(1, dateFilter, stateFilter);
            }

            @Override
            public void onLoadFinished(boolean hasMore) {

            }
        });
    }

    @Override
    public void onAttached() {
        super.onAttached();

        // loadBills calls the adapter, so this relies on onInit having created it; filters are
        // pushed and data requested before the adapter is set on the list and reloaded.
        loadBills(dateFilter, stateFilter);
        listView.setAdapter(adapter);
        listView.reload();

    }

    /**
     * Public refresh that requests data and reapplies the filters but does not call
     * listView.reload.
     */
    public void reload() {
        loadBills(dateFilter, stateFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Mirrors the two registrations in the constructor; without it the view would stay
        // registered with both buses.
        BillManager.getInstance().getEventBus().unregister(this);
        OrderManager.getInstance().getEventBus().unregister(this);
    }

    /**
     * The parameters shadow the fields of the same name; every caller passes the fields
     * themselves.
     */
    private void loadBills(String dateFilter, String stateFilter) {
        BillManager.getInstance().loadDetail(1, dateFilter, stateFilter);
        adapter.setFilter(dateFilter, stateFilter);
    }

    private void cancelBill(BillItem record) {
        // Uses category 1, like the loadDetail calls. A false result toasts apiError.message, so
        // the callback must supply a non-null ApiError whenever it reports failure.
        BillManager.getInstance().updateStatus(1, record, new BiConsumer<Boolean, ApiError>() {
            @Override
            public void accept(Boolean aBoolean, ApiError apiError) {
                if (aBoolean) {
                    ToastUtils.showToast("作废成功!");
                } else {
                    ToastUtils.showToast(apiError.message);
                }
            }
        });
    }

    @EventBus.Subscribe
    private void onBillChanged(BillResult event) {
        // Code 1 only refreshes the header with argument 1. Codes 2 and 4 reload the list, and any
        // other code is ignored.
        if (event.getPayload().code == 1) {
            if(header != null){
                header.setViewData(1);
            }

        } else if (event.getPayload().code == 2 ||
                event.getPayload().code == 4) {
            listView.reload();
        }


    }

    @EventBus.Subscribe
    private void onOrderChanged(ApiResponse r) {
        // Any order event, whatever its content, reloads the list.
        listView.reload();
    }
}
