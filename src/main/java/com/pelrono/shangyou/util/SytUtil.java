/*
 * Static helpers for prices, labels and phone actions, plus an order builder kept in static
 * fields. Building an order runs initBuyItems once. Then, for each supplier, it runs setGoodsList,
 * setBuyItems for each product, and setFriendsItems with getBuyItems to file that supplier's
 * goods. getBuyItemsList then gives the whole order. Because the lists are static, every caller
 * shares one order in progress, and the next initBuyItems starts over.
 */
package com.pelrono.shangyou.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelrono.shangyou.databean.BuyItemsBean;
import com.pelrono.shangyou.databean.FriendBean;
import com.pelrono.shangyou.databean.OrderBean;
import com.pelrono.shangyou.databean.UserBean;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.renrimex.shangyitong.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * App helpers: prices (integers in fen), display names, phone actions, and the buy-item lists
 * that the cart and the product page build for an order.
 */
public class SytUtil {

	/** Goods of the supplier being collected (setGoodsList starts a new one). */
	private static ArrayList<BuyItemsBean.BuyGoodsBean> sGoodsList;
	/** One entry per supplier of the order being built. */
	private static ArrayList<BuyItemsBean> sBuyItemsList = new ArrayList<BuyItemsBean>();

	/** A price in fen as yuan with two decimals: 1234 gives "12.34". */
	public static String formatPrice(long fen) {
		// Dividing by 100.0 keeps the cents; integer division would turn 1234 into 12.
		return CommonTextUtils.formatPrice(fen / 100.0);
	}

	public static long add(long a, long b) {
		return a + b;
	}

	public static long longMultiply(long a, long b) {
		return a * b;
	}

	public static String formatOrderStatus(Context context, int status) {
		// An unknown status gives "", so callers can show the result without checking it.
		switch (status) {
		case Constants.ORDER_STATUS_PRIVIEW:
			return context.getString(R.string.order_status_preview);
		case Constants.ORDER_STATUS_NOT_SHIPPED:
			return context.getString(R.string.order_status_not_shipped);
		case Constants.ORDER_STATUS_PART_SHIPPED:
			return context.getString(R.string.order_status_part_shipped);
		case Constants.ORDER_STATUS_SHIPPED:
			return context.getString(R.string.order_status_shipped);
		default:
			return "";
		}
	}

	/** The group letter of a contact's sort key: its first letter upper-cased, or "#". */
	public static String getAlpha(String sortKey) {
		if (sortKey == null || sortKey.trim().length() == 0) {
			return "#";
		}
		// Only the first non-blank character counts. "zhang" gives "Z", while a digit, punctuation
		// or a non-Latin character such as a Chinese one falls outside A–Z and gives "#".
		char c = sortKey.trim().substring(0, 1).toUpperCase(Locale.US).charAt(0);
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	/** The user's name, or the mobile number when no name is set. */
	public static String getUserDisplayName(UserBean user) {
		if (user == null) {
			return "";
		}
		String name = CommonTextUtils.getHumanString(user.getName());
		// A blank name falls back to the mobile number.
		return CommonTextUtils.isEmpty(name) ? CommonTextUtils.getHumanString(user.getMobilePhone()) : name;
	}

	/** The friend's note name if set, else the name, else the mobile number; "" without a friend. */
	public static String getFriendDisplayNameInList(FriendBean friend) {
		if (friend == null) {
			return "";
		}
		String noteName = CommonTextUtils.getHumanString(friend.getNoteName());
		if (!CommonTextUtils.isEmpty(noteName)) {
			return noteName;
		}
		String name = CommonTextUtils.getHumanString(friend.getName());
		return CommonTextUtils.isEmpty(name) ? CommonTextUtils.getHumanString(friend.getMobilePhone()) : name;
	}

	public static String getFriendDisplayNameInHome(FriendBean friend) {
		return getFriendDisplayNameInList(friend);
	}

	/** The order's friend: note name if set, else the name. */
	public static String getFriendDisplayNameInOrderDetail(OrderBean order) {
		// Unlike the other name helpers, this one expects a non-null order.
		String disName = CommonTextUtils.getHumanString(order.getFriendName());
		String noteName = CommonTextUtils.getHumanString(order.getFriendNoteName());
		return CommonTextUtils.isEmpty(noteName) ? disName : noteName;
	}

	/** Opens the dialer with the number filled in. */
	public static void doPhoneCallOnDial(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + CommonTextUtils.getHumanString(phone)));
		// NEW_TASK lets a context that is not an activity, such as the application, start the
		// dialer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens the SMS app with the number and the text filled in. */
	public static void sendSMS(Activity activity, String phone, String msg) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + CommonTextUtils.getHumanString(phone)));
		// The "sms_body" extra puts the message text into the messaging app's compose field.
		intent.putExtra("sms_body", msg);
		activity.startActivity(intent);
	}

	/** Starts a new order: no supplier yet. */
	public static void initBuyItems() {
		// This assigns a new list instead of clearing the old one, so a list returned earlier by
		// getBuyItemsList keeps its contents.
		sBuyItemsList = new ArrayList<BuyItemsBean>();
		sGoodsList = null;
	}

	/** Starts the goods list of the next supplier. */
	public static void setGoodsList() {
		// Each supplier gets a new list, so the list already handed to setFriendsItems is not
		// changed by the next supplier's goods.
		sGoodsList = new ArrayList<BuyItemsBean.BuyGoodsBean>();
	}

	/** Adds count of goodsId to the current supplier's goods. */
	public static void setBuyItems(int count, int goodsId) {
		BuyItemsBean.BuyGoodsBean goods = new BuyItemsBean.BuyGoodsBean();
		goods.setGoodsId(goodsId);
		goods.setCount(count);
		// Must follow setGoodsList: after initBuyItems sGoodsList is null and this add throws
		// NullPointerException.
		sGoodsList.add(goods);
	}

	public static ArrayList<BuyItemsBean.BuyGoodsBean> getBuyItems() {
		return sGoodsList;
	}

	/** Records the goods collected for one supplier as one entry of the order. */
	public static void setFriendsItems(ArrayList<BuyItemsBean.BuyGoodsBean> goods, String supplierId,
			String supplierName) {
		BuyItemsBean item = new BuyItemsBean();
		item.setSupplierId(supplierId);
		item.setSupplierDisplayName(supplierName);
		// Stores the list reference itself, so goods added through setBuyItems before the next
		// setGoodsList also land under this supplier.
		item.setGoodsList(goods);
		sBuyItemsList.add(item);
	}

	public static ArrayList<BuyItemsBean> getBuyItemsList() {
		// Returns the live list, so callers see entries added after the call.
		return sBuyItemsList;
	}
}
