/*
 * Covers the main screen and holds the UI helpers the other test classes import. `start` launches
 * the app and waits for the hot tab, `idle` runs the main looper, and `tap` clicks and then idles.
 * `tabs`, `tapTab` and `cell` find tabs and grid cells by the id scheme of the tab bar and grid.
 * The tests cover the built-in and make tabs, the splash cache, the pack grid and preview,
 * favourites across a restart, deleting a pack with a long press, packs installed by
 * `DownloadService`, and an ad tab switched on by the server after the tabs are shown. Tests that
 * change files, settings or the proxy undo the change in `finally` so later tests start clean.
 */
package com.norromex.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norromex.download.ActionData;
import com.norromex.download.DownloadService;
import com.norromex.show.dal.GifCategory;
import com.pelmetro.custom.splash.SplashCacheType;
import com.pelmetro.custom.splash.SplashConst;
import com.pelmetro.custom.splash.SplashItem;
import com.pelmetro.custom.splash.SplashManager;
import com.pelmetro.custom.splash.SplashView;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeViewTest {

	@Before
	public void newProcess() {
		// Clears the static recent list so each test starts as in a new process.
		DownloadFragment.mLatest = null;
	}

	static HomeView start() throws Exception {
		// Launches the app and casts the top activity to `HomeView`.
		HomeView home = (HomeView) Launch.start(RuntimeEnvironment.getApplication());
		// the hot category that the start asks the server for
		DownloadFragmentTest.until(() -> tabs(home).contains("remen"));
		return home;
	}

	static void idle() {
		// Moves the main looper's clock 500 ms forward, running every task due in that window,
		// including delayed ones.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static List<String> tabs(HomeView home) {
		List<String> tags = new ArrayList<String>();
		// Items are in tab-bar order, and their `engName` serves as each tab's tag.
		for (GifCategory cate : home.mTabFragment.mItems)
			tags.add(cate.engName);
		return tags;
	}

	// taps a tab in the tab bar: its row has the id position + 2
	static void tapTab(HomeView home, String tag) {
		// Example: the tag at index 3 is the row with id 5.
		tap(home.findViewById(R.id.listview).findViewById(tabs(home).indexOf(tag) + 2));
	}

	// the index-th cell of the emotion grid (3 a row)
	static View cell(HomeView home, int index) {
		ListView grid = (ListView) home.findViewById(R.id.gridview);
		// `index / 3` picks the row and `index % 3` the cell in it; index 4 is row 1, `cell2`.
		return grid.getChildAt(index / 3).findViewById(new int[] { R.id.cell1, R.id.cell2, R.id.cell3 }[index % 3]);
	}

	static View tap(View view) {
		view.performClick();
		idle();
		// Returns the view so a call can tap and then read from the same view.
		return view;
	}

	@Test
	public void launcherOpensTheMainScreenWithMakeAndBuiltInTabs() throws Exception {
		HomeView home = start();
		List<String> tabs = tabs(home);
		assertEquals(TabFragmentBase.TAG_STICKER, tabs.get(0));
		assertTrue(tabs.containsAll(java.util.Arrays.asList("mailafeng", "ali", "dandan")));
		// one row a tab, and the store's row
		assertEquals(tabs.size() + 1, ((ListView) home.findViewById(R.id.listview)).getChildCount());
		assertTrue(home.findViewById(R.id.tv_make).isShown());
	}

	@Test
	public void theServersSplashShowsAtAStartOnceItIsCached() throws Exception {
		start();
		// The splash list is written to storage, so `finally` deletes it and reloads the empty
		// list for the other tests.
		try {
			// a new process reads the splash list that the start fetched; its start fetches the picture
			DownloadFragmentTest.until(() -> {
				// `refreshSplashs` reads the stored list again, as a new process would at its
				// start.
				SplashManager.getInstance().refreshSplashs();
				return SplashManager.getInstance().getSplashs().size() > 0;
			});
			start();
			SplashItem splash = SplashManager.getInstance().getSplashs().get(0);
			// The second start fetches the picture; the splash is shown only once the picture is
			// cached.
			DownloadFragmentTest.until(() -> splash.isCacheExist(SplashCacheType.SPLASH));
			// the next start shows it
			Launch.start(RuntimeEnvironment.getApplication());
			assertTrue(ShadowDialog.getLatestDialog() instanceof SplashView);
		} finally {
			// no list, as before a first start, for the other tests
			new File(SplashConst.splashCacheRoot(RuntimeEnvironment.getApplication()) + SplashConst.SPLASH_FILE_NAME).delete();
			SplashManager.getInstance().refreshSplashs();
		}
	}

	@Test
	public void builtInPackShowsItsGifsAndATapPreviewsOneToSend() throws Exception {
		HomeView home = start();
		ImageView header = (ImageView) home.findViewById(R.id.iv_header);
		Drawable before = header.getDrawable();
		tapTab(home, "ali");
		assertEquals("阿狸", ((TextView) home.findViewById(R.id.emotion_name)).getText().toString());
		// the server's captions and icon for the built-in pack
		DownloadFragmentTest.until(() -> DownloadFragmentTest.text(cell(home, 4), R.id.gif_name).equals("害羞")
				&& header.getDrawable() != before && header.isShown());
		// The 阿狸 pack has 40 GIFs at 3 a row, so (40 + 2) / 3 rounds up to 14 rows.
		assertEquals((40 + 2) / 3, ((ListView) home.findViewById(R.id.gridview)).getAdapter().getCount());
		View cell = tap(cell(home, 4));
		assertNotNull(((ImageView) cell.findViewById(R.id.image)).getDrawable());
		assertTrue(cell.findViewById(R.id.gif_checkd).isShown());
		// Built-in GIFs are recorded by their path in the assets.
		assertEquals("Gifs/ali/ali04.gif", home.getCurrentGif(false).recentPath);
		assertEquals("GIF8", new String(home.getCurrentGif(false).gif, 0, 4));
	}

	@Test
	public void collectedGifHasTheFavouritesTabAfterARestartUntilRemoved() throws Exception {
		HomeView home = start();
		tapTab(home, "dandan");
		tap(cell(home, 3));
		tap(home.findViewById(R.id.emotion_collection));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(TabFragmentBase.TAG_RECENT, tabs(home).get(0));

		// The activity is destroyed and `mLatest` is cleared, so the favourites after the next
		// start can only come from saved state.
		Launch.top.pause().stop().destroy();
		DownloadFragment.mLatest = null;
		home = start();
		assertEquals(TabFragmentBase.TAG_RECENT, tabs(home).get(0));
		tapTab(home, TabFragmentBase.TAG_RECENT);
		assertEquals("收藏表情", ((TextView) home.findViewById(R.id.emotion_name)).getText().toString());
		assertEquals("Gifs/dandan/dandan03.gif", home.getCurrentGif(false).recentPath);

		// the last cell switches to delete mode, the cross removes the GIF
		tap(cell(home, 1));
		tap(cell(home, 0).findViewById(R.id.btnDel));
		assertFalse(tabs(home).contains(TabFragmentBase.TAG_RECENT));
		// Removing the last favourite leaves an empty "latest" setting and removes the tab.
		assertEquals("", UIApplication.getSharedPreferences().getString("latest", null));
	}

	@Test
	public void longPressOffersToDeleteAPackButNotTheMakeOrHotTab() throws Exception {
		HomeView home = start();
		View bar = home.findViewById(R.id.listview);
		for (String tag : new String[] { TabFragmentBase.TAG_STICKER, "remen" }) {
			bar.findViewById(tabs(home).indexOf(tag) + 2).performLongClick();
			// No alert dialog has been shown yet in this test, so null means the long press
			// offered nothing.
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		// no favourites: the first pack after the hot tab is at position 2
		String pack = tabs(home).get(2);
		// Row id 2 + 2 is the tab at position 2, which is `pack`.
		bar.findViewById(2 + 2).performLongClick();
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertFalse(tabs(home).contains(pack));
	}

	@Test
	public void packDownloadedByTheServiceBecomesATab() throws Exception {
		// a pack zip as the store serves it: enciphered GIF and plain thumbnail
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (String dir : new String[] { "Gifs", "Thumbs" }) {
			zip.putNextEntry(new ZipEntry(dir + "/xiaoxin/xiaoxin00.gif"));
			// The same `ali00.gif` asset bytes are written under both `Gifs` and `Thumbs`.
			zip.write(FileHelper.readBytes(RuntimeEnvironment.getApplication().getAssets().open(dir + "/ali/ali00.gif")));
		}
		zip.close();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The length is exact, so the body is sent with a `Content-Length` and not chunked.
			exchange.sendResponseHeaders(200, bytes.size());
			OutputStream out = exchange.getResponseBody();
			out.write(bytes.toByteArray());
			out.close();
		});
		server.start();
		try {
			HomeView home = start();
			ActionData data = new ActionData();
			// Action 1 is a pack download; the name, display name, count and date give the local
			// record of the pack.
			data.mAction = 1;
			data.mDownloadUrl = "http://localhost:" + server.getAddress().getPort() + "/xiaoxin.zip";
			data.mItemName = "xiaoxin";
			data.mItemNameZhCN = "小新";
			data.mItemNum = 1;
			data.mItemModifyDate = "2024-05-01";
			Robolectric.buildService(DownloadService.class, new Intent(home, DownloadService.class).putExtra("action", data))
					.create().startCommand(0, 1);
			DownloadFragmentTest.until(() -> {
				// The home screen reloads the local packs when it resumes, so each round pauses
				// and resumes it until the new tab appears.
				Launch.top.pause().resume();
				idle();
				return tabs(home).contains("xiaoxin");
			});
			tapTab(home, "xiaoxin");
			assertEquals("小新", ((TextView) home.findViewById(R.id.emotion_name)).getText().toString());
			// The GIF must read back with the GIF signature, so the enciphered zip entry is
			// deciphered when shown.
			assertEquals("GIF8", new String(home.getCurrentGif(false).gif, 0, 4));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void adTabAppearsWhenTheServerSwitchesItOnAfterTheTabsAreShown() throws Exception {
		start();
		// from here on the remote config and the ad switch's server switch the ad's tab on; the switch answers when told
		CountDownLatch shown = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] answer = "{\"umengapps\":\"1\"}".getBytes();
			// Proxied requests carry the full URL, so the host tells the switch apart from the
			// remote config; the switch waits up to 10 s for the latch and then answers "1".
			if (exchange.getRequestURI().getHost().equals("203.0.113.10")) {
				try {
					shown.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				answer = "1".getBytes();
			}
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		// A thread pool keeps the blocked switch request from holding up the config request.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		ProxySelector system = ProxySelector.getDefault();
		// Only the switch host and the config file are sent to the local server, as an HTTP proxy;
		// every other request keeps the system's route.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return "203.0.113.10".equals(uri.getHost()) || uri.toString().endsWith("/adconfig_android2.json")
						? List.of(new Proxy(Proxy.Type.HTTP, server.getAddress())) : system.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				system.connectFailed(uri, address, e);
			}
		});
		try {
			// the screen made anew, as when the phone is turned, asks both again
			HomeView home = (HomeView) Launch.top.recreate().get();
			DownloadFragmentTest.until(() -> PreferenceManager.getDefaultSharedPreferences(home).getBoolean("umengapps", false));
			// the tab bar is shown by now
			shown.countDown();
			// the ad's row after the store's
			ListView bar = (ListView) home.findViewById(R.id.listview);
			// Tabs plus the store's row plus the ad's row gives `tabs.size() + 2`.
			DownloadFragmentTest.until(() -> bar.getCount() == tabs(home).size() + 2);
		} finally {
			// The system proxy selector is put back so later tests reach the server replacement
			// directly.
			ProxySelector.setDefault(system);
			server.stop(0);
		}
	}
}
