// Stand-in for the JY ad SDK's preferences (com.jy.best.t.Prefs): a SharedPreferences wrapper.
package com.jy.best.t;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
	static SharedPreferences get(Context context) {
		return context.getSharedPreferences("jy_best", Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String def) {
		return get(context).getString(key, def);
	}

	public static void putString(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}
}
