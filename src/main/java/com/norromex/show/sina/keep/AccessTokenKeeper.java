/*
 * Writes a token into its own private preferences file under the keys token and expiresTime.
 * commit makes the write synchronous, so it is saved when the method returns.
 */
package com.norromex.show.sina.keep;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Keeps the Sina Weibo access token and its expiry time in SharedPreferences.
 */
public class AccessTokenKeeper {
	/**
	 * Name of the private preferences file; any reader must use the same name.
	 */
	private static final String PREFERENCES_NAME = "sina_weibo_token";

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		pref.edit().putString("token", token.getToken()).putLong("expiresTime", token.getExpiresTime()).commit();
	}
}
