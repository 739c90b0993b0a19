/*
 * End-to-end Robolectric tests of the make tab and its screens: text GIFs, nickname GIFs, own
 * stickers, photo stickers, the sticker package download, and the gold tasks that pay for
 * unlocking templates. Native graphics mode gives real bitmap pixels, which the frame and colour
 * checks need. newProcess clears the managers' static singletons by reflection and resets shared
 * statics, so each test starts as a fresh process. The helpers open activities with Robolectric,
 * start the next activity as the system would, and poll the main looper with waitFor while
 * background work writes files under UIApplication.mAppPath.
 */
package com.norromex.show.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norromex.download.ActionData;
import com.norromex.download.DownloadService;
import com.norromex.libgif.GifDecoder;
import com.norromex.show.DownloadFragment;
import com.norromex.show.FileHelper;
import com.norromex.show.HomeView;
import com.norromex.show.MMAlert;
import com.norromex.show.NotificationCenter;
import com.norromex.show.R;
import com.norromex.show.UIApplication;
import com.norromex.show.WeixinManager;
import com.norromex.show.dal.StickerTemplateManager;
import com.norromex.show.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MakeStickerTest {
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void newProcess() throws Exception {
		// Each pair names a class and its private static instance field; setting the field to null
		// keeps an instance built in an earlier test, and the data it loaded, from carrying over.
		Object[][] statics = { { AddTextManager.class, "_instance" }, { LoverGifManager.class, "_instance" },
				{ PhotoStickerManager.class, "_instance" }, { StickerTemplateManager.class, "_instance" },
				{ NotificationCenter.class, "mDefaultCenter" } };
		for (Object[] s : statics) {
			Field f = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		// An empty list rather than null, because tests add to it and read from it directly.
		DownloadFragment.mLatest = new ArrayList<String>();
		DownloadService.mIsDownloadingStickerApp = false;
		// a phone's storage has room (Robolectric's reports none)
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
	}

	/**
	 * Runs up to 300 rounds. Each round advances the main looper by 100 ms of virtual time and
	 * sleeps 50 ms of real time so that background threads can progress, which is about 30 s
	 * virtual and 15 s real. The final assert fails if the condition never became true.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}

	static View tap(View view) {
		view.performClick();
		// Idling 300 ms runs the tasks and short delays that the click posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return view;
	}

	<T extends Activity> T open(Class<T> cls, Intent intent) {
		// setClass points the intent at cls whatever component it named before; setup() creates,
		// starts and resumes the activity.
		return Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
	}

	// the activity that from started last, started as the system does
	Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The started intent must name a component, because its class name is what gets loaded.
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	HomeView home(Intent intent) throws Exception {
		final HomeView home = open(HomeView.class, intent);
		// the make tab: the title, then rows of two (sticker, lover), (paizi, zimu), (photo)
		waitFor(() -> ((ViewGroup) home.findViewById(R.id.container)).getChildCount() == 4);
		return home;
	}

	static View makeButton(HomeView home, int row, int id) {
		// row + 1 skips the title child, so row 2 with btn1, the photo button, is found in child
		// 3.
		return ((ViewGroup) home.findViewById(R.id.container)).getChildAt(row + 1).findViewById(id);
	}

	static View cell(Activity a, int index) {
		ListView grid = (ListView) a.findViewById(R.id.gridview);
		// Three cells per list row: index 4 is in row 1 at cell2. getChildAt only sees rows that
		// are laid out.
		return grid.getChildAt(index / 3).findViewById(new int[] { R.id.cell1, R.id.cell2, R.id.cell3 }[index % 3]);
	}

	static File textGif(String cate, String id, String text) {
		// The file name is the id, an underscore and the hash of a one-element list. By
		// List.hashCode that hash is 31 + text.hashCode(), so each text has its own file.
		return new File(UIApplication.mAppPath + "text/" + cate + "/" + id + "_" + Arrays.asList(text).hashCode() + ".gif");
	}

	// the GIF is written to its end (the trailer byte)
	static Callable<Boolean> made(final File gif) {
		// The length is checked first so that an empty file never has its last byte read; the
		// whole file is read again on every poll.
		return () -> gif.exists() && gif.length() > 0 && FileHelper.getBytesFromFile(gif)[(int) gif.length() - 1] == 0x3B;
	}

	/**
	 * The first next() loads frame 0. The loop adds a frame and then advances until frameNo wraps
	 * back to 0, so each frame is collected once and a one-frame GIF gives a list of one.
	 */
	static List<Bitmap> frames(File gif) {
		GifDecoder decoder = new GifDecoder();
		decoder.setGifImage(FileHelper.getBytesFromFile(gif));
		List<Bitmap> frames = new ArrayList<Bitmap>();
		decoder.next();
		do {
			frames.add(decoder.getCurrentBitmap());
		} while (decoder.next().frameNo != 0);
		return frames;
	}

	int gold() {
		// The gold balance kept in the MONEY_INFO preferences, or 0 when it has never been set.
		return app.getSharedPreferences("MONEY_INFO", 0).getInt("gold", 0);
	}

	@Test
	public void makeTabButtonsOpenTheMakeScreens() throws Exception {
		// opened from the launcher, then by WeChat asking for an emoticon: each screen gets WeChat's transaction to answer
		GetMessageFromWX.Req req = new GetMessageFromWX.Req();
		req.transaction = "wx-7";
		Bundle ask = new Bundle();
		req.toBundle(ask);
		// The second intent carries WeChat's request as extras together with the fromWeixin flag.
		Intent[] opens = { new Intent(), new Intent().putExtras(ask).putExtra("fromWeixin", true) };
		for (int channel = 0; channel < 2; channel++) {
			HomeView home = home(opens[channel]);
			// Each entry is a row, a button id and the activity class expected; both buttons in
			// row 1 open AddTextActivity.
			Object[][] buttons = { { 0, R.id.btn1, StickerActivity.class }, { 0, R.id.btn2, LoverGifActivity.class },
					{ 1, R.id.btn1, AddTextActivity.class }, { 1, R.id.btn2, AddTextActivity.class }, { 2, R.id.btn1, PhotoStickerActivity.class } };
			for (Object[] b : buttons) {
				tap(makeButton(home, (Integer) b[0], (Integer) b[1]));
				Intent started = shadowOf(home).getNextStartedActivity();
				assertEquals(((Class<?>) b[2]).getName(), started.getComponent().getClassName());
				// The channel extra equals the loop index: 0 when opened from the launcher, 1 when
				// opened from WeChat.
				assertEquals(channel, started.getIntExtra("channel", -1));
				if (channel == 1)
					assertEquals("wx-7", started.getStringExtra("transaction"));
			}
		}
	}

	@Test
	public void textGifIsMadeFromTheTemplateWithTheTypedTextShownSavedAndSent() throws Exception {
		HomeView home = home(new Intent());
		tap(makeButton(home, 1, R.id.btn2));
		final AddTextActivity screen = (AddTextActivity) next(home);
		// the template's default text first, then the typed one
		// made, and its maker done (the file is complete a moment before)
		waitFor(() -> made(textGif("zimu", "t1", "今天好开心")).call() && screen.getCurrentGif(false) != null);
		tap(screen.findViewById(R.id.btn_modify));
		assertTrue(screen.findViewById(R.id.container_input).isShown());
		((EditText) screen.findViewById(R.id.input_edit)).setText("你好呀");
		tap(screen.findViewById(R.id.btn_modify));
		assertFalse(screen.findViewById(R.id.container_input).isShown());
		// The typed text gets its own file, because the name's hash changes with the text.
		waitFor(made(textGif("zimu", "t1", "你好呀")));
		// shown: the made GIF is 160 px wide, the loading GIF 60
		waitFor(() -> ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageView1)).getDrawable()).getBitmap() != null
				&& ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageView1)).getDrawable()).getBitmap().getWidth() == 160);

		// every frame differs from the default text's only inside text_area 10,118,140,34: the server drew the typed text
		List<Bitmap> typed = frames(textGif("zimu", "t1", "你好呀")), plain = frames(textGif("zimu", "t1", "今天好开心"));
		assertTrue(typed.size() > 1);
		assertEquals(plain.size(), typed.size());
		for (int i = 0; i < typed.size(); i++) {
			int inside = 0, outside = 0;
			for (int y = 0; y < 160; y++)
				for (int x = 0; x < 160; x++) {
					int a = typed.get(i).getPixel(x, y), b = plain.get(i).getPixel(x, y);
					// A pixel counts as changed only if its channel differences add up to more
					// than 90. For example, (200,10,10) against (150,10,10) sums to 50 and does
					// not count.
					boolean differs = Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
							+ Math.abs(Color.blue(a) - Color.blue(b)) > 90;
					// The area 10,118 with size 140 by 34 covers x from 10 to 149 and y from 118
					// to 151.
					if (x >= 10 && x < 150 && y >= 118 && y < 152)
						inside += differs ? 1 : 0;
					else
						outside += differs ? 1 : 0;
				}
			assertTrue(inside > 100);
			assertEquals(0, outside);
		}

		// the send sheet's favourite entry saves it among the recent GIFs
		tap(screen.findViewById(R.id.btn_sharing));
		AbsListView sheet = (AbsListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
		// Finds the entry by its label and clicks it; no view is passed, only the position and id.
		for (int i = 0; i < sheet.getAdapter().getCount(); i++)
			if (((MMAlert.ItemType) sheet.getAdapter().getItem(i)).item.equals("收藏表情"))
				sheet.performItemClick(null, i, i);
		// The first recent entry is the copy that was saved; its length matching the made GIF
		// shows the whole file was copied.
		String saved = DownloadFragment.mLatest.get(0);
		assertTrue(saved.endsWith("/pkgs/search/Gifs/" + textGif("zimu", "t1", "你好呀").getName() + ".gif"));
		assertEquals(textGif("zimu", "t1", "你好呀").length(), new File(saved).length());
	}

	@Test
	public void makeScreenOpenedByAnotherAppReturnsItsGif() throws Exception {
		File output = new File(Environment.getExternalStorageDirectory(), "picked.gif");
		// Opened for ACTION_GET_CONTENT with an output Uri, the make screens hand their GIF back
		// instead of sharing it.
		HomeView home = home(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra("output", Uri.fromFile(output)));
		tap(makeButton(home, 1, R.id.btn2));
		final AddTextActivity screen = (AddTextActivity) next(home);
		waitFor(() -> made(textGif("zimu", "t1", "今天好开心")).call() && screen.getCurrentGif(false) != null);
		tap(screen.findViewById(R.id.btn_sharing));
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		byte[] gif = FileHelper.getBytesFromFile(textGif("zimu", "t1", "今天好开心"));
		// The GIF must reach the caller twice: at the result intent's data path and in the
		// requested output file.
		assertTrue(Arrays.equals(gif, FileHelper.getBytesFromFile(new File(shadowOf(screen).getResultIntent().getData().getPath()))));
		assertTrue(Arrays.equals(gif, FileHelper.getBytesFromFile(output)));

		// the nickname GIF, an own sticker and a photo sticker go back to the caller the same way
		FileHelper.writeFileAsString(UIApplication.mAppPath + "text/lover/name.txt", "小明");
		byte[] sticker = FileHelper.readBytes(app.getAssets().open("make_zaoan.gif"));
		PhotoStickerInfo photo = new PhotoStickerInfo();
		photo.strID = "stickers300";
		// The saved stickers are read first, and then the new one is inserted.
		PhotoStickerManager.sharedManager().savedStickers();
		PhotoStickerManager.sharedManager().insertGif(photo);
		String own = UIApplication.mAppPath + "pkgs/stickers/Gifs/stickers100.gif";
		// The same asset bytes are written as the own sticker's GIF and thumb and as the photo
		// sticker's GIF and thumb.
		for (String path : new String[] { own, own.replace("Gifs", "Thumbs"), photo.gifPath(), photo.thumbPath() }) {
			new File(path).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(path);
			out.write(sticker);
			out.close();
		}
		Object[][] screens = { { 0, R.id.btn2, textGif("lover", "l1", "小明") }, { 0, R.id.btn1, new File(own) }, { 2, R.id.btn1, new File(photo.gifPath()) } };
		for (Object[] s : screens) {
			// Deleting the output first means the comparison below proves that this screen wrote
			// it.
			output.delete();
			tap(makeButton(home, (Integer) s[0], (Integer) s[1]));
			final Activity other = next(home);
			waitFor(made((File) s[2]));
			// Only the nickname screen also waits for its current GIF; for the others the
			// condition is true at once.
			waitFor(() -> !(other instanceof LoverGifActivity) || ((LoverGifActivity) other).getCurrentGif(false) != null);
			tap(other.findViewById(R.id.btn_sharing));
			assertTrue(other.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
			gif = FileHelper.getBytesFromFile((File) s[2]);
			assertTrue(Arrays.equals(gif, FileHelper.getBytesFromFile(new File(shadowOf(other).getResultIntent().getData().getPath()))));
			assertTrue(Arrays.equals(gif, FileHelper.getBytesFromFile(output)));
		}
	}

	@Test
	public void nicknameGifRefusesAnEmptyNameAndIsMadeWithTheSavedName() throws Exception {
		LoverGifActivity screen = open(LoverGifActivity.class, new Intent().putExtra("channel", 0));
		// no nickname yet: the input box is open on the guide GIF
		assertTrue(screen.findViewById(R.id.container_input).isShown());
		assertEquals("下一步", ((TextView) screen.findViewById(R.id.btn_modify)).getText().toString());
		// The name box is still empty, so the screen refuses to go on and shows a toast.
		tap(screen.findViewById(R.id.btn_modify));
		assertEquals("昵称不能为空，请您在页面中间填写昵称~", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.input_edit)).setText("小明");
		tap(screen.findViewById(R.id.btn_modify));
		assertEquals("修改昵称", ((TextView) screen.findViewById(R.id.btn_modify)).getText().toString());
		// The name is saved to name.txt, which textGif("lover", ...) later depends on.
		assertEquals("小明", FileHelper.readFileAsString(UIApplication.mAppPath + "text/lover/name.txt"));
		waitFor(made(textGif("lover", "l1", "小明")));
		assertTrue(frames(textGif("lover", "l1", "小明")).size() > 1);
	}

	@Test
	public void photoStickerIsCroppedCaptionedSavedListedModifiedAndDeleted() throws Exception {
		ActivityController<PhotoStickerActivity> list = Robolectric.buildActivity(PhotoStickerActivity.class,
				new Intent(app, PhotoStickerActivity.class).putExtra("channel", 0)).setup();
		PhotoStickerActivity screen = list.get();
		assertTrue(screen.findViewById(R.id.welcome_container).isShown());
		tap(screen.findViewById(R.id.btnMake));
		// the gallery answers with the picked photo's Uri, the cropper writes the cropped photo where it is asked to
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Plays the gallery by returning a content Uri for the picked photo.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("content://media/external/images/media/7", crop.intent.getDataString());
		Bitmap photo = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		// A 500 by 500 all-blue PNG is written where the crop request's output extra points; the
		// crop result then comes back with no data.
		FileOutputStream out = new FileOutputStream(((Uri) crop.intent.getParcelableExtra("output")).getPath());
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);
		// A new sticker shows no earlier top caption, so null skips that check.
		caption(list, "上面", "下面", null);

		String json = FileHelper.readFileAsString(PhotoStickerManager.stickersPath() + "photos.json");
		assertTrue(json.contains("\"top\":\"上面\"") && json.contains("\"bottom\":\"下面\""));
		PhotoStickerInfo sticker = PhotoStickerManager.sharedManager().savedStickers().get(0);
		Bitmap made = BitmapFactory.decodeFile(sticker.gifPath());
		// The made GIF is 300 px wide, and its centre stays blue: blue above 200 and red below 60.
		assertEquals(300, made.getWidth());
		assertTrue(Color.blue(made.getPixel(150, 150)) > 200 && Color.red(made.getPixel(150, 150)) < 60);
		assertTrue(new File(sticker.thumbPath()).exists() && new File(sticker.origPath()).exists());
		assertTrue(screen.findViewById(R.id.normal_container).isShown());

		tap(screen.findViewById(R.id.btn_modify));
		// Editing shows the saved top caption first, and a null bottom leaves the second box as it
		// is.
		caption(list, "改了", null, "上面");
		assertTrue(FileHelper.readFileAsString(PhotoStickerManager.stickersPath() + "photos.json").contains("\"top\":\"改了\""));

		// cells: add, the sticker, delete mode
		tap(cell(screen, 2));
		tap(cell(screen, 1).findViewById(R.id.btnDel));
		// No saved entry is left in photos.json, and the sticker's GIF and original are deleted.
		assertFalse(FileHelper.readFileAsString(PhotoStickerManager.stickersPath() + "photos.json").contains("stickers"));
		assertFalse(new File(sticker.gifPath()).exists() || new File(sticker.origPath()).exists());
		assertTrue(screen.findViewById(R.id.welcome_container).isShown());
	}

	// PhotoEditActivity as the list screen starts it: the captions typed (top shown first when editing), saved, result handed back
	void caption(ActivityController<PhotoStickerActivity> list, String top, String bottom, String shownTop) throws Exception {
		// The list screen is paused as it would be behind the editor, and resumed once the
		// editor's result has been delivered.
		PhotoStickerActivity screen = list.pause().get();
		IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
		PhotoEditActivity editor = open(PhotoEditActivity.class, edit.intent);
		EditText topEdit = (EditText) editor.findViewById(R.id.edit1);
		if (shownTop != null)
			assertEquals(shownTop, topEdit.getText().toString());
		topEdit.setText(top);
		if (bottom != null)
			((EditText) editor.findViewById(R.id.edit2)).setText(bottom);
		tap(editor.findViewById(R.id.btn_save));
		assertTrue(editor.isFinishing());
		// The editor's own result code is passed on, with no data intent.
		shadowOf(screen).receiveResult(edit.intent, shadowOf(editor).getResultCode(), null);
		list.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	@Test
	public void ownStickersAreListedNewestFirstAndDeletedInDeleteMode() throws Exception {
		String dir = UIApplication.mAppPath + "pkgs/stickers/";
		byte[] gif = FileHelper.readBytes(app.getAssets().open("make_zaoan.gif"));
		for (String name : new String[] { "Gifs/stickers100.gif", "Thumbs/stickers100.gif", "Gifs/stickers200.gif", "Thumbs/stickers200.gif" }) {
			new File(dir + name).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(dir + name);
			out.write(gif);
			out.close();
		}
		// stickers200 is listed as a recent GIF, so deleting it must remove it from mLatest as
		// well.
		DownloadFragment.mLatest.add(dir + "Gifs/stickers200.gif");
		StickerActivity screen = open(StickerActivity.class, new Intent().putExtra("channel", 0));
		assertTrue(screen.findViewById(R.id.normal_container).isShown());
		// The newest sticker, stickers200, comes first and is the one shown.
		assertEquals(dir + "Gifs/stickers200.gif", screen.mCurFile);
		// cells: add, stickers200, stickers100, delete mode
		tap(cell(screen, 3));
		tap(cell(screen, 1).findViewById(R.id.btnDel));
		assertFalse(new File(dir + "Gifs/stickers200.gif").exists() || new File(dir + "Thumbs/stickers200.gif").exists());
		assertTrue(DownloadFragment.mLatest.isEmpty());
		// Deleting the shown sticker moves the selection to the next one left.
		assertEquals(dir + "Gifs/stickers100.gif", screen.mCurFile);
		// Delete mode stays on, and cell 1 now holds stickers100.
		tap(cell(screen, 1).findViewById(R.id.btnDel));
		assertFalse(new File(dir + "Gifs/stickers100.gif").exists());
		assertTrue(screen.findViewById(R.id.welcome_container).isShown());
	}

	@Test
	public void makeButtonDownloadsTheStickerPackageWhoseTemplatesANewProcessReads() throws Exception {
		StickerActivity screen = open(StickerActivity.class, new Intent().putExtra("channel", 0));
		tap(screen.findViewById(R.id.btnMake));
		final AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		tap(offer.getButton(DialogInterface.BUTTON_POSITIVE));
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(6, ((ActionData) download.getParcelableExtra("action")).mAction);
		// Runs the download service in the test thread with the intent the offer started.
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		// the package has no libsticker.so: the service reports failure and the finished broadcast offers the package again
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
		assertFalse(DownloadService.mIsDownloadingStickerApp);
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		assertTrue(((TextView) screen.findViewById(R.id.percent)).getText().toString().endsWith("%"));

		Field instance = StickerTemplateManager.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// With the singleton cleared, sharedManager builds a new manager, which reads the
		// downloaded package's two templates.
		StickerTemplateManager templates = StickerTemplateManager.sharedManager();
		assertEquals(2, templates.allTemplates.size());
		assertEquals("猫耳朵", templates.allTemplates.get(0).desc);
		assertFalse(templates.hasDownloaded());
		// the camera screen, opened anyway, stops at the missing library and marks the package broken
		Robolectric.buildActivity(StickerCameraActivity.class, new Intent(app, StickerCameraActivity.class)).setup();
		assertEquals("请您再试一次", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(templates.allTemplates.isEmpty());
	}

	@Test
	public void goldTasksPayOnceEachTheMomentsShareWhenWeChatAnswers() throws Exception {
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		weixin.applicationInfo = new ApplicationInfo();
		weixin.applicationInfo.packageName = weixin.packageName;
		shadowOf(app.getPackageManager()).installPackage(weixin);
		// mWeixin is set directly with an API object built for this app id, so the tasks can open
		// WeChat.
		WeixinManager.sharedManager().mWeixin = WXAPIFactory.createWXAPI(app, "YOUR_WEIXIN_APP_ID");
		ActivityController<MakeMoneyActivity> controller = Robolectric.buildActivity(MakeMoneyActivity.class,
				new Intent(app, MakeMoneyActivity.class)).setup();
		MakeMoneyActivity screen = controller.get();
		// Parallel arrays: tasks[i] is paired with labels[i] and opens[i].
		int[] tasks = { R.id.invite_friends, R.id.crazy_rating, R.id.add_to_weixin, R.id.search_weixin, R.id.share_to_friends };
		int[] labels = { R.id.invite_label, R.id.rating_label, R.id.add_label, R.id.search_label, R.id.share_label };
		// WeChat's chat, the market, the help screen, (WeChat's launcher: none here), WeChat's Moments
		String[] opens = { "package=com.tencent.mm;i.wx_scene=0", "market://details?id=com.norromex.show", "/.settings.HelpActivity", null,
				"package=com.tencent.mm;i.wx_scene=1" };
		for (int i = 0; i < tasks.length; i++) {
			tap(screen.findViewById(tasks[i]));
			// Each task pays 50 when tapped except the share, which pays only once WeChat answers:
			// the totals are 50, 100, 150, 200 and then 200 again.
			assertEquals(Math.min(i + 1, 4) * 50, gold());
			// Only the share task's label is shown after its tap; the others' labels are hidden
			// once they have paid.
			assertEquals(i == 4, screen.findViewById(labels[i]).isShown());
			Intent opened = shadowOf(screen).getNextStartedActivity();
			if (opens[i] != null)
				assertTrue(opened.toUri(0).contains(opens[i]));
		}
		// WeChat, in front, answers the Moments share by starting WXEntryActivity with its result
		controller.pause();
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		Bundle answer = new Bundle();
		resp.toBundle(answer);
		open(WXEntryActivity.class, new Intent().putExtras(answer));
		controller.resume();
		// The answered share brings 200 up to 300, so it pays 100.
		assertEquals(300, gold());
		assertEquals("我的金币：300", ((TextView) screen.findViewById(R.id.account_label)).getText().toString());
		assertFalse(screen.findViewById(R.id.share_label).isShown());
		// Tapping every task again and posting the invite notification pays nothing more; each
		// task pays once.
		for (int task : tasks)
			tap(screen.findViewById(task));
		NotificationCenter.defaultCenter().postNotification("invite_square_finished", null);
		assertEquals(300, gold());
	}

	@Test
	public void unlockTakes50GoldAndIsRefusedWithoutEnough() throws Exception {
		// two templates, as the sticker package has: the first can be locked, the last never is
		FileHelper.writeFileAsString(UIApplication.mAppPath + "stickers/template/stickers.json", "{\"stickers\":[{\"name\":\"猫耳朵\"},{\"name\":\"红脸蛋\"}]}");
		// the camera screen as StickerActivity starts it; its resume stops at the missing native library (README)
		StickerCameraActivity camera = Robolectric.buildActivity(StickerCameraActivity.class, new Intent(app, StickerCameraActivity.class))
				.create().start().visible().get();
		tap(camera.findViewById(R.id.btnRec));
		Dialog unlock = ShadowDialog.getLatestDialog();
		assertEquals("解锁这个模板需要50金币，您现在有0金币", ((TextView) unlock.findViewById(R.id.hint)).getText().toString());
		// With 0 gold the unlock is refused and the template stays locked; the follow-up dialog's
		// positive button opens MakeMoneyActivity.
		tap(unlock.findViewById(R.id.btn_unlock));
		assertTrue(camera.isLocked(0));
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(MakeMoneyActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());

		app.getSharedPreferences("MONEY_INFO", 0).edit().putInt("gold", 70).commit();
		tap(camera.findViewById(R.id.btnRec));
		unlock = ShadowDialog.getLatestDialog();
		assertEquals("解锁这个模板需要50金币，您现在有70金币", ((TextView) unlock.findViewById(R.id.hint)).getText().toString());
		// 70 gold is enough for the 50-gold unlock, which leaves 20.
		tap(unlock.findViewById(R.id.btn_unlock));
		assertEquals(20, gold());
		assertFalse(camera.isLocked(0));
		tap(camera.findViewById(R.id.btnRec));
		// Once the template is unlocked, btnRec opens no new dialog, so the latest dialog is still
		// the unlock one.
		assertSame(unlock, ShadowDialog.getLatestDialog());
	}
}
