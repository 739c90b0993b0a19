/*
 * Keeps the saved photo stickers in a lazily created singleton. The constructor creates the Gifs,
 * Thumbs and Orig folders, savedStickers loads photos.json into memory once, and each insert,
 * modify or remove rewrites the whole file through save and then posts PHOTO_STICKER_UPDATED.
 * Insert and modify send the affected index as a string under "index"; removals send null. The
 * mutators use _savedStickers directly, so savedStickers must be called before any of them.
 */
package com.norromex.show.sticker;

import com.norromex.show.FileHelper;
import com.norromex.show.JsonHelper;
import com.norromex.show.NotificationCenter;
import com.norromex.show.UIApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PhotoStickerManager {
	private static PhotoStickerManager _instance = null;
	public static String PHOTO_STICKER_UPDATED = "PHOTO_STICKER_UPDATED";
	
	private LinkedList<PhotoStickerInfo> _savedStickers = null;
	
	/**
	 * The first call builds the instance, which also creates the sticker folders.
	 */
	public static PhotoStickerManager sharedManager(){
		if( _instance==null){
			_instance = new PhotoStickerManager();
		} 
		return _instance;
	}

	public static String stickersPath(){
		return UIApplication.mAppPath + "pkgs/photo/";
	}
	
	public PhotoStickerManager(){
		String strPath = stickersPath();
		File f = new File(strPath + "Gifs");
		if( !f.exists() ){
			f.mkdirs();
		}
		f = new File(strPath + "Thumbs");
		if( !f.exists() ){
			f.mkdirs();
		}
		f = new File(strPath + "Orig");
		if( !f.exists() ){
			f.mkdirs();
		}
	}
	
	/**
	 * Expects {"photos":[{"id","top","bottom"}, ...]} and skips entries that are not maps. Any
	 * read or parse failure is swallowed, leaving the list empty or filled up to the failing item,
	 * and that list is cached so the file is not read again. The live list is returned, so caller
	 * changes reach the next save.
	 */
	public List<PhotoStickerInfo> savedStickers(){
		if( _savedStickers == null ){
			_savedStickers = new LinkedList<PhotoStickerInfo>();
			String strPath = stickersPath();			
			String jsonPath = strPath + "photos.json";
			String json;
			try{
				json = FileHelper.readFileAsString(jsonPath);
				
				Map<String, ?> dic = JsonHelper.toMap(json);
				if( dic != null ){
					do{
						if( !dic.containsKey("photos") ){
							break;
						}
						List<?> arr = (List<?>)dic.get("photos");
						for( int i=0; i<arr.size(); i++ ){
							Object item = arr.get(i);
							if( !(item instanceof Map<?, ?>) ){
								continue;
							}
							Map<String, Object> itemDic = (Map<String, Object>)item;
							PhotoStickerInfo sticker = new PhotoStickerInfo(itemDic);
							_savedStickers.add(sticker);
						}
					}while(false);
				}
			}catch(Throwable e){
			}
		}
		return _savedStickers;
	}
	
	/**
	 * Writes every sticker as {"photos":[...]}; failures are ignored, so memory and file can
	 * differ afterwards.
	 */
	public void save(){
		HashMap<String, Object> rDic = new HashMap<String, Object>();
		ArrayList<Object> arr = new ArrayList<Object>();
		int i=0;
		for( i=0; i<_savedStickers.size(); i++ ){
			PhotoStickerInfo sticker = _savedStickers.get(i);
			HashMap<String, ?> dic = sticker.encodeAsDic();
			if( dic != null ){
				arr.add(dic);
			}
		}
		rDic.put("photos", arr);
		String strPath = stickersPath();
		strPath = strPath + "photos.json";
		try{
			String json = JsonHelper.toJSON(rDic).toString();
			FileHelper.writeFileAsString(strPath, json);
		}catch(Throwable e){
		}
	}
	
	public void insertGif(PhotoStickerInfo sticker){
		_savedStickers.add(sticker);
		save();
		HashMap<String, Object> userInfo = new HashMap<String, Object>();
		// The new entry's position as a string; after the list grows to 3 entries the value is
		// "2".
		userInfo.put("index", "" + (_savedStickers.size()-1));
		NotificationCenter.defaultCenter().postNotification(PHOTO_STICKER_UPDATED, userInfo);
	}
	
	/**
	 * Returns the first case-insensitive ID match, or -1 when none matches.
	 */
	public int indexFor(String strID){
		for( int i=0; i<_savedStickers.size(); i++ ){
			PhotoStickerInfo sticker = _savedStickers.get(i);
			if( sticker.strID.equalsIgnoreCase(strID) ){
				return i;
			}
		}
		return -1;		
	}

	/**
	 * Replaces the first entry whose ID matches case-insensitively; with no match nothing is
	 * replaced, but the file is still saved and the notification carries "-1".
	 */
	public void modifySticker(PhotoStickerInfo sticker){
		int index = -1;
		for( int i=0; i<_savedStickers.size(); i++ ){
			PhotoStickerInfo item = _savedStickers.get(i);
			if( item.strID.equalsIgnoreCase(sticker.strID) ){
				_savedStickers.set(i, sticker);
				index = i;
				break;
			}
		}
		save();
		HashMap<String, Object> userInfo = new HashMap<String, Object>();
		userInfo.put("index", "" + index);
		NotificationCenter.defaultCenter().postNotification(PHOTO_STICKER_UPDATED, userInfo);
	}
	
	public void removeGif(String strID){
		if( strID != null ){
			// Walking backwards lets each match be removed without shifting entries not yet
			// checked, so every matching entry goes; a null ID causes no save and no notification.
			for(int i=_savedStickers.size()-1; i>=0;i--){
				PhotoStickerInfo item = _savedStickers.get(i);
				if( item.strID.equalsIgnoreCase(strID)){
					_savedStickers.remove(i);
				}
			}
			save();
			NotificationCenter.defaultCenter().postNotification(PHOTO_STICKER_UPDATED, null);
		}
	}

	public void removeGif(int index){
		// An out-of-range index changes nothing and posts no notification.
		if( index >= 0 && index < _savedStickers.size()  ){
			_savedStickers.remove(index);
			
			save();
			NotificationCenter.defaultCenter().postNotification(PHOTO_STICKER_UPDATED, null);
		}
	}

	
	
}
