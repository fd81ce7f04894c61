/*
 * Shows a list of pending push messages, built when the view is attached, and reloads it whenever
 * the contact manager's event bus reports that contacts changed. The constructor registers the
 * view on that bus and onDestroy unregisters it, so events arrive between those two calls. Row
 * actions raised by the list adapter are passed up through MessageRefreshListener, which the host
 * sets through setListeners.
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
import com.renrimex.shangyitong.module.order.adapter.PendingOrderList;
import com.renrimex.shangyitong.module.order.model.PushMessage;

@ViewBinding(layoutId = R.layout.view_message_list)
public class MessageListView extends BaseLayout {
    @ViewBinding(layoutId = R.id.lv_message)
    public GpListView messageList;
    private PendingOrderList adapter;
    /**
     * Optional host callback; while it is null, row actions from the adapter are dropped.
     */
    private MessageRefreshListener listener;

    public MessageRefreshListener getListeners() {
        return listener;
    }

    public void setListeners(MessageRefreshListener listener) {
        this.listener = listener;
    }

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registration happens in the constructor, before onAttached creates the adapter, and
        // lasts until onDestroy.
        ContactManager.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onAttached() {
        super.onAttached();
        adapter = new PendingOrderList();
        // Row actions reported by PendingOrderList become onRefresh calls on the host's listener.
        adapter.setListener(new PendingOrderList.ItemClickListener() {
            @Override
            public void onAction() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });

        // All four callbacks are empty, so load progress and row taps have no effect in this view.
        adapter.setItemListener(new ItemListAdapter.ItemListener<PushMessage>() {

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadFinished(boolean success) {

            }

            @Override
            public void onItemSelected(PushMessage obj) {
            }

            @Override
            public void onItemAction(int type, PushMessage obj) {

            }
        });
        messageList.setAdapter(adapter);
        // The adapter must be set before reload so that the first load has somewhere to deliver
        // its rows.
        messageList.reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in the constructor; without it the destroyed view would stay
        // subscribed and keep reloading on contact events.
        ContactManager.getInstance().getEventBus().unregister(this);
    }

    @EventBus.Subscribe
    private void onMessageEvent(ContactResult result) {
        // Results with any other code are ignored.
        if (result.getResult().code == ContactManager.EVENT_CONTACTS_CHANGED) {
            messageList.reload();
        }
    }

    public interface MessageRefreshListener {
        void onRefresh();
    }
}
