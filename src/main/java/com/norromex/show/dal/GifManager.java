/*
 * Builds the GIF category lists the app shows by merging three sources on disk: a hot-gifs JSON
 * file, the downloaded packages in pkgs/local.json, and the built-in arrays in GifCategory. It
 * then overlays the online data.json catalog to mark newer online versions and packages not yet
 * downloaded. Per-category GIF name lists are cached in a static map, read from names/ text files
 * or fetched in the background, and a GIF_NAMES_UPDATED notification is posted when a fetch
 * finishes. The same data.json feeds the tab ad lists, which are parsed lazily and picked by
 * weighted random choice. Download counters are fetched in the background into counter.json and
 * kept in a synchronized map. Most state is static or on the getInstance object, and
 * mHotCategories is only filled by a getLocalCategory(false, ...) call.
 */
package com.norromex.show.dal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.norromex.show.DownloadFragment;
import com.norromex.show.FileHelper;
import com.norromex.show.JsonHelper;
import com.norromex.show.NotificationCenter;
import com.norromex.show.UIApplication;
import com.norromex.show.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GifManager {
	/**
	 * Shared formatter for the yyyy-MM-dd modifyDate strings in the JSON files and built-in
	 * arrays; e.g. "2015-03-01" parses to midnight local time on that day.
	 */
	public static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	static GifManager mInstance = null;
	/**
	 * Creates the shared instance on first call and returns the same one afterwards; the
	 * constructor stays public, but the static fields are shared by every instance anyway.
	 */
	public static GifManager getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new GifManager();
		}
		return mInstance;
	}

	public GifManager()
	{

	}

	/**
	 * Saves the display order as engName values each followed by a comma, e.g. ["a","b"] becomes
	 * "a,b,"; getLocalCategory skips the empty piece after the last comma when splitting. An empty
	 * list stores "", which getLocalCategory treats as no saved order.
	 */
	public void setLocalCategory(List<GifCategory> array)
	{
		String local = "";
		for (int i = 0; i < array.size(); i++)
		{
			local += array.get(i).engName + ",";
		}
		UIApplication.getSharedPreferences().edit().putString("localOrder", local).commit();
	}

	/**
	 * Matches on engName ignoring case and replaces the entry in place only when the candidate has
	 * a date and it is strictly later or the existing entry has none. It returns true on any
	 * match, replaced or not, so callers add the candidate only when nothing matched. Example:
	 * existing 2015-01-01, candidate 2015-02-01 is replaced; an undated candidate keeps the old
	 * one and still returns true.
	 */
	private boolean findAndUpdate(List<GifCategory> categories, GifCategory category)
	{
		boolean found = false;
		if (category.engName == null)
			return found;

		for(int i = 0 ; i < categories.size(); i++)
		{
			GifCategory item = categories.get(i);
			if (item.engName == null)
				continue;
			if (item.engName.equalsIgnoreCase(category.engName)) 
			{
				// the modifyDate may be null for hot gifs
				if (category.modifyDate != null && (item.modifyDate == null || category.modifyDate.compareTo(item.modifyDate) > 0))
				{
					categories.set(i, category);
				}
				found = true;
				break;
			}
		}
		return found;		
	}

	/**
	 * Hot categories from the last full load, hidden ones included; rebuilt by each
	 * getLocalCategory(false, ...) and dropped by refreshHotCategory.
	 */
	static List<GifCategory> mHotCategories = null;
	/**
	 * Merges in priority order: hot packages, then downloaded ones from local.json, then built-in
	 * ones, with a later source replacing an earlier same-name entry only when findAndUpdate finds
	 * its date newer. onlyName skips the hot file and leaves count, shown and the downloaded dates
	 * unset; withHidden keeps entries whose shown flag is false.
	 */
	public List<GifCategory> getLocalCategory(boolean onlyName, boolean withHidden) {
		List<GifCategory> ret = new ArrayList();

		List<GifCategory> rawList = new ArrayList();
		if (!onlyName) {
			// A fresh list on every full load, so references held from earlier calls keep the old
			// contents.
			mHotCategories = new ArrayList();
			String strName;
			// 读取热点包
			try {
				if (new File(UIApplication.mHotgifsPath).exists()) {
					String jsonString = FileHelper.readFileAsString(UIApplication.mHotgifsPath);
					JSONTokener jsonParser = new JSONTokener(jsonString);
					JSONObject object = (JSONObject) jsonParser.nextValue();
					JSONArray array = object.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						GifCategory category = new GifCategory();
						category.type = GifCategory.CategotyType.HOTGIF;
						category.chName = obj.getString("name");
						category.engName = obj.getString("prefix");
						category.count = obj.getInt("gifCount");
						category.onlinePkgUrl = obj.getString("gifURL");
						// A flag counts as set only for the exact string "true"; a missing key or
						// any other value gives false.
						category.isRecommand = obj.has("recommand") && obj.getString("recommand").compareTo("true") == 0;
						category.isNew = obj.has("new") && obj.getString("new").compareTo("true") == 0;
						category.shown = DownloadFragment.getVisibilityHot(category.engName);
						// Hot categories carry no date, so a dated downloaded or built-in entry
						// with the same engName replaces them in the merged list.
						category.modifyDate = null;

						category.gifStrings = new ArrayList();
						JSONArray gifs = obj.getJSONArray("gifs");
						for (int j = 0; j < gifs.length(); j++) {
							strName = gifs.getString(j);
							category.gifStrings.add(strName);
						}

						mHotCategories.add(category);
						// Every hot category is kept in mHotCategories, but only shown ones enter
						// the merge unless withHidden is set.
						if(withHidden||category.shown) rawList.add(category);
					}
				}
			}catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		HashMap<String, Boolean> packed = new HashMap();
		for(int i = 0 ; i < GifCategory.categoryNames.length; i++) {
			String name = GifCategory.prefixNames[i];
			packed.put(name, true);
		}
		// 读取已下载的动图包
		try {
			// Any IOException or JSONException, e.g. a missing num key, stops reading at that
			// entry; entries already merged stay.
			String onlinePath = UIApplication.mAppPath + "pkgs/";
			String onlineDataFileName = onlinePath + "local.json";
			if (new File(onlineDataFileName).exists()) {
				String json = FileHelper.readFileAsString(onlineDataFileName);
				JSONTokener jsonParser = new JSONTokener(json);
				JSONArray arr = (JSONArray) jsonParser.nextValue();
				// Walking from the last entry to the first means that for two same-name entries
				// with equal dates the one later in the file wins, since findAndUpdate replaces
				// only on a strictly newer date.
				for(int i = arr.length() -1; i >= 0; i--) {
					JSONObject obj = (JSONObject)arr.get(i);
					String name = obj.getString("name");
					// Entries with this name are dropped here and in every list built from
					// data.json.
					if (name.equals("80xiaoan"))
						continue;
					String name_zh_CN = obj.getString("name-zh_CN");
					String modifyDate = obj.getString("modifyDate");
					int num = obj.getInt("num");
					GifCategory cate = new GifCategory();
					cate.type = GifCategory.CategotyType.DOWNLOADED;
					cate.chName = name_zh_CN;
					cate.engName = name;
					// With onlyName the date stays unset, so findAndUpdate never lets this entry
					// replace an existing one.
					if (!onlyName) {
						cate.count = num;
						cate.shown = DownloadFragment.getVisibilityLocal(name);
						// An unparsable date becomes null, so this entry can still be replaced by
						// a same-name built-in one but never replaces anything itself.
						try {
							cate.modifyDate = mDateFormat.parse(modifyDate);
						} catch (ParseException e) {
							e.printStackTrace();
							cate.modifyDate = null;
						}
					}
					cate.isRecommand = obj.has("recommand") && obj.getString("recommand").compareTo("true") == 0;
					cate.isNew = obj.has("new") && obj.getString("new").compareTo("true") == 0;
					if (!findAndUpdate(rawList, cate)) { 
						if (withHidden||cate.shown)
							rawList.add(cate);
					}
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 加本地动图包
		for(int i = 0 ; i < GifCategory.categoryNames.length; i++) {
			String name = GifCategory.prefixNames[i];
			String name_zh_CN = GifCategory.categoryNames[i];
			int num = GifCategory.categoryNumber[i];
			String modifyDate = GifCategory.modifyDates[i];


			GifCategory cate = new GifCategory();
			cate.type = GifCategory.CategotyType.PACKAGED;
			cate.chName = name_zh_CN;
			cate.engName = name;
			try {
				cate.modifyDate = mDateFormat.parse(modifyDate);
			} catch (ParseException e) {
				e.printStackTrace();
				cate.modifyDate = null;
			}
			if (!onlyName) {
				cate.count = num;
				cate.shown = DownloadFragment.getVisibilityLocal(name);
			}

			// A built-in package dated later than a same-name downloaded one replaces it, so the
			// merged entry's type becomes PACKAGED.
			if (!findAndUpdate(rawList, cate)) {
				if (withHidden || cate.shown)
					rawList.add(cate);
			}
		}


		// loadTime is a static counter shared with getAllCategoryRemovable, logged and incremented
		// on every call.
		Log.i("loadTime", "" + loadTime);
		loadTime++;

		// Hidden entries, present only with withHidden, go first in merge order.
		for (GifCategory cate: rawList) {
			if (!cate.shown)
				ret.add(cate);
		}

		// hidden categories first, then shown ones in the saved order;
		// shown ones missing from the saved order go to the front
		String local = UIApplication.getSharedPreferences().getString("localOrder", "");
		// Names match case-sensitively, unlike findAndUpdate. Example: hidden h, shown a, b, c and
		// saved "b,a," give [h], then [h,b,a], then c is inserted at index 0 for [c,h,b,a], so
		// leftovers land ahead of the hidden ones. The break right after remove leaves the loop
		// before its iterator is used again.
		if (local.length() != 0) {
			String[] ls = local.split(",");
			for(int i = 0; i < ls.length; i++) {
				if (ls[i].length() > 0) {
					for (GifCategory cate : rawList)
						if (cate.engName.compareTo(ls[i]) == 0 && cate.shown) {
							ret.add(cate);
							rawList.remove(cate);
							break;
						}
				}
			}
			int insertIndex = 0;
			for(GifCategory cate: rawList) {
				if (cate.shown)
					ret.add(insertIndex++, cate);
			}
		}
		else
		{
			// With no saved order the merged list is returned as is, hidden entries staying in
			// their merge positions.
			ret = rawList;
		}
		return ret;
	}

	/**
	 * GIF name lists keyed by engName, filled from disk by loadGifNames and by the background
	 * fetch; an entry stays until reloadGifNames removes it.
	 */
	static HashMap<String, ArrayList<String>> mGifNames = new HashMap();
	static int loadTime = 0;
	/**
	 * Builds the download-screen list from shown local categories and data.json. An online entry
	 * not stored locally becomes an ONLINE item. A local one with an older date becomes a copy
	 * flagged isExpired that keeps the local count and type. Otherwise the local object is reused
	 * with its flags refreshed. Local categories missing online are appended, with hot ones moved
	 * to the front.
	 */
	public List<GifCategory> getAllCategoryRemovable() 
	{
		List<GifCategory> localCategory = getLocalCategory(false, false);

		HashMap<String, GifCategory> localCategoryMap 
		= new HashMap<String, GifCategory>();
		HashMap<String, GifCategory> allCategoryMap 
		= new HashMap<String, GifCategory>();
		for (GifCategory cat : localCategory) {
			localCategoryMap.put(cat.engName, cat);
		}

		List<GifCategory> ret = new ArrayList();

		String onlinePath = UIApplication.mAppPath + "online/";
		String onlineDataFileName = onlinePath + "data.json";
		if (new File(onlineDataFileName).exists())
		{
			JSONArray arr = null;
			try {
				String json = FileHelper.readFileAsString(onlineDataFileName);
				JSONTokener jsonParser = new JSONTokener(json);
				JSONObject objOnline = (JSONObject)jsonParser.nextValue();
				arr = objOnline.getJSONArray("data");
				// The urlBase value is not kept; if the key is missing the exception is logged,
				// but arr was already assigned, so the entries are still processed.
				objOnline.getString("urlBase");
			} catch (Exception e) {
				e.printStackTrace();
			} 
			if (arr != null)
			{
				int n = arr.length();
				for(int i = 0; i < n; i++ )
				{				
					// Each entry has its own try, so one with a missing key is skipped and the
					// rest still load.
					try {
						JSONObject obj = (JSONObject)arr.get(i);			
						String name = obj.getString("name");
						String name_zh_CN = obj.getString("name-zh_CN");
						String modifyDate = obj.getString("modifyDate");
						int num = obj.getInt("num");
						String size = obj.getString("size");
						boolean isRecommand = obj.has("recommand") && obj.getString("recommand").compareTo("true") == 0;
						boolean isNew = obj.has("new") && obj.getString("new").compareTo("true") == 0;
						if (name.equals("80xiaoan"))
							continue;
						if (!localCategoryMap.containsKey(name)) {
							GifCategory cate = new GifCategory();
							cate.chName = name_zh_CN;
							cate.engName = name;
							cate.count = num;
							cate.shown = true;
							cate.onlinePkgSize = size;
							cate.isRecommand  = isRecommand;
							cate.isNew = isNew;
							cate.onlinePkgUrl = "http://files.example/GifShow/online/android/pkgs/" + name + ".zip";
							try {
								cate.modifyDate = mDateFormat.parse(modifyDate);
							} catch (ParseException e) {
								e.printStackTrace();
								cate.modifyDate = new Date();
							}
							cate.type = GifCategory.CategotyType.ONLINE;
							ret.add(cate);
							allCategoryMap.put(name, cate);
						}
						else {
							GifCategory oldCate = localCategoryMap.get(name);
							Date newDate = null;
							try {
								newDate = mDateFormat.parse(modifyDate);
							} catch (ParseException e) {
								e.printStackTrace();
								// An unparsable online date becomes the current time, which is
								// newer than any parsed local date and so marks the local copy
								// expired.
								newDate = new Date();
							}

							// A local category without a date, such as a hot one, is never marked
							// expired. Example: local 2015-01-01 and online 2015-02-01 give an
							// expired copy, while equal dates reuse the local object.
							if (oldCate.modifyDate != null && newDate.compareTo(oldCate.modifyDate) > 0) {
								GifCategory cate = new GifCategory();
								cate.chName = name_zh_CN;
								cate.engName = name;
								cate.count = oldCate.count;
								cate.shown = true;
								cate.onlinePkgSize = size;
								cate.onlinePkgUrl = "http://files.example/GifShow/online/android/pkgs/" + name + ".zip";
								cate.type = oldCate.type;
								cate.modifyDate = newDate;
								cate.isExpired = true;
								cate.isRecommand = isRecommand;
								cate.isNew = isNew;
								ret.add(cate);
								allCategoryMap.put(name, cate);
							}
							else {
								// These assignments change the object returned by
								// getLocalCategory; for a hot category that is the same object
								// held in mHotCategories.
								oldCate.isRecommand = isRecommand;
								oldCate.isNew = isNew;
								ret.add(oldCate);
								allCategoryMap.put(name, oldCate);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
				}
			}
		}

		// Local categories matched online were already added, so only unmatched ones are added
		// here. Hot ones are inserted at index 0 one at a time, so they end up reversed: unmatched
		// hot h1 then h2 make the list start h2, h1.
		for(GifCategory cat: localCategory) {
			if (!cat.engName.equals("80xiaoan"))
			{
				if (cat.type != GifCategory.CategotyType.HOTGIF && !allCategoryMap.containsKey(cat.engName))
				{
					ret.add(cat);
				}
				else if ((cat.type == GifCategory.CategotyType.HOTGIF) && !allCategoryMap.containsKey(cat.engName))
				{
					ret.add(0, cat);
				}
			}
		}
		Log.i("loadTime", "" + loadTime);
		loadTime++;
		return ret;
	}

	/**
	 * Rereads data.json on every call and matches prefix against the adnames array ignoring case;
	 * a missing file, bad JSON or missing adnames key gives false.
	 */
	public boolean isAdEmotion(String prefix)
	{

		String onlinePath = UIApplication.mAppPath + "online/";
		String onlineDataFileName = onlinePath + "data.json";
		if (new File(onlineDataFileName).exists())
		{
			try {
				String json = FileHelper.readFileAsString(onlineDataFileName);
				JSONTokener jsonParser = new JSONTokener(json);
				JSONArray arr = ((JSONObject)jsonParser.nextValue()).getJSONArray("adnames");
				if (arr != null)
				{
					for(int i = 0; i < arr.length(); i++)
					{
						String strName = arr.getString(i);
						if (strName.equalsIgnoreCase(prefix)) 
						{

							return true;
						}
					}
				}

			}catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Lists only the data.json packages whose names are not among the local categories, sorted
	 * newest first. Each entry with a missing key is skipped on its own, and a missing or
	 * unreadable file gives an empty list.
	 */
	public List<GifCategory> getOnlineCategory() {

		List<GifCategory> ret = new ArrayList();
		HashMap<String, Boolean> downloaded = new HashMap<String, Boolean>();
		// onlyName=true skips the hot file, so hot names are not counted as downloaded and a hot
		// package also listed in data.json still appears here; withHidden=true counts hidden
		// packages as downloaded.
		List<GifCategory> existItems = getLocalCategory(true, true);
		for(GifCategory item: existItems) {
			downloaded.put(item.engName, true);
		}

		String onlinePath = UIApplication.mAppPath + "online/";
		String onlineDataFileName = onlinePath + "data.json";
		if (new File(onlineDataFileName).exists())
		{
			JSONArray arr = null;
			try {
				String json = FileHelper.readFileAsString(onlineDataFileName);
				JSONTokener jsonParser = new JSONTokener(json);
				JSONObject objOnline = (JSONObject)jsonParser.nextValue();
				arr = objOnline.getJSONArray("data");
				objOnline.getString("urlBase");
			} catch (Exception e) {
				e.printStackTrace();
			} 
			if (arr == null)
				return ret;

			int n = arr.length();
			for(int i = 0; i < n; i++ )
			{				
				try {
					JSONObject obj = (JSONObject)arr.get(i);			
					String name = obj.getString("name");
					String name_zh_CN = obj.getString("name-zh_CN");
					String modifyDate = obj.getString("modifyDate");
					int num = obj.getInt("num");
					String size = obj.getString("size");
					boolean isRecommand = obj.has("recommand") && obj.getString("recommand").compareTo("true") == 0;
					boolean isNew = obj.has("new") && obj.getString("new").compareTo("true") == 0;
					if (downloaded.containsKey(name))
						continue;
					if (name != null && !name.equals("80xiaoan")) {
						GifCategory cate = new GifCategory();
						cate.chName = name_zh_CN;
						cate.engName = name;
						cate.count = num;
						cate.shown = true;
						cate.onlinePkgSize = size;
						cate.isRecommand  = isRecommand;
						cate.isNew = isNew;
						cate.onlinePkgUrl = "http://files.example/GifShow/online/android/pkgs/" + name + ".zip";
						try {
							cate.modifyDate = mDateFormat.parse(modifyDate);
						} catch (ParseException e) {
							e.printStackTrace();
							cate.modifyDate = new Date();
						}
						cate.type = GifCategory.CategotyType.ONLINE;
						ret.add(cate);
					}
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
			}
		}

		// The negated compareTo gives descending order, e.g. 2015-03-01 before 2015-01-01; entries
		// whose date failed to parse got the current time and sort first.
		Collections.sort(ret, new Comparator<GifCategory>() {
			@Override
			public int compare(GifCategory s1, GifCategory s2) {
				return -s1.modifyDate.compareTo(s2.modifyDate);
			}
		});
		return ret;
	}

	/**
	 * Does a full reload with hidden categories on every call and returns the first case-sensitive
	 * engName match, or null.
	 */
	public GifCategory getCategoryByName(String name) {
		List<GifCategory> ret = getLocalCategory(false, true);
		for (GifCategory category : ret) {
			if(category.engName.equals(name)) return category;
		}
		return null;
	}

	/**
	 * Clearing before dropping the reference also empties the list for any caller still holding
	 * it; the next full getLocalCategory rebuilds it.
	 */
	public void refreshHotCategory()
	{
		if (mHotCategories != null)
		{
			mHotCategories.clear();
		}
		mHotCategories = null;
	}


	/**
	 * Counter values per category as strings; the background task in updateDownloadTime writes it
	 * while getCategoryDownloadTimes reads it, so single calls are synchronized, but iterating it
	 * still needs a lock on the map.
	 */
	protected Map<String, String> mCategoryDownloadTimes = Collections.synchronizedMap(new HashMap<String, String>());
	/**
	 * Fetches the counter JSON in the background, saves the raw body to online/counter.json and
	 * rebuilds the map from that file. An empty body leaves both the file and the map untouched,
	 * and every error is swallowed, keeping the previous values.
	 */
	public void updateDownloadTime() {		
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... arg0) {
				HttpURLConnection c = null;
				InputStream in = null;
				try {
					URL u = new URL("http://counter.example/online/manage/counter.php");
					c = (HttpURLConnection) u.openConnection();
					c.setConnectTimeout(4000);
					c.setRequestMethod("GET");
					c.connect();
					in = c.getInputStream();
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len;
					while ((len = in.read(buffer)) != -1)
						outStream.write(buffer, 0, len);
					if (outStream.size() > 0) {
						String counterPath = UIApplication.mAppPath + "online/counter.json";
						File file = new File(counterPath);
						if (!file.exists()){
							file.createNewFile();
						}
						if(file.exists()){
							FileOutputStream fm = new FileOutputStream(counterPath);
							try {
								outStream.writeTo(fm);
							} finally {
								fm.close();
							}
							// A reader that finds the map empty between clear and refill falls
							// back in getCategoryDownloadTimes to the file just written, so it
							// still sees the new values.
							mCategoryDownloadTimes.clear();
							String content = FileHelper.readFileAsString(counterPath);
							Map<String, Object> counterMap = JsonHelper.toMap(content);
							Set<Map.Entry<String, Object>> set = counterMap.entrySet();
							for (Map.Entry<String, Object> entry : set) {
								// Values keep only their string form, e.g. the number 120 becomes
								// "120".
								mCategoryDownloadTimes.put(entry.getKey(), entry.getValue().toString());
							}
						}
					}
					outStream.close();
					in.close();
				}catch (Exception e) {
				} finally {
					try {
						if (in != null) in.close();
					} catch (IOException e) {
					}
					if (c != null) c.disconnect();
				}
				return true;
			}

			protected void onPostExecute(Boolean updated) { }
		};
		task.execute();
	}
	
	/**
	 * Reads counter.json only while the map is empty; a missing or bad file leaves it empty, and
	 * callers get the live map itself, which later updates also change.
	 */
	public Map<String, String> getCategoryDownloadTimes()
	{
		if (mCategoryDownloadTimes.size() == 0) {
			try {
				String counterPath = UIApplication.mAppPath + "online/counter.json";
				String content = FileHelper.readFileAsString(counterPath);
				Map<String, Object> counterMap = JsonHelper.toMap(content);
				Set<Map.Entry<String, Object>> set = counterMap.entrySet();
				for (Map.Entry<String, Object> entry : set) {
					mCategoryDownloadTimes.put(entry.getKey(), entry.getValue().toString());
				}
			} catch (Exception ex) {				
			}
		}

		return mCategoryDownloadTimes;
	}

	/**
	 * Returns the cached names if present. Otherwise it reads the names/ file, whose name depends
	 * on the category's type and date. A missing or null-content file starts a background download
	 * and returns null now; the list reaches the cache later and GIF_NAMES_UPDATED is posted. A
	 * read exception returns null without fetching.
	 */
	public ArrayList<String> loadGifNames(final GifCategory category) {
		if (category == null || category.engName == null || category.engName.length() == 0)
			return null;
		String prefix = category.engName;
		if (mGifNames.containsKey(prefix))
		{
			return mGifNames.get(prefix);
		}
		else
		{
			String dirPath = UIApplication.mAppPath + "names/";
			String fileName = getGifNamesFileName(category);
			if (fileName == null)
				return null;
			String filePath = dirPath + fileName;
			File f = new File(filePath);
			if (f.exists())
			{
				try {
					String str = FileHelper.readFileAsString(filePath);
					if (str == null)
					{
						loadGifNamesRemote(category);
						return null;
					}
					// Splits on the full-width comma "，", not the ASCII one; e.g. "a，b，c" gives
					// three names.
					String[] arr = str.split("，");
					ArrayList<String> names = new ArrayList(Arrays.asList(arr));
					mGifNames.put(prefix, names);
					return names;
				} catch (Exception ex)
				{

				}

			}
			else
			{
				loadGifNamesRemote(category);
				return null;
			}
		}
		return null;
	}

	/**
	 * Built-in and undated categories use "<engName>.txt"; others append the date, e.g. engName
	 * "cat" dated 2015-03-01 gives "cat-2015-03-01.txt", so each package date has its own file.
	 * Returns null when the path would fall outside names/.
	 */
	private String getGifNamesFileName(final GifCategory category) {


		if (category == null || category.engName == null)
			return null;
		String fileName = category.engName;
		if (category.modifyDate == null || category.type == GifCategory.CategotyType.PACKAGED)
		{
			fileName = category.engName;
		}
		else
		{
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			fileName = category.engName + "-" + f.format(category.modifyDate);
		}
		fileName = fileName + ".txt";
		if (!isInsideDir(UIApplication.mAppPath + "names/", fileName))
			return null;
		return fileName;
	}

	/**
	 * Compares canonical paths and requires the file's path to start with the directory path plus
	 * a separator, so "../x.txt" or a name that resolves to the directory itself is rejected; an
	 * IOException counts as outside.
	 */
	private static boolean isInsideDir(String dirPath, String fileName) {
		try {
			String base = new File(dirPath).getCanonicalPath() + File.separator;
			return new File(dirPath, fileName).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Drops the cached list and deletes the file for the category's current file name, then starts
	 * a new download; until that finishes, loadGifNames finds no cache entry. Files under other
	 * dates are left in place.
	 */
	public void reloadGifNames(final GifCategory category) {
		//先删除本地文件，构造删除的文件名 
		if (category == null || category.engName == null || category.engName.length() == 0)
			return;
		String prefix = category.engName;
		if (mGifNames.containsKey(prefix))
		{
			mGifNames.remove(prefix);
		}
		String dirPath = UIApplication.mAppPath + "names/";
		String fileName = getGifNamesFileName(category);
		if (fileName == null)
			return;
		String filePath = dirPath + fileName;
		File f = new File(filePath);
		if (f.exists())
		{
			f.delete();
		}
		//从网络上下载新的文件
		loadGifNamesRemote(category);
		return;
	}


	/**
	 * Downloads and reads the names file on a background thread, then fills the cache and posts
	 * GIF_NAMES_UPDATED with the prefix in onPostExecute. A null file name or a thrown error
	 * yields an empty result, which posts nothing. Every call starts its own task, even for the
	 * same category.
	 */
	private void loadGifNamesRemote(final GifCategory category) {

		if (category == null)
			return;
		String prefix = category.engName;
		if (prefix == null || prefix.length() == 0)
			return;
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) 
			{
				String str = "";
				try{
					String dirPath = UIApplication.mAppPath + "names/";
					String fileName = getGifNamesFileName(category);
					if (fileName == null)
						return str;
					String filePath = dirPath + fileName;
					// Creates names/ if needed, so the target path's directory exists before
					// downloading.
					new File(dirPath).mkdirs();
					FileHelper.download("http://files.example/GifShow/online/names/"+fileName, filePath);
					str = FileHelper.readFileAsString(filePath);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				return str;
			}
			@Override
			protected void onPostExecute(String str) {
				if (str != null && str.length() != 0)
				{
					String[] arr = str.split("，");
					ArrayList<String> names = new ArrayList(Arrays.asList(arr));
					// Keyed by engName, the same key loadGifNames looks up.
					mGifNames.put(category.engName, names);
					HashMap<String, String> m = new HashMap<String, String>();
					m.put("prefix", category.engName);
					NotificationCenter.defaultCenter().postNotification("GIF_NAMES_UPDATED", m);
				}
			}

		};
		task.execute();
	}

	/**
	 * The three ad lists are null until refreshTabAds runs, and each getter triggers that on first
	 * use. adMap maps package names to ads and is never cleared, so entries from earlier loads
	 * remain.
	 */
	ArrayList<AdCategory> allTabAds = null;
	ArrayList<AdCategory> makeStickerAds = null;
	ArrayList<AdCategory> allRecommends = null;
	Map<String, Object> adMap = new HashMap<String, Object>();
	public boolean spotOwnAd = false;
	public List<AdCategory> getTabAds()
	{
		if (allTabAds == null) {
			refreshTabAds();
		}
		return allTabAds;
	}

	/**
	 * Weighted random pick among ads with a round icon: each ad's ceil becomes the running sum of
	 * weights, and the first ad whose ceil exceeds a random draw in [0, total) wins. Example:
	 * weights 1 and 3 give ceils 1 and 4; a draw of 0 picks the first and draws 1 to 3 the second,
	 * a 25/75 split.
	 */
	public AdCategory getMakeStickerAd()
	{
		if (makeStickerAds == null) {
			refreshTabAds();
		}

		if(makeStickerAds.size() == 0) return null;

		int weights = 0;
		for (int i = 0; i < makeStickerAds.size(); i++) {
			AdCategory ad = makeStickerAds.get(i);
			weights += ad.weight;
			ad.ceil = weights;
		}

		Random random = new Random();
		int randomIndex = random.nextInt(weights);
		for (int i = 0; i < makeStickerAds.size(); i++) {
			AdCategory category = makeStickerAds.get(i);
			if (category.ceil > randomIndex) {
				return category;
			}
		}
		return null;
	}

	public AdCategory getRecommend()
	{
		if (allRecommends == null)
			refreshTabAds();

		// Returns the first recommended ad in data.json order, or null when there is none.
		return  allRecommends.size() == 0 ? null : allRecommends.get(0);
	}

	/**
	 * All three lists are replaced before reading, so a missing file or a parse error leaves them
	 * empty rather than null, and the getters won't reload until this runs again. An ad that
	 * AdCategory marks invalid is skipped; a valid one can sit in several lists.
	 */
	public void refreshTabAds()
	{
		allTabAds = new ArrayList<AdCategory>();
		makeStickerAds = new ArrayList<AdCategory>();
		allRecommends = new ArrayList<AdCategory>();
		String onlineDataFileName = UIApplication.mAppPath + "online/data.json";
		if (new File(onlineDataFileName).exists()) {
			try {
				String json = FileHelper.readFileAsString(onlineDataFileName);
				JSONTokener jsonParser = new JSONTokener(json);
				JSONObject objOnline = (JSONObject) jsonParser.nextValue();
				JSONArray tabAds = objOnline.getJSONArray("tab_ads");
				for (int i = 0; i < tabAds.length(); i++) {
					JSONObject obj = (JSONObject) tabAds.get(i);
					AdCategory ad = new AdCategory(obj);
					if (!ad.valid)
						continue;

					allTabAds.add(ad);
					if (ad.hasRoundIcon)
						makeStickerAds.add(ad);
					if (ad.isRecommend)
						allRecommends.add(ad);
					adMap.put(ad.packageName, ad);
				}
				// Read only after every ad has parsed; if the key is missing the exception is
				// logged, spotOwnAd keeps its previous value and the ads already added stay.
				spotOwnAd = objOnline.getString("spot_own_ad").equals("true");

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Same weighted pick as getMakeStickerAd but over all tab ads; both pickers write ceil on the
	 * same AdCategory objects, and each recomputes them before use, so the other's values are
	 * never read.
	 */
	public AdCategory getRandomTabAd() {
		List<AdCategory> ads = getTabAds();
		if(ads.size() == 0) return null;

		int weights = 0;
		for (int i = 0; i < ads.size(); i++) {
			AdCategory ad = ads.get(i);
			weights += ad.weight;
			ad.ceil = weights;
		}

		Random random = new Random();
		int randomIndex = random.nextInt(weights);
		for (int i = 0; i < ads.size(); i++) {
			AdCategory category = ads.get(i);
			if (category.ceil > randomIndex) {
				return category;
			}
		}
		return null;
	}

	/**
	 * For a known ad seen installed for the first time, it marks the ad installed and sends a
	 * tab_ad_installed statistic with its app name. Then it opens the app through its launch
	 * intent unless the ad is a recommendation. Any exception is caught and ignored, in which case
	 * nothing is launched.
	 */
	public void onApkInstalled(Context context, String packageName)
	{
		try {
			AdCategory ad = (AdCategory) adMap.get(packageName);
			if(ad != null && !ad.isAdInstalled())
			{
				ad.markAdInstalled();
				HashMap<String, String> info = new HashMap<String, String>();
				info.put("item", ad.appName);
				Util.Statistic(UIApplication.getApp(), "tab_ad_installed", info, 0);
			}
			if(!ad.isRecommend)
			{
				PackageManager packageManager = context.getPackageManager();
				Intent _intent = packageManager.getLaunchIntentForPackage(packageName);
				context.startActivity(_intent);
			}

		}
		catch(Exception ex) {

		}
	}
}
