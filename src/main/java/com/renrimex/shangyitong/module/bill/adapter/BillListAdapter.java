/*
 * Pages a user's bill items from the server into a list. requestData chooses an endpoint: with a
 * non-blank userKey it loads shared bills by key and user, otherwise it searches by user with the
 * date filters. setFilter replaces the user and date filters and then refreshes, and clearData
 * cancels the pending request. Rows can be voided only outside shared mode and only while not
 * settled.
 */
package com.renrimex.shangyitong.module.bill.adapter;

import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.util2.StringUtils;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.bill.api.BillApi;
import com.renrimex.shangyitong.module.bill.model.BillItem;
import com.renrimex.shangyitong.module.bill.model.BillItemPage;
import com.renrimex.shangyitong.module.bill.view.BillListItemView;

public class BillListAdapter extends ItemListAdapter<BillItem> {

    private ApiRequest request;
    private int billType;
    private long userId;
    private String userKey;
    /**
     * Defaults until setFilter is called: no start date and date type "0".
     */
    String startDate = "";
    String dateType = "0";
    public BillListAdapter(int billType, String userKey, long userId) {
        super();
        this.billType = billType;
        this.userKey = userKey;
        this.userId = userId;
    }
    public void setFilter(long userId, String date, String dateType) {
         this.userId = userId;
        this.startDate = date;
        this.dateType = dateType;
        refresh();
    }

    @Override
    protected View createView(BillItem o) {
        return createItemView(o);
    }

    @Override
    protected boolean isEditable(BillItem o) {
        return canDeleteItem(o);
    }

    protected boolean canDeleteItem(BillItem item) {

        // Shared-mode lists are read-only, and settled items stay locked in either mode.
        if (hasGroup() || item.isSettled()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected String[] getItemActions(BillItem o) {
        return buildActions(o);
    }

    protected String[] buildActions(BillItem o) {
        String[] actions;

            // Every row gets the same single void action.
            actions = new String[] {"作废" };

        return actions;
    }

    @Override
    protected void requestData(final int page) {
        ApiRequest.Callback listener = new ApiRequest.Callback<BillItemPage>() {
            @Override
            public void onResult(BillItemPage billItemPage, ApiError error) {

                if (error != null) {
                    // Errors go to onLoadError; success hands this page number and its rows to
                    // onPageLoaded.
                    onLoadError(error);
                } else {
                    onPageLoaded(page, billItemPage.rows);
                }
            }
        };
        // Shared mode uses userKey and userId only; startDate and dateType are not sent.
        if(!hasGroup()){

            // billType 2 maps to search code 1 and any other billType to code 2; for example
            // billType 1 or 3 both send 2. Pages hold 20 rows.
            if (billType == 2) {
                  request = BillApi.searchCustomerBills(1, userId, startDate, dateType, page, 20, listener);
            }else {
                request = BillApi.searchCustomerBills(2, userId, startDate, dateType, page, 20, listener);
            }
        }else {
            request = BillApi.loadSharedCustomerBills(userKey, userId, page, 20, listener);

        }

    }

    @Override
    protected void clearData() {
        // Only the last request stored is cancelled, so a page whose reply arrives after a refresh
        // is dropped.
        if (request != null) {
            request.cancel();
        }
    }

    protected ListItemView<BillItem> createHolder(BillItem o) {
        return createItemView(o);
    }

    protected ListItemView<BillItem> createItemView(BillItem item) {
        return new BillListItemView(App2.getInstance(), null);
    }
    private boolean hasGroup() {
        return !StringUtils.isBlank(userKey);
    }

    @Override
    protected int getDividerInset() {
        return 0;
    }

}
