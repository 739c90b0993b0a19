/*
 * Handle on an HttpRequest held through a weak reference, so the handle alone does not keep the
 * request alive. If the request has been collected, it counts as finished and cancelled. The class
 * also declares string constants in the same 0x1111xx form as the Prefs keys JYOfferAds writes.
 */
package com.jy.best.c;

import com.jy.best.w.HttpRequest;

import java.lang.ref.WeakReference;

public class WeakRequest {
	private static String keyServiceName = "0x111160" ;
	private static String keyDetailPageName = "0x111161" ;
	private static String key111162 = "0x111162" ;
	private static String key111163 = "0x111163" ;
	private static String key111164 = "0x111164" ;
	private static String key111165 = "0x111165" ;
	private static String key111170 = "0x111170" ;
	private static String key111171 = "0x111171" ;
	private static String key111172 = "0x111172" ;
	private static String key111173 = "0x111173" ;
	private static String key111174 = "0x111174" ;
	private static String key111175 = "0x111175" ;
	private static String key111176 = "0x111176" ;
	private static String key111177 = "0x111177" ;
	private static String key111178 = "0x111178" ;
	public WeakReference<HttpRequest> request;

	/**
	 * This leaves request null, so it must be set before any other method is called.
	 */
	public WeakRequest() {
	}

	public WeakRequest(HttpRequest request) {
		this.request = new WeakReference<HttpRequest>(request);
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		HttpRequest request = this.request.get();
		// Returns true without calling abort if the request is already gone.
		return request == null || request.abort();
	}

	public boolean isFinished() {
		HttpRequest request = this.request.get();
		return ( request == null ) || request.isDone();
	}

	public boolean isCancelled() {
		HttpRequest request = this.request.get();
		return request == null || request.isCancelled();
	}

	public boolean releaseIfDone() {
		// Once the reference is cleared, get returns null, so every later call also returns true.
		boolean finished = isCancelled() || isFinished();
		if (finished) {
			this.request.clear();
		}
		return finished;
	}
}
