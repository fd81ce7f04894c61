/*
 * Fetches a JSON response through BaseHttpClient and pulls a typed value out of it by a dotted
 * path. The get and post methods clear result, run fetchGet or fetchPost, and pass the body to
 * extractValue. The Async variants do the same on a shared cached thread pool, then call onError
 * if an ApiError is set and onSuccess otherwise. extractValue splits the path into keys and
 * indices, walks the tree with navigateAndCache, and converts the last node with convertNode using
 * org.json and Gson. When the path has at least two segments, the first step parses the body and
 * keeps the tree in result, which the Cached methods reuse; without it they fall back to the raw
 * body.
 */
package com.torvanex.android.network.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.torvanex.android.util2.ReflectUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json的http请求客户端, 可取得服务器返回的json值，转成物件返回
 */
public class JsonHttpClient extends BaseHttpClient {

    /**
     * Both methods are called on the pool thread that ran the request.
     */
    public interface JsonCallback<T> {

        /**
         * 当拿到数据
         *
         * @param data 结果对象
         */
        void onSuccess(T data);

        /**
         * 当发生网络错误
         *
         * @param error 错误内容
         */
        void onError(ApiError error);
    }

    /**
     * Shared by all instances. Each async call submits one task that runs the fetch, the
     * extraction and the callback.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    private static final Gson gson = new Gson();

    /**
     * Holds the JSONObject or JSONArray parsed by navigateAndCache, or null. Fresh fetches reset
     * it so a tree from an earlier response is not reused.
     */
    private Object result;

    public JsonHttpClient(String url, HashMap<String, String> params) {
        super(url, params);
    }

    public <T> T getResult() {
        // Unchecked cast: T must match what navigateAndCache stored, or the caller gets a
        // ClassCastException at its assignment.
        return (T) result;
    }

    public <T> T getAs(Type type) {
        // A null path converts the whole response body as the given type.
        return getAs(null, type);
    }

    public <T> void getAsync(Type type, JsonCallback<T> callback) {
        getAsync(null, type, callback);
    }

    public <T> T postAs(Type type) {
        return postAs(null, type);
    }

    public <T> void postAsync(Type type, JsonCallback<T> callback) {
        postAsync(null, type, callback);
    }

    public <T> T getCachedAs(Type type) {
        return getCachedAs(null, type);
    }

    public <T> void getCachedAsync(Type type, JsonCallback<T> callback) {
        getCachedAsync(null, type, callback);
    }

    /**
     * 回传where在jsonString中的值.
     * <p>
     *     阻塞式网络请求
     * </p>
     * @param where 取值的路径, 每个路径用.分开, 范例: data.list[0].title, 如果传入null表示取当前目录； 当type定义名称来自同级别目录时不能传入null
     * @param type 返回值类型
     * @param <T> 取值类型
     *
     * @return 实际的值.
     */
    public <T> T getAs(String where, Type type) {
        // result is cleared before fetching so the extraction walks the new body, not a tree
        // cached from the previous response.
        result = null;
        return extractValue(type, fetchGet(), where);
    }

    /**
     * 回传where在jsonString中的值.
     * <p>
     *     非阻塞式网络请求
     * </p>
     * @param where 取值的路径, 每个路径用.分开, 范例: data.list[0].title, 如果传入null表示取当前目录； 当type定义名称来自同级别目录时不能传入null
     * @param type 返回值类型
     * @param callback 取值后呼叫
     * @param <T> 取值类型
     */
    public <T> void getAsync(String where, Type type, JsonCallback<T> callback) {
        result = null;
        final Type _type = type;
        final String path = where;
        final JsonCallback<T> _callback = callback;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The fetch runs inside the pool task, so getAsync returns before the request
                // starts.
                Object val = extractValue(_type, fetchGet(), path);
                if(_callback != null) {
                    // getError covers both network errors from the fetch and code 2 set by
                    // extractValue. On success val may still be null, for example when the path
                    // ends at a missing key with type JSONObject.
                    if(getError() != null) {
                        _callback.onError(getError());
                    }
                    else {
                        _callback.onSuccess((T)val);
                    }
                }
            }
        });
    }

    /**
     * 回传where在jsonString中的值.
     * <p>
     *     阻塞式网络请求
     * </p>
     * @param where 取值的路径, 每个路径用.分开, 范例: data.list[0].title, 如果传入null表示取当前目录； 当type定义名称来自同级别目录时不能传入null
     * @param type 返回值类型
     * @param <T> 取值类型
     *
     * @return 实际的值.
     */
    public <T> T postAs(String where, Type type) {
        result = null;
        return extractValue(type, fetchPost(), where);
    }

    /**
     * 回传where在jsonString中的值.
     * <p>
     *     非阻塞式网络请求
     * </p>
     * @param where 取值的路径, 每个路径用.分开, 范例: data.list[0].title, 如果传入null表示取当前目录； 当type定义名称来自同级别目录时不能传入null
     * @param type 返回值类型
     * @param callback 取值后呼叫
     * @param <T> 取值类型
     */
    public <T> void postAsync(String where, Type type, JsonCallback<T> callback) {
        result = null;
        final Type _type = type;
        final String path = where;
        final JsonCallback<T> _callback = callback;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Object val = extractValue(_type, fetchPost(), path);
                if(_callback != null) {
                    if(getError() != null) {
                        _callback.onError(getError());
                    }
                    else {
                        _callback.onSuccess((T)val);
                    }
                }
            }
        });
    }

    /**
     * 回传where在jsonString中的值.
     * <p>
     *     使用缓存的返回内容, 阻塞式
     * </p>
     * @param where 取值的路径, 每个路径用.分开, 范例: data.list[0].title, 如果传入null表示取当前目录； 当type定义名称来自同级别目录时不能传入null
     * @param type 返回值类型
     * @param <T> 取值类型
     *
     * @return 实际的值.
     */
    public <T> T getCachedAs(String where, Type type) {
        // Reuses the tree parsed by the last path walk if there is one, else the raw body, and
        // makes no request. After getAs("data.list", t), getCachedAs("data.count", c) walks the
        // stored root JSONObject.
        Object jsonString = result;
        if (jsonString == null) {
            jsonString = getResponseBody();
        }
        return extractValue(type, jsonString, where);
    }

    /**
     * 回传where在jsonString中的值.
     * <p>
     *     使用缓存的返回内容, 非阻塞式
     * </p>
     * @param where 取值的路径, 每个路径用.分开, 范例: data.list[0].title, 如果传入null表示取当前目录； 当type定义名称来自同级别目录时不能传入null
     * @param type 返回值类型
     * @param callback 取值后呼叫
     * @param <T> 取值类型
     */
    public <T> void getCachedAsync(String where, Type type, JsonCallback<T> callback) {
        final Type _type = type;
        final String path = where;
        final JsonCallback<T> _callback = callback;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Object jsonString = result;
                if (jsonString == null) {
                    jsonString = getResponseBody();
                }
                T val = extractValue(_type, jsonString, path);
                if(_callback != null) {
                    if(getError() != null) {
                        _callback.onError(getError());
                    }
                    else {
                        _callback.onSuccess(val);
                    }
                }
            }
        });
    }

    /**
     * 回传where在jsonString中的值.
     *
     * @param where 取值的路径, 每个路径用.分开, 范例: data.list[0].title, 如果传入null表示取当前目录； 当type定义名称来自同级别目录时不能传入null
     * @param type 返回值类型
     * @param <T> 取值类型
     *
     * @return 实际的值.
     */
    private <T> T extractValue(Type type, Object jsonString, String where) {
        Object cachedVal = jsonString;
        Object value = null;

        // If no fetch has finished, or the last one failed with code 0, 1 or 3, nothing is parsed
        // and null is returned with that error left in place. A code 2 from an earlier extraction
        // is allowed so another path can be tried on the same body.
        if (isExtractable()) {
            try {
                List<Object> paths = parsePath(where);
                // A null or empty path means the whole document.
                if (paths == null) {
                    // Clearing error first means a code 2 from an earlier path doesn't stick once
                    // this extraction succeeds. If conversion throws, the catch sets code 2 again.
                    error = null;
                    value = convertNode(cachedVal, null, type);
                    return (T) value;
                }

                Object node = cachedVal;
                // For data.list[0].title the keys are data, list, 0, title. Each step opens key i
                // as an object or array depending on whether key i+1 is a name or an index. The
                // walk yields root.data, then .list as an array, then element 0 as an object, and
                // the last key is converted with type.
                for (int i = 0; i < paths.size(); ++i) {
                    if (i >= paths.size() - 1) {
                        error = null;
                        return (T)convertNode(node, paths.get(i), type);
                    }

                    Object key1 = paths.get(i);
                    Object key2 = paths.get(i + 1);
                    node = navigateAndCache(node, key1, key2);
                }
            } catch (Exception e) {
                // Any failure in the walk, such as a missing key leaving a null node or malformed
                // JSON, becomes code 2, and the method returns null.
                e.printStackTrace();
                error = new ApiError();
                error.code = 2;
                error.message = "暂无数据";
                error.cause = e;
            }
        }

        return (T) value;
    }

    /**
     * 解析路径
     *
     * @param where 取值的路径, 每个路径用.分开, 范例: data.list[0].title
     * @return name list or index list.
     */
    private List<Object> parsePath(String where) {
        List<Object> paths = null;
        if (!TextUtils.isEmpty(where)) {
            paths = new ArrayList<>();
            String[] names = where.split("\\.");
            for (String name : names) {
                // Only the first [n] in a segment is read, so a[1][2] yields a and 1.
                Pattern p = Pattern.compile("\\[(\\d+)\\]");
                Matcher m = p.matcher(name);
                // A segment containing [n] contributes the text before the bracket, if any, and
                // then the integer n. So "list[0]" becomes "list", 0. Digits that overflow int
                // throw, and extractValue reports code 2.
                if (m.find()) {
                    int index = Integer.parseInt(m.group(1));
                    if (m.start() > 0) {
                        paths.add(name.substring(0, m.start()));
                    }
                    paths.add(index);
                }
                else {
                    paths.add(name);
                }
            }
        }
        return paths;
    }

    /**
     * 用路径转换节点
     *
     * @param node json
     * @param select index or name
     * @param type 资料类型
     * @return 传回对象
     */
    private Object convertNode(Object node, Object select, Type type) throws JSONException {
        // With no key, String, primitive and wrapper types are converted directly, and other types
        // except JSONObject/JSONArray go to gson.fromJson with the node text. Only the two JSON types
        // fall through.
        if (select == null) {
            if (type == String.class) {
                return node.toString();
            }

            if(ReflectUtils.isSubclassOf(type.getClass(), Class.class) && ReflectUtils.isPrimitiveOrWrapper((Class)type)) {
                return ReflectUtils.parseValue((Class)type, node.toString());
            }

            if (type != JSONArray.class && type != JSONObject.class) {
                // node.toString() is either the raw body or the text of a parsed tree taken from
                // result, so either source gives Gson the same JSON.
                return gson.fromJson(node.toString(), type);
            }
        }

        JSONArray arrayNode = null;
        JSONObject objectNode = null;

        // The class checks are exact. A String node is parsed as a JSONObject when the key is a
        // name, or when there is no key and type is JSONObject; otherwise it is parsed as a
        // JSONArray. A node of any other class leaves both null.
        if (node.getClass() == JSONObject.class) {
            objectNode = (JSONObject) node;
        } else if (node.getClass() == JSONArray.class) {
            arrayNode = (JSONArray) node;
        } else if (node.getClass() == String.class) {
            if (select != null) {
                if (select.getClass() == String.class) {
                    objectNode = new JSONObject((String) node);
                } else {
                    arrayNode = new JSONArray((String) node);
                }
            } else {
                if (type == JSONObject.class) {
                    objectNode = new JSONObject((String) node);
                } else {
                    arrayNode = new JSONArray((String) node);
                }
            }
        }

        // With no key, only JSONObject and JSONArray types reach this point, and the parsed node
        // itself is returned.
        if (select == null) {
            if (type == JSONObject.class) {
                return objectNode;
            } else if (type == JSONArray.class) {
                return arrayNode;
            }
        }

        Object foundNode;
        if (type == String.class) {
            // opt returns null for a missing key or index, so toString throws and the caller
            // records code 2. A JSON null value becomes the text null.
            foundNode = select.getClass() == String.class ? objectNode.opt((String) select).toString() : arrayNode.opt((Integer) select).toString();
        }
        else if (ReflectUtils.isSubclassOf(type.getClass(), Class.class) && ReflectUtils.isPrimitiveOrWrapper((Class)type)) {
            // optString gives the value's text, or an empty string when the key or index is
            // absent.
            foundNode = select.getClass() == String.class ? ReflectUtils.parseValue((Class)type, objectNode.optString((String) select)) : ReflectUtils.parseValue((Class)type, arrayNode.optString((Integer) select));
        }
        else if (type.equals(JSONObject.class)) {
            // A missing or non-object entry gives null without an error.
            foundNode = select.getClass() == String.class ? objectNode.optJSONObject((String) select) : arrayNode.optJSONObject((Integer) select);
        }
        else if (type.equals(JSONArray.class)) {
            foundNode = select.getClass() == String.class ? objectNode.optJSONArray((String) select) : arrayNode.optJSONArray((Integer) select);
        }
        else
        {
            boolean isList = false;
            // Only a type whose raw type is exactly List reads the selected node as an array.
            // Every other type, including Foo[] or ArrayList<Foo>, reads it as an object.
            if(type instanceof ParameterizedType) {
                if(((ParameterizedType)type).getRawType() == List.class) {
                    isList = true;
                }
            }
            String json = select.getClass() == String.class ? isList ? objectNode.optJSONArray((String) select).toString() : objectNode.optJSONObject((String) select).toString() : isList ? arrayNode.optJSONArray((Integer) select).toString() : arrayNode.optJSONObject((Integer) select).toString();
            foundNode = gson.fromJson(json, type);
        }

        return foundNode;
    }

    /**
     * 用路径转换节点
     *
     * @param select1 index or name
     * @return 下一级节点
     */
    private Object navigateAndCache(Object node, Object select1, Object select2) throws JSONException {
        JSONArray arrayNode = null;
        JSONObject objectNode = null;

        // Only the raw-body step parses and caches. The first key decides the root kind, so a path
        // starting with [0] expects the body to be an array.
        if (node.getClass() == String.class) {
            if (select1.getClass() == String.class) {
                objectNode = new JSONObject((String) node);
                result = objectNode;
            } else {
                arrayNode = new JSONArray((String) node);
                result = arrayNode;
            }
        } else if (node.getClass() == JSONObject.class) {
            objectNode = (JSONObject) node;
        } else if (node.getClass() == JSONArray.class) {
            arrayNode = (JSONArray) node;
        }

        Object foundNode;
        // The next key's kind picks the accessor: a name after this key means this node must be an
        // object, and an index means an array. A mismatch or a missing key returns null.
        if (select2.getClass() == String.class) {
            foundNode = select1.getClass() == String.class ? objectNode.optJSONObject((String) select1) : arrayNode.optJSONObject((Integer) select1);
        } else {
            foundNode = select1.getClass() == String.class ? objectNode.optJSONArray((String) select1) : arrayNode.optJSONArray((Integer) select1);
        }

        return foundNode;
    }

    private boolean isExtractable() {
        // Code 2 is set only by extractValue, so it marks a response that arrived but didn't fit a
        // path.
        return done && (error == null || error.code == 2);
    }
}
