/*
 * Typed read, write and remove helpers over one private preferences file named by sharedPrefsFile,
 * plus list storage and named accessors for the user id, token and two maximum ids. Every write
 * opens its own editor and commits synchronously, ignoring the boolean result. Lists are flattened
 * into a size entry plus one string entry per index, so saveSPArray, getSPArray and removeSPArray
 * must be given the same base key.
 */
package com.pelrono.shangyou.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrono.shangyou.databean.UserBean;

import java.util.ArrayList;

public class SharedPreferencesUtil {
	/**
	 * Changing this name points every helper at a new, empty file.
	 */
	public static final String sharedPrefsFile = "com.renrimex.shangyitong";

	public static String getSPData(Context context, String key, String defaultData) {
		SharedPreferences settings = getSharedPreferences(context);
		return settings.getString(key, defaultData);
	}

	/**
	 * The overload is chosen by the static type of the default: a literal 0 picks the int version,
	 * which reads with getInt; reading a key stored with a different type throws
	 * ClassCastException.
	 */
	public static long getSPData(Context context, String key, long defaultData) {
		SharedPreferences settings = getSharedPreferences(context);
		return settings.getLong(key, defaultData);
	}

	public static int getSPData(Context context, String key, int defaultData) {
		SharedPreferences settings = getSharedPreferences(context);
		return settings.getInt(key, defaultData);
	}

	public static Boolean getSPData(Context context, String key, Boolean defaultData) {
		SharedPreferences settings = getSharedPreferences(context);
		// defaultData is unboxed here, so a null default throws NullPointerException even when the
		// key exists.
		return settings.getBoolean(key, defaultData);
	}

	/**
	 * Get the shared preferences object. Use this method when the calling
	 * method requires more fine-grained control over the shared preference.
	 * 
	 * @return the shared preferences object.
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
	}

	/**
	 * 储存sharePreference
	 */
	public static void setSPData(Context context, String key, String value) {
		SharedPreferences settings = getSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// commit writes to disk before returning, so calling these on the main thread blocks it
		// until the write ends.
		editor.commit();
	}

	public static void setSPData(Context context, String key, Boolean value) {
		SharedPreferences settings = getSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		// value is unboxed, so passing null throws NullPointerException.
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void setSPData(Context context, String key, int value) {
		SharedPreferences settings = getSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void setSPData(Context context, String key, long value) {
		SharedPreferences settings = getSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static void removeSPData(Context context, String key) {
		SharedPreferences settings = getSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
		editor.commit();
	}

	public static void saveSPArray(Context context, String key, ArrayList<String> sKey) {

		SharedPreferences settings = getSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();

		// The new size is written, but entries past it from a longer earlier list stay in the
		// file; getSPArray ignores them, e.g. saving 3 items then 2 leaves key_2 unread.
		editor.putInt(key + "_size", sKey.size());

		for (int i = 0; i < sKey.size(); i++) {
			editor.remove(key + "_" + i);
			editor.putString(key + "_" + i, sKey.get(i));
		}

		editor.commit();

	}

	public static ArrayList<String> getSPArray(Context context, String key) {

		SharedPreferences settings = getSharedPreferences(context);

		ArrayList<String> sKey = new ArrayList<String>();
		sKey.clear();

		int size = settings.getInt(key + "_size", 0);

		for (int i = 0; i < size; i++) {

			// A missing index entry becomes null in the list; with no size entry the loop does not
			// run and an empty list is returned.
			sKey.add(settings.getString(key + "_" + i, null));

		}

		return sKey;

	}

	public static void removeSPArray(Context context, String key) {

		SharedPreferences settings = getSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();

		// The size is read before its entry is removed, since it bounds which index keys are
		// deleted.
		int size = settings.getInt(key + "_size", 0);

		for (int i = 0; i < size; i++) {

			editor.remove(key + "_" + i);

		}

		editor.remove(key + "_size");

		editor.commit();

	}

	public static void removeUserData(Context context) {
		// Only the user id is removed; the token stays until resetToken.
		removeSPData(context, Constants.SHARE_PREFERENCES_KEY_USER_ID);
	}

	public static void saveUserData(Context context, UserBean userData) {
		setSPData(context, Constants.SHARE_PREFERENCES_KEY_USER_ID, userData.getUserId());
	}
	
	/**
	 * 保存用户Id
	 */
	public static void saveUserId(Context context, String userId) {
		setSPData(context, Constants.SHARE_PREFERENCES_KEY_USER_ID, userId);
	}
	
	public static String getUserID(Context ctx) {
		// Returns the empty-string default when no id has been saved.
		return getSPData(ctx, Constants.SHARE_PREFERENCES_KEY_USER_ID, "");
	}
	
	public static void saveToken(Context context, String token) {
		setSPData(context, Constants.SHARE_PREFERENCES_KEY_TOKEN, token);
	}
	
	public static void resetToken(Context context) {
		removeSPData(context, Constants.SHARE_PREFERENCES_KEY_TOKEN);
	}
	
	public static String getToken(Context context) {
		return getSPData(context, Constants.SHARE_PREFERENCES_KEY_TOKEN, "");
	}
	
	public static int getMaxStockedGoodsHeadlineId(Context context) {
		// Saved and read through the int overloads, so the stored type stays int; reads 0 when
		// absent or after reset.
		return getSPData(context, Constants.SHARE_PREFERENCES_KEY_MAX_STOCKED_ID, 0);
	}
	
	public static void saveMaxStockedGoodsHeadlineId(Context context, int maxStockedGoodsHeadlineId) {
		setSPData(context, Constants.SHARE_PREFERENCES_KEY_MAX_STOCKED_ID, maxStockedGoodsHeadlineId);
	}
	
	public static void resetMaxStockedGoodsHeadlineId(Context context) {
		removeSPData(context, Constants.SHARE_PREFERENCES_KEY_MAX_STOCKED_ID);
	}
	
	
	public static int getMaxPurchaseId(Context context) {
		return getSPData(context, Constants.SHARE_PREFERENCES_KEY_MAX_PURCHASE_ID, 0);
	}
	
	public static void saveMaxPurchaseId(Context context, int maxPurchaseId) {
		setSPData(context, Constants.SHARE_PREFERENCES_KEY_MAX_PURCHASE_ID, maxPurchaseId);
	}
	
	public static void resetMaxPurchaseId(Context context) {
		removeSPData(context, Constants.SHARE_PREFERENCES_KEY_MAX_PURCHASE_ID);
	}
}
