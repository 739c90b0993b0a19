/*
 * Hosts a tab fragment and swaps emotion, search and sticker fragments in one content container as
 * the tabs change, often for a Weixin request. onCreate picks a layout by Weixin version, wires
 * the tab observer and adds the tab and emotion fragments. It then starts background work: the
 * hot-gifs check, a DownloadService request and an update check. A pause finishes the activity
 * unless setPendingActivity ran first, as onSwitchMore does before launching the download screen.
 * onActivityResult then clears that flag or finishes, depending on the child's result code.
 * showGif and hideGif position and toggle a floating GIF preview.
 */
package com.norromex.show;

import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.norromex.download.ActionData;
import com.norromex.download.DownloadService;
import com.norromex.libgif.GifView;
import com.norromex.libgif.GifViewManager;
import com.norromex.show.dal.GifCategory;
import com.norromex.show.dal.TipsManager;
import com.norromex.show.sticker.StickerFragmentFromWeixin;
import com.norromex.show.update.YWQCUpdate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HomeViewFromWeixin extends HomeViewBase 
{
	interface Operator 
	{
		public void work();
	}
	/**
	 * Result codes expected back from the child started in onSwitchMore: the first restores the
	 * last tab, the second also finishes this activity.
	 */
	public static final int kResultFinishedByUser = 0;
	public static final int kResultFinishedByEntryingBackground = 1;

	/**
	 * Read by onPause: while false, any pause finishes the activity. It is set only through
	 * setPendingActivity and cleared when the child returns kResultFinishedByUser.
	 */
	private boolean mPendingStartOtherActivity = false;
	public LinearLayout mGifContainer = null;
	public GifView mGifImageView = null;
	public boolean mFromWeixin;
	public boolean mFromApp;
	private Bundle bundle;
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
	
	public void setPendingActivity() {
		this.mPendingStartOtherActivity = true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (resultCode == kResultFinishedByUser) 
		{
			this.mPendingStartOtherActivity = false;
			if (this.mTabFragment != null)
			{
				try
				{
						// Errors from restoring the tab are swallowed, so a failed restore leaves
						// the current tab shown.
						this.mTabFragment.restoreLastTab();
				} catch (Throwable e) {
					
				}
			}
		}
		else if (resultCode == kResultFinishedByEntryingBackground)
		{
			this.finish();
		}
	}

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Util.checkStaticVar(this, UIApplication.getSharedPreferences());
		Intent intent = this.getIntent();
		this.mFromWeixin = this.getIntent().getBooleanExtra("fromWeixin",	false);
		if (mFromWeixin) {
			this.mFromApp = false;
		}
		else {
			try {
				// True when launched with an action other than MAIN; a null action throws inside
				// the try and leaves mFromApp false.
				this.mFromApp = !intent.getAction().equals(Intent.ACTION_MAIN);
			} catch (Exception e) {
			}
		}
		// Kept so getTransaction can rebuild the Weixin request from the launch extras later.
		bundle = this.getIntent().getExtras();
	
		MobclickAgent.onError(this);
		
	
		// Newer Weixin gets the layout whose parent view is resized to half the screen height.
		if (WeixinManager.isWeixinNewerThan5_2_0(this)) {
			this.setContentView(R.layout.homeview2_fromwx_layout);
			View parentView = this.findViewById(R.id.parent);
			FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)parentView.getLayoutParams();
			param.height = Util.calcHalfScreenHeight(this);
			parentView.setLayoutParams(param);
		}
		else {
			this.setContentView(R.layout.homeview_fromwx_layout);
		}
		this.mGifContainer = (LinearLayout)this.findViewById(R.id.gifcontainer);
		this.mGifImageView = (GifView)this.findViewById(R.id.imageView1);
		
		this.mEmotionFragment = new EmotionFragmentFromWeixin();
		this.mTabFragment = new TabFragmentFromWeixin();
		// Each tab callback builds one transaction that hides the other content fragments and
		// shows the chosen one. commitAllowingStateLoss lets it run even after state has been
		// saved.
		this.mTabFragment.mObserver = new TabFragmentBase.OnTabChangedObserver() {

			@Override
			public void onSwitchEmotion(GifCategory cate) 
			{
				if (mEmotionFragment.isVisible() == false) 
				{
					try {
						FragmentManager fragmentManager = HomeViewFromWeixin.this.getSupportFragmentManager();
						FragmentTransaction ft = fragmentManager.beginTransaction();
				        ft.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_NONE);
						if (mSearchFragment != null)
						{
							ft.hide(mSearchFragment);
						}
						if (mStickerFragment != null)
						{
							ft.hide(mStickerFragment);
						}
						
						ft.show(mEmotionFragment);
						ft.commitAllowingStateLoss();
						
						Button btn = (Button)HomeViewFromWeixin.this.findViewById(R.id.btn_sharing);
						if (btn != null) {
							btn.setVisibility(View.VISIBLE);
						}
					}
					catch (Throwable e) {

					}
				}
				
				// Runs even when the fragment was already visible or the transaction threw, so the
				// category switch still happens.
				mEmotionFragment.switchEmotion(cate);
			}

			@Override
			public void onSwitchMore() {				
				TipsManager.getInstance().watchedNewOnlineRes();
				// Must precede startActivityForResult so the onPause that follows does not finish
				// this activity. The launch extras are copied so the Weixin request data reaches
				// the child.
				HomeViewFromWeixin.this.setPendingActivity();
				Intent intent = new Intent(HomeViewFromWeixin.this, DownloadFromWeixinActivity.class);
				intent.putExtras(HomeViewFromWeixin.this.getIntent());
				HomeViewFromWeixin.this.startActivityForResult(intent, 0);
			}

			@Override
			public void onSwitchSearch() {
				FragmentManager fragmentManager = HomeViewFromWeixin.this.getSupportFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
		        ft.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_NONE);
				ft.hide(mEmotionFragment);
				if (mStickerFragment != null)
				{
					ft.hide(mStickerFragment);
				}
				// Created lazily on first use and added to content_fragment; later calls only show
				// it.
				if (mSearchFragment == null)
				{
					mSearchFragment = new SearchFragmentFromWeixin();
					ft.add(R.id.content_fragment, mSearchFragment);
				}
				ft.show(mSearchFragment);
				ft.commitAllowingStateLoss();
				
				Button btn = (Button)HomeViewFromWeixin.this.findViewById(R.id.btn_sharing);
				if (btn != null) {
					btn.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onSwitchSticker() 
			{
				try {
					FragmentManager fragmentManager = HomeViewFromWeixin.this.getSupportFragmentManager();
					FragmentTransaction ft = fragmentManager.beginTransaction();
			        ft.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_NONE);
					ft.hide(mEmotionFragment);
					if (mSearchFragment != null)
					{
						ft.hide(mSearchFragment);
					}
					if (mStickerFragment == null)
					{
						mStickerFragment = new StickerFragmentFromWeixin();
						ft.add(R.id.content_fragment, mStickerFragment);
					}
					ft.show(mStickerFragment);
					ft.commitAllowingStateLoss();
					
					Button btn = (Button)HomeViewFromWeixin.this.findViewById(R.id.btn_sharing);
					if (btn != null) {
						btn.setVisibility(View.VISIBLE);
					}
				}
				catch (Exception e) {
					
				}
				
				mStickerFragment.onStickerChanged();
			}

			@Override
			public void onSwitchUmengAd() {

			}
		};

		// Initial layout: tab fragment in tab_fragment, emotion fragment in content_fragment.
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		ft.add(R.id.tab_fragment, this.mTabFragment);
		ft.add(R.id.content_fragment, this.mEmotionFragment);
		ft.commitAllowingStateLoss();
		
		FrameLayout rootLayout = (FrameLayout)this.findViewById(R.id.root_layout);
		if (mFromWeixin) {
			// Only for Weixin launches, a click on the root layout closes the screen.
			rootLayout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					HomeViewFromWeixin.this.finish();
				}
				
			});
		}
		
		Log.i("HomeView onCreate", "end");

		this.checkHotGifs();
		
		// Asks DownloadService, through an ActionData passed under "action", to perform action 2
		// on the data JSON URL.
		Intent down = new Intent(this, DownloadService.class);
		ActionData data = new ActionData();
		data.mAction = 2;
		data.mDownloadUrl = "http://cdn.example/GifShow/online/android/data2.json";
		down.putExtra("action", data);
		this.startService(down);
		
		YWQCUpdate update = new YWQCUpdate(this);
		update.checkUpdate();
	}

	protected void onStart() 
	{		
		super.onStart();
	}

	protected void onStop() 
	{

		super.onStop();
	}

	protected void onResume() 
	{
		Log.i("HomeView onResume", "begin");
		super.onResume();

		// The Weixin API handle is recreated and registered on every resume and stored in the
		// shared WeixinManager.
		WeixinManager.sharedManager().mWeixin = WXAPIFactory.createWXAPI(this,
				"YOUR_WEIXIN_APP_ID");
		WeixinManager.sharedManager().mWeixin.registerApp("YOUR_WEIXIN_APP_ID");
		MobclickAgent.onResume(this);
	
		RemoteManager.sharedManager().updateConfig(this);
		
		// GIF playback resumes here and is paused in onPause.
		GifViewManager.sharedManager(this).play();
		Log.i("HomeView onResume","end");
	}
	
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	protected void onPause() 
	{
		super.onPause();

		GifViewManager.sharedManager(this).pause();
		MobclickAgent.onPause(this);
		// Any pause without a pending child launch finishes the activity, so it does not stay
		// behind after the user leaves.
		if (mPendingStartOtherActivity == false)
		{
			this.finish();
		}
	}
	
	public void showGif(InputStream imageData, Point pt) 
	{
		if (this.mGifContainer != null)
		{
			this.mGifContainer.setVisibility(View.VISIBLE);
		}
		if (this.mGifImageView != null)
		{
			float scale = this.getResources().getDisplayMetrics().density;
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)this.mGifContainer.getLayoutParams();
			// w is 80 dp in pixels. leftMargin reduces to ((pt.x+0.5)*0.9-0.3)*w; at density 2,
			// pt.x 0 gives 24 px and pt.x 3 gives 456 px. bottomMargin is 80*(1-pt.y)+140 dp, so
			// pt.y 0 gives 220 dp and pt.y 1 gives 140 dp.
			double w = 320 / 4.0 * scale;
			float pad = 0.2f;
			boolean weixin520 = WeixinManager.isWeixinNewerThan5_2_0(this);
			// A pt.x of -10 or less keeps the container's current margins.
			if (pt.x > -10)
			{
				
				param.leftMargin = (int)(((pt.x + 0.5)*(4-2*pad)/4 + pad - 0.5) * w);
				param.bottomMargin = (int)((80 * (1-pt.y) + 140) * scale);
				if (weixin520)
				{
					// The half-screen height in dp picks the margin formula for the half-height
					// Weixin layout: above 250 dp uses a taller curve.
					float screenHeight = Util.calcHalfScreenHeight(this) / scale;
					if (screenHeight > 250.0f) {
						param.bottomMargin = (int)((100 * (1-pt.y) + 160) * scale);
					}
					else {
						param.bottomMargin = (int)((85 * (1-pt.y) + 150) * scale);
					}
				}
			}
			this.mGifContainer.setLayoutParams(param);
			
			this.mGifImageView.setVisibility(View.VISIBLE);
			this.mGifImageView.setGifImage(imageData);
			this.mGifImageView.playAnimation();
		}
	}
	public void hideGif() 
	{
		if (this.mGifContainer != null) {
			// INVISIBLE keeps the container's layout space; the image itself is paused and set
			// GONE.
			this.mGifContainer.setVisibility(View.INVISIBLE);	
		}
		if (this.mGifImageView != null)
		{
			this.mGifImageView.pauseAnimation();
			this.mGifImageView.setVisibility(View.GONE);
		}
	}

	@Override
	public String getTransaction() {
		// Parses the saved launch extras as a Weixin GetMessageFromWX request and returns its
		// transaction id.
		GetMessageFromWX.Req req = new GetMessageFromWX.Req(bundle);
		return req.transaction;
	}
	
	@Override
	public void refreshTabs() {
		if (mTabFragment != null) {
			mTabFragment.refreshTabs();
		}
	}
	
	public void checkHotGifs()
	{
		// Creates the directory part of the path, up to and including the last slash; for example
		// "/a/b/hot.json" gives "/a/b/".
		int index = UIApplication.mHotgifsPath.lastIndexOf('/');
		String tmpFilePath = UIApplication.mHotgifsPath.substring(0, index+1);
		File root  = new File(tmpFilePath);
		root.mkdirs();
		
		File file = new File(UIApplication.mHotgifsPath);
		// A missing file is fetched directly in an AsyncTask and the tabs refresh afterwards. An
		// existing file is handed to DownloadService as action 3.
		if (file.exists() == false)
		{
			AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>()
			{

				@Override
				protected Boolean doInBackground(Void... params) 
				{
					try{
					   URL url = new URL(UIApplication.mHotgifsURL);
					   HttpURLConnection connection = (HttpURLConnection)url.openConnection();
					   // Only a 4 s connect timeout is set; reads have no timeout.
					   connection.setConnectTimeout(4000);
					   connection.setRequestMethod("GET"); 
					   connection.connect();  
					   FileOutputStream output = new FileOutputStream(new File(UIApplication.mHotgifsPath));
					   try{
	                   InputStream input = connection.getInputStream();
	                   byte [] buffer = new byte[1024*10];
	                   int len = 0;
		               // Copies in 10 KB chunks until read returns 0 or less.
		               while( (len = input.read(buffer)) > 0){
		                   output.write(buffer, 0, len);
		               }
		               input.close();
					   }finally{
		               output.close(); 
		               connection.disconnect();
					   }
					}catch(Exception e) {
					   e.printStackTrace();
					}
					
					// Always returns true, and onPostExecute ignores the value, so the tabs
					// refresh on the UI thread whether or not the download worked.
					return true;
				}
				
				@Override 
				protected void onPostExecute(Boolean updated)
				{
					if (mTabFragment != null) {
						mTabFragment.refreshTabs();
					}
				}
			};
			task.execute();
		}
		else
		{
			Intent down = new Intent(this, DownloadService.class);
			ActionData data = new ActionData();
			data.mAction = 3;
			data.mDownloadUrl = UIApplication.mHotgifsURL;
			down.putExtra("action", data);
			this.startService(down);
		}
	}
}
