// Stand-in for OpenCV's org.opencv.android.Utils (the served OpenCV needs Android-native libraries): copies pixels between a Bitmap and an RGBA Mat.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {
	public static void bitmapToMat(Bitmap bmp, Mat mat) {
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] argb = new int[w * h];
		bmp.getPixels(argb, 0, w, 0, 0, w, h);
		byte[] rgba = new byte[w * h * 4];
		for (int i = 0; i < argb.length; i++) {
			rgba[i * 4] = (byte) (argb[i] >> 16);
			rgba[i * 4 + 1] = (byte) (argb[i] >> 8);
			rgba[i * 4 + 2] = (byte) argb[i];
			rgba[i * 4 + 3] = (byte) (argb[i] >>> 24);
		}
		mat.create(h, w, CvType.CV_8UC4);
		mat.put(0, 0, rgba);
	}

	/** The Bitmap must be mutable and of the Mat's size. */
	public static void matToBitmap(Mat mat, Bitmap bmp) {
		// Any Bitmap config works here; OpenCV takes only ARGB_8888 or RGB_565 bitmaps.
		int w = bmp.getWidth(), h = bmp.getHeight();
		if (mat.cols() != w || mat.rows() != h)
			throw new IllegalArgumentException("Bitmap " + w + "x" + h + " does not fit Mat " + mat.cols() + "x" + mat.rows());
		byte[] rgba = new byte[w * h * 4];
		mat.get(0, 0, rgba);
		int[] argb = new int[w * h];
		for (int i = 0; i < argb.length; i++) {
			argb[i] = (rgba[i * 4 + 3] & 0xff) << 24 | (rgba[i * 4] & 0xff) << 16 | (rgba[i * 4 + 1] & 0xff) << 8 | (rgba[i * 4 + 2] & 0xff);
		}
		bmp.setPixels(argb, 0, w, 0, 0, w, h);
	}
}
