// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): logs the sessions and events it gets, sends nothing.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	private static String name(Context context) {
		return context == null ? "null" : context.getClass().getSimpleName();
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + name(context));
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + name(context));
	}

	/**
	 * Only logs here; the Umeng SDK turns on crash reporting.
	 */
	public static void onError(Context context) {
		Log.d(TAG, "onError " + name(context));
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attrs) {
		Log.d(TAG, "onEvent " + name(context) + " " + eventId + " " + attrs);
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> attrs, int value) {
		Log.d(TAG, "onEventValue " + name(context) + " " + eventId + " " + attrs + " " + value);
	}
}
