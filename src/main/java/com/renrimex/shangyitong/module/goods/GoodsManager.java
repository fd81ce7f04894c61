/*
 * Wraps the GoodsApi write calls and one StatisticApi read so that listeners on the goods_manager
 * bus get an event after a request succeeds. Each method hands the API its own inner callback
 * together with the caller's callback, so posting an event sits beside the caller's handling
 * rather than replacing it. Account-derived values are read from AccountManager on every call and
 * are not stored. Two pieces of state live here: the last statistic result, and a cached class
 * model in the goods ObjectCache that a successful class delete may clear.
 */
package com.renrimex.shangyitong.module.goods;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.util.EventBus;
import com.torvanex.android.util.Instances;
import com.torvanex.android.util.ObjectCache;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ListenerRegistrar;
import com.renrimex.shangyitong.module.account.AccountManager;
import com.renrimex.shangyitong.module.goods.api.GoodsApi;
import com.renrimex.shangyitong.module.goods.event.EventData;
import com.renrimex.shangyitong.module.goods.event.GoodsEvent;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.goods.model.GoodsClassResult;
import com.renrimex.shangyitong.module.goods.model.GoodsInfo;
import com.renrimex.shangyitong.module.statistic.api.StatisticApi;
import com.renrimex.shangyitong.module.statistic.report.StockFlowItem;

import java.util.List;

/**
 * Keeps the goods module's shared state and turns the results of goods, class and statistic API
 * calls into GoodsEvent notifications. Each event is built here and handed to postEvent
 * with an EventData code and a payload.
 */
public class GoodsManager extends ListenerRegistrar {

    /**
     * Posted only by loadStatistic, with the new StockFlowItem as the payload. Its value 0 is the
     * same as STATE_IDLE, so a listener cannot tell event codes from state codes by number alone.
     */
    public static final int EVENT_GOODS_LOADED = 0;

    /***
     * 需要刷新商品列表
     */
    public static final int EVENT_GOODS_REFRESHED = 1;

    /**
     * 商品已保存
     */
    public static final int EVENT_GOODS_SAVED = 2;

    /**
     * 商品已更新
     */
    public static final int EVENT_GOODS_UPDATED = 3;

    /**
     * Posted by deleteGoods with the deleted Goods as the payload. The value 4 is also
     * STATE_SAVED.
     */
    public static final int EVENT_GOODS_DELETED = 4;

    /**
     * 商品已上架
     */
    public static final int EVENT_GOODS_ON_SALE = 5;

    /**
     * 商品已下架
     */
    public static final int EVENT_GOODS_OFF_SALE = 6;

    /**************************************
     *            GOODS STATE              *
     ***************************************/

    /**
     * 初始状态
     */
    public static final int STATE_IDLE = 0;

    /**
     * 正在加载
     */
    public static final int STATE_LOADING = 1;

    /**
     * 加载完毕
     */
    public static final int STATE_LOADED = 2;

    /**
     * 正在保存
     */
    public static final int STATE_SAVING = 3;

    /**
     * 保存完毕
     */
    public static final int STATE_SAVED = 4;

    /**
     * 加载/保存失败
     */
    public static final int STATE_FAILED = 5;

    /**
     * 商品已删除
     */
    public static final int STATE_DELETED = 6;

    /**
     * 商品已经排序完成
     */
    public static final int STATE_SORTED = 7;

    /**
     * 商品类别改变
     */
    public static final int EVENT_CLASSES_CHANGED = 10;

    /**
     * This field is public and not final, so any code may reassign the limit at run time.
     */
    public static int NO_LIMIT = 9999999;

    /*****
     * 最大缓存条目数
     */
    private static final int MAX_CACHE_SIZE = 100;

    private ObjectCache managerCache;
    /**
     * Holds an edited class model under the key classModel, and deleteClassfy reads and clears
     * that entry.
     */
    private ObjectCache goodsCache;

    /**
     * Stays null until loadStatistic gets a non-null result. A failed load keeps the previous
     * value.
     */
    private StockFlowItem statisticInfo;
    /**
     * Reloaded from goodsCache on each successful class delete and used only for the id check
     * there.
     */
    private GoodsClassResult.GoodsClass cachedClassModel;

    /**
     * The object is fetched from the Instances registry by this class and cast back, so every
     * caller shares whatever object the registry holds.
     */
    public static GoodsManager getInstance() {
        return (GoodsManager) Instances.get(GoodsManager.class);
    }

    public GoodsManager() {
        managerCache = ObjectCache.get("goods_manager");
        goodsCache = ObjectCache.get("goods");
    }

    @Override
    public EventBus getEventBus() {
        // Returns the bus that getSyncInstance gives for the name goods_manager, which is the same
        // name managerCache is looked up by.
        return EventBus.getSyncInstance("goods_manager");
    }

    public String getUnit() {
        // The main account comes first and the sub-account is the fallback. If neither is logged
        // in, this throws NullPointerException. getFactoryFlag and getWarningNum follow the same
        // rule.
        return AccountManager.getInstance().getAccount() != null ? AccountManager.getInstance().getAccount().unit : AccountManager.getInstance().getSubAccount().unit;
    }

    public Integer getFactoryFlag() {
        // The return type is Integer. The main account's factoryFlag is boxed with
        // Integer.valueOf, and the sub-account's field is returned as it is.
        return AccountManager.getInstance().getAccount() != null ? Integer.valueOf(AccountManager.getInstance().getAccount().factoryFlag) : AccountManager.getInstance().getSubAccount().factoryFlag;
    }

    public int getWarningNum() {
        // Either branch yields a boxed value, and that value is unboxed to the int return type.
        return AccountManager.getInstance().getAccount() != null ? Integer.valueOf(AccountManager.getInstance().getAccount().warningNum) : Integer.valueOf(AccountManager.getInstance().getSubAccount().warningNum);
    }

    /****
     * 当需要刷新商品列表时调用
     */
    public void refresh() {
        // No request is sent. Listeners receive EVENT_GOODS_REFRESHED with a null payload and must
        // reload the list themselves.
        postEvent(new GoodsEvent(this, new EventData(GoodsManager.EVENT_GOODS_REFRESHED, null)));
    }

    public StockFlowItem getStatisticInfo() {
        return statisticInfo;
    }

    /**
     * Takes no caller callback, so the only outcome seen outside this class is the
     * EVENT_GOODS_LOADED event.
     */
    public void loadStatistic(String accountSetId) {
        StatisticApi.getInventoryTitle(accountSetId, new ApiRequest.Callback<StockFlowItem>() {
            @Override
            public void onResult(StockFlowItem stats, ApiError error) {
                // A null result is dropped, whatever the error. No event is posted and
                // statisticInfo keeps its old value.
                if (stats != null) {
                    statisticInfo = stats;
                    postEvent(new GoodsEvent(GoodsManager.this, new EventData(EVENT_GOODS_LOADED, stats)));
                }

            }
        });
    }

    public void addGoods(final GoodsInfo goodsInfo, ApiRequest.Callback<Void> callback) {
        // The inner callback is the first vararg and the caller's callback is the second. The
        // event is posted only when error is null, and the caller's callback is passed along
        // either way.
        GoodsApi.addGoods(goodsInfo, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void data, ApiError error) {
                if (error == null) {
                    postEvent(new GoodsEvent(GoodsManager.this, new EventData(EVENT_GOODS_SAVED, null)));
                }
            }
        }, callback);
    }

    public void addClassfies(final List<GoodsClassResult.GoodsClass> classes, ApiRequest.Callback<Void> callback) {
        GoodsApi.addClassfies(classes, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void data, ApiError error) {
                if (error == null) {
                    // The payload is null, so listeners must fetch the class list again to see the
                    // change.
                    postEvent(new GoodsEvent(GoodsManager.this, new EventData(EVENT_CLASSES_CHANGED, null)));
                }
            }
        }, callback);
    }

    public void deleteClassfy(final GoodsClassResult.GoodsClass classInfo, ApiRequest.Callback<Void> callback) {
        GoodsApi.deleteClassfy(classInfo, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void data, ApiError error) {
                if (error == null) {
                    //移除编辑过的商品类别
                    cachedClassModel = goodsCache.get("classModel", GoodsClassResult.GoodsClass.class);
                    //判断是否编辑过才移除
                    if (cachedClassModel != null) {
                        // For example, deleting class 12 while the cached model has classId 12
                        // clears the classModel entry by storing null. A cached model with classId
                        // 15 is kept.
                        if (classInfo.classId == cachedClassModel.classId)
                            goodsCache.put("classModel", null);
                    }
                    // Posted after any delete with no error, whether or not a cached model
                    // existed.
                    postEvent(new GoodsEvent(GoodsManager.this, new EventData(EVENT_CLASSES_CHANGED, null)));
                }
            }
        }, callback);
    }

    public void notifyGoodsChanged() {
        // Reuses EVENT_GOODS_SAVED without sending any request, so listeners cannot tell this call
        // from a real save by addGoods.
        postEvent(new GoodsEvent(this, new EventData(EVENT_GOODS_SAVED, null)));
    }

    public void reorganizeGoods(final GoodsInfo goodsInfo, ApiRequest.Callback<Void> callback) {
        GoodsApi.reorganizeGoods(goodsInfo, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void v, ApiError error) {
                if (error == null) {
                    // The payload is the GoodsInfo the caller passed in, not data returned by the
                    // server.
                    postEvent(new GoodsEvent(GoodsManager.this,
                            new EventData(EVENT_GOODS_UPDATED, goodsInfo)));
                }
            }
        }, callback);
    }

    public void sortGoods(List<Goods> goodsList, ApiRequest.Callback<Void> callback) {
        GoodsApi.sortGoods(goodsList, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void v, ApiError error) {
                if (error == null) {
                    // The code posted is STATE_SORTED, value 7, not one of the EVENT_ constants,
                    // so listeners must match 7 to react to a sort.
                    postEvent(new GoodsEvent(GoodsManager.this, new EventData(GoodsManager.STATE_SORTED, null)));
                }
            }
        }, callback);
    }

    public void deleteGoods(final Goods goods, ApiRequest.Callback<Void> callback) {
        GoodsApi.deleteGoods(goods, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void v, ApiError error) {
                if (error == null) {
                    // The payload is the same Goods object that was passed to deleteGoods.
                    postEvent(new GoodsEvent(GoodsManager.this,
                            new EventData(EVENT_GOODS_DELETED, goods)));
                }
            }
        }, callback);
    }

    public void putOnSale(final Goods goods, ApiRequest.Callback<Void> callback) {
        GoodsApi.putOnSale(goods, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void v, ApiError error) {
                if (error == null) {
                    // The payload is the caller's Goods, so listeners can find the item by its
                    // fields.
                    postEvent(new GoodsEvent(GoodsManager.this,
                            new EventData(EVENT_GOODS_ON_SALE, goods)));
                }
            }
        }, callback);
    }

    public void takeOffSale(final Goods goods, ApiRequest.Callback<Void> callback) {
        GoodsApi.takeOffSale(goods, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void v, ApiError error) {
                if (error == null) {
                    postEvent(new GoodsEvent(GoodsManager.this,
                            new EventData(EVENT_GOODS_OFF_SALE, goods)));
                }
            }
        }, callback);
    }

    public void batchUpdateStatus(String idList, ApiRequest.Callback<Void> callback) {
        GoodsApi.batchUpdateStatus(idList, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void v, ApiError error) {
                if (error == null) {
                    // A batch has no single goods, so an empty new Goods is the payload and
                    // EVENT_GOODS_OFF_SALE is reused. Listeners cannot learn from this event which
                    // ids changed.
                    postEvent(new GoodsEvent(GoodsManager.this,
                            new EventData(EVENT_GOODS_OFF_SALE, new Goods())));
                }
            }
        }, callback);
    }
}
