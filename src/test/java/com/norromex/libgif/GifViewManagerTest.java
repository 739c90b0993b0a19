/*
 * Robolectric tests of GIF playback, run with native graphics so decoded pixels can be read. The
 * first plays a three-frame GIF and a non-GIF through the shared manager and records each new
 * centre colour with a time. The second registers two views on a private manager and checks that a
 * still PNG decoded before play() is drawn once play() runs. Both poll while idling the main
 * looper, since frames arrive over time.
 */
package com.norromex.libgif;

import static com.norromex.show.DownloadFragmentTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.LinearLayout;

import com.norromex.show.FileHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifViewManagerTest {

	/**
	 * Samples the centre pixel. 0 stands for no bitmap, which is also the value of
	 * Color.TRANSPARENT.
	 */
	static int colorOf(Bitmap b) {
		return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void playsFramesWithTheirDelaysAndWrapsButShowsNothingForNonGif() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Integer> shown = new ArrayList<Integer>();
		final List<Long> at = new ArrayList<Long>();
		GifView gif = new GifView(activity) {
			@Override
			public void setImageBitmap(Bitmap bm) {
				super.setImageBitmap(bm);
				int c = colorOf(bm);
				// Only colour changes are recorded, so a frame drawn twice counts once, and 0 (no
				// bitmap, or a transparent one) never counts.
				if (c != 0 && (shown.isEmpty() || shown.get(shown.size() - 1).intValue() != c)) {
					shown.add(c);
					at.add(System.currentTimeMillis());
				}
			}
		};
		GifView notGif = new GifView(activity);
		LinearLayout root = new LinearLayout(activity);
		root.addView(gif);
		root.addView(notGif);
		activity.setContentView(root);
		// The shared manager is started first; the views get their data afterwards.
		GifViewManager.sharedManager(activity).play();
		// three frames, red, green and blue, 1 s each (a stalled test thread misses none)
		gif.setGifData(FileHelper.readBytes(getClass().getResourceAsStream("rgb.gif")));
		notGif.setGifData("not a gif".getBytes());

		long start = System.currentTimeMillis();
		// Stops after four changes (one full loop plus the wrap back to red) or after 10 s, so on
		// a timeout the assert shows what was seen.
		while (shown.size() < 4 && System.currentTimeMillis() - start < 10000) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		List<Integer> expected = new ArrayList<Integer>();
		expected.add(Color.RED);
		expected.add(Color.GREEN);
		expected.add(Color.BLUE);
		expected.add(Color.RED);
		assertEquals(expected, shown);
		// three 1 s delays passed before red came back
		assertTrue(at.get(3) - at.get(0) >= 1000);
		// The non-GIF view ends with a fully transparent bitmap rather than none, since the cast
		// and getBitmap here must succeed.
		assertEquals(Color.TRANSPARENT, colorOf(((BitmapDrawable) notGif.getDrawable()).getBitmap()));
	}

	@Test
	public void showsAStillImageDecodedBeforePlay() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the shared manager stays out of it; a new one draws as at the app's start, before play()
		GifViewManager.sharedManager(activity).pause();
		GifViewManager manager = new GifViewManager(activity);
		final GifView still = new GifView(activity);
		final GifView other = new GifView(activity);
		manager.register(still);
		manager.register(other);
		LinearLayout root = new LinearLayout(activity);
		root.addView(still);
		root.addView(other);
		activity.setContentView(root);
		// A 10x10 solid red PNG: not a GIF, so the view must treat it as a still image.
		Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);

		still.setGifData(png.toByteArray());
		until(() -> still._staticImage != null);
		// the other view comes after it in the list, so its image is decoded once the pass over
		// the first one is done
		other.setGifData(png.toByteArray());
		until(() -> other._staticImage != null);
		// play() is what puts the decoded still on the view; pausing afterwards stops the manager
		// before the colour is read.
		manager.play();
		until(() -> ((BitmapDrawable) still.getDrawable()).getBitmap() != null);
		manager.pause();
		assertEquals(Color.RED, colorOf(((BitmapDrawable) still.getDrawable()).getBitmap()));
	}
}
