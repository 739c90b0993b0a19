/*
 * Shows a reward screen where one-time actions each add gold to a balance stored in the
 * "MONEY_INFO" preferences. Each click handler logs a statistic with make_money set to "1" and
 * then opens its target; rating, adding and watching grant their bonus at once, while the invite
 * and share bonuses also arrive through NotificationCenter observers that route to onFriendInvited
 * and onSquareInvited. Every grant checks and sets a per-action flag in the same commit as the new
 * total, so repeats add nothing. updateGold then redraws the balance and hides the badge of each
 * finished action.
 */
package com.norromex.show.sticker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.norromex.show.NotificationCenter;
import com.norromex.show.R;
import com.norromex.show.UIApplication;
import com.norromex.show.Util;
import com.norromex.show.WeixinManager;
import com.norromex.show.settings.HelpActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class MakeMoneyActivity extends FragmentActivity {
    
    /**
     * Runs for "invite_square_finished"; the observable and argument are ignored, so any post
     * under that name triggers the share bonus path.
     */
    private Observer squareUpdate = new Observer(){
    	@Override
		public void update(Observable o, Object arg){
			onSquareInvited();
		}
    };
    /**
     * Runs for "invite_friend_finished"; onClickInvite calls the same onFriendInvited directly,
     * which is harmless because of the flag check.
     */
    private Observer friendUpdate = new Observer(){
    	@Override
		public void update(Observable o, Object arg){
			onFriendInvited();
		}
    };


    
	/**
	 * The observers are added here and again in onResume, and they are removed in onDestroy.
	 * Notifications therefore also reach this screen while it is paused under WeChat.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.make_money_layout);
		Button btn = (Button)findViewById(R.id.btn_back);
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});
		
		View view = findViewById(R.id.share_to_friends);
		view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				onClickShare();
			}
		});
		view = findViewById(R.id.invite_friends);
		view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				onClickInvite();
			}
		});
		view = findViewById(R.id.crazy_rating);
		view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				onClickComment();
			}
		});
		view = findViewById(R.id.add_to_weixin);
		view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				onClickAdd();
			}
		});
		view = findViewById(R.id.search_weixin);
		view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				onClickWatch();
			}
		});
		
		// Fills the balance and badges from stored preferences, so a reopened screen shows grants
		// made in earlier sessions.
		updateGold();
    	NotificationCenter.defaultCenter().addObserver("invite_square_finished", squareUpdate);
    	NotificationCenter.defaultCenter().addObserver("invite_friend_finished", friendUpdate);
	}
	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    	NotificationCenter.defaultCenter().addObserver("invite_square_finished", squareUpdate);
    	NotificationCenter.defaultCenter().addObserver("invite_friend_finished", friendUpdate);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
    	NotificationCenter.defaultCenter().removeObserver("invite_square_finished", squareUpdate);
    	NotificationCenter.defaultCenter().removeObserver("invite_friend_finished", friendUpdate);
	}
	
	/**
	 * Grants 50 gold once. Example: gold 100 with MONEY_INVITE false commits gold 150 and the flag
	 * true together; a second call sees true, skips the write and only refreshes the view.
	 */
	public void onFriendInvited(){
		SharedPreferences info = getSharedPreferences("MONEY_INFO",0);
		boolean bDone = info.getBoolean("MONEY_INVITE", false);
		if( !bDone ){
			int gold = info.getInt("gold", 0);
			info.edit().putBoolean("MONEY_INVITE", true).putInt("gold", gold+50).commit();
		}
		updateGold();
	}
	/**
	 * Same one-time pattern as onFriendInvited, with flag MONEY_SHARE and 100 gold.
	 */
	public void onSquareInvited(){
		SharedPreferences info = getSharedPreferences("MONEY_INFO",0);
		boolean bDone = info.getBoolean("MONEY_SHARE", false);
		if( !bDone ){
			int gold = info.getInt("gold", 0);
			info.edit().putBoolean("MONEY_SHARE", true).putInt("gold", gold+100).commit();
		}
		
		updateGold();
	}

	/**
	 * Reads the balance and all five flags fresh from preferences on each call, so it can run
	 * after any grant without extra state.
	 */
	public void updateGold(){
		SharedPreferences info = getSharedPreferences("MONEY_INFO",0);
		int gold = info.getInt("gold", 0);
		TextView textView = (TextView)findViewById(R.id.account_label);
		
		// The money_account resource is used as a format pattern with gold as its only argument.
		String accountMoney = String.format(getResources().getString(R.string.money_account), gold);
		textView.setText(accountMoney);
		
		View view = findViewById(R.id.invite_label);
		boolean bDone = info.getBoolean("MONEY_INVITE", false);
		// Each badge is tied to one flag: invite to MONEY_INVITE, rating to MONEY_COMMENT, share
		// to MONEY_SHARE, add to MONEY_ADD, search to MONEY_WATCH; INVISIBLE keeps the badge's
		// layout space so rows don't shift.
		if( !bDone ){
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
		
		view = findViewById(R.id.rating_label);
		bDone = info.getBoolean("MONEY_COMMENT", false);
		if( !bDone ){
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
		
		view = findViewById(R.id.share_label);
		bDone = info.getBoolean("MONEY_SHARE", false);
		if( !bDone ){
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
		
		view = findViewById(R.id.add_label);
		bDone = info.getBoolean("MONEY_ADD", false);
		if( !bDone ){
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
		view = findViewById(R.id.search_label);
		bDone = info.getBoolean("MONEY_WATCH", false);
		if( !bDone ){
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The invite bonus is granted before the request is sent, so it does not depend on the send
	 * completing; the later notification finds the flag already set. The request is sent with
	 * false, while onClickShare sends it with true.
	 */
	public void onClickInvite(){
		onFriendInvited();
        Map<String, String> params = new HashMap<String, String>();
        params.put("make_money", "1");
        Util.Statistic(UIApplication.getApp(), "make_sticker_money_invite", params, 0);
		WeixinManager.sharedManager().sendWebReqToWeixin(false);
	}
	/**
	 * The bonus is committed before the market listing opens, so it stays even when no store app
	 * can show it.
	 */
	public void onClickComment(){
		SharedPreferences info = getSharedPreferences("MONEY_INFO",0);
		boolean bDone = info.getBoolean("MONEY_COMMENT", false);
		if( !bDone ){
			int gold = info.getInt("gold", 0);
			info.edit().putBoolean("MONEY_COMMENT", true).putInt("gold", gold+50).commit();
		}
		updateGold();
		
        Map<String, String> params = new HashMap<String, String>();
        params.put("make_money", "1");
        Util.Statistic(UIApplication.getApp(), "make_sticker_money_comment", params, 0);
        
        // If no activity handles the market: URI, startActivity throws ActivityNotFoundException
        // and a short toast with config_market_not_exist is shown instead.
        try {
			Intent intent = new Intent(Intent.ACTION_VIEW, 
					Uri.parse("market://details?id=com.norromex.show"));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getResources().getString(R.string.config_market_not_exist), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}  
	}
	/**
	 * Grants nothing here. The 100 gold arrives later through "invite_square_finished", and only
	 * while the screen still exists.
	 */
	public void onClickShare(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("make_money", "1");
        Util.Statistic(UIApplication.getApp(), "make_sticker_money_share", params, 0);
		WeixinManager.sharedManager().sendWebReqToWeixin(true);
	}
	/**
	 * Grants 50 gold once under MONEY_ADD, then opens HelpActivity through its switchActivity
	 * helper.
	 */
	public void onClickAdd(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("make_money", "1");
        Util.Statistic(UIApplication.getApp(), "make_sticker_money_add", params, 0);
		SharedPreferences info = getSharedPreferences("MONEY_INFO",0);
		boolean bDone = info.getBoolean("MONEY_ADD", false);
		if( !bDone ){
			int gold = info.getInt("gold", 0);
			info.edit().putBoolean("MONEY_ADD", true).putInt("gold", gold+50).commit();
		}
		updateGold();
		HelpActivity.switchActivity(this, new Intent(this, HelpActivity.class));
	}
	/**
	 * Grants 50 gold once under MONEY_WATCH; the bonus is kept even when mWeixin is null and
	 * nothing is opened.
	 */
	public void onClickWatch(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("make_money", "1");
        Util.Statistic(UIApplication.getApp(), "make_sticker_money_watch", params, 0);
		SharedPreferences info = getSharedPreferences("MONEY_INFO",0);
		boolean bDone = info.getBoolean("MONEY_WATCH", false);
		if( !bDone ){
			int gold = info.getInt("gold", 0);
			info.edit().putBoolean("MONEY_WATCH", true).putInt("gold", gold+50).commit();
		}
		updateGold();
		if( WeixinManager.sharedManager().mWeixin != null ){
			WeixinManager.sharedManager().mWeixin.openWXApp();
		}
	}
}
