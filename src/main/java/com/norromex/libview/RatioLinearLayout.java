/*
 * Forces the layout to an exact size with the ratio awidth:aheight. One side comes from the
 * incoming measure spec and the other is derived from it, and both are then passed on to
 * LinearLayout as EXACTLY specs.
 */
package com.norromex.libview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norromex.show.R;

public class RatioLinearLayout extends LinearLayout {

	private ViewGroup.LayoutParams mLayoutParams = null;
	private int mAwidth = 100;
	private int mAheight = 100;
	private int mCalcHeight = 1;
	
	public RatioLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		 TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioLinearLayout);
		 // When the attributes are unset, the defaults are a 100:100 ratio, with the height
		 // derived from the width.
		 mAwidth =a.getInt(R.styleable.RatioLinearLayout_awidth, 100);//宽 为0
		 mAheight =a.getInt(R.styleable.RatioLinearLayout_aheight, 100);//高 为1
		 mCalcHeight = a.getInt(R.styleable.RatioLinearLayout_acalcheight, 1);//是否计算为高 为2
	}
	
	public RatioLinearLayout(Context context, int width, int height, boolean isCalcHeight) {
		super(context);
		// true means the height is derived from the width.
		mCalcHeight = isCalcHeight ? 1 : 0;
		mAwidth = width;
		mAheight = height;
	}

    @Override  
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
		if (mLayoutParams == null){
			mLayoutParams = getLayoutParams();
		}
		
		int width;
		int height;
		// The width comes from the spec, e.g. ratio 16:9 with width 320 gives 320 * 9 / 16 = 180;
		// integer division truncates any fraction.
		if (mCalcHeight == 1) {	//如果按宽来算
			width = MeasureSpec.getSize(widthMeasureSpec);
			height = width * mAheight / mAwidth;
		} else {	//按照高来计算
			height  = MeasureSpec.getSize(heightMeasureSpec);
			width = height * mAwidth / mAheight;
		}
		
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);  
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);    		
		
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);  
    }
}
