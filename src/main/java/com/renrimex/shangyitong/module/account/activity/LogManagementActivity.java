/*
 * Shows operation logs filtered by a top search bar. The sub-account list arrives in the
 * "log_list" intent extra and fills the top view's account selector. initContent creates the
 * BillListAdapter from the top view's current start and end times. onPageReady attaches it to the
 * list and loads it; each search then reloads it with the chosen id, type and time range.
 */
package com.renrimex.shangyitong.module.account.activity;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.module.account.adapter.BillListAdapter;
import com.renrimex.shangyitong.module.account.model.OperationLog;
import com.renrimex.shangyitong.module.account.model.SubAccountBrief;
import com.renrimex.shangyitong.module.account.view.LogManagementTopView;

import java.util.Date;
import java.util.List;

@ViewBinding(layoutId = R.layout.activity_log_management)
public class LogManagementActivity extends BaseActivity {

    @ViewBinding(layoutId = R.id.view_log_top)
    private LogManagementTopView topView;

    @ViewBinding(layoutId = R.id.lv_log_account)
    private GpListView logList;

    private BillListAdapter adapter;

    /**
     * Null when the intent carries no "log_list" extra, because getSerializableExtra returns null
     * for a missing key.
     */
    private List<SubAccountBrief> logs;

    @Override
    protected void initContent() {
        super.initContent();

        loadLogs();

        setTitleText("日志管理");

        // Each search passes the top view's current id, type and dates to queryLogs.
        topView.setListener(new LogManagementTopView.OnSearchListener() {
            @Override
            public void onSearch() {
                queryLogs(topView.getLogId(), topView.getLogType(), topView.getStartTime(), topView.getEndTime());
            }
        });

        adapter = new BillListAdapter(topView.getStartTime(), topView.getEndTime());
        // Every callback is empty, so tapping a log, its actions and load events cause no
        // reaction.
        adapter.setItemListener(new ItemListAdapter.ItemListener<OperationLog>() {
            @Override
            public void onItemSelected(OperationLog log) {

            }

            @Override
            public void onItemAction(int buttonIndex, OperationLog log) {

            }

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadFinished(boolean succeeded) {
            }
        });
    }

    private void loadLogs() {
        // Unchecked cast: the extra must be a serialized List of SubAccountBrief.
        logs = (List<SubAccountBrief>) getIntent().getSerializableExtra("log_list");
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();

        topView.setSubAccountName(logs);
        logList.setAdapter(adapter);
        logList.reload();
    }

    private void queryLogs(long userId, int type, Date startTime, Date endTime) {
        adapter.reload(userId, type, startTime, endTime);
    }
}
