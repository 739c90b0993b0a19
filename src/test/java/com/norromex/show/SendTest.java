/*
 * Covers the main screen's send sheet for each target: WeChat chat, moments and favourites, QQ,
 * Qzone and the QQ avatar, and Weibo. It also covers the refusals, and the ACTION_GET_CONTENT path
 * that returns a picked GIF to the asking app. preview opens the ali pack and previews one GIF,
 * and send taps share, then clicks the sheet entry with the given label. Results are read from the
 * next started activity, the static fields SDK classes record their last call in, toasts and
 * dialogs. newProcess clears those statics before each test so one test's sign-in or upload is
 * never seen by the next.
 */
package com.norromex.show;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.norromex.show.dal.GifInfo;
import com.norromex.show.settings.MySettings;
import com.norromex.show.settings.QQHelpActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.net.AsyncWeiboRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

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

/** Sending the previewed GIF from the main screen, and returning it to an app that asked for an image. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SendTest {
	/**
	 * install with this value reports a WeChat new enough for emoticons. WEIXIN_API - 1 reports
	 * one too old for them.
	 */
	static final int WEIXIN_API = 553779201 + 1;
	static final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void newProcess() {
		DownloadFragment.mLatest = null;
		MySettings.mAccessToken = null;
		HomeView.mTencent = null;
		Tencent.lastQzoneShare = null;
		Tencent.lastAvatarParams = null;
		AsyncWeiboRunner.lastUpload = null;
	}

	static void install(String pkg, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "6.5";
		info.versionCode = versionCode;
		// Calling this again for the same package is how a test changes the reported version.
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** The main screen with the ali pack's 5th GIF previewed. */
	static HomeView preview() throws Exception {
		HomeView home = HomeViewTest.start();
		HomeViewTest.tapTab(home, "ali");
		// Cell index 4 is the fifth GIF, since indexes are zero-based.
		HomeViewTest.tap(HomeViewTest.cell(home, 4));
		return home;
	}

	/** Taps send, then the sheet's entry named label. */
	static void send(HomeView home, String label) {
		HomeViewTest.tap(home.findViewById(R.id.btn_sharing));
		// The sheet is the latest dialog's list. Its entries are MMAlert.ItemType, and their item
		// field holds the label.
		AbsListView sheet = (AbsListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
		for (int i = 0; i < sheet.getCount(); i++)
			if (((MMAlert.ItemType) sheet.getItemAtPosition(i)).item.equals(label))
				sheet.performItemClick(sheet.getChildAt(i), i, i);
		// Lets the click's posted work run before the caller reads what it produced.
		HomeViewTest.idle();
	}

	static Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	static Sharing sharingScreen() {
		// The app only asks for Sharing. Building it from the queued intent plays the system's
		// part.
		return Robolectric.buildActivity(Sharing.class, next()).setup().get();
	}

	static void type(Sharing sharing, String text) {
		((EditText) sharing.findViewById(R.id.editText1)).setText(text);
		HomeViewTest.tap(sharing.findViewById(R.id.btn_send));
	}

	static byte[] read(String path) {
		return FileHelper.getBytesFromFile(new File(path));
	}

	@Test
	public void weixinChatGetsTheGifMomentsTheTypedTextAndFavouritesKeepIt() throws Exception {
		install("com.tencent.mm", WEIXIN_API);
		HomeView home = preview();
		// The previewed bytes are kept so the sent data can be compared byte for byte.
		byte[] gif = home.getCurrentGif(false).gif;
		send(home, "微信好友");
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.fromBundle(next().getExtras());
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertArrayEquals(gif, ((WXEmojiObject) req.message.mediaObject).emojiData);
		// The chat message must also carry a non-empty thumbnail.
		assertTrue(req.message.thumbData.length > 0);

		send(home, "朋友圈");
		// Moments goes through the Sharing screen, and the text typed there becomes the message
		// title.
		type(sharingScreen(), "快看这个");
		req.fromBundle(next().getExtras());
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("快看这个", req.message.title);

		send(home, "收藏表情");
		// The favourites entry records the GIF as a path relative to the app folder, first in
		// mLatest.
		assertEquals("Gifs/ali/ali04.gif", DownloadFragment.mLatest.get(0));

		// a WeChat too old for emoticons: the code's warning, then the GIF goes as an image
		install("com.tencent.mm", WEIXIN_API - 1);
		send(home, "微信好友");
		AlertDialog old = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.home_wxold), shadowOf(old).getMessage().toString());
		// After the warning is confirmed, the GIF goes out as a WXImageObject.
		HomeViewTest.tap(old.getButton(AlertDialog.BUTTON_POSITIVE));
		req.fromBundle(next().getExtras());
		assertTrue(req.message.mediaObject instanceof WXImageObject);
	}

	@Test
	public void qqGetsTheGifFileOrItsHelpScreenWhenItCannotTakeGifs() throws Exception {
		HomeView home = preview();
		byte[] gif = home.getCurrentGif(false).gif;
		install("com.tencent.mobileqq", 100);
		send(home, "QQ");
		// With QQ installed but no activity of it taking image sends, the help screen opens
		// instead.
		assertEquals(QQHelpActivity.class.getName(), next().getComponent().getClassName());

		ComponentName jump = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(jump);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("image/*");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(jump, filter);
		send(home, "QQ");
		Intent qq = next();
		assertEquals("com.tencent.mobileqq.activity.JumpActivity", qq.getComponent().getClassName());
		Uri file = qq.getParcelableExtra(Intent.EXTRA_STREAM);
		assertArrayEquals(gif, read(file.getPath()));
	}

	@Test
	public void qqSignInThenQzoneGetsTheTypedTextAndTheAvatarTheThumbnail() throws Exception {
		HomeView home = preview();
		GifInfo gif = home.getCurrentGif(false);
		send(home, "QQ空间");
		// ready() turning true shows the send itself ran the QQ sign-in.
		assertTrue(HomeView.ready());
		type(sharingScreen(), "转发一个");
		// lastQzoneShare holds the bundle of the last Qzone share: the typed text and the GIF
		// bytes.
		assertEquals("转发一个", Tencent.lastQzoneShare.getString("text"));
		assertArrayEquals(gif.gif, Tencent.lastQzoneShare.getByteArray("gif"));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		// the first favourite refreshed the tabs, which preview the pack's first GIF
		gif = home.getCurrentGif(false);
		send(home, "设为QQ头像");
		// The avatar's picture parameter is a URI whose file holds the thumbnail, not the GIF.
		String picture = Uri.parse(Tencent.lastAvatarParams.getString("picture")).getPath();
		assertArrayEquals(gif.thumb, read(picture));
		assertEquals("设为QQ头像成功",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.waitloadingtextview)).getText().toString());
	}

	@Test
	public void weiboSignsInFirstThenGetsTheTypedTextAndTheGif() throws Exception {
		HomeView home = preview();
		byte[] gif = home.getCurrentGif(false).gif;
		send(home, "新浪微博");
		Sharing sharing = sharingScreen();
		// Without a Weibo token, the Sharing screen starts MySettings with fromSinaSharing to sign
		// in first.
		Intent login = next();
		assertEquals(MySettings.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("fromSinaSharing", false));
		// the settings screen signs in and closes by itself
		MySettings settings = Robolectric.buildActivity(MySettings.class, login).setup().get();
		DownloadFragmentTest.until(settings::isFinishing);
		// The result code that settings finished with is fed back to Sharing, as the system would
		// deliver it.
		shadowOf(sharing).receiveResult(login, shadowOf(settings).getResultCode(), null);
		assertFalse(sharing.isFinishing());

		type(sharing, "微博一下");
		// The upload runs on another thread, so the test polls up to 50 × 100 ms = 5 s.
		for (int i = 0; i < 50 && AsyncWeiboRunner.lastUpload == null; i++)
			Thread.sleep(100);
		assertEquals("微博一下", AsyncWeiboRunner.lastUpload.getValue("status"));
		assertArrayEquals(gif, read(AsyncWeiboRunner.lastUpload.getValue("pic")));
	}

	@Test
	public void sendingRefusesWhenNothingIsSelectedAndWeixinAGifOver500KB() throws Exception {
		install("com.tencent.mm", WEIXIN_API);
		// a favourite saved from search: a GIF padded to 600 KB
		String big = UIApplication.mAppPath + "pkgs/search/Gifs/big.gif";
		// The thumbnail's path is the GIF's path with Gifs replaced by Thumbs. Both folders are
		// created before writing.
		new File(big.replace("Gifs", "Thumbs")).getParentFile().mkdirs();
		new File(big).getParentFile().mkdirs();
		// Arrays.copyOf pads with zero bytes up to 600 << 10 = 614,400 bytes, beyond the 500 KB
		// WeChat limit.
		Files.write(new File(big).toPath(), Arrays.copyOf(read("stubs/server/data/hot/remen/remen01.gif"), 600 << 10));
		Files.write(new File(big.replace("Gifs", "Thumbs")).toPath(), read("stubs/server/data/hot/remen/remen01.png"));
		// latest is a comma-terminated list of paths, which makes big.gif the only recent entry.
		UIApplication.getSharedPreferences().edit().putString("latest", big + ",").commit();
		HomeView home = HomeViewTest.start();

		// a hot GIF whose download has not finished
		HomeViewTest.tapTab(home, "remen");
		// The hot tab's GIF has not finished downloading, so nothing counts as selected and no
		// sheet opens.
		HomeViewTest.tap(home.findViewById(R.id.btn_sharing));
		assertEquals("未选中表情，请重选！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		HomeViewTest.tapTab(home, TabFragmentBase.TAG_RECENT);
		// The recent tab now previews big.gif. The WeChat button refuses it with a toast and
		// starts no activity.
		HomeViewTest.tap(home.findViewById(R.id.btn_weixin));
		assertEquals("无法发送（大小超过微信限制）\n可以试试发朋友圈哦！", ShadowToast.getTextOfLatestToast());
		assertNull(next());
	}

	@Test
	public void anAppAskingForAnImageGetsThePickedGifAndItsOutputCopyOrNoneWhenItCannotBeWritten() throws Exception {
		File output = new File(Environment.getExternalStorageDirectory(), "picked.gif");
		// The output extra names a file where the picked GIF must also be copied.
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra("output", Uri.fromFile(output));
		// reset makes the pick intent start a fresh HomeView as the only screen.
		Launch.reset();
		HomeView home = (HomeView) Launch.run(pick);
		HomeViewTest.tapTab(home, "ali");
		HomeViewTest.tap(HomeViewTest.cell(home, 4));
		byte[] gif = home.getCurrentGif(false).gif;
		HomeViewTest.tap(home.findViewById(R.id.btn_sharing));
		// In pick mode, the share button finishes with RESULT_OK and a data URI whose file holds
		// the GIF.
		assertTrue(home.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
		assertArrayEquals(gif, read(shadowOf(home).getResultIntent().getData().getPath()));
		assertArrayEquals(gif, read(output.getPath()));

		// a file where the temporary folder goes: the GIF can't be written
		File tmp = new File(UIApplication.mAppPath + ".qqtmp");
		// The folder is removed first so createNewFile can succeed, since it returns false when
		// something is already there.
		FileHelper.deleteDirectory(tmp);
		assertTrue(tmp.createNewFile());
		Launch.reset();
		home = (HomeView) Launch.run(pick);
		HomeViewTest.tapTab(home, "ali");
		HomeViewTest.tap(HomeViewTest.cell(home, 4));
		HomeViewTest.tap(home.findViewById(R.id.btn_sharing));
		// With the GIF unwritable, the app answers RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(home).getResultCode());
	}
}
