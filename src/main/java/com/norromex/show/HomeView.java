/*
 * The main screen. It hosts the tab bar and switches the content area among the emotion, search,
 * make and download fragments. The launch intent decides where a chosen GIF goes: back to WeChat,
 * back to a calling app, to Weibo, straight to QQ or WeChat from a floating button, or through a
 * share sheet. onCreate starts the catalogue, hot-GIF and update downloads. onResume and onPause
 * pair the WeChat registration, GIF playback and the update_ui observer. A static Tencent instance
 * is shared by the Qzone share, avatar and login code, and its token is kept in shared
 * preferences.
 */
package com.norromex.show;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.norromex.download.ActionData;
import com.norromex.download.DownloadService;
import com.norromex.libgif.GifViewManager;
import com.norromex.show.dal.AdCategory;
import com.norromex.show.dal.GifCategory;
import com.norromex.show.dal.GifInfo;
import com.norromex.show.dal.GifManager;
import com.norromex.show.dal.TipsManager;
import com.norromex.show.search.HotManager;
import com.norromex.show.settings.HelpActivity;
import com.norromex.show.settings.MySettings;
import com.norromex.show.settings.QQHelpActivity;
import com.norromex.show.sticker.AddTextManager;
import com.norromex.show.sticker.MakeFragment;
import com.norromex.show.update.YWQCUpdate;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class HomeView extends HomeViewBase implements TabFragmentBase.OnTabChangedObserver 
{
	/**
	 * One share-sheet action; onClickSend keeps these in the same order as the sheet's items.
	 */
	public interface Operator 
	{
		public void work();
	}
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * Created lazily by loadQzoneToken, which onCreate calls, so every later use assumes it
	 * exists.
	 */
	public static Tencent mTencent = null;
	/**
	 * Set on create and resume, and cleared on destroy only when it still points to this instance,
	 * so an older instance's destroy does not clear a newer one.
	 */
	public static HomeView mCurView = null;

	public boolean mFromWeixin;
	public boolean mFromApp;
	public boolean mFromWeibo = false;
	public boolean mFromFloatQQ;
	public boolean mFromFloatWeixin;
	public Bundle bundle;
	private DownloadFragment mDownloadFragment = null;
	/**
	 * Read once in onStart and then reset, so a later onStart keeps the tab the user picked.
	 */
	private int mActionType = 0;

	protected int getLayoutID() {
		return R.layout.homeview2_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mCurView = this;
		Util.checkStaticVar(this, UIApplication.getSharedPreferences());
		loadQzoneToken(this);
		Intent intent = this.getIntent();
		this.mFromWeixin = intent.getBooleanExtra("fromWeixin", false);
		if (!mFromWeixin) {
			try {
				// Any action other than MAIN counts as a call from another app. A null action
				// throws inside the try and leaves mFromApp false.
				this.mFromApp = !intent.getAction().equals(Intent.ACTION_MAIN);
			} catch (Exception e) {
			}
		}
		String floatSrc = intent.getStringExtra("float_src");
		// Calling equals on the constant keeps a missing float_src from throwing and makes both
		// flags false.
		this.mFromFloatQQ = "qq".equals(floatSrc);
		this.mFromFloatWeixin = "weixin".equals(floatSrc);
		// Kept so that getTransaction can rebuild the WeChat request later.
		bundle = intent.getExtras();
		mActionType = intent.getIntExtra("ActionType", 0);
		MobclickAgent.onError(this);

		this.setContentView(getLayoutID());
		this.mTabFragment = new TabFragment();
		this.mEmotionFragment = new EmotionFragment();
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		ft.add(R.id.tab_fragment, this.mTabFragment);
		ft.add(R.id.content_fragment, this.mEmotionFragment);
		ft.commitAllowingStateLoss();

		findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MySettings.switchActivity(HomeView.this, new Intent(HomeView.this, MySettings.class));
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeView.this.finish();
			}
		});

		this.checkHotGifs();
		// Action codes such as 2 here and 3 in checkHotGifs are read by DownloadService.
		startDownload(2, "http://cdn.example/GifShow/online/android/data2.json");
		HotManager.sharedManager().updateCategories();
		AddTextManager.sharedManager().updateCategories();
		new YWQCUpdate(this).checkUpdate();
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
		// CustomNotify's buttons: 1 search, 3 the hot category, 4 the favourites; the tab bar opens it on its refresh
		if (mActionType == 1) {
			mTabFragment.mCurTag = TabFragmentBase.TAG_SEARCH;
		} else if (mActionType == 3) {
			// The first HOTGIF category wins. If none exists, the tab stays unchanged.
			for (GifCategory cate : GifManager.getInstance().getLocalCategory(false, false)) {
				if (cate.type == GifCategory.CategotyType.HOTGIF) {
					mTabFragment.mCurTag = cate.engName;
					break;
				}
			}
		} else if (mActionType == 4) {
			mTabFragment.mCurTag = TabFragmentBase.TAG_RECENT;
		}
		mActionType = 0;
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		mCurView = this;
		// The WeChat API is created and registered again on every resume, with this activity as
		// its context.
		WeixinManager.sharedManager().mWeixin = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		WeixinManager.sharedManager().mWeixin.registerApp("YOUR_WEIXIN_APP_ID");
		MobclickAgent.onResume(this);
		RemoteManager.sharedManager().updateConfig(this);
		mGlobalGifEnabled = true;
		GifViewManager.sharedManager(this).play();
		// Removed again in onPause, so only the HomeView on screen reacts to update_ui.
		NotificationCenter.defaultCenter().addObserver("update_ui", mUpdateObserver);
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		NotificationCenter.defaultCenter().removeObserver("update_ui", mUpdateObserver);
		mGlobalGifEnabled = false;
		GifViewManager.sharedManager(this).pause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() 
	{
		if (mCurView == this) {
			mCurView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets Tencent finish the login and avatar flows started from this activity.
		mTencent.onActivityResult(requestCode, resultCode, data);
	}

	private Observer mUpdateObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			// Only a HashMap payload counts. Its keys are tried in order, and the first present
			// key decides the action.
			if (!(data instanceof HashMap)) {
				return;
			}
			HashMap<?, ?> info = (HashMap<?, ?>) data;
			if (info.containsKey("showYwqcSpot")) {
				SpotDialog.ywqcSpot(HomeView.this, (AdCategory) info.get("showYwqcSpot"), (String) info.get("spotFrom"));
			} else if (info.containsKey("show_comment")) {
				new AlertDialog.Builder(HomeView.this)
						.setMessage(R.string.crazy_rating)
						.setPositiveButton("好的", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								try {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.norromex.show"));
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								} catch (ActivityNotFoundException anfe) {
									// Shown when no app can handle the market link.
									Toast.makeText(HomeView.this, R.string.config_market_not_exist, Toast.LENGTH_SHORT).show();
								}
							}
						})
						.setNegativeButton("以后再说", null)
						.show();
			} else if (info.containsKey("show_help")) {
				HelpActivity.switchActivity(HomeView.this, new Intent(HomeView.this, HelpActivity.class));
			}
		}
	};

	/**
	 * Packs the action code and url into an ActionData and starts DownloadService with it.
	 */
	private void startDownload(int action, String url) {
		Intent down = new Intent(this, DownloadService.class);
		ActionData data = new ActionData();
		data.mAction = action;
		data.mDownloadUrl = url;
		down.putExtra("action", data);
		this.startService(down);
	}

	public void checkHotGifs()
	{
		// The parent folder is created before the existence check, so the first download can write
		// there.
		new File(UIApplication.mHotgifsPath).getParentFile().mkdirs();
		if (new File(UIApplication.mHotgifsPath).exists()) {
			// An existing file is refreshed in the background by the service, and this method
			// returns without waiting.
			startDownload(3, UIApplication.mHotgifsURL);
			return;
		}
		// On first run the file is downloaded here off the main thread.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return FileHelper.download(UIApplication.mHotgifsURL, UIApplication.mHotgifsPath);
			}

			@Override
			protected void onPostExecute(Boolean updated) {
				// Runs even if the download failed, so the tabs are built either way.
				refreshTabs();
			}
		}.execute();
	}

	@Override
	public String getTransaction() {
		// Rebuilds the WeChat request from the launch extras to get its transaction id.
		GetMessageFromWX.Req req = new GetMessageFromWX.Req(bundle);
		return req.transaction;
	}

	@Override
	public void refreshTabs() {
		if (mTabFragment != null) {
			mTabFragment.refreshTabs();
		}
	}

	// shows f in content_fragment (adding it when new) and hides the other contents
	private void showContent(Fragment f, boolean add) {
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		// Fragments never created are null and are skipped. A content fragment left out of this
		// array would stay visible under the new one.
		Fragment[] all = { mEmotionFragment, mSearchFragment, mMakeFragment, mDownloadFragment };
		for (Fragment other : all) {
			if (other != null && other != f) {
				ft.hide(other);
			}
		}
		if (add) {
			ft.add(R.id.content_fragment, f);
		}
		ft.show(f);
		ft.commitAllowingStateLoss();
	}

	public void showSearch(boolean show) {
		if (show) {
			boolean add = mSearchFragment == null;
			if (add) {
				mSearchFragment = new SearchFragment();
			}
			showContent(mSearchFragment, add);
		} else {
			// Hiding touches no fragment directly. It returns the tab bar to its previous tab and
			// refreshes it.
			mTabFragment.restoreLastTab();
			mTabFragment.refreshTabs();
		}
	}

	@Override
	public void onSwitchEmotion(GifCategory cate) {
		showContent(mEmotionFragment, false);
		mEmotionFragment.switchEmotion(cate);
	}

	@Override
	public void onSwitchSearch() {
		showSearch(true);
	}

	@Override
	public void onSwitchSticker() {
		boolean add = mMakeFragment == null;
		if (add) {
			mMakeFragment = new MakeFragment();
		} else {
			// A fragment that already exists refreshes its buttons before it is shown again.
			mMakeFragment.refreshBtns();
		}
		showContent(mMakeFragment, add);
	}

	@Override
	public void onSwitchMore() {
		TipsManager.getInstance().watchedNewOnlineRes();
		boolean add = mDownloadFragment == null;
		if (add) {
			mDownloadFragment = new DownloadFragment();
		}
		showContent(mDownloadFragment, add);
	}

	@Override
	public void onSwitchUmengAd() {
	}

	public void onClickSend() {
		if (!checkSendable()) {
			return;
		}
		// The launch source is checked in this order, and the first true flag wins. The floating
		// QQ and WeChat routes close the screen after sending. Floating QQ without GIF support
		// falls through to the later checks.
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
			// The two lists grow together, so the index of a tapped sheet item picks its Operator.
			final ArrayList<MMAlert.ItemType> itemsList = new ArrayList<MMAlert.ItemType>();
			final ArrayList<Operator> callbackList = new ArrayList<Operator>();
			class Items {
				void add(String item, int iconId, Operator operator) {
					MMAlert.ItemType type = MMAlert.newItemType();
					type.item = item;
					type.iconId = iconId;
					itemsList.add(type);
					callbackList.add(operator);
				}
			}
			Items items = new Items();
			items.add(getString(R.string.home_menu_weixin), R.drawable.actionsheet_sendicon_weiixn, new Operator() {
				public void work() {
					sendCurrentGifToWeixin();
				}
			});
			items.add(getString(R.string.home_menu_square), R.drawable.actionsheet_sendicon_square, new Operator() {
				public void work() {
					sendCurrentGifToSquare();
				}
			});
			// Depending on the QQ checks, the QQ row sends directly, opens the help page, or is
			// left out, which shifts the later indexes by one.
			if (Util.isQQSupportSendGif(this)) {
				items.add("QQ", R.drawable.actionsheet_sendicon_qq, new Operator() {
					public void work() {
						sendCurrentGifToQQ();
					}
				});
			} else if (QQHelpActivity.needShowQQNotice(this)) {
				items.add("QQ", R.drawable.actionsheet_sendicon_qq, new Operator() {
					public void work() {
						QQHelpActivity.switchActivity(HomeView.this, new Intent(HomeView.this, QQHelpActivity.class));
					}
				});
			}
			items.add(getString(R.string.home_menu_qzone), R.drawable.actionsheet_sendicon_qzone, new Operator() {
				public void work() {
					sendCurrentGifToQzone();
				}
			});
			items.add(getString(R.string.home_menu_sina_weibo), R.drawable.actionsheet_sendicon_sinaweibo, new Operator() {
				public void work() {
					sendCurrentGifToWeibo();
				}
			});
			items.add("收藏表情", R.drawable.actionsheet_sendicon_favor, new Operator() {
				public void work() {
					getCurrentGif(true);
				}
			});
			items.add(getString(R.string.home_menu_avatar), R.drawable.actionsheet_sendicon_avatar, new Operator() {
				public void work() {
					setCurrentGifAsAvatar();
				}
			});
			MMAlert.showAlert(this, getString(R.string.home_menu_share), MMAlert.ActionSheetStyle.ACTIONSHEET_STYLE_ICON,
					itemsList.toArray(new MMAlert.ItemType[itemsList.size()]), null, new MMAlert.OnAlertSelectId() {
						@Override
						public void onClick(int whichButton) {
							// MMAlert reports items.length for a cancel, which fails this check
							// and so does nothing.
							if (whichButton < callbackList.size()) {
								callbackList.get(whichButton).work();
							}
						}
					});
		}
	}

	/**
	 * Records the share target together with either the search words or an item name taken from
	 * recentPath. For example, "/g/cat_12.gif" gives "cat_12", and any name containing "stickers"
	 * gives "stickers". When the search fragment is visible, its category overrides the tab's
	 * category.
	 */
	private void statistic(GifInfo gif, String toWhere) {
		Map<String, String> nettext = new HashMap<String, String>();
		nettext.put("toWhere", toWhere);
		if (gif.extSearchWords != null) {
			nettext.put("key", gif.extSearchWords);
		} else try {
			String item = gif.recentPath.substring(gif.recentPath.lastIndexOf("/") + 1);
			// Testing for > 0 keeps a name that only starts with a dot, such as ".gif", whole.
			if (item.lastIndexOf(".") > 0)
				item = item.substring(0, item.lastIndexOf("."));
			nettext.put("item", item.contains("stickers") ? "stickers" : item);
		} catch (Throwable he) {}
		if (mTabFragment != null && mTabFragment.categoryName != null)
			nettext.put("category", mTabFragment.categoryName);
		if (mSearchFragment != null && mSearchFragment.isVisible())
			nettext.put("category", mSearchFragment.getSearchCategory());
		if (toWhere.equals("toQQ"))
			nettext.put("float", mFromFloatQQ ? "qq" : "none");
		Util.Statistic(this, "share_android2", nettext, 0);
	}

	// writes data to .qqtmp/<name of the gif><ext>, clearing the folder first
	private String writeTmpFile(GifInfo gif, byte[] data, String ext) throws Exception {
		// The substring keeps the leading slash. For example, "/x/a.gif" with ".gif" gives
		// mAppPath + ".qqtmp/a.gif.gif". A path without "/" makes substring throw, which the
		// callers catch.
		String tmpfilename = UIApplication.mAppPath + ".qqtmp" + gif.recentPath.substring(gif.recentPath.lastIndexOf("/")) + ext;
		File dir = new File(tmpfilename.substring(0, tmpfilename.lastIndexOf('/') + 1));
		// Clearing the folder keeps one temporary file at a time, so the previous share's file is
		// removed.
		if (dir.exists())
			FileHelper.deleteFilesIndirectory(dir);
		dir.mkdirs();
		FileOutputStream fos = new FileOutputStream(tmpfilename);
		fos.write(data);
		fos.close();
		return tmpfilename;
	}

	public void sendCurrentGifToQQ() {
		GifInfo gif = getCurrentGif(true);
		if (gif == null)
			return;
		statistic(gif, "toQQ");
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(writeTmpFile(gif, gif.gif, ".gif"))));
			// Targets QQ's activity directly. If QQ is missing, startActivity throws and the
			// failure toast appears.
			intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
			startActivity(intent);
		} catch (Throwable e) {
			Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
		}
	}

	// runs work with a valid Qzone session, logging in first when there is none
	private void withQzone(final Runnable work) {
		// Reloads the stored token on each call, so a saved session avoids a new login.
		loadQzoneToken(getApplicationContext());
		if (mTencent.isSessionValid()) {
			work.run();
			return;
		}
		// onError and onCancel do nothing, so a failed or cancelled login silently drops work.
		mTencent.login(this, "all", new IUiListener() {
			@Override
			public void onComplete(Object response) {
				// A completed login still counts only when ready() finds a valid session and an
				// open id.
				if (ready()) {
					saveQzoneToken();
					work.run();
				} else {
					showResult("登陆失败");
				}
			}

			@Override
			public void onError(UiError e) {
			}

			@Override
			public void onCancel() {
			}
		});
	}

	public void sendCurrentGifToQzone() {
		withQzone(new Runnable() {
			public void run() {
				GifInfo gif = getCurrentGif(true);
				if (gif != null) {
					statistic(gif, "toQzone");
					Sharing.initWithGif(HomeView.this, gif.gif, gif, 1);
				}
			}
		});
	}

	public void setCurrentGifAsAvatar() {
		final GifInfo gif = getCurrentGif(true);
		if (gif == null)
			return;
		// Unlike the Qzone share, the GIF and the statistic are taken before any login.
		statistic(gif, "avatar");
		withQzone(new Runnable() {
			public void run() {
				try {
					Bundle params = new Bundle();
					// The avatar uses the thumbnail bytes, written as a PNG temporary file.
					params.putString("picture", Uri.fromFile(new File(writeTmpFile(gif, gif.thumb, ".png"))).toString());
					mTencent.setAvatar(HomeView.this, params, new IUiListener() {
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
					Toast.makeText(HomeView.this, "发送失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void showResult(final String str) {
		// Posting to the UI thread lets the Tencent callbacks call this from any thread.
		runOnUiThread(new Runnable() {
			public void run() {
				org.calbeto.SVProgressHUD.showInViewWithoutIndicator(HomeView.this, str, 1.2f);
			}
		});
	}

	public static void loadQzoneToken(Context ctx) {
		if (mTencent == null) {
			mTencent = Tencent.createInstance(QQ_APP_ID, ctx.getApplicationContext());
		}
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		// qzone_expires is read as a millisecond time. For example, a value 90,000 ms ahead gives
		// 90 seconds, which is passed as the string "90".
		long secondsLeft = (pref.getLong("qzone_expires", 0) - System.currentTimeMillis()) / 1000;
		// A stored token is restored only when the current session is invalid and time remains. A
		// missing expiry reads as 0, which gives a negative count and skips the restore.
		if (!mTencent.isSessionValid() && secondsLeft > 0) {
			mTencent.setAccessToken(pref.getString("qzone_token", null), "" + secondsLeft);
			mTencent.setOpenId(pref.getString("qzone_openid", null));
		}
	}

	public static boolean ready() {
		return mTencent != null && mTencent.isSessionValid() && mTencent.getOpenId() != null;
	}

	public static void saveQzoneToken() {
		UIApplication.getSharedPreferences().edit()
				.putString("qzone_token", mTencent.getAccessToken())
				.putString("qzone_openid", mTencent.getOpenId())
				.putLong("qzone_expires", mTencent.getExpiresIn())
				.commit();
	}

	public static void logoutQzone(Context ctx) {
		// The token is loaded first so that mTencent exists before logout runs.
		loadQzoneToken(ctx);
		mTencent.logout(ctx);
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.remove("qzone_token").remove("qzone_openid").remove("qzone_expires").commit();
	}
}
