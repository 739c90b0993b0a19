// Stand-in for the GDT (Tencent) ad SDK's interstitial listener (com.qq.e.ads.interstitial.InterstitialADListener).
package com.qq.e.ads.interstitial;

public interface InterstitialADListener {
	void onNoAD(int errorCode);

	void onADReceive();

	void onADOpened();

	void onADLeftApplication();

	void onADExposure();

	void onADClosed();

	void onADClicked();
}
