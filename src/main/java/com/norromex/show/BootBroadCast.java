/*
 * On any broadcast it receives, whatever the action, it calls FloatWindowService.updateFloatWindow
 * with the receiving context.
 */
package com.norromex.show;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norromex.floatwindow.FloatWindowService;

public class BootBroadCast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		FloatWindowService.updateFloatWindow(context);
	}

}
