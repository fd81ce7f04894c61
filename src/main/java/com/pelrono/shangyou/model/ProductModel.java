/*
 * Wraps the product and order endpoints of a remote market service. Each public method builds a
 * signed RequestParams from its arguments, posts it to a fixed base address plus one of the path
 * constants, and returns at once. The response arrives later in an anonymous callback. That
 * callback parses the JSON body into a bean and hands it to the inherited mListener, tagged with
 * the same path constant, so one listener can tell the requests apart. Success is reported only
 * when the transport code is 0 and the body's returnValue is 1; every other outcome goes through
 * filterError and then onErrorCallBack. No per-request state is kept, so overlapping calls are
 * matched only by their tag.
 */
package com.pelrono.shangyou.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.loopj.android.http.RequestParams;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.databean.AudioAndCommeBean;
import com.pelrono.shangyou.databean.BaseBean;
import com.pelrono.shangyou.databean.BuyItemsBean;
import com.pelrono.shangyou.databean.CreatOrderDataBean;
import com.pelrono.shangyou.databean.ExhibitingGoodsDataBean;
import com.pelrono.shangyou.databean.GetOrderDataBean;
import com.pelrono.shangyou.databean.GetOrderItemDataBean;
import com.pelrono.shangyou.databean.GetOrderListDataBean;
import com.pelrono.shangyou.databean.GoodsInfoDataBean;
import com.pelrono.shangyou.databean.HaveNewGoodsDataBean;
import com.pelrono.shangyou.databean.NewGoodsDataBean;
import com.pelrono.shangyou.databean.PictureBean;
import com.pelrono.shangyou.http.QBHttpManager;
import com.pelrono.shangyou.http.QBHttpRequestTextCallBack;
import com.pelrono.shangyou.http.QBHttpUtils;
import com.pelrono.toolkit.log.Log;
import com.pelrono.toolkit.util.CommonTextUtils;

import java.util.ArrayList;

public class ProductModel extends BaseModel {

	/**
	 * Stores the context in mContext, a field inherited from BaseModel, and sets up nothing else.
	 * The listener must be assigned separately, or every response will find mListener null and its
	 * result will go unreported.
	 */
	public ProductModel(Context context) {
		mContext = context;
	}

	/**
	 * Each constant is both the path appended to the base address and the tag passed to the
	 * listener. Changing one changes both the endpoint that is hit and the value that callers
	 * compare tags against.
	 */
	public static final String GETEXHIBITINGGOODSLIST="product/getExhibitingGoodsList";
	public static final String GET_GOODS_INFO = "product/getGoodsInfo";
	public static final String GET_GOODS_LIST = "product/getGoodsList";
	public static final String GET_ORDERS_LIST = "product/getOrdersList";
	public static final String SET_ORDER_STATUS = "product/setOrderStatus";
	public static final String GET_ORDER = "product/getOrder";
	public static final String GET_ORDER_ITEM = "product/getOrderItem";
	public static final String MODIFYGOODS = "product/modifyGoods";
	/**
	 * NEWGOODS is shared by newWhGoods, newQgGoods and newGyGoods, and MODIFYGOODS by the three
	 * modify methods. A listener therefore sees the same tag whichever goods kind was sent, and
	 * must remember itself which call it made.
	 */
	public static final String NEWGOODS = "product/newGoods";
	public static final String HAVE_NEW_GOODS = "product/haveNewGoods";
	public static final String DELETE_GOODS = "product/deleteGoods";
	public static final String SHELVEE_ON_OFF = "product/shelveeOnOff";
	public static final String CART = "product/cart";
	public static final String CREATE_ORDERS = "product/createOrders";
	public static final String PAY_ORDERS = "product/payOrders";
	public static final String ADD_ADUDIO_COMMENT = "product/addAudioAndCommentsForOrderItem";
	
	/**
	 * Lists the signed-in user's own goods, with the user id read from AccountManager at call
	 * time. search is null and orderBy is -1, so getGoodsList leaves both fields out; a negative
	 * status drops that filter too. Example: getMyGoodsList(2, -1, 0) sends only userId, goodsType
	 * 2, countPerPage 50 and pageIndex 0.
	 */
	public void getMyGoodsList(int goodsType,
			int status, int pageIndex) {

		String userId = AccountManager.getInstance().getUserId();
		getGoodsList(userId, null, status, goodsType, -1,
				pageIndex);
	}

	/**
	 * 获取好友已上架的商品列表
	 */
	public void getGoodsListOfFriend(String friendId,int goodsType, int orderBy, int pageIndex) {
		
		// status is always sent as 1 here and search is left out. orderBy stays optional, since
		// getGoodsList drops a negative value.
		getGoodsList(friendId,null, 1, goodsType, orderBy, pageIndex);
	}

	/**
	 * Same request as getGoodsListOfFriend plus a search term. A null or empty search makes the
	 * two methods send identical requests.
	 */
	public void searchGoodsListOfFriend(String friendId,String search, int goodsType, int orderBy,
			int pageIndex) {
		getGoodsList(friendId,search, 1, goodsType, orderBy, pageIndex);
	}

	/**
	 * 获取商品列表
	 * @param userId
	 * @param search
	 * @param status
	 * @param goodsType
	 * @param orderBy
	 * @param pageIndex
	 */
	public void getGoodsList(String userId,String search, int status,
			int goodsType, int orderBy, int pageIndex) {

		// The trailing question mark is part of the string handed to both makeSignParams and post,
		// so both see the same URL text.
		String url = "http://api.market.example/" + GET_GOODS_LIST + "?";
		// Fields are given as alternating name and value pairs. These four are always sent, and
		// the page size is fixed at 50, so pageIndex steps through the list 50 items at a time.
		// Only these pairs go through makeSignParams; the optional fields below are put on the
		// returned object afterward.
		RequestParams params = QBHttpUtils.makeSignParams(url,
				"userId", userId,
				"goodsType", goodsType, "countPerPage", 50,
				"pageIndex", pageIndex);
		// search is added only when it is neither null nor empty.
		if (!TextUtils.isEmpty(search)) {
			params.put("search", search);
		}
		// A negative status or orderBy means "not given" and leaves the field out, while zero is a
		// real value and is sent. Example: status -1 with orderBy 0 sends orderBy=0 and no status
		// field.
		if (status >= 0) {
			params.put("status", status);
		}
		if (orderBy >= 0) {
			params.put("orderBy", orderBy);
		}
		// post returns at once and the callback runs when the response arrives. This method has no
		// result of its own; callers learn the outcome only through mListener.
		QBHttpManager.Instance().post(url, new QBHttpRequestTextCallBack() {

			@Override
			public void httpRequestTextCallBack(int requestId, String msg,
					String data) {
				// requestId 0 marks a completed request whose body is in data. Any other value is
				// a failure code that comes with msg, and in that case data is not read.
				if (requestId == 0) {

					// The whole body is parsed into the bean. The service's own code is then
					// checked: returnValue 1 means success, and any other value comes with the
					// error text.
					ExhibitingGoodsDataBean ub = JSON.parseObject(data,
							ExhibitingGoodsDataBean.class);
					int returnValue = ub.getReturnValue();
					String error = ub.getError();

					if (returnValue == 1) {

						// mListener is read when the response arrives, not when the request was
						// sent. A listener replaced or cleared in between therefore receives or
						// misses this result accordingly.
						if (mListener != null) {
							mListener.onMessageCallBack(GET_GOODS_LIST, ub);
						}

					} else {
						// filterError runs before the listener check, so it handles the code even
						// when mListener is null.
						filterError(returnValue, error);

						if (mListener != null) {
							mListener.onErrorCallBack(GET_GOODS_LIST,
									returnValue, error);
						}
					}
				} else {

					// Transport failures take the same two steps, with requestId as the code and
					// msg as the text. Listeners see one onErrorCallBack shape for both kinds of
					// failure and can tell them apart only by the values passed.
					filterError(requestId, msg);

					if (mListener != null) {
						mListener.onErrorCallBack(GET_GOODS_LIST, requestId,
								msg);
					}

				}
			}
		}, params);
	}
	
	/**
	 * 查看商品详情
	 */
	public void getGoodsInfo(String userId, int goodsType,int goodsId) {
		
		// The user id is taken from the argument rather than from AccountManager, so the id sent
		// is whatever the caller supplies. The goods id is sent under the field name id.
		String url = "http://api.market.example/" + GET_GOODS_INFO + "?";
		RequestParams params = QBHttpUtils.makeSignParams(url,
				"userId", userId,
				"goodsType", goodsType, 
				"id", goodsId);
		QBHttpManager.Instance().post(url, new QBHttpRequestTextCallBack() {

			@Override
			public void httpRequestTextCallBack(int requestId, String msg,
					String data) {
				if (requestId == 0) {

					// The reply is parsed into GoodsInfoDataBean and passed whole to the listener
					// under GET_GOODS_INFO.
					GoodsInfoDataBean ub = JSON.parseObject(data,
							GoodsInfoDataBean.class);
					int returnValue = ub.getReturnValue();
					String error = ub.getError();

					if (returnValue == 1) {

						if (mListener != null) {
							mListener.onMessageCallBack(GET_GOODS_INFO, ub);
						}

					} else {
						filterError(returnValue, error);

						if (mListener != null) {
							mListener.onErrorCallBack(GET_GOODS_INFO,
									returnValue, error);
						}
					}
				} else {

					filterError(requestId, msg);

					if (mListener != null) {
						mListener.onErrorCallBack(GET_GOODS_INFO, requestId,
								msg);
					}

				}
			}
		}, params);
	}
	
	/**
	 * 获取mine订单
	 * @param friendType
	 * @param friendId 为空时不限定好友
	 * @param status
	 * @param pageIndex
	 */
	public void getOrdersList(int friendType, String friendId,int status,int pageIndex) {
		String url = "http://api.market.example/" + GET_ORDERS_LIST + "?";
		// The signed-in user is read at call time. friendType, status and pageIndex are always
		// sent, with the page size fixed at 50 orders.
		String userId = AccountManager.getInstance().getUserId();
		RequestParams params = QBHttpUtils.makeSignParams(url,
				"userId", userId,
				"friendType", friendType, 
				"status", status, 
				"countPerPage", 50,
				"pageIndex", pageIndex
				);
		// friendId is optional and is added after the signed pairs, using add rather than put;
		// null or empty leaves it out.
		if (!TextUtils.isEmpty(friendId)) {
			params.add("friendId", friendId);
		}
		QBHttpManager.Instance().post(url, new QBHttpRequestTextCallBack() {

			@Override
			public void httpRequestTextCallBack(int requestId, String msg,
					String data) {

				if (requestId == 0) {

					// The reply is parsed into GetOrderListDataBean and handed whole to the
					// listener under GET_ORDERS_LIST.
					GetOrderListDataBean ub = JSON.parseObject(data,
							GetOrderListDataBean.class);
					int returnValue = ub.getReturnValue();
					String error = ub.getError();

					if (returnValue == 1) {

						if (mListener != null) {
							mListener.onMessageCallBack(GET_ORDERS_LIST, ub);
						}

					} else {
						filterError(returnValue, error);

						if (mListener != null) {
							mListener.onErrorCallBack(GET_ORDERS_LIST, returnValue,
									error);
						}
					}

				} else {

					filterError(requestId, msg);

					if (mListener != null) {
						mListener.onErrorCallBack(GET_ORDERS_LIST, requestId, msg);
					}

				}
			}
		}, params);
	}
	
	/**
	 * 查看指定ID订单信息
	 * @param orderId
	 */
	public void getOrder(String orderId) {
		String url = "http://api.market.example/" + GET_ORDER + "?";
		String userId = AccountManager.getInstance().getUserId();
		// orderId goes out exactly as passed; nothing here checks it for null or empty before the
		// request is sent.
		RequestParams params = QBHttpUtils.makeSignParams(url,
				"userId", userId,
				"orderId", orderId);
		QBHttpManager.Instance().post(url, new QBHttpRequestTextCallBack() {

			@Override
			public void httpRequestTextCallBack(int requestId, String msg,
					String data) {

				if (requestId == 0) {

					GetOrderDataBean ub = JSON.parseObject(data,
							GetOrderDataBean.class);
					int returnValue = ub.getReturnValue();
					String error = ub.getError();

					if (returnValue == 1) {

						if (mListener != null) {
							mListener.onMessageCallBack(GET_ORDER, ub);
						}

					} else {
						filterError(returnValue, error);

						if (mListener != null) {
							mListener.onErrorCallBack(GET_ORDER, returnValue,
									error);
						}
					}

				} else {

					filterError(requestId, msg);

					if (mListener != null) {
						mListener.onErrorCallBack(GET_ORDER, requestId, msg);
					}

				}
			}
		}, params);
	}
	
	/**
	 * 查看指定ID订单项信息
	 * @param orderItemId
	 */
	public void getOrderItem(final String orderItemId) {
		String url = "http://api.market.example/" + GET_ORDER_ITEM + "?";
		String userId = AccountManager.getInstance().getUserId();
		// orderItemId is sent as given, and the signed-in user is read at call time, as in
		// getOrder.
		RequestParams params = QBHttpUtils.makeSignParams(url,
				"userId", userId,
				"orderItemId", orderItemId);
		QBHttpManager.Instance().post(url, new QBHttpRequestTextCallBack() {

			@Override
			public void httpRequestTextCallBack(int requestId, String msg,
					String data) {

				if (requestId == 0) {

					GetOrderItemDataBean ub = JSON.parseObject(data,
							GetOrderItemDataBean.class);
					int returnValue = ub.getReturnValue();
					String error = ub.getError();

					if (returnValue == 1) {

						if (mListener != null) {
							mListener.onMessageCallBack(GET_ORDER_ITEM, ub);
						}

					} else {
						filterError(returnValue, error);

						if (mListener != null) {
							mListener.onErrorCallBack(GET_ORDER_ITEM, returnValue,
									error);
						}
					}

				} else {

					filterError(requestId, msg);

					if (mListener != null) {
						mListener.onErrorCallBack(GET_ORDER_ITEM, requestId, msg);
					}

				}
			}
		}, params);
	}
	
	/**
	 * 更改订单状态
	 * @param orderId
	 * @param status 将要更改的订单状态
	 */
	public void setOrderStatus(String orderId, int status){
		
		String url = "http://api.market.example/" + SET_ORDER_STATUS + "?";
		String userId = AccountManager.getInstance().getUserId();
		// status is the new value to apply. On success the listener gets a BaseBean, the generic
		// reply type also used by the other write calls, rather than an updated order bean.
		RequestParams params = QBHttpUtils.makeSignParams(url,
				"userId", userId, "orderId", orderId, "status", status);
		QBHttpManager.Instance().post(url, new QBHttpRequestTextCallBack() {

			@Override
			public void httpRequestTextCallBack(int requestId, String msg,
					String data) {

				if (requestId == 0) {

					BaseBean ub = JSON.parseObject(data,
							BaseBean.class);
					int returnValue = ub.getReturnValue();
					String error = ub.getError();

					if (returnValue == 1) {

						if (mListener != null) {
							mListener.onMessageCallBack(SET_ORDER_STATUS, ub);
						}

					} else {
						filterError(returnValue, error);

						if (mListener != null) {
							mListener.onErrorCallBack(SET_ORDER_STATUS, returnValue,
									error);
						}
					}

				} else {

					filterError(requestId, msg);

					if (mListener != null) {
						mListener.onErrorCallBack(SET_ORDER_STATUS, requestId, msg);
					}

				}
			}
		}, params);
	}
	
	/**
	 * 新建+发布现货
	 */
	public void newWhGoods(String userId, final int goodsType,
			String industryTypeId, int count, int price, String contactPhone,
			ArrayList<PictureBean> pictures, String name, String specification,
			String comments) {
		
		String url = "http://api.market.example/" + NEWGOODS + "?";
		// goodsType, industryTypeId, price, contactPhone and count go through makeSignParams.
		// name, specification and comments are put afterward on every call, whatever their values.
		RequestParams params = QBHttpUtils.makeSignParams(url,
				"userId", userId,
				"goodsType", goodsType,
				"industryTypeId", industryTypeId, "price", price,
				"contactPhone", contactPhone, "count", count);
		
		// pictures is optional: a null list leaves the field out, while an empty list is sent as
		// the JSON text []. DisableCircularReferenceDetect makes fastjson write every element in
		// full, so a PictureBean instance that appears twice in the list is serialized twice
		// instead of as a $ref reference.
		if (pictures != null) {
			String picturesStr = JSONObject.
					toJSONString(pictures, 
							SerializerFeature.DisableCircularReferenceDetect);
			params.put("pictures", picturesStr);
			// The serialized pictures text is written to the error log on every call that carries
			// pictures.
			Log.e("", "===pictures===" + picturesStr);
		}
		
		 params.put("name", name);
		 params.put("specification", specification);
		 params.put("comments", comments);
		
		QBHttpManager.Instance().post(url, new QBHttpRequestTextCallBack() {

			@Override
			public void httpRequestTextCallBack(int requestId, String msg,
					String data) {

				if (requestId == 0) {

					// JSONArray.parseObject is the static method JSONArray inherits from JSON. It
					// parses one JSON object into NewGoodsDataBean exactly as JSON.parseObject
					// does in the read calls.
					NewGoodsDataBean ub = JSONArray.parseObject(data,
							NewGoodsDataBean.class);
					int returnValue = ub.getReturnValue();
					String error = ub.getError();

					if (returnValue == 1) {

						if (mListener != null) {
							mListener.onMessageCallBack(NEWGOODS, ub);
						}

					} else {
						filterError(returnValue, error);

						if (mListener != null) {
							mListener.onErrorCallBack(NEWGOODS, returnValue,
									error);
						}
					}

				} else {

					filterError(requestId, msg);

					if (mListener != null) {
						mListener.onErrorCallBack(NEWGOODS, requestId, msg);
					}

				}
			}
		}, params);
	}
	
	/**
	 * 新建+发布求购
	 * @param userId
	 * @param goodsType
	 * @param industryTypeId
	 * @param count
	 * @param contactPhone
	 * @param pictures
	 * @param name
	 * @param specification
	 * @param contact
	 * @param comments
	 */
	public void newQgGoods(String userId, final int goodsType,
			String industryTypeId, int count, String contactPhone,
			ArrayList<PictureBean> pictures, String name, String specification,
			String contact, String comments) {
		String url = "http://api.market.example/" + NEWGOODS + "?";
		// No price field is sent by this variant at all, unlike newWhGoods and newGyGoods. The
		// remaining signed pairs match newWhGoods.
		RequestParams params = QBHttpUtils.makeSignParams(url,
				"userId", userId,
				"goodsType", goodsType,
				"industryTypeId", industryTypeId, 
				"contactPhone", contactPhone, "count", count);
		
		if (pictures != null) {
			String picturesStr = JSONObject.
					toJSONString(pictures, 
							SerializerFeature.DisableCircularReferenceDetect);
			params.put("pictures", picturesStr);
			Log.e("", "===pictures===" + picturesStr);
		}
		
		 params.put("name", name);
		 params.put("specification", specification);
		 // contact is put alongside contactPhone and is the only field the other two creators
		 // never send.
		 params.put("contact", contact);
		 params.put("comments", comments);
		
		QBHttpManager.Instance().post(url, new QBHttpRequestTextCallBack() {

			@Override
			public void httpRequestTextCallBack(int requestId, String msg,
					String data) {

				if (requestId == 0) {

					NewGoodsDataBean ub = JSONArray.parseObject(data,
							NewGoodsDataBean.class);
					int returnValue = ub.getReturnValue();
					String error = ub.getError();

					if (returnValue == 1) {

						if (mListener != null) {
							mListener.onMessageCallBack(NEWGOODS, ub);
						}

					} else {
						filterError(returnValue, error);

						if (mListener != null) {
							mListener.onErrorCallBack(NEWGOODS, returnValue,
									error);
						}
					}

				} else {

					filterError(requestId, msg);

					if (mListener != null) {
						mListener.onErrorCallBack(NEWGOODS, requestId, msg);
					}

				}
			}
		}, params);
	}
	
	/**
	 * 新建+发布供应
	 * @param userId
	 * @param goodsType
	 * @param industryTypeId
	 * @param price
	 * @param pictures
	 * @param name
	 * @param specification
	 * @param comments
	 */
	public void newGyGoods(String userId, final int goodsType,
			String industryTypeId, int price,
			ArrayList<PictureBean> pictures, String name, String specification,
			 String comments) {
		
		String url = "http://api.market.example/" + NEWGOODS + "?";
		// Neither count nor contactPhone is sent by this variant. The reply is still reported
		// under the shared NEWGOODS tag.
		RequestParams params = QBHttpUtils.makeSignParams(url,
				"userId", userId,
				"goodsType", goodsType,
				"industryTypeId", industryTypeId, 
				"price", price);
		
		if (pictures != null) {
			String picturesStr = JSONObject.
					toJSONString(pictures, 
							SerializerFeature.DisableCircularReferenceDetect);
			params.put("pictures", picturesStr);
			Log.e("", "===pictures===" + picturesStr);
		}
		
		 params.put("name", name);
		 params.put("specification", specification);
		 params.put("comments", comments);
		
		QBHttpManager.Instance().post(url, new QBHttpRequestTextCallBack() {

			@Override
			public void httpRequestTextCallBack(int requestId, String msg,
					String data) {

				if (requestId == 0) {

					NewGoodsDataBean ub = JSONArray.parseObject(data,
							NewGoodsDataBean.class);
					int returnValue = ub.getReturnValue();
					String error = ub.getError();

					if (returnValue == 1) {

						if (mListener != null) {
							mListener.onMessageCallBack(NEWGOODS, ub);
						}

					} else {
						filterError(returnValue, error);

						if (mListener != null) {
							mListener.onErrorCallBack(NEWGOODS, returnValue,
									error);
						}
					}

				} else {

					filterError(requestId, msg);

					if (mListener != null) {
						mListener.onErrorCallBack(NEWGOODS, requestId, msg);
					}

				}
			}
		}, params);
	}
	
	/**
	 * 修改现货商品信息
	 * @param userId
	 * @param goodsType
	 * @param industryTypeId
	 * @param count
	 * @param price
	 * @param contactPhone
	 * @param pictures
	 * @param id
	 * @param name
	 * @param specification
	 * @param comments
	 */
	public void modifyWhGoods(String userId, final int goodsType,
			String industryTypeId, int count, int price, String contactPhone,
			ArrayList<PictureBean> pictures, int id, String name, String specification,
			String comments) {
		
		String url = "http://api.market.example/" + MODIFYGOODS + "?";
		// Sends the same fields as newWhGoods plus id, which selects the goods to change. The
		// reply is parsed only as BaseBean, so unlike the creators no goods bean comes back to the
		// listener.
		RequestParams params = QBHttpUtils.makeSignParams(url,
				"userId", userId,
				"goodsType", goodsType,
				"industryTypeId", industryTypeId, "price", price,
				"contactPhone", contactPhone, "count", count, "id", id);
		
		if (pictures != null) {
			String picturesStr = JSONObject.
					toJSONString(pictures, 
							SerializerFeature.DisableCircularReferenceDetect);
			params.put("pictures", picturesStr);
			Log.e("", "===pictures===" + picturesStr);
		}
		
		 params.put("name", name);
		 params.put("specification", specification);
		 params.put("comments", comments);
		
		QBHttpManager.Instance().post(url, new QBHttpRequestTextCallBack() {

			@Override
			public void httpRequestTextCallBack(int requestId, String msg,
					String data) {

				if (requestId == 0) {

					BaseBean ub = JSONArray.parseObject(data,
							BaseBean.class);
					int returnValue = ub.getReturnValue();
					String error = ub.getError();

					if (returnValue == 1) {

						if (mListener != null) {
							mListener.onMessageCallBack(MODIFYGOODS, ub);
						}

					} else {
						filterError(returnValue, error);

						if (mListener != null) {
							mListener.onErrorCallBack(MODIFYGOODS, returnValue,
									error);
						}
					}

				} else {

					filterError(requestId, msg);

					if (mListener != null) {
						mListener.onErrorCallBack(MODIFYGOODS, requestId, msg);
					}

				}
			}
		}, params);
	}
	

	/**
	 * 修改求购商品信息，价格固定传0
	 * @param userId
	 * @param goodsType
	 * @param industryTypeId
	 * @param count
	 * @param contactPhone
	 * @param pictures
	 * @param id
	 * @param name
	 * @param specification
	 * @param contact
	 * @param comments
	 */
	public void modifyQgGoods(String userId, final int goodsType,
			String industryTypeId, int count, String contactPhone,
			ArrayList<PictureBean> pictures, int id, String name, String specification,
			String contact, String comments) {
		
		String url = "http://api.market.example/" + MODIFYGOODS + "?";
		// price goes out as the literal 0 among the signed pairs, so no price can be set through
		// this method.
		RequestParams params = QBHttpUtils.makeSignParams(url,
				"userId", userId,
				"goodsType", goodsType,
				"industryTypeId", industryTypeId, "price", 0,
				"contactPhone", contactPhone, "count", count, "id", id);
		
		if (pictures != null) {
			String picturesStr = JSONObject.
					toJSONString(pictures, 
							SerializerFeature.DisableCircularReferenceDetect);
			params.put("pictures", picturesStr);
			Log.e("", "===pictures===" + picturesStr);
		}
		
		 params.put("name", name);
		 params.put("specification", specification);
		 params.put("contact", contact);
		 params.put("comments", comments);
		
		QBHttpManager.Instance().post(url, new QBHttpRequestTextCallBack() {

			@Override
			public void httpRequestTextCallBack(int requestId, String msg,
					String data) {

				if (requestId == 0) {

					BaseBean ub = JSONArray.parseObject(data,
							BaseBean.class);
					int returnValue = ub.getReturnValue();
					String error = ub.getError();

					if (returnValue == 1) {

						if (mListener != null) {
							mListener.onMessageCallBack(MODIFYGOODS, ub);
						}

					} else {
						filterError(returnValue, error);

						if (mListener != null) {
							mListener.onErrorCallBack(MODIFYGOODS, returnValue,
									error);
						}
					}

				} else {

					filterError(requestId, msg);

					if (mListener != null) {
						mListener.onErrorCallBack(MODIFYGOODS, requestId, msg);
					}

				}
			}
		}, params);
	}
	
	/**
	 * 修改供应商品信息，联系电话传空、数量传0
	 * @param userId
	 * @param goodsType
	 * @param industryTypeId
	 * @param price
	 * @param pictures
	 * @param id
	 * @param name
	 * @param specification
	 * @param comments
	 */
	public void modifyGyGoods(String userId, final int goodsType,
			String industryTypeId, int price,
			ArrayList<PictureBean> pictures, int id, String name, String specification,
			String comments) {
		
		String url = "http://api.market.example/" + MODIFYGOODS + "?";
		// The fixed count and contactPhone values sit among the signed pairs and are sent on every
		// call, so neither field can be set through this method.
		RequestParams params = QBHttpUtils.makeSignParams(url,
				"userId", userId,
				"goodsType", goodsType,
				"industryTypeId", industryTypeId, "price", price,
				"contactPhone", "", "count", 0, "id", id);
		
		if (pictures != null) {
			String picturesStr = JSONObject.
					toJSONString(pictures, 
							SerializerFeature.DisableCircularReferenceDetect);
			params.put("pictures", picturesStr);
			Log.e("", "===pictures===" + picturesStr);
		}
		
		 params.put("name", name);
		 params.put("specification", specification);
		 params.put("comments", comments);
		
		QBHttpManager.Instance().post(url, new QBHttpRequestTextCallBack() {

			@Override
			public void httpRequestTextCallBack(int requestId, String msg,
					String data) {

				if (requestId == 0) {

					BaseBean ub = JSONArray.parseObject(data,
							BaseBean.class);
					int returnValue = ub.getReturnValue();
					String error = ub.getError();

					if (returnValue == 1) {

						if (mListener != null) {
							mListener.onMessageCallBack(MODIFYGOODS, ub);
						}

					} else {
						filterError(returnValue, error);

						if (mListener != null) {
							mListener.onErrorCallBack(MODIFYGOODS, returnValue,
									error);
						}
					}

				} else {

					filterError(requestId, msg);

					if (mListener != null) {
						mListener.onErrorCallBack(MODIFYGOODS, requestId, msg);
					}

				}
			}
		}, params);
	}
	
	/**
	 * 是否有新的库存商品和新的已购列表
	 * @param maxStockedGoodsHeadlineId
	 * @param maxPurchaseId
	 */
	public void haveNewGoods(int maxStockedGoodsHeadlineId, int maxPurchaseId) {
		String url = "http://api.market.example/" + HAVE_NEW_GOODS + "?";
		String userId = AccountManager.getInstance().getUserId();
		// Both ids are sent as given. The reply is parsed into HaveNewGoodsDataBean and handed
		// whole to the listener, which reads whatever it holds.
		RequestParams params = QBHttpUtils.makeSignParams(url,
				"userId", userId,
				"maxStockedGoodsHeadlineId", maxStockedGoodsHeadlineId,
				"maxPurchaseId", maxPurchaseId);
		QBHttpManager.Instance().post(url, new QBHttpRequestTextCallBack() {

			@Override
			public void httpRequestTextCallBack(int requestId, String msg,
					String data) {
				
				if (requestId == 0) {

					HaveNewGoodsDataBean ub = JSON.parseObject(data,
							HaveNewGoodsDataBean.class);
					int returnValue = ub.getReturnValue();
					String error = ub.getError();

					if (returnValue == 1) {

						if (mListener != null) {
							mListener.onMessageCallBack(HAVE_NEW_GOODS, ub);
						}

					} else {
						filterError(returnValue, error);

						if (mListener != null) {
							mListener.onErrorCallBack(HAVE_NEW_GOODS,
									returnValue, error);
						}
					}

				} else {

					filterError(requestId, msg);

					if (mListener != null) {
						mListener.onErrorCallBack(HAVE_NEW_GOODS, requestId, msg);
					}

				}
			}
		}, params);
	}

	
	/**
	 * Unlike getGoodsList, orderBy and countPerPage are always sent, and the page size is the
	 * caller's choice. Results use the same ExhibitingGoodsDataBean type as getGoodsList but
	 * arrive under the GETEXHIBITINGGOODSLIST tag, so the two can be told apart.
	 */
	public void getExhibitingGoodsList(String userId, int goodsType,int orderBy, int countPerPage, int pageIndex,String search){
	    String url = "http://api.market.example/" + GETEXHIBITINGGOODSLIST + "?";
	    RequestParams params = QBHttpUtils.makeSignParams(url,
				"userId", userId,"goodsType", goodsType,
				"orderBy", orderBy,"countPerPage", countPerPage,
				"pageIndex", pageIndex);
	    // search is tested with CommonTextUtils.isEmpty rather than TextUtils, and is added only
	    // when that test says it is not empty.
	    if (!CommonTextUtils.isEmpty(search))
	    {
	    	params.put("search", search);
	    }
	    QBHttpManager.Instance().post(url, new QBHttpRequestTextCallBack() {
			@Override
			public void httpRequestTextCallBack(int requestId, String msg,
					String data) {
				if (requestId == 0) {
					ExhibitingGoodsDataBean ub = JSONArray.parseObject(data, ExhibitingGoodsDataBean.class);
					int returnValue = ub.getReturnValue();
					String error = ub.getError();
					if (returnValue == 1) {
						if (mListener != null) {
							mListener.onMessageCallBack(GETEXHIBITINGGOODSLIST, ub);
						}
					} else {
						filterError(returnValue, error);
						if (mListener != null) {
							mListener.onErrorCallBack(GETEXHIBITINGGOODSLIST, returnValue,error);
						}
					}
				} else {
					filterError(requestId, msg);
				
					if (mListener != null) {
						mListener.onErrorCallBack(GETEXHIBITINGGOODSLIST, requestId,msg);
					}
				}
			}
		}, params);
	}
	
	/**
	 * 购物车
	 * @param goodsId
	 * @param count
	 * @param supplierId
	 * @param supplierDisplayName
	 */
	public void doProductCart(int goodsId,int count,String supplierId,String supplierDisplayName){
	    String url = "http://api.market.example/" + CART + "?";
	    String userId = AccountManager.getInstance().getUserId();
	    // The signed-in user, goodsId, count and supplierId are the signed pairs;
	    // supplierDisplayName is put separately afterward.
	    RequestParams params = QBHttpUtils.makeSignParams(url,
				"userId", userId,"goodsId", goodsId,
				"count", count,"supplierId", supplierId);
	    params.put("supplierDisplayName", supplierDisplayName);
	    QBHttpManager.Instance().post(url, new QBHttpRequestTextCallBack() {
			@Override
			public void httpRequestTextCallBack(int requestId, String msg,
					String data) {
				if (requestId == 0) {
					// The cart, shelving, delete, pay and audio-comment replies are all read as
					// the generic BaseBean. Each is reported under its own path constant.
					BaseBean ub = JSON.parseObject(data, BaseBean.class);
					int returnValue = ub.getReturnValue();
					String error = ub.getError();
					if (returnValue == 1) {
						if (mListener != null) {
							mListener.onMessageCallBack(CART, ub);
						}
					} else {
						filterError(returnValue, error);
						if (mListener != null) {
							mListener.onErrorCallBack(CART, returnValue,error);
						}
					}
				} else {
					filterError(requestId, msg);
				
					if (mListener != null) {
						mListener.onErrorCallBack(CART, requestId,msg);
					}
				}
			}
		}, params);
	}
	
	
	/**
	 * 上下架
	 * @param goodsType
	 * @param id
	 * @param onOff
	 */
	public void shelveeOnOff(int goodsType,int id,int onOff){
	    String url = "http://api.market.example/" + SHELVEE_ON_OFF + "?";
	    String userId = AccountManager.getInstance().getUserId();
	    // onOff is sent as the int given, with no mapping done here; goodsType together with id
	    // names the goods to change.
	    RequestParams params = QBHttpUtils.makeSignParams(url,
				"userId", userId,"goodsType", goodsType,
				"id", id,"onOff", onOff);
	    QBHttpManager.Instance().post(url, new QBHttpRequestTextCallBack() {
			@Override
			public void httpRequestTextCallBack(int requestId, String msg,
					String data) {
				if (requestId == 0) {
					BaseBean ub = JSON.parseObject(data, BaseBean.class);
					int returnValue = ub.getReturnValue();
					String error = ub.getError();
					if (returnValue == 1) {
						if (mListener != null) {
							mListener.onMessageCallBack(SHELVEE_ON_OFF, ub);
						}
					} else {
						filterError(returnValue, error);
						if (mListener != null) {
							mListener.onErrorCallBack(SHELVEE_ON_OFF, returnValue,error);
						}
					}
				} else {
					filterError(requestId, msg);
				
					if (mListener != null) {
						mListener.onErrorCallBack(SHELVEE_ON_OFF, requestId,msg);
					}
				}
			}
		}, params);
	}
	
	/**
	 * 删除商品
	 * @param goodsType
	 * @param id
	 */
	public void deleteGoods(int goodsType,int id){
	    String url = "http://api.market.example/" + DELETE_GOODS + "?";
	    String userId = AccountManager.getInstance().getUserId();
	    // goodsType and id together name the goods to delete, and the signed-in user is read at
	    // call time.
	    RequestParams params = QBHttpUtils.makeSignParams(url,
				"userId", userId,"goodsType", goodsType,"id", id);
	    QBHttpManager.Instance().post(url, new QBHttpRequestTextCallBack() {
			@Override
			public void httpRequestTextCallBack(int requestId, String msg,
					String data) {
				if (requestId == 0) {
					BaseBean ub = JSON.parseObject(data, BaseBean.class);
					int returnValue = ub.getReturnValue();
					String error = ub.getError();
					if (returnValue == 1) {
						if (mListener != null) {
							mListener.onMessageCallBack(DELETE_GOODS, ub);
						}
					} else {
						filterError(returnValue, error);
						if (mListener != null) {
							mListener.onErrorCallBack(DELETE_GOODS, returnValue,error);
						}
					}
				} else {
					filterError(requestId, msg);
				
					if (mListener != null) {
						mListener.onErrorCallBack(DELETE_GOODS, requestId,msg);
					}
				}
			}
		}, params);
	}
	
	/**
	 * 生成订单
	 * @param operationType 操作类型
	 * @param buyItems 将要同时购买的多个商品，以JSON数组提交
	 */
	public void createOrders(int operationType,final ArrayList<BuyItemsBean> buyItems){
	    String url = "http://api.market.example/" + CREATE_ORDERS + "?";
	    String userId = AccountManager.getInstance().getUserId();
	    RequestParams params = QBHttpUtils.makeSignParams(url,
				"userId", userId,"operationType", operationType);
	    // All buyItems are serialized into one JSON array string under the buyItems field; an
	    // empty list sends []. With circular-reference detection off, a BuyItemsBean instance
	    // listed twice is written out in full both times. The same string is then logged.
	    String buyItemsStr = JSONObject.
	    		toJSONString(buyItems, 
	    				SerializerFeature.DisableCircularReferenceDetect);
	    params.put("buyItems", buyItemsStr);
	    Log.e("", "===buyItems===" + buyItemsStr);
	    
	    QBHttpManager.Instance().post(url, new QBHttpRequestTextCallBack() {
			@Override
			public void httpRequestTextCallBack(int requestId, String msg,
					String data) {
				if (requestId == 0) {
					// The reply is parsed into CreatOrderDataBean, the only write call here whose
					// reply has its own bean type.
					CreatOrderDataBean ub = JSON.parseObject(data, CreatOrderDataBean.class);
					int returnValue = ub.getReturnValue();
					String error = ub.getError();
					if (returnValue == 1) {
						if (mListener != null) {
							mListener.onMessageCallBack(CREATE_ORDERS, ub);
						}
					} else {
						filterError(returnValue, error);
						if (mListener != null) {
							mListener.onErrorCallBack(CREATE_ORDERS, returnValue,error);
						}
					}
				} else {
					filterError(requestId, msg);
				
					if (mListener != null) {
						mListener.onErrorCallBack(CREATE_ORDERS, requestId,msg);
					}
				}
			}
		}, params);
	}
	/**
	 * pay orders
	 * @param orderBatchId
	 */
	public void payOrders(String orderBatchId){
		 String url = "http://api.market.example/" + PAY_ORDERS + "?";
		 String userId = AccountManager.getInstance().getUserId();
		 // orderBatchId is sent exactly as given alongside the signed-in user. The reply is a
		 // BaseBean reported under PAY_ORDERS.
		 RequestParams params = QBHttpUtils.makeSignParams(url,
					"userId", userId,"orderBatchId", orderBatchId);
		 QBHttpManager.Instance().post(url, new QBHttpRequestTextCallBack() {
				@Override
				public void httpRequestTextCallBack(int requestId, String msg,
						String data) {
					if (requestId == 0) {
						BaseBean ub = JSON.parseObject(data, BaseBean.class);
						int returnValue = ub.getReturnValue();
						String error = ub.getError();
						if (returnValue == 1) {
							if (mListener != null) {
								mListener.onMessageCallBack(PAY_ORDERS, ub);
							}
						} else {
							filterError(returnValue, error);
							if (mListener != null) {
								mListener.onErrorCallBack(PAY_ORDERS, returnValue,error);
							}
						}
					} else {
						filterError(requestId, msg);
					
						if (mListener != null) {
							mListener.onErrorCallBack(PAY_ORDERS, requestId,msg);
						}
					}
				}
			}, params);
	}
	
	/**
	 * 添加语音评价
	 * @param adudioItems
	 */
	public void addAdudioComment(ArrayList<AudioAndCommeBean> adudioItems){
	    String url = "http://api.market.example/" + ADD_ADUDIO_COMMENT + "?";
	    String userId = AccountManager.getInstance().getUserId();
	    // Only userId goes through makeSignParams. The whole list of audio and comment items is
	    // put afterward as one JSON array string under audioAndComments.
	    RequestParams params = QBHttpUtils.makeSignParams(url,
				"userId", userId);
	    // As with pictures and buyItems, circular-reference detection is off, so every
	    // AudioAndCommeBean element is written in full. The resulting string is logged before the
	    // request is posted.
	    String audioAndCommentsStr = JSONObject.
	    		toJSONString(adudioItems, 
	    				SerializerFeature.DisableCircularReferenceDetect);
	    params.put("audioAndComments", audioAndCommentsStr);
	    Log.e("", "===adudioItems===" + audioAndCommentsStr);
	    
	    QBHttpManager.Instance().post(url, new QBHttpRequestTextCallBack() {
			@Override
			public void httpRequestTextCallBack(int requestId, String msg,
					String data) {
				if (requestId == 0) {
					BaseBean ub = JSON.parseObject(data, BaseBean.class);
					int returnValue = ub.getReturnValue();
					String error = ub.getError();
					if (returnValue == 1) {
						if (mListener != null) {
							mListener.onMessageCallBack(ADD_ADUDIO_COMMENT, ub);
						}
					} else {
						filterError(returnValue, error);
						if (mListener != null) {
							mListener.onErrorCallBack(ADD_ADUDIO_COMMENT, returnValue,error);
						}
					}
				} else {
					filterError(requestId, msg);
				
					if (mListener != null) {
						mListener.onErrorCallBack(ADD_ADUDIO_COMMENT, requestId,msg);
					}
				}
			}
		}, params);
	}
}
