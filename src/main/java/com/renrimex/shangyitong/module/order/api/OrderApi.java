/*
 * Static wrappers for the order, showcase-goods and push-message endpoints of the server API. Each
 * method builds an ApiRequest from an endpoint path and name/value pairs passed to buildParams,
 * then calls get or post on it with the expected result type and the caller's callbacks. It stores
 * the request in lastRequest and returns it. Every call that sends a model object posts it as one
 * JSON string made by ObjectCache.toJson. The other calls send plain values, mostly with get.
 */
package com.renrimex.shangyitong.module.order.api;

import com.torvanex.android.util.ObjectCache;
import com.torvanex.android.util2.ReflectUtils;
import com.renrimex.shangyitong.api.ApiClient;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsPage;
import com.renrimex.shangyitong.module.order.model.FriendOrderInfo;
import com.renrimex.shangyitong.module.order.model.OrderInfo;
import com.renrimex.shangyitong.module.order.model.OrderPage;
import com.renrimex.shangyitong.module.order.model.OrderPayload;
import com.renrimex.shangyitong.module.order.model.OrderRecord2;
import com.renrimex.shangyitong.module.order.model.PushMessagePage;

import java.lang.reflect.Type;
import java.util.List;

/**
 * buildParams is called unqualified from these static methods, so it has to be a static member
 * inherited through ApiClient.
 */
public class OrderApi extends ApiClient {
    /**
     * Shared by every method here. Each call overwrites it with the request it just built, so it
     * holds only the latest request, from whichever endpoint ran last. It is null until the first
     * call.
     */
    public static ApiRequest lastRequest = null;

    /**
     * Asks order/orderLists.do for one page of OrderRecord rows, with orderType sent under the
     * name "type". get has already been called on the request by the time it is returned, so
     * callers receive a started request, not one to configure.
     */
    public static ApiRequest fetchOrderList(int pageNo, int pageCount, int orderType,
                                            ApiRequest.Callback<OrderPage>... callbacks) {
        // Arguments to buildParams alternate between parameter name and value, so adding a
        // parameter means adding both in order.
        lastRequest = new ApiRequest("order/orderLists.do", buildParams(
                "pageNo", pageNo,
                "pageCount", pageCount,
                "type", orderType));
        lastRequest.get(OrderPage.class, callbacks);
        return lastRequest;
    }

    /**
     * Same OrderPage result as fetchOrderList, but with no type filter, only paging.
     */
    public static ApiRequest fetchWaitDeliverList(int pageNo, int pageCount, ApiRequest.Callback<OrderPage>... callbacks){
        lastRequest = new ApiRequest("order/listWaitDeliver.do",buildParams(
                "pageNo",pageNo,
                "pageCount",pageCount));
        lastRequest.get(OrderPage.class,callbacks);
        return lastRequest;
    }

    /**
     * Sends the same six parameters as fetchHistoryOrderNextPage and differs only in the path.
     * friendId and goods are boxed Long, so unlike the primitive long filters they can be passed
     * as null.
     */
    public static ApiRequest fetchWaitingOrderNextPage(long orderType, long searchType, Long friendId,Long goods, int pageNo, int pageCount,
                                                       ApiRequest.Callback<OrderPage>... callbacks) {
        lastRequest = new ApiRequest("order/waitingOrderListNextPage.do", buildParams(
                "friend_id", friendId,
                "goods_id", goods,
                "orderType", orderType,
                "searchType", searchType,
                "pageNo", pageNo,
                "pageCount", pageCount));
        lastRequest.get(OrderPage.class, callbacks);
        return lastRequest;
    }

    /**
     * History counterpart of fetchWaitingOrderNextPage, with identical parameter names and the
     * same OrderPage result.
     */
    public static ApiRequest fetchHistoryOrderNextPage(long orderType, long searchType, Long friendId,Long goods, int pageNo, int pageCount,
                                                       ApiRequest.Callback<OrderPage>... callbacks) {
        lastRequest = new ApiRequest("order/orderHistoryListNextPage.do", buildParams(
                "friend_id", friendId,
                "goods_id", goods,
                "orderType", orderType,
                "searchType", searchType,
                "pageNo", pageNo,
                "pageCount", pageCount));
        lastRequest.get(OrderPage.class, callbacks);
        return lastRequest;
    }

    /**
     * Posts plain strings, not JSON. id is a String here, while the other order calls take a long
     * orderId. Void.class is given as the result type, matching the Callback<Void> parameters.
     */
    public static ApiRequest updatePrinterRemark(String printerRemark, String id, ApiRequest.Callback<Void>... callbacks){
        lastRequest = new ApiRequest("order/updatePrinterRemark.do", buildParams(
                "printer_remark", printerRemark,
                "id", id));
        lastRequest.post(Void.class, callbacks);
        return lastRequest;
    }

    /**
     * Pages through the goods shown by friendUserId, filtered by typeId (sent as "type") and
     * classId. Unlike the order lists, get receives an extra "goods" string ahead of the result
     * class.
     */
    public static ApiRequest fetchShowGoods(int pageNo, int pageCount, long typeId, long classId, long friendUserId,
                                            ApiRequest.Callback<GoodsPage>... callbacks) {
        lastRequest = new ApiRequest("userOther/showGoodsList.do", buildParams(
                "pageNo", pageNo,
                "pageCount", pageCount,
                "type", typeId,
                "classId", classId,
                "userId", friendUserId));
        lastRequest.get("goods", GoodsPage.class, callbacks);
        return lastRequest;
    }


    /**
     * Name search over the same showcase goods, using the same extra "goods" argument to get as
     * fetchShowGoods.
     */
    public static ApiRequest searchShowGoods(int pageNo, int pageCount, String goodsName, long friendUserId,
                                             ApiRequest.Callback<GoodsPage>... callbacks) {
        lastRequest = new ApiRequest("userOther/searchShowGoodsList.do", buildParams(
                "pageNo", pageNo,
                "pageCount", pageCount,
                "goodsName", goodsName,
                "userId", friendUserId));
        lastRequest.get("goods", GoodsPage.class, callbacks);
        return lastRequest;
    }

    /**
     * msgType is sent as "type". The PushMessagePage result carries allCount, newCount and an
     * idlist next to the rows.
     */
    public static ApiRequest fetchPushMessages(int pageNo, int pageCount, int msgType, ApiRequest.Callback<PushMessagePage>... callbacks) {
        lastRequest = new ApiRequest("user/getJPushMessage.do", buildParams(
                "pageNo", pageNo,
                "pageCount", pageCount,
                "type", msgType));
        lastRequest.get(PushMessagePage.class, callbacks);
        return lastRequest;
    }

    /**
     * messageIds is a single string sent as "idlist", the same key that PushMessagePage.idlist is
     * read from. This call uses get, not post.
     */
    public static ApiRequest updateMessageStatus(String messageIds, ApiRequest.Callback<Void>... callbacks) {
        lastRequest = new ApiRequest("user/batchUpdateMsgStatus.do", buildParams(
                "idlist", messageIds));
        lastRequest.get(Void.class, callbacks);
        return lastRequest;
    }

    //根据订单ID 获取订单详情
    public static ApiRequest fetchOrderInfo(long orderId, ApiRequest.Callback<OrderInfo>... callbacks) {
        // The result is typed as OrderInfo, the same class that deliverOrder, stockOrder,
        // updateOrderInfo and confirmReceipt send back as JSON.
        lastRequest = new ApiRequest("order/orderInfo.do", buildParams(
                "orderId", orderId));
        lastRequest.get(OrderInfo.class, callbacks);
        return lastRequest;
    }

    /**
     * Uses the same endpoint and jsonOrder parameter as createOrderId and createOrderRaw. Only the
     * result type differs: OrderRecord2 here, String there.
     */
    public static ApiRequest createOrder(OrderPayload orderPayload, ApiRequest.Callback<OrderRecord2>... callbacks) {
        lastRequest = new ApiRequest("order/createOrder.do", buildParams(
                "jsonOrder", ObjectCache.toJson(orderPayload)));
        lastRequest.post(OrderRecord2.class, callbacks);
        return lastRequest;
    }

    /**
     * Shares its path and parameter with createStockOrderId, which asks for a String result
     * instead of OrderRecord2.
     */
    public static ApiRequest createStockOrder(OrderPayload orderPayload, ApiRequest.Callback<OrderRecord2>... callbacks) {
        lastRequest = new ApiRequest("order/createStockOrder.do", buildParams(
                "jsonOrder", ObjectCache.toJson(orderPayload)));
        lastRequest.post(OrderRecord2.class, callbacks);
        return lastRequest;
    }

    //退回到库存中去
    public static ApiRequest returnStockOrder(OrderPayload orderPayload, ApiRequest.Callback<Void>... callbacks) {
        // Sends an OrderPayload, not an OrderInfo, and expects no typed result.
        lastRequest = new ApiRequest("order/returnStockOrder.do", buildParams(
                "jsonOrder",ObjectCache.toJson(orderPayload)));
        lastRequest.post(Void.class,callbacks);
        return lastRequest;
    }


    /**
     * Same request as createStockOrder, but with the result typed as String.
     */
    public static ApiRequest createStockOrderId(OrderPayload orderPayload, ApiRequest.Callback<String>... callbacks) {
        lastRequest = new ApiRequest("order/createStockOrder.do", buildParams(
                "jsonOrder", ObjectCache.toJson(orderPayload)));
        lastRequest.post(String.class, callbacks);
        return lastRequest;
    }

    /**
     * Same request as createOrder, with the result typed as String.
     */
    public static ApiRequest createOrderId(OrderPayload orderPayload, ApiRequest.Callback<String>... callbacks) {
        lastRequest = new ApiRequest("order/createOrder.do", buildParams(
                "jsonOrder", ObjectCache.toJson(orderPayload)));
        lastRequest.post(String.class, callbacks);
        return lastRequest;
    }

    /**
     * Uses the separate order/create.do path and sends an int "type" next to the jsonOrder string.
     */
    public static ApiRequest createOrderOfType(OrderPayload orderPayload, int type,ApiRequest.Callback<OrderRecord2>... callbacks) {
        lastRequest = new ApiRequest("order/create.do", buildParams(
                "jsonOrder", ObjectCache.toJson(orderPayload),
                "type", type));
        lastRequest.post(OrderRecord2.class, callbacks);
        return lastRequest;
    }

    /**
     * Sends exactly what createOrderId sends and expects the same String result.
     */
    public static ApiRequest createOrderRaw(OrderPayload orderPayload, ApiRequest.Callback<String>... callbacks){
        lastRequest = new ApiRequest("order/createOrder.do", buildParams(
                "jsonOrder", ObjectCache.toJson(orderPayload)));
        lastRequest.post(String.class, callbacks);
        return lastRequest;
    }

    public static ApiRequest confirmReceipt(OrderInfo orderinfo,ApiRequest.Callback<String>... callbacks){
        // Serializes a full OrderInfo, including its listGoods and remarks, into the jsonOrder
        // parameter.
        lastRequest = new ApiRequest("order/querenshouhuo.do", buildParams("jsonOrder", ObjectCache.toJson(orderinfo)));
        lastRequest.post(String.class,callbacks);
        return lastRequest;
    }

    //推广商品
    public static ApiRequest addShowGoods(List<Goods> goodsList, ApiRequest.Callback<Void>... callbacks) {
        // The whole list becomes one jsonGoods string, so an empty list still produces a request.
        lastRequest = new ApiRequest("userOther/addShowGoods.do", buildParams("jsonGoods", ObjectCache.toJson(goodsList)));
        lastRequest.post(Void.class, callbacks);
        return lastRequest;
    }

    //取消推广商品
    public static ApiRequest deleteShowGoods(List<Goods> goodsList, ApiRequest.Callback<Void>... callbacks) {
        // Mirror of addShowGoods on a different path, using the same jsonGoods key and list
        // serialization.
        lastRequest = new ApiRequest("userOther/deleteShowGoods.do", buildParams("jsonGoods", ObjectCache.toJson(goodsList)));
        lastRequest.post(Void.class, callbacks);
        return lastRequest;
    }

    /**
     * Combined call that takes the same OrderPayload body as createOrder and has the same
     * OrderRecord2 result type.
     */
    public static ApiRequest createOrderAndDeliver(OrderPayload orderPayload, ApiRequest.Callback<OrderRecord2>... callbacks) {
        lastRequest = new ApiRequest("order/createOrderAndDeliver.do", buildParams(
                "jsonOrder", ObjectCache.toJson(orderPayload)));
        lastRequest.post(OrderRecord2.class, callbacks);
        return lastRequest;
    }

    /**
     * Like createOrderAndDeliver but on the createAndStockOrder path, with the same payload and
     * result types.
     */
    public static ApiRequest createAndStockOrder(OrderPayload orderPayload, ApiRequest.Callback<OrderRecord2>... callbacks) {
        lastRequest = new ApiRequest("order/createAndStockOrder.do", buildParams(
                "jsonOrder", ObjectCache.toJson(orderPayload)));
        lastRequest.post(OrderRecord2.class, callbacks);
        return lastRequest;
    }

    /**
     * Posts the same OrderPayload body as the other create calls, but with a Void result.
     */
    public static ApiRequest createReturnedOrder(OrderPayload orderPayload, ApiRequest.Callback<Void>... callbacks) {
        lastRequest = new ApiRequest("order/createReturnedOrder.do", buildParams(
                "jsonOrder", ObjectCache.toJson(orderPayload)));
        lastRequest.post(Void.class, callbacks);
        return lastRequest;
    }

    /**
     * This call, stockOrder and updateOrderInfo all post a whole OrderInfo under jsonOrder. Every
     * field of the object travels, not just its orderId.
     */
    public static ApiRequest deliverOrder(OrderInfo orderInfo, ApiRequest.Callback<Void>... callbacks){
        lastRequest = new ApiRequest("order/deliver.do", buildParams(
                "jsonOrder",ObjectCache.toJson(orderInfo)));
        lastRequest.post(Void.class,callbacks);
        return lastRequest;
    }

    public static ApiRequest stockOrder(OrderInfo orderInfo,ApiRequest.Callback<Void>... callbacks){
        lastRequest = new ApiRequest("order/stockOrder.do", buildParams(
                "jsonOrder", ObjectCache.toJson(orderInfo)));
        lastRequest.post(Void.class,callbacks);
        return lastRequest;
    }

    public static ApiRequest updateOrderInfo(OrderInfo orderInfo, ApiRequest.Callback<Void>... callbacks) {
        lastRequest = new ApiRequest("order/updateOrderInfo.do", buildParams(
                "jsonOrder", ObjectCache.toJson(orderInfo)));
        lastRequest.post(Void.class, callbacks);
        return lastRequest;
    }

    /**
     * Removal is sent with get and only the numeric orderId.
     */
    public static ApiRequest deleteOrder(long orderInfoId, ApiRequest.Callback<Void>... callbacks) {
        lastRequest = new ApiRequest("order/deleteOrder.do", buildParams(
                "orderId", orderInfoId));
        lastRequest.get(Void.class, callbacks);
        return lastRequest;
    }

    /**
     * Filters by a free-text searchName instead of the friend and goods ids used by
     * fetchWaitingOrderNextPage. The result is a bare list, not an OrderPage.
     */
    public static ApiRequest fetchWaitingOrdersHomePage(long orderType, long searchType, String searchName,
                                                        int pageNo, int pageCount,
                                                        ApiRequest.Callback<List<FriendOrderInfo>>... callbacks) {

        lastRequest = new ApiRequest("order/waitingOrderListHomePage.do", buildParams(
                "orderType", orderType,
                "searchType", searchType,
                "searchName", searchName,
                "pageNo", pageNo,
                "pageCount", pageCount));
        // A class literal cannot carry type arguments, so the List<FriendOrderInfo> result type is
        // built at runtime as a parameterized Type.
        lastRequest.get(ReflectUtils.newParameterizedType(List.class, new Type[]{FriendOrderInfo.class}), callbacks);
        return lastRequest;
    }


    /**
     * History counterpart of fetchWaitingOrdersHomePage, with the same parameters and the same
     * list result.
     */
    public static ApiRequest fetchHistoryOrdersList(long orderType, long searchType, String searchName,
                                                    int pageNo, int pageCount,
                                                    ApiRequest.Callback<List<FriendOrderInfo>>... callbacks) {
        lastRequest = new ApiRequest("order/orderHistoryList.do", buildParams(
                "orderType", orderType,
                "searchType", searchType,
                "searchName", searchName,
                "pageNo", pageNo,
                "pageCount", pageCount));
        // Builds the same runtime List<FriendOrderInfo> type as fetchWaitingOrdersHomePage.
        lastRequest.get(ReflectUtils.newParameterizedType(List.class, new Type[]{FriendOrderInfo.class}), callbacks);
        return lastRequest;
    }

}
