/*
 * Builds a one-off untitled Dialog from the library layout with a transparent window background.
 * It hides the spinner, sets the text, shows the dialog and schedules its dismissal on a Handler.
 */
package org.calbeto;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.calbeto.svprogresshud.R;

/**
 * A short message over the screen that goes away by itself.
 */
public class SVProgressHUD {

	/**
	 * Shows text without the spinner and dismisses it after the given seconds. Call on the main
	 * thread.
	 */
	public static void showInViewWithoutIndicator(Context context, String text, float seconds) {
		final Dialog hud = new Dialog(context);
		hud.requestWindowFeature(Window.FEATURE_NO_TITLE);
		hud.setContentView(R.layout.svprogresshud);
		hud.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The layout carries a progress bar; hiding it leaves only the text.
		hud.findViewById(R.id.progressBar1).setVisibility(View.GONE);
		((TextView) hud.findViewById(R.id.waitloadingtextview)).setText(text);
		hud.show();
		// The Handler uses the calling thread's looper, hence the main-thread rule. Seconds become
		// milliseconds, e.g. 1.5 gives 1500.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips a dialog the user already closed before the timer fired.
				if (hud.isShowing()) {
					hud.dismiss();
				}
			}
		}, (long) (seconds * 1000));
	}
}
