/*
 * Wraps OrderApi calls so that a successful call also posts an ApiResponse on this manager's event
 * bus and, in most methods, tells GoodsManager that goods changed. Each wrapper hands OrderApi an
 * anonymous callback along with the caller's callback. The anonymous one checks the error, then
 * posts an ApiReply whose first field is a TYPE_ or ACTION_ constant and whose second is the
 * affected order or null, then calls notifyGoodsChanged. dispatchState posts the same pair of
 * events without any network call. The instance holds no fields of its own. It comes from
 * Instances, and the bus is looked up by a fixed key.
 */
package com.renrimex.shangyitong.module.order;

import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.util.EventBus;
import com.torvanex.android.util.Instances;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ListenerRegistrar;
import com.renrimex.shangyitong.module.goods.GoodsManager;
import com.renrimex.shangyitong.module.goods.model.Goods;
import com.renrimex.shangyitong.module.order.api.OrderApi;
import com.renrimex.shangyitong.module.order.event.ApiReply;
import com.renrimex.shangyitong.module.order.event.ApiResponse;
import com.renrimex.shangyitong.module.order.model.OrderInfo;
import com.renrimex.shangyitong.module.order.model.OrderRecord;
import com.renrimex.shangyitong.module.order.model.OrderPayload;
import com.renrimex.shangyitong.module.order.model.OrderRecord2;

import java.util.List;

public class OrderManager extends ListenerRegistrar {
    /**
     * Casts whatever Instances.get returns for this class, so anything other than an OrderManager
     * there would throw ClassCastException here.
     */
    public static OrderManager getInstance() {
        return (OrderManager) Instances.get(OrderManager.class);
    }

    @Override
    public EventBus getEventBus() {
        // Looked up by the fixed key on every call rather than stored. Any code that posts or
        // listens through this manager uses the bus under that key.
        return EventBus.getSyncInstance("order_manager");
    }

    /**
     * The values jump from 2 to 5. Compare against the named constants rather than treating
     * STATE_PENDING..STATE_RECEIVED as a contiguous range.
     */
    public static final int STATE_PENDING = 0;
    public static final int STATE_CONFIRMED = 1;
    public static final int STATE_PAID = 2;
    public static final int STATE_SHIPPED = 5;
    public static final int STATE_RECEIVED = 6;

    public static int sInstanceCount = 0;

    /**
     * Used below as ApiReply ids. They share one int space with the ACTION_ constants, so 0 and 20
     * must stay distinct from 1 to 4.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_BATCH = 20;

    /**
     * In this class the ids pair with payloads as follows: 1 with a delivered, stocked or updated
     * OrderInfo, 2 with a returned or return-stock payload (null order), 3 with a deleted
     * OrderRecord, and 4 with show-goods changes.
     */
    public static final int ACTION_CONFIRM = 1;
    public static final int ACTION_REFUND = 2;
    public static final int ACTION_RETURN = 2;
    public static final int ACTION_CANCEL = 3;
    public static final int ACTION_COMPLETE = 4;

    /**
     * Every API wrapper below hands the caller's callback to OrderApi next to an inner one. On
     * error the inner one returns early, so no ApiResponse is posted and GoodsManager is not
     * told about any change.
     */
    public void confirmOrder(OrderPayload orderPayload,
                             ApiRequest.Callback<OrderRecord2> callback) {

        // Sends the payload through OrderApi.createOrder. The OrderRecord2 result is ignored by
        // the inner callback and only matters to the caller's callback.
        OrderApi.createOrder(orderPayload, new ApiRequest.Callback<OrderRecord2>() {
            @Override
            public void onResult(OrderRecord2 result, ApiError error) {
                if (error != null) {
                    return;
                }
                // The event is posted before GoodsManager is notified, and every wrapper keeps
                // that same order.
                postEvent(new ApiResponse(OrderManager.this,
                        new ApiReply(OrderManager.TYPE_DEFAULT, null)));
                GoodsManager.getInstance().notifyGoodsChanged();
            }
        }, callback);
    }

    public void cancelOrder(OrderPayload orderPayload, ApiRequest.Callback<OrderRecord2> callback) {
        // Goes through OrderApi.createStockOrder but posts the same TYPE_DEFAULT/null reply as
        // confirmOrder, so event listeners cannot tell the two apart.
        OrderApi.createStockOrder(orderPayload, new ApiRequest.Callback<OrderRecord2>() {
            @Override
            public void onResult(OrderRecord2 result, ApiError error) {
                if (error != null) {
                    return;
                }
                postEvent(new ApiResponse(OrderManager.this,
                        new ApiReply(OrderManager.TYPE_DEFAULT, null)));
                GoodsManager.getInstance().notifyGoodsChanged();
            }
        }, callback);
    }

    public void payOrder(OrderPayload orderPayload, ApiRequest.Callback<String> callback) {
        // Calls OrderApi.createStockOrderId. The String result is not put into the reply, which
        // carries null.
        OrderApi.createStockOrderId(orderPayload, new ApiRequest.Callback<String>() {
            @Override
            public void onResult(String result, ApiError error) {
                if (error != null) {
                    return;
                }
                postEvent(new ApiResponse(OrderManager.this,
                        new ApiReply(TYPE_DEFAULT, null)));
                GoodsManager.getInstance().notifyGoodsChanged();
            }
        }, callback);
    }

    public void refundOrder(OrderPayload orderPayload, ApiRequest.Callback<String> callback) {
        // Calls OrderApi.createOrderId and, on success, follows the same post-then-notify pattern
        // as payOrder.
        OrderApi.createOrderId(orderPayload, new ApiRequest.Callback<String>() {
            @Override
            public void onResult(String result, ApiError error) {
                if (error != null) {
                    return;
                }
                postEvent(new ApiResponse(OrderManager.this,
                        new ApiReply(TYPE_DEFAULT, null)));
                GoodsManager.getInstance().notifyGoodsChanged();
            }
        }, callback);
    }

    /**
     * The orderType argument only reaches OrderApi. The reply id here is always TYPE_BATCH,
     * whatever type is passed.
     */
    public void confirmOrderWithType(OrderPayload orderPayload, int orderType,
                                     ApiRequest.Callback<OrderRecord2> callback) {
        // For example, passing orderType 0 still yields a reply id of 20 on success. Listeners
        // keyed on TYPE_DEFAULT will not see it.
        OrderApi.createOrderOfType(orderPayload, orderType, new ApiRequest.Callback<OrderRecord2>() {
            @Override
            public void onResult(OrderRecord2 result, ApiError error) {
                if (error != null) {
                    return;
                }
                postEvent(new ApiResponse(OrderManager.this,
                        new ApiReply(OrderManager.TYPE_BATCH, null)));
                GoodsManager.getInstance().notifyGoodsChanged();
            }
        }, callback);
    }

    /**
     * Posts the given id unchecked and without a payload, then notifies GoodsManager. There is no
     * error path. dispatchState(TYPE_BATCH) produces the same events as a successful
     * confirmOrderWithType.
     */
    public void dispatchState(int id) {
        postEvent(new ApiResponse(OrderManager.this,
                new ApiReply(id, null)));
        GoodsManager.getInstance().notifyGoodsChanged();
    }

    public void createOrderRawCallback(OrderPayload orderPayload, ApiRequest.Callback<String> callback) {
        // Calls OrderApi.createOrderRaw. On success the event and notification match the other
        // TYPE_DEFAULT wrappers.
        OrderApi.createOrderRaw(orderPayload, new ApiRequest.Callback<String>() {
            @Override
            public void onResult(String result, ApiError error) {
                if (error != null) {
                    return;
                }
                postEvent(new ApiResponse(OrderManager.this,
                        new ApiReply(OrderManager.TYPE_DEFAULT, null)));
                GoodsManager.getInstance().notifyGoodsChanged();
            }
        }, callback);
    }

    /**
     * On success two replies are registered in this order: TYPE_DEFAULT, then TYPE_BATCH.
     * Swapping them changes the order listeners receive them in.
     */
    public void confirmCartItems(OrderInfo order,
            ApiRequest.Callback<String> listener) {
        // Sends the OrderInfo through OrderApi.confirmReceipt. Only the error argument is
        // inspected, and the String result is dropped.
        OrderApi.confirmReceipt(order, new ApiRequest.Callback<String>() {
            @Override
            public void onResult(String result,
                    com.torvanex.android.network.http.ApiError error) {
                if (error != null)
                    return;
                postEvent(new ApiResponse(
                        OrderManager.this, new ApiReply(
                        OrderManager.TYPE_DEFAULT, null)));
                postEvent(new ApiResponse(
                        OrderManager.this, new ApiReply(
                        OrderManager.TYPE_BATCH, null)));
                // GoodsManager is notified once, after both replies, not once per reply.
                GoodsManager.getInstance().notifyGoodsChanged();
            }
        }, listener);
    }

    /**
     * Unlike the wrappers above, the reply is posted even when the call fails. GoodsManager is
     * never notified here.
     */
    public void addShowGoods(List<Goods> goods,
            ApiRequest.Callback<Void> listener) {
        OrderApi.addShowGoods(goods, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result,
                    com.torvanex.android.network.http.ApiError error) {
                // The reply carries no error, so success and failure look identical to event
                // listeners.
                postEvent(new ApiResponse(
                        OrderManager.this, new ApiReply(
                        OrderManager.ACTION_COMPLETE, null)));
            }
        }, listener);
    }

    /**
     * Mirrors addShowGoods with OrderApi.deleteShowGoods. Both post ACTION_COMPLETE with a null
     * order, so listeners cannot tell an add from a delete.
     */
    public void deleteShowGoods(List<Goods> goods,
            ApiRequest.Callback<Void> listener) {
        OrderApi.deleteShowGoods(goods, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result,
                    com.torvanex.android.network.http.ApiError error) {
                // Posted on both success and failure, the same as in addShowGoods.
                postEvent(new ApiResponse(
                        OrderManager.this, new ApiReply(
                        OrderManager.ACTION_COMPLETE, null)));
            }
        }, listener);
    }

    public void createOrderAndDeliver(OrderPayload orderPayload,
            ApiRequest.Callback<OrderRecord2> listener) {
        // Calls OrderApi.createOrderAndDeliver and follows the TYPE_DEFAULT pattern. The delivered
        // order is not placed in the reply.
        OrderApi.createOrderAndDeliver(orderPayload, new ApiRequest.Callback<OrderRecord2>() {
            @Override
            public void onResult(OrderRecord2 result, ApiError error) {
                if (error != null) {
                    return;
                }
                postEvent(new ApiResponse(OrderManager.this,
                        new ApiReply(OrderManager.TYPE_DEFAULT, null)));
                GoodsManager.getInstance().notifyGoodsChanged();
            }
        }, listener);
    }

    public void createAndStockOrder(OrderPayload orderPayload,
                                    ApiRequest.Callback<OrderRecord2> listener) {
        // Calls OrderApi.createAndStockOrder and posts the same TYPE_DEFAULT/null reply as the
        // other create wrappers.
        OrderApi.createAndStockOrder(orderPayload, new ApiRequest.Callback<OrderRecord2>() {
            @Override
            public void onResult(OrderRecord2 result, ApiError error) {
                if (error != null) {
                    return;
                }
                postEvent(new ApiResponse(OrderManager.this,
                        new ApiReply(OrderManager.TYPE_DEFAULT, null)));
                GoodsManager.getInstance().notifyGoodsChanged();
            }
        }, listener);
    }

    /**
     * The order is final so the inner callback can put it in the reply. Listeners receive the same
     * OrderInfo reference the caller passed.
     */
    public void deliverOrder(final OrderInfo order, ApiRequest.Callback<Void> listener) {
        OrderApi.deliverOrder(order, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result, ApiError error) {
                if (error != null) {
                    return;
                }
                postEvent(new ApiResponse(OrderManager.this,
                        new ApiReply(OrderManager.ACTION_CONFIRM, order)));
                GoodsManager.getInstance().notifyGoodsChanged();
            }
        }, listener);
    }

    /**
     * Posts ACTION_CONFIRM with the order, the same id as deliverOrder and updateOrderInfo. The
     * payload is the only thing that distinguishes which order changed.
     */
    public void stockOrder(final OrderInfo order, ApiRequest.Callback<Void> listener) {
        OrderApi.stockOrder(order, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result, ApiError error) {
                if (error != null) {
                    return;
                }
                postEvent(new ApiResponse(OrderManager.this,
                        new ApiReply(OrderManager.ACTION_CONFIRM, order)));
                GoodsManager.getInstance().notifyGoodsChanged();
            }
        }, listener);
    }

    /**
     * Calls OrderApi.updateOrderInfo. On success the caller's OrderInfo is posted under
     * ACTION_CONFIRM before GoodsManager is notified.
     */
    public void updateOrderInfo(final OrderInfo order, ApiRequest.Callback<Void> listener) {
        OrderApi.updateOrderInfo(order, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result, ApiError error) {
                if (error != null) {
                    return;
                }
                postEvent(new ApiResponse(OrderManager.this,
                        new ApiReply(OrderManager.ACTION_CONFIRM, order)));
                GoodsManager.getInstance().notifyGoodsChanged();
            }
        }, listener);
    }

    /**
     * Calls OrderApi.createReturnedOrder and posts ACTION_REFUND with a null order. Listeners get
     * no indication of which order was returned.
     */
    public void returnOrder(OrderPayload orderPayload, final ApiRequest.Callback<Void> listener) {
        OrderApi.createReturnedOrder(orderPayload, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result, ApiError error) {
                if (error != null) {
                    return;
                }
                postEvent(new ApiResponse(OrderManager.this,
                        new ApiReply(OrderManager.ACTION_REFUND, null)));
                GoodsManager.getInstance().notifyGoodsChanged();
            }
        }, listener);
    }

    /**
     * Calls OrderApi.returnStockOrder and posts ACTION_REFUND, the same reply as returnOrder.
     */
    public void completeOrder(OrderPayload orderPayload, final ApiRequest.Callback<Void> listener) {
        OrderApi.returnStockOrder(orderPayload, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(Void result, ApiError error) {
                if (error != null) {
                    return;
                }
                postEvent(new ApiResponse(OrderManager.this,
                        new ApiReply(OrderManager.ACTION_REFUND, null)));
                GoodsManager.getInstance().notifyGoodsChanged();
            }
        }, listener);
    }

    /**
     * orderRecord.id is read before OrderApi is called, so a null orderRecord throws
     * NullPointerException and no request is made.
     */
    public void submitOrderItem(final OrderRecord orderRecord,
            ApiRequest.Callback<Void> listener) {
        OrderApi.deleteOrder(orderRecord.id, new ApiRequest.Callback<Void>() {
            @Override
            public void onResult(
                    Void result,
                    com.torvanex.android.network.http.ApiError error) {
                if (error != null)
                    return;
                // Posts ACTION_CANCEL with the deleted record. Unlike the order wrappers above,
                // GoodsManager is not notified on success.
                postEvent(new ApiResponse(
                        OrderManager.this, new ApiReply(
                        OrderManager.ACTION_CANCEL, orderRecord)));
            }
        }, listener);
    }
}
