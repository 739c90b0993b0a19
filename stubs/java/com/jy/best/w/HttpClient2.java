// Stand-in for the JY ad SDK's HTTP client (com.jy.best.w.HttpClient2): there is no ad server, so every send fails at once; the handler hears it on the main thread.
package com.jy.best.w;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class HttpClient2 {
	public void addHeader(String name, String value) {
	}

	public void configure() {
	}

	public void send(Context context, final String url, RequestParams2 params, final ResponseHandler handler) {
		Log.d("HttpClient2", "send " + url + ": no ad server");
		if (handler == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.onFailure(url);
			}
		});
	}
}
