/*
 * Shows the bill lines of one settlement period, passed in as a serialized record under
 * "billHistory". initContent fills the header from that record and builds a BillTypeList adapter
 * keyed by the record id. The adapter's listener routes each tapped line to a screen chosen by its
 * type and shows or hides the loading indicator around loads. onPageReady then requests the page,
 * attaches the adapter and reloads the list, so it depends on initContent having already set
 * adapter and billHistory.
 */
package com.renrimex.shangyitong.module.bill.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.module.bill.adapter.BillTypeList;
import com.renrimex.shangyitong.module.bill.model.BillItem;
import com.renrimex.shangyitong.module.bill.model.BillPeriodRecord;
import com.renrimex.shangyitong.module.order.activity.ShowOrDeliverOrderActivity;

@ViewBinding(layoutId = R.layout.activity_bill_history_detail)
public class BillHistoryDetailActivity extends BaseActivity {
    @ViewBinding(layoutId = R.id.lv_bill_list)
    private GpListView billList;
    @ViewBinding(layoutId = R.id.tv_time)
    private TextView timeView;
    @ViewBinding(layoutId = R.id.tv_type)
    private TextView typeView;
    @ViewBinding(layoutId = R.id.tv_num)
    private TextView numView;
    private long userId;
    private int type;
    private BillTypeList adapter;
    private BillPeriodRecord billHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initContent() {
        super.initContent();
        readIntentExtras();
        userId = getIntent().getLongExtra("user_id", 0l);
        // The caller must supply this extra; the lines below dereference billHistory without a
        // check.
        billHistory = (BillPeriodRecord) getIntent().getSerializableExtra("billHistory");
        // The title uses the period's end time, and the time line shows begin and end joined by a
        // dash.
        setTitleText(billHistory.endTime + "账期");
        timeView.setText("周期：" + billHistory.beginTime + "-" + billHistory.endTime);
        // status is compared with null first so the boxed value is never unboxed when absent; only
        // status 1 gets the carried-to-opening-balance label, while 0, null and any other value
        // get the settled label.
        if (billHistory.status != null && billHistory.status == 0) {
            typeView.setText("应收账款结清：");
        } else if (billHistory.status != null && billHistory.status == 1) {
            typeView.setText("应收账款转期初余额：");
        } else {
            typeView.setText("应收账款结清：");
        }

        // Concatenating with an empty string turns billNum into text before it is shown.
        numView.setText(billHistory.billNum + "");

        adapter = new BillTypeList (billHistory.id);
        adapter.setItemListener(new ItemListAdapter.ItemListener<BillItem>() {
            @Override
            public void onItemSelected(BillItem item) {
                // Routing by line type: 1 and 3 open the order by orderId; 6 opens
                // CreateReturnActivity; 8 and 9 open SupplierReturnActivity; 7 depends on
                // friendStatus; anything else opens CreateBillActivity. Every non-order screen
                // gets the line's type, its billId and isSettled as is_discard.
                switch (item.type) {
                    case 1:
                        ActivityStack.start(ShowOrDeliverOrderActivity.class, "order_id", item.orderId);
                        break;
                    case 6:
                        ActivityStack.start(CreateReturnActivity.class, "type", item.type, "id", item.billId, "is_discard", item.isSettled());
                        break;
                    case 8:
                        ActivityStack.start(SupplierReturnActivity.class, "type", item.type, "id", item.billId, "is_discard", item.isSettled());
                        break;
                    case 3:
                        ActivityStack.start(ShowOrDeliverOrderActivity.class, "order_id", item.orderId);
                        break;
                    case 7:
                        // friendStatus is compared with 4.0, so a type 7 line whose friendStatus
                        // is exactly 4 opens its order; any other value opens the return screen
                        // with the bill id.
                        if (item.friendStatus == 4.0) {
                            ActivityStack.start(ShowOrDeliverOrderActivity.class, "order_id", item.orderId);
                        }else {
                            ActivityStack.start(CreateReturnActivity.class, "type", item.type, "id", item.billId, "is_discard", item.isSettled());
                        }
                        break;
                    case 9:
                        ActivityStack.start(SupplierReturnActivity.class, "type", item.type, "id", item.billId, "is_discard", item.isSettled());
                        break;
                    default:
                        ActivityStack.start(CreateBillActivity.class, "type", item.type, "id", item.billId, "is_discard", item.isSettled());
                        break;
                }
            }

            @Override
            public void onItemAction(int actionIndex, BillItem item) {

            }

            @Override
            public void onLoadStart() {
                // Paired with hideLoading in onLoadFinished, which runs whether or not the load
                // failed.
                showLoading(null);
            }

            @Override
            public void onLoadFinished(boolean hasError) {
                hideLoading();
            }
        });
    }

    private void readIntentExtras() {
        userId = getIntent().getLongExtra("user_id", 0l);
        type = getIntent().getIntExtra("type", 2);



    }

    /**
     * fillList must run before reload so the adapter already has the period id when the list asks
     * it for data.
     */
    @Override
    protected void onPageReady() {
        super.onPageReady();
        fillList();
        billList.setAdapter(adapter);
        billList.reload();
    }

    /**
     * Every type value ends up requesting the page for billHistory.id.
     */
    private void fillList() {
        if (type == 1 || type == 2
                || type == 3 || type == 4) {
            adapter.requestPage(billHistory.id);
        } else {
            adapter.requestPage(billHistory.id);
        }
    }

}
