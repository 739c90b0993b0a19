/*
 * Runs the screen that lists, previews, deletes and shares the user's self-made animated stickers,
 * stored as GIF files with matching thumbnails under pkgs/stickers. onResume rescans the GIF
 * folder through onStickerChanged, which rebuilds mItems as [add button, GIFs newest first, delete
 * button] and selects the newest GIF through onCurFileChanged. That call loads the GIF and
 * thumbnail bytes into mCurFile, mCurFileByte and mCurFileThumb, and every send method reads those
 * three fields through getCurrentGif. When the template package is missing, makeSticker asks
 * DownloadService to fetch it, and a broadcast receiver that lives only between onResume and
 * onPause relays progress and completion back to this screen. The channel extra chosen in onCreate
 * decides whether sending replies straight to the calling app or opens a share sheet of targets.
 */
package com.norromex.show.sticker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.norromex.download.ActionData;
import com.norromex.download.DownloadService;
import com.norromex.libgif.BitmapUtil;
import com.norromex.libgif.GifView;
import com.norromex.libgif.GifViewManager;
import com.norromex.libgif.NativeDecoder;
import com.norromex.libview.AspectKeptLinearLayout;
import com.norromex.show.DownloadFragment;
import com.norromex.show.FileHelper;
import com.norromex.show.HomeView;
import com.norromex.show.MMAlert;
import com.norromex.show.R;
import com.norromex.show.Sharing;
import com.norromex.show.UIApplication;
import com.norromex.show.Util;
import com.norromex.show.WeixinManager;
import com.norromex.show.dal.GifCategory;
import com.norromex.show.dal.GifInfo;
import com.norromex.show.dal.StickerTemplateManager;
import com.norromex.show.dal.TipsManager;
import com.norromex.show.settings.QQHelpActivity;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.calbeto.SVProgressHUD;

public class StickerActivity extends Activity {
	
	/**
	 * Not read or written anywhere in this class.
	 */
	protected GifCategory mCategory = null;
	/**
	 * Backs the adapter as the same list object, so after onStickerChanged its layout is the add
	 * entry, the GIFs sorted newest first, then the delete entry; index 1 is therefore always the
	 * newest GIF whenever any GIF exists.
	 */
	protected LinkedList<_StickerListItem> mItems = new LinkedList<_StickerListItem>();
	/**
	 * When true, GIF cells show their delete badge and the delete entry shows its finish icon;
	 * onStickerChanged always resets it to false.
	 */
	protected boolean mDeleteMode = false;
	
	protected Button mMakeBtn = null;
	/**
	 * Absolute path of the selected GIF, or null when nothing is selected; it also serves as the
	 * key written to the recent list.
	 */
	public String mCurFile = null;
	/**
	 * Full GIF bytes of mCurFile; this is what every share target sends.
	 */
	public byte[] mCurFileByte = null;
	/**
	 * Thumbnail bytes read from the same file name under Thumbs instead of Gifs; it is an empty
	 * array when that file could not be read.
	 */
	public byte[] mCurFileThumb = null;
	
	private ListView mGridView = null;
	private GifView mImageView = null;
	private View mWelcomeView = null;
	private TextView mWelcomeDownloadPercentView = null;
	private View mNormalView = null;
	private ThumbAdapter mAdapter = null;
	
	/**
	 * At most one of these five flags is set, from the channel extra in onCreate, and onClickSend
	 * checks them in declaration order.
	 */
	private boolean mFromWeixin = false;
	private boolean mFromApp = false;
	private boolean mFromWeibo = false;
	private boolean mFromFloatQQ = false;
	private boolean mFromFloatWeixin = false;
	/**
	 * Opaque value taken from the launching intent; it is passed back as the Weixin reply token
	 * and, in app mode, used as the destination file path for the copied GIF.
	 */
	private String  transaction = "";
	
	/**
	 * mkdirs returns quietly when a folder already exists, so calling this on every onCreate is
	 * harmless.
	 */
	public void initDir() {
		String c_GifDir = UIApplication.mAppPath + "pkgs/stickers/Gifs/";
		String c_ThumbDir = UIApplication.mAppPath + "pkgs/stickers/Thumbs/";
		File f = new File(c_GifDir);
		f.mkdirs();
		f = new File(c_ThumbDir);
		f.mkdirs();
	}
	
	/**
	 * The static flag stops a second tap from starting a second download while one is already
	 * running.
	 */
	private void beginDownload() {
		if ( !DownloadService.mIsDownloadingStickerApp ) {
			// The flag is set before onStickerChanged on purpose, because that method reads it to
			// disable the make button and show the welcome page.
			DownloadService.mIsDownloadingStickerApp = true;
			// update UI
			onStickerChanged();
			// begin download APP background
			Intent down = new Intent(this, DownloadService.class);
			// Action code 6 is also the code the receiver below reacts to by calling makeSticker
			// again, which then finds the package present.
			ActionData data = new ActionData();
			data.mAction = 6;
			data.mDownloadUrl = UIApplication.mStickerAppURL;
			data.mItemName = "stickers";
			down.putExtra("action", data);
			startService(down);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();		
		// Registered here and unregistered in onPause, so progress and completion broadcasts only
		// reach a visible screen; the two calls must stay paired or unregisterReceiver will throw.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.norromex.show.download-finished");
		this.registerReceiver(receiver, filter);
		
		// Rescans the GIF folder on every resume, so stickers saved by the camera screen appear
		// when the user returns to this one.
		onStickerChanged();
		// Resumes the shared GIF animation manager that onPause stops.
		GifViewManager.sharedManager(this).play();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		this.unregisterReceiver(receiver);
		GifViewManager.sharedManager(this).pause();
	}
	
	/**
	 * Has three outcomes: open the camera with a fresh file path when the template package is
	 * present, refuse on CPUs other than ARMv7, or offer to download the package; each branch
	 * records its own statistics event and sets pkgStatus for the final one.
	 */
	public  void makeSticker() {
		String pkgStatus;
		if ( StickerTemplateManager.sharedManager().hasDownloaded() ) {
			// The thumbnail path is the same file name with the Gifs folder swapped for Thumbs,
			// which is the pairing that onCurFileChanged and the adapter rely on when reading it
			// back.
			String gifPath = generateGifPath();
			StickerCameraActivity.init(this, gifPath, gifPath.replace("Gifs", "Thumbs"), true);
			
			pkgStatus = "已下载";
		} else {
			if(NativeDecoder.isArmV7() != 1 ) {
				// 非ARMv7设备
				new AlertDialog.Builder(StickerActivity.this).setInverseBackgroundForced(true)
				.setTitle("您的手机不支持表情制作功能~_~")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		            @Override
					public void onClick(DialogInterface dialog, int whichButton) {
		            }
		        })
				.create().show();
				// Device check: NativeDecoder.isArmV7 must return 1 for sticker making to be
				// offered.
				pkgStatus = "不支持(非ARMv7)";
				
			} else {
				// The download only starts if the user confirms; cancelling leaves everything
				// unchanged.
				new AlertDialog.Builder(StickerActivity.this).setInverseBackgroundForced(true)
				.setTitle("需要下载表情制作包哦~")
				.setMessage("约4.6M字节，建议在wifi环境下载，继续吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						beginDownload();
						
						Map<String,String> purchase = new HashMap<String,String >();
						Util.Statistic(StickerActivity.this, "制作-制作按钮-下载开始", purchase, 0);
					}
				}).create().show();
				
				// This event records that the dialog was shown, whether or not the user goes on to
				// confirm it.
				Map<String,String> purchase = new HashMap<String,String >();
				Util.Statistic(StickerActivity.this, "制作-制作按钮-下载对话框", purchase, 0);
				pkgStatus = "未下载";
			}
		}
		
		Map<String,String> purchase = new HashMap<String,String >();
		purchase.put("status", pkgStatus);
		Util.Statistic(StickerActivity.this, "制作-制作按钮", purchase, 0);
	}
	
	protected void delSticker(_StickerListItem item) {
		// Removes the GIF and its thumbnail, drops the entry from the list, and also purges every
		// copy of the path from the recent list in DownloadFragment.
		File f = new File(item.gifPath);
		f.delete();
		f = new File(item.gifPath.replace("Gifs", "Thumbs"));
		f.delete();
		
		// The list is refreshed right away so the cell disappears before any page switch decided
		// below.
		mItems.remove(item);
		refreshStickersList();
		
		// 被删除的表情也可能在mLatest里面
		while ( DownloadFragment.mLatest.remove(item.gifPath) ) {
		}
		
		// only the add and del buttons are left: switch to welcome page.
		if ( mItems.size() <= 2 ) {	
			// no sticker. call onStickerChange will automatically switch to Welcome page.
			onStickerChanged();
		} else {
			// the deleted sticker was the one being shown.
			if ( mCurFile != null && item.gifPath.compareTo(mCurFile) == 0) {
				// Index 1 is the first GIF after the add entry, so the preview jumps to the newest
				// remaining sticker.
				onCurFileChanged( mItems.get(1).gifPath );
			}
		}

	}
	
	/**
	 * Builds names of the form stickers<seconds>.gif and steps the number forward until a free
	 * name is found; for example, if stickers100.gif already exists the next try is
	 * stickers101.gif. The number also becomes the sort key in onStickerChanged.
	 */
	protected String generateGifPath() {
		String gifDir = UIApplication.mAppPath + "pkgs/stickers/Gifs/";
		Long tsLong = System.currentTimeMillis()  / 1000;
		
		while ( true ) {
			String gifName = "stickers" + tsLong.toString() + ".gif";
			File gifFile = new File(gifDir + gifName );
			if ( !gifFile.exists() ) {
				return gifFile.getAbsolutePath();
			}
			tsLong++;
		}
	}
	
	private boolean isDownloading() {
		return DownloadService.mIsDownloadingStickerApp;
	}
	
	/**
	 * Rebuilds the whole list from disk and picks either the welcome page or the list page; it is
	 * called on resume, after a download starts, after a deletion empties the list, and when
	 * delete mode ends.
	 */
	public void onStickerChanged() {
		String c_GifDir = UIApplication.mAppPath + "pkgs/stickers/Gifs/";
		
		mDeleteMode = false;
		mItems.clear();
		_StickerListItem item;
		
		File t_Dir = new File(c_GifDir);
		File t_Gifs[] = t_Dir.listFiles();
		// Eight, the length of the name prefix; with idxPrefixStart it locates the digits, so for
		// .../Gifs/stickers123.gif the substring between the prefix and the first dot gives 123.
		int lenPrefix =  new String("stickers").length();
		int idxPrefixStart = -1;
		if ( t_Gifs != null ) {
			for ( File f : t_Gifs ) {
				// check file names
				if ( f.getName().startsWith("stickers") && f.getName().endsWith(".gif")) {
					// A name that does not parse leaves order at 0 and the exception is swallowed,
					// so such a file still appears but sorts after all numbered ones.
					item = new _StickerListItem();
					item.gifPath = f.getAbsolutePath();
					item.type = _StickerListItemType.GIF;
					try {
						if(idxPrefixStart < 0) {
							// Computed once from the first match and reused for every file, which
							// assumes all files share the same folder prefix length.
							idxPrefixStart = item.gifPath.lastIndexOf("stickers");
						}
						String numberStr = item.gifPath.substring(idxPrefixStart + lenPrefix, item.gifPath.indexOf('.'));
						item.order = Long.parseLong(numberStr);
					} catch (Throwable t) {
					}
					mItems.add(item);
				}
			}
		}
		
		class MyComparator implements Comparator<_StickerListItem>  
		{  
		    @Override  
		    public int compare(_StickerListItem s1, _StickerListItem s2) {  
		        // Descending by order, so newer timestamps come first.
		        return s1.order < s2.order ? 1 : ( s1.order == s2.order ? 0 : -1 );  
		    }  
		}  
		Collections.sort( mItems, new MyComparator() );  
		
		// While a download is running the welcome page is shown even if stickers exist, with the
		// make button disabled until the flag clears.
		if ( mItems.size() == 0 || isDownloading() ) { 
			// no sticker found, or the sticker package is still downloading
			
			if ( mMakeBtn != null ) {
				mMakeBtn.setEnabled(isDownloading() == false );
			}
			
			if ( isDownloading() == false ) {
				// Clears any stale percentage once the download is no longer running.
				hideDownloadingProgress();
			}
			
			// Clears the preview and all three current-file fields before switching pages.
			onCurFileChanged(null);
			switchToWelcome();
    	} else {
    		switchToNormal();
    		//refresh the stickers list
    		// 将add按钮增加进列表
    		item = new _StickerListItem();
    		// The action entries are added only after sorting, so they stay at the two ends of the
    		// list.
    		item.type = _StickerListItemType.ACTION_ADD;
    		mItems.add(0, item);
    		// 将del按钮添加进列表
    		item = new _StickerListItem();
    		item.type = _StickerListItemType.ACTION_DEL;
    		mItems.add(item);
    		
    		// Selects the newest sticker by default.
    		onCurFileChanged(mItems.get(1).gifPath);
    		
    		refreshStickersList();
    		
    	}
	}
	
	/**
	 * Constant category label attached to every statistics event in this class except the avatar
	 * one.
	 */
	private String categoryName() {
		return "自制表情";
	}

	
	/**
	 * Stores the path first, then reads the whole GIF into memory and hands a stream over those
	 * bytes to the preview; the thumbnail is read afterwards in a separate, independent step.
	 */
	protected void onCurFileChanged(String file ) {
		
		try {
			mCurFile = file;
		
			// A null path clears the preview and all three current-file fields, which is how the
			// welcome page ends up with nothing selected.
			if ( file == null ) {
				onEmotionSwitched(null);
				mCurFile = null;
				mCurFileByte = null;
				mCurFileThumb = null;
				return;
			}
			
			Map<String, String> purchase = new HashMap<String,String>();			
			purchase.put("item", "stickers");
			purchase.put("category", categoryName());
			
			Util.Statistic(this, "watch_android", purchase, 0);
			
			ByteArrayOutputStream gifS = new ByteArrayOutputStream();
			try {
				InputStream fins = new FileInputStream(file);
				byte[] buf = new byte[2048];
				int len = 0;
				// Copies in 2048-byte chunks until read returns 0 or -1.
				while( (len = fins.read(buf, 0, buf.length)) > 0 ) {
					gifS.write(buf, 0, len);
				}
				fins.close();
			} catch ( Exception e) {
				e.printStackTrace();
				// 说明取消下载,标示该被是 死亡的,需要重新下载
				try {
					// Takes the name of the folder holding the file, e.g.
					// .../stickers/Gifs/stickers123.gif gives Gifs, and marks it dead in
					// TipsManager; the byte array below still keeps whatever was read before the
					// failure.
					int rsp = file.lastIndexOf("/");
					int lsp = file.lastIndexOf("/", rsp-1);
					String name = file.substring(lsp+1, rsp);
					TipsManager.getInstance().setPackageDead(name);
				} catch ( Exception e1 ) {
				}
			}
			
			mCurFileByte = gifS.toByteArray();
			onEmotionSwitched( new ByteArrayInputStream( mCurFileByte ) );
		} catch ( Exception e ) {
			onEmotionSwitched(null);
			mCurFile = null;
			mCurFileByte = null;
			mCurFileThumb = null;
			return;
		}
		
		// read gif thumbnail
		ByteArrayOutputStream thumbS = new ByteArrayOutputStream();
		try {
			// A missing thumbnail is only logged; mCurFileThumb then becomes an empty array rather
			// than null.
			InputStream fins = new FileInputStream(file.replace("Gifs", "Thumbs"));
			byte[] buf = new byte[2048];
			int len = 0;
			while( (len = fins.read(buf, 0, buf.length)) > 0 ) {
				thumbS.write(buf, 0, len);
			}
			fins.close();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		mCurFileThumb = thumbS.toByteArray();
	}
	
	/**
	 * Returns null only when both byte fields are null; otherwise it wraps the current bytes and
	 * path, and with addToRecent it moves the path to the front of the recent list and saves it.
	 */
	public GifInfo getCurrentGif(boolean addToRecent) {
		GifInfo ret = null;
		
		if ( mCurFileByte == null && mCurFileThumb == null ) {
			ret = null;
		} else {
			ret = new GifInfo();
			ret.gif = mCurFileByte;
			ret.thumb = mCurFileThumb;
			ret.recentPath = mCurFile;
			//  最近表情 
			if (addToRecent) {
				if( DownloadFragment.mLatest.size() == 0 ) {
					
				}
				// Removes every earlier copy first, so the path appears in the recent list exactly
				// once.
				while( DownloadFragment.mLatest.remove(mCurFile) ) {
					
				}
				DownloadFragment.mLatest.add(0, mCurFile);
				// The updated list is saved immediately to the app's shared preferences.
				DownloadFragment.saveSettings( UIApplication.getSharedPreferences() );
			}
		}
		
		return ret;
	}
	
	/**
	 * A null stream clears the image and pauses the animation; otherwise the new GIF starts
	 * playing at once.
	 */
	public void onEmotionSwitched(InputStream data) {
		if ( data == null ) {
			mImageView.setGifImage(null);
	        mImageView.pauseAnimation();
		} else {
			mImageView.setGifImage(data);
			mImageView.playAnimation();
		}
	}
	
	/**
	 * INVISIBLE rather than GONE keeps both containers measured in the layout while only one is
	 * shown.
	 */
	protected void switchToWelcome() {
		mWelcomeView.setVisibility(View.VISIBLE);
		mNormalView.setVisibility(View.INVISIBLE);
	}
	protected void switchToNormal() {
		mWelcomeView.setVisibility(View.INVISIBLE);
		mNormalView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Takes a percentage in 0-100 as sent by the download broadcast, e.g. 42 shows "42%".
	 */
	protected void showDownloadingProgress( int p100) {
		this.mWelcomeDownloadPercentView.setText(p100+"%");
		this.mWelcomeDownloadPercentView.setVisibility(View.VISIBLE);
	}
	
	protected void hideDownloadingProgress() {
		this.mWelcomeDownloadPercentView.setText("");
		this.mWelcomeDownloadPercentView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.stickeractivity_layout);
		
		// Channel values map as 1 Weixin, 2 Weibo, 3 app, 4 floating QQ, 5 floating Weixin; any
		// other value leaves every flag false, which makes onClickSend show the share sheet.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if ( bundle.containsKey("channel") ) {
			int channel = bundle.getInt("channel");
			if ( channel == 1) {
				mFromWeixin = true;
			} else if ( channel == 2 ) {
				mFromWeibo = true;
			} else if ( channel != 3) {
				if ( channel == 4) {
					mFromFloatQQ = true;
				} else if ( channel == 5 ) {
					mFromFloatWeixin = true;
				}
			} else {
				mFromApp = true;
			}
		}
		if ( bundle.containsKey("transaction")) {
			transaction = bundle.getString("transaction");
		}
		
		initDir();
		// Created on the UI thread, so showResult can post HUD messages back to that thread from
		// listener callbacks.
		mHandler = new Handler();
		
		
		mWelcomeView = findViewById(R.id.welcome_container);
		mNormalView = findViewById(R.id.normal_container);
		
		mWelcomeDownloadPercentView = (TextView)findViewById(R.id.percent);
		mWelcomeDownloadPercentView.setText("");
		
		mMakeBtn = (Button) findViewById(R.id.btnMake);
		mMakeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				makeSticker();
			}
		});
		
		Button send_btn = (Button) findViewById(R.id.btn_sharing);
		if ( send_btn != null ) {
			send_btn.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onClickSend();
				}
			});
		}
		
		mGridView = (ListView) findViewById(R.id.gridview);
		// The adapter receives this activity's own mItems list, so any change to that list only
		// needs notifyDataSetChanged to show.
		mAdapter = new ThumbAdapter(this, mItems, new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build());
		mGridView.setAdapter(mAdapter);
		
		mImageView = (GifView) findViewById(R.id.imageView1);
		
		Button btn = (Button) findViewById(R.id.btn_back);
		btn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reads the action, the progress percent and the item name from the download broadcast; only
	 * action 4 for the stickers item and action 6 are acted on.
	 */
	private BroadcastReceiver receiver =  new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) { 
			// The result and retry extras are read but their values are never used.
			int action = intent.getExtras().getInt("action");
			intent.getExtras().getInt("result");
			intent.getExtras().getInt("retry");
			String engName = intent.getExtras().getString("engName");
			if ( engName == null ) engName = "";
			int percent = intent.getExtras().getInt("percent");
			
			switch (action) {
			case 4:
				if ( engName.compareTo("stickers") == 0 ) {
					showDownloadingProgress(percent);
				}
				break;
			case 6:
				if(StickerActivity.this != null)
					 makeSticker();
				break;
			default: break;
			}		
		}
	};
	
	public void refreshStickersList() {
		mAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Shows mItems three per row: each ListView row has three cells, and the cell at column i of
	 * row r shows list index r*3+i.
	 */
	private class ThumbAdapter extends BaseAdapter {
		DisplayImageOptions mOptions = null;
		ImageLoader mLoader = ImageLoader.getInstance();
		Activity mActivity;
		LinkedList<_StickerListItem> mItems;
		public ThumbAdapter(Activity a, LinkedList<_StickerListItem> items, DisplayImageOptions o) {
			this.mActivity = a;
			mItems = items;
			mOptions = o;
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
		@Override
		public boolean isEnabled(int position) {
			return false;
		}
		@Override
		public int getCount() {
			// Row count rounded up; for example 5 entries give (5+2)/3 = 2 rows, filling indices
			// 0-4, with index 5 hidden.
			return mItems != null ? ((mItems.size() + 2) / 3) : 0 ;
		}

		@Override
		public Object getItem(int position) {
			return Integer.valueOf(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		
		
		/**
		 * Every listener, image and visibility is reset on each bind because row views are
		 * recycled and may still carry the state of another entry.
		 */
		private void setGrid( ViewHolder holder, int position) {
			// Trailing cells of the last row have no entry and are hidden rather than removed, so
			// the row keeps three slots.
			if ( position >= mItems.size() ) {
				holder.gridroot.setVisibility(View.INVISIBLE);
				return;
			}
			
			holder.gridroot.setVisibility(View.VISIBLE);
			final _StickerListItem item = mItems.get(position);
			
			// Only GIF cells can be deleted; the add and delete entries never show the badge.
			if ( mDeleteMode && item.type == _StickerListItemType.GIF ) {
				holder.btnDel.setVisibility(View.VISIBLE);
				holder.btnDel.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						delSticker(item);
					}
				});
			} else {
				holder.btnDel.setVisibility(View.INVISIBLE);
			}
			
			if ( item.type == _StickerListItemType.ACTION_ADD ) {
				holder.textContainer.setVisibility(View.INVISIBLE);
				
				holder.image.setPadding(0, 0, 0, 0);
				holder.image.setImageResource(R.drawable.sticker_add);
				holder.gridroot.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						makeSticker();
					}
				});
			} else if ( item.type == _StickerListItemType.ACTION_DEL ) {
				holder.textContainer.setVisibility(View.INVISIBLE);
				
				holder.image.setPadding(0, 0, 0, 0);
				if ( mDeleteMode ) {
					holder.image.setImageResource(R.drawable.sticker_finish);
				} else {
					holder.image.setImageResource(R.drawable.sticker_delete);
				}
				
				holder.gridroot.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggles delete mode and redraws; leaving delete mode also rescans the
						// folder so the list and preview match the disk again.
						mDeleteMode = !mDeleteMode;
						mAdapter.notifyDataSetChanged();
						if ( mDeleteMode == false ) {
							onStickerChanged();
						}
					}
				});
			} else if ( item.type == _StickerListItemType.GIF ) {
				holder.textContainer.setVisibility(View.INVISIBLE);
				
				holder.image.setPadding(0, 0, 0, 0);
				// The bitmap and click listener are cleared first, so a cell whose thumbnail fails
				// to load shows nothing and does nothing when tapped.
				if(mItems.size() > position) {
					holder.image.setImageBitmap(null);
					holder.gridroot.setOnClickListener(null);
					try {
						// Thumbnails are decoded on the UI thread with every bind; a file that
						// does not decode gives a null bitmap and an empty cell that can still be
						// tapped.
						InputStream fins = new FileInputStream(item.gifPath.replace("Gifs", "Thumbs"));
						Bitmap bm = BitmapFactory.decodeStream(fins);
						fins.close();
						if ( bm != null ) {
							holder.image.setImageBitmap(bm);
						}
						holder.gridroot.setOnClickListener( new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onCurFileChanged(item.gifPath);
							}
						});
					}
					catch (IOException e) {
						// 说明取消下载,标示该被是 死亡的,需要重新下载
						int rsp = item.gifPath.lastIndexOf("/");
						// Same parent-folder lookup as in onCurFileChanged, so a missing thumbnail
						// marks the Thumbs folder name dead in TipsManager.
						int lsp = item.gifPath.lastIndexOf("/", rsp-1);
						String name = item.gifPath.substring(lsp+1, rsp);
						TipsManager.getInstance().setPackageDead(name);
					}
					catch(Exception e) {
						Log.i("error", e.toString());
					}
				}
			}
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LineHolder holder;
			
			// A recycled view is reused only when its tag is a LineHolder; otherwise a new row is
			// inflated with one cell layout placed into each of the containers cell1, cell2 and
			// cell3.
			if ( convertView == null || (convertView.getTag() instanceof LineHolder) == false ) {
				convertView = mActivity.getLayoutInflater().inflate(R.layout.emotion_line, null);
				holder = new LineHolder();
				convertView.setTag(holder);
				
				ViewGroup cell1 = (ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.emotiongrid_item_in_sticker, null);
				FrameLayout cellContainer1 = (FrameLayout) convertView.findViewById(R.id.cell1);
				cellContainer1.addView(cell1);
				holder.cells[0] = new ViewHolder();
				holder.cells[1] = new ViewHolder();
				holder.cells[2] = new ViewHolder();
				holder.cells[0].gridroot = cellContainer1;
				holder.cells[0].image = (ImageView) cell1.findViewById(R.id.image);
				holder.cells[0].textContainer = (AspectKeptLinearLayout) cell1.findViewById(R.id.name_container);
				holder.cells[0].nameText = (TextView) cell1.findViewById(R.id.gif_name);
				holder.cells[0].btnDel = (ImageButton) cell1.findViewById(R.id.btnDel);
				
				
				ViewGroup cell2 = (ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.emotiongrid_item_in_sticker, null);
				FrameLayout cellContainer2 = (FrameLayout) convertView.findViewById(R.id.cell2);
				cellContainer2.addView(cell2);
				holder.cells[1].gridroot = cellContainer2;
				holder.cells[1].image = (ImageView) cell2.findViewById(R.id.image);
				holder.cells[1].textContainer = (AspectKeptLinearLayout) cell2.findViewById(R.id.name_container);
				holder.cells[1].nameText = (TextView) cell2.findViewById(R.id.gif_name);
				holder.cells[1].btnDel = (ImageButton) cell2.findViewById(R.id.btnDel);
				
				
				ViewGroup cell3 = (ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.emotiongrid_item_in_sticker, null);
				FrameLayout cellContainer3 = (FrameLayout) convertView.findViewById(R.id.cell3);
				cellContainer3.addView(cell3);
				holder.cells[2].gridroot = cellContainer3;
				holder.cells[2].image = (ImageView) cell3.findViewById(R.id.image);
				holder.cells[2].textContainer = (AspectKeptLinearLayout) cell3.findViewById(R.id.name_container);
				holder.cells[2].nameText = (TextView) cell3.findViewById(R.id.gif_name);
				holder.cells[2].btnDel = (ImageButton) cell3.findViewById(R.id.btnDel);
			} else {
				holder = (LineHolder) convertView.getTag();
			}
			
			// Binds the three cells for this row, e.g. row 2 covers list indices 6, 7 and 8.
			for ( int i = 0; i < 3; i++) {
				ViewHolder cell = holder.cells[i];
				setGrid(cell, position * 3 + i);
			}
			
			return convertView;
		}
		
		/**
		 * Holds the three cell holders of one row, in left-to-right order.
		 */
		private class LineHolder {
			public LineHolder() {
				cells = new ViewHolder[3];
			}
			public ViewHolder[] cells;
		}
		
		/**
		 * References for one cell; gridroot is the outer container that receives clicks and
		 * visibility changes.
		 */
		private class ViewHolder {
			public FrameLayout gridroot;
			public ImageView image;
			public TextView nameText;
			public AspectKeptLinearLayout textContainer;
			public ImageButton btnDel;
		}
	}
	
	/**
	 * GIF marks a sticker file; the two ACTION values mark the add and delete entries placed at
	 * the ends of mItems.
	 */
	enum _StickerListItemType {
		GIF, ACTION_ADD, ACTION_DEL;
	}
	
	/**
	 * For action entries gifPath stays null and order stays 0.
	 */
	public class _StickerListItem {
		_StickerListItemType type;
		String gifPath;
		long order;
	}
	
	private Handler mHandler;
	
	/**
	 * One callback per share-sheet entry, stored at the same index as its entry.
	 */
	interface Operator {
		public void work();
	}
	
	public void onClickSend() {
		// Passing false only checks that a sticker is selected, without changing the recent list;
		// each send method below adds it to the recent list itself.
		GifInfo gif = getCurrentGif(false);
		if ( gif != null ) {
			// A calling app gets a direct reply; the floating QQ and floating Weixin modes send
			// and then close this screen; otherwise the share sheet is built.
			if (mFromWeixin) {
				respCurrentGifToWeixin();
			} else if (mFromApp) {
				respCurrentGifToApp();
			} else if (mFromWeibo) {
				sendCurrentGifToWeibo();
			} else if ( mFromFloatQQ && Util.isQQSupportSendGif(StickerActivity.this) ) { //如果QQ版本支持gif
				sendCurrentGifToQQ();
				finish();
			} else if ( mFromFloatWeixin ) {
				sendCurrentGifToWeixin();
				finish();
			}else {
				// itemsList and callbackList are filled in the same order, so the index picked in
				// the sheet selects the matching Operator.
				List<MMAlert.ItemType> itemsList = new ArrayList<MMAlert.ItemType>();
				final List<Operator> callbackList = new ArrayList<Operator>();
				MMAlert.ItemType it;
				
				it = MMAlert.newItemType();
				it.item = getResources().getString(R.string.home_menu_weixin);
				it.iconId = R.drawable.actionsheet_sendicon_weiixn;
				itemsList.add(it);
				callbackList.add(new Operator() {
					@Override
					public void work() {
						sendCurrentGifToWeixin();
					}
				});
				
				it = MMAlert.newItemType();
				it.item = getResources().getString(R.string.home_menu_square);
				it.iconId = R.drawable.actionsheet_sendicon_square;
				itemsList.add(it);
				callbackList.add(new Operator(){
					@Override
					public void work() {
						sendCurrentGifToSquare();
					}
				});
				
				// The QQ entry sends directly when the installed QQ accepts GIFs; otherwise it may
				// still appear, opening the help screen instead of sending.
				if ( Util.isQQSupportSendGif(StickerActivity.this) ) {
					it = MMAlert.newItemType();
					it.item = "QQ";
					it.iconId = R.drawable.actionsheet_sendicon_qq;
					itemsList.add(it);
					callbackList.add(new Operator(){
						@Override
						public void work() {
							sendCurrentGifToQQ();
						}
					});
				} else if ( QQHelpActivity.needShowQQNotice(StickerActivity.this) ) {
					// 手机QQ不支持gif时仍显示QQ, 点击以后提供发送教程.
					it = MMAlert.newItemType();
					it.item = "QQ";
					it.iconId = R.drawable.actionsheet_sendicon_qq;
					itemsList.add(it);
					callbackList.add(new Operator(){
						@Override
						public void work() {
							QQHelpActivity.switchActivity( StickerActivity.this, new Intent(StickerActivity.this, QQHelpActivity.class) );
						}
					});
				}
				it = MMAlert.newItemType();
				it.item = getResources().getString(R.string.home_menu_qzone);
				it.iconId = R.drawable.actionsheet_sendicon_qzone;
				itemsList.add(it);
				callbackList.add(new Operator(){
					@Override
					public void work() {
						sendCurrentGifToQzone();
					}
				});
				it = MMAlert.newItemType();
				it.item = getResources().getString(R.string.home_menu_sina_weibo);
				it.iconId = R.drawable.actionsheet_sendicon_sinaweibo;
				itemsList.add(it);
				callbackList.add(new Operator(){
					@Override
					public void work() {
						sendCurrentGifToWeibo();
					}
				});
				it = MMAlert.newItemType();
				it.item = "收藏表情";
				it.iconId = R.drawable.actionsheet_sendicon_favor;
				itemsList.add(it);
				callbackList.add(new Operator(){
					@Override
					public void work() {
						getCurrentGif(true);
					}
				});
				it = MMAlert.newItemType();
				it.item = getResources().getString(R.string.home_menu_avatar);
				it.iconId = R.drawable.actionsheet_sendicon_avatar;
				itemsList.add(it);
				callbackList.add(new Operator(){
					@Override
					public void work() {
						setCurrentGifAsAvatar();
					}
				});
				
				// MMAlert takes a plain array, so the list is copied into one of the same size.
				MMAlert.ItemType[] items = new MMAlert.ItemType[itemsList.size()];
				itemsList.toArray(items);
				MMAlert.showAlert(StickerActivity.this, 
						getResources().getString(R.string.home_menu_share), 
						MMAlert.ActionSheetStyle.ACTIONSHEET_STYLE_ICON,
						items, null, new MMAlert.OnAlertSelectId() {
							@Override
							public void onClick(int whichButton) {
								// Indices past the callback list, such as a cancel entry if
								// MMAlert adds one, are ignored.
								if ( whichButton < callbackList.size() ) {
									callbackList.get(whichButton).work();
								}
							}
				});
			}
		}
	}
	
	
	/**
	 * Replies to a Weixin request with the current GIF, using the transaction token from the
	 * launching intent, and closes this screen when the send succeeds.
	 */
	public void respCurrentGifToWeixin() {
		GifInfo info = getCurrentGif(true);
		if ( info != null ) {
			// 500 * 1024 = 512000 bytes; larger GIFs are refused with a toast and not sent.
			if ( info.gif.length > 500 * 1024 ) {
				Toast.makeText(StickerActivity.this, "无法发送（大小超过微信限制）\n可以试试发朋友圈哦！", Toast.LENGTH_LONG).show();
			} else {
				Map<String,String> purchase = new HashMap<String,String>();
				purchase.put("toWhere", "fromWeChat");
				String item = "";
				if ( info.extSearchWords != null ) {
					purchase.put("key", info.extSearchWords );
				} else {
					try {
						int dot = info.recentPath.lastIndexOf(".");
						// The statistics item is the file name without its extension, and any name
						// containing stickers collapses to that word; e.g. .../stickers123.gif
						// gives stickers.
						if (dot > 0) item = info.recentPath.substring(info.recentPath.lastIndexOf("/")+1,dot);
						else item = info.recentPath.substring(info.recentPath.lastIndexOf("/")+1);
						if (item.contains("stickers")) item = "stickers";
					} catch ( Throwable t ) {
					}
				}
				purchase.put("item", item);
				purchase.put("category", categoryName());
				
				Util.Statistic(this, "share_android2", purchase, 0);

				// Thumbnails of 32000 bytes or more are decoded, scaled with BitmapUtil.scaleImage
				// using 150, and re-encoded as JPEG at quality 86; the original bytes stay if any
				// step fails or the result is empty.
				if ( info.thumb.length >= 32000 ) {
					try {
						Bitmap bmp = BitmapFactory.decodeByteArray(info.thumb,0,info.thumb.length);
						if ( bmp != null ) bmp = BitmapUtil.scaleImage(bmp, 150);
						if ( bmp != null ) {
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							bmp.compress(Bitmap.CompressFormat.JPEG, 86, out);
							byte[] array = out.toByteArray();
							if(array != null && array.length > 0) {
								info.thumb = array;
							}
						}
					} catch (Throwable t) {
					}
				}
				
				boolean succ = WeixinManager.sharedManager().sendEmotionRespToWeixin( this, info.gif, info.thumb, transaction);
				if ( succ ) {
					finish();
				}
			}
		}
	}
	
	/**
	 * Returns the GIF to the calling app: it writes a temporary copy, copies it to the path given
	 * in transaction, and sets an OK result whose data is the temporary file URI.
	 */
	public void respCurrentGifToApp() {
		GifInfo info = getCurrentGif(true);
		if ( info != null ) {
			Map<String,String> purchase = new HashMap<String,String>();
			purchase.put("toWhere", "QQ");
			
			String item = "";
			if ( info.extSearchWords != null ) {
				purchase.put("key", info.extSearchWords );
			} else {
				try {
					int dot = info.recentPath.lastIndexOf(".");
					if (dot > 0) item = info.recentPath.substring(info.recentPath.lastIndexOf("/")+1,dot);
					else item = info.recentPath.substring(info.recentPath.lastIndexOf("/")+1);
					if (item.contains("stickers")) item = "stickers";
				} catch ( Throwable t ) {
				}
			}
			purchase.put("item", item);
			purchase.put("category", categoryName());
			Util.Statistic(this, "share_android2", purchase, 0);
			boolean succ = true;
			// For .../stickers123.gif this is /stickers123.gif, so the temporary file becomes <app
			// path>.qqtmp/stickers123.gif.gif.
			String prefixString = info.recentPath.substring(info.recentPath.lastIndexOf("/"));
			String tmpFileName = UIApplication.mAppPath + ".qqtmp" + prefixString + ".gif";
			String tmpFilePath =  tmpFileName.substring(0, tmpFileName.lastIndexOf('/')+1);
			// The .qqtmp folder is emptied before writing, so it only ever holds the one file for
			// the current send; the avatar and QQ paths share this folder.
			try {
				File rt = new File(tmpFilePath);
				if(rt.exists()) {
					FileHelper.deleteFilesIndirectory(rt);
				}
				rt.mkdirs();
				FileOutputStream out = new FileOutputStream(tmpFileName);
				BufferedOutputStream bis = new BufferedOutputStream(out);
				bis.write(info.gif);
				bis.close();
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				// On a write failure the name becomes null, and the intent below is still built
				// and returned.
				tmpFileName = null;
			}
			
			Intent intent = new Intent();
			String fileString = "file://" + tmpFileName;
			intent.setData(Uri.parse( fileString ) );
			try {
				// Copy failures are swallowed; the OK result is set either way.
				FileHelper.copyFile(new File(tmpFileName), new File(transaction));				
			} catch (Throwable t) {
			}
			setResult(Activity.RESULT_OK, intent);
			finish();
			
			if ( succ ) {

				finish();
			}
		}
	}
		
	/**
	 * Sends to Qzone, logging in first when the stored token is not valid; the send then runs from
	 * the login listener, and only if HomeView.ready() holds.
	 */
	public void sendCurrentGifToQzone() {
		HomeView.loadQzoneToken(getApplicationContext());
		if (!HomeView.mTencent.isSessionValid())
		{
			// On login failure the error and cancel callbacks of BaseUiListener do nothing, so no
			// message is shown in those cases.
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					if(HomeView.ready()) {
						HomeView.saveQzoneToken();
						_sendCurrentGifToQzone();
					} else {
						showResult("登陆失败");
					}
					
				}
			};
			HomeView.mTencent.login(this, "all", listener);
		} else {
			_sendCurrentGifToQzone();
		}
		
	}
	/**
	 * Posting through mHandler shows the HUD on the UI thread no matter which thread calls this;
	 * the message stays up for 1.2 seconds.
	 */
	public  void showResult(final String str)
	{
		mHandler.post(new Runnable() {
		    public void run() {
		    	SVProgressHUD.showInViewWithoutIndicator(StickerActivity.this, str, 1.2f);
		    }
		});
	}


	
	/**
	 * Does nothing unless HomeView.ready() is true; any error while building or sending is only
	 * printed.
	 */
	public void _sendCurrentGifToQzone() {
		
		boolean ready = HomeView.ready();
		
		try {
			if (ready) {
				GifInfo info = getCurrentGif(true);
				if (info != null) {
					Map<String, String> purchase = new HashMap<String, String>();
					purchase.put("toWhere", "toQzone");
					String item = "";

					if (info.extSearchWords != null) {
						purchase.put("key", info.extSearchWords);
					} else {
						try {
							int dot = info.recentPath.lastIndexOf(".");
							if (dot > 0)
								item = info.recentPath.substring(info.recentPath
										.lastIndexOf("/") + 1, dot);
							else
								item = info.recentPath.substring(info.recentPath
										.lastIndexOf("/") + 1);
							if (item.contains("stickers"))
								item = "stickers";
						} catch (Throwable t) {
						}
					}
					purchase.put("item", item);
					purchase.put("category", categoryName());

					Util.Statistic(this, "share_android2", purchase, 0);

					// The mode value 1 is what selects this target inside Sharing; Weibo passes 0
					// and the Weixin square passes 2.
					Sharing.initWithGif(this, info.gif, info, 1);
				}
			}
		}
		catch( Throwable e)
		{
			e.printStackTrace();
		}
	}
	
	public void sendCurrentGifToWeibo() {
		GifInfo info = getCurrentGif(true);
		if ( info != null ) {
			Map<String,String> purchase = new HashMap<String,String>();
			purchase.put("toWhere", "sinaWeibo_entry");
			String item = "";
			if ( info.extSearchWords != null ) {
				purchase.put("key", info.extSearchWords );
			} else {
				try {
					int dot = info.recentPath.lastIndexOf(".");
					if (dot > 0) item = info.recentPath.substring(info.recentPath.lastIndexOf("/")+1,dot);
					else item = info.recentPath.substring(info.recentPath.lastIndexOf("/")+1);
					if (item.contains("stickers")) item = "stickers";
				} catch ( Throwable t ) {
				}
			}
			purchase.put("item", item);
			purchase.put("category", categoryName());
			Util.Statistic(this, "share_android2", purchase, 0);
			
			// Unlike the Qzone path, no login check is made here before handing off to Sharing.
			Sharing.initWithGif(this, info.gif, info, 0);
		}
	}
	
	public void sendCurrentGifToQQ() {
		GifInfo info = getCurrentGif(true);
		if ( info != null ) {
			Map<String,String> purchase = new HashMap<String,String>();
			purchase.put("toWhere", "toQQ");
			String item = "";
			if ( info.extSearchWords != null ) {
				purchase.put("key", info.extSearchWords );
			} else {
				try {
					int dot = info.recentPath.lastIndexOf(".");
					if (dot > 0) item = info.recentPath.substring(info.recentPath.lastIndexOf("/")+1,dot);
					else item = info.recentPath.substring(info.recentPath.lastIndexOf("/")+1);
					if (item.contains("stickers")) item = "stickers";
				} catch ( Throwable t ) {
				}
			}
			
			purchase.put("item", item);
			purchase.put("category", categoryName());
			// Records whether the send came from the floating QQ mode.
			if(mFromFloatQQ) {
				purchase.put("float", "qq");
			} else {
				purchase.put("float", "none");
			}
			Util.Statistic(this, "share_android2", purchase, 0);
			try {
				// copy the file to .qqtmp
				String prefixString = info.recentPath.substring(info.recentPath.lastIndexOf("/"));
				// Same .qqtmp temporary-file scheme as respCurrentGifToApp, so this overwrites any
				// earlier temporary file.
				String tmpFileName = UIApplication.mAppPath + ".qqtmp" + prefixString + ".gif";
				String tmpFilePath =  tmpFileName.substring(0, tmpFileName.lastIndexOf('/')+1);
				try {
					File rt = new File(tmpFilePath);
					if(rt.exists()) {
						FileHelper.deleteFilesIndirectory(rt);
					}
					rt.mkdirs();
					FileOutputStream out = new FileOutputStream(tmpFileName);
					BufferedOutputStream bis = new BufferedOutputStream(out);
					bis.write(info.gif);
					bis.close();
					out.flush();
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
					tmpFileName = null;
				}
				
				
				// Sends the temporary file to an explicitly named QQ activity; if starting it
				// throws, for example because QQ is not installed, the failure toast is shown
				// instead.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/*");
				Uri uri = Uri.fromFile(new File(tmpFileName));
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.setComponent(new ComponentName("com.tencent.mobileqq",
						"com.tencent.mobileqq.activity.JumpActivity"));
				startActivity(intent);
			} catch (Throwable t) {
				Toast.makeText(StickerActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public void sendCurrentGifToWeixin() {
		_sendCurrentGifToWeixin(false);
	}
	
	public void sendCurrentGifToSquare() {
		_sendCurrentGifToWeixin(true);
	}
	
	/**
	 * Shared by the plain Weixin send and the square share: only the plain send enforces the
	 * 512000-byte limit, and the thumbnail shrink matches the one in respCurrentGifToWeixin.
	 */
	private void _sendCurrentGifToWeixin(boolean isSquare) {
		GifInfo info = getCurrentGif(true);
		if ( info != null ) {
			if ( !isSquare && info.gif.length > 500 * 1024 ) {
				Toast.makeText(StickerActivity.this, "无法发送（大小超过微信限制）\n可以试试发朋友圈哦！", Toast.LENGTH_LONG).show();
			} else {
				Map<String,String> purchase = new HashMap<String,String>();
				
				if (isSquare) {
					purchase.put("toWhere", "toWeChatSquare");
				} else {
					purchase.put("toWhere", "toWeChat");
				}
				
				if(mFromFloatWeixin) {
					purchase.put("float", "weixin");
				} else {
					purchase.put("float", "none");
				}
	
				String item = "";
				if ( info.extSearchWords != null ) {
					purchase.put("key", info.extSearchWords );
				} else {
					try {
						int dot = info.recentPath.lastIndexOf(".");
						if (dot > 0) item = info.recentPath.substring(info.recentPath.lastIndexOf("/")+1,dot);
						else item = info.recentPath.substring(info.recentPath.lastIndexOf("/")+1);
						if (item.contains("stickers")) item = "stickers";
					} catch ( Throwable t ) {
					}
				}
				purchase.put("item", item);
				purchase.put("category", categoryName());
				
				Util.Statistic(this, "share_android2", purchase, 0);
				
				
				// Shrinking the thumbnail happens before both targets, although only the plain
				// Weixin send passes info.thumb on.
				if ( info.thumb.length >= 32000 ) {
					try {
						Bitmap bmp = BitmapFactory.decodeByteArray(info.thumb,0,info.thumb.length);
						if ( bmp != null ) bmp = BitmapUtil.scaleImage(bmp, 150);
						if ( bmp != null ) {
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							bmp.compress(Bitmap.CompressFormat.JPEG, 86, out);
							byte[] array = out.toByteArray();
							if(array != null && array.length > 0) {
								info.thumb = array;
							}
						}
					} catch (Throwable t) {
					}
				}
				
				// The square goes through Sharing with mode 2; the plain send hands the GIF and
				// thumbnail straight to WeixinManager.
				if (isSquare) {
					Sharing.initWithGif(this, info.gif, info, 2);
				} else {
					WeixinManager.sharedManager().sendEmotionToWeixin(this, info.gif, info.thumb);
				}
			}
		}
	}
	
	/**
	 * Records statistics under its own category label, then sets the sticker as the QQ avatar,
	 * logging in first when the stored token is not valid.
	 */
	public void setCurrentGifAsAvatar() {
		
		GifInfo info = getCurrentGif(true);
		if ( info != null ) {
			Map<String,String> purchase = new HashMap<String,String>();
			purchase.put("toWhere", "avatar");
			String item = "";
			if ( info.extSearchWords != null ) {
				purchase.put("key", info.extSearchWords );
			} else {
				try {
					int dot = info.recentPath.lastIndexOf(".");
					if (dot > 0) item = info.recentPath.substring(info.recentPath.lastIndexOf("/")+1,dot);
					else item = info.recentPath.substring(info.recentPath.lastIndexOf("/")+1);
					if (item.contains("stickers")) item = "stickers";
				} catch ( Throwable t ) {
				}
			}
			purchase.put("item", item);
			purchase.put("category", "自制情侣表情");
			Util.Statistic(this, "share_android2", purchase, 0);
			
			
			// Loads the saved token from storage before checking whether the session is valid.
			HomeView.loadQzoneToken(getApplicationContext());
			if (!HomeView.mTencent.isSessionValid())
			{
				IUiListener listener = new BaseUiListener() {
					@Override
					protected void doComplete(JSONObject values) {
						if(HomeView.ready()) {
							HomeView.saveQzoneToken();
							_setCurrentGifAsAvatar();
						}
					}
                };
                HomeView.mTencent.login(this, "all", listener);
			} else {
				_setCurrentGifAsAvatar();
			}
		}
	}
	
	/**
	 * Casts the login response to JSONObject and passes it to doComplete, which subclasses
	 * override; errors and cancels are ignored.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject)response);
		}
		
		protected void doComplete(JSONObject values) {
        }

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
			
		}


	}

	private void _setCurrentGifAsAvatar() {
		if(HomeView.ready()) {
			GifInfo info = getCurrentGif(true);
			try {
				String prefixString = info.recentPath.substring(info.recentPath.lastIndexOf("/"));
				// The avatar uses the thumbnail bytes, not the GIF, written with a .png suffix
				// into the shared .qqtmp folder.
				String tmpFileName = UIApplication.mAppPath + ".qqtmp" + prefixString + ".png";
				String tmpFilePath =  tmpFileName.substring(0, tmpFileName.lastIndexOf('/')+1);
				try {
					File rt = new File(tmpFilePath);
					if(rt.exists()) {
						FileHelper.deleteFilesIndirectory(rt);
					}
					rt.mkdirs();
					FileOutputStream out = new FileOutputStream(tmpFileName);
					BufferedOutputStream bis = new BufferedOutputStream(out);
					bis.write(info.thumb);
					bis.close();
					out.flush();
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
					tmpFileName = null;
				}
				// The picture parameter carries the temporary file URI; a failed write leaves the
				// name null, and the resulting exception lands in the outer catch, which shows a
				// toast.
				Bundle params = new Bundle();  
				params.putString("picture" ,  Uri.fromFile(new File(tmpFileName)).toString());  
				
				// The outcome is reported through showResult, so the messages appear on the UI
				// thread.
				HomeView.mTencent.setAvatar(this, params,  
				        new IUiListener() {
							@Override
							public void onCancel() {
							}
							@Override
							public void onError(UiError e) {
								showResult("设为QQ头像失败");
							}
							@Override
							public void onComplete(Object response) {
								showResult("设为QQ头像成功");
							}

						},  
				        R.anim.zoomin, 
				        R.anim.zoomout); 
			} catch (Throwable t) {
				Toast.makeText(StickerActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
