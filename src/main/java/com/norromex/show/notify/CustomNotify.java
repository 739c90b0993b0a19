/*
 * Handles notification button broadcasts with the action com.notifications.ButtonClick: it reads
 * the button id from the ButtonId extra, opens HomeView in a new task with an ActionType extra,
 * then collapses the status bar. The collapse goes through reflection on
 * android.app.StatusBarManager and picks the method name by API level.
 */
package com.norromex.show.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.norromex.show.HomeView;

import java.lang.reflect.Method;

public class CustomNotify extends BroadcastReceiver {
    
    public static final int BUTTON_SEARCH = 1;
    public static final int BUTTON_HOT = 2;
    public static final int BUTTON_FIGHT = 3;
    public static final int BUTTON_COLLECTION = 4;
    public static final int BUTTON_LOGO = 5;
    /**
     * Extra key under which the broadcast carries one of the BUTTON_* ids.
     */
    public static final String INTENT_BUTTONID_TAG = "ButtonId";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this action is handled; any other broadcast is ignored.
        if (intent.getAction().equals("com.notifications.ButtonClick")) {
            // 拿出传递进来的数据
            int buttonId = intent.getIntExtra(INTENT_BUTTONID_TAG, 0);
            // 下面就可以根据按钮的id，来做不同的事
            switch (buttonId) {
                // A missing ButtonId extra reads as 0, which matches no case, so nothing opens.
                case BUTTON_SEARCH:
                    // 通知栏收缩
                    Intent redirect = new Intent(context, HomeView.class);
                    redirect.putExtra("ActionType", 1);
                    // A receiver's context is not an Activity, so starting one from it needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    redirect.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(redirect);
                    CustomNotify.collapseStatusBar(context);
                    break;
                // BUTTON_HOT is 2 but sends ActionType 3, while BUTTON_FIGHT (3) sends 2; the
                // other buttons send their own id.
                case BUTTON_HOT:
                    // 通知栏收缩
                    Intent redirect3 = new Intent(context, HomeView.class);
                    redirect3.putExtra("ActionType", 3);
                    redirect3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(redirect3);
                    CustomNotify.collapseStatusBar(context);
                    break;
                case BUTTON_FIGHT:
                    // 通知栏收缩
                    Intent redirect2 = new Intent(context, HomeView.class);
                    redirect2.putExtra("ActionType", 2);
                    redirect2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(redirect2);
                    CustomNotify.collapseStatusBar(context);
                    break;
                case BUTTON_COLLECTION:
                    // 通知栏收缩
                    Intent redirect4 = new Intent(context, HomeView.class);
                    redirect4.putExtra("ActionType", 4);
                    redirect4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(redirect4);
                    CustomNotify.collapseStatusBar(context);
                    break;
                case BUTTON_LOGO:
                    // 通知栏收缩
                    Intent redirect5 = new Intent(context, HomeView.class);
                    redirect5.putExtra("ActionType", 5);
                    redirect5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(redirect5);
                    CustomNotify.collapseStatusBar(context);
                    break;
            }
        }
    }
    
    // 用来关闭通知栏的
    public static void collapseStatusBar(Context context) {
        // SDK_INT picks the method: up to JELLY_BEAN (API 16) it is collapse, and on later
        // versions it is collapsePanels.
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        try {
            Object statusBarManager = context.getSystemService("statusbar");
            Method collapse;
            
            Class<?> statusBarManagerClass = Class
                    .forName("android.app.StatusBarManager");
            
            // If the service lookup returns null, nothing is invoked.
            if (statusBarManager != null) {
                if (currentApiVersion <= Build.VERSION_CODES.JELLY_BEAN) {
                    collapse = statusBarManagerClass.getMethod("collapse");
                } else {
                    collapse = statusBarManagerClass.getMethod("collapsePanels");
                }
                collapse.setAccessible(true);
                collapse.invoke(statusBarManager);
            }
        } catch (Exception ex) {
            // Any failure, such as a missing class or method or a refused call, is printed and
            // ignored, so the activity launch done before this call still stands.
            ex.printStackTrace();
        }
    }
}
