/*
 * Shows a title-less dialog that asks whether to download an app, with mText as the question when
 * it is not empty. OK starts UpdateService with the app name, the url and this app's package name,
 * then closes the dialog. Cancel only closes it.
 */
package com.norromex.myself.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norromex.show.R;
import com.norromex.show.update.UpdateService;

/**
 * Asks whether to download the app at url; OK hands it to UpdateService, which downloads it with
 * a progress notification.
 */
public class DownLoadDialog extends Dialog {

	private String mText;
	private String mUrl;

	public DownLoadDialog(Context context, String text, String url) {
		super(context);
		mText = text;
		mUrl = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.download_app_dialog);
		
		// An empty text keeps the layout's question.
		if (mText.length() > 0) {
			((TextView) findViewById(R.id.dialog_edit)).setText(mText);
		}
		// Both buttons come from download_app_dialog, so that layout must hold dialog_cancel and
		// dialog_ok or these lookups return null.
		Button btn = (Button) findViewById(R.id.dialog_cancel);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btn = (Button) findViewById(R.id.dialog_ok);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same mText that replaced the question is sent as appName, so an empty text
				// sends an empty name.
				Intent updateIntent = new Intent(getContext(), UpdateService.class);
				updateIntent.putExtra("appName", mText);
				updateIntent.putExtra("url", mUrl);
				updateIntent.putExtra("packageName", getContext().getPackageName());
				getContext().startService(updateIntent);
				// The dialog closes right after the service is started, and the download goes on
				// without it.
				dismiss();
			}
		});
	}
}
