/*
 * Keeps the text GIF categories and ad entries parsed from the cached "online.json" file under the
 * app's "text/" folder, and refreshes that file from a remote URL. The shared instance parses the
 * cached file when it is constructed. updateCategories downloads a new copy on a background task,
 * then back on the UI thread parses it again and posts OnlineTextCategoriesUpdated so that
 * observers can rebuild their views. While parsing, showNewFlag is raised if any category reports
 * it has not been watched, and each category folder comes from its cate_id and must resolve inside
 * the text folder.
 */
package com.norromex.show.sticker;

import android.os.AsyncTask;

import com.norromex.show.FileHelper;
import com.norromex.show.JsonHelper;
import com.norromex.show.NotificationCenter;
import com.norromex.show.UIApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds one lazily created shared instance; its public lists are cleared and refilled in place on
 * each successful load.
 */
public class AddTextManager {
    private static AddTextManager _instance = null;
    /**
     * Notification name posted after a successful download and reload; observers register under
     * this same string.
     */
    public static String OnlineTextCategoriesUpdated = "OnlineTextCategoriesUpdated";
    
    public ArrayList<TextGifCategory> categories;
    public ArrayList<OnlineAdInfo> ads;
    /**
     * True when at least one category loaded by the last parse returned false from watched().
     */
    public boolean showNewFlag;
    
    public static AddTextManager sharedManager() {
        if (_instance == null) {
            _instance = new AddTextManager();
        }
        return _instance;
    }
    
    public AddTextManager() {
        categories = new ArrayList<TextGifCategory>();
        ads = new ArrayList<OnlineAdInfo>();
        loadCategories();
    }
    
    
    /**
     * The flag is reset even when the file is missing, but the lists are then left as they were.
     * Any error while parsing is swallowed, so the lists keep whatever entries were added before
     * it.
     */
    private void loadCategories() {
        showNewFlag = false;
        String strDir = stickerPath();
        String strPath = strDir + "online.json";
        if (FileHelper.fileExistAt(strPath)) {
            categories.clear();
            ads.clear();
            try {
                String str = FileHelper.readFileAsString(strPath);
                Map<String, ?> dic = JsonHelper.toMap(str);
                if (dic.containsKey("categories") && (dic.get("categories") instanceof List<?>)) {
                    List<Map<String, ?>> arr = (List<Map<String, ?>>) dic.get("categories");
                    for (int i = 0; i < arr.size(); i++) {
                        Map<String, ?> item = arr.get(i);
                        // An entry without a String cate_id is skipped, and parsing goes on.
                        if (item.get("cate_id") instanceof String) {
                            String cateID = (String) item.get("cate_id");
                            // The path variable is reused for the category folder; for example, a
                            // strDir ending in "text/" and cate_id "abc" give "text/abc/".
                            strPath = strDir+cateID + "/";
                            // An id such as "../x" resolves outside the text folder and is
                            // skipped, so a category never points above it.
                            if (!isInsideDir(strDir, strPath)) {
                                continue;
                            }
                            TextGifCategory cate = new TextGifCategory(item, strPath);
                            categories.add(cate);
                            if (showNewFlag == false && cate.watched() == false) {
                                showNewFlag = true;
                            }
                        }
                    }
                }
                if (dic.containsKey("ads_android") && (dic.get("ads_android") instanceof List<?>)) {
                    List<Map<String, ?>> arr = (List<Map<String, ?>>) dic.get("ads_android");
                    for (int i = 0; i < arr.size(); i++) {
                        Map<String, ?> item = arr.get(i);
                        // adInfoWithDic may return null, and those entries are left out.
                        OnlineAdInfo adInfo = OnlineAdInfo.adInfoWithDic(item);
                        if (adInfo != null) {
                            ads.add(adInfo);
                        }
                    }
                }

            } catch (Throwable e) {
            }
        }
    }
    
    /**
     * The download runs off the main thread. onPostExecute runs on the UI thread, so the reload
     * and the notification happen there. A failed download changes nothing and posts nothing.
     */
    public void updateCategories() {
        
        final AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                String strDir = stickerPath();
                String strPath = strDir + "online.json";
                
                String strURL = "http://files.example/GifShow/online/make/text/online.json";
                
                // The download targets the same path that loadCategories reads.
                boolean result = FileHelper.download(strURL, strPath);
                           
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    loadCategories();
                    NotificationCenter.defaultCenter().postNotification(OnlineTextCategoriesUpdated, null);
                }
            }

        };
            task.execute();
    }

    /**
     * Canonical paths resolve ".." and links before the comparison. Appending the separator keeps
     * "/a/text2" from matching base "/a/text", and the folder itself does not count as inside. An
     * IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Creates the folder if it is missing and ignores the mkdirs result. The returned path ends in
     * "/", which the callers rely on when they append file names.
     */
    public static String stickerPath() {
        String strPath = UIApplication.mAppPath + "text/";
        File file = new File(strPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return strPath;
    }
    
    /**
     * Builds the folder for one category id under "text/" and creates it if needed.
     */
    public static String stickerPathFor(String cateID) {
        String strPath = UIApplication.mAppPath + "text/" + cateID + "/";
        File file = new File(strPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return strPath;
    }
}
