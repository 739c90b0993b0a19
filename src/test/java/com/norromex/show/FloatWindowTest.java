/*
 * Checks the floating icon that the app shows over the com.tencent.mm package. Window events go
 * straight to `BlackTecService.onAccessibilityEvent`, and the icon's presence is read from the
 * static `FloatWindowManager.smallWindow`. Tapping the icon opens `HomeViewFloat`, which sends to
 * that package, offers sister apps and restarts the service on boot. A second test checks that the
 * saved position, last package and allow switch load correctly and that files holding other
 * objects are not deserialized. Each test moves the browser to the front in `finally` so no icon
 * stays up for later tests.
 */
package com.norromex.show;

import static com.norromex.show.HomeViewTest.cell;
import static com.norromex.show.HomeViewTest.tap;
import static com.norromex.show.HomeViewTest.tapTab;
import static com.norromex.show.DownloadFragmentTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;

import com.norromex.floatwindow.FileHelper;
import com.norromex.floatwindow.FloatWindowManager;
import com.norromex.floatwindow.FloatWindowService;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FloatWindowTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set in each test before `front` is called; `front` uses it without a null check.
	 */
	BlackTecService blacktec;

	@Before
	public void newProcess() {
		DownloadFragment.mLatest = null;
		// The window is static, so it is cleared to keep `iconShown` from seeing the previous
		// test's window.
		FloatWindowManager.smallWindow = null;
	}

	/** The system tells the accessibility service that pkg's window came to the front. */
	void front(String pkg) {
		AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		event.setPackageName(pkg);
		// The event is handed to the service directly, the way the system would deliver it; a null
		// package is allowed and used below.
		blacktec.onAccessibilityEvent(event);
	}

	static boolean iconShown() {
		// The window object can remain after it is taken off the screen, so being attached to the
		// window decides whether it is shown.
		return FloatWindowManager.smallWindow != null && FloatWindowManager.smallWindow.isAttachedToWindow();
	}

	static void tapIcon() {
		// DOWN and UP at the same point (20, 20) and time 0 make a tap with no movement.
		FloatWindowManager.smallWindow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		FloatWindowManager.smallWindow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 20, 0));
	}

	@Test
	public void iconShowsOverWeChatAndItsPickerSendsStraightToWeChatAndOffersSisterApps() throws Exception {
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		weixin.versionCode = 600000000;
		// Installing the package lets the app find the com.tencent.mm package when the picker
		// sends.
		shadowOf(app.getPackageManager()).installPackage(weixin);
		Launch.start(app);
		// the accessibility service, once the user has turned it on
		blacktec = Robolectric.setupService(BlackTecService.class);
		try {
			front("com.tencent.mm");
			until(FloatWindowTest::iconShown);
			front("com.android.browser");
			until(() -> !iconShown());
			front("com.tencent.mm");
			until(FloatWindowTest::iconShown);

			// a tap on the icon opens the picker over WeChat
			tapIcon();
			HomeViewFloat picker = (HomeViewFloat) SettingsTest.next();

			// a sister app's install hint downloads it through the server's redirect
			app.sendBroadcast(new Intent(FloatWindowManager.BROADCAST_SHOW_WINDOW_INSTALL).putExtra("app_name", "showsound"));
			HomeViewTest.idle();
			tap(picker.mInstallDialog.findViewById(R.id.btn_install));
			Intent start = shadowOf(app).getNextStartedService();
			// The install button starts a download service whose "url" extra is the install URL
			// for that app.
			assertEquals(FloatWindowManager.getInstallURL("showsound"), start.getStringExtra("url"));
			// The downloaded bytes must equal the served APK, so the redirect was followed to the
			// file.
			assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/apk/com.norromex.floatwindow.apk").toPath()),
					Files.readAllBytes(UpdateTest.download(start).toPath()));

			tapTab(picker, "ali");
			tap(cell(picker, 4));
			tap(picker.findViewById(R.id.btn_sharing));
			// Sending goes straight to the com.tencent.mm package and closes the picker.
			assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getPackage());
			assertTrue(picker.isFinishing());

			// on boot the service starts again
			app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
			HomeViewTest.idle();
			assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		} finally {
			front("com.android.browser");
		}
	}

	/** An object of a class that the float window never saves; it notes when it is read. */
	static class Other implements Serializable {
		/**
		 * Static and never reset, so it starts false in each class load and is true only if some
		 * loader deserialized an `Other`.
		 */
		static boolean read;

		/**
		 * Java serialization calls this private method when it reads an `Other`, which makes any
		 * deserialization visible through `read`.
		 */
		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			in.defaultReadObject();
			read = true;
		}
	}

	@Test
	public void savedPositionPackageAndSwitchLoadButFilesHoldingOtherObjectsAreNotRead() throws Exception {
		String saved = Environment.getExternalStorageDirectory() + "/floatwindow.";
		// Each of the three state files holds an `Other` object, which the loaders do not accept.
		for (String file : new String[] { "pos", "lst", "allowed" })
			FileHelper.saveObject(saved + file, new Other());
		// The loaders give null, and the allow switch gives its default of true, without reading
		// the objects, as the next check on `Other.read` confirms.
		assertNull(FloatWindowManager.loadViewPosition());
		assertNull(FloatWindowManager.loadLastPackage());
		assertTrue(FloatWindowService.isFloatAllowed(app));
		assertFalse(Other.read);

		// After the bad files, real values must round-trip, and switching float off must hold.
		FloatWindowManager.saveViewPosition(40, 300);
		assertEquals(new Point(40, 300), FloatWindowManager.loadViewPosition());
		FloatWindowManager.saveLastPackage(app.getPackageName());
		assertEquals(app.getPackageName(), FloatWindowManager.loadLastPackage());
		FloatWindowService.setFloatAllowed(app, false);
		assertFalse(FloatWindowService.isFloatAllowed(app));
	}

	@Test
	public void onlyThisAppHearsTheFrontAppAndTheIconLeavesTheHomeScreen() throws Exception {
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.android.launcher3";
		launcher.activityInfo.name = "com.android.launcher3.Launcher";
		// Makes the launcher the resolved home app, so the home screen can be told apart from
		// other apps.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
		// The float service is started here so it can receive the front-app broadcasts.
		ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
		blacktec = Robolectric.setupService(BlackTecService.class);
		try {
			front("com.tencent.mm");
			List<Intent> sent = shadowOf(app).getBroadcastIntents();
			// The last broadcast, which the front change caused, is addressed only to this app's
			// package.
			assertEquals(app.getPackageName(), sent.get(sent.size() - 1).getPackage());
			until(FloatWindowTest::iconShown);

			// a tap just as another app comes to the front opens nothing, and the app goes on
			front("com.android.browser");
			// The browser is in front when the icon is tapped, so no activity may start.
			tapIcon();
			assertNull(shadowOf(app).getNextStartedActivity());

			front("com.tencent.mm");
			until(FloatWindowTest::iconShown);
			// the user goes home; the event the system sends for it names no package
			ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
			home.topActivity = new ComponentName(launcher.activityInfo.packageName, launcher.activityInfo.name);
			// With the launcher as the top task, an event that names no package must still hide
			// the icon.
			shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(home));
			front(null);
			until(() -> !iconShown());
		} finally {
			front("com.android.browser");
			// The service built in this test is destroyed so it does not outlive the test.
			service.destroy();
		}
	}
}
