/*
 * Builds a link record from a parsed map, copying each known string key that is present. Each map
 * entry of "good_list" becomes a GoodInfo, and list items that are not maps are skipped. Absent
 * keys leave the matching fields null. A present key holding a non-String value throws
 * ClassCastException, which this constructor does not catch.
 */
package com.norromex.show;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LinkInfo {
	public String prefix;
	public String introName;
	public String introLink;
	public String storeUrl;
	public String goodName;
	public ArrayList<GoodInfo> goodList = new ArrayList<GoodInfo>();
	public LinkInfo(Map<String, ?> map) {
		if(map.containsKey("prefix")){
			this.prefix = (String) map.get("prefix");
		}
		if(map.containsKey("intro_name")){
			this.introName = (String) map.get("intro_name");
		}
		if(map.containsKey("intro_link")){
			this.introLink = (String) map.get("intro_link");
		}
		if(map.containsKey("store_url")){
			this.storeUrl = (String) map.get("store_url");
		}
		if(map.containsKey("good_name")){
			this.goodName = (String) map.get("good_name");
		}
		if(map.containsKey("good_list")){
			Object obj = map.get("good_list");
			if(obj != null && obj instanceof List){
				List<?> list = (List<?>) obj;
				for(int i = 0;i < list.size();i++){
					Object item = list.get(i);
					if(item instanceof Map){
						GoodInfo good = new GoodInfo((Map)item);
						this.goodList.add(good);
					}
				}
			}
		}
	}
}
