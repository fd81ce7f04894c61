/*
 * Shows one user's past settlement periods in a list, taking the user id and name from the
 * launching intent. onCreate builds an adapter over the shared bills list and sets a click handler
 * that opens BillHistoryDetailActivity with the tapped record. It then calls loadSettlements. That
 * callback refills the same list, notifies the adapter, and sets the empty view to a failure
 * message, a no-data message, or hidden.
 */
package com.renrimex.shangyitong.module.bill.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.EmptyView;
import com.renrimex.shangyitong.module.bill.adapter.BillItemAdapter;
import com.renrimex.shangyitong.module.bill.api.BillApi;
import com.renrimex.shangyitong.module.bill.model.BillPeriodPage;
import com.renrimex.shangyitong.module.bill.model.BillPeriodRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The bound list and empty views are used right after super.onCreate, so the binding must be in
 * place by the time that call returns.
 */
@ViewBinding(layoutId = R.layout.activity_bill_history)
public class BillHistoryActivity extends BaseActivity {
    @ViewBinding(layoutId = R.id.lv_bills)
    private ListView billListView;
    private BillItemAdapter adapter;
    @ViewBinding(layoutId = R.id.empty_view)
    private EmptyView emptyView;
    private ApiRequest request;
    /**
     * The adapter is built over this exact list instance, so loading must change its contents in
     * place and never replace the reference.
     */
    List<BillPeriodRecord> bills = new ArrayList<BillPeriodRecord>();
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText(getIntent().getStringExtra("user_name") + "的结算历史");
        type = getIntent().getIntExtra("type", 2);
        adapter = new BillItemAdapter(bills);
        billListView.setAdapter(adapter);
        billListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The detail screen always receives type 2, whatever the type field holds; user_id
                // falls back to 0 if absent; position indexes bills directly because that list
                // backs the adapter.
                ActivityStack
                        .start(BillHistoryDetailActivity.class,
                                "type", 2, "user_id", getIntent().getLongExtra("user_id", 0l),
                                "user_name", getIntent().getStringExtra("user_name"), "billHistory", bills.get(position));

            }
        });
        loadSettlements();
    }


    protected void loadSettlements() {
        ApiRequest.Callback listener = new ApiRequest.Callback<BillPeriodPage>() {
            @Override
            public void onResult(BillPeriodPage billPeriodRecords, ApiError error) {
                if (error != null) {
                    emptyView.setMessage("加载数据失败",null);
                    emptyView.showBelowList((ListView) null, (View) null);
                } else {
                    // Clearing and refilling keeps the instance the adapter holds;
                    // notifyDataSetChanged must follow so the ListView redraws with the new rows.
                    bills.clear();
                    bills.addAll(billPeriodRecords.rows);
                    adapter.notifyDataSetChanged();
                    // An empty rows list on success shows the no-data message instead of an empty
                    // list.
                    if (bills.size() == 0) {
                        emptyView.setMessage("无数据",null);
                        emptyView.showBelowList((ListView) null, (View) null);
                    } else {
                        emptyView.hide();
                    }
                }
            }
        };

            // The request is keyed by user_id from the intent (0 when missing) and kept in the
            // request field.
            request = BillApi.loadBillSettle(getIntent().getLongExtra("user_id", 0l),
                    listener);


    }
}
