/*
 * Checks that a cold start takes its data from the server: the hot tab remen appears,
 * online/data.json lists the packs, and remote flags land in the default shared preferences. The
 * wait covers both the file and kWallChannel, because they arrive separately after start returns.
 */
package com.norromex.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's start against the server replacement: its hot category, its catalogue and its remote flags. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ServerTest {

	@Test
	public void startTakesTheServersHotCategoryCatalogueAndFlags() throws Exception {
		// mLatest is static, so it is cleared to start as a new process would.
		DownloadFragment.mLatest = null;
		HomeView home = HomeViewTest.start();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// the start's catalogue and remote config have come
		DownloadFragmentTest.until(() -> new File(UIApplication.mAppPath + "online/data.json").exists() && prefs.contains("kWallChannel"));

		assertTrue(HomeViewTest.tabs(home).contains("remen"));
		List<String> packs = new ArrayList<String>();
		// data.json holds a map whose data entry is a list of maps, each with the pack's name.
		for (Object item : (List<?>) JsonHelper.toMap(FileHelper.readFileAsString(UIApplication.mAppPath + "online/data.json")).get("data")) {
			packs.add((String) ((Map<?, ?>) item).get("name"));
		}
		// packs.toString() is the failure message, so a failure shows the names that did arrive.
		assertTrue(packs.toString(), packs.contains("xiaomao") && packs.contains("tuzi") && packs.contains("xiongmao"));

		assertTrue(RemoteManager.sharedManager().showHeart());
		// The default is true, so false proves the server's flag was stored.
		assertEquals(false, prefs.getBoolean("showBanner1", true));
		assertEquals("1", prefs.getString("kWallChannel", null));
	}
}
