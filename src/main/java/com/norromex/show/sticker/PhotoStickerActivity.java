/*
 * Lists the user's self-made photo stickers, lets the user create or edit them, and previews and
 * shares the selected GIF. onResume calls onStickerChanged, which rebuilds mItems from
 * PhotoStickerManager and loads the first sticker through onCurFileChanged; that method caches the
 * GIF and thumbnail bytes in fields that getCurrentGif later wraps for every sender. New stickers
 * go through a chain of activity results: a gallery pick, then a system crop into a temp file,
 * then PhotoEditActivity, whose result is read from a static field. onClickSend either sends
 * straight to the target given by the launching "channel" extra or shows an action sheet whose
 * entries map by index to Operator callbacks.
 */
package com.norromex.show.sticker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.norromex.libgif.BitmapUtil;
import com.norromex.libgif.GifView;
import com.norromex.libgif.GifViewManager;
import com.norromex.libview.AspectKeptLinearLayout;
import com.norromex.show.DownloadFragment;
import com.norromex.show.FileHelper;
import com.norromex.show.HomeView;
import com.norromex.show.MMAlert;
import com.norromex.show.MMAlert.ActionSheetStyle;
import com.norromex.show.MMAlert.ItemType;
import com.norromex.show.MMAlert.OnAlertSelectId;
import com.norromex.show.R;
import com.norromex.show.Sharing;
import com.norromex.show.UIApplication;
import com.norromex.show.Util;
import com.norromex.show.WeixinManager;
import com.norromex.show.dal.GifCategory;
import com.norromex.show.dal.GifInfo;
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
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.calbeto.SVProgressHUD;

public class PhotoStickerActivity extends Activity {
	
	/**
	 * Request codes that let onActivityResult tell its four flows apart: pick, then crop, then
	 * edit for a new sticker, and modify for an existing one.
	 */
	private static int REQUEST_PICK_IMAGE = 2;
	private static int REQUEST_PIC_CROP = 3;
	private static int REQUEST_PIC_EDIT = 4;
	private static int REQUEST_PIC_MODIFY = 5;
	
	/**
	 * Created in onCreate on the main thread, so showResult can post progress-HUD messages onto
	 * the main looper from login and avatar callbacks.
	 */
	private Handler mHandler;

	/**
	 * Callback with no arguments. onClickSend keeps a list of these parallel to the action-sheet
	 * items, so the selected index picks the action to run.
	 */
	interface Operator {
		public void work();
	}

	protected GifCategory mCategory = null;
	/**
	 * One cell of the grid. GIF items carry a file path and their sticker; ACTION_ADD and
	 * ACTION_DEL items leave both null.
	 */
	public class _StickerListItem {
		String gifPath;
		_StickerListItemType type;
		PhotoStickerInfo sticker;
		
	}

	/**
	 * When there is at least one sticker, index 0 is ACTION_ADD, indices 1..n are GIFs in
	 * savedStickers order, and the last index is ACTION_DEL. So sticker i sits at index i+1. The
	 * list is empty when there are no stickers. ThumbAdapter holds this same list object, so
	 * changes appear after notifyDataSetChanged.
	 */
	protected LinkedList<_StickerListItem> mItems = new LinkedList<_StickerListItem>();
	/**
	 * When true, GIF cells show their delete button and the DEL cell shows a finish icon. Toggled
	 * by the DEL cell and reset by onStickerChanged.
	 */
	protected boolean mDeleteMode = false;

	protected Button mMakeBtn = null;
	protected Button mModifyBtn = null;

	/**
	 * The next three fields are set together by onCurFileChanged: the previewed path, its full GIF
	 * bytes and its thumbnail bytes. They are all null when nothing is selected.
	 */
	public String mCurFile = null;
	public byte[] mCurFileByte = null;
	public byte[] mCurFileThumb = null;
	/**
	 * Index into savedStickers, not into mItems, so it is one less than the cell index because
	 * ACTION_ADD comes first. It is -1 when there are no stickers, and the modify button reads it.
	 */
	public int mCurGifIndex = -1;
	private ListView mGridView = null;
	private GifView mImageView = null;
	private View mWelcomeView = null;
	private View mNormalView = null;
	private ThumbAdapter mAdapter = null;

	
	/**
	 * Rebuilding on every resume picks up stickers saved elsewhere and resets the preview to the
	 * first sticker. Playback is then resumed after it was paused in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		onStickerChanged();
		GifViewManager.sharedManager(this).play();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		GifViewManager.sharedManager(this).pause();
	}

	/**
	 * First step of the creation chain. The picked image comes back as REQUEST_PICK_IMAGE and is
	 * passed on to editPhoto.
	 */
	public void makeSticker() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}
	
	/**
	 * Finds the sticker's position by strID. A negative index means the manager no longer has it,
	 * and then nothing is started. The position travels as the "index" extra, and the result
	 * arrives as REQUEST_PIC_MODIFY.
	 */
	public void modifySticker(PhotoStickerInfo sticker) {
		int index = PhotoStickerManager.sharedManager().indexFor(sticker.strID);
		if( index >=0 ) {
			Intent intent = new Intent(this, PhotoEditActivity.class);
			intent.putExtra("index", index);
			startActivityForResult(intent, REQUEST_PIC_MODIFY);
		}
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Results other than RESULT_OK are ignored in every branch, so a cancelled pick, crop or
		// edit leaves the list untouched.
		if( requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK ) {
			 editPhoto(data.getData());
		}
		else if( requestCode == REQUEST_PIC_CROP && resultCode == RESULT_OK ) {
			// cropImagePath was set by editPhoto, and the crop activity wrote its PNG there.
			// PhotoEditActivity receives it as the "path" extra.
			if( cropImagePath != null ) {
				try {
					Intent intent = new Intent(this, PhotoEditActivity.class);
					intent.putExtra("path", cropImagePath);
					startActivityForResult(intent, REQUEST_PIC_EDIT);
				} catch(Throwable t ) {
					t.getLocalizedMessage();
				}
			}
		}
		else if( requestCode == REQUEST_PIC_EDIT && resultCode == RESULT_OK ) {
			// PhotoEditActivity hands back its result through the static g_resultSticker field
			// rather than through the Intent. A null value means nothing was produced.
			if( PhotoEditActivity.g_resultSticker != null ) {
				PhotoStickerManager.sharedManager().insertGif(PhotoEditActivity.g_resultSticker);
				onStickerChanged();
				refreshStickersList();
				// A size above 2 means at least one GIF lies between ADD and DEL. The new sticker
				// is expected to be the last GIF, at size-2. For example, with 3 stickers mItems
				// has size 5 and mItems[3] is previewed.
				if( mItems.size() > 2 ) {
					mCurGifIndex = mItems.size()-1; //one is added before this one
 					onCurFileChanged(mItems.get(mItems.size()-2).gifPath);			
				}
			}
		}
		else if( requestCode == REQUEST_PIC_MODIFY && resultCode == RESULT_OK ) {
			if( PhotoEditActivity.g_resultSticker != null ) {
				PhotoStickerManager.sharedManager().modifySticker(PhotoEditActivity.g_resultSticker);
				onStickerChanged();
				refreshStickersList();
				
				int index = PhotoStickerManager.sharedManager().indexFor(PhotoEditActivity.g_resultSticker.strID);
				// mItems holds n stickers plus 2 action cells, so index < size-2 keeps the index
				// within the n stickers. The cell is index+1 because ADD comes first. For example,
				// with n=4, size is 6, and index 2 previews mItems[3].
				if( mItems.size() > 2 && index >= 0 && index < mItems.size()-2) {
					mCurGifIndex = index;
 					onCurFileChanged(mItems.get(index+1).gifPath);			
				}
			}
		}
	}
	
	private String cropImagePath;
	/**
	 * Makes sure the .tmp directory under mAppPath exists and recreates an empty photo.png in it.
	 * Failures there are swallowed. It then asks the system crop activity to write a square
	 * 500x500 PNG into that file instead of returning bitmap data. With no crop handler installed,
	 * only a toast is shown.
	 */
	private void editPhoto(Uri uri) {
		try {
			File ff = new File(UIApplication.mAppPath + ".tmp/");
			if (!ff.exists()) {
				ff.mkdirs();
			}
			cropImagePath = UIApplication.mAppPath + ".tmp/photo.png";
			try {
				File f = new File(cropImagePath);
				if (f.exists()) {
					f.delete();
				}
				f.createNewFile();
			} catch (Throwable t) {

			}
			Intent cropIntent = new Intent("com.android.camera.action.CROP").setType("image/*").putExtra("crop", "true") // 发送裁剪信号
					.putExtra("aspectX", 4) // 横向比例
					.putExtra("aspectY", 4) // 纵向比例
					.putExtra("outputX", 500) // X方向上的分辨率
					.putExtra("outputY", 500) // Y方向上的分辨率
					.putExtra("scale", true) // 是否保持比例，不会拉伸图
					.putExtra("scaleUpIfNeeded", true)
					.putExtra("return-data", false) // 是否将结果保存在返回值中
					.putExtra("output", Uri.fromFile(new File(cropImagePath))) // 裁剪结果输出的文件
					.putExtra("outputFormat", CompressFormat.PNG.toString()); // 输出格式

			cropIntent.setDataAndType(uri, "image/*");
			startActivityForResult(cropIntent, REQUEST_PIC_CROP);
		} catch (ActivityNotFoundException anfe) {
			String errorMessage = "Your device doesn't support the crop action!";
			Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * Removes the sticker from the manager and from mItems before deleting its files. The
	 * thumbnail and original paths come from replacing every "Gifs" in the path with "Thumbs" or
	 * "Orig". Every copy of the path is also dropped from the recent list, because remove returns
	 * true for as long as one is found.
	 */
	protected void delSticker(_StickerListItem item) {
		if( item.sticker != null ) {
			PhotoStickerManager.sharedManager().removeGif(item.sticker.strID);
		}
		mItems.remove(item);
		
		refreshStickersList();

		File file = new File(item.gifPath);
		file.delete();

		File file2 = new File(item.gifPath.replace("Gifs", "Thumbs"));
		file2.delete();
		
		File file3 = new File(item.gifPath.replace("Gifs", "Orig"));
		file3.delete();
		
		DownloadFragment.mLatest.size();
		// 从最近列表中移除
		while( DownloadFragment.mLatest.remove(item.gifPath) ) {
		}
		
		// Size 2 or less means only ADD and DEL remain, so a full rebuild switches to the welcome
		// view. Otherwise, if the deleted sticker was being previewed, the preview moves to the
		// first sticker at cell 1. In that case delete mode stays on, because onStickerChanged is
		// not called.
		if( mItems.size() <= 2 ) {
			onStickerChanged();
		}
		else {
			if( mCurFile != null && item.gifPath.compareTo(mCurFile) == 0 ) {
				mCurGifIndex = 0;
 				onCurFileChanged(mItems.get(mCurGifIndex+1).gifPath);
			}
		}
			
	}
	
	/**
	 * Exits delete mode and rebuilds mItems from the manager's saved stickers. It chooses the
	 * welcome view or the normal view, and it always selects the first sticker or none.
	 */
	public void onStickerChanged() {
		mDeleteMode = false;

		mItems.clear();
				
		List<PhotoStickerInfo> stickers = PhotoStickerManager.sharedManager().savedStickers();
		for( int i = 0 ; i < stickers.size() ; i++ ) {
			PhotoStickerInfo sticker = stickers.get(i);
			_StickerListItem item = new _StickerListItem();
			
			item.gifPath = sticker.gifPath();
			item.type = _StickerListItemType.GIF;
			item.sticker = sticker;
			mItems.add(item);
		}
		
		if(mItems.size() == 0 ) {
			// The null checks make this safe to run before onCreate has looked up the buttons.
			if (mMakeBtn != null) {
				mMakeBtn.setEnabled(true);
			}
			if (mModifyBtn != null) {
				mModifyBtn.setVisibility(View.INVISIBLE);
			}
			mCurGifIndex = -1;
			onCurFileChanged(null);
			switchToWelcome();
		}
		else {
			switchToNormal();

			// ADD and DEL cells are added only when stickers exist. With none, the grid is hidden
			// behind the welcome view.
			_StickerListItem item = new _StickerListItem();
			item.type = _StickerListItemType.ACTION_ADD;
			mItems.add(0, item);
			
			item = new _StickerListItem();
			item.type = _StickerListItemType.ACTION_DEL;
			mItems.add(item);
	
			mCurGifIndex = 0;

			// Index 1 is the first GIF because ADD was just put at index 0.
			onCurFileChanged(mItems.get(1).gifPath);
			
			refreshStickersList();
		}
		
	}
	/**
	 * Fixed label sent as "category" with every statistic except the avatar one, which uses its
	 * own label.
	 */
	private String categoryName() {
		return "导入表情";
	}

	/**
	 * Reads the whole file into mCurFileByte and feeds it to the GIF view. A null argument clears
	 * the preview and all three fields. A statistic is logged on each switch.
	 */
	protected void onCurFileChanged(String file) {
		try {
			mCurFile = file;
			if (file == null) {
				onEmotionSwitched(null);
				mCurFile = null;
				mCurFileByte = null;
				mCurFileThumb = null;
				return;
			}

			Map<String, String> purchase = new HashMap<String, String>();
			purchase.put("item", "stickers");
			purchase.put("category", categoryName());

			Util.Statistic(this, "watch_android", purchase, 0);

			ByteArrayOutputStream gifS = new ByteArrayOutputStream();
			try {
				InputStream fins = new FileInputStream(file);
				byte[] buf = new byte[2048];
				int len;
				while ((len = fins.read(buf, 0, buf.length)) > 0) {
					gifS.write(buf, 0, len);
				}
				fins.close();
			} catch (Exception e) {
				// For a path such as "/a/b/Gifs/x.gif", rsp is the last slash and lsp the one
				// before it, so the name "Gifs" is the parent directory, and it is marked dead.
				// Execution then continues with whatever bytes were read, which may be none.
				e.printStackTrace();
				// 仓库包丢失
				try {
					int rsp = file.lastIndexOf("/");
					int lsp = file.lastIndexOf("/", rsp - 1);
					String name = file.substring(lsp + 1, rsp);
					TipsManager.getInstance().setPackageDead(name);
				} catch (Exception ex) {

				}

			}
			mCurFileByte = gifS.toByteArray();
			onEmotionSwitched(new ByteArrayInputStream(mCurFileByte));

		} catch (Exception e) {
			onEmotionSwitched(null);
			mCurFile = null;
			mCurFileByte = null;
			mCurFileThumb = null;
			return;

		}

		// The thumbnail lives at the same path with "Gifs" replaced by "Thumbs". If it cannot be
		// read, mCurFileThumb becomes an empty array rather than null.
		ByteArrayOutputStream thumbS = new ByteArrayOutputStream();
		try {
			InputStream fins = new FileInputStream(file.replace("Gifs", "Thumbs"));
			byte[] buf = new byte[2048];
			int len;
			while ((len = fins.read(buf, 0, buf.length)) > 0) {
				thumbS.write(buf, 0, len);
			}
			fins.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mCurFileThumb = thumbS.toByteArray();
	}

	/**
	 * Returns null only when both byte fields are null. Otherwise it wraps the current fields in a
	 * new GifInfo. With addToRecent, every existing copy of the path is removed from
	 * DownloadFragment.mLatest, the path is put at the front, and the list is persisted, so it
	 * appears exactly once and first.
	 */
	public GifInfo getCurrentGif(boolean addToRecent) {
		GifInfo ret;
		if (mCurFileByte == null && mCurFileThumb == null) {
			ret = null;
		} else {
			ret = new GifInfo();
			ret.gif = mCurFileByte;
			ret.thumb = mCurFileThumb;
			ret.recentPath = mCurFile;
			if (addToRecent) {
				while (DownloadFragment.mLatest.remove(mCurFile)) {
				}

				DownloadFragment.mLatest.add(0, mCurFile);
				DownloadFragment.saveSettings(UIApplication.getSharedPreferences());
			}
		}

		return ret;
	}

	/**
	 * A null stream clears the image and stops animation. Any other stream is decoded and played.
	 */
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
	 * The modify button is hidden together with the normal view, because there is no sticker to
	 * modify.
	 */
	protected void switchToWelcome() {
		mWelcomeView.setVisibility(View.VISIBLE);
		mNormalView.setVisibility(View.INVISIBLE);
		mModifyBtn.setVisibility(View.INVISIBLE);
	}

	protected void switchToNormal() {
		mWelcomeView.setVisibility(View.INVISIBLE);
		mNormalView.setVisibility(View.VISIBLE);
		mModifyBtn.setVisibility(View.VISIBLE);
	}

	  /** Called when the activity is first created. */  
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.photostickeractivity_layout);

        Intent intent = this.getIntent();
        Bundle envelope = intent.getExtras();
		if (envelope.containsKey("channel")) {
			int type = envelope.getInt("channel");
			
			if (type == 1) {
				mFromWeixin = true;
			} else if (type == 2) {
				mFromWeibo = true;
			} else if (type == 3) {
				// android app
				mFromApp = true;
			}else if (type == 4) {
				mFromFloatQQ = true;
			}else if (type == 5) {
				mFromFloatWeixin = true;
			}
		}
		
		if( envelope.containsKey("transaction") ) {
			transaction = envelope.getString("transaction");
		}

        //准备数据
        PhotoStickerManager.sharedManager();
        
		mHandler = new Handler();
		mWelcomeView = findViewById(R.id.welcome_container);
        mNormalView = findViewById(R.id.normal_container);
        
		mMakeBtn = (Button) findViewById(R.id.btnMake);
		mMakeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				makeSticker();
			}
		});
       
		Button send_btn = (Button) findViewById(R.id.btn_sharing);
		if( send_btn != null ) {
			send_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onClickSend();
				}
			});
		}
		
		mGridView = (ListView) findViewById(R.id.gridview);
		// The adapter is given the activity's own mItems, so rebuilds of that list become visible
		// when notifyDataSetChanged is called.
		mAdapter = new ThumbAdapter(this, mItems, new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build());
		mGridView.setAdapter(mAdapter);
		
		mImageView = (GifView) findViewById(R.id.imageView1);
		Button btn = (Button) findViewById(R.id.btn_back);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PhotoStickerActivity.this.finish();
			}
		});
		
		mModifyBtn = (Button) findViewById(R.id.btn_modify);
		mModifyBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
		        // mCurGifIndex indexes savedStickers directly. The bounds check skips the case
		        // where there is no selection (-1) or the index is stale.
		        List<PhotoStickerInfo> stickers = PhotoStickerManager.sharedManager().savedStickers();
				if (mCurGifIndex >= 0 && mCurGifIndex < stickers.size()) {
					modifySticker(stickers.get(mCurGifIndex));
				}
			}
		});
		
    }  
    
    @Override  
    protected void onDestroy() {  
        super.onDestroy();  
    }  
    
	public void refreshStickersList() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows mItems as a grid by rendering each ListView row as three cells. Each cell is bound by
	 * its flat index into mItems.
	 */
	private class ThumbAdapter extends BaseAdapter {
		DisplayImageOptions mOptions = null;
		ImageLoader mLoader = ImageLoader.getInstance();
		Activity mActivity;
		LinkedList<_StickerListItem> mItems;

		public ThumbAdapter(Activity activity, LinkedList<_StickerListItem> items, DisplayImageOptions options) {
			mActivity = activity;
			mItems = items;
			mOptions = options;
		}

		/**
		 * Rows themselves are never clickable. Taps are handled by listeners on each cell's
		 * container.
		 */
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
			// Rounds up to whole rows of three. For example, 5 items give (5+2)/3 = 2 rows, 6 give
			// 2, and 7 give 3.
			return mItems != null ? (((mItems.size() + 2) / 3)) : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * position is the flat mItems index. Indices past the end hide the cell, which pads the
		 * last row. Listeners and visibility are set on every bind because row views are recycled.
		 */
		private void setGrid(ViewHolder holder, final int position) {
			if (position >= mItems.size()) {
				holder.gridroot.setVisibility(View.INVISIBLE);
			} else {
				holder.gridroot.setVisibility(View.VISIBLE);
				final _StickerListItem item = mItems.get(position);

				if (mDeleteMode && item.type == _StickerListItemType.GIF) {

					holder.btnDel.setVisibility(View.VISIBLE);
					holder.btnDel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							delSticker(item);
						}
					});
				} else {
					holder.btnDel.setVisibility(View.INVISIBLE);
				}

				if (item.type == _StickerListItemType.ACTION_ADD) {
					holder.textContainer.setVisibility(View.INVISIBLE);
					holder.image.setPadding(0, 0, 0, 0);
					holder.image.setImageResource(R.drawable.sticker_add);
					holder.gridroot.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							makeSticker();
						}
					});
				} else if (item.type == _StickerListItemType.ACTION_DEL) {
					holder.textContainer.setVisibility(View.INVISIBLE);
					holder.image.setPadding(0, 0, 0, 0);
					if (mDeleteMode) {
						holder.image.setImageResource(R.drawable.sticker_finish);
					} else {
						holder.image.setImageResource(R.drawable.sticker_delete);
					}
					holder.gridroot.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Toggling redraws the cells to show or hide the delete buttons.
							// Leaving delete mode rebuilds the list from the manager, which also
							// resets the preview to the first sticker.
							mDeleteMode = !mDeleteMode;

							PhotoStickerActivity.this.mAdapter.notifyDataSetChanged();
							
							if( mDeleteMode == false ) {
								onStickerChanged();
							}
						}
					});
				} else if (item.type == _StickerListItemType.GIF) {
					holder.textContainer.setVisibility(View.INVISIBLE);
					holder.image.setPadding(0, 0, 0, 0);

					// The image is cleared and the click listener removed first, so a recycled
					// cell whose thumbnail cannot be opened shows nothing and does not act on an
					// earlier item.
					if (mItems.size() > position) {
						holder.image.setImageBitmap(null);
						holder.gridroot.setOnClickListener(null);
						try {
							// The thumbnail is decoded from the "Thumbs" path each time the cell
							// is bound. If decoding returns null, the cell stays blank but is
							// still clickable.
							InputStream fins = new FileInputStream(item.gifPath.replace("Gifs", "Thumbs"));
							Bitmap bm = BitmapFactory.decodeStream(fins);
							fins.close();
							if (bm != null) {
								holder.image.setImageBitmap(bm);
							}
							holder.gridroot.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									onCurFileChanged(item.gifPath);
									// Subtracting one turns the cell index into the savedStickers
									// index, because ACTION_ADD occupies cell 0.
									mCurGifIndex = position-1;
								}
							});
						} catch( IOException e) {
							// A missing thumbnail file marks its parent directory as a dead
							// package, in the same way as onCurFileChanged. The cell is left blank
							// and unclickable.
							int rsp = item.gifPath.lastIndexOf("/");
							int lsp = item.gifPath.lastIndexOf("/", rsp - 1);
							String name = item.gifPath.substring(lsp + 1, rsp);
							TipsManager.getInstance().setPackageDead(name);
							
						}catch( Exception e ) {
							Log.i("error", e.toString());
						}
					}
					
				}
			}
		}

		/**
		 * Inflates a fresh row when there is no recycled view or when its tag is not a LineHolder.
		 * Otherwise it reuses the cached cells. Row r, column i shows mItems index 3r+i; for
		 * example, row 1, column 2 shows index 5.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			LineHolder holder;

			// Each row layout provides three FrameLayout slots (cell1 to cell3). A cell layout is
			// inflated into each slot, and the slot itself becomes gridroot, which receives clicks
			// and visibility changes.
			if (null == convertView || (!(view.getTag() instanceof LineHolder))) {
				view = mActivity.getLayoutInflater().inflate(R.layout.emotion_line, null);
				holder = new LineHolder();
				view.setTag(holder);
				// ---
				ViewGroup cell1 = (ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.emotiongrid_item_in_sticker, null);
				FrameLayout cellContainer1 = (FrameLayout) view.findViewById(R.id.cell1);
				cellContainer1.addView(cell1);
				holder.cells[0] = new ViewHolder();
				holder.cells[1] = new ViewHolder();
				holder.cells[2] = new ViewHolder();
				
				holder.cells[0].gridroot = cellContainer1;
				holder.cells[0].image = (ImageView) cell1.findViewById(R.id.image);
				holder.cells[0].textContainer = (AspectKeptLinearLayout) cell1.findViewById(R.id.name_container);
				holder.cells[0].nameText = (TextView) cell1.findViewById(R.id.gif_name);
				holder.cells[0].btnDel = (ImageButton) cell1.findViewById(R.id.btnDel);
				// ---
				ViewGroup cell2 = (ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.emotiongrid_item_in_sticker, null);
				FrameLayout cellContainer2 = (FrameLayout) view.findViewById(R.id.cell2);
				cellContainer2.addView(cell2);
				holder.cells[1].gridroot = cellContainer2;
				holder.cells[1].image = (ImageView) cell2.findViewById(R.id.image);
				holder.cells[1].textContainer = (AspectKeptLinearLayout) cell2.findViewById(R.id.name_container);
				holder.cells[1].nameText = (TextView) cell2.findViewById(R.id.gif_name);
				holder.cells[1].btnDel = (ImageButton) cell2.findViewById(R.id.btnDel);
				// ---
				ViewGroup cell3 = (ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.emotiongrid_item_in_sticker, null);
				FrameLayout cellContainer3 = (FrameLayout) view.findViewById(R.id.cell3);
				cellContainer3.addView(cell3);
				holder.cells[2].gridroot = cellContainer3;
				holder.cells[2].image = (ImageView) cell3.findViewById(R.id.image);
				holder.cells[2].textContainer = (AspectKeptLinearLayout) cell3.findViewById(R.id.name_container);
				holder.cells[2].nameText = (TextView) cell3.findViewById(R.id.gif_name);
				holder.cells[2].btnDel = (ImageButton) cell3.findViewById(R.id.btnDel);
				
			} else {
				holder = (LineHolder) view.getTag();
			}

			for (int i = 0; i < 3; i++) {
				ViewHolder cell = holder.cells[i];
				setGrid(cell, position * 3 + i);
			}

			return view;
		}

		/**
		 * Caches the three cell holders of one row as the row view's tag.
		 */
		private class LineHolder {
			public ViewHolder cells[] = new ViewHolder[3];
		}

		private class ViewHolder {
			public FrameLayout gridroot;
			public ImageView image;
			public AspectKeptLinearLayout textContainer;
			public TextView nameText;
			public ImageButton btnDel;
		}
	}
	
	// ---------- OnSend logic------------
	private boolean mFromWeixin = false;
	private boolean mFromApp = false;
	private boolean mFromWeibo = false;
	private boolean mFromFloatQQ = false;
	private boolean mFromFloatWeixin = false;
	/**
	 * Value of the "transaction" extra, or empty. Weixin replies pass it along, and app replies
	 * use it as the destination file path.
	 */
	private String transaction = "";
	
	/**
	 * Does nothing without a current GIF. Direct routes are tried in order: Weixin reply, app
	 * reply, Weibo, floating QQ, floating Weixin. Floating QQ applies only when
	 * Util.isQQSupportSendGif allows it; otherwise control falls through to the later checks. Both
	 * floating routes close the activity after sending.
	 */
	public void onClickSend() {
		GifInfo gif = getCurrentGif(false);
		if( gif == null ) {
			return;
		}
		if( mFromWeixin ) {
			respCurrentGifToWeixin();
		}
		else if( mFromApp ) {
			
			respCurrentGifToApp();
			
		}
		else if( mFromWeibo ) {
			sendCurrentGifToWeibo();
		}
		else if (mFromFloatQQ && Util.isQQSupportSendGif(this)) {
			sendCurrentGifToQQ();
			finish();
		}else if ( mFromFloatWeixin) {
			sendCurrentGifToWeixin();
			finish();
		}
		else {
			// itemsList and callbackList are filled in lockstep, so the button index from the
			// sheet selects the matching Operator. When the QQ entry is left out, the later
			// entries shift down but stay aligned.
			List<ItemType> itemsList = new ArrayList<ItemType>();
			final List<Operator> callbackList = new ArrayList<Operator>();
			
			ItemType it = MMAlert.newItemType();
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
			callbackList.add(new Operator() {
				@Override
				public void work() {
					sendCurrentGifToSquare();
				}
			});

			
			// QQ appears either as a real send target or as an entry opening QQHelpActivity. It is
			// omitted when neither condition holds.
			if (Util.isQQSupportSendGif(this)) {
				it = MMAlert.newItemType();
				it.item = "QQ";
				it.iconId = R.drawable.actionsheet_sendicon_qq;
				itemsList.add(it);
				callbackList.add(new Operator() {
					@Override
					public void work() {
						sendCurrentGifToQQ();
					}
				});
			}else if (QQHelpActivity.needShowQQNotice(PhotoStickerActivity.this)) {
				it = MMAlert.newItemType();
				it.item = "QQ";
				it.iconId = R.drawable.actionsheet_sendicon_qq;
				itemsList.add(it);
				callbackList.add(new Operator() {
					@Override
					public void work() {
						QQHelpActivity.switchActivity(PhotoStickerActivity.this, new Intent(PhotoStickerActivity.this, QQHelpActivity.class));
					}
				});
			}
			it = MMAlert.newItemType();
			it.item = getResources().getString(R.string.home_menu_qzone);
			it.iconId = R.drawable.actionsheet_sendicon_qzone;
			itemsList.add(it);
			callbackList.add(new Operator() {
				@Override
				public void work() {
					sendCurrentGifToQzone();
				}
			});

			it = MMAlert.newItemType();
			it.item = getResources().getString(R.string.home_menu_sina_weibo);
			it.iconId = R.drawable.actionsheet_sendicon_sinaweibo;
			itemsList.add(it);
			callbackList.add(new Operator() {
				@Override
				public void work() {
					sendCurrentGifToWeibo();
				}
			});

			it = MMAlert.newItemType();
			it.item = "收藏表情";
			it.iconId = R.drawable.actionsheet_sendicon_favor;
			itemsList.add(it);
			callbackList.add(new Operator() {
				@Override
				public void work() {
					getCurrentGif(true);
				}
			});

			it = MMAlert.newItemType();
			it.item = getResources().getString(R.string.home_menu_avatar);
			it.iconId = R.drawable.actionsheet_sendicon_avatar;
			itemsList.add(it);
			callbackList.add(new Operator() {
				@Override
				public void work() {
					setCurrentGifAsAvatar();
				}
			});

			ItemType[] items = new ItemType[itemsList.size()];;
			itemsList.toArray(items);
			

			MMAlert.showAlert(this, getResources().getString(R.string.home_menu_share), ActionSheetStyle.ACTIONSHEET_STYLE_ICON, items, null,
					new OnAlertSelectId() {
						@Override
						public void onClick(int whichButton) {
							// Indices beyond the callback list are ignored.
							if( whichButton < callbackList.size() ) {
								callbackList.get(whichButton).work();
							}
						}
					});
		}
	}
	
	/**
	 * Replies to a Weixin request identified by transaction. 1024*500 = 512000 bytes is the size
	 * cap. The statistic's item is the file name without its extension; for example,
	 * "/x/Gifs/abc.gif" gives "abc", and any name containing "stickers" collapses to that word.
	 * The activity closes only when sending succeeds.
	 */
	public void respCurrentGifToWeixin() {
		GifInfo info = getCurrentGif(true);
		if (info != null) {
			if( info.gif.length > 1024 * 500 ) {
				Toast.makeText(this, "无法发送（大小超过微信限制）\n可以试试发朋友圈哦！", Toast.LENGTH_LONG).show();
			}else{
				Map<String, String> purchase = new HashMap<String, String>();
				purchase.put("toWhere", "fromWeChat");
				String item = "";
				if (info.extSearchWords != null) {
					purchase.put("key", info.extSearchWords);
				} else {
					try {
						int dot = info.recentPath.lastIndexOf(".");
						if (dot > 0) {
							item = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1, dot);
						} else {
							item = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1);
						}
						if (item.contains("stickers")) {
							item = "stickers";
						}
					} catch (Throwable t) {
					}
				}
				purchase.put("item", item);
				purchase.put("category", categoryName());
				Util.Statistic(this, "share_android2", purchase, 0);
				
				// Thumbnails of 32000 bytes or more are decoded, passed to BitmapUtil.scaleImage
				// with 150 and re-encoded as JPEG at quality 86. The result replaces the original
				// only if it is non-empty, and any failure keeps the original bytes.
				if( info.thumb.length >= 32000 ) {
					try{
						Bitmap bmp = BitmapFactory.decodeByteArray(info.thumb, 0, info.thumb.length);
						if( bmp != null ) {
							bmp = BitmapUtil.scaleImage(bmp, 150);
							}
						if( bmp != null ) {
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							bmp.compress(CompressFormat.JPEG, 86, out);
							byte[] array = out.toByteArray();
							if( array != null && array.length > 0 ) {
								info.thumb = array;
							}
						}
					} catch( Throwable t ) {
						
					}
				}
				boolean succ = WeixinManager.sharedManager().sendEmotionRespToWeixin(this, info.gif, info.thumb, this.transaction);
				if (succ) {
					this.finish();
				}
			}
			
		}
	}
	
	public void respCurrentGifToApp() {
		GifInfo info = getCurrentGif(true);
		if (info != null) {
			Map<String, String> purchase = new HashMap<String, String>();
			purchase.put("toWhere", "QQ");
			String item = "";
			if (info.extSearchWords != null) {
				purchase.put("key", info.extSearchWords);
			} else {
				try {
					int dot = info.recentPath.lastIndexOf(".");
					if (dot > 0) {
						item = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1, dot);
					} else {
						item = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1);
					}
					if (item.contains("stickers")) {
						item = "stickers";
					}
				} catch (Throwable t) {
				}
			}
			
			purchase.put("item", item);
			purchase.put("category", categoryName());
			Util.Statistic(this, "share_android2", purchase, 0);
			boolean succ = true;

			
			// prefixString keeps its leading slash. For example, "/s/Gifs/abc.gif" gives
			// "/abc.gif", so the file is mAppPath + ".qqtmp/abc.gif.gif", and tmpFilePath is
			// everything up to the last slash, mAppPath + ".qqtmp/".
			String prefixString = info.recentPath.substring(info.recentPath.lastIndexOf("/"));
			String tmpFileName = UIApplication.mAppPath + ".qqtmp" + prefixString + ".gif";

			String tmpFilePath = tmpFileName.substring(0, tmpFileName.lastIndexOf('/') + 1);
			try {
				File rt = new File(tmpFilePath);
				if (rt.exists()) {
					// Existing files in .qqtmp are deleted first, so only the latest temp file is
					// kept there. QQ sends and avatar uploads share this directory.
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

			Intent intent = new Intent();
			
			// 要发送的图片的url
			String fileString = "file://"+tmpFileName;
			intent.setData(Uri.parse(fileString));
			try {
				FileHelper.copyFile(new File(tmpFileName),  new File(this.transaction));						
			} catch( Throwable t ) {
				
			}
			setResult(Activity.RESULT_OK, intent);

			this.finish();
			
			if (succ) {
				this.finish();
			}
		}	}

	/**
	 * Loads the saved Qzone token. If the session is not valid, it logs in and shares only when
	 * HomeView.ready() holds afterwards, showing a failure message otherwise. Login errors and
	 * cancels are silently ignored through BaseUiListener.
	 */
	public void sendCurrentGifToQzone() {

		HomeView.loadQzoneToken(getApplicationContext());
		if (!HomeView.mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					if (HomeView.ready()) {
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
	 * Posts the message to mHandler so the HUD is shown on the main thread whatever thread the
	 * caller runs on. It disappears after 1.2 seconds.
	 */
	public void showResult(final String str) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				SVProgressHUD.showInViewWithoutIndicator(PhotoStickerActivity.this, str, 1.2f);
			}
		});
	}


	/**
	 * Checks HomeView.ready() again because it is also called directly when the session looks
	 * valid. In this file, Sharing.initWithGif is given mode 0 for Weibo, 1 for Qzone and 2 for
	 * the square.
	 */
	public void _sendCurrentGifToQzone() {
		boolean ready = HomeView.ready();
		try {
			if (ready) {
				GifInfo info = getCurrentGif(true);
				if (info == null) {
					return;
				}
				Map<String, String> purchase = new HashMap<String, String>();
				purchase.put("toWhere", "toQzone");
				String item = "";
				if (info.extSearchWords != null) {
					purchase.put("key", info.extSearchWords);
				} else {
					try {
						int dot = info.recentPath.lastIndexOf(".");
						if (dot > 0) {
							item = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1, dot);
						} else {
							item = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1);
						}
						if (item.contains("stickers")) {
							item = "stickers";
						}

					} catch (Throwable t) {
					}
				}
				purchase.put("item", item);
				purchase.put("category", categoryName());
				Util.Statistic(this, "share_android2", purchase, 0);

				Sharing.initWithGif(this, info.gif, info, 1);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	

	/**
	 * Logs the share and hands the GIF to Sharing with mode 0. It needs no login step here.
	 */
	public void sendCurrentGifToWeibo() {
		GifInfo info = getCurrentGif(true);
		if (info != null) {
			Map<String, String> purchase = new HashMap<String, String>();
			purchase.put("toWhere", "sinaWeibo_entry");
			String item = "";
			if (info.extSearchWords != null) {
				purchase.put("key", info.extSearchWords);
			} else {
				try {

					int dot = info.recentPath.lastIndexOf(".");
					if (dot > 0) {
						item = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1, dot);
					} else {
						item = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1);
					}
					if (item.contains("stickers")) {
						item = "stickers";
					}
				} catch (Throwable t) {
				}
			}

			purchase.put("item", item);
			purchase.put("category", categoryName());
			Util.Statistic(this, "share_android2", purchase, 0);
			Sharing.initWithGif(this, info.gif, info, 0);
		}
	}
	

	/**
	 * Writes the GIF into .qqtmp, in the same way as respCurrentGifToApp, and sends it with
	 * ACTION_SEND to an explicit QQ component. Any failure, including QQ not being installed, ends
	 * in a failure toast. The "float" key records whether the floating QQ entry started the send.
	 */
	public void sendCurrentGifToQQ() {
		GifInfo info = getCurrentGif(true);
		if (info != null) {
			Map<String, String> purchase = new HashMap<String, String>();
			purchase.put("toWhere", "toQQ");
			String item = "";
			if (info.extSearchWords != null) {
				purchase.put("key", info.extSearchWords);
			} else {
				try {

					int dot = info.recentPath.lastIndexOf(".");
					if (dot > 0) {
						item = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1, dot);
					} else {
						item = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1);
					}
					if (item.contains("stickers")) {
						item = "stickers";
					}
				} catch (Throwable t) {
				}
			}

			purchase.put("item", item);
			purchase.put("category", categoryName());
			if (mFromFloatQQ) {
				purchase.put("float", "qq");
			} else {
				purchase.put("float", "none");
			}
			Util.Statistic(this, "share_android2", purchase, 0);

			try {
				String prefixString = info.recentPath.substring(info.recentPath.lastIndexOf("/"));
				String tmpFileName = UIApplication.mAppPath + ".qqtmp" + prefixString + ".gif";

				String tmpFilePath = tmpFileName.substring(0, tmpFileName.lastIndexOf('/') + 1);
				try {
					File rt = new File(tmpFilePath);
					if (rt.exists()) {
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

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/*");
				Uri uri = Uri.fromFile(new File(tmpFileName));
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
				startActivity(intent);
			} catch (Throwable t) {
				Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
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
	 * Shared by chat and square sends. Only chat sends enforce the 512000-byte cap, and only they
	 * use WeixinManager directly; square sends go through Sharing with mode 2. The thumbnail is
	 * shrunk with the same 32000-byte rule used by respCurrentGifToWeixin.
	 */
	private void _sendCurrentGifToWeixin(boolean isSquare) {
		GifInfo info = getCurrentGif(true);
		if (info != null) {
			if (!isSquare && info.gif.length>1024*500) {
				Toast.makeText(this, "无法发送（大小超过微信限制）\n可以试试发朋友圈哦！", Toast.LENGTH_LONG).show();
			}else{
				Map<String, String> purchase = new HashMap<String, String>();

				if (isSquare) {
					purchase.put("toWhere", "toWeChatSquare");
				}else{
					purchase.put("toWhere", "toWeChat");
				}
				if (mFromFloatWeixin) {
					purchase.put("float", "weixin");
				} else {
					purchase.put("float", "none");
				}
				String item = "";
				if (info.extSearchWords != null) {
					purchase.put("key", info.extSearchWords);
				} else {
					try {
						int dot = info.recentPath.lastIndexOf(".");
						if (dot > 0) {
							item = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1, dot);
						} else {
							item = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1);
						}
						if (item.contains("stickers")) {
							item = "stickers";
						}
					} catch (Throwable t) {
					}
				}
				purchase.put("item", item);
				purchase.put("category", categoryName());
				Util.Statistic(this, "share_android2", purchase, 0);

				if (info.thumb.length >= 32000) {
					try {
						Bitmap bmp = BitmapFactory.decodeByteArray(info.thumb, 0, info.thumb.length);
						if (bmp != null) {
							bmp = BitmapUtil.scaleImage(bmp, 150);
						}
						if (bmp != null) {
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							bmp.compress(CompressFormat.JPEG, 86, out);
							byte[] array = out.toByteArray();
							if (array != null && array.length > 0) {
								info.thumb = array;
							}
						}
					} catch (Throwable t) {

					}
				}

				if (isSquare) {
					Sharing.initWithGif(this, info.gif, info, 2);
				} else {
					WeixinManager.sharedManager().sendEmotionToWeixin(this, info.gif, info.thumb);
					
				}
			}
		}
	}
	
	/**
	 * Logs the statistic first with its own category, then runs the same token and login flow as
	 * Qzone. Here a failed login shows no message.
	 */
	public void setCurrentGifAsAvatar() {
		GifInfo info = getCurrentGif(true);
		if (info != null) {
			Map<String, String> purchase = new HashMap<String, String>();
			purchase.put("toWhere", "avatar");
			String item = "";
			if (info.extSearchWords != null) {
				purchase.put("key", info.extSearchWords);
			} else {
				try {
					int dot = info.recentPath.lastIndexOf(".");
					if (dot > 0) {
						item = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1, dot);
					} else {
						item = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1);
					}
					if (item.contains("stickers")) {
						item = "stickers";
					}
				} catch (Throwable t) {
				}
			}
			purchase.put("item", item);
			purchase.put("category", "自制情侣表情");
			Util.Statistic(this, "share_android2", purchase, 0);

			HomeView.loadQzoneToken(getApplicationContext());
			if (!HomeView.mTencent.isSessionValid()) {
				IUiListener listener = new BaseUiListener() {
					@Override
					protected void doComplete(JSONObject values) {
						if (HomeView.ready()) {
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
	 * Adapts IUiListener by casting the response to JSONObject and forwarding it to doComplete,
	 * which subclasses override. Errors and cancels do nothing.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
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

	/**
	 * Uploads the thumbnail bytes, not the GIF, as a .png in the cleared .qqtmp directory. The
	 * file URI is passed as the "picture" parameter. Success or failure is reported through
	 * showResult.
	 */
	private void _setCurrentGifAsAvatar() {
		if (HomeView.ready()) {
			GifInfo info = getCurrentGif(true);

			try {

				String prefixString = info.recentPath.substring(info.recentPath.lastIndexOf("/"));
				String tmpFileName = UIApplication.mAppPath + ".qqtmp" + prefixString + ".png";
				String tmpFilePath = tmpFileName.substring(0, tmpFileName.lastIndexOf('/') + 1);
				try {
					File rt = new File(tmpFilePath);
					if (rt.exists()) {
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

				Bundle params = new Bundle();
				params.putString("picture", Uri.fromFile(new File(tmpFileName)).toString());
				HomeView.mTencent.setAvatar(this, params, new IUiListener() {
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
				}, R.anim.zoomin, R.anim.zoomout);
			} catch (Throwable t) {

				Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Kinds of grid cell. GIF cells preview a sticker, ACTION_ADD starts makeSticker, and
	 * ACTION_DEL toggles delete mode.
	 */
	enum _StickerListItemType {
		GIF,
		ACTION_ADD,
		ACTION_DEL
	}
}
