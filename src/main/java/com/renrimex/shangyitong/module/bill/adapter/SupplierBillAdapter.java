/*
 * Pages per-supplier account summaries in the same way as CustomerBillAdapter, using
 * SupplierBillItemView rows with a single settle action. requestData calls searchSumByCustomerName
 * with code 2, the current name and date filters, and 20 rows per page. The result goes to
 * onPageLoaded, or the error to onLoadError. setFilter replaces the name, start date and date type
 * and then refreshes, and clearData cancels the pending request.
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
import com.renrimex.shangyitong.module.bill.view.SupplierBillItemView;

public class SupplierBillAdapter extends ItemListAdapter<CustomerAccount> {

    private ApiRequest request;
    /**
     * Starts empty, so the first load sends no name filter until setFilter is called.
     */
    private String customerName = "";

    public SupplierBillAdapter() {
        super();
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
     * Every row is editable, so every row offers the settle action.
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
  /**
   * Date filters start as an empty start date and type "0".
   */
  String startDate = "";
  String dateType = "0";
    public void setFilter(String customerName, String startDate, String dateType) {
        this.customerName = customerName;
        this.startDate = startDate;
        this.dateType = dateType;

        // refresh runs only after all three filters are stored, so the next request sees them
        // together.
        refresh();
    }

    @Override
    protected void requestData(final int page) {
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
        // Code 2 selects supplier summaries from the endpoint that CustomerBillAdapter calls with
        // 1.
        request = BillApi.searchSumByCustomerName(2, customerName, startDate, dateType, page, 20, listener);
    }

    @Override
    protected void clearData() {
        // Cancelling the last stored request stops a reply for stale filters from being added
        // after a refresh.
        if (request != null) {
            request.cancel();
        }
    }

    protected ListItemView<CustomerAccount> createHolder(CustomerAccount o) {
        return createItemView(o);
    }

    protected ListItemView<CustomerAccount> createItemView(CustomerAccount item) {
        return new SupplierBillItemView(App2.getInstance(), null);
    }

    @Override
    protected int getDividerInset() {
        return 0;
    }

}
