/*
 * Pages through push messages from OrderApi.fetchPushMessages and shows each one as a
 * MessageItemView. After every successful page, the id list returned with it is sent to
 * OrderApi.updateMessageStatus. When that call succeeds, the stored account's newCount is set to 0
 * and saved back through AccountManager. The page is shown without waiting for that update. A
 * message view's action is forwarded to the listener set through setListener, if there is one.
 * Rows are not editable unless a subclass overrides isSelectable.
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
import com.renrimex.shangyitong.module.order.view.MessageItemView;

public class PendingOrderList extends ItemListAdapter<PushMessage> {

    private ApiRequest request;
    /**
     * Read when an action fires, not when the view is built, so a listener set after rows exist
     * still receives actions.
     */
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onAction();
    }


    @Override
    protected View createView(PushMessage pushMessage) {
        return createOrderView(pushMessage);
    }

    @Override
    protected boolean isEditable(PushMessage pushMessage) {
        return isSelectable(pushMessage);
    }

    @Override
    protected ListItemView<PushMessage> createItemView(PushMessage pushMessage) {
        return createOrderView(pushMessage);
    }

    public ItemClickListener getListener() {
        return listener;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    protected boolean isSelectable(PushMessage info) {
        // Returns false for every message, so no row is editable.
        return false;
    }

    @Override
    protected int getDividerInset() {
        return 0;
    }

    @Override
    protected void requestData(final int page) {
        // The third argument is 1 here, where ShippedOrderList passes 2.
        request = OrderApi.fetchPushMessages(page, 20, 1, new ApiRequest.Callback<PushMessagePage>() {
            @Override
            public void onResult(PushMessagePage res, ApiError error) {
                if (null != error) {
                    PendingOrderList.this.onLoadError(error);
                } else {
                    // This runs before the rows are handed on. The status update is a separate
                    // request that is not stored in the request field, so clearData does not
                    // cancel it.
                    resetAccountValue(res.idlist);
                    PendingOrderList.this.onPageLoaded(page, res.rows);
                }
            }
        });
    }

    @Override
    protected void clearData() {
        if (null != request) {
            request.cancel();
        }
    }

    private void resetAccountValue(String ids) {
        OrderApi.updateMessageStatus(ids, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void v, ApiError error) {
                if (null == error) {

                    // The account is fetched when the update succeeds, changed and stored again,
                    // so an account must be present at that time.
                    final UserInfo account = AccountManager.getInstance().getAccount();
                    account.newCount = 0L;
                    AccountManager.getInstance().setAccount(account);
                }
            }
        });
    }

    protected ListItemView<PushMessage> createOrderView(PushMessage info) {
        MessageItemView view = new MessageItemView(App2.getInstance(), null);
        view.setListeners(new MessageItemView.MessageListener() {
            @Override
            public void onAction() {
                // A missing listener makes the action a no-op.
                if (listener != null) {
                    listener.onAction();
                }
            }
        });
        return view;
    }
}
