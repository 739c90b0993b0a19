/*
 * Keeps a single name string stored in name.txt under "text/lover/", plus a fixed "lover"
 * TextGifCategory whose folder is that same directory. The constructor reads the name if the file
 * exists, and setLoverName updates the in-memory value first and then writes the file.
 */
package com.norromex.show.sticker;

import com.norromex.show.FileHelper;
import com.norromex.show.UIApplication;

import java.io.File;
import java.util.HashMap;

public class LoverGifManager {
    private static LoverGifManager _instance = null;
    
    /**
     * Null until name.txt has been read or setLoverName is called.
     */
    private String _loverName;
    public TextGifCategory category;

    public static LoverGifManager sharedManager() {
        if (_instance == null) {
            _instance = new LoverGifManager();
        }
        return _instance;
    }
    
    public LoverGifManager() {
        String strDir = stickerPath();
        String strPath = strDir + "name.txt";
        // Read errors are ignored, and the name then stays null.
        try {
            if (FileHelper.fileExistAt(strPath)) {
                _loverName = FileHelper.readFileAsString(strPath);
            }
        } catch (Throwable e) {};
        
        // Unlike the categories from online.json, this one is built from a fixed map holding the
        // id and the JSON URL.
        HashMap<String, String> dic = new HashMap<String, String>();
        dic.put("cate_id", "lover");
        dic.put("cate_json", "http://files.example/GifShow/online/make/text/lover/lover.json");
        category = new TextGifCategory(dic, strDir);
    }
    
    public String loverName() {
        return _loverName;
    }
    
    /** False when name.txt could not be written: the name then lasts only until the app stops. */
    public boolean setLoverName(String name) {
        // Memory is updated before the write, so loverName() returns the new value even if the
        // write fails. Passing null clears only memory and returns true, so name.txt keeps the old
        // name for the next launch.
        _loverName = name;
        if (_loverName != null) {
            String strDir = stickerPath();
            String strPath = strDir + "name.txt";
            try {
                FileHelper.writeFileAsString(strPath, _loverName);
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
    
 /**
  * Creates the folder if it is missing. The trailing "/" lets callers append file names directly.
  */
 public static String stickerPath() {
        String strPath = UIApplication.mAppPath + "text/lover/";
        File file = new File(strPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return strPath;
    }
    
}
