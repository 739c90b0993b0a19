/*
 * Describes one splash entry parsed from the downloaded JSON and manages its image on disk and
 * online. The constructor reads name, dates and fileName, rejects a file name that resolves
 * outside the splashs/ cache folder, then checks the date range and show count; any failure leaves
 * valid false so SplashManager drops the item. Image methods build a local path under the
 * manager's cache folder and a URL from its base URL. They read the cached PNG when present, and
 * otherwise fetch the image through ImageLoader and write it back to the cache. SplashManager.init
 * must have run first, since paths and show counts come from it.
 */
package com.pelmetro.custom.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SplashItem {
	
	
	public String descName;
	public String startDate;
	public String endDate;
	public String fileName;	
	/**
	 * Starts true and is turned false by any failed check; nothing here sets it back to true.
	 */
	public boolean valid  = true;
	
	public SplashItem(JSONObject obj) {
		try{
			this.descName = obj.getString("name");
			this.startDate = obj.getString("startDate");
			this.endDate = obj.getString("endDate");
			this.fileName = obj.getString("fileName");
			if (!isInsideSplashFolder(this.fileName)) {
				valid = false;
				return;
			}
			checkValid();
		}catch (Exception e) {
			valid = false;
		}
	}

	private static boolean isInsideSplashFolder(String name) throws IOException {
		File base = new File(SplashManager.getInstance().mSplashCacheFolder + "splashs/").getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		// Both paths are canonical, so '..' segments are resolved first; the target must lie
		// strictly below base, e.g. '../splash_data.json' resolves beside splashs/ and fails the
		// prefix test.
		return target.getPath().startsWith(base.getPath() + File.separator);
	}

	public void checkValid() {
		if(checkDateValid()){
			// When the date range holds but the count is used up, the count may be reset after the
			// cool-down; valid is already false for this item, so the reset only helps on the next
			// refresh.
			if(!checkShowCountVaild()){
				SplashManager.getInstance().warmSplashIfNeed(this.fileName);
			}
		}		
	}
	
	@SuppressLint("SimpleDateFormat")
	public boolean checkDateValid() {
		boolean timeValid = false;
		SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd" ); 
		String curDate = sdf.format(new Date());
		// yyyy-MM-dd strings are fixed width and zero padded, so plain string comparison orders
		// them like dates; both the start and end days count as inside the range.
		int startCompare= startDate.compareTo(curDate);
		int endCompare= endDate.compareTo(curDate);
		if(startCompare <=0 && endCompare>=0) {
			timeValid = true;
		}else{
			valid  = false;
		}
		return timeValid;
				
	}
	
	public boolean checkShowCountVaild(){
		boolean countValid = false;
		int showCount = SplashManager.getInstance().splashShowCount(this.fileName);
		// With a limit of 3, counts 0 to 3 pass, and the item is dropped once it has been shown
		// four times.
		if(showCount > SplashConst.SPLASH_SHOW_TIME){
			valid = false;
		}else{
			countValid = true;
		}
		return countValid;
	}
	
	public String cacheSplashPath(){
		String path = SplashManager.getInstance().mSplashCacheFolder + "splashs/"
				+ fileName;
		// Makes the splashs/ folder so a later write to this path has a parent directory.
		SplashConst.makeDirs(path);
		return path;
	}

	
	public String getCachePath(SplashCacheType type){
		String filePath = "";
		if(type == SplashCacheType.SPLASH) {
			filePath= cacheSplashPath();
		}
		return filePath;
	}

	public String getOnlineURL(SplashCacheType type){
		String imageURL = null;
		if(type == SplashCacheType.SPLASH) {
			imageURL = SplashManager.getInstance().mBaseURL + fileName;
		}
		return imageURL;
	}

	
	public boolean isCacheExist(SplashCacheType type){
		String filePath = getCachePath(type);
		File file = new File(filePath);
		return file.exists();
	}
	
	
	
	public void saveCache(Bitmap loadedImage, SplashCacheType type) {
		
		try {
			String filePath = getCachePath(type);
			File file = new File(filePath);
			file.createNewFile();
			FileOutputStream foStream = new FileOutputStream(file);
			try {
				// Writes the bitmap as PNG; any error is only printed and the caller is not told.
				loadedImage.compress(Bitmap.CompressFormat.PNG, 20, foStream);
				foStream.flush();
			} finally {
				foStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void preloadImage(Context context, final SplashCacheType type){
		if(!isCacheExist(type)){
			String imageURL = getOnlineURL(type);
			if(imageURL != null){
				ImageLoader.getInstance().loadImage(imageURL, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Runs when ImageLoader finishes, writing the bitmap to the cache path so
						// later calls read it from disk.
						saveCache(loadedImage, type);
					}
				});
			}
		}
	}
		
	
	public void loadImage(ImageView imageView, final SplashCacheType type) {
		// Reads the cached file directly when present; otherwise shows the online image with
		// memory caching and stores it to disk once it has loaded.
		if(isCacheExist(type)){
			String filePath = getCachePath(type);
			File file = new File(filePath);
			try {
				InputStream fins;
				fins = new FileInputStream(filePath);
				Bitmap bm = BitmapFactory.decodeStream(fins);
				fins.close();
				imageView.setImageBitmap(bm);
			} catch (Exception e) {
				// unreadable cache file: drop it so it is fetched again
				file.delete();
				e.printStackTrace();
			}
		}else{
			String imageURL = getOnlineURL(type);
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheInMemory()
					.build();
			ImageLoader.getInstance().displayImage(imageURL, imageView, defaultOptions, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					saveCache(loadedImage, type);
				}
			});
		}
	}

	
}
