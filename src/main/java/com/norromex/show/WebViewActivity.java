/*
 * switchActivity puts url, title, title image and thumb path into a caller-supplied Intent, and
 * onCreate reads them back to set up the title bar and load the page. The share button opens an
 * action sheet with two WeChat targets. The chosen index decides chat or Moments when the page is
 * sent through WeixinManager.
 */
package com.norromex.show;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows a web page under a title (an image when titleImage is not 0, else the text), and shares
 * the page to a WeChat chat or Moments.
 */
public class WebViewActivity extends Activity {

	private String mUrl;
	private String mTitle;
	private String mThumbPath;

	/**
	 * The Intent comes from the caller and must already name this activity as its target.
	 */
	public static void switchActivity(Context ctx, Intent intent, String url, String title, int titleImage, String thumbPath) {
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("titleImage", titleImage);
		intent.putExtra("thumbPath", thumbPath);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		mUrl = getIntent().getStringExtra("url");
		mTitle = getIntent().getStringExtra("title");
		mThumbPath = getIntent().getStringExtra("thumbPath");
		
		// 0 means no title image; the default also covers a missing extra.
		int titleImage = getIntent().getIntExtra("titleImage", 0);
		TextView titleText = (TextView) findViewById(R.id.title_text);
		ImageView titleImageView = (ImageView) findViewById(R.id.title_image);
		if (titleImage != 0) {
			titleImageView.setImageResource(titleImage);
			titleText.setVisibility(View.GONE);
		} else {
			titleText.setText(mTitle);
			titleImageView.setVisibility(View.GONE);
		}
		
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(mUrl);
		
		Button btn = (Button) findViewById(R.id.btn_back);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn = (Button) findViewById(R.id.btn_share);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MMAlert.ItemType friend = MMAlert.newItemType();
				friend.item = getString(R.string.home_menu_weixin);
				MMAlert.ItemType timeline = MMAlert.newItemType();
				timeline.item = getString(R.string.home_menu_weixincircle);
				MMAlert.showAlert(WebViewActivity.this, "", MMAlert.ActionSheetStyle.ACTIONSHEET_STYLE_TEXT,
						new MMAlert.ItemType[] { friend, timeline }, null, new MMAlert.OnAlertSelectId() {
							@Override
							public void onClick(int whichButton) {
								// Index 0 is the chat item and 1 the Moments item, matching the
								// array order; any higher index sends nothing.
								if (whichButton < 2) {
									// The last argument is true only for the Moments item.
									WeixinManager.sharedManager().sendWebReqToWeixin(mTitle, "", mUrl, mThumbPath, whichButton == 1);
								}
							}
						});
			}
		});
	}
}
