/*
 * Runs a background service that polls every 500 ms and shows or removes the floating small
 * window, depending on whether the launcher is in front and on the last package name received by
 * broadcast. onStartCommand starts the timer only once. It copies the tab index and source from
 * the start intent into FloatWindowManager's static fields, and it re-registers five receivers on
 * every call. onDestroy cancels the timer and unregisters those receivers. Static helpers send the
 * keyboard and kill broadcasts, read and write the allowed flag kept as a serialized object on
 * external storage, and restart this service in whichever package getRunServicePackage reports.
 */
package com.norromex.floatwindow;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowService extends Service {

	public static String launchActivityName = "";

	private Timer timer;
	/**
	 * Written only by the keyboard show and hide receivers, and reset to false when the timer
	 * first starts.
	 */
	private boolean isKeyboardShown = false;
	/**
	 * Created with the service object on the main thread, so RefreshTask's timer thread can post
	 * window changes back to that thread.
	 */
	private Handler handler = new Handler();

	private BroadcastReceiver receiverKillTab = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (FloatWindowManager.isTabWindowShowing()) {
				FloatWindowManager.removeTabWindow(FloatWindowService.this);
			}
		}
	};

	private BroadcastReceiver receiverKeyboardShow = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			isKeyboardShown = true;
		}
	};

	private BroadcastReceiver receiverKeyboardHide = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			isKeyboardShown = false;
		}
	};

	private BroadcastReceiver receiverKillSmallView = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Stops this service when the package that should run it is a different one, or when
			// floating is disallowed. compareTo != 0 is simply a string inequality test;
			// updateFloatWindow sends this broadcast before starting the service in the chosen
			// package.
			if (FloatWindowManager.getRunServicePackage(context).compareTo(
					context.getPackageName()) != 0
					|| !isFloatAllowed(context)) {
				FloatWindowManager.removeSmallWindow(context);
				Intent killIntent = new Intent(context, FloatWindowService.class);
				context.stopService(killIntent);
			}
		}
	};
	
	/**
	 * Last package name received on the action registered for receiverPkg. It is null until a
	 * broadcast arrives, and RefreshTask then replaces null with a placeholder that matches
	 * neither checked package, so the small window is removed.
	 */
	private static String pkg;
	
	private BroadcastReceiver receiverPkg = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			pkg = intent.getStringExtra("PKG");
			if (pkg!=null) {
				Log.i("ReceiverPkg:：",pkg);
			}
			else {
				Log.i("ReceiverPkg:：","Null");
			}
		}
	};

	private int tickers = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The timer doubles as a started flag: later start commands skip this block, so the extras
		// are read only on the first start after creation or after onDestroyTimer.
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new RefreshTask(), 0, 500);
			isKeyboardShown = false;
			if (intent != null && intent.getExtras() != null) {
				Bundle ext = intent.getExtras();
				// getIntExtra yields -1 when the extra is absent, which is the same value
				// updateFloatWindow treats as no tab chosen.
				FloatWindowManager.currentTab = intent.getIntExtra(
						"currentTab", -1);
				if (ext.containsKey("gSource")) {
					FloatWindowManager.gSource = intent
							.getStringExtra("gSource");
				}
			}
		}
		super.onStartCommand(intent, flags, startId);

		IntentFilter filter = new IntentFilter();
		filter.addAction(FloatWindowManager.BROADCAST_KILL_WINDOW_TAB);
		// onStartCommand runs on every startService call, so each receiver is unregistered before
		// it is registered. Unregistering one that was never registered throws, the empty catch
		// absorbs that, and so no receiver is ever registered twice.
		try {
			unregisterReceiver(receiverKillTab);
		} catch (Throwable e) {
		}
		registerReceiver(receiverKillTab, filter);
		
		IntentFilter filter_pkg = new IntentFilter();
		filter_pkg.addAction("com.yqwc.blacktec");
		try {
			unregisterReceiver(receiverPkg);
		} catch (Throwable e) {
		}
		registerReceiver(receiverPkg,filter_pkg);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(FloatWindowManager.BROADCAST_KEYBOARD_SHOW);
		try {
			unregisterReceiver(receiverKeyboardShow);
		} catch (Throwable e) {
		}
		registerReceiver(receiverKeyboardShow, filter2);

		IntentFilter filter3 = new IntentFilter();
		filter3.addAction(FloatWindowManager.BROADCAST_KEYBOARD_HIDE);
		try {
			unregisterReceiver(receiverKeyboardHide);
		} catch (Throwable e) {
		}
		registerReceiver(receiverKeyboardHide, filter3);

		IntentFilter filter4 = new IntentFilter();
		filter4.addAction(FloatWindowManager.BROADCAST_KILL_WINDOW_SMALLVIEW);
		try {
			unregisterReceiver(receiverKillSmallView);
		} catch (Throwable e) {
		}
		registerReceiver(receiverKillSmallView, filter4);

		// START_STICKY lets the system recreate the service after killing it, possibly with a null
		// intent, which the null check above allows for.
		return Service.START_STICKY;
	}

	/**
	 * Precondition: onStartCommand has run. timer.cancel needs a non-null timer, and
	 * unregisterReceiver throws for a receiver that is not registered.
	 */
	public void onDestroyTimer() {
		// 停止计时器工作
		timer.cancel();
		timer = null;
		unregisterReceiver(receiverKillTab);
		unregisterReceiver(receiverKeyboardShow);
		unregisterReceiver(receiverKeyboardHide);
		unregisterReceiver(receiverKillSmallView);
		unregisterReceiver(receiverPkg);
	}

	@Override
	public void onDestroy() {
		onDestroyTimer();
		super.onDestroy();
	}

	// 判断悬浮窗是否允许
	public static boolean isFloatAllowed(Context context) {
		boolean isAllowed = true;
		try {
			isAllowed = (Boolean) FileHelper.loadObject(Environment
					.getExternalStorageDirectory()
					+ "/floatwindow.allowed");
		} catch (Throwable e) {
		}
		return isAllowed;
	}

	/**
	 * @param isAllowed 设定悬浮窗是否允许
	 */
	public static void setFloatAllowed(Context context, boolean isAllowed) {
		// Write failures are ignored, so isFloatAllowed may still return the earlier value or the
		// default true.
		Boolean r = new Boolean(isAllowed);
		try {
			FileHelper.saveObject(Environment.getExternalStorageDirectory()
					+ "/floatwindow.allowed", r);
		} catch (Throwable e) {
		}
	}

	public static void onKeyboardShow(Context context) {
		Intent intent = new Intent(FloatWindowManager.BROADCAST_KEYBOARD_SHOW);
		context.sendBroadcast(intent);
	}

	public static void onKeyboardHide(Context context) {
		Intent intent = new Intent(FloatWindowManager.BROADCAST_KEYBOARD_HIDE);
		context.sendBroadcast(intent);

	}

	/**
	 * Order matters here. The kill broadcast goes out first so running copies in other packages
	 * stop themselves, the keyboard flag is then reset, and only after that is the service started
	 * in getRunServicePackage's package with a tab index and source.
	 */
	public static void updateFloatWindow(Context context) {
		Intent killIntent = new Intent(
				FloatWindowManager.BROADCAST_KILL_WINDOW_SMALLVIEW);
		context.sendBroadcast(killIntent);
		onKeyboardHide(context);

		boolean isAllowed = isFloatAllowed(context);
		try {
			if (isAllowed) {
				Intent intent = new Intent();

				// -1 means no tab has been chosen yet, so the caller's own package gives the index
				// through getAppIndex.
				if (FloatWindowManager.currentTab != -1) {
					intent.putExtra("currentTab", FloatWindowManager.currentTab);
				} else {
					intent.putExtra("currentTab", FloatWindowManager
							.getAppIndex(context.getPackageName()));
				}

				String floatSRC = null;
				if (context instanceof Activity) {
					Activity act = (Activity) context;
					Bundle ext = act.getIntent().getExtras();
					if (ext != null && ext.containsKey("float_src")) {
						floatSRC = act.getIntent().getStringExtra("float_src");
					}
				}

				// A source already held in gSource wins over the float_src extra of the calling
				// Activity. With neither, no gSource extra is sent and the service keeps its
				// current value.
				if (FloatWindowManager.gSource.length() > 0) {
					intent.putExtra("gSource", FloatWindowManager.gSource);
				} else if (floatSRC != null && floatSRC.length() > 0) {
					intent.putExtra("gSource", floatSRC);
				}

				// An explicit class name together with the other package's name lets the service
				// start in that package.
				intent.setClassName(
						FloatWindowManager.getRunServicePackage(context),
						"com.norromex.floatwindow.FloatWindowService");

				context.startService(intent);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the Timer's thread every 500 ms and only makes the decision; each window change is
	 * posted to handler so it happens on the main thread. When the launcher is not in front and
	 * pkg is one of the two checked names, the window is created on every tick; in every other
	 * case it is removed.
	 */
	class RefreshTask extends TimerTask {

		Context appContext = getApplicationContext();
		
		@Override
		public void run() {
			if (pkg == null){
				pkg="NoPkgFetched";
			}
			if (pkg!=null) {
			// The launcher check comes first, so the window is hidden on the home screen even when
			// the last reported package is one of the two listed.
			if (FloatWindowManager.isHome(getApplicationContext())) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						FloatWindowManager
								.removeSmallWindow(getApplicationContext());
					}
				});
			} else {
				// 只在 QQ 与微信中显示小窗口
				if (pkg.equalsIgnoreCase("com.tencent.mobileqq")
						|| pkg.equalsIgnoreCase("com.tencent.mm")){
							handler.post(new Runnable() {

							@Override
							public void run() {
								FloatWindowManager
										.createSmallWindow(getApplicationContext());
								}
					});

				} else {
					handler.post(new Runnable() {

					@Override
					public void run() {
						FloatWindowManager
								.removeSmallWindow(getApplicationContext());
					}
				});
				} 

			}}

		}
	};

	
	/**
	 * Probes by reflection. getMethod throws when Build has no hasSmartBar method, which gives
	 * false; it never returns null, so success gives true.
	 */
	public static boolean isFlyme(){   
	
	    try   
	    {   
	      
	        final Method method = Build.class.getMethod("hasSmartBar");   
	        return method != null;   
	    }   
	    catch (final Exception e)   
	    {   
	        return false;   
	    }   
	} 
	
/**
 * Checks every activity that answers the home intent, not just the default one, so true means
 * com.miui.home is installed as a launcher whether or not it is in use.
 */
public static boolean isMiuiInstalled(Context context) {  
        PackageManager pm = context.getPackageManager();  
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);  
        List<ResolveInfo> launchers = pm.queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY);  
  
        for (ResolveInfo launcher : launchers) {   
            if (launcher.activityInfo.packageName.equalsIgnoreCase( "com.miui.home")){          
                return true;  
            }  
        }  
  
        return false;  
    } 

/**
 * Lists the package of each activity that resolves the home intent, one entry per activity, so a
 * package can appear more than once.
 */
private List<String> getHomes() { 
         List<String> names = new ArrayList<String>(); 
         PackageManager packageManager = this.getPackageManager(); 
         Intent intent = new Intent(Intent.ACTION_MAIN); 
         intent.addCategory(Intent.CATEGORY_HOME); 
         List<ResolveInfo> resolveInfo = packageManager 
                 .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY); 
         for (ResolveInfo ri : resolveInfo) { 
             names.add(ri.activityInfo.packageName); 
         } 
         return names; 
	}
}
