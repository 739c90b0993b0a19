/*
 * Display snapshot with the same rules as ScreenInfo but with private fields and final getters.
 * Its static factory reads the same two DisplayMetrics yet builds and returns a ScreenInfo.
 * Instances of this class come only from its protected constructor.
 */
package com.jy.best.c;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class ScreenMetrics {
	private int widthPx;
	private int heightPx;
	private int densityDpi;
	private int refDensityDpi;
    private float density = 1.0f;
    private int shortSide;
    private int longSide;

    protected ScreenMetrics(final DisplayMetrics resMetrics, final DisplayMetrics windowMetrics) {
    	density = 1.0f;
    	widthPx    = resMetrics.widthPixels;
        heightPx   = resMetrics.heightPixels;
        density    = resMetrics.density;
        densityDpi = resMetrics.densityDpi;
        refDensityDpi = windowMetrics.densityDpi;
        // At or below 160 dpi the sides are window pixels times window density, rounded. Above
        // that, the resource pixels are used unchanged.
        if(densityDpi <= 160) {
            shortSide = Math.round(windowMetrics.widthPixels * windowMetrics.density);
            longSide  = Math.round(windowMetrics.heightPixels * windowMetrics.density);
        }else{
            shortSide = widthPx;
            longSide  = heightPx;
        }
        // Swaps the sides without a temporary. With short 1920 and long 1080, short becomes 3000,
        // long becomes 3000-1080 = 1920, and short becomes 3000-1920 = 1080.
        if(shortSide > longSide) {
        	shortSide += longSide;
        	longSide   = shortSide - longSide;
        	shortSide  = shortSide - longSide;
        }
    }

    /**
     * Returns a ScreenInfo, not a ScreenMetrics, built from the default display and the context's
     * resources.
     */
    public static ScreenInfo fromContext(final Context context) {
        final DisplayMetrics windowMetrics = new DisplayMetrics();
        final WindowManager  windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(windowMetrics);
        final DisplayMetrics resMetrics    = context.getResources().getDisplayMetrics();
        return new ScreenInfo(resMetrics, windowMetrics);
    }
    
	public final int getScreenWidth() {
		return widthPx;
	}
	
	public final int getScreenHeight() {
		return heightPx;
	}

	public final float getDensity() {
		return density;
	}
	
	public final int getDensityDpi() {
		return densityDpi;
	}

	public final int getRefDensityDpi() {
		return refDensityDpi;
	}
	
	public final int getShortSide() {
		return shortSide;
	}
	
	public final int getLongSide() {
		return longSide;
	}
	
}
