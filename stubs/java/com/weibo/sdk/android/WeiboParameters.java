// Stand-in for the Weibo SDK's WeiboParameters: the named values of an API call (see net.AsyncWeiboRunner).
package com.weibo.sdk.android;

import java.util.LinkedHashMap;

public class WeiboParameters {
	private final LinkedHashMap<String, String> mValues = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		mValues.put(key, value);
	}

	public String getValue(String key) {
		return mValues.get(key);
	}
}
