/*
 * Base for search fragments that can save the image currently shown at mCurUrl. getCurrentGif asks
 * saveCurrentToLocal to copy the loader's cached file and write a scaled JPEG thumbnail under
 * external storage, then reads both files back into a GifInfo. When saving as a favorite, it also
 * puts the path at the front of DownloadFragment.mLatest and persists it. Subclasses set mCurUrl,
 * mSearchEdit and mSearchCategory, and implement playback start and stop.
 */
package com.norromex.show;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.norromex.download.EGOCache;
import com.norromex.download.EGOLoader;
import com.norromex.libgif.BitmapUtil;
import com.norromex.show.dal.GifInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public abstract class SearchFragmentBase extends Fragment {
	protected String mSearchCategory = null;

	/**
	 * A null or empty category falls back to the fixed default label.
	 */
	public String getSearchCategory() {
		if (mSearchCategory == null || mSearchCategory.length() == 0) {
			return "搜索";
		}
		else {
			return mSearchCategory;
		}
	}	
	/**
	 * Returns false, meaning the back key is not consumed; subclasses may override.
	 */
	public boolean onBackKey() {		
		return false;
	}
	
	protected String mCurUrl = "";
	protected String mCurFileLocalPath = null;
	protected EditText mSearchEdit = null;
	
	/**
	 * Returns null when saving fails. An exception while reading the search text, such as from a
	 * null mSearchEdit, is swallowed and leaves extSearchWords unset.
	 */
	public GifInfo getCurrentGif(boolean favorite) {
		StringBuffer gifPath = new StringBuffer();
		StringBuffer thumbPath = new StringBuffer();	
		if (this.saveCurrentToLocal(gifPath, thumbPath) == false) {
			return null;
		}
		
		GifInfo gifInfo = new GifInfo();
		File file = new File(gifPath.toString());
		gifInfo.gif = FileHelper.getBytesFromFile(file);
		file = new File(thumbPath.toString());
		gifInfo.thumb = FileHelper.getBytesFromFile(file);
		gifInfo.recentPath = gifPath.toString();
		
		try {
			gifInfo.extSearchWords = this.mSearchEdit.getText().toString();
		}
		catch(Exception e) {
		}
		
		if (favorite) {
			// The remove loop clears every copy of the path before inserting at index 0, so it
			// appears once, newest first. Tabs are refreshed only when the list was empty
			// beforehand.
			boolean shouldUpdate = (DownloadFragment.mLatest.size() == 0) ? true : false;
			while (DownloadFragment.mLatest.remove(gifPath.toString())) { };
			DownloadFragment.mLatest.add(0, gifPath.toString());
			DownloadFragment.saveSettings(UIApplication.getSharedPreferences());
			
			if (shouldUpdate) {
				Activity activity = this.getActivity();
				if (activity != null && activity instanceof HomeViewBase) {
					((HomeViewBase)activity).refreshTabs();
				}
			}
		}
		
		return gifInfo;
	}
	
	/**
	 * Appends to the buffers only on success. The names come from the MD5 of the URL, so saving
	 * the same URL again overwrites the same two files.
	 */
	private boolean saveCurrentToLocal(StringBuffer gifPath, StringBuffer thumbPath) {
		boolean ok = false;
		try {
			String path = null;
			if (this.mCurUrl != null) {
				path = EGOLoader.sharedLoader().loadImmediately(this.mCurUrl);
			}
			
			if (path != null) {
				String filename = EGOCache.MD5(this.mCurUrl);
				if (filename != null && filename.length() != 0) {
					Bitmap oldBitmap = BitmapUtil.scaleImage(path, 150);
					String gifFolder = Environment.getExternalStorageDirectory() + "/117show/pkgs/search/Gifs/";
					String thumbFolder = Environment.getExternalStorageDirectory() + "/117show/pkgs/search/Thumbs/";
					String gifNewPath = gifFolder + filename + ".gif";		
					String thumbNewPath = thumbFolder + filename + ".gif";
					
					File gifNewFolder = new File(gifFolder);
					gifNewFolder.mkdirs();
					File thumbNewFolder = new File(thumbFolder);
					thumbNewFolder.mkdirs();
					
					// With no scaled bitmap, nothing is copied and false is returned.
					if (oldBitmap != null) {
						FileOutputStream fos = new FileOutputStream(new File(thumbNewPath));
						// The thumbnail is JPEG data at quality 80.
						oldBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
						fos.flush();
						fos.close();
						
						if (this.copyFile(path, gifNewPath)) {
							gifPath.append(gifNewPath);
							thumbPath.append(thumbNewPath);
							ok = true;
						}	
					}
				}
			}	
		}
		catch(Exception e) {
		}
		
		return ok;
	}
	
	/**
	 * Copies in 1024-byte chunks until read reports no more data. On any exception it closes both
	 * streams and returns false.
	 */
	private boolean copyFile(String src, String dst) {
		InputStream fosfrom = null;
		FileOutputStream fosto = null;
		try {
			fosfrom = new FileInputStream(src);
			fosto = new FileOutputStream(dst);
			byte[] bt = new byte[1024];
			int c;
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c);
			}
			
			fosfrom.close();
			fosto.close();
			
			return true;
		}
		catch(Exception e) {
			try {
				if (fosfrom != null) fosfrom.close();
				if (fosto != null) fosto.close();
			} catch (Exception e1) {
			}
			return false;
		}
	}
	
	public void focusEdit() {
		if (this.mSearchEdit != null) {
			this.mSearchEdit.requestFocus();
		}
	}
	
	/**
	 * Playback hooks implemented by each subclass.
	 */
	public abstract void startPlay();
	public abstract void stopPlay();
}
