/*
 * Ad size in dp that is turned into pixels against the current screen. BANNER spans the full
 * width, and its height is derived from that width. FULL_SCREEN fills both sides.
 */
package com.jy.best.c;

import android.content.Context;

public final class AdSize {

	private static int BANNER_HEIGHT = 50;

	private static int FILL_PARENT = -1;
	private static int WRAP_CONTENT = -2;

	public static final AdSize BANNER = new AdSize(FILL_PARENT, WRAP_CONTENT);
	public static final AdSize FULL_SCREEN = new AdSize(FILL_PARENT, FILL_PARENT);

	private int width = -1;
	private int height;
	private int finalWidth;
	private int finalHeight;

	/**
	 * Only the height is kept. Width always starts at -1, the FILL_PARENT value.
	 */
	private AdSize(int width, int height) {
		this.height = height;
	}

	private int getWidth() {
		return this.width;
	}

	private int getHeight() {
		return this.height;
	}

	/**
	 * Call this before getFinalHeight. For FILL_PARENT it replaces width with the short side in
	 * dp, for example 1080 px at density 3 gives 360. The height is then scaled from that width.
	 */
	public final int getFinalWidth(Object paramContext) {
		ScreenInfo screenInfo = ScreenInfo.fromContext((Context) paramContext);
		if (this.width == FILL_PARENT)
		{
			this.finalWidth = screenInfo.getShortSide();
			this.width = ((int) (this.finalWidth / screenInfo.getDensity()));
		}
		else if (this.width == WRAP_CONTENT)
		{
			this.finalWidth = 0;

		}
		else
			this.finalWidth = ((int) (this.width * screenInfo.getDensity()));
		return this.finalWidth;
	}

	public final int getFinalHeight(Object paramContext) {
		ScreenInfo screenInfo = ScreenInfo.fromContext((Context) paramContext);
		if (this.height == WRAP_CONTENT)
		{
			// keep the 320x50 banner aspect ratio
			this.height = (this.width * BANNER_HEIGHT / 320);
		}

		// FILL_PARENT height is the long side in pixels, with no density scaling.
		if (this.height == FILL_PARENT)

			this.finalHeight = screenInfo.getLongSide();
		else
			this.finalHeight = (int) (this.height * screenInfo.getDensity()) ;
		return this.finalHeight;
	}

}
