/*
 * Checks the emotion pages of the main screen. Hot GIFs are fetched when first viewed, stored
 * enciphered and handed out deciphered. A GIF still downloading cannot be collected. When one pack
 * is tapped while another pack's icon is loading, the header shows the tapped pack's icon. The
 * helpers `start`, `tapTab` and `until` come from `HomeViewTest` and `DownloadFragmentTest`.
 */
package com.norromex.show;

import static com.norromex.show.DownloadFragmentTest.until;
import static com.norromex.show.HomeViewTest.start;
import static com.norromex.show.HomeViewTest.tapTab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.norromex.show.dal.GifInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class EmotionFragmentTest {

	@Before
	public void newProcess() {
		// Cleared so each test starts without the previous test's recent GIFs.
		DownloadFragment.mLatest = null;
	}

	@Test
	public void hotGifIsDownloadedOnViewStoredEncipheredAndShownDeciphered() throws Exception {
		HomeView home = start();
		tapTab(home, "remen");
		// DownloadService fetches the first GIF and its PNG thumbnail
		Launch.run(null);
		// The current GIF is null until the service has saved it, so its presence marks the end of
		// the download.
		until(() -> home.getCurrentGif(false) != null);
		GifInfo gif = home.getCurrentGif(false);
		byte[] served = Files.readAllBytes(new File("stubs/server/data/hot/remen/remen01.gif").toPath());
		assertArrayEquals(served, gif.gif);
		// Bytes 1 to 3 of a PNG file read "PNG", which shows the thumbnail is stored as a PNG.
		assertEquals("PNG", new String(gif.thumb, 1, 3));
		File stored = new File(UIApplication.mAppPath + "hotGifs/remen/remen01.gif");
		assertEquals(stored.getPath(), gif.recentPath);
		// On disk the file does not begin with the GIF signature, so it is stored enciphered,
		// while `gif.gif` above holds the plain bytes.
		assertNotEquals("GIF8", new String(FileHelper.getBytesFromFile(stored), 0, 4));
	}

	@Test
	public void collectingAHotGifStillDownloadingCollectsNothing() throws Exception {
		HomeView home = start();
		// the service that would fetch the GIF is not run
		tapTab(home, "remen");
		// Without `Launch.run` the GIF never arrives, so the tap must not report success, tick the
		// box or add the favourites tab.
		CheckBox collect = (CheckBox) HomeViewTest.tap(home.findViewById(R.id.emotion_collection));
		assertNotEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertFalse(collect.isChecked());
		assertFalse(HomeViewTest.tabs(home).contains(TabFragmentBase.TAG_RECENT));
	}

	@Test
	public void headerShowsTheIconOfAPackTappedWhileAnotherPacksIconLoads() throws Exception {
		HomeView home = start();
		ImageView header = (ImageView) home.findViewById(R.id.iv_header);
		Drawable before = header.getDrawable();
		// the second tap cancels the first pack's icon load
		home.findViewById(R.id.listview).findViewById(HomeViewTest.tabs(home).indexOf("ali") + 2).performClick();
		tapTab(home, "dandan");
		until(() -> header.getDrawable() != before);
		assertTrue(header.isShown());
	}
}
