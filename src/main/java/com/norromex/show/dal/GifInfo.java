/*
 * Carries one emoji's GIF bytes and thumbnail bytes together with a recent-list path and extra
 * search words.
 */
package com.norromex.show.dal;

public class GifInfo {
	public byte []gif;
	public byte []thumb;
	public String recentPath;
	public String extSearchWords;
}
