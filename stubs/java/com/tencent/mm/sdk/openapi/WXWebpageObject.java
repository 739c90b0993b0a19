// Stand-in for the WeChat SDK's WXWebpageObject: a link to a web page.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	/**
	 * 3 here, but 5 in the WeChat SDK.
	 */
	static final int TYPE = 3;

	public String webpageUrl;

	public int type() {
		return TYPE;
	}

	public void toBundle(Bundle b) {
		b.putString("wx_webpage_url", webpageUrl);
	}

	public void fromBundle(Bundle b) {
		webpageUrl = b.getString("wx_webpage_url");
	}
}
