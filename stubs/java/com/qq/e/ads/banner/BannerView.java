// Stand-in for the GDT (Tencent) ad SDK's banner (com.qq.e.ads.banner.BannerView): an empty FrameLayout that never has an ad; loadAD answers onNoAD on the main thread.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
	/** The error code handed to onNoAD: there is no ad. */
	public static final int NO_AD = 501;

	private AbstractBannerADListener mListener;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
	}

	/**
	 * The interval is ignored in this stub, while GDT's BannerView uses it to reload the banner
	 * every so many seconds.
	 */
	public void setRefresh(int seconds) {
	}

	public void setADListener(AbstractBannerADListener listener) {
		mListener = listener;
	}

	public void loadAD() {
		Log.d("BannerView", "loadAD: no ad");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null)
					mListener.onNoAD(NO_AD);
			}
		});
	}
}
