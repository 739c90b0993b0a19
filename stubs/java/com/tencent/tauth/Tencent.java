// Stand-in for the QQ sign-in SDK (Tencent): a sign-in service is not rebuilt; login completes at once with a local
// session; setAvatar and shareGifToQzone check their input and record what they received (lastAvatarParams,
// lastQzoneShare), with no network.
package com.tencent.tauth;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class Tencent {
	private static final long SESSION_SECONDS = 90L * 24 * 3600;

	// The params of the last setAvatar call, for tests.
	public static Bundle lastAvatarParams;

	private final String mAppId;
	private String mAccessToken;
	private String mOpenId;
	private long mExpiresAt;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		// A new instance on each call here, whereas the QQ SDK keeps one and reuses it while the
		// app id stays the same.
		return new Tencent(appId);
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		mAccessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		mOpenId = UUID.nameUUIDFromBytes((mAppId + activity.getPackageName()).getBytes()).toString().replace("-", "")
				.toUpperCase();
		mExpiresAt = System.currentTimeMillis() + SESSION_SECONDS * 1000;
		try {
			JSONObject json = new JSONObject();
			json.put("ret", 0);
			json.put("access_token", mAccessToken);
			json.put("openid", mOpenId);
			json.put("expires_in", String.valueOf(SESSION_SECONDS));
			// Runs before login returns, on the caller's thread, and the JSON holds only these
			// four fields; the QQ SDK answers later through onActivityResult and also sends fields
			// such as pay_token and pf.
			listener.onComplete(json);
		} catch (Exception e) {
			listener.onError(new UiError(-1, "login failed", e.toString()));
		}
	}

	public boolean isSessionValid() {
		return mAccessToken != null && mOpenId != null && System.currentTimeMillis() < mExpiresAt;
	}

	// expiresIn: seconds from now, as login's "expires_in".
	public void setAccessToken(String token, String expiresIn) {
		mAccessToken = token;
		mExpiresAt = 0;
		try {
			mExpiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public String getOpenId() {
		return mOpenId;
	}

	// The time the session ends, in milliseconds since the epoch.
	public long getExpiresIn() {
		return mExpiresAt;
	}

	public void logout(Context context) {
		mAccessToken = null;
		mOpenId = null;
		mExpiresAt = 0;
	}

	// login answers at once, so no activity result is ever pending.
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void setAvatar(Activity activity, Bundle params, IUiListener listener, int enterAnim, int exitAnim) {
		lastAvatarParams = new Bundle(params);
		String picture = params.getString("picture");
		String path = picture == null ? null : Uri.parse(picture).getPath();
		if (!isSessionValid()) {
			listener.onError(new UiError(-2, "not logged in", picture));
		} else if (path == null || !new File(path).isFile()) {
			listener.onError(new UiError(-3, "picture not found", picture));
		} else {
			answerOk(listener, "setAvatar");
		}
	}

	// The text and GIF ("text", "gif") of the last accepted shareGifToQzone call, for tests.
	public static Bundle lastQzoneShare;

	// Posts a GIF with a text to the user's Qzone: needs a session and GIF bytes.
	public void shareGifToQzone(Activity activity, byte[] gif, String text, IUiListener listener) {
		if (!isSessionValid()) {
			listener.onError(new UiError(-2, "not logged in", text));
		} else if (gif == null || gif.length < 6 || !new String(gif, 0, 3).equals("GIF")) {
			listener.onError(new UiError(-3, "not a GIF", text));
		} else {
			lastQzoneShare = new Bundle();
			lastQzoneShare.putString("text", text);
			lastQzoneShare.putByteArray("gif", gif);
			answerOk(listener, "shareGifToQzone");
		}
	}

	// answers {"ret":0}, as the SDK does for a done request
	private static void answerOk(IUiListener listener, String what) {
		try {
			listener.onComplete(new JSONObject().put("ret", 0));
		} catch (Exception e) {
			listener.onError(new UiError(-1, what + " failed", e.toString()));
		}
	}
}
