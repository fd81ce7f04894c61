/*
 * Wraps JsonHttpClient for one endpoint. Every get and post variant funnels into send, which reads
 * the reply's code, picks the data path and hands the outcome to deliver. deliver copies the
 * message into errorMessage and queues the loop over the callbacks through
 * ThreadUtils.runOnMainAction, where the cancelled flag is checked last. A request object keeps
 * one client, so its URL and parameters are fixed at construction.
 */
package com.renrimex.shangyitong.api;

import com.torvanex.android.callback.BiConsumer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.network.http.JsonHttpClient;
import com.torvanex.android.util2.ThreadUtils;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * One call to the server: BASE_URL + path with the given parameters. The reply is
 * {code, message, data}; code 0 hands data (or data.&lt;key&gt;) converted to the requested type to
 * every callback, any other code hands an ApiError with the server's code and message. Callbacks
 * run on the main thread; after cancel() none is called.
 */
public class ApiRequest {
    public interface Callback<T> {
        void onResult(T result, ApiError error);
    }

    private final JsonHttpClient client;
    /**
     * volatile because cancel may run on one thread while the queued delivery reads the flag on
     * another.
     */
    private volatile boolean cancelled;

    public ApiRequest(String path, HashMap<String, String> params) {
        client = new JsonHttpClient(ApiClient.BASE_URL + path, params);
    }

    /**
     * getAsync, getAs and get share one path: all send a GET, and only the key overloads read a
     * field below data.
     */
    public <T> void getAsync(Type type, Callback<T>... callbacks) {
        send(false, null, type, callbacks);
    }

    public <T> void getAsync(String key, Type type, Callback<T>... callbacks) {
        send(false, key, type, callbacks);
    }

    public <T> void getAs(Type type, Callback<T>... callbacks) {
        send(false, null, type, callbacks);
    }

    public <T> void get(Type type, Callback<T>... callbacks) {
        send(false, null, type, callbacks);
    }

    public <T> void get(String key, Type type, Callback<T>... callbacks) {
        send(false, key, type, callbacks);
    }

    /**
     * postAsync, postAs and post likewise all send a POST and read the whole data.
     */
    public <T> void postAsync(Type type, Callback<T>... callbacks) {
        send(true, null, type, callbacks);
    }

    public <T> void postAs(Type type, Callback<T>... callbacks) {
        send(true, null, type, callbacks);
    }

    public <T> void post(Type type, Callback<T>... callbacks) {
        send(true, null, type, callbacks);
    }

    /**
     * No callback of this request is called after this.
     */
    public void cancel() {
        cancelled = true;
        client.cancel();
    }

    private <T> void send(boolean post, final String key, final Type type, final Callback<T>[] callbacks) {
        JsonHttpClient.JsonCallback<JSONObject> reply = new JsonHttpClient.JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject root) {
                // A missing or non-numeric code reads as -1, so a reply without one is treated as
                // an error.
                int code = root.optInt("code", -1);
                if (code != 0) {
                    ApiError error = new ApiError();
                    error.code = code;
                    error.message = root.optString("message");
                    deliver(null, error, callbacks);
                } else if (type == Void.class) {
                    deliver(null, null, callbacks);
                } else {
                    // With key "items" this reads data.items. Whatever client.getError() reports
                    // after the read is passed as the error alongside the data.
                    T data = client.getCachedAs(key == null ? "data" : "data." + key, type);
                    deliver(data, client.getError(), callbacks);
                }
            }

            @Override
            public void onError(ApiError error) {
                deliver(null, error, callbacks);
            }
        };
        if (post) {
            client.postAsync(null, JSONObject.class, reply);
        } else {
            client.getAsync(null, JSONObject.class, reply);
        }
    }

    private <T> void deliver(T result, ApiError error, final Callback<T>[] callbacks) {
        if (error != null) {
            error.errorMessage = error.message;
        }
        ThreadUtils.runOnMainAction(new BiConsumer<T, ApiError>() {
            @Override
            public void accept(T result, ApiError error) {
                // Checked when the queued action runs, not when the reply arrives, so cancel()
                // also suppresses a reply already on its way to the callbacks.
                if (cancelled || callbacks == null) {
                    return;
                }
                for (Callback<T> callback : callbacks) {
                    // Every non-null callback gets the same result and error, in the order given.
                    if (callback != null) {
                        callback.onResult(result, error);
                    }
                }
            }
        }, result, error);
    }
}
