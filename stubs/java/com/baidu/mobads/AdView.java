// Stand-in for the Baidu ad SDK's banner (com.baidu.mobads.AdView): an empty FrameLayout that never has an ad; the load it starts on creation answers onAdFailed on the main thread.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdViewListener mListener;
	private boolean mDestroyed = false;

	public AdView(Context context, String placeId) {
		super(context);
		Log.d("AdView", "load " + placeId + ": no ad");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null && !mDestroyed)
					mListener.onAdFailed("no ad");
			}
		});
	}

	public void setListener(AdViewListener listener) {
		mListener = listener;
	}

	public void destroy() {
		mDestroyed = true;
	}
}
