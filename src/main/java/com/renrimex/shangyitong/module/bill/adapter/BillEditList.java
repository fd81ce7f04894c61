/*
 * Lists all bill groups from BillApi.loadAccountSetDetailList in a single page-1 load. Other pages
 * send no request and report an empty list. A group can be edited unless its id is the string "0",
 * and every row offers one action.
 */
package com.renrimex.shangyitong.module.bill.adapter;

import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.bill.api.BillApi;
import com.renrimex.shangyitong.module.bill.model.BillGroup;
import com.renrimex.shangyitong.module.bill.view.BillSetListItem;

import java.util.ArrayList;
import java.util.List;

public class BillEditList extends ItemListAdapter {
    /**
     * Page-1 request kept for cancellation in clearData; it stays set after completion.
     */
    private ApiRequest request;

    @Override
    protected boolean isEditable(Object item) {
        return canModify((BillGroup) item);
    }

    @Override
    protected String[] getItemActions(Object item) {
        return buildActions((BillGroup) item);
    }

    @Override
    protected int getDividerInset() {
        return 0;
    }

    protected boolean canModify(BillGroup group) {
        // Only the group whose id equals "0" is locked. group.id must be non-null, because equals
        // is called on it.
        return !group.id.equals("0");
    }

    @Override
    protected View createView(Object item) {
        return newHolder((BillGroup) item);
    }

    @Override
    protected ListItemView createItemView(Object object) {
        return newHolder((BillGroup) object);
    }

    protected String[] buildActions(BillGroup group) {
        String[] actions = new String[1];
        actions[0] = "修改";
        return actions;
    }

    @Override
    protected void requestData(final int page) {
        // Errors go to onLoadError, and a successful list goes to onPageLoaded under the page that
        // was asked for.
        ApiRequest.Callback callback = new ApiRequest.Callback<List<BillGroup>>() {
            @Override
            public void onResult(List<BillGroup> result, ApiError error) {
                if (error != null) {
                    BillEditList.this.onLoadError(error);
                    return;
                }
                BillEditList.this.onPageLoaded(page, result);
            }
        };
        if (page == 1) {
            this.request = BillApi.loadAccountSetDetailList(new ApiRequest.Callback[]{callback});
        } else {
            // The empty answer for later pages is passed with page 0, not with the requested page
            // number.
            onPageLoaded(0, new ArrayList<>());
        }
    }

    @Override
    protected void clearData() {
        if (this.request != null) {
            this.request.cancel();
        }
    }

    /**
     * The group argument is not used here; a new BillSetListItem is created with the application
     * context.
     */
    protected ListItemView<BillGroup> newHolder(BillGroup group) {
        BillSetListItem holder = new BillSetListItem(App2.getInstance(), null);
        return holder;
    }
}
