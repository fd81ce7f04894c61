/*
 * Pages per-customer account summaries and shows each row as a CustomerBillItemView with a single
 * settle action. requestData always calls searchSumByCustomerName with code 1, the current name
 * and date filters, and 20 rows per page. It passes the rows or the error back through
 * onPageLoaded or onLoadError. setFilter stores the name, start date and date region and then
 * refreshes, and clearData cancels the pending request.
 */
package com.renrimex.shangyitong.module.bill.adapter;

import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.bill.api.BillApi;
import com.renrimex.shangyitong.module.bill.model.CustomerAccount;
import com.renrimex.shangyitong.module.bill.model.CustomerAccountPage;
import com.renrimex.shangyitong.module.bill.view.CustomerBillItemView;

public class CustomerBillAdapter extends ItemListAdapter<CustomerAccount> {

    private ApiRequest request;
    /**
     * The name filter starts empty, and the dates start as "" with type "0" until setFilter runs.
     */
    private String customerName = "";
    public CustomerBillAdapter() {
        super();
    }
    String startDate = "";
    String dateType = "0";
    public void setFilter(String customerName, String startDate, String dateRegion) {
        this.customerName = customerName;
        this.startDate = startDate;
        this.dateType = dateRegion;
        refresh();
    }

    @Override
    protected View createView(CustomerAccount o) {
        return createItemView(o);
    }

    @Override
    protected boolean isEditable(CustomerAccount o) {
        return canEdit(o);
    }

    /**
     * Every row is editable, so every row shows the settle action.
     */
    protected boolean canEdit(CustomerAccount item) {
        return true;
    }

    @Override
    protected String[] getItemActions(CustomerAccount o) {
        return buildActions(o);
    }

    protected String[] buildActions(CustomerAccount o) {
        String[] actions;

            actions = new String[] {"结账" };

        return actions;
    }

    @Override
    protected void requestData(final int page) {
        // page is final so the callback reports the page it asked for, even if a later page was
        // requested meanwhile.
        ApiRequest.Callback listener = new ApiRequest.Callback<CustomerAccountPage>() {
            @Override
            public void onResult(CustomerAccountPage customerAccountPage, ApiError error) {

                if (error != null) {
                    onLoadError(error);
                } else {
                    onPageLoaded(page, customerAccountPage.rows);
                }
            }
        };
        // Code 1 selects customer summaries; SupplierBillAdapter sends 2 to the same call.
        request = BillApi.searchSumByCustomerName(1, customerName, startDate, dateType, page, 20, listener);
    }

    @Override
    protected void clearData() {
        // Cancelling the stored request on clear keeps a reply for old filters from landing after
        // refresh.
        if (request != null) {
            request.cancel();
        }
    }

    protected ListItemView<CustomerAccount> createHolder(CustomerAccount o) {
          return createItemView(o);
    }

    protected ListItemView<CustomerAccount> createItemView(CustomerAccount item) {
        return new CustomerBillItemView(App2.getInstance(), null);
    }

    @Override
    protected int getDividerInset() {
        return 0;
    }

}
