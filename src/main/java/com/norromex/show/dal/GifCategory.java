/*
 * Describes one emoji category and opens its thumbnail stream from the store its type points to.
 * Online and downloaded categories read files under UIApplication.mAppPath, and packaged ones read
 * the app assets. The static arrays list the categories shipped in assets, indexed in parallel.
 * Each open call returns null when the file cannot be opened, and a returned stream is left for
 * the caller to close.
 */
package com.norromex.show.dal;

import android.content.Context;
import android.content.res.AssetManager;

import com.norromex.show.UIApplication;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class GifCategory {

	public enum CategotyType {
		ONLINE, DOWNLOADED, PACKAGED, PACKAGED_SOUND, HOTGIF, STICKER, RECENT
	};

	/**
	 * The five static arrays are parallel: index i describes the same packaged category in each,
	 * so adding a category means extending all five.
	 */
	public static String[] categoryNames = { "麦拉风", "阿狸", "蛋蛋" };
	public static String[] prefixNames = { "mailafeng", "ali", "dandan" };
	public static String[] modifyDates = { "2013-07-02", "2013-07-02",
			"2013-06-25" };
	public static int[] categoryNumber = { 34, 40, 29};
	public static int[] categoryInitShow = { 1, 1, 1};

	public String engName;
	public String chName;
	public int count;
	public boolean shown;
	public CategotyType type;
	public String onlinePkgUrl;
	public String onlinePkgSize;
	public Date modifyDate;
	/**
	 * Always returns null here.
	 */
	public InputStream getItemThumb(int index) {
		return null;
	}
	public List<String> gifStrings;
	public List<String> adNames = new LinkedList<String>();
	public List<String> adLinks = new LinkedList<String>();
	public boolean isExpired = false;
	public boolean isRecommand = false;
	public boolean isNew = false;

	/**
	 * Opens online/<engName>.gif under the app path. Returns null and prints the stack trace when
	 * the file is missing.
	 */
	public InputStream getOnlineThumb(Context context) {
		FileInputStream thumb = null;
		try {
			thumb = new FileInputStream(UIApplication.mAppPath
					+ "online/" + this.engName + ".gif");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return thumb;
	}

	/**
	 * Performs the same lookup as getCategoryThumb. HOTGIF, STICKER and RECENT fall through and
	 * return null.
	 */
	public InputStream getCategoryThumb2(Context context) {
		InputStream fin = null;
		AssetManager assets;
		switch (this.type) {
		case ONLINE:
			try {
				fin = new FileInputStream(UIApplication.mAppPath
						+ "online/" + this.engName + ".gif");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case DOWNLOADED:
			// Builds the downloaded thumbnail path; for example, engName "ali" gives
			// pkgs/Thumbs/ali/ali00.gif under the app path.
			String onlinePath = UIApplication.mAppPath + "pkgs/";
			String packPath = onlinePath + "Thumbs/" + this.engName + "/";
			String fileName = this.engName + "00.gif";
			try {
				fin = new FileInputStream(packPath + fileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case PACKAGED:
			String thumbName = null;
			// thumbName is set only when engName matches a packaged prefix, so an unknown name
			// yields no stream. For "ali", the asset opened is Thumbs/ali/ali00.gif.
			for (int i = 0; i < GifCategory.prefixNames.length; i++) {
				if (GifCategory.prefixNames[i].compareTo(this.engName) == 0) {
					thumbName = GifCategory.prefixNames[i];
				}
			}
			if (thumbName != null) {
				String assetFileName = thumbName + "/" + thumbName + "00.gif";
				try {
					assets = context.getAssets();
					if (assets != null) {
						fin = assets.open("Thumbs/" + assetFileName);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case PACKAGED_SOUND:
			try {
				// Every sound category shares this one background image.
				fin = context.getAssets().open("Sounds/soundbg.jpg");
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
		return fin;
	}

	/**
	 * Returns null for HOTGIF, STICKER and RECENT. A null type throws NullPointerException at the
	 * switch.
	 */
	public InputStream getCategoryThumb(Context context) {
		InputStream fin = null;
		AssetManager assets;
		switch (this.type) {
		case ONLINE:
			try {
				fin = new FileInputStream(UIApplication.mAppPath
						+ "online/" + this.engName + ".gif");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case DOWNLOADED:
			String onlinePath = UIApplication.mAppPath + "pkgs/";
			String packPath = onlinePath + "Thumbs/" + this.engName + "/";
			String fileName = this.engName + "00.gif";
			try {
				fin = new FileInputStream(packPath + fileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case PACKAGED:
			String thumbName = null;
			for (int i = 0; i < GifCategory.prefixNames.length; i++) {
				if (GifCategory.prefixNames[i].compareTo(this.engName) == 0) {
					thumbName = GifCategory.prefixNames[i];
				}
			}
			if (thumbName != null) {
				String assetFileName = thumbName + "/" + thumbName + "00.gif";
				try {
					assets = context.getAssets();
					if (assets != null) {
						fin = assets.open("Thumbs/" + assetFileName);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case PACKAGED_SOUND:
			try {
				fin = context.getAssets().open("Sounds/soundbg.jpg");
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case HOTGIF:
			break;

		}
		return fin;
	}
}
