/*
 * Shows a category of text-captioned GIFs, lets the user change the caption, and then shares the
 * captioned GIF or hands it back to whichever caller started the screen. A caller passes the
 * category through switchActivity before launch, and onCreate picks it up. Two notification
 * observers and the thumbnail grid all feed refreshGif, which renders curGif for its text array.
 * Every send path first runs getCurrentGif, which copies the rendered file into external storage
 * and records it as recent, then logs a statistics map and forwards the bytes.
 */
package com.norromex.show.sticker;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.norromex.download.EGOLoader;
import com.norromex.libgif.BitmapUtil;
import com.norromex.libgif.GifDecoder;
import com.norromex.libgif.GifView;
import com.norromex.libgif.GifViewManager;
import com.norromex.show.DownloadFragment;
import com.norromex.show.FileHelper;
import com.norromex.show.HomeView;
import com.norromex.show.MMAlert;
import com.norromex.show.NotificationCenter;
import com.norromex.show.R;
import com.norromex.show.Sharing;
import com.norromex.show.UIApplication;
import com.norromex.show.Util;
import com.norromex.show.WeixinManager;
import com.norromex.show.dal.GifInfo;
import com.norromex.show.settings.QQHelpActivity;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;
import org.calbeto.SVProgressHUD;

public class AddTextActivity extends Activity {
	
	/**
	 * The item being previewed and sent; refreshGif sets it together with curIndex, and
	 * onClickSend does nothing while it is null.
	 */
	private TextGifInfo curGif;
	private GifView mImageView;
	private ThumbAdapter myAdapter;
	/**
	 * Starts as an empty list and is replaced by the category's own list object in updateCategory,
	 * so the adapter and this field then share that list.
	 */
	private ArrayList<TextGifInfo> gifs = new ArrayList<TextGifInfo>();
	/**
	 * Index into gifs of the preview; -1 means nothing has been chosen yet, and modifyName and
	 * updateCategory turn it into 0 before rendering.
	 */
	private int curIndex;
	private GridView mGridView;
	private View mInputContainer;
	private EditText mInputEdit;
	private Button mModifyNameButton;
	private Handler mHandler;
	/**
	 * Static hand-off slot written by switchActivity and read once in onCreate, so one category
	 * can pass to the next instance without going through the Intent.
	 */
	private static TextGifCategory g_cate;
	private TextGifCategory category;
	
	/**
	 * At most one of these flags is set, from the "channel" extra; onClickSend checks them in a
	 * fixed order to pick the reply or send path.
	 */
	private boolean mFromWeixin = false;
	private boolean mFromApp = false;
	private boolean mFromWeibo = false;
	private boolean mFromFloatQQ = false;
	private boolean mFromFloatWeixin = false;
	/**
	 * Passed to the Weixin response call and, in respCurrentGifToApp, also used as the file path
	 * that the GIF is copied to.
	 */
	private String transaction = "";
	
	/**
	 * Stores cate before starting the activity, so onCreate sees it; starting this activity any
	 * other way leaves category as whatever was stored last, or null.
	 */
	public static void switchActivity(Context context, Intent intent,TextGifCategory cate) {
		g_cate = cate;
		context.startActivity(intent);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addtext_layout);

		// -1 marks that no item is selected until the category data arrives.
		curIndex = -1;
		mHandler = new Handler();
		// Copies the static hand-off into an instance field, so a later switchActivity call for
		// another screen does not change this one.
		category = g_cate;

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Channel values map one-to-one onto the flags: 1 Weixin reply, 2 Weibo, 3 app reply, 4
		// floating QQ, 5 floating Weixin; any other value leaves all flags false, so the share
		// menu is used.
		if (bundle.containsKey("channel")) {
			int channel = bundle.getInt("channel");
			if (channel == 1) {
				mFromWeixin = true;
			} else if (channel == 2) {
				mFromWeibo = true;
			} else if (channel == 3) {
				mFromApp = true;
			} else if (channel == 4) {
				mFromFloatQQ = true;
			} else if (channel == 5) {
				mFromFloatWeixin = true;
			}
		}
		if (bundle.containsKey("transaction")) {
			transaction = bundle.getString("transaction");
		}
		
		mImageView = (GifView) findViewById(R.id.imageView1);
		
		mInputContainer = findViewById(R.id.container_input);
		
		mGridView = (GridView) findViewById(R.id.gridview1);
		DisplayImageOptions opts = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		myAdapter = new ThumbAdapter(this, gifs, opts);
		// The grid is optional in the layout; without it, the preview still works but no other
		// item can be picked.
		if (mGridView != null) {
			mGridView.setAdapter(myAdapter);
		}
		
		mInputEdit = (EditText) findViewById(R.id.input_edit);
		mModifyNameButton = (Button) findViewById(R.id.btn_modify);
		mModifyNameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same button toggles the editor: when the editor is hidden it opens it, and
				// when it is open it commits the text.
				if (mInputContainer.getVisibility() == View.VISIBLE) {
					String strName = mInputEdit.getText().toString();
					// Only non-empty text closes the editor and restores the button label.
					if (strName != null && strName.length() > 0) {
						mModifyNameButton.setText("修改文字");
						mInputContainer.setVisibility(View.INVISIBLE);
						modifyName(strName);
					} else {
						// Empty text still re-renders with an empty caption, but the editor stays
						// open and the button keeps its open-state label.
						modifyName("");
					}
				} else {
					showInputContainer();
				}
			}
		});
		
		Button btn = (Button) findViewById(R.id.btn_back);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryBack();
			}
		});
		
		Button btnSharing = (Button) findViewById(R.id.btn_sharing);
		btnSharing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickSend();
			}
		});
		
		mInputContainer.setVisibility(View.INVISIBLE);
		
		// Both observers are registered before updateGifs, so an update notice raised during that
		// call still reaches updateCategory or the GIF refresh.
		NotificationCenter.defaultCenter().addObserver(TextGifCategory.OnlineTextCategoryUpdated, mUpdateObserver);
		NotificationCenter.defaultCenter().addObserver(TextGifInfo.OnlineTextGifUpdated, mGifObserver);
		// updateCategory shows whatever gifs the category already holds; items that arrive later
		// are handled by mUpdateObserver.
		if (category != null) {
			category.updateGifs();
			updateCategory();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Animation is driven by a shared manager keyed on this activity, so playback stops and
		// resumes with the screen's visibility.
		GifViewManager.sharedManager(this).play();
	}

	@Override
	public void onPause() {
		super.onPause();
		GifViewManager.sharedManager(this).pause();
	}
	
	/**
	 * Removes the same two observers added in onCreate, so notifications stop reaching a destroyed
	 * activity's views.
	 */
	@Override
	protected void onDestroy() {
		NotificationCenter.defaultCenter().removeObserver(TextGifInfo.OnlineTextGifUpdated, mGifObserver);
		NotificationCenter.defaultCenter().removeObserver(TextGifCategory.OnlineTextCategoryUpdated, mUpdateObserver);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK==keyCode) {
			String strName = LoverGifManager.sharedManager().loverName();
			if (strName != null && mInputContainer.getVisibility() == View.VISIBLE) {
				mInputContainer.setVisibility(View.INVISIBLE);
				mModifyNameButton.setText("修改文字");
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Mirrors the back-key rule: with no name from LoverGifManager it always finishes; otherwise
	 * an open editor is closed first, and only a second press finishes.
	 */
	private void tryBack() {
		String strName = LoverGifManager.sharedManager().loverName();
		if (strName == null) {
			finish();
		} else if (mInputContainer.getVisibility() == View.VISIBLE) {
			mInputContainer.setVisibility(View.INVISIBLE);
			mModifyNameButton.setText("修改文字");
		} else {
			finish();
		}
	}

	/**
	 * Opens the editor with a guide preview of the current GIF and pre-fills the first caption
	 * line; with no curGif, the editor opens empty.
	 */
	private void showInputContainer() {
		mInputContainer.setVisibility(View.VISIBLE);
		
		GifView gifGuide = (GifView) findViewById(R.id.gif_guide);
		if (curGif != null) {
			// existGifData may return null here; the guide view receives it as it is.
			byte[] data = curGif.existGifData(curGif.textArray());
			gifGuide.setGifData(data);
			ArrayList<String> arr = curGif.textArray();
			// Only the first caption entry is edited, which matches modifyName always storing a
			// one-element list.
			if (arr.size() > 0) {
				mInputEdit.setText(arr.get(0));
			}
		}
		
		mInputEdit.requestFocus();
		mModifyNameButton.setText("完成");
	}
	
	/**
	 * Hides the soft keyboard through the window's decor token, replaces the caption with a single
	 * entry, and re-renders; the window checks keep the call out when no decor view exists yet.
	 */
	private void modifyName(String strName) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager != null && getWindow() != null && getWindow().getDecorView() != null) {
			inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}		
		// Without a current GIF, the text is dropped, and refreshGif then picks item curIndex and
		// renders it with its existing caption.
		if (curGif != null) {
			ArrayList<String> arr = new ArrayList<String>();
			arr.add(strName);
			// The caption always becomes a list of exactly one string, even for the empty string.
			curGif.setTextArray(arr);
		}
		if (category != null) {
			if (curIndex == -1) {
				curIndex = 0;
			}
			refreshGif(curIndex);
		}
	}

	/**
	 * Fires on TextGifCategory.OnlineTextCategoryUpdated and reloads the grid and preview from the
	 * category.
	 */
	private Observer mUpdateObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			updateCategory();
		}
	};
	
	/**
	 * Takes the category's list only when it is non-empty, so an empty update keeps the items
	 * already shown.
	 */
	private void updateCategory() {
		if (category != null) {
			if (category.gifs != null && category.gifs.size()>0) {
				// Both this field and the adapter point at the category's list, so refreshGif
				// indexes the same items the grid displays.
				gifs = category.gifs;
				myAdapter.mItems = gifs;
				myAdapter.notifyDataSetChanged();
				if (curIndex == -1) {
					curIndex = 0;
				}
				refreshGif(curIndex);
			}
		}
	}
	
	/**
	 * An index past the end is ignored, so a grid click on a stale position changes nothing.
	 */
	private void refreshGif(int index) {
		if (gifs != null && index < gifs.size()) {
			TextGifInfo gifInfo = gifs.get(index);
			curIndex = index;
			curGif = gifInfo;
			// While an item is marked isMaking, the selection still moves to it, but the preview
			// is left as it is.
			if (!gifInfo.isMaking) {
				AssetManager manage = this.getAssets();
				if (manage != null) {
					try {
						// A loading animation from assets is shown first and stays if makeFor
						// returns null; failing to open the asset is ignored.
						mImageView.setGifImage(manage.open("loading.gif"));
					} catch (Throwable e) {}
				}
				// When the data is not ready at this point, mGifObserver later fills the preview
				// once existGifData returns bytes.
				byte[] data = gifInfo.makeFor(gifInfo.textArray());
				if (data != null) {
					mImageView.setGifData(data);
				}
			}
		}
	}
	
	/**
	 * Fires on TextGifInfo.OnlineTextGifUpdated and redraws the preview only if bytes now exist
	 * for the current caption, so a notice for other data leaves the view alone.
	 */
	private Observer mGifObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			if (curGif != null) {
				byte[] gif = curGif.existGifData(curGif.textArray());
				if (gif != null) {
					mImageView.setGifData(gif);
				}
			}
		}
	};

	/**
	 * Grid adapter over the category items; each cell loads a remote thumbnail and, when tapped,
	 * selects its position for the preview.
	 */
	private class ThumbAdapter extends BaseAdapter {
		Activity mActivity;
		public ArrayList<TextGifInfo> mItems;

		public ThumbAdapter(Activity activity,
				ArrayList<TextGifInfo> items,
				DisplayImageOptions opts) {
			mActivity = activity;
			mItems = items;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the grid shows no cells before the category loads.
			return (mItems!=null)?mItems.size():0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the item; callers needing the item use
			// mItems directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			// Recycled cells are reused only if they carry this adapter's holder tag; anything
			// else gets a fresh inflate.
			if (view != null && view.getTag() instanceof ViewHolder) {
				holder = (ViewHolder) view.getTag();
			} else {
				view = mActivity.getLayoutInflater().inflate(
						R.layout.emotiongrid_item_in_search, null);
				holder = new ViewHolder();
				holder.image = (ImageView) view.findViewById(R.id.image);
				holder.gridroot = (FrameLayout) view;
				view.setTag(holder);
			}
			// Guards against a position beyond a list that was swapped in updateCategory,
			// returning the bare cell.
			if (mItems.size() <= position)
				return view;
			
			TextGifInfo gifInfo = mItems.get(position);
			String url = gifInfo.strThumbURL;
			final ViewHolder holder1 = holder;
			// Each bind creates a new observer and tags the image with it, so a load that finishes
			// after the cell was rebound to another position finds a different tag and is dropped.
			EGOLoader.EGOLoaderObserver observer = new EGOLoader.EGOLoaderObserver() {
				@Override
				public void onSuccess(String key) {
					// The tag comparison is the check that matters: only the most recent observer
					// for this ImageView may set its bitmap.
					if (AddTextActivity.this == null || holder1.image.getTag() != this) 
						return;
					try {
						holder1.image.setImageBitmap(BitmapUtil.scaleImage(key, 120));
					} catch (Exception e) {
					}
				}
				@Override
				public void onFailure(String err) {
				}
			};
			holder.image.setImageBitmap(null);
			// Clearing the bitmap first stops a recycled cell from showing the previous item's
			// thumbnail while the new one loads.
			holder.image.setTag(observer);
			holder.image.setPadding(0, 0, 0, 0);
			EGOLoader.sharedLoader().load(url, observer);
			holder.gridroot.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					refreshGif(position);
				}
			});
			return view;
		}

		private class ViewHolder {
			public ImageView image;
			public FrameLayout gridroot;
		}
	}

	/**
	 * Copies the GIF at path into the external search Gifs folder and writes a JPEG of its first
	 * frame, at quality 80, into Thumbs; results come back through the two buffers. Example: path
	 * "/x/abc" gives ".../Gifs/abc.gif" and ".../Thumbs/abc.gif". It returns true only when a
	 * frame decodes, the thumbnail is written and the copy succeeds; any exception gives false.
	 */
	private boolean saveCurrentToLocal(String path,StringBuffer gifPath,StringBuffer thumbPath) {
		try {
			if (path != null) {
				// With no slash, lastIndexOf gives -1, so the whole path becomes the name.
				String lastName = path.substring(path.lastIndexOf("/") + 1);
				String gifDir = Environment.getExternalStorageDirectory()
						+ "/117show/pkgs/search/Gifs/";
				String thumbDir = Environment.getExternalStorageDirectory()
						+ "/117show/pkgs/search/Thumbs/";
				String gifPathName = gifDir + lastName + ".gif";
				String thumbPathName = thumbDir + lastName + ".gif";
				File dir = new File(gifDir);
				dir.mkdirs();
				dir = new File(thumbDir);
				dir.mkdirs();

				GifDecoder decoder = new GifDecoder();
				decoder.setGifImage(FileHelper.getBytesFromFile(new File(path)));
				Bitmap temp = decoder.getCurrentBitmap();
				if (temp != null) {
					// The thumbnail file keeps the .gif suffix although it holds JPEG bytes.
					FileOutputStream out = new FileOutputStream(new File(thumbPathName));
					temp.compress(Bitmap.CompressFormat.JPEG, 80, out);
					out.flush();
					out.close();
					// Buffers are filled only after the copy succeeds, so a false return leaves
					// them empty.
					boolean b = FileHelper.copyFile(new File(path), new File(gifPathName));
					if (b) {
						gifPath.append(gifPathName);
						thumbPath.append(thumbPathName);
						return true;
					}
				}
			}
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * Builds a GifInfo from fresh local copies of the rendered GIF, or returns null when there is
	 * no curGif, no rendered file, or the copy fails. Every call copies the files again.
	 */
	public GifInfo getCurrentGif(boolean addToRecent) {
		if (curGif != null) {
			String path = curGif.existGifPath(curGif.textArray());
			if (path != null) {
				StringBuffer gifPath = new StringBuffer();
				StringBuffer thumbPath = new StringBuffer();
				// recentPath is the copied GIF path, so the statistics code later derives the item
				// name from it, e.g. ".../Gifs/abc.gif" becomes "abc".
				if(saveCurrentToLocal(path, gifPath, thumbPath)) {
					GifInfo info = new GifInfo();
					info.gif = FileHelper.getBytesFromFile(new File(gifPath.toString()));
					info.thumb = FileHelper.getBytesFromFile(new File(thumbPath.toString()));
					info.recentPath = gifPath.toString();
					// Removes every existing copy of the path before inserting it at the front, so
					// the recent list has no duplicates: ["p","q","p"] plus "p" gives ["p","q"].
					if (addToRecent) {
						while (DownloadFragment.mLatest.remove(gifPath.toString())) {};
						DownloadFragment.mLatest.add(0, gifPath.toString());
						DownloadFragment.saveSettings(UIApplication.getSharedPreferences());
					}
					return  info;
				}
			}
		}
		return null;
	}
	
	/**
	 * Sends nothing unless rendered bytes already exist for the current caption, so a preview
	 * still loading cannot be shared.
	 */
	public void onClickSend() {
		if (curGif == null) {
			return;
		}
		// The bytes are only checked here; each send path reloads the file through getCurrentGif.
		byte[] gif = curGif.existGifData(curGif.textArray());
		if (gif == null) {
			return;
		}
		
		// The flags are checked in this order; floating QQ falls through to the share menu when QQ
		// cannot receive GIFs.
		if (mFromWeixin) {
			respCurrentGifToWeixin();
		} else if (mFromApp) {
			respCurrentGifToApp();
		} else if (mFromWeibo) {
			sendCurrentGifToWeibo();
		} else if (mFromFloatQQ && Util.isQQSupportSendGif(this)) {
			sendCurrentGifToQQ();
			finish();
		} else if (mFromFloatWeixin) {
			sendCurrentGifToWeixin();
			finish();
		} else {			
			// itemsList and callbackList are appended in step, so the index the sheet reports
			// selects the matching action even when the QQ entry is left out.
			ArrayList<MMAlert.ItemType> itemsList = new ArrayList<MMAlert.ItemType>();
			final ArrayList<HomeView.Operator> callbackList = new ArrayList<HomeView.Operator>();
			MMAlert.ItemType type = MMAlert.newItemType();
			type.item = getResources().getString(R.string.home_menu_weixin);
			type.iconId = R.drawable.actionsheet_sendicon_weiixn;
			itemsList.add(type);
			callbackList.add(new HomeView.Operator() {
				@Override
				public void work() {
					sendCurrentGifToWeixin();
				}
			});
			
			type = MMAlert.newItemType();
			type.item = getResources().getString(R.string.home_menu_square);
			type.iconId = R.drawable.actionsheet_sendicon_square;
			itemsList.add(type);
			callbackList.add(new HomeView.Operator() {
				@Override
				public void work() {
					sendCurrentGifToSquare();
				}
			});
			
			// QQ appears once at most: as a direct send when supported, as a help screen when
			// QQHelpActivity asks for a notice, or not at all.
			if (Util.isQQSupportSendGif(this)) {
				type = MMAlert.newItemType();
				type.item = "QQ";
				type.iconId = R.drawable.actionsheet_sendicon_qq;
				itemsList.add(type);
				callbackList.add(new HomeView.Operator() {
					@Override
					public void work() {
						sendCurrentGifToQQ();
					}
				});
			} else if (QQHelpActivity.needShowQQNotice(this)) {
				type = MMAlert.newItemType();
				type.item = "QQ";
				type.iconId = R.drawable.actionsheet_sendicon_qq;
				itemsList.add(type);
				callbackList.add(new HomeView.Operator() {
					@Override
					public void work() {
						QQHelpActivity.switchActivity(AddTextActivity.this, new Intent(AddTextActivity.this, QQHelpActivity.class));
					}
				});
			}
			
			type = MMAlert.newItemType();
			type.item = getResources().getString(R.string.home_menu_qzone);
			type.iconId = R.drawable.actionsheet_sendicon_qzone;
			itemsList.add(type);
			callbackList.add(new HomeView.Operator() {
				@Override
				public void work() {
					sendCurrentGifToQzone();
				}
			});
			
			type = MMAlert.newItemType();
			type.item = getResources().getString(R.string.home_menu_sina_weibo);
			type.iconId = R.drawable.actionsheet_sendicon_sinaweibo;
			itemsList.add(type);
			callbackList.add(new HomeView.Operator() {
				@Override
				public void work() {
					sendCurrentGifToWeibo();
				}
			});
			
			type = MMAlert.newItemType();
			type.item = "收藏表情";
			type.iconId = R.drawable.actionsheet_sendicon_favor;
			itemsList.add(type);
			callbackList.add(new HomeView.Operator() {
				@Override
				public void work() {
					getCurrentGif(true);
				}
			});
			
			type = MMAlert.newItemType();
			type.item = getResources().getString(R.string.home_menu_avatar);
			type.iconId = R.drawable.actionsheet_sendicon_avatar;
			itemsList.add(type);
			callbackList.add(new HomeView.Operator() {
				@Override
				public void work() {
					setCurrentGifAsAvatar();
				}
			});
			
			// Converts the list to the array form that MMAlert.showAlert takes.
			MMAlert.ItemType[] items = new MMAlert.ItemType[itemsList.size()];
			itemsList.toArray(items);
			MMAlert.showAlert(this,
					getResources().getString(R.string.home_menu_share),
					MMAlert.ActionSheetStyle.ACTIONSHEET_STYLE_ICON,
					items,
					null,
					new MMAlert.OnAlertSelectId() {
						@Override
						public void onClick(int whichButton) {
							// Indices past the callback list, such as a cancel row, are ignored.
							if (whichButton < callbackList.size()) {
								callbackList.get(whichButton).work();
							}
						}
					});
		}
	}
	
	private String categoryName() {
		return "文字表情";
	}
	
	/**
	 * Replies to a Weixin request with the current GIF; 500 * 1024 = 512000 bytes is the largest
	 * GIF it will send, and anything bigger only shows a toast.
	 */
	public void respCurrentGifToWeixin() {
		GifInfo info = getCurrentGif(true);
		if (info == null) return;
		// getCurrentGif has already added the item to the recent list, even when the size check
		// then refuses to send it.
		if (info.gif.length > (500 * 1024)) {
			Toast.makeText(this, "无法发送（大小超过微信限制）\n可以试试发朋友圈哦！", Toast.LENGTH_LONG).show();
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("toWhere", "fromWeChat");
			String pack = "";
			if (info.extSearchWords != null) {
				map.put("key", info.extSearchWords);
			} else {
				try {
					// Item name is the file name without directory or extension:
					// ".../Gifs/abc.gif" gives "abc"; any name containing "stickers" is reported
					// as "stickers".
					int dot = info.recentPath.lastIndexOf(".");
					if (dot > 0)
						pack = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1, dot);
					else
						pack = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1);
					if (pack.contains("stickers")) {
						pack = "stickers";
					}
				} catch (Throwable e) {}
			}
			// pack stays empty when extSearchWords was set, so such maps carry both "key" and an
			// empty "item".
			map.put("item", pack);
			map.put("category", categoryName());
			Util.Statistic(this, "share_android2", map, 0);
			// Thumbnails of 32000 bytes or more are decoded, passed through BitmapUtil.scaleImage
			// with 150, and re-encoded as JPEG at 86; if any step fails, the original bytes are
			// kept.
			if (info.thumb.length >= 32000) {
				try {
					Bitmap bmp = BitmapFactory.decodeByteArray(info.thumb, 0, info.thumb.length);
					if (bmp != null)
						bmp = BitmapUtil.scaleImage(bmp, 150);
					if (bmp != null) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						bmp.compress(Bitmap.CompressFormat.JPEG, 86, out);
						byte[] data = out.toByteArray();
						if (data != null && data.length > 0)
							info.thumb = data;
					}
				} catch (Throwable e) {
				}
			}
			// The screen closes only when the response call reports success, so the user can retry
			// otherwise.
			boolean result = WeixinManager.sharedManager().sendEmotionRespToWeixin(this, info.gif, info.thumb, transaction);
			if (result) {  
				finish();
			}
		}
	}

	/**
	 * Returns the current GIF to the calling app as a file URI in the result Intent, after writing
	 * it to a scratch folder that is emptied first.
	 */
	public void respCurrentGifToApp() {
		GifInfo info = getCurrentGif(true);
		if (info == null) return;
		Map<String, String> map = new HashMap<String, String>();
		map.put("toWhere", "QQ");
		String pack = "";
		if (info.extSearchWords != null) {
			map.put("key", info.extSearchWords);
		} else {
			try {
				int dot = info.recentPath.lastIndexOf(".");
				if (dot > 0)
					pack = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1, dot);
				else
					pack = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1);
				if (pack.contains("stickers")) {
					pack = "stickers";
				}
			} catch (Throwable e) {}
		}
		map.put("item", pack);
		map.put("category", categoryName());
		Util.Statistic(this, "share_android2", map, 0);
        boolean result = true;
		String tmpPicName = null;
		
		// lastName keeps its leading slash: recentPath ".../Gifs/abc.gif" gives tmpPicName =
		// mAppPath + ".qqtmp/abc.gif.gif", and tmpPicPath = mAppPath + ".qqtmp/".
		String lastName = info.recentPath.substring(info.recentPath.lastIndexOf("/"));
		tmpPicName = UIApplication.mAppPath + ".qqtmp" + lastName + ".gif";
		String tmpPicPath = tmpPicName.substring(0, tmpPicName.lastIndexOf('/') + 1);
		try {
			File tmp = new File(tmpPicPath);
			if (tmp.exists())
				FileHelper.deleteFilesIndirectory(tmp);
			tmp.mkdirs();
		    FileOutputStream out = new FileOutputStream(tmpPicName);
		    BufferedOutputStream bis = new BufferedOutputStream(out);
		    bis.write(info.gif);
		    bis.close();
		    out.flush();
		    out.close();
		} catch (Exception e) {
			e.printStackTrace();
			tmpPicName = null;
		}
		
		Intent intent = new Intent();
		{
			// If the write failed, tmpPicName is null at this point and the string concatenation
			// turns it into "null".
			String strPicture = "file://" + tmpPicName;
			Uri uri = Uri.parse(strPicture);
			intent.setData(uri);
			try {
				File source = new File(tmpPicName);
				File dest = new File(transaction);
				// The extra copy to the transaction path happens only when that path resolves
				// outside the app's own data directory; any copy error is ignored.
				if (isOutsideDataDir(dest))
					FileHelper.copyFile(source, dest);
			} catch (Throwable e) {} 
		}
		
		// The result must be set before finish for the caller to receive it.
		this.setResult(RESULT_OK, intent);
		finish();
		if (result) {
			finish();
		}
	}
	
	/**
	 * Compares canonical paths, so ".." segments and links are resolved before the check; an
	 * IOException counts as not outside.
	 */
	private boolean isOutsideDataDir(File target) {
		try {
			String base = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String dest = target.getCanonicalPath();
			// The separator suffix keeps sibling folders apart: base "/d/app" and dest "/d/app2/x"
			// do not match the "/d/app/" prefix, so that dest counts as outside.
			return !dest.equals(base) && !dest.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Restores a saved Qzone token; if the session is still invalid, it logs in first and shares
	 * only when the login completes and HomeView.ready() holds.
	 */
	public void sendCurrentGifToQzone() {
		HomeView.loadQzoneToken(getApplicationContext());
		if (!HomeView.mTencent.isSessionValid()) {// 若session无效则登陆并获取Token
			IUiListener loginListener = new BaseUiListener() {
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
			// Login errors and cancels reach BaseUiListener's empty handlers, so nothing is shown
			// in those cases.
			HomeView.mTencent.login(this, "all", loginListener);
		} else {
			_sendCurrentGifToQzone();
		}
	}

	/**
	 * Logs statistics before any login, then sets the thumbnail as the QQ avatar, logging in first
	 * when the session is invalid; a failed login after completion shows nothing.
	 */
	public void setCurrentGifAsAvatar() {
		GifInfo info = getCurrentGif(true);
		if (info == null) return;
		Map<String, String> map = new HashMap<String, String>();
		map.put("toWhere", "avatar");
		String pack = "";
		if (info.extSearchWords != null) {
			map.put("key", info.extSearchWords);
		} else {
			try {
				int dot = info.recentPath.lastIndexOf(".");
				if (dot > 0)
					pack = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1, dot);
				else
					pack = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1);
				if (pack.contains("stickers")) {
					pack = "stickers";
				}
			} catch (Throwable e) {}
		}
		map.put("item", pack);
		map.put("category", categoryName());
		Util.Statistic(this, "share_android2", map, 0);
		
		HomeView.loadQzoneToken(getApplicationContext());
		if (!HomeView.mTencent.isSessionValid()) {
			IUiListener loginListener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					if (HomeView.ready()) {
						HomeView.saveQzoneToken();
						_setCurrentGifAsAvatar();
					}
				}
			};
			HomeView.mTencent.login(this, "all", loginListener);
		} else {
			_setCurrentGifAsAvatar();
		}
	}
	
	/**
	 * Writes the thumbnail bytes to the same scratch folder with a .png suffix and passes the file
	 * URI to setAvatar; any throw, including from a null info, shows a short failure toast.
	 */
	private void _setCurrentGifAsAvatar() {
		if (HomeView.ready()) {
			GifInfo info = getCurrentGif(true);
			String tmpPicName = null;
			try {
				String lastName = info.recentPath.substring(info.recentPath.lastIndexOf("/"));
				// For recentPath ".../abc.gif", this is mAppPath + ".qqtmp/abc.gif.png".
				tmpPicName = UIApplication.mAppPath + ".qqtmp" + lastName + ".png";
				String tmpPicPath = tmpPicName.substring(0, tmpPicName.lastIndexOf('/') + 1);
				try {
					File tmp = new File(tmpPicPath);
					if (tmp.exists())
						FileHelper.deleteFilesIndirectory(tmp);
					tmp.mkdirs();
					FileOutputStream out = new FileOutputStream(tmpPicName);
					BufferedOutputStream bis = new BufferedOutputStream(out);
					bis.write(info.thumb);
					bis.close();
					out.flush();
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
					tmpPicName = null;
				}
				Bundle params = new Bundle();
				params.putString("picture", Uri.fromFile(new File(tmpPicName)).toString());
				// The outcome is reported through showResult, because these callbacks are not tied
				// to this activity's views.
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
			} catch (Throwable e) {
				Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * mHandler was created in onCreate on the UI thread, so posting through it shows the HUD there
	 * whichever thread calls this.
	 */
	public void showResult(final String str) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				SVProgressHUD.showInViewWithoutIndicator(AddTextActivity.this, str, (float) 1.2);
			}
		});
	}
	
	/**
	 * Adapts the SDK listener: completion is cast to JSONObject and passed to doComplete, which
	 * subclasses override; errors and cancels do nothing.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError error) {
		}

		@Override
		public void onCancel() {
		}
	}
	
	public void _sendCurrentGifToQzone() {
		// Shares only when HomeView.ready() holds; everything inside is wrapped so that a failure
		// is only printed.
		boolean result = HomeView.ready();
		try {
			if (result) {
				GifInfo info = getCurrentGif(true);
				if (info == null) return;
				Map<String, String> map = new HashMap<String, String>();
				map.put("toWhere", "toQzone");
				String pack = "";
				if (info.extSearchWords != null) {
					map.put("key", info.extSearchWords);
				} else {
					try {
						int dot = info.recentPath.lastIndexOf(".");
						if (dot > 0)
							pack = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1, dot);
						else
							pack = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1);
						if (pack.contains("stickers")) {
							pack = "stickers";
						}
					} catch (Throwable e) {}
				}
				map.put("item", pack);
				map.put("category", categoryName());
				Util.Statistic(this, "share_android2", map, 0);
				
				// Mode 1 is passed here; Weibo passes 0 and the Weixin square passes 2.
				Sharing.initWithGif(this, info.gif, info, 1);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends to Weibo through Sharing without a login check here, after logging the same statistics
	 * map.
	 */
	public void sendCurrentGifToWeibo() {
		GifInfo info = getCurrentGif(true);
		if (info == null) return;
		Map<String, String> map = new HashMap<String, String>();
		map.put("toWhere", "sinaWeibo_entry");
		String pack = "";
		if (info.extSearchWords != null) {
			map.put("key", info.extSearchWords);
		} else {
			try {
				int dot = info.recentPath.lastIndexOf(".");
				if (dot > 0)
					pack = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1, dot);
				else
					pack = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1);
				if (pack.contains("stickers")) {
					pack = "stickers";
				}
			} catch (Throwable e) {}
		}
		map.put("item", pack);
		map.put("category", categoryName());
		Util.Statistic(this, "share_android2", map, 0);
		
		Sharing.initWithGif(this, info.gif, info, 0);
	}
	
	public void sendCurrentGifToQQ() {
		GifInfo info = getCurrentGif(true);
		if (info == null) return;
		Map<String, String> map = new HashMap<String, String>();
		map.put("toWhere", "toQQ");
		String pack = "";
		if (info.extSearchWords != null) {
			map.put("key", info.extSearchWords);
		} else {
			try {
				int dot = info.recentPath.lastIndexOf(".");
				if (dot > 0)
					pack = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1, dot);
				else
					pack = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1);
				if (pack.contains("stickers")) {
					pack = "stickers";
				}
			} catch (Throwable e) {}
		}
		map.put("item", pack);
		map.put("category", categoryName());
		// Adds a "float" tag so the statistics tell floating-QQ launches apart from menu sends.
		if (mFromFloatQQ) {
			map.put("float", "qq");
		} else {
			map.put("float", "none");
		}
		Util.Statistic(this, "share_android2", map, 0);
		
		try {
			String tmpPicName = null;
			// Builds the same ".qqtmp" scratch path as respCurrentGifToApp, wiping the folder
			// before writing the GIF.
			String lastPathName = info.recentPath.substring(info.recentPath.lastIndexOf("/"));
			tmpPicName = UIApplication.mAppPath + ".qqtmp" + lastPathName + ".gif";
			String tmpPicPath = tmpPicName.substring(0, tmpPicName.lastIndexOf('/') + 1);
			try {
				File tmp = new File(tmpPicPath);
				if (tmp.exists())
					FileHelper.deleteFilesIndirectory(tmp);
				tmp.mkdirs();
				FileOutputStream out = new FileOutputStream(tmpPicName);
				BufferedOutputStream bis = new BufferedOutputStream(out);
				bis.write(info.gif);
				bis.close();
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				tmpPicName = null;
			}
			// Launches QQ's JumpActivity directly with the file as a stream; if QQ is absent,
			// startActivity throws and a failure toast appears.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			Uri uri = Uri.fromFile(new File(tmpPicName));
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));//这里是与QQ交互的地方
			startActivity(intent);
		} catch (Throwable e) {
			Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void sendCurrentGifToWeixin() {
		_sendCurrentGifToWeixin(false);
	}

	public void sendCurrentGifToSquare() {
		_sendCurrentGifToWeixin(true);
	}
	
	/**
	 * isSquare selects the square mode: it skips the 512000-byte limit and goes through Sharing,
	 * while a direct send needs gif.length <= 512000, e.g. a 600 KB GIF fails there but passes for
	 * square.
	 */
	private void _sendCurrentGifToWeixin(boolean isSquare) {
		GifInfo info = getCurrentGif(true);
		if (info == null) return;
		if (isSquare || info.gif.length <= (500 * 1024)) {
			Map<String, String> map = new HashMap<String, String>();
			if (isSquare) {
				map.put("toWhere", "toWeChatSquare");
			} else {
				map.put("toWhere", "toWeChat");
			}
			if (mFromFloatWeixin) {
				map.put("float", "weixin");
			} else {
				map.put("float", "none");
			}
			String pack = "";
			if (info.extSearchWords != null) {
				map.put("key", info.extSearchWords);
			} else {
				try {
					int dot = info.recentPath.lastIndexOf(".");
					if (dot > 0)
						pack = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1, dot);
					else
						pack = info.recentPath.substring(info.recentPath.lastIndexOf("/") + 1);
					if (pack.contains("stickers")) {
						pack = "stickers";
					}
				} catch (Throwable e) {}
			}
			map.put("item", pack);
			map.put("category", categoryName());
			Util.Statistic(this, "share_android2", map, 0);
			// The same 32000-byte thumbnail shrink as the reply path, applied before either
			// destination.
			if (info.thumb.length >= 32000) {
				try {
					Bitmap bmp = BitmapFactory.decodeByteArray(info.thumb, 0, info.thumb.length);
					if (bmp != null)
						bmp = BitmapUtil.scaleImage(bmp, 150);
					if (bmp != null) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						bmp.compress(Bitmap.CompressFormat.JPEG, 86, out);
						byte[] data = out.toByteArray();
						if (data != null && data.length > 0)
							info.thumb = data;
					}
				} catch (Throwable e) {
				}
			}
			// Only the direct Weixin send uses the shrunk thumbnail; the square path passes the
			// whole info to Sharing.
			if (isSquare) {
				Sharing.initWithGif(this, info.gif, info, 2);
			} else {
				WeixinManager.sharedManager().sendEmotionToWeixin(this, info.gif, info.thumb);
			}
		} else {
			// Reached only for a direct send over the size limit, telling the user to share it to
			// the square instead.
			Toast.makeText(this, "无法发送（大小超过微信限制）\n可以试试发朋友圈哦！", Toast.LENGTH_LONG).show();
		}
	}	
};
