/*
 * Loads sticker templates from stickers/template/stickers.json under UIApplication.mAppPath into
 * one shared list, built on the first sharedManager() call. Each template's frame images are
 * decoded into OpenCV Mats by loadMatForTemplateInfo and freed by clearMatForTemplateInfo, so
 * callers pair the two for each template. hasDownloaded reports whether the data is ready, and
 * setBroken empties the list and deletes the JSON file.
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

public class StickerTemplateManager {
    
    /**
     * Created lazily; init runs only with that first creation, so later edits to the JSON are not
     * picked up unless init is called again.
     */
    static StickerTemplateManager _instance = null;
    public List<StickerTemplateInfo> allTemplates;
    
    public static StickerTemplateManager sharedManager() {
        if (null == _instance) {
            _instance = new StickerTemplateManager();
            _instance.init();
        }
        return _instance;
    }
    
    /**
     * Replaces the list before reading, so a missing file or bad JSON leaves it empty rather than
     * null; entries for which initWithDic returns null are skipped.
     */
    public void init() {
        allTemplates = new LinkedList<StickerTemplateInfo>();
        try {
            InputStream is = new FileInputStream(new File(UIApplication
                    .mAppPath + "stickers/template/stickers.json"));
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
        // True only when at least one template parsed and DetectionBasedTracker.checkLib() also
        // returns true.
        return ((allTemplates.size() > 0) && DetectionBasedTracker.checkLib());
    }
    
    public void setBroken() {
        allTemplates.clear();
        File data = new File(UIApplication.mAppPath
                + "stickers/template/stickers.json");
        data.delete();
    }
    
    public void loadMatForTemplateInfo(final StickerTemplateInfo info) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Turns off density scaling so each Mat keeps the image file's own pixel size.
        options.inScaled = false;
        for (List<StickerTemplateInfo.FrameInfo> frames : info.frames) {
            for (StickerTemplateInfo.FrameInfo frame : frames) {
                try {
                    Bitmap bmp = BitmapFactory.decodeFile(
                            UIApplication.mAppPath
                                    + "stickers/template/" + frame.imgName,
                            options);
                    // The Mat is assigned before conversion, so if decoding yields null and
                    // bitmapToMat throws, the frame keeps an empty Mat and the loop goes on to the
                    // next frame.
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
                if (null != frame.img) {
                    frame.img.release();
                    frame.img = null;
                }
            }
        }
    }
}
