/*
 * Keeps downloaded files on external storage, each named by the MD5 of its URL. EGOLoader asks
 * getDataPath where a URL's file lives, and putFile moves a finished download there. sharedCache
 * hands out one shared instance.
 */
package com.norromex.download;

import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;

/**
 * Files fetched by EGOLoader, named by the MD5 of their URL. The folder lies under
 * 117show/search, which the search screens delete when they close.
 */
public class EGOCache {
	private static EGOCache instance = null;

	public static synchronized EGOCache sharedCache() {
		if (instance == null) {
			instance = new EGOCache();
		}
		return instance;
	}

	public static String MD5(String s) {
		try {
			// Produces 32 lowercase hex digits, two per digest byte; b & 0xff turns each signed
			// byte into 0..255. Any failure returns null.
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	String getDataPath(String key) {
		return Environment.getExternalStorageDirectory() + "/117show/search/cache/" + key;
	}

	// Where a collected search GIF is kept (SearchFragmentBase saves it there with ".gif").
	public String getCollectedPath(String key) {
		return Environment.getExternalStorageDirectory() + "/117show/pkgs/search/Gifs/" + key;
	}

	public boolean putFile(String key, String srcFilePath) {
		File dst = new File(getDataPath(key));
		dst.getParentFile().mkdirs();
		// Any earlier file under the key is deleted first. renameTo only moves within one
		// filesystem, so the source must be on the same storage, and false means nothing was
		// moved.
		dst.delete();
		return new File(srcFilePath).renameTo(dst);
	}
}
