/*
 * Keeps the shared state and switching logic for a row of emoticon tabs: the current tab tag, the
 * ordered category tabs, and which cell has focus. refreshTabs rebuilds mItems from local
 * categories, keeps the current tag if it still exists or picks a fallback, then hands it to
 * switchTab. switchTab updates mCurTag, calls one switch helper and returns the focused cell
 * index. Cell 0 is search, cells 1..n map to mItems, n+1 is "more" and n+2 is the ad cell.
 * Subclasses draw the focus through setFocusIndex and report changes through mObserver. A subclass
 * must create mItems before refreshTabs runs.
 */
package com.norromex.show;

import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.norromex.show.dal.GifCategory;
import com.norromex.show.dal.GifManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class TabFragmentBase extends Fragment {
	public static final String KEY_FOCUS_CATEGORY = "KEY_FOCUS_CATEGORY";
	public static final String TAG_SEARCH = "TAG_SEARCH";
	public static final String TAG_RECENT = "TAG_RECENT";
	public static final String TAG_MORE = "TAG_MORE";
	public static final String TAG_AD = "TAG_AD";
	public static final String TAG_STICKER = "TAG_STICKER";
	
	/**
	 * Optional listener; every switch helper skips it when null.
	 */
	public OnTabChangedObserver mObserver = null;
	/**
	 * Category tabs in display order; entry i is shown at cell i+1 because cell 0 is search.
	 */
	protected LinkedList<GifCategory> mItems = null;
	protected String mCurTag = "";
	public String categoryName = null;
	protected boolean mShowUmengApps;

	/**
	 * When the flag key is absent, as on the first run, the sticker tab is chosen and the flag is
	 * written. Afterwards the saved tag is read, defaulting to "", which switchTab treats as
	 * search.
	 */
	public void restoreLastTab() {
		if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).contains("show_stickers_before")) {
			mCurTag = TAG_STICKER;
			PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("show_stickers_before", "1").commit();
		} else {
			mCurTag = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(KEY_FOCUS_CATEGORY, "");
		}
	}

	public int refreshTabs() {
		if (getActivity() == null) {
			return -1;
		}
		mItems.clear();
		List<GifCategory> cates = GifManager.getInstance().getLocalCategory(false, true);
		String curTag = mCurTag;
		// The recent tab is added only when DownloadFragment has recent items, and it always comes
		// before the sticker tab.
		if (DownloadFragment.mLatest != null && DownloadFragment.mLatest.size() > 0) {
			GifCategory gc = new GifCategory();
			gc.type = GifCategory.CategotyType.RECENT;
			gc.chName = "最近";
			gc.engName = TAG_RECENT;
			mItems.add(gc);
		}
		GifCategory gc = new GifCategory();
		gc.type = GifCategory.CategotyType.STICKER;
		gc.chName = "制作表情";
		gc.engName = TAG_STICKER;
		mItems.add(gc);
		// Null categories and those not marked shown are left out of the tab row.
		for (GifCategory cate : cates) {
			if (cate != null && cate.shown) {
				mItems.add(cate);
			}
		}
		{
			Map<String,String> info = new HashMap<String,String>();
			info.put("count", "" + cates.size());
			Util.Statistic(getActivity(), "cate_count", info, 0);
		}
		boolean foundCurrentTab = false;
		// Search and more are fixed cells, not entries in mItems, so they count as found without a
		// lookup. The ad cell counts only when mShowUmengApps is set.
		if (curTag.compareTo(TAG_SEARCH) == 0 || curTag.compareTo(TAG_MORE) == 0) {
			foundCurrentTab = true;
		}
		if (mShowUmengApps && curTag.compareTo(TAG_AD) == 0) {
			foundCurrentTab = true;
		}
		if (!foundCurrentTab) {
			for (GifCategory cate : mItems) {
				if (cate.engName != null) {
					if (cate.engName.compareTo(curTag) == 0) {
						foundCurrentTab = true;
						break;
					}
				}
			}
		}
		
		// Fallback picks the second tab, otherwise the first. For example, [recent, sticker, A]
		// gives sticker and [sticker, A] gives A. The sticker tab is always added, so the list is
		// never empty here.
		if (!foundCurrentTab) {
			if (mItems.size() > 1)
				curTag = mItems.get(1).engName;
			else if (mItems.size() > 0)
				curTag = mItems.get(0).engName;
		}
		
		return switchTab(curTag);
	}
	
	/**
	 * Returns the focus cell index for the given tag and persists the tag only when it names a
	 * category. An empty tag means search.
	 */
	public int switchTab(String tab) {
		categoryName = null;
		int focusIndex = 0;
		if (tab.length() == 0) {
			tab = TAG_SEARCH;
		}
		
		boolean changeCurTag = true;
		// In the list-style subclass, opening "more" leaves mCurTag on the previous tab.
		if ((this instanceof TabFragmentFromWeixin) && tab.compareTo(TabFragmentBase.TAG_MORE) == 0) {
			changeCurTag = false;
		}
		
		// An ad tab opened while adWallChannel() returns 2 also leaves mCurTag unchanged.
		if (changeCurTag && !(tab.compareTo(TAG_AD) == 0 && RemoteManager.sharedManager().adWallChannel() == 2)) {
			mCurTag = tab;
		}
		if (tab.compareTo(TAG_SEARCH) == 0) {
			focusIndex = 0;
			switchSearch();
		} else if (tab.compareTo(TAG_MORE) == 0) {
			focusIndex = mItems.size() + 1;
			switchMore();
		} else if (tab.compareTo(TAG_AD) == 0) {
			focusIndex = mItems.size() + 2;
			switchUmengAd();
		} else {
			GifCategory focusCate = null;
			// This matches on mCurTag, which holds the requested tab here because only "more" and
			// ad requests skip the update above.
			for (GifCategory cate : mItems) {
				if (cate.engName != null) {
					if (cate.engName.compareTo(mCurTag) == 0) {
						focusCate = cate;
						focusIndex = mItems.indexOf(cate) + 1;
						categoryName = cate.chName;
						break;
					}
				}
			}		
			if (focusCate != null) {
				if (focusCate.type == GifCategory.CategotyType.STICKER) {
					switchSticker(focusIndex);
				} else {
					switchEmotion(focusCate);
				}
			} else if (mItems.size() > 0){
				focusCate = mItems.get(0);
				focusIndex = 1;
				tab = focusCate.engName;
				mCurTag = tab;
				switchEmotion(focusCate);
			} else {
				focusIndex = 0;
				tab = TAG_SEARCH;
				mCurTag = tab;
				switchSearch();
			}
			
			// only category tabs are remembered for the next launch
			if (getActivity() != null) {
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(KEY_FOCUS_CATEGORY, mCurTag).commit();
			}
		}
		
		return focusIndex;
	}
	
	protected void switchEmotion(GifCategory cate) {
		// Adds 1 to the list position because cell 0 is the search cell.
		int pos = mItems.indexOf(cate);
		setFocusIndex(pos + 1);
		if (mObserver != null) {
			mObserver.onSwitchEmotion(cate);
		}
	}
	
	protected void switchSearch() {
		setFocusIndex(0);
		if (mObserver != null) {
			mObserver.onSwitchSearch();
		}
	}
	
	protected void switchSticker(int pos) {
		setFocusIndex(pos);
		if (mObserver != null) {
			mObserver.onSwitchSticker();
		}
	}

	protected void switchMore() {
		setFocusIndex(mItems.size() + 1);
		if (mObserver != null) {
			mObserver.onSwitchMore();
		}
	}
	
	protected void switchUmengAd() {
		if (RemoteManager.sharedManager().adWallChannel() != 2) {
			// While adWallChannel() returns 2, focus is not moved, but the observer is still
			// notified.
			setFocusIndex(mItems.size() + 2);
		}
		if (mObserver != null) {
			mObserver.onSwitchUmengAd();
		}
	}
	
	protected abstract void setFocusIndex(int pos);
	
	public interface OnTabChangedObserver {
		void onSwitchEmotion(GifCategory cate);
		void onSwitchSearch();
		void onSwitchSticker();
		void onSwitchMore();
		void onSwitchUmengAd();
	}
}
