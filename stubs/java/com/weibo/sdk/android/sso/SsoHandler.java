// Stand-in for the Weibo SDK's SsoHandler: a sign-in service is not rebuilt; authorize completes with a local session
// (access_token, expires_in, uid), no network. As the real sign-in app's result does, the answer comes after the
// caller's screen is up: it is posted to the main thread, never given inside the caller's onCreate.
package com.weibo.sdk.android.sso;

import java.util.UUID;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {
	private final Activity mActivity;
	private final Weibo mWeibo;

	public SsoHandler(Activity activity, Weibo weibo) {
		mActivity = activity;
		mWeibo = weibo;
	}

	public void authorize(final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", String.valueOf(30L * 24 * 3600));
		long uid = 1000000000L + Math.abs((long) (mWeibo.appKey + mActivity.getPackageName()).hashCode()) % 1000000000L;
		values.putString("uid", String.valueOf(uid));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	// The answer is posted by authorize, so no activity result is ever pending.
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
