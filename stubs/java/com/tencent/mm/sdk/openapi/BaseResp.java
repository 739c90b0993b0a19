// Stand-in for the WeChat SDK's BaseResp: a response that travels between an app and WeChat as a Bundle.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseResp {
	/**
	 * The WeChat SDK also defines ERR_COMM (-1), ERR_SENT_FAILED (-3) and ERR_UNSUPPORT (-5),
	 * which this stub lacks.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String transaction;

	public abstract int getType();

	public void toBundle(Bundle b) {
		b.putInt("wx_type", getType());
		b.putBoolean("wx_resp", true);
		b.putInt("wx_err_code", errCode);
		b.putString("wx_transaction", transaction);
	}

	public void fromBundle(Bundle b) {
		errCode = b.getInt("wx_err_code");
		transaction = b.getString("wx_transaction");
	}
}
