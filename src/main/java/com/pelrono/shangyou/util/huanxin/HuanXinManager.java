/*
 * Wraps the Easemob chat SDK for the app through a lazily created singleton. It registers and logs
 * in accounts keyed by the lower-cased mobile phone, all sharing one fixed password. Outgoing
 * single-chat text messages carry an empty body plus extension attributes: message type, sender
 * and receiver details, and goods or order data. Static helpers write those attributes through
 * setHxExtMessage and read them back into an HxExtMessageBean, and formatters turn a bean plus the
 * message direction into list or chat text. SDK callbacks can arrive off the UI thread, so toasts
 * and conversation loading are posted through the shared mHandler, and static synchronized
 * counters track unread supplier and customer messages.
 */
package com.pelrono.shangyou.util.huanxin;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.NetUtils;
import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.DemoApplication;
import com.pelrono.shangyou.SyApplication;
import com.pelrono.shangyou.activity.MessageChatActivity;
import com.pelrono.shangyou.databean.CreatOrderItemInfoBean;
import com.pelrono.shangyou.databean.FriendBean;
import com.pelrono.shangyou.databean.FriendInfoDataBean;
import com.pelrono.shangyou.databean.HxExtMessageBean;
import com.pelrono.shangyou.databean.UserBean;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.FriendModel;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.toolkit.log.Log;
import com.pelrono.toolkit.util.CommonTextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class HuanXinManager {

    /**
     * Both register and login pass this single constant as the password for every account.
     * Changing it means accounts created with the earlier value can no longer log in through
     * login.
     */
    private static final String HUAN_XIN_DEFAULT_PWD = "<huanxin-default-password>";

    /**
     * Values stored under MESSAGE_KEY_MESSAGE_TYPE. isSytExtMessge accepts exactly the five type
     * constants and compares them case-sensitively, while the format methods compare them ignoring
     * case.
     */
    public static final String MESSAGE_TYPE_ADD_FRIEND = "addFriend";
    public static final String MESSAGE_TYPE_HX_CHAT = "hxChat";

    /**
     * Goods and order types; only the goods type also carries the MESSAGE_KEY_GOODS_* attributes,
     * and only the order types carry MESSAGE_KEY_ORDER_*.
     */
    public static final String MESSAGE_TYPE_NEW_GOODS = "newGoods";
    public static final String MESSAGE_TYPE_NEW_ORDER = "newOrder";
    public static final String MESSAGE_TYPE_MODIFY_ORDER = "modifyOrderStatus";

    /**
     * Values stored under MESSAGE_KEY_MSG on add-friend messages; formatAddFriendMsgInList and
     * formatAddFriendMsgInChat pick their text by comparing against these ignoring case.
     */
    public static final String MESSAGE_MSG_ADD_FRIEND_REQUEST = "askAddAsFriend";
    public static final String MESSAGE_MSG_ADD_FRIEND_AGREE = "agreeAddAsFriend";

    /**
     * Sender attribute keys. setSendHxExtMessage fills them from the logged-in account, never from
     * caller arguments.
     */
    public static final String MESSAGE_KEY_FROM_USER_ID = "fromUserId";
    public static final String MESSAGE_KEY_FROM_NAME = "fromName";
    public static final String MESSAGE_KEY_FROM_HEADER_PICTURE = "fromHeaderPicture";
    public static final String MESSAGE_KEY_FROM_MOBLIE_PHONE = "fromMobilePhone";

    /**
     * Receiver attribute keys, filled from the arguments the send methods are given.
     */
    public static final String MESSAGE_KEY_TO_USER_ID = "toUserId";
    public static final String MESSAGE_KEY_TO_NAME = "toName";
    public static final String MESSAGE_KEY_TO_HEADER_PICTURE = "toHeaderPicture";
    public static final String MESSAGE_KEY_TO_MOBLIE_PHONE = "toMobilePhone";

    /**
     * MESSAGE_KEY_IS_FRIEND is written as int 1 or 0, not as a boolean, and getHxExtMessage reads
     * it back by testing for 1.
     */
    public static final String MESSAGE_KEY_MESSAGE_TYPE = "messageType";
    public static final String MESSAGE_KEY_MSG = "msg";
    public static final String MESSAGE_KEY_IS_FRIEND = "isFriend";
    public static final String MESSAGE_KEY_FRIEND_TYPE = "friendType";

    /**
     * Only setNewGoodsExtMessage writes these, so on other message types getHxExtMessage gets its
     * defaults: -1 for the ids and type, "" for the strings.
     */
    public static final String MESSAGE_KEY_GOODS_NAME = "goodsName";
    public static final String MESSAGE_KEY_GOODS_ID = "goodsId";
    public static final String MESSAGE_KEY_GOODS_TYPE = "goodsType";
    public static final String MESSAGE_KEY_GOODS_INFO = "goodsInfo";

    /**
     * orderId is written as a string, status as an int. A new-order message has no status
     * attribute, so it reads back as -1.
     */
    public static final String MESSAGE_KEY_ORDER_ID = "orderId";
    public static final String MESSAGE_KEY_ORDER_STATUS = "status";

    private final String TAG = HuanXinManager.class.getSimpleName();
    /**
     * Created on the first getInstance call and never cleared afterwards.
     */
    private static HuanXinManager mInstance = null;

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs it, which is
     * whichever thread first calls getInstance. That thread must have a Looper, and posted toasts
     * and conversation loading then run on it.
     */
    private Handler mHandler = new Handler();

    private HuanXinManager() {
    }

    /**
     * synchronized so that two threads racing on the first call cannot each create an instance
     * with its own Handler.
     */
    public synchronized static HuanXinManager getInstance() {
        if (mInstance == null) {
            Log.e("", "dev HuanXinManager getInstance初始化");
            mInstance = new HuanXinManager();
        }
        return mInstance;
    }

    /**
     * Registration runs on a new thread because createAccountOnServer blocks on the network; a
     * successful registration is followed at once by login with the same phone.
     */
    public void register(final String mobilePhone) {
        Log.e("", "dev register 注册接口 mobilePhone=" + mobilePhone);
        // 注册是耗时操作，所以要在子线程中进行
        new Thread(new Runnable() {
            public void run() {
                try {
                    // 调用sdk注册方法
                    EMChatManager.getInstance().createAccountOnServer(
                            mobilePhone.toLowerCase(), HUAN_XIN_DEFAULT_PWD);
                    // login only starts an asynchronous login, so the success toast posted next
                    // appears whether or not that login later succeeds.
                    login(mobilePhone);
                    mHandler.post(new Runnable() {
                        public void run() {
                            // 注册成功
                            Toast.makeText(
                                    SyApplication.mContext,
                                    SyApplication.mContext.getResources()
                                            .getString(
                                                    R.string.Registered_successfully),
                                    0).show();
                        }
                    });
                } catch (final EaseMobException e) {
                    // The error handling is posted to mHandler because Toast must be shown from a
                    // thread with a Looper, not the worker thread.
                    Log.e("", "dev 环信注册接口调用出错了=" + e);
                    mHandler.post(new Runnable() {
                        public void run() {
                            // Each known SDK error code selects its own string resource; any other
                            // code shows Registration_failed followed by the exception message.
                            int errorCode = e.getErrorCode();
                            if (errorCode == -1001) {
                                Toast.makeText(
                                        SyApplication.mContext,
                                        SyApplication.mContext.getResources()
                                                .getString(R.string.network_anomalies),
                                        0).show();
                            } else if (errorCode == -1015) {
                                Toast.makeText(
                                        SyApplication.mContext,
                                        SyApplication.mContext.getResources()
                                                .getString(R.string.User_already_exists),
                                        0).show();
                            } else if (errorCode == -1021) {
                                Toast.makeText(
                                        SyApplication.mContext,
                                        SyApplication.mContext
                                                .getString(R.string.registration_failed_without_permission),
                                        0).show();
                            } else if (errorCode == -1025) {
                                Toast.makeText(
                                        SyApplication.mContext,
                                        SyApplication.mContext
                                                .getString(R.string.illegal_user_name),
                                        0).show();
                            } else {
                                Toast.makeText(
                                        SyApplication.mContext,
                                        SyApplication.mContext
                                                .getString(R.string.Registration_failed)
                                                + e.getMessage(), 0).show();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Reflects the SDK's own state, not whether login below has finished its onSuccess work.
     */
    public boolean isLogined() {
        return EMChat.getInstance().isLoggedIn();
    }

    /**
     * The name is lower-cased here, and register, setReceipt and the SDK account all use the same
     * lower-cased form, so mixed-case phones still match. On success the name and password are
     * stored in DemoApplication and then groups and conversations are loaded on the handler
     * thread; on failure nothing is stored and the error is only logged.
     */
    public void login(final String userName) {
        Log.e("", "dev login 登录接口");
        EMChatManager.getInstance().login(userName.toLowerCase(),
                HUAN_XIN_DEFAULT_PWD, new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        // 登陆成功，保存用户名密码
                        DemoApplication.getInstance().setUserName(userName.toLowerCase());
                        DemoApplication.getInstance().setPassword(HUAN_XIN_DEFAULT_PWD);

                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Any exception while loading groups or conversations returns
                                // before the success log, so a missing success line means loading
                                // failed, not the login.
                                try {
                                    // 加载所有本地群和会话
                                    EMGroupManager.getInstance().loadAllGroups();
                                    EMChatManager.getInstance().loadAllConversations();
                                } catch (Exception e) {
                                    Log.e("main", "dev 拉取聊天记录失败！");
                                    return;
                                }

                                Log.e("main", "dev 登陆聊天服务器成功！");
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        Log.e("main", "dev 登陆聊天服务器失败！");
                    }

                });
    }

    /**
     * Completion is reported only through the log; callers do not learn whether logout succeeded.
     */
    public void logout() {
        Log.e("", "dev logout 登出接口");
        EMChatManager.getInstance().logout(new EMCallBack() {

            @Override
            public void onSuccess() {
                Log.e("main", "dev 登出成功！");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                Log.e("main", "dev 登出失败！");
            }
        });
    }

    /**
     * Walks the running processes for the one whose pid matches and returns its process name, or
     * null when none matches. An exception on one entry is swallowed and the scan continues with
     * the next process.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) SyApplication.mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        PackageManager pm = SyApplication.mContext.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
                    .next());
            try {
                if (info.pid == pID) {
                    CharSequence c = pm.getApplicationLabel(pm
                            .getApplicationInfo(info.processName,
                                    PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    /**
     * The SDK must be set up in only one process. When the current process name is null or does
     * not equal the main package name, the method returns without touching the SDK.
     */
    private void onInit() {
        int pid = android.os.Process.myPid();
        String processAppName = getAppName(pid);
        // 只在应用主进程中初始化环信SDK

        if (processAppName == null
                || !processAppName.equalsIgnoreCase("com.renrimex.shangyitong")) {
            Log.e("", "enter the service process!");
            return;
        }

        // The order below matters: init first, then the options and listeners, and setAppInited
        // last, after which the SDK can deliver events to the listeners already registered.
        EMChat.getInstance().init(SyApplication.mContext);

        // debugMode == true 时为打开，sdk 会在log里输入调试信息
        EMChat.getInstance().setDebugMode(true);
        // Auto-login is off, so a session exists only after login is called explicitly.
        EMChat.getInstance().setAutoLogin(false);
        // 设置连接监听
        EMChatManager.getInstance().addConnectionListener(
                new MyConnectionListener());

        // 注册一个透传消息处理的监听
        EMChatManager.getInstance().registerEventListener(new EventListener());

        // Called after both listeners are added so that no event arrives before they are in place.
        EMChat.getInstance().setAppInited();
    }

    /**
     * 添加一个好友请求消息,友善提示可以在列表中看到
     */
    public void addFriendRequest(Context context, String friendID,
            int friendType, String toName, String toMobilePhone,
            String toHeaderPicture) {
        Log.d("main", "dev addFriendRequest");
        // A request is sent with isFriend false; the receiver's formatters recognise it by the
        // askAddAsFriend msg value.
        addFriendMessage(context, MESSAGE_MSG_ADD_FRIEND_REQUEST, false,
                friendID, friendType, toName, toMobilePhone, toHeaderPicture);
    }

    /**
     * 添加一个好友同意消息,友善提示可以在列表中看到
     */
    public void addFriendResponseAgree(Context context, String friendID,
            int friendType, String toName, String toMobilePhone,
            String toHeaderPicture) {
        Log.d("main", " addFriendResponseAgree");
        // The agreement is sent with isFriend true and the agreeAddAsFriend msg value.
        addFriendMessage(context, MESSAGE_MSG_ADD_FRIEND_AGREE, true, friendID,
                friendType, toName, toMobilePhone, toHeaderPicture);
    }

    /**
     * 添加一个好友消息,友善提示可以在列表中看到
     */
    private void addFriendMessage(Context context, String cmd,
            boolean isFriend, String friendID, int friendType, String toName,
            String toMobilePhone, String toHeaderPicture) {
        // Builds a single-chat text message for the friend, fills in the add-friend attributes
        // with cmd as the msg value, logs it, and sends it asynchronously.
        Log.d("main", "dev addFriendMessage");

        // 创建一个 sdk 中类型为 EMMessage.Type.TXT 的消息，这里也可以是 CMD等类型的消息
        final EMMessage cmdMsg = EMMessage
                .createSendMessage(EMMessage.Type.TXT);

        // 设置消息为单聊类型
        cmdMsg.setChatType(EMMessage.ChatType.Chat);

        // The body text stays empty; what the user sees is rebuilt on display from the attributes
        // by the format methods.
        TextMessageBody txtBody = new TextMessageBody("");

        // 设置消息接收者
        cmdMsg.setReceipt(friendID.toLowerCase());

        // The receiver set just above is lower-cased to match how accounts were registered.
        cmdMsg.addBody(txtBody);
        // friendID becomes the toUserId attribute. The sender fields are taken from AccountManager
        // inside setSendHxExtMessage.
        setAddFriendExtMessage(cmdMsg, cmd, isFriend, friendType, friendID,
                toName, toMobilePhone, toHeaderPicture);

        // The string is only used for the debug log line below.
        String logStr = messageToSting(cmdMsg);
        com.pelrono.toolkit.log.Log.d(TAG,
                "===>>>>huanxin message sendMessage(addFriendMessage):  "
                        + logStr);
        // The send is asynchronous and its outcome is only logged; a failed send is not retried.
        EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.d("main", "dev 发送好友请求成功");
            }

            @Override
            public void onProgress(int arg0, String arg1) {
            }

            @Override
            public void onError(int arg0, String arg1) {
                Log.d("main", "dev 发送好友请求失败 arg1=" + arg1);
            }
        });
    }

    /**
     * 发送供应商录入新商品的消息
     */

    public void sendNewSupplieGoodsMessage(Context context, String friendID,
            String toName, String toMobilePhone, String toHeaderPicture,
            int goodsId, String goodsName, String goodsInfoJsonStr) {
        // Builds and sends a new-goods message. isFriend is fixed to true, friendType to 1 and
        // goodsType to 2, and goodsInfoJsonStr is passed on unparsed as a string attribute.
        Log.d("main", "dev addFriendMessage");

        // 创建一个 sdk 中类型为 EMMessage.Type.TXT 的消息，这里也可以是 CMD等类型的消息
        final EMMessage cmdMsg = EMMessage
                .createSendMessage(EMMessage.Type.TXT);

        // 设置消息为单聊类型
        cmdMsg.setChatType(EMMessage.ChatType.Chat);

        TextMessageBody txtBody = new TextMessageBody("");

        // 设置消息接收者
        cmdMsg.setReceipt(friendID.toLowerCase());

        cmdMsg.addBody(txtBody);
        // The goods attributes are added after the common ones by setNewGoodsExtMessage.
        setNewGoodsExtMessage(cmdMsg, true, 1, friendID, toName,
                toMobilePhone, toHeaderPicture, goodsId, goodsName, 2,
                goodsInfoJsonStr);

        String logStr = messageToSting(cmdMsg);
        com.pelrono.toolkit.log.Log.d(TAG,
                "===>>>>huanxin message sendMessage(addFriendMessage):  "
                        + logStr);
        // As with the friend messages, the result is only logged, and the log text reuses the
        // friend-request wording.
        EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.d("main", "dev 发送好友请求成功");
            }

            @Override
            public void onProgress(int arg0, String arg1) {
            }

            @Override
            public void onError(int arg0, String arg1) {
                Log.d("main", "dev 发送好友请求失败 arg1=" + arg1);
            }
        });
    }

    /**
     * 发送新订单消息
     */
    public void sendNewOrderMessage(Context context, String friendID,
            String toName, String toMobilePhone, String toHeaderPicture,
            String orderId) {
        // orderStatus -1 is passed only to fill the parameter; the isNew branch in
        // sendOrderMessage never reads it.
        sendOrderMessage(context, friendID, toName, toMobilePhone,
                toHeaderPicture, orderId, -1, true);
    }

    /**
     * 发送修改订单消息
     */
    public void sendModifyOrderStatusMessage(Context context, String friendID,
            String toName, String toMobilePhone, String toHeaderPicture,
            String orderId, int orderStatus) {
        // isNew false makes sendOrderMessage write the status attribute.
        sendOrderMessage(context, friendID, toName, toMobilePhone,
                toHeaderPicture, orderId, orderStatus, false);
    }

    /**
     * 发送订单(新订单，修改订单)消息
     */
    public void sendOrderMessage(Context context, String friendID,
            String toName, String toMobilePhone, String toHeaderPicture,
            String orderId, int orderStatus, boolean isNew) {
        // Builds a single-chat text message with an empty body and order attributes, logs it and
        // sends it asynchronously. A new order is tagged with friendType 0; a status change is
        // tagged with friendType 1 and also carries orderStatus.
        Log.d("main", "dev sendOrderMessage");

        // 创建一个 sdk 中类型为 EMMessage.Type.TXT 的消息，这里也可以是 CMD等类型的消息
        final EMMessage cmdMsg = EMMessage
                .createSendMessage(EMMessage.Type.TXT);

        // 设置消息为单聊类型
        cmdMsg.setChatType(EMMessage.ChatType.Chat);

        TextMessageBody txtBody = new TextMessageBody("");

        // 设置消息接收者
        cmdMsg.setReceipt(friendID.toLowerCase());

        cmdMsg.addBody(txtBody);
        // Only the modify branch writes MESSAGE_KEY_ORDER_STATUS, which is why a new-order bean
        // reads a status of -1.
        if (isNew) {
            setNewOrderHxExtMessage(cmdMsg, true, 0, friendID, toName,
                    toMobilePhone, toHeaderPicture, orderId);
        } else {
            setModifyOrderStatusHxExtMessage(cmdMsg, true, 1, friendID, toName,
                    toMobilePhone, toHeaderPicture, orderId, orderStatus);
        }

        // The log string includes the attributes just written, because messageToSting decodes them
        // back into a bean.
        String logStr = messageToSting(cmdMsg);
        com.pelrono.toolkit.log.Log.d(TAG,
                "===>>>>huanxin message sendMessage(sendOrderMessage):  "
                        + logStr);
        EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.d("main", "dev sendOrderMessage请求成功");
            }

            @Override
            public void onProgress(int arg0, String arg1) {
            }

            @Override
            public void onError(int arg0, String arg1) {
                Log.d("main", "dev sendOrderMessage请求失败 arg1=" + arg1);
            }
        });
    }

    /**
     * 跳转到聊天界面
     */
    public void toChatWith(Activity context, String friendId, int friendType) {
        // The chat screen receives the friend id and type as intent extras under these exact key
        // strings. friendType is stored as an int, so the reader must read it as an int extra.
        Intent intent = new Intent(context, MessageChatActivity.class);
        intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_ID", friendId);
        intent.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", friendType);
        context.startActivity(intent);
    }

    /**
     * Subtracts chat-room unread counts from the SDK total. Example: a total of 12 with chat rooms
     * holding 3 and 2 unread returns 12 - 5 = 7.
     */
    public int getUnreadMsgCountTotal() {
        int unreadMsgCountTotal = 0;
        int chatroomUnreadMsgCount = 0;
        unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
        for (EMConversation conversation : EMChatManager.getInstance()
                .getAllConversations().values()) {
            if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
                chatroomUnreadMsgCount = chatroomUnreadMsgCount
                        + conversation.getUnreadMsgCount();
        }
        return unreadMsgCountTotal - chatroomUnreadMsgCount;
    }

    /**
     * A missing messageType attribute reads as null, which matches none of the constants, so plain
     * SDK messages return false, as does a null message.
     */
    public static boolean isSytExtMessge(EMMessage message) {
        boolean result = false;
        if (message != null) {
            String messageType = message.getStringAttribute(
                    MESSAGE_KEY_MESSAGE_TYPE, null);
            if (MESSAGE_TYPE_ADD_FRIEND.equals(messageType)
                    || MESSAGE_TYPE_HX_CHAT.equals(messageType)
                    || MESSAGE_TYPE_NEW_GOODS.equals(messageType)
                    || MESSAGE_TYPE_NEW_ORDER.equals(messageType)
                    || MESSAGE_TYPE_MODIFY_ORDER.equals(messageType)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Same test as isSytExtMessge but for the add-friend type only; null returns false.
     */
    public static boolean isAddFriendMessge(EMMessage message) {
        boolean result = false;
        if (message == null) {
            result = false;
        } else {
            String messageType = message.getStringAttribute(
                    MESSAGE_KEY_MESSAGE_TYPE, null);
            result = MESSAGE_TYPE_ADD_FRIEND.equals(messageType) ? true
                    : false;
        }
        return result;
    }

    /**
     * True only for the hxChat type written by setChatExtMessage.
     */
    public static boolean isChatExtMessge(EMMessage message) {
        boolean result = false;
        if (message == null) {
            result = false;
        } else {
            String messageType = message.getStringAttribute(
                    MESSAGE_KEY_MESSAGE_TYPE, null);
            result = MESSAGE_TYPE_HX_CHAT.equals(messageType) ? true : false;
        }
        return result;
    }

    /**
     * True only for the newGoods type.
     */
    public static boolean isNewGoodsExtMessge(EMMessage message) {
        boolean result = false;
        if (message == null) {
            result = false;
        } else {
            String messageType = message.getStringAttribute(
                    MESSAGE_KEY_MESSAGE_TYPE, null);
            result = MESSAGE_TYPE_NEW_GOODS.equals(messageType) ? true : false;
        }
        return result;
    }

    /**
     * True only for the newOrder type.
     */
    public static boolean isNewOrderExtMessge(EMMessage message) {
        boolean result = false;
        if (message == null) {
            result = false;
        } else {
            String messageType = message.getStringAttribute(
                    MESSAGE_KEY_MESSAGE_TYPE, null);
            result = MESSAGE_TYPE_NEW_ORDER.equals(messageType) ? true : false;
        }
        return result;
    }

    /**
     * True only for the modifyOrderStatus type.
     */
    public static boolean isModifyOrderExtMessge(EMMessage message) {
        boolean result = false;
        if (message == null) {
            result = false;
        } else {
            String messageType = message.getStringAttribute(
                    MESSAGE_KEY_MESSAGE_TYPE, null);
            result = MESSAGE_TYPE_MODIFY_ORDER.equals(messageType) ? true
                    : false;
        }
        return result;
    }

    /**
     * 根据扩展获取信息获取Bean对象
     */
    public static HxExtMessageBean getHxExtMessage(EMMessage message) {
        // Returns null for a null or non-extension message. Otherwise every field is read,
        // including ones the message's type never writes, which then take their defaults.
        HxExtMessageBean bean = null;
        if (isSytExtMessge(message)) {
            bean = new HxExtMessageBean();
            bean.setMessageType(message.getStringAttribute(
                    MESSAGE_KEY_MESSAGE_TYPE, ""));
            bean.setFriendType(message.getIntAttribute(
                    MESSAGE_KEY_FRIEND_TYPE, 0));
            // Only an attribute of exactly 1 gives true; 0, a missing attribute or any other int
            // gives false.
            bean.setIsFriend(message.getIntAttribute(
                    MESSAGE_KEY_IS_FRIEND, 0) == 1 ? true : false);
            bean.setMsg(message.getStringAttribute(MESSAGE_KEY_MSG, ""));

            bean.setFromUserId(message.getStringAttribute(
                    MESSAGE_KEY_FROM_USER_ID, ""));
            bean.setFromHeaderPicture(message.getStringAttribute(
                    MESSAGE_KEY_FROM_HEADER_PICTURE, ""));
            bean.setFromMobilePhone(message.getStringAttribute(
                    MESSAGE_KEY_FROM_MOBLIE_PHONE, ""));
            bean.setFromName(message.getStringAttribute(
                    MESSAGE_KEY_FROM_NAME, ""));

            bean.setToUserId(message.getStringAttribute(
                    MESSAGE_KEY_TO_USER_ID, ""));
            bean.setToHeaderPicture(message.getStringAttribute(
                    MESSAGE_KEY_TO_HEADER_PICTURE, ""));
            bean.setToMobilePhone(message.getStringAttribute(
                    MESSAGE_KEY_TO_MOBLIE_PHONE, ""));
            bean.setToName(message.getStringAttribute(
                    MESSAGE_KEY_TO_NAME, ""));

            bean.setGoodsName(message.getStringAttribute(
                    MESSAGE_KEY_GOODS_NAME, ""));
            // A goods id of -1 means the attribute was absent, as on every non-goods message.
            bean.setGoodsId(message.getIntAttribute(MESSAGE_KEY_GOODS_ID,
                    -1));
            bean.setGoodsType(message.getIntAttribute(MESSAGE_KEY_GOODS_TYPE,
                    -1));
            bean.setGoodsInfo(message.getStringAttribute(
                    MESSAGE_KEY_GOODS_INFO, ""));

            // The order id default is the string "-1", unlike the int -1 used for goods id and
            // status.
            bean.setOrderId(message.getStringAttribute(MESSAGE_KEY_ORDER_ID,
                    "-1"));
            bean.setOrderStatus(message.getIntAttribute(MESSAGE_KEY_ORDER_STATUS, -1));

        }
        return bean;
    }

    /**
     * 设置添加好友扩展信息
     */
    private static void setAddFriendExtMessage(EMMessage message,
            String msg, boolean isFriend, int friendType, String toUserId, String toName,
            String toMobilePhone, String toHeaderPicture) {
        // Add-friend messages carry the cmd string as msg and no goods or order attributes.
        setSendHxExtMessage(message, MESSAGE_TYPE_ADD_FRIEND, msg, isFriend,
                friendType, toUserId, toName, toMobilePhone, toHeaderPicture);

    }

    /**
     * 设置好友环信聊天扩展信息
     */
    public static void setChatExtMessage(EMMessage message, boolean isFriend,
            int friendType, String toUserId, String toName, String toMobilePhone,
            String toHeaderPicture) {
        // Public so that callers building their own chat messages can tag them as hxChat; msg is
        // always empty.
        setSendHxExtMessage(message, MESSAGE_TYPE_HX_CHAT, "", isFriend,
                friendType, toUserId, toName, toMobilePhone, toHeaderPicture);
    }

    /**
     * 设置新商品信息
     */
    public static void setNewGoodsExtMessage(EMMessage message,
            boolean isFriend, int friendType, String toUserId, String toName,
            String toMobilePhone, String toHeaderPicture, int goodsId,
            String goodsName, int goodsType, String goodsInfoJsonStr) {
        // Common attributes go first, then the four goods keys.
        setSendHxExtMessage(message, MESSAGE_TYPE_NEW_GOODS, "", isFriend,
                friendType, toUserId, toName, toMobilePhone, toHeaderPicture);
        message.setAttribute(MESSAGE_KEY_GOODS_ID, goodsId);
        message.setAttribute(MESSAGE_KEY_GOODS_NAME, goodsName);
        message.setAttribute(MESSAGE_KEY_GOODS_TYPE, goodsType);
        message.setAttribute(MESSAGE_KEY_GOODS_INFO, goodsInfoJsonStr);
    }

    /**
     * 设置新订单消息信息
     */
    public static void setNewOrderHxExtMessage(EMMessage message,
            boolean isFriend, int friendType, String toUserId, String toName,
            String toMobilePhone, String toHeaderPicture, String orderId) {
        // A null message is ignored here; in setNewGoodsExtMessage the common step ignores it but
        // the following setAttribute calls would still run.
        if (message != null) {
            setSendHxExtMessage(message, MESSAGE_TYPE_NEW_ORDER, "",
                    isFriend, friendType, toUserId, toName, toMobilePhone,
                    toHeaderPicture);
            message.setAttribute(MESSAGE_KEY_ORDER_ID, orderId);
        }
    }

    /**
     * 设置订单更新信息
     */
    public static void setModifyOrderStatusHxExtMessage(EMMessage message,
            boolean isFriend, int friendType, String toUserId, String toName,
            String toMobilePhone, String toHeaderPicture, String orderId,
            int orderStatus) {
        // Writes the common attributes, then the order id and the new status.
        if (message != null) {
            setSendHxExtMessage(message, MESSAGE_TYPE_MODIFY_ORDER, "",
                    isFriend, friendType, toUserId, toName, toMobilePhone,
                    toHeaderPicture);
            message.setAttribute(MESSAGE_KEY_ORDER_ID, orderId);
            message.setAttribute(MESSAGE_KEY_ORDER_STATUS, orderStatus);
        }
    }

    /**
     * 设置即将发送的环信扩展信息
     */
    public static void setSendHxExtMessage(EMMessage message,
            String messageType, String msg, boolean isFriend,
            int friendType, String toUserId, String toName, String toMobilePhone,
            String toHeaderPicture) {

        // Fills the sender side from the logged-in account. The user bean from AccountManager is
        // dereferenced for its phone and picture, so a user must be logged in before any message
        // is built.
        if (message != null) {
            UserBean selfUserBean = AccountManager.getInstance()
                    .getUserInfo();
            String fromName = SytUtil.getUserDisplayName(selfUserBean);
            String fromUserId = AccountManager.getInstance().getUserId();
            // Phone and picture are passed through CommonTextUtils.getHumanString before being
            // stored.
            String fromMobilePhone = CommonTextUtils.getHumanString(selfUserBean.getMobilePhone());
            String fromHeaderPicture = CommonTextUtils.getHumanString(selfUserBean.getHeadPicture());

            // The from-fields are passed in a different order from the to-fields; setHxExtMessage
            // takes fromName, fromMobilePhone, fromHeaderPicture, then fromUserId.
            setHxExtMessage(message, messageType, msg, isFriend, friendType,
                    fromName, fromMobilePhone, fromHeaderPicture, fromUserId, toUserId, toName,
                    toMobilePhone, toHeaderPicture);
        }
    }

    /**
     * 设置环信扩展信息
     * 
     */
    public static void setHxExtMessage(EMMessage message, String messageType,
            String msg, boolean isFriend, int friendType, String fromName, String fromMobilePhone,
            String fromHeaderPicture, String fromUserId, String toUserId, String toName,
            String toMobilePhone, String toHeaderPicture) {
        // Writes every key read back by getHxExtMessage. isFriend is converted to 1 or 0 so the
        // reader's equality test with 1 restores it.
        if (message != null) {
            message.setAttribute(MESSAGE_KEY_MESSAGE_TYPE, messageType);
            message.setAttribute(MESSAGE_KEY_MSG, msg);
            message.setAttribute(MESSAGE_KEY_IS_FRIEND, isFriend ? 1 : 0);
            message.setAttribute(MESSAGE_KEY_FRIEND_TYPE, friendType);

            message.setAttribute(MESSAGE_KEY_FROM_NAME, fromName);
            message.setAttribute(MESSAGE_KEY_FROM_HEADER_PICTURE,
                    fromHeaderPicture);
            message.setAttribute(MESSAGE_KEY_FROM_MOBLIE_PHONE,
                    fromMobilePhone);
            message.setAttribute(MESSAGE_KEY_FROM_USER_ID, fromUserId);

            message.setAttribute(MESSAGE_KEY_TO_USER_ID, toUserId);
            message.setAttribute(MESSAGE_KEY_TO_NAME, toName);
            message.setAttribute(MESSAGE_KEY_TO_HEADER_PICTURE,
                    toHeaderPicture);
            message.setAttribute(MESSAGE_KEY_TO_MOBLIE_PHONE, toMobilePhone);
        }
    }

    /**
     * 更新消息格式化尾随的Span
     */

    public static Spannable formatExtMessageSuffixSpan(Context context,
            String msg) {
        // Returns null when msg is null or ends with none of the four known suffixes; otherwise
        // returns msg with the matched suffix coloured red.
        Spannable span = null;
        if (msg != null) {
            String suffix = null;
            String suffix1_1 = context.getResources().getString(
                    R.string.message_list_format_mod_order_suffix_all);
            String suffix1_2 = context.getResources().getString(
                    R.string.message_list_format_mod_order_suffix_part);

            String suffix2 = context.getResources().getString(
                    R.string.message_list_format_new_order_suffix);

            String suffix3 = context.getResources().getString(
                    R.string.message_list_format_new_goods_suffix);

            // Checked in this order and the first match wins, so if one suffix string ended with
            // another, the earlier one in this chain would be chosen.
            if (msg.endsWith(suffix1_1)) {
                suffix = suffix1_1;
            } else if (msg.endsWith(suffix1_2)) {
                suffix = suffix1_2;
            } else if (msg.endsWith(suffix2)) {
                suffix = suffix2;
            } else if (msg.endsWith(suffix3)) {
                suffix = suffix3;
            }
            if (suffix != null) {
                // The span starts where indexOf first finds the suffix. Example: a 20-character
                // msg whose 6-character suffix occurs only at its end gives start 14 and a red
                // span over 14 to 20.
                int start = msg.indexOf(suffix);
                span = new SpannableString(msg);
                span.setSpan(new ForegroundColorSpan(Color.RED), start, start
                        + suffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /**
     * 更新消息列表Bean的提示信息
     */

    public static String formatOrderMsg(Context context,
            EMMessage.Direct direct, HxExtMessageBean bean) {
        // Returns "" for a null bean or for types other than the two order types. Both branches
        // format the order id into a direction-specific string resource and append a suffix.
        String formatMsg = "";
        if (bean != null) {
            if (MESSAGE_TYPE_NEW_ORDER
                    .equalsIgnoreCase(bean.getMessageType())) {

                String orderId = bean.getOrderId();
                String suffix = context.getResources().getString(
                        R.string.message_list_format_new_order_suffix);
                if (EMMessage.Direct.RECEIVE == direct) {
                    formatMsg = context.getResources().getString(
                            R.string.message_list_format_new_order_receive,
                            orderId)
                            + suffix;
                } else {
                    formatMsg = context.getResources().getString(
                            R.string.message_list_format_new_order_send,
                            orderId)
                            + suffix;
                }
            } else if (MESSAGE_TYPE_MODIFY_ORDER.equalsIgnoreCase(bean
                    .getMessageType())) {
                String orderId = bean.getOrderId();
                int status = bean.getOrderStatus();
                String fromName = bean.getFromName();
                String toName = bean.getToName();
                String suffix = "";

                // A status of 3 appends the suffix_all string and 2 appends the suffix_part
                // string; any other status appends nothing, so formatExtMessageSuffixSpan later
                // finds no order suffix to colour.
                if (status == 3) {
                    suffix = context.getResources()
                            .getString(
                                    R.string.message_list_format_mod_order_suffix_all);

                } else if (status == 2) {
                    suffix = context.getResources()
                            .getString(
                                    R.string.message_list_format_mod_order_suffix_part);

                }
                // RECEIVE picks the receive template; every other direction, including SEND, uses
                // the send template.
                if (EMMessage.Direct.RECEIVE == direct) {
                    formatMsg = context.getResources().getString(
                            R.string.message_list_format_mod_order_receive,
                            orderId)
                            + suffix;

                } else {
                    formatMsg = context.getResources().getString(
                            R.string.message_list_format_mod_order_send,
                            orderId)
                            + suffix;
                }
            }
        }
        return formatMsg;
    }

    /**
     * 更新新商品消息格式化提示信息
     */

    public static String formatNewGoodsMsg(Context context,
            EMMessage.Direct direct, HxExtMessageBean bean) {
        // Returns "" unless the bean is a new-goods message. A received message formats the
        // sender's name and the goods name; a sent one formats the goods name and the receiver's
        // name. The new-goods suffix is appended in both cases.
        String formatMsg = "";
        if (bean != null
                && MESSAGE_TYPE_NEW_GOODS.equalsIgnoreCase(bean
                        .getMessageType())) {
            String goodsName = bean.getGoodsName();
            String fromName = bean.getFromName();
            String toName = bean.getToName();
            String suffix = context.getResources().getString(
                    R.string.message_list_format_new_goods_suffix);
            if (EMMessage.Direct.RECEIVE == direct) {
                formatMsg = context.getResources().getString(
                        R.string.message_list_format_new_goods_receive,
                        fromName, goodsName)
                        + suffix;
            } else {
                formatMsg = context.getResources().getString(
                        R.string.message_list_format_new_goods_send,
                        goodsName, toName)
                        + suffix;
            }
        }
        return formatMsg;
    }

    /**
     * 更新消息格式化提示信息
     */

    public static String formatAddFriendMsgInList(Context context,
            EMMessage.Direct direct, HxExtMessageBean bean) {
        // Returns "" unless the bean is an add-friend message whose msg is a request or an
        // agreement. For a request, SEND uses a template without arguments and RECEIVE formats the
        // sender's name; for an agreement, SEND formats the receiver's name.
        String formatMsg = "";
        if (bean != null
                && MESSAGE_TYPE_ADD_FRIEND.equalsIgnoreCase(bean.getMessageType())) {
            String fromUserId = bean.getFromUserId();
            String toUserId = bean.getToUserId();
            String name = bean.getFromName();
            String toName = bean.getToName();

            // Any msg value other than the two constants leaves formatMsg as "".
            if (MESSAGE_MSG_ADD_FRIEND_REQUEST.equalsIgnoreCase(bean.getMsg())) {
                if (EMMessage.Direct.SEND == direct) {
                    formatMsg = context
                            .getResources()
                            .getString(
                                    R.string.message_list_format_add_friend_request_from_self);

                } else {
                    formatMsg = context
                            .getResources()
                            .getString(
                                    R.string.message_list_format_add_friend_request_from_friend,
                                    name);
                }
            } else if (MESSAGE_MSG_ADD_FRIEND_AGREE.equalsIgnoreCase(bean.getMsg())) {
                if (EMMessage.Direct.SEND == direct) {
                    formatMsg = context.getResources()
                            .getString(
                                    R.string.message_list_format_add_friend_agree_from_self,
                                            toName);
                } else {
                    formatMsg = context
                            .getResources()
                            .getString(
                                    R.string.message_list_format_add_friend_agree_from_friend,
                                    name);
                }
            }
        }
        return formatMsg;
    }

    /**
     * 更新聊天消息格式化的提示信息
     */

    public static String formatAddFriendMsgInChat(Context context,
            EMMessage.Direct direct, HxExtMessageBean bean) {
        // Same branching as formatAddFriendMsgInList, but it takes its text from the message_chat_
        // string resources used inside a chat rather than in the message list.
        String formatMsg = "";
        if (bean != null && MESSAGE_TYPE_ADD_FRIEND.equalsIgnoreCase(bean.getMessageType())) {
            String fromUserId = bean.getFromUserId();
            String toUserId = bean.getToUserId();
            String name = bean.getFromName();
            String toName = bean.getToName();

            if (MESSAGE_MSG_ADD_FRIEND_REQUEST.equalsIgnoreCase(bean.getMsg())) {
                if (EMMessage.Direct.SEND == direct) {
                    formatMsg = context
                            .getResources()
                            .getString(
                                    R.string.message_chat_format_add_friend_request_from_self);

                } else {
                    formatMsg = context
                            .getResources()
                            .getString(
                                    R.string.message_chat_format_add_friend_request_from_friend,
                                    name);
                }
            } else if (MESSAGE_MSG_ADD_FRIEND_AGREE.equalsIgnoreCase(bean.getMsg())) {
                if (EMMessage.Direct.SEND == direct) {
                    formatMsg = context
                            .getResources()
                            .getString(
                                    R.string.message_chat_format_add_friend_agree_from_self,
                                            toName);
                } else {
                    formatMsg = context
                            .getResources()
                            .getString(
                                    R.string.message_chat_format_add_friend_agree_from_friend,
                                    name);
                }
            }
        }
        return formatMsg;
    }

    /**
     * 把Message转为String，调试用，没有实际效果
     */

    public static String messageToSting(EMMessage message) {
        // Returns "" for null. Otherwise it joins user name, direction, chat type, sender, id and
        // body, then appends the decoded bean for extension messages.
        String result = "";
        if (message != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(" message : {");
            sb.append("getUserName : " + message.getUserName());
            sb.append(",");
            sb.append(" direct : " + message.direct.toString());
            sb.append(",");
            sb.append(" getChatType : " + message.getChatType());
            sb.append(",");
            sb.append(" getFrom : " + message.getFrom());
            sb.append(",");
            sb.append(" getMsgId : " + message.getMsgId());
            sb.append(",");
            sb.append(" getBody : " + message.getBody());
            sb.append("},");

            // getHxExtMessage repeats this check, so the bean is non-null here; the null test
            // below is only a guard.
            if (isSytExtMessge(message)) {
                HxExtMessageBean bean = HuanXinManager
                        .getHxExtMessage(message);
                if (bean != null) {
                    sb.append(bean.toString());
                }
            }
            result = sb.toString();
        }

        return result;

    }
    /**
     * 在后台启动发送新品的服务
     */

    public static void sendNewSupplieGoodsMessageInBackground(Context context,
            int goodsId, String goodsName) {
        // SendNewGoodsIMService receives only the goods id and name as extras; anything else it
        // needs must be obtained on its own side.
        Intent intent = new Intent(context, SendNewGoodsIMService.class);
        intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_ID", goodsId);
        intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_NAME", goodsName);
        context.startService(intent);
    }

    /**
     * 异步网络查找订单的好友信向，然后发送消息息
     */

    public static void sendNewOrderMessageAsync(final Context context,
            final ArrayList<CreatOrderItemInfoBean> orderBeanList) {
        // Does nothing for a null or empty list. For each order it starts its own FriendModel
        // request for the supplier, and on a successful response sends a new-order message to that
        // supplier.
        if (orderBeanList != null && orderBeanList.size() != 0) {
            for (CreatOrderItemInfoBean bean : orderBeanList) {
                final String friendID = bean.getSupplierId();
                final String toName = bean.getSupplierDisplayName();
                final String orderId = bean.getOrderId();

                // A new model and listener are created for each order, so every callback keeps its
                // own friendID, toName and orderId captured from its iteration.
                FriendModel fm = new FriendModel(context);
                fm.addResponseListener(new BaseModel.ResponseListener() {

                    @Override
                    public void onMessageCallBack(String type, Object data) {
                        FriendInfoDataBean dataBean = (FriendInfoDataBean) data;
                        if (dataBean != null && dataBean.getFriend() != null) {
                            FriendBean bean = dataBean.getFriend();
                            String mp = CommonTextUtils
                                    .getHumanString(bean.getMobilePhone());
                            String pic = CommonTextUtils
                                    .getHumanString(bean
                                            .getHeadPicture());
                            // The receiver name comes from the order bean, while the phone and
                            // picture come from the fetched friend.
                            HuanXinManager.getInstance()
                                    .sendNewOrderMessage(context, friendID,
                                            toName, mp, pic, orderId);
                        }

                    }

                    // A failed lookup is ignored, so no message is sent for that order.
                    @Override
                    public void onErrorCallBack(String type, int errorCode,
                            String desc) {

                    }
                });
                // Request type 0 here, against type 1 in sendModifyOrderMessageAsync; the message
                // is sent only from the success callback.
                fm.getFriendInfo(0, friendID);
            }
        }
    }

    /**
     * 异步网络查找订单的好友信向，然后发送消息息
     */

    public static void sendModifyOrderMessageAsync(final Context context,
            final String friendId, final String orderId, final int status) {
        // Does nothing when the friend id or order id is empty. Otherwise it fetches the friend
        // and sends a status-change message whose name, phone and picture all come from the
        // response.
        if (!CommonTextUtils.isEmpty(friendId)
                && !CommonTextUtils.isEmpty(orderId)) {
            FriendModel fm = new FriendModel(context);
            fm.addResponseListener(new BaseModel.ResponseListener() {

                @Override
                public void onMessageCallBack(String type, Object data) {
                    FriendInfoDataBean dataBean = (FriendInfoDataBean) data;
                    if (dataBean != null && dataBean.getFriend() != null) {
                        FriendBean bean = dataBean.getFriend();
                        String mp = CommonTextUtils
                                .getHumanString(bean.getMobilePhone());
                        String pic = CommonTextUtils
                                .getHumanString(bean
                                        .getHeadPicture());
                        // Unlike the new-order path, the display name is derived from the fetched
                        // friend bean.
                        String toName = SytUtil.getFriendDisplayNameInList(bean);
                        HuanXinManager.getInstance().sendModifyOrderStatusMessage(
                                context, friendId, toName, mp, pic, orderId,
                                status);
                    }

                }

                @Override
                public void onErrorCallBack(String type, int errorCode,
                        String desc) {

                }
            });
            // The message goes out only from onMessageCallBack; an error response drops it
            // silently.
            fm.getFriendInfo(1, friendId);
        }
    }

    /**
     * Process-wide counters shared by all callers, independent of the SDK's own unread counts. All
     * access goes through the synchronized static methods below, which lock on the class.
     */
    private static int unreadMessageSupplierCount = 0;
    private static int unreadMessageCustomerCount = 0;

    public synchronized static int getUnreadMessageSupplierCount() {
        return unreadMessageSupplierCount;
    }

    public synchronized static int getUnreadMessageCustomerCount() {
        return unreadMessageCustomerCount;
    }

    /**
     * Returns the value just assigned, which is always 0.
     */
    public synchronized static int resetUnreadMessageSupplierCount() {
        return unreadMessageSupplierCount = 0;
    }

    public synchronized static int resetUnreadMessageCustomerCount() {

        return unreadMessageCustomerCount = 0;
    }

    /**
     * Returns the new total. Example: a count of 4 plus 3 returns 7, and a negative count lowers
     * the total.
     */
    public synchronized static int addUnreadMessageSupplierCount(int count) {
        return unreadMessageSupplierCount = unreadMessageSupplierCount + count;
    }

    public synchronized static int addUnreadMessageCustomerCount(int count) {
        return unreadMessageCustomerCount = unreadMessageCustomerCount + count;
    }

    // 新消息通知监听
    private class EventListener implements EMEventListener {

        /**
         * For a received command message with action "addfriend", reads the "data" JSON and posts
         * a toast with the requester's name, phone and requested relation. Read and delivery
         * acknowledgements set the corresponding flag on the message.
         */
        @Override
        public void onEvent(EMNotifierEvent event) {
            Log.e("main", "收到消息");
            EMMessage message = null;
            if (event.getData() instanceof EMMessage) {
                message = (EMMessage) event.getData();
                Log.e("main", "receive the event : " + event.getEvent()
                        + ",id : " + message.getMsgId());
            }

            switch (event.getEvent()) {
            // Only the command action "addfriend" is handled; other actions fall through to break.
            case EventNewCMDMessage:
                // 获取透传消息
                Log.e("main", "收到透传消息");
                CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
                if (cmdMsgBody.action.equals("addfriend")) {
                    try {
                        JSONObject jObject = message
                                .getJSONObjectAttribute("data");
                        final String name = jObject.optString("name");
                        final String mobilePhone = jObject
                                .optString("mobilePhone");
                        // optInt returns 0 when the key is missing, so a missing type shows the
                        // same text as type 0.
                        final int asFriendType = jObject.optInt("asFriendType");
                        // Posted so the toast is made on the handler's thread rather than the
                        // SDK's callback thread.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                String typeString = "";
                                if (asFriendType == 0) {
                                    typeString = "供应商";
                                } else {
                                    typeString = "客户";
                                }
                                Toast.makeText(
                                        SyApplication.mContext,
                                        name + " (手机:" + mobilePhone
                                                + ") 请求加为" + typeString, 0)
                                        .show();

                            }
                        });

                    } catch (EaseMobException e) {
                        // If the "data" attribute cannot be read, no toast is shown and only the
                        // exception is logged.
                        Log.e("", "e=" + e);
                    }
                }

                break;
            // Marks the message object carried by the event as acknowledged.
            case EventReadAck:
                // 已读回执
                message.setAcked(true);

                break;
            // Marks the message object carried by the event as delivered.
            case EventDeliveryAck:
                // 已送达回执
                message.setDelivered(true);

                break;
            default:
                break;
            }
        }
    }

    /**
     * Only disconnections are acted on, and only by logging on the handler thread; no reconnect or
     * logout is attempted here.
     */
    private class MyConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected(final int error) {
            mHandler.post(new Runnable() {
                public void run() {
                    // Error -1023 logs the account-removed message and -1014 logs the
                    // signed-in-elsewhere message. Any other code logs either an
                    // unreachable-server or a no-network message, depending on
                    // NetUtils.hasNetwork.
                    if (error == -1023) {
                        // 帐号已经被移除
                        Log.e("main", "帐号已经被移除");
                    } else if (error == -1014) {
                        // 帐号在其他设备登陆
                        Log.e("main", "帐号在其他设备登陆");
                    } else {
                        if (NetUtils.hasNetwork(SyApplication.mContext)) {
                            Log.e("main", "连接不到聊天服务器");
                        } else {
                            Log.e("main", "当前网络不可用！");
                        }
                    }
                }
            });

        }
    }
}
