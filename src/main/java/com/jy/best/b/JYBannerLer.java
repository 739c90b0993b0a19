package com.jy.best.b;

/**
 * AdBannerListener
 *
 */
public interface JYBannerLer {
	

	/**
	 * banner请求成功
	 */
	public void onSuccessBannerAd(Object source);
	
	/**
	 * banner请求失败
	 */
	public void onFailedBannerAd(Object source);
	
	/**
	 * banner广告关闭
	 */
	public void onCloseAd(Object source);
	
	/**
	 * banner广告切换
	 */
	public void onSwitcheAd(Object source);
	
}
