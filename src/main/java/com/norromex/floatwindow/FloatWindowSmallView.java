/*
 * A draggable floating icon that follows touch moves to reposition its window and treats a
 * near-stationary tap as a request to open a package's float activity. On construction it chooses
 * an icon from two integers in the default SharedPreferences. It then fetches a JSON config over
 * HTTP in an AsyncTask and stores this package's value as latest_smallwindow_flag. The highlighted
 * icon shows while latest exceeds last, and a tap copies latest into last so the icon reverts.
 * setParams must be called with the LayoutParams used to add the view before any drag, since
 * updateViewPosition writes into them.
 */
package com.norromex.floatwindow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class FloatWindowSmallView extends LinearLayout {

	/**
	 * Static sizes read from the inflated layout's declared params, so they hold the values of the
	 * most recently constructed view.
	 */
	public static int viewWidth;

	public static int viewHeight;

	/**
	 * Cached across instances. 0 means not yet looked up, so a failed lookup is retried on every
	 * call.
	 */
	private static int statusBarHeight;

	private WindowManager windowManager;

	private WindowManager.LayoutParams mParams;

	/**
	 * Touch point inside the view at ACTION_DOWN. It is subtracted from the screen position so the
	 * view keeps the same grip point while it is dragged.
	 */
	private float xInView;

	private float yInView;

	/**
	 * Screen position at ACTION_DOWN, compared with the position at ACTION_UP to tell a tap from a
	 * drag.
	 */
	private float xDownInScreen;

	private float yDownInScreen;

	private float xInScreen;

	private float yInScreen;

	private ImageView imageView = null;

	/**
	 * Set when the highlighted icon is shown, so a tap clears the flag only after it was visible.
	 */
	boolean needCleanFlag = false;
	
	static int i=0;
    
	private Handler mHandler= null;

	public FloatWindowSmallView(Context context) {
		super(context);
		mHandler = new Handler();
		windowManager = (WindowManager) context.getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
		View view = findViewById(R.id.small_window_layout);
		imageView = (ImageView) view.findViewById(R.id.icon);
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
		// The icon is applied to FloatWindowManager.smallWindow, which may be a view other than
		// this one while construction is still running; when it is null, nothing is set here.
		if (FloatWindowManager.smallWindow != null) {
			if (getSmallWindowFlag(getContext()) > 0) {
				FloatWindowManager.smallWindow.setImage(R.drawable.floaticon2);
				needCleanFlag = true;
			} else {
				FloatWindowManager.smallWindow.setImage(R.drawable.floaticon);
			}
		}
		
		updateSmallWindowFlag(context);
	}

	public void updateSmallWindowFlag(final Context context) {
		// GET HTTP FLAG
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				try {
					String temp_url = "http://config.example/online/banner/float.json";
					URL url = new URL(temp_url);
					HttpURLConnection httpConn = (HttpURLConnection) url
							.openConnection();
					httpConn.setReadTimeout(5000);
					httpConn.setRequestMethod("GET");
					InputStream inputStream = httpConn.getInputStream();
					BufferedReader in = new BufferedReader(
							new InputStreamReader(inputStream));
					StringBuffer buffer = new StringBuffer();
					String line = "";
					while ((line = in.readLine()) != null) {
						buffer.append(line).append("\n");
					}
					in.close();
					httpConn.disconnect();
					return buffer.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return "";
			}

			@Override
			protected void onPostExecute(String back) {

				// Runs on the main thread. The key is the current package plus .floatflag.
				// getString throws if the key is missing and parseInt throws on a non-number, and
				// the empty catch then leaves both the stored flag and the icon unchanged. For
				// example, 3 stored while last is 2 makes getSmallWindowFlag return 1 and shows
				// floaticon2.
				String floatFlag = null;
				if (back != null && back.length() > 0) {
					try {
						String cur_app_name_package = context.getApplicationInfo().packageName;
						if (cur_app_name_package != null) {
							JSONObject config = new JSONObject(back);
							floatFlag = config
									.getString(cur_app_name_package
											+ ".floatflag");
							if (floatFlag != null) {
								int iFlag = Integer.parseInt(floatFlag);
								SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
								prefs.edit().putInt("latest_smallwindow_flag", iFlag).commit();
							}
						}

						if (FloatWindowManager.smallWindow != null) {
							if (getSmallWindowFlag(context) > 0) {
								FloatWindowManager.smallWindow.needCleanFlag = true;
								FloatWindowManager.smallWindow
										.setImage(R.drawable.floaticon2);
							} else {
								FloatWindowManager.smallWindow
										.setImage(R.drawable.floaticon);
							}
						}
					} catch (Throwable e) {

					}
				}

			}
		};
		task.execute();
	}
	
	/**
	 * Returns 1 only when latest is strictly greater than last, and both default to 0. Example:
	 * latest 3 and last 2 gives 1; latest 2 and last 3 gives 0; nothing ever stored gives 0.
	 */
	public static int getSmallWindowFlag(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		if (prefs.getInt("latest_smallwindow_flag", 0)
				> prefs.getInt("last_smallwindow_flag", 0)) {
			return 1;
		}else {
			return 0;
		}
	}
	
	/**
	 * Copies latest into last, and writes only when they differ. getSmallWindowFlag then returns 0
	 * until a fetch stores a larger latest.
	 */
	public static void clearSmallWindowFlag(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		if (prefs.getInt("latest_smallwindow_flag", 0)!= prefs.getInt("last_smallwindow_flag", 0)) {
			PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putInt("last_smallwindow_flag", prefs.getInt("latest_smallwindow_flag", 0)).commit();
		}
	}
	
	public void setImage(int resid)
	{
		if (imageView != null)
			imageView.setImageResource(resid);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Raw Y has the status bar height subtracted to match the window's coordinates. On DOWN
		// the current position equals the down point, so a touch without movement counts as a tap.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = event.getRawX();
			yDownInScreen = event.getRawY() - getStatusBarHeight();
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			break;
		case MotionEvent.ACTION_MOVE:
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			// The position is saved on every release, tap or drag. A tap is movement under 9.1 px
			// on both axes: down (100,200) and up (105,206) is a tap, while (100,200) to (100,215)
			// is a drag.
			FloatWindowManager.saveViewPosition((int) (xInScreen - xInView),(int) (yInScreen - yInView));

			// 如果手指离开屏幕时，xDownInScreen和xInScreen相等，且yDownInScreen和yInScreen相等，则视为触发了单击事件。
			if (Math.abs(xDownInScreen - xInScreen) < 9.1 && Math.abs(yDownInScreen - yInScreen)< 9.1) {
				try {
					PackageManager pm = getContext().getPackageManager();
					// The last package is used only if it still has a launch intent; otherwise
					// this app's own package is used.
					String packageName = FloatWindowManager.loadLastPackage();
					if (packageName != null
							&& pm.getLaunchIntentForPackage(packageName) == null) {
						packageName = null;
					}
					if (packageName == null) {
							packageName = getContext().getApplicationInfo().packageName;
					}
					if (packageName != null) {
							if (needCleanFlag)
								clearSmallWindowFlag(getContext());
							
							FloatWindowManager.removeSmallWindow(getContext());
							boolean succ = false;
							// At most two attempts. If startActivity throws, packageName becomes
							// this app's own package and is saved as last, so the second pass
							// launches that instead. With an empty currentSource or no launch
							// intent, neither pass sets succ.
							for (int tries = 0; !succ && tries < 2; tries++) {
									{
									    String current_app_name = FloatWindowManager.currentSource(getContext());
										if (current_app_name.length() > 0) {
											PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext()).edit().putString("invoke_from", current_app_name).commit();
												FloatWindowManager.gSource = current_app_name;
												Intent intent = pm.getLaunchIntentForPackage(packageName);
												if (intent!= null) {
													// The launch is redirected to the package's float
													// activity and carries the source as float_src,
													// which updateFloatWindow reads back into gSource.
													intent.setComponent(new ComponentName(packageName, FloatWindowManager.getAppFloatActivityName(packageName)));
													intent.putExtra("float_src",FloatWindowManager.gSource);
													try {
														getContext().startActivity(intent);
														succ = true; 
													} catch (Throwable e) {
														packageName = getContext().getApplicationInfo().packageName;
														FloatWindowManager.saveLastPackage(packageName);
													}
												}
										}
								}
						}
					}
					} catch (Throwable e) {
						// Any failure is shown as a long toast with the exception message.
						Toast.makeText(getContext(), e.getMessage(),Toast.LENGTH_LONG).show();
				}
		}
		default:
			break;
		}
		// Always consumes the event, so this view receives the whole gesture.
		return true;
	}

	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	/**
	 * Window origin is the current touch point minus the grip offset. Exceptions are ignored, for
	 * example while mParams is still null.
	 */
	private void updateViewPosition() {
		try {
			mParams.x = (int) (xInScreen - xInView);
			mParams.y = (int) (yInScreen - yInView);
			windowManager.updateViewLayout(this, mParams);
		} catch (Exception e) {
		}
	}

	/**
	 * Looks up the framework's internal status_bar_height resource id by reflection, then converts
	 * it to pixels through this view's resources.
	 */
	private int getStatusBarHeight() {
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

}
