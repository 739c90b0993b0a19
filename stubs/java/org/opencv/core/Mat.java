// Stand-in for OpenCV's org.opencv.core.Mat (the served OpenCV needs Android-native libraries): rows x cols RGBA pixels in a Java byte array.
// nativeObj is a handle, not an address: new Mat(handle) wraps the pixels of the live Mat that has it.
package org.opencv.core;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Mat {
	private static long sNextHandle = 1;
	private static final Map<Long, WeakReference<Mat>> sLive = new HashMap<Long, WeakReference<Mat>>();

	public final long nativeObj;
	private int mRows, mCols;
	private byte[] mData = new byte[0];

	public Mat() {
		synchronized (sLive) {
			nativeObj = sNextHandle++;
			sLive.put(nativeObj, new WeakReference<Mat>(this));
		}
	}

	/**
	 * Copies the owner's size and shares its pixel array, so a later create or release on the
	 * owner is unseen here; in OpenCV both wrap one object, and address 0 throws.
	 */
	public Mat(long handle) {
		nativeObj = handle;
		Mat owner;
		synchronized (sLive) {
			WeakReference<Mat> ref = sLive.get(handle);
			owner = ref == null ? null : ref.get();
		}
		if (owner != null) {
			mRows = owner.mRows;
			mCols = owner.mCols;
			mData = owner.mData;
		}
	}

	public long getNativeObjAddr() {
		return nativeObj;
	}

	public void create(int rows, int cols, int type) {
		if (type != CvType.CV_8UC4)
			throw new IllegalArgumentException("only CV_8UC4 is held");
		mRows = rows;
		mCols = cols;
		mData = new byte[rows * cols * 4];
	}

	public int rows() {
		return mRows;
	}

	public int cols() {
		return mCols;
	}

	public Size size() {
		return new Size(mCols, mRows);
	}

	/** Copies the RGBA bytes from (row, col) on into data; answers the count copied. */
	public int get(int row, int col, byte[] data) {
		int start = (row * mCols + col) * 4;
		int count = Math.max(0, Math.min(data.length, mData.length - start));
		System.arraycopy(mData, start, data, 0, count);
		return count;
	}

	/** Copies data into the RGBA bytes from (row, col) on; answers the count copied. */
	public int put(int row, int col, byte[] data) {
		int start = (row * mCols + col) * 4;
		int count = Math.max(0, Math.min(data.length, mData.length - start));
		System.arraycopy(data, 0, mData, start, count);
		return count;
	}

	public void release() {
		mRows = 0;
		mCols = 0;
		mData = new byte[0];
		synchronized (sLive) {
			sLive.remove(nativeObj);
		}
	}
}
