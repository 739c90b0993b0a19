/*
 * A LinearLayout that uses its src drawable as background. When that drawable has an intrinsic
 * size, it overrides the height spec so that height = width × drawable height ÷ drawable width.
 */
package com.norromex.libview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.norromex.show.R;

/**
 * LinearLayout showing its app:src drawable as background and keeping that drawable's aspect
 * ratio: the height follows the width. Without src it is a plain LinearLayout.
 */
public class AspectKeptLinearLayout extends LinearLayout {
	private Drawable mSrc = null;

	public AspectKeptLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// mSrc stays null without the attribute, which turns off both the background and the
		// height rule.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectKeptContainer);
		mSrc = a.getDrawable(R.styleable.AspectKeptContainer_src);
		a.recycle();
		if (mSrc != null) {
			setBackgroundDrawable(mSrc);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Drawables with no intrinsic size (-1), such as plain colours, keep the normal
		// measurement.
		if (mSrc != null && mSrc.getIntrinsicWidth() > 0 && mSrc.getIntrinsicHeight() > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Width 300 with a 600 × 200 drawable gives height 100. The width spec's size is used
			// whatever its mode.
			int height = width * mSrc.getIntrinsicHeight() / mSrc.getIntrinsicWidth();
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
