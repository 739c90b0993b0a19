/*
 * Base for one-shot network threads: run() hands mContext to the subclass's DoNetworkOperation, so
 * mContext must be set before start().
 */
package com.norromex.show.netlayer;

import android.content.Context;

abstract public class NetBase extends Thread {
	Context mContext = null;
	// file url to call
	public String uriAPI;
	public String cookie = null;
	public static String errstr = null;
	
	public Object activity;
    
    @Override
    public void run() {
    	DoNetworkOperation(mContext);
    }

	public abstract void DoNetworkOperation(Context context);

}
