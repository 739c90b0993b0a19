// Stand-in for the WeChat SDK's WXMediaMessage: title, description, thumbnail and one media object, kept in a Bundle.
package com.tencent.mm.sdk.openapi;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.os.Bundle;

public class WXMediaMessage {
	public interface IMediaObject {
		int type();

		void toBundle(Bundle b);

		void fromBundle(Bundle b);
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public void setThumbImage(Bitmap bmp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 85, out);
		thumbData = out.toByteArray();
	}

	void toBundle(Bundle b) {
		b.putBoolean("wx_msg", true);
		b.putString("wx_msg_title", title);
		b.putString("wx_msg_description", description);
		b.putByteArray("wx_msg_thumb", thumbData);
		if (mediaObject != null) {
			b.putInt("wx_msg_media", mediaObject.type());
			mediaObject.toBundle(b);
		}
	}

	static WXMediaMessage fromBundle(Bundle b) {
		if (!b.getBoolean("wx_msg"))
			return null;
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = b.getString("wx_msg_title");
		msg.description = b.getString("wx_msg_description");
		msg.thumbData = b.getByteArray("wx_msg_thumb");
		switch (b.getInt("wx_msg_media")) {
		case WXEmojiObject.TYPE:
			msg.mediaObject = new WXEmojiObject(null);
			break;
		case WXImageObject.TYPE:
			msg.mediaObject = new WXImageObject(null);
			break;
		case WXWebpageObject.TYPE:
			msg.mediaObject = new WXWebpageObject();
			break;
		}
		if (msg.mediaObject != null)
			msg.mediaObject.fromBundle(b);
		return msg;
	}
}
