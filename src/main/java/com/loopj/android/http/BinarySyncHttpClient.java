/*
 * Runs an HTTP request on the calling thread and returns its body as bytes. get clears the shared
 * result field before the inherited get runs. sendRequest then leaves either the response body or
 * the encoded failure text in result, and get returns that. Subclasses choose the failure text
 * through onRequestFailed.
 */
package com.loopj.android.http;

import android.content.Context;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * The byte[] twin of SyncHttpClient: the request runs on the calling thread and get returns the
 * response body. On failure it returns the bytes of onRequestFailed's answer (null for null).
 */
public abstract class BinarySyncHttpClient extends AsyncHttpClient {
	private byte[] result;

	/**
	 * Receives the error and, for an HTTP error status, the body decoded as UTF-8. Its return
	 * value, as default-charset bytes, or null, is what get returns.
	 */
	public abstract String onRequestFailed(Throwable error, String content);

	@Override
	protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, AsyncHttpResponseHandler responseHandler, Context context) {
		if (contentType != null)
			uriRequest.addHeader("Content-Type", contentType);
		String failed;
		try {
			HttpResponse response = client.execute(uriRequest, httpContext);
			HttpEntity entity = response.getEntity();
			byte[] body = entity == null ? null : EntityUtils.toByteArray(entity);
			int code = response.getStatusLine().getStatusCode();
			// Any status below 300 counts as success, and a response with no entity yields null.
			if (code < 300) {
				result = body;
				return;
			}
			// If onRequestFailed itself throws here, the catch below calls it a second time, with
			// that exception and a null body.
			failed = onRequestFailed(new HttpResponseException(code, response.getStatusLine().getReasonPhrase()), body == null ? null : new String(body, "UTF-8"));
		} catch (Throwable e) {
			failed = onRequestFailed(e, null);
		}
		result = failed == null ? null : failed.getBytes();
	}

	public byte[] get(String url, RequestParams params) {
		// Cleared first, so a call that never reaches sendRequest returns null rather than an
		// earlier call's bytes.
		result = null;
		get(url, params, null);
		return result;
	}
}
