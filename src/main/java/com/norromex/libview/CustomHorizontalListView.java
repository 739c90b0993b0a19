/*
 * Hosts a row of adapter-built child views inside this horizontal scroll view and slides a
 * highlight image under the focused child. setAdapter inflates the layout, finds the button row
 * and highlight, and builds the children; the data observer rebuilds them on every adapter change.
 * setFocusIndex scrolls so the chosen child is visible and animates the highlight from the old
 * child to the new one. A focus request made before its child exists is stored and replayed after
 * the next rebuild. The delegate receives the horizontal scroll offset on every scroll change and
 * layout pass.
 */
package com.norromex.libview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.norromex.show.R;

public class CustomHorizontalListView extends HorizontalScrollView {

	public interface OnScrollListener
	{
		public void onScroll(int scrollOffset);
	}
	/**
	 * Stays null until setAdapter runs, and setFocusIndex returns at once while it is null or
	 * recycled.
	 */
	private Bitmap mFocusBitmap = null;
	private Bitmap mBarBtnBgLeft;
	private Bitmap mBarBtnBgRight;
	public Context context;
	private LinearLayout mPageBtnArea;
	private ImageView mPageBtnAreaHigh;
	private HorizontalScrollView mPageBtnAreaSV;
	private ListAdapter mAdapter;
	/**
	 * -1 means nothing has been focused yet; otherwise it is the child index the highlight last
	 * moved to, or the index still waiting for its child.
	 */
	private int mFocusIndex = -1;
	private int mAdj = 0;
	/**
	 * Set only when setFocusIndex finds no child at the requested index; doInitList then retries
	 * and clears it.
	 */
	private boolean mPendingFocusAnimation = false;
	public OnScrollListener delegate = null;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt){
		// Forwards only the horizontal offset l; the vertical values are ignored.
		super.onScrollChanged(l, t, oldl, oldt);
		if (delegate != null)
			delegate.onScroll(l);
	}
	
	public CustomHorizontalListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;

	}
	
	private void doInitList()
	{
		mPageBtnArea.removeAllViews();
		int count = mAdapter.getCount();
		for (int i = 0; i < count; ++i)
		{
			View view = mAdapter.getView(i, null, mPageBtnArea);
	        mPageBtnArea.addView(view);
		}
		if (mPendingFocusAnimation)
		{
			// Apply the focus that was requested before the child views existed.
			postDelayed(new Runnable() {
		        @Override
				public void run() {
		        	setFocusIndex(mFocusIndex);
		        	mPendingFocusAnimation = false;
		        }
		    }, 100);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		
		// mAdj is computed once, at the first layout that has a child. It offsets the highlight so
		// it is centred on a child. Widths are already in pixels. Example: highlight 120, child 100
		// gives (120 - 100) / 2 + 1 = 11.
		View view = mPageBtnArea.getChildAt(0);
		if (mAdj == 0 && view != null)
		{
		    int areaWidth = mPageBtnAreaHigh.getWidth();
			int panelWidth = view.getWidth();
			mAdj = (areaWidth - panelWidth) / 2 + 1;
		}
		// Reports the offset after each layout too, so a listener sees the current position even
		// when no scrolling has happened.
		if (delegate != null)
			delegate.onScroll(mPageBtnAreaSV.getScrollX());
	}
	
    /**
     * Must run before the first layout pass and before setFocusIndex, because both use the views
     * found here. The fromCamera flag picks one of two layouts and focus bitmaps, and in the
     * camera layout the highlight is drawn above the buttons.
     */
    public void setAdapter(ListAdapter adapter, boolean fromCamera)
    {
    	LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	if (fromCamera) {
    		li.inflate(R.layout.view_camera_horizontal_listview, this);
    	    mFocusBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.sticker_shooter_frame);
    	} else {
    		li.inflate(R.layout.view_custom_horizontal_listview, this);
    	    mFocusBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.home_button_fromwx_selected);
       	}
    	mBarBtnBgLeft = mFocusBitmap;
    	mBarBtnBgRight = mFocusBitmap;
    	mPageBtnAreaHigh = (ImageView)findViewById(R.id.btnHighlight);
    	if (fromCamera) {
    		mPageBtnAreaHigh.bringToFront();
    	}
		mPageBtnAreaSV = this;
	    mPageBtnAreaSV.setAlwaysDrawnWithCacheEnabled(true);
	    mPageBtnAreaSV.setPersistentDrawingCache(HorizontalScrollView.PERSISTENT_ALL_CACHES);
	    mPageBtnAreaSV.setDrawingCacheEnabled(true);
	    mPageBtnAreaSV.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
    	mPageBtnArea = (LinearLayout)findViewById(R.id.btnArea);

    	mPageBtnAreaHigh.setImageBitmap(mFocusBitmap);

        // Detaching from the previous adapter keeps its later data changes from rebuilding this
        // list.
        if (mAdapter != null)
        	mAdapter.unregisterDataSetObserver(mDataObserver);
        mAdapter = adapter;
    	mAdapter.registerDataSetObserver(mDataObserver);
        
        doInitList();
    }
    
    public int getContentWidth()
    {
    	// Child 0 of this scroll view is the inflated layout root, so its width is the full
    	// scrollable content width.
    	return mPageBtnAreaSV.getChildAt(0).getWidth();
    }
    
    public void setFocusIndex(int index)
    {
		if (mFocusBitmap == null || mFocusBitmap.isRecycled()) 
		{
			return;
		}

		// On the first real focus the old index is set to 0 and the call repeats, so the highlight
		// slides in from child 0; a request for -1 at this point does nothing.
		if (mFocusIndex == -1) {
			if (index != -1) {
				mFocusIndex = 0;
				setFocusIndex(index);
			}
		} else {
			clearAnimation();
			View newView = mPageBtnArea.getChildAt(index);
	        // The child is missing while the adapter has not built it yet; the index is kept and
	        // applied by doInitList's delayed run.
	        if (newView == null)
	        {
	        	mPendingFocusAnimation = true;
				mFocusIndex = index;
	        	return;
	        }
	        
			Rect newFocusRect = new Rect();
			newFocusRect.set(newView.getLeft(), newView.getTop(), newView.getRight(),
					newView.getBottom());

			int newLeft = -1;
			int currentScrollX = mPageBtnAreaSV.getScrollX();

			// Near the left edge the target scrolls to leave one item width before it, e.g. width
			// 100, scrollX 300, left 350: 350 < 400, so newLeft = 250; an item within the first
			// width scrolls to its own left.
			if (newFocusRect.left < currentScrollX + newFocusRect.width())
			{
				if (newFocusRect.left < newFocusRect.width()) {
					newLeft = newView.getLeft();
				}
				else
				{
					newLeft = newView.getLeft() - newFocusRect.width();
				}
			}
			else if (newFocusRect.left > currentScrollX + mPageBtnAreaSV.getWidth()
					- newFocusRect.width() * 2)
			{
				// Near the right edge it scrolls to leave one item width after the item, e.g. view
				// 500, width 100, scrollX 0, left 350, content 1000: 350 > 300 and 350 < 799, so
				// newLeft = -500 + 350 + 200 = 50; near the content end it clamps to contentWidth
				// - view width.
				int contentWidth = getContentWidth();
				if (newFocusRect.left >= contentWidth - newFocusRect.width() * 2 - 1)
				{
					newLeft = contentWidth - mPageBtnAreaSV.getWidth();
				}
				else
				{
					newLeft = -mPageBtnAreaSV.getWidth() + newView.getLeft()
					                + newFocusRect.width() * 2;
				}
			}

			// newLeft stays -1 when the item is already well inside the view, and negative results
			// are skipped as well, so no scroll animation starts.
			if (newLeft >= 0)
			{
				ScrollViewAnimation anim = new ScrollViewAnimation(mPageBtnAreaSV,
						mPageBtnAreaSV.getScrollX(), newLeft);
				anim.setInterpolator(new AccelerateInterpolator());
				anim.setDuration(400);
				mPageBtnAreaSV.startAnimation(anim);
			}
			
			// Positions are child lefts shifted by mAdj; e.g. mAdj 11 and a child left of 200
			// gives 189.
			int fromXValue = -mAdj;
			if (mFocusIndex != -1)
			{
				View v = mPageBtnArea.getChildAt(mFocusIndex);
				if (v != null) {
					fromXValue = v.getLeft() - mAdj;
				}
			}
			int toXValue = mPageBtnArea.getChildAt(index).getLeft() - mAdj;
			TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE,
					fromXValue, Animation.ABSOLUTE, toXValue, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			anim.setDuration(500);
			// Fill-after keeps the highlight at the target position once the animation ends.
			anim.setFillAfter(true);
			mPageBtnAreaHigh.startAnimation(anim);
			anim.setAnimationListener(new Animation.AnimationListener()
				{
					public void onAnimationStart(Animation animation) {}
					public void onAnimationRepeat(Animation animation) {}
					public void onAnimationEnd(Animation animation)
					{
					}
				});

			mPageBtnAreaSV.invalidate();
			mFocusIndex = index;
		} 
    }
    
    public int getFocusIndex()
    {
    	return mFocusIndex;
    }
    
	private DataSetObserver mDataObserver = new DataSetObserver()
	{
		public void onChanged()
		{
			doInitList();
		}
		public void onInvalidated()
		{
			doInitList();
		}
	};
}
