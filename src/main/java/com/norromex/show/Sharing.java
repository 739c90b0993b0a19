/*
 * initWithGif stores the GIF bytes, its info and a target type in static fields, then starts this
 * screen; onCreate reads them back, so initWithGif must run before each launch. The send button
 * routes by type. Weibo writes the GIF to a temp file and posts it with the stored token. Qzone
 * goes through HomeView's Tencent instance. Moments sends a web request through WeixinManager.
 * Outcomes pass through showResult, except a Moments share, which closes the screen through the
 * send_square_finished notification.
 */
package com.norromex.show;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;
import com.norromex.libgif.GifView;
import com.norromex.libgif.GifViewManager;
import com.norromex.show.dal.GifInfo;
import com.norromex.show.settings.MySettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

/**
 * Share screen: the GIF with a text the user types, sent to Sina Weibo (type 0), Qzone (type 1)
 * or WeChat Moments (type 2). The GIF is handed over in static fields, as it can be too large for
 * an Intent.
 */
public class Sharing extends Activity {

	/**
	 * Request code for the settings screen started to log in; onActivityResult matches on it.
	 */
	static final int			REQUEST_SINA_LOGIN		= 0;
	static final String			WEIBO_UPLOAD_URL		= "https://api.weibo.com/2/statuses/upload.json";
	static final String			SQUARE_URL				= "http://app.example/crazy/redirect.php";

	/**
	 * Written only by initWithGif and overwritten by the next call, so a second share replaces
	 * what an open screen would read on re-creation.
	 */
	private static byte[]		sGif;
	private static GifInfo		sInfo;
	private static int			sType;

	private EditText			mEdit;
	
	/**
	 * Closes the screen when the Moments share reports back. It is added only for type 2, but
	 * removed in onDestroy for every type, which does nothing when it was never added.
	 */
	private Observer mSquareObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			finish();
		}
	};

	/**
	 * type selects both the title (an index into the titles array in onCreate) and the send path.
	 * send treats any type other than 0 or 1 as Moments.
	 */
	public static void initWithGif(Activity ctx, byte[] gif, GifInfo info, int type) {
		sGif = gif;
		sInfo = info;
		sType = type;
		ctx.startActivity(new Intent(ctx, Sharing.class));
	}
	
	/**
	 * The token lives in MySettings. It is null before any login or restore, and it must also
	 * report a valid session.
	 */
	private static boolean isWeiboReady() {
		return MySettings.mAccessToken != null && MySettings.mAccessToken.isSessionValid();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharing_layout);
		
		// Ordered by type: 0 Weibo, 1 Qzone, 2 Moments.
		int[] titles = { R.string.home_menu_sina_weibo, R.string.home_menu_qzone, R.string.home_menu_weixincircle };
		((TextView) findViewById(R.id.sharing_layout_title)).setText(titles[sType]);
		mEdit = (EditText) findViewById(R.id.editText1);
		((GifView) findViewById(R.id.imageViewGif)).setGifData(sGif);
		
		Button btn = (Button) findViewById(R.id.btn_back);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn = (Button) findViewById(R.id.btn_send);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(mEdit.getText().toString());
			}
		});
		
		// Weibo needs a bound account: the settings screen logs in and comes back here.
		if (sType == 0 && !isWeiboReady()) {
			Toast.makeText(this, R.string.network_weibo_checking_lonin_status, Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, MySettings.class);
			intent.putExtra("fromSinaSharing", true);
			startActivityForResult(intent, REQUEST_SINA_LOGIN);
		}
		// WeChat reports a finished Moments share through WXEntryActivity.
		if (sType == 2) {
			NotificationCenter.defaultCenter().addObserver("send_square_finished", mSquareObserver);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The shared GIF manager animates only while this screen is in front; onPause pauses it
		// again.
		GifViewManager.sharedManager(this).play();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		GifViewManager.sharedManager(this).pause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		NotificationCenter.defaultCenter().removeObserver("send_square_finished", mSquareObserver);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Back from the login screen: if the token is still not usable, a Weibo share cannot go
		// ahead, so the screen closes. Any other request code is ignored.
		if (requestCode == REQUEST_SINA_LOGIN && !isWeiboReady()) {
			finish();
		}
	}
	
	private void send(final String text) {
		// Shown first because every path below finishes asynchronously. The text may be empty.
		Toast.makeText(this, R.string.network_sending, Toast.LENGTH_SHORT).show();
		if (sType == 0) {
			sendToWeibo(text);
		} else if (sType == 1) {
			// the callers have signed in to QQ before opening this screen
			HomeView.mTencent.shareGifToQzone(this, sGif, text, new ResultListener());
		} else {
			// Moments gets a link with the GIF's thumb rather than the GIF bytes. Success arrives
			// later through send_square_finished, not through showResult.
			WeixinManager.sharedManager().sendWebReqToWeixin(SQUARE_URL, sInfo.thumb, text, "");
		}
	}
	
	/**
	 * The upload wants the picture as a file, so the GIF is written to the temp folder first.
	 */
	private void sendToWeibo(String text) {
		// A fixed file name, so each share overwrites the previous file. mAppPath is set in
		// UIApplication.onCreate and already ends with a slash.
		String path = UIApplication.mAppPath + ".qqtmp/sharing.gif";
		try {
			// mkdirs creates .qqtmp on first use. Its result is not checked; if the folder is
			// still missing, FileOutputStream throws a FileNotFoundException, which the
			// IOException catch below handles.
			new File(path).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(path);
			out.write(sGif);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write ends here with a toast and leaves the screen open so the user can try
			// again.
			showResult(R.string.network_weibo_send_failed, false);
			return;
		}
		WeiboParameters params = new WeiboParameters();
		params.add("access_token", MySettings.mAccessToken.getToken());
		params.add("status", text);
		params.add("pic", path);
		// The listener is called on the SDK's worker thread, which is why every outcome goes
		// through showResult.
		AsyncWeiboRunner.request(WEIBO_UPLOAD_URL, params, "POST", new RequestListener() {
			@Override
			public void onComplete(String response) {
				showResult(R.string.network_sent, true);
			}

			// Only the text completion counts as success; this callback does nothing.
			@Override
			public void onComplete4binary(ByteArrayOutputStream responseOS) {
			}

			@Override
			public void onIOException(IOException e) {
				e.printStackTrace();
				showResult(R.string.network_weibo_send_failed, false);
			}

			@Override
			public void onError(WeiboException e) {
				e.printStackTrace();
				showResult(R.string.network_weibo_send_failed, false);
			}
		});
	}
	
	/**
	 * May be called off the main thread. A sent share closes the screen.
	 */
	private void showResult(final int resId, final boolean sent) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(Sharing.this, resId, Toast.LENGTH_SHORT).show();
				if (sent) {
					finish();
				}
			}
		});
	}
	
	/**
	 * Qzone callbacks. A cancel leaves the screen open and shows no message.
	 */
	private class ResultListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			showResult(R.string.network_sent, true);
		}

		@Override
		public void onError(UiError e) {
			showResult(R.string.network_send_failed, false);
		}

		@Override
		public void onCancel() {
		}
	}
}
