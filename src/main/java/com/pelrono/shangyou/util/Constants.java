/*
 * Shared integer codes and string keys used across the app: status and type codes for goods,
 * orders, friends and lists, preference keys used by SharedPreferencesUtil, and Intent extra keys
 * and broadcast actions built by prefixing PREFIX_PACKAGE. Sender and receiver of an extra or
 * action must use the same constant, since only the full string is matched.
 */
package com.pelrono.shangyou.util;

public class Constants {
    
    /**
     * Every INTENT_ constant below starts with this string, so changing it changes every extra key
     * and action at once; it does not follow the Java package name.
     */
    public static final String PREFIX_PACKAGE = "com.renrimex.shangyitong";
    
    /**
     * Four real-name verification states, numbered 0 to 3 from NOT to SUCESS.
     */
    public static final int REAL_NAME_AUTHENTICATION_NOT = 0;
    public static final int REAL_NAME_AUTHENTICATION_PROCESSING = 1;
    public static final int REAL_NAME_AUTHENTICATION_FAILED = 2;
    public static final int REAL_NAME_AUTHENTICATION_SUCESS = 3;
    
    /**
     * Keys in the preferences file; they must stay unchanged between releases or values saved
     * earlier can no longer be read back.
     */
    public static final String SHARE_PREFERENCES_KEY_USER_ID =  "com.renrimex.shangyitong_user_id";
	
    public static final String SHARE_PREFERENCES_KEY_TOKEN =  "com.renrimex.shangyitong_token";
    
    public static final String SHARE_PREFERENCES_KEY_VERSION_CODE =  "com.renrimex.shangyitong_version_code";
    
    public static final String SHARE_PREFERENCES_KEY_MAX_STOCKED_ID =  "com.renrimex.shangyitong_max_stocked_id";
	
    public static final String SHARE_PREFERENCES_KEY_MAX_PURCHASE_ID =  "com.renrimex.shangyitong_max_purchase_id";
    
    /**
     * The goods type codes 0, 1, 2 have string counterparts GOODS_POOP, GOODS_PURASE and
     * GOODS_SUPPLY in the same order; keep both sets in step when adding a type.
     */
    public static final int GOODS_TYPE_POOP = 0;
    public static final int GOODS_TYPE_PURASE = 1;
    public static final int GOODS_TYPE_SUPPLY = 2;
    
    public static final String GOODS_POOP = "POOP";
    public static final String GOODS_PURASE = "PURASE";
    public static final String GOODS_SUPPLY = "SUPPLY";

    public static final int GOODS_STATUS_WATTING_PUBLISH = 0;
    public static final int GOODS_STATUS_PUBLISHED = 1;
    public static final int GOODS_STATUS_OFF_THE_SHELF = 2;
    /**
     * Deleted is 9, not 3, so code that treats goods statuses as a 0-based range must handle it
     * separately.
     */
    public static final int GOODS_STATUS_DELETED = 9;
    
    /**
     * Issue modes new, modify and copy, the same three listed for the EDIT_TYPE extra below.
     */
    public static final int ISSUE_PRODUCT_TYPE_NEW = 0;
    public static final int ISSUE_PRODUCT_TYPE_MODIFY = 1;
    public static final int ISSUE_PRODUCT_TYPE_COPY = 2;
    
    public static final int SHELVEE_ON = 1;
    public static final int SHELVEE_OFF = 0;
    
    /** 订单状态 */
    public static final int ORDER_STATUS_PRIVIEW = 0;
	/**
	 * Together with ORDER_STATUS_PRIVIEW = 0 above, order statuses run 0 to 3 from not shipped
	 * through partly to fully shipped.
	 */
	public static final int ORDER_STATUS_NOT_SHIPPED = 1;//未发货
	public static final int ORDER_STATUS_PART_SHIPPED = 2;//部分发货
	public static final int ORDER_STATUS_SHIPPED = 3;//完全发货
    
	//  开始请求码对应的常量
	public static final int ACTIVITY_REQUEST_CODE_GET_CITY = 1;
	
	/**
	 * Upper bound on pictures attached to one issued product.
	 */
	public static final int ISSUE_PRODUCT_PICTURE_MAX_NUM = 5;
	
	
	/** 操作类型 */
	public static final int OPERATION_TYPE_NOW = 0; // 立即购买
	public static final int OPERATION_TYPE_SHOPPINGCART = 1; // 加入购物车
	/**
	 * ADTYPE codes reuse 0 and 1 from the operation codes above, so a bare int does not tell which
	 * set it belongs to; the extra key carries that meaning.
	 */
	public static final int ADTYPE_SUPPLY = 0; // 供应商
	public static final int ADTYPE_CUSTOMER = 1; // 客户
	public static final int ADTYPE_OTHER = 2; // 待分类

	/** 当前用户与好友关系 */
	public static final int FRIEND_TYPE_SUPPLIER = 0;
	public static final int FRIEND_TYPE_CUSTOMER = 1;
	
	
	/** 列表页类型 */
	public static final int LIST_TYPE_MINE = 0;
	public static final int LIST_TYPE_CUSTOMER = 1;

	
	
	/**
	 * app 内部用来交互的常量
	 */

	/** 发现信息的客户类型 */
	public static final String INTENT_EXTRA_KEY_AD_TYPE = PREFIX_PACKAGE+".intent.extra.AD_TYPE";
	/** 列表页类型 */
	public static final String INTENT_EXTRA_KEY_LIST_TYPE = PREFIX_PACKAGE+".intent.action.LIST_TYPE";
	/** 购物车商品的进货信息 */
	public static final String INTENT_EXTRA_KEY_BUY_ITEMS = PREFIX_PACKAGE+".intent.action.BUY_ITEMS";
	public static final String INTENT_EXTRA_KEY_ISSUE_PRODUCT_TYPE = PREFIX_PACKAGE+".intent.extra.ISSUE_PRODUCT_TYPE";
	/** 屏蔽货源商品的进货信息 */
	public static final String INTENT_EXTRA_KEY_SHIELD_SUPPLIES = PREFIX_PACKAGE+".intent.action.SHIELD_SUPPLIES";
	/**区域*/
	public static final String INTENT_EXTRA_KEY_AREA = PREFIX_PACKAGE+".intent.extra.AREA";
	/** 好友关系 */
	public static final String INTENT_EXTRA_KEY_FRIEND_TYPE = PREFIX_PACKAGE+".intent.extra.FRIEND_TYPE";
	/** 好友对象*/
	public static final String INTENT_EXTRA_KEY_FRIEND_OBJ = PREFIX_PACKAGE+".intent.extra.FRIEND_OBJ";
	/** 好友Id*/
	public static final String INTENT_EXTRA_KEY_FRIEND_ID = PREFIX_PACKAGE+".intent.extra.FRIEND_ID";
	/** 用户Id*/
	public static final String INTENT_EXTRA_KEY_USER_ID = PREFIX_PACKAGE+".intent.extra.USER_ID";
	/** 订单ID*/
	public static final String INTENT_EXTRA_KEY_ORDER_ID = PREFIX_PACKAGE+".intent.extra.ORDER_ID";
	/** 订单状态*/
	public static final String INTENT_EXTRA_KEY_ORDER_STUATUS = PREFIX_PACKAGE+".intent.extra.ORDER_STUATUS";
	/** 订单项ID*/
	public static final String INTENT_EXTRA_KEY_ORDER_ITEM_ID = PREFIX_PACKAGE+".intent.extra.ORDER_ITEM_ID";
	
	/**链接地址*/
	public static final String INTENT_EXTRA_KEY_URL = PREFIX_PACKAGE+".intent.action.URL";
	/**标题*/
	public static final String INTENT_EXTRA_KEY_TITLE = PREFIX_PACKAGE+".intent.action.TITLE";
	/**广告对象*/
	public static final String INTENT_EXTRA_KEY_AD_OBJ = PREFIX_PACKAGE+".intent.extra.AD_OBJ";
	/**备注名*/
	public static final String INTENT_EXTRA_KEY_NOTE_NAME = PREFIX_PACKAGE+".intent.extra.NOTE_NAME";
	/**环信对象*/
	public static final String INTENT_EXTRA_KEY_HX_EXT_OBJ = PREFIX_PACKAGE+".intent.action.HX_EXT_OBJ";
	/**环信冲突*/
	public static final String INTENT_EXTRA_KEY_HX_CONFLICT = PREFIX_PACKAGE+".intent.action.HX_CONFLICT";
	/**商品主键Id*/
	public static final String INTENT_EXTRA_KEY_GOODS_ID = PREFIX_PACKAGE+".intent.extra.GOODS_ID";
	/**商品状态*/
	public static final String INTENT_EXTRA_KEY_GOODS_STUATUS = PREFIX_PACKAGE+".intent.extra.GOODS_STUATUS";
	/**商品名称*/
	public static final String INTENT_EXTRA_KEY_GOODS_NAME = PREFIX_PACKAGE+".intent.extra.GOODS_NAME";
	/**编辑类型: 新发布、复制、编辑*/
	public static final String INTENT_EXTRA_KEY_EDIT_TYPE = PREFIX_PACKAGE+".intent.extra.EDIT_TYPE";
	/**商品类型: 	供应、求购*/
	public static final String INTENT_EXTRA_KEY_GOODS_TYPE = PREFIX_PACKAGE+".intent.extra.GOODS_TYPE";
	/**跳转来源页面*/
	public static final String INTENT_EXTRA_KEY_LAUNCH_FROM = PREFIX_PACKAGE+".intent.extra.LAUNCH_FROM";
	/**购物车商品数量*/
	public static final String INTENT_EXTRA_KEY_COUNT = PREFIX_PACKAGE+".intent.extra.COUNT";
	/**更新消息标记*/
	public static final String INTENT_ACTION_UPDATE_MESSAGE_FLAG = PREFIX_PACKAGE+".intent.action.UPDATE_MESSAGE_FLAG";
	/**新消息*/
	public static final String INTENT_ACTION_NEW_MESSAGE = PREFIX_PACKAGE+".intent.action.EW_MESSAGE";
	/**
	 * These prefixes equal the leading parts of the extra and action strings above but are
	 * private, so only this class can see them.
	 */
	private static final String PREFIX_ACTION = PREFIX_PACKAGE+".intent.action.";
	private static final String PREFIX_EXTRA_KEY = PREFIX_PACKAGE+".intent.extra.";
}
