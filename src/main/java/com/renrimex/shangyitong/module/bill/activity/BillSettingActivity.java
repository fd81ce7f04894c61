/*
 * Lists account sets and lets the user add or rename them through one dialog. The list is reloaded
 * and BillManager refetches its items every time the screen resumes, and the count label updates
 * after each load finishes. showEditDialog takes a mode string: "2" renames the set with the given
 * id, and any other value creates a new set. The typed name is tracked in the accountName field by
 * a text listener and read when OK is pressed. A successful server call reloads BillManager's
 * items and refreshes the list.
 */
package com.renrimex.shangyitong.module.bill.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.StringUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.EmptyView;
import com.renrimex.shangyitong.control.SytEditText;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.module.bill.BillManager;
import com.renrimex.shangyitong.module.bill.adapter.BillEditList;
import com.renrimex.shangyitong.module.bill.api.BillApi;
import com.renrimex.shangyitong.module.bill.model.BillCategory;
import com.renrimex.shangyitong.module.bill.model.BillGroup;
import com.renrimex.shangyitong.module.bill.model.BillPeriodRecord;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@ViewBinding(layoutId = R.layout.activity_bill_setting)
public class BillSettingActivity extends BaseActivity {
    @ViewBinding(layoutId = R.id.lv_bill_type)
    private GpListView billTypeList;
    @ViewBinding(layoutId = R.id.tv_count)
    private TextView countView;
    List<BillPeriodRecord> bills = new ArrayList<BillPeriodRecord>();
    /**
     * Holds the most recently built dialog; the OK and cancel handlers close whatever this field
     * points to when they are clicked.
     */
    private Dialog dialog;
    /**
     * Shared between the text listener and the OK handler; it is reset to "" every time a dialog
     * opens, so an earlier name is never submitted.
     */
    String accountName;
    private BillEditList adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("账套管理");
        setRightText("+添加账套");


        adapter = new BillEditList();
        // The empty-state button opens the same create dialog as the right title button.
        billTypeList.setEmptyText("暂无账套", "添加账套", new EmptyView.OnButtonClickListener() {
            @Override
            public void onButtonClick(EmptyView v) {
                showEditDialog("1", "");
            }
        });
        adapter.setItemListener(new ItemListAdapter.ItemListener<BillGroup>() {
            @Override
            public void onItemSelected(BillGroup item) {
                ActivityStack.start(BillSettingDetailActivity.class, "accountSet", item);
            }

            // Any action index opens the rename dialog for that item's id.
            @Override
            public void onItemAction(int actionIndex, BillGroup item) {
                showEditDialog("2", item.id);
            }

            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadFinished(boolean hasError) {
                // Runs after every load, including failed ones, so the count always reflects the
                // rows the adapter currently holds.
                countView.setText("子账套数：" + adapter.getCount());
            }
        });
        billTypeList.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on resume picks up changes made in BillSettingDetailActivity or elsewhere
        // before the user returns here.
        billTypeList.reload();
        BillManager.getInstance().loadItems();
    }

    @Override
    protected void onRightPreClick() {
        showEditDialog("1", "");
    }

    private void showEditDialog(final String type, final String accountSetId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
        View view = LayoutInflater.from(this).inflate(
                R.layout.view_add_bill_tao_dialog, null);
        TextView topTitleView = (TextView) view.findViewById(R.id.tv_top_title);
        TextView midTitleView = (TextView) view.findViewById(R.id.tv_mid_title);
        // Only mode "2" swaps in the rename titles; create mode keeps the titles from the layout.
        if (type.equals("2")) {
            topTitleView.setText("修改子账套名称");
            midTitleView.setText("请输入新账套名称");
        }
        final SytEditText nameEdit = (SytEditText) view.findViewById(R.id.ed_name);
        accountName = "";
        nameEdit.setListener(new SytEditText.TextChangeListener() {
            @Override
            public void onTextChanged(SytEditText v, String text) {
                accountName = text;
            }
        });
        // Fifteen is passed to the edit field as its length setting.
        nameEdit.setEditLenght(15);
        Button okBtn = (Button) view.findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A blank name sends no request but still reaches hide below, closing the dialog.
                if (!StringUtils.isBlank(accountName)) {
                    // A name with special characters shows a toast and returns early, leaving the
                    // dialog open for correction.
                    if (StringUtils.containsSpecialChar(accountName)) {
                        ToastUtils.showToast("名称中包含特殊字符！");
                        return;
                    }
                    // Mode "2" sends the new name with accountSetId; create mode ignores
                    // accountSetId, which callers pass as "".
                    if (type.equals("2")) {
                        BillApi.updateAccountSet(
                                accountName,
                                accountSetId,
                                new ApiRequest.Callback<Void>() {
                                    @Override
                                    public void onResult(Void result, ApiError error) {
                                        if (error != null) {
                                            ToastUtils.showToast("" + error);
                                        } else {
                                            // BillManager is reloaded before the list so anything
                                            // built from its items sees the renamed set.
                                            BillManager.getInstance().loadItems();
                                            ToastUtils.showToast("修改成功！");
                                            adapter.refresh();
                                        }
                                    }
                                });
                    } else {
                        BillApi.createAccountSet(accountName, new ApiRequest.Callback<BillCategory>() {
                            @Override
                            public void onResult(BillCategory result, ApiError error) {
                                if (error != null) {
                                    ToastUtils.showToast("" + error);
                                } else {
                                    // After a create the whole list is reloaded so the new set
                                    // appears and the count label updates in onLoadFinished.
                                    BillManager.getInstance().loadItems();
                                    ToastUtils.showToast("创建成功！");
                                    billTypeList.reload();
                                }
                            }
                        });
                    }
                }
                // The dialog closes as soon as the request starts; the success or error toast
                // comes later from the callback.
                dialog.hide();
            }

        });

        Button cancle_btn = (Button) view.findViewById(R.id.btn_cancel);
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
            }
        });

        builder.setView(view);
        builder.setCancelable(true);
        // The field is assigned before show, and the button handlers read it only when clicked, so
        // they find this dialog.
        dialog = builder.create();
        dialog.show();

    }


}
