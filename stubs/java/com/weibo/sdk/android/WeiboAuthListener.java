// Stand-in for the Weibo SDK's WeiboAuthListener: the answer to a sign-in (see sso.SsoHandler).
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
