/*
 * Pages order records into DepositOrderItemView rows, 20 per request with type argument 1. A row
 * is editable only when it is actionable and the account holds permission code 64. When a
 * sub-account is set, each page is filtered by status and per-status permission before it reaches
 * onPageLoaded. Without a sub-account, every row is shown.
 */
package com.renrimex.shangyitong.module.home.list;

import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.home.view.DepositOrderItemView;
import com.renrimex.shangyitong.module.order.api.OrderApi;
import com.renrimex.shangyitong.module.order.model.OrderPage;
import com.renrimex.shangyitong.module.order.model.OrderRecord;

import java.util.ArrayList;
import java.util.List;

public class ToShipOrderList extends ItemListAdapter {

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

    protected boolean canDelete(OrderRecord item) {
        // Both conditions must hold. Permission is checked after isActionable, so an order that is
        // not actionable never reaches the permission check.
        return item.isActionable() && AccountManager.getInstance().hasPermission(64);
    }

    protected String[] deleteActions(OrderRecord item) {
        return new String[]{"删除"};
    }

    @Override
    protected void requestData(final int page) {
        loadTask = OrderApi.fetchOrderList(page, 20, 1, new ApiRequest.Callback<OrderPage>() {
            @Override
            public void onResult(OrderPage result, ApiError error) {
                if (error != null) {
                    onLoadError(error);
                } else {
                    // Without a sub-account the page is passed through unfiltered.
                    if (AccountManager.getInstance().getSubAccount() == null) {
                        onPageLoaded(page, result.rows);
                    } else {
                        // Keeps "待发货" rows only with permission 524288 and "待收货" rows only with
                        // permission 1048576, and drops rows with any other status. For example, a
                        // sub-account holding only 524288 gets just the "待发货" rows of a page. A
                        // row whose status is null throws at equals.
                        List list = new ArrayList();
                        for (int i = 0; i < result.rows.size(); i++) {
                            if (result.rows.get(i).status.equals("待发货")) {
                                if (AccountManager.getInstance().hasPermission(524288)) {
                                    list.add(result.rows.get(i));
                                }
                            } else if (result.rows.get(i).status.equals("待收货")) {
                                if (AccountManager.getInstance().hasPermission(1048576)) {
                                    list.add(result.rows.get(i));
                                }
                            }
                        }
                        // The filtered page may be shorter than 20 rows, or empty, but it is still
                        // reported under the requested page number.
                        onPageLoaded(page, list);
                    }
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
        return 0;
    }
}
