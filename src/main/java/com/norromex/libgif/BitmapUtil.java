/*
 * Builds thumbnails. The file overload reads only the bounds, picks a power-of-two sample size and
 * decodes. It then hands the bitmap to the Bitmap overload for exact scaling.
 */
package com.norromex.libgif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Thumbnails: an image scaled so that its longer side is at most size pixels.
 */
public class BitmapUtil {

	// null when the file cannot be decoded (a GIF gives its first frame)
	public static Bitmap scaleImage(String filePath, int size) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int longer = Math.max(opts.outWidth, opts.outHeight);
		opts.inSampleSize = 1;
		// The sample doubles only while the next halving still reaches size, so decoding never
		// drops below it. Example: longer side 1000 and size 200 give a sample of 4, which decodes
		// 250 px before the final scale to 200.
		while (longer / (opts.inSampleSize * 2) >= size) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		return scaleImage(BitmapFactory.decodeFile(filePath, opts), size);
	}

	public static Bitmap scaleImage(Bitmap src, int size) {
		if (src == null) {
			return null;
		}
		int longer = Math.max(src.getWidth(), src.getHeight());
		if (longer <= size) {
			// Returns src itself, not a copy, when it is already small enough.
			return src;
		}
		// 250x150 with size 200 gives 200x120; max(1, ...) keeps a very thin image from getting a
		// zero side.
		int width = Math.max(1, src.getWidth() * size / longer);
		int height = Math.max(1, src.getHeight() * size / longer);
		return Bitmap.createScaledBitmap(src, width, height, true);
	}
}
