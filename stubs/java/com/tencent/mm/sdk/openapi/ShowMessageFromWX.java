// Stand-in for the WeChat SDK's ShowMessageFromWX: WeChat asks the app to show a message (type 4).
package com.tencent.mm.sdk.openapi;

public final class ShowMessageFromWX {
	public static class Req extends BaseReq {
		@Override
		public int getType() {
			return 4;
		}
	}
}
