// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient): no push server; keeps the registered/paused state (static) and logs it.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {
	private static final String TAG = "MiPushClient";

	public static boolean sRegistered = false;
	public static String sAppId = null;
	public static boolean sPaused = false;

	/**
	 * Only sets flags; the push SDK reports registration later to a PushMessageReceiver.
	 */
	public static void registerPush(Context context, String appId, String appKey) {
		sRegistered = true;
		sAppId = appId;
		Log.d(TAG, "registerPush " + appId);
	}

	public static void pausePush(Context context, String category) {
		sPaused = true;
		Log.d(TAG, "pausePush " + category + " registered=" + sRegistered);
	}

	public static void resumePush(Context context, String category) {
		sPaused = false;
		Log.d(TAG, "resumePush " + category + " registered=" + sRegistered);
	}
}
