/*
 * Wraps the WeChat open SDK handle held in mWeixin to share emoji, images and web links into
 * WeChat, either as new requests or as replies to a request that came from WeChat. The two emotion
 * entry points read the installed WeChat version and may show a one-time warning dialog before
 * they hand the bytes to _doSendToWeixin. When a dialog is shown they return false at once, and
 * the send happens later from the dialog's button handler. The web-link methods build a webpage
 * message and send it directly. A single shared instance is obtained through sharedManager.
 */
package com.norromex.show;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Log;

import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.norromex.libgif.GifDecoder;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class WeixinManager {

	/**
	 * SDK handle assigned from outside this class. The emotion paths return false while it is
	 * null, but the web-link methods call it without a check, so it must be set before those are
	 * used.
	 */
	public IWXAPI mWeixin;
	/**
	 * Code of the latest web-link request: 201 for the explicit-URL share, and 401 or 402 for the
	 * invite share depending on the timeline flag. The path-based overload leaves it unchanged.
	 */
	public int lastMessage;

	private static WeixinManager instance = null;

	/**
	 * Lazily creates the single instance with double-checked locking. The second null test inside
	 * the lock stops two threads that both saw null from each creating an instance.
	 */
	public static WeixinManager sharedManager() {
		if (instance == null) {
			synchronized (WeixinManager.class) {
				if (instance == null) {
					instance = new WeixinManager();
				}
			}
		}

		return instance;
	}

	private WeixinManager() {
	}

	public static boolean isWeixinNewerThan5_0_1(Context context) {
		return false;
	}

	/**
	 * Compares version strings lexicographically, so "5.3" and "5.2.1" pass while "5.1.9" fails.
	 * Returns false when WeChat is not installed or its version cannot be read.
	 */
	public static boolean isWeixinNewerThan5_2_0(Context context) {
		String version = getWeixinVersion(context);
		return (version != null && version
				.compareTo("5.2") >= 0);
	}

	/**
	 * Returns the versionName of the com.tencent.mm package, or null when the package is missing
	 * or the lookup throws anything.
	 */
	public static String getWeixinVersion(Context context) {
		String packageName = "com.tencent.mm";
		String versionName = null;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, 0);
			versionName = info.versionName;
		} catch (Throwable e) {
		}
		return versionName;
	}

	public boolean isWeixinInstalled() {
		// Returns false when the SDK handle is not set, and otherwise the SDK's own installed
		// check.
		return mWeixin == null ? false : mWeixin.isWXAppInstalled();
	}

	/**
	 * Replies to a content request that came from WeChat, passing transation back in the response.
	 * Returns false without sending when mWeixin is null or when a warning dialog is shown. In the
	 * dialog case both buttons later send with the old API, and the negative button also saves a
	 * flag so that warning is not shown again.
	 */
	public boolean sendEmotionRespToWeixin(final Context context,
			final byte[] gifContent, final byte[] thumbContent,
			final String transation) {
		if (mWeixin == null) {
			return false;
		} else {
			// If the package lookup fails these stay 0 and "". That makes forceOldAPI true below
			// and skips the first warning, since "" is not "4.3".
			int WXVersionNum = 0;
			String WXVersionName = "";
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(
						"com.tencent.mm", 0);
				WXVersionNum = info.versionCode;
				WXVersionName = info.versionName;
			} catch (Exception e) {
				Log.e("show", "Error getting version");
			}
			// Any version code below 216 sends a plain image message instead of an emoji message.
			boolean forceOldAPI = WXVersionNum < 216;
			// Example: versionCode 200 with versionName "4.3" enters here. A code below 216 with
			// any other name only sets forceOldAPI.
			if (WXVersionNum < 216
					&& WXVersionName.compareTo("4.3") == 0) {
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(context
								.getApplicationContext());
				boolean hidden = preferences.getBoolean(
						"homeviewWXBugHidden", false);
				if (!hidden) {
					new AlertDialog.Builder(context)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(
									context.getResources().getString(
											R.string.home_wxbug_title))
							.setMessage(
									context.getResources().getString(
											R.string.home_wxbug))
							.setPositiveButton(
									context.getResources().getString(
											R.string.home_wxbug_ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											WeixinManager.this
													._doSendToWeixin(true,
															true, gifContent,
															thumbContent,
															transation);
										}
									})
							.setNegativeButton(
									context.getResources().getString(
											R.string.home_wxbug_nomore),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											SharedPreferences preferences = PreferenceManager
													.getDefaultSharedPreferences(context
															.getApplicationContext());
											preferences
													.edit()
													.putBoolean(
															"homeviewWXBugHidden",
															true).commit();
											WeixinManager.this
													._doSendToWeixin(true,
															true, gifContent,
															thumbContent,
															transation);
										}
									}).show();
					// The dialog is asynchronous, so false here means "not sent yet" rather than
					// failure; the send runs from onClick.
					return false;
				}
			}
			// Applies to any version name other than "4.3", so a build already handled by the
			// branch above never sees a second dialog.
			if (mWeixin.getWXAppSupportAPI() <= 553779201
					&& WXVersionName.compareTo("4.3") != 0) {
				forceOldAPI = true;
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(context
								.getApplicationContext());
				boolean hidden = preferences.getBoolean(
						"homeviewWXOldHidden", false);
				if (!hidden) {
					new AlertDialog.Builder(context)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(
									context.getResources().getString(
											R.string.home_wxbug_title))
							.setMessage(
									context.getResources().getString(
											R.string.home_wxold))
							.setPositiveButton(
									context.getResources().getString(
											R.string.home_wxbug_ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											WeixinManager.this
													._doSendToWeixin(true,
															true, gifContent,
															thumbContent,
															transation);
										}
									})
							.setNegativeButton(
									context.getResources().getString(
											R.string.home_wxbug_nomore),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											SharedPreferences preferences = PreferenceManager
													.getDefaultSharedPreferences(context
															.getApplicationContext());
											preferences
													.edit()
													.putBoolean(
															"homeviewWXOldHidden",
															true).commit();
											WeixinManager.this
													._doSendToWeixin(true,
															true, gifContent,
															thumbContent,
															transation);
										}
									}).show();
					return false;
				}
			}
			// Reached when no dialog was shown, including the case where the matching hide flag is
			// already saved.
			return _doSendToWeixin(forceOldAPI, true, gifContent, thumbContent,
					transation);
		}
	}

	/**
	 * Starts a new share from this app rather than a reply, so no transaction is passed in. Only
	 * the supported-API check can force the old image message here. The dialog flow matches
	 * sendEmotionRespToWeixin and shares its homeviewWXOldHidden flag.
	 */
	public boolean sendEmotionToWeixin(final Context context,
			final byte[] gifContent, final byte[] thumbContent) {
		if (mWeixin == null) {
			return false;
		} else {
			String WXVersionName = "";
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(
						"com.tencent.mm", 0);
				WXVersionName = info.versionName;
			} catch (Exception e) {
				Log.e("show", "Error getting version");
			}
			boolean forceOldAPI = false;
			if (mWeixin.getWXAppSupportAPI() <= 553779201
					&& WXVersionName.compareTo("4.3") != 0) {
				forceOldAPI = true;
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(context
								.getApplicationContext());
				boolean hidden = preferences.getBoolean(
						"homeviewWXOldHidden", false);
				if (!hidden) {
					new AlertDialog.Builder(context)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(
									context.getResources().getString(
											R.string.home_wxbug_title))
							.setMessage(
									context.getResources().getString(
											R.string.home_wxold))
							.setPositiveButton(
									context.getResources().getString(
											R.string.home_wxbug_ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											WeixinManager.this
													._doSendToWeixin(true,
															false, gifContent,
															thumbContent, null);
										}
									})
							.setNegativeButton(
									context.getResources().getString(
											R.string.home_wxbug_nomore),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											SharedPreferences preferences = PreferenceManager
													.getDefaultSharedPreferences(context
															.getApplicationContext());
											preferences
													.edit()
													.putBoolean(
															"homeviewWXOldHidden",
															true).commit();
											WeixinManager.this
													._doSendToWeixin(true,
															false, gifContent,
															thumbContent, null);
										}
									}).show();
					return false;
				}
			}
			return _doSendToWeixin(forceOldAPI, false, gifContent, thumbContent,
					null);
		}
	}

	/**
	 * Builds and dispatches the media message. Returns false only when the handle, the content or
	 * the thumbnail is null.
	 */
	private boolean _doSendToWeixin(boolean forceOldAPI, boolean fromWeixin,
			byte[] gifContent, byte[] thumbContent, String transaction) {
		if ((mWeixin == null || gifContent == null || thumbContent == null)) {
			return false;
		}
		try {
			WXMediaMessage msg = new WXMediaMessage();
			// GIF bytes go out as an emoji object unless the old API is forced. Non-GIF bytes, and
			// any forced call, are sent as a plain image built from the same bytes.
			if (!forceOldAPI && GifDecoder.isGifImage(gifContent)) {
				WXEmojiObject image = new WXEmojiObject(gifContent);
				msg.mediaObject = image; // for emoji
			} else {
				WXImageObject image = new WXImageObject(gifContent);
				msg.mediaObject = image;
			}
			msg.description = "";
			msg.thumbData = thumbContent;
			// A reply reuses the caller's transaction. A new request gets "img" followed by the
			// current millisecond clock value.
			if (fromWeixin) {
				GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
				resp.transaction = transaction;
				resp.message = msg;
				mWeixin.sendResp(resp);
			} else {
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = "img" + String.valueOf(System.currentTimeMillis());
				req.message = msg;
				mWeixin.sendReq(req);
			}
			return true;
		} catch (Throwable e) {

		}
		return true;
	}

	/**
	 * Shares a web link with the given thumbnail bytes, always to the timeline scene.
	 */
	public void sendWebReqToWeixin(String url, byte[] thumbImage, String title, String description) {
		WXMediaMessage msg = new WXMediaMessage();
		msg.thumbData = thumbImage;
		msg.title = title;
		msg.description = description;

		WXWebpageObject ext = new WXWebpageObject();
		ext.webpageUrl = url;
		msg.mediaObject = ext;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		req.transaction = String.valueOf(System.currentTimeMillis());
		lastMessage = 201;
		mWeixin.sendReq(req);
	}

	/**
	 * Shares the app's fixed invite link. A true flag logs invite_friend and posts to the timeline
	 * scene. A false flag logs invite_square and leaves the request's scene at the SDK default.
	 */
	public void sendWebReqToWeixin(boolean timeline) {
		if(timeline){
			Map<String, String> map = new HashMap<String, String>();
			map.put("toWhere", "Friend");
			Util.Statistic(UIApplication.getApp(), "invite_friend", map, 0);
		}else{
			Map<String, String> map = new HashMap<String, String>();
			map.put("toWhere", "Square");
			Util.Statistic(UIApplication.getApp(), "invite_square", map, 0);
		}
		WXMediaMessage msg = new WXMediaMessage();
		// The thumbnail comes from the bundled share_icon drawable.
		Bitmap bmp = BitmapFactory.decodeResource(UIApplication.getApp().getResources(), R.drawable.share_icon);
		msg.setThumbImage(bmp);
		msg.title = "微信免费表情来袭！快告诉好友吧！";
		msg.description = "阿狸，悠嘻猴，鱼兔妹等等表情应有尽有。";

		WXWebpageObject ext = new WXWebpageObject();
		ext.webpageUrl = "http://app.example/crazy/redirect.php";
		msg.mediaObject = ext;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		if(timeline){
			req.scene = SendMessageToWX.Req.WXSceneTimeline;	
			lastMessage = 401;
		}else{
			lastMessage = 402;
		}
		req.transaction = String.valueOf(System.currentTimeMillis());
		mWeixin.sendReq(req);
	}
	/**
	 * Uses the same timeline and statistics handling as the invite share, but with caller-given
	 * text, link and thumbnail. When thumbPath is null, the bundled share_icon is used instead.
	 */
	public void sendWebReqToWeixin(String title, String description, String url, String thumbPath, boolean timeline) {
		if(timeline){
			Map<String, String> map = new HashMap<String, String>();
			map.put("toWhere", "Friend");
			Util.Statistic(UIApplication.getApp(), "invite_friend", map, 0);
		}else{
			Map<String, String> map = new HashMap<String, String>();
			map.put("toWhere", "Square");
			Util.Statistic(UIApplication.getApp(), "invite_square", map, 0);
		}
		WXMediaMessage msg = new WXMediaMessage();
		if(thumbPath != null){
			try {
				FileInputStream in = new FileInputStream(thumbPath);
				Bitmap bmp = BitmapFactory.decodeStream(in);
				in.close();
				msg.setThumbImage(bmp);
			} catch (Throwable e) {
				// Any failure opening or decoding the thumbnail file ends the share with nothing
				// sent.
				return;
			}	
		}else{
			Bitmap bmp = BitmapFactory.decodeResource(UIApplication.getApp().getResources(), R.drawable.share_icon);
			msg.setThumbImage(bmp);
		}
		msg.title = title;
		msg.description = description;

		WXWebpageObject ext = new WXWebpageObject();
		ext.webpageUrl = url;
		msg.mediaObject = ext;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		if(timeline)
			req.scene = SendMessageToWX.Req.WXSceneTimeline;	
		// The transaction is just the millisecond clock value, with no prefix.
		req.transaction = String.valueOf(System.currentTimeMillis());
		mWeixin.sendReq(req);
	}
}
