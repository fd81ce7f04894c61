/*
 * Lists the sub-accounts of the logged-in account and reloads them from AccountApi.listSubAccounts
 * on every resume, so changes made on the detail screen show when the user comes back. The
 * subAccounts list is shared by the adapter, the log-management button and the delete callback.
 * Each row is a swipeable item with one delete command, and tapping a row opens it for editing.
 * Only one row may be swiped open at a time: a swipe while another row is open just closes that
 * row.
 */
package com.renrimex.shangyitong.module.account.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.EmptyView;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.api.AccountApi;
import com.renrimex.shangyitong.module.account.model.SubAccountBrief;
import com.renrimex.shangyitong.module.account.view.SubAccountItemView;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@ViewBinding(layoutId = R.layout.activity_sub_account)
public class SubAccountActivity extends BaseActivity implements View.OnClickListener {

    @ViewBinding(layoutId = R.id.lv_sub_account)
    private ListView listView;
    @ViewBinding(layoutId = R.id.empty_view)
    private EmptyView emptyView;
    @ViewBinding(layoutId = R.id.tv_add_sub)
    private TextView addButton;

    private SubAccountAdapter adapter;
    /**
     * The one backing list for the adapter. It is cleared and refilled in place on each load, so
     * the adapter and onRightPreClick always read the same object.
     */
    private List<SubAccountBrief> subAccounts = new ArrayList<>();
    /**
     * Every row view built by getView is appended here. hasSelectedItem and clearSelection scan
     * all of them to find rows that are swiped open.
     */
    private List<SubAccountItemView> itemViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();

        setTitleText("子账户管理");
        setRightText("日志管理");

        addButton.setVisibility(View.VISIBLE);
        // Setting the underline flag on the paint makes the add button's text draw underlined
        // without a span. Anti-aliasing keeps the underline smooth.
        addButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        addButton.getPaint().setAntiAlias(true);
        addButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than once in initContent picks up sub-accounts added or edited in
        // SubAccountDetailActivity after it finishes.
        loadSubAccounts();
    }

    @Override
    protected void onRightPreClick() {
        // The log screen gets the current list as its "log_list" extra. With no sub-accounts it is
        // not opened, and a toast is shown instead.
        if (subAccounts.size() != 0) {
            ActivityStack.start(LogManagementActivity.class, "log_list", subAccounts);
        } else {
            ToastUtils.showToast("您还没有子账户呢！");
        }
    }

    private void loadSubAccounts() {
        ApiRequest.Callback callback = new ApiRequest.Callback<List<SubAccountBrief>>() {
            @Override
            public void onResult(List<SubAccountBrief> value, ApiError e) {
                // hideLoading runs on both paths to pair with the showLoading call before the
                // request.
                hideLoading();
                // On failure the previous contents of subAccounts and the adapter stay as they
                // were. Only the empty view and a toast report the error.
                if (e != null) {
                    emptyView.setMessage("加载数据失败", null);
                    emptyView.showBelowList(null, null);
                    ToastUtils.showToast(e.message);
                    return;
                }

                subAccounts.clear();
                subAccounts.addAll(value);

                // A fresh adapter is created and attached on every successful load, replacing any
                // earlier one.
                adapter = new SubAccountAdapter();
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // An empty result keeps the list empty and shows the empty view's message below
                // it. Any rows at all hide the empty view.
                if (subAccounts.size() == 0) {
                    emptyView.setMessage("无数据", null);
                    emptyView.showBelowList(null, null);
                } else {
                    emptyView.hide();
                }
            }
        };

        showLoading(null);
        AccountApi.listSubAccounts(callback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_sub:
                ActivityStack.start(SubAccountDetailActivity.class);
                break;
        }
    }

    class SubAccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return subAccounts.size();
        }

        @Override
        public Object getItem(int position) {
            return subAccounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new SubAccountItemView is built for every call, and each one is recorded in
            // itemViews further down.
            View view = new SubAccountItemView(getApplicationContext());

            ListItemView itemView = (ListItemView) view;
            itemView.setTopLineVisibility(false);
            itemView.setBottomLineVisibility(false);
            itemView.setEditable(true);
            // A single command, delete, is shown at index 0 when the row is swiped open.
            itemView.setCommands(new String[]{"删除"}, 0);
            itemView.setListener(new ListItemView.ItemActionListener() {
                @Override
                public void onButtonClick(int index, Object data, int tag) {
                    confirmDelete(index, (SubAccountBrief) data, tag);
                }

                @Override
                public void onItemClick(Object data) {
                    openDetail((SubAccountBrief) data);
                }

                public void openDetail(SubAccountBrief data) {
                    // After the adapter is refreshed, the detail screen is started with the
                    // "sub_account" extra, which SubAccountDetailActivity reads to enter edit mode
                    // rather than create mode.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    ActivityStack.start(SubAccountDetailActivity.class, "sub_account", data);
                }

                public void confirmDelete(int index, final SubAccountBrief data, int tag) {
                    // Only the main account (not logged in as a sub account) may delete
                    if (AccountManager.getInstance().getSubAccount() == null) {
                        deleteSubAccount(data);
                    } else {
                        ToastUtils.showToast("没有删除客户权利！");
                    }
                }

                @Override
                public boolean onSwipe(ListItemView view) {
                    if (hasSelectedItem()) {
                        clearSelection();
                        return false;
                    }
                    return true;
                }
            });

            itemViews.add((SubAccountItemView) view);
            ((SubAccountItemView) view).bindData(subAccounts.get(position), position);
            return view;
        }

        /**
         * Returns true as soon as any tracked row view reports that it is open.
         */
        boolean hasSelectedItem() {
            for (SubAccountItemView itemView : itemViews) {
                if (itemView.isOpen()) {
                    return true;
                }
            }
            return false;
        }

        void clearSelection() {
            for (SubAccountItemView itemView : itemViews) {
                if (itemView.isOpen()) {
                    itemView.close();
                }
            }
        }
    }

    /**
     * On success the entry is removed from the local list and the adapter is refreshed, so no
     * reload request is made. On failure the list is left untouched and the server's message is
     * shown.
     */
    private void deleteSubAccount(final SubAccountBrief data) {
        ApiRequest.Callback callback = new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void value, ApiError e) {
                hideLoading();
                if (e == null) {
                    subAccounts.remove(data);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    ToastUtils.showToast("删除成功");
                } else {
                    ToastUtils.showToast(e.message);
                }
            }
        };

        AccountApi.deleteSubAccount(data.accountId, callback);
    }

}
