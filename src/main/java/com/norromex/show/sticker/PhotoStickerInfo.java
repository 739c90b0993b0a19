/*
 * Describes one photo sticker by its ID plus optional top and bottom captions, convertible to and
 * from the string map that PhotoStickerManager stores as JSON. The three path methods derive the
 * original, rendered and thumbnail file locations under stickersPath() from the ID, each with a
 * .gif extension.
 */
package com.norromex.show.sticker;

import java.util.HashMap;
import java.util.Map;

public class PhotoStickerInfo {
	public String strID;
	public String strTopText;
	public String strBottomText;
	
	public PhotoStickerInfo(){
		
	}
	
	/**
	 * Missing keys leave fields null; present values are cast to String.
	 */
	public PhotoStickerInfo(Map<String, ?> dic){
		if( dic.containsKey("id") ){
			strID = (String)dic.get("id");
		}		
		if( dic.containsKey("top") ){
			strTopText = (String)dic.get("top");
		}		
		if( dic.containsKey("bottom") ){
			strBottomText = (String)dic.get("bottom");
		}
		
	}
	
	/**
	 * Null fields are left out, so passing the map back to the map constructor restores the same
	 * nulls.
	 */
	public HashMap<String, ?> encodeAsDic(){
		HashMap<String, String> dic = new HashMap<String, String>();
		if( strID != null){
			dic.put("id", strID);
		}

		if( strTopText != null ){
			dic.put("top", strTopText);
		}
		if( strBottomText != null ){
			dic.put("bottom", strBottomText);
		}		
		return dic;
	}
	
	/**
	 * With a null ID these methods return the bare stickers folder instead of a file. Example: ID
	 * "stickers1001" gives stickersPath() + "Gifs/stickers1001.gif".
	 */
	public String gifPath(){
		String strPath = PhotoStickerManager.stickersPath();
		if( strID != null ){
			strPath = strPath + "Gifs/" + strID+".gif";
		}
		return strPath;
	}
	
	public String thumbPath(){
		String strPath = PhotoStickerManager.stickersPath();
		if( strID != null ){
			strPath = strPath + "Thumbs/" + strID+".gif";
		}
		return strPath;
	}
	
	public String origPath(){
		String strPath = PhotoStickerManager.stickersPath();
		if( strID != null ){
			strPath = strPath + "Orig/" + strID+".gif";
		}
		return strPath;
	}
}
