/*
 * Lets the user enter a nickname, shows a grid of text-GIF templates from LoverGifManager's
 * category, renders the selected template with that nickname, and shares the result. onCreate
 * reads the launch channel and a transaction string from the intent extras, wires the buttons, and
 * registers two NotificationCenter observers that onDestroy removes. One observer reloads the
 * template list and the other swaps in rendered GIF data for the current template. Every share
 * path first calls getCurrentGif, which copies the rendered file plus a JPEG thumbnail to external
 * storage and puts it at the head of DownloadFragment.mLatest. It then logs a statistics event and
 * passes the bytes to the chosen target.
 */
package com.norromex.show.sticker;

import android.app.Activity;
import android.content.ComponentName;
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;
import org.calbeto.SVProgressHUD;

public class LoverGifActivity extends Activity {
	private ThumbAdapter myAdapter;
	private GridView mGridView;
	private View mInputContainer;
	private Button mModifyNameButton;
	private EditText mInputEdit;
	private GifView mImageView;
	/**
	 * Starts as an empty list held by the adapter; updateCategory swaps in the category's own list
	 * object, so the adapter and refreshGif always index the same list.
	 */
	private ArrayList<TextGifInfo> gifs = new ArrayList<TextGifInfo>();
	private TextGifCategory category;
	/**
	 * Template most recently chosen by refreshGif; it stays null until one is shown, and
	 * onClickSend and mGifObserver do nothing while it is null.
	 */
	private TextGifInfo curGif;
	/**
	 * -1 means no template chosen yet; modifyName and updateCategory turn -1 into 0 so the first
	 * template is rendered once a nickname exists.
	 */
	private int curIndex;
	private Handler mHandler;
	/**
	 * At most one of these five flags is set, from the "channel" extra; when all are false,
	 * onClickSend shows the full action sheet.
	 */
	private boolean mFromWeixin = false;
	private boolean mFromApp = false;
	private boolean mFromWeibo = false;
	private boolean mFromFloatQQ = false;
	private boolean mFromFloatWeixin = false;
	/**
	 * Passed as-is to the Weixin response call and used as the copy destination path in
	 * respCurrentGifToApp.
	 */
	private String transaction = "";
	
	/**
	 * Fires when the online category changes; updateCategory re-reads the list from
	 * LoverGifManager.
	 */
	private Observer mUpdateObserver = new Observer() {
		public void update(Observable o, Object arg) {
			updateCategory();
		}
	};
	/**
	 * Rendering can finish after refreshGif returns, so this re-reads data for the current
	 * template with the current nickname; if the data is still null, the loading animation stays.
	 */
	private Observer mGifObserver = new Observer() {
		public void update(Observable o, Object arg) {
			if (curGif!=null) {
				String name = LoverGifManager.sharedManager().loverName();
				ArrayList<String> names=new ArrayList<String>();
				names.add(name);
				byte[] gif = curGif.existGifData(names);
				if (gif!=null) {
					mImageView.setGifData(gif);
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lover_layout);
		
		// Reset so that the first successful updateCategory or modifyName selects index 0.
		curIndex = -1;
		mHandler = new Handler();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Channel mapping: 1 Weixin, 2 Weibo, 3 App, 4 float QQ, 5 float Weixin; any other value,
		// or no key, leaves every flag false.
		if (bundle.containsKey("channel")) {
			int from = bundle.getInt("channel");
			if (from == 1) {
				mFromWeixin = true;
			} else if (from == 2) {
				mFromWeibo = true;
			} else if (from == 3) {
				mFromApp = true;
			} else if (from == 4) {
				mFromFloatQQ = true;
			} else if (from == 5) {
				mFromFloatWeixin = true;
			}
		}
		if (bundle.containsKey("transaction")) {
			transaction = bundle.getString("transaction");
		}
		
		mImageView = (GifView)findViewById(R.id.imageView1);
		mInputContainer = findViewById(R.id.container_input);
		
		mGridView = (GridView)findViewById(R.id.gridview1);
		// The adapter starts on the empty list; its constructor accepts the DisplayImageOptions
		// but does not store them, because thumbnails are loaded through EGOLoader.
		myAdapter = new ThumbAdapter(this, gifs, new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build());
		if (mGridView!=null) {
			mGridView.setAdapter(myAdapter);
		}
		
		mInputEdit = (EditText)findViewById(R.id.input_edit);
		mModifyNameButton  = (Button)findViewById(R.id.btn_modify);
		// One button both opens the nickname panel and commits it: while the panel is visible a
		// click saves, otherwise a click opens the panel.
		mModifyNameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mInputContainer.getVisibility()==View.VISIBLE) {
					String name = mInputEdit.getText().toString();
					// An empty field keeps the panel open and shows a toast, so a blank nickname
					// is never saved.
					if (name!=null && name.length()>0) {
						mModifyNameButton.setText("修改昵称");
						mInputContainer.setVisibility(View.INVISIBLE);
						modifyName(name);
					}else {
						Toast.makeText(LoverGifActivity.this, "昵称不能为空，请您在页面中间填写昵称~", Toast.LENGTH_LONG).show();
					}
				}else {
					showInputContainer();
				}
			}
	
		});
		
		Button btn = (Button)findViewById(R.id.btn_back);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tryBack();
			}
		});
		btn = (Button)findViewById(R.id.btn_sharing);	
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onClickSend();
			}
		});
		
		// No saved nickname is treated as first use, so the input panel opens right away instead
		// of the grid view alone.
		String name = LoverGifManager.sharedManager().loverName();
		if (name==null) {
			showInputContainer();
		}else {
			mInputContainer.setVisibility(View.INVISIBLE);
		}
		
		// Both observers are registered before updateGifs is called, so an update notification
		// posted after that call reaches this activity.
		NotificationCenter.defaultCenter().addObserver(TextGifCategory.OnlineTextCategoryUpdated, mUpdateObserver);
		NotificationCenter.defaultCenter().addObserver(TextGifInfo.OnlineTextGifUpdated, mGifObserver);
		
		category = LoverGifManager.sharedManager().category; 
		if (category!=null) {
			// updateGifs is started, and updateCategory immediately shows whatever list the
			// category already holds.
			category.updateGifs();
			updateCategory();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Animation playback follows the lifecycle: play on resume, pause on pause.
		GifViewManager.sharedManager(this).play();
	}

	@Override
	public void onPause() {
		super.onPause();
		GifViewManager.sharedManager(this).pause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registrations in onCreate, so no notification reaches this activity's
		// views after it is destroyed.
		NotificationCenter.defaultCenter().removeObserver(TextGifInfo.OnlineTextGifUpdated, mGifObserver);
		NotificationCenter.defaultCenter().removeObserver(TextGifCategory.OnlineTextCategoryUpdated, mUpdateObserver);
		
		super.onDestroy();
	}
	
	/**
	 * With a saved nickname and the panel open, Back only closes the panel and skips super, so the
	 * activity stays. Without a nickname, Back takes the default path and the activity closes.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {    
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			String name = LoverGifManager.sharedManager().loverName();
			if (name!=null && mInputContainer.getVisibility()==View.VISIBLE) {
				mInputContainer.setVisibility(View.INVISIBLE);
				mModifyNameButton.setText("修改昵称");
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Same rule as the Back key for the on-screen back button, except that closing the activity
	 * calls finish directly.
	 */
	private void tryBack(){
		String name = LoverGifManager.sharedManager().loverName();
		if (name==null) {
			finish();
		}else if (mInputContainer.getVisibility()==View.VISIBLE) {
			mInputContainer.setVisibility(View.INVISIBLE);
			mModifyNameButton.setText("修改昵称");
		}else {
			finish();
		}
	}

	/**
	 * The guide animation is loaded from assets only the first time the panel opens; later
	 * openings reuse the view as it is.
	 */
	private boolean guideimage_loaded = false;
	private void showInputContainer(){
		mInputContainer.setVisibility(View.VISIBLE);
		
		GifView g = (GifView)findViewById(R.id.gif_guide);
		if (!guideimage_loaded) {
			guideimage_loaded = true;
			
			// Any failure opening or decoding the asset is swallowed, which leaves the guide view
			// empty but keeps the panel usable.
			try {
				AssetManager am = getAssets();
				if (am != null) {
					InputStream is = am.open("make_zaoan.gif");
					g.setGifImage(is);
					g.playAnimation();
				}
			} catch (Throwable ex) {
			}
		}
		
		// With no nickname yet the button is labelled as a next step. When editing, it is labelled
		// as done, and the current nickname is prefilled and focused.
		String name = LoverGifManager.sharedManager().loverName();
		if (name==null) {
			mModifyNameButton.setText("下一步");
		}else {
			mModifyNameButton.setText("完成");
			mInputEdit.setText(name);
			mInputEdit.requestFocus();
		}
	}
	
	/**
	 * Hides the keyboard, saves the nickname, then re-renders the current template. refreshGif
	 * reads the name back from LoverGifManager, so if the save fails the toast appears and the GIF
	 * is rendered with whatever name the manager still returns.
	 */
	private void modifyName(String name){
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if (imm!=null && getWindow()!=null && getWindow().getDecorView()!=null){
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
		
		if (!LoverGifManager.sharedManager().setLoverName(name)) {
			Toast.makeText(this, "昵称保存失败", Toast.LENGTH_SHORT).show();
		}
		if (category!=null) {
			if (curIndex==-1) {
				curIndex = 0;
			}
			refreshGif(curIndex);
		}
	}
	
	/**
	 * Adopts the category's list only when it is non-null and non-empty; otherwise the previous
	 * list and grid stay. The template is rendered only when a nickname exists, since otherwise
	 * the input panel is what the user sees.
	 */
	private void updateCategory(){
		category = LoverGifManager.sharedManager().category;
		if (category!=null && category.gifs!=null && category.gifs.size()>0) {
			gifs = category.gifs;
			
			myAdapter.mItems = gifs;
			myAdapter.notifyDataSetChanged();
			
			if (LoverGifManager.sharedManager().loverName()!=null) {
				if (curIndex==-1) {
					curIndex = 0;
				}
				refreshGif(curIndex);
			}
		}
	}
	
	/**
	 * An index at or beyond the list size is ignored, leaving curIndex and curGif unchanged; for
	 * example, with three templates, refreshGif(3) does nothing.
	 */
	private void refreshGif(int idx){
		if (gifs!=null && idx<gifs.size()) {
			TextGifInfo gif = gifs.get(idx);
			curIndex = idx;
			curGif = gif;
			
			String name = LoverGifManager.sharedManager().loverName();
			// A missing nickname becomes an empty string, so makeFor always receives a one-element
			// list.
			if (name==null) {
				name = "";
			}
			// While the template is already being made, neither the loading animation nor a new
			// makeFor call is started; the view updates when mGifObserver receives the finished
			// data.
			if (!gif.isMaking) {
				AssetManager am = getAssets();
				if (am != null) {
					try {
						// The loading animation is shown first and stays if makeFor returns null,
						// until the GIF-updated notification supplies the data.
						InputStream is = am.open("loading.gif");
						mImageView.setGifImage(is);
					}catch (Throwable t) {
					}
				}
				ArrayList<String> names=new ArrayList<String>();
				names.add(name);
				byte[] gifData = gif.makeFor(names);
				if (gifData!=null) {
					mImageView.setGifData(gifData);
				}
			}
		}
		
	}

	/**
	 * Copies a rendered GIF into fixed Gifs and Thumbs folders under external storage and writes
	 * its first frame as a JPEG thumbnail. Both outputs are named after the source's last path
	 * segment plus ".gif"; for example, ".../abc" becomes Gifs/abc.gif and Thumbs/abc.gif. Returns
	 * false for a null source, no decodable frame, a failed copy or any exception. The output
	 * buffers are appended only on success, so callers pass empty ones.
	 */
	private boolean saveCurrentToLocal(String gifPathSrc, StringBuffer gifPathOut, StringBuffer thumbPathOut) {
		try {
			if (gifPathSrc != null) {
				// With no slash, lastIndexOf gives -1 and the +1 turns it into 0, so the whole
				// string is used as the name.
				String f = gifPathSrc.substring(gifPathSrc.lastIndexOf("/")+1);
				String gifPath = Environment.getExternalStorageDirectory() + "/117show/pkgs/search/Gifs/";
				String thumbPath = Environment.getExternalStorageDirectory() + "/117show/pkgs/search/Thumbs/";
				String gifPathExt = gifPath + f + ".gif";
				String thumbPathExt = thumbPath + f + ".gif";
				
				File gifDir = new File(gifPath);
				// The mkdirs results are not checked; a missing folder shows up as an exception
				// when the stream opens, and the catch below turns it into false.
				gifDir.mkdirs();
				
				File thumbDir = new File(thumbPath);
				thumbDir.mkdirs();
				
				// 1. save thumbnail
				GifDecoder decoder = new GifDecoder();
				decoder.setGifImage(FileHelper.getBytesFromFile(new File(gifPathSrc)));
				// The frame the decoder holds right after setGifImage, the first one, becomes the
				// thumbnail.
				Bitmap thumb = decoder.getCurrentBitmap();
				if (thumb != null) {
					FileOutputStream out = new FileOutputStream(new File(thumbPathExt));
					thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
					out.flush();
					out.close();
				} else {
					return false;
				}
				
				// 2. save gif file
				if (!FileHelper.copyFile(new File(gifPathSrc), new File(gifPathExt))) {
					return false;
				}
				
				gifPathOut.append(gifPathExt);
				thumbPathOut.append(thumbPathExt);
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Looks up the rendered file for the current nickname, copies it with saveCurrentToLocal, and
	 * reads both copies back into a new GifInfo. Returns null when nothing has been rendered to a
	 * file yet or the copy fails. All callers go through onClickSend, which has already checked
	 * curGif and the rendered data.
	 */
	public GifInfo getCurrentGif(boolean addToRecent) {
		String name = LoverGifManager.sharedManager().loverName();
		ArrayList<String> names=new ArrayList<String>();
		names.add(name);
		GifInfo g = null;
		String gifPathSrc = curGif.existGifPath(names);
		if (gifPathSrc != null) {
			StringBuffer gifPathOut = new StringBuffer();
			StringBuffer thumbPathOut = new StringBuffer();
			if (saveCurrentToLocal(gifPathSrc, gifPathOut, thumbPathOut)) {
				g = new GifInfo();
				g.gif = FileHelper.getBytesFromFile(new File(gifPathOut.toString()));
				g.thumb = FileHelper.getBytesFromFile(new File(thumbPathOut.toString()));
				g.recentPath = gifPathOut.toString();
				if (addToRecent) {
					if (DownloadFragment.mLatest.size() == 0) {
					}
					
					while (DownloadFragment.mLatest.remove(gifPathOut.toString()));
					DownloadFragment.mLatest.add(0, gifPathOut.toString());
					// Saved right away, so the recent list survives even if the share that follows
					// fails.
					DownloadFragment.saveSettings(UIApplication.getSharedPreferences());	
				}
			}
		}
		return g;
	}
	
	/**
	 * Does nothing unless the current template has rendered data. The launch channel picks a
	 * direct target; for example, float QQ on a device where QQ cannot send GIFs falls through the
	 * float-Weixin test and gets the action sheet.
	 */
	public void onClickSend() {
		if (curGif!=null) {
			String name = LoverGifManager.sharedManager().loverName();
			ArrayList<String> names=new ArrayList<String>();
			names.add(name);
			byte[] gif = curGif.existGifData(names);
			if (gif!=null) {
				if (mFromWeixin) {
					respCurrentGifToWeixin();
				} else if(mFromApp) {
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
					// Labels and actions are appended in lockstep, so a selected index maps to the
					// action added at the same position.
					List<MMAlert.ItemType> itemsList = new ArrayList<MMAlert.ItemType>();
					final List<HomeView.Operator> callbackList = new ArrayList<HomeView.Operator>();
					
					MMAlert.ItemType it = MMAlert.newItemType();
					it.item = getResources().getString(R.string.home_menu_weixin);
					it.iconId = R.drawable.actionsheet_sendicon_weiixn;
					itemsList.add(it);
					callbackList.add(new HomeView.Operator() {
						@Override
						public void work() {
							sendCurrentGifToWeixin();
						}
					});
					
					it = MMAlert.newItemType();
					it.item = getResources().getString(R.string.home_menu_square);
					it.iconId = R.drawable.actionsheet_sendicon_square;
					itemsList.add(it);
					callbackList.add(new HomeView.Operator() {
						@Override
						public void work() {
							sendCurrentGifToSquare();
						}
					});
					
					// The QQ entry either sends directly or opens the help screen. If neither
					// condition holds, it is left out, and both lists simply have one fewer item.
					if (Util.isQQSupportSendGif(this)) {
						it = MMAlert.newItemType();
						it.item = "QQ";
						it.iconId = R.drawable.actionsheet_sendicon_qq;
						itemsList.add(it);
						callbackList.add(new HomeView.Operator() {
							@Override
							public void work() {
								sendCurrentGifToQQ();
							}
						});
					} else if (QQHelpActivity.needShowQQNotice(this)) {
						it = MMAlert.newItemType();
						it.item = "QQ";
						it.iconId = R.drawable.actionsheet_sendicon_qq;
						itemsList.add(it);
						callbackList.add(new HomeView.Operator() {
							@Override
							public void work() {
								QQHelpActivity.switchActivity(LoverGifActivity.this, new Intent(LoverGifActivity.this, QQHelpActivity.class));
							}
						});
					}
					
					it = MMAlert.newItemType();
					it.item = getResources().getString(R.string.home_menu_qzone);
					it.iconId = R.drawable.actionsheet_sendicon_qzone;
					itemsList.add(it);
					callbackList.add(new HomeView.Operator() {
						@Override
						public void work() {
							sendCurrentGifToQzone();
						}
					});
					
					it = MMAlert.newItemType();
					it.item = getResources().getString(R.string.home_menu_sina_weibo);
					it.iconId = R.drawable.actionsheet_sendicon_sinaweibo;
					itemsList.add(it);
					callbackList.add(new HomeView.Operator() {
						@Override
						public void work() {
							sendCurrentGifToWeibo();
						}
					});
					
					it = MMAlert.newItemType();
					it.item = "收藏表情";
					it.iconId = R.drawable.actionsheet_sendicon_favor;
					itemsList.add(it);
					callbackList.add(new HomeView.Operator() {
						@Override
						public void work() {
							getCurrentGif(true);
						}
					});
					
					it = MMAlert.newItemType();
					it.item = getResources().getString(R.string.home_menu_avatar);
					it.iconId = R.drawable.actionsheet_sendicon_avatar;
					itemsList.add(it);
					callbackList.add(new HomeView.Operator() {
						@Override
						public void work() {
							setCurrentGifAsAvatar();
						}
					});
					
					MMAlert.ItemType[] items = new MMAlert.ItemType[itemsList.size()];
					itemsList.toArray(items);
					MMAlert.showAlert(
							this,
							getResources().getString(R.string.home_menu_share),
							MMAlert.ActionSheetStyle.ACTIONSHEET_STYLE_ICON,
							items,
							null,
							new MMAlert.OnAlertSelectId() {
								@Override
								public void onClick(int whichButton) {
									// Ignores indices beyond the action list, such as a cancel
									// row, if the sheet reports one.
									if (whichButton < callbackList.size()) {
										callbackList.get(whichButton).work();
									}
								}
							});
				}
			}
		}
	}

	/**
	 * Replies to a Weixin request. GIFs over 500 * 1024 = 512000 bytes get a toast and are not
	 * sent. Otherwise it logs the share, shrinks a large thumbnail, and finishes only when the
	 * send call returns true.
	 */
	public void respCurrentGifToWeixin() {
		GifInfo info;
		info = getCurrentGif(true);
		if (info != null) {
			if (info.gif.length > 500 * 1024) {
				Toast.makeText(this, "无法发送（大小超过微信限制）\n可以试试发朋友圈哦！", Toast.LENGTH_LONG).show();
			} else {
				
				Map<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("toWhere", "fromWeChat");
				// When extSearchWords is set, "key" carries it and item stays empty. Otherwise
				// item is the file name without its extension, for example ".../Gifs/abc.gif"
				// gives "abc", and any name containing "stickers" is reported as just "stickers".
				String item = "";
				if (info.extSearchWords != null) {
					dataMap.put("key", info.extSearchWords);
				} else {
					try {
						int dot = info.recentPath.lastIndexOf(".");
						if (dot > 0) {
							item = info.recentPath.substring(info.recentPath.lastIndexOf("/")+1, dot);
						} else {
							item = info.recentPath.substring(info.recentPath.lastIndexOf("/")+1);
						}
						if (item.contains("stickers")) {
							item = "stickers";
						}
					} catch (Throwable e) {}
				}
				dataMap.put("item", item);
				dataMap.put("category", "自制情侣表情");
				Util.Statistic(this, "share_android2", dataMap, 0);
				
				// Thumbnails of 32 * 1000 = 32000 bytes or more are decoded, scaled with
				// BitmapUtil.scaleImage(bm, 150) and re-encoded as JPEG at quality 86. If
				// decoding, scaling or encoding fails, the original bytes are kept.
				if (info.thumb.length >= 32 * 1000) {
					// resize image
					try {
						Bitmap bm = BitmapFactory.decodeByteArray(info.thumb, 0, info.thumb.length);
						if (bm != null) {
							bm = BitmapUtil.scaleImage(bm, 150);
						}
						if (bm != null) {
							ByteArrayOutputStream baos = new  ByteArrayOutputStream();
							bm.compress(Bitmap.CompressFormat.JPEG, 86 ,baos);
							byte[] imageByte=baos.toByteArray();
							if(imageByte != null && imageByte.length > 0) {
								info.thumb = imageByte;
							}
						}
					} catch (Throwable e) {}
				}
				boolean succ = WeixinManager.sharedManager().sendEmotionRespToWeixin(this, info.gif, info.thumb, transaction);
				if (succ) {
					finish();
				}
			}
		}
	}

	/**
	 * Returns the GIF to the calling app: it logs the share, writes the bytes to a temporary file,
	 * copies that file to the path held in transaction, and returns a file URI as the activity
	 * result.
	 */
	public void respCurrentGifToApp() {
		GifInfo info;
		info = getCurrentGif(true);
		if (info != null) {
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("toWhere", "QQ");
			String item = "";
			if (info.extSearchWords != null) {
				dataMap.put("key", info.extSearchWords);
			} else {
				try {
					int dot = info.recentPath.lastIndexOf(".");
					if (dot > 0) {
						item = info.recentPath.substring(info.recentPath.lastIndexOf("/")+1, dot);
					} else {
						item = info.recentPath.substring(info.recentPath.lastIndexOf("/")+1);
					}
					if (item.contains("stickers")) {
						item = "stickers";
					}
				} catch (Throwable e) {}
			}
			dataMap.put("item", item);
			dataMap.put("category", "自制情侣表情");
			Util.Statistic(this, "share_android2", dataMap, 0);
			
			boolean succ = true;
    		// prefixString keeps the leading slash; for example, recentPath ".../Gifs/abc.gif"
    		// gives file mAppPath + ".qqtmp/abc.gif.gif" and fileDir mAppPath + ".qqtmp/".
    		String prefixString = info.recentPath.substring(info.recentPath.lastIndexOf("/"));
    		
    		String file =  UIApplication.mAppPath + ".qqtmp" + prefixString + ".gif";
            String fileDir = file.substring(0, file.lastIndexOf('/') + 1);
            
            try {
				File rt = new File(fileDir);
				if (rt.exists()) {
					// Emptying the temp folder first means it holds only the file about to be
					// written.
					FileHelper.deleteFilesIndirectory(rt);
				}
				
				rt.mkdirs();
				FileOutputStream out = new FileOutputStream(file);
	    		BufferedOutputStream bis = new BufferedOutputStream(out);
	    		bis.write(info.gif);
	    		bis.close();
	    		out.flush();
	    		out.close();
            } catch (Exception e) {
            	e.printStackTrace();
            	// After a write failure, file is null, and the URI and copy below are built from
            	// that null.
            	file = null;
            }
            
            Intent intent = new Intent();
			intent.setData(Uri.parse("file://" + file));
			try {
				FileHelper.copyFile(new File(file), new File(transaction));
			} catch (Throwable e) {}
			// The result is set before finishing, so the calling app receives the intent.
			setResult(RESULT_OK, intent);
			finish();
				
			if (succ) {
				finish();
			}
		}
	}

	/**
	 * Loads the saved Qzone token. If the session is invalid it logs in first and sends from the
	 * login callback, which saves the new token; if the login leaves HomeView not ready, a failure
	 * message is shown instead.
	 */
	public void sendCurrentGifToQzone() {
		HomeView.loadQzoneToken(getApplicationContext());
		if (!HomeView.mTencent.isSessionValid()) {
			IUiListener loginListener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					if (HomeView.ready()) {
						HomeView.saveQzoneToken();
						_sendCurrentGifToQzone();
					}else {
						showResult("登陆失败");
					}
				}
			};
			HomeView.mTencent.login(this, "all", loginListener);
		} else {
			_sendCurrentGifToQzone();
		}
	}
	
	/**
	 * Posts through mHandler so the message can be shown from SDK callbacks as well as from the UI
	 * thread.
	 */
	public void showResult(final String msg) {
		mHandler.post(new Runnable() {
			public void run() {
				SVProgressHUD.showInViewWithoutIndicator(LoverGifActivity.this, msg, 1.2f);
			}});
	}
	
	/**
	 * HomeView.ready() is checked again because this also runs directly when the session is
	 * already valid. Any error is only printed. Mode 1 selects the Qzone target in
	 * Sharing.initWithGif.
	 */
	public void _sendCurrentGifToQzone() {
		if (HomeView.ready()) {
			try {
				GifInfo info = getCurrentGif(true);
				if (info != null) {
					Map<String, String> dataMap = new HashMap<String, String>();
					dataMap.put("toWhere", "toQzone");
					String item = "";
					if (info.extSearchWords != null) {
						dataMap.put("key", info.extSearchWords);
					} else {
						try {
							int dot = info.recentPath.lastIndexOf(".");
							if (dot > 0) {
								item = info.recentPath.substring(info.recentPath.lastIndexOf("/")+1, dot);
							} else {
								item = info.recentPath.substring(info.recentPath.lastIndexOf("/")+1);
							}
							if (item.contains("stickers")) {
								item = "stickers";
							}
						} catch (Throwable e) {}
					}
					dataMap.put("item", item);
					dataMap.put("category", "自制情侣表情");
					Util.Statistic(this, "share_android2", dataMap, 0);
					
					Sharing.initWithGif(this, info.gif, info, 1);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same statistics pattern as the other targets, with Sharing.initWithGif in mode 0 for Weibo.
	 */
	public void sendCurrentGifToWeibo() {
		GifInfo info = getCurrentGif(true);
		if (info != null) {
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("toWhere", "sinaWeibo_entry");
			String item = "";
			if (info.extSearchWords != null) {
				dataMap.put("key", info.extSearchWords);
			} else {
				try {
					int dot = info.recentPath.lastIndexOf(".");
					if (dot > 0) {
						item = info.recentPath.substring(info.recentPath.lastIndexOf("/")+1, dot);
					} else {
						item = info.recentPath.substring(info.recentPath.lastIndexOf("/")+1);
					}
					if (item.contains("stickers")) {
						item = "stickers";
					}
				} catch (Throwable e) {}
			}
			dataMap.put("item", item);
			dataMap.put("category", "自制情侣表情");
			Util.Statistic(this, "share_android2", dataMap, 0);
			
			Sharing.initWithGif(this, info.gif, info, 0);
		}
	}

	/**
	 * Logs the share, including whether it came from the floating QQ entry, writes the GIF to the
	 * temp folder, and opens QQ's share activity with an explicit component. If the temp write
	 * failed, file is null, new File(null) throws, and the outer catch shows the failure toast.
	 */
	public void sendCurrentGifToQQ() {
		GifInfo info = getCurrentGif(true);
		if (info != null) {
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("toWhere", "toQQ");
			String item = "";
			if (info.extSearchWords != null) {
				dataMap.put("key", info.extSearchWords);
			} else {
				try {
					int dot = info.recentPath.lastIndexOf(".");
					if (dot > 0) {
						item = info.recentPath.substring(info.recentPath.lastIndexOf("/")+1, dot);
					} else {
						item = info.recentPath.substring(info.recentPath.lastIndexOf("/")+1);
					}
					if (item.contains("stickers")) {
						item = "stickers";
					}
				} catch (Throwable e) {}
			}
			dataMap.put("item", item);
			dataMap.put("category", "自制情侣表情");
			if (mFromFloatQQ) {
				dataMap.put("float", "qq");
			} else {
				dataMap.put("float", "none");
			}
			Util.Statistic(this, "share_android2", dataMap, 0);
			
			try {
	    		String prefixString = info.recentPath.substring(info.recentPath.lastIndexOf("/"));
	            String file =  UIApplication.mAppPath + ".qqtmp" + prefixString + ".gif";
	            String fileDir = file.substring(0, file.lastIndexOf('/') + 1);
	            
	            try {
					File rt = new File(fileDir);
					if (rt.exists()) {
						FileHelper.deleteFilesIndirectory(rt);
					}
					
					rt.mkdirs();
					FileOutputStream out = new FileOutputStream(file);
		    		BufferedOutputStream bis = new BufferedOutputStream(out);
		    		bis.write(info.gif);
		    		bis.close();
		    		out.flush();
		    		out.close();
	            } catch (Exception e) {
	            	e.printStackTrace();
	            	file = null;
	            }
	            
				Intent i=new Intent(Intent.ACTION_SEND);
				i.setType("image/*");
				Uri uri = Uri.fromFile(new File(file)); 
				i.putExtra(Intent.EXTRA_STREAM, uri);	        
				i.setComponent( new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
				startActivity(i);
			} catch (Throwable e) {
				Toast.makeText(LoverGifActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Direct Weixin chat send, subject to the size limit.
	 */
	public void sendCurrentGifToWeixin() {
		_sendCurrentGifToWeixin(false);
	}
	
	/**
	 * Square send, which skips the size limit and goes through Sharing.
	 */
	public void sendCurrentGifToSquare() {
		_sendCurrentGifToWeixin(true);
	}
	
	/**
	 * The 512000-byte limit applies only when isSquare is false. Both paths log the share and
	 * shrink a thumbnail of 32000 bytes or more; square then uses Sharing.initWithGif in mode 2,
	 * and chat uses WeixinManager.
	 */
	private void _sendCurrentGifToWeixin(boolean isSquare) {
		GifInfo info;
		info = getCurrentGif(true);
		if (info != null) {
			if (!isSquare &&info.gif.length > 500 * 1024) {
				Toast.makeText(this, "无法发送（大小超过微信限制）\n可以试试发朋友圈哦！", Toast.LENGTH_LONG).show();
			} else {
				
				Map<String, String> dataMap = new HashMap<String, String>();
				if (isSquare) {
					dataMap.put("toWhere", "toWeChatSquare");
				} else {
					dataMap.put("toWhere", "toWeChat");
				}
				if (mFromFloatWeixin) {
					dataMap.put("float", "weixin");
				} else {
					dataMap.put("float", "none");
				}
				String item = "";
				if (info.extSearchWords != null) {
					dataMap.put("key", info.extSearchWords);
				} else {
					try {
						int dot = info.recentPath.lastIndexOf(".");
						if (dot > 0) {
							item = info.recentPath.substring(info.recentPath.lastIndexOf("/")+1, dot);
						} else {
							item = info.recentPath.substring(info.recentPath.lastIndexOf("/")+1);
						}
						if (item.contains("stickers")) {
							item = "stickers";
						}
					} catch (Throwable e) {}
				}
				dataMap.put("item", item);
				dataMap.put("category", "自制情侣表情");
				Util.Statistic(this, "share_android2", dataMap, 0);
				
				if (info.thumb.length >= 32 * 1000) {
					// resize image
					try {
						Bitmap bm = BitmapFactory.decodeByteArray(info.thumb, 0, info.thumb.length);
						if (bm != null) {
							bm = BitmapUtil.scaleImage(bm, 150);
						}
						if (bm != null) {
							ByteArrayOutputStream baos = new  ByteArrayOutputStream();
							bm.compress(Bitmap.CompressFormat.JPEG, 86 ,baos);
							byte[] imageByte=baos.toByteArray();
							if(imageByte != null && imageByte.length > 0) {
								info.thumb = imageByte;
							}
						}
					} catch (Throwable e) {}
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
	 * The statistics event is logged before any login, so it is recorded even if the login is
	 * cancelled. As with Qzone, an invalid session triggers a login whose callback continues with
	 * _setCurrentGifAsAvatar.
	 */
	public void setCurrentGifAsAvatar() {
		GifInfo info = getCurrentGif(true);
		if (info != null) {
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("toWhere", "avatar");
			String item = "";
			if (info.extSearchWords != null) {
				dataMap.put("key", info.extSearchWords);
			} else {
				try {
					int dot = info.recentPath.lastIndexOf(".");
					if (dot > 0) {
						item = info.recentPath.substring(info.recentPath.lastIndexOf("/")+1, dot);
					} else {
						item = info.recentPath.substring(info.recentPath.lastIndexOf("/")+1);
					}
					if (item.contains("stickers")) {
						item = "stickers";
					}
				} catch (Throwable e) {}
			}
			dataMap.put("item", item);
			dataMap.put("category", "自制情侣表情");
			Util.Statistic(this, "share_android2", dataMap, 0);
			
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
	}

	/**
	 * Adapts IUiListener so callers only override doComplete with the response cast to JSONObject;
	 * errors and cancellations do nothing, so a failed login ends silently.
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

	/**
	 * Writes the JPEG thumbnail, not the GIF, into a ".png"-named temp file and asks the Tencent
	 * SDK to set it as the avatar. A null file or any other error ends in the failure toast.
	 */
	private void _setCurrentGifAsAvatar() {
		if (HomeView.ready()) {
			GifInfo info = getCurrentGif(true);
			try {
	    		String prefixString = info.recentPath.substring(info.recentPath.lastIndexOf("/"));
	            String file =  UIApplication.mAppPath + ".qqtmp" + prefixString + ".png";
	            String fileDir = file.substring(0, file.lastIndexOf('/') + 1);
	            
	            try {
					File rt = new File(fileDir);
					if (rt.exists()) {
						FileHelper.deleteFilesIndirectory(rt);
					}
					
					rt.mkdirs();
					FileOutputStream out = new FileOutputStream(file);
		    		BufferedOutputStream bis = new BufferedOutputStream(out);
		    		bis.write(info.thumb);
		    		bis.close();
		    		out.flush();
		    		out.close();
	            } catch (Exception e) {
	            	e.printStackTrace();
	            	file = null;
	            }
	            
				Bundle params = new Bundle();
				params.putString("picture", Uri.fromFile(new File(file)).toString());
				// Both outcomes report through showResult; a cancel shows nothing.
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
			} catch (Throwable e1) {
				Toast.makeText(LoverGifActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
			}
		}
	}


	/**
	 * Grid adapter over the template list; updateCategory replaces mItems directly and then calls
	 * notifyDataSetChanged.
	 */
	private class ThumbAdapter extends BaseAdapter {
		public ArrayList<TextGifInfo> mItems;
		Activity mActivity;
		public ThumbAdapter(Activity a, ArrayList<TextGifInfo> items, DisplayImageOptions options) {
			this.mActivity = a;
			this.mItems = items;
		}

		public int getCount() {
			return mItems != null ? mItems.size() : 0;
		}

		/**
		 * Returns the position itself; nothing here looks templates up through getItem.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds a cell to the template at p, reusing views that carry a ViewHolder tag. Each bind
		 * creates a new loader observer and stores it as the image tag. A load that finishes after
		 * the cell has been rebound sees a different tag and is dropped; for example, a cell
		 * recycled from position 2 to 7 ignores the late result for 2.
		 */
		public View getView(final int p, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View v = convertView;
			if (v == null || !(v.getTag() instanceof ViewHolder)) {
				v = mActivity.getLayoutInflater().inflate(R.layout.emotiongrid_item_in_search, null);
				holder = new ViewHolder();
				holder.image = (ImageView)v.findViewById(R.id.image);
				holder.gridroot = (FrameLayout)v;
				v.setTag(holder);
			} else {
				holder = (ViewHolder)v.getTag();
			}
			// Guards against a position beyond the current list, such as after the list has been
			// swapped.
			if(mItems.size() > p) {
				final TextGifInfo item = mItems.get(p);
				
				
				final ViewHolder holder1 = holder;
				String url = item.strThumbURL;
				EGOLoader.EGOLoaderObserver observer = new EGOLoader.EGOLoaderObserver() {
					@Override
					public void onSuccess(String path) {
						if(mActivity == null || holder1.image.getTag() != this){
							return;
						}
						try{
							holder1.image.setImageBitmap(BitmapUtil.scaleImage(path, 120));
						}catch(Exception e){						
						}
					}
					@Override
					public void onFailure(String error) {
					}
				};
				
				// The old bitmap is cleared before loading, so a recycled cell does not briefly
				// show the previous thumbnail.
				holder.image.setImageBitmap(null);
				holder.image.setTag(observer);
				holder.image.setPadding(0, 0, 0, 0);
				EGOLoader.sharedLoader().load(url, observer);
				
				// The listener is replaced on every bind, so a click always selects the position
				// this cell was last bound to.
				holder.gridroot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						refreshGif(p);
					}
				});
			}
			return v;
		}
		
		/**
		 * Caches the cell's views so getView does not call findViewById on every bind.
		 */
		private class ViewHolder {
			public ImageView image;
			public FrameLayout gridroot;
		}
	} 
}
