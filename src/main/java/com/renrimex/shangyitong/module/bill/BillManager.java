/*
 * Keeps bill state in one shared instance and wraps the BillApi calls that read or change bills.
 * Two loads keep state: loadItems refills the items list from the account-set list, and loadDetail
 * stores the latest summary and posts it. Each load keeps its in-flight request in its own field,
 * so calling it again cancels the earlier request of the same kind. The write calls keep no state.
 * Each reports success, meaning error == null, to an optional BiConsumer. Except for createBill,
 * each may also post a BillResult whose BillPayload carries an ACTION_ code and the object
 * involved.
 */
package com.renrimex.shangyitong.module.bill;

import com.torvanex.android.callback.BiConsumer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.util.EventBus;
import com.torvanex.android.util.Instances;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ListenerRegistrar;
import com.renrimex.shangyitong.module.bill.api.BillApi;
import com.renrimex.shangyitong.module.bill.event.BillPayload;
import com.renrimex.shangyitong.module.bill.event.BillResult;
import com.renrimex.shangyitong.module.bill.model.AccountSummary;
import com.renrimex.shangyitong.module.bill.model.BillItem;
import com.renrimex.shangyitong.module.bill.model.BillRecord;
import com.renrimex.shangyitong.module.bill.model.FriendRelation;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton reached through getInstance; loads the account-set list and summary and wraps the bill
 * API calls, passing a BillResult to postEvent on success.
 */
public class BillManager extends ListenerRegistrar {
    /**
     * Bill type codes, listed by name rather than by value; the values run from 0 to 9, and no
     * constant has the value 5.
     */
    public static final int TYPE_ADJUST = 3;
    public static final int TYPE_CHECK = 4;
    public static final int TYPE_PAYMENT = 8;
    public static final int TYPE_PURCHASE = 0;
    public static final int TYPE_RECEIPT = 9;
    public static final int TYPE_RETURN = 1;
    public static final int TYPE_SALE = 6;
    public static final int TYPE_SALE_RETURN = 7;
    public static final int TYPE_TRANSFER = 2;
    /**
     * ACTION_ codes tag the BillPayload of each posted BillResult: ACTION_ADD after a summary
     * load, ACTION_EDIT after a save, ACTION_DELETE after a discard, and ACTION_VIEW or
     * ACTION_CANCEL from updateStatus.
     */
    public static final int ACTION_LOAD = 0;
    public static final int ACTION_ADD = 1;
    public static final int ACTION_EDIT = 2;
    public static final int ACTION_DELETE = 3;
    public static final int ACTION_VIEW = 4;
    public static final int ACTION_CANCEL = 5;

    /**
     * Holds the last non-null summary from requestDetail; it stays null until the first successful
     * summary load.
     */
    private AccountSummary detail;
    /**
     * The summary load still running; requestDetail cancels it before starting a new one, and the
     * callback clears it.
     */
    private ApiRequest pendingRequest;
    /**
     * The account-set list load still running; loadItems cancels and replaces it.
     */
    private ApiRequest itemsRequest;
    /**
     * The same list object is kept for the manager's whole life; loads change its contents but
     * never replace it.
     */
    private List<FriendRelation> items = new ArrayList<>();

    public static BillManager getInstance() {
        return (BillManager) Instances.get(BillManager.class);
    }

    public AccountSummary getDetail() {
        return detail;
    }

    /**
     * Returns the live list, not a copy. Because loadItems uses clear and addAll, a reference held
     * from here sees the new rows, and changes made through it change the manager's list.
     */
    public List<FriendRelation> getItems() {
        return items;
    }

    /**
     * A new load cancels the previous account-set load still running (not a summary load).
     */
    public void loadItems() {
        if (this.itemsRequest != null) {
            this.itemsRequest.cancel();
            this.itemsRequest = null;
        }
        this.itemsRequest = BillApi.loadAccountSetList(new ApiRequest.Callback<List<FriendRelation>>() {
            @Override
            public void onResult(List<FriendRelation> result, ApiError error) {
                // A null result keeps the old rows, and the error is ignored. Only a non-null
                // result replaces the contents, so an empty result list clears them.
                if (result != null) {
                    BillManager.this.items.clear();
                    BillManager.this.items.addAll(result);
                }
                // Cleared in both outcomes, so the next loadItems has no finished request to
                // cancel.
                BillManager.this.itemsRequest = null;
            }
        });
    }

    /**
     * Forwards all arguments unchanged to requestDetail.
     */
    public void loadDetail(int action, String billId, String customerId) {
        requestDetail(action, billId, customerId);
    }

    private void requestDetail(int action, String billId, String customerId) {
        // Cancelling the earlier summary load means only the latest call's answer is stored and
        // posted. For example, two quick calls post at most one ACTION_ADD result, the one for the
        // second call.
        if (this.pendingRequest != null) {
            this.pendingRequest.cancel();
            this.pendingRequest = null;
        }
        this.pendingRequest = BillApi.loadSumData(action, billId, customerId, new ApiRequest.Callback[]{new ApiRequest.Callback<AccountSummary>() {
            @Override
            public void onResult(AccountSummary detail, ApiError error) {
                // A null summary leaves detail unchanged and posts no BillResult.
                if (detail != null) {
                    BillManager.this.detail = detail;
                    BillManager.this.postEvent(new BillResult(BillManager.this, new BillPayload(ACTION_ADD, detail)));
                }
                BillManager.this.pendingRequest = null;
            }
        }});
    }

    /**
     * Calls BillApi.createBill with form. The callback, if given, always runs and receives true
     * exactly when error is null.
     */
    public void saveBill(final BillRecord form, final BiConsumer<Boolean, ApiError> callback) {
        BillApi.createBill(form, new ApiRequest.Callback[]{new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result, ApiError error) {
                // Posts ACTION_EDIT with form only when the save succeeded and billType equals
                // neither of the two literals. A failed save posts nothing. A successful save of
                // either listed type reaches only the callback. billType must be non-null on
                // success, because equals is called on it; on failure the && stops before that
                // call.
                if (error == null && !form.billType.equals("进货单") && !form.billType.equals("付款单")) {
                    BillManager.this.postEvent(new BillResult(BillManager.this, new BillPayload(ACTION_EDIT, form)));
                }
                if (callback != null) {
                    callback.accept(Boolean.valueOf(error == null), error);
                }
            }
        }});
    }

    /**
     * Calls BillApi.discardBill and, on success, posts an ACTION_DELETE result carrying info.
     */
    public void discardBill(final BillItem info, final BiConsumer<Boolean, ApiError> callback) {
        BillApi.discardBill(info, new ApiRequest.Callback[]{new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result, ApiError error) {
                if (error == null) {
                    BillManager.this.postEvent(new BillResult(BillManager.this, new BillPayload(ACTION_DELETE, info)));
                }
                if (callback != null) {
                    callback.accept(Boolean.valueOf(error == null), error);
                }
            }
        }});
    }

    /**
     * Sends info through BillApi.discardBill, as discardBill does, but the posted code depends on
     * action. ACTION_ADD gives ACTION_VIEW, and any other value, such as 3, gives ACTION_CANCEL.
     * Nothing is posted on error, while the callback runs in both cases.
     */
    public void updateStatus(final int action, final BillItem info, final BiConsumer<Boolean, ApiError> callback) {
        BillApi.discardBill(info, new ApiRequest.Callback[]{new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result, ApiError error) {
                if (error == null) {
                    if (action == ACTION_ADD) {
                        BillManager.this.postEvent(new BillResult(BillManager.this, new BillPayload(ACTION_VIEW, info)));
                    } else {
                        BillManager.this.postEvent(new BillResult(BillManager.this, new BillPayload(ACTION_CANCEL, info)));
                    }
                }
                if (callback != null) {
                    callback.accept(Boolean.valueOf(error == null), error);
                }
            }
        }});
    }

    /**
     * Calls settleBill and only reports to the callback; no BillResult is posted.
     */
    public void createBill(int billType, String customerId, int paymentMark, int amount, String notes, final BiConsumer<Boolean, ApiError> callback) {
        // Arguments are passed to BillApi.settleBill in the same order.
        BillApi.settleBill(billType, customerId, paymentMark, amount, notes, new ApiRequest.Callback[]{new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result, ApiError error) {
                if (callback != null) {
                    callback.accept(Boolean.valueOf(error == null), error);
                }
            }
        }});
    }

    @Override
    public EventBus getEventBus() {
        return EventBus.getSyncInstance("bill_manager");
    }
}
