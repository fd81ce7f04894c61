/*
 * Performs one HTTP request at a time for a fixed URL and parameter map, and keeps the outcome on
 * the instance for later reads. fetchGet and fetchPost first call reset(), which cancels any
 * in-flight request and clears the previous body, status and error. They then run a blocking
 * OkHttp call built by newCall with the configured timeouts. The read methods record the status
 * code, the body on a 200, or an ApiError: code 0 for an I/O failure, 1 for a non-200 status, 3
 * when the failure followed cancel(). Finally they set done. cancel() may be called from another
 * thread and reaches the live request through fields guarded by the instance lock.
 */
package com.torvanex.android.network.http;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaseHttpClient {

    protected HashMap<String, String> params;       //请求参数
    private HashMap<String, String> headers;

    protected String url;

    /**
     * Read by readUrlConnection and applied to each OkHttp call.
     */
    private int connectTimeout = 10 * 1000;
    private int readTimeout = 10 * 1000;

    /**
     * Handles to the request in flight, kept so cancel() can abort it from another thread. newCall
     * and reset update them under the instance lock.
     */
    private HttpURLConnection conn;
    private Call activeCall;
    /**
     * Becomes true once a read method finishes, whatever the outcome. isSuccessful and
     * JsonHttpClient's extraction both require it.
     */
    protected boolean done = false;
    protected boolean cancelled = false;

    /**
     * Stays null on success. Any failure replaces it with a new ApiError via setError.
     */
    protected ApiError error;       //错误信息
    protected String errorMessage = null;

    /**
     * Base client whose settings newCall copies for every request. The constructor builds it with
     * 10 second connect, read and write timeouts.
     */
    private OkHttpClient httpClient = null;
    private String responseBody;
    private Integer responseCode;

    public BaseHttpClient(String url, HashMap<String, String> params) {
        this.url = url;
        this.params = params;

        if(httpClient == null) {
            // 定义超时时间
            httpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS) // 连接超时时间
                    .readTimeout(10, TimeUnit.SECONDS)    // 读取超时时间
                    .writeTimeout(10, TimeUnit.SECONDS)   // 写入超时时间
                    .build();
        }
    }

    /**
     * 设置请求头
     *
     * <p>
     *
     * 在请求结束后会持续有效
     *
     * @param headers 请求头
     */
    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    /**
     * 设置超时时间
     *
     * <p>
     *
     * 在请求结束后会持续有效
     *
     * @param connectTimeout 建立链结的超时时间，单位毫秒
     * @param readTimeout    读取数据的超时时间，单位毫秒
     */
    public void setTimeouts(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * 请求是否成功
     *
     * <p>
     *
     * 若请求还在进行中，会返回false
     *
     * @return true表示请求成功
     */
    public boolean isSuccessful() {
        // An ApiError from an earlier request can't leak in here, because reset clears both error
        // and done before each fetch.
        return done && error == null;
    }

    /**
     * 请求是否被取消
     *
     * @return true表示请求被取消
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * 读取拉HTTP请求的错误信息
     *
     * <p>
     *
     * 若请求还在进行中，会返回null
     *
     * @return 错误信息
     */
    public ApiError getError() {
        return error;
    }

    /**
     * 获取HTTP返回的StatusCode
     *
     * @return 返回HTTP请求的状态代码
     */
    public Integer getResponseCode() {
        return responseCode;
    }

    /**
     * 取得返回值的内容
     *
     * @return 返回原始的内容字段
     */
    public String getResponseBody() {
        return responseBody;
    }

    /**
     * 以post方式发出请求并获得返回值
     *
     * @return 原始的内容字段
     */
    public String fetchPost() {
        // reset must come first: it aborts a request still running on this instance and clears the
        // fields the read method fills.
        reset();

        return readPostResponse();
    }

    /**
     * 以get方式发出请求并获得返回值
     *
     * @return 原始的内容字段
     */
    public String fetchGet() {
        reset();

        return readGetResponse();
    }

    /**
     * 主动中断网络请求
     *
     * <p>
     *
     * 在请求一直没有返回，可以调用来强制中断请求
     */
    public void cancel() {
        // Does nothing before the first request, after done is set, or on a repeated call, so the
        // flags of a finished request stay as they are.
        synchronized (this) {
            // Disconnects conn, the HttpURLConnection, and cancels the running OkHttp call.
            if ((conn != null || activeCall != null) && !done && !cancelled) {
                // The flag is set before aborting. The read method then catches the resulting
                // failure and can tag its error with code 3.
                cancelled = true;
                if (conn != null) {
                    conn.disconnect();
                }
                if (activeCall != null) {
                    activeCall.cancel();
                }
            }
        }
    }

    /**
     * 使用网络请求取得资料并返回
     *
     * @return 请求成功返回数据内容, 否则返回null
     */
    private String readPostResponse() {
        // executePost returns null when the call itself fails, including after cancel(). The next
        // check turns that into an IOException, so the failure goes through setError(e) with code
        // 0.
        Response response = executePost(url, params);
        try {
            if (response == null) {
                throw new IOException();
            }
            responseCode = response.code();
            // responseCode is unboxed and compared with 200. Any other status, including other 2xx
            // codes, closes the response and records code 1 with no body.
            if (responseCode != 200) {
                response.close();
                setError(null);
            }
            else if(responseBody == null) {
                responseBody = response.body().string();
            }
            else
            {
                responseBody += response.body().string() + "\n";
            }
        } catch (IOException e) {
            setError(e);

            if(cancelled) {
                // Code 3 overrides the network-error code when the failure came from cancel().
                error.code = 3;
            }

            e.printStackTrace();
        }

        done = true;
        return responseBody;
    }

    /**
     * 使用网络请求取得资料并返回
     *
     * @return 请求成功返回数据内容, 否则返回null
     */
    private String readUrlConnection() {
        // Expects conn to have been opened by openGetConnection or openPostConnection.
        try {
            if (headers != null && headers.size() > 0) {
                for (String key : headers.keySet())
                    conn.setRequestProperty(key, headers.get(key));
            }

            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);

            responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                InputStream is = conn.getInputStream();
                InputStreamReader reader = new InputStreamReader(is);
                BufferedReader bufReader = new BufferedReader(reader);
                String line;
                // The first line is stored as is, and each later line gets a trailing newline, so
                // lines a, b, c give "ab\nc\n".
                while ((line = bufReader.readLine()) != null) {
                    if(responseBody == null) {
                        responseBody = line;
                    }
                    else{
                        responseBody += line + "\n";
                    }
                }
            } else {
                setError(null);
            }
        } catch (Throwable ex) {
            // Throwable is caught, so runtime errors such as a null conn also end up as code 0, or
            // 3 after cancel().
            setError(ex);

            if(cancelled) {
                error.code = 3;
            }

            ex.printStackTrace();
        }

        done = true;
        return responseBody;
    }

    private String readGetResponse() {
        Response response = executeGet();
        try {
            if (response == null) {
                throw new IOException();
            }
            responseCode = response.code();
            if (responseCode != 200) {
                response.close();
                setError(null);
            }
            else if(responseBody == null) {
                responseBody = response.body().string();
            }
            else
            {
                responseBody += response.body().string() + "\n";
            }
        } catch (IOException e) {
            setError(e);
            if(cancelled) {
                error.code = 3;
            }
            e.printStackTrace();
        }

        done = true;
        return responseBody;
    }

    private String readGetBody() throws IOException {
        Response response = executeGet();
        return response.body().string();
    }

    /**
     * A null cause means the server answered with a non-200 status (code 1). A non-null cause
     * means the request itself failed (code 0). Callers may then overwrite the code with 3.
     */
    private void setError(Throwable ex) {
        error = new ApiError();

        if(ex == null) {
            error.code = 1;
            error.message = "数据加载异常，请稍候再试";
        }
        else
        {
            error.code = 0;
            error.message = "网络连接错误, 请检查您的网络";
        }
        error.cause = ex;
    }

    /**
     * 重设各阶段变量
     */
    private void reset() {
        // cancel() runs while conn and activeCall still point at the previous request, so it can
        // abort that request before the handles are dropped.
        cancel();

        synchronized (this) {
            conn = null;
            activeCall = null;
        }

        // Clearing cancelled after the cancel above lets the new request start unflagged.
        done = false;
        cancelled = false;
        responseBody = null;
        error = null;
        responseCode = null;
    }

    /**
     * 打开连接并送出POST参数
     *
     * @return 打开的链结句柄
     */
    private HttpURLConnection openPostConnection() {
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);

            // POST parameters are written as the same URL-encoded key=value text that GET uses.
            // With no parameters, nothing is written.
            String paramStr = buildQueryString();
            if (!TextUtils.isEmpty(paramStr)) {
                OutputStream os = conn.getOutputStream();
                os.write(paramStr.getBytes());
                os.flush();
                os.close();
            }

            return conn;
        } catch (Exception e) {
            setError(e);
            if(cancelled) {
                error.code = 3;
            }
            e.printStackTrace();
        }
        return null;
    }

    private Request buildPostRequest(String url, HashMap<String, String> params) {
        // A null map yields an empty form body rather than a failure.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (String key : params.keySet()) {
                builder.add(key, params.get(key));
            }
        }
        FormBody formBody = builder.build();

        Request request = new Request.Builder().url(url).post(formBody).build();
        return request;
    }

    private Call newCall(Request request) {
        // newBuilder derives a client from the base one with only the two timeouts overridden, in
        // milliseconds, so setTimeouts takes effect on the next request.
        OkHttpClient client = httpClient.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();
        Call newCall = client.newCall(request);
        // Published under the lock cancel() uses, so a cancel from another thread can reach the
        // call during execute.
        synchronized (this) {
            activeCall = newCall;
        }
        return newCall;
    }

    private Response executeGet() {
        String urlStr = url;
        String paramStr = buildQueryString();
        if (!paramStr.isEmpty()) {
            // indexOf > 0 detects an existing query: path?x=1 plus a=b becomes path?x=1&a=b.
            // Otherwise ? is added, and an empty parameter string leaves the URL unchanged.
            urlStr += urlStr.indexOf("?") > 0 ? "&" : "?";
            urlStr += paramStr;
        }

        Request request = new Request.Builder().url(urlStr).get().build();
        Call call = newCall(request);
        Response response = null;
        try {
            response = call.execute();
        } catch (IOException e) {
            // I/O failures, including those caused by cancel(), are printed and turned into a null
            // return; the caller assigns the error code.
            e.printStackTrace();
        }
        return response;
    }

    private Response executePost(String requestUrl, HashMap<String, String> params) {
        Request request = buildPostRequest(requestUrl, params);
        Call call = newCall(request);
        Response response = null;
        try {
            response = call.execute();
        } catch (IOException e) {
            // Same null-on-failure result as executeGet.
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 打开连接并设置GET参数
     *
     * @return 打开的链结句柄
     */
    private HttpURLConnection openGetConnection() {
        try {
            String urlStr = url;
            String paramStr = buildQueryString();
            if (!paramStr.isEmpty()) {
                urlStr += urlStr.indexOf("?") > 0 ? "&" : "?";
                urlStr += paramStr;
            }

            conn = (HttpURLConnection) new URL(urlStr).openConnection();
            conn.setRequestMethod("GET");

            return conn;
        } catch (Exception e) {
            setError(e);
            if(cancelled) {
                error.code = 3;
            }
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据内部参数设置生成GET请求参数字符串
     *
     * @return 参数字符串
     */
    private String buildQueryString() {
        StringBuilder paramBuffer = new StringBuilder();

        // Each pair is encoded with URLEncoder (UTF-8, spaces as +), pairs are joined with &, and
        // the trailing & is removed, so {a="1 2"} gives a=1+2. Pair order follows HashMap
        // iteration, not insertion.
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                String val = params.get(key);
                try {
                    // 编码参数避免特殊字符, 例如 : 或 @
                    key = URLEncoder.encode(key, "UTF-8");
                    // If encoding throws, for example on a null value, the unencoded text is kept,
                    // so a null value is written as null.
                    val = URLEncoder.encode(val, "UTF-8");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                paramBuffer.append(String.format("%s=%s&", key, val));
            }
            // Only reached with at least one pair, so a trailing & is always there to delete.
            paramBuffer.delete(paramBuffer.length() - 1, paramBuffer.length());
        }

        return paramBuffer.toString();
    }
}
