/*
 * Converts a JSON string into an object of the given class with Gson.
 */
package com.pelvavex.android.essayhot.utils;

import android.content.Context;

import com.google.gson.Gson;

/**
 * 将传入的json换成相应的class的对象的通用工具类
 * 
 */
public class GsonUtil {
	/***
	 * 
	 * @param result
	 *            json 数据
	 * @param clazz
	 *            json数据将要转换的Class
	 * @return 传入json克拉属性的对象
	 */
	public static <T> T json2Bean(Context ct, String result, Class<T> clazz) {
		Gson gson = null;
		T data = null;
		try {
			gson = new Gson();
			// When Gson throws on malformed or mismatched JSON, the exception is printed and null
			// is returned.
			data = gson.fromJson(result, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
