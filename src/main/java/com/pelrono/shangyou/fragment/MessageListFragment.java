/*
 * newInstance stores the list's type in the arguments, and onCreate reads it back. refresh
 * rebuilds mConversations from every chat conversation whose last message carries an extension
 * bean, filing each by peerType; the adapter draws rows from that same list. Taps open a friend
 * request or the chat. Long presses delete the conversation or its last message, each followed by
 * refresh.
 */
package com.pelrono.shangyou.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.pelrono.shangyou.activity.AddFriendDetailActivity;
import com.pelrono.shangyou.databean.HxExtMessageBean;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.pelrono.shangyou.view.MessageListOptionMenuPopWindow;
import com.pelrono.toolkit.fragment.BaseFragment;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.renrimex.shangyitong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat conversations with suppliers (type 0) or customers (type 1). A conversation belongs to
 * the list of the peer's type: the friendType of a sent message, the opposite of it in a received
 * one. Refreshes on the new-message broadcast (EW_MESSAGE), feeds the unread counters of
 * HuanXinManager and tells MessageMainFragment (UPDATE_MESSAGE_FLAG).
 */
public class MessageListFragment extends BaseFragment {
	private static final String ACTION_NEW_MESSAGE = "com.renrimex.shangyitong.intent.action.EW_MESSAGE";
	private static final String ACTION_UPDATE_FLAG = "com.renrimex.shangyitong.intent.action.UPDATE_MESSAGE_FLAG";

	/**
	 * refresh feeds the supplier counter when this is 0 and the customer counter for any other
	 * value; it stays 0 when the argument is missing.
	 */
	private int mFriendType;
	private ListView mListView;
	/**
	 * Shared by refresh, the click handlers and the adapter; click positions index straight into
	 * it, so it changes only inside refresh, which then notifies the adapter.
	 */
	private final List<EMConversation> mConversations = new ArrayList<EMConversation>();
	private ConversationAdapter mAdapter;

	public static MessageListFragment newInstance(Context context, int friendType) {
		MessageListFragment fragment = new MessageListFragment();
		Bundle args = new Bundle();
		args.putInt("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", friendType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mFriendType = getArguments().getInt("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_message_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (ListView) view.findViewById(R.id.message_list_lv);
		mAdapter = new ConversationAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Positions map one to one onto mConversations because no header rows are added
				// here.
				openConversation(mConversations.get(position));
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				showOptionMenu(v, mConversations.get(position));
				// Returning true consumes the long press, so the item click does not fire as well.
				return true;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver listens only between here and onPause; this refresh catches messages that
		// arrived while paused.
		getActivity().registerReceiver(mReceiver, new IntentFilter(ACTION_NEW_MESSAGE));
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(mReceiver);
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	/**
	 * Sent messages keep their friendType; received ones flip it. A received friendType 0 gives 1
	 * (the customer list), and any other received value gives 0.
	 */
	private static int peerType(EMMessage message, HxExtMessageBean bean) {
		int type = bean.getFriendType();
		return message.direct == EMMessage.Direct.RECEIVE ? (type == 0 ? 1 : 0) : type;
	}

	/** Reloads this list's conversations and its unread count. */
	public void refresh() {
		// Rebuilt from scratch, so deleted conversations vanish; the order follows the map's
		// iteration, with no sort here.
		mConversations.clear();
		int unread = 0;
		for (EMConversation c : EMChatManager.getInstance().getAllConversations().values()) {
			EMMessage last = c.getLastMessage();
			HxExtMessageBean bean = HuanXinManager.getHxExtMessage(last);
			if (bean != null && peerType(last, bean) == mFriendType) {
				mConversations.add(c);
				unread += c.getUnreadMsgCount();
			}
		}
		// Reset-then-add leaves the counter equal to this list's total: unread counts of 2, 0 and
		// 5 set it to 7, not to 7 on top of the old value.
		if (mFriendType == 0) {
			HuanXinManager.resetUnreadMessageSupplierCount();
			HuanXinManager.addUnreadMessageSupplierCount(unread);
		} else {
			HuanXinManager.resetUnreadMessageCustomerCount();
			HuanXinManager.addUnreadMessageCustomerCount(unread);
		}
		// refresh is public and also runs from the receiver, so it may be called before the
		// adapter exists or after the fragment has left its activity.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		Activity activity = getActivity();
		if (activity != null) {
			activity.sendBroadcast(new Intent(ACTION_UPDATE_FLAG));
		}
	}

	private void openConversation(EMConversation c) {
		EMMessage last = c.getLastMessage();
		HxExtMessageBean bean = HuanXinManager.getHxExtMessage(last);
		// The list and the counters catch up when onResume calls refresh on return.
		c.resetUnreadMsgCount();
		// Only a received add-friend message whose msg matches the request constant opens the
		// request screen, passing the bean's own friendType rather than mFriendType.
		if (bean != null && last.direct == EMMessage.Direct.RECEIVE && HuanXinManager.isAddFriendMessge(last)
				&& HuanXinManager.MESSAGE_MSG_ADD_FRIEND_REQUEST.equalsIgnoreCase(bean.getMsg())) {
			Intent intent = new Intent(getActivity(), AddFriendDetailActivity.class);
			intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_ID", c.getUserName());
			intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", bean.getFriendType());
			startActivity(intent);
		} else {
			HuanXinManager.getInstance().toChatWith(getActivity(), c.getUserName(), mFriendType);
		}
	}

	private void showOptionMenu(View v, final EMConversation c) {
		MessageListOptionMenuPopWindow pop = new MessageListOptionMenuPopWindow(getActivity(),
				new MessageListOptionMenuPopWindow.PopWindowOnClickListener() {
					@Override
					public void popWindowOnClick(View view, int id, Object param) {
						// After deleting only the last message, the previous one becomes the last,
						// so refresh may move the conversation to the other list or drop it.
						if (id == MessageListOptionMenuPopWindow.CLICK_EVENT_ID_DEL_CONVERSATION) {
							EMChatManager.getInstance().deleteConversation(c.getUserName());
						} else if (id == MessageListOptionMenuPopWindow.CLICK_EVENT_ID_DEL_MESSAGE) {
							EMMessage last = c.getLastMessage();
							if (last != null) {
								c.removeMessage(last.getMsgId());
							}
						}
						refresh();
					}
				});
		pop.showPopupWindow(getActivity(), v);
	}

	/** The text a conversation row shows for its last message. */
	private CharSequence describe(EMMessage m, HxExtMessageBean bean) {
		Context ctx = getActivity();
		String text;
		// Checks run in order: add-friend, new goods, then new or changed order. Any other message
		// shows its text body, or "" for a non-text body.
		if (HuanXinManager.isAddFriendMessge(m)) {
			text = HuanXinManager.formatAddFriendMsgInList(ctx, m.direct, bean);
		} else if (HuanXinManager.isNewGoodsExtMessge(m)) {
			text = HuanXinManager.formatNewGoodsMsg(ctx, m.direct, bean);
		} else if (HuanXinManager.isNewOrderExtMessge(m) || HuanXinManager.isModifyOrderExtMessge(m)) {
			text = HuanXinManager.formatOrderMsg(ctx, m.direct, bean);
		} else {
			text = m.getBody() instanceof TextMessageBody ? ((TextMessageBody) m.getBody()).getMessage() : "";
		}
		Spannable span = HuanXinManager.formatExtMessageSuffixSpan(ctx, text);
		return span != null ? span : text;
	}

	private class ConversationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mConversations.size();
		}

		@Override
		public EMConversation getItem(int position) {
			return mConversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they are not stable across refreshes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_list, parent, false);
			}
			EMConversation c = getItem(position);
			EMMessage last = c.getLastMessage();
			HxExtMessageBean bean = HuanXinManager.getHxExtMessage(last);
			// Received messages title the row with the sender's name and sent ones with the
			// recipient's. This relies on refresh having admitted only conversations whose last
			// message has a bean.
			String name = last.direct == EMMessage.Direct.RECEIVE ? bean.getFromName() : bean.getToName();
			((TextView) convertView.findViewById(R.id.item_message_tv_name))
					.setText(CommonTextUtils.getHumanString(name, c.getUserName()));
			((TextView) convertView.findViewById(R.id.item_message_tv_msg)).setText(describe(last, bean));
			TextView unread = (TextView) convertView.findViewById(R.id.item_message_tv_unread);
			int n = c.getUnreadMsgCount();
			unread.setText(String.valueOf(n));
			unread.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
