/*
 * Checks a remote XML manifest for a newer build and offers to download it. getUpdateState reads
 * the installed versionCode and package name, fetches <prefix><package>.xml, and compares the
 * manifest's "version" with the installed one. It must run off the main thread, and it leaves the
 * parsed map in mHashMap for showNoticeDialog. checkUpdate runs oldUpdate only when no check time
 * is stored or more than four whole days have passed. oldUpdate also needs Wi-Fi enabled and a new
 * calendar day. forceUpdate skips those gates and reports through an UpdateListener. Results reach
 * the UI only while the activity implements IRunningState and reports itself running.
 */
package com.norromex.show.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.norromex.show.IRunningState;
import com.norromex.show.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class YWQCUpdate
{
	/**
	 * Return codes of getUpdateState, compared against in both onPostExecute callbacks.
	 */
	final public static int UPDATE_NO_NEW_VERSION=0;
	final public static int UPDATE_HAS_NEW_VERSION=1;
	final public static int UPDATE_ERROR=2;
	Activity mContext;
	static  String SERVICE_URL_PREFIX = "http://updates.example/GifShow/upgrade/";

	
	public YWQCUpdate(Activity context){
		super();
		mContext = context;
	}
	
	/**
	 * Activities that do not implement IRunningState count as not running, so their results are
	 * dropped.
	 */
	private boolean isRunning(Activity activity){
		if(activity instanceof IRunningState){
			return ((IRunningState)activity).isRunning();
		}
		return false;
	}
	/**
	 * Checks without any date or network gate. A definite answer, new version or not, records
	 * today as kLastCheckedDate; an error records nothing.
	 */
	private void oldForceUpdate(final UpdateListener listener){
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		_curDate = sdf.format(new Date());
		_lastDate = mPreferences.getString(kLastCheckedDate,null);
		
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>(){

			@Override
			protected Integer doInBackground(Void... arg0) {
				return getUpdateState();
			}

			@Override
			protected void onPostExecute(Integer hasNewVersion) {
				// If the activity is not running, neither the listener nor the preferences are
				// touched.
				if(isRunning(mContext)){
					if(hasNewVersion == UPDATE_NO_NEW_VERSION)
					{
						mPreferences.edit().putString(kLastCheckedDate, _curDate).commit();
						if(listener != null){
							listener.updateFinished(true,false);
						}
					}
					else if (hasNewVersion ==  UPDATE_HAS_NEW_VERSION)
					{
						mPreferences.edit().putString(kLastCheckedDate, _curDate).commit();
						if(listener != null){
							listener.updateFinished(true,true);
						}
					}
					else if (hasNewVersion ==  UPDATE_ERROR){
						if(listener != null){
							listener.updateFinished(false,false);
						}
					}
				}
			}
			
		};
		task.execute();		
	}
	public void checkUpdate() {
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date();
		Date date;
		boolean update = false;
		// With no stored time, the first call always goes on to oldUpdate.
		if(!mPreferences.contains("last_update_time")){
			update = true;
		}
		else{
			String lastDate = mPreferences.getString("last_update_time","20140609");
			try {
				date = sdf.parse(lastDate);
				long delta = 24 * 60 * 60 * 1000;
				// whole days elapsed since the last check
				if(date != null && (curDate.getTime() - date.getTime()) / delta > 4){
					update = true;
				}
			} catch (ParseException e) {
				
			}
		}
		if(update){
			oldUpdate();
		}
	}
	/**
	 * Bypasses checkUpdate's day gates and oldUpdate's Wi-Fi gate; the outcome goes only to the
	 * listener and no dialog is shown.
	 */
	public void forceUpdate(final UpdateListener listener){
		mute = false;
		oldForceUpdate(listener);
	}
	private void oldUpdate(){
		WifiManager manager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		// isWifiEnabled reports whether the radio is on, not whether a connection exists.
		if(manager.isWifiEnabled()){
			mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			_curDate = sdf.format(new Date());
			_lastDate = mPreferences.getString(kLastCheckedDate,null);
			
			_shouldCheck = false;
			if(_lastDate == null){
				_shouldCheck = true;
			}
			else{
				// Both dates are yyyyMMdd strings compared as integers. Consecutive days in one
				// month differ by 1, and any later day gives a larger number, so with DAY at 1
				// this runs at most once per calendar day.
				int cur = Integer.valueOf(_curDate);
				int last = Integer.valueOf(_lastDate);
				
				if(cur - last >= DAY){
					_shouldCheck = true; 
				}
			}
			if(_shouldCheck)
			{
				AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>(){

					@Override
					protected Integer doInBackground(Void... arg0) {
						return getUpdateState();
					}
	
					@Override
					protected void onPostExecute(Integer hasNewVersion) {
						if(isRunning(mContext)){
							// Both timestamps are written only when a newer version is found. A
							// "no update" or error result leaves them unchanged, so the next
							// checkUpdate call passes its gate again.
							if (hasNewVersion ==  UPDATE_HAS_NEW_VERSION)
							{
								try {
									mPreferences.edit().putString(kLastCheckedDate, _curDate).commit();
									SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
									Date curDate = new Date();
									mPreferences.edit().putString("last_update_time",sdf.format(curDate)).commit();
									showNoticeDialog();
								} catch (Throwable e) {
				
								}
							}
						}
					}
				};
  				task.execute();
			}
		}
	}
	
	 String _curDate;
	 String _lastDate;
	 int _curVersion;
	 int _lateVersion;
	 boolean _shouldCheck;
	 static int DAY = 1;
	
	 HashMap<String, String> mHashMap;
	 String _packageName;
	 String _updateTips = "";
	 // 0 无更新，1 有更新，2 出错
	private int getUpdateState()
	{
		int v = getVersionCode();
		ParseXmlService service = new ParseXmlService();
		try
		{
			 URL url;
			 String path = SERVICE_URL_PREFIX + _packageName+".xml";
			 url = new URL(path);
			 
			 HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			 conn.setReadTimeout(5 * 1000);
			 conn.setRequestMethod("GET");
			 InputStream inStream = conn.getInputStream();
			 mHashMap = service.parseXml(inStream);
		}
		catch (Exception e) 
		{
			 e.printStackTrace();
		}
		
		if (null != mHashMap && null != mHashMap.get("version")) 
		{
			int serviceCode = Integer.valueOf(mHashMap.get("version"));
			if (serviceCode > v)
			{
				return UPDATE_HAS_NEW_VERSION;
			}
			else 
				return UPDATE_NO_NEW_VERSION;
		}
		
		
		return UPDATE_ERROR;
	}
	
	 String _umeng_channel;
	/**
	 * Returns 0 when the package cannot be found. It also stores the package name and a channel
	 * value from the application meta-data as side effects.
	 */
	private int getVersionCode(){
		_curVersion = 0;
		try
		{
			 _packageName = mContext.getPackageName();
			 PackageManager pm = mContext.getPackageManager();
			 ApplicationInfo appInfo = pm.getApplicationInfo(_packageName, PackageManager.GET_META_DATA);
			 _umeng_channel = appInfo.metaData.getString("UMENG_CHANNEL"); //获取友盟渠道
			 
			 Log.w(_umeng_channel, "UMENG_CHANNEL");
			 
			 PackageInfo info = mContext.getPackageManager().getPackageInfo(_packageName, 0);
			 _curVersion = info.versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return _curVersion;
	}
	
	 /**
	  * The dialog text comes from the manifest's title, message, ok and cancel keys, so mHashMap
	  * must already hold a fetched manifest. The positive button appends a fixed APK file name to
	  * the manifest's "url" and starts UpdateService with it.
	  */
	 public void showNoticeDialog()
	 {
		 AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		 builder.setTitle(mHashMap.get("title"));
		 builder.setMessage(mHashMap.get("message"));
		 builder.setPositiveButton(mHashMap.get("ok"), new DialogInterface.OnClickListener() {
			 
			 @Override
			 public void onClick(DialogInterface dialog, int which) {
			 dialog.dismiss();
			 String downloadUrlString = mHashMap.get("url") + "117show.apk";
			 Intent updateIntent = new Intent(mContext, UpdateService.class);
		        updateIntent.putExtra("appName", mContext.getString(R.string.app_name));
		        updateIntent.putExtra("url", downloadUrlString);
		        updateIntent.putExtra("packageName", mContext.getPackageName());
		        
		        mContext.startService(updateIntent);
			 }
		});
		 
		builder.setNegativeButton(mHashMap.get("cancel"), new DialogInterface.OnClickListener(){

			 @Override
			 public void onClick(DialogInterface dialog, int which) {
			 dialog.dismiss();
			 }
			});
		 Dialog noticeDialog = builder.create();
		 noticeDialog.show();
	 }
	 
	// 标示没有提升
	 private boolean mute = true;
	/**
	 * success is false only for UPDATE_ERROR, and hasNewVersion is true only when the server's
	 * version is higher.
	 */
	public interface UpdateListener{
		void updateFinished(boolean success,boolean hasNewVersion);
	}
	
	SharedPreferences mPreferences;
	static String kCheckUpdateArray = "kCheckUpdateArray";
	static String kLastCheckedDate = "kLastCheckedDate";
	static YWQCUpdate u_instance = null;
	
	/**
	 * Starts UpdateService with a fixed download address instead of one from the manifest.
	 */
	private void normalUpdate()
	{
		Intent updateIntent = new Intent(mContext, UpdateService.class);
        updateIntent.putExtra("appName", mContext.getString(R.string.app_name));
        updateIntent.putExtra("url", "http://updates.example/Upgrade/117Show/117Show_117show.apk");
        updateIntent.putExtra("packageName", mContext.getPackageName());
        mContext.startService(updateIntent);
    }
	
	private ProgressDialog progressDialog;
}
