// Stand-in for the Weibo SDK's RequestListener: the answer to an API call (see AsyncWeiboRunner).
package com.weibo.sdk.android.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.weibo.sdk.android.WeiboException;

public interface RequestListener {
	void onComplete(String response);

	void onComplete4binary(ByteArrayOutputStream responseOS);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
