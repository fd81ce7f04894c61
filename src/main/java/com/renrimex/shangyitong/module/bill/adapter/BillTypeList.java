/*
 * Pages the settlement details of one bill type, 20 rows per request, through
 * BillApi.loadBillSettleDetails. The type comes from the constructor and can be switched with
 * requestPage, which stores it and reloads through refresh. Errors go to onLoadError, and each
 * page's rows go to onPageLoaded. No row is editable.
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

public class BillTypeList extends ItemListAdapter {
    /**
     * Type code sent with each page request; requestPage overwrites it.
     */
    private int billType;
    /**
     * Latest page request, used only so clearData can cancel it.
     */
    private ApiRequest request;

    public BillTypeList(int billType) {
        this.billType = billType;
    }

    public void requestPage(int billType) {
        // Set before refresh, so the reload already uses the new type.
        this.billType = billType;
        refresh();
    }

    @Override
    protected boolean isEditable(Object item) {
        return canDeleteItem((BillItem) item);
    }

    protected boolean canDeleteItem(BillItem bill) {
        // Always false, so every row is read-only.
        return false;
    }

    @Override
    protected View createView(Object item) {
        return newHolder((BillItem) item);
    }

    @Override
    protected ListItemView createItemView(Object object) {
        return newHolder((BillItem) object);
    }

    @Override
    protected int getDividerInset() {
        return 0;
    }

    @Override
    protected void requestData(final int page) {
        ApiRequest.Callback callback = new ApiRequest.Callback<BillItemPage>() {
            @Override
            public void onResult(BillItemPage result, ApiError error) {
                if (error != null) {
                    BillTypeList.this.onLoadError(error);
                    return;
                }
                // Only result.rows is passed on; any other fields of the page object are not used
                // here.
                BillTypeList.this.onPageLoaded(page, result.rows);
            }
        };
        // Sends the current billType, the requested page and a fixed page size of 20, and keeps
        // the request for clearData.
        this.request = BillApi.loadBillSettleDetails(this.billType, page, 20, new ApiRequest.Callback[]{callback});
    }

    @Override
    protected void clearData() {
        if (this.request != null) {
            this.request.cancel();
        }
    }

    /**
     * Ignores the item and creates a BillListItemView with the application context.
     */
    protected ListItemView<BillItem> newHolder(BillItem item) {
        BillListItemView holder = new BillListItemView(App2.getInstance(), null);
        return holder;
    }
}
