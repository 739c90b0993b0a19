/*
 * An Android settings screen. It holds switches for the floating window and for push, links to
 * emoticon management, rating, feedback and update checks, and binds or unbinds Sina Weibo and
 * Qzone accounts. The Sina login state lives in public static fields shared across the process,
 * and saveToken and restoreToken copy them to and from the default SharedPreferences. A Weibo
 * binding runs getAuth, then AuthDialogListener.onComplete, then a UsersAPI lookup, then
 * UserShowListener.done, and ends with a message to mHandler that stores the screen name and
 * relabels the button. Both handlers are built in onResume, so they exist only after the first
 * resume. onActivityResult hands results to the Tencent and SSO clients so that their login flows
 * can finish.
 */
package com.norromex.show.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Settings extends Activity implements IRunningState{
	/**
	 * Intent extra keys and the settings component used by showInstalledAppDetails before API 9:
	 * "pkg" on API 8 and the longer key on older releases.
	 */
	private static final String APP_PKG_NAME_22 = "pkg";
	private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
	private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
	private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
	/**
	 * URI scheme for "package:<name>" data URIs that the system app-details screen reads.
	 */
	private static final String SCHEME = "package";
	/**
	 * Static Sina session values shared by the whole process, empty when unbound. A non-empty
	 * mSinaUname is the "bound" test used by the Sina row.
	 */
	public static String mSinaUid = "";
	public static String mSinaUname = "";
	public static String mSinaToken = "";
	public static String mSinaExpires = "";
	/**
	 * Posts the toasts from showResult. It is null until onResume runs.
	 */
	private Handler mUIHandler;
	SsoHandler mSsoHandler;
	public static Oauth2AccessToken mAccessToken ;
	/**
	 * Receives UPDATE_SINA_NAME from UserShowListener.done. It is rebuilt on each resume.
	 */
	private Handler mHandler;
	final static int UPDATE_SINA_NAME = 0;
	/**
	 * Read from the "fromSinaSharing" intent extra. When true, Weibo auth starts during onCreate
	 * and the activity finishes with RESULT_CANCELED after a name lookup or a failed login.
	 */
	private boolean mFromSinaSharing = false;
	/**
	 * Guards the version-check row so that a second tap is ignored while a check is running.
	 */
	private boolean mCheckingVersion = false;
	/**
	 * True between onResume and onPause, and reported through IRunningState.isRunning.
	 */
	private boolean isRunning = false;
	
	/**
	 * Each key is written and committed on its own. On logout, empty strings are written rather
	 * than the keys being removed.
	 */
	private static void saveToken(SharedPreferences prefs) {
        prefs.edit().putString("sinaUserTokenExpires", mSinaExpires).commit();
        prefs.edit().putString("sinaUserToken", mSinaToken).commit();
        prefs.edit().putString("sinaUserName", mSinaUname).commit();
        prefs.edit().putString("sinaUserId", mSinaUid).commit();
	}
	
	private static void restoreToken(SharedPreferences prefs) {
		// A missing expiry defaults to "0" and the other fields to empty strings, so none of the
		// static fields is set to null here.
		mSinaExpires = prefs.getString("sinaUserTokenExpires", "0");
		mSinaToken = prefs.getString("sinaUserToken", "");
		mSinaUname = prefs.getString("sinaUserName", "");
		mSinaUid = prefs.getString("sinaUserId", "");
		
		// Also mirrors the token into token.txt under UIApplication.mAppPath. Any write failure is
		// swallowed.
		if (mSinaToken != null) {
			try {
				FileHelper.writeFileAsString(UIApplication.mAppPath + "token.txt", mSinaToken);
			} catch (Throwable t) {}
		}
	}
	
	/**
	 * Static, so it can run without this activity. restoreToken must run first, because the
	 * Oauth2AccessToken is built from the restored token and expiry strings.
	 */
	public static void restoreLoginStatus(SharedPreferences prefs) {
		restoreToken(prefs);
		mAccessToken = new Oauth2AccessToken(mSinaToken, mSinaExpires);
		HomeView.loadQzoneToken(UIApplication.getApp());
	}
	
	public static void switchActivity(Context c, Intent i) {
		c.startActivity(i);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	public boolean isRunning() {
		return isRunning;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isRunning = true;
		MobclickAgent.onResume(this);
		// Handler() binds to the looper of the creating thread, which is the UI thread in
		// onResume, so handleMessage may touch views.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_SINA_NAME:
					// The fetched name is saved along with the other three fields, so it survives
					// a restart through restoreToken.
					mSinaUname = (String) msg.obj;
					final SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					saveToken(prefs);
					final TextView btn = (TextView) findViewById(R.id.btn_bindSina);
					btn.setText(mSinaUname);
					
					// When opened for sharing, the screen closes as soon as the name arrives. The
					// result code is RESULT_CANCELED even after a successful bind.
					if (mFromSinaSharing) {
						Settings.this.setResult(RESULT_CANCELED);
						Settings.this.finish();
					}
					break;
				}
			}
		};
		
		mUIHandler = new Handler();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isRunning = false;
		MobclickAgent.onPause(this);
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.settings_layout);
		
	    Util.checkStaticVar(this, PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext()));
	    
	    mFromSinaSharing = getIntent().getBooleanExtra("fromSinaSharing", false);
	    
	    // Label prefix. If the package lookup below throws, the label shows only this prefix.
	    String version = "表情大全 ";
	    
	    try {
	        ApplicationInfo appi = this.getPackageManager().getApplicationInfo(
	            this.getPackageName(),
	            PackageManager.GET_META_DATA);
	        Bundle b = appi.metaData;
	        b.get("UMENG_CHANNEL");
	        b.get("versionName");
	        // The value comes from PackageInfo.versionName. The metaData reads just above have no
	        // effect on the label.
	        version += this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName.toString();
	    } catch (Exception e1) {}
	    
	    Button btn = (Button) findViewById(R.id.btn_back);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout_manageEmoticons);
		ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
		    	map.put("action", "manage_emoticons");
		    	Util.Statistic(Settings.this, "settings", map, 0);
				ManageEmoticonsActivity.init(Settings.this);
			}
		});
		
		// The switch icon shows the stored state when the screen opens. The click handler below
		// flips both the setting and the icon.
		final ImageView img = (ImageView) findViewById(R.id.img_open_float);
		if (FloatWindowService.isFloatAllowed(this)) {
			img.setImageResource(R.drawable.switch_on);
		} else {
			img.setImageResource(R.drawable.switch_off);
		}
		LinearLayout ll1 = (LinearLayout) findViewById(R.id.linearLayout_manageFloat);
		ll1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final ImageView img = (ImageView) findViewById(R.id.img_open_float);
				// Turning the switch off only stores false. Turning it on also opens the system
				// details page for this app and shows a notice. Either way, updateFloatWindow
				// applies the new state afterwards.
				if (FloatWindowService.isFloatAllowed(Settings.this)) {
					FloatWindowService.setFloatAllowed(Settings.this, false);
					img.setImageResource(R.drawable.switch_off);
				} else {
					FloatWindowService.setFloatAllowed(Settings.this, true);
					img.setImageResource(R.drawable.switch_on);
					String hostApp = Settings.this.getApplicationInfo().packageName;
				    showInstalledAppDetails(Settings.this, hostApp);
					Toast.makeText(Settings.this, Settings.this.getResources().getString(R.string.float_notice_open),
							Toast.LENGTH_LONG).show();
				}
				FloatWindowService.updateFloatWindow(Settings.this);
			}
		});
		
		final ImageView img2 = (ImageView) findViewById(R.id.img_open_push);
		// Push counts as disabled exactly when the key "forbid_mipush" is present, whatever its
		// value.
		if (UIApplication.getSharedPreferences().contains("forbid_mipush")) {
			img2.setImageResource(R.drawable.switch_off);
		} else {
			img2.setImageResource(R.drawable.switch_on);
		}
		LinearLayout ll2 = (LinearLayout) findViewById(R.id.linearLayout_managePush);
		ll2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final ImageView img = (ImageView) findViewById(R.id.img_open_push);
				if (UIApplication.getSharedPreferences().contains("forbid_mipush")) {
					// The preference flag and the MiPush client are changed together, so the
					// stored state and the live push state stay in step.
					UIApplication.getSharedPreferences().edit().remove("forbid_mipush").commit();
					img.setImageResource(R.drawable.switch_on);
					MiPushClient.resumePush(getApplicationContext(), null);
				} else {
					UIApplication.getSharedPreferences().edit().putString("forbid_mipush", "forbid_mipush").commit();
					img.setImageResource(R.drawable.switch_off);
					MiPushClient.pausePush(getApplicationContext(), null);
				}
			}
		});
		
		LinearLayout ll3 = (LinearLayout) findViewById(R.id.linearLayout_weixin);
		ll3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!WeixinManager.sharedManager().isWeixinInstalled()) {
					Toast.makeText(Settings.this, "您还没有安装微信哦~", Toast.LENGTH_SHORT).show();
				} else {
					Map<String, String> map = new HashMap<String, String>();
			    	map.put("action", "add_weixin");
			    	Util.Statistic(Settings.this, "settings", map, 0);
			    	
			    	try {
		                String url = "weixin://qr/EXAMPLE_QR_CODE";
		                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                Settings.this.startActivity(intent);
		            }
		            catch(Throwable e) {
		            }
				}
			}
		});
		// The row is hidden right after its listener is attached, so this listener cannot fire
		// while the row stays GONE.
		ll3.setVisibility(View.GONE);
		// One-time highlight: "settings_showed" is written after the first visit, so the alternate
		// image and green text appear only on the first opening of this screen.
		if (!PreferenceManager.getDefaultSharedPreferences(this).contains("settings_showed")) {
			ImageView watchImage = (ImageView)findViewById(R.id.image_watch);
	    	if (watchImage != null)
	    		watchImage.setImageResource(R.drawable.settings_watch2);
	    	
	    	TextView textView = (TextView)findViewById(R.id.text_weixin);
	    	if (textView != null)
	    		textView.setTextColor(0xff569200);
	    	
	    	PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("settings_showed", true).commit();
		}
		
		LinearLayout btn1 = (LinearLayout) findViewById(R.id.linearLayout_clearqq);
		btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearQQDefault(); 
			}
		});
		
		LinearLayout btn2 = (LinearLayout) findViewById(R.id.linearLayout_rate);
		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String str = "market://details?id=com.norromex.show";
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(Settings.this, getResources().getString(R.string.config_market_not_exist),
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
		
		LinearLayout btn3 = (LinearLayout) findViewById(R.id.linearLayout_feedback);
		btn3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackAgent agent = new FeedbackAgent(Settings.this);
			    agent.startFeedbackActivity();
			}
		});
		
		LinearLayout btn4 = (LinearLayout) findViewById(R.id.linearLayout_checkversion);
		btn4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCheckingVersion) {
					return;
				}
				// The flag is set before the asynchronous check starts and cleared in
				// updateFinished, so taps made in between return early.
				mCheckingVersion = true;
				final YWQCUpdate update = new YWQCUpdate(Settings.this);
				update.forceUpdate(new UpdateListener() {
					@Override
					public void updateFinished(boolean finished, boolean newVersion) {
						// The flag is reset before the result is handled, so the user can retry
						// whichever branch runs.
						mCheckingVersion = false;
						
						if (Settings.this == null) {
							return;
						}
						
						// finished=false means the check did not complete and gets a network
						// toast. With finished=true, newVersion chooses between the update dialog
						// and an "up to date" toast.
						if (finished == true) {
							if (newVersion) {
								update.showNoticeDialog();
							} else {
								Toast.makeText(Settings.this, "当前版本是最新版本~", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(Settings.this, "网络不给力哦~", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		
		final TextView btn5 = (TextView) findViewById(R.id.btn_bindSina);
		LinearLayout ll4 = (LinearLayout) findViewById(R.id.linearLayout_bindSina);
		ll4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-empty name means bound, so the tap offers a logout dialog. An empty name
				// starts the Weibo login instead.
				if (mSinaUname.length() > 0) {
					new AlertDialog.Builder(Settings.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(
							getResources().getString(
									R.string.config_logout))
									.setMessage(
											getResources().getString(
													R.string.config_logout_comfirm))
													.setPositiveButton(
															getResources().getString(
																	R.string.config_market_logout_btn),
																	new DialogInterface.OnClickListener() {
																		public void onClick(
																				DialogInterface dialog,
																				int whichButton) {
																			// CookieSyncManager.createInstance is called before
																			// CookieManager.getInstance, as older WebView
																			// versions expect. Clearing all cookies drops any
																			// web login session along with the Sina fields.
																			CookieSyncManager
																			.createInstance(Settings.this);
																			CookieManager cookieManager = CookieManager
																			.getInstance();
																			cookieManager
																			.removeAllCookie();
																			// Only the uid, name and token are cleared.
																			// mSinaExpires and mAccessToken keep their values
																			// when saveToken runs.
																			mSinaUid = "";
																			mSinaUname = "";
																			mSinaToken = "";
																			final SharedPreferences prefs = PreferenceManager
																					.getDefaultSharedPreferences(getApplicationContext());
																			saveToken(prefs);
																			btn5.setText(getResources().getString(
																									R.string.config_unbound));
																		}
																	})
																	.setNegativeButton(
																			getResources().getString(
																					R.string.config_logout_cancel),
																					null).show();
				} else {
					getAuth();
				}
			}
		});
		// Shows the restored name when already bound. Otherwise the layout's default text stays.
		if (mSinaUname.length() > 0) {
			btn5.setText(mSinaUname);
		}
		// When opened for sharing, login starts at once without waiting for a tap.
		if (mFromSinaSharing) {
			this.getAuth();
		}
		
		final TextView btn6 = (TextView) findViewById(R.id.btn_bindQzone);
		LinearLayout ll5 = (LinearLayout) findViewById(R.id.linearLayout_bindQzone);
		ll5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Bound-ness for the tap is taken from mTencent.isSessionValid(), while the
				// initial label below uses HomeView.ready().
				if (HomeView.mTencent.isSessionValid()) {
					new AlertDialog.Builder(Settings.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(
						getResources().getString(
								R.string.config_logout))
				.setMessage(
						getResources().getString(
								R.string.config_logout_comfirm))
				.setPositiveButton(
						getResources().getString(
								R.string.config_market_logout_btn),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										HomeView.logoutQzone(
												getApplicationContext());
										btn6.setText(getResources().getString(
												R.string.config_unbound));
									}
								})
								.setNegativeButton(
										getResources().getString(
												R.string.config_logout_cancel),
												null).show();
				} else {
					authQzone();
				}
			}
		});
		if (HomeView.ready()) {
			btn6.setText("已绑定");
		}
		
		TextView versionView = (TextView) findViewById(R.id.textview_version);
		// Loads the rounded font from assets each time onCreate runs and applies it before the
		// text is set.
		Typeface type = Typeface.createFromAsset(Settings.this.getAssets(), "font/round_big.ttf");
		versionView.setTypeface(type);
		if (versionView !=  null)
			versionView.setText(version);
	}
	
	/**
	 * Starts a Qzone login with scope "all". On completion the token is saved only if
	 * HomeView.ready() reports success. Otherwise a failure toast is shown. Errors and cancels
	 * fall to the empty BaseUiListener methods.
	 */
	private void authQzone() {
		IUiListener listener = new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				if (HomeView.ready()) {
					HomeView.saveQzoneToken();
					TextView btn6 = (TextView) findViewById(R.id.btn_bindQzone);
					btn6.setText("已绑定");
				} else {
					showResult("登陆Qzone失败");
				}
			}
		};
		
		HomeView.mTencent.login(this, "all", listener);
	}
	
	/**
	 * Posts through mUIHandler so the toast runs on the UI thread whichever thread calls it. It
	 * needs onResume to have created the handler.
	 */
	private void showResult(final String msg) {
		mUIHandler.post(new Runnable() {
		    @Override
		    public void run() {
		    	Toast.makeText(Settings.this, msg, Toast.LENGTH_LONG).show();
		    }
		});
	}
	
	/**
	 * Creates the SSO handler and starts authorisation. The outcome comes back through
	 * onActivityResult, then authorizeCallBack, then AuthDialogListener.
	 */
	private void getAuth() {
		final Weibo weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY",
				"http://show.example/service/sina/callback.php",
				"email,direct_messages_read,direct_messages_write,"
				+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
				+ "follow_app_official_microblog");
		mSsoHandler = new SsoHandler(this, weibo);
		mSsoHandler.authorize(new AuthDialogListener());
	}
	
	/**
	 * Casts each completion response to JSONObject and passes it to doComplete, which subclasses
	 * override. Errors and cancels do nothing.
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
	
	class AuthDialogListener implements WeiboAuthListener {
		/**
		 * Looks up the user's profile by uid. If mSinaUid is null or not numeric, uid stays 0 and
		 * the request is still sent, with the reply handled by UserShowListener.
		 */
		private void getMyName() {
			UsersAPI usersApi = new UsersAPI(mAccessToken);
			long uid = 0;
			try {
				uid = Long.parseLong(mSinaUid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			usersApi.show(uid, new UserShowListener());
		}
		
		@Override
		public void onComplete(Bundle values) {
			// Reads the token, expiry string and uid from the authorisation bundle and rebuilds
			// the shared mAccessToken from them.
			final String token = values.getString("access_token");
			mSinaExpires = values.getString("expires_in");
			mSinaUid = values.getString("uid");
			mSinaToken = token;
			mAccessToken = new Oauth2AccessToken(mSinaToken, mSinaExpires);
	        // The token keeper is updated only for a valid session. The static fields and
	        // preferences below are saved either way.
	        if (mAccessToken.isSessionValid()) {
	            AccessTokenKeeper.keepAccessToken(Settings.this, mAccessToken);
	        }
			
			// The uid stands in as the display name until the lookup answers. For example, uid
			// "12345" shows "12345" until the screen name replaces it through mHandler.
			mSinaUname = "" + mSinaUid;
			getMyName();
			
			final SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			saveToken(prefs);
			final TextView btn5 = (TextView) findViewById(R.id.btn_bindSina);
			btn5.setText(mSinaUname);
		}

		@Override
		public void onError(WeiboDialogError e) {
			// onError, onCancel and onWeiboException all behave the same: a failure toast, and
			// when opened for sharing, finishing with RESULT_CANCELED.
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.config_login_failed),
					Toast.LENGTH_LONG).show();
			if (mFromSinaSharing) {
				Settings.this.setResult(RESULT_CANCELED);
				Settings.this.finish();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.config_login_failed),
					Toast.LENGTH_LONG).show();
			if (mFromSinaSharing) {
				Settings.this.setResult(RESULT_CANCELED);
				Settings.this.finish();
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.config_login_failed),
					Toast.LENGTH_LONG).show();
			if (mFromSinaSharing) {
				Settings.this.setResult(RESULT_CANCELED);
				Settings.this.finish();
			}
		}
	}
	
	/**
	 * Turns the profile reply into a display name. It uses "screen_name" from the JSON, or the raw
	 * reply text if parsing fails. IO and Weibo errors fall back to mSinaUid. Every path ends in
	 * done.
	 */
	class UserShowListener implements RequestListener {
		@Override
		public void onComplete(String response) {
			String name = response;
			try {
				JSONObject obj = new JSONObject(response);
				name = obj.getString("screen_name");
	        } catch (Exception e){
	        	Log.d("sina", "getMyName json e=" + e);
				e.printStackTrace();
	        }
			// If the reply is not JSON, such as plain error text, that text becomes the shown
			// name.
			done(name);
		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream responseOS) {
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
			// Hands the name to mHandler, so the save and the button update run on the UI thread.
			// This relies on mHandler having been created in onResume.
			Message msg = mHandler.obtainMessage(UPDATE_SINA_NAME, 0, 0);
			msg.obj = name;
			mHandler.sendMessage(msg);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the Tencent client. The SSO handler gets it only after getAuth has
		// created one.
		HomeView.mTencent.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null)
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	}
	
	private void showWeixinNotice() {
		Intent intent = new Intent(this, HelpActivity.class);
		HelpActivity.switchActivity(this, intent);
	}
	
	private void showQQNotice() {
		Intent intent = new Intent(this, QQHelpActivity.class);
		QQHelpActivity.switchActivity(this, intent);
	}
	
	// Finds a camera app that is also set as a preferred activity and opens its details page
	private void clearQQDefault() {
     try {
         Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
         // Candidates are the activities that can take a picture. Preferred activities are
         // collected for an ACTION_MAIN filter, with no package restriction.
         List<ResolveInfo> list = this.getPackageManager().queryIntentActivities(captureIntent, PackageManager.MATCH_DEFAULT_ONLY);
         String packageName = null;
         IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
         List<IntentFilter> filters = new ArrayList<IntentFilter>();
         filters.add(filter);
         List<ComponentName> activities = new ArrayList<ComponentName>();
         this.getPackageManager().getPreferredActivities(filters, activities, null);
         Iterator<ResolveInfo> infoIterator = list.iterator();
         while(true) {
             if(!infoIterator.hasNext()) {
                 break;
             }

             ResolveInfo info = infoIterator.next();
             Iterator<ComponentName> activityIterator = activities.iterator();
             while(activityIterator.hasNext()) {
                 ComponentName activity = activityIterator.next();
                 // Keeps overwriting packageName on each match, so the last matching camera
                 // package in list order wins. If both lists share the packages A and B, B is
                 // used.
                 if(activity.getPackageName().compareTo(info.activityInfo.packageName) == 0) {
                     packageName = info.activityInfo.packageName;
                 }
             }
         }

         // A match opens that package's system details page, with a toast pointing to the
         // clear-defaults button. With no match, a short toast is shown.
         if(packageName != null) {
             Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
             Uri uri = Uri.fromParts(SCHEME, packageName, null);
             intent.setData(uri);
             intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             this.startActivity(intent);
             Toast.makeText(this, "请点击页面底部的“清除默认设置”", Toast.LENGTH_LONG).show();
        }
        else {
        	Toast.makeText(this, "无需修复", Toast.LENGTH_SHORT).show();
        }
    }
    catch(Throwable e) {
    }

    return;
	}
	
	/**
	 * Opens the system details page for packageName as a new task. API 9 and later use the
	 * settings action with a package: URI. API 8 uses the InstalledAppDetails component with the
	 * "pkg" extra, and earlier releases use the longer extra key. For example, on API 8 the intent
	 * carries "pkg"=packageName.
	 */
	public static void showInstalledAppDetails(Context context, String packageName) {
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) { // above 2.3
        	intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts(SCHEME, packageName, null);
            intent.setData(uri);
        } else { // below 2.3
            final String appPkgName = (apiLevel == Build.VERSION_CODES.FROYO ? APP_PKG_NAME_22 : APP_PKG_NAME_21);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME);
            intent.putExtra(appPkgName, packageName);
        }
        
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        context.startActivity(intent);
    }
}
