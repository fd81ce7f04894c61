/*
 * Wraps the friend-related server calls. Each public method reads the signed-in user id from
 * AccountManager, builds signed RequestParams with QBHttpUtils.makeSignParams over the endpoint
 * URL, and posts them through QBHttpManager with an anonymous text callback. Every callback
 * follows one pattern: a transport id of 0 means a body arrived, which fastjson parses into a
 * bean. A returnValue of 1 there is success and goes to mListener.onMessageCallBack, keyed by the
 * endpoint constant. Any other returnValue, a non-zero transport id or (in all but checkFriends) a
 * parse exception goes first to filterError and then to mListener.onErrorCallBack with the same
 * key. Results reach callers only through mListener, so a result that arrives while it is null is
 * dropped.
 */
package com.pelrono.shangyou.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.RequestParams;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.databean.BaseBean;
import com.pelrono.shangyou.databean.CheckFriendsDataBean;
import com.pelrono.shangyou.databean.FriendInfoDataBean;
import com.pelrono.shangyou.databean.FriendsDataBean;
import com.pelrono.shangyou.http.QBHttpManager;
import com.pelrono.shangyou.http.QBHttpRequestTextCallBack;
import com.pelrono.shangyou.http.QBHttpUtils;

import java.util.List;

/**
 * 好友相关Model
 */
public class FriendModel extends BaseModel {

	/**
	 * 查询好友列表
	 */
	public static final String			GET_FRIENDS_LIST = "friend/getFriendsList";

	/**
	 * 查询好友信息
	 */
	public static final String			GET_FRIENDS_INFO = "friend/getFriendInfo";
	
	/**
	 * 添加为好友
	 */
	public static final String			ADD_AS_FRIEND = "friend/addAsFriend";
	
	/**
	 * 设置好友是否可以看我的商品
	 */
	public static final String			SET_FRIENDS_CAN_SEE_MY_SUPPLIES = "friend/setFriendCanSeeMySupplies";
	
	/**
	 * 删除好友
	 */
	public static final String			DELETE_FRIEND = "friend/deleteFriend";
	
	/**
	 * 设置好友备注名
	 */
	public static final String			SET_FRIEND_NOTE_NAME = "friend/setFriendNoteName";
	
	/**
	 * 搜索好友
	 */
	public static final String			SEARCH_FRIEND = "friend/searchFriend";
	
	/**
	 * 检测手机好友是否是商友
	 */
	public static final String			CHECK_FRIENDS = "friend/checkFriends";
	
	public static int CHECK_FRIEND_DEFAULT_PAGESIZE = 20;

	/**
	 * Only the context is stored in the inherited mContext; mListener is not assigned here, so no
	 * listener callback fires until it is set elsewhere.
	 */
	public FriendModel(Context context) {
		mContext = context;
	}

	/**
	 * 查询好友列表，每页50条
	 * @param friendType 好友类型
	 * @param pageIndex 页码
	 */
	public void getFriendsList(final int friendType, int pageIndex) {
		// Fixes the page size at 50, for example getFriendsList(t, 3) sends countPerPage=50 and
		// pageIndex=3.
		getFriendsList(friendType, pageIndex, 50);
	}
	/**
	 * 查询好友列表
	 * @param friendType 好友类型
	 * @param pageIndex 页码
	 * @param countPerPage 每页条数
	 */
	public void getFriendsList(final int friendType, int pageIndex, int countPerPage) {
		// The endpoint constant is appended to the base address, and the same string, trailing ?
		// included, is handed both to makeSignParams and to post.
		String urlString = "http://api.trade-app.example/" + GET_FRIENDS_LIST + "?";

		// Requests are always made for the user returned by AccountManager; friendType,
		// countPerPage and pageIndex are passed through unchanged, with no range check here.
		String userId = AccountManager.getInstance().getUserId();
		
		// After the URL, makeSignParams takes alternating name and value arguments; here four
		// pairs are passed.
		RequestParams params = QBHttpUtils.makeSignParams(urlString, "userId", userId, "friendType", friendType, 
				"countPerPage", countPerPage, "pageIndex", pageIndex);

		QBHttpManager.Instance().post(urlString, new QBHttpRequestTextCallBack() {

			@Override
			public void httpRequestTextCallBack(int id, String url, String result) {
				// id is the transport status handed back by QBHttpManager: 0 means result holds a
				// response body, and any other value is treated as failure.
				if (id == 0) {
					try {
						// A parse failure, or a null bean that makes getReturnValue throw, lands
						// in the catch below rather than escaping the callback.
						FriendsDataBean ub = JSON.parseObject(result, FriendsDataBean.class);
						int value = ub.getReturnValue();
						String error = ub.getError();
						// 1 is the only success code. The listener gets the endpoint key
						// GET_FRIENDS_LIST so that one listener shared by several requests can
						// tell which one finished.
						if (value == 1) {
							if(mListener != null){
								mListener.onMessageCallBack(GET_FRIENDS_LIST, ub);
							}
						} else {
							// filterError runs before the listener is told, and it runs even when
							// no listener is set.
							filterError(value, error);
							if (mListener != null) {
								mListener.onErrorCallBack(GET_FRIENDS_LIST, value, error);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// -201 is the local code for an unreadable response body; filterError and
						// the listener both receive it with the same message.
						filterError(-201, "数据解析失败，请查看服务器或网络连接");
						if (mListener != null) {
							mListener.onErrorCallBack(GET_FRIENDS_LIST, -201, "数据解析失败，请查看服务器或网络连接");
						}
					}
				} else {
					// On transport failure the url argument is passed as the error message, with
					// id as the code.
					filterError(id, url);
					if (mListener != null) {
						mListener.onErrorCallBack(GET_FRIENDS_LIST, id, url);
					}
				}
			}

		}, params);
	}

	/**
	 * 查询好友列表同步方式
	 * @param friendType 好友类型
	 * @param pageIndex 页码
	 * @param countPerPage 每页条数
	 */
	public void getFriendsListSync(final int friendType, int pageIndex, int countPerPage) {
		String urlString = "http://api.trade-app.example/" + GET_FRIENDS_LIST + "?";

		String userId = AccountManager.getInstance().getUserId();
		
		RequestParams params = QBHttpUtils.makeSignParams(urlString, "userId", userId, "friendType", friendType, 
				"countPerPage", countPerPage, "pageIndex", pageIndex);

		// Apart from going through syncpost instead of post, this repeats getFriendsList. It
		// delivers under the same key GET_FRIENDS_LIST, so a listener cannot tell the two calls
		// apart by key.
		QBHttpManager.Instance().syncpost(urlString, new QBHttpRequestTextCallBack() {

			@Override
			public void httpRequestTextCallBack(int id, String url, String result) {
				if (id == 0) {
					try {
						FriendsDataBean ub = JSON.parseObject(result, FriendsDataBean.class);
						int value = ub.getReturnValue();
						String error = ub.getError();
						if (value == 1) {
							if(mListener != null){
								mListener.onMessageCallBack(GET_FRIENDS_LIST, ub);
							}
						} else {
							filterError(value, error);
							if (mListener != null) {
								mListener.onErrorCallBack(GET_FRIENDS_LIST, value, error);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						filterError(-201, "数据解析失败，请查看服务器或网络连接");
						if (mListener != null) {
							mListener.onErrorCallBack(GET_FRIENDS_LIST, -201, "数据解析失败，请查看服务器或网络连接");
						}
					}
				} else {
					filterError(id, url);
					if (mListener != null) {
						mListener.onErrorCallBack(GET_FRIENDS_LIST, id, url);
					}
				}
			}

		}, params);
	}

	/**
	 * 查询好友信息
	 * @param friendType 好友类型
	 * @param friendId 好友userId
	 */
	public void getFriendInfo(final int friendType, final String friendId) {
		String urlString = "http://api.trade-app.example/" + GET_FRIENDS_INFO + "?";

		String userId = AccountManager.getInstance().getUserId();
		
		RequestParams params = QBHttpUtils.makeSignParams(urlString, "userId", userId, "friendType", friendType,
				"friendId", friendId);

		// The body is parsed as FriendInfoDataBean and delivered under GET_FRIENDS_INFO; otherwise
		// the handling matches getFriendsList.
		QBHttpManager.Instance().post(urlString, new QBHttpRequestTextCallBack() {

			@Override
			public void httpRequestTextCallBack(int id, String url, String result) {
				if (id == 0) {
					try {
						FriendInfoDataBean ub = JSON.parseObject(result, FriendInfoDataBean.class);
						int value = ub.getReturnValue();
						String error = ub.getError();
						if (value == 1) {
							if(mListener != null){
								mListener.onMessageCallBack(GET_FRIENDS_INFO, ub);
							}
						} else {
							filterError(value, error);
							if (mListener != null) {
								mListener.onErrorCallBack(GET_FRIENDS_INFO, value, error);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						filterError(-201, "数据解析失败，请查看服务器或网络连接");
						if (mListener != null) {
							mListener.onErrorCallBack(GET_FRIENDS_INFO, -201, "数据解析失败，请查看服务器或网络连接");
						}
					}
				} else {
					filterError(id, url);
					if (mListener != null) {
						mListener.onErrorCallBack(GET_FRIENDS_INFO, id, url);
					}
				}
			}

		}, params);
	}
	
	/**
	 * 添加为好友
	 * @param friendType 好友类型
	 * @param friendId 好友userId
	 */
	public void addAsFriend(final int friendType, String friendId) {
		String urlString = "http://api.trade-app.example/" + ADD_AS_FRIEND + "?";

		String userId = AccountManager.getInstance().getUserId();
		
		RequestParams params = QBHttpUtils.makeSignParams(urlString, "userId", userId, "friendType", friendType, 
				"friendId", friendId);

		QBHttpManager.Instance().post(urlString, new QBHttpRequestTextCallBack() {

			@Override
			public void httpRequestTextCallBack(int id, String url, String result) {
				if (id == 0) {
					try {
						// Only the status fields are read from this response, so BaseBean is
						// enough; the bean itself is still passed to the listener on success.
						BaseBean ub = JSON.parseObject(result, BaseBean.class);
						int value = ub.getReturnValue();
						String error = ub.getError();
						if (value == 1) {
							if(mListener != null){
								mListener.onMessageCallBack(ADD_AS_FRIEND, ub);
							}
						} else {
							filterError(value, error);
							if (mListener != null) {
								mListener.onErrorCallBack(ADD_AS_FRIEND, value, error);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						filterError(-201, "数据解析失败，请查看服务器或网络连接");
						if (mListener != null) {
							mListener.onErrorCallBack(ADD_AS_FRIEND, -201, "数据解析失败，请查看服务器或网络连接");
						}
					}
				} else {
					filterError(id, url);
					if (mListener != null) {
						mListener.onErrorCallBack(ADD_AS_FRIEND, id, url);
					}
				}
			}

		}, params);
	}
	
	/**
	 *  设置好友是否可以看我的商品
	 * @param friendType 好友类型
	 * @param friendId 好友userId
	 * @param canSeeMySupplies 是否可以看我的商品，以canSeeSupplies参数提交
	 */
	public void setFriendCanSeeMySupplies(final int friendType, String friendId, int canSeeMySupplies) {
		String urlString = "http://api.trade-app.example/" + SET_FRIENDS_CAN_SEE_MY_SUPPLIES + "?";

		String userId = AccountManager.getInstance().getUserId();
		
		// canSeeMySupplies is sent under the name canSeeSupplies, not under its parameter name,
		// and its value is not checked here.
		RequestParams params = QBHttpUtils.makeSignParams(urlString, "userId", userId, "friendType", friendType, 
				"friendId", friendId, "canSeeSupplies", canSeeMySupplies);

		QBHttpManager.Instance().post(urlString, new QBHttpRequestTextCallBack() {

			@Override
			public void httpRequestTextCallBack(int id, String url, String result) {
				if (id == 0) {
					try {
						BaseBean ub = JSON.parseObject(result, BaseBean.class);
						int value = ub.getReturnValue();
						String error = ub.getError();
						if (value == 1) {
							if(mListener != null){
								mListener.onMessageCallBack(SET_FRIENDS_CAN_SEE_MY_SUPPLIES, ub);
							}
						} else {
							filterError(value, error);
							if (mListener != null) {
								mListener.onErrorCallBack(SET_FRIENDS_CAN_SEE_MY_SUPPLIES, value, error);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						filterError(-201, "数据解析失败，请查看服务器或网络连接");
						if (mListener != null) {
							mListener.onErrorCallBack(SET_FRIENDS_CAN_SEE_MY_SUPPLIES, -201, "数据解析失败，请查看服务器或网络连接");
						}
					}
				} else {
					filterError(id, url);
					if (mListener != null) {
						mListener.onErrorCallBack(SET_FRIENDS_CAN_SEE_MY_SUPPLIES, id, url);
					}
				}
			}

		}, params);
	}
	
	/**
	 *  删除好友
	 * @param friendType 好友类型
	 * @param friendId 好友userId
	 */
	public void deleteFriend(final int friendType, String friendId) {
		String urlString = "http://api.trade-app.example/" + DELETE_FRIEND + "?";

		String userId = AccountManager.getInstance().getUserId();
		
		RequestParams params = QBHttpUtils.makeSignParams(urlString, "userId", userId, "friendType", friendType, 
				"friendId", friendId);

		// Same callback pattern as addAsFriend, reported under DELETE_FRIEND.
		QBHttpManager.Instance().post(urlString, new QBHttpRequestTextCallBack() {

			@Override
			public void httpRequestTextCallBack(int id, String url, String result) {
				if (id == 0) {
					try {
						BaseBean ub = JSON.parseObject(result, BaseBean.class);
						int value = ub.getReturnValue();
						String error = ub.getError();
						if (value == 1) {
							if(mListener != null){
								mListener.onMessageCallBack(DELETE_FRIEND, ub);
							}
						} else {
							filterError(value, error);
							if (mListener != null) {
								mListener.onErrorCallBack(DELETE_FRIEND, value, error);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						filterError(-201, "数据解析失败，请查看服务器或网络连接");
						if (mListener != null) {
							mListener.onErrorCallBack(DELETE_FRIEND, -201, "数据解析失败，请查看服务器或网络连接");
						}
					}
				} else {
					filterError(id, url);
					if (mListener != null) {
						mListener.onErrorCallBack(DELETE_FRIEND, id, url);
					}
				}
			}

		}, params);
	}
	
	/**
	 * 设置好友备注名
	 * @param friendType 好友类型
	 * @param friendId 好友userId
	 * @param noteName 备注名
	 */
	public void setFriendNoteName(final int friendType, String friendId, String noteName) {
		String urlString = "http://api.trade-app.example/" + SET_FRIEND_NOTE_NAME + "?";

		String userId = AccountManager.getInstance().getUserId();
		
		RequestParams params = QBHttpUtils.makeSignParams(urlString, "userId", userId, "friendType", friendType, 
				"friendId", friendId);
		
		// noteName is put into params after makeSignParams has built them, so it is not among the
		// values passed to that call.
		params.put("noteName", noteName);

		QBHttpManager.Instance().post(urlString, new QBHttpRequestTextCallBack() {

			@Override
			public void httpRequestTextCallBack(int id, String url, String result) {
				if (id == 0) {
					try {
						BaseBean ub = JSON.parseObject(result, BaseBean.class);
						int value = ub.getReturnValue();
						String error = ub.getError();
						if (value == 1) {
							if(mListener != null){
								mListener.onMessageCallBack(SET_FRIEND_NOTE_NAME, ub);
							}
						} else {
							filterError(value, error);
							if (mListener != null) {
								mListener.onErrorCallBack(SET_FRIEND_NOTE_NAME, value, error);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						filterError(-201, "数据解析失败，请查看服务器或网络连接");
						if (mListener != null) {
							mListener.onErrorCallBack(SET_FRIEND_NOTE_NAME, -201, "数据解析失败，请查看服务器或网络连接");
						}
					}
				} else {
					filterError(id, url);
					if (mListener != null) {
						mListener.onErrorCallBack(SET_FRIEND_NOTE_NAME, id, url);
					}
				}
			}

		}, params);
	}
	
	/**
	 * 搜索好友，每页50条
	 * @param friendType 好友类型
	 * @param searchName 搜索名称
	 * @param pageIndex 页码
	 */
	public void searchFriend(final int friendType, String searchName, int pageIndex) {
		String urlString = "http://api.trade-app.example/" + SEARCH_FRIEND + "?";

		String userId = AccountManager.getInstance().getUserId();
		
		// countPerPage is fixed at 50 among the signed values while pageIndex passes through, for
		// example pageIndex 2 sends countPerPage=50 and pageIndex=2.
		RequestParams params = QBHttpUtils.makeSignParams(urlString, "userId", userId, "friendType", friendType, 
				"countPerPage", 50, "pageIndex", pageIndex);
		
		// As with noteName in setFriendNoteName, searchName is added after signing, so it is
		// outside the makeSignParams arguments.
		params.add("searchName", searchName);

		QBHttpManager.Instance().post(urlString, new QBHttpRequestTextCallBack() {

			@Override
			public void httpRequestTextCallBack(int id, String url, String result) {
				if (id == 0) {
					try {
						// Search results share FriendsDataBean with the list call but are keyed
						// SEARCH_FRIEND, so a listener must check the key to know which list it
						// received.
						FriendsDataBean ub = JSON.parseObject(result, FriendsDataBean.class);
						int value = ub.getReturnValue();
						String error = ub.getError();
						if (value == 1) {
							if(mListener != null){
								mListener.onMessageCallBack(SEARCH_FRIEND, ub);
							}
						} else {
							filterError(value, error);
							if (mListener != null) {
								mListener.onErrorCallBack(SEARCH_FRIEND, value, error);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						filterError(-201, "数据解析失败，请查看服务器或网络连接");
						if (mListener != null) {
							mListener.onErrorCallBack(SEARCH_FRIEND, -201, "数据解析失败，请查看服务器或网络连接");
						}
					}
				} else {
					filterError(id, url);
					if (mListener != null) {
						mListener.onErrorCallBack(SEARCH_FRIEND, id, url);
					}
				}
			}

		}, params);
	}
	
	/**
	 * 检测手机好友是否是商友
	 * @param friendType 好友类型
	 * @param mobilePhonesList 手机号list，以JSON数组提交
	 */
	public void checkFriends(final int friendType, List<String> mobilePhonesList) {
		String urlString = "http://api.trade-app.example/" + CHECK_FRIENDS + "?";

		String userId = AccountManager.getInstance().getUserId();
		
		// The phone numbers are sent as one JSON array string in the single mobilePhones value: a
		// list holding a and b becomes ["a","b"], and an empty list sends []. A null list throws
		// in this loop before any request is made.
		JSONArray arry = new JSONArray();  
        for (String id : mobilePhonesList) {  
        	arry.add(id);  
        }  
        
        String mobilePhones = arry.toJSONString();
		
		RequestParams params = QBHttpUtils.makeSignParams(urlString, "userId", userId, "friendType", friendType, 
				"mobilePhones", mobilePhones);

		
		QBHttpManager.Instance().post(urlString, new QBHttpRequestTextCallBack() {

			@Override
			public void httpRequestTextCallBack(int id, String url, String result) {
				if (id == 0) {
					// This parse is not inside a try, so an exception from parsing or from a null
					// bean propagates out of the callback instead of being reported as -201.
					CheckFriendsDataBean ub = JSON.parseObject(result, CheckFriendsDataBean.class);
					int value = ub.getReturnValue();
					String error = ub.getError();
					if (value == 1) {
						if(mListener != null){
							mListener.onMessageCallBack(CHECK_FRIENDS, ub);
						}
					} else {
						filterError(value, error);
						if (mListener != null) {
							mListener.onErrorCallBack(CHECK_FRIENDS, value, error);
						}
					}
					
				} else {
					filterError(id, url);
					if (mListener != null) {
						mListener.onErrorCallBack(CHECK_FRIENDS, id, url);
					}
				}
			}

		}, params);
	}
}
