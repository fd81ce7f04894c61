/*
 * Shows a list of order records through an OrderList adapter and opens the order screen for a
 * tapped record. The fragment joins the OrderManager event bus in onCreate and leaves it in
 * onDestroy. While it is subscribed, both onResume and batch-type order events reload the list.
 * onLoadData builds the adapter and the empty-list button before attaching the adapter. Tapping a
 * record or the empty-list button is gated on permission 64, and the button first requires the
 * account to have a name.
 */
package com.renrimex.shangyitong.module.home.activity;

import android.content.Context;
import android.os.Bundle;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util.EventBus;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseFragment;
import com.renrimex.shangyitong.control.EmptyView;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.account.activity.MyInfoEditActivity;
import com.renrimex.shangyitong.module.contact.activity.ContactsActivity;
import com.renrimex.shangyitong.module.home.list.OrderList;
import com.renrimex.shangyitong.module.order.OrderManager;
import com.renrimex.shangyitong.module.order.activity.ShowOrDeliverOrderActivity;
import com.renrimex.shangyitong.module.order.event.ApiResponse;
import com.renrimex.shangyitong.module.order.model.OrderRecord;
import com.renrimex.shangyitong.util.ToastUtils;

@ViewBinding(layoutId = R.layout.fragment_home)
public class DeliverOrderFragment extends BaseFragment
{
    @ViewBinding(layoutId = R.id.lv_orders)
    public GpListView orderList;

    private OrderList adapter;
    private Context context;

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        context = getActivity();
        OrderManager.getInstance().getEventBus().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // orderList stays null until view binding fills it, so a resume before then skips the
        // reload instead of calling it on null.
        if (orderList != null) {
            orderList.reload();
        }
    }

    @Override
    protected void onLoadData() {
        // There is no reload here. Loading depends on onResume and on code-20 events.
        setupList();
        orderList.setAdapter(adapter);
    }

    private void setupList() {
        // Each call builds a new adapter and listener and replaces the previous adapter field
        // value; onLoadData attaches the result right after.
        adapter = new OrderList();
        adapter.setItemListener(new ItemListAdapter.ItemListener<OrderRecord>() {
            @Override
            public void onItemSelected(final OrderRecord record) {
                // Permission 64 is checked only for actionable records. An actionable record
                // without it shows a toast and opens nothing. A non-actionable record, or any
                // record when the permission is held, opens the order screen with its id under
                // order_id.
                if(record.isActionable() && !AccountManager.getInstance().hasPermission(64)){
                    ToastUtils.showToast("没有权限");
                }else {
                    ActivityStack.start(ShowOrDeliverOrderActivity.class, "order_id", record.id);
                }
            }

            @Override
            public void onItemAction(int i, final OrderRecord record) {
            }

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

                // The name check comes before the permission check. An account without a name is
                // sent to MyInfoEditActivity with is_init true, whatever its permissions. Only a
                // named account reaches the permission-64 test.
                if (AccountManager.getInstance().getAccount().hasName()) {
                    // 开单
                    if (!AccountManager.getInstance().hasPermission(64)) {
                        ToastUtils.showToast("没有权限");
                    } else {
                        // type is 2 here, where HomeOrderFragment passes 1; orderReturn 5 opens a
                        // purchase (进货单) for the supplier picked.
                        ActivityStack.start(ContactsActivity.class,
                                "type", 2,
                                "types", 2,
                                "orderReturn", 5
                        );
                    }
                } else {
                    ToastUtils.showToast("为确保打印信息完整，请先完善个人信息");
                    ActivityStack.start(MyInfoEditActivity.class, "is_init", true);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the subscription on the OrderManager bus
        // ends when this fragment is destroyed.
        OrderManager.getInstance().getEventBus().unregister(this);
    }

    @EventBus.Subscribe
    private void onOrderEvent(ApiResponse response) {

        // Only a reply code equal to OrderManager.TYPE_BATCH reloads the list; every other code
        // falls to the default branch and is ignored.
        switch (response.getReply().code){
            case OrderManager.TYPE_BATCH:
                orderList.reload();
                break;
            default:
                break;
        }

    }


}
