/*
 * Base for UI data models: it holds a context for toasts and one response listener, and offers
 * shared error display and int/boolean conversion.
 */
package com.pelrono.shangyou.model;

import android.content.Context;
import android.widget.Toast;

/**
 * 功能：UI数据Model类，作为所有Model的基类。<br>
 * 
 */
public class BaseModel{

	//Const
	public static final int DEFAULT_PAGE_SIZE = 50;

	//功能块数据变化监听器
	public interface ResponseListener{
		public void onMessageCallBack(String method, Object obj);

		public void onErrorCallBack(String method, int errCode, String errMsg);
	}

	protected Context mContext;

	/**
	 * Holds a single listener; addResponseListener replaces any earlier one, and models skip the
	 * callback while it is null.
	 */
	protected ResponseListener mListener;

	//统一的服务器错误代码过滤函数
	protected void filterError(int err, String errMsg){
		if(err != 7000) // 错误码7000不弹出提示框
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 注册功能块数据变化监听器<br>
	 *
	 * @param listener
	 */
	public void addResponseListener(ResponseListener listener){
		mListener = listener;
	}

	/**
	 * 把整形 1和0 转成布尔类型<br>
	 *
	 * @param param
	 * @return
	 */
	public static final boolean formatBoolean(int param){
		// Any value other than 1, such as 2 or -1, gives false.
		return param == 1 ? true : false;
	}

	/**
	 * 把布尔类型转成整形，既 true和false转成 1和0<br>
	 *
	 * @param param
	 * @return
	 */
	public static final int formatBoolean(boolean param){
		return param? 1 : 0;
	}

}
