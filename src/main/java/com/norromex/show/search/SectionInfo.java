/*
 * Holds one section entry from the categories file: its name, thumb URL and the child categories
 * built from its children list. Each child is built as an OnlineCategoryInfo, which reads that
 * child's cached gif file, if there is one, while the section is constructed.
 */
package com.norromex.show.search;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SectionInfo {
	String sectionName = null;
	String thumbURL = null;
	ArrayList<OnlineCategoryInfo> children = new ArrayList<OnlineCategoryInfo>();
	
	public SectionInfo(Map<String, ?> dic) {
				
		// name
		if(dic.containsKey("name"))
		{
			sectionName = (String) dic.get("name");
		}
		// thumb url
		if(dic.containsKey("thumb"))
		{
			thumbURL = (String) dic.get("thumb");
		}		

		// children
		if(dic.containsKey("children") && (dic.get("children") instanceof List<?>))
		{
			List<?> items = (List<?>)dic.get("children");
			for (int i = 0; i < items.size(); i++) {
				
				Map<String, ?> cateDic = (Map<String, ?>)items.get(i);
				
				OnlineCategoryInfo cate = new OnlineCategoryInfo(cateDic);
				children.add(cate);
			}
		}		
	}

	public String getSectionName() {
		return sectionName;
	}

	public String getThumbURL() {
		return thumbURL;
	}

	public ArrayList<OnlineCategoryInfo> getChildren() {
		return children;
	}		
	
}
