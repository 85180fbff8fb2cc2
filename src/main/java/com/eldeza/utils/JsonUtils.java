/*
 * Parses a JSON string into an object of the given class, using a new Gson on each call.
 */
package com.eldeza.utils;

import com.google.gson.Gson;

public class JsonUtils {

	/**
	 * 用来处理 JSON 工具类,
	 * 从json字符串中解析出指定类型的对象.
	 */
	public static <T> T parseJson(String json, Class<T> calss) {
		Gson gson = new Gson();
		T myClass = gson.fromJson(json, calss);
		return myClass;
	}

}
