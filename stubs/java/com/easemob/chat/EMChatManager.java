/* Stand-in for the Easemob (HuanXin) chat SDK 2.x, which no registry serves: an in-memory chat between the users of this process. */
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Accounts, the logged-in user and every user's conversations, kept in memory. A sent message is
 * stored in the sender's conversation and delivered, unread, to the receiver's; listeners
 * registered while the receiver is logged in hear of it.
 */
public class EMChatManager {
    /** Codes of the 2.x SDK that the app checks. */
    public static final int USER_ALREADY_EXISTS = -1015;
    public static final int INVALID_PASSWORD_USERNAME = -1005;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, String> accounts = new HashMap<String, String>();
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized void createAccountOnServer(String userName, String password) throws EaseMobException {
        if (accounts.containsKey(userName)) {
            throw new EaseMobException(USER_ALREADY_EXISTS, "user already exists");
        }
        accounts.put(userName, password);
    }

    /**
     * Checks the account and calls back at once on the caller's thread in this stub, whereas the
     * SDK logs in over the network and calls back later from its own thread.
     */
    public void login(String userName, String password, EMCallBack callback) {
        List<EMConnectionListener> ls;
        synchronized (this) {
            String stored = accounts.get(userName);
            if (stored == null || !stored.equals(password)) {
                callback.onError(INVALID_PASSWORD_USERNAME, "invalid user name or password");
                return;
            }
            currentUser = userName;
            ls = new ArrayList<EMConnectionListener>(connectionListeners);
        }
        for (EMConnectionListener l : ls) {
            l.onConnected();
        }
        callback.onSuccess();
    }

    public void logout(EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Empty in this stub, since every conversation already lives in this process's maps; the SDK
     * loads the conversations from its local database here.
     */
    public void loadAllConversations() {
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public synchronized void registerEventListener(EMEventListener listener) {
        listeners.put(listener, null);
    }

    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        listeners.put(listener, Arrays.asList(events));
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }

    private Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> map = conversations.get(user);
        if (map == null) {
            map = new LinkedHashMap<String, EMConversation>();
            conversations.put(user, map);
        }
        return map;
    }

    private EMConversation conversation(String owner, String peer) {
        Map<String, EMConversation> map = conversationsOf(owner);
        EMConversation c = map.get(peer);
        if (c == null) {
            c = new EMConversation(peer);
            map.put(peer, c);
        }
        return c;
    }

    public void sendMessage(EMMessage message, EMCallBack callback) {
        EMMessage received;
        boolean toCurrent;
        synchronized (this) {
            if (currentUser == null) {
                if (callback != null) {
                    callback.onError(-1, "not logged in");
                }
                return;
            }
            message.setFrom(currentUser);
            String to = message.getTo();
            if (to == null) {
                if (callback != null) {
                    callback.onError(-1, "no receiver");
                }
                return;
            }
            conversation(currentUser, to).addMessage(message);
            received = message.copyForReceiver();
            conversation(to, currentUser).addMessage(received);
            toCurrent = to.equals(currentUser);
        }
        if (callback != null) {
            callback.onSuccess();
        }
        if (toCurrent) {
            post(new EMNotifierEvent(received.getBody() instanceof CmdMessageBody
                    ? EMNotifierEvent.Event.EventNewCMDMessage : EMNotifierEvent.Event.EventNewMessage, received));
        }
    }

    private void post(final EMNotifierEvent event) {
        final List<EMEventListener> targets = new ArrayList<EMEventListener>();
        synchronized (this) {
            for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> e : listeners.entrySet()) {
                if (e.getValue() == null || e.getValue().contains(event.getEvent())) {
                    targets.add(e.getKey());
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EMEventListener l : targets) {
                    l.onEvent(event);
                }
            }
        });
    }

    /** The logged-in user's conversations by peer. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        if (currentUser == null) {
            return new HashMap<String, EMConversation>();
        }
        return new LinkedHashMap<String, EMConversation>(conversationsOf(currentUser));
    }

    public synchronized EMConversation getConversation(String peer) {
        return currentUser == null ? new EMConversation(peer) : conversation(currentUser, peer);
    }

    public synchronized boolean deleteConversation(String peer) {
        return currentUser != null && conversationsOf(currentUser).remove(peer) != null;
    }

    public synchronized int getUnreadMsgsCount() {
        int n = 0;
        if (currentUser != null) {
            for (EMConversation c : conversationsOf(currentUser).values()) {
                n += c.getUnreadMsgCount();
            }
        }
        return n;
    }

    /** Copies a stored file (the remote url is a local path here) to localPath. */
    public void downloadFile(String remoteUrl, String localPath, Map<String, String> headers, EMCallBack callback) {
        File src = new File(remoteUrl == null ? "" : remoteUrl);
        if (!src.isFile()) {
            callback.onError(-1, "file not found: " + remoteUrl);
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(localPath);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            callback.onProgress(100, "");
            callback.onSuccess();
        } catch (IOException e) {
            callback.onError(-1, e.getMessage());
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
