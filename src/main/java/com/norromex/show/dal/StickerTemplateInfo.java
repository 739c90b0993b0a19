/*
 * Builds a sticker template from a parsed dictionary holding a name, a thumbnail name and a list
 * of frames. Each frame is a list of steps, and each step places a named image at an offset from
 * the center. Both factories return null instead of throwing when the input does not fit that
 * shape. The outer factory also drops steps that fail to parse and frames left with no steps.
 */
package com.norromex.show.dal;

import android.graphics.Point;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.opencv.core.Mat;

public class StickerTemplateInfo {
	
	public static class FrameInfo {
		public String target;
		public Point fromCenter;
		public String imgName;
		public Mat img;
		
		/**
		 * from_center is an "x,y" string of integers with optional spaces; for example, "12, -5"
		 * gives Point(12, -5). A missing key, a missing comma or a non-integer value returns null.
		 * img is not filled here.
		 */
		public static FrameInfo initWithDic(Map<String, Object> obj) {
			FrameInfo fi = new FrameInfo();
			try {
				fi.fromCenter = new Point();
				String temp = (String) obj.get("from_center");
				String[] parts = temp.split(",");
				fi.fromCenter.x = Integer.parseInt(parts[0].trim());
				fi.fromCenter.y = Integer.parseInt(parts[1].trim());
				fi.imgName = (String) obj.get("image_path");
				fi.target = (String) obj.get("target");
			} catch (Throwable e) {
				fi = null;
			}
			return fi;
		}

	}
	
	public List<List<FrameInfo>> frames;
	public String desc;
	public String strThumbName;
	/**
	 * These two fields are not filled by initWithDic.
	 */
	String preprocess;
	int interval;
	
	public static StickerTemplateInfo initWithDic(Map<String, Object> obj) {
		StickerTemplateInfo sti = new StickerTemplateInfo();
		try {
			sti.desc = (String) obj.get("name");
			sti.strThumbName = (String) obj.get("thumb");
			sti.frames = new LinkedList<List<FrameInfo>>();
			List<Map<String, Object>> frames = (List<Map<String, Object>>) obj
					.get("frames");
			if (frames != null) {
				for (Map<String, Object> frame : frames) {
					List<FrameInfo> frameInfos = new LinkedList<FrameInfo>();
					List<Map<String, Object>> steps = (List<Map<String, Object>>) frame
							.get("steps");
					// A frame without a "steps" list throws here, which discards the whole
					// template, not just that frame.
					for (Map<String, Object> step : steps) {
						FrameInfo fi = FrameInfo.initWithDic(step);
						if (fi != null) {
							frameInfos.add(fi);
						}
					}
					// Frames whose steps all failed are skipped, so frames never holds an empty
					// list.
					if (frameInfos.size() > 0) {
						sti.frames.add(frameInfos);
					}
				}
			}
		} catch (Throwable e) {
			sti = null;
		}
		return sti;
	}
}
