/*
 * Builds app-wide state in onCreate and hands it out through static getters. This covers the
 * storage paths under external storage, a Volley queue with an LRU bitmap cache, splash image
 * loading and push registration. It also keeps an ongoing notification in step with the notify
 * setting: it is posted or cancelled at start, then updated whenever the settings screen
 * broadcasts a change.
 */
package com.norromex.show;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.LruCache;
import android.widget.RemoteViews;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.Volley;
import com.norromex.show.notify.CustomNotify;
import com.norromex.show.settings.MySettings;
import com.pelmetro.custom.splash.SplashManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;

/**
 * The application object: app-wide paths, the default preferences, the Volley queue and its
 * bitmap cache. The paths are set in onCreate, which runs before any activity, service or receiver.
 */
public class UIApplication extends Application {
	/**
	 * Ends with a slash; every other path is built by appending to it.
	 */
	public static String mAppPath;
	public static String mHotgifsResourcePathString;
	public static String mHotgifsPath;
	public static String mHotgifsURL = "http://cdn.example/GifShow/online/hot/index.json";
	public static String mStickerAppURL = "http://cdn.example/GifShow/online/stickers/stickers.zip";
	/** The pack cipher: the first mN bytes of a pack GIF are XORed with mEncKey (Util.encrypt/decrypt). */
	public static final int mN = 64;
	public static final String mEncKey = "117show";

	/**
	 * Set first in onCreate, so getSharedPreferences and getApp work for the code that runs later
	 * in it.
	 */
	private static UIApplication mApp = null;
	private static RequestQueue mRq = null;
	private static ImageCache mCache = null;

	@Override
	public void onCreate() {
		mApp = this;
		super.onCreate();
		mAppPath = Environment.getExternalStorageDirectory() + "/117show/";
		mHotgifsResourcePathString = mAppPath + "hotGifs/";
		mHotgifsPath = mAppPath + "hotGifs/index.json";
		new File(mAppPath).mkdirs();
		mRq = Volley.newRequestQueue(this);
		// The capacity is in bytes because sizeOf returns each bitmap's byte count. 4*1024*1024 =
		// 4194304 holds sixteen 256x256 ARGB_8888 bitmaps (262144 bytes each) before the least
		// recently used one is evicted.
		final LruCache<String, Bitmap> lru = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		// Adapter that lets Volley's ImageLoader use the LRU, keyed by whatever string the loader
		// passes in.
		mCache = new ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return lru.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				lru.put(url, bitmap);
			}
		};
		SplashManager.getInstance().initImageLoader(this);
		// Only the presence of "forbid_mipush" matters (the settings screen writes and removes it).
		if (!getSharedPreferences().contains("forbid_mipush")) {
			MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		}
		// the resident notification while "isNotifyOpen" holds; the settings switch broadcasts each change
		showNotify(MySettings.getNotifyOpen(getSharedPreferences()));
		// Registered for the life of the process. A broadcast without isOpen counts as open.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				showNotify(intent.getBooleanExtra("isOpen", true));
			}
		}, new IntentFilter("com.notifications.isnotifyopened"));
	}

	/** Posts (or removes) the ongoing notification whose buttons broadcast com.notifications.ButtonClick to CustomNotify. */
	private void showNotify(boolean open) {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (!open) {
			// The layout id doubles as the notification id, so cancel here and notify below
			// address the same entry.
			nm.cancel(R.layout.notify);
			return;
		}
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.notify);
		// in the order of CustomNotify's ButtonIds 1..5
		int[] buttons = { R.id.notify_search, R.id.notify_hot, R.id.notify_fight, R.id.notify_collection, R.id.notify_logo };
		for (int i = 0; i < buttons.length; i++) {
			// The extra i+1 gives button ids 1..5, and the same value is the PendingIntent request
			// code. The five Intents differ only in extras, so with one request code Android would
			// treat them as equal and reuse a single PendingIntent for every button.
			Intent click = new Intent("com.notifications.ButtonClick").putExtra(CustomNotify.INTENT_BUTTONID_TAG, i + 1);
			views.setOnClickPendingIntent(buttons[i], PendingIntent.getBroadcast(this, i + 1, click, 0));
		}
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		// The ongoing flag means the user cannot swipe it away; it goes only when
		// showNotify(false) cancels it.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentView = views;
		nm.notify(R.layout.notify, notification);
	}

	public static UIApplication getApp() {
		return mApp;
	}

	/**
	 * Reads mApp, so it is valid only once onCreate has begun.
	 */
	public static SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(mApp);
	}

	public static RequestQueue getRq() {
		return mRq;
	}

	public static ImageCache getCache() {
		return mCache;
	}

	/**
	 * A null name, or any failure in the lookup (such as NameNotFoundException for a missing
	 * package), gives false.
	 */
	public static boolean isPackageInstalled(String packageName) {
		if (packageName == null)
			return false;
		try {
			return mApp.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (Throwable e) {
			return false;
		}
	}
}
