/*
 * Holds one ad's id, title, link and thumbnail strings, built from a parsed map by adInfoWithDic.
 */
package com.norromex.show.sticker;

import java.util.Map;

public class OnlineAdInfo {
	public String strID;
	public String strTitle;
	public String strAdURL;
	public String strThumbURL;
	
	/**
	 * Returns null unless all four keys ad_id, ad_title, ad_url and ad_thumb are present;
	 * do/while(false) lets each check break straight to the return. A present key with a null
	 * value gives a null field, and a non-string value throws ClassCastException.
	 */
	public static OnlineAdInfo adInfoWithDic(Map<String, ?> dic){
		OnlineAdInfo pRet = null;
		do{
			if( !dic.containsKey("ad_id") ){
				break;
			}
			if( !dic.containsKey("ad_title") ){
				break;
			}
			if( !dic.containsKey("ad_url") ){
				break;
			}
			if( !dic.containsKey("ad_thumb") ){
				break;
			}
			
			pRet = new OnlineAdInfo();
			pRet.strID = (String)dic.get("ad_id");
			pRet.strTitle = (String)dic.get("ad_title");
			pRet.strAdURL = (String)dic.get("ad_url");
			pRet.strThumbURL = (String)dic.get("ad_thumb");
		
		}while(false);
		return pRet;
	}
	
	
}
