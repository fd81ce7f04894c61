/*
 * Searchable list of FriendOrderInfo items. onAttached wires the search box to keyword filtering,
 * creates an OrderSearchList for the order type and search type given to the constructor, attaches
 * it and loads. Selecting an item opens ProductSpecsActivity with those two values plus the item's
 * friend, goods and name. reload lets the owner refresh the list later.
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
import com.renrimex.shangyitong.module.order.activity.ProductSpecsActivity;
import com.renrimex.shangyitong.module.order.adapter.OrderSearchList;
import com.renrimex.shangyitong.module.order.model.FriendOrderInfo;

@ViewBinding(layoutId = R.layout.view_to_send_the_goods)
public class ToSendGoodsView extends BaseLayout {

    @ViewBinding(layoutId = R.id.search_text_view)
    private SearchTextView searchView;

    @ViewBinding(layoutId = R.id.lv_summary)
    public GpListView listView;

    /**
     * Created in onAttached, so it is null until the view is attached; the search callback reads
     * it only when a search runs.
     */
    private OrderSearchList adapter;

    private String keyword = "";

    private long orderType;
    /**
     * Takes the constructor's role argument and passes it on as searchType.
     */
    private long searchType;

    public ToSendGoodsView(Context context, AttributeSet attrs, long type, long role) {
        super(context, attrs);
        this.orderType = type;
        this.searchType = role;
    }

    @Override
    protected void onAttached() {
        searchView.setHint("请输入搜索内容");

        searchView.setListener(new SearchTextView.OnSearchListener() {
            @Override
            public void onSearch(String text) {
                // Trimmed, so leading or trailing spaces do not change the search; an all-space
                // entry becomes an empty keyword.
                keyword = text.trim();
                adapter.setKeyword(keyword);
            }
        });

        // 加载列表
        adapter = new OrderSearchList(orderType, searchType);
        // The adapter, built anew on each attach, reports taps through this listener; only
        // selection is handled, and the action and load callbacks do nothing.
        adapter.setItemListener(new ItemListAdapter.ItemListener<FriendOrderInfo>() {
            @Override
            public void onItemSelected(FriendOrderInfo item) {
                // Keys and values alternate: orderType, searchType, friendId, goodsId and name.
                ActivityStack.start(ProductSpecsActivity.class,
                        "orderType", orderType,
                        "searchType", searchType,
                        "friendId", item.friendId,
                        "goodsId", item.goodsId,
                        "name", item.customerName);
            }

            @Override
            public void onItemAction(int action, FriendOrderInfo item) {

            }

            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadFinished(boolean loading) {

            }
        });
        // The adapter is set before reload so the first load goes through it.
        listView.setAdapter(adapter);
        listView.reload();
    }

    /**
     * Reloads through the adapter set in onAttached.
     */
    public void reload() {
        listView.reload();
    }

}
