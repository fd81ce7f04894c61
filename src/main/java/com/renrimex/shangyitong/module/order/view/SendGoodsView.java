/*
 * When attached, the view builds an OrderItemListAdapter for the given order type and search type,
 * binds it to the list and loads it. Search input is trimmed and handed to the adapter as its
 * keyword. Tapping a row opens DeliverOrderListActivity with orderType, searchType and the row's
 * friend and goods ids. reload lets the host refresh the list later.
 */
package com.renrimex.shangyitong.module.order.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.SearchTextView;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.module.order.activity.DeliverOrderListActivity;
import com.renrimex.shangyitong.module.order.adapter.OrderItemListAdapter;
import com.renrimex.shangyitong.module.order.model.FriendOrderInfo;

/**
 * 待发货，待收货
 */
@ViewBinding(layoutId = R.layout.view_to_send_the_goods)
public class SendGoodsView extends BaseLayout {
    @ViewBinding(layoutId = R.id.search_text_view)
    private SearchTextView searchView;
    @ViewBinding(layoutId = R.id.lv_summary)
    public GpListView goodsList;
    private OrderItemListAdapter adapter;
    /**
     * Starts empty, so the first load runs without a keyword filter.
     */
    private String keyword = "";
    private long orderType;
    private long searchType;

    public SendGoodsView(Context context, AttributeSet attrs, long orderType, long searchType) {
        super(context, attrs);
        this.orderType = orderType;
        this.searchType = searchType;
    }

    @Override
    protected void onAttached() {
        searchView.setHint("请输入搜索内容");
        searchView.setListener(new SearchTextView.OnSearchListener() {
            @Override
            public void onSearch(String text) {
                // Trimming means input made only of spaces becomes an empty keyword.
                keyword = text.trim();
                adapter.setKeyword(keyword);
            }
        });

        // Both type values are fixed by the constructor and passed unchanged to the adapter and to
        // the opened activity.
        adapter = new OrderItemListAdapter(orderType, searchType);
        adapter.setItemListener(new ItemListAdapter.ItemListener<FriendOrderInfo>() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadFinished(boolean success) {
            }

            @Override
            public void onItemSelected(FriendOrderInfo obj) {
                // Extras are given as alternating key and value pairs, so the keys read by the
                // activity must match these strings.
                ActivityStack.start(DeliverOrderListActivity.class,
                        "orderType", orderType,
                        "searchType", searchType,
                        "friendId", obj.friendId,
                        "goodsId", obj.goodsId);
            }

            @Override
            public void onItemAction(int type, FriendOrderInfo obj) {
            }
        });
        goodsList.setAdapter(adapter);
        goodsList.reload();
    }

    /**
     * Reloads through the adapter set in onAttached, so it is only meaningful after attachment.
     */
    public void reload() {
        goodsList.reload();
    }
}
