/*
 * A process-wide manager drives every registered GifView from one background thread. The first
 * sharedManager call creates it and starts that thread. Every 50 ms the thread walks a copy of the
 * weakly held views, decodes new data under each view's lock, and sends due frames as messages to
 * a Handler that sets the bitmap. No frames are sent until play() creates that Handler, and
 * pause() idles the thread and drops pending frames.
 */
package com.norromex.libgif;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class GifViewManager {
    private static GifViewManager instance = null;
    /**
     * Weak references let registered views be garbage-collected; the thread iterates a copy, so
     * register and removal never disturb its iteration.
     */
    private List<WeakReference<GifView>> _list = Collections.synchronizedList(new ArrayList());
    private boolean _paused = false;
    private Handler _queue = null;
    private DrawThread _thread = null;

    private class DrawThread extends Thread {

        public void run() {
            while (true) {
                // While paused, the thread polls every 200 ms instead of drawing.
                while (GifViewManager.this._paused) {
                    SystemClock.sleep(200);
                }
                List<WeakReference<GifView>> iterList = new ArrayList<>(GifViewManager.this._list);
                Iterator<WeakReference<GifView>> it = iterList.iterator();
                while (it.hasNext()) {
                    WeakReference<GifView> item = it.next();
                    GifView v = item.get();
                    if (v == null) {
                        // The cleared reference is removed from the shared list, not from the copy
                        // being iterated.
                        GifViewManager.this._list.remove(item);
                        Log.i("GifViewManager", String.format("0x%08X", item.hashCode()) + ":GifView deleted by GC");
                    } else {
                        long curTime = new Date().getTime();
                        // Views with no data or not attached to a window (no window token) are
                        // skipped.
                        if (!(v._data == null || v.getWindowToken() == null)) {
                            v._lock.lock();
                            // A false _decoded means setGifData supplied new bytes, so the old
                            // decoder, bitmap and frame time are dropped and the bytes are decoded
                            // from scratch below.
                            if (!v._decoded) {
                                v._gifDecoder = null;
                                v._staticImage = null;
                                v._lastFrameTime = 0;
                                v._decoded = true;
                            }
                            // _data is read again under the lock: setGifData may have cleared it since the check above
                            if (v._gifDecoder == null && v._staticImage == null && v._data != null) {
                                if (GifDecoder.isGifImage(v._data)) {
                                    v._gifDecoder = new GifDecoder();
                                    v._gifDecoder.setGifImage(v._data);
                                } else {
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(v._data, 0, v._data.length);
                                    if (bitmap == null) {
                                        // If decoding fails, a blank 10×10 bitmap is used, so
                                        // _staticImage becomes non-null and decoding is not
                                        // retried on each pass.
                                        bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
                                    }
                                    v._staticImage = bitmap;
                                }
                            }
                            v._lock.unlock();
                            // Advance an animated image only once the current frame's delay (at least 100 ms) has passed
                            if (v._gifDecoder == null || v._gifDecoder.getCurrentFrame() == null || curTime - v._lastFrameTime >= Math.max(v._gifDecoder.getCurrentFrame().delay, 100)) {
                                if (v._gifDecoder != null && v._gifDecoder.getCurrentFrame() != null) {
                                    v._gifDecoder.next();
                                }
                                // A static image whose frame time is non-zero has already been
                                // sent once, so each decoded static image is delivered only once.
                                if (v._staticImage != null && v._lastFrameTime != 0) {
                                    continue;
                                } else {
                                    // Reads _queue once so a concurrent pause() nulling it cannot
                                    // strike between the check and the send; the frame time is set
                                    // only when a frame is sent.
                                    Handler queue = GifViewManager.this._queue;
                                    if (queue != null) {
                                        v._lastFrameTime = curTime;
                                        Message msg = queue.obtainMessage();
                                        msg.what = 0;
                                        // The message carries the weak reference, so a queued
                                        // message does not keep the view alive.
                                        msg.obj = item;
                                        queue.sendMessage(msg);
                                    }
                                }
                            }
                        }
                    }
                }
                // Frames are only checked every 50 ms, so a 100 ms delay can stretch to about 150
                // ms.
                SystemClock.sleep(50);
            }
        }
    }

    /**
     * Later calls return the same instance whatever Activity they pass; the constructor does not
     * keep the context.
     */
    public static GifViewManager sharedManager(Activity context) {
        if (instance == null) {
            instance = new GifViewManager(context);
        }
        return instance;
    }

    protected GifViewManager(Context context) {
        // The thread starts at once, and its loop has no exit.
        this._thread = new DrawThread();
        this._thread.start();
    }

    public void register(GifView gifImage) {
        // The reference's hash code is logged as an identifier for the view.
        WeakReference<GifView> w = new WeakReference<>(gifImage);
        Log.d("GifViewManager", String.format("0x%08X", w.hashCode()) + ":New GifView");
        this._list.add(w);
    }

    public void play() {
        this._paused = false;
        // Handler(Callback) binds to the calling thread's Looper, so play() must run on a thread
        // with a Looper; setImageBitmap then runs on that thread.
        this._queue = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 0) {
                    WeakReference<GifView> item = (WeakReference) msg.obj;
                    GifView v = item.get();
                    if (v != null) {
                        if (v._gifDecoder != null) {
                            // Shows whichever frame is current when the message is handled, since
                            // the draw thread advanced the decoder before sending.
                            v.setImageBitmap(v._gifDecoder.getCurrentBitmap());
                        } else if (v._staticImage != null) {
                            v.setImageBitmap(v._staticImage);
                        }
                    }
                }
                return false;
            }
        });
    }

    public void pause() {
        this._paused = true;
        if (this._queue != null) {
            // Removes queued what=0 frames; nulling _queue stops the thread from sending more
            // until play() creates a new Handler.
            this._queue.removeMessages(0);
            this._queue = null;
        }
    }
}
