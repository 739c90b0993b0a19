// Stand-in for the WeChat SDK's SendMessageToWX: the app sends a message to a WeChat chat or the timeline (type 2).
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public final class SendMessageToWX {
	public static class Req extends BaseReq {
		/**
		 * The WeChat SDK also defines WXSceneFavorite (2), which this stub lacks.
		 */
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene = WXSceneSession;

		@Override
		public int getType() {
			return 2;
		}

		@Override
		public void toBundle(Bundle b) {
			super.toBundle(b);
			b.putInt("wx_scene", scene);
			if (message != null)
				message.toBundle(b);
		}

		@Override
		public void fromBundle(Bundle b) {
			super.fromBundle(b);
			scene = b.getInt("wx_scene");
			message = WXMediaMessage.fromBundle(b);
		}
	}

	public static class Resp extends BaseResp {
		@Override
		public int getType() {
			return 2;
		}
	}
}
