/*
 * Constants for an OAuth-style authorization: an app key, a callback URL and the requested scope,
 * plus the request parameter names they travel under, such as client_id and redirect_uri.
 */
package com.norromex.show;

public interface ConstantS {
	
	//新浪
	public static final String APP_KEY				= "YOUR_APP_KEY"; 
	public static final String REDIRECT_URL			= "http://app.example/service/sina/callback.php";
	public static final String KEY_HASH				= "key_hash";
	public static final String RESPONSE_TYPE		= "response_type";
	public static final String CLIENT_ID			= "client_id";
	/**
	 * One comma-separated string with no spaces, so the concatenation must keep the trailing
	 * comma.
	 */
	public static final String SCOPE				= "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog";

	public static final String PACKAGE_NAME="packagename";
	public static final String DISPLAY="display";
	public static final String USER_SCOPE="scope";
	public static final String USER_REDIRECT_URL="redirect_uri";
	
}
