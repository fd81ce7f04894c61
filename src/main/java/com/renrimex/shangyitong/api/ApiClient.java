/*
 * Shared request plumbing for the Api classes. buildParams turns alternating arguments into a
 * parameter map and adds the token of the cached account. uploadAsync compresses a bitmap and
 * posts it with those parameters as a multipart form on a background thread. The result comes back
 * through ThreadUtils.runOnMainAction as either a parsed reply or a failure text.
 */
package com.renrimex.shangyitong.api;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.net.ApiResponse;
import com.renrimex.shangyitong.util.ImageUtils;
import com.torvanex.android.App2;
import com.torvanex.android.callback.BiConsumer;
import com.torvanex.android.util.ObjectCache;
import com.torvanex.android.util2.ThreadUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base of the *Api classes: the server address, the request parameters and the image upload.
 */
public class ApiClient {
    /** The server every request goes to: the string resource api_base_url. */
    public static String BASE_URL = App2.getInstance().getString(R.string.api_base_url);

    /**
     * A single worker thread, so uploads run one after another in submission order rather than in
     * parallel.
     */
    private static final ExecutorService uploads = Executors.newSingleThreadExecutor();

    /**
     * Parameters from alternating keys and values; the logged-in account's token is added unless
     * the caller passes one.
     */
    public static HashMap<String, String> buildParams(Object... keysAndValues) {
        HashMap<String, String> params = new HashMap<String, String>();
        // An odd trailing key without a value is skipped: ("page", 1, "size") gives {page=1}. A
        // repeated key keeps its last value, and null keys or values become the string "null"
        // through String.valueOf.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.put(String.valueOf(keysAndValues[i]), String.valueOf(keysAndValues[i + 1]));
        }
        String token = storedToken();
        // A token the caller passes is kept, even an empty one; the stored token is added only
        // when it is non-empty.
        if (!params.containsKey("token") && !TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        return params;
    }

    /** The token of the account AccountManager keeps in the "account" ObjectCache. */
    private static String storedToken() {
        // The cached value must be the account's JSON string; any other value yields no token.
        Object json = ObjectCache.get("account").getAll().get("account");
        Map account = json instanceof String ? ObjectCache.fromJson((String) json, Map.class) : null;
        Object token = account != null ? account.get("token") : null;
        return token != null ? token.toString() : null;
    }

    /**
     * Uploads the bitmap as a JPEG (quality lowered until it is under ApiResponse.LIMIT) to
     * BASE_URL + path; the callback gets the parsed reply, or null and the transport error text.
     */
    public static void uploadAsync(final String path, final Bitmap bitmap, final BiConsumer<ApiResponse, String> callback) {
        // The parameters, token included, are built on the calling thread at call time, before the
        // job is queued.
        final HashMap<String, String> params = buildParams();
        uploads.submit(new Runnable() {
            @Override
            public void run() {
                ApiResponse reply = null;
                String failure = null;
                try {
                    byte[] jpeg = ImageUtils.compressToBytes(bitmap, 100);
                    // Each pass recompresses the original bitmap at 10 points lower quality, with
                    // at most nine passes (90 down to 10). If the quality-10 result is still over
                    // LIMIT, it is sent as is.
                    for (int quality = 90; jpeg.length > ApiResponse.LIMIT && quality >= 10; quality -= 10) {
                        jpeg = ImageUtils.compressToBytes(bitmap, quality);
                    }
                    MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        body.addFormDataPart(param.getKey(), param.getValue());
                    }
                    body.addFormDataPart("file", "image.jpg", RequestBody.create(MediaType.parse("image/jpeg"), jpeg));
                    Request request = new Request.Builder().url(BASE_URL + path).post(body.build()).build();
                    Response response = new OkHttpClient().newCall(request).execute();
                    try {
                        reply = ObjectCache.fromJson(response.body().string(), ApiResponse.class);
                    } finally {
                        // The response is closed even when reading or parsing the body throws.
                        response.close();
                    }
                    if (reply == null) {
                        failure = "上传失败";
                    }
                } catch (IOException | RuntimeException e) {
                    // Any I/O or runtime failure, compression included, leaves reply null and
                    // reports the network error text.
                    failure = "网络连接错误, 请检查您的网络";
                }
                // The callback gets either a parsed reply with null failure or a null reply with a
                // failure text.
                ThreadUtils.runOnMainAction(callback, reply, failure);
            }
        });
    }
}
