/*
 * Keeps the app-wide lists of pages and sections parsed from a categories.json file cached under
 * the categories directory. The shared instance loads that cache when it is first created.
 * updateCategories downloads a fresh copy on a background thread and, if the download reports
 * success, reloads it on the main thread. Each completed load posts kCategoriesUpdated so that
 * listeners can reread getPages and getSections.
 */
package com.norromex.show.search;

import android.os.AsyncTask;

import com.norromex.show.FileHelper;
import com.norromex.show.JsonHelper;
import com.norromex.show.NotificationCenter;
import com.norromex.show.UIApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HotManager {

	/**
	 * Created lazily by sharedManager, which keeps one instance for the app.
	 */
	static HotManager _instance = null;

	/**
	 * Name of the notification posted after every parse of the file, even one with neither key,
	 * with an empty user-info map.
	 */
	public static String kCategoriesUpdated = "kCategoriesUpdated";

	ArrayList<PageInfo> mPages = new ArrayList<PageInfo>();
	ArrayList<SectionInfo> mSections = new ArrayList<SectionInfo>();


	public HotManager()
	{
		// Fills the lists from any file left by an earlier download, so data is there before
		// updateCategories finishes.
		loadCategories();

	}

	public static HotManager sharedManager() {
		if(_instance == null)
			_instance = new HotManager();
		return _instance;
	}

	public void updateCategories() {

		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>()
		{
			@Override
			protected Boolean doInBackground(Void... params) {

				Boolean bRet = false;
				try {
					String localPath = HotManager.categoryPath();
					localPath += "categories.json";

					// Writes straight to the path loadCategories reads; a false result or an
					// exception leaves bRet false and skips the reload.
					bRet = FileHelper.download("http://static.example/GifShow/online/categories/categories.json", localPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bRet;
			}

			// Runs on the main thread, so the lists are replaced there and never from the
			// background thread.
			protected void onPostExecute(Boolean b) {
				if(b)
				{
					// 加载 categories
					loadCategories();
				}
			}
		};

		task.execute();

	}

	public List<PageInfo> getPages()
	{
		// Returns the held list itself, so a caller's reference sees later reloads.
		return mPages;
	}

	public List<SectionInfo> getSections()
	{
		return mSections;
	}

	private void loadCategories()
	{
		String path = HotManager.categoryPath();
		path += "categories.json";

		File f = new File(path);
		// With no cached file nothing changes and no notification is posted.
		if(f.exists())
		{
			try {

				String str = FileHelper.readFileAsString(path);
				if(str != null)
				{
					Map<String, ?> dic = JsonHelper.toMap(str);
					// Read whole before either list changes, so a malformed file leaves both as they were.
					ArrayList<PageInfo> pages = null;
					ArrayList<SectionInfo> sections = null;

					// pages
					if(dic.containsKey("pages") && (dic.get("pages") instanceof List<?>))
					{
						List<?> items = (List<?>)dic.get("pages");
						pages = new ArrayList<PageInfo>();
						for (int i = 0; i < items.size(); i++) {

							Map<String, ?> pageDic = (Map<String, ?>)items.get(i);

							PageInfo info = new PageInfo(pageDic);
							pages.add(info);
						}
					}

					// sections
					if(dic.containsKey("sections") && (dic.get("sections") instanceof List<?>))
					{
						List<?> items = (List<?>)dic.get("sections");
						sections = new ArrayList<SectionInfo>();
						for (int i = 0; i < items.size(); i++) {

							Map<String, ?> sectionDic = (Map<String, ?>)items.get(i);

							SectionInfo section = new SectionInfo(sectionDic);
							sections.add(section);
						}
					}

					// A key that is missing or is not a list leaves the matching current list
					// untouched rather than emptying it.
					if (pages != null) {
						mPages.clear();
						mPages.addAll(pages);
					}
					if (sections != null) {
						mSections.clear();
						mSections.addAll(sections);
					}
					NotificationCenter.defaultCenter().postNotification(kCategoriesUpdated, new java.util.HashMap<String, Object>());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static String categoryPath() {
		// Creates the directory on first use, so both the download and the per-category gif files
		// have a place to go.
		String path = UIApplication.mAppPath + "categories/";
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		return path;
	}

}
