// Stand-in for the Weibo SDK's Oauth2AccessToken: a token and the time it expires.
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	private String mToken;
	private long mExpiresTime;

	// expiresIn: seconds from now, as the sign-in's "expires_in".
	public Oauth2AccessToken(String token, String expiresIn) {
		mToken = token;
		try {
			mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		} catch (Exception e) {
			mExpiresTime = 0;
		}
	}

	public String getToken() {
		return mToken;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public boolean isSessionValid() {
		// A zero expiry is invalid here; the Weibo SDK takes it as never expiring.
		return mToken != null && mToken.length() > 0 && System.currentTimeMillis() < mExpiresTime;
	}
}
