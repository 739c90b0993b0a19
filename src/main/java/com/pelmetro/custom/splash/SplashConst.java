/*
 * Shared settings and helpers for the splash cache: a hidden external-storage folder with one
 * subfolder per package, the data file name, the show limit and the cool-down period.
 */
package com.pelmetro.custom.splash;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SplashConst {
	public static String SPLASH_CACHE_FOLDER = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/.my_splash_cache";

	public static String SPLASH_FILE_NAME = "splash_data.json";

	public static int SPLASH_SHOW_TIME = 3;
	/**
	 * Two hours in milliseconds: 2 × 60 × 60 × 1000 = 7,200,000.
	 */
	public static int SPLASH_COLD_TIME = 2 * 60 * 60 * 1000;// ms

	public static String splashCacheRoot(Context c) {
		String folder = String.format("%s/%s/", SPLASH_CACHE_FOLDER, c.getPackageName());
		makeDirs(folder);
		return folder;
	}

	public static String splashDataURL(String appName) {
		return "http://splash-cdn.example/app/online/splashs/splash_data.json";
	}

	public static void makeDirs(String filePath) {
		try {
			// Cuts the path after its last '/', so a file path gets its parent folders made and a
			// folder path ending in '/' gets itself made; any failure is swallowed.
			String tmpFilePath = filePath.substring(0,
					filePath.lastIndexOf('/') + 1);
			File root = new File(tmpFilePath);
			root.mkdirs();
		} catch (Throwable e) {
		}
	}
}
