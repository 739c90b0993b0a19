/*
 * Reports which app is in the foreground in two ways. getTopPackageOnAndroidLPlus asks
 * BlackTecService first and falls back to the running-process list. getMeizuTaskPackname reads the
 * top running task. Both catch every Throwable and return a fallback value.
 */
package com.norromex.floatwindow;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.norromex.show.BlackTecService;

import java.util.List;

/**
 * Finds the package of the app in the foreground, for the floating window.
 */
public class TopActivityUtils {

	/**
	 * Android 5+ hides other apps' tasks: the package the accessibility service saw last, else this
	 * process's package when it is in the foreground; "" when unknown.
	 */
	public static String getTopPackageOnAndroidLPlus(Context context) {
		// A non-null answer from the service wins; null falls through to the process list.
		String pkg = BlackTecService.getInstance().getForeGroundPackageName();
		if (pkg != null)
			return pkg;
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			if (processes != null) {
				for (RunningAppProcessInfo info : processes) {
					// Takes the first foreground process's first package; its other packages are
					// ignored.
					if (info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && info.pkgList != null && info.pkgList.length > 0)
						return info.pkgList[0];
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}

	/** The top task's package (the pre-5.0 way, still open on Meizu); null when unknown. */
	public static String getMeizuTaskPackname(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// A null topActivity throws inside the try and ends in the catch, giving null.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks != null && tasks.size() > 0)
				return tasks.get(0).topActivity.getPackageName();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
}
