/*
 * Shows one emotion category as a scrolling list of three-cell rows, with a large animated
 * preview, share buttons and a collect check box above it. onEmotionGroupSwitched rebinds the
 * adapter and header when the category changes. The adapter then reads the shared item list, the
 * name list and mCategory to draw each cell, and a cell click passes its file or URL to
 * onCurFileChanged or onCurUrlChanged. Collect state lives in isCollect and path: each cell click
 * sets them by checking DownloadFragment.mLatest, and onPause writes that list to preferences. An
 * ad setting fetched in onCreateView decides whether collecting loads an interstitial, and in some
 * categories an extra ad cell follows the last item.
 */
package com.norromex.show;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.norromex.libgif.GifView;
import com.norromex.libview.AspectKeptLinearLayout;
import com.norromex.show.dal.AdCategory;
import com.norromex.show.dal.GifCategory;
import com.norromex.show.dal.GifManager;
import com.norromex.show.dal.TipsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The send and collect actions only work inside a HomeView activity, and startPlay casts the host
 * to HomeViewBase.
 */
public class EmotionFragment extends EmotionFragmentBase {
	private ListView mGridView = null;
	private GifView mImageView = null;
	private TextView mNameView = null;
	private ImageView mTitleIv;
	
	/**
	 * Holds the check mark of every cell in every row inflated so far, three for each new row. It
	 * only grows, and hideCheckMarks hides all of them before a cell shows its own.
	 */
	public List<View> mCheckMarks = new ArrayList<View>();
	/**
	 * Set only by the reply handler in getDataAd and read when the collect box is clicked.
	 */
	private boolean mAdEnabled = false;
	/**
	 * Mode digit taken from the ad reply, for example "2" from "102". It stays empty until a reply
	 * that enables ads arrives.
	 */
	private String mAdMode = "";
	
	/**
	 * Rebinds the grid and header to a newly chosen category. The adapter is created once and is
	 * afterwards only refreshed and scrolled back to the top. The title text, color and icon
	 * follow the category type, and a link entry for the category's English name can replace the
	 * title with a clickable intro link. The collect box is hidden until a cell is picked again.
	 */
	@Override
	public void onEmotionGroupSwitched(final GifCategory cate) {
		// The font is loaded from assets again on every switch.
		Typeface type = Typeface.createFromAsset(getActivity().getAssets(),"font/round_big.ttf");
		mNameView.setTypeface(type);
		if (mAdapter == null) {
			bt_collection.setVisibility(View.INVISIBLE);
			mAdapter = new ThumbAdapter(getActivity(), mItems, new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build());
			mGridView.setAdapter(mAdapter);
			
		} else {
			bt_collection.setVisibility(View.INVISIBLE);
			mAdapter.notifyDataSetChanged();
			mGridView.setSelection(0);
		}
		if (mNameView != null) {
			mTitleIv.setVisibility(View.VISIBLE);
			// The collected and sticker tabs use fixed titles and bundled icons. Every other type
			// uses the category's own downloaded icon and its Chinese name.
			if (cate.type == GifCategory.CategotyType.RECENT) {
				mNameView.setText("收藏表情");
				mNameView.setTextColor(0xFFF68600);
				mTitleIv.setImageResource(R.drawable.expression_collection);
			} else if (cate.type == GifCategory.CategotyType.STICKER) {
				mNameView.setText("制作表情");
				mNameView.setTextColor(0xFF36C327);
				mTitleIv.setImageResource(R.drawable.expression_setting);
			} else {
				// Tab icon comes from the local thumbnail if present, otherwise it is downloaded.
				// A failed or cancelled download hides the icon instead of leaving the previous
				// one, unless another tab has been switched to since.
				String filePath = UIApplication.mAppPath + "Thumbs/" + cate.engName + "_color.png";
				String url = "http://tabs.example/GifShow/online/tabs/" + cate.engName + "_color.png";
				File file = new File(filePath);
				if (file.exists()) {
					Bitmap bmp = null;
					try {
						FileInputStream fins = new FileInputStream(filePath);
						bmp = BitmapFactory.decodeStream(fins);
						fins.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// If decoding fails, bmp stays null and the icon from the previous tab stays
					// on screen.
					if (bmp != null) {
						mTitleIv.setImageBitmap(bmp);
					}
				} else {
						imageLoader.displayImage(url, mTitleIv, new ImageLoadingListener(){
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							if (cate == mCategory) {
								mTitleIv.setVisibility(View.INVISIBLE);
							}
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// A completed download is shown even if the user has switched to
							// another tab since it started.
							mTitleIv.setImageBitmap(loadedImage);
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							if (cate == mCategory) {
								mTitleIv.setVisibility(View.INVISIBLE);
							}
						}
					});
				}
				// A missing Chinese name shows as empty text, so the previous tab's title is not
				// left behind.
				String name = cate.chName;
				if (name == null) {
					name = "";
				}
				mNameView.setText(name);
				mNameView.setTextColor(0xFF36C327);
			}
		}
		
		// This check runs for every category type, so a fixed title can also be replaced when a
		// link is known for the English name.
		if(cate != null && cate.engName != null && cate.engName.length() > 0){
			LinkInfo info = GoodsManager.sharedManager().linkInfoWith(cate.engName);
			
			// A link needs both a target and a title. Without them the name view is made
			// unclickable and all its paint flags are cleared.
			if(info != null && info.introLink != null && info.introName != null){
				mNameView.setClickable(true);
				mNameView.setText(info.introName);
				mNameView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Reads mCategory at click time rather than the captured cate, while info
						// is the entry captured when this listener was set.
						if(mCategory != null && mCategory.chName != null){
							
							Map<String ,String> dic = new HashMap<String ,String>(); 
							dic.put("gif", mCategory.chName);
							Util.Statistic(UIApplication.getApp(), "go_story", dic, 0);
							
							// Looks for the thumbnail first in the category's own folder and then
							// directly under Thumbs. Null is passed on when neither file exists.
							String thumbPathString = UIApplication.mAppPath + "Thumbs/"+ mCategory.engName+"/"+mCategory.engName+ "_color.png";
							File file = new File(thumbPathString);
							if (!file.exists()) {
								thumbPathString = null;
							}
							if (thumbPathString == null) {
								thumbPathString = UIApplication.mAppPath + "Thumbs/"+ mCategory.engName+ "_color.png";
								file = new File(thumbPathString);
								if (!file.exists()) {
									thumbPathString = null;
								}
							}
							WebViewActivity.switchActivity(getActivity(), new Intent(getActivity(),WebViewActivity.class), info.introLink, info.introName, R.drawable.story_title, thumbPathString);
						}
					}
				});
			} else {
				mNameView.setClickable(false);
				mNameView.getPaint().setFlags(0); //取消下划线
			}
		}
	}

	/**
	 * Redraws the cells so that new names in mNames appear. Does nothing before the adapter
	 * exists.
	 */
	@Override
	public void onEmotionsNameChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A null stream clears the preview and pauses it. Otherwise the new GIF starts playing at
	 * once.
	 */
	@Override
	public void onEmotionSwitched(InputStream data) {
		if (data == null) {
			mImageView.setGifImage(null);
			mImageView.pauseAnimation();
		} else {
			mImageView.setGifImage(data);
			mImageView.playAnimation();
		}
	}
	
	/**
	 * Replaces the preview image without starting or pausing the animation, so playback stays in
	 * its current state.
	 */
	@Override
	public void onEmotionSwitchedGifOrJpeg(InputStream data) {
		mImageView.setGifImage(data);
	}
	
	/**
	 * True when the selected GIF's path is in DownloadFragment.mLatest. Each cell click recomputes
	 * it, and the collect box flips it.
	 */
	boolean isCollect = false;

	@Override
	public void onEmotionDownloadDone(String url) {
		// Do nothing here...
	}
	
	/**
	 * File path of the last downloaded, packaged or hot GIF that was clicked. Uncollecting removes
	 * list entries equal to it. Clicks on the collected tab leave it unchanged.
	 */
	String path = "";

	/**
	 * Builds the view, wires the send, chat-share and collect buttons, and stores this instance in
	 * curFragment until onDestroy clears it. The three share buttons do nothing unless the host
	 * activity is a HomeView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.emotionfragment_layout, container, false);
		// The ad setting is requested on every view creation. Until the reply arrives, mAdEnabled stays
		// false and collecting shows no ad.
		getDataAd(); //获取广告
		
		imageLoader = ImageLoader.getInstance();
		curFragment = this;
		
		mGridView = (ListView) view.findViewById(R.id.gridview);
		if (RemoteManager.sharedManager().showBanner1()) {
		}
		// The adapter is created here, so every later category switch takes the refresh branch of
		// onEmotionGroupSwitched.
		mAdapter = new ThumbAdapter(getActivity(), mItems, new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build());
		mGridView.setAdapter(mAdapter);	
		
		Button send_btn = (Button)view.findViewById(R.id.btn_sharing);
		send_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Activity activity = EmotionFragment.this.getActivity();
				if(activity != null && activity instanceof HomeView){
					HomeView homeview = (HomeView)activity;
					homeview.onClickSend();
				}
			}
			
		});
		
		Button weixin_btn = (Button)view.findViewById(R.id.btn_weixin);
	    weixin_btn.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				Activity activity = EmotionFragment.this.getActivity();
				if(activity != null && activity instanceof HomeView){
					HomeView homeview = (HomeView)activity;
					homeview.sendCurrentGifToWeixin();
				}
			}
		});
		
		Button qq_btn = (Button)view.findViewById(R.id.btn_qq);
		qq_btn.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				Activity activity = EmotionFragment.this.getActivity();
				if(activity != null && activity instanceof HomeView){
					HomeView homeview = (HomeView)activity;
					homeview.sendCurrentGifToQQ();
				}
			}
		});
		
		//收藏功能
		
		bt_collection = (CheckBox)view.findViewById(R.id.emotion_collection);
		bt_collection.setOnClickListener(new View.OnClickListener() {
		
		    
			// A check box toggles itself before onClick runs, so this handler sets the checked
			// state back from isCollect once it has decided the outcome.
			@Override
			public void onClick(View v) {
			Activity activity = EmotionFragment.this.getActivity();
				if(activity != null && activity instanceof HomeView){
					HomeView homeview = (HomeView)activity;
					//判断是否收藏
					if(!isCollect){
					//判断是否有广告
					if(mAdEnabled){
						// Only mAdMode "2" loads an interstitial. It is shown as soon as it is
						// received. Collecting goes ahead right away either way.
						if(mAdMode.equals("2")){
						
						// A new interstitial is created on each collect in this mode and replaces
						// the one held in iad. Its other callbacks do nothing.
						iad = new InterstitialAD(getActivity(),"YOUR_APP_ID","YOUR_POS_ID");
					    iad.setADListener(new InterstitialADListener() {
							
							@Override
							public void onNoAD(int errorCode) {
								
							}
							
							@Override
							public void onADReceive() {
								iad.show();
							}
							
							@Override
							public void onADOpened() {
								
							}
							
							@Override
							public void onADLeftApplication() {
								
							}
							
							@Override
							public void onADExposure() {
								
							}
							
							@Override
							public void onADClosed() {
								
							}
							
							@Override
							public void onADClicked() {
							
							}
						
						});
					
					  iad.loadAD();		
					}
					  if(mAdMode.equals("3")){
						
					}
						
					}
					
					
					// A non-null result from getCurrentGif(true) counts as a successful collect.
					// When it is null, isCollect stays false and setChecked below undoes the
					// toggle made by the click.
					if (homeview.getCurrentGif(true) != null) {
					Toast.makeText(homeview, "收藏成功", Toast.LENGTH_SHORT).show();
					isCollect = true;
					}
					bt_collection.setChecked(isCollect);
				}   //已收藏则取消收藏
				else if(isCollect){
					// Removes entries equal to path from the shared recent list, then unchecks the
					// box, clears isCollect and shows a toast for each match.
					for (int i = 0; i < DownloadFragment.mLatest.size(); i++) {
					if(DownloadFragment.mLatest.get(i).equals(path)){
						DownloadFragment.mLatest.remove(i);
						bt_collection.setChecked(false);
						isCollect = false;
						Toast.makeText(getActivity(), "取消收藏", Toast.LENGTH_SHORT).show();
					}
				}
					
				}
				}
			}
		});
		
		// mImageView, mNameView and mTitleIv stay null until these lookups run, so the switch
		// callbacks need onCreateView to have run first.
		mImageView = (GifView) view.findViewById(R.id.imageView1);
		
		mNameView = (TextView) view.findViewById(R.id.emotion_name);
		mTitleIv = (ImageView) view.findViewById(R.id.iv_header);
		return view;
	}

	/**
	 * Saves at most the first 50 collected paths as one string, each followed by a comma:
	 * ["a","b"] becomes "a,b,". Because commit writes synchronously, the save finishes before the
	 * pause goes on.
	 */
	@Override
	public void onPause() {
		String latest = "";
		int len = 50;
		for (int i = 0; i < DownloadFragment.mLatest.size() && i < len; i++) {
			latest += DownloadFragment.mLatest.get(i);
			latest += ",";
		}
		
		UIApplication.getSharedPreferences().edit().putString("latest", latest).commit();
		
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Clears the curFragment reference that onCreateView set.
	 */
	@Override
	public void onDestroy() {
		curFragment = null;
		super.onDestroy();
	}

	/**
	 * Pauses the preview when the fragment is hidden and resumes it when shown again, subject to
	 * the global GIF switch in startPlay.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			stopPlay();
		} else {
			startPlay();
		}
	}

	/**
	 * Plays only when the host's mGlobalGifEnabled is set. Otherwise it takes the stopPlay path
	 * and hides the preview. The cast throws if the host is not a HomeViewBase.
	 */
	@Override
	public void startPlay() {
		if (((HomeViewBase) getActivity()).mGlobalGifEnabled) {
			if (mImageView != null) {
				mImageView.playAnimation();
				mImageView.setVisibility(View.VISIBLE);
			}
		} else {
			stopPlay();
		}
	}

	/**
	 * Does nothing before onCreateView has set mImageView. Hiding the view also keeps a paused
	 * frame off screen.
	 */
	@Override
	public void stopPlay() {
		if (mImageView != null) {
			mImageView.pauseAnimation();
			mImageView.setVisibility(View.INVISIBLE);
		}
	}

	// 从服务器获取收藏时的广告配置
	void getDataAd(){
		// Posts a form request and handles the reply on the main thread, where Volley delivers
		// responses. Only the exact replies "101", "102" and "103" turn ads on. Any other text
		// turns them off.
		String url = "http://203.0.113.10:999/advertisement/adcontrol.php";
		StringRequest sq = new StringRequest(
				Request.Method.POST,
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if(response.equals("101")||response.equals("102")||response.equals("103")){
							mAdEnabled = true;
							// Splitting on "0" keeps the digits on either side: "102" gives
							// ["1","2"], so mAdMode becomes "2". Only the three listed responses
							// reach this split. Any other response, or no response yet, leaves
							// mAdEnabled false and no ad is loaded on collect.
							String[] strs = response.split("0");
							mAdMode = strs[1];
						}else {
							mAdEnabled = false;
						}
					}
				}, new Response.ErrorListener() {

					// A network error is ignored, so mAdEnabled and mAdMode keep whatever they
					// held before.
					@Override
					public void onErrorResponse(VolleyError error) {
					
					}
				}) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// These entries are sent as form fields in the POST body.
				Map<String, String> params = new HashMap<String, String>();
				params.put("act", "collectnew");
				        
		
				return params;
			}

		};
		// The request runs asynchronously on the application's shared queue, so getDataAd returns
		// before the ad state is known.
		UIApplication.getRq().add(sq);
	}
	
	interface Operator{
		void work();
	}
	
	private ImageLoader imageLoader;
	/**
	 * Created in onCreateView and reused for every category. onEmotionGroupSwitched only refreshes
	 * it.
	 */
	private ThumbAdapter mAdapter = null;
	 /**
	  * The collect box. Each cell click resets its visibility and checked state, and a category
	  * switch hides it.
	  */
	 CheckBox bt_collection = null;

	/**
	 * The interstitial loaded by the latest collect in ad mode "2".
	 */
	InterstitialAD iad;
	
	/**
	 * Lays items out three per list row: row r shows item indexes 3r, 3r+1 and 3r+2, and the index
	 * equal to the item count is the ad slot. Rows themselves are disabled, so taps reach only the
	 * per-cell listeners that setGrid sets on each cell container.
	 */
	private class ThumbAdapter extends BaseAdapter {
		Activity mActivity;
		LinkedList<_EmotionItem> mItems;
		DisplayImageOptions mOptions = null;
		ImageLoader mLoader = ImageLoader.getInstance();

		public ThumbAdapter(Activity activity, LinkedList<_EmotionItem> items, DisplayImageOptions options) {
			mActivity = activity;
			mItems = items;
			mOptions = options;
		}

		@Override
		public int getCount() {
			if (mItems != null) {
				// Rounds the cell count up to whole rows. The ad cell counts only when tab ads
				// exist and the category is hot, packaged or downloaded, the same types setGrid
				// accepts. With 7 items and ads, (7+1+2)/3 = 3 rows for 8 cells. With 6 items and
				// ads, (6+3)/3 = 3 rows, where cell 6 is the ad and cells 7 and 8 are blank.
				// Without ads, 6 items give (6+2)/3 = 2 rows.
				if (mCategory != null && GifManager.getInstance().getTabAds().size() > 0 && (mCategory.type == GifCategory.CategotyType.HOTGIF || mCategory.type == GifCategory.CategotyType.PACKAGED || mCategory.type == GifCategory.CategotyType.DOWNLOADED)) {
					return (mItems.size() + 1 + 2) / 3; // 处理广告
				} else {
					return (mItems.size() + 2) / 3;
				}
			} else {
				return 0;
			}
		}

		/**
		 * Rows carry no item object, so the row index itself is returned.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * Every row is disabled, so the list never selects or clicks a whole row.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		/**
		 * Views of one cell. gridroot is the row's FrameLayout container rather than the inflated
		 * cell, so its click listener, background and visibility cover the whole slot.
		 */
		private class ViewHolder {
			public FrameLayout gridroot;
			public ImageView image;
			public ImageView adImage;
			public AspectKeptLinearLayout textContainer;
			public TextView nameText;
			public ImageButton btnDel;
			public ImageButton checked;
		}

		/**
		 * Stored as the row view's tag, so a recycled row skips all view lookups.
		 */
		private class LineHolder {
			public ViewHolder[] cells = new ViewHolder[3];
		}

		/**
		 * Binds one cell to a flat item index. Past the end the cell is hidden, at exactly the
		 * item count it becomes the ad slot, and otherwise it draws the item according to the
		 * category type and sets that item's click action.
		 */
		@SuppressLint("NewApi")
		private void setGrid(final ViewHolder holder, int position) {
			if (position > mItems.size()) {
				holder.gridroot.setVisibility(View.INVISIBLE);
			} else if (position == mItems.size()) { // 广告
				final AdCategory ad = GifManager.getInstance().getRandomTabAd();
				// A null random ad, or a category type without ads, leaves the slot hidden.
				if (ad != null && mCategory != null && (mCategory.type == GifCategory.CategotyType.HOTGIF || mCategory.type == GifCategory.CategotyType.PACKAGED || mCategory.type == GifCategory.CategotyType.DOWNLOADED)) {
					holder.gridroot.setVisibility(View.VISIBLE);
					holder.gridroot.setBackgroundColor(Color.TRANSPARENT);
					holder.image.setVisibility(View.GONE);
					holder.textContainer.setVisibility(View.GONE);
					holder.adImage.setVisibility(View.VISIBLE);
					holder.adImage.setImageBitmap(null);
					
					// The icon comes from the ad's own cache when present. Otherwise it is
					// downloaded, and the loaded bitmap is saved into that cache for next time.
					if (ad.isCacheExist(AdCategory.AdCacheType.ICON)) {
						ad.loadImage(holder.adImage, AdCategory.AdCacheType.ICON);
					} else {
						holder.adImage.setImageBitmap(null);
						mLoader.displayImage(ad.iconURL, holder.adImage, mOptions, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								ad.saveCache(loadedImage, AdCategory.AdCacheType.ICON);
							}
						});
					}
					
					// The full spot image is fetched only to fill the cache and is not shown in
					// the cell.
					if (!ad.isCacheExist(AdCategory.AdCacheType.SPOT)) {
						mLoader.loadImage(ad.imageURL, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								ad.saveCache(loadedImage, AdCategory.AdCacheType.SPOT);
							}
						});
					}
					
					// Tapping the ad records a statistic and posts update_ui, carrying the ad
					// under showYwqcSpot and its source under spotFrom.
					holder.gridroot.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							hideCheckMarks(mCheckMarks);
		                   	holder.gridroot.findViewById(R.id.gif_checkd).setVisibility(View.VISIBLE);
							String fromWhere = "普通表情";
							HashMap<String, String> info = new HashMap<String, String>();
							info.put("item", ad.appName);
							info.put("from", fromWhere);
							Util.Statistic(getActivity(), "tab_ad_show", info, 0);

							HashMap<String, Object> userInfo = new HashMap<String, Object>();
							userInfo.put("showYwqcSpot", ad);
							userInfo.put("spotFrom", fromWhere);
							NotificationCenter.defaultCenter().postNotification("update_ui", userInfo);
						}
					});
				} else {
					holder.gridroot.setVisibility(View.INVISIBLE);
				}
			} else {
				// For a regular item, the normal background is restored and the ad image hidden,
				// because a recycled cell may have been the ad slot before.
				holder.gridroot.setBackgroundResource(R.drawable.emotion_item_bg);
				holder.gridroot.setVisibility(View.VISIBLE);
				holder.image.setVisibility(View.VISIBLE);
				holder.adImage.setVisibility(View.GONE);

				final _EmotionItem item = mItems.get(position);
				// Delete buttons appear only in delete mode, and only on GIF items in the
				// collected tab.
				if (mDeleteMode && item.type == _EmotionItemType.GIF && mCategory.type == GifCategory.CategotyType.RECENT) {
					holder.btnDel.setVisibility(View.VISIBLE);
					holder.btnDel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							delRecent(item);
						}
					});
				} else {
					holder.btnDel.setVisibility(View.INVISIBLE);
				}
				
				if (mCategory.type == GifCategory.CategotyType.RECENT) { // 收藏
					holder.textContainer.setVisibility(View.INVISIBLE);
					holder.image.setPadding(0, 0, 0, 0);

					if (mItems.size() > position) {
						final AssetManager mngr = getActivity().getAssets();
						final String file = item.gifPath;
						
						if (item.type == _EmotionItemType.GIF) {
							try {
								InputStream fins;
								// The thumbnail source depends on the stored path. An absolute
								// path reads the file with Gifs replaced by Thumbs. A path
								// starting with Sounds opens that asset as it is. Any other path
								// opens the asset under Thumbs with the first segment dropped, so
								// Gifs/pack/a.gif becomes Thumbs/pack/a.gif.
								if (file.startsWith("/")) {
									fins = new FileInputStream(file.replace("Gifs", "Thumbs"));
								} else if (file.startsWith("Sounds")) {
									fins = mngr.open(file);
								} else {
									fins = mngr.open("Thumbs" + file.substring(file.indexOf('/')));
								}
								Bitmap bm = BitmapFactory.decodeStream(fins);
								fins.close();
								if (bm != null) {
									holder.image.setImageBitmap(bm);
								}

								holder.gridroot.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										onCurFileChanged(file);

										HomeView activity = (HomeView)getActivity();
										
										// Picking an item in this tab hides the collect box
										// instead of checking list membership.
										bt_collection.setVisibility(View.INVISIBLE);
										hideCheckMarks(mCheckMarks);
					                   	holder.gridroot.findViewById(R.id.gif_checkd).setVisibility(View.VISIBLE);
									}
								});
							} catch (IOException e) {
								// A missing thumbnail marks its package dead, named after the
								// folder just above the file. For /x/Gifs/pack/a.gif, last is the
								// slash before a.gif and lastP is just past the slash before pack,
								// which gives pack.
								int last = file.lastIndexOf("/");
								int lastP = file.lastIndexOf("/", last - 1) + 1;
								String packageName = file.substring(lastP, last);
								TipsManager.getInstance().setPackageDead(packageName);
							} catch (Exception ex) {
								Log.i("error", ex.toString());
							}
						} else if (item.type == _EmotionItemType.ACTION_DEL) {
							if (mDeleteMode) {
								holder.image.setImageResource(R.drawable.sticker_finish);
							} else {
								holder.image.setImageResource(R.drawable.sticker_delete);
							}
							
							holder.gridroot.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Toggles delete mode and redraws every row, so the delete
									// buttons and this icon update together.
									mDeleteMode = !mDeleteMode;
									mAdapter.notifyDataSetChanged();
									
									hideCheckMarks(mCheckMarks);
		               				holder.gridroot.findViewById(R.id.gif_checkd).setVisibility(View.VISIBLE);
								}
							});
						}
					}
				} else if (mCategory.type == GifCategory.CategotyType.DOWNLOADED) {
					// The name shows only when mNames covers this index. Otherwise the label is
					// hidden and the bottom padding dropped.
					if (mNames != null && mNames.size() > position) {
						holder.textContainer.setVisibility(View.VISIBLE);
						holder.nameText.setText(mNames.get(position));
						holder.image.setPadding(0, 0, 0, 10);
					} else {
						holder.textContainer.setVisibility(View.INVISIBLE);
						holder.image.setPadding(0, 0, 0, 0);
					}
					
					if (mItems.size() > position) {
						final String file = item.gifPath;
						try {
							// Downloaded thumbnails are files on disk at the GIF's path with Gifs
							// replaced by Thumbs.
							FileInputStream fins = new FileInputStream(file.replace("Gifs", "Thumbs"));
							Bitmap bm = BitmapFactory.decodeStream(fins);
							fins.close();
							if (bm != null) {
								holder.image.setImageBitmap(bm);
							}
							
							holder.gridroot.setOnClickListener(new View.OnClickListener() {
								@SuppressLint("NewApi")
								@Override
								public void onClick(View v) {
									onCurFileChanged(file);
									
									// Shows the collect box and checks it if this file appears
									// anywhere in the shared recent list.
									bt_collection.setVisibility(View.VISIBLE);
									 bt_collection.setChecked(false);
									 isCollect = false;
									 for (int i = 0; i < DownloadFragment.mLatest.size(); i++) {
										if(DownloadFragment.mLatest.get(i).equals(file)){
											bt_collection.setChecked(true);
											isCollect = true;
										}
										
									}
									 String gifName = file.substring(file.lastIndexOf("/")+1,file.lastIndexOf("."));
									 // Stored so that uncollecting can find this entry in the
									 // list.
									 path = file;
									
									hideCheckMarks(mCheckMarks);
                   					holder.gridroot.findViewById(R.id.gif_checkd).setVisibility(View.VISIBLE);
								}
							});
						} catch (IOException e) {
							int last = file.lastIndexOf("/");
							int lastP = file.lastIndexOf("/", last - 1) + 1;
							String packageName = file.substring(lastP, last);
							TipsManager.getInstance().setPackageDead(packageName);
						} catch (Exception e) {
							Log.i("error", e.toString());
						}
					}
				} else if (mCategory.type == GifCategory.CategotyType.PACKAGED) {
					if (mNames != null && mNames.size() > position) {
						holder.textContainer.setVisibility(View.VISIBLE);
						holder.nameText.setText(mNames.get(position));
						holder.image.setPadding(0, 0, 0, 10);
					}
					
					if (mItems.size() > position) {
						final AssetManager mngr = getActivity().getAssets();
						final String file = item.gifPath;
						try {
							// Packaged items live in the app's assets, so the thumbnail is opened
							// through the asset manager.
							InputStream fins = mngr.open(file.replace("Gifs", "Thumbs"));
							Bitmap bm = BitmapFactory.decodeStream(fins);
							fins.close();
							if (bm != null) {
								holder.image.setImageBitmap(bm);
							}
							holder.gridroot.setOnClickListener(new View.OnClickListener() {
								@SuppressLint("NewApi")
								@Override
								public void onClick(View v) {
									onCurFileChanged(file);
									bt_collection.setChecked(false);
									isCollect = false;
									bt_collection.setVisibility(View.VISIBLE);
									 for (int i = 0; i < DownloadFragment.mLatest.size(); i++) {
											if(DownloadFragment.mLatest.get(i).equals(file)){
												bt_collection.setChecked(true);
												isCollect = true;
											}
											
										}									 
									path = file;
									
									hideCheckMarks(mCheckMarks);
                   					holder.gridroot.findViewById(R.id.gif_checkd).setVisibility(View.VISIBLE);
								}
							});
						} catch (Exception e) {
							Log.i("error", e.toString());
						}
					}
				} else if (mCategory.type == GifCategory.CategotyType.HOTGIF) {
					if (mNames != null && mNames.size() > position) {
						holder.textContainer.setVisibility(View.VISIBLE);
						holder.nameText.setText(mNames.get(position));
						holder.image.setPadding(0, 0, 0, 10);
					} else {
						holder.textContainer.setVisibility(View.INVISIBLE);
						holder.image.setPadding(0, 0, 0, 0);
					}
					
					// Hot GIFs are online. Each index maps to the category's base URL plus an
					// entry of gifStrings, and the local file keeps only the last two path
					// segments. For a URL ending in pkg/abc, gifDirString ends at pkg, the index
					// found is the slash before pkg, and postfixString is pkg/abc, so the GIF is
					// stored as pkg/abc.gif under the hot GIF folder.
					final String gifUrlString = mCategory.onlinePkgUrl + mCategory.gifStrings.get(position);
					
					String gifDirString = gifUrlString.substring(0, gifUrlString.lastIndexOf("/"));
					int gifDirPostfixStartIndex = gifDirString.lastIndexOf("/");
					String postfixString = gifUrlString.substring(gifDirPostfixStartIndex + 1, gifUrlString.length());
					
					final String gifFilePath = UIApplication.mHotgifsResourcePathString + postfixString + ".gif";
					final String thumbFilePath = gifFilePath.replace("Gifs", "Thumbs");
					final File thumbFile = new File(thumbFilePath);
					// If reading a cached thumbnail throws, the file is deleted so the next bind
					// downloads it again.
					if (thumbFile.exists()) {
						Bitmap bm;
						try {
							FileInputStream fins = new FileInputStream(thumbFilePath);
							bm = BitmapFactory.decodeStream(fins);
							fins.close();
							holder.image.setImageBitmap(bm);
						} catch (Exception e) {
							thumbFile.delete();
							
							e.printStackTrace();
						}
					} else {
						holder.image.setImageBitmap(null);
						// The thumbnail URL is the entry with .png appended. The loaded image is
						// saved as PNG after its folders are created, and PNG ignores the quality
						// value.
						mLoader.displayImage(gifUrlString + ".png", holder.image, mOptions, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								try {
									String tmpFilePath = thumbFilePath.substring(0, thumbFilePath.lastIndexOf('/') + 1);
									File tmpDir = new File(tmpFilePath);
									tmpDir.mkdirs();
									thumbFile.createNewFile();
									FileOutputStream foStream = new FileOutputStream(thumbFile);
									loadedImage.compress(Bitmap.CompressFormat.PNG, 20, foStream);
									foStream.flush();
									foStream.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
					holder.gridroot.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onCurUrlChanged(gifUrlString + ".gif");
							
							// The local path is worked out again from the .gif URL in the same
							// way, giving the same value as gifFilePath above. That value is the
							// key used in the shared recent list.
							String url = gifUrlString + ".gif";
							
							int gifDirPostfixStartIndex = url.substring(0, url.lastIndexOf("/")).lastIndexOf("/");
							String postfixString = url.substring(gifDirPostfixStartIndex + 1, url.length());
							
							final String gifFilePath = UIApplication.mHotgifsResourcePathString + postfixString;
							 bt_collection.setChecked(false);
							 isCollect = false;
							 bt_collection.setVisibility(View.VISIBLE);
							 for (int i = 0; i < DownloadFragment.mLatest.size(); i++) {
								if(DownloadFragment.mLatest.get(i).equals(gifFilePath)){
									bt_collection.setChecked(true);
									isCollect = true;
								}
								
							}									 
							 path = gifFilePath;
							
							hideCheckMarks(mCheckMarks);
           					holder.gridroot.findViewById(R.id.gif_checkd).setVisibility(View.VISIBLE);
							
							
						}
					});
				}
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LineHolder holder;
			
			// A new row inflates one row layout and three cell layouts, places each cell in the
			// row's cell1 to cell3 container, and records its views and check mark. A recycled row
			// reuses its tagged holders after all marks are hidden, since a visible mark may
			// belong to the item the row showed before.
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(R.layout.emotion_line, null);
				holder = new LineHolder();
				
				ViewGroup cell11 = (ViewGroup) (mActivity.getLayoutInflater().inflate(R.layout.emotiongrid_item2, null));
				ViewGroup cell22 = (ViewGroup) (mActivity.getLayoutInflater().inflate(R.layout.emotiongrid_item2, null));
				ViewGroup cell33 = (ViewGroup) (mActivity.getLayoutInflater().inflate(R.layout.emotiongrid_item2, null));
				
				FrameLayout cellContainer1 = (FrameLayout) convertView.findViewById(R.id.cell1);
				cellContainer1.addView(cell11);
				holder.cells[0] = new ViewHolder();
				holder.cells[1] = new ViewHolder();
				holder.cells[2] = new ViewHolder();
				holder.cells[0].gridroot = cellContainer1;
				holder.cells[0].adImage = (ImageView) cell11.findViewById(R.id.ad_image);
				holder.cells[0].image = (ImageView) cell11.findViewById(R.id.image);
				holder.cells[0].textContainer = (AspectKeptLinearLayout) cell11.findViewById(R.id.name_container);
				holder.cells[0].nameText = (TextView) cell11.findViewById(R.id.gif_name);
				holder.cells[0].btnDel = (ImageButton) cell11.findViewById(R.id.btnDel);
				
				//获取到选中视图
				ImageView gif_check = (ImageView) cell11.findViewById(R.id.gif_checkd); 
				mCheckMarks.add(gif_check);
				
				FrameLayout cellContainer2 = (FrameLayout) convertView.findViewById(R.id.cell2);
				cellContainer2.addView(cell22);
				holder.cells[1].gridroot = cellContainer2;
				holder.cells[1].adImage = (ImageView) cell22.findViewById(R.id.ad_image);
				holder.cells[1].image = (ImageView) cell22.findViewById(R.id.image);
				holder.cells[1].textContainer = (AspectKeptLinearLayout) cell22.findViewById(R.id.name_container);
				
				holder.cells[1].nameText = (TextView) cell22.findViewById(R.id.gif_name);
				holder.cells[1].btnDel = (ImageButton) cell22.findViewById(R.id.btnDel);
				ImageView gif_check2 = (ImageView) cell22.findViewById(R.id.gif_checkd); 
				mCheckMarks.add(gif_check2);
				
				FrameLayout cellContainer3 = (FrameLayout) convertView.findViewById(R.id.cell3);
				cellContainer3.addView(cell33);
				holder.cells[2].gridroot = cellContainer3;
				holder.cells[2].adImage = (ImageView) cell33.findViewById(R.id.ad_image);
				holder.cells[2].image = (ImageView) cell33.findViewById(R.id.image);
				holder.cells[2].textContainer = (AspectKeptLinearLayout) cell33.findViewById(R.id.name_container);
				holder.cells[2].nameText = (TextView) cell33.findViewById(R.id.gif_name);
				holder.cells[2].btnDel = (ImageButton) cell33.findViewById(R.id.btnDel);
				ImageView gif_check3 = (ImageView) cell33.findViewById(R.id.gif_checkd); 
				mCheckMarks.add(gif_check3);
				convertView.setTag(holder);
			} else {
				holder = (LineHolder) convertView.getTag();
				hideCheckMarks(mCheckMarks);
			}
			
			// Row n draws items 3n to 3n+2, so row 2 shows items 6, 7 and 8.
			for (int i = 0; i < 3; i++) {
				ViewHolder cell = holder.cells[i];
				setGrid(cell, position * 3 + i);
			}
			return convertView;
		}
		
		//隐藏所有选中标记
		public void hideCheckMarks(List<View> list){
			// Hides every mark across all inflated rows, so after a click only the clicked cell's
			// mark stays visible.
			for(int i = 0;i< list.size();i++){
				list.get(i).setVisibility(View.INVISIBLE);
			}
		}

	}
}
