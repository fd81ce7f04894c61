/*
 * Shows a list of order records filtered by values from the launching intent. initContent reads
 * the order type, search type, friend id, goods id and a name into fields, and onPageReady builds
 * the title from the name and order type. Each onResume calls loadOrders, which creates the
 * OrderRecordList adapter on first use and then reloads the list. Tapping a record opens one of
 * two order detail screens, chosen by the record's status, and passes its id as order_id.
 */
package com.renrimex.shangyitong.module.order.activity;

import android.os.Bundle;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseActivity;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.module.order.adapter.OrderRecordList;
import com.renrimex.shangyitong.module.order.model.OrderRecord;

@ViewBinding(layoutId = R.layout.activity_deliver_order_list)
public class ProductSpecsActivity extends BaseActivity {

    private OrderRecordList orderAdapter;
    private long orderType;
    private long searchType;
    private Long friendId,goodsId;
    private String itemName;
    @ViewBinding(layoutId = R.id.lv_orders)
    private GpListView orderListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initContent() {
        super.initContent();
        readIntentExtras();
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();
        // An orderType of 1 picks the first title suffix; every other value, including the default
        // 0 when the extra is absent, picks the second.
        if(orderType==1)
            setTitleText(itemName+"发货明细");
        else
            setTitleText(itemName+"收货明细");

    }

    private void readIntentExtras(){
        orderType = getIntent().getLongExtra("orderType", 0);
        searchType = getIntent().getLongExtra("searchType", 0);
        // getLongExtra returns a primitive, 0 when the key is missing, which is autoboxed into the
        // Long fields, so friendId and goodsId are never null after this runs.
        friendId = getIntent().getLongExtra("friendId", 0);
        goodsId= getIntent().getLongExtra("goodsId", 0);
        itemName= getIntent().getStringExtra("name");
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadOrders();
    }

    /**
     * The filter fields must already be read, because the adapter takes them only once, when it is
     * built.
     */
    private void loadOrders(){

        // The adapter is built once with the filters read at creation. Later resumes only reload
        // it through reload.
        if(orderAdapter == null){
            orderAdapter = new OrderRecordList(orderType, searchType,friendId,goodsId);

            orderAdapter.setItemListener(new ItemListAdapter.ItemListener<OrderRecord>() {
                @Override
                public void onItemSelected(OrderRecord t) {
                    // Records with status 6 open ShowOrDeliverOrderForJHActivity and all others
                    // open ShowOrDeliverOrderActivity. Both receive the record id under the key
                    // order_id.
                    if(t.orderStatus==6)
                    ActivityStack.start(ShowOrDeliverOrderForJHActivity.class,"order_id",t.id);
                    else
                        ActivityStack.start(ShowOrDeliverOrderActivity.class,"order_id",t.id);
                }

                @Override
                public void onItemAction(int id, OrderRecord t) {
                }

                @Override
                public void onLoadStart() {
                }

                @Override
                public void onLoadFinished(boolean hasItem) {
                }
            });

            orderListView.setAdapter(orderAdapter);
        }

        orderListView.reload();

    }

}
