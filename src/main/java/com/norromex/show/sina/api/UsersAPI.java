/*
 * Wraps a single Weibo call. show builds the uid and access_token parameters and hands a GET to
 * AsyncWeiboRunner, which returns at once and later delivers the response or error to the
 * listener.
 */
package com.norromex.show.sina.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;

/**
 * Sina Weibo users API: looks up a user's profile (screen_name, ...) by uid.
 */
public class UsersAPI {
	private static final String SERVER_URL = "https://api.weibo.com/2/users/show.json";

	/**
	 * Read on every show call; the token string it holds at that moment is what gets sent.
	 */
	private Oauth2AccessToken mAccessToken;

	public UsersAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	/**
	 * The listener is called on a worker thread.
	 */
	public void show(long uid, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("uid", String.valueOf(uid));
		params.add("access_token", mAccessToken.getToken());
		AsyncWeiboRunner.request(SERVER_URL, params, "GET", listener);
	}
}
