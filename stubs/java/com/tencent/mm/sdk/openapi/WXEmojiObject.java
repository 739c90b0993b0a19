// Stand-in for the WeChat SDK's WXEmojiObject: an animated emoticon (GIF bytes).
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXEmojiObject implements WXMediaMessage.IMediaObject {
	/**
	 * 1 here, but 8 in the WeChat SDK.
	 */
	static final int TYPE = 1;

	public byte[] emojiData;

	public WXEmojiObject(byte[] data) {
		emojiData = data;
	}

	public int type() {
		return TYPE;
	}

	public void toBundle(Bundle b) {
		b.putByteArray("wx_emoji_data", emojiData);
	}

	public void fromBundle(Bundle b) {
		emojiData = b.getByteArray("wx_emoji_data");
	}
}
