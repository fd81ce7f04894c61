/*
 * Lists the bill summaries of one account, chosen with setAccount, in a single load. Only page 1
 * triggers BillApi.loadAccountDetail; any later page is answered at once with an empty list and
 * makes no request. Errors go to onLoadError, and results go to onPageLoaded with the requested
 * page. Every row is editable and offers one action.
 */
package com.renrimex.shangyitong.module.bill.adapter;

import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.bill.api.BillApi;
import com.renrimex.shangyitong.module.bill.model.BillSummary;
import com.renrimex.shangyitong.module.bill.view.BillDetailItem;

import java.util.ArrayList;
import java.util.List;

public class BillAccountList extends ItemListAdapter {
    /**
     * Account code sent with the page-1 request; it is null until setAccount is called and is
     * passed on as it is.
     */
    private String account;
    /**
     * Last page-1 request, kept so clearData can cancel it; it is not cleared after it finishes.
     */
    private ApiRequest request;

    @Override
    protected boolean isEditable(Object item) {
        return canDeleteItem((BillSummary) item);
    }

    @Override
    protected String[] getItemActions(Object item) {
        return buildActions((BillSummary) item);
    }

    @Override
    protected int getDividerInset() {
        return 0;
    }

    /**
     * Returns true for every summary, so isEditable never rejects a row.
     */
    protected boolean canDeleteItem(BillSummary summary) {
        return true;
    }

    @Override
    protected View createView(Object item) {
        return newHolder((BillSummary) item);
    }

    @Override
    protected ListItemView createItemView(Object object) {
        return newHolder((BillSummary) object);
    }

    protected String[] buildActions(BillSummary summary) {
        String[] actions = new String[1];
        actions[0] = "结账";
        return actions;
    }

    @Override
    protected void requestData(final int page) {
        // Only page 1 goes to the server, so the whole account detail arrives in that one
        // response.
        if (page == 1) {
            ApiRequest.Callback callback = new ApiRequest.Callback<List<BillSummary>>() {
                @Override
                public void onResult(List<BillSummary> result, ApiError error) {
                    if (error != null) {
                        BillAccountList.this.onLoadError(error);
                        return;
                    }
                    BillAccountList.this.onPageLoaded(page, result);
                }
            };
            this.request = BillApi.loadAccountDetail(this.account, callback);
            return;
        }
        // Later pages are answered synchronously with a new empty list instead of a request.
        onPageLoaded(page, new ArrayList<>());
    }

    @Override
    protected void clearData() {
        if (this.request != null) {
            this.request.cancel();
        }
    }

    /**
     * The summary argument is not used here; each call builds a fresh BillDetailItem with the
     * application context.
     */
    protected ListItemView<BillSummary> newHolder(BillSummary summary) {
        BillDetailItem holder = new BillDetailItem(App2.getInstance(), null);
        return holder;
    }

    /**
     * Call before the list loads, since requestData reads the account only when page 1 is
     * requested.
     */
    public void setAccount(String coreAcctCode) {
        this.account = coreAcctCode;
    }
}
