package com.norromex.show;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

/**
 * Accessibility service that tracks the package of the window most recently brought to the front
 * and rebroadcasts it to this app's listeners.
 */
public class BlackTecService extends AccessibilityService {

	int pid = android.os.Process.myPid();
	static final String TAG = "BlackTecService";
	/**
	 * Static, so every instance sees the same last-seen package. It stays null until the first
	 * window-state event that names a package arrives.
	 */
	private static String foreGroundPackageName;
	
	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();
		Log.i("连接！！","成功！！！");
	}
	
	private static BlackTecService mInstance = null;
	
	public static BlackTecService getInstance(){
		if(null == mInstance){
			synchronized (BlackTecService.class) {
				if(null == mInstance){
					mInstance = new BlackTecService();
				}
			}
		}
		
		return mInstance;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// service运行时调用
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
       //只处理窗口状态切换，记录前台应用的包名
       if(event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && event.getPackageName() != null)
       {
    	   foreGroundPackageName = event.getPackageName().toString();
    	   // Only this app's receivers get it: they must register this exact action string, and they
    	   // read the package from the "PKG" extra.
    	   sendBroadcastToFloat(foreGroundPackageName);
    	   Log.i(TAG, "包名为:" + foreGroundPackageName);
       }
    }
	
	private void sendBroadcastToFloat( String pkg ) {
		Intent intent = new Intent();
		intent.setAction("com.yqwc.blacktec");
		intent.putExtra("PKG", pkg);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	public String getForeGroundPackageName() {
		return foreGroundPackageName;
	}

	@Override
	public void onInterrupt() {
	}
	
	 /** 
     * 判断是否开启了辅助功能 
     */  
    public boolean isAccessibilitySettingsOn(Context context) {  
        int accessibilityEnabled = 0;  
        try {  
            // If the setting is missing, an exception is thrown. It is logged, and accessibility
            // counts as disabled (0).
            accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);  
        } catch (Settings.SettingNotFoundException e) {  
            Log.d("Error", e.getMessage());  
        }  
  
        if (accessibilityEnabled == 1) {  
            String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);  
            if (services != null) {  
                // This is a case-insensitive substring match on this app's package name. Any
                // enabled entry containing it counts as on.
                return services.toLowerCase().contains(context.getPackageName().toLowerCase());  
            }  
        }  
  
        return false;  
    }  
  
    /** 
     * 指引用户的点击动作，到后台开启当前应用的辅助功能 
     */  
    public void leadToAccessibilitySettings(Context context) {  
  
        // The system accessibility settings screen opens only when the check above reports the
        // service as off.
        if (!isAccessibilitySettingsOn(context)) {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);  
            context.startActivity(intent);
        }  
    }  
}
