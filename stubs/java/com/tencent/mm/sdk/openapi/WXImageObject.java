// Stand-in for the WeChat SDK's WXImageObject: a still image (encoded bytes).
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	static final int TYPE = 2;

	public byte[] imageData;

	public WXImageObject(byte[] data) {
		imageData = data;
	}

	public int type() {
		return TYPE;
	}

	public void toBundle(Bundle b) {
		b.putByteArray("wx_image_data", imageData);
	}

	public void fromBundle(Bundle b) {
		imageData = b.getByteArray("wx_image_data");
	}
}
