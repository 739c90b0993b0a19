/*
 * Shows a fixed run of help pictures in a ViewPager with a circle indicator beneath it. Each page
 * is a plain ImageView, built when the pager asks for it and removed when it leaves the pager's
 * range. Back just closes the screen.
 */
package com.norromex.show.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.viewpagerindicator.CirclePageIndicator;
import com.norromex.show.R;

/**
 * How to add the emoticons to WeChat: pages of pictures to swipe through.
 */
public class HelpActivity extends Activity {

	/**
	 * Page order follows this array; adding a drawable here adds both a page and an indicator dot.
	 */
	private static final int[] PAGES = { R.drawable.help0, R.drawable.help1, R.drawable.help2,
			R.drawable.help3, R.drawable.help4, R.drawable.help5 };

	/**
	 * The Intent is the caller's and must already target this activity.
	 */
	public static void switchActivity(Context ctx, Intent intent) {
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helptips_layout);
		
		Button btn = (Button) findViewById(R.id.btn_back);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key object, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(HelpActivity.this);
				page.setImageResource(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Drops a page the pager no longer keeps nearby; a new ImageView is built if the
				// user swipes back to it.
				container.removeView((View) object);
			}
		});
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.pageindicator);
		// Bound after the adapter is set, since the indicator needs the pager to have its adapter
		// already.
		indicator.setViewPager(pager);
	}
}
