// Stand-in for the JY ad SDK's event dispatcher (com.jy.best.c.Dispatcher): never has an ad; banner and box listeners get their "failed" call on the main thread, every call answers null.
package com.jy.best.c;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jy.best.b.JYBannerLer;
import com.jy.best.sb.JYBoxDlgLer;

public enum Dispatcher {
	INSTANCE;

	/** args[0] is the component type, args[1] the event (type 6, the receiver, has none); the payload follows. */
	public Object dispatch(final Context context, Object[] args) {
		int type = (Integer) args[0];
		int event = type == 6 ? -1 : (Integer) args[1];
		Log.d("Dispatcher", "dispatch type=" + type + " event=" + event);
		Handler handler = new Handler(Looper.getMainLooper());
		if (type == 0 && event == 3 && args[2] instanceof JYBannerLer) {
			final JYBannerLer listener = (JYBannerLer) args[2];
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onFailedBannerAd(context);
				}
			});
		} else if (type == 2 && (event == 1 || event == 4) && args[2] instanceof JYBoxDlgLer) {
			final JYBoxDlgLer listener = (JYBoxDlgLer) args[2];
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onFailedBoxAd(context);
				}
			});
		}
		return null;
	}
}
