/*
 * A home screen layout that shows a statistics header above a list of orders to ship. onInit
 * builds the header and the list adapter, and onAttached attaches the adapter and starts the first
 * load. Each list load also asks the header to refetch its summary. From construction until
 * onDestroy, the layout listens on the bill, goods and order event buses: bill and goods changes
 * refresh the header, and any order event reloads the list.
 */
package com.renrimex.shangyitong.module.home.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util.EventBus;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.EmptyView;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.bill.BillManager;
import com.renrimex.shangyitong.module.bill.event.BillResult;
import com.renrimex.shangyitong.module.contact.activity.ContactsActivity;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.event.GoodsEvent;
import com.renrimex.shangyitong.module.home.list.ToShipOrderList;
import com.renrimex.shangyitong.module.order.OrderManager;
import com.renrimex.shangyitong.module.order.activity.ShowOrDeliverOrderActivity;
import com.renrimex.shangyitong.module.order.event.ApiResponse;
import com.renrimex.shangyitong.module.order.model.OrderRecord;
import com.renrimex.shangyitong.util.ToastUtils;

@ViewBinding(layoutId = R.layout.fragment_home)
public class HomeFragment extends BaseLayout {

    @ViewBinding(layoutId = R.id.lv_orders)
    public GpListView orderList;

    private HomeHeaderView headerView; // 头部

    private ToShipOrderList homeAdapter;

    public HomeFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering in the constructor lets the subscriber methods below run as soon as any of
        // the three managers posts. onDestroy unregisters from the same three buses.
        BillManager.getInstance().getEventBus().register(this);
        GoodsManager.getInstance().getEventBus().register(this);
        OrderManager.getInstance().getEventBus().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // headerView is created only in onInit, so it is still null if this runs first.
        if (headerView != null) {
            headerView.loadSummary();
        }
    }

    @Override
    protected void onInit() {
        super.onInit();

        // The header is built from the application context with no attributes and placed above the
        // list rows.
        headerView = new HomeHeaderView(ViewUtils.getAppContext(), null);// header
        orderList.setHeaderView(headerView);

        homeAdapter = new ToShipOrderList();
        homeAdapter.setItemListener(new ItemListAdapter.ItemListener<OrderRecord>() {
            @Override
            public void onItemSelected(OrderRecord data) {

                // Only an actionable order needs permission bit 64. Without that bit the user sees
                // a toast instead of the order screen. Orders that are not actionable always open.
                if (data.isActionable() && !AccountManager.getInstance().hasPermission(64)) {//没有发货权限
                    ToastUtils.showToast("没有发货权限");
                } else {
                    ActivityStack.start(ShowOrDeliverOrderActivity.class, "order_id", data.id);
                }
            }

            @Override
            public void onItemAction(int position, OrderRecord data) {
                // On success the list is reloaded so it reflects the server's state. On failure
                // the server's message is shown and the list is left as it is.
                OrderManager.getInstance().submitOrderItem(data, new ApiRequest.Callback<Void>() {
                    @Override
                    public void onResult(Void result, ApiError error) {
                        if (error == null) {
                            ToastUtils.showToast("删除成功");
                            orderList.reload();
                        } else {
                            ToastUtils.showToast(error.message);
                        }
                    }
                });
            }

            @Override
            public void onLoadFinished(boolean enabled) {
            }

            // Every list load refetches the header summary, including the reloads caused by order
            // events and successful item actions.
            @Override
            public void onLoadStart() {
                headerView.loadSummary();
            }
        });

        // The empty-list button opens contacts with the same extras the header's order entry uses.
        orderList.setEmptyText("无订单数据", "去开单", new EmptyView.OnButtonClickListener() {
            @Override
            public void onButtonClick(EmptyView view) {
                // 启动联系人界面
                ActivityStack.start(ContactsActivity.class, "type", 1, "types", 2, "orderReturn", 0);
            }
        });
    }


    @Override
    protected void onAttached() {
        super.onAttached();
        // The adapter is attached here rather than in onInit. The reload then fires onLoadStart,
        // which also loads the header summary.
        orderList.setAdapter(homeAdapter);
        orderList.reload();
    }

    public void refreshHeader() {
        if (headerView != null) {
            headerView.loadSummary();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BillManager.getInstance().getEventBus().unregister(this);
        GoodsManager.getInstance().getEventBus().unregister(this);
        OrderManager.getInstance().getEventBus().unregister(this);
    }

    /**
     * Only result codes 2 to 5 refresh the header; every other bill result is ignored.
     */
    @EventBus.Subscribe
    private void onBillEvent(BillResult event) {
        if (event.getPayload().code == 2
                || event.getPayload().code == 3
                || event.getPayload().code == 4
                || event.getPayload().code == 5) {
            headerView.loadSummary();
        }
    }

    /**
     * Five goods event types refresh the header summary; any other goods event type leaves it
     * alone.
     */
    @EventBus.Subscribe
    private void onGoodsEvent(GoodsEvent event) {
        if (event.getData().type == GoodsManager.EVENT_GOODS_SAVED || event.getData().type == GoodsManager.EVENT_GOODS_DELETED
                || event.getData().type == GoodsManager.EVENT_GOODS_OFF_SALE
                || event.getData().type == GoodsManager.EVENT_GOODS_ON_SALE
                || event.getData().type == GoodsManager.EVENT_GOODS_UPDATED) {
            headerView.loadSummary();
        }
    }

    /**
     * Any order event reloads the whole list, whatever its content, and through onLoadStart the
     * header as well.
     */
    @EventBus.Subscribe
    private void onOrderEvent(ApiResponse event) {
        orderList.reload();
    }

}
