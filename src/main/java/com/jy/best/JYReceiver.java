/*
 * Broadcast receiver that sends every broadcast it gets, with its context and intent, to the
 * Dispatcher as component type 6 with no event code.
 */
package com.jy.best;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jy.best.c.Dispatcher;

public class JYReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		// { component type, args... } forwarded to the dispatcher
		Object[] arrObject = new Object[] { 6, context, intent };
		Dispatcher.INSTANCE.dispatch(context, arrObject);
	}
}
