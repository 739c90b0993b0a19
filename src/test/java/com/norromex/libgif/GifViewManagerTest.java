package com.norromex.libgif;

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

	static int shownColor(GifView v) {
		if (!(v.getDrawable() instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void playsFramesWithTheirDelaysAndWrapsButShowsNothingForNonGif() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GifView gif = new GifView(activity);
		GifView notGif = new GifView(activity);
		LinearLayout root = new LinearLayout(activity);
		root.addView(gif);
		root.addView(notGif);
		activity.setContentView(root);
		GifViewManager.sharedManager(activity).play();
		// three frames, red, green and blue, 300 ms each
		gif.setGifData(FileHelper.readBytes(getClass().getResourceAsStream("rgb.gif")));
		notGif.setGifData("not a gif".getBytes());

		List<Integer> shown = new ArrayList<Integer>();
		List<Long> at = new ArrayList<Long>();
		long start = System.currentTimeMillis();
		while (shown.size() < 4 && System.currentTimeMillis() - start < 5000) {
			shadowOf(Looper.getMainLooper()).idle();
			int c = shownColor(gif);
			if (c != 0 && (shown.isEmpty() || shown.get(shown.size() - 1) != c)) {
				shown.add(c);
				at.add(System.currentTimeMillis());
			}
			Thread.sleep(10);
		}
		List<Integer> expected = new ArrayList<Integer>();
		expected.add(Color.RED);
		expected.add(Color.GREEN);
		expected.add(Color.BLUE);
		expected.add(Color.RED);
		assertEquals(expected, shown);
		for (int i = 1; i < at.size(); i++) {
			assertTrue("frame shown too early", at.get(i) - at.get(i - 1) >= 250);
		}
		assertEquals(Color.TRANSPARENT, shownColor(notGif));
	}
}
