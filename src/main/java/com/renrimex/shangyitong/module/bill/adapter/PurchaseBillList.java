/*
 * Pages bills through BillApi.searchBillsByDateType with 1 as the first argument, where
 * SalesBillList passes 2, using a keyword and a status filter, 20 rows per request. setFilter
 * stores both values and calls refresh, so the next requests use them. Errors go to onLoadError,
 * and each page's rows go to onPageLoaded. A row is editable only while its bill is not settled,
 * and it offers one action.
 */
package com.renrimex.shangyitong.module.bill.adapter;

import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.bill.api.BillApi;
import com.renrimex.shangyitong.module.bill.model.BillItem;
import com.renrimex.shangyitong.module.bill.model.BillItemPage;
import com.renrimex.shangyitong.module.bill.view.BillListItemView;

public class PurchaseBillList extends ItemListAdapter {
    private int pageNo = 0;
    private ApiRequest request;
    /**
     * Default filter values, an empty keyword and status "0", are sent until setFilter changes
     * them.
     */
    String keyword = "";
    String statusFilter = "0";

    @Override
    protected boolean isEditable(Object item) {
        return canDeleteItem((BillItem) item);
    }

    @Override
    protected String[] getItemActions(Object item) {
        return buildActions((BillItem) item);
    }

    @Override
    protected int getDividerInset() {
        return 0;
    }

    public void setFilter(String keyword, String statusFilter) {
        // Both values are stored before refresh, so the reload uses them; null values are stored
        // as they are.
        this.keyword = keyword;
        this.statusFilter = statusFilter;
        refresh();
    }

    protected boolean canDeleteItem(BillItem bill) {
        // isSettled decides editability: a settled bill is read-only, and any other bill can take
        // the action.
        return !bill.isSettled();
    }

    @Override
    protected View createView(Object item) {
        return newHolder((BillItem) item);
    }

    @Override
    protected ListItemView createItemView(Object object) {
        return newHolder((BillItem) object);
    }

    protected String[] buildActions(BillItem bill) {
        String[] actions = new String[1];
        actions[0] = "作废";
        return actions;
    }

    @Override
    protected void requestData(final int page) {
        ApiRequest.Callback callback = new ApiRequest.Callback<BillItemPage>() {
            @Override
            public void onResult(BillItemPage result, ApiError error) {
                if (error != null) {
                    PurchaseBillList.this.onLoadError(error);
                    return;
                }
                // Only result.rows reaches onPageLoaded under the requested page.
                PurchaseBillList.this.onPageLoaded(page, result.rows);
            }
        };
        // Sends 1, the current keyword and status, the page, and a fixed size of 20; the request
        // is kept so clearData can cancel it.
        this.request = BillApi.searchBillsByDateType(1, this.keyword, this.statusFilter, page, 20, new ApiRequest.Callback[]{callback});
    }

    @Override
    protected void clearData() {
        if (this.request != null) {
            this.request.cancel();
        }
    }

    /**
     * Ignores the bill and builds a BillListItemView with the application context.
     */
    protected ListItemView<BillItem> newHolder(BillItem item) {
        BillListItemView holder = new BillListItemView(App2.getInstance(), null);
        return holder;
    }
}
