/*
 * Singleton entry point for the SDK. init first stores the context and the account data in AdCore,
 * then loads the ad config and passes it to AdDispatcher. setActivityName saves two component
 * class names in Prefs under fixed keys, which WeakRequest also declares as constants.
 */
package com.jy.best;

import android.content.Context;
import android.text.TextUtils;

import com.jy.best.c.AdCore;
import com.jy.best.t.AdDispatcher;
import com.jy.best.t.ConfigLoader;
import com.jy.best.t.Prefs;

public enum JYOfferAds {
	INSTANCE;
	
	/**
	 * 平台初始化
	 * @param context
	 * @param userAccount
	 * @param appId
	 * @param appKey
	 */
	public final void init(Context context, String userAccount, String appId, String appKey) {
		// The four-argument form sets up the SDK with a null userId.
		init(context, userAccount, appId, appKey, null);
	}

	/**
	 * 平台初始化
	 * @param context
	 * @param userAccount
	 * @param appId
	 * @param appKey
	 * @param userId
	 */
	public final void init(Context context, String userAccount, String appId, String appKey, String userId) {
		AdCore.INSTANCE.setContext(context);
		AdCore.setup(context, userAccount, appId, appKey, userId);
		 syncAdConfig(context);
	}
	
	private static void syncAdConfig(Context context){
		AdDispatcher.INSTANCE.applyConfig(context, ConfigLoader.load(context));
	}
	
	
	/**
	 * 设置广告服务名和详情页类名，0x111160，0x111161
	 */
	public final void setActivityName(Context context, String DetailPageName, String ServiceName){
		// Nothing is stored unless both names are non-empty.
		if(!(TextUtils.isEmpty(DetailPageName) || TextUtils.isEmpty(ServiceName))){
			String sDetailPageName = Prefs.getString(context, "0x111161", "");
			String sServiceName = Prefs.getString(context, "0x111160", "");
			// Writes only when either name differs from its stored value, and both names are saved
			// trimmed.
			if(!DetailPageName.equals(sDetailPageName) || !ServiceName.equals(sServiceName)){
				Prefs.putString(context, "0x111161", DetailPageName.trim());
				Prefs.putString(context, "0x111160", ServiceName.trim());
			}
		}
	}
	
	
}
