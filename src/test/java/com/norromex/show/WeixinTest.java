/*
 * Tests the app's two WeChat entries through WXEntryActivity. A GetMessageFromWX request opens the
 * emoticon panel, and the GIF tapped there answers with the request's transaction. SendMessageToWX
 * results are toasted and counted. Each test builds its intent with fromWeixin, which serialises
 * the request or response into a Bundle with the WeChat SDK's own toBundle. Before every test,
 * newProcess clears DownloadFragment.mLatest and installs the com.tencent.mm package with
 * SendTest.install; the test reads the reply sent back to WeChat with SendTest.next.
 */
package com.norromex.show;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.norromex.show.dal.GifCategory;
import com.norromex.show.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXEmojiObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** WeChat, played through its stand-in's Bundle: asking the app for an emoticon, and reporting a send's result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WeixinTest {

	@Before
	public void newProcess() {
		DownloadFragment.mLatest = null;
		SendTest.install("com.tencent.mm", SendTest.WEIXIN_API);
	}

	/**
	 * Anything that is not a GetMessageFromWX.Req is cast to BaseResp, so passing any other type
	 * throws a ClassCastException.
	 */
	static Intent fromWeixin(Object reqOrResp) {
		Bundle b = new Bundle();
		if (reqOrResp instanceof GetMessageFromWX.Req)
			((GetMessageFromWX.Req) reqOrResp).toBundle(b);
		else
			((BaseResp) reqOrResp).toBundle(b);
		// The explicit component means the request's fields reach WXEntryActivity as plain extras.
		return new Intent(SendTest.app, WXEntryActivity.class).putExtras(b);
	}

	@Test
	public void weixinAsksForAnEmoticonAndTheTappedGifAnswersItsTransaction() throws Exception {
		GetMessageFromWX.Req req = new GetMessageFromWX.Req();
		req.transaction = "wx-7";
		Launch.reset();
		// Launch.run returns the activity the request ends on; the cast fails unless that activity
		// is a HomeViewFromWeixin.
		HomeViewFromWeixin panel = (HomeViewFromWeixin) Launch.run(fromWeixin(req));
		// the first start opens the make tab; the ali pack's tab is at position index + 1
		GifCategory ali = null;
		for (GifCategory cate : panel.mTabFragment.mItems)
			if (cate.engName.equals("ali"))
				ali = cate;
		// Tab views are found by id, which is the list index plus 2: if ali is at index 3, the
		// view with id 5 is tapped. If no ali pack exists, indexOf(null) gives -1 and the view
		// with id 1 is tapped instead.
		HomeViewTest.tap(panel.findViewById(R.id.listview).findViewById(panel.mTabFragment.mItems.indexOf(ali) + 2));
		// page 1, row 1, 3rd cell
		ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) panel.findViewById(R.id.viewPager)).getChildAt(0)).getChildAt(0);
		View cell = ((ViewGroup) row.getChildAt(2)).getChildAt(0);
		// A long click only previews the GIF in mGifContainer; the plain tap below is what sends
		// it.
		cell.performLongClick();
		assertEquals(View.VISIBLE, panel.mGifContainer.getVisibility());
		assertEquals("Gifs/ali/ali02.gif", panel.getCurrentGif(false).recentPath);

		HomeViewTest.tap(cell);
		GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
		// SendTest.next gives the intent sent back to WeChat, and its extras are read into a
		// response.
		resp.fromBundle(SendTest.next().getExtras());
		assertEquals("wx-7", resp.transaction);
		// The emoticon sent must carry the same bytes as the GIF on show.
		assertArrayEquals(panel.getCurrentGif(false).gif, ((WXEmojiObject) resp.message.mediaObject).emojiData);
		assertTrue(panel.isFinishing());
	}

	@Test
	@Config(qualifiers = "+xxxhdpi")
	public void theTabBarsHighlightSlidesToTheMiddleOfTheTappedTab() throws Exception {
		Launch.reset();
		HomeViewFromWeixin panel = (HomeViewFromWeixin) Launch.run(fromWeixin(new GetMessageFromWX.Req()));
		// Taps the tab whose view id is 3; tap returns that view, so its position can be checked
		// below.
		View tab = HomeViewTest.tap(panel.findViewById(R.id.listview).findViewById(3));
		View highlight = panel.findViewById(R.id.btnHighlight);
		// where the slide ends and stays
		Animation slide = highlight.getAnimation();
		// The animation is set up with the highlight's size and a 0 by 0 parent and starts at time
		// 0, so evaluating it at its duration gives the final state that it holds.
		slide.initialize(highlight.getWidth(), highlight.getHeight(), 0, 0);
		slide.setStartTime(0);
		Transformation end = new Transformation();
		slide.getTransformation(slide.getDuration(), end);
		float[] m = new float[9];
		end.getMatrix().getValues(m);
		// The two centres must agree within 2 px. For example, a tab at left 200 and width 100 has
		// its centre at 250; a highlight 60 wide then needs an end translation X of about 220.
		assertEquals(tab.getLeft() + tab.getWidth() / 2f, m[Matrix.MTRANS_X] + highlight.getWidth() / 2f, 2);
	}

	@Test
	public void weixinsSendResultIsToastedAndTheThirdOneBringsTheRatingPrompt() throws Exception {
		HomeViewTest.start();
		// The counter starts at 1, and each result handled adds one whether it was cancelled or
		// succeeded, so these two results make it 3.
		UIApplication.getSharedPreferences().edit().putInt("to_weixin", 1).commit();
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		// setup() runs create, start and resume, so the result is handled before the toast is
		// read.
		Robolectric.buildActivity(WXEntryActivity.class, fromWeixin(resp)).setup();
		assertEquals("用户取消", ShadowToast.getTextOfLatestToast());

		resp.errCode = BaseResp.ErrCode.ERR_OK;
		Robolectric.buildActivity(WXEntryActivity.class, fromWeixin(resp)).setup();
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, UIApplication.getSharedPreferences().getInt("to_weixin", 0));
		// a second later
		DownloadFragmentTest.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && SendTest.app.getString(R.string.crazy_rating)
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}
}
