// Stand-in for the WeChat SDK's BaseReq: a request that travels between an app and WeChat as a Bundle.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();

	public void toBundle(Bundle b) {
		b.putInt("wx_type", getType());
		b.putBoolean("wx_resp", false);
		b.putString("wx_transaction", transaction);
	}

	public void fromBundle(Bundle b) {
		transaction = b.getString("wx_transaction");
	}
}
