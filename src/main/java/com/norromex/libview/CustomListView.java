/*
 * Draws a focus bitmap over the visible row whose view id equals the focus index plus one, and
 * moves it between rows with an animation. setFocusIndex picks the bitmap by index and works out
 * the row's Y in content coordinates. onDraw converts that Y back to the screen with a scroll
 * estimate and scales the bitmap to the row width.
 */
package com.norromex.libview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.norromex.show.R;

public class CustomListView extends ListView
{
	private int mFocusIndex = -1;
	/**
	 * -100000 marks an unknown start Y; onDraw takes the focused row's top whenever the value is
	 * negative.
	 */
	private int mFocusStartY = -100000;
	private Bitmap mFocusBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.home_button_selected);
	private Bitmap mFocusBitmapBlue = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.tabbar_blue);
	private Bitmap mFocusBitmapRed = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.tabbar_red);
	private Bitmap mFocusBitmapYellow = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.tabbar_yellow);
	private Bitmap mFocusBitmapCurrent = mFocusBitmap;

	public CustomListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Index 1 selects yellow, 2 and 3 blue, an index equal to length red, and any other index the
	 * default bitmap.
	 */
	public void setFocusIndex(int index, int length)
	{
		if(index == 1){
			mFocusBitmapCurrent = mFocusBitmapYellow;
		}else if(index == 2){
			mFocusBitmapCurrent = mFocusBitmapBlue;
		}else if(index == 3){
			mFocusBitmapCurrent = mFocusBitmapBlue;
		}else if(index == length){
			mFocusBitmapCurrent = mFocusBitmapRed;
		}else {
			mFocusBitmapCurrent = mFocusBitmap;
		}
		
		if (mFocusBitmapCurrent == null || mFocusBitmapCurrent.isRecycled()) return;
		int newY = -100000;
		int scrolly = 0;
		int count = CustomListView.this.getChildCount();
		if (count > 0)
		{
			View c = CustomListView.this.getChildAt(0);
            // Content offset assuming all rows share the first row's height, e.g. first visible 3,
            // height 80, top -20: 20 + 240 = 260.
            scrolly = -c.getTop() + CustomListView.this.getFirstVisiblePosition() * c.getHeight();
		}
		for (int i=0; i<count; i++)
		{
			View v = CustomListView.this.getChildAt(i);
			// If no visible row matches, newY keeps its sentinel value.
			if (v != null && v.getId() == index + 1)
			{
				newY = v.getTop() + scrolly;
				break;
			}
		}
		// The first call only records the position, with no animation.
		if (mFocusIndex == -1)
		{
			mFocusIndex = index;
			setFocusStartY(newY);
			return;
		}
		mFocusIndex = index;
		clearAnimation();
		// The animation receives this view along with the old and new Y values and runs for 300
		// ms.
		ListViewAnimation p = new ListViewAnimation(this, mFocusStartY, newY);
		p.setDuration(300);
		setAnimation(p);
	}

	public int getFocusIndex()
	{
		return mFocusIndex;
	}

	public void setFocusStartY(int starty)
	{
		mFocusStartY = starty;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		if (mFocusBitmapCurrent == null || mFocusBitmapCurrent.isRecycled()) return;
		int scrolly = 0;
		int count = this.getChildCount();
		if (count > 0)
		{
			View c = CustomListView.this.getChildAt(0);
            scrolly = -c.getTop() + CustomListView.this.getFirstVisiblePosition() * c.getHeight();
		}
		for (int i=0; i<count; i++)
		{
			View v = CustomListView.this.getChildAt(i);
			if (v != null && v.getId() == mFocusIndex+1)
			{
				int l = v.getLeft();
				int t = v.getTop();
				int w = v.getWidth();
				int h = v.getHeight();
				// Keeps the bitmap's aspect ratio at row width, e.g. row 400 wide, bitmap 200x50:
				// 400 * 50 / 200 = 100, then centred in the row by (h - newH) / 2.
				int newH = (v.getWidth() * mFocusBitmapCurrent.getHeight() / mFocusBitmapCurrent.getWidth());
				if (mFocusStartY < 0)
					mFocusStartY = t + scrolly;
				int newY = mFocusStartY + (h - newH) / 2 - scrolly;
				Paint paint = new Paint();
				paint.setFilterBitmap(true); 
				canvas.drawBitmap(mFocusBitmapCurrent, new Rect(0, 0, mFocusBitmapCurrent.getWidth(), mFocusBitmapCurrent.getHeight()), new Rect(l, newY, l+w, newY+newH), paint);
				break;
			}
		}
	}
}
