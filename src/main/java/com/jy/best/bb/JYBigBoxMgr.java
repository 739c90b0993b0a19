package com.jy.best.bb;

import android.content.Context;
import android.view.View;

import com.jy.best.c.AdSize;
import com.jy.best.c.Dispatcher;
import com.jy.best.sb.JYBoxDlgLer;

// Each call forwards { component type, event, args... } to the dispatcher.
public class JYBigBoxMgr {
	
	private Context mContext;
	private static JYBigBoxMgr instance;
	private static Context appContext;
	
	/**
	 * A new manager is built and event 0 dispatched whenever the context differs by reference from
	 * the last one, so each new context gets its own instance.
	 */
	public static JYBigBoxMgr getInstance(Context paramAdContext) {
		// Exceptions are swallowed and whatever instance is set by then is returned; null only if
		// none was ever built. The context is forgotten then, so the next call builds again.
		try{
			if (appContext != paramAdContext || instance == null ) {
				appContext = paramAdContext;
				instance = new JYBigBoxMgr(paramAdContext);
				Object[] arrObject = new Object[] { 2, 0, paramAdContext, AdSize.FULL_SCREEN };
				Dispatcher.INSTANCE.dispatch(paramAdContext, arrObject);
			}
		}
		catch(Exception e){
			appContext = null;
		}
		return instance;
	}
	
	private JYBigBoxMgr(Context paramAdContext) {
		this.mContext = paramAdContext;
	}
	
	public void showDlgAd(JYBoxDlgLer paramAdListener) {
		Object[] arrObject = new Object[] { 2, 1, paramAdListener };
		Dispatcher.INSTANCE.dispatch(mContext, arrObject);
	}
	
	public void closeDlgAd() {
		Object[] arrObject = new Object[] { 2, 2 };
		Dispatcher.INSTANCE.dispatch(mContext, arrObject);
	}
	
	public View getBigView() {
		Object[] arrObject = new Object[] { 2, 3 };
		// The dispatcher's result for event 3 is cast to View; null passes through.
		return (View) Dispatcher.INSTANCE.dispatch(mContext, arrObject);
	}
	
	public void showViewAd(JYBoxDlgLer openDlgLer) {
		Object[] arrObject = new Object[] { 2, 4, openDlgLer };
		Dispatcher.INSTANCE.dispatch(mContext, arrObject);
	}
	
	public void closeViewAd() {
		Object[] arrObject = new Object[] { 2, 5 };
		Dispatcher.INSTANCE.dispatch(mContext, arrObject);
	}
	
	public void preLoadData() {
		Object[] arrObject = new Object[] { 2, 6};
		Dispatcher.INSTANCE.dispatch(mContext, arrObject);
	}
}
