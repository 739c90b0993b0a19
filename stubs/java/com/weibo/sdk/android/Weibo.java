// Stand-in for the Weibo SDK's Weibo: holds the app key for a sign-in (see sso.SsoHandler).
package com.weibo.sdk.android;

public class Weibo {
	public final String appKey;

	private Weibo(String appKey) {
		this.appKey = appKey;
	}

	public static Weibo getInstance(String appKey, String redirectUrl, String scope) {
		return new Weibo(appKey);
	}
}
