/*
 * Exercises the search tab of the main screen and the search page of the WeChat panel, against the
 * server's search data. newProcess clears a static list and registers a WeChat package so the app
 * finds WeChat installed. openSearch switches the tab bar to search, and search types a keyword
 * and taps the search button. Since results, categories and replies arrive on other threads, each
 * test polls with until before asserting. Outcomes are read from the views, from the shadow
 * application's queue of started activities and from ShadowToast.
 */
package com.norromex.show;

import static com.norromex.show.DownloadFragmentTest.answered;
import static com.norromex.show.DownloadFragmentTest.text;
import static com.norromex.show.DownloadFragmentTest.until;
import static com.norromex.show.DownloadFragmentTest.withServerSettings;
import static com.norromex.show.HomeViewTest.idle;
import static com.norromex.show.HomeViewTest.start;
import static com.norromex.show.HomeViewTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.norromex.download.EGOCache;
import com.norromex.libview.FlowLayout;
import com.norromex.show.search.HotManager;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXEmojiObject;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Search on the main screen and in the WeChat panel, against the server replacement's search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchFragmentTest {
	/**
	 * Prefix of the GIF addresses that search results carry. The expected mCurUrl values are built
	 * from it.
	 */
	static final String GIFS = "http://cdn.example/GifShow/online/gifs/";

	@Before
	public void newProcess() {
		// mLatest is static and outlives a test, so it is nulled to keep one test's list from
		// leaking into the next.
		DownloadFragment.mLatest = null;
		// WeChat, as the WeChat stand-in's host, is on the phone
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		weixin.versionName = "6.0";
		weixin.versionCode = 0x21050000;
		weixin.applicationInfo = new ApplicationInfo();
		weixin.applicationInfo.packageName = weixin.packageName;
		// Once installed here, the package manager reports WeChat, so code that checks for it
		// finds it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
	}

	// the tab bar's switch to search (the notification's search button opens the main screen on it)
	static View openSearch(HomeView home) {
		home.mTabFragment.switchTab(TabFragmentBase.TAG_SEARCH);
		// Runs the pending main-looper work so the search fragment is shown and its view exists
		// before getView.
		idle();
		return home.mSearchFragment.getView();
	}

	static void search(View search, String key) {
		((EditText) search.findViewById(R.id.search_edit)).setText(key);
		// Does not wait for results, so callers poll afterwards.
		tap(search.findViewById(R.id.btn_search));
	}

	@Test
	public void keywordSearchShowsTheGifsFoundOrNoResultAndBackLeaves() throws Exception {
		HomeView home = start();
		View search = openSearch(home);
		GridView grid = (GridView) search.findViewById(R.id.gridview1);
		search(search, "猫");
		// Six grid children is the hit count for this keyword. A non-null current GIF means the
		// first hit has finished loading.
		until(() -> grid.getChildCount() == 6 && home.getCurrentGif(false) != null);
		// the first GIF found is the one shown
		assertEquals(GIFS + "xiaomao/xiaomao00.gif", home.mSearchFragment.mCurUrl);
		assertTrue(search.findViewById(R.id.imageView1).isShown());

		// A keyword with no hits empties the grid and shows the no-result text instead.
		search(search, "没有这个词");
		until(() -> search.findViewById(R.id.search_result_text).isShown());
		assertEquals("没有找到搜索结果", text(search, R.id.search_result_text));
		assertEquals(0, grid.getChildCount());

		// The first back leaves the results for the candidate list, and the second hides the
		// fragment.
		tap(search.findViewById(R.id.btn_back));
		assertTrue(search.findViewById(R.id.listview_candicates).isShown());
		tap(search.findViewById(R.id.btn_back));
		assertTrue(home.mSearchFragment.isHidden());
	}

	@Test
	public void aBannerReplyThatIsNoNumberOrComesAfterLeavingShowsNoBanner() throws Exception {
		// An empty banner setting is no number, so the banner request is answered but no banner
		// shows.
		withServerSettings("ad.searchbanner=", () -> {
			HomeView home = start();
			List<String> answered = answered();
			View search = openSearch(home);
			// answered lists the queries the server has replied to. Waiting for the banner query
			// makes the check come after the reply.
			until(() -> answered.contains("act=searchbanner&"));
			assertFalse(search.findViewById(R.id.banner_ad).isShown());
			return null;
		});
		withServerSettings("ad.searchbanner=102", () -> {
			HomeView home = start();
			List<String> answered = answered();
			home.showSearch(true);
			home.getSupportFragmentManager().executePendingTransactions();
			// the user leaves before the reply
			Launch.top.pause().stop().destroy();
			until(() -> answered.contains("act=searchbanner&"));
			assertNull(home.mSearchFragment.getActivity());
			return null;
		});
	}

	@Test
	public void aResultIsCollectedOnlyOnceLoadedAndSentToWeixin() throws Exception {
		HomeView home = start();
		View search = openSearch(home);
		CheckBox collect = (CheckBox) search.findViewById(R.id.collection);
		// Collecting before any result has loaded must not report success.
		tap(collect);
		assertNotEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		GridView grid = (GridView) search.findViewById(R.id.gridview1);
		search(search, "熊猫");
		until(() -> grid.getChildCount() == 3 && home.getCurrentGif(false) != null);
		// Selects the second hit, xiongmao01, which starts its own load, so the test waits again.
		tap(grid.getChildAt(1));
		until(() -> home.getCurrentGif(false) != null);
		tap(collect);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The collected file is the cache's collected path for the MD5 of the GIF's URL, plus
		// .gif. It becomes mLatest's first entry and must begin with the GIF8 signature.
		String saved = EGOCache.sharedCache().getCollectedPath(EGOCache.MD5(GIFS + "xiongmao/xiongmao01.gif")) + ".gif";
		assertEquals(saved, DownloadFragment.mLatest.get(0));
		assertEquals("GIF8", new String(FileHelper.getBytesFromFile(new File(saved)), 0, 4));
		// a collected result shows as collected
		tap(grid.getChildAt(0));
		// Switching hits refreshes the checkbox: the first hit is not collected, the second is.
		assertFalse(collect.isChecked());
		tap(grid.getChildAt(1));
		assertTrue(collect.isChecked());

		tap(search.findViewById(R.id.btn_sharing_weixin));
		// The share goes out as a started activity for WeChat's package. Its extras decode into a
		// SendMessageToWX.Req whose emoji data is the GIF.
		Intent weixin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.tencent.mm", weixin.getPackage());
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.fromBundle(weixin.getExtras());
		assertEquals("GIF8", new String(((WXEmojiObject) req.message.mediaObject).emojiData, 0, 4));
	}

	@Test
	public void categoryListFillsWhenTheCategoriesArriveAndACategoryShowsItsGifs() throws Exception {
		HomeView home = start();
		// as on a first start, before categories.json has come (the start's own request answered first)
		until(() -> HotManager.sharedManager().getSections().size() > 0);
		// The start's own categories reply is awaited and then cleared, so a late reply cannot
		// refill the list before the update the test triggers.
		HotManager.sharedManager().getSections().clear();
		View search = openSearch(home);
		ListView list = (ListView) search.findViewById(R.id.listview_candicates);
		// With no sections, the list holds only the top block row.
		assertEquals(1, list.getChildCount());
		HotManager.sharedManager().updateCategories();
		// After the update: the top block plus two category rows.
		until(() -> list.getChildCount() == 3);
		assertEquals("萌宠", text(list.getChildAt(1), R.id.title));
		assertEquals("心情", text(list.getChildAt(2), R.id.title));
		// the top block: the server's pages, two a line; a tap opens the page
		assertEquals("开心", text(list.getChildAt(0), R.id.title1));
		assertEquals("晚安", text(list.getChildAt(0), R.id.title2));
		// page2 is the second page of the top block. Its tap starts WebViewActivity with the page
		// address in the url extra.
		tap(list.getChildAt(0).findViewById(R.id.page2));
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://static.example/GifShow/online/categories/wanan.html", page.getStringExtra("url"));

		// A category word fills the search box and runs the search, and the fragment records the
		// word's category.
		tap(list.getChildAt(1).findViewById(R.id.word1));
		assertEquals("小猫", text(search, R.id.search_edit));
		GridView grid = (GridView) search.findViewById(R.id.gridview1);
		until(() -> grid.getChildCount() == 6);
		assertEquals("mao", home.mSearchFragment.getSearchCategory());
	}

	@Test
	public void weixinPanelSearchOfAHotWordAnswersWeixinWithTheTappedGif() throws Exception {
		// The app starts normally first. The WeChat request then goes through Launch.run, so the
		// panel is resolved and started like any other activity.
		Launch.start(RuntimeEnvironment.getApplication());
		// WeChat asks for an emoticon; the panel's tab bar has search in front (row id 1)
		GetMessageFromWX.Req ask = new GetMessageFromWX.Req();
		ask.transaction = "ask1";
		HomeViewFromWeixin panel = (HomeViewFromWeixin) Launch.run(WeixinTest.fromWeixin(ask));
		// findViewById(1) finds the list row whose view id is 1.
		tap(panel.findViewById(R.id.listview).findViewById(1));
		View search = panel.mSearchFragment.getView();
		FlowLayout words = (FlowLayout) search.findViewById(R.id.words_list);
		// Hot words load asynchronously, so the test waits until chips exist and the first one
		// found has a title.
		until(() -> words.getChildCount() > 0 && text(words, R.id.item_title).length() > 0);
		View chip = null;
		// If several chips carry the title, the last match wins.
		for (int i = 0; i < words.getChildCount(); i++)
			if (text(words.getChildAt(i), R.id.item_title).equals("熊猫"))
				chip = words.getChildAt(i);
		tap(chip);
		View pager = search.findViewById(R.id.viewPager);
		until(() -> search.findViewById(R.id.container_result).isShown() && pager.findViewById(R.id.image) != null);
		assertEquals("熊猫", text(pager, R.id.search_edit));

		// The tap goes to the result cell that holds the image, not to the image view.
		tap((ViewGroup) pager.findViewById(R.id.image).getParent());
		// Answering WeChat finishes the panel. The reply is then the next started activity, and
		// its transaction must echo the request's ask1.
		until(() -> panel.isFinishing());
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.tencent.mm", answer.getPackage());
		GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
		resp.fromBundle(answer.getExtras());
		assertEquals("ask1", resp.transaction);
		assertEquals("GIF8", new String(((WXEmojiObject) resp.message.mediaObject).emojiData, 0, 4));
	}
}
