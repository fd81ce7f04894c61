/*
 * Except for uploadPicture, each method builds one ApiRequest from a relative endpoint path and
 * parameters that buildParams makes from alternating name and value arguments, starts the request
 * asynchronously and returns it. Id-based state changes use getAsync. Calls that send JSON built
 * by ObjectCache.toJson, and deleteClassfy, use postAsync. The list queries pass the extra key
 * "goods" to getAsync and parse the reply as GoodsPage, and three of them share fetchGoodsPage,
 * differing only in endpoint. The callback arrays are passed on as given, which lets GoodsManager
 * add its own callback beside the caller's.
 */
package com.renrimex.shangyitong.module.goods.api;

import android.graphics.Bitmap;

import com.torvanex.android.callback.BiConsumer;
import com.torvanex.android.util.ObjectCache;
import com.renrimex.shangyitong.api.ApiClient;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.net.ApiResponse;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsClassResult;
import com.renrimex.shangyitong.module.goods.model.GoodsInfo;
import com.renrimex.shangyitong.module.goods.model.GoodsPage;
import com.renrimex.shangyitong.module.goods.model.GoodsStatistics;
import com.renrimex.shangyitong.util.LogUtils;

import java.util.List;

/**
 * Holds only static helpers; buildParams and uploadAsync come from ApiClient.
 */
public class GoodsApi extends ApiClient {
    /**
     * 取商品列表
     *
     * @param goodsName 商品name
     * @param pageNo    分页页号
     * @param pageCount 分页大小
     * @param callbacks 回调
     */
    public static ApiRequest fetchGoodsList(String goodsName, int pageNo, int pageCount, ApiRequest.Callback<GoodsPage>... callbacks) {
        // Sends goodsName, pageNo and pageCount to inventory/list.do through the shared page
        // helper.
        return fetchGoodsPage("inventory/list.do", goodsName, pageNo, pageCount, callbacks);
    }

    /**
     * 取商品列表
     *
     * @param pageNo    分页页号
     * @param pageCount 分页大小
     * @param type      商品状态
     * @param classId   商品类别
     * @param callbacks 回调
     */
    public static ApiRequest fetchGoodsListNew(int pageNo, int pageCount, long type, long classId,long accountId,int shopType, ApiRequest.Callback<GoodsPage>... callbacks) {
        // The parameter names differ from the Java names: accountId goes out as friend_id and
        // shopType as friend_type. No goods name is sent on this endpoint.
        ApiRequest request = new ApiRequest("inventory/listNew.do", buildParams("pageNo", pageNo, "pageCount", pageCount, "type", type, "classId", classId,"friend_id",accountId,"friend_type",shopType));
        request.getAsync("goods", GoodsPage.class, callbacks);
        return request;
    }

    /**
     * 查询商品列表
     *
     * @param goodsName
     * @param pageNo
     * @param pageCount
     * @param callbacks
     * @return
     */
    public static ApiRequest searchGoods(String goodsName, long id, int pageNo, int pageCount,int friendType, ApiRequest.Callback<GoodsPage>... callbacks) {
        // Sends id as friend_id and friendType as friend_type, along with the name and paging
        // values.
        ApiRequest request = new ApiRequest("inventory/search.do", buildParams("goodsName", goodsName, "friend_id",id,"pageNo", pageNo, "pageCount", pageCount,"friend_type",friendType));
        request.getAsync("goods", GoodsPage.class, callbacks);
        return request;
    }

    /**
     * 查询商品列表
     *
     * @param goodsName
     * @param pageNo
     * @param pageCount
     * @param callbacks
     * @return
     */
    public static ApiRequest searchGoodsByClass(String goodsName,String classId, long id, int pageNo, int pageCount, ApiRequest.Callback<GoodsPage>... callbacks) {
        // Uses the same endpoint as searchGoods, adds classId as classfy_id, and sends no
        // friend_type parameter.
        ApiRequest request = new ApiRequest("inventory/search.do", buildParams("goodsName", goodsName, "friend_id",id,"classfy_id",classId,"pageNo", pageNo, "pageCount", pageCount));
        request.getAsync("goods", GoodsPage.class, callbacks);
        return request;
    }

    /**
     * 取已下架商品
     *
     * @param goodsName 商品name
     * @param pageNo    分页页号
     * @param pageCount 分页大小
     * @param callbacks 回调
     */
    public static ApiRequest fetchOffSaleGoods(String goodsName, int pageNo, int pageCount, ApiRequest.Callback<GoodsPage>... callbacks) {
        // Has the same request shape as fetchGoodsList; only the endpoint differs.
        return fetchGoodsPage("inventory/listOffSale.do", goodsName, pageNo, pageCount, callbacks);
    }

    /**
     * 取已删除商品
     *
     * @param goodsName 商品name
     * @param pageNo    分页页号
     * @param pageCount 分页大小
     * @param callbacks 回调
     */
    public static ApiRequest fetchDeletedGoods(String goodsName, int pageNo, int pageCount, ApiRequest.Callback<GoodsPage>... callbacks) {
        // Has the same request shape as fetchGoodsList, pointed at the deleted-goods endpoint.
        return fetchGoodsPage("inventory/listDeleted.do", goodsName, pageNo, pageCount, callbacks);
    }

    /**
     * 取商品汇总信息
     *
     * @param callbacks 回调
     */
    public static ApiRequest fetchStatistic(ApiRequest.Callback<GoodsStatistics>... callbacks) {
        // Adds no parameters, and unlike the list calls it gives getAsync no "goods" key.
        ApiRequest request = new ApiRequest("inventory/statistic.do", buildParams());
        request.getAsync(GoodsStatistics.class, callbacks);
        return request;
    }

    /**
     * 添加商品
     *
     * @param goodsInfo 商品信息
     * @param callbacks 回调
     */
    public static ApiRequest addGoods(GoodsInfo goodsInfo, ApiRequest.Callback<Void>... callbacks) {
        // The same JSON is logged under the tag ADD before the request is built.
        LogUtils.logInfo("ADD", "json:" + ObjectCache.toJson(goodsInfo));
        ApiRequest request = new ApiRequest("inventory/addGoods.do", buildParams("jsonGoods", ObjectCache.toJson(goodsInfo)));
        request.postAsync(Void.class, callbacks);
        return request;
    }

    public static ApiRequest addClassfies(List<GoodsClassResult.GoodsClass> classList, ApiRequest.Callback<Void>... callbacks) {
        // The whole list goes out as one JSON string under jsonClass, and an empty list still
        // sends a request.
        ApiRequest request = new ApiRequest("inventory/addClassfy.do", buildParams("jsonClass", ObjectCache.toJson(classList)));
        request.postAsync(Void.class, callbacks);
        return request;
    }

    /**
     * 删除菜单类别
     *
     * @param classId
     * @param callbacks
     * @return
     */
    public static ApiRequest deleteClassfy(GoodsClassResult.GoodsClass classId, ApiRequest.Callback<Void>... callbacks) {
        // Only the classId field of the model is sent. A null model throws NullPointerException
        // here, before any request is made.
        ApiRequest request = new ApiRequest("inventory/deleteClassfy.do", buildParams("classId", classId.classId));
        request.postAsync(Void.class, callbacks);
        return request;
    }

    /**
     * 上架商品
     *
     * @param goods     goods
     * @param callbacks 回调
     */
    public static ApiRequest putOnSale(Goods goods, ApiRequest.Callback<Void>... callbacks) {
        // Only goodsId is sent, and this state change travels as a GET.
        ApiRequest request = new ApiRequest("inventory/onSale.do", buildParams("goodsId", goods.goodsId));
        request.getAsync(Void.class, callbacks);
        return request;
    }

    public static ApiRequest fetchClassfyList(long userId, ApiRequest.Callback<GoodsClassResult>... callbacks) {
        // The caller supplies userId; no account is read here.
        ApiRequest request = new ApiRequest("inventory/listClassfy.do", buildParams("userId", userId));
        request.getAsync(GoodsClassResult.class, callbacks);
        return request;
    }

    /**
     * 下架商品
     *
     * @param goods     goods
     * @param callbacks 回调
     */
    public static ApiRequest takeOffSale(Goods goods, ApiRequest.Callback<Void>... callbacks) {
        // Mirrors putOnSale on the offSale endpoint, sending only goodsId.
        ApiRequest request = new ApiRequest("inventory/offSale.do", buildParams("goodsId", goods.goodsId));
        request.getAsync(Void.class, callbacks);
        return request;
    }

    /**
     * 批量上下架之
     *
     * @param idList
     * @param callbacks
     * @return
     */
    public static ApiRequest batchUpdateStatus(String idList, ApiRequest.Callback<Void>... callbacks) {
        // The status parameter is fixed at 1, and idList is sent exactly as the caller formatted
        // it.
        ApiRequest request = new ApiRequest("inventory/batchUpdateGoods.do", buildParams("idlist", idList, "status", 1));
        request.getAsync(Void.class, callbacks);
        return request;
    }

    /**
     * 删除商品
     *
     * @param goods     goods
     * @param callbacks 回调
     */
    public static ApiRequest deleteGoods(Goods goods, ApiRequest.Callback<Void>... callbacks) {
        // Sends only goodsId as a GET, like the sale toggles.
        ApiRequest request = new ApiRequest("inventory/delete.do", buildParams("goodsId", goods.goodsId));
        request.getAsync(Void.class, callbacks);
        return request;
    }

    /**
     * 菜单提交
     *
     * @param goodsList sort
     * @param callbacks 回调
     */
    public static ApiRequest sortGoods(List<Goods> goodsList, ApiRequest.Callback<Void>... callbacks) {
        // The list is sent in the caller's order as one JSON string under jsonGoods.
        ApiRequest request = new ApiRequest("inventory/sortAdjustNew.do", buildParams("jsonGoods", ObjectCache.toJson(goodsList)));
        request.postAsync(Void.class, callbacks);
        return request;
    }

    /**
     * 商品改组
     *
     * @param goodsInfo 商品信息
     * @param callbacks 回调
     */
    public static ApiRequest reorganizeGoods(GoodsInfo goodsInfo, ApiRequest.Callback<Void>... callbacks) {
        // Uses the jsonGoods parameter name, like addGoods and sortGoods, on its own endpoint.
        ApiRequest request = new ApiRequest("inventory/reorganize.do", buildParams("jsonGoods", ObjectCache.toJson(goodsInfo)));
        request.postAsync(Void.class, callbacks);
        return request;
    }

    public static ApiRequest deleteGoodsItem(String id, ApiRequest.Callback<Void>... callbacks) {
        // Sends the id string as item_id, and unlike deleteGoods it takes no Goods model.
        ApiRequest request = new ApiRequest("inventory/deleteGoodsItem.do", buildParams("item_id", id));
        request.getAsync(Void.class, callbacks);
        return request;
    }

    public static void uploadPicture(Bitmap bitmap, BiConsumer<ApiResponse, String> callback) {
        // Returns nothing, because ApiClient.uploadAsync handles the bitmap and reports through
        // the BiConsumer, so there is no request for the caller to keep.
        uploadAsync("inventory/pic/upload.do", bitmap, callback);
    }

    private static ApiRequest fetchGoodsPage(String url, String goodsName, int pageNo, int pageCount, ApiRequest.Callback<GoodsPage>... callbacks) {
        // goodsName is passed as given, null included, and buildParams decides how a null value is
        // treated.
        ApiRequest request = new ApiRequest(url, buildParams("goodsName", goodsName, "pageNo", pageNo, "pageCount", pageCount));
        request.getAsync("goods", GoodsPage.class, callbacks);
        return request;
    }
}
