/*
 * Tests the settings screen opened from the main screen's button. Each switch keeps its state,
 * tells the SDK or service it controls, and swaps its icon. The tests also cover the notification
 * bar, Weibo and QQ bindings across a restart, and pack management. next hands whatever the app
 * started to Launch.run, so each step gets the settled screen. newProcess clears the statics a new
 * process would lose, and one test calls it mid-test to act as a restart.
 */
package com.norromex.show;

import static com.norromex.show.DownloadFragmentTest.until;
import static com.norromex.show.HomeViewTest.idle;
import static com.norromex.show.HomeViewTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norromex.floatwindow.FloatWindowService;
import com.norromex.show.dal.GifCategory;
import com.norromex.show.settings.ManageEmoticonsActivity;
import com.norromex.show.settings.MySettings;
import com.umeng.fb.FeedbackAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SettingsTest {
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void newProcess() {
		DownloadFragment.mLatest = null;
		MySettings.mAccessToken = null;
		HomeView.mTencent = null;
	}

	static Activity next() throws Exception {
		// With no activity queued, run builds nothing and returns the current top screen once it
		// has settled.
		return Launch.run(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The main screen's settings button opens the settings screen. */
	static MySettings open() throws Exception {
		tap(Launch.start(RuntimeEnvironment.getApplication()).findViewById(R.id.btn_setting));
		return (MySettings) next();
	}

	static int image(Activity a, int id) {
		// getCreatedFromResId gives the drawable resource the image came from, so switch states
		// are compared by resource id.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void confirm() {
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void switchesKeepTheirStateAndTellTheAppAndRowsOpenTheirPages() throws Exception {
		MySettings s = open();
		assertEquals("表情大全 4.8\n合作邮箱：contact@app.example", text(s, R.id.textview_version));

		tap(s.findViewById(R.id.linearLayout_managePush));
		// The push switch is stored as the presence of forbid_mipush, not its value: off adds it
		// and pauses MiPushClient, on removes it.
		assertTrue(UIApplication.getSharedPreferences().contains("forbid_mipush"));
		assertTrue(MiPushClient.sPaused);
		assertEquals(R.drawable.switch_off, image(s, R.id.img_open_push));
		tap(s.findViewById(R.id.linearLayout_managePush));
		assertFalse(UIApplication.getSharedPreferences().contains("forbid_mipush"));
		assertFalse(MiPushClient.sPaused);
		assertEquals(R.drawable.switch_on, image(s, R.id.img_open_push));

		// off: the running floating-button service stops; on: it is started again
		tap(s.findViewById(R.id.linearLayout_manageFloat));
		assertFalse(FloatWindowService.isFloatAllowed(s));
		assertEquals(R.drawable.switch_off, image(s, R.id.img_open_float));
		// Turning float off stops the running service and starts none.
		assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
		tap(s.findViewById(R.id.linearLayout_manageFloat));
		assertTrue(FloatWindowService.isFloatAllowed(s));
		assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		assertEquals(R.drawable.switch_off, image(s, R.id.img_open_fuzhu));
		tap(s.findViewById(R.id.linearLayout_fuzhu));
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		// The icon shows on as soon as the system's accessibility page is opened.
		assertEquals(R.drawable.switch_on, image(s, R.id.img_open_fuzhu));

		tap(s.findViewById(R.id.linearLayout_rate));
		assertEquals("market://details?id=com.norromex.show", shadowOf(app).getNextStartedActivity().getDataString());
		// sStartCount is static across tests, so the check compares against the count taken just
		// before.
		int feedbacks = FeedbackAgent.sStartCount;
		tap(s.findViewById(R.id.linearLayout_feedback));
		assertEquals(feedbacks + 1, FeedbackAgent.sStartCount);
		tap(s.findViewById(R.id.linearLayout_clearqq));
		assertEquals("无需修复", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notificationBarFollowsItsSwitchAndItsButtonsOpenHomeView() throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		MySettings s = open();
		assertEquals(R.drawable.switch_on, image(s, R.id.img_open_notify));
		// One notification is posted while the switch is on, and turning it off cancels it.
		assertEquals(1, shadowOf(nm).size());
		tap(s.findViewById(R.id.linearLayout_notify));
		assertFalse(UIApplication.getSharedPreferences().getBoolean("isNotifyOpen", true));
		assertEquals(R.drawable.switch_off, image(s, R.id.img_open_notify));
		assertEquals(0, shadowOf(nm).size());
		tap(s.findViewById(R.id.linearLayout_notify));
		assertTrue(UIApplication.getSharedPreferences().getBoolean("isNotifyOpen", false));

		// the hot button of the ongoing notification opens the main screen on the hot category
		Notification n = UpdateTest.notification(R.layout.notify);
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// apply inflates the notification's RemoteViews so its button can be tapped like a normal
		// view.
		View bar = n.contentView.apply(app, new FrameLayout(app));
		tap(bar.findViewById(R.id.notify_hot));
		// peek leaves the intent queued, so next() can still start it afterwards.
		Intent open = shadowOf(app).peekNextStartedActivity();
		assertEquals(3, open.getIntExtra("ActionType", 0));
		assertEquals("热门", text(next(), R.id.emotion_name));
	}

	@Test
	public void weiboAndQQBindShowTheNameAcrossARestartAndUnbindAfterConfirm() throws Exception {
		final MySettings s = open();
		tap(s.findViewById(R.id.linearLayout_bindSina));
		// Weibo sign-in finishes on another thread. The label then starts with the user-name
		// prefix.
		until(() -> text(s, R.id.btn_bindSina).startsWith("微博用户"));
		String name = text(s, R.id.btn_bindSina);
		tap(s.findViewById(R.id.linearLayout_bindQzone));
		assertEquals("已绑定", text(s, R.id.btn_bindQzone));

		// a new process: the statics are gone, restoreLoginStatus brings the bindings back
		Launch.top.pause().stop().destroy();
		newProcess();
		// open runs Launch.start, which resets, so again is a new settings screen.
		MySettings again = open();
		assertEquals(name, text(again, R.id.btn_bindSina));
		assertEquals("已绑定", text(again, R.id.btn_bindQzone));

		tap(again.findViewById(R.id.linearLayout_bindSina));
		confirm();
		assertEquals("未绑定", text(again, R.id.btn_bindSina));
		// Unbinding Weibo stores an empty sinaUserName instead of removing the key, while
		// unbinding QQ removes qzone_token.
		assertEquals("", UIApplication.getSharedPreferences().getString("sinaUserName", null));
		tap(again.findViewById(R.id.linearLayout_bindQzone));
		confirm();
		assertEquals("未绑定", text(again, R.id.btn_bindQzone));
		assertFalse(HomeView.ready());
		assertFalse(UIApplication.getSharedPreferences().contains("qzone_token"));
	}

	static List<String> rows(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Only attached children are read, so rows scrolled out of view are not listed.
		for (int i = 0; i < list.getChildCount(); i++)
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
		return titles;
	}

	/** Drags row from by its handle and lets it go over row to. */
	static void drag(ListView list, int from, int to) {
		View handle = list.getChildAt(from).findViewById(R.id.settings_emotion_btn_order);
		Rect r = new Rect();
		handle.getDrawingRect(r);
		// The drawing rect is in the handle's own coordinates, and offsetDescendantRectToMyCoords
		// moves it into the list's, so the touch lands on the handle.
		list.offsetDescendantRectToMyCoords(handle, r);
		View target = list.getChildAt(to);
		// The target row's middle: with top 200 and bottom 300, y is 250.
		int y = (target.getTop() + target.getBottom()) / 2;
		// Down, one move and up all share the handle's x, so the gesture is a straight vertical
		// drag.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, r.centerX(), y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, r.centerX(), y, 0));
		idle();
	}

	@Test
	public void manageEmoticonsReordersByDragAndDeletesAfterConfirmAndTheTabBarFollows() throws Exception {
		HomeView home = (HomeView) Launch.start(app);
		// Kept so the main screen can be resumed later, after Launch.top has moved on to later
		// screens.
		ActivityController<?> main = Launch.top;
		tap(home.findViewById(R.id.btn_setting));
		tap(next().findViewById(R.id.linearLayout_manageEmoticons));
		ManageEmoticonsActivity manage = (ManageEmoticonsActivity) next();
		ListView list = (ListView) manage.findViewById(R.id.list);
		List<String> before = rows(list);

		// in order mode, drag the first pack by its handle onto the third row
		tap(manage.findViewById(R.id.btn_order));
		drag(list, 0, 2);
		List<String> after = new ArrayList<String>(before);
		// The expected order moves index 0 to index 2, e.g. [a,b,c,d] becomes [b,c,a,d].
		after.add(2, after.remove(0));
		assertEquals(after, rows(list));

		// delete the (new) first pack
		tap(manage.findViewById(R.id.btn_order));
		tap(list.getChildAt(0).findViewById(R.id.settings_emotion_btn_delete));
		assertEquals("确认要删除 " + after.get(0) + " 表情包吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm();
		after.remove(0);
		assertEquals(after, rows(list));

		// back on the main screen
		main.restart().resume();
		idle();
		List<String> tabs = new ArrayList<String>();
		for (GifCategory cate : home.mTabFragment.mItems)
			if (!cate.engName.equals(TabFragmentBase.TAG_STICKER))
				tabs.add(cate.chName);
		assertEquals(after, tabs);
	}
}
