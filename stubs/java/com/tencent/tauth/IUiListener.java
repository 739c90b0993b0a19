// Stand-in for the QQ sign-in SDK's IUiListener: the answer to a login or API call (see Tencent).
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
