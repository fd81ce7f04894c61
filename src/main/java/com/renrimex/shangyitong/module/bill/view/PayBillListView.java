/*
 * Shows category 2 bills through a SalesBillList adapter in a GpListView, with a PayableHeaderView
 * on top. Header changes only update the two string filters on the adapter. Data is requested with
 * BillManager.loadDetail(2, ...) from the adapter's onLoadStart and from reload. Row taps open an
 * order, bill, return or supplier-return screen depending on type and orderId, and row actions
 * cancel the bill. BillManager and OrderManager events, subscribed from construction until
 * onDestroy, refresh the header or the list.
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
import com.renrimex.shangyitong.module.bill.activity.SupplierReturnActivity;
import com.renrimex.shangyitong.module.bill.adapter.SalesBillList;
import com.renrimex.shangyitong.module.bill.event.BillResult;
import com.renrimex.shangyitong.module.bill.model.BillItem;
import com.renrimex.shangyitong.module.order.OrderManager;
import com.renrimex.shangyitong.module.order.activity.ShowOrDeliverOrderForJHActivity;
import com.renrimex.shangyitong.module.order.event.ApiResponse;
import com.renrimex.shangyitong.util.ToastUtils;

@ViewBinding(layoutId = R.layout.view_pay_bill_list)
public class PayBillListView extends BaseLayout {
    @ViewBinding(layoutId = R.id.lv_all_bill)
    public GpListView listView;
    private SalesBillList adapter;
    private PayableHeaderView header;

    /**
     * onAccountChanged writes dateFilter and onTimeChanged writes stateFilter; onLoadStart and
     * reload both read them.
     */
    String dateFilter = "";
    String stateFilter = "0";

    public PayBillListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Registered before onInit creates header, which is why onBillChanged checks header for
        // null.
        BillManager.getInstance().getEventBus().register(this);
        OrderManager.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onInit() {
        super.onInit();

        header = new PayableHeaderView(getContext(), null);
        // The listener type declared on BillSummaryHeader is reused here. Each callback stores one
        // filter and pushes both to the adapter.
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

        adapter = new SalesBillList();
        adapter.setItemListener(new ItemListAdapter.ItemListener<BillItem>() {
            @Override
            public void onItemSelected(BillItem record) {
                // Routing: 6 opens CreateReturnActivity. 7 and 8 open
                // ShowOrDeliverOrderForJHActivity when orderId is positive; otherwise 7 opens
                // CreateReturnActivity and 8 opens SupplierReturnActivity. 9 opens
                // SupplierReturnActivity without an is_discard extra. Any other type, for example
                // 1, opens CreateBillActivity.
                switch (record.type) {
                    case 6:
                        ActivityStack.start(CreateReturnActivity.class, "type", record.type, "id", record.billId, "is_discard", record.isSettled());
                        break;
                    case 7:
                        if (record.orderId > 0) {
                            ActivityStack.start(ShowOrDeliverOrderForJHActivity.class, "order_id", record.orderId);
                        } else {
                            ActivityStack.start(CreateReturnActivity.class, "type", record.type, "id", record.billId, "is_discard", record.isSettled());
                        }
                        break;
                    case 8:
                        if(record.orderId > 0){
                            ActivityStack.start(ShowOrDeliverOrderForJHActivity.class, "order_id", record.orderId);
                        }else {
                            ActivityStack.start(SupplierReturnActivity.class, "type", record.type, "id", record.billId);
                        }
                        break;
                    case 9:
                        ActivityStack.start(SupplierReturnActivity.class, "type", record.type, "id", record.billId);
                        break;
                    default:
                        ActivityStack.start(CreateBillActivity.class, "type", record.type, "id", record.billId, "is_discard", record.isSettled());
                        break;
                }
            }

            @Override
            public void onItemAction(int action, BillItem record) {
                // The action code is not inspected; every row action cancels the record.
                cancelBill(record);
            }

            @Override
            public void onLoadStart() {
                // Category 2 is used here, in reload and in cancelBill, with the current field
                // values.
                BillManager.getInstance().loadDetail(2, dateFilter, stateFilter);
            }

            @Override
            public void onLoadFinished(boolean hasMore) {

            }
        });
    }

    @Override
    public void onAttached() {
        super.onAttached();

        // No loadDetail call is made here directly; data is requested only through the adapter's
        // onLoadStart and through reload.
        listView.setAdapter(adapter);
        listView.reload();

    }

    public void reload() {
        // Requests data with the current filters, then reapplies the same filters to the adapter.
        // listView.reload is not called here.
        BillManager.getInstance().loadDetail(2, dateFilter, stateFilter);
        loadBills(dateFilter, stateFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        BillManager.getInstance().getEventBus().unregister(this);
        OrderManager.getInstance().getEventBus().unregister(this);
    }

    /**
     * Only pushes filters to the adapter. Header changes therefore issue no request of their own
     * until the next onLoadStart or reload.
     */
    private void loadBills(String dateFilter, String stateFilter) {
        adapter.setFilter(dateFilter, stateFilter);
    }

    private void cancelBill(BillItem record) {
        // A false result toasts apiError.message, so a failure report must carry a non-null
        // ApiError. Success toasts 作废成功 (voided successfully).
        BillManager.getInstance().updateStatus(2, record, new BiConsumer<Boolean, ApiError>() {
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
        // Code 1 calls header.showSummary, codes 2 and 5 reload the list, and any other code is
        // ignored.
        if (event.getPayload().code == 1) {
            if(header != null){
                header.showSummary();
            }

        } else if (event.getPayload().code == 2 ||
                event.getPayload().code == 5) {
            listView.reload();
        }


    }

    @EventBus.Subscribe
    private void onOrderChanged(ApiResponse r) {
        // Every order event reloads the list, whatever its content.
        listView.reload();
    }
}
