/*
 * Floating-window variant of HomeView with its own layout. While resumed it sets itself as
 * curFloat and asks FloatWindowManager to close the other windows. It listens for a kill broadcast
 * that finishes the activity, and for an install broadcast that opens a dialog offering to
 * download a named app through UpdateService. onPause clears curFloat, unregisters the install
 * receiver and cancels the dialog, while the kill receiver stays registered until onDestroy.
 */
package com.norromex.show;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.norromex.floatwindow.FloatWindowManager;
import com.norromex.floatwindow.FloatWindowService;
import com.norromex.show.update.UpdateService;

public class HomeViewFloat extends HomeView {
	
	/**
	 * Set in onResume and cleared in onPause; the install receiver ignores broadcasts while it is
	 * null.
	 */
	public static HomeViewFloat curFloat = null;
	
	/**
	 * Kept registered from onResume until onDestroy, so a kill broadcast finishes this activity
	 * even while it is paused.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) { 
			try{
				HomeViewFloat.this.finish();
			}catch(Exception e){
				
			}
		}  
	};
	
	private BroadcastReceiver installreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) { 
			if(HomeViewFloat.curFloat == null)
				return ;
			Bundle bundle = intent.getExtras();
			if(bundle.containsKey("app_name"))
			{
				String  appname = bundle.getString("app_name");
				if(appname != null)
					showInstallNotice(appname);
			}
			
		}  
	};
	/**
	 * Non-null while a dialog is open. This stops a second install broadcast from stacking another
	 * dialog.
	 */
	AlertDialog mInstallDialog = null;
	
	@Override
	protected int getLayoutID() {
		return R.layout.homeview_float_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
	}
	
	private void showInstallNotice(String appname)
	{
		String strHint = FloatWindowManager.getInstallHint(appname);
		String strUrl = FloatWindowManager.getInstallURL(appname);
		// No dialog is shown when FloatWindowManager has no hint or no URL for the name.
		if(strHint == null || strUrl == null)
		{
			
		}
		else 
		{
			if(mInstallDialog == null)
			{
				
				// The dialog is shown first, and then its window content is replaced with the
				// custom layout.
				mInstallDialog = new AlertDialog.Builder(this).create();
				mInstallDialog.show();
				Window window = mInstallDialog.getWindow();
				window.setContentView(R.layout.alert_dialog_install_hint);
				View container = window.findViewById(R.id.container);
				// The background is picked by a case-insensitive name match; any other name keeps
				// the layout's default.
				if(appname.equalsIgnoreCase("show"))
					container.setBackgroundResource(R.drawable.install_bg_show);
				else if(appname.equalsIgnoreCase("showsound"))
					container.setBackgroundResource(R.drawable.install_bg_sound);
				else if(appname.equalsIgnoreCase("xuan"))
					container.setBackgroundResource(R.drawable.install_bg_xuan);
				else if(appname.equalsIgnoreCase("bubble"))
					container.setBackgroundResource(R.drawable.install_bg_bubble);
				
				// Clearing the field on cancel lets a later broadcast open a new dialog.
				mInstallDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface arg0) {
						mInstallDialog = null;
					}
				});
				
				Button installBtn = (Button)window.findViewById(R.id.btn_install);
				installBtn.setOnClickListener(new android.view.View.OnClickListener(){
					public void onClick(View v) {
						if(mInstallDialog != null)
						{
							mInstallDialog.cancel();
							mInstallDialog = null;
						}
						
						// UpdateService receives the display name from getChsName, the download
						// URL and this app's package name.
						Intent updateIntent = new Intent(HomeViewFloat.this, UpdateService.class);
						updateIntent.putExtra("appName", FloatWindowManager.getChsName(appname));
						updateIntent.putExtra("url", strUrl);
						updateIntent.putExtra("packageName", getApplicationInfo().packageName);
						
						HomeViewFloat.this.startService(updateIntent);
					}
				});
				
				Button cancelButton = (Button)window.findViewById(R.id.btn_cancel);
				cancelButton.setOnClickListener(new android.view.View.OnClickListener(){
					public void onClick(View v) {
						if(mInstallDialog != null)
						{
							mInstallDialog.cancel();
							mInstallDialog = null;
						}
					}
				});
			}		
		}
	}
	
	@Override protected void onResume() 
	{
		super.onResume(); 
		
		curFloat = this;
		FloatWindowManager.killOtherWindowExcept(this);
		
		// The kill receiver survives onPause, so it is unregistered first to avoid a double
		// registration. The exception thrown on the first resume is ignored.
		try{
			unregisterReceiver(receiver);
		}catch(Exception e){}
		  
		IntentFilter filter = new IntentFilter();  
	    filter.addAction(FloatWindowManager.BROADCAST_KILL_WINDOW_SHOW);  
	      
	    registerReceiver(receiver, filter);  
	    
	    IntentFilter installfilter = new IntentFilter();  
	    installfilter.addAction(FloatWindowManager.BROADCAST_SHOW_WINDOW_INSTALL);  
	      
	    registerReceiver(installreceiver, installfilter);
	    
	    Button settingBtn = (Button)findViewById(R.id.btn_setting);
		Button cancelBtn = (Button)findViewById(R.id.btn_back);
		// The floating layout swaps the settings button for a back button.
		settingBtn.setVisibility(View.GONE);
		cancelBtn.setVisibility(View.VISIBLE);
		
		 FloatWindowManager.showFloatNotice(this);

	}
	
	@Override
	public void showSearch(boolean show)
	{
		super.showSearch(show);
		
		// Tells FloatWindowService whether the search keyboard is showing.
		if(show)
			FloatWindowService.onKeyboardShow(this);
		else
			FloatWindowService.onKeyboardHide(this);
	}
	
	/**
	 * Asks the tab float window to close itself.
	 */
	public void killTabWindow()
	{
		Intent intent = new Intent(FloatWindowManager.BROADCAST_KILL_WINDOW_TAB);  
        sendBroadcast(intent);
	}
	 
	@Override
	protected void onPause() 
	{
		super.onPause();
		curFloat = null;
		unregisterReceiver(installreceiver);
		if(mInstallDialog != null)
		{
			mInstallDialog.cancel();
			mInstallDialog =null;
		}
	
	}
	
	@Override
	protected void onDestroy(){
		
		super.onDestroy();
		try{
			unregisterReceiver(receiver);
		}catch(Exception e){}
		
	}
}
