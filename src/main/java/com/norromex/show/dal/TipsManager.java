/*
 * Keeps flags in the app's SharedPreferences that tell the UI whether new online or local tips
 * exist, reading the online modification date from online/data.json under UIApplication.mAppPath.
 * Online newness compares that date with the one stored by watchedNewOnlineRes, while local
 * newness is a boolean set by gotNewLocalRes and cleared by watchedNewLocalRes. It also stores an
 * integer online state, drops the stored last-check date for thumbnails, and removes a damaged
 * package from pkgs/local.json while reporting it.
 */
package com.norromex.show.dal;

import android.os.Environment;
import android.widget.Toast;

import com.norromex.show.FileHelper;
import com.norromex.show.R;
import com.norromex.show.UIApplication;
import com.norromex.show.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TipsManager {
    
    private static TipsManager instance = null;
    
    public static TipsManager getInstance() {
        if (instance == null) {
            instance = new TipsManager();
        }
        return instance;
    }
    
    /**
     * Returns "" instead of throwing when the file is missing, is not a JSON object or lacks
     * thumbsModifyDate, since every exception is swallowed.
     */
    public static String getLastOnlineModifyDate() {
        String lastOnlineModifyDate = "";
        try {
            String onlineDataFileName = UIApplication.mAppPath
                    + "online/data.json";
            String json = FileHelper.readFileAsString(onlineDataFileName);
            JSONTokener jsonParser = new JSONTokener(json);
            lastOnlineModifyDate = ((JSONObject) jsonParser.nextValue())
                    .getString("thumbsModifyDate");
        } catch (Exception ex) {
        }
        return lastOnlineModifyDate;
    }
    
    /**
     * Same lookup as getLastOnlineModifyDate but for thumbsBaseUrl, and failure yields null rather
     * than "".
     */
    public static String getOnlineThumbsDir() {
        String onlineThumbsDir = null;
        try {
            String onlineDataFileName = UIApplication.mAppPath
                    + "online/data.json";
            String json = FileHelper.readFileAsString(onlineDataFileName);
            JSONTokener jsonParser = new JSONTokener(json);
            onlineThumbsDir = ((JSONObject) jsonParser.nextValue())
                    .getString("thumbsBaseUrl");
        } catch (Exception ex) {
        }
        return onlineThumbsDir;
    }
    
    /**
     * Example: a file date "A" with a stored date "A" gives false, and a stored "B" gives true; if
     * the file cannot be read and nothing was stored, both are "" and the result is false.
     */
    public boolean hasNewOnlineRes() {
        boolean has = true;
        Boolean isSDPresent = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        // Without mounted external storage the answer is always false, whatever the dates.
        if (!isSDPresent) {
            has = false;
        } else {
            String lastOnlineModifyDate = TipsManager.getLastOnlineModifyDate();
            String lastOnlineModifyDateWatched = UIApplication
                    .getSharedPreferences().getString(
                            "lastOnlineModifyDate_NewTipsWatched", "");
            if (lastOnlineModifyDate.compareTo(lastOnlineModifyDateWatched) == 0) {
                has = false;
            }
        }
        return has;
    }
    
    /**
     * Marks the current online date as seen, so hasNewOnlineRes stays false until data.json
     * carries a different date; commit writes synchronously.
     */
    public void watchedNewOnlineRes() {
        String lastOnlineModifyDate = TipsManager.getLastOnlineModifyDate();
        UIApplication
                .getSharedPreferences()
                .edit()
                .putString("lastOnlineModifyDate_NewTipsWatched",
                        lastOnlineModifyDate).commit();
    }
    
    public void gotNewLocalRes() {
        UIApplication.getSharedPreferences().edit()
                .putBoolean("new_tips_local", true).commit();
    }
    
    public boolean hasNewLocalRes() {
        return UIApplication.getSharedPreferences().getBoolean(
                "new_tips_local", false);
    }
    
    public void watchedNewLocalRes() {
        UIApplication.getSharedPreferences().edit()
                .putBoolean("new_tips_local", false).commit();
    }
    
    /**
     * Defaults to 0 when no state has been saved.
     */
    public int getOnlineState() {
        return UIApplication.getSharedPreferences().getInt("online_state", 0);
    }
    
    public void setOnlineState(int state) {
        UIApplication.getSharedPreferences().edit()
                .putInt("online_state", state).commit();
    }
    
    /**
     * Does nothing unless external storage is mounted; otherwise it removes the stored
     * lastCheckOnlineDate.
     */
    public void setThumbDead() {
        Boolean isSDPresent = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (!isSDPresent) {
        } else {
            UIApplication.getSharedPreferences().edit()
                    .remove("lastCheckOnlineDate").commit();
        }
    }
    
    /**
     * Acts only when external storage is mounted: it logs a damaged_android statistic naming the
     * package, then rewrites pkgs/local.json without the entries whose name equals engName.
     */
    public void setPackageDead(String engName) {
        Boolean isSDPresent = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (!isSDPresent) {
        } else {
            // 统计
            Map<String, String> purchase = new HashMap<String, String>();
            purchase.put("package", engName);
            Util.Statistic(UIApplication.getApp(), "damaged_android", purchase, 0);
            // 移除坏礼包
            String local = UIApplication.mAppPath + "pkgs/local.json";
            JSONArray arr = null;
            JSONArray arrOut = new JSONArray();
            
            try {
                String json = FileHelper.readFileAsString(local);
                JSONTokener jsonParser = new JSONTokener(json);
                arr = (JSONArray) jsonParser.nextValue(); // e.g. [] (an
                                                          // empty array)
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            
            // A missing or unparseable file is treated as an empty array, so the write below
            // leaves "[]" in local.json.
            if (arr == null) {
                arr = new JSONArray();
            }
            
            try {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = (JSONObject) arr.get(i);
                    
                    // Every entry with a matching name is dropped and gets its own toast, built
                    // from two string resources around its name-zh_CN; all other entries are
                    // copied over in order.
                    if (obj.getString("name").compareTo(engName) == 0) {
                        String msg = UIApplication
                                .getApp()
                                .getResources()
                                .getString(
                                        R.string.notification_package_damaged1)
                                + obj.getString("name-zh_CN")
                                + UIApplication
                                        .getApp()
                                        .getResources()
                                        .getString(
                                                R.string.notification_package_damaged2);
                        Toast.makeText(UIApplication.getApp(), msg,
                                Toast.LENGTH_LONG).show();
                    } else {
                        arrOut.put(obj);
                    }
                }
                
                // The file is written only after the whole array is walked; an entry missing a
                // name field throws JSONException first and leaves the file unchanged.
                String localStr = arrOut.toString();
                FileHelper.writeFileAsString(local, localStr);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
}
