/*
 * Network thread whose IssueRequest stores the context and the caller object, then starts itself
 * so DoNetworkOperation runs sendWeibo off the calling thread.
 */
package com.norromex.show.netlayer;

import android.content.Context;

public class SendWeibo extends NetBase {

	String mWords = "";

	public SendWeibo() {
		super();
	}

	private boolean sendWeibo(Context context) {

		return false;
	}

	@Override
	public void DoNetworkOperation(Context context) {
		this.sendWeibo(context);
	}

	public void setWords(String words) {
		this.mWords = words;
	}

	public void IssueRequest(Context context, Object ac) {
		mContext = context;
		this.activity = ac;
		// A Thread can be started only once, so each instance serves a single request.
		this.start();
	}

}
