/*
 * A lazily created singleton that reads remote feature and ad flags from shared preferences.
 * updateConfig fetches the config JSON in the background and saves the raw text to config.json
 * under the app path. On the UI thread it then stores the known boolean keys ("1" means true) and
 * the wall channel. The getters read those keys, defaulting to false, or to 1 for the wall
 * channel. showMoreAd and showUmengApps also check the UMENG_CHANNEL manifest meta-data, and
 * showMoreAd checks the review version list in the saved config.json.
 */
package com.norromex.show;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class RemoteManager 
{
	static RemoteManager instance = null;
	
	static final String KEY_SHOW_HEART = "showHeart";
	static final String KEY_SHOW_BANNER1 = "showBanner1";
	static final String KEY_SHOW_BANNER2 = "showBanner2";
	static final String KEY_SMART_UPDATE = "smartupdate";
	static final String KEY_UMENG_APPS = "umengapps";
	static final String KEY_WALL_CHANNEL = "kWallChannel";
	static final String KEY_VERSIONS_REVIEW = "versions_review";
	
	static final String CONFIG_URL = "http://cdn.example/GifShow/online/adconfig_android2.json";
	SharedPreferences mPreferences = null;
	
	
	private RemoteManager() {
		this.mPreferences = UIApplication.getSharedPreferences();
	}
	
	/**
	 * The instance is created on first call; every later call returns that same object.
	 */
	public static RemoteManager sharedManager() {
		if (instance == null) {
			instance = new RemoteManager();
		}
		return instance;
	}
	
	public boolean showHeart() {
		return (this.mPreferences != null) ? this.mPreferences.getBoolean(KEY_SHOW_HEART, false) : false;
	}
	
	public boolean showBanner1() {
		return (this.mPreferences != null) ? this.mPreferences.getBoolean(KEY_SHOW_BANNER1, false) : false;
	}
	
	public boolean showBanner2() {
		return (this.mPreferences != null) ? this.mPreferences.getBoolean(KEY_SHOW_BANNER2, false) : false;
	}
	
	/**
	 * Listed channels show the ad only if versionName meta-data exists and the saved config's
	 * versions_review list lacks it. Any other channel shows it. A missing UMENG_CHANNEL, a
	 * missing config, or any exception leaves the result false.
	 */
	public boolean showMoreAd(Context context) {
		boolean show = false;
		try {
			ApplicationInfo appi = UIApplication.getApp().getPackageManager().getApplicationInfo(UIApplication.getApp().getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appi.metaData;
			if (bundle.containsKey("UMENG_CHANNEL"))
			{
				Object channel = bundle.get("UMENG_CHANNEL");
				if (channel != null)
				{
					String ch = channel.toString();
					// channels that only show the ad outside of reviewed versions
					if (ch != null && (ch.compareTo("A00002") == 0 || ch.compareTo("A00005") == 0 || ch.compareTo("A00010") == 0
						 || ch.compareTo("A00012") == 0 || ch.compareTo("A00013") == 0 || ch.compareTo("A00015") == 0
				    || ch.compareTo("A00018") == 0
				    || ch.compareTo("A00023") == 0
				    || ch.compareTo("A00027") == 0
				    || ch.compareTo("A00029") == 0))
					{
				
						String vn = (String)bundle.get("versionName");
						if (vn != null) {
							String path = UIApplication.mAppPath + "config.json";
							String content = FileHelper.readFileAsString(path);
							if (content != null && content.length() > 0) {
								Map<String,Object> dic = JsonHelper.toMap(content);
								if (dic.containsKey(KEY_VERSIONS_REVIEW)) {
									List<String> versions = (List<String>)dic.get(KEY_VERSIONS_REVIEW);
									if (versions.contains(vn) == false) {
										show = true;
									}
								}
							}
						}
					}
					else {
						show = true;
					}
				}
			}
			
		} catch (Throwable e) {
		
		}

		return show;
	}
	public  boolean smartUpdate() {
		return false;
	}

	public int adWallChannel() {
		// The stored string goes straight to parseInt; a non-numeric value throws
		// NumberFormatException here, uncaught.
		return (this.mPreferences != null) ? Integer.parseInt(this.mPreferences.getString(KEY_WALL_CHANNEL, "1")) : 1;
	}
	
	/**
	 * Channels ending in "06" or "22" always get false, and so does a failed meta-data lookup.
	 * Next the stored umengapps preference decides. Only when that is absent are "010" and "02"
	 * endings also refused, and everything else gets true. For example, "A00002" is refused only
	 * when no preference is stored.
	 */
	public boolean showUmengApps(Context context) {
		boolean show = false;
		if (this.mPreferences != null)
		{
			try{
				PackageManager packageManager = context.getPackageManager();
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				Object ch = applicationInfo.metaData.get("UMENG_CHANNEL");
				if (ch != null) 
				{
					String channel = ch.toString();
					if (channel.endsWith("06") == true)
					{
						return false;
					}
					else if (channel.endsWith("22") == true)
					{
						return false;
					}
				}
			}catch (Throwable e){
				return false;
			}
			
			if (this.mPreferences.contains(KEY_UMENG_APPS)) 
			{
				show = this.mPreferences.getBoolean(KEY_UMENG_APPS, false);
			}
			else
			{
				try 
				{
					PackageManager packageManager = context.getPackageManager();
					ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
					Object ch = applicationInfo.metaData.get("UMENG_CHANNEL");
					if (ch != null) {
						String channel = ch.toString();
						if (channel.endsWith("06") == true)
						{
							return false;
						}
						else if (channel.endsWith("010") == true)
						{
							return false;
						}
						else if (channel.endsWith("02") == true)
						{
							return false;
						}
						else if (channel.endsWith("22") == true)
						{
							return false;
						}
					}
					show = true;
				} catch (Throwable e) {
					
				}
			}
		}
		return show;
	}
	
	public  void updateConfig(Context context)
	{
		// Rebinds the preferences handle to the default shared preferences, so later getters read
		// where onPostExecute writes.
		this.mPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			
			@Override
			protected String doInBackground(Void... params) {
				// Stays empty if the fetch fails. Any parsing or casting error in onPostExecute is
				// swallowed, so the preferences are left unchanged.
				String result = "";
				HttpURLConnection conn = null;
				try {
					URL url = new URL(CONFIG_URL);  
			        conn = (HttpURLConnection) url.openConnection();  
			        conn.setReadTimeout(5000);  
			        conn.setRequestMethod("GET");  					        
			        InputStream inStream = conn.getInputStream();
			        BufferedReader reader = new BufferedReader(new InputStreamReader(inStream)); 
		            StringBuffer sb = new StringBuffer();
		            String line;  
		            while (null != (line = reader.readLine()))
		            {  
		                sb.append(line).append("\n");  
		            }  
		            reader.close();
		            result = sb.toString();
		            // Caches the raw text as config.json, which showMoreAd reads for the review
		            // version list.
		            FileHelper.writeFileAsString(UIApplication.mAppPath + "config.json", result);
				}catch(Exception e){
					
				}finally{
					if (conn != null)
						conn.disconnect();
				}
				return result;
			}

			@Override 
			protected void onPostExecute(String result)
			{
				if (result != null)
				{
					try
					{
						Map<String,Object> dic = JsonHelper.toMap(result);
						String[] keys = new String[] {KEY_SHOW_HEART, KEY_SHOW_BANNER1, KEY_SHOW_BANNER2, KEY_SMART_UPDATE, KEY_UMENG_APPS};
						for (int i=0; i<keys.length; i++) 
						{
							String key = keys[i];
							if (dic.containsKey(key))
							{
								String item = (String)dic.get(key);
								// Each value must be a String: "1" stores true and anything else
								// false. A non-String value throws, and the outer catch skips the
								// remaining keys and the wall channel.
								mPreferences.edit().putBoolean(key, item.compareTo("1") == 0).commit();
							}
						}
						
						if (dic.containsKey(KEY_WALL_CHANNEL))
						{
							String item = (String)dic.get(KEY_WALL_CHANNEL);
							mPreferences.edit().putString(KEY_WALL_CHANNEL, item).commit();
						}
					}
					catch (Throwable e)
					{
						
					}
				}
			}
		};
		task.execute();
	}
}
