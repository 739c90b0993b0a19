/*
 * Describes one online category of text GIFs, built from a dictionary of id, thumbnail and JSON
 * URLs and a modify time, with its files kept under strStoragePath. The constructor loads
 * "<cate_id>.json" from that directory when it exists; updateGifs downloads a fresh copy in the
 * background and, on success, reloads it, marks the category watched and posts
 * OnlineTextCategoryUpdated. watch and watched use watch.txt to record and check which modify time
 * was last seen.
 */
package com.norromex.show.sticker;

import android.os.AsyncTask;

import com.norromex.show.FileHelper;
import com.norromex.show.JsonHelper;
import com.norromex.show.NotificationCenter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TextGifCategory
{
	public static String OnlineTextCategoryUpdated = "OnlineTextCategoryUpdated";
	public String strModifyDate;
	public String strThumbURL;
	public String strCategoryID;
	public String strJsonURL;
	public String strStoragePath;
	public String strInputHint;
	private String _strInput;
	public ArrayList<TextGifInfo> gifs;

	/**
	 * path is joined directly to file names such as "input.txt", so it must end with a separator.
	 */
	public TextGifCategory(Map<String, ?> dic, String path)
	{
		strStoragePath = path;
		if (dic.containsKey("cate_id"))
			strCategoryID = (String) dic.get("cate_id");
		if (dic.containsKey("cate_thumb"))
			strThumbURL = (String) dic.get("cate_thumb");
		if (dic.containsKey("cate_json"))
			strJsonURL = (String) dic.get("cate_json");
		if (dic.containsKey("modify_time"))
			strModifyDate = (String) dic.get("modify_time");
		
		loadGifs();
	}
	
	private void loadDic(Map<String, ?> dic)
	{
		// gifs is replaced, not appended to, on every load; it stays null until a JSON file has
		// been loaded.
		gifs = new ArrayList<TextGifInfo>();
		if (dic.containsKey("gifs") && dic.get("gifs") instanceof List)
		{
			List<Map<String, ?>> arr = (List<Map<String, ?>>) dic.get("gifs");
			for (int i = 0; i < arr.size(); i++)
			{
				TextGifInfo gif = new TextGifInfo(arr.get(i));
				gif.strStoragePath = strStoragePath;
				gifs.add(gif);
			}
		}
		
		try
		{
			// A non-empty input.txt sets strInput on every GIF of the category; read errors are
			// swallowed and leave the GIFs as parsed.
			String strPath = strStoragePath + "input.txt";
			_strInput = FileHelper.readFileAsString(strPath);
			if (_strInput != null && _strInput.length() > 0)
			{
				for (int i = 0; i < gifs.size(); i++)
				{
					TextGifInfo gif = gifs.get(i);
					gif.strInput = _strInput;
				}
			}
		}
		catch (Throwable e)
		{}
	}
	
	private void loadGifs()
	{
		 String strPath = strStoragePath;
		 String strJsonPath = strPath + strCategoryID + ".json";

		 File file = new File(strJsonPath);
		 if (isInStorage(strJsonPath) && file.exists())
		 {
			 try
			 {
				 String content = FileHelper.readFileAsString(strJsonPath);
				 if (content != null)
					 loadDic(JsonHelper.toMap(content));
			 }
			 catch (Throwable e)
			 {}
		 }
	}

	private boolean isInStorage(String path)
	{
		try
		{
			// Compares canonical parent directories, so the JSON path is accepted only when it
			// resolves directly inside strStoragePath; a cate_id with path segments such as "../x"
			// gives another parent and is refused.
			File dir = new File(strStoragePath + "watch.txt").getCanonicalFile().getParentFile();
			File target = new File(path).getCanonicalFile().getParentFile();
			return dir != null && dir.equals(target);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public void updateGifs()
	{
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>()
		{
			@Override
			protected Boolean doInBackground(Void... params)
			{
				String strJsonPath = strStoragePath + strCategoryID + ".json";
				if (!isInStorage(strJsonPath))
					return false;
				// The download runs on the background thread; onPostExecute, which reloads and
				// notifies, runs afterwards on the main thread.
				return FileHelper.download(strJsonURL, strJsonPath);
			}
			
			@Override
			protected void onPostExecute(Boolean updated)
			{
				if (updated)
				{
					loadGifs();
					watch();
					NotificationCenter.defaultCenter().postNotification(TextGifCategory.OnlineTextCategoryUpdated, null);
				}
			}
			
		};
		task.execute();
	}
	
	public boolean watched()
	{
		String strPath = strStoragePath + "watch.txt";
		try
		{
			String content = FileHelper.readFileAsString(strPath);
			if (content != null 
					&& content.length() != 0
					&& content.compareTo(strModifyDate) >= 0)
				return true;
		}
		catch (Throwable e)
		{}
		return false;
	}
	
	public void watch()
	{
		File f = new File(strStoragePath);
		f.mkdirs();
		try
		{
			String strPath = strStoragePath + "watch.txt";
			// watch.txt is written only when modify_time was present; mkdirs first creates the
			// storage directory if needed.
			if (strModifyDate != null)
				FileHelper.writeFileAsString(strPath, strModifyDate);
		}
		catch (Throwable e)
		{}
	}
}
