// Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent): has no feedback server or screen; logs each request and keeps a static record of it.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	/** How many times startFeedbackActivity was called, and from which context class the last time. */
	public static int sStartCount = 0;
	public static Class<?> sLastContextClass = null;

	private Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	public void startFeedbackActivity() {
		sStartCount++;
		sLastContextClass = mContext == null ? null : mContext.getClass();
		Log.d("FeedbackAgent", "startFeedbackActivity from " + sLastContextClass);
	}
}
