/*
 * Adds a new sub-account or edits an existing one. Create mode is chosen when no "sub_account"
 * extra is present. initContent reads the extra and installs the header view. onPageReady then
 * fills detail in one of two ways: with a fresh SubAccountRequest plus the full privilege list, or
 * by fetching the existing account, whose response carries its privileges. The header view and the
 * privilege rows both edit that same detail object, and save sends it to the create or update
 * endpoint, closing the screen on success. Tapping a privilege also adjusts related privileges by
 * code.
 */
package com.renrimex.shangyitong.module.account.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.ui.control.ListDataAdapter;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.module.account.api.AccountApi;
import com.renrimex.shangyitong.module.account.model.Privilege;
import com.renrimex.shangyitong.module.account.model.SubAccountBrief;
import com.renrimex.shangyitong.module.account.model.SubAccountRequest;
import com.renrimex.shangyitong.module.account.view.SubAccountHeaderView;
import com.renrimex.shangyitong.module.account.view.SubAccountPermissionView;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@ViewBinding(layoutId = R.layout.activity_sub_account_detail)
public class SubAccountDetailActivity extends BaseActivity {

    @ViewBinding(layoutId = R.id.lv_permissions)
    private ListView permissionList;

    private SubAccountBrief subAccount;
    private boolean isNew;
    /**
     * This is set in onPageReady for a new account or in loadDetail's callback, and it is then
     * mutated by the header view and by privilege taps.
     */
    private SubAccountRequest detail;
    private SubAccountHeaderView headerView;
    private PrivilegeAdapter permissionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void readIntentExtras() {
        subAccount = (SubAccountBrief) getIntent().getSerializableExtra("sub_account");
        isNew = subAccount == null;
    }

    @Override
    protected void initContent() {
        super.initContent();

        // This must run before the title and header are set up, because both depend on isNew.
        readIntentExtras();

        setTitleText(isNew ? "添加子帐户" : "修改子帐户");
        setRightText("保存");

        headerView = new SubAccountHeaderView(this, isNew);
        // The header is added before any adapter is set, because older Android versions require
        // ListView headers to come before setAdapter. showPrivileges sets the adapter later.
        permissionList.addHeaderView(headerView);
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();
        if (isNew) {
            detail = new SubAccountRequest();
            headerView.setSubAccount(detail);
            loadPrivileges();
        } else {
            loadDetail();
        }
    }

    private void loadDetail() {
        ApiRequest.Callback callback = new ApiRequest.Callback<SubAccountRequest>() {
            @Override
            public void onResult(SubAccountRequest value, ApiError e) {
                hideLoading();
                // Success is judged here by a non-null value, not by a null error as the other
                // callbacks do.
                if (value != null) {
                    detail = value;
                    headerView.setSubAccount(detail);
                    showPrivileges(detail.privileges);
                } else {
                    ToastUtils.showToast(e.message);
                }
            }
        };

        showLoading(null);
        // Passing null for pos means only accountId is sent, with no "token" parameter.
        AccountApi.getSubAccountInfo(subAccount.accountId, null, callback);
    }

    private void loadPrivileges() {
        ApiRequest.Callback callback = new ApiRequest.Callback<List<Privilege>>() {
            @Override
            public void onResult(List<Privilege> value, ApiError e) {
                hideLoading();
                if (e == null) {
                    // Storing the list in detail lets canSave and the privilege toggle loop see
                    // it, and it goes out with the request body on save.
                    detail.privileges = value;
                    showPrivileges(value);
                } else {
                    ToastUtils.showToast(e.message);
                }
            }
        };

        showLoading(null);
        AccountApi.listPrivileges(callback);
    }

    private void showPrivileges(List<Privilege> data) {
        // The adapter is created and attached only on the first call. Later calls just hand it new
        // data.
        if (permissionList.getAdapter() == null) {
            permissionAdapter = new PrivilegeAdapter();
            permissionList.setAdapter(permissionAdapter);
        }

        permissionAdapter.setData(data);
    }

    @Override
    protected void onRightPreClick() {
        if (!canSave()) {
            return;
        }

        save();
    }

    private boolean canSave() {
        // Saving needs valid header input and a non-empty privilege list. It does not check that
        // any privilege is approved.
        return headerView.validateInput() && detail.privileges != null && detail.privileges.size() != 0;
    }

    private void save() {
        ApiRequest.Callback callback = new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void value, ApiError e) {
                hideLoading();
                if (e == null) {
                    ToastUtils.showToast(isNew ? "添加成功" : "修改成功");
                    // Finishing returns to SubAccountActivity, whose onResume reloads the list.
                    finish();
                } else {
                    ToastUtils.showToast(e.message);
                }
            }
        };
        showLoading(null);
        if (isNew) {
            AccountApi.createSubAccount(detail, callback);
        } else {
            AccountApi.updateSubAccount(detail, callback);
        }
    }

    class PrivilegeAdapter extends ListDataAdapter<Privilege> {

        @Override
        protected View createView(Privilege data) {
            View view = new SubAccountPermissionView(getApplicationContext());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The privilege is read from the clicked view, so one listener per row stays
                    // correct after bindView rebinds that row to other data.
                    SubAccountPermissionView view = (SubAccountPermissionView) v;
                    Privilege data = view.getData();
                    data.setApproved(!data.isApproved());
                    // Toggling privilege 4 or 2 grants 1; toggling 1 revokes 4 and 2
                    List<Integer> approveCodes = new ArrayList<>();
                    // The related codes are applied whatever the new state is. Tapping code 2
                    // approves code 1 even when the tap just cleared 2. Tapping code 1 clears 4
                    // and 2 even when 1 was just turned on.
                    if (data.code == 4 || data.code == 2) {
                        approveCodes.add(1);
                    }
                    List<Integer> revokeCodes = new ArrayList<>();
                    if (data.code == 1) {
                        revokeCodes.add(4);
                        revokeCodes.add(2);
                    }
                    // The loop updates entries of detail.privileges, and notifyDataSetChanged then
                    // rebinds the rows so every changed checkbox redraws.
                    for (Privilege privilege : detail.privileges) {
                        if (approveCodes.contains(privilege.code)) {
                            privilege.approved = true;
                        }
                        if (revokeCodes.contains(privilege.code)) {
                            privilege.approved = false;
                        }
                    }

                    notifyDataSetChanged();
                }
            });
            return view;
        }

        @Override
        protected void bindView(View v, Privilege data) {
            ((SubAccountPermissionView) v).setData(data);
        }
    }

}
