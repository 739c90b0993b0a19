/*
 * Receives Weixin SDK callbacks. On creation or reuse, the incoming intent is handed to the API,
 * which calls back onReq for requests started inside Weixin or onResp for results of messages this
 * app sent. onReq forwards get-message requests to one of two home activities, chosen by the
 * installed Weixin version. onResp shows a toast, closes the activity, and uses the shared
 * WeixinManager.lastMessage code to post a matching completion notification. It also counts
 * responses in shared preferences to trigger one-off UI prompts.
 */
package com.norromex.show.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.norromex.show.HomeView;
import com.norromex.show.HomeViewFromWeixin;
import com.norromex.show.NotificationCenter;
import com.norromex.show.R;
import com.norromex.show.UIApplication;
import com.norromex.show.WeixinManager;

import java.util.HashMap;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.entry);
    	
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        api.handleIntent(this.getIntent(), this);
        
        
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // Replacing the stored intent lets later getIntent calls, such as the extras copy in
        // goToGetMsg, see the newest Weixin intent instead of the one that first started the
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
    
	@Override
	public void onReq(BaseReq req) {
		// 3: get message from Weixin, 4: show message from Weixin
		switch (req.getType()) {
		case 3:
			goToGetMsg();		
			break;
		case 4:
			goToShowMsg((ShowMessageFromWX.Req) req);
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onResp(BaseResp resp) {
		// Kept as the toast text when errCode matches none of the three handled cases.
		String result = "未知错误";
		
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "成功";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "用户取消";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "验证失败";
			break;
		default:
			break;
		}
		
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		finish();
		
		// Only ERR_OK posts the notification, but the code is reset to 0 on any result, so a later
		// response is not matched to the same send.
		if(WeixinManager.sharedManager().lastMessage == 401)
		{
			if(resp.errCode == BaseResp.ErrCode.ERR_OK)
			{
				NotificationCenter.defaultCenter().postNotification("invite_square_finished", null);	
			}
			WeixinManager.sharedManager().lastMessage = 0;
		}
		else if(WeixinManager.sharedManager().lastMessage == 402)
		{
			if(resp.errCode == BaseResp.ErrCode.ERR_OK)
			{
				NotificationCenter.defaultCenter().postNotification("invite_friend_finished", null);	
			}
			WeixinManager.sharedManager().lastMessage = 0;			
		}
		else
		{
			if(WeixinManager.sharedManager().lastMessage == 201)
			{
				if(resp.errCode == BaseResp.ErrCode.ERR_OK)
				{
					NotificationCenter.defaultCenter().postNotification("send_square_finished", null);
				}
				WeixinManager.sharedManager().lastMessage = 0;
			}
			
			// Runs for every lastMessage other than 401 and 402, including 201. The count stops
			// growing after 6: a stored 6 becomes 7, and later calls skip the block. So the
			// prompts at 3 and 5 fire once each.
			int toWeixinCount = UIApplication.getSharedPreferences().getInt("to_weixin", 0);
			
			if(toWeixinCount <= 6)
			{
				++toWeixinCount;
				
				UIApplication.getSharedPreferences().edit().putInt("to_weixin", toWeixinCount).commit();
				
				if(toWeixinCount == 3)
				{
					// The handler binds to the calling thread's looper and posts update_ui with
					// the show_comment key one second later; count 5 does the same with show_help.
					new Handler().postDelayed(new Runnable(){

						@Override
						public void run() {
							HashMap<String, String> userInfo = new HashMap<String, String>();
							userInfo.put("show_comment", "show_comment");
							
							NotificationCenter.defaultCenter().postNotification("update_ui", userInfo);						
						}
						
					}, 1000);
					
				}
				else if(toWeixinCount == 5)
				{
					new Handler().postDelayed(new Runnable(){

						@Override
						public void run() {
							HashMap<String, String> userInfo = new HashMap<String, String>();
							userInfo.put("show_help", "show_help");
							
							NotificationCenter.defaultCenter().postNotification("update_ui", userInfo);						
						}
						
					}, 1000);
				}	
			}
		}
	}
	
	private void goToGetMsg() {
		// Both branches copy the Weixin intent's extras, add fromWeixin=true, start the target and
		// close this activity; only the target class differs.
		if(WeixinManager.isWeixinNewerThan5_0_1(WXEntryActivity.this))
		{
	    	Intent intent = new Intent(this, HomeView.class);
	    	intent.putExtras(getIntent());
	    	intent.putExtra("fromWeixin", true); 
	    	startActivity(intent);
	    	finish();
		}
		else
		{
	    	Intent intent = new Intent(this, HomeViewFromWeixin.class);
	    	intent.putExtras(getIntent());
	    	intent.putExtra("fromWeixin", true); 
	    	startActivity(intent);
	    	finish();
			
		}
	}
	
	private void goToShowMsg(ShowMessageFromWX.Req showReq) {

    	finish();
	}	
    
}
