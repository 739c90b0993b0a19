/*
 * Activity with no screen logic of its own. Each lifecycle step goes to the shared Dispatcher as
 * component type 4, with event codes from 0 for create to 5 for destroy. Only the create event
 * passes the activity itself, so later events carry just the code. On create it also gives AdCore
 * a context when none is set yet.
 */
package com.jy.best;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jy.best.c.AdCore;
import com.jy.best.c.Dispatcher;

// Each lifecycle callback forwards { component type, event, args... } to the dispatcher.
public class JYBrowser extends Activity{
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object[] arrObject = new Object[] { 4, 0, this };
		mContext = this ;
		// AdCore keeps any context already given to it, for example one from JYOfferAds.init, so
		// only the first component to arrive seeds it.
		if(AdCore.INSTANCE.getContext() == null )
			AdCore.INSTANCE.setContext(this);
		Dispatcher.INSTANCE.dispatch(mContext, arrObject);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Object[] arrObject = new Object[] { 4, 1 };
		Dispatcher.INSTANCE.dispatch(mContext, arrObject);
	}
	@Override
	protected void onResume() {
		super.onResume();
		Object[] arrObject = new Object[] { 4, 2 };
		Dispatcher.INSTANCE.dispatch(mContext, arrObject);
	}
	@Override
	protected void onPause() {
		super.onPause();
		Object[] arrObject = new Object[] { 4, 3 };
		Dispatcher.INSTANCE.dispatch(mContext, arrObject);
	}
	@Override
	protected void onStop() {
		super.onStop();
		Object[] arrObject = new Object[] { 4, 4 };
		Dispatcher.INSTANCE.dispatch(mContext, arrObject);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Object[] arrObject = new Object[] { 4, 5 };
		Dispatcher.INSTANCE.dispatch(mContext, arrObject);
	}

}
