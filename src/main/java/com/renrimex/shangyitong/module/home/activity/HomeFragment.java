/*
 * Shows a summary header above a list of to-ship orders and refreshes both from three event buses.
 * onLoadData builds the header and the ToShipOrderList adapter, attaches them, loads the list
 * once, and only then registers with the Bill, Goods and Order buses; onDestroy unregisters from
 * all three. Bill payload codes 2 to 5 and five goods event types reload the header summary. Order
 * reply codes 0, 1 and 3, and any IntPairItem, reload the list. Tapping a record opens one of two
 * order screens depending on its status, and the row action deletes the record after confirmation.
 */
package com.renrimex.shangyitong.module.home.activity;

import android.app.Dialog;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util.EventBus;
import com.torvanex.android.util2.ViewUtils;
import com.torvanex.android.network.http.ApiError;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseFragment;
import com.renrimex.shangyitong.control.BaseDialog;
import com.renrimex.shangyitong.control.EmptyView;
import com.renrimex.shangyitong.control.GoToTopView;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.module.bill.BillManager;
import com.renrimex.shangyitong.module.bill.event.BillResult;
import com.renrimex.shangyitong.module.contact.activity.ContactsActivity;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.event.GoodsEvent;
import com.renrimex.shangyitong.module.home.list.ToShipOrderList;
import com.renrimex.shangyitong.module.home.pair.IntPairItem;
import com.renrimex.shangyitong.module.home.view.HomeHeaderView;
import com.renrimex.shangyitong.module.order.OrderManager;
import com.renrimex.shangyitong.module.order.activity.ShowOrDeliverOrderActivity;
import com.renrimex.shangyitong.module.order.activity.ShowOrDeliverOrderForJHActivity;
import com.renrimex.shangyitong.module.order.event.ApiResponse;
import com.renrimex.shangyitong.module.order.model.OrderRecord;
import com.renrimex.shangyitong.util.LogUtils;
import com.renrimex.shangyitong.util.PopupFactory;
import com.renrimex.shangyitong.util.ToastUtils;
import com.renrimex.shangyitong.module.account.AccountManager;

@ViewBinding(layoutId = R.layout.fragment_home)
public class HomeFragment extends BaseFragment
{
    @ViewBinding(layoutId = R.id.lv_orders)
    private GpListView orderList;

    @ViewBinding(layoutId = R.id.goto_top_view)
    private GoToTopView goToTopView;

    private HomeHeaderView headerView;
    private ToShipOrderList adapter;

    @Override
    public void onResume() {
        super.onResume();
        // headerView is created only in onLoadData, so a resume before that skips the summary
        // load; orderList is skipped in the same way while it is still null.
        if (headerView != null) {
            headerView.loadSummary();
        }
        if (orderList != null) {
            orderList.reload();
        }
    }

    @Override
    protected void onLoadData() {
        LogUtils.logInfo("FRAGMENT","HomeFragment onLoad");
        // The header is attached to the list before the adapter is set. onLoadStart below calls
        // loadSummary, so each list load that reports its start also refreshes the header.
        headerView = new HomeHeaderView(ViewUtils.getAppContext(), null);
        orderList.setHeaderView(headerView);

        adapter = new ToShipOrderList();
        adapter.setItemListener(new ItemListAdapter.ItemListener<OrderRecord>() {
            @Override
            public void onItemSelected(final OrderRecord record) {
                // Permission 64 is checked only for actionable records. Past that check, a record
                // whose orderStatus is 6 opens ShowOrDeliverOrderForJHActivity, and any other
                // status opens ShowOrDeliverOrderActivity; both are keyed by order_id.
                if(record.isActionable() && !AccountManager.getInstance().hasPermission(64)){
                    ToastUtils.showToast("没有发货权限");
                }else {
                    if(record.orderStatus == 6){
                        ActivityStack.start(ShowOrDeliverOrderForJHActivity.class, "order_id", record.id);
                    }else {
                        ActivityStack.start(ShowOrDeliverOrderActivity.class, "order_id", record.id);
                    }
                }
            }

            @Override
            public void onItemAction(int i, final OrderRecord record) {
                PopupFactory.showDialog("确定删除？", "取消", "确定", new BaseDialog.DialogListener() {
                    @Override
                    public boolean onButtonClick(Dialog dialog, int id) {
                        // Only button id 2 sends the record to submitOrderItem; any other id skips
                        // the request. The listener returns true in both cases.
                        if (id == 2) {
                            OrderManager.getInstance().submitOrderItem(record, new ApiRequest.Callback<Void>() {
                                @Override
                                public void onResult(Void result, ApiError error) {
                                    // A null error counts as success: the success toast shows and
                                    // the list is fetched again. Otherwise the error's message is
                                    // shown and the list is left as it is.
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
                    // Cancelling does nothing here, as in HomeOrderFragment.
                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onLoadStart() {
                headerView.loadSummary();
            }

            @Override
            public void onLoadFinished(boolean isEmpty) {
                // hideLoading runs after every load, whether or not the load returned any rows.
                hideLoading();
            }
        });
        orderList.setAdapter(adapter);
        orderList.reload();
        // Subscribing here rather than in onCreate means events sent before onLoadData runs never
        // reach this fragment; each bus is unregistered in onDestroy.
        BillManager.getInstance().getEventBus().register(this);
        GoodsManager.getInstance().getEventBus().register(this);
        OrderManager.getInstance().getEventBus().register(this);

        goToTopView.setListView(orderList.getListView());

        // Without permission 32, setEmptyText is never called and the empty list gets no 去开单
        // button. With it, the button opens ContactsActivity with type 1, types 2 and orderReturn
        // 0, and does no name or permission-64 check.
        if(AccountManager.getInstance().hasPermission(32)){
            orderList.setEmptyText("无订单数据", "去开单", new EmptyView.OnButtonClickListener() {
                @Override
                public void onButtonClick(EmptyView view) {

                    // 开单
                    ActivityStack.start(ContactsActivity.class,
                            "type", 1,
                            "types", 2,
                            "orderReturn", 0
                    );
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BillManager.getInstance().getEventBus().unregister(this);
        GoodsManager.getInstance().getEventBus().unregister(this);
        OrderManager.getInstance().getEventBus().unregister(this);
    }

    @EventBus.Subscribe
    private void onBillEvent(BillResult response) {
        // Only payload codes 2, 3, 4 and 5 reload the summary; any other bill code is ignored, and
        // the order list is never reloaded from here.
        if (response.getPayload().code == 2
                || response.getPayload().code == 3
                || response.getPayload().code == 4
                || response.getPayload().code == 5) {
            headerView.loadSummary();
        }
    }

    @EventBus.Subscribe
    private void onGoodsEvent(GoodsEvent event) {
        // The five listed goods event types share one branch that reloads only the header summary;
        // every other type falls to default and is ignored.
        switch (event.getData().type) {
            case GoodsManager.EVENT_GOODS_SAVED:
            case GoodsManager.EVENT_GOODS_DELETED:
            case GoodsManager.EVENT_GOODS_OFF_SALE:
            case GoodsManager.EVENT_GOODS_ON_SALE:
            case GoodsManager.EVENT_GOODS_UPDATED:
                headerView.loadSummary();
                break;
            default:
                break;
        }
    }

    @EventBus.Subscribe
    private void onOrderEvent(ApiResponse response) {
        // Codes 0, 1 and 3 reload the list; code 2 and any other reply code do nothing here.
        switch (response.getReply().code) {
            case 1:
            case 0:
            case 3:
                orderList.reload();
                break;
            default:
                break;
        }
    }

    @EventBus.Subscribe
    private void onHomeEvent(IntPairItem event) {
        orderList.reload();
    }

}
