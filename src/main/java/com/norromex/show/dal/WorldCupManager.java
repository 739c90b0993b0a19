/*
 * Loads the World Cup sticker templates from worldcup/template/worldcup.json under
 * UIApplication.mAppPath into one shared list, built on the first sharedManager() call. Frame
 * images for a template are decoded from worldcup/template/ into OpenCV Mats by
 * loadMatForTemplateInfo and released by clearMatForTemplateInfo. hasDownloaded reports readiness,
 * and setBroken discards both the list and the JSON file.
 */
package com.norromex.show.dal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norromex.show.FileHelper;
import com.norromex.show.JsonHelper;
import com.norromex.show.UIApplication;
import com.norromex.show.sticker.DetectionBasedTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.android.Utils;
import org.opencv.core.Mat;

public class WorldCupManager {
    
    /**
     * Created lazily; init runs only with that creation.
     */
    static WorldCupManager _instance = null;
    public List<StickerTemplateInfo> allTemplates;
    
    public static WorldCupManager sharedManager() {
        if (null == _instance) {
            _instance = new WorldCupManager();
            _instance.init();
        }
        return _instance;
    }
    
    /**
     * Starts from a fresh list, so read or parse failures leave it empty, and null results from
     * initWithDic are not added.
     */
    public void init() {
        allTemplates = new LinkedList<StickerTemplateInfo>();
        try {
            InputStream is = new FileInputStream(new File(UIApplication
                    .mAppPath + "worldcup/template/worldcup.json"));
            String strJson = FileHelper.readStreamAsString(is);
            List<Map<String, Object>> list = JsonHelper
                    .toList(new JSONObject(strJson).getJSONArray("stickers"));
            for (Map<String, Object> dic : list) {
                StickerTemplateInfo info = StickerTemplateInfo.initWithDic(dic);
                if (null != info) {
                    allTemplates.add(info);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public boolean hasDownloaded() {
        return ((allTemplates.size() > 0) && DetectionBasedTracker.checkLib());
    }
    
    /**
     * After this call hasDownloaded returns false, since the list is empty and the file is gone
     * for any later init.
     */
    public void setBroken() {
        allTemplates.clear();
        File data = new File(UIApplication.mAppPath
                + "worldcup/template/worldcup.json");
        data.delete();
    }
    
    public void loadMatForTemplateInfo(final StickerTemplateInfo info) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at the file's own pixel size with no density scaling.
        options.inScaled = false;
        for (List<StickerTemplateInfo.FrameInfo> frames : info.frames) {
            for (StickerTemplateInfo.FrameInfo frame : frames) {
                try {
                    Bitmap bmp = BitmapFactory.decodeFile(
                            UIApplication.mAppPath
                                    + "worldcup/template/" + frame.imgName,
                            options);
                    // Created before conversion, so a failed decode leaves an empty Mat on the
                    // frame; the Throwable catch lets the other frames keep loading.
                    frame.img = new Mat();
                    Utils.bitmapToMat(bmp, frame.img);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public void clearMatForTemplateInfo(final StickerTemplateInfo info) {
        for (List<StickerTemplateInfo.FrameInfo> frames : info.frames) {
            for (StickerTemplateInfo.FrameInfo frame : frames) {
                // Release frees the Mat's native memory, and nulling the field lets repeated calls
                // skip it.
                if (null != frame.img) {
                    frame.img.release();
                    frame.img = null;
                }
            }
        }
    }
}
