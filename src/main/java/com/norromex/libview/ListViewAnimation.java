/*
 * Moves the focus bar of a CustomListView from mFromY to mToY while the animation runs, by setting
 * its start y on every frame. The list and the Transformation are left untouched.
 */
package com.norromex.libview;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides the focus bar of a CustomListView from one y to another; the list itself stays put.
 */
public class ListViewAnimation extends Animation {
	private CustomListView mListView;
	private int mFromY;
	private int mToY;

	public ListViewAnimation(CustomListView listView, int fromY, int toY) {
		mListView = listView;
		mFromY = fromY;
		mToY = toY;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The y is interpolated linearly and truncated: from 100 to 300 at time 0.25 gives 100 +
		// (int) (200 * 0.25) = 150.
		mListView.setFocusStartY(mFromY + (int) ((mToY - mFromY) * interpolatedTime));
	}
}
