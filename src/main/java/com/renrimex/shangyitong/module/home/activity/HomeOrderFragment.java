/*
 * Lists to-ship orders through a ToShipOrderList adapter, lets a row be opened or deleted, and
 * reloads the list on order events. It subscribes to the OrderManager bus in onCreate and
 * unsubscribes in onDestroy. onLoadData builds the adapter and the empty-list button, attaches the
 * adapter and loads once. After that, reloads come from successful deletions, from order reply
 * codes 0, 1 and 3, and from the public refresh method.
 */
package com.renrimex.shangyitong.module.home.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util.EventBus;
import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseFragment;
import com.renrimex.shangyitong.control.BaseDialog;
import com.renrimex.shangyitong.control.EmptyView;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.activity.MyInfoEditActivity;
import com.renrimex.shangyitong.module.contact.activity.ContactsActivity;
import com.renrimex.shangyitong.module.home.list.ToShipOrderList;
import com.renrimex.shangyitong.module.order.OrderManager;
import com.renrimex.shangyitong.module.order.activity.ShowOrDeliverOrderActivity;
import com.renrimex.shangyitong.module.order.event.ApiResponse;
import com.renrimex.shangyitong.module.order.model.OrderRecord;
import com.renrimex.shangyitong.util.PopupFactory;
import com.renrimex.shangyitong.util.ToastUtils;

@ViewBinding(layoutId = R.layout.fragment_home)
public class HomeOrderFragment extends BaseFragment
{
    @ViewBinding(layoutId = R.id.lv_orders)
    public GpListView orderList;

    private ToShipOrderList adapter;
    private Context context;

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        context = getActivity();
        OrderManager.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onLoadData() {
        // setupList creates the adapter, so it must run before setAdapter. reload comes last so
        // the first load goes through that adapter.
        setupList();
        orderList.setAdapter(adapter);
        orderList.reload();
    }

    private void setupList() {
        adapter = new ToShipOrderList();
        adapter.setItemListener(new ItemListAdapter.ItemListener<OrderRecord>() {
            @Override
            public void onItemSelected(final OrderRecord record) {
                // Only actionable records need permission 64. A record that fails the check shows
                // a toast. Any other record opens ShowOrDeliverOrderActivity with its id under
                // order_id, whatever its orderStatus.
                if(record.isActionable() && !AccountManager.getInstance().hasPermission(64)){
                    ToastUtils.showToast("没有权限");
                }else {
                    ActivityStack.start(ShowOrDeliverOrderActivity.class, "order_id", record.id);

                }
            }

            @Override
            public void onItemAction(int i, final OrderRecord record) {
                PopupFactory.showDialog("确认删除", "取消", "确认", new BaseDialog.DialogListener() {
                    @Override
                    public boolean onButtonClick(Dialog dialog, int id) {
                        // Button id 2 is the only one that sends the delete request; the listener
                        // returns true for every id.
                        if (id == 2) {
                            OrderManager.getInstance().submitOrderItem(record, new ApiRequest.Callback<Void>() {
                                @Override
                                public void onResult(Void result, ApiError error) {
                                    // On success the list reloads to fetch its rows again. On
                                    // failure the toast shows error.message and nothing reloads.
                                    if (error == null) {
                                        ToastUtils.showToast("删除成功");
                                        orderList.reload();
                                    } else {
                                        ToastUtils.showToast(error.message);
                                    }
                                }
                            });
                        }
                        return true;
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }

            // Both load callbacks are left empty, so unlike HomeFragment no summary header is
            // refreshed and hideLoading is not called on this path.
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadFinished(boolean isEmpty) {
            }
        });
        orderList.setEmptyText("无订单数据", "去开单", new EmptyView.OnButtonClickListener() {
            @Override
            public void onButtonClick(EmptyView view) {

                // An account without a name is sent to MyInfoEditActivity with is_init true before
                // any permission check. A named account needs permission 64 to open
                // ContactsActivity with type 1, types 2 and orderReturn 0.
                if (AccountManager.getInstance().getAccount().hasName()) {
                    // 开单
                    if (!AccountManager.getInstance().hasPermission(64)) {
                        ToastUtils.showToast("没有权限");
                    } else {
                        ActivityStack.start(ContactsActivity.class,
                                "type", 1,
                                "types", 2,
                                "orderReturn", 0
                        );
                    }
                } else {
                    ToastUtils.showToast("为确保打印信息完整，请先完善个人信息");
                    ActivityStack.start(MyInfoEditActivity.class, "is_init", true);
                }
            }
        });
    }

    /**
     * Lets other code trigger the same reload the events use; it needs orderList to be bound
     * already.
     */
    public void refresh() {
        orderList.reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OrderManager.getInstance().getEventBus().unregister(this);
    }

    @EventBus.Subscribe
    private void onOrderEvent(ApiResponse response) {
        // Reloads only for reply codes 0, 1 and 3, the same set HomeFragment uses; any other code
        // is ignored.
        if (response.getReply().code == 1
                || response.getReply().code == 0
                || response.getReply().code == 1
                || response.getReply().code == 3) {
            orderList.reload();
        }
    }


}
