/*
 * A floating tab bar of four icons, each tied to an app key that switchTo resolves to a package
 * through FloatWindowManager and launches at that package's float activity. prepareReplaceWindow
 * skips the app already in front and sends the install-hint broadcast when the package has no
 * launch intent. A successful launch records the package's index as currentTab, highlights the
 * matching icon and saves the package as last, which the small window's tap reopens later.
 */
package com.norromex.floatwindow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class FloatWindowTabView extends LinearLayout {

	public static int viewWidth;

	public static int viewHeight;

	private static int statusBarHeight;

	private WindowManager windowManager;

	private WindowManager.LayoutParams mParams;

	private ImageView imageView = null;

	private View mRootView;

	private Context mContext;
	
	static int i=0;
	
	public FloatWindowTabView(Context context) {
		super(context);
		mContext = context;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.float_window_tab, this);
		View view = findViewById(R.id.small_window_layout);
		mRootView = view;
		imageView = (ImageView) mRootView.findViewById(R.id.icon);
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;

		View icon = mRootView.findViewById(R.id.icon);
		icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				switchTo("show");
			}
		});
		View icon2 = mRootView.findViewById(R.id.icon2);
		icon2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				switchTo("showsound");
			}
		});
		View icon3 = mRootView.findViewById(R.id.icon3);
		icon3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				switchTo("xuan");
			}
		});
		View icon4 = mRootView.findViewById(R.id.icon4);
		icon4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				switchTo("bubble");
			}
		});
	}

	/**
	 * Any Throwable, including one from startActivity, is treated as the app being unavailable and
	 * shows the install hint. NEW_TASK is added because mContext may not be an Activity.
	 */
	private void switchTo(String app) {
		try {
			if (prepareReplaceWindow(app)){
				String pkg=FloatWindowManager.getPackageNameForApp(app);
				PackageManager pm = mContext.getPackageManager();
				Intent intent = pm.getLaunchIntentForPackage(pkg);
				if (intent!= null) {
					intent.setComponent(new ComponentName(pkg, FloatWindowManager.getAppFloatActivityName(pkg)));
					intent.putExtra("float_src",FloatWindowManager.gSource);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					mContext.startActivity(intent);
					
					// currentTab changes only after startActivity returns, so a failed launch
					// keeps the old selection.
					FloatWindowManager.currentTab = FloatWindowManager.getAppIndex(pkg);
					
					setIconSelected(FloatWindowManager.currentTab);
					FloatWindowManager.saveLastPackage(pkg);
				}
	
			}
		} catch (Throwable e) {
			showInstallHint(app);
		}
	}

	/**
	 * Indexes 0 to 3 select the icon in that position and clear the others; any other value, such
	 * as -1, clears all four.
	 */
	public void setIconSelected(int index) {
		View icon = mRootView.findViewById(R.id.icon);
		View icon2 = mRootView.findViewById(R.id.icon2);
		View icon3 = mRootView.findViewById(R.id.icon3);
		View icon4 = mRootView.findViewById(R.id.icon4);

		icon.setSelected(index == 0);
		icon2.setSelected(index == 1);
		icon3.setSelected(index == 2);
		icon4.setSelected(index == 3);
	}

	/**
	 * Returns false both when app is already the current activity and when no launch intent
	 * exists; the latter also sends the install hint. The comparison ignores case, and a null
	 * current activity counts as different.
	 */
	public boolean prepareReplaceWindow(String app) {
		boolean ok = false;
		if (FloatWindowManager.currentActivity(mContext)==null || !FloatWindowManager.currentActivity(mContext).equalsIgnoreCase(app)) {
			PackageManager pm = mContext.getPackageManager();
			Intent intent = pm.getLaunchIntentForPackage(FloatWindowManager.getPackageName(app));
			if (intent != null) {
				ok = true;
			} else {
				showInstallHint(app);
			}
		}
		return ok;
	}

	public void showInstallHint(String app) {
		try {
			// The broadcast carries the app key, not the package name, as app_name.
			Intent intent = new Intent(FloatWindowManager.BROADCAST_SHOW_WINDOW_INSTALL);
			intent.putExtra("app_name", app);
			mContext.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

}
