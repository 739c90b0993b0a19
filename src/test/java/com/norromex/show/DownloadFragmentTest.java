/*
 * Drives the store, the main screen's last tab, in Robolectric against the server replacement,
 * which the app reaches through its own network code. The static helpers here are also imported by
 * the other test classes, and `until` is the polling loop they all wait on. A test usually starts
 * the app, waits in `openStore` for the files the start downloads, and taps the store's row. It
 * then finds rows by title and confirms their dialogs, and calls `Launch.run(null)` after a
 * confirmation so the queued download goes ahead. Results are checked through toasts, the tab
 * list, files on disk and the download service's finish broadcasts read by `finished`.
 */
package com.norromex.show;

import static com.norromex.show.HomeViewTest.idle;
import static com.norromex.show.HomeViewTest.start;
import static com.norromex.show.HomeViewTest.tabs;
import static com.norromex.show.HomeViewTest.tap;
import static com.norromex.show.HomeViewTest.tapTab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.norromex.download.ActionData;
import com.norromex.download.DownloadService;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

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

/** The store (the main screen's last tab) against the server replacement's packs 兔子, 小猫 and 熊猫. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DownloadFragmentTest {

	/**
	 * `DownloadFragment.mLatest` is static, so it is cleared before every test to let each one
	 * begin as in a new process.
	 */
	@Before
	public void newProcess() {
		DownloadFragment.mLatest = null;
	}

	/** Idles the app until done holds, for at most 10 s. */
	public static void until(Callable<Boolean> done) throws Exception {
		// Each round runs 500 ms of main-looper time through `idle` and then sleeps 100 ms of real
		// time, so work posted to the main thread and background threads can both move on; at most
		// 100 rounds are run.
		for (int i = 0; i < 100 && !done.call(); i++) {
			idle();
			Thread.sleep(100);
		}
		// `done` is called once more after the loop, so a condition that became true in the last
		// round still passes and one that never did fails the test here.
		assertTrue(done.call());
	}

	/** Runs steps while the server replacement's settings, which it reads at each request, hold lines too. */
	static void withServerSettings(String lines, Callable<Void> steps) throws Exception {
		// The path is relative to the directory the tests run in.
		Path settings = Paths.get("stubs/server/data/settings.properties");
		// The original bytes are kept in memory so the `finally` block can write them back
		// exactly, even when `steps` throws, and one test's settings never reach the next.
		byte[] before = Files.readAllBytes(settings);
		Files.write(settings, (new String(before, "UTF-8") + lines + "\n").getBytes("UTF-8"));
		try {
			steps.call();
		} finally {
			Files.write(settings, before);
		}
	}

	/** The form bodies ("act=banner&") of the app's Volley requests answered from now on. */
	static List<String> answered() {
		List<String> bodies = new ArrayList<String>();
		// The listener is added to the app's request queue and is never removed, so it records
		// every request that finishes for the rest of the test; call this before the requests of
		// interest are sent.
		UIApplication.getRq().addRequestFinishedListener(request -> {
			try {
				byte[] body = request.getBody();
				// A request without a body is recorded as an empty string; if `getBody` throws
				// `AuthFailureError`, the request is not recorded at all.
				bodies.add(body == null ? "" : new String(body));
			} catch (AuthFailureError e) {
			}
		});
		return bodies;
	}

	/**
	 * Waits for the catalogue and the hot index first, because the store's lists are built from
	 * them.
	 */
	static ListView openStore(HomeView home) throws Exception {
		// the catalogue and the hot index that the start asked for
		until(() -> new File(UIApplication.mAppPath + "online/data.json").exists() && new File(UIApplication.mHotgifsPath).exists());
		// Tab rows have the id position + 2, so the id `tabs.size() + 2` is the row just past the
		// last tab, which is the store's; with 5 tabs the tabs are ids 2 to 6 and the store is id
		// 7.
		tap(home.findViewById(R.id.listview).findViewById(tabs(home).size() + 2));
		return (ListView) home.findViewById(R.id.settings_emotions_listview);
	}

	static String text(View parent, int id) {
		View v = parent.findViewById(id);
		// A hidden view reads as "", so rows whose title is hidden show up in `titles` as empty
		// strings and not as old text.
		return v.isShown() ? ((TextView) v).getText().toString() : "";
	}

	static List<String> titles(ListView list) {
		// Only the list's laid-out children are read, so rows scrolled out of view are not in the
		// result.
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			titles.add(text(list.getChildAt(i), R.id.item_title));
		return titles;
	}

	static View row(ListView list, String title) {
		// A title that is not shown gives index -1, and `getChildAt(-1)` returns null, so the
		// caller fails as soon as it uses the row.
		return list.getChildAt(titles(list).indexOf(title));
	}

	// taps the button, then the dialog's positive button
	static void confirm(View button) {
		tap(button);
		// This takes the last alert dialog shown in the test, so it assumes the tap on the button
		// is what opened an `AlertDialog`.
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void storeListsHotNewAndAllPacksWithRanksAndPreviewsOne() throws Exception {
		HomeView home = start();
		ListView list = openStore(home);
		// The store opens on its first tab; the built-in packs appear only in the full list of
		// `tab3`.
		assertEquals(Arrays.asList("热门", "小猫", "熊猫"), titles(list));
		// The hot pack is already installed by the start, so its row shows the rank image and the
		// delete button; 小猫 is not installed, so its row offers download.
		assertTrue(row(list, "热门").findViewById(R.id.img_download_rank).isShown());
		assertTrue(row(list, "热门").findViewById(R.id.settings_emotion_btn_delete).isShown());
		assertTrue(row(list, "小猫").findViewById(R.id.settings_emotion_btn_download).isShown());
		tap(home.findViewById(R.id.tab2));
		assertEquals(Arrays.asList("兔子", "熊猫"), titles(list));
		tap(home.findViewById(R.id.tab3));
		assertEquals(Arrays.asList("阿狸", "蛋蛋", "麦拉风", "热门", "兔子", "小猫", "熊猫"), titles(list));

		tap(row(list, "小猫"));
		Dialog preview = ShadowDialog.getLatestDialog();
		assertEquals("小猫", text(preview.getWindow().getDecorView(), R.id.preview_title));
		// The dialog opens with the title at once, but the description comes from the server
		// later, so it is polled.
		until(() -> text(preview.getWindow().getDecorView(), R.id.preview_desc).equals("一只爱睡觉的小猫，开心的时候会打滚。"));
		tap(preview.findViewById(R.id.close_btn));
		assertFalse(preview.isShowing());
	}

	@Test
	public void storeOpensWhenTheAdSwitchAnswersAnEmptyBodyAndTheAdListIsEmpty() throws Exception {
		// An empty `ad.banner` value makes the ad switch answer an empty body, and `ad.show`
		// answers a list with no entries.
		withServerSettings("ad.banner=\nad.show={\"code\":\"0\",\"msg\":\"\",\"list\":[]}", () -> {
			HomeView home = start();
			// `answered` is called after `start`, so it records the ad requests the store sends as
			// it opens.
			List<String> answered = answered();
			ListView list = openStore(home);
			// Waits until both ad requests are answered, so the list and the empty banner
			// container are checked after the responses are handled.
			until(() -> answered.contains("act=banner&") && answered.contains("act=show&"));
			assertEquals(Arrays.asList("热门", "小猫", "熊猫"), titles(list));
			assertEquals(0, ((ViewGroup) home.findViewById(R.id.bannerContainer)).getChildCount());
			return null;
		});
	}

	@Test
	public void downloadedPackBecomesATabItsCountRisesAndItsStoryLinkOpens() throws Exception {
		HomeView home = start();
		ListView list = openStore(home);
		// `tab1` is tapped again in every round so the list is rebuilt until the download count
		// arrives.
		until(() -> {
			tap(home.findViewById(R.id.tab1));
			return text(row(list, "小猫"), R.id.item_info).startsWith("下载量: ");
		});
		// The prefix "下载量: " is 5 characters long, so `substring(5)` leaves only the number; "下载量:
		// 12" gives 12.
		int before = Integer.parseInt(text(row(list, "小猫"), R.id.item_info).substring(5));

		tap(row(list, "小猫").findViewById(R.id.settings_emotion_btn_download));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下载小猫表情", shadowOf(dialog).getTitle().toString());
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// The positive button only queues the download, so the row shows the waiting hint until
		// the service runs.
		assertEquals("等待下载", text(row(list, "小猫"), R.id.settings_download_hint));
		Launch.run(null);
		until(() -> "小猫表情 表情包下载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(tabs(home).contains("xiaomao"));
		assertTrue(row(list, "小猫").findViewById(R.id.settings_emotion_btn_delete).isShown());
		// inc.php counted the download: the store shows it after its next resume
		until(() -> {
			// The store reads the counts again when it resumes, so each round pauses and resumes
			// the top activity until the number is above `before`.
			Launch.top.pause().resume();
			tap(home.findViewById(R.id.tab1));
			return Integer.parseInt(text(row(list, "小猫"), R.id.item_info).substring(5)) > before;
		});

		// the pack's story link opens the story page
		tapTab(home, "xiaomao");
		TextView name = (TextView) home.findViewById(R.id.emotion_name);
		assertEquals("小猫的故事", name.getText().toString());
		tap(name);
		// Tapping the link starts `WebViewActivity` through an intent; `Launch.run` builds the
		// activity from that intent and returns it.
		WebViewActivity story = (WebViewActivity) Launch.run(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("http://cdn.example/GifShow/online/story/xiaomao.html",
				shadowOf((WebView) story.findViewById(R.id.webview)).getLastLoadedUrl());
		// and its share button sends the page to WeChat Moments
		SendTest.install("com.tencent.mm", SendTest.WEIXIN_API);
		tap(story.findViewById(R.id.btn_share));
		AbsListView sheet = (AbsListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
		// Item 1 of the share sheet is the Moments target, as the assertion on `WXSceneTimeline`
		// below checks.
		sheet.performItemClick(sheet.getChildAt(1), 1, 1);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The request is rebuilt from the extras of the intent that was sent, so these checks read
		// what actually left the app.
		req.fromBundle(SendTest.next().getExtras());
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("http://cdn.example/GifShow/online/story/xiaomao.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
	}

	@Test
	public void olderPackIsUpdatedThenDeletedWithItsFilesAndTab() throws Exception {
		// 熊猫 as downloaded before the catalogue's 2024-02-20 version
		String local = UIApplication.mAppPath + "pkgs/local.json";
		// Saving a `modifyDate` older than the catalogue's makes the 熊猫 row offer an update and
		// not a download.
		FileHelper.writeFileAsString(local, "[{\"name\":\"xiongmao\",\"name-zh_CN\":\"熊猫\",\"modifyDate\":\"2024-01-01\",\"num\":1}]");
		HomeView home = start();
		ListView list = openStore(home);
		confirm(row(list, "熊猫").findViewById(R.id.settings_emotion_btn_update));
		Launch.run(null);
		// The update counts as done only when `local.json` carries the catalogue's date for the
		// pack.
		until(() -> FileHelper.readFileAsString(local).contains("\"modifyDate\":\"2024-02-20\""));
		File gifs = new File(UIApplication.mAppPath + "pkgs/Gifs/xiongmao");
		// The served 熊猫 pack unpacks to three GIFs.
		assertEquals(3, gifs.list().length);
		assertTrue(tabs(home).contains("xiongmao"));

		// Deleting must remove the GIF and thumbnail folders and the local entry, which leaves the
		// list as "[]", and must also remove the tab.
		confirm(row(list, "熊猫").findViewById(R.id.settings_emotion_btn_delete));
		assertFalse(gifs.exists());
		assertFalse(new File(UIApplication.mAppPath + "pkgs/Thumbs/xiongmao").exists());
		assertEquals("[]", FileHelper.readFileAsString(local));
		assertFalse(tabs(home).contains("xiongmao"));
		assertTrue(row(list, "熊猫").findViewById(R.id.settings_emotion_btn_download).isShown());
	}

	@Test
	public void packThatCannotBeUnpackedIsReportedAsFailed() throws Exception {
		// a file stands where the pack's GIF folder goes
		File gifs = new File(UIApplication.mAppPath + "pkgs/Gifs/xiaomao");
		// A plain file sits where unpacking needs a folder, so the pack downloads but cannot be
		// unpacked.
		gifs.getParentFile().mkdirs();
		gifs.createNewFile();
		HomeView home = start();
		confirm(row(openStore(home), "小猫").findViewById(R.id.settings_emotion_btn_download));
		Launch.run(null);
		until(() -> "小猫表情 表情包解压失败".equals(ShadowToast.getTextOfLatestToast()));
		// Action 1 is the pack download, as in the `ActionData` built in `HomeViewTest`; a result
		// of -1 reports the failure.
		assertEquals(-1, finished(1).getIntExtra("result", 0));
	}

	/** The download service's last "finished" broadcast for the action, or null. */
	static Intent finished(int action) {
		Intent last = null;
		// Goes through every broadcast sent since the app started and keeps the last match, so a
		// repeated download is judged by its newest result.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (DownloadService.BROADCAST_DOWNLOAD_FINISH_ACTION.equals(sent.getAction()) && sent.getIntExtra("action", 0) == action)
				last = sent;
		return last;
	}

	@Test
	public void hotGifWhoseFirstTryBreaksOffIsSavedWholeFromTheRetry() throws Exception {
		byte[] gif = Files.readAllBytes(new File("stubs/server/data/hot/remen/remen01.gif").toPath());
		// Port 0 picks a free port, and the backlog of 2 covers the two connections the loop
		// accepts.
		ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			for (int i = 0; i < 2; i++) {
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					// Reads the request headers up to the blank line that ends them; the request
					// is otherwise ignored.
					while (!in.readLine().isEmpty()) {
					}
					OutputStream out = s.getOutputStream();
					if (i == 0) {
						// the network breaks off halfway through the first try
						out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n" + Integer.toHexString(gif.length / 2) + "\r\n").getBytes());
						out.write(gif, 0, gif.length / 2);
					} else {
						// The retry gets the whole GIF with an exact `Content-Length`.
						out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + gif.length + "\r\nConnection: close\r\n\r\n").getBytes());
						out.write(gif);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
		// as a tap on a hot GIF that is not saved yet asks for it (EmotionFragmentBase)
		String path = UIApplication.mAppPath + "pkgs/hot/Gifs/remen/remen01.gif";
		// The thumbnail is created first, as it already exists when a hot GIF is tapped.
		File thumb = new File(path.replace("Gifs", "Thumbs"));
		thumb.getParentFile().mkdirs();
		thumb.createNewFile();
		ActionData action = new ActionData();
		// Action 5 is the hot GIF download; `finished(5)` below waits for its broadcast.
		action.mAction = 5;
		action.mDownloadUrl = "http://127.0.0.1:" + server.getLocalPort() + "/remen01.gif";
		action.mFilePath = path;
		Application app = RuntimeEnvironment.getApplication();
		// The service is built and started directly with the action extra, without going through
		// the UI.
		Robolectric.buildService(DownloadService.class, new Intent(app, DownloadService.class).putExtra("action", action)).create().startCommand(0, 1);
		until(() -> finished(5) != null);
		// The server is closed once the finish broadcast is seen, because both of its connections
		// have been served by then.
		server.close();
		assertEquals(0, finished(5).getIntExtra("result", -1));
		// The stored file must equal the encipherment of the whole GIF, so no bytes left from the
		// broken first try can remain in it.
		assertArrayEquals(Util.encrypt(UIApplication.mN, UIApplication.mEncKey, gif), Files.readAllBytes(new File(path).toPath()));
	}
}
