/*
 * Parses one advertised app from a JSON object, decides whether it may be shown, and manages its
 * cached image files and per-package flags in the app's shared preferences. The constructor marks
 * the entry invalid when required fields are missing or the weight is not positive. It does the
 * same when the package is already installed or the ad was already marked used. Cache files live
 * under UIApplication.mAppPath in tabAds/spots or tabAds/icons, named by packageName, and
 * refreshCache clears both folders.
 */
package com.norromex.show.dal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.norromex.show.UIApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class AdCategory {
	public String packageName;
	public String appLink;
	public String appName;
	public String imageURL;
	public String iconURL;
	public String roundIconURL;
	public int weight;
	public boolean isRecommend = false;
	public int ceil;
	/**
	 * Once the constructor clears this, nothing in this class sets it back to true.
	 */
	public boolean valid = true;
	public boolean hasRoundIcon = false;

	public AdCategory(JSONObject obj) {
		// These five keys are required. The first missing one stops the block, which leaves that
		// field and every later one in the block null and the entry invalid.
		try {
			packageName = obj.getString("packageName");
			appName = obj.getString("appName");
			appLink = obj.getString("appLink");
			iconURL = obj.getString("iconURL");
			imageURL = obj.getString("imageURL");
		} catch (Exception e) {
			valid = false;
		}
		try {
			roundIconURL = obj.getString("roundIconURL");
			hasRoundIcon = true;
		} catch (Exception e) {
			hasRoundIcon = false;
		}
		// A missing weight defaults to 1, while an explicit 0 or negative weight invalidates the
		// entry.
		try {
			this.weight = obj.getInt("weight");
			if (this.weight <= 0) {
				valid = false;
			}
		} catch (Exception e) {
			this.weight = 1;
		}
		try {
			// Only the string value "true" counts as recommended; a missing key means not
			// recommended.
			isRecommend = obj.getString("isRecommend").equals("true");
		} catch (Exception e) {
			isRecommend = false;
		}
		// Reads the ad_showed_ flag, so an ad once passed to markAdUsed is rejected on every later
		// parse.
		if (UIApplication.isPackageInstalled(packageName) || isAdUsed()){
			valid = false;
		}
	}

	public String cacheSpotPath() {
		return UIApplication.mAppPath + "tabAds/spots/" + packageName + ".png";
	}

	public String cacheIconPath() {
		return UIApplication.mAppPath + "tabAds/icons/" + packageName + ".png";
	}
	
	public String cacheRoundIconPath() {
		return UIApplication.mAppPath + "tabAds/icons/" + packageName
				+ "_round.png";
	}

	public enum AdCacheType {
		ICON, SPOT, ROUND_ICON
	}

	public String getCachePath(AdCacheType type) {
		String filePath = "";
		if (type == AdCacheType.ICON) {
			filePath = cacheIconPath();
		} else if (type == AdCacheType.ROUND_ICON) {
			filePath = cacheRoundIconPath();
		} else if (type == AdCacheType.SPOT) {
			filePath = cacheSpotPath();
		}
		return filePath;
	}

	public boolean isCacheExist(AdCacheType type) {
		String filePath = getCachePath(type);
		File file = new File(filePath);
		return file.exists();
	}

	public void saveCache(Bitmap loadedImage, AdCacheType type) {
		try {
			String filePath = getCachePath(type);
			File file = new File(filePath);
			// Keeps everything up to and including the last slash, e.g. ".../tabAds/icons/" for an
			// icon, so the folder exists before the file is created.
			String dirPath = filePath.substring(0,
					filePath.lastIndexOf('/') + 1);
			File dir = new File(dirPath);
			dir.mkdirs();
			file.createNewFile();
			FileOutputStream foStream = new FileOutputStream(file);
			try {
				loadedImage.compress(Bitmap.CompressFormat.PNG, 20, foStream);
				foStream.flush();
			} finally {
				foStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the cached file into the view. A cache file that cannot be opened or read is
	 * deleted.
	 */
	public void loadImage(ImageView imageView, AdCacheType type) {
		String filePath = getCachePath(type);
		File file = new File(filePath);
		try {
			InputStream fins = new FileInputStream(filePath);
			Bitmap bitmap = BitmapFactory.decodeStream(fins);
			fins.close();
			imageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			file.delete();
			e.printStackTrace();
		}
	}

	/**
	 * Deletes plain files in the spots and icons folders and leaves subfolders alone. Round icons
	 * share the icons folder, so they are cleared too.
	 */
	public static void refreshCache() {
		String folderPath = "";
		folderPath = UIApplication.mAppPath + "tabAds/spots/";
		File myFilePath = new File(folderPath);
		if (myFilePath.exists() == true && myFilePath.isDirectory()) {
			File[] childFiles = myFilePath.listFiles();
			for (int i = 0; i < childFiles.length; i++) {
				if (childFiles[i].isFile()) {
					childFiles[i].delete();
				}
			}
		}

		folderPath = UIApplication.mAppPath + "tabAds/icons/";
		myFilePath = new File(folderPath);
		if (myFilePath.exists() == true && myFilePath.isDirectory()) {
			File[] childFiles = myFilePath.listFiles();
			for (int i = 0; i < childFiles.length; i++) {
				if (childFiles[i].isFile()) {
					childFiles[i].delete();
				}
			}
		}
	}

	public void markAdUsed() {
		String tag = String.format("ad_showed_%s", packageName);
		UIApplication.getSharedPreferences().edit().putBoolean(tag, true)
				.commit();

	}

	public boolean isAdUsed() {
		String tag = String.format("ad_showed_%s", packageName);
		return UIApplication.getSharedPreferences().getBoolean(tag, false);
	}
	
	public void markAdInstalled() {
		String tag = String.format("ad_installed_%s", packageName);
		UIApplication.getSharedPreferences().edit().putBoolean(tag, true)
				.commit();

	}

	/**
	 * Uses its own ad_installed_ key, which the constructor does not consult.
	 */
	public boolean isAdInstalled() {
		String tag = String.format("ad_installed_%s", packageName);
		return UIApplication.getSharedPreferences().getBoolean(tag, false);
	}
}
