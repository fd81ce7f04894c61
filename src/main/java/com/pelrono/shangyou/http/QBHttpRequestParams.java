/*
 * Extends RequestParams by also recording each put in call order, so the values can be joined for
 * signing and the pairs listed sorted by name.
 */
package com.pelrono.shangyou.http;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 功能：参数按插入先后保存在ArrayList中，可按name排序拼接，<br>
 * 或获取 ArrayList所有的value拼接成一个新的字符串。<br>
 * 
 */
public class QBHttpRequestParams extends RequestParams{

	private static final long serialVersionUID = 1L;

	/**
	 * Holds every put in call order, duplicate keys included; getSortedString reorders it in
	 * place.
	 */
	ArrayList<BasicNameValuePair> mList = null;

	/**
	 * 构造函数，初始化<br>
	 *
	 */
	public QBHttpRequestParams(){
		// 初始化arraylist
		mList = new ArrayList<BasicNameValuePair>();
	}

	@Override
	public void put(String key, String value){

		super.put(key, value);

		// 把参数维护到ArrayList
		if(mList == null){
			mList = new ArrayList<BasicNameValuePair>();
		}
		mList.add(new BasicNameValuePair(key, value));
	}

	/**
	 * 按照排序规则排好序的字符串<br>
	 *
	 * @return
	 */
	public String getSortedString(){
		// QBHttpUtils.sort reorders mList itself, so after this call getValuesString joins the
		// values in name order, not insertion order.
		return mList != null ? QBHttpUtils.sort(mList) : null;
	}

	/**
	 * 只拼接value<br>
	 *
	 * @return
	 */
	public String getValuesString(){
		String order = "";

		if(mList != null){
			for(int i = 0; i < mList.size(); i++){
				BasicNameValuePair bnvp = mList.get(i);
				// A null value adds nothing, so ("a", null), ("b", "x") yields "x".
				if(bnvp.getValue() == null){
					order += "";
				} else{
					order += bnvp.getValue();
				}

			}
		}

		return order;
	}

}
