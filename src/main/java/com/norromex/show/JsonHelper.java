/*
 * Turns JSON text into nested HashMap and ArrayList values and turns such trees back into JSON.
 * fromJson handles the recursion by sending objects to toMap, arrays to toList and passing scalars
 * through, while toJSON walks the tree in reverse.
 */
package com.norromex.show;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts JSON text to HashMap/ArrayList trees and back, recursively. Strings stay String,
 * integers Integer (Long when too big), other numbers Double, JSON null becomes null.
 */
public class JsonHelper {

	public static Map<String, Object> toMap(String json) throws JSONException {
		return toMap(new JSONObject(json));
	}

	private static Map<String, Object> toMap(JSONObject obj) throws JSONException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Key order follows JSONObject's iteration. A HashMap keeps no order anyway.
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, fromJson(obj.get(key)));
		}
		return map;
	}

	public static List toList(JSONArray arr) throws JSONException {
		ArrayList<Object> list = new ArrayList<Object>();
		for (int i = 0; i < arr.length(); i++) {
			list.add(fromJson(arr.get(i)));
		}
		return list;
	}

	/** Null when json is not a JSON array. */
	public static List toList(String json) {
		// Invalid text, an object where an array is expected, or null input all give null.
		try {
			return toList(new JSONArray(json));
		} catch (Throwable e) {
			return null;
		}
	}

	private static Object fromJson(Object value) throws JSONException {
		if (value instanceof JSONObject)
			return toMap((JSONObject) value);
		if (value instanceof JSONArray)
			return toList((JSONArray) value);
		// JSON null arrives as the JSONObject.NULL sentinel, not as Java null, so it needs this
		// check.
		if (value == JSONObject.NULL)
			return null;
		return value;
	}

	/** A Map becomes a JSONObject, a List a JSONArray; other values are returned as they are. */
	public static Object toJSON(Object o) throws JSONException {
		if (o instanceof Map) {
			JSONObject json = new JSONObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) {
				// Keys pass through String.valueOf, so a null key becomes "null". Values are
				// converted recursively.
				json.put(String.valueOf(entry.getKey()), toJSON(entry.getValue()));
			}
			return json;
		}
		if (o instanceof List) {
			JSONArray json = new JSONArray();
			for (Object item : (List<?>) o) {
				json.put(toJSON(item));
			}
			return json;
		}
		// Scalars and null are returned unchanged for JSONObject and JSONArray to store as they
		// are.
		return o;
	}
}
