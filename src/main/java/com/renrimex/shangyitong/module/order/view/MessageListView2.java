/*
 * Hosts a list of push messages backed by ShippedOrderList. It subscribes to the contact manager's
 * event bus from construction until onDestroy, and reloads the list whenever a suppliers-changed
 * event arrives. Each attach builds a fresh adapter, forwards the adapter's action callback to
 * OnMessageListRefreshListener and starts an initial load.
 */
package com.renrimex.shangyitong.module.order.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util.EventBus;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.control.list.GpListView;
import com.renrimex.shangyitong.control.list.ItemListAdapter;
import com.renrimex.shangyitong.module.contact.ContactManager;
import com.renrimex.shangyitong.module.contact.result.ContactResult;
import com.renrimex.shangyitong.module.order.adapter.ShippedOrderList;
import com.renrimex.shangyitong.module.order.model.PushMessage;

// 消息列表页面
@ViewBinding(layoutId = R.layout.view_message_list)
public class MessageListView2 extends BaseLayout {
    // 组件
    @ViewBinding(layoutId = R.id.lv_message)
    public GpListView listView;

    // 适配器
    private ShippedOrderList adapter;

    /**
     * Optional; when it is null, actions from list items are dropped.
     */
    private OnMessageListRefreshListener listener;

    public OnMessageListRefreshListener getListeners() {
        return listener;
    }

    public void setListeners(OnMessageListRefreshListener listener) {
        this.listener = listener;
    }

    public MessageListView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The subscription starts here and ends only in onDestroy, so the owner must call
        // onDestroy to end it.
        ContactManager.getInstance().getEventBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ContactManager.getInstance().getEventBus().unregister(this);
    }

    @Override
    protected void onAttached() {
        super.onAttached();

        // 初始化列表
        adapter = new ShippedOrderList();
        adapter.setListener(new ShippedOrderList.ShippedItemClickListener() {
            @Override
            public void onAction() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        adapter.setItemListener(new ItemListAdapter.ItemListener<PushMessage>() {
            @Override
            public void onItemSelected(PushMessage message) {

            }

            @Override
            public void onItemAction(int action, PushMessage t) {

            }

            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadFinished(boolean succ) {

            }
        });
        listView.setAdapter(adapter);
        listView.reload();
    }

    // ---------------------------private method----------------------------

    @EventBus.Subscribe
    private void onContactEvent(ContactResult result) {
        // Only EVENT_SUPPLIERS_CHANGED triggers a reload; every other contact result code is
        // ignored.
        if (result.getResult().code == ContactManager.EVENT_SUPPLIERS_CHANGED) {
            listView.reload();
        }
    }

    // ---------------------------inner class----------------------------

    // 列表刷新事件
    public interface OnMessageListRefreshListener {
        void onRefresh();
    }
}
