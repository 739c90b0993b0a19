// Stand-in for the JY ad SDK's config dispatcher (com.jy.best.t.AdDispatcher): logs the config it is given; there are no ads to configure.
package com.jy.best.t;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public enum AdDispatcher {
	INSTANCE;

	public void applyConfig(Context context, Map<String, ?> config) {
		Log.d("AdDispatcher", "applyConfig " + config);
	}
}
