/*
 * Manages the floating overlay windows that a family of four related apps share, and maps each
 * app's short name ("show", "showsound", "xuan", "bubble") to its package, floating activity,
 * install hint, download link and index. The small window is added through a cached WindowManager
 * with static layout params, and its position and the last package are written to files on
 * external storage. Static fields hold the live views; a non-null view means it is on screen, so
 * removal must null it before the window can be created again. Other helpers read the top task,
 * probe installed packages and versions, and send kill broadcasts to the sibling apps.
 */
package com.norromex.floatwindow;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowManager 
{
	
    /**
     * Extra key that the pre-Gingerbread app details screen reads the package from on releases
     * before Froyo; showInstalledAppDetails picks between this and APP_PKG_NAME_22.
     */
    private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";  
    private static final String APP_PKG_NAME_22 = "pkg";  
    /**
     * Explicit component started by showInstalledAppDetails only when the API level is below
     * Gingerbread.
     */
    private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";  
    private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";  
  
    /**
     * URI scheme for the package URI handed to the app details settings action on Gingerbread and
     * later.
     */
    private static final String SCHEME = "package"; 

	
    /**
     * Live overlay views; non-null exactly while added to the window manager, which
     * isWindowShowing and isTabWindowShowing rely on.
     */
    public static FloatWindowSmallView smallWindow;
    public static FloatWindowTabView tabWindow;
    
    /**
     * Built once by createSmallWindow and kept after removeSmallWindow, so later windows reuse the
     * last layout rather than reloading the saved position.
     */
    public static WindowManager.LayoutParams smallWindowParams;

    public static WindowManager.LayoutParams tabWindowParams;
    
    /**
     * Each kill action below starts with this prefix; killOtherWindowExcept sends only the four
     * per-app actions.
     */
    public static String BROADCAST_KILL_WINDOW_PREFIX = "com.norromex.killwindow_";
    public static String BROADCAST_KILL_WINDOW_SHOW = "com.norromex.killwindow_show";
    public static String BROADCAST_KILL_WINDOW_SOUND = "com.norromex.killwindow_showsound";
    public static String BROADCAST_KILL_WINDOW_XUAN = "com.norromex.killwindow_xuan";
    public static String BROADCAST_KILL_WINDOW_BUBBLE = "com.norromex.killwindow_bubble";
    public static String BROADCAST_KILL_WINDOW_TAB = "com.norromex.killwindow_tab";
    public static String BROADCAST_KILL_WINDOW_SMALLVIEW = "com.norromex.killwindow_smallview";
    
    public static String BROADCAST_SHOW_WINDOW_INSTALL = "com.norromex.showwindow_install";
    
    public static String BROADCAST_KEYBOARD_SHOW = "com.norromex.floatwindow_keyboard.show";
    public static String BROADCAST_KEYBOARD_HIDE = "com.norromex.floatwindow_keyboard.hide";
    
    /**
     * Filled lazily by getWindowManager from the application context and then shared by every
     * caller.
     */
    private static WindowManager mWindowManager;

    
    /**
     * Starts at -1 so a value of 0 or more can be told apart from the unset state.
     */
    public static int currentTab=-1;

    public static String gSource = "";

    /**
     * Whether the floating notice dialog has already been shown in this process
     */
    public static boolean isNoticeShowed = false;
    
    /**
     * Serializes {x, y} as an Integer[] to floatwindow.pos via FileHelper; any Throwable is
     * swallowed, so a failed write leaves the old file or none.
     */
    public static void saveViewPosition(int x, int y) {
		Integer[] p = new Integer[]{x,y};
    	try {
			FileHelper.saveObject(Environment.getExternalStorageDirectory() + "/floatwindow.pos",p);
		} catch (Throwable e) {		
		}
    }
    
    /**
     * Returns null when the file is missing, unreadable, of another type or too short, because
     * every Throwable, including a failed cast or index, is caught before point is set.
     */
    public static Point loadViewPosition() {
    	Point point = null;
    	try {
    		Integer[] i = (Integer[])FileHelper.loadObject(Environment.getExternalStorageDirectory() + "/floatwindow.pos");
    		point = new Point(i[0],i[1]);
		} catch (Throwable e) {		
		}
    	return point;
    }
    
    /**
     * Same file pattern as saveViewPosition but with floatwindow.lst; failures are silent.
     */
    public static void saveLastPackage(String pkg) {
    	try {
			FileHelper.saveObject(Environment.getExternalStorageDirectory() + "/floatwindow.lst",pkg);
		} catch (Throwable e) {		
		}
    }
    
    /**
     * Returns null on any read or cast failure, so callers must handle a missing value.
     */
    public static String loadLastPackage() {
    	String s = null;
    	try {
    		s = (String)FileHelper.loadObject(Environment.getExternalStorageDirectory() + "/floatwindow.lst");
		} catch (Throwable e) {		
		}
    	return s;
    }
	
    /**
     * Creates the small floating window, at the saved position if there is one.
     * 
     * @param context
     */
    public static void createSmallWindow(Context context) {
        // The screen size is only used for the default position when no saved position exists.
        WindowManager windowManager = getWindowManager(context);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        
        Point savedPosition = loadViewPosition();
        
        // Does nothing if a small window already exists, so repeated calls never add a second
        // view.
        if (smallWindow == null) {
            smallWindow = new FloatWindowSmallView(context);
            if (smallWindowParams == null) {
                smallWindowParams = new LayoutParams();
                // TYPE_TOAST is used from KitKat on and TYPE_PHONE before it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    smallWindowParams.type = LayoutParams.TYPE_TOAST;
                } else {
                    smallWindowParams.type = LayoutParams.TYPE_PHONE;
                }
                smallWindowParams.format = PixelFormat.RGBA_8888;
                // Not focusable and not touch modal, so touches outside the view and key input go
                // to the app underneath.
                smallWindowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | LayoutParams.FLAG_NOT_FOCUSABLE;
                // With LEFT|TOP gravity, x and y are offsets from the top-left corner of the
                // screen.
                smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                smallWindowParams.width = FloatWindowSmallView.viewWidth;
                smallWindowParams.height = FloatWindowSmallView.viewHeight;
                // Without a saved position on a 1080x1920 screen this gives x = 1080 and y = 1920
                // / 3 = 640, putting the view's left edge at the right side of the screen, a third
                // of the way down.
                smallWindowParams.x = savedPosition!=null?savedPosition.x:screenWidth;
                smallWindowParams.y = savedPosition==null?(screenHeight/3):savedPosition.y;
            }
            // The view gets the same params object it is added with.
            smallWindow.setParams(smallWindowParams);
            windowManager.addView(smallWindow, smallWindowParams);
        } 

    }
    
    /**
     * 全部APP的悬浮AC。
     * @return
     */
    static public String getShowFloatActivityName() {
    	return "com.norromex.show.HomeViewFloat";
    }
    
    static public String getSoundFloatActivityName() {
    	return "com.norromex.showsound.HomeViewFloat";
    }
    
    static public String getXuanFloatActivityName() {
    	return "com.norromex.xuan.HomeViewFloat";
    }
    
    static public String getBubbleFloatActivityName() {
    	return "com.norromex.bubble.UI.MainActivityFloat";
    }
    
    /**
     * Matches the app name case-insensitively and returns a fixed display string; any other name
     * gives an empty string.
     */
    static public String getChsName(String appname) {
    	String s = "";
    	if(appname.equalsIgnoreCase("show")) {
    		s = "\u741b\u3126\u510f\u6fb6\u0443\u53cf";
    	} else if(appname.equalsIgnoreCase("showsound")) {
    		s = "\u7487\ue162\u7176\u741b\u3126\u510f";
    	} else if(appname.equalsIgnoreCase("xuan")) {
    		s = "\u9410\ue0a2\u74e7\u6d63\ufffd";
    	} else if(appname.equalsIgnoreCase("bubble")) {
    		s = "\u9471\u5a42\u3049\u5a09\u2103\u573a";
    	}
    	
    	return s;
    }
    
    /**
     * Case-insensitive lookup from short app name to package; unknown names give an empty string
     * rather than an exception.
     */
    public static String getPackageName(String appname) {
    	String s = "";
    	if(appname.equalsIgnoreCase("show")) {
    		s = "com.norromex.show";
    	} else if(appname.equalsIgnoreCase("showsound")) {
    		s = "com.norromex.showsound";
    	} else if(appname.equalsIgnoreCase("xuan")) {
    		s = "com.norromex.xuan";
    	} else if(appname.equalsIgnoreCase("bubble")) {
    		s = "com.norromex.bubble";
    	}

    	return s;    	
    }
    
    
    /**
     * All four known names return the same text; any other name returns an empty string.
     */
    public static String getInstallHint(String appname)
    {
    	String s="";
    	if( appname.equalsIgnoreCase("show") ){
    		s = "\u7039\u590e\ue5ca\u741b\u3126\u510f\u6fb6\u0443\u53cf\u93c8\ufffd\u93c2\u626e\u5897\u93c8\ue100\u6097\u951b\u5c7e\u504d\u704f\u535e\u5f72\u6d60\u30e4\u5a07\u9422\u3128\u7e56\u6d93\ue044\u59db\u9473\u6212\u7c21\u9286\u4fd3n\u7039\u590e\ue5ca\u9356\u546d\u3047\u704f\ufffd:7.0M";
    	}else if( appname.equalsIgnoreCase("showsound") ){
    		s = "\u7039\u590e\ue5ca\u741b\u3126\u510f\u6fb6\u0443\u53cf\u93c8\ufffd\u93c2\u626e\u5897\u93c8\ue100\u6097\u951b\u5c7e\u504d\u704f\u535e\u5f72\u6d60\u30e4\u5a07\u9422\u3128\u7e56\u6d93\ue044\u59db\u9473\u6212\u7c21\u9286\u4fd3n\u7039\u590e\ue5ca\u9356\u546d\u3047\u704f\ufffd:7.0M";
    	}else if( appname.equalsIgnoreCase("xuan") ){
    		s = "\u7039\u590e\ue5ca\u741b\u3126\u510f\u6fb6\u0443\u53cf\u93c8\ufffd\u93c2\u626e\u5897\u93c8\ue100\u6097\u951b\u5c7e\u504d\u704f\u535e\u5f72\u6d60\u30e4\u5a07\u9422\u3128\u7e56\u6d93\ue044\u59db\u9473\u6212\u7c21\u9286\u4fd3n\u7039\u590e\ue5ca\u9356\u546d\u3047\u704f\ufffd:7.0M";
    	}else if( appname.equalsIgnoreCase("bubble") ){
    		s = "\u7039\u590e\ue5ca\u741b\u3126\u510f\u6fb6\u0443\u53cf\u93c8\ufffd\u93c2\u626e\u5897\u93c8\ue100\u6097\u951b\u5c7e\u504d\u704f\u535e\u5f72\u6d60\u30e4\u5a07\u9422\u3128\u7e56\u6d93\ue044\u59db\u9473\u6212\u7c21\u9286\u4fd3n\u7039\u590e\ue5ca\u9356\u546d\u3047\u704f\ufffd:7.0M";
    	}
    	
    	
    	return s;
    }
    
    
      
    /**
     * Builds a redirect query whose p parameter is this library's package and whose f parameter is
     * the lower-case app name; unknown names give an empty string.
     */
    public static String getInstallURL(String appname)
    {
    	String s="";
    	String cmd = "com.norromex.floatwindow";
    	if( appname.equalsIgnoreCase("show") ) {
    		s = "http://download.example/service/redirect/query?p=" + cmd + "&pt=android&f=" + "show";
    	} else if( appname.equalsIgnoreCase("showsound") ) {
    		s = "http://download.example/service/redirect/query?p=" + cmd + "&pt=android&f=" + "showsound";
    	} else if( appname.equalsIgnoreCase("xuan") ) {
    		s = "http://download.example/service/redirect/query?p=" + cmd + "&pt=android&f=" + "xuan";
   	 	} else if( appname.equalsIgnoreCase("bubble") ) {
    		s = "http://download.example/service/redirect/query?p=" + cmd + "&pt=android&f=" + "bubble";
    	}
    	
    	return s;
    }
    
    static public int getInstallImageRes(String appname)
    {
    	// Returns 0 for every name.
    	return 0;
    }
    
    
	/**
	 * Unlike getPackageName this match is case-sensitive, and any name other than the four exact
	 * ones throws NullPointerException, as does a null name.
	 */
	public static String getPackageNameForApp(String app) {
		String s = null;
		if(app.compareTo("show")==0) {
			s = getPackageName("show");
		} else if(app.compareTo("showsound")==0) {
			s = getPackageName("showsound");
		} else if(app.compareTo("xuan")==0) {
			s = getPackageName("xuan");
		} else if(app.compareTo("bubble")==0) {
			s = getPackageName("bubble");
		} else {
			throw new NullPointerException("\u6d93\u5d86\u656e\u93b8\u4f7a\u6b91Host\u6434\u65c2\u6564");
		}
		
		return s;		
	}
    
    /**
     * Exact match against the four packages; any other package throws NullPointerException, so
     * callers must pass one of them.
     */
    public static String getAppFloatActivityName(String packageName)
    {
    	String s = null;
    	if(packageName.compareTo(getPackageName("show"))==0) {
    		s = getShowFloatActivityName();
    	} else if(packageName.compareTo(getPackageName("showsound"))==0) {
    		s = getSoundFloatActivityName();
    	} else if(packageName.compareTo(getPackageName("xuan"))==0) {
    		s = getXuanFloatActivityName();
    	} else if(packageName.compareTo(getPackageName("bubble"))==0) {
    		s = getBubbleFloatActivityName();
    	} else {
    		throw new NullPointerException("\u6d93\u5d86\u656e\u93b8\u4f7a\u6b91Host\u6434\u65c2\u6564");
    	}
    	
    	return s;
    }
    
    /**
     * Index order 0 to 3 matches the checks in killOtherWindowExcept; an unknown package throws
     * NullPointerException.
     */
    public static int getAppIndex(String packageName)
    {
    	int i;
    	if(packageName.compareTo(getPackageName("show"))==0) {
    		i = 0;
    	} else if(packageName.compareTo(getPackageName("showsound"))==0) {
    		i = 1;
    	} else if(packageName.compareTo(getPackageName("xuan"))==0) {
    		i = 2;
    	} else if(packageName.compareTo(getPackageName("bubble"))==0) {
    		i = 3;
    	} else {
    		throw new NullPointerException("\u6d93\u5d86\u656e\u93b8\u4f7a\u6b91Host\u6434\u65c2\u6564");
    	}
    	
    	return i;
    }
    
    /**
     * 根据当前窗口的Activity类名判断是哪个APP的悬浮界面
     * 
     * @param context
     *            上下文
     * @return 对应的APP名，不匹配时为空串
     */
    public static String currentActivity(Context context) {
        // Only the single top task is requested; its top activity's class name is compared
        // case-insensitively with the four floating activities.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                .getRunningTasks(1);
        String activityName = runningTaskInfos.get(0).topActivity.getClassName();
        if (activityName != null) {
            if (activityName.equalsIgnoreCase(getShowFloatActivityName())) {
                // For example, a top activity of com.norromex.xuan.HomeViewFloat returns "xuan".
                return "show";
            } else if (activityName.equalsIgnoreCase(getSoundFloatActivityName())) {
                return "showsound";
            } else if (activityName.equalsIgnoreCase(getXuanFloatActivityName())) {
                return "xuan";
            } else if (activityName.equalsIgnoreCase(getBubbleFloatActivityName())) {
                return "bubble";
            }
        }
        
        return "";
    }
    
	
    /**
     * Probes the four packages in a fixed priority order and returns the first one installed with
     * at least its listed versionCode; a missing package is caught and skipped. If show has
     * versionCode 40 (below 48) and showsound has 35, showsound is returned. With no match, the
     * caller's own package is returned.
     */
    public static String getRunServicePackage(Context ctx) {
    	String app;
		try {
			app = "com.norromex.show";
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(app, 0);
			if (packageInfo.versionCode >= 48) {
				return app;
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
    	try {
			app = "com.norromex.showsound";
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(app, 0);
			if (packageInfo.versionCode >= 30) {
				return app;
			}
		} catch (PackageManager.NameNotFoundException e2) {
		}
    	try {
			app = "com.norromex.xuan";
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(app, 0);
			if (packageInfo.versionCode >= 20) {
				return app;
			}
		} catch (PackageManager.NameNotFoundException e3) {
		}
    	try {
			app = "com.norromex.bubble";
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(app, 0);
			if (packageInfo.versionCode >= 10) {
				return app;
			}
		} catch (PackageManager.NameNotFoundException e4) {
		}
		app = ctx.getPackageName();
		return app;    	
    }

    /**
     * Shows the floating window notice once on MIUI, leading to the app details screen.
     * 
     * @param context
     * @return whether the notice dialog was shown
     */
    public static boolean showFloatNotice(final Context context) {
    	boolean shown = false;
    	// The in-memory flag is set before any check, so the dialog is tried at most once per
    	// process even when it ends up not shown.
    	if (!isNoticeShowed) {
    		isNoticeShowed = true;
    		// The stored flag is written only when the user taps the button, so a process that
    		// shows the dialog without a tap may show it again after a restart.
    		boolean showed = PreferenceManager.getDefaultSharedPreferences(context)
    				.getBoolean("float_notice_showed", false);
    		if (FloatWindowService.isMiuiInstalled(context) && !showed) {
    			final AlertDialog dialog = new AlertDialog.Builder(context).create();
    			// Not cancelable, so the go button is the only way the dialog is closed by this
    			// code.
    			dialog.setCancelable(false);
    			dialog.show();
    			Window window = dialog.getWindow();
    			// The custom layout is set after show(), so it replaces the dialog's own content.
    			window.setContentView(R.layout.alert_float_window_notice);
    			Button goBtn = (Button) window.findViewById(R.id.btn_go_now);
    			goBtn.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					// Saved under the application context so the flag holds across processes
    					// and future launches.
    					PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit()
    							.putBoolean("float_notice_showed", true).commit();
    					// The details screen opened is the one for the calling app's own package.
    					String hostApp = context.getApplicationInfo().packageName;
    					showInstalledAppDetails(context, hostApp);
    					Toast.makeText(context, context.getResources().getString(R.string.float_notice_open),
    							Toast.LENGTH_LONG).show();
    					dialog.cancel();
    				}
    			});
    			// True only when the dialog was actually displayed.
    			shown = true;
    		}
    	}
    	return shown;
    }
     
    /**
     * Opens the system app details screen for the given package.
     * 
     * @param context
     * @param packageName
     */
    public static void showInstalledAppDetails(Context context,
            String packageName) {  
        Intent intent = new Intent();  
        final int apiLevel = Build.VERSION.SDK_INT;  
        // From Gingerbread on, the public app details settings action with a package: URI is used;
        // older releases fall back to the explicit component.
        if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) {  
            // 2.3 and above
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);  
            Uri uri = Uri.fromParts(SCHEME, packageName, null);  
            intent.setData(uri);  
        } else {  
            // below 2.3
        	// 2.2 和 2.1 中，InstalledAppDetails使用的APP_PKG_NAME不同 
            final String appPkgName = (apiLevel == Build.VERSION_CODES.FROYO ? APP_PKG_NAME_22  
                    : APP_PKG_NAME_21);  
            intent.setAction(Intent.ACTION_VIEW);  
            intent.setClassName(APP_DETAILS_PACKAGE_NAME,  
                    APP_DETAILS_CLASS_NAME);  
            intent.putExtra(appPkgName, packageName);  
        }  
        // Starts from whatever context is passed, so a non-activity context may need a new task
        // flag set by the caller.
        context.startActivity(intent);  
    }  

    public static String currentSource(Context context) {
  		int p = android.os.Process.myPid();
  		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      	// Uses the first TopActivityUtils method and falls back to the second only when the first
      	// returns an empty string; the first method is called twice.
      	String currentApp = (TopActivityUtils.getTopPackageOnAndroidLPlus(context).length()!=0)? TopActivityUtils.getTopPackageOnAndroidLPlus(context):TopActivityUtils.getMeizuTaskPackname(context);
  		
  		String pf = "";
  		// Order matters: the two messenger packages are checked before the home test, so they win
  		// even if a launcher also matched; a null package skips straight to the home test.
  		if (currentApp!=null && currentApp.equalsIgnoreCase("com.tencent.mm")) {
  			pf = "weixin";
  		} else if (currentApp!=null && currentApp.equalsIgnoreCase("com.tencent.mobileqq")) {
  			pf = "qq";
  		} else if (isHome(context)) {
  			// When the top package is a launcher, the result is "home".
  			pf = "home";
  		} else if (currentApp!=null && currentApp.equalsIgnoreCase("com.norromex.show")) {
  			// Only com.norromex.show counts as "this", whichever of the four apps is calling.
  			pf = "this";
  		} else {    	
  			pf = "";
  		}
  		return pf;
    }
    
    /**
     * Checks whether the top activity belongs to a home launcher
     * 
     * @param context
     * @return
     */
    public static boolean isHome(Context context) {
    	List<ActivityManager.RunningTaskInfo> rti = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
    	// False when no task is reported; otherwise true only if the top task's package is one of
    	// the packages that answer the home intent.
    	return !rti.isEmpty() && getHomes(context).contains(rti.get(0).topActivity.getPackageName());
    }
    
    /**
     * Collects the package of every activity that resolves MAIN with HOME under
     * MATCH_DEFAULT_ONLY; a package with several such activities appears more than once, which
     * contains() tolerates.
     */
    private static List<String> getHomes(Context context) {  
        List<String> names = new ArrayList<String>();  
        PackageManager packageManager = context.getPackageManager();  
        Intent intent = new Intent(Intent.ACTION_MAIN);  
        intent.addCategory(Intent.CATEGORY_HOME);  
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,  
                PackageManager.MATCH_DEFAULT_ONLY);  
        for (ResolveInfo ri : resolveInfo) {  
            names.add(ri.activityInfo.packageName);  
        }  
        return names;  
    }  
    
    /**
     * 移除小悬浮窗口。
     * @param context
     */
    public static void removeSmallWindow(Context context) {
        if (smallWindow != null) {
            WindowManager windowManager = getWindowManager(context);
            // The view is removed before the reference is cleared, so createSmallWindow can add a
            // new one; smallWindowParams is kept.
            windowManager.removeView(smallWindow);
            smallWindow = null;
        }
    }

    /**
     * 移除Tab悬浮窗口。
     * @param context
     */
    public static void removeTabWindow(Context context) {
        // Same pattern as removeSmallWindow for the tab window.
        if (tabWindow != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(tabWindow);
            tabWindow = null;
        }
    }
    
    
    /**
     * 判断小悬浮窗口是否显示。
     * @return
     */
    public static boolean isWindowShowing() {
        // Shows only whether this class holds a view, as set by createSmallWindow and cleared by
        // removeSmallWindow.
        return  smallWindow != null;
    }
    
    /**
     * 判断Tab悬浮窗口是否显示。
     * @return
     */
    public static boolean isTabWindowShowing() {
        return  tabWindow != null;
    }
    
    /**
     * 拿到WindowManager句柄。
     * @param context
     * @return
     */
    private static WindowManager getWindowManager(Context context) {
        // Taken from the application context so the cached manager does not hold on to a
        // short-lived activity.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(
                    Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    private static ActivityManager mActivityManager;

    /**
     * Lazily caches the ActivityManager from the first context passed in.
     */
    private static ActivityManager getActivityManager(Context context)
    {
        if (null == mActivityManager)
            mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        return mActivityManager;
    }   
    
    /**
     * 检测服务是否开启。
     * @param context
     * @param serviceName
     * @return
     */
    static public boolean isServiceWorked(Context context, String serviceName) {
    	ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Scans at most 30 running services and needs an exact, case-sensitive class name match.
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
                .getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
    		if ((runningService.get(i).service.getClassName().toString()
                    .equals(serviceName))) 
    			{
    				return true;
    			}
    		}
    	return false;
    }
    
    /**
     * 发送KillWindow广播。
     * @param context
     */
    static public void killOtherWindowExcept(Context context) {
    	// The caller's package must be one of the four, or getAppIndex throws before any broadcast
    	// is sent.
    	int index = getAppIndex(context.getApplicationInfo().packageName);
    	// Every app except the caller gets its kill broadcast: a caller of com.norromex.xuan has
    	// index 2 and sends the show, sound and bubble kill broadcasts.
    	if (index!=0) {
    		Intent b = new Intent(BROADCAST_KILL_WINDOW_SHOW);
    		context.sendBroadcast(b);
    	}
    	if (index!=1) {
    		Intent b = new Intent(BROADCAST_KILL_WINDOW_SOUND);
    		context.sendBroadcast(b);
    	}
    	if (index!=2) {
    		Intent b = new Intent(BROADCAST_KILL_WINDOW_XUAN);
    		context.sendBroadcast(b);
    	}
    	if (index!=3) {
    		Intent b = new Intent(BROADCAST_KILL_WINDOW_BUBBLE);
    		context.sendBroadcast(b);
    	}    	
    }
    
    public TopActivityUtils myutils;
}
