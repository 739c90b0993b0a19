/*
 * Banner view with no ad logic of its own. Construction, window events and each setter go to the
 * Dispatcher as component type 0 with event codes 0 to 6. The create event passes the context, the
 * AdSize, the switching frequency and the view itself, so later events carry only their own
 * arguments.
 */
package com.jy.best.b;

import android.content.Context;
import android.widget.RelativeLayout;

import com.jy.best.c.AdSize;
import com.jy.best.c.Dispatcher;

/**
 * Banner
 * 
 */
public class JYBannerView extends RelativeLayout {
	private Context mContext;

	public JYBannerView(Context context) {
		// With no switching frequency given, 0 is passed.
		this(context, 0);
	}

	public JYBannerView(Context context, int switchingFrequency) {
		// Both public constructors use AdSize.BANNER, because the constructor that takes a size is
		// private.
		this(context, AdSize.BANNER, switchingFrequency);
	}

	private JYBannerView(Context context, AdSize paramAdSize, int switchingFrequency) {
		super(context);
		// { component type, event, args... } forwarded to the dispatcher
		Object[] arrObject = new Object[] { 0, 0, context, paramAdSize, switchingFrequency, this };
		mContext = context;
		Dispatcher.INSTANCE.dispatch(mContext, arrObject);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Object[] arrObject = new Object[] { 0, 1 };
		Dispatcher.INSTANCE.dispatch(mContext, arrObject);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Object[] arrObject = new Object[] { 0, 2 };
		Dispatcher.INSTANCE.dispatch(mContext, arrObject);
	}

	/**
	 * 设置 AdBannerListener 接口
	 * 
	 * @param bannerListener
	 *            AdBannerListener
	 */
	public void setAdBannerListener(final JYBannerLer bannerListener) {
		// The listener goes to the dispatcher as given, and any callbacks to it come from there.
		Object[] arrObject = new Object[] { 0, 3, bannerListener };
		Dispatcher.INSTANCE.dispatch(mContext, arrObject);
	}

	public void setAnimationType(int adsAni) {
		Object[] arrObject = new Object[] { 0, 4, adsAni };
		Dispatcher.INSTANCE.dispatch(mContext, arrObject);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Object[] arrObject = new Object[] { 0, 5, hasFocus };
		Dispatcher.INSTANCE.dispatch(mContext, arrObject);
	}
	
	@SuppressWarnings("unused")
	private void setOrientation(int iType) {
		// Event 6 is sent only from this private method, never from the public API.
		Object[] arrObject = new Object[] { 0, 6, iType};
		Dispatcher.INSTANCE.dispatch(mContext, arrObject);
	}
}
