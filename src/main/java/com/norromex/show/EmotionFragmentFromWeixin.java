/*
 * Lays out the emotions in the shared mItems list as pages of up to eight thumbnails in a
 * ViewPager, two rows of four, with a dot indicator beneath. Each cell takes its thumbnail source
 * and listeners from mCategory.type. A tap makes the item current and answers Weixin at once. A
 * long press makes it current and asks HomeViewFromWeixin to preview mCurFileByte at the cell's
 * column and row, and lifting the finger hides the preview. For hot gifs, mLastClickedHotUrl links
 * the tap or press to the later onEmotionDownloadDone callback, and onCreateView must run before
 * the group-switch callback, which dereferences the adapter unchecked.
 */
package com.norromex.show;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;
import com.norromex.libview.RatioLinearLayout;
import com.norromex.show.dal.GifCategory;
import com.norromex.show.dal.TipsManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class EmotionFragmentFromWeixin extends EmotionFragmentBase {

	/**
	 * Cells per page; getCount, instantiateItem and the preview coordinates all assume two rows of
	 * four, so changing it also means changing the hard-coded 4 and the two-row loop.
	 */
	private static final int GIF_PER_PAGE = 8;
	
	private ViewPager mViewPager = null;
	private ThumbPagerAdapter mAdapter = null;
	private CirclePageIndicator mIndicator;
	/**
	 * URL, with ".gif" appended, of the hot gif last tapped or long-pressed; onEmotionDownloadDone
	 * reacts only to a URL equal to this one.
	 */
	private String mLastClickedHotUrl = "";
	
	@Override
	public void onEmotionGroupSwitched(GifCategory cate) {
		mAdapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(0);
		mIndicator.invalidate();
	}

	@Override
	public void onEmotionsNameChanged() {
		// Guards against the callback arriving before onCreateView has built the adapter.
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
			mIndicator.invalidate();
		}
	}
	
	@Override
	public void onEmotionSwitched(InputStream is) {
	    return;
	}

	@Override
	public void onEmotionSwitchedGifOrJpeg(InputStream is) {
		return;
	}
	
	@Override
	public void onEmotionDownloadDone(String url) {
		// Only the download the user last picked is acted on; a null url would throw here.
		if(url.equals(mLastClickedHotUrl)){
			boolean popShowed =false;
			Activity topactivity = this.getActivity();
			if(null != topactivity && topactivity instanceof HomeViewFromWeixin){
				HomeViewFromWeixin homeviewFromWeixin = (HomeViewFromWeixin)topactivity;
				// A visible preview container means the user is still long-pressing, so the
				// download should refresh the preview; otherwise it was a tap and the gif is sent
				// to Weixin.
				if(homeviewFromWeixin.mGifContainer.getVisibility()==View.VISIBLE){
					popShowed = true;
				}else{
					popShowed = false;}
			}
			if(!popShowed){
				((HomeViewBase)getActivity()).respCurrentGifToWeixin();
				
			}
			else{
				Activity activity = getActivity();
				if(null != activity && activity instanceof HomeViewFromWeixin){
					// Refreshes the open preview with the freshly loaded bytes; any Throwable from
					// showGif is swallowed so a failed preview cannot break the callback.
					if(mCurFileByte!=null){
						try{
							HomeViewFromWeixin homeviewFromWeixin = (HomeViewFromWeixin)activity;					
							homeviewFromWeixin.showGif(
									new ByteArrayInputStream(mCurFileByte),
									new Point(-11,-11));
						}catch(Throwable ex)
						{
							
						}
					}
				}
				
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.emotionfragment_fromwx_layout, container, false);
		curFragment = this;
		mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
		
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)mViewPager.getLayoutParams();
		
		// Newer Weixin versions get a 20 px bottom margin under the pager.
		if(WeixinManager.isWeixinNewerThan5_2_0(getActivity())){
			param.setMargins(0, 0, 0, 20);
			mViewPager.setLayoutParams(param);
		}
		// Releasing the finger anywhere on the pager hides the preview; returning false lets the
		// pager still handle the swipe.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Activity activity = getActivity();
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					if(null != activity && activity instanceof HomeViewFromWeixin){
						HomeViewFromWeixin homeviewFromWeixin = (HomeViewFromWeixin)activity;
						homeviewFromWeixin.hideGif();
					}
					break;
					}
				return false;
				}
		});
		
		// The adapter holds the same list object as the base class, so list changes show up after
		// notifyDataSetChanged without passing a new list.
		mAdapter = new ThumbPagerAdapter(getActivity(), mItems,
			    new DisplayImageOptions.Builder()
						.cacheInMemory()
						.cacheOnDisc()
						.build());
		
		mViewPager.setAdapter(mAdapter);
		
		mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);
		
		return view;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();	
	}
	
	
	private class ThumbPagerAdapter extends PagerAdapter {
		private class ViewHolder {
			public ImageButton btnDel;
			public ImageView image;
			public ViewGroup gridroot;
			public ViewGroup textContainer;
			public TextView nameText;
		}
		ImageLoader mLoader = ImageLoader.getInstance();
		LinkedList<_EmotionItem> mItems;		
		private Context _context;
		DisplayImageOptions mOptions = null;

		ThumbPagerAdapter(Context context, LinkedList<_EmotionItem> items, DisplayImageOptions options) {
			_context = context;
			mItems = items;
			mOptions = options;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// Ceiling division: 17 items give 2 full pages plus 1, so 3 pages; 16 give 2; 0 give
			// 0.
			int realCount = mItems.size();
			int extraCount = ((realCount % GIF_PER_PAGE)==0)? 0 : 1;
			return realCount/GIF_PER_PAGE + extraCount;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager destroy and rebuild every page on
			// notifyDataSetChanged, which is how group switches, renames and delete-mode toggles
			// redraw.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			//items count of currentPath
			int curLen = mItems.size();
			final int extraCount = curLen%GIF_PER_PAGE;
			//page count 
			int pageCount = curLen/GIF_PER_PAGE + ((extraCount == 0)? 0 : 1);
			// Item count of the last page: 17 items leave 1, while 16 leave 0, which means a full
			// last page of 8; an empty list gives 0.
			int curPageItemCount = (extraCount == 0 && curLen != 0)? GIF_PER_PAGE : extraCount;
			
			float density = getResources().getDisplayMetrics().density;
			
			//images of current page
			int pageItemCount = (position == pageCount-1)? curPageItemCount: GIF_PER_PAGE;
			//row count
			int row = (pageItemCount <= 4)? 1 : 2;
						
			//准备开始填充
			int iLeft = pageItemCount;
			List<ImageView> allImages = new ArrayList<ImageView>(); 
			LinearLayout rootLinearLayout = new LinearLayout(_context);
			rootLinearLayout.setOrientation(LinearLayout.VERTICAL);
			ViewPager.LayoutParams paramsRoot = new ViewPager.LayoutParams();
			((ViewPager) container).addView(rootLinearLayout, paramsRoot);
			rootLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			int itemIndex = 0;
			
			boolean isWeixin5_2_0 = WeixinManager.isWeixinNewerThan5_2_0(_context);
			
			// Always adds two weighted rows, even when only one is filled, so a short page keeps
			// the same row height as a full one.
			for(int i=0;  i<2; ++i){
				LinearLayout rowLayout = new LinearLayout(_context);
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
				params.weight=1;
				if(isWeixin5_2_0){
					// A half-screen height above 250 dp gets a 15 dp top margin per row, otherwise
					// 10 dp.
					if((float)Util.calcHalfScreenHeight(_context)/density>250) {
						params.topMargin = (int)(15*density);
					} else {
						params.topMargin = (int)(10*density);
					}
				} else {
					params.topMargin = (int)(10*density);
				}
				
				rootLinearLayout.addView(rowLayout, params);
				if(i < row){
					int iLine = Math.min(4, iLeft);
					// Always four cells per row; missing ones become blank Views so filled cells
					// keep the width they have in a full row.
					for (int inner = 0; inner < 4; inner++) {
						View itemView=null;
						if (inner < iLine) {
							// Global item index is page times 8 plus the running index within the
							// page; for example, the third item on page 1 is 10.
							int id = position*GIF_PER_PAGE+ itemIndex++;
							itemView= getView(id);
						} else {
							// empty placeholder to keep the row layout
							itemView= new View(_context);
						}
						
						RatioLinearLayout cellLayout = new RatioLinearLayout(_context, 100, 110, false);
						LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				        cellLayout.addView(itemView, params1);
						
						// Width 1 with weight 1 splits the row evenly among the four cells, with a
						// 16 dp gap before every cell but the first.
						LinearLayout.LayoutParams itemLayoutParams=new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.FILL_PARENT);
						itemLayoutParams.weight = 1;
						if (inner != 0) {
							itemLayoutParams.leftMargin = (int)(16*density);
						}
						
						rowLayout.addView(cellLayout, itemLayoutParams);
						
					}
					// The second row gets what the first left; for example, 6 items give 4 in row
					// one and 2 in row two.
					iLeft -= iLine;
				}
			}
	
			rootLinearLayout.setTag(allImages);

			return rootLinearLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key returned by instantiateItem is the root layout itself.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		/**
		 * Builds a fresh cell for the global item index with no view recycling; the context must
		 * be an Activity for the cast to work.
		 */
		public View getView(final int position) {

			View inflatedItem = ((Activity)_context).getLayoutInflater().inflate(R.layout.emotiongrid_item_fromwx, null);
			ViewHolder holder = new ViewHolder();
			holder.image = (ImageView)inflatedItem.findViewById(R.id.image);
			holder.gridroot = (ViewGroup)inflatedItem;
			holder.textContainer = (ViewGroup)inflatedItem.findViewById(R.id.name_container);
			holder.nameText = (TextView)inflatedItem.findViewById(R.id.gif_name);
			holder.btnDel = (ImageButton)inflatedItem.findViewById(R.id.btnDel);
			inflatedItem.setTag(holder);
			
			final _EmotionItem item = mItems.get(position);
			
			//(1)判断position的选项是否为最近最多，是，则判断 是否进入删除的模式
			//{a.如果显示删除按钮,判断position是否是gif}
			if(mDeleteMode==true && item.type==_EmotionItemType.GIF && mCategory.type==GifCategory.CategotyType.RECENT)
			{
				holder.btnDel.setVisibility(View.VISIBLE);
				holder.btnDel.setOnClickListener(new View.OnClickListener()
				{
						@Override
						public void onClick(View v) 
						{
							//删除操作做成一个函数
							delRecent(item);				
						}
				});
					
			}
			else
			{
				holder.btnDel.setVisibility(View.INVISIBLE);
			}
			
			
			// Used for the preview point: pos%8%4 is the column and pos%8/4 the row within the
			// page; for example, pos 13 gives column 1, row 1.
			final int pos=position;
			
			//所有的不是recent并且 有文件名称的显示上去 
			if(mCategory.type==GifCategory.CategotyType.RECENT)
			{
				holder.textContainer.setVisibility(View.INVISIBLE);
				holder.image.setPadding(0, 0, 0, 2);
				if(mItems.size() > position){
					AssetManager am  = getActivity().getAssets();
					
					final String file = item.gifPath;
					if(item.type==_EmotionItemType.GIF)
					{
						try{
							InputStream is;
							String bitmapFilePath;
							// Three thumbnail sources: an absolute path is read from disk with
							// "Gifs" replaced by "Thumbs", a "Sounds" path is opened as an asset
							// as it is, and any other path becomes an asset under "Thumbs"; for
							// example, "Gifs/p/a.gif" becomes "Thumbs/p/a.gif".
							if(file.startsWith("/"))
							{
								bitmapFilePath = file.replace("Gifs", "Thumbs");
								is = new FileInputStream(bitmapFilePath);								
							}
							else if(file.startsWith("Sounds"))
							{
								is = am.open(file);
							}
							else
							{
								//(2)正常的
								String path = "Thumbs"+file.substring(file.indexOf('/'));
								is = am.open(path);
							}
							// A null bitmap just leaves the image empty; the listeners are still
							// attached.
							Bitmap tempBitmap = BitmapFactory.decodeStream(is);
							is.close();
							if(tempBitmap!=null)
							{
								holder.image.setImageBitmap(tempBitmap);
							}
							
							holder.gridroot.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									_onCurFileChanged(file);
								}
							});
							
							holder.gridroot.setLongClickable(true);
							// Returns false so click and long-click detection still run; UP,
							// CANCEL (sent when the pager takes over a swipe) and OUTSIDE hide the
							// preview, while MOVE falls through to DOWN and does nothing.
							holder.gridroot.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v, MotionEvent event) {
									Activity activity = getActivity();
									switch (event.getAction()) {
								
						
									case MotionEvent.ACTION_CANCEL:
										if(null != activity && activity instanceof HomeViewFromWeixin){
											HomeViewFromWeixin homeviewFromWeixin = (HomeViewFromWeixin)activity;
											homeviewFromWeixin.hideGif();
										}
										break;
									case MotionEvent.ACTION_OUTSIDE:
										if(null != activity && activity instanceof HomeViewFromWeixin){
											HomeViewFromWeixin homeviewFromWeixin = (HomeViewFromWeixin)activity;
											homeviewFromWeixin.hideGif();
										}
										break;
									case MotionEvent.ACTION_MOVE:

									case MotionEvent.ACTION_DOWN:
										break;
									case MotionEvent.ACTION_UP:
										if(null != activity && activity instanceof HomeViewFromWeixin){
											HomeViewFromWeixin homeviewFromWeixin = (HomeViewFromWeixin)activity;
											homeviewFromWeixin.hideGif();
										}
										break;
									}
									return false;
								}
							});

							
							// Makes the file current without answering Weixin, then previews
							// whatever mCurFileByte holds, passing null when it is empty;
							// returning true consumes the press so no click follows it.
							holder.gridroot.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									onCurFileChanged(file);
									Activity activity = getActivity();
									if(null != activity && activity instanceof HomeViewFromWeixin){
										HomeViewFromWeixin homeviewFromWeixin = (HomeViewFromWeixin)activity;
										
										homeviewFromWeixin.showGif(
												mCurFileByte == null ? null : new ByteArrayInputStream(mCurFileByte),
												new Point(pos%GIF_PER_PAGE%4, pos%GIF_PER_PAGE/4));
									}
									return true;
								}
							});
							
					}catch (IOException ex ) {
						
							//文件是没有的, 把这个包剔除掉!
							int tEndIndex = file.lastIndexOf("/");
							// A missing thumbnail marks its package dead, using the segment
							// between the last two slashes as its name; for example,
							// "/sd/Gifs/pk/a.gif" gives "pk".
							int tStartIndex =  file.lastIndexOf("/",tEndIndex-1)+1;
							String packageName = file.substring(tStartIndex, tEndIndex);
							
							TipsManager.getInstance().setPackageDead(packageName);
						}
						catch (Exception  ex) {
							Log.i("error", ex.toString());
						}
					}
					else if(item.type == _EmotionItemType.ACTION_DEL)
					{											
						//在没有按下的时候为删除，按下后为完成
						if(mDeleteMode==false)
						{
							holder.image.setImageResource(R.drawable.sticker_delete);
						}
						else
						{
							holder.image.setImageResource(R.drawable.sticker_finish);
						}		
						holder.gridroot.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Flipping the mode and notifying rebuilds every page, since
								// getItemPosition returns POSITION_NONE, so the per-cell delete
								// buttons appear or vanish.
								mDeleteMode = !mDeleteMode;
								mAdapter.notifyDataSetChanged();
							}
						});
					}
					
				}
			}
			else if(mCategory.type==GifCategory.CategotyType.DOWNLOADED)
			{
				// The label is shown only when mNames has an entry at the same index, and the
				// larger bottom padding makes room for it.
				if(mNames!=null && mNames.size() > position){
					///设置文本
					holder.textContainer.setVisibility(View.VISIBLE	);
					holder.nameText.setText(mNames.get(position));
					holder.image.setPadding(0, 0, 0, 10);
				}else{
					holder.textContainer.setVisibility(View.INVISIBLE);
					holder.image.setPadding(0, 0, 0, 2);
				}
				
				if(mItems.size() > position)
				{	
				final String file = item.gifPath;
				
				try{
						 // Downloaded thumbnails come from disk next to the gif; a missing file
						 // (an IOException) marks the package dead.
						 String bitmapFilePath = file.replace("Gifs", "Thumbs");
						 InputStream is = new FileInputStream(bitmapFilePath);							
						Bitmap tempBitmap = BitmapFactory.decodeStream(is);
						is.close();
						if(tempBitmap!=null)
						{
							holder.image.setImageBitmap(tempBitmap);
						}
						
						holder.gridroot.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								_onCurFileChanged(file);
							}
						});
						
						holder.gridroot.setLongClickable(true);
						holder.gridroot.setOnTouchListener(new View.OnTouchListener() {
							
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// Unlike the RECENT cells, these hide the preview only on UP.
								switch (event.getAction()) {
								case MotionEvent.ACTION_MOVE:

								case MotionEvent.ACTION_DOWN:
									break;
								case MotionEvent.ACTION_UP:
									
									Activity activity = getActivity();
									if(null != activity && activity instanceof HomeViewFromWeixin){
										HomeViewFromWeixin homeviewFromWeixin = (HomeViewFromWeixin)activity;
										homeviewFromWeixin.hideGif();
									}
									break;
								}
								return false;
							}
						});
						holder.gridroot.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								onCurFileChanged(file);
								Activity activity = getActivity();
								if(null != activity && activity instanceof HomeViewFromWeixin){
									HomeViewFromWeixin homeviewFromWeixin = (HomeViewFromWeixin)activity;
									
									homeviewFromWeixin.showGif(
											mCurFileByte == null ? null : new ByteArrayInputStream(mCurFileByte),
											new Point(pos%GIF_PER_PAGE%4, pos%GIF_PER_PAGE/4));
								}
								return true;
							}
						});
				}catch (IOException ex ) {
						
					//文件是没有的, 把这个包剔除掉!
					int tEndIndex = file.lastIndexOf("/");
					int tStartIndex =  file.lastIndexOf("/",tEndIndex-1)+1;
					String packageName = file.substring(tStartIndex, tEndIndex);
					
					TipsManager.getInstance().setPackageDead(packageName);
				}
				catch (Exception  ex) {
					Log.i("error", ex.toString());
				}
		}
			}
			else if(mCategory.type==GifCategory.CategotyType.PACKAGED)
			{
				if(mNames!=null && mNames.size() > position){
					///设置文本
					holder.textContainer.setVisibility(View.VISIBLE	);
					holder.nameText.setText(mNames.get(position));
					holder.image.setPadding(0, 0, 0, 10);
				}else{
					holder.textContainer.setVisibility(View.INVISIBLE);
					holder.image.setPadding(0, 0, 0, 2);
				}
				
				if(mItems.size() > position)
				{			
				AssetManager am  = getActivity().getAssets();
				final String file = item.gifPath;
				
				try{
						InputStream is;
						
						 // Packaged thumbnails are assets; any failure is only logged and no
						 // package is marked dead.
						 String path = file.replace("Gifs", "Thumbs");
						 
						 is = am.open(path);
						
						Bitmap tempBitmap = BitmapFactory.decodeStream(is);
						is.close();
						if(tempBitmap!=null)
						{
							holder.image.setImageBitmap(tempBitmap);
						}
						
						holder.gridroot.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								_onCurFileChanged(file);
							}
						});
					
						holder.gridroot.setLongClickable(true);
						holder.gridroot.setOnTouchListener(new View.OnTouchListener() {
							
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) {
						
								case MotionEvent.ACTION_UP:
									
									Activity activity = getActivity();
									if(null != activity && activity instanceof HomeViewFromWeixin){
										HomeViewFromWeixin homeviewFromWeixin = (HomeViewFromWeixin)activity;
										homeviewFromWeixin.hideGif();
									}
									break;
								}
								return false;
							}
						});
						holder.gridroot.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								onCurFileChanged(file);
								Activity activity = getActivity();
								if(null != activity && activity instanceof HomeViewFromWeixin){
									HomeViewFromWeixin homeviewFromWeixin = (HomeViewFromWeixin)activity;
									homeviewFromWeixin.showGif(
											mCurFileByte == null ? null : new ByteArrayInputStream(mCurFileByte),
											new Point(pos%GIF_PER_PAGE%4, pos%GIF_PER_PAGE/4));
								}
								return true;
							}
						});
				}
				catch (Exception  ex) {
					Log.i("error", ex.toString());
				}
				}
			}
			else if(mCategory.type==GifCategory.CategotyType.HOTGIF)
			{
				if(mNames!=null && mNames.size() > position){
					///设置文本
					holder.textContainer.setVisibility(View.VISIBLE	);
					holder.nameText.setText(mNames.get(position));
					holder.image.setPadding(0, 0, 0, 10);
				}
				else
				{
					holder.textContainer.setVisibility(View.INVISIBLE);
					holder.image.setPadding(0, 0, 0, 2);
				}
				
				{			
				//获取图片名称的最后几位
				final String gifUrlString = mCategory.onlinePkgUrl + mCategory.gifStrings.get(position);
				final String tempPostFix = gifUrlString.substring(0, gifUrlString.lastIndexOf("/"));
				int tBeginIndex = tempPostFix.lastIndexOf("/")+1;
				String postfixString = gifUrlString.substring(tBeginIndex, gifUrlString.length());
				final String bitmapFilePath = UIApplication.mHotgifsResourcePathString+ postfixString+".gif";
				final String thumbFilePath = bitmapFilePath.replace("Gifs", "Thumbs");
				final File thumbFile = new File(thumbFilePath);
				
				// A cached thumbnail is used if present; otherwise the image is cleared and
				// fetched from the URL plus ".png".
				if (thumbFile.exists()) {
					try {
						InputStream is = new FileInputStream(thumbFilePath);
						Bitmap tempBitmap = BitmapFactory.decodeStream(is);
						is.close();
						holder.image.setImageBitmap(tempBitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else 
				{
					// 否则去网上下载, 下载下来并存到本地
					holder.image.setImageBitmap(null);
					mLoader.displayImage(gifUrlString+".png", 
							holder.image, mOptions, new SimpleImageLoadingListener(){
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									try {
										// Creates the cache directory, then writes the loaded
										// bitmap as a PNG; the quality argument has no effect on
										// lossless PNG output.
										String thumbDirPath = thumbFilePath.substring(0, thumbFilePath.lastIndexOf('/')+1);
										File tempFile = new File(thumbDirPath);
										tempFile.mkdirs();
										thumbFile.createNewFile();
										FileOutputStream fos = new FileOutputStream(thumbFile);
										loadedImage.compress(Bitmap.CompressFormat.PNG, 20, fos);
										fos.flush();
										fos.close();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
					
				}
						
						holder.gridroot.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Stores the ".gif" URL so onEmotionDownloadDone can recognise
								// this item's download.
								mLastClickedHotUrl = gifUrlString+".gif";
								_onCurUrlChanged(mLastClickedHotUrl);
							}
						});
						
						holder.gridroot.setLongClickable(true);
						holder.gridroot.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) {
								case MotionEvent.ACTION_UP:
									Activity activity = getActivity();
									if(null != activity && activity instanceof HomeViewFromWeixin){
										HomeViewFromWeixin homeviewFromWeixin = (HomeViewFromWeixin)activity;
										homeviewFromWeixin.hideGif();
									}
									break;
								}
								return false;
							}
						});
						holder.gridroot.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								mLastClickedHotUrl = gifUrlString+".gif";
								onCurUrlChanged(mLastClickedHotUrl);
								Activity activity = getActivity();
								if(null != activity && activity instanceof HomeViewFromWeixin){
									HomeViewFromWeixin homeviewFromWeixin = (HomeViewFromWeixin)activity;
									// With no bytes yet the preview opens with a null stream;
									// onEmotionDownloadDone later shows the real bytes if the
									// container is still visible.
									if(mCurFileByte!=null)
									{
										try
										{
											homeviewFromWeixin.showGif(
												new ByteArrayInputStream(mCurFileByte),
												new Point(pos%GIF_PER_PAGE%4, pos%GIF_PER_PAGE/4));
										}catch(Throwable ex){
											
										}
									}
									else{
										homeviewFromWeixin.showGif(
												null,
												new Point(pos%GIF_PER_PAGE%4, pos%GIF_PER_PAGE/4));
									}
								}
								return true;
							}
						});
				}
			}
			return inflatedItem;
		}
		
	}


	@Override
	public void startPlay() {
		
	}

	@Override
	public void stopPlay() {
		
	}

	
	/**
	 * The tap path both sets the current file and immediately sends it to Weixin, whereas long
	 * presses call onCurFileChanged alone and only preview.
	 */
	protected void _onCurFileChanged(String path){
		this.onCurFileChanged(path);
		((HomeViewBase)getActivity()).respCurrentGifToWeixin();
	}

	/**
	 * The hot-gif tap path; the base's onCurUrlChanged is called before the response to Weixin.
	 */
	protected void _onCurUrlChanged(String url){
		this.onCurUrlChanged(url);
		((HomeViewBase)getActivity()).respCurrentGifToWeixin();
	}
}
