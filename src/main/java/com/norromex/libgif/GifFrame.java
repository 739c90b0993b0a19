/*
 * Holds one decoded GIF frame: the full-canvas image, the delay in milliseconds and its index in
 * the decoder's list.
 */
package com.norromex.libgif;

import android.graphics.Bitmap;

/**
 * One decoded frame: its picture, its delay in ms and its place in the animation.
 */
public class GifFrame {
	Bitmap image;
	public int delay;
	public int frameNo;

	GifFrame(Bitmap image, int delay, int frameNo) {
		this.image = image;
		this.delay = delay;
		this.frameNo = frameNo;
	}
}
