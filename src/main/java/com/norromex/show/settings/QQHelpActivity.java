/*
 * A notice screen, plus the check that decides whether to open it. needShowQQNotice combines an
 * install check, Util's GIF-send check and the user's opt-out flag. Skip stores the opt-out and
 * closes the screen; back only closes it, so the notice can appear again.
 */
package com.norromex.show.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.norromex.show.R;
import com.norromex.show.UIApplication;
import com.norromex.show.Util;

/**
 * Tells the user that this QQ cannot take GIFs. "Never show again" is kept in the default
 * preferences under qqHelpHidden.
 */
public class QQHelpActivity extends Activity {

	public static void switchActivity(Context ctx, Intent intent) {
		ctx.startActivity(intent);
	}

	/**
	 * True when QQ is installed but can't take GIFs and the user hasn't hidden this screen.
	 */
	public static boolean needShowQQNotice(Context ctx) {
		// The conditions are checked in order and stop at the first false, so the preference is
		// read only when QQ is installed without GIF support.
		return UIApplication.isPackageInstalled("com.tencent.mobileqq") && !Util.isQQSupportSendGif(ctx)
				&& !PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext()).getBoolean("qqHelpHidden", false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qqhelptips_layout);
		
		Button btn = (Button) findViewById(R.id.btn_back);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn = (Button) findViewById(R.id.skip_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the flag is stored before finish and an
				// immediate recheck of needShowQQNotice sees it.
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("qqHelpHidden", true).commit();
				finish();
			}
		});
	}
}
