/*
 * Holds one page entry from the categories file: id, url, thumb, name and a hot flag, each left at
 * its default when its key is absent. A present hot key sets isHot whatever its value.
 */
package com.norromex.show.search;

import java.util.Map;

public class PageInfo {
	// 直接读取到的内容
	public String strID = null;	
	public String strURL = null;
	public String strName = null;
	public String strThumbURL = null;
	public boolean isHot = false;	
	
	public PageInfo(Map<String, ?> dic)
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
		// thumb url
		if(dic.containsKey("thumb"))
		{
			strThumbURL = (String) dic.get("thumb");
		}
		// name
		if(dic.containsKey("name"))
		{
			strName = (String) dic.get("name");
		}
		// hot
		if(dic.containsKey("hot"))
		{
			isHot = true;
		}		
	}		
}
