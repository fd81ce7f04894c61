/*
 * Hosts the history list for one statistic type that is fixed at construction. onInit creates the
 * StatisticRecordList adapter. setDateRange then pushes the type and date range into the adapter
 * as a query and attaches the adapter to the list view on the first change, so setDateRange
 * depends on onInit having run first. onDestroy detaches this view from the bill and order
 * managers' event buses.
 */
package com.renrimex.shangyitong.module.statistic.view;

import android.content.Context;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.module.bill.BillManager;
import com.renrimex.shangyitong.module.order.OrderManager;
import com.renrimex.shangyitong.module.statistic.list.StatisticRecordList;
import com.renrimex.shangyitong.module.statistic.report.BillItem;

import java.util.Date;

@ViewBinding(layoutId = R.layout.view_history_list)
public class HistoryListView extends BaseLayout {
    @ViewBinding(layoutId = R.id.lv_history)
    private GpListView listView;

    private StatisticRecordList adapter;

    private Date startDate, endDate;
    /**
     * Passed unchanged to every adapter query built in setDateRange.
     */
    private int statisticType;

    public HistoryListView(Context context, int statisticType) {
        super(context);

        this.statisticType = statisticType;
    }

    @Override
    protected void onInit() {
        super.onInit();

        adapter = new StatisticRecordList();
        adapter.setItemListener(new ItemListAdapter.ItemListener<BillItem>() {

            @Override
            public void onItemSelected(BillItem data) {

            }

            @Override
            public void onItemAction(int action, BillItem data) {

            }

            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadFinished(boolean ok) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        BillManager.getInstance().getEventBus().unregister(this);
        OrderManager.getInstance().getEventBus().unregister(this);
    }

    public void setDateRange(Date startDate, Date endDate) {
        // Because of the null checks, the first call always takes this branch. Later calls only
        // set a new query when either date differs by equals, so passing the same two dates again
        // does nothing.
        if (this.startDate == null || this.endDate == null ||
                !this.startDate.equals(startDate) ||
                !this.endDate.equals(endDate)) {
            this.startDate = startDate;
            this.endDate = endDate;

            adapter.setQuery(this.statisticType, startDate, endDate);

            // The adapter is attached only while none is set, so later range changes never
            // reattach it and rely on setQuery alone.
            if (listView.getAdapter() == null) {
                listView.setAdapter(adapter);
            }
        }
    }
}
