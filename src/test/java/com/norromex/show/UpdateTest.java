/*
 * Drives the app's update flow under Robolectric: the settings screen's version check, the
 * start-up check, and the UpdateService download that ends by opening the package installer. The
 * tests share two kinds of state: DownloadFragment.mLatest, which is cleared before each test, and
 * the package record that olderBuild edits. The helpers toast, notification and download either
 * poll with DownloadFragmentTest.until or read Robolectric's shadows. download is static so other
 * tests can run the same download. The version-check test taps one settings view three times in
 * order: first the current version, then no network, then an older build that gets the offer and
 * the download.
 */
package com.norromex.show;

import static com.norromex.show.HomeViewTest.tap;
import static com.norromex.show.DownloadFragmentTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.norromex.show.update.UpdateService;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UpdateTest {
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void newProcess() {
		// Clearing mLatest gives each test the start a fresh process would have; the start-up test
		// calls this again by hand to simulate a relaunch.
		DownloadFragment.mLatest = null;
	}

	/** The server's update is newer than the app as installed here. */
	void olderBuild() {
		// Edits the record that Robolectric's package manager reports for this app, so the lowered
		// code lasts for the rest of the test.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 47;
	}

	static void toast(String text) throws Exception {
		// Passes as soon as the newest toast has this exact text, so each step relies on showing a
		// text different from the step before.
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The posted notification whose view is layout: Robolectric keeps them in a hash map, so their list has no order. */
	static Notification notification(int layout) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			if (n.contentView != null && n.contentView.getLayoutId() == layout)
				return n;
		// Null when no posted notification uses that layout; download's assertNotNull then fails.
		return null;
	}

	/**
	 * Runs the UpdateService start, checks its progress notification and returns the APK the package installer is
	 * opened on.
	 */
	static File download(Intent start) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// create() followed by startCommand(0, 1) runs the service the way the system does on a
		// first start, with flags 0 and start id 1.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		// the progress notification (its text follows a timer that a quick download may finish before)
		assertNotNull(notification(R.layout.content_view));
		// The installer starts only after the download ends, so this polls for it instead of
		// reading it at once.
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		return new File(installer.getData().getPath());
	}

	@Test
	public void checkVersionSaysLatestOrNoNetworkAndDownloadsANewerVersionForTheInstaller() throws Exception {
		View check = SettingsTest.open().findViewById(R.id.linearLayout_checkversion);
		// The installed version is not older than the server's, so the first tap only toasts that
		// this is the latest version.
		tap(check);
		toast("当前版本是最新版本~");

		// no network: the proxy every request goes through (WORKFLOW) moves to a port nothing listens on
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 makes the system pick a free port; closing it at once leaves a port with
		// no listener, so every proxied request is refused.
		ServerSocket gone = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(gone.getLocalPort()));
		gone.close();
		try {
			tap(check);
			toast("网络不给力哦~");
		} finally {
			// This is restored in finally so that a failed assertion cannot leave later taps and
			// tests without a network.
			System.setProperty("http.proxyPort", port);
		}

		olderBuild();
		tap(check);
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(dialog).getTitle());
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// Confirming the dialog starts UpdateService; the url extra names the APK to fetch.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals("http://updates.example/GifShow/apk/117show.apk", start.getStringExtra("url"));
		// The downloaded file must match the stub server's APK byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/apk/117show.apk").toPath()),
				Files.readAllBytes(download(start).toPath()));
	}

	@Test
	public void startUpCheckOffersANewerVersionOnlyEveryFewDays() throws Exception {
		olderBuild();
		Launch.start(app);
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Resetting forgets the first launch's dialog, so the null check below sees only what the
		// second launch shows.
		ShadowAlertDialog.reset();
		// The first launch's activity is torn down and mLatest is cleared, but the rest of the
		// app's stored state is kept; within the same few days the relaunch must show no offer.
		Launch.top.pause().stop().destroy();
		newProcess();
		Launch.start(app);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
