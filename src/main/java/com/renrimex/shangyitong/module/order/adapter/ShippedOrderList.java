/*
 * Pages through push messages fetched with 2 as the third argument to OrderApi.fetchPushMessages,
 * and shows each one as an OrderMessageItemView. On success, the page's idlist is passed to
 * OrderApi.updateMessageStatus before the rows go to onPageLoaded. Only if that second call
 * succeeds is the account's newCount reset to 0 and stored through AccountManager. An action from
 * any row is relayed to the one ShippedItemClickListener, with no row data attached. clearData
 * cancels only the page request.
 */
package com.renrimex.shangyitong.module.order.adapter;

import android.view.View;

import com.torvanex.android.App2;
import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.control.list.ListItemView;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.model.UserInfo;
import com.renrimex.shangyitong.module.order.api.OrderApi;
import com.renrimex.shangyitong.module.order.model.PushMessage;
import com.renrimex.shangyitong.module.order.model.PushMessagePage;
import com.renrimex.shangyitong.module.order.view.OrderMessageItemView;

public class ShippedOrderList extends ItemListAdapter<PushMessage> {

    private ApiRequest request;
    /**
     * Looked up each time an action fires, so replacing or clearing it takes effect for rows
     * already on screen.
     */
    private ShippedItemClickListener listener;

    public interface ShippedItemClickListener {
        void onAction();
    }

    @Override
    protected View createView(PushMessage pushMessage) {
        return createOrderView(pushMessage);
    }

    @Override
    protected boolean isEditable(PushMessage pushMessage) {
        // isSelectable returns false for every message, so editing stays off unless a subclass
        // overrides it.
        return isSelectable(pushMessage);
    }

    @Override
    protected ListItemView<PushMessage> createItemView(PushMessage pushMessage) {
        return createOrderView(pushMessage);
    }

    public ShippedItemClickListener getListener() {
        return listener;
    }

    public void setListener(ShippedItemClickListener listener) {
        this.listener = listener;
    }

    protected boolean isSelectable(PushMessage info) {
        return false;
    }

    @Override
    protected int getDividerInset() {
        return 0;
    }

    @Override
    protected void requestData(final int page) {
        // The third argument is 2 here, where PendingOrderList passes 1.
        request = OrderApi.fetchPushMessages(page, 20, 2, new ApiRequest.Callback<PushMessagePage>() {
            @Override
            public void onResult(PushMessagePage res, ApiError error) {
                if (null != error) {
                    ShippedOrderList.this.onLoadError(error);
                } else {
                    // The update fires once per successful page, so loading three pages sends
                    // three status requests, each carrying that page's idlist.
                    resetAccountValue(res.idlist);
                    ShippedOrderList.this.onPageLoaded(page, res.rows);
                }
            }
        });
    }

    @Override
    protected void clearData() {
        if (null != request) {
            // Cancels the page request only; a status update already sent is not held here and
            // keeps running.
            request.cancel();
        }
    }

    private void resetAccountValue(String ids) {
        OrderApi.updateMessageStatus(ids, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void v, ApiError error) {
                if (null == error) {

                    // The account is fetched again at callback time, so it must still exist.
                    // newCount becomes 0 whatever it held, and setAccount stores the change.
                    final UserInfo account = AccountManager.getInstance().getAccount();
                    account.newCount = 0L;
                    AccountManager.getInstance().setAccount(account);
                }
            }
        });
    }

    protected ListItemView<PushMessage> createOrderView(PushMessage info) {
        // The message argument is not used; every row gets a new view on the application context.
        OrderMessageItemView view = new OrderMessageItemView(App2.getInstance(), null);
        view.setListeners(new OrderMessageItemView.OnMessageActionListener() {
            @Override
            public void onAction() {
                // If no listener is set, the action is ignored.
                if (listener != null) {
                    listener.onAction();
                }
            }
        });
        return view;
    }
}
