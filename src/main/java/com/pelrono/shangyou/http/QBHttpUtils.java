/*
 * Static helpers that build request parameters, either plain or signed with a hash of their
 * values, and render pairs as a name-sorted "&name=value" string.
 */
package com.pelrono.shangyou.http;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.pelrono.shangyou.util.HashEncode;
import com.pelrono.toolkit.log.Log;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 功能：Http辅助工具<br>
 * 
 */

public class QBHttpUtils{

	// 服务器域名
	public static final String SERVER_BASE = "http://api.tradeapp.example/";

	/**
	 * Bubble-sorts the caller's list in place by name, swapping only on a strict > 0 so equal
	 * names keep their order, then joins the pairs. Example: [("b","2"), ("a",null)] becomes
	 * "&a=&b=2". An empty list gives "".
	 */
	public static String sort(ArrayList<BasicNameValuePair> al){

		String order = new String();

		// 空字符串
		if(al.size() <= 0){
			return order;
		}

		// 升序排序
		for(int i = 0; i < al.size(); i++){
			for(int j = 0; j < al.size() - i - 1; j++){
				BasicNameValuePair bnvp1 = al.get(j);
				BasicNameValuePair bnvp2 = al.get(j + 1);

				if(bnvp1.getName().compareTo(bnvp2.getName()) > 0){
					al.set(j, bnvp2);
					al.set(j + 1, bnvp1);
				}
			}
		}

		// 拼接为 &name=value 形式的字串
		for(int i = 0; i < al.size(); i++){
			BasicNameValuePair bnvp = al.get(i);
			if(bnvp.getValue() == null){
				order += "&" + bnvp.getName() + "=";
			} else{
				order += "&" + bnvp.getName() + "=" + bnvp.getValue();
			}
		}
		return order;
	}

	/**
	 * 是否为空字符串<br>
	 *
	 * @param str
	 * @return
	 */
	public static boolean isEmptyString(String str){
		// Also true for the literal "null", which String.valueOf gives for a null argument.
		return TextUtils.isEmpty(str) || str.equals("null");
	}

	/**
	 * 一般的请求参数<br>
	 *
	 * @param params
	 * @return
	 */
	public static RequestParams makeNormalParams(Object... params){

		int len = params.length;

		RequestParams p = new RequestParams();
		// Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException
		// when the last key has no value.
		for(int i = 0; i < len; i += 2){
			String key = String.valueOf(params[i]);
			String val = String.valueOf(params[i + 1]);

			isEmptyString(val);
			p.put(key, val);
		}
		return p;
	}


	/**
	 * 生成带hash码的请求参数，hash由所有value拼接后计算<br>
	 *
	 * @param baseUrl 请求的地址
	 * @param params 值
	 * 
	 * @return
	 */
	public static RequestParams makeSignParams(String baseUrl, Object... params){

		int len = params.length;

		QBHttpRequestParams qbParams = new QBHttpRequestParams();
		for(int i = 0; i < len; i += 2){
			String key = String.valueOf(params[i]);
			String val = String.valueOf(params[i + 1]);

			isEmptyString(val);
			qbParams.put(key, val);
		}

		// 拼装字符串
		String order = qbParams.getValuesString();

		// 生成hash
		String hash = "";
		hash = HashEncode.parseStrToMd5L32WithSLAT(order);
		Log.e("", "oder=" + order + " hash=" + hash);

		// Added after hashing, so it is the last entry in the recorded list.
		qbParams.put("hash", hash);
		Log.e("", "params=" + qbParams.getSortedString());
		return qbParams;

	}

}
