// Stand-in for the WeChat SDK's WXAPIFactory: WeChat (package com.tencent.mm) is the host; requests and responses
// go to it as Intent extras (see BaseReq/BaseResp.toBundle) and come back the same way through handleIntent.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class WXAPIFactory {
	private static final String WEIXIN_PACKAGE = "com.tencent.mm";
	private static final String ACTION_MESSAGE = "com.tencent.mm.sdk.openapi.MESSAGE";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context, appId);
	}

	/**
	 * checkSignature is ignored in this stub, while the WeChat SDK uses it to decide whether to
	 * verify WeChat's signature before dealing with it.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context, appId);
	}

	private static class Api implements IWXAPI {
		private final Context mContext;
		private String mAppId;

		Api(Context context, String appId) {
			mContext = context;
			mAppId = appId;
		}

		/**
		 * In this stub registering only records the app id and always succeeds, while the WeChat
		 * SDK also announces the app to the installed WeChat.
		 */
		public boolean registerApp(String appId) {
			mAppId = appId;
			return true;
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle b = intent == null ? null : intent.getExtras();
			if (b == null || !b.containsKey("wx_type"))
				return false;
			int type = b.getInt("wx_type");
			if (b.getBoolean("wx_resp")) {
				BaseResp resp = type == 3 ? new GetMessageFromWX.Resp() : type == 2 ? new SendMessageToWX.Resp() : null;
				if (resp == null)
					return false;
				resp.fromBundle(b);
				handler.onResp(resp);
			} else {
				BaseReq req = type == 3 ? new GetMessageFromWX.Req() : type == 4 ? new ShowMessageFromWX.Req()
						: type == 2 ? new SendMessageToWX.Req() : null;
				if (req == null)
					return false;
				req.fromBundle(b);
				handler.onReq(req);
			}
			return true;
		}

		private PackageInfo weixin() {
			try {
				return mContext.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}

		public boolean isWXAppInstalled() {
			return weixin() != null;
		}

		public int getWXAppSupportAPI() {
			PackageInfo info = weixin();
			return info == null ? 0 : info.versionCode;
		}

		public boolean sendReq(BaseReq req) {
			Bundle b = new Bundle();
			req.toBundle(b);
			return send(b);
		}

		public boolean sendResp(BaseResp resp) {
			Bundle b = new Bundle();
			resp.toBundle(b);
			return send(b);
		}

		private boolean send(Bundle b) {
			if (weixin() == null)
				return false;
			b.putString("wx_app_id", mAppId);
			b.putString("wx_app_package", mContext.getPackageName());
			Intent intent = new Intent(ACTION_MESSAGE);
			intent.setPackage(WEIXIN_PACKAGE);
			intent.putExtras(b);
			return start(intent);
		}

		public boolean openWXApp() {
			Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(WEIXIN_PACKAGE);
			return intent != null && start(intent);
		}

		private boolean start(Intent intent) {
			if (!(mContext instanceof Activity))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				mContext.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				Log.e("WXAPI", "start WeChat failed: " + e);
				return false;
			}
		}
	}
}
