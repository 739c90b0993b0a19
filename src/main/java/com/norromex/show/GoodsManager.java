/*
 * Keeps a singleton cache of LinkInfo keyed by prefix, built from the "links" list of
 * online/data.json under the app path. Each lookup compares the file's modification time with the
 * time last loaded and rebuilds the cache when they differ. Both methods are synchronized, so a
 * rebuild never runs alongside a lookup.
 */
package com.norromex.show;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the story/goods link of a pack from the "links" list of the stored online catalogue
 * (online/data.json), one LinkInfo per pack prefix. The list is read again when the file changes.
 */
public class GoodsManager {
	private static GoodsManager mInstance = null;
	private HashMap<String, LinkInfo> mLinks = new HashMap<String, LinkInfo>();
	/**
	 * Starts at -1 so that the first call always loads. lastModified gives 0 for a missing file,
	 * so a missing file is checked once and leaves the map empty until the file appears.
	 */
	private long mLoadedModified = -1;

	public static synchronized GoodsManager sharedManager() {
		if (mInstance == null) {
			mInstance = new GoodsManager();
		}
		return mInstance;
	}

	/** Null when the catalogue has no link for engName. */
	@SuppressWarnings("unchecked")
	public synchronized LinkInfo linkInfoWith(String engName) {
		File file = new File(UIApplication.mAppPath + "online/data.json");
		if (file.lastModified() != mLoadedModified) {
			mLoadedModified = file.lastModified();
			mLinks.clear();
			try {
				Object links = JsonHelper.toMap(FileHelper.readFileAsString(file.getPath())).get("links");
				// A missing or non-list "links" value leaves the map empty. Items that are not
				// maps are skipped.
				if (links instanceof List) {
					for (Object item : (List<?>) links) {
						if (item instanceof Map) {
							LinkInfo info = new LinkInfo((Map<String, ?>) item);
							// Entries without a prefix are dropped. When two entries share a
							// prefix, the later one wins.
							if (info.prefix != null)
								mLinks.put(info.prefix, info);
						}
					}
				}
			} catch (Exception e) {
			}
		}
		// If parsing threw partway through, the entries added before the failure stay. They are
		// served until the file's time changes.
		return mLinks.get(engName);
	}
}
