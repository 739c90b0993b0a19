/*
 * Static helpers used across the app: analytics sending, a check on QQ's ability to take images, a
 * screen measure, restoring static login and visibility state after a process restart, and the
 * symmetric pack cipher.
 */
package com.norromex.show;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.norromex.show.settings.MySettings;
import com.umeng.analytics.MobclickAgent;

import java.nio.charset.Charset;
import java.util.Map;

public class Util {

	/** Sends an analytics event; never throws (callers have no try, some run late or off the main thread). */
	public static void Statistic(Context ctx, String eventId, Map<String, String> params, int value) {
		// A null context is skipped silently, and any exception from the SDK is logged rather than
		// thrown.
		try {
			if (ctx != null)
				MobclickAgent.onEvent(ctx, eventId, params);
		} catch (Throwable e) {
			Log.e("Util", "Statistic " + eventId + " " + e);
		}
	}

	/** True when QQ is installed and its JumpActivity takes an image sent with ACTION_SEND (the GIF send path). */
	public static boolean isQQSupportSendGif(Context ctx) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
			return ctx.getPackageManager().resolveActivity(intent, 0) != null;
		} catch (Throwable e) {
			return false;
		}
	}

	/** Half the screen height in pixels. */
	public static int calcHalfScreenHeight(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels / 2;
	}

	/** Restores the static state that is lost when the process restarts straight into a screen. */
	public static void checkStaticVar(Context ctx, SharedPreferences prefs) {
		// Each piece is restored only while its static is still null, so calling this on every
		// screen start leaves state that is already set untouched.
		if (DownloadFragment.mLatest == null)
			DownloadFragment.restoreVisibility(prefs);
		if (MySettings.mAccessToken == null)
			MySettings.restoreLoginStatus(prefs);
	}

	/**
	 * The pack cipher: the first n bytes of data (all of it when shorter) XORed with the UTF-8
	 * bytes of key, repeated. Returns a new array; the same call decrypts.
	 */
	public static byte[] encrypt(int n, String key, byte[] data) {
		byte[] k = key.getBytes(Charset.forName("UTF-8"));
		// Cloned so the caller's array stays unchanged.
		byte[] result = data.clone();
		// Example with a 3-byte key and n = 64: a 100-byte input has bytes 0..63 XORed with key
		// bytes 0,1,2,0,1,2,… and bytes 64..99 copied as they are. A 10-byte input is XORed in
		// full. Running it twice with the same n and key restores the input, since x^k^k = x.
		for (int i = 0; i < n && i < result.length; i++) {
			result[i] ^= k[i % k.length];
		}
		return result;
	}

	public static byte[] decrypt(int n, String key, byte[] data) {
		return encrypt(n, key, data);
	}
}
