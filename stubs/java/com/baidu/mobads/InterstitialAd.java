// Stand-in for the Baidu ad SDK's interstitial (com.baidu.mobads.InterstitialAd): never has an ad; loadAd answers onAdFailed on the main thread, isAdReady stays false.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private InterstitialAdListener mListener;

	public InterstitialAd(Context context, String placeId) {
	}

	public void setListener(InterstitialAdListener listener) {
		mListener = listener;
	}

	public void loadAd() {
		Log.d("InterstitialAd", "loadAd: no ad");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null)
					mListener.onAdFailed("no ad");
			}
		});
	}

	public boolean isAdReady() {
		return false;
	}

	public void showAd(Activity activity) {
		Log.d("InterstitialAd", "showAd: no ad");
	}
}
