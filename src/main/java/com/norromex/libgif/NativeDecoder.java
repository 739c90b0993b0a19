/*
 * Manages GifEncoder instances through long handles. createEncoder opens the output file and
 * returns a new handle, addFrame encodes RGBA frames for a handle, and finish writes the trailer,
 * closes the file and drops the handle. isBgra probes the pixel byte order once and caches the
 * answer in sBgra. isArmV7 reports 1 or 0 rather than a boolean.
 */
package com.norromex.libgif;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * GIF file writer behind a handle, as the text-GIF maker drives it (the work is GifEncoder's),
 * and the check whether the sticker maker's armeabi-v7a library can run in this process.
 */
public class NativeDecoder {
	private HashMap<Long, GifEncoder> mEncoders = new HashMap<Long, GifEncoder>();
	private long mLastHandle = 0;
	private static Boolean sBgra = null;

	public static int isArmV7() {
		// CPU_ABI/CPU_ABI2 are the ABIs of this process (a 64-bit process lists no 32-bit ABI)
		return "armeabi-v7a".equals(Build.CPU_ABI) || "armeabi-v7a".equals(Build.CPU_ABI2) ? 1 : 0;
	}

	// delay in ms for every frame; repeat 0 loops for ever; 0 is returned on failure
	public long createEncoder(String outPath, int delay, int repeat) {
		// Handles count up from 1, so 0 can signal failure.
		try {
			GifEncoder encoder = new GifEncoder();
			encoder.setDelay(delay);
			encoder.setRepeat(repeat);
			if (!encoder.start(new FileOutputStream(outPath))) {
				encoder.mOut.close();
				return 0;
			}
			mEncoders.put(++mLastHandle, encoder);
			return mLastHandle;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public void addFrame(long handle, byte[] pixels, int length, int width, int height) {
		GifEncoder encoder = mEncoders.get(handle);
		if (encoder != null) {
			// Red and blue are swapped in place, so the caller's array is changed.
			if (isBgra()) {
				for (int i = 0; i + 2 < length; i += 4) {
					byte b = pixels[i];
					pixels[i] = pixels[i + 2];
					pixels[i + 2] = b;
				}
			}
			encoder.addFrame(pixels, width, height);
		}
	}

	// copyPixelsToBuffer gives R,G,B,A on devices; a desktop graphics host may give B,G,R,A
	private static synchronized boolean isBgra() {
		if (sBgra == null) {
			Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			probe.eraseColor(Color.BLUE);
			ByteBuffer buf = ByteBuffer.allocate(4);
			probe.copyPixelsToBuffer(buf);
			// The probe pixel is pure blue, so in R,G,B,A order its first byte is 0; a non-zero
			// first byte means blue comes first.
			sBgra = buf.get(0) != 0;
			probe.recycle();
		}
		return sBgra;
	}

	public void finish(long handle) {
		// An unknown or already finished handle does nothing.
		GifEncoder encoder = mEncoders.remove(handle);
		if (encoder != null) {
			encoder.finish();
			try {
				encoder.mOut.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
