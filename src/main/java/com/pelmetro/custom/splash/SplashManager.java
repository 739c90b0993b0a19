/*
 * Coordinates the splash feature as one shared instance: init stores the context and app name,
 * configures ImageLoader, picks the cache folder and starts a background download of the splash
 * JSON. refreshSplashs parses that file into the list of valid SplashItems and the image base URL,
 * which the items and showSplash then rely on. showSplash displays the first valid cached item in
 * a SplashView for two seconds and counts the showing in default SharedPreferences under
 * 'splash_<fileName>' and 'splash_last_time_<fileName>'. Because the download is asynchronous, a
 * refresh right after init reads whatever file an earlier run left, or finds none.
 */
package com.pelmetro.custom.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.norromex.show.FileHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SplashManager {
	/**
	 * Created on the first getInstance call; SplashItem reaches the cache folder, base URL and
	 * preferences through it.
	 */
	static SplashManager instance = null;
	Context mContext = null; 
	boolean mShowSplash = false;
	String mSplashCacheFolder = null;
	String mSplashDataFile = null;
	String mName = null;
	String mBaseURL = null;
	/**
	 * Null until the first refresh; getSplashs uses that to parse lazily only once.
	 */
	ArrayList<SplashItem> mSplashs = null;

	public static SplashManager getInstance() {
		if (instance == null) {
			instance = new SplashManager();
		}
		return instance;
	}

	/**
	 * Must run before any other method or any SplashItem is built, since the context, folder and
	 * data file path are set here.
	 */
	public void init(Context context, String name) {
		mContext = context;
		mName = name;	
		initImageLoader(context);
		mSplashCacheFolder = SplashConst.splashCacheRoot(context);
		mSplashDataFile = mSplashCacheFolder + SplashConst.SPLASH_FILE_NAME;	
		updateDataFile();
		
	}

	public void initImageLoader(Context context) {
		File diskCachePath = context.getExternalCacheDir();
		if (diskCachePath != null  && !diskCachePath.exists()) {
			diskCachePath.mkdirs();
		}
		// One worker thread, newest request first, a 2 MB memory cache and MD5-named disk files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(2 * 1024 * 1024)
				.threadPoolSize(1)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();

		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Re-reads the data file, then starts a download for every valid item that is not yet cached.
	 */
	public void refreshAndPreload(){
		refreshSplashs();
		for(int i=0;i<mSplashs.size();i++){
			SplashItem splash = mSplashs.get(i);
			splash.preloadImage(mContext, SplashCacheType.SPLASH);
		}
	}

	public boolean showSplash() {
		boolean shown = false;
		List<SplashItem> splashs = getSplashs();
		if(splashs.size() != 0){
			final SplashItem splash = splashs.get(0);
			// An uncached first item is only queued for download and nothing is shown, so a later
			// call can show it.
			if(!splash.isCacheExist(SplashCacheType.SPLASH)){
				splash.preloadImage(mContext, SplashCacheType.SPLASH);
			}else{
				final SplashView splashView = new SplashView(mContext, splash);
				splashView.show();
				// The Handler binds to the calling thread's looper, so this must be called from a
				// thread that has one, normally the main thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						splashView.dismiss();
					}
				}, 2000);
				// Counted when shown, not when dismissed.
				incSplashShowCount(splash.fileName);
				shown = true;
			}

		}
		return shown;
	}

	public List<SplashItem> getSplashs() {
		if (mSplashs == null) {
			refreshSplashs();
		}
		return mSplashs;
	}
	
	public void updateDataFile() {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				FileHelper.download(
						SplashConst.splashDataURL(mName), mSplashDataFile);
				return "";
			}

			@Override
			protected void onPostExecute(String response) {
				
			}
		};
		task.execute();
	}

	public void clearCache() {
		File folder = new File(mSplashCacheFolder);
		if (!folder.exists()) {
			return;
		}
		if (!folder.isDirectory()) {
			return;
		}

		// Only plain files directly in the folder are removed, such as the data JSON; the splashs/
		// subfolder and its images stay.
		File[] childFiles = folder.listFiles();
		for (int i = 0; i < childFiles.length; i++) {
			if (childFiles[i].isFile())
				childFiles[i].delete();
		}
	}

	public void refreshSplashs() {
		// Replaced up front, so a missing or broken file leaves an empty or partly filled list
		// rather than the old one.
		mSplashs = new ArrayList<SplashItem>();
		File dataFile = new File(mSplashDataFile);
		if (!dataFile.exists())
			return;

		try {
			String json = FileHelper.readFileAsString(mSplashDataFile);
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject objOnline = (JSONObject) jsonParser.nextValue();
			JSONArray data = objOnline.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj = (JSONObject) data.get(i);
				SplashItem splash = new SplashItem(obj);
				if (splash.valid) {
					mSplashs.add(splash);
				}
			}
			
			// Read after the items, so if parsing fails earlier the previous base URL stays.
			mBaseURL = objOnline.getString("baseURL");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void incSplashShowCount(String fileName){
		String tag = String.format("splash_%s", fileName);
		SharedPreferences info = PreferenceManager.getDefaultSharedPreferences(mContext);
		int count = info.getInt(tag, 0);
		count ++;
		info.edit().putInt(tag, count).commit();
		
		// With a limit of 3, the fourth showing sets the count to 4 and stamps the time, which
		// starts the cool-down.
		if(count > SplashConst.SPLASH_SHOW_TIME){
			
			String lastTimeTag = String.format("splash_last_time_%s", fileName);
			long curTime = System.currentTimeMillis();
			info.edit().putLong(lastTimeTag, curTime).commit();
		}
		
	}
	
	public void warmSplashIfNeed(String fileName){
		SharedPreferences info = PreferenceManager.getDefaultSharedPreferences(mContext);
		String lastTimeTag = String.format("splash_last_time_%s", fileName);
		long lastTime = info.getLong(lastTimeTag, 0);
		long curTime = System.currentTimeMillis();
		// A missing timestamp reads as 0, so the count is reset; otherwise it is reset once more
		// than two hours have passed since the last stamp.
		if(curTime  - lastTime > SplashConst.SPLASH_COLD_TIME){
			String tag = String.format("splash_%s", fileName);
			info.edit().putInt(tag, 0).commit();
		}	
	}
	
	public int splashShowCount(String fileName){
		String tag = String.format("splash_%s", fileName);
		SharedPreferences info = PreferenceManager.getDefaultSharedPreferences(mContext);
		return info.getInt(tag, 0);	
	}

}
