// Stand-in for the GDT (Tencent) ad SDK's interstitial listener base (com.qq.e.ads.interstitial.AbstractInterstitialADListener).
package com.qq.e.ads.interstitial;

public abstract class AbstractInterstitialADListener implements InterstitialADListener {
	public void onADOpened() {
	}

	public void onADLeftApplication() {
	}

	public void onADExposure() {
	}

	public void onADClosed() {
	}

	public void onADClicked() {
	}
}
