/*
 * Mirrors one chat SDK conversation into a list and sends text into it. Each change on screen goes
 * through refresh(), which copies the conversation into mMessages, clears its unread count and
 * scrolls to the end; onCreate, onResume, the SDK's new-message event, sending and deleting each
 * call it. The new-message listener is registered only between onResume and onPause. mFriend is
 * replaced when the FriendModel answer arrives, so what a sent message carries depends on whether
 * that answer has come yet.
 */
package com.pelrono.shangyou.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.pelrono.shangyou.databean.FriendBean;
import com.pelrono.shangyou.databean.FriendInfoDataBean;
import com.pelrono.shangyou.databean.HxExtMessageBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.FriendModel;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.pelrono.shangyou.view.ChatMessageOptionMenuPopWindow;
import com.pelrono.toolkit.activity.TitleFragmentActivity;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.renrimex.shangyitong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One-to-one chat with a friend (FRIEND_ID, FRIEND_TYPE extras): the messages of the
 * conversation, a text box and a send button; long-pressing a message offers copy / delete.
 * The friend's name, phone and picture are read from the server: the name is the title, and each
 * sent message carries all three.
 */
public class MessageChatActivity extends TitleFragmentActivity implements EMEventListener, BaseModel.ResponseListener {
	/**
	 * Lowercased friend id, used as the conversation key, the message receipt and the id in the
	 * friend-info request.
	 */
	private String mFriendId;
	private int mFriendType;
	/**
	 * Starts empty so sendText can read it before the server answers; only a non-null friend from
	 * onMessageCallBack replaces it.
	 */
	private FriendBean mFriend = new FriendBean();
	private EMConversation mConversation;
	/**
	 * Snapshot of the conversation, rebuilt by each refresh; the adapter and the long-click
	 * handler index this same list, so a position means the same message in both.
	 */
	private final List<EMMessage> mMessages = new ArrayList<EMMessage>();
	private ChatAdapter mAdapter;
	private ListView mListView;
	private EditText mInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_chat);
		setTitleBarTheme(12, 1, 0);
		mFriendId = CommonTextUtils.getHumanString(getIntent().getStringExtra("com.renrimex.shangyitong.intent.extra.FRIEND_ID")).toLowerCase();
		// Defaults to 0 when the extra is absent; it goes into the friend-info request and into
		// each sent message's ext fields.
		mFriendType = getIntent().getIntExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 0);
		mConversation = EMChatManager.getInstance().getConversation(mFriendId);

		mListView = (ListView) findViewById(R.id.chat_list);
		mInput = (EditText) findViewById(R.id.chat_et_input);
		Button send = (Button) findViewById(R.id.chat_btn_send);
		mAdapter = new ChatAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press, so no item click follows it.
				showOptionMenu(view, mMessages.get(position));
				return true;
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// sendText drops an empty string, so a whitespace-only entry sends nothing and
				// stays in the box.
				sendText(mInput.getText().toString().trim());
			}
		});
		// Provisional title from the last message; onMessageCallBack replaces it once the server
		// answers.
		setTitle(peerName());
		// Has to follow setAdapter, since refresh notifies mAdapter and scrolls mListView.
		refresh();
		FriendModel friendModel = new FriendModel(this);
		friendModel.addResponseListener(this);
		friendModel.getFriendInfo(mFriendType, mFriendId);
	}

	@Override
	public void onMessageCallBack(String method, Object obj) {
		// The method name is not checked; the cast relies on getFriendInfo being the only request
		// this listener is added for.
		FriendBean friend = ((FriendInfoDataBean) obj).getFriend();
		if (friend != null) {
			mFriend = friend;
			setTitle(SytUtil.getFriendDisplayNameInHome(friend));
		}
	}

	@Override
	public void onErrorCallBack(String method, int errCode, String errMsg) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[] {EMNotifierEvent.Event.EventNewMessage});
		// Picks up anything that arrived while the listener was unregistered during pause.
		refresh();
	}

	@Override
	protected void onPause() {
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onPause();
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// The chat SDK calls this on its own thread.
		runOnUiThread(new Runnable() {
			public void run() {
				refresh();
			}
		});
	}

	/**
	 * Reads the last message's ext fields: for a received message the sender's name is the peer,
	 * for a sent one the recipient's. Example: a received last message with fromName "卫纺织" gives
	 * that title. With no ext bean or an empty name the friend id is used.
	 */
	private String peerName() {
		EMMessage last = mConversation.getLastMessage();
		HxExtMessageBean bean = HuanXinManager.getHxExtMessage(last);
		if (bean != null) {
			String name = last.direct == EMMessage.Direct.RECEIVE ? bean.getFromName() : bean.getToName();
			if (!CommonTextUtils.isEmpty(name)) {
				return name;
			}
		}
		return mFriendId;
	}

	private void refresh() {
		mConversation.resetUnreadMsgCount();
		mMessages.clear();
		mMessages.addAll(mConversation.getAllMessages());
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mMessages.size() - 1);
	}

	private void sendText(String text) {
		if (text.length() == 0) {
			return;
		}
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		msg.setChatType(EMMessage.ChatType.Chat);
		msg.setReceipt(mFriendId);
		msg.addBody(new TextMessageBody(text));
		// Phone and picture come from mFriend, so before the friend-info answer they come from the
		// empty bean.
		HuanXinManager.setChatExtMessage(msg, true, mFriendType, mFriendId, SytUtil.getFriendDisplayNameInHome(mFriend),
				CommonTextUtils.getHumanString(mFriend.getMobilePhone()), CommonTextUtils.getHumanString(mFriend.getHeadPicture()));
		// The callbacks do nothing; the list is refreshed right after this call without waiting
		// for the send result.
		EMChatManager.getInstance().sendMessage(msg, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		mInput.setText("");
		refresh();
	}

	private void showOptionMenu(View v, final EMMessage message) {
		new ChatMessageOptionMenuPopWindow(this, new ChatMessageOptionMenuPopWindow.PopWindowOnClickListener() {
			@Override
			public void popWindowOnClick(View view, int id, Object param) {
				// Copy takes the same text the row shows, from describe; delete removes the
				// message from the SDK conversation by id and rebuilds the list from it.
				if (id == ChatMessageOptionMenuPopWindow.CLICK_EVENT_ID_COPY) {
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setPrimaryClip(ClipData.newPlainText("message", describe(message)));
				} else if (id == ChatMessageOptionMenuPopWindow.CLICK_EVENT_ID_DEL) {
					mConversation.removeMessage(message.getMsgId());
					refresh();
				}
			}
		}).showPopupWindow(this, v);
	}

	/**
	 * Ext kinds are checked in order: add-friend, new goods, then new or modified order, each
	 * formatted by HuanXinManager with the message direction; anything else shows its text body,
	 * or an empty string for a non-text body.
	 */
	private String describe(EMMessage m) {
		HxExtMessageBean bean = HuanXinManager.getHxExtMessage(m);
		if (HuanXinManager.isAddFriendMessge(m)) {
			return HuanXinManager.formatAddFriendMsgInChat(this, m.direct, bean);
		} else if (HuanXinManager.isNewGoodsExtMessge(m)) {
			return HuanXinManager.formatNewGoodsMsg(this, m.direct, bean);
		} else if (HuanXinManager.isNewOrderExtMessge(m) || HuanXinManager.isModifyOrderExtMessge(m)) {
			return HuanXinManager.formatOrderMsg(this, m.direct, bean);
		}
		return m.getBody() instanceof TextMessageBody ? ((TextMessageBody) m.getBody()).getMessage() : "";
	}

	private class ChatAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mMessages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return mMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_chat, parent, false);
			}
			EMMessage m = getItem(position);
			TextView tv = (TextView) convertView.findViewById(R.id.item_chat_tv_msg);
			tv.setText(describe(m));
			// Sent messages align to the end, received ones to the start.
			tv.setGravity(m.direct == EMMessage.Direct.SEND ? Gravity.END : Gravity.START);
			return convertView;
		}
	}
}
