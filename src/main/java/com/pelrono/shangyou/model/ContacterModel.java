/*
 * Reads the phone's contact numbers one page at a time, with the query run off the UI thread by
 * AsyncQueryHandler. getContacter starts a query on Phone.CONTENT_URI with paging put into the
 * sort order. onQueryComplete cleans and validates each number, drops the user's own number and
 * repeated contacts, and passes the list and the raw row count to the callback given to the
 * constructor. The column indexes used there follow the projection order.
 */
package com.pelrono.shangyou.model;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.databean.ContacterBean;
import com.pelrono.shangyou.databean.UserBean;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.util.VerifyUtil;

import java.util.ArrayList;

public class ContacterModel{

	private Context mContext;

	private MyAsyncQueryHandler myAsyncQueryHandler;

	ContacterLoadCallBack mCallback;

	private Uri uri;
	private String[] projection;

	/**
	 * 构造函数，初始化全局变量<br>
	 *
	 * @param context
	 * @param callback
	 */
	public ContacterModel(Context context, ContacterLoadCallBack callback){
		mContext = context;
		mCallback = callback;

		//创建查询对象
		myAsyncQueryHandler = new MyAsyncQueryHandler(mContext.getContentResolver());
		myAsyncQueryHandler.setmCallback(mCallback);

		//查询
		uri = Phone.CONTENT_URI;
		// onQueryComplete reads the columns by position, index 1 DISPLAY_NAME through 6
		// LOOKUP_KEY, so reordering this array breaks those reads.
		projection = new String[]{
				Phone._ID,
				Phone.DISPLAY_NAME,
				Phone.NUMBER,
				Phone.SORT_KEY_PRIMARY,
				Phone.CONTACT_ID,
				Phone.PHOTO_ID,
				Phone.LOOKUP_KEY};
	}

	/**
	 * 分页读取联系人<br>
	 * @param limitNumDataSize the number of the contacter to be read
	 * @param currentOffsetDataSie number of contacter which have read 
	 */
	public void getContacter(int limitNumDataSize, int currentOffsetDataSie){

		//按照display_name COLLATE LOCALIZED asc排序
		String sortOrder = "display_name COLLATE LOCALIZED asc " +
				" LIMIT " + limitNumDataSize + " OFFSET " + currentOffsetDataSie + " ";
		// Paging rides on the sort order: 50 and 100 end it in "LIMIT 50 OFFSET 100", giving rows
		// 101 to 150 by name. A null selection makes every phone row eligible.
		myAsyncQueryHandler.startQuery(0, null, uri, projection,
				null, null, sortOrder);

	}

	/**
	 * 
	 * 功能：查询联系人回调<br>
	 * 
	 */
	static class MyAsyncQueryHandler extends AsyncQueryHandler{

		ContacterLoadCallBack mCallback;

		public ContacterLoadCallBack getmCallback(){
			return mCallback;
		}

		public void setmCallback(ContacterLoadCallBack mCallback){
			this.mCallback = mCallback;
		}

		public MyAsyncQueryHandler(ContentResolver cr){
			super(cr);
		}

		/**
		 * Scans only the rows already kept, so a contact whose first number was rejected can still
		 * be added by a later row.
		 */
		private boolean containsContactId(ArrayList<ContacterBean> list, int contactId) {
			for (ContacterBean b : list) {
				if (b.getContactId() == contactId) return true;
			}
			return false;
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor){

			ArrayList<ContacterBean> localContacterList = new ArrayList<ContacterBean>();

			if(cursor != null){

				if(cursor.getCount() > 0){

					cursor.moveToFirst();

					for(int i = 0; i < cursor.getCount(); i++){

						cursor.moveToPosition(i);

						//得到姓名和手机号码
						String name = cursor.getString(1);
						String number = cursor.getString(2);

						//得到排序code
						String keySort = cursor.getString(3);

						//得到联系人Id
						int contactId = cursor.getInt(4);

						//得到联系人头像Id
						Long photoId = cursor.getLong(5);

						//得到联系人lookup_key
						String lookup_key = cursor.getString(6);

						// Spaces and dashes are removed before the later checks, e.g. "138-0000
						// 0000" becomes "13800000000".
						if(number != null) number = number.replaceAll(" ", "").replaceAll("-", "");

						//去除自己的
						UserBean myInfo = AccountManager.getInstance().getUserInfo();
						// With no logged-in user, no row is skipped.
						if(myInfo != null){
							String myNumber = CommonTextUtils.getHumanString(myInfo.getMobilePhone());
							if(myNumber.equalsIgnoreCase(number)){
								continue;
							}
						}

						//取的字母
						keySort = SytUtil.getAlpha(keySort);

						//根据ContactId去重
						if(!containsContactId(localContacterList, contactId) &&
								!TextUtils.isEmpty(number)){
							String suitableNumber = handleContacterPhoneNumber(number);
							//验证
							if(VerifyUtil.isMobileNO(suitableNumber)){
								//加入列表
								ContacterBean temp = new ContacterBean();
								temp.setDisplayName(name);
								temp.setPhoneNum(suitableNumber);
								temp.setContactId(contactId);
								temp.setSortKey(keySort);
								temp.setPhotoId(photoId);
								temp.setLookUpKey(lookup_key);

								localContacterList.add(temp);
							}
						}
					}
				}
			}

			super.onQueryComplete(token, cookie, cursor);

			if(mCallback != null){
				// The count is every row the cursor returned, including dropped ones, so it can
				// differ from data.size().
				mCallback.onContacterLoadCallBack(cursor != null ? cursor.getCount() : 0, localContacterList);
			}

			if(cursor != null){
				// Closed only after the callback, which gets a list of beans and never the cursor.
				cursor.close();
			}
		}
	}

	/**
	 * 
	 * 功能：加载联系人回调<br>
	 * 
	 */
	public interface ContacterLoadCallBack{
		public void onContacterLoadCallBack(int criterionSize, ArrayList<ContacterBean> data);
	}

	/**
	 * Strips one leading "+" and then one leading "86". Example: "+8613800000000" becomes
	 * "13800000000"; null or "" gives "".
	 */
	public static String handleContacterPhoneNumber(String content){
		if(TextUtils.isEmpty(content)){
			content = "";
		} else{
			if(content.startsWith("+")){
				content = content.replaceFirst("\\+", "");
			}
			if(content.startsWith("86")){
				content = content.replaceFirst("86", "");
			}
		}

		return content;
	}
}
