/*
 * Describes one online category read from a map and keeps the gif URLs stored in that category's
 * own JSON file under the categories directory. Construction copies id, url, name and the hot
 * flag, then loads any cached gif list at once. updateGifs downloads url into that file in the
 * background and, on success, reloads the list and posts kOnlineGifsUpdated with this object under
 * the key category.
 */
package com.norromex.show.search;

import android.os.AsyncTask;

import com.norromex.show.FileHelper;
import com.norromex.show.JsonHelper;
import com.norromex.show.NotificationCenter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineCategoryInfo {
	// 通知
	public static String kOnlineGifsUpdated = "kOnlineGifsUpdated";
	
	// 直接读取到的内容
	public String strID = null;
	public String strURL = null;
	public String strName = null;
	public boolean isHot = false;
	
	// GIF 的 URL 列表
	private ArrayList<String> mGifsURL = new ArrayList<String>();	
	
	public OnlineCategoryInfo(Map<String, ?> dic)
	{
		// id
		if(dic.containsKey("id"))
		{
			strID = (String) dic.get("id");
		}
		// url
		if(dic.containsKey("url"))
		{
			strURL = (String) dic.get("url");
		}
		// name
		if(dic.containsKey("name"))
		{
			strName = (String) dic.get("name");
		}
		// hot
		if(dic.containsKey("hot"))
		{
			// Only the key's presence counts; any value, even false, marks the category hot.
			isHot = true;
		}
		
		loadGifs();
	}
	
	public List<String> getGifsURL()
	{
		return mGifsURL;
	}
	
	public void loadGifs()
	{
		// Without an id there is no file name, so the list stays as it is.
		if(strID != null)
		{
			String path = gifsPath();
			
			File f = path != null ? new File(path) : null;
			if(f != null && f.exists())
			{
				try {

					String str = FileHelper.readFileAsString(path);
					if(str != null)
					{
						Map<String, ?> dic = JsonHelper.toMap(str);
						if(dic != null)
						{
							if(dic.containsKey("gifs") && (dic.get("gifs") instanceof List<?>))
							{
								@SuppressWarnings("unchecked")
								List<String> gifs = (List<String>) dic.get("gifs");
								mGifsURL.clear();
								mGifsURL.addAll(gifs);
							}						
						}
					}

				} catch (Exception e) {
				}
			}		
		}
	}
	
	public void updateGifs()
	{		
		// Both url and id must be non-empty: url is the source and id names the target file.
		if(strURL != null && strURL.length() > 0 && strID != null && strID.length() > 0  )
		{
			AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>()
			{
				@Override
				protected Boolean doInBackground(Void... params) {
					
					Boolean bRet = false;
					try {
						String localPath = gifsPath();
						if(localPath != null)
							bRet = FileHelper.download(strURL, localPath);
					} catch (Exception e) {
						e.printStackTrace();
					}
										
					return bRet;
				}
				protected void onPostExecute(Boolean b) {
					if(b)
					{
						loadGifs();
						
						HashMap<String, OnlineCategoryInfo> userInfo = new HashMap<String, OnlineCategoryInfo>();
						userInfo.put("category", OnlineCategoryInfo.this);						
						NotificationCenter.defaultCenter().postNotification(kOnlineGifsUpdated, userInfo);
					}
				}
			};
			
			task.execute();
		}		
	}
	
	private String gifsPath()
	{
		String base = HotManager.categoryPath();
		// For id abc the file is the categories directory plus abc.json.
		String path = base + strID + ".json";
		try {
			String dir = new File(base).getCanonicalPath() + File.separator;
			// Returns the path only when its resolved form stays inside the categories directory;
			// an id such as ../x resolves outside it, so null is returned and callers skip reading
			// and downloading.
			if(new File(path).getCanonicalPath().startsWith(dir))
				return path;
		} catch (IOException e) {
		}
		return null;
	}
		
}
