/*
 * Shows the emoticon categories known to GifManager in a list with three tabs: recommended, new,
 * and all sorted by a name key. Each row lets the user download, update or delete a category
 * package. Which packages are visible is kept in the static mVisibilityLocal map and the static
 * mLatest list, and both are saved to SharedPreferences. Downloads are started by sending an
 * ActionData intent to DownloadService, and their progress and completion come back through a
 * broadcast receiver that is registered in onResume and unregistered in onPause. When the view is
 * created, Volley requests fetch ad-control flags, and these decide whether a banner is shown and
 * whether an interstitial follows a confirmed download. restoreVisibility must run before
 * saveSettings is first called, because saveSettings reads mLatest, which starts out null.
 */
package com.norromex.show;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.norromex.download.ActionData;
import com.norromex.download.DownloadService;
import com.norromex.myself.utils.DownLoadDialog;
import com.norromex.show.dal.GifCategory;
import com.norromex.show.dal.GifCategory.CategotyType;
import com.norromex.show.dal.GifManager;
import com.norromex.show.dal.TipsManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Every rebuild of the list reads fresh data from GifManager: on a tab change, resume, unhide,
 * finish broadcast or user action. Row state therefore comes only from the category objects, the
 * static visibility map and mPendingDownload.
 */
public class DownloadFragment extends Fragment{
	
	
	/**
	 * Keyed by category engName and shared by all instances and static callers. A missing key
	 * counts as visible. A false value means the user removed the package, and the adapter then
	 * offers the download button for it again.
	 */
	protected static  HashMap<String, Boolean> mVisibilityLocal = new HashMap<String, Boolean>();
	/**
	 * Recently used item paths, rebuilt from the "latest" preference by restoreSettings. It stays
	 * null until that runs, and saveSettings reads its size without a null check.
	 */
	public static List<String> mLatest = null;
	
	 static int  x = 0;
	 /**
	  * Integer parsed from the banner-control response. Only the value 102 creates and loads the
	  * banner.
	  */
	 int adbanner;
	
	 /**
	  * Parent view that initBanner adds the banner to. It is looked up in onCreateView, so the
	  * banner can only be built after that.
	  */
	 ViewGroup bannerContainer;
	 

	
	
	/**
	 * Selects the filter that refreshListView applies. onCreateView switches it to CATEGORY_HOT
	 * before the first rows are bound.
	 */
	private int mCurTab = CATEGORY_ALL;
	private Button mBtnTab1 = null;
	private Button mBtnTab2 = null;
	private Button mBtnTab3 = null;
	
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	
	/**
	 * Tab indices compared by setCurTab and refreshListView. Any other value matches no branch in
	 * either method.
	 */
	private static final int CATEGORY_HOT = 0;
	private static final int CATEGORY_NEW = 1;
	private static final int CATEGORY_ALL = 2;

	final int LOCAL = 0;
	final int ONLINE = 1;
	final int NONE = 2;

		List<View> list = new ArrayList<View>();
		/**
		 * Filled by getData from the first record whose tag is "1". getData2 reads img_url, and
		 * its first page's click handler reads url and title.
		 */
		String url = null;
		String title = null;
		String img_url = null;
		Gson gson = null;
		/**
		 * Set by getDataAd from the ad-control response and read when a download is confirmed.
		 * Until a response arrives, ads stay off and the mode stays empty.
		 */
		boolean adEnabled = false;
		BannerView bv;
		InterstitialAD iad;
		/**
		 * Interstitial ad that is reloaded after every dismissal, so that one can be ready for the
		 * next confirmed download.
		 */
		InterstitialAd download_baidu;
		private String adMode="";
	
	/**
	 * Maps engName to a status text. While a key is present, that row shows the text and hides all
	 * three buttons. Entries are added when a download is confirmed and updated by action-4
	 * broadcasts. They are removed by the finish broadcast, and the whole map is cleared in
	 * onResume.
	 */
	private HashMap<String, String> mPendingDownload = new HashMap<String, String>();
	
	private ListView mListView = null;
	private ItemAdapter mAdapter = null;

	/**
	 * Unknown names default to visible, so a name never put into the map returns true.
	 */
	public static boolean getVisibilityLocal(String name) {
		Boolean b = mVisibilityLocal.get(name);
		return b == null ? true : b;
	}
	
	/**
	 * Reads the committed preference rather than the in-memory map, so it reflects only what
	 * saveSettings last wrote. A missing key gives true and a null name gives false.
	 */
	public static boolean getVisibilityHot(String engName){
		if(engName==null) return false;
		SharedPreferences pref = 
				UIApplication.getSharedPreferences();
		return pref.getBoolean("visibility_local_" + engName, true);
	}
	
	/**
	 * Hiding a DOWNLOADED or HOTGIF category also deletes its files. Every other call only records
	 * the flag. All paths end by updating the map and persisting through saveSettings.
	 */
	public static void setVisibility(String engName, boolean shown) {
		GifCategory category = GifManager.getInstance().getCategoryByName(engName);
		
		if(!shown && category != null && (category.type == CategotyType.DOWNLOADED || category.type==CategotyType.HOTGIF)) {
			if(category.type == CategotyType.DOWNLOADED) {
				// Removes both the gif and the thumbnail directories named after engName under
				// pkgs/.
				String gifPath = UIApplication.mAppPath + 
						"pkgs/Gifs/" + engName;
				String thumbPath = UIApplication.mAppPath +
						"pkgs/Thumbs/" + engName;
				FileHelper.deleteDirectory(new File(gifPath));
				FileHelper.deleteDirectory(new File(thumbPath));
				
				String local = UIApplication.mAppPath + 
						"pkgs/local.json";
				// Rewrites local.json without the entries whose "name" equals engName. For
				// example, [{name:a},{name:b}] with engName b becomes [{name:a}]. Any read, parse
				// or cast failure leaves the file unchanged, but the hidden flag below is still
				// saved.
				try {
					String json = FileHelper.readFileAsString(local);
					
					JSONTokener jsonParser = new JSONTokener(json);
					// If the file holds a JSON object instead of an array, this cast throws, and
					// the catch below handles it.
					JSONArray arr = (JSONArray) jsonParser.nextValue();  
					if(arr == null)
						arr = new JSONArray();
					
					JSONArray newArr = new JSONArray();
					
					for(int i = 0; i < arr.length(); i++) {
						JSONObject obj = (JSONObject) arr.get(i);
						if(obj.getString("name").compareTo(engName) != 0) {
							newArr.put(obj);
						}
					}
					
					String localStr = newArr.toString();
					FileHelper.writeFileAsString(local, localStr);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				
				mVisibilityLocal.put(engName, shown);
				saveSettings(UIApplication.getSharedPreferences());
			} else {
				// Hot categories keep their files under hotGifs/ and are not listed in local.json,
				// so only that directory is removed.
				String gifPath = UIApplication.mAppPath + 
						"hotGifs/" + engName;
				FileHelper.deleteDirectory(new File(gifPath));
				mVisibilityLocal.put(engName, shown);
				saveSettings(UIApplication.getSharedPreferences());
			}
		} else{
			mVisibilityLocal.put(engName, shown);
			saveSettings(UIApplication.getSharedPreferences());
		}
	}
	
	/**
	 * Joins at most the first 50 entries of mLatest, each followed by a comma. For example,
	 * ["a","b"] becomes "a,b,", and the empty entry left by the trailing comma is skipped on
	 * restore. Each visibility flag is then committed separately under "visibility_local_" plus
	 * its name, so the number of commits grows with the size of the map.
	 */
	public static void saveSettings(SharedPreferences preferences) {
		String latest = "";
		for(int i = 0; i < mLatest.size() && i < 50; i++) {
			latest += mLatest.get(i) + ",";
		}
		preferences.edit().putString("latest", latest).commit();
		
		Iterator<String> iter = mVisibilityLocal.keySet().iterator();
		while(iter.hasNext()) {
			String it = iter.next();
			String key = "visibility_local_" + it;
			preferences.edit().putBoolean(key, mVisibilityLocal.get(it)).commit();
		}
	}
	
	/**
	 * Gives the sort key used for the all tab. Three specific engNames are replaced by longer
	 * keys, so for example "zuoyou" sorts as "xiaozuoxiaoyou". Every other category sorts by its
	 * engName unchanged.
	 */
	public static String chineseToPinyin(GifCategory cate){
		if (cate != null && cate.engName != null && cate.engName.compareTo("bajie") == 0){
			return "huachibajie";
		}
		if (cate != null && cate.engName != null && cate.engName.compareTo("piggy") == 0){
			return "zhuzhuzhuiai";
		}
		if (cate != null && cate.engName != null && cate.engName.compareTo("zuoyou") == 0){
			return "xiaozuoxiaoyou";
		}
	    return cate.engName;
	}
			
	/**
	 * Migrates older preference formats, then rebuilds mLatest and mVisibilityLocal from the
	 * preferences and from local.json. The order of the steps matters, because later writes
	 * override earlier ones.
	 */
	private static void restoreSettings(SharedPreferences preferences) {
		// The older format keeps one character per oldNames entry, where '1' means visible; "10",
		// for instance, makes dandan visible and zhengshu hidden. The key is removed after
		// conversion so this runs only once. A string shorter than oldNames makes charAt throw.
		String oldVisibility = preferences.getString("visibility", "");
		
		String oldNames[] = {"dandan","zhengshu","xige","xiaoguang","wandou","tuzi","ali","paobing","xiongmao","baozi","ccmao","huochai","jizai","limao","luca","mina","moumou","sese","xiaoha","xiaohu",
			"xiaoxiong","zuoyou","zhenren"};
		
		String newNames[] = { "dandan", "moumou", "sese"};
		
		if(oldVisibility.length() != 0) {
			preferences.edit().remove("visibility").commit();
		
			for(int i=0; i<oldNames.length; i++) {
				preferences.edit().putBoolean("visibility_local_" + oldNames[i], oldVisibility.charAt(i) == '1').commit();
			}
		}
		
		// One-time step guarded by this flag. It deletes every oldNames key, including any just
		// converted above, and marks only newNames visible.
		if(!preferences.contains("upgrade_1_7_0_visible")) {
			preferences.edit().putBoolean("upgrade_1_7_0_visible", true).commit();
			
			for(int i = 0; i < oldNames.length; i++) {
				preferences.edit().remove("visibility_local_" + oldNames[i]).commit();
			}
			
			for(int i = 0; i < newNames.length; i++) {
				preferences.edit().putBoolean("visibility_local_" + newNames[i], true).commit();
			}
		}
		
		// Names of the local categories that still exist. Saved recent entries are kept only if
		// their package is in this set.
		HashMap<String, Boolean> localNames = new HashMap<String, Boolean>();
		List<GifCategory> existItems = GifManager.getInstance().getLocalCategory(true, true);
		for(GifCategory item : existItems) {
			localNames.put(item.engName, true);
		}

		mLatest = new ArrayList<String>();
		String latest = preferences.getString("latest", "");
		// Each entry is a path, and its package is the segment between the last two slashes:
		// "pkgs/Gifs/dandan/1.gif" yields "dandan". Entries containing the special prefixes or
		// substrings are kept regardless. An entry with no slash makes substring throw, and
		// because shouldAdd is still true, such an entry is kept.
		String ls[] = latest.split(",");
		for(int i = 0; i < ls.length; i++) {
			if(ls[i].length() > 0) {
				boolean shouldAdd = true;
				try {
					int rsp = ls[i].lastIndexOf('/');
					int lsp = ls[i].lastIndexOf('/', rsp - 1);
					
					String packageName = ls[i].substring(lsp + 1, rsp);
					shouldAdd = localNames.containsKey(packageName);
					
					if(ls[i].startsWith("Sounds") 
							|| ls[i].contains("hotGifs")
							|| ls[i].contains("search") || ls[i].contains("stickers") || ls[i].contains("80xiaoan"))
						shouldAdd = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(shouldAdd) {
					mLatest.add(ls[i]);
				}
			}
		}
		
		// Rebuilt from scratch. First every local.json name is added, defaulting to visible. Then
		// every built-in category is added, defaulting to its categoryInitShow value, so a
		// built-in entry overrides a downloaded one with the same name.
		mVisibilityLocal.clear();
		
		try{
			String onlinePath = UIApplication.mAppPath + "pkgs/";
			String onlineDataFileName = onlinePath + "local.json";
			if(new File(onlineDataFileName).exists()) {
				String json = FileHelper.readFileAsString(onlineDataFileName);
				JSONArray arr = (JSONArray)new JSONTokener(json).nextValue();

				int n = arr.length();
				for(int i=0; i<n; i++) {
					JSONObject obj = (JSONObject)arr.get(i);
					String name = obj.getString("name");

					Boolean value = preferences.getBoolean("visibility_local_" + name, true);
					mVisibilityLocal.put(name, value);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The bound comes from categoryNames, while prefixNames and categoryInitShow are read at
		// the same index, so both must be at least as long.
		for (int i=0; i<GifCategory.categoryNames.length; i++) {
			String name = GifCategory.prefixNames[i];
			Boolean defaultShow = GifCategory.categoryInitShow[i]==1;
			
			
			Boolean value = preferences.getBoolean("visibility_local_" + name, defaultShow);
			mVisibilityLocal.put(name, value);
		}
	}
	
	/**
	 * Public entry point for restoreSettings. It must run before any saveSettings call, because it
	 * creates mLatest.
	 */
	public static void restoreVisibility(SharedPreferences p) {
		restoreSettings(p);
	}
	
	/**
	 * Handles DownloadService broadcasts: action 1 reports a finished package and action 4 reports
	 * a status text. Other actions are ignored. The extras must be present, and null names become
	 * "" so the map lookups below do not see null.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override		
		public void onReceive(Context context, Intent intent) {
			int action = intent.getExtras().getInt("action");
			intent.getExtras().getInt("result");
			intent.getExtras().getInt("retry");
			String msg = intent.getExtras().getString("msg");
			String engName = intent.getExtras().getString("engName");
			if(engName == null) engName = "";
			
			String chName = intent.getExtras().getString("chName");
			if(chName == null) chName = "";
			
			switch(action) {
			// package download finished
			case 1:{
				Activity a = getActivity();
				if(a != null) {
					TipsManager.getInstance().gotNewLocalRes();
					
					if(mPendingDownload.containsKey(engName)) {
						mPendingDownload.remove(engName);
					}
					
					if(engName != null && engName.length() > 0) {
						// Removes the key until its value is false or it is gone, then stores
						// true, so the result is the same as a plain put of true.
						while(mVisibilityLocal.containsKey(engName) && mVisibilityLocal.remove(engName)) {}
						mVisibilityLocal.put(engName, true);
						
						saveSettings(PreferenceManager.getDefaultSharedPreferences(
								getActivity().getApplicationContext()));
					}
					
					// The list and the host's tabs are rebuilt only after the flag is saved, so
					// both show the package as visible.
					refreshListView();
					
					Activity activity = getActivity();
					if(activity instanceof HomeViewBase) {
						((HomeViewBase)activity).refreshTabs();
					}
					
					Toast.makeText(a, chName + "表情 " + msg, Toast.LENGTH_SHORT).show();
				}
			}
				break;
			// status text for a pending download
			case 4:{
				// Stores the message as that row's status text and redraws. The key also hides the
				// row's buttons until the finish broadcast removes it.
				if(mPendingDownload != null && mAdapter != null) {
					mPendingDownload.put(engName, msg);
					mAdapter.notifyDataSetChanged();
				}
				
			}
				break;
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();

		
		// Restores the unselected look of the middle tab whenever it is not the current tab.
		if(mBtnTab2 != null && mCurTab != CATEGORY_NEW) {
			mBtnTab2.setBackgroundResource(R.drawable.bg_mid_white);
		}
		
		Activity a = getActivity();
		if(a != null) {
	        // Registration is paired with the unregister call in onPause. Any status broadcast
	        // missed while paused cannot be recovered, which is why mPendingDownload is cleared
	        // here before the list is rebuilt.
	        IntentFilter filter = new IntentFilter();
	        filter.addAction(DownloadService.BROADCAST_DOWNLOAD_FINISH_ACTION);
	        a.registerReceiver(receiver, filter);
	        
	        GifManager.getInstance().updateDownloadTime();
	        mPendingDownload.clear();
	        refreshListView();
		}
		
		// Marks new online resources as seen only when the fragment is actually showing.
		if(isVisible()) {
			TipsManager.getInstance().watchedNewOnlineRes();
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Persists visibility and recent items every time the fragment is paused. getActivity must
		// not be null here.
		saveSettings(
				PreferenceManager.getDefaultSharedPreferences(
						getActivity().getApplicationContext()));
		
		Activity a = getActivity();
		if(a != null) {
			a.unregisterReceiver(receiver);	
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Fragments that are shown and hidden get no onResume, so the list is rebuilt here when the
	 * fragment becomes visible again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if(!hidden) {
			refreshListView();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Sends the three ad requests first. Their responses arrive later on the main thread and
		// fill the fields read at download time.
		View view = inflater.inflate(R.layout.downloadfragment_layout,
				container, false);
		bannerContainer=(ViewGroup) view.findViewById(R.id.bannerContainer);
		getAdBannerData();
		getDataAd();
		getData();
		download_baidu = new InterstitialAd(getActivity(), "YOUR_BAIDU_AD_PLACE_ID");
		download_baidu.setListener(new InterstitialAdListener() {
            @Override
            public void onAdReady() {
            }
            @Override
            public void onAdPresent() {
            }
            @Override
            public void onAdClick(InterstitialAd interstitialAd) {
            }
            @Override
            public void onAdDismissed() {
                // Loads the next interstitial as soon as the current one is closed, so isAdReady
                // can be true for the next download.
                download_baidu.loadAd();
            }
            @Override
            public void onAdFailed(String arg0) {
            }
        });
		download_baidu.loadAd();
		
		
		
		TextView tv_more=(TextView) view.findViewById(R.id.tv_more);
		Typeface type=Typeface.createFromAsset(getActivity().getAssets(), "font/round_big.ttf");
		tv_more.setTypeface(type);
		
		// Thumbnails are cached in memory and on disk and drawn with 5-pixel rounded corners.
		mOptions = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(5)).build();
		
		mImageLoader = ImageLoader.getInstance();
		
		
		mBtnTab1 = (Button)view.findViewById(R.id.tab1);
		mBtnTab2 = (Button)view.findViewById(R.id.tab2);
		mBtnTab3 = (Button)view.findViewById(R.id.tab3);
				
		mBtnTab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setCurTab(CATEGORY_HOT);
			}
		});
		
		mBtnTab2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				setCurTab(CATEGORY_NEW);
			}
		});
		
		mBtnTab3.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				setCurTab(CATEGORY_ALL);
			}
		});
		
		mListView = (ListView)view.findViewById(R.id.settings_emotions_listview);
		mListView.setDividerHeight(0);
		
		// The adapter starts with every removable category, and setCurTab then narrows the list to
		// the recommended ones.
		mAdapter = new ItemAdapter(getActivity(), 
				GifManager.getInstance().getAllCategoryRemovable());
		
		mListView.setAdapter(mAdapter);
		
		setCurTab(CATEGORY_HOT);
		
		return view;
	}
	/**
	 * POSTs act=banner. A non-numeric response counts as 0. The banner is built only for 102 and
	 * only while the fragment is attached, because the response can arrive after the fragment is
	 * detached. Network errors are ignored.
	 */
	private void getAdBannerData(){
		StringRequest banner=new StringRequest(Request.Method.POST,bannerurl,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							adbanner=Integer.parseInt(response);
						} catch (NumberFormatException e) {
							adbanner=0;
						}
						if (adbanner==102 && getActivity() != null) {
							initBanner();
							bv.setRefresh(30);
							bv.loadAD();
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				}
				){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> param=new HashMap<String, String>();
				param.put("act", "banner");
				return param;
			}	
		};
		UIApplication.getRq().add(banner);
	}
	
	final String bannerurl="http://203.0.113.1:999/advertisement/adcontrol.php";
	/**
	 * Builds the banner with a 30-second refresh and callbacks that only log. It adds the banner
	 * to bannerContainer, which onCreateView must already have set.
	 */
	private void initBanner() {

		this.bv = new BannerView(getActivity(), ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID");
		bv.setRefresh(30);
		bv.setADListener(new AbstractBannerADListener() {
			@Override
			public void onNoAD(int arg0) {
				Log.i("AD_DEMO", "BannerNoAD，eCode=" + arg0);
			}

			@Override
			public void onADReceiv() {
				Log.i("AD_DEMO", "ONBannerReceive");
			}
		});
		bannerContainer.addView(bv);
	}
	/**
	 * Resets all three tabs to unselected, then highlights the chosen one and rebuilds the list.
	 * An unknown value leaves every tab unselected, and because refreshListView then finds no
	 * list, the rows stay as they were.
	 */
	protected void setCurTab(int t) {
		mCurTab = t;
		
		int selectedColor = Color.WHITE;
		
		reset();
		
		switch(mCurTab) {
		case CATEGORY_HOT:
			mBtnTab1.setTextColor(selectedColor);
			mBtnTab1.setBackgroundResource(R.drawable.bg_left_green);
			break;
		case CATEGORY_NEW:
			mBtnTab2.setTextColor(selectedColor);
			mBtnTab2.setBackgroundResource(R.drawable.bg_mid_green);
			break;
		case CATEGORY_ALL:
			mBtnTab3.setTextColor(selectedColor);
			mBtnTab3.setBackgroundResource(R.drawable.bg_right_green);
			break;
			default:
				break;		
		}
		
		refreshListView();
	}
	
	private void reset() {
		// Reads the colour through getResources, so the fragment must be attached.
		int normalColor = DownloadFragment.this.getResources().getColor(R.color.green);
		
		mBtnTab1.setTextColor(normalColor);
		mBtnTab1.setBackgroundResource(R.drawable.bg_left_white);
		
		mBtnTab2.setTextColor(normalColor);
		mBtnTab2.setBackgroundResource(R.drawable.bg_mid_white);
		
		mBtnTab3.setTextColor(normalColor);
		mBtnTab3.setBackgroundResource(R.drawable.bg_right_white);
	}
	
	/**
	 * The hot and new tabs keep the categories whose isRecommand or isNew flag is set. The all tab
	 * sorts a copy by the chineseToPinyin key, which leaves the list returned by GifManager in its
	 * own order.
	 */
	protected void refreshListView() {
		List<GifCategory> cates = null;
		if(mCurTab == CATEGORY_HOT) {
			List<GifCategory> allCates = GifManager.getInstance().getAllCategoryRemovable();
			List<GifCategory> hotCates = new ArrayList<GifCategory>();
			for(int i=0; i<allCates.size(); i++) {
				GifCategory cate = allCates.get(i);
				if(cate.isRecommand) {
					hotCates.add(cate);
				}
			}
			
			cates = hotCates;
		}
		else if(mCurTab == CATEGORY_NEW) {
			List<GifCategory> allCates = GifManager.getInstance().getAllCategoryRemovable();
			List<GifCategory> newCates = new ArrayList<GifCategory>();
			for(int i=0; i<allCates.size(); i++) {
				GifCategory cate = allCates.get(i);
				if(cate.isNew) {
					newCates.add(cate);
				}
			}
			
			cates = newCates;
		}
		else if(mCurTab == CATEGORY_ALL) {
			cates = GifManager.getInstance().getAllCategoryRemovable();
			
			ArrayList<GifCategory> allCates = new ArrayList<GifCategory>();
			
			if(cates != null && cates.size() > 0) {
				allCates.addAll(cates);
			}
			
			Collections.sort(allCates, new Comparator<GifCategory>() {

				@Override
				public int compare(GifCategory s1, GifCategory s2) {
					
					String pinyin1 = chineseToPinyin(s1);
					String pinyin2 = chineseToPinyin(s2);
					
				    return pinyin1.compareTo(pinyin2);
				}
			});
			
			cates = allCates;
		}
		
		// The adapter copies the list, so changing cates later does not affect the rows that are
		// shown.
		if(cates != null) {
			mAdapter.updateItems(cates);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	protected void showPreview(final GifCategory cate) {
		// The content view is set after show, once the dialog window exists. The view lookups
		// below depend on that layout.
		final AlertDialog previewDialog = new AlertDialog.Builder(getActivity()).create();
		previewDialog.show();
		previewDialog.getWindow().setContentView(R.layout.alert_dialog_preview_layout);
		
		ImageButton closeBtn = (ImageButton) previewDialog.findViewById(R.id.close_btn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previewDialog.cancel();
			}
		});
		
		final ImageView image = (ImageView)previewDialog.findViewById(R.id.thumb_img);
		if(image != null) {
			try {
				String url = "http://cdn.example/GifShow/online/tabs/" + cate.engName + "_color.png";
				mImageLoader.displayImage(url, image, mOptions);
				
			}
			catch(Throwable t) {
				t.printStackTrace();
			}
		}
		
		TextView titleView = (TextView)previewDialog.findViewById(R.id.preview_title);
		if(titleView != null) {
			titleView.setText(cate.chName);
		}
		
		ImageView previewImage = (ImageView)previewDialog.findViewById(R.id.preview_img);
		if(previewImage != null) {
			try {
				String url = "http://cdn.example/GifShow/online/preview/" + cate.engName + ".png";
				mImageLoader.displayImage(url, previewImage, mOptions);
			}
			catch(Throwable t) {
				t.printStackTrace();
			}
		}
		
		final TextView text = (TextView)previewDialog.findViewById(R.id.preview_desc);
		if(text != null) {
			String str = UIApplication.mAppPath;
			str += "preview/";
			new File(str).mkdirs();
			
			str += cate.engName + ".json";
			final String localPath = str;
			
			// A cached description file is used as it is and is never fetched again.
			if(new File(str).exists()) {
				String desc = parseDesc(str);
				if(desc != null) {
					text.setText(desc);
				}
			}
			else {
				final String url = "http://cdn.example/GifShow/online/preview/" + cate.engName + ".json";
				
				// Downloads the description in the background. The result is applied only if the
				// dialog is still open, because the text view belongs to that dialog. A failed
				// download makes parseDesc return "", which empties the text.
				AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void,Void,Boolean>() {
					@Override
					protected Boolean doInBackground(Void... params) {
						try {
							return FileHelper.download(url, localPath);
						}
						catch(Exception e) {
							e.printStackTrace();
						}
						
						return false;
					}
					
					@Override
					protected void onPostExecute(Boolean succ) {
						if(previewDialog.isShowing()) {
							String desc = parseDesc(localPath);
							if(desc != null) {
								text.setText(desc);
							}
						}
					}
				};
				
				task.execute();
			}
		}
	}
	
	/**
	 * Returns the "desc" value as a string. It returns "" for null content, a missing key or any
	 * exception, and it never returns null.
	 */
	private String parseDesc(String path) {
		try {
			String content = FileHelper.readFileAsString(path);
			if(content == null) return "";
			
			Map<String, Object> dic = JsonHelper.toMap(content);
			if(dic != null && dic.containsKey("desc")) {
				return dic.get("desc").toString();
			}
		}
		catch(Throwable e) {
			
		}
		
		return "";
	}
	/**
	 * POSTs act=show and parses the response as a Result with Gson. Malformed JSON or an empty
	 * list leaves the fields unchanged, and network errors are ignored.
	 */
	void getData(){
		String strURL="http://203.0.113.2:999/advertisement/advertisement.php";
		StringRequest str_req=new StringRequest(Request.Method.POST, strURL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				
				gson=new Gson();
				Result result=null;
				try {
					result=gson.fromJson(response, new TypeToken<Result>(){}.getType());
				} catch (JsonSyntaxException e) {
				}
			   Map<String, String>[] map=result != null ? result.list : null;
			   
			   
			  
			 
			  if (map != null && map.length > 0 && "1".equals(map[0].get("advertisement_tag"))) {
				
					 img_url=map[0].get("advertisement_image");
					 url=map[0].get("advertisement_URL");
					 title=map[0].get("advertisement_title");
				
					 }
					
			  
					
			
				
			
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String >map =new HashMap<String, String>();
				map.put("act","show");
				return map;
			}
		};
		UIApplication.getRq().add(str_req);
	}
	
	/**
	 * POSTs act=shownew. When the first record's tag is "1", it builds two pages. The first page
	 * uses img_url, url and title from getData and opens them in a web view; the second uses the
	 * new image and opens a download dialog for the new URL. img_url must already be set, and any
	 * exception drops both pages.
	 */
	void getData2(){
		String strURL="http://203.0.113.2:999/advertisement/advertisement.php";
		
		StringRequest str_req=new StringRequest(Request.Method.POST, strURL, new Response.Listener<String>() {
			String url1;
					
			@Override
			public void onResponse(String response) {
				gson=new Gson();
				Result result=null;
				try {
					result=gson.fromJson(response, new TypeToken<Result>(){}.getType());
				} catch (JsonSyntaxException e) {
				}
			   Map<String, String>[] map=result != null ? result.list : null;
			   
			   String tag=map != null && map.length > 0 ? map[0].get("advertisement_tag") : null;
			   
			   if ("1".equals(tag)) {
				try {
					String img_url1=map[0].get("advertisement_image");
					 url1=map[0].get("advertisement_URL");
					String s=map[0].get("advertisement_title");
					
				if (!img_url.equals("")&&!img_url1.equals("")) {
					final View view1=View.inflate(getActivity(), R.layout.guanggaowei_pager, null);
					ImageView imageView1=(ImageView) view1.findViewById(R.id.down_guanggao);
					com.android.volley.toolbox.ImageLoader loader=new com.android.volley.toolbox.ImageLoader(UIApplication.getRq(), UIApplication.getCache());
					com.android.volley.toolbox.ImageLoader.ImageListener listener1=com.android.volley.toolbox.ImageLoader.getImageListener(imageView1, 0, 0);
					loader.get(img_url, listener1);
					
					View view2=View.inflate(getActivity(), R.layout.guanggaowei_pager1, null);
					ImageView imageView2=(ImageView) view2.findViewById(R.id.down_guanggao1);
					com.android.volley.toolbox.ImageLoader loader1=new com.android.volley.toolbox.ImageLoader(UIApplication.getRq(), UIApplication.getCache());
					com.android.volley.toolbox.ImageLoader.ImageListener listener2=com.android.volley.toolbox.ImageLoader.getImageListener(imageView2, 0, 0);
					loader1.get(img_url1, listener2);
					System.out.println(img_url1);
					System.out.println(img_url);
					list.add(view1);
					list.add(view2);
					new MyAdapter(list, getActivity());
					view1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							WebViewActivity.switchActivity(getActivity(),
									new Intent(getActivity(), WebViewActivity.class),
									url,title,0,null);
						}
					});
					view2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							DownLoadDialog dialog =new DownLoadDialog(getActivity(), "",url1);
							Window window=dialog.getWindow();
							WindowManager.LayoutParams lp=window.getAttributes();
							// The dialog window is drawn at 90% opacity and is not closed by a
							// touch outside it.
							lp.alpha=0.9f;
							window.setAttributes(lp);
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
						}
					});
					
				}
			} catch (Exception e) {
				
				}
			
			  }
			
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map=new HashMap<String, String>();
				map.put("act", "shownew");
				return map;
			}	
		};
		UIApplication.getRq().add(str_req);
	}

	/**
	 * POSTs act=downloadnew. "101", "102" and "103" turn ads on, and the mode is the text after
	 * the "0" split: "102".split("0") gives ["1","2"], so the mode is "2". Any other response
	 * turns ads off.
	 */
	void getDataAd(){
		String url="http://203.0.113.2:999/advertisement/adcontrol.php";
		StringRequest sq=new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// "101".."103" carry the ad mode in the last digit
						if (response.equals("101")||response.equals("102")||response.equals("103")){
							adEnabled=true;
							String[] strs=response.split("0");
							adMode=strs[1];
							
						}else {
							adEnabled=false;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params=new HashMap<String, String>();
				params.put("act", "downloadnew");
				return params;
			}
		
		};
		UIApplication.getRq().add(sq);
	}
	
	/**
	 * Pages the views in the list. The count is fixed at 2, so the list must hold at least two
	 * views.
	 */
	class MyAdapter extends PagerAdapter{
		
		List<View> list;
		Context context;
		public MyAdapter(List<View> list,Context context){
			this.list=list;
			this.context=context;
		}
		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
			super.destroyItem(container, position, object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}
	}
	
	/**
	 * Position of the row being bound, set by getView(int, ...) just before the private getView
	 * reads it to choose the top-three badge.
	 */
	private int rank;
	/**
	 * Keeps its own copy of the categories. Only updateItems replaces that copy, and the caller
	 * must then call notifyDataSetChanged.
	 */
	public class ItemAdapter extends BaseAdapter {
		ArrayList<GifCategory> mAllItems = new ArrayList<GifCategory>();
		Activity activity;
		
		public ItemAdapter(Activity a, List<GifCategory> items) {
			activity = a;
			updateItems(items);
		}
		
		/**
		 * Copies the given list. A null argument makes addAll throw.
		 */
		public void updateItems(List<GifCategory> items) {
			mAllItems.clear();
			mAllItems.addAll(items);
		}
		
		@Override
		public int getCount() {
			return mAllItems != null ? mAllItems.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the category.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Reuses convertView when its tag is a ViewHolder, and otherwise inflates a new row. A
		 * null category returns a null view.
		 */
		private View getView(View convertView, ViewGroup parent, final GifCategory cate) {
			View view = convertView;
			
			ViewHolder holder;
			if(convertView != null && view.getTag() instanceof ViewHolder) {
				holder = (ViewHolder) view.getTag();
			}
			else {
				view = activity.getLayoutInflater().inflate(R.layout.settings_emotions_item2, null);
				
				holder = new ViewHolder();
				holder.title = (TextView) view.findViewById(R.id.item_title);
				holder.desc = (TextView) view.findViewById(R.id.item_info);
				holder.image = (ImageView) view.findViewById(R.id.item_img);
				holder.downloadButton = (Button)view.findViewById(R.id.settings_emotion_btn_download);
				holder.deleteButton = (Button)view.findViewById(R.id.settings_emotion_btn_delete);
				holder.updateButton = (Button)view.findViewById(R.id.settings_emotion_btn_update);
				holder.hintText = (TextView)view.findViewById(R.id.settings_download_hint);
				holder.downloadRankImg=(ImageView) view.findViewById(R.id.img_download_rank);
				
				view.setTag(holder);
			}
			
			if(cate == null) {
				view = null;
			}
			else {
				// Positions 0, 1 and 2 get their rank badges. Recycled rows keep their old
				// visibility, so the badge has to be hidden explicitly for every other position.
				if(rank<=2)
				{
					holder.downloadRankImg.setVisibility(View.VISIBLE);
					if(rank==0){
						holder.downloadRankImg.setImageResource(R.drawable.download_no1);
					}else if(rank==1){
						holder.downloadRankImg.setImageResource(R.drawable.download_no2);
					}else if(rank==2){
						holder.downloadRankImg.setImageResource(R.drawable.download_no3);
					}
				}
				else
				{
					holder.downloadRankImg.setVisibility(View.GONE);
				}
				
				holder.title.setText(cate.chName);
				
				// INVISIBLE rather than GONE keeps the row layout the same whether or not a
				// download count is known.
				Map<String, String> map = GifManager.getInstance().getCategoryDownloadTimes();
				if(map.containsKey(cate.engName)) {
					holder.desc.setVisibility(View.VISIBLE);
					holder.desc.setText("下载量: " + map.get(cate.engName));
				}
				else {
					holder.desc.setVisibility(View.INVISIBLE);
				}
				
				// Clears the image first, so a recycled row does not show the previous thumbnail
				// while the new one loads.
				holder.image.setImageBitmap(null);
				if(cate.engName != null) {
					String url = "http://cdn.example/GifShow/online/tabs/" + 
							cate.engName + "_color.png";
					mImageLoader.displayImage(url, holder.image, mOptions);
				}
				
				
				// A pending row shows only its hint text. An online category, or one the user
				// removed, shows download. An expired one shows update. Any other row shows
				// delete. For example, a local category whose map value is false shows the
				// download button.
				if(mPendingDownload.containsKey(cate.engName)) {
					holder.hintText.setVisibility(View.VISIBLE);
					holder.hintText.setText(mPendingDownload.get(cate.engName));
					
					holder.downloadButton.setVisibility(View.INVISIBLE);
					holder.deleteButton.setVisibility(View.INVISIBLE);
					holder.updateButton.setVisibility(View.INVISIBLE);
				}
				else {
					holder.hintText.setVisibility(View.INVISIBLE);
					
					if(cate.type == CategotyType.ONLINE 
							|| (mVisibilityLocal.containsKey(cate.engName) && !mVisibilityLocal.get(cate.engName)) ){
						holder.downloadButton.setVisibility(View.VISIBLE);
						holder.deleteButton.setVisibility(View.INVISIBLE);
						holder.updateButton.setVisibility(View.INVISIBLE);
					}
					else {
						if(cate.isExpired) {
							holder.downloadButton.setVisibility(View.INVISIBLE);
							holder.updateButton.setVisibility(View.VISIBLE);
							holder.deleteButton.setVisibility(View.INVISIBLE);
						}
						else {
							holder.downloadButton.setVisibility(View.INVISIBLE);
							holder.updateButton.setVisibility(View.INVISIBLE);
							holder.deleteButton.setVisibility(View.VISIBLE);
						}
					}
				}
				
				// A hot category, or a local one that is neither online nor expired, is simply
				// marked visible again, with no download. Only online or expired categories go
				// through the confirmation dialog.
				holder.downloadButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(cate.type == CategotyType.HOTGIF) {
							mVisibilityLocal.put(cate.engName, true);
							
							saveSettings(PreferenceManager.getDefaultSharedPreferences(
									getActivity().getApplicationContext()));
							
							refreshListView();
							
							Activity activity = getActivity();
							if(activity instanceof HomeViewBase) {
								((HomeViewBase)activity).refreshTabs();
							}
						}
						else if(cate.type != CategotyType.ONLINE && !cate.isExpired) {
							if(cate.type != CategotyType.HOTGIF) {
								mVisibilityLocal.put(cate.engName, true);
								
								saveSettings(PreferenceManager.getDefaultSharedPreferences(
										getActivity().getApplicationContext()));
								
								refreshListView();
								
								Activity activity = getActivity();
								if(activity instanceof HomeViewBase) {
									((HomeViewBase)activity).refreshTabs();
								}
							}
						}
						else {
							
							new AlertDialog.Builder(activity)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(
									getResources().getString(
											R.string.online_download_title, cate.chName))
											.setMessage(
													getResources().getString(
															R.string.online_download_comfirm,
															cate.onlinePkgSize))
															.setPositiveButton(
																	getResources().getString(
																			R.string.online_download_ok),
																			new android.content.DialogInterface.OnClickListener() {
																				public void onClick(
																						DialogInterface dialog,
																						int which) {
																					// Records the statistic, marks the row pending and
																					// starts DownloadService with action 1 and the
																					// package data. The finish and status broadcasts
																					// then update the row.
																					if(cate.type == CategotyType.ONLINE || cate.isExpired) {
																						Map<String, String> purchase = new HashMap<String, String>();
																						purchase.put("name", cate.chName);
																						Util.Statistic(getActivity(),
																								"download_category", purchase, 0);
																						
																						mPendingDownload.put(cate.engName, "等待下载");
																						Intent down = new Intent(activity,
																								DownloadService.class);
																						ActionData data = new ActionData();
																						// download request
																						data.mAction = 1;
																						data.mDownloadUrl = cate.onlinePkgUrl;
																						
																						// The modification date is formatted with
																						// GifManager's shared format, and "" is sent when no
																						// date is known.
																						if(cate.modifyDate != null)
																							data.mItemModifyDate = GifManager.mDateFormat.format(cate.modifyDate);
																						else
																							data.mItemModifyDate = "";
																						
																						data.mItemName = cate.engName;
																						data.mItemNameZhCN = cate.chName;
																						data.mItemNum = cate.count;
																						down.putExtra("action", data);
																						activity.startService(down);
																						
																					
																						// The interstitial is attempted only when the host
																						// is a HomeView, ads are on and the mode is "2". If
																						// no ad is ready yet, only a log line is written.
																						if (ItemAdapter.this.activity instanceof HomeView) {
																							if (adEnabled) {
																								if (adMode.equals("1")) {
																									
																									
																								}
																								if (adMode.equals("2")) {
																									if(download_baidu.isAdReady()){
																										download_baidu.showAd(getActivity());
																									}else{
																										Log.i("NoAd", "NoAd");
																									}
																									
																									
																								}
																								if (adMode.equals("3")) {
																									
																									
																								}
																							}
																						}
																						
																						// Redraws the list at once, so the row shows its
																						// pending text and no buttons.
																						notifyDataSetChanged();
																					}
																				}
																			})
																			.setNegativeButton(
																					getResources().getString(
																							R.string.online_download_cancel),
																							null).show();
						}
					}
				});
				
				// Follows the same flow as the download button, except that no interstitial is
				// attempted.
				holder.updateButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(cate.type == CategotyType.HOTGIF) {
							mVisibilityLocal.put(cate.engName, true);
							
							saveSettings(PreferenceManager.getDefaultSharedPreferences(
									getActivity().getApplicationContext()));
							
							refreshListView();
							
							Activity activity = getActivity();
							if(activity instanceof HomeViewBase) {
								((HomeViewBase)activity).refreshTabs();
							}
						}
						else if(cate.type != CategotyType.ONLINE && !cate.isExpired) {
							if(cate.type != CategotyType.HOTGIF) {
								mVisibilityLocal.put(cate.engName, true);
								
								saveSettings(PreferenceManager.getDefaultSharedPreferences(
										getActivity().getApplicationContext()));
								
								refreshListView();
								
								Activity activity = getActivity();
								if(activity instanceof HomeViewBase) {
									((HomeViewBase)activity).refreshTabs();
								}
							}
						}
						else {
							
							new AlertDialog.Builder(activity)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(
									getResources().getString(
											R.string.online_download_title, cate.chName))
											.setMessage(
													getResources().getString(
															R.string.online_download_comfirm,
															cate.onlinePkgSize))
															.setPositiveButton(
																	getResources().getString(
																			R.string.online_download_ok),
																			new android.content.DialogInterface.OnClickListener() {
																				public void onClick(
																						DialogInterface dialog,
																						int which) {
																					if(cate.type == CategotyType.ONLINE || cate.isExpired) {
																						Map<String, String> purchase = new HashMap<String, String>();
																						purchase.put("name", cate.chName);
																						Util.Statistic(getActivity(),
																								"download_category", purchase, 0);
																						
																						mPendingDownload.put(cate.engName, "等待下载");
																						Intent down = new Intent(activity,
																								DownloadService.class);
																						ActionData data = new ActionData();
																						// download request
																						data.mAction = 1;
																						data.mDownloadUrl = cate.onlinePkgUrl;
																						
																						if(cate.modifyDate != null)
																							data.mItemModifyDate = GifManager.mDateFormat.format(cate.modifyDate);
																						else
																							data.mItemModifyDate = "";
																						
																						data.mItemName = cate.engName;
																						data.mItemNameZhCN = cate.chName;
																						data.mItemNum = cate.count;
																						down.putExtra("action", data);
																						activity.startService(down);
																						
																						notifyDataSetChanged();
																					}
																				}
																			})
																			.setNegativeButton(
																					getResources().getString(
																							R.string.online_download_cancel),
																							null).show();
						}
					}
				});

				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(activity)
						.setIcon(android.R.drawable.ic_dialog_alert).setMessage("确认要删除 " + cate.chName + " 表情包吗?")
						.setPositiveButton("删除", new android.content.DialogInterface.OnClickListener() {							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// For downloaded or hot categories this deletes the files and
								// edits local.json. In every case it records the category as
								// hidden, so the row then offers download again.
								setVisibility(cate.engName, false);

								refreshListView();
								
								Activity activity = getActivity();
								if(activity instanceof HomeViewBase) {
									((HomeViewBase)activity).refreshTabs();
								}
							}
						})
						.setNegativeButton("取消", null)
						.show();
					}
				});
				
				if(view != null && cate != null) {
					// Tapping anywhere on the row opens the preview dialog for that category.
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							showPreview(cate);
						}
					});
				}
			}
			
			return view;
		}
		
		private class ViewHolder {
			public TextView title;
			public TextView desc;
			public ImageView image;
			public Button downloadButton;
			public Button deleteButton;
			public Button updateButton;
			public TextView hintText;
			public ImageView downloadRankImg;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Sets rank before delegating, because the private getView reads it to choose the
			// badge.
			rank=position;
			View retView = null;
			if(mAllItems != null && mAllItems.size() > 0) {
				if(position < mAllItems.size()) {
					GifCategory cate = mAllItems.get(position);
					retView = getView(convertView, parent, cate);
				}
				else {
					// A position with no category gets the weixin row. Tapping it shows a toast if
					// WeixinManager reports the app is missing, and otherwise fires a view intent
					// for the weixin QR URI, ignoring any Throwable from startActivity.
					retView = activity.getLayoutInflater().inflate(R.layout.settings_emotions_weixin, null);
					retView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							if(!WeixinManager.sharedManager().isWeixinInstalled()) {
								Toast.makeText(
										getActivity(),
										"您还没有安装微信哦~", Toast.LENGTH_SHORT).show();
								return;
							}
							
							
							try {
								String url = "weixin://qr/YOUR_WEIXIN_QR_CODE";
		                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
		                        startActivity(intent);
		                    }catch (Throwable t) {}
						}
					});
				}
			}
			else {
				// An empty list gets the same weixin row, with the same click behaviour as above.
				retView = activity.getLayoutInflater().inflate(R.layout.settings_emotions_weixin, null);
				retView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if(!WeixinManager.sharedManager().isWeixinInstalled()) {
							Toast.makeText(
									getActivity(),
									"您还没有安装微信哦~", Toast.LENGTH_SHORT).show();
							return;
						}
						
						
						try {
							String url = "weixin://qr/YOUR_WEIXIN_QR_CODE";
	                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
	                        startActivity(intent);
	                    }catch (Throwable t) {}
					}
				});
			}
			
			return retView;
		}
		
	}
		
}
