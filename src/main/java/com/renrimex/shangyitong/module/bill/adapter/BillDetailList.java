/*
 * Lists the detail rows behind one BillSummary given to the constructor. Page 1 calls
 * BillApi.loadAccountSetDetails with the summary's id and friendId turned into strings; later
 * pages get an empty list without a request. The callback sends errors to onLoadError and results
 * to onPageLoaded. No row is editable, because canDeleteItem always returns false, although
 * buildActions still supplies one action.
 */
package com.renrimex.shangyitong.module.bill.adapter;

import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.bill.api.BillApi;
import com.renrimex.shangyitong.module.bill.model.BillDetail;
import com.renrimex.shangyitong.module.bill.model.BillSummary;
import com.renrimex.shangyitong.module.bill.view.CustomerBillListItem;

import java.util.ArrayList;
import java.util.List;

public class BillDetailList extends ItemListAdapter {
    private ApiRequest request;
    /**
     * Summary whose id and friendId select the rows; read only when page 1 is requested.
     */
    private BillSummary query;

    public BillDetailList(BillSummary summary) {
        this.query = summary;
    }

    @Override
    protected boolean isEditable(Object item) {
        return canDeleteItem((BillDetail) item);
    }

    @Override
    protected String[] getItemActions(Object item) {
        return buildActions((BillDetail) item);
    }

    @Override
    protected int getDividerInset() {
        return 0;
    }

    protected boolean canDeleteItem(BillDetail detail) {
        // Always false, so isEditable is false for every row whatever buildActions returns.
        return false;
    }

    @Override
    protected View createView(Object item) {
        return newHolder((BillDetail) item);
    }

    @Override
    protected ListItemView createItemView(Object object) {
        return newHolder((BillDetail) object);
    }

    protected String[] buildActions(BillDetail detail) {
        String[] actions = new String[1];
        actions[0] = "作废";
        return actions;
    }

    @Override
    protected void requestData(final int page) {
        // The callback is built for every page but passed to the API only for page 1.
        ApiRequest.Callback callback = new ApiRequest.Callback<List<BillDetail>>() {
            @Override
            public void onResult(List<BillDetail> result, ApiError error) {
                if (error != null) {
                    BillDetailList.this.onLoadError(error);
                    return;
                }
                BillDetailList.this.onPageLoaded(page, result);
            }
        };
        if (page == 1) {
            // The "" + concatenation turns both fields into strings for the API, whatever their
            // declared types are.
            this.request = BillApi.loadAccountSetDetails(""+query.id, "" + query.friendId, new ApiRequest.Callback[]{callback});
            return;
        }
        // Pages after the first are answered at once with an empty list.
        onPageLoaded(page, new ArrayList<>());
    }

    @Override
    protected void clearData() {
        if (this.request != null) {
            this.request.cancel();
        }
    }

    /**
     * Ignores the detail argument and builds a new CustomerBillListItem with the application
     * context.
     */
    protected ListItemView<BillDetail> newHolder(BillDetail detail) {
        CustomerBillListItem holder = new CustomerBillListItem(App2.getInstance(), null);
        return holder;
    }
}
