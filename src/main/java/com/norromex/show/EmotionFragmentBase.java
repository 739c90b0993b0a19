/*
 * Base fragment for browsing one category of gif emotions, keeping the gif on display in shared
 * fields. switchEmotion fills mItems by category type and then loads the first entry.
 * onCurFileChanged reads a file or an app asset and decrypts it unless the path contains "search"
 * or "stickers". onCurUrlChanged maps a hot-gif URL to a local cache file and, if that file is
 * missing, starts DownloadService and waits for its finish broadcast. Subclasses get the bytes
 * through the abstract callbacks, and getCurrentGif hands them out.
 */
package com.norromex.show;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.norromex.download.ActionData;
import com.norromex.download.DownloadService;
import com.norromex.show.dal.GifCategory;
import com.norromex.show.dal.GifCategory.CategotyType;
import com.norromex.show.dal.GifInfo;
import com.norromex.show.dal.GifManager;
import com.norromex.show.dal.TipsManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public abstract class EmotionFragmentBase extends Fragment{

	/**
	 * One grid cell; gifPath is an asset-relative path such as "Gifs/...", an absolute file path,
	 * or "" for the delete action and hot-gif placeholders.
	 */
	public class _EmotionItem {
		_EmotionItemType type;
		String gifPath;
	}

	enum _EmotionItemType {
		GIF,
		ACTION_DEL
	}
	
	public static EmotionFragmentBase curFragment = null;
	
	protected GifCategory mCategory = null;
	
	/**
	 * In the recent category this ends with a single ACTION_DEL item, so a size of 1 means no
	 * recent gifs remain.
	 */
	protected LinkedList<_EmotionItem> mItems = new LinkedList<EmotionFragmentBase._EmotionItem>();
	protected boolean mDeleteMode = false;
	
	/**
	 * Notification name for reloaded gif names; the observer below expects a HashMap whose
	 * "prefix" entry is a category engName.
	 */
	public static final String GIF_NAMES_UPDATED = "GIF_NAMES_UPDATED";
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the receiver and observer only act while the
		// fragment is resumed.
		getActivity().unregisterReceiver(receiver);
		
		NotificationCenter.defaultCenter().removeObserver(GIF_NAMES_UPDATED, mNamesObserver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Delete mode does not survive leaving the screen, and subclasses redraw names at once.
		this.mDeleteMode = false;
		this.onEmotionsNameChanged();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadService.BROADCAST_DOWNLOAD_FINISH_ACTION);
		getActivity().registerReceiver(receiver, filter);
		
		//监听mNames通知
		NotificationCenter.defaultCenter().removeObserver(GIF_NAMES_UPDATED, mNamesObserver);
		NotificationCenter.defaultCenter().addObserver(GIF_NAMES_UPDATED, mNamesObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public abstract void onEmotionSwitchedGifOrJpeg( InputStream ins);
	
	public abstract void onEmotionSwitched( InputStream ins);
	
	public abstract void onEmotionGroupSwitched( GifCategory category);
	
	public abstract void onEmotionsNameChanged();
	
	/**
	 * Removes a recent entry from DownloadFragment.mLatest, which is saved, and from mItems. The
	 * mItems match compares the gifPath string object with ==, so the item is expected to come
	 * from mItems.
	 */
	protected void delRecent(_EmotionItem item){
		
		// List.remove(Object) drops one match per call, so looping until it returns false clears
		// duplicates too.
		while(DownloadFragment.mLatest.remove(item.gifPath)){
		}
		DownloadFragment.saveSettings(UIApplication.getSharedPreferences());
		
		for(_EmotionItem it : mItems){
			if(it.gifPath == item.gifPath){
				mItems.remove(it);
				break;
			}
		}
		
		this.onEmotionsNameChanged();
		
		// A size of 1 means only the trailing ACTION_DEL item is left, so the tabs are rebuilt;
		// otherwise, with the delete item last, index 0 is a gif that replaces a deleted current
		// one.
		if(mItems.size() <= 1){
			//只剩下了删除项，刷新tab
			Activity activity = this.getActivity();
			if(activity instanceof HomeViewBase){
				((HomeViewBase)activity).refreshTabs();
			}
		}else if(item.gifPath.compareTo(mCurFile) == 0){
			//删除的正是当前显示的表情，刷新显示
			this.onCurFileChanged(mItems.get(0).gifPath);
		}
	}
	
	
	private String mCurUrl = null;
	/**
	 * Handles DownloadService finish broadcasts. A success counts only if its url equals mCurUrl
	 * and the category is still HOTGIF, so a gif the user moved past is ignored; calling
	 * onCurUrlChanged again then finds the cached file. Any failed download, whatever its url,
	 * clears the current bytes and thumbnail so getCurrentGif returns null.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			int action = intent.getExtras().getInt("action");
			int result = intent.getExtras().getInt("result");
	        String url = intent.getExtras().getString("url");
	        switch (action) {
			// 5 is the action value onCurUrlChanged puts in ActionData when it starts a hot-gif
			// download.
			case 5:
				if(result == 0
						&& url != null
						&& mCurUrl != null
						&& mCategory != null
						&& mCategory.type == CategotyType.HOTGIF
						&& mCurUrl.compareTo(url) == 0){
					onCurUrlChanged(mCurUrl);
					onEmotionDownloadDone(url);
				}else if(result != 0){
					//	下载失败了
					onEmotionSwitched(null);
					mCurFileByte = null;
					mCurFileThumb = null;
					Toast.makeText(EmotionFragmentBase.this.getActivity(), "获取失败，请检查网络！", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
			
		}
	};

	public abstract void onEmotionDownloadDone(String url);
	
	public abstract void startPlay();

	public abstract void stopPlay();
	
	public boolean isRecentCategory(){
		return mCategory != null
				&& mCategory.type == CategotyType.RECENT;
	}
	
	public void switchEmotion( GifCategory cate) {
		
		this.mCategory = cate;
		
		if(cate.type == CategotyType.RECENT){
			this.doSwitchLatest();
		}else if(cate.type == CategotyType.DOWNLOADED){
			this.doSwitchLocal(cate);
		}else if(cate.type == CategotyType.PACKAGED){
			this.doSwitchPacked(cate);
		}else if(cate.type == CategotyType.HOTGIF){
			this.doSwitchHotgif(cate);
		}
		
		if(cate == null 
				|| cate.type == CategotyType.RECENT){
			mNames = null;
		}else{
			mNames = GifManager.getInstance().loadGifNames(cate);
			// A names list shorter than the category count is treated as incomplete; e.g. count 24
			// with 20 names leaves mNames null.
			if(mNames != null && mNames.size() < cate.count ){
				mNames = null;
			}
		}
		
		this.onEmotionGroupSwitched(cate);
		
	}

	/**
	 * 显示最近
	 */
	public void doSwitchLatest() {
		// Prunes recent entries that can no longer be shown: absolute paths whose file is gone,
		// every "Sounds" entry, and asset paths whose thumbnail asset will not open.
		AssetManager assetManager = this.getActivity().getAssets();
		boolean modified = false;
		
		//清理已不存在的最近表情
		ArrayList<String> tmpList = new ArrayList<String>();
		// Iterates a copy because entries are removed from mLatest inside the loop.
		tmpList.addAll(DownloadFragment.mLatest);
		for (String filePath : tmpList) {
			if (filePath.startsWith("/")) {
				try {
					File f = new File(filePath);
					if (!f.exists()) {
						modified = true;
						while (DownloadFragment.mLatest.remove(filePath)) {
						}
					}
				} catch (Exception e) {
				}
				continue;
			}
			try {
				if (filePath.startsWith("Sounds")) {
					while (DownloadFragment.mLatest.remove(filePath)) {
					}
					modified = true;
					continue;
				}
				// Opening and closing only tests that the thumbnail exists; e.g.
				// "Gifs/1003/bfgm06.gif" checks "Thumbs/1003/bfgm06.gif". A failure removes the
				// entry.
				assetManager.open("Thumbs" + filePath.substring(filePath.indexOf('/'))).close();
			} catch (Throwable e) {
				while (DownloadFragment.mLatest.remove(filePath)) {
				}
				modified = true;
			}
		}
		if (modified) {
			DownloadFragment.saveSettings(UIApplication.getSharedPreferences());
		}
		
		List<String> lateStrings = new ArrayList<String>();
		for (String string : DownloadFragment.mLatest) {
			if (!string.startsWith("Sounds")) {
				lateStrings.add(string);
			}
		}
		
		mItems.clear();
		for (int i = 0; i < lateStrings.size(); i++) {
			String file = lateStrings.get(i);
			try {
				_EmotionItem item = new _EmotionItem();
				item.gifPath = file;
				item.type = _EmotionItemType.GIF;
				mItems.add(item);
			} catch (Exception e) {
				int rsp = file.lastIndexOf("/");
				int lsp = file.lastIndexOf("/", rsp - 1);
				String name = file.substring(lsp + 1, rsp);
				TipsManager.getInstance().setPackageDead(name);
			}
		}
		
		//末尾追加删除项
		_EmotionItem item = new _EmotionItem();
		item.gifPath = "";
		item.type = _EmotionItemType.ACTION_DEL;
		mItems.add(item);
		
		if (mItems.size() > 0) {
			_EmotionItem first = mItems.get(0);
			// With no recent gifs the first item is the delete action, so nothing loads and the
			// current-file fields keep their previous values.
			if (first.type == _EmotionItemType.GIF) {
				this.onCurFileChanged(first.gifPath);
			}
		}
	}

	/**
	 * 显示已下载
	 * @param category
	 */
	private void doSwitchLocal(GifCategory category) {

		String localPath = UIApplication.mAppPath + "pkgs/";
		System.out.println("1");
		mItems.clear();
		
		String dirName = category.engName;
		String name = category.engName;
		// Names are engName, the index padded to two digits, and ".gif"; e.g. engName "bfgm", i 3
		// gives ".../pkgs/Gifs/bfgm/bfgm03.gif". From 10 up the index is used as is.
		for (int i = 0; i < category.count; i++) {
			String no = "" + i;
			if (no.length() == 1) {
				no = "0" + no;
			}
			String file = dirName + "/" + name + no + ".gif";
			
			String gifFile = localPath + ("Gifs/" + file);
			
			_EmotionItem item = new _EmotionItem();
			item.gifPath = gifFile;
			item.type = _EmotionItemType.GIF;
			mItems.add(item);
			
		}
		//采用当前分组路径下的第一个gif
		String file = localPath + "Gifs/" + dirName + "/"
				+ name + "00.gif";
		// The "00" file is loaded even when count is 0.
		this.onCurFileChanged(file);
	}

	/**
	 * 显示精选
	 * @param category
	 */
	private void doSwitchPacked(GifCategory category) {
		System.out.println("3");
		String dirName = category.engName;
		String name = category.engName;

		// Same naming as doSwitchLocal, but asset-relative, so onCurFileChanged opens these
		// through AssetManager.
		mItems.clear();
		for (int i = 0; i < category.count; i++) {
			String no = "" + i;
			if (no.length() == 1) {
				no = "0" + no;
			}
			String file = dirName + "/" + name + no + ".gif";
			
			_EmotionItem item = new _EmotionItem();
			item.gifPath = "Gifs/" + file;
			item.type = _EmotionItemType.GIF;
			mItems.add(item);
			
		}
		//采用当前分组路径下的第一个gif
		String file = "Gifs/" + dirName + "/"
				+ name + "00.gif";
		this.onCurFileChanged(file);
	}

	/**
	 * 
	 * 显示最热
	 * @param category
	 */
	private void doSwitchHotgif(GifCategory category) {

		// Items are empty placeholders, one per count; only the first gif is fetched, from
		// onlinePkgUrl plus its name plus ".gif".
		mItems.clear();

		for (int i = 0; i < category.count; i++) {
			_EmotionItem item = new _EmotionItem();
			item.gifPath = "";
			item.type = _EmotionItemType.GIF;
			mItems.add(item);
		}

		//采用当前分组路径下的第一个gif
		if(category.gifStrings.size() > 0){
			this.onCurUrlChanged(category.onlinePkgUrl + category.gifStrings.get(0) + ".gif");
		}
	}

	/**
	 * mCurFile is set to the cache path even before that file exists.
	 */
	protected void onCurUrlChanged(String url) {
		System.out.println("4");
		
		// Kept so the download receiver can tell whether a finished download is still the one on
		// display.
		mCurUrl = url;
		
		//Gifs/1003/bfgm06.gif
		
		int index = url.substring(0, url.lastIndexOf("/")).lastIndexOf("/");
		//1003/bfgm06.gif
		String postfixString = url
				.substring(index + 1, url.length());
		
		//更新file，用于将 表情发布到微博
		String filePath = UIApplication.mHotgifsResourcePathString + postfixString;
		// The cache path keeps the URL's last two segments; e.g. ".../Gifs/1003/bfgm06.gif"
		// becomes mHotgifsResourcePathString + "1003/bfgm06.gif".
		File gifFile = new File(filePath);
		mCurFile = filePath;
		ByteArrayOutputStream enced = new  ByteArrayOutputStream();
		if(!gifFile.exists()){
			
			
			//异步下载gifs文件
			mCurFileByte = null;
			mCurFileThumb = null;
			try {
				InputStream is = this.getActivity().getAssets().open("loading.gif");
				onEmotionSwitched(is);
			} catch (Exception e) {
			}
			
			Activity activity = this.getActivity();
			if(activity != null){
				Intent down = new Intent(activity, DownloadService.class);
				ActionData actionData = new ActionData();
				// Matches the action the receiver checks; the file is written to filePath, where
				// the next call looks for it.
				actionData.mAction = 5;
				actionData.mDownloadUrl = url;
				actionData.mFilePath = filePath;
		        down.putExtra("action", actionData);
		        this.getActivity().startService(down);
			}
		}else{
			try {
				InputStream fins = new FileInputStream(filePath);
				int len = -1;
				byte [] buf = new byte[2048];
				while((len = fins.read(buf, 0, buf.length)) > 0){
					enced.write(buf, 0, len);
				}
				fins.close();
				
			} catch (Exception e) {
				e.printStackTrace();
				
				try {
					// On a read failure the parent directory name is marked dead; e.g.
					// ".../1003/bfgm06.gif" marks "1003".
					int rsp = filePath.lastIndexOf("/");
					int lsp = filePath.lastIndexOf("/", rsp - 1);
					String name = filePath.substring(lsp+1, rsp);
					TipsManager.getInstance().setPackageDead(name);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				
			}
			
			// Hot gifs are decrypted without the "search"/"stickers" exception; after a failed
			// read the empty buffer is passed on.
			mCurFileByte = Util.decrypt(UIApplication.mN, UIApplication.mEncKey, enced.toByteArray());
			
			onEmotionSwitched(new ByteArrayInputStream(mCurFileByte));
			String thumbPath = filePath.replace("Gifs", "Thumbs");
			try {
				FileInputStream inputStream = new FileInputStream(thumbPath);
				// available() is taken as the file size and read in one call.
				int len = inputStream.available();
				byte [] buffer = new byte[len];
				inputStream.read(buffer);
				inputStream.close();
				this.mCurFileThumb = buffer;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Logs a "watch_android" event with the file name minus extension, e.g. "bfgm06", plus
			// the tab's category name when there is one.
			Map<String, String> purchase = new HashMap<String, String>();
			String item = "";
			try {
				item = filePath.substring(filePath.lastIndexOf("/")+1, filePath.lastIndexOf("."));
			} catch (Exception e) {
				e.printStackTrace();
			}
			purchase.put("item", item);
			
			Activity activity = this.getActivity();
			if(activity != null && activity instanceof HomeViewBase){
				HomeViewBase homeviewBase = (HomeViewBase)activity;
				if(homeviewBase.mTabFragment != null
						&& homeviewBase.mTabFragment.categoryName != null){
					purchase.put("category", homeviewBase.mTabFragment.categoryName);
				}
				
			}
			
			
			Util.Statistic(this.getActivity(), "watch_android", purchase, 0);
		}
		
	}

	public String mCurFile = null;
	/**
	 * Decoded gif bytes; null while a hot gif downloads or after a failed read.
	 */
	public byte[] mCurFileByte = null;
	public byte[] mCurFileThumb = null;
	/**
	 * Gif names of the current category; null for recent or when incomplete.
	 */
	public ArrayList<String> mNames = null;
	
	/**
	 * The statistic is sent before the read, so it is logged even when the file cannot be opened.
	 */
	protected void onCurFileChanged(String file) {
		AssetManager assetManager = this.getActivity().getAssets();
		try {
			mCurFile = file;
			
			Map<String, String> purchase = new HashMap<String, String>();
			String item = "";
			try {
				item = file.substring(file.lastIndexOf("/")+1, file.lastIndexOf("."));
			} catch (Exception e) {
			}
			purchase.put("item", item);

			
			Activity activity = this.getActivity();
			if(activity != null && activity instanceof HomeViewBase){
				HomeViewBase homeviewBase = (HomeViewBase)activity;
				if(homeviewBase.mTabFragment != null
						&& homeviewBase.mTabFragment.categoryName != null){
					purchase.put("category", homeviewBase.mTabFragment.categoryName);
				}
				
			}
			
			Util.Statistic(this.getActivity(), "watch_android", purchase, 0);
			
			
			ByteArrayOutputStream enced = new  ByteArrayOutputStream();
			try {
				InputStream fins;
				// Paths starting with "/" are files; all others are asset names.
				if(file.startsWith("/")){
					fins = new FileInputStream(file);
				}else{
					fins = assetManager.open(mCurFile);
				}
				int len = -1;
				byte [] buf = new byte[2048];
				while((len = fins.read(buf, 0, buf.length)) > 0){
					enced.write(buf, 0, len);
				}
				fins.close();
				
			} catch (Exception e) {
				e.printStackTrace();
				
				try {
					int rsp = file.lastIndexOf("/");
					int lsp = file.lastIndexOf("/", rsp - 1);
					String name = file.substring(lsp+1, rsp);
					TipsManager.getInstance().setPackageDead(name);
				} catch (Exception e2) {
				}
				
				// nothing was read, so there is no gif to decode, show or send
				mCurFileByte = null;
				onEmotionSwitchedGifOrJpeg(null);
				// Rethrown to skip the decrypt and callback below; the outer catch only logs it,
				// so the thumbnail is still loaded.
				throw e;
			}
			
			//search和stickers下的文件未加密
			if(file.contains("search") || file.contains("stickers")){
				mCurFileByte = enced.toByteArray();
			}else{
				mCurFileByte = Util.decrypt(UIApplication.mN, UIApplication.mEncKey, enced.toByteArray());
			}
			
			onEmotionSwitchedGifOrJpeg(new ByteArrayInputStream(mCurFileByte));
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Files swap "Gifs" for "Thumbs", "Sounds" assets serve as their own thumbnail, and other
		// assets swap their first segment for "Thumbs".
		ByteArrayOutputStream thumbS = new  ByteArrayOutputStream();
		try {
			InputStream fins;
			if(file.startsWith("/")){
				file = file.replace("Gifs", "Thumbs");
				fins = new FileInputStream(file);
			}else if(file.startsWith("Sounds")){
				fins = assetManager.open(file);
			}else{
				fins = assetManager.open("Thumbs"
						+ file.substring(file.indexOf('/')));
			}
			
			int len = -1;
			byte [] buf = new byte[2048];
			while((len = fins.read(buf, 0, buf.length)) > 0){
				thumbS.write(buf, 0, len);
			}
			fins.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set even on failure, so it becomes an empty array rather than null when nothing was
		// read.
		this.mCurFileThumb = thumbS.toByteArray();
		
	}

	/**
	 * 
	 * 获取当前播放的预览gif文件
	 * @return 如果非法则返回null
	 */
	public GifInfo getCurrentGif(boolean addToRecent) {		
		
		// Both the gif bytes and the thumbnail must be present, else null is returned.
		GifInfo ret = null;
		if(mCurFileByte != null
				&& mCurFileThumb != null){
			
			ret = new GifInfo();
			ret.gif = mCurFileByte;
			ret.thumb = mCurFileThumb;
			ret.recentPath = mCurFile;
			
			if(addToRecent){
				// Captured before the add, while an empty list still means no recent tab exists.
				boolean firstTime = DownloadFragment.mLatest.size() == 0;
				// Moves the current path to the front without duplicates; e.g. [a, b, c] with b
				// current becomes [b, a, c].
				while(DownloadFragment.mLatest.remove(mCurFile)){}
				
				DownloadFragment.mLatest.add(0, mCurFile);
				
				DownloadFragment.saveSettings(UIApplication.getSharedPreferences());
				
				if(firstTime){
					//第一次添加最近表情，需要刷新下主界面的tab
					Activity activity = this.getActivity();
					if(activity != null && activity instanceof HomeViewBase){
						HomeViewBase homeviewBase = (HomeViewBase)activity;
						homeviewBase.refreshTabs();
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Reloads mNames only when the notification's "prefix" equals the current category's engName;
	 * the recent category ignores it.
	 */
	private Observer mNamesObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			if(data != null 
					&& 
					mCategory != null
					&& mCategory.type != CategotyType.RECENT
					){
				if(data != null && data instanceof HashMap){
					String prefix = mCategory.engName;
					@SuppressWarnings("unchecked")
					HashMap<String, String> m = (HashMap<String, String>) data;
					if(prefix != null 
							&& m.containsKey("prefix")
							&& prefix.compareTo(m.get("prefix")) == 0){
						mNames = GifManager.getInstance().loadGifNames(mCategory);
						onEmotionsNameChanged();
					}
				}
			}
		}
	};

}
