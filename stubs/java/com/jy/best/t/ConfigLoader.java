// Stand-in for the JY ad SDK's config loader (com.jy.best.t.ConfigLoader): there is no ad server, so the config is what the SDK's preferences hold.
package com.jy.best.t;

import android.content.Context;

import java.util.Map;

public class ConfigLoader {
	public static Map<String, ?> load(Context context) {
		return Prefs.get(context).getAll();
	}
}
