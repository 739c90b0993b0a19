/*
 * Built from one good_list entry map; the constructor ignores the map.
 */
package com.norromex.show;

import java.util.Map;

/**
 * One entry of a link's good_list. Nothing reads a good's fields yet, so none are kept.
 */
public class GoodInfo {
	public GoodInfo(Map<String, ?> map) {
	}
}
