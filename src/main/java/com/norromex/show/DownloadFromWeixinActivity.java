/*
 * Hosts a DownloadFragment for a user who came from the WeChat picker and reports to the caller
 * how the screen closed. onCreate sets the user-closed result in advance. onPause replaces it with
 * the background result and finishes whenever the activity leaves the screen without already
 * finishing.
 */
package com.norromex.show;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

/**
 * The download shop opened from the WeChat picker. Closed by the user it answers
 * kResultFinishedByUser; sent to the background it finishes with
 * kResultFinishedByEntryingBackground, as the picker itself does.
 */
public class DownloadFromWeixinActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_fromwx_layout);
		getSupportFragmentManager().beginTransaction().add(R.id.content, new DownloadFragment()).commit();
		// The result is set in advance, so btn_back and the back key both report a user close
		// without setting it again.
		setResult(HomeViewFromWeixin.kResultFinishedByUser);
		
		Button btn = (Button) findViewById(R.id.btn_back);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing is true after finish(), so a close by the user keeps kResultFinishedByUser.
		// Only a pause with no finish under way, such as pressing home, switches the result.
		if (!isFinishing()) {
			setResult(HomeViewFromWeixin.kResultFinishedByEntryingBackground);
			finish();
		}
	}
}
