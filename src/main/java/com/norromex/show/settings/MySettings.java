/*
 * Builds the app's settings screen and wires each row to an action: toggles for the notification
 * broadcast, the accessibility service, the floating window and MiPush, links to emoticon
 * management, store rating, feedback and update checks, and binding or unbinding Sina Weibo and
 * Qzone accounts. Sina login state lives in static fields shared across the process, written to
 * the default SharedPreferences by saveToken and reloaded by restoreLoginStatus. A Weibo bind runs
 * getAuth, then AuthDialogListener stores the token and calls getMyName, whose UserShowListener
 * posts UPDATE_SINA_NAME to mHandler so the name is saved and shown on the main thread.
 * onActivityResult passes login results back to the Tencent and Weibo SSO clients. Both handlers
 * are created in onResume, so posts and messages depend on the screen having resumed once.
 */
package com.norromex.show.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.norromex.floatwindow.FloatWindowService;
import com.norromex.show.BlackTecService;
import com.norromex.show.FileHelper;
import com.norromex.show.HomeView;
import com.norromex.show.IRunningState;
import com.norromex.show.R;
import com.norromex.show.UIApplication;
import com.norromex.show.Util;
import com.norromex.show.WeixinManager;
import com.norromex.show.sina.api.UsersAPI;
import com.norromex.show.sina.keep.AccessTokenKeeper;
import com.norromex.show.update.YWQCUpdate;
import com.norromex.show.update.YWQCUpdate.UpdateListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MySettings extends Activity implements IRunningState {
	
	/**
	 * Message code for mHandler; msg.obj carries the resolved Weibo screen name, or the uid as a
	 * fallback.
	 */
	final static int			UPDATE_SINA_NAME				= 0;

	/**
	 * Used by showResult to post toasts from SDK callbacks; null until the first onResume.
	 */
	private Handler 			mUIHandler;
	/**
	 * Receives UPDATE_SINA_NAME from UserShowListener.done; a new instance is made on every
	 * onResume.
	 */
	private Handler 			mHandler;
	/**
	 * True between onResume and onPause, reported through IRunningState.
	 */
	private boolean				isRunning						= false;
	/**
	 * Local state of the accessibility switch, read from BlackTecService in onCreate and flipped
	 * on each tap of its row.
	 */
	private boolean			    isOpen = false;
	/**
	 * Static Sina fields shared by the whole process; an empty mSinaUname means unbound and
	 * decides whether the bind row logs out or starts authorization.
	 */
	public static String		mSinaUid			= "";
	public static String		mSinaUname			= "";
	public static String		mSinaToken			= "";
	public static String		mSinaExpires		= "";
	/**
	 * Rebuilt from mSinaToken and mSinaExpires by restoreLoginStatus and by
	 * AuthDialogListener.onComplete.
	 */
	public static Oauth2AccessToken mAccessToken;
	/**
	 * Kept as a field so onActivityResult can hand the SSO result back; stays null until getAuth
	 * runs.
	 */
	SsoHandler mSsoHandler;
	/**
	 * Taken from the "fromSinaSharing" extra; when true, authorization starts straight from
	 * onCreate and the screen finishes with RESULT_CANCELED after the name is resolved or login
	 * fails.
	 */
	private boolean				mFromSinaSharing				= false;
	/**
	 * Blocks overlapping update checks: set before forceUpdate and cleared in updateFinished.
	 */
	private boolean				mCheckingVersion				= false;
	BlackTecService 			blacktec						= BlackTecService.getInstance();
	/**
	 * Static cache of the notification switch, true by default and refreshed by getNotifyOpen.
	 */
	public static boolean 		isNotifyOpen 					= true;
	
	/**
	 * Writes the four static Sina fields under fixed keys that restoreToken reads back, so the key
	 * names must stay in step; each commit writes synchronously.
	 */
	private static void saveToken(SharedPreferences pref) {
		pref.edit().putString("sinaUserTokenExpires", mSinaExpires).commit();
		pref.edit().putString("sinaUserToken", mSinaToken).commit();
		pref.edit().putString("sinaUserName", mSinaUname).commit();
		pref.edit().putString("sinaUserId", mSinaUid).commit();
	}
	
	/**
	 * Stores the switch under "isNotifyOpen", the same key getNotifyOpen reads.
	 */
	public static void saveNotifyOpen(boolean isNotifyOpen, SharedPreferences pref) {
		pref.edit().putBoolean("isNotifyOpen", isNotifyOpen).commit();
	}
	
	/**
	 * Updates the static cache as a side effect as well as returning it; a missing key reads as
	 * true.
	 */
	public static boolean getNotifyOpen(SharedPreferences pref){
		isNotifyOpen = pref.getBoolean("isNotifyOpen", true);
		return isNotifyOpen;
	}
	
	/**
	 * Missing keys load as "0" for the expiry and "" for the rest; the token is then mirrored to
	 * token.txt under the app path, and any write failure is swallowed so restoring never throws
	 * from file I/O.
	 */
	private static void restoreToken(SharedPreferences pref) {
		mSinaExpires = pref.getString("sinaUserTokenExpires", "0");
		mSinaToken = pref.getString("sinaUserToken", "");
		mSinaUname = pref.getString("sinaUserName", "");
		mSinaUid = pref.getString("sinaUserId", "");
		if (mSinaToken != null) {
			try {
				FileHelper.writeFileAsString(UIApplication.mAppPath
					+ "token.txt", mSinaToken);
			} catch (Throwable e) {
			}
		}
	}
	
	/**
	 * restoreToken must run first so the access token is built from the loaded values; an unbound
	 * user gets a token built from "" and "0". The Qzone token is loaded afterwards through
	 * HomeView.
	 */
	public static void restoreLoginStatus(SharedPreferences pref) {
		restoreToken(pref);
		mAccessToken = new Oauth2AccessToken(mSinaToken, mSinaExpires);
		HomeView.loadQzoneToken(UIApplication.getApp());
	}
	
	public static void switchActivity(Context ctx, Intent intent) {
		ctx.startActivity(intent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean 		isRunning() {
		return isRunning;
	}
	
	/**
	 * Handlers are created here on the main thread, so their callbacks run on the UI thread and
	 * may touch views.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isRunning = true;
		MobclickAgent.onResume(this);
		mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// Persists the name before showing it, so the stored and displayed names agree.
				case UPDATE_SINA_NAME: {
					mSinaUname = (String) msg.obj;
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					saveToken(pref);
					TextView btn = (TextView) findViewById(R.id.btn_bindSina);
					btn.setText(mSinaUname);
					// When opened for Sina sharing, the screen closes with RESULT_CANCELED once the
					// name is known.
					if (mFromSinaSharing) {
						setResult(RESULT_CANCELED);
						finish();
					}
					break;
				}
				}
			}
		};
		mUIHandler = new Handler(); 
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isRunning = false;
		// Pairs with MobclickAgent.onResume so analytics sees the session end.
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);
		Util.checkStaticVar(this, PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
		mFromSinaSharing = getIntent().getBooleanExtra("fromSinaSharing", false);
		// Starts as the app title; if the package lookup below fails, the exception is swallowed
		// and only the title is shown.
		String ver = "表情大全 ";
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			bundle.get("UMENG_CHANNEL");
			bundle.get("versionName");
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName.toString();
			ver = ver + versionName + "\n合作邮箱：contact@app.example";
		} catch (Exception e) {

		}
		
		Button btn = (Button) findViewById(R.id.btn_back);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout_manageEmoticons);
		ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("action", "manage_emoticons");
				// Logs a "settings" statistic with action "manage_emoticons" before opening the
				// emoticon manager.
				Util.Statistic(MySettings.this, "settings", map, 0);
				ManageEmoticonsActivity.init(MySettings.this);
			}
		});
		
		ImageView img = (ImageView) findViewById(R.id.img_open_notify);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Seeds the static flag from preferences so the icon matches the stored choice.
		MySettings.isNotifyOpen = getNotifyOpen(sp);
		
		if(isNotifyOpen){
			img.setImageResource(R.drawable.switch_on);
		}else{
			img.setImageResource(R.drawable.switch_off);
		}
		
		LinearLayout lll = (LinearLayout) findViewById(R.id.linearLayout_notify);
		// Each tap flips the cached flag, swaps the icon, broadcasts the new value on
		// "com.notifications.isnotifyopened" with extra "isOpen" and persists it; for example a
		// true flag becomes false, the off icon shows, and isOpen=false is both sent and stored.
		lll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ImageView img = (ImageView) findViewById(R.id.img_open_notify);
				if (!MySettings.isNotifyOpen) {
					img.setImageResource(R.drawable.switch_on);
					MySettings.isNotifyOpen = true;
					Intent i = new Intent("com.notifications.isnotifyopened");
					i.putExtra("isOpen", isNotifyOpen);
					sendBroadcast(i);
					saveNotifyOpen(isNotifyOpen, PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
				}else{
					img.setImageResource(R.drawable.switch_off);
					isNotifyOpen = false;
					Intent i = new Intent("com.notifications.isnotifyopened");
					i.putExtra("isOpen", isNotifyOpen);
					sendBroadcast(i);
					saveNotifyOpen(isNotifyOpen, PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
				}
			}
		});

		// Initial accessibility icon comes from BlackTecService's current reading.
		isOpen = blacktec.isAccessibilitySettingsOn(getBaseContext());
		img = (ImageView) findViewById(R.id.img_open_fuzhu);
		if (isOpen) {
			img.setImageResource(R.drawable.switch_on);
		} else {
			img.setImageResource(R.drawable.switch_off);
		}

		LinearLayout lll2 = (LinearLayout) findViewById(R.id.linearLayout_fuzhu);
		// Both branches open the system accessibility settings; the icon and isOpen only flip
		// locally, so the real state depends on what the user does there. The float window is
		// refreshed after either branch.
		lll2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ImageView img = (ImageView) findViewById(R.id.img_open_fuzhu);
				if (isOpen == false) {
					startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
					img.setImageResource(R.drawable.switch_on);
					isOpen = true;
				} else {
					startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
					img.setImageResource(R.drawable.switch_off);
					isOpen = false;
				}
				FloatWindowService.updateFloatWindow(MySettings.this);
			}
		});
		
		// The float switch reads FloatWindowService on every tap rather than keeping a local flag,
		// so the icon follows the stored setting.
		img = (ImageView) findViewById(R.id.img_open_float);
		if(FloatWindowService.isFloatAllowed(this)){
			img.setImageResource(R.drawable.switch_on);
		}else{
			img.setImageResource(R.drawable.switch_off);
		}
		LinearLayout lll3 = (LinearLayout) findViewById(R.id.linearLayout_manageFloat);
		lll3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ImageView img = (ImageView) findViewById(R.id.img_open_float);
				if(FloatWindowService.isFloatAllowed(MySettings.this)){
					FloatWindowService.setFloatAllowed(MySettings.this, false);
					img.setImageResource(R.drawable.switch_off);
				}else{
					FloatWindowService.setFloatAllowed(MySettings.this, true);
					img.setImageResource(R.drawable.switch_on);
					// MIUI and Flyme need the float permission granted in the app details page
					if (FloatWindowService.isMiuiInstalled(getApplicationContext()) || FloatWindowService.isFlyme()) {
						// Opens this app's own details page and shows a toast telling the user to
						// grant the permission there.
						String packName = getApplicationInfo().packageName;
						showInstalledAppDetails(MySettings.this, packName);
						Toast.makeText(MySettings.this, 
								MySettings.this.getResources().getString(R.string.float_notice_open), Toast.LENGTH_LONG).show();
					}
				}
				FloatWindowService.updateFloatWindow(MySettings.this);
			}
		});

		img = (ImageView) findViewById(R.id.img_open_push);
		// Push state is the presence of the "forbid_mipush" key in the app's shared preferences:
		// present means paused, and its value is never read.
		if(UIApplication.getSharedPreferences().contains("forbid_mipush")){
			img.setImageResource(R.drawable.switch_off);
		}else{
			img.setImageResource(R.drawable.switch_on);
		}
		LinearLayout lll4 = (LinearLayout) findViewById(R.id.linearLayout_managePush);
		lll4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ImageView img = (ImageView) findViewById(R.id.img_open_push);
				// Removing the key resumes MiPush and adding it pauses MiPush, so the key and the
				// client stay in step.
				if(UIApplication.getSharedPreferences().contains("forbid_mipush")){
					UIApplication.getSharedPreferences().edit().remove("forbid_mipush").commit();
					img.setImageResource(R.drawable.switch_on);
					MiPushClient.resumePush(getApplicationContext(), null);
				}else{
					UIApplication.getSharedPreferences().edit().putString("forbid_mipush", "forbid_mipush").commit();
					img.setImageResource(R.drawable.switch_off);
					MiPushClient.pausePush(getApplicationContext(), null);
				}
			}
		});

		
		LinearLayout ll2 = (LinearLayout) findViewById(R.id.linearLayout_weixin);
		ll2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			    if (!WeixinManager.sharedManager().isWeixinInstalled()) {
			        Toast.makeText(MySettings.this, "您还没有安装微信哦~", Toast.LENGTH_SHORT).show();
			    } else {
			        HashMap<String, String> map = new HashMap<String, String>();
			        map.put("action", "add_weixin");
			        Util.Statistic(MySettings.this, "settings", map, 0);
			        try {
			            // Launch failures are swallowed, so a missing handler for the URL does
			            // nothing visible.
			            String url = "weixin://qr/YOUR_QR_CODE";
			            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			            startActivity(intent);
			        } catch (Throwable t) {}
			        
			    }
			}
		});
		ll2.setVisibility(View.GONE);
		// "settings_showed" marks the first visit: the watch image and Weixin text are highlighted
		// once, then the flag is stored so later visits keep the layout defaults; the null checks
		// let layouts without those views pass.
		if (!PreferenceManager.getDefaultSharedPreferences(this).contains("settings_showed")) {
			ImageView imgView = (ImageView)findViewById(R.id.image_watch);
			if (imgView != null) {
				imgView.setImageResource(R.drawable.settings_watch2);
			}
			TextView textView = (TextView)findViewById(R.id.text_weixin);
			if (textView != null) {
				textView.setTextColor(0xFF569200);
			}
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("settings_showed", true).commit();
		}
		
		LinearLayout ll3 = (LinearLayout) findViewById(R.id.linearLayout_clearqq);
		ll3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// See clearQQDefault for how the preferred camera app is found.
				clearQQDefault();
			}
		});
		
		LinearLayout ll4 = (LinearLayout) findViewById(R.id.linearLayout_rate);
		ll4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Opens the app's page in a store app; with no store installed,
					// ActivityNotFoundException is caught and a toast is shown.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.norromex.show"));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (android.content.ActivityNotFoundException anfe) {
					Toast.makeText(MySettings.this, 
						MySettings.this.getResources().getString(R.string.config_market_not_exist), Toast.LENGTH_SHORT).show();
					anfe.printStackTrace();
				}
			}
		});
		
		LinearLayout ll5 = (LinearLayout) findViewById(R.id.linearLayout_feedback);
		ll5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				FeedbackAgent agent = new FeedbackAgent(MySettings.this);
				agent.startFeedbackActivity();
			}
		});
		
		LinearLayout ll6 = (LinearLayout) findViewById(R.id.linearLayout_checkversion);
		ll6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A second tap while a check is running is ignored, since the flag stays true
				// until updateFinished clears it.
				if (!mCheckingVersion) {
					mCheckingVersion = true;
					final YWQCUpdate update = new YWQCUpdate(MySettings.this);
					update.forceUpdate(new UpdateListener() {
						@Override
						public void updateFinished(boolean success, boolean hasNewVersion) {
							mCheckingVersion = false;
							if (MySettings.this != null) {  
								// success false shows the network toast; success with a new
								// version shows the update dialog; success with no new version
								// shows the up-to-date toast.
								if (success) {
									if (hasNewVersion) {
										update.showNoticeDialog();
									} else {
										Toast.makeText(MySettings.this, "当前版本是最新版本~", Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(MySettings.this, "网络不给力哦~", Toast.LENGTH_SHORT).show();
								}
							}	
						}
					});
				}
			}
		});
		
		final TextView sinaButton = (TextView) findViewById(R.id.btn_bindSina);
		LinearLayout ll7 = (LinearLayout) findViewById(R.id.linearLayout_bindSina);
		ll7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A non-empty name means an account is bound, so a logout dialog is shown;
				// otherwise authorization starts.
				if (mSinaUname.length() > 0) {
					new AlertDialog.Builder(MySettings.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(MySettings.this.getResources().getString(R.string.config_logout))
		                .setMessage(MySettings.this.getResources().getString(R.string.config_logout_comfirm))
						.setPositiveButton(MySettings.this.getResources().getString(R.string.config_market_logout_btn), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Logout clears WebView cookies and the uid, name and token
								// fields, then persists them so a restart stays unbound.
								CookieSyncManager.createInstance(MySettings.this);
								CookieManager cookieManager = CookieManager.getInstance();
								cookieManager.removeAllCookie();
								mSinaUid = "";
								mSinaUname = "";
								mSinaToken = "";
								SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
								saveToken(pref);
								sinaButton.setText(MySettings.this.getResources().getString(R.string.config_unbound));
							}
						})
						.setNegativeButton(MySettings.this.getResources().getString(R.string.config_logout_cancel), null)
						.show();
				} else {
					getAuth();
				}
			}
		});
		// Shows the stored name when bound; otherwise the layout's default text stays.
		if (mSinaUname.length() > 0) {
			sinaButton.setText(mSinaUname);
		}
		if (mFromSinaSharing) {
			getAuth();
		}
		
		final TextView qzoneButton = (TextView) findViewById(R.id.btn_bindQzone);
		LinearLayout ll8 = (LinearLayout) findViewById(R.id.linearLayout_bindQzone);
		ll8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Qzone binding is judged by the Tencent session; logout goes through HomeView,
				// which owns that client.
				if(HomeView.mTencent.isSessionValid()){
					new AlertDialog.Builder(MySettings.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(MySettings.this.getResources().getString(R.string.config_logout))
						.setMessage(MySettings.this.getResources().getString(R.string.config_logout_comfirm))
						.setPositiveButton(MySettings.this.getResources().getString(R.string.config_market_logout_btn),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								HomeView.logoutQzone(getApplicationContext());
								qzoneButton.setText(MySettings.this.getResources().getString(R.string.config_unbound));
								}
							})
						.setNegativeButton(MySettings.this.getResources().getString(R.string.config_logout_cancel), null)
						.show();
				}else{
					authQzone();
				}
			}
		});
		// Marks the row bound when HomeView already holds a usable Qzone session.
		if(HomeView.ready()){
			qzoneButton.setText("已绑定");
		}

		
		TextView txtView = (TextView) findViewById(R.id.textview_version);
		// Loads the rounded font from assets before the version text is set.
		Typeface type = Typeface.createFromAsset( getAssets(),"font/round_big.ttf" );
		txtView.setTypeface(type);
		if (txtView != null) {
			txtView.setText(ver);
		}
	}
	
	/**
	 * Logs in with scope "all"; on completion it checks HomeView.ready rather than the response
	 * body, then saves the token and marks the button, or reports failure through showResult.
	 */
	private void authQzone(){
		IUiListener listener = new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				if(HomeView.ready()){
					HomeView.saveQzoneToken();
					TextView qzoneButton = (TextView) findViewById(R.id.btn_bindQzone);
					qzoneButton.setText("已绑定");
				}else{
					showResult("登陆Qzone失败");
				}
			}
		};
		HomeView.mTencent.login(this, "all", listener);
	}
        
    /**
     * Adapter that casts each completion response to JSONObject and passes it to doComplete;
     * errors and cancels are ignored, so only the completion path gives feedback.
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
     * Posts to mUIHandler so it can be called from SDK callback threads.
     */
    private void showResult(final String str) {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
			   	Toast.makeText(MySettings.this, str, Toast.LENGTH_LONG).show();
			}
		}); 
	}
    
    /**
     * Handles Weibo authorization outcomes; every failure path shows the same toast and, for a
     * sharing request, finishes with RESULT_CANCELED.
     */
    class AuthDialogListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// Reads access_token, expires_in and uid from the result bundle; only a valid session
			// is handed to AccessTokenKeeper.
			String		token = values.getString("access_token");
			mSinaExpires = values.getString("expires_in");
			mSinaUid = values.getString("uid");
			mSinaToken = token;
			mAccessToken = new Oauth2AccessToken(mSinaToken, mSinaExpires);
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.keepAccessToken(MySettings.this, mAccessToken);
	        }
			// The uid stands in as the name until getMyName resolves it, and it is saved now so
			// the binding persists even if the lookup fails.
			mSinaUname = "" + mSinaUid;
			getMyName();
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			saveToken(pref);
			TextView btn = (TextView) findViewById(R.id.btn_bindSina);
			btn.setText(mSinaUname);
		}
		
		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(getApplicationContext(), 
				MySettings.this.getResources().getString(R.string.config_login_failed), Toast.LENGTH_LONG).show();
			if (mFromSinaSharing) {
				setResult(RESULT_CANCELED);
				finish();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(),
				MySettings.this.getResources().getString(R.string.config_login_failed), Toast.LENGTH_LONG).show();
			if (mFromSinaSharing) {
				setResult(RESULT_CANCELED);
				finish();
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(), 
				MySettings.this.getResources().getString(R.string.config_login_failed), Toast.LENGTH_LONG).show();
			if (mFromSinaSharing) {
				setResult(RESULT_CANCELED);
				finish();
			}
		}
    }
    
    /**
     * Parses the uid as a long, for example "123" becomes 123; on a parse failure id stays 0 and
     * the request is still sent.
     */
    private void getMyName() {
    	UsersAPI users = new UsersAPI(mAccessToken);
    	long id = 0;
    	try {
    		id = Long.parseLong(mSinaUid);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	users.show(id, new UserShowListener());
    }
    
	 /**
	  * Resolves the display name with fallbacks: screen_name from the JSON, the raw response if
	  * parsing fails, or the uid on I/O or Weibo errors. Every path ends in done.
	  */
	 class UserShowListener implements RequestListener {

		@Override
		public void onComplete(String response) {
			String name = response;
			try {
				JSONObject obj = new JSONObject(response);
				name = obj.getString("screen_name");
			} catch (Exception e) {
				Log.d("sina", "getMyName json e=" + e);
				e.printStackTrace();
			}
			done(name);
		}

		@Override
		public void onIOException(IOException e) {
			Log.d("sina", "onIOException e=" + e);
			done(mSinaUid);
		}

		@Override
		public void onError(WeiboException e) {
			Log.d("sina", "WeiboException e=" + e);
			done(mSinaUid);
		}
		
		void done(String name) {
			// arg1 and arg2 are unused; the handler reads only what and obj.
			Message msg = mHandler.obtainMessage(UPDATE_SINA_NAME, 0, 0);
			msg.obj = name;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream responseOS) {
		}
	}
	
	/**
	 * Builds the Weibo client with app key, redirect URL and permission scope, and keeps the
	 * SsoHandler so onActivityResult can complete the flow.
	 */
	private void getAuth() {
		Weibo weibo = Weibo.getInstance("YOUR_SINA_APP_KEY", "http://app.example/service/sina/callback.php",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
		mSsoHandler = new SsoHandler(MySettings.this, weibo);
		mSsoHandler.authorize(new AuthDialogListener());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Tencent client receives every result; the SSO handler only receives them once
		// getAuth has created it.
		HomeView.mTencent.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
    /**
     * Opens the Weixin help screen through HelpActivity's launcher.
     */
    private void showWeixinNotice() {
        Intent intent = new Intent(this, HelpActivity.class);
        HelpActivity.switchActivity(this, intent);
    }
    
    /**
     * Opens the QQ help screen through QQHelpActivity's launcher.
     */
    private void showQQNotice() {
    	Intent intent = new Intent(this, QQHelpActivity.class);
    	QQHelpActivity.switchActivity(this, intent);
    }
	
	// Opens the details page of the preferred camera app so the user can clear its defaults
	private void clearQQDefault() {
		try {
			// Matches camera apps against activities preferred for ACTION_MAIN; packageName ends
			// up as the last camera package that appears among the preferred components, or null
			// if none match.
			Intent imageCaptureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			List<ResolveInfo> cameraApps = getPackageManager()
					.queryIntentActivities(imageCaptureIntent,
							PackageManager.MATCH_DEFAULT_ONLY);
			String packageName = null;
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			List<IntentFilter> filterList = new ArrayList<IntentFilter>();
			filterList.add(filter);
			List<ComponentName> prefActList = new ArrayList<ComponentName>();
			getPackageManager().getPreferredActivities(filterList,
					prefActList, null);
			for (ResolveInfo app : cameraApps) {
				for (ComponentName comp : prefActList) {
					if (comp.getPackageName().compareTo(app.activityInfo.packageName) == 0) {
						packageName = app.activityInfo.packageName;
					}
				}
			}
			// When a match exists, its details page opens with a toast telling the user to tap
			// "Clear defaults"; otherwise a toast says nothing needs fixing. Any Throwable is
			// swallowed.
			if (packageName != null) {
				Intent intent = new Intent(
						Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts(SCHEME, packageName, null);
				intent.setData(uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				Toast.makeText(this, "请点击页面底部的“清除默认设置”",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "无需修复", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Throwable t) {

		}
	}

	/**
	 * Extra keys for the older details screen: "pkg" on Froyo, the longer key below that.
	 */
	private static final String APP_PKG_NAME_22 = "pkg";

	private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";

	private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";

	private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";

	private static final String SCHEME = "package";

	/**
	 * On API 9 and up it uses ACTION_APPLICATION_DETAILS_SETTINGS with a package: URI; older
	 * versions target the settings component directly and pass the package as an extra.
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
	 */
	public static void showInstalledAppDetails(Context context,
			String packageName) {
		Intent intent = new Intent();
		final int apiLevel = Build.VERSION.SDK_INT;
		if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts(SCHEME, packageName, null);
			intent.setData(uri);
		} else {
			// For example, SDK_INT 8 picks "pkg", while 7 picks
			// "com.android.settings.ApplicationPkgName".
			final String appPkgName = (apiLevel == Build.VERSION_CODES.FROYO ? APP_PKG_NAME_22
					: APP_PKG_NAME_21);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName(APP_DETAILS_PACKAGE_NAME,
					APP_DETAILS_CLASS_NAME);
			intent.putExtra(appPkgName, packageName);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
}
