// Stand-in for the JY ad SDK's response handler (com.jy.best.w.ResponseHandler): only the failure call, the one the server-less HttpClient2 makes.
package com.jy.best.w;

public interface ResponseHandler {
	public void onFailure(String url);
}
