/*
 * An ImageView that keeps raw image bytes and registers itself with the shared GifViewManager. The
 * manager's background thread decodes those bytes and pushes frames back into the view. setGifData
 * swaps the bytes under _lock and clears _decoded, which makes that thread rebuild its decoder or
 * bitmap on its next pass.
 */
package com.norromex.libgif;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norromex.show.FileHelper;
import com.norromex.show.R;

import java.io.InputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class GifView extends ImageView {
    /**
     * _data and _decoded are guarded by _lock; the other underscore fields are read and written by
     * the manager's draw thread.
     */
    byte[] _data = null;
    boolean _decoded = false;
    GifDecoder _gifDecoder = null;
    long _lastFrameTime = 0;
    Lock _lock = new ReentrantLock();
    Bitmap _staticImage = null;
    Drawable mBg = null;
    int mRotate;
    private boolean pause = false;

    /**
     * The context must be an Activity, since the cast throws ClassCastException otherwise.
     */
    private void init(Context context) {
        GifViewManager.sharedManager((Activity) context).register(this);
    }

    public GifView(Context context) {
        super(context);
        init(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifView);
        this.mBg = a.getDrawable(R.styleable.GifView_bg);
        this.mRotate = a.getInt(R.styleable.GifView_rotate, 0);
        a.recycle();
        init(context);
    }

    public void setGifImage(InputStream inputStream) {
        byte[] data = null;
        try {
            // If reading throws before data is assigned, setGifData receives null and the view is
            // cleared.
            data = FileHelper.readBytes(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setGifData(data);
    }

    public void setGifData(byte[] gifData) {
        this._lock.lock();
        this._data = gifData;
        this._decoded = false;
        this._lock.unlock();
        // Blanks the old image until the draw thread sends the first frame of the new data.
        setImageBitmap(null);
    }

    public void playAnimation() {
        if (this.pause) {
            this.pause = false;
        }
    }

    public void pauseAnimation() {
        if (!this.pause) {
            this.pause = true;
        }
    }
}
