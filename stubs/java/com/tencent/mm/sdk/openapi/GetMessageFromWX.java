// Stand-in for the WeChat SDK's GetMessageFromWX: WeChat asks the app for a message (type 3), the app answers.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public final class GetMessageFromWX {
	public static class Req extends BaseReq {
		public Req() {
		}

		public Req(Bundle b) {
			fromBundle(b);
		}

		@Override
		public int getType() {
			return 3;
		}
	}

	public static class Resp extends BaseResp {
		public WXMediaMessage message;

		@Override
		public int getType() {
			return 3;
		}

		@Override
		public void toBundle(Bundle b) {
			super.toBundle(b);
			if (message != null)
				message.toBundle(b);
		}

		@Override
		public void fromBundle(Bundle b) {
			super.fromBundle(b);
			message = WXMediaMessage.fromBundle(b);
		}
	}
}
