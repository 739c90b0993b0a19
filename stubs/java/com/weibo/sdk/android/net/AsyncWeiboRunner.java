// Stand-in for the Weibo SDK's AsyncWeiboRunner: no network; answers users/show and statuses/upload on a worker
// thread from what it was given, and keeps the last upload (lastUpload) for tests.
package com.weibo.sdk.android.net;

import java.io.File;

import org.json.JSONObject;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

public class AsyncWeiboRunner {
	// The params of the last accepted statuses/upload call, for tests.
	public static WeiboParameters lastUpload;

	public static void request(final String url, final WeiboParameters params, final String httpMethod,
			final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				String response;
				try {
					response = answer(url, params, httpMethod);
				} catch (Exception e) {
					listener.onError(e instanceof WeiboException ? (WeiboException) e : new WeiboException(e.toString()));
					return;
				}
				listener.onComplete(response);
			}
		}.start();
	}

	private static String answer(String url, WeiboParameters params, String httpMethod) throws Exception {
		String token = params.getValue("access_token");
		if (token == null || token.length() == 0)
			throw new WeiboException("no access_token");
		JSONObject json = new JSONObject();
		if (url.endsWith("/users/show.json")) {
			String uid = params.getValue("uid");
			json.put("id", Long.parseLong(uid));
			// Only id and screen_name here; Weibo's users/show answer also has fields such as name
			// and profile_image_url.
			json.put("screen_name", "微博用户" + uid);
		} else if (url.endsWith("/statuses/upload.json")) {
			String pic = params.getValue("pic");
			if (pic == null || !new File(pic).isFile())
				throw new WeiboException("pic not found: " + pic);
			lastUpload = params;
			json.put("id", System.currentTimeMillis());
			json.put("text", params.getValue("status"));
		} else {
			throw new WeiboException("unknown API: " + httpMethod + " " + url);
		}
		return json.toString();
	}
}
