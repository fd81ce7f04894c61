/*
 * Pages order records into DepositOrderItemView rows on the base ItemListAdapter, 20 per request
 * with type argument 2. The Object-typed hooks cast each item to OrderRecord and delegate to typed
 * methods. Because canDelete returns false, isEditable reports no row as editable.
 */
package com.renrimex.shangyitong.module.home.list;

import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.home.view.DepositOrderItemView;
import com.renrimex.shangyitong.module.order.api.OrderApi;
import com.renrimex.shangyitong.module.order.model.OrderPage;
import com.renrimex.shangyitong.module.order.model.OrderRecord;

public class OrderList extends ItemListAdapter {

    private ApiRequest loadTask;

    @Override
    protected View createView(Object item) {
        return createView((OrderRecord)item);
    }

    @Override
    protected boolean isEditable(Object item) {
        return canDelete((OrderRecord)item);
    }

    @Override
    protected String[] getItemActions(Object item) {
        return deleteActions((OrderRecord)item);
    }

    @Override
    protected ListItemView createItemView(Object item) {
        return createView((OrderRecord)item);
    }

    /**
     * Always false, so isEditable is false for every order in this list.
     */
    protected boolean canDelete(OrderRecord item) {
        return false;
    }

    /**
     * Gives a single delete action label for a row.
     */
    protected String[] deleteActions(OrderRecord item) {
        return new String[]{"删除"};
    }

    @Override
    protected void requestData(final int page) {
        // Errors go to onLoadError. Otherwise the page's rows are passed on unchanged under the
        // requested page number.
        loadTask = OrderApi.fetchOrderList(page, 20, 2, new ApiRequest.Callback<OrderPage>() {
            @Override
            public void onResult(OrderPage result, ApiError error) {
                if (error != null) {
                    onLoadError(error);
                } else {
                    onPageLoaded(page, result.rows);
                }
            }
        });
    }

    @Override
    protected void clearData() {
        // Cancels the last page request, if one was started.
        if (loadTask != null) {
            loadTask.cancel();
        }
    }

    protected ListItemView<OrderRecord> createView(OrderRecord item) {
        return new DepositOrderItemView(App2.getInstance(), null);
    }

    @Override
    protected int getDividerInset() {
        // Dividers are drawn with no inset.
        return 0;
    }
}
