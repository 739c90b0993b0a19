/*
 * Wraps a native sticker and face-detection object that is held as a long handle. The constructor
 * loads a library file from the app's files folder and creates the native object. Each instance
 * method forwards to its native call only while the handle is nonzero, so after release every call
 * does nothing and detect returns 0. setStickerTemplate replaces the native template step by step.
 * helperSaveJpeg writes a Mat, given by its native address, to a JPEG file.
 */
package com.norromex.show.sticker;

import android.graphics.Bitmap;
import android.util.Log;

import com.norromex.show.UIApplication;
import com.norromex.show.dal.StickerTemplateInfo;
import com.norromex.show.dal.StickerTemplateManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;

public class DetectionBasedTracker
{
    /**
     * Computed once when the class is loaded, so the application object must already exist at that
     * point.
     */
    public static String LibPath = UIApplication.getApp().getFilesDir().getAbsolutePath() + "/libsticker.so";
    /**
     * Only checks that a regular file exists at LibPath, not that it can be loaded.
     */
    public static boolean checkLib() {
        File file = new File(LibPath);
        return file.isFile();
    }
    /**
     * Static, so once any construction loads the library it stays true for all later instances.
     */
    static boolean _soLoaded = false;
    
    private native static void nativeCloseFile(long thiz);
    
    /**
     * A missing file marks the template manager broken and throws FileNotFoundException. A failed
     * load throws a plain Exception. The size and path arguments go to the native constructor
     * unchanged.
     */
    public DetectionBasedTracker(String cascadeFaceName, String cascadeEyeName, String cascadeMouthName, int gifWidth, String gifPath, String thumbPath) throws Exception
    {
        if (!checkLib()) {
            StickerTemplateManager.sharedManager().setBroken();
            throw new FileNotFoundException("Library not exist");
        }
        try {
            // Throwable is caught because a failed load raises UnsatisfiedLinkError, which is an
            // Error and not an Exception.
            System.load(LibPath);
            _soLoaded = true;
        } catch(Throwable e) {
            e.printStackTrace();
        }
        if (_soLoaded) {
            mNativeObj = nativeCreateObject(cascadeFaceName, cascadeEyeName, cascadeMouthName, gifWidth, gifPath, thumbPath);    
            return;
        } else {
            throw new Exception("loadLibrary failed");
        }
    }
    
    public void start()
    {
        if (mNativeObj != 0) {
            nativeStart(mNativeObj);
        }
    }
    
    public void stop()
    {
        if (mNativeObj != 0) {
            nativeStop(mNativeObj);
        }
    }
    
    public void closeFile() {
        if (mNativeObj != 0) {
            nativeCloseFile(mNativeObj);
        }
    }
    
    public void setMinFaceSize(int size)
    {
        if (mNativeObj != 0) {
            nativeSetFaceSize(mNativeObj, size);
        }
    }
    
    public void setOrientation(int orien) {
        if (mNativeObj != 0) {
            nativeSetOrientation(mNativeObj, orien);
        }
    }
    
    /**
     * Each inner list becomes one step. Its target and start centre come from its first frame,
     * followed by the native address of every frame whose img is not null. Empty lists are
     * skipped. For example, lists [a,b], [] and [c] give two steps with up to two frames and one
     * frame.
     */
    public void setStickerTemplate(StickerTemplateInfo info) {
        if (mNativeObj != 0) {
            // Clearing first makes a new template replace the old one rather than add to it.
            nativeTemplateClear(mNativeObj);

            for (List<StickerTemplateInfo.FrameInfo> frames : info.frames) {
                if (frames.size() > 0) {
                    StickerTemplateInfo.FrameInfo first = frames.get(0);
                    // The step is sent before its frames, so each step's frames follow it directly
                    // in the native call order.
                    nativeTemplateAddStep(mNativeObj, first.target, first.fromCenter.x, first.fromCenter.y);
                    for (StickerTemplateInfo.FrameInfo frame : frames) {
                        if (frame.img != null) {
                            nativeTemplateAddFrame(mNativeObj, frame.img.nativeObj);
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the native addresses of the four Mats, so they must stay allocated for the duration
     * of the call. The int delay is widened to the native long parameter.
     */
    public int detect(Mat imageGray, Mat imageRgba, Mat imageOutput, MatOfRect faces, int delayMS)
    {
        int ret = 0;
        if (mNativeObj != 0) {
            ret = nativeDetect(mNativeObj, imageGray.getNativeObjAddr(), imageRgba.getNativeObjAddr(), imageOutput.getNativeObjAddr(), faces.getNativeObjAddr(), delayMS);
        }
        return ret;
        
    }
    
    /**
     * Zeroing the handle makes a second release and every later call do nothing.
     */
    public void release()
    {
        if (mNativeObj != 0) {
            nativeDestroyObject(mNativeObj);
        }
        mNativeObj = 0;
    }
    
    /**
     * The bitmap takes the Mat's width and height. A conversion failure is logged, while a write
     * failure is ignored. The JPEG is written at quality 80.
     */
    public static void helperSaveJpeg(String fileName, long matAddr) {
        Mat mat = new Mat(matAddr);
        
        Bitmap bitmap = Bitmap.createBitmap((int)mat.size().width, (int)mat.size().height, Bitmap.Config.ARGB_8888); 
        try {
            Utils.matToBitmap(mat, bitmap);
            try {
                FileOutputStream of = new FileOutputStream(fileName);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, of);
                of.flush();
                of.close();
            } catch (IOException e) {
            }
        } catch (Exception e) {
            Log.e("sticker", "Utils.matToBitmap() throws an exception: " + e.getMessage());
        };
    }
    

    /**
     * A value of 0 means there is no native object. Every instance method checks for it.
     */
    private long mNativeObj = 0;

    private static native long nativeCreateObject(String cascadeFaceName, String cascadeEyeName, String cascadeMouthName, int gifWidth, String gifPath, String thumbPath);
    private static native void nativeDestroyObject(long thiz);
    private static native void nativeStart(long thiz);
    private static native void nativeStop(long thiz);
    private static native void nativeSetFaceSize(long thiz, int size);
    private static native void nativeSetOrientation(long thiz, int orien);
    private static native int nativeDetect(long thiz, long inputImage, long inputImageRgb, long outputImage, long faces, long delayMS);
    
    private static native void nativeTemplateClear(long thiz);
    private static native void nativeTemplateAddStep(long thiz, String target, int x, int y);
    private static native void nativeTemplateAddFrame(long thiz, long addr);
}
