/*
 * Shows a reloadable list of orders whose title and query come from intent extras. initContent
 * calls readIntentExtras, so orderType, searchType, friendId and goodsId are set before
 * onPageReady picks the title and before onResume first builds the adapter from them. Every resume
 * reloads the list. Tapping a row opens one of two detail screens, chosen by the order's status.
 * The row action submits that order through OrderManager and reloads the list on success.
 */
package com.renrimex.shangyitong.module.order.activity;

import android.os.Bundle;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.module.order.OrderManager;
import com.renrimex.shangyitong.module.order.adapter.OrderGoodsList;
import com.renrimex.shangyitong.module.order.model.OrderRecord;
import com.renrimex.shangyitong.util.ToastUtils;

@ViewBinding(layoutId = R.layout.activity_deliver_order_list)
public class DeliverOrderListActivity extends BaseActivity {


    @ViewBinding(layoutId = R.id.lv_orders)
    private GpListView listView;
    private OrderGoodsList adapter;  //订单列表适配器
    /**
     * Set from the intent in readIntentExtras. A missing extra gives 0.
     */
    private long orderType; //订单状态
    private long searchType;
    /**
     * Boxed from getLongExtra, so readIntentExtras never leaves it null, the same as goodsId.
     */
    private Long friendId;
    private Long goodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initContent() {
        super.initContent();
        // Must run before onPageReady and onResume, because both read the fields it sets.
        readIntentExtras();

    }


    @Override
    protected void onPageReady() {
        super.onPageReady();
        // Any other orderType, including the default 0, gets the second title.
        if(orderType == 1l){
            setTitleText("待发货单列表");
        }else{
            setTitleText("待收货单列表");

        }

    }

    private void readIntentExtras(){

        orderType =  getIntent().getLongExtra("orderType",0l);
        searchType =   getIntent().getLongExtra("searchType",0l);
        friendId =   getIntent().getLongExtra("friendId",0l);
        goodsId =   getIntent().getLongExtra("goodsId",0l);
    }


    @Override
    protected void onResume() {
        super.onResume();
        loadOrders();
    }

    private void loadOrders() {

        // The adapter is built only on the first resume and keeps the filter values read at that
        // time; later resumes only reload.
        if (adapter == null) {

            adapter = new OrderGoodsList(orderType,searchType,friendId,goodsId);
            adapter.setItemListener(new ItemListAdapter.ItemListener<OrderRecord>() {

                @Override
                public void onItemSelected(OrderRecord item) {

                    // Orders with status 6 open ShowOrDeliverOrderForJHActivity and every other
                    // status opens ShowOrDeliverOrderActivity; both get the order id under the key
                    // "order_id".
                    if(item.orderStatus == 6l){
                        ActivityStack.start(ShowOrDeliverOrderForJHActivity.class, "order_id", item.id);
                    }else{
                        ActivityStack.start(ShowOrDeliverOrderActivity.class, "order_id", item.id);

                    }
                }


                @Override
                public void onItemAction(int position, final OrderRecord item) {

                    ApiRequest.Callback<Void> callback = new ApiRequest.Callback<Void>() {
                        @Override
                        public void onResult(Void result, ApiError error) {

                            // On failure only the server message is shown and the list is left as
                            // it was.
                            if (error == null) {
                                ToastUtils.showToast("删除成功");
                                listView.reload();
                            } else {
                                ToastUtils.showToast(error.errorMessage);
                            }
                        }
                    };
                    OrderManager.getInstance().submitOrderItem(item, callback);

                }

                @Override
                public void onLoadStart() {

                }

                @Override
                public void onLoadFinished(boolean anyData) {

                }
            });
            listView.setAdapter(adapter);

        }
        // Runs on every resume, including the first, so returning from a detail screen refetches
        // the rows.
        listView.reload();
    }
}
