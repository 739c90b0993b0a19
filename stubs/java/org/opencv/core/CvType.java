// Stand-in for OpenCV's org.opencv.core.CvType (the served OpenCV needs Android-native libraries): the one pixel type the stand-in Mat holds.
package org.opencv.core;

public class CvType {
	/** 8 bits a channel, 4 channels (RGBA), the type Utils.bitmapToMat makes. */
	public static final int CV_8UC4 = 24;
}
