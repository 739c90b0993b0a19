/*
 * Drives the app under Robolectric the way a device would. It waits until the data server answers,
 * gives external storage free space, drops the previous run's screen and services, and then starts
 * the launcher activity. run is the loop the other tests also call: it starts each activity the
 * app asks for, pausing and stopping the one below it, creates and starts each of the app's
 * services, and idles the main looper. It stops once the screen text has not changed for 2 s, or
 * after 30 s. The statics top and services carry that state between calls, so reset must come
 * before a fresh run.
 */
package com.norromex.show;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norromex.show.dal.GifCategory;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start: taps the app's icon as a phone's launcher does (the MAIN/LAUNCHER activity of the manifest), lets the
 * app run until it has settled, prints the screen it shows and writes its picture to target/launch.png.
 * Run by name: mvn -q test -Dtest=Launch. Robolectric only records what the app asks of the system, so
 * {@link #run} plays the system's part: it starts each activity and service the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launch {
	/**
	 * Controller of the activity in front. It is null until run builds one, and tests that tear
	 * the screen down themselves read it.
	 */
	static ActivityController<? extends Activity> top;
	/**
	 * Services already created, keyed by class. A second start of the same class only gets
	 * onStartCommand, as on a device.
	 */
	static final Map<Class<?>, Service> services = new HashMap<Class<?>, Service>();

	@Test
	public void start() throws Exception {
		Activity shown = start(RuntimeEnvironment.getApplication());
		System.out.println("resumed: " + shown.getClass().getName());
		System.out.println(describe(shown));
		View root = shown.getWindow().getDecorView();
		// The decor view already has its laid-out size here, because setup and the idle rounds in
		// run have measured it.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The path is relative to the working directory, so under Maven the file lands in the
		// module's target folder.
		FileOutputStream out = new FileOutputStream("target/launch.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("picture: target/launch.png");
	}

	/** Waits for the server replacement, then starts the launcher activity and returns the settled screen. */
	static Activity start(Application app) throws Exception {
		// Polls every 100 ms. Only failed connections count toward the limit: once i passes 300
		// (about 30 s of failures), the last exception is rethrown. A reply other than 200 just
		// waits another 100 ms.
		for (int i = 0; ; i++) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL("http://cdn.example/GifShow/online/android/data2.json").openConnection();
				if (c.getResponseCode() == 200)
					break;
			} catch (Exception e) {
				if (i > 300)
					throw e;
			}
			Thread.sleep(100);
		}
		// a phone's storage has room (Robolectric's reports none)
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
		// Clearing top here keeps the launcher activity from being stacked over a screen left by
		// an earlier test.
		reset();
		// getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER activity, and run then
		// follows whatever that activity starts.
		return run(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** A new process: no screen, and the services of the last run (maybe another test's) end with the old one. */
	static void reset() {
		top = null;
		// their receivers may have gone with their test already
		for (Service service : services.values()) {
			// Ignoring the exception keeps the loop going, so every remaining service still gets
			// onDestroy before the map is cleared.
			try {
				service.onDestroy();
			} catch (IllegalArgumentException e) {
			}
		}
		// Cleared so the next run creates fresh instances and never reuses destroyed ones.
		services.clear();
	}

	/** Starts intent, then each activity and service the app starts, until the screen stays the same for 2 s. */
	static Activity run(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication system = shadowOf(app);
		String last = null;
		// stable marks the last time the screen changed. end caps the whole loop at 30 s even if
		// the screen never settles.
		long stable = System.currentTimeMillis(), end = stable + 30000;
		while (System.currentTimeMillis() < end) {
			// An intent for another package, or one that resolves to nothing, yields null and is
			// simply dropped.
			Class<?> cls = intent == null ? null : ourClass(intent, false);
			if (cls != null) {
				// Follows the platform's order: the old activity pauses before the new one is
				// created and resumed by setup, and it stops only afterwards. If it had called
				// finish, it is also destroyed.
				ActivityController<? extends Activity> below = top;
				if (below != null)
					below.pause();
				top = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup();
				if (below != null)
					below = below.get().isFinishing() ? below.stop().destroy() : below.stop();
			}
			// Moves the main looper's clock 100 ms forward, so posted and delayed messages due by
			// then run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent service;
			// Drains every queued service start. Starts that resolve to no class of the app are
			// consumed and ignored.
			while ((service = system.getNextStartedService()) != null) {
				cls = ourClass(service, true);
				if (cls != null && !services.containsKey(cls))
					services.put(cls, Robolectric.buildService(cls.asSubclass(Service.class), service).create().get());
				if (cls != null)
					services.get(cls).onStartCommand(service, 0, services.size());
			}
			// An activity started during this round is taken here and built at the top of the next
			// round.
			intent = system.getNextStartedActivity();
			String now = describe(top.get());
			// A pending intent or changed screen text restarts the 2 s quiet window. For example,
			// a screen that hands over to another after 1 s keeps the loop going until 2 s after
			// the last change.
			if (intent != null || !now.equals(last)) {
				last = now;
				stable = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - stable > 2000) {
				break;
			}
			// The real 50 ms sleep gives background threads time to work, since idleFor only moves
			// the looper's clock.
			Thread.sleep(50);
		}
		return top.get();
	}

	/** The app's class that the manifest declares for intent (an activity, or a service), else null. */
	static Class<?> ourClass(Intent intent, boolean service) throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ResolveInfo info = service ? pm.resolveService(intent, 0) : pm.resolveActivity(intent, 0);
		String name = info == null ? null : service ? info.serviceInfo.name : info.activityInfo.name;
		// Only classes under com.norromex. are loaded, so components of SDKs or other packages are
		// never started here.
		return name != null && name.startsWith("com.norromex.") ? Class.forName(name) : null;
	}

	/** The texts the activity shows and, for the main screen, its tab bar's tabs (icons, named by category). */
	static String describe(Activity a) {
		// The result starts with "texts:", and each visible, non-empty TextView adds " [text]" in
		// view-tree order.
		StringBuilder texts = new StringBuilder("texts:");
		collectTexts(a.getWindow().getDecorView(), texts);
		// Only a HomeViewBase whose tab fragment has items gets a tabs line. It lists each
		// category's chName, marks with "(shown)" the one whose engName equals mCurTag, and always
		// ends with 更多.
		if (a instanceof HomeViewBase && ((HomeViewBase) a).mTabFragment != null && ((HomeViewBase) a).mTabFragment.mItems != null) {
			TabFragmentBase tabs = ((HomeViewBase) a).mTabFragment;
			texts.append("\ntabs:");
			for (GifCategory cate : tabs.mItems)
				texts.append(" ").append(cate.chName).append(cate.engName.equals(tabs.mCurTag) ? "(shown)" : "");
			texts.append(" 更多");
		}
		return texts.toString();
	}

	static void collectTexts(View v, StringBuilder texts) {
		// isShown is false when the view or any ancestor is not visible, so a hidden subtree is
		// skipped whole.
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			texts.append(" [").append(((TextView) v).getText()).append("]");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collectTexts(((ViewGroup) v).getChildAt(i), texts);
	}
}
