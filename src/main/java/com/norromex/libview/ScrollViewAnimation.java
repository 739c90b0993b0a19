/*
 * Scrolls a HorizontalScrollView from mFromX to mToX while the animation runs, calling scrollTo on
 * every frame and leaving the Transformation empty.
 */
package com.norromex.libview;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.HorizontalScrollView;

/**
 * Scrolls a HorizontalScrollView from one x to another; the view itself is not transformed.
 */
public class ScrollViewAnimation extends Animation {
	private HorizontalScrollView mScrollView;
	private int mFromX;
	private int mToX;

	public ScrollViewAnimation(HorizontalScrollView scrollView, int fromX, int toX) {
		mScrollView = scrollView;
		mFromX = fromX;
		mToX = toX;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The x is interpolated linearly and truncated, and y is always 0: from 0 to 480 at time
		// 0.5 scrolls to 240, 0.
		mScrollView.scrollTo(mFromX + (int) ((mToX - mFromX) * interpolatedTime), 0);
	}
}
