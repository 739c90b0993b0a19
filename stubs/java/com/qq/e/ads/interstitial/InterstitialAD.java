// Stand-in for the GDT (Tencent) ad SDK's interstitial (com.qq.e.ads.interstitial.InterstitialAD): never has an ad; loadAD answers onNoAD on the main thread, show shows nothing.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAD {
	/** The error code handed to onNoAD: there is no ad. */
	public static final int NO_AD = 501;

	private InterstitialADListener mListener;

	public InterstitialAD(Activity activity, String appId, String posId) {
	}

	public void setADListener(InterstitialADListener listener) {
		mListener = listener;
	}

	public void loadAD() {
		Log.d("InterstitialAD", "loadAD: no ad");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null)
					mListener.onNoAD(NO_AD);
			}
		});
	}

	public void show() {
		Log.d("InterstitialAD", "show: no ad");
	}
}
