/*
 * Turns Java maps and collections into JSON text through org.json, so data reaches Lua as a single
 * string.
 */
package org.cocos2dx.utils;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// Lua与Java之间的数据转换: 以JSON文本传递
public class LuaJavaConvert {

	public static String Map2Json(Map<?, ?> map) {
		return new JSONObject(map).toString();
	}

	public static String List2Json(Collection<?> list) {
		return new JSONArray(list).toString();
	}
}
