// Stand-in for the JY ad SDK's core (com.jy.best.c.AdCore): holds the SDK context and logs the host's setup; there is no ad server.
package com.jy.best.c;

import android.content.Context;
import android.util.Log;

public enum AdCore {
	INSTANCE;

	private Context mContext;

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public String getUserAgent(Context context) {
		String agent = System.getProperty("http.agent");
		return agent != null ? agent : "Android";
	}

	public static void setup(Context context, String userAccount, String appId, String appKey, String userId) {
		Log.d("AdCore", "setup account=" + userAccount + " appId=" + appId + " userId=" + userId);
	}
}
