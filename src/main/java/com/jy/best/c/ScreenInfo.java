/*
 * Snapshot of display size and density taken from a context's resource and window DisplayMetrics.
 * The two sides are normalized so that shortSide never exceeds longSide in either orientation.
 * AdSize uses the short side, the long side and the density to turn dp into pixels. It also has a
 * static helper that sends an HTTP request through a new HttpClient2 carrying AdCore's user agent.
 */
package com.jy.best.c;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jy.best.w.HttpClient2;
import com.jy.best.w.RequestParams2;
import com.jy.best.w.ResponseHandler;

public class ScreenInfo {

	int widthPx;
	int heightPx;
	int densityDpi;
	/**
	 * Taken from the window metrics, while densityDpi comes from the resource metrics.
	 */
	int refDensityDpi;
	float density = 1.0f;
	int shortSide;
	int longSide;

	protected ScreenInfo(DisplayMetrics resMetrics, DisplayMetrics windowMetrics) {
		widthPx = resMetrics.widthPixels;
		heightPx = resMetrics.heightPixels;
		density = resMetrics.density;
		densityDpi = resMetrics.densityDpi;
		refDensityDpi = windowMetrics.densityDpi;
		// At or below 160 dpi the sides come from window pixels scaled by density and rounded;
		// e.g. 320 px at density 0.75 gives round(240) = 240. Above it, resource pixels are used
		// as they are.
		if (densityDpi <= 160) {
			shortSide = Math.round(windowMetrics.widthPixels * windowMetrics.density);
			longSide = Math.round(windowMetrics.heightPixels * windowMetrics.density);
		} else {
			shortSide = widthPx;
			longSide = heightPx;
		}
		// Normalizes the sides so that a landscape 1920x1080 still gives short 1080 and long 1920.
		if (shortSide > longSide) {
			int iTemp = shortSide;
			shortSide = longSide;
			longSide = iTemp;
		}
	}

	/**
	 * With this constructor every field stays zero except density, which stays 1.0.
	 */
	public ScreenInfo() {
	}

	/**
	 * Each request gets a new client, and configure runs only after the User-Agent header is
	 * added.
	 */
	private static HttpClient2 newHttpClient(Context context) {
		HttpClient2 client = new HttpClient2();
		client.addHeader("User-Agent", AdCore.INSTANCE.getUserAgent(context));
		client.configure();
		return client;
	}

	/**
	 * Fills the window metrics from the default display, then pairs them with the context's
	 * resource metrics.
	 */
	public static ScreenInfo fromContext(Context context) {
		DisplayMetrics windowMetrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(windowMetrics);

		DisplayMetrics resMetrics = context.getResources().getDisplayMetrics();
		return new ScreenInfo(resMetrics, windowMetrics);
	}

	public static void request(Context context, String url, RequestParams2 params, ResponseHandler handler) {
		HttpClient2 client = newHttpClient(context);
		client.send(null, url, params, handler);
	}

	public int getScreenWidth() {
		return widthPx;
	}

	public int getScreenHeight() {
		return heightPx;
	}

	public float getDensity() {
		return density;
	}

	public int getDensityDpi() {
		return densityDpi;
	}

	public int getRefDensityDpi() {
		return refDensityDpi;
	}

	public int getShortSide() {
		return shortSide;
	}

	public int getLongSide() {
		return longSide;
	}
}
