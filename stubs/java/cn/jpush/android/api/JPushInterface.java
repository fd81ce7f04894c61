/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), which no Maven registry serves.
 * Only the member the program calls, plus the SDK's broadcast names. The push service itself is
 * outside; this stand-in asks the stand-in server (push/poll.do, at pushServer: the app's
 * api_base_url setting unless set) every second for the messages of the account bound to the
 * alias, and hands each new one on as the SDK does: a MESSAGE_RECEIVED broadcast to the app
 * (EXTRA_MESSAGE the text, EXTRA_EXTRA the message's JSON).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /** The push service's address; null reads the app's api_base_url string. */
    public static volatile String pushServer;
    private static volatile String alias;
    private static volatile Context context;
    private static long lastId;
    /** Messages made before the alias was bound are not pushed (the service pushes what is new). */
    private static long boundAt;
    private static Thread poller;

    /**
     * sequence is never read and no alias result is reported back, whereas the SDK returns the
     * sequence with that result. Switching to a new alias restarts message ids at 0 and skips
     * messages made before this call.
     */
    public static synchronized void setAlias(Context context, int sequence, String alias) {
        if (!alias.equals(JPushInterface.alias)) {
            lastId = 0;
            boundAt = System.currentTimeMillis();
        }
        JPushInterface.context = context.getApplicationContext();
        JPushInterface.alias = alias;
        if (pushServer == null) {
            int id = context.getResources().getIdentifier("api_base_url", "string", context.getPackageName());
            pushServer = id == 0 ? null : context.getString(id);
        }
        if (poller == null) {
            poller = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        poll();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }, "push");
            poller.setDaemon(true);
            poller.start();
        }
    }

    private static void poll() {
        try {
            String bound = alias;
            URL url = new URL(pushServer + "push/poll.do?alias=" + URLEncoder.encode(bound, "UTF-8") + "&after=" + lastId + "&since=" + boundAt);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONObject reply = new JSONObject(out.toString("UTF-8"));
            JSONArray messages = reply.optJSONArray("data");
            // The alias check stops the broadcasts once setAlias has switched to another alias
            // during this poll, so messages fetched for the old account are not delivered.
            for (int i = 0; messages != null && i < messages.length() && bound.equals(alias); i++) {
                JSONObject message = messages.getJSONObject(i);
                lastId = Math.max(lastId, message.optLong("id"));
                final Intent intent = new Intent(ACTION_MESSAGE_RECEIVED)
                        .setPackage(context.getPackageName())
                        .putExtra(EXTRA_MESSAGE, message.optString("msg"))
                        .putExtra(EXTRA_EXTRA, message.toString());
                final Context target = context;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        target.sendBroadcast(intent);
                    }
                });
            }
        } catch (Exception e) {
            // the push service can't be reached now: try again on the next round
        }
    }
}
