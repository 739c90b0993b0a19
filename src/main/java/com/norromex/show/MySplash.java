/*
 * Launch screen: it shows its layout and lets SplashManager set up. It then opens HomeView after
 * the delay and finishes itself, so Back from HomeView does not return here.
 */
package com.norromex.show;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.pelmetro.custom.splash.SplashManager;

public class MySplash extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		SplashManager.getInstance().init(this, getPackageName());
		// a cached splash is shown for the 2 seconds SplashManager keeps it, then the main screen opens
		long delay = SplashManager.getInstance().showSplash() ? 2000 : 0;
		// The Handler is bound to the looper of the thread running onCreate, so the Runnable runs
		// on the UI thread. Even with a delay of 0 it runs only after onCreate has returned.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(MySplash.this, HomeView.class));
				finish();
			}
		}, delay);
	}
}
