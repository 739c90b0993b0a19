/*
 * Flows children into rows. onMeasure measures each visible child, chooses its row and stores its
 * offset in the child's LayoutParams x and y. onLayout only places children at those stored
 * offsets plus padding, so layout depends on the last measure. Per-child spacing attributes
 * override the layout's own, with -1 meaning unset.
 */
package com.norromex.libview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norromex.show.R;

/**
 * Lays its children out left to right and starts a new row when the width runs out (or a child
 * asks for one with layout_newLine).
 */
public class FlowLayout extends ViewGroup {
	private int mHorizontalSpacing = 0;
	private int mVerticalSpacing = 0;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
		mHorizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
		mVerticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// With an UNSPECIFIED width there is no limit, so only layout_newLine breaks rows.
		boolean wrap = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int x = 0, y = 0, lineHeight = 0, lineSpacing = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth();
			// The x > 0 test keeps a row's first child on that row even when it is wider than
			// maxWidth. Example: maxWidth 200, spacing 10 and three 80 px children give x 0 and 90
			// for the first two. The third would end at 180 + 80 = 260, so it moves to a new row.
			if (x > 0 && (lp.newLine || (wrap && x + w > maxWidth))) {
				x = 0;
				// The next row starts below the tallest child of the previous row plus the largest
				// vertical spacing among that row's children.
				y += lineHeight + lineSpacing;
				lineHeight = 0;
				lineSpacing = 0;
			}
			lp.x = x;
			lp.y = y;
			// Width tracks right edges only, so the spacing after a row's last child is not
			// counted.
			width = Math.max(width, x + w);
			x += w + (lp.horizontalSpacing >= 0 ? lp.horizontalSpacing : mHorizontalSpacing);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
			lineSpacing = Math.max(lineSpacing, lp.verticalSpacing >= 0 ? lp.verticalSpacing : mVerticalSpacing);
		}
		width += getPaddingLeft() + getPaddingRight();
		// The last row adds its height but no spacing below it.
		int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int left = getPaddingLeft() + lp.x;
			int top = getPaddingTop() + lp.y;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Keeps the casts in onMeasure and onLayout valid; other params are converted by
		// generateLayoutParams.
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		/**
		 * Offsets from the padding edge, written by onMeasure and read by onLayout.
		 */
		int x;
		int y;
		boolean newLine = false;
		int horizontalSpacing = -1;
		int verticalSpacing = -1;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);
			newLine = a.getBoolean(R.styleable.FlowLayout_LayoutParams_layout_newLine, false);
			horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_horizontalSpacing, -1);
			verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_verticalSpacing, -1);
			a.recycle();
		}

		public LayoutParams(ViewGroup.LayoutParams p) {
			// Copies only the width and height; newLine stays false and both spacings stay -1.
			super(p);
		}
	}
}
