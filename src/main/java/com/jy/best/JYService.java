/*
 * Service shell that forwards its create, start, destroy and bind callbacks to the Dispatcher as
 * component type 5 with event codes 0 to 3. It gives AdCore a context on create only if AdCore has
 * none yet.
 */
package com.jy.best;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.jy.best.c.AdCore;
import com.jy.best.c.Dispatcher;

// Each callback forwards { component type, event, args... } to the dispatcher.
public class JYService extends Service {

	private Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		Object[] arrObject = new Object[] { 5, 0, this, this.getApplicationContext() };
		mContext = this;
		if(AdCore.INSTANCE.getContext() == null )
			AdCore.INSTANCE.setContext(this);
		Dispatcher.INSTANCE.dispatch(mContext, arrObject);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Object[] arrObject = new Object[] { 5, 1, intent, flags, startId };
		Dispatcher.INSTANCE.dispatch(mContext, arrObject);
		// The start mode returned is the base Service default, whatever the dispatcher did with
		// the command.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Object[] arrObject = new Object[] { 5, 2 };
		Dispatcher.INSTANCE.dispatch(mContext, arrObject);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Object[] arrObject = new Object[] { 5, 3, intent };
		// The binder is whatever the dispatcher returns, cast to IBinder, so a result of any other
		// type throws ClassCastException.
		return (IBinder) Dispatcher.INSTANCE.dispatch(mContext, arrObject);
	}

}
