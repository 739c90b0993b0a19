/*
 * Runs the search screen for animated GIFs, which has two modes that share one set of views. In
 * list mode, ItemAdapter fills the ListView with hot pages and keyword sections from HotManager.
 * In result mode, the list is hidden and a thumbnail grid backed by mItems sits beside a large
 * GifView preview. A typed key goes through doSearch, an HTTP request, updateSearchResult and
 * ThumbAdapter, and tapping a thumbnail loads it into the preview through updateGifView. Tapping a
 * category keyword fills results from that category, and mGifsObserver repeats this when a
 * gifs-updated notification arrives for the category held in mSearchCategory.
 */
package com.norromex.show;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.banner.BannerView;
import com.norromex.download.EGOCache;
import com.norromex.download.EGOLoader;
import com.norromex.download.EGOLoader.EGOLoaderObserver;
import com.norromex.floatwindow.FloatWindowService;
import com.norromex.libgif.BitmapUtil;
import com.norromex.libgif.GifView;
import com.norromex.show.search.HotManager;
import com.norromex.show.search.OnlineCategoryInfo;
import com.norromex.show.search.PageInfo;
import com.norromex.show.search.SectionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * The mode is tracked only by view visibility: onBackKey and the back button treat a visible
 * mListView as list mode, so any new path into result mode must make the list invisible.
 */
public class SearchFragment extends SearchFragmentBase {
	public static final String HOTWORD_KEY = "HOTWORD_KEY";
	public static final String HISTORYWORD_KEY = "HISTORYWORD_KEY";
	public static final String OTHERWORD_KEY = "OTHERWORD_KEY";
	private ProgressBar mProgressBar = null;
	private ViewGroup mSearchResultContainer = null;
	private ImageButton mSearchButton = null;
	private ItemAdapter mAdapter = null;
	private GifView mImageView = null;
	private View mRootView = null;
	private TextView mTextView = null;
	private ImageButton mClearButton = null;
	private ListView mListView = null;
	private CheckBox mBt_collection;
	/**
	 * Shared image loader and caching options, used by ItemAdapter for the page and section title
	 * thumbnails.
	 */
	ImageLoader mLoader = ImageLoader.getInstance();
	DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory().cacheOnDisc().build();
	/* 横向表情 */
	private GridView mGridView;
	private ThumbAdapter mThumbAdapter;
	/**
	 * The same LinkedList instance is handed to ThumbAdapter, so clearing or filling it here
	 * changes what the grid shows, and notifyDataSetChanged must follow each change.
	 */
	private LinkedList<String> mItems = new LinkedList<String>();
	
	public SearchFragment() {
		
	}
	
	private List<String> mOtherTabs = new ArrayList<String>();

	private List<List<String>> mOtherKeys = new ArrayList<List<String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Acts only on a HashMap payload whose "category" entry is an OnlineCategoryInfo with an ID
	 * equal, ignoring case, to mSearchCategory. A typed search sets mSearchCategory to null, so
	 * late category updates cannot replace typed results.
	 */
	private Observer mGifsObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			if (data instanceof HashMap) {
				HashMap<String, Object> dict = (HashMap<String, Object>) data;
				if (dict.containsKey("category")
						&& dict.get("category") instanceof OnlineCategoryInfo) {
					OnlineCategoryInfo cate = (OnlineCategoryInfo) dict
							.get("category");
					if (cate.strID != null
							&& cate.strID.equalsIgnoreCase(mSearchCategory)) {
						showCategory(cate);
					}
				}
			}
		}
	};

	/**
	 * Rebuilds the hot list when categories change. onDetach nulls the list and adapter, so a
	 * notification arriving after detach does nothing.
	 */
	private Observer mListObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			if (data instanceof HashMap) {
				if (mListView != null && mAdapter != null)
					mAdapter.refresh();
			}
		}

	};

	@Override
	public void onStart() {
		super.onStart();
		// Removing before adding means a repeated onStart does not depend on addObserver ignoring
		// duplicates; onStop removes both observers again.
		NotificationCenter.defaultCenter().removeObserver(
				HotManager.kCategoriesUpdated, mListObserver);
		NotificationCenter.defaultCenter().removeObserver(
				OnlineCategoryInfo.kOnlineGifsUpdated, mGifsObserver);
		NotificationCenter.defaultCenter().addObserver(
				HotManager.kCategoriesUpdated, mListObserver);
		NotificationCenter.defaultCenter().addObserver(
				OnlineCategoryInfo.kOnlineGifsUpdated, mGifsObserver);
	}

	@Override
	public void onStop() {
		super.onStop();
		NotificationCenter.defaultCenter().removeObserver(
				HotManager.kCategoriesUpdated, mListObserver);
		NotificationCenter.defaultCenter().removeObserver(
				OnlineCategoryInfo.kOnlineGifsUpdated, mGifsObserver);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Stops the shared loader's pending downloads before the adapter and list references are
		// dropped below.
		EGOLoader.sharedLoader().cancelAllLoad();
		mAdapter = null;
		mListView = null;
		
		// 删除缓存
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				// Deletes the search download cache under external storage on a background thread,
				// keeping the file I/O off the main thread.
				delete(new File(Environment.getExternalStorageDirectory()
						+ "/117show/search"));
				return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {

			}
		};
		task.execute();
	}

	@Override
	public void startPlay() {
		// Casts the host to HomeViewBase. With the global GIF switch off, it hides the preview
		// instead of playing it.
		if (((HomeViewBase)getActivity()).mGlobalGifEnabled)
		{
			if (mImageView != null) {
				mImageView.playAnimation();
				mImageView.setVisibility(View.VISIBLE);
			}
		}
		else {
			stopPlay();
		}
	}

	@Override
	public void stopPlay() {
		if (mImageView != null) {
			mImageView.pauseAnimation();
			mImageView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Walks the tree depth first and deletes only regular files; directories are descended into
	 * but kept. A path that is neither a file nor a directory, or a directory whose listing is
	 * null or empty, ends the call with no effect.
	 */
	public static void delete(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				return;
			}
			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
		}
	}
	
	AdView adView_baidu;
	BannerView bv;
	
	@Override
	public void onDestroy() {
		// The ad view exists only if the banner response chose it, so it is destroyed before the
		// superclass teardown.
		if (null != adView_baidu) {
			adView_baidu.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			stopPlay();

			
			// The keyboard is hidden when the fragment is hidden. Each window step is null-checked
			// because the activity may be partly torn down by then.
			if (getActivity() != null) {
				InputMethodManager inputManger = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputManger != null && getActivity().getWindow() != null && getActivity().getWindow().getDecorView() != null) {
					inputManger.hideSoftInputFromWindow(getActivity()
							.getWindow().getDecorView().getWindowToken(), 0);
				}
			}
		}
		else {
			startPlay();
		}
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// A zero-length animation makes every show or hide transition of this fragment instant.
		Animation animation = new Animation() {
		};
		animation.setDuration(0);
		return animation;
	}

	final String bannerurl = "http://203.0.113.1:999/advertisement/adcontrol.php";
	/**
	 * The last parsed banner response, or 0 when the body was not an integer.
	 */
	int searchbanner;
	RelativeLayout search_bannerContainer;
	LinearLayout search_bannerParent;

	/**
	 * Posts act=searchbanner through the app's shared request queue, and the reply decides between
	 * adding an ad view and hiding the banner area. Both banner views must already be found,
	 * because the callbacks use them directly.
	 */
	private void getAdBannerData() {

		StringRequest banner = new StringRequest(Request.Method.POST,
				bannerurl, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						// The reply can arrive after detach, and the ad view needs a live activity
						// as its context.
						if (getActivity() == null)
							return;
						try {
							searchbanner = Integer.parseInt(response);
						} catch (NumberFormatException e) {
							searchbanner = 0;
						}
						// Only an exact 102 adds the ad. Any other reply hides the banner parent:
						// a body of "7" parses to 7, and "abc" becomes 0.
						if (searchbanner == 102) {

							adView_baidu = new AdView(getActivity(),
									"YOUR_BAIDU_AD_PLACE_ID");
							adView_baidu.setListener(new AdViewListener() {
								@Override
								public void onAdReady(AdView adView) {
									Log.w("Baidu", "onAdReady " + adView);
								}

								@Override
								public void onAdShow(JSONObject json) {
									Log.w("Baidu", "onAdShow "
											+ json.toString());
								}

								@Override
								public void onAdClick(JSONObject json) {
									Log.w("Baidu", "onAdClick "
											+ json.toString());
								}

								@Override
								public void onAdFailed(String reason) {
									Log.w("Baidu", "onAdFailed " + reason);
								}

								@Override
								public void onAdSwitch() {
									Log.w("Baidu", "onAdSwitch");
								}

							});

							// The ad fills the container's width and is pinned to its bottom edge.
							RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

							search_bannerContainer.addView(adView_baidu, rllp);

						} else {

							search_bannerParent.setVisibility(View.GONE);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or server error also hides the whole banner area.
						search_bannerParent.setVisibility(View.GONE);
					}
				}) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {

				// Volley sends this map as the POST form body.
				Map<String, String> param = new HashMap<String, String>();
				param.put("act", "searchbanner");

				return param;
			}
		};

		UIApplication.getRq().add(banner);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.search_layout, null);
		mRootView.setClickable(true);
		
		search_bannerContainer = (RelativeLayout) mRootView.findViewById(R.id.search_bannerContainer);
		// These two views are looked up before the banner request starts, since its reply may
		// touch either one.
		search_bannerParent = (LinearLayout) mRootView.findViewById(R.id.banner_ad);
		
		//*********************请求服务器***********************
		getAdBannerData();

		// Inside the floating-window host, the search bar uses a different background.
		if (getActivity() instanceof HomeViewFloat) {
			mRootView.findViewById(R.id.search_bar).setBackgroundResource(R.drawable.shape_float_title);
		}
		mProgressBar = (ProgressBar) mRootView
				.findViewById(R.id.progressbar_loading);
		mSearchResultContainer = (ViewGroup) mRootView
				.findViewById(R.id.container_search_result);
		mListView = (ListView) mRootView.findViewById(R.id.listview_candicates);
		mSearchEdit = (EditText) mRootView.findViewById(R.id.search_edit);
		// Resize mode shrinks the layout when the keyboard opens instead of covering the grid.
		getActivity()
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mImageView = (GifView) mRootView.findViewById(R.id.imageView1);
		mTextView = (TextView) mRootView.findViewById(R.id.search_result_text);
		mClearButton = (ImageButton) mRootView.findViewById(R.id.clear_btn);
		// The clear button appears only once a search or category has started.
		mClearButton.setVisibility(View.INVISIBLE);
		// Empties the text, hides results and dismisses the keyboard. Unlike clear(), it does not
		// make the list visible again.
		mClearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchEdit.setText("");
				mSearchResultContainer.setVisibility(View.INVISIBLE);
				mClearButton.setVisibility(View.INVISIBLE);
				InputMethodManager inputManger = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputManger != null)
					inputManger.hideSoftInputFromWindow(
							getActivity().getWindow().getDecorView()
									.getWindowToken(), 0);
			}
		});
		
		
		/*收藏*/
		mBt_collection = (CheckBox) mRootView.findViewById(R.id.collection);
		// Shows a toast only when a HomeView host returns a current GIF from getCurrentGif(true).
		// The checkbox state itself is set when a thumbnail is tapped.
		mBt_collection.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Activity activity = getActivity();
				if (activity != null && activity instanceof HomeView) {
					HomeView homeview = (HomeView) activity;
					if (homeview.getCurrentGif(true) != null)
					Toast.makeText(homeview, "收藏成功", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// This button and the two share buttons below only delegate to a HomeView host; under any
		// other host, a tap does nothing.
		Button send_btn_weixin = (Button) mRootView.findViewById(R.id.btn_sharing_weixin);
		send_btn_weixin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Activity activity = getActivity();
				if (activity != null && activity instanceof HomeView) {
					HomeView homeview = (HomeView) activity;
					 homeview.sendCurrentGifToWeixin();
				}
			}
		});
		
		Button send_btn_qq = (Button) mRootView.findViewById(R.id.btn_sharing_qq);
		send_btn_qq.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Activity activity = getActivity();
				if (activity != null && activity instanceof HomeView) {
					HomeView homeview = (HomeView) activity;
					 homeview.sendCurrentGifToQQ();
				}
			}
		});

		Button send_btn = (Button) mRootView.findViewById(R.id.btn_sharing);
		send_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Activity activity = getActivity();
				if (activity != null && activity instanceof HomeView) {
					HomeView homeview = (HomeView) activity;
					 homeview.onClickSend();
				}
			}
		});
		
		mProgressBar.setVisibility(View.INVISIBLE);
		mSearchResultContainer.setVisibility(View.INVISIBLE);
		// Only afterTextChanged does work: in the floating host, every edit tells the float
		// service that the keyboard is showing.
		mSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (getActivity() instanceof HomeViewFloat) {
					FloatWindowService.onKeyboardShow(getActivity());
				}

			}

		});
		// Searches on the IME search action. It returns true for every action, so the editor's
		// default handling never runs.
		mSearchEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							String originText = v.getText().toString();
							doSearch(originText);
						}
						return true;
					}

				});

		// The adapter copies HotManager's sections and pages now; mListObserver refreshes the copy
		// later.
		mAdapter = new ItemAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mGridView = (GridView) mRootView.findViewById(R.id.gridview1);
		mThumbAdapter = new ThumbAdapter(getActivity(), mItems,
				new DisplayImageOptions.Builder().cacheInMemory()
						.cacheOnDisc().build());
		if (mGridView != null) {
			mGridView.setAdapter(mThumbAdapter);
		}

		final Button back_btn = (Button) mRootView.findViewById(R.id.btn_back);
		if (back_btn != null) {
			back_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// From list mode, the back button closes search through the HomeView host or,
					// failing that, the static current view. From result mode, it restores list
					// mode just as onBackKey does.
					if (mListView.getVisibility() == View.VISIBLE) {

						Activity activity = getActivity();
						if (activity != null && activity instanceof HomeView) {
							HomeView homeview = (HomeView) activity;
							homeview.showSearch(false);
						} else if (HomeView.mCurView != null) {
							HomeView.mCurView.showSearch(false);
						}
					} else {
						mProgressBar.setVisibility(View.INVISIBLE);
						mListView.setVisibility(View.VISIBLE);
						search_bannerContainer.setVisibility(View.VISIBLE);
						mSearchResultContainer.setVisibility(View.INVISIBLE);
						mImageView.setVisibility(View.INVISIBLE);
						mClearButton.setVisibility(View.INVISIBLE);
					}
				}
			});
		}

		mSearchButton = (ImageButton) mRootView.findViewById(R.id.btn_search);
		mSearchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doSearch(mSearchEdit.getText().toString());
			}
		});

		return mRootView;
	}

	/**
	 * Resets to list mode with an empty search box and the banner shown again.
	 */
	public void clear() {
		mSearchEdit.setText("");
		mSearchResultContainer.setVisibility(View.INVISIBLE);
		mListView.setVisibility(View.VISIBLE);
		mClearButton.setVisibility(View.INVISIBLE);
		search_bannerContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds one keyword row. A null list or an out-of-range position gives an empty title, and a
	 * tap searches only a non-empty title that is not the no-match placeholder text.
	 */
	public View getWordView(List<String> data, int position) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.search_key_layout, null);

		TextView text = (TextView) view.findViewById(R.id.item_title);
		final String title = data != null && data.size() > 0
				&& position < data.size() ? data.get(position) : "";
		text.setText(title);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (title != null && title.length() > 0
						&& title.compareTo("没有找到对应的表情") != 0) {
					mSearchEdit.setText(title);
					doSearch(title);
				}
			}
		});
		return view;
	}

	/**
	 * Clearing mSearchCategory stops category notifications from overriding these results. Setting
	 * mCurUrl to empty makes the next updateGifView load even a URL it showed before. An empty or
	 * null key only does this reset and sends no request.
	 */
	private void doSearch(String strKey) {
		mTextView.setVisibility(View.GONE);
		mSearchCategory = null;
		mCurUrl = "";
		if (strKey == null || strKey.length() == 0) {

		} else {
			// A statistics event records each searched key.
			Map<String, String> purchase = new HashMap<String, String>();
			purchase.put("key", strKey);
			Util.Statistic(getActivity(), "search_android", purchase, 0);
			mProgressBar.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.INVISIBLE);
			mSearchResultContainer.setVisibility(View.INVISIBLE);
			mImageView.setVisibility(View.INVISIBLE);
			mClearButton.setVisibility(View.VISIBLE);
			if (getActivity() instanceof HomeViewFloat) {
				FloatWindowService.onKeyboardHide(getActivity());
			}
			search_bannerContainer.setVisibility(View.INVISIBLE);

			InputMethodManager inputManger = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputManger != null)
				inputManger.hideSoftInputFromWindow(getActivity().getWindow()
						.getDecorView().getWindowToken(), 0);

			try {
				// The key is percent-encoded as GB2312: ASCII letters stay unchanged, a space
				// becomes "+", and each Chinese character becomes two %XX escapes.
				String url = URLEncoder.encode(strKey, "GB2312");
				url = "http://search.example/search/s.php?key=" + url;
				AsyncHttpClient client = new AsyncHttpClient();
				client.get(url, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						// The fragment may have been detached while the request was in flight.
						if (getActivity() == null) {
							return;
						}
						// A null body is treated as empty, which leads to an empty list and the
						// no-results text.
						response = response == null ? "" : response;
						ArrayList<String> urlList = new ArrayList<String>();
						if (response != null && response.length() > 0) {
							String str = AESUtil.decrypt(response);
							if (str != null) {
								String array[] = str.split(",");
								for (String url : array) {
									if (url.startsWith("http://")) {
										urlList.add(url);
									}
								}
							}
						}
						updateSearchResult(urlList);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						if (getActivity() != null) {
							mProgressBar.setVisibility(View.INVISIBLE);
							Toast.makeText(getActivity(), "网络不给力哦~",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Returns true when it consumes the key by leaving result mode, and false when the list is
	 * already showing so the caller handles back.
	 */
	@Override
	public boolean onBackKey() {
		boolean ret = false;
		if (mListView.getVisibility() != View.VISIBLE) {
			mProgressBar.setVisibility(View.INVISIBLE);
			mListView.setVisibility(View.VISIBLE);
			mSearchResultContainer.setVisibility(View.INVISIBLE);
			mImageView.setVisibility(View.INVISIBLE);
			mClearButton.setVisibility(View.INVISIBLE);
			search_bannerContainer.setVisibility(View.VISIBLE);
			ret = true;
		}
		return ret;
	}

	/**
	 * The shared list is cleared first. When the fragment is gone or hidden, the grid is still
	 * notified so its adapter never holds a count out of step with the emptied data.
	 */
	public void updateSearchResult(List<String> urls) {
		mItems.clear();
		if (getActivity() == null || isDetached() || isHidden()) {
			mThumbAdapter.notifyDataSetChanged();
			return;
		}
		if (urls == null || urls.size() == 0) {
			mThumbAdapter.notifyDataSetChanged();
			mTextView.setVisibility(View.VISIBLE);
			mTextView.setText("没有找到搜索结果");
			mProgressBar.setVisibility(View.INVISIBLE);
		} else {
			mTextView.setVisibility(View.GONE);
			mItems.addAll(urls);
			// Detaching and reattaching the adapter makes the grid rebuild every cell and drop
			// recycled ones before it scrolls to the top. The first URL then becomes the preview.
			mGridView.setAdapter(null);
			mGridView.setAdapter(mThumbAdapter);
			mThumbAdapter.notifyDataSetChanged();// 数据源改变后要通知此更新界面
			mGridView.smoothScrollToPosition(0);
			mSearchResultContainer.setVisibility(View.VISIBLE);
			mImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			updateGifView(urls.get(0));
		}
	}

	/**
	 * An empty URL list is ignored, leaving any progress state set by the category click.
	 */
	public void showCategory(OnlineCategoryInfo info) {
		List<String> urls = info.getGifsURL();
		if (urls.size() > 0) {
			updateSearchResult(urls);
		}
	}

	/**
	 * A URL equal to mCurUrl returns early, so repeated taps on one thumbnail do not reload it.
	 * mCurFileLocalPath is set again only when a load succeeds.
	 */
	public void updateGifView(String url) {
		mCurFileLocalPath = null;
		if (url != null && mCurUrl != null) {
			if (url.compareTo(mCurUrl) == 0) {
				return;
			}
		}
		// The preview's tag holds the observer of its in-flight load. Cancelling it keeps an
		// earlier, slower download from replacing the newly chosen GIF.
		Object tag = mImageView.getTag();
		if (mCurUrl != null && mCurUrl.length() > 0 && tag != null
				&& tag instanceof EGOLoaderObserver) {
			EGOLoader.sharedLoader().cancelLoad(mCurUrl,
					(EGOLoaderObserver) tag);
		}
		mCurUrl = url;
		EGOLoaderObserver observer = new EGOLoaderObserver() {

			@Override
			public void onSuccess(String localPath) {
				if (getActivity() == null)
					return;
				// Clearing the tag on completion keeps the next call from cancelling a load that
				// has already finished.
				mImageView.setTag(null);
				try {
					mImageView.setGifImage(new FileInputStream(new File(
							localPath)));
					mCurFileLocalPath = localPath;
				} catch (Exception e) {
				}

			}

			@Override
			public void onFailure(String errorMsg) {
				mImageView.setTag(null);
			}

		};
		mImageView.setTag(observer);
		EGOLoader.sharedLoader().load(url, observer);
	}

	/**
	 * Grid adapter over the fragment's mItems list. getItem and getItemId both return the
	 * position.
	 */
	private class ThumbAdapter extends BaseAdapter {
		Activity mActivity;
		LinkedList<String> mItems;

		public ThumbAdapter(Activity activity, LinkedList<String> items,
				DisplayImageOptions option) {
			mActivity = activity;
			mItems = items;
		}

		@Override
		public int getCount() {
			return mItems != null ? mItems.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			public ImageView image;
			public FrameLayout gridroot;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			// A recycled view is reused only if its tag is this adapter's ViewHolder; otherwise a
			// fresh cell is inflated.
			if (convertView == null || !(view.getTag() instanceof ViewHolder)) {
				view = mActivity.getLayoutInflater().inflate(
						R.layout.emotiongrid_item_in_search, null);
				holder = new ViewHolder();
				holder.image = (ImageView) view.findViewById(R.id.image);
				holder.gridroot = (FrameLayout) view;
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Guards against positions past the list, which can be requested while the data is
			// being swapped.
			if (mItems.size() > position) {
				final String url = mItems.get(position);
				final ViewHolder finalHolder = holder;
				/* 加载缩略图 */
				EGOLoaderObserver observer = new EGOLoaderObserver() {

					@Override
					public void onSuccess(String localPath) {
						if (getActivity() != null) {
							try {
								// Decodes the downloaded file scaled by BitmapUtil with a size
								// argument of 120, swallowing decode errors.
								finalHolder.image.setImageBitmap(BitmapUtil
										.scaleImage(localPath, 120));
							} catch (Exception e) {
							}
						}
					}

					@Override
					public void onFailure(String errorMsg) {

					}

				};
				// The old bitmap is cleared so a recycled cell shows no earlier thumbnail while
				// the new one downloads.
				holder.image.setImageBitmap(null);
				holder.image.setTag(observer);
				holder.image.setPadding(0, 0, 0, 0);
				EGOLoader.sharedLoader().load(url, observer);
				holder.gridroot.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The collection checkbox starts unchecked and clickable. If the URL's
						// collected path, its MD5 under the collected directory plus ".gif",
						// appears in DownloadFragment.mLatest, the box is checked and locked.
						mBt_collection.setChecked(false);
						mBt_collection.setClickable(true);
						String localpath = EGOCache.sharedCache().getCollectedPath(EGOCache.MD5(url)) + ".gif";
						System.out.println(localpath);
						
						for (int i = 0; i < DownloadFragment.mLatest.size(); i++) {
							if(DownloadFragment.mLatest.get(i).equals(localpath)){
								
								mBt_collection.setChecked(true);
								mBt_collection.setClickable(false);
							}
						}
						
						updateGifView(url);
					}
				});
			}
			return view;
		}

	}

	/**
	 * Row 0 holds every page, and rows 1 to n hold the sections. Example: 3 sections give 4 rows,
	 * and row 2 shows section index 1.
	 */
	public class ItemAdapter extends BaseAdapter {
		ArrayList<SectionInfo> mSections = new ArrayList<SectionInfo>();
		ArrayList<PageInfo> mPages = new ArrayList<PageInfo>();
		Activity activity;

		public ItemAdapter(Activity activity) {
			this.activity = activity;
			mSections.clear();
			mSections.addAll(HotManager.sharedManager().getSections());
			mPages.clear();
			mPages.addAll(HotManager.sharedManager().getPages());
		}

		/**
		 * Copies the manager's current lists rather than keeping references, then redraws.
		 */
		public void refresh() {
			mSections.clear();
			mSections.addAll(HotManager.sharedManager().getSections());
			mPages.clear();
			mPages.addAll(HotManager.sharedManager().getPages());
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mSections.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Fills one line with two page tiles and hides the half whose page is null. Because showAd
		 * is false here, any page with ID "apps" is always made invisible.
		 */
		public ViewGroup getPageLineView(final PageInfo page1,
				final PageInfo page2) {
			ViewGroup view = (ViewGroup) activity.getLayoutInflater().inflate(
					R.layout.search_toppage_line, null);
			RelativeLayout pageView1 = (RelativeLayout) view
					.findViewById(R.id.page1);
			RelativeLayout pageView2 = (RelativeLayout) view
					.findViewById(R.id.page2);
			Activity a= getActivity();
			boolean mShowUmengAd = false;
			if(a instanceof HomeViewBase){
				HomeViewBase b = (HomeViewBase)a;
				mShowUmengAd = b.mShowUmengAd;
			}
			boolean showAd = false;
			if (page1 != null) {
				pageView1.setVisibility(View.VISIBLE);
				TextView text = (TextView) pageView1.findViewById(R.id.title1);
				text.setText(page1.strName);
				ImageView image = (ImageView) pageView1
						.findViewById(R.id.image1);
				if (page1.strThumbURL != null) {
					mLoader.displayImage(page1.strThumbURL, image, mOptions);
				}
				if (page1.strID != null
						&& page1.strID.equalsIgnoreCase("apps") && !showAd) {
					pageView1.setVisibility(View.INVISIBLE);
				}
				// A tap opens the page URL in WebViewActivity with the page name as title, unless
				// the ID is "apps". Either way, it records a click_page statistic.
				pageView1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (page1.strID != null
								&& page1.strID.equalsIgnoreCase("apps")) {
							// the "apps" page opens nothing
						} else {
							if (page1.strURL != null) {
								WebViewActivity
										.switchActivity(
												getActivity(),
												new Intent(
														getActivity(),
														WebViewActivity.class),
												page1.strURL, page1.strName, 0,
												null);
							}
						}
						HashMap<String, String> map = new HashMap<String, String>();

						if (page1.strName != null) {
							map.put("name", page1.strName);
						}
						Util.Statistic(getActivity(), "click_page", map, 0);
					}

				});
			} else {
				pageView1.setVisibility(View.INVISIBLE);

			}
			if (page2 != null) {
				pageView2.setVisibility(View.VISIBLE);
				TextView text = (TextView) pageView2.findViewById(R.id.title2);
				text.setText(page2.strName);
				ImageView image = (ImageView) pageView2
						.findViewById(R.id.image2);
				if (page2.strThumbURL != null) {
					mLoader.displayImage(page2.strThumbURL, image, mOptions);
				}
				if (page2.strID != null
						&& page2.strID.equalsIgnoreCase("apps") && !showAd) {
					pageView2.setVisibility(View.INVISIBLE);
				}
				pageView2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (page2.strID != null
								&& page2.strID.equalsIgnoreCase("apps")) {
							// the "apps" page opens nothing
						} else {
							if (page2.strURL != null) {
								WebViewActivity
										.switchActivity(
												getActivity(),
												new Intent(
														getActivity(),
														WebViewActivity.class),
												page2.strURL, page2.strName, 0,
												null);
							}
						}
						HashMap<String, String> map = new HashMap<String, String>();

						if (page2.strName != null) {
							map.put("name", page2.strName);
						}
						Util.Statistic(getActivity(), "click_page", map, 0);

					}
				});
			} else {
				pageView2.setVisibility(View.INVISIBLE);
			}
			return view;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Nothing is recycled: every call inflates new views. Pages go two per line, so 5
			// pages give the lines (0,1), (2,3) and (4,null).
			if (position == 0) {
				view = activity.getLayoutInflater().inflate(
						R.layout.search_toppage_layout, null);
				for (int i = 0; i < mPages.size(); i += 2) {
					((ViewGroup) view).addView(getPageLineView(mPages.get(i),
							i + 1 < mPages.size() ? mPages.get(i + 1) : null));
				}
			} else {
				position = position - 1;
				view = activity.getLayoutInflater().inflate(
						R.layout.search_section_layout, null);
				if (position < mSections.size()) {

					TextView title = (TextView) view.findViewById(R.id.title);
					ImageView titleImage = (ImageView) view
							.findViewById(R.id.title_image);
					final SectionInfo section = mSections.get(position);
					title.setText(section.getSectionName());
					if (section.getThumbURL() != null) {
						mLoader.displayImage(section.getThumbURL(), titleImage,
								mOptions);
					}
					LinearLayout grid = (LinearLayout) view
							.findViewById(R.id.keys_list);
					final List<OnlineCategoryInfo> children = section
							.getChildren();
					// Children are laid out four per line, and i advances inside the inner loop.
					// Example: 6 children give a first line of 0 to 3 and a second line showing 4
					// and 5 with two hidden slots. The divider on the last line is hidden, since i
					// then reaches 8, which is at least 6.
					for (int i = 0; i < children.size();) {
						ViewGroup line = (ViewGroup) activity
								.getLayoutInflater().inflate(
										R.layout.search_section_line, null);
						ViewGroup.LayoutParams params = new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						grid.addView(line, params);
						int limit = i + 4;
						int[] ids = new int[] { R.id.word1, R.id.word2,
								R.id.word3, R.id.word4 };
						for (; i < limit; i++) {
							OnlineCategoryInfo info = (i >= children.size()) ? null
									: children.get(i);
							TextView textView = (TextView) line
									.findViewById(ids[i % 4]);
							if (info == null) {
								textView.setVisibility(View.INVISIBLE);
							} else {
								textView.setText(info.strName);
								final OnlineCategoryInfo info1 = info;
								textView.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {

										// Setting mSearchCategory lets a later gifs-updated
										// notification for this category fill the results. Cached
										// GIFs show at once; otherwise the progress bar shows
										// until that notification arrives. updateGifs is requested
										// in both cases.
										mSearchCategory = info1.strID;
										mSearchEdit.setText(info1.strName);
										if (info1.getGifsURL().size() > 0) {
											search_bannerContainer
													.setVisibility(View.INVISIBLE);

											mProgressBar
													.setVisibility(View.INVISIBLE);
											mListView
													.setVisibility(View.INVISIBLE);
											mSearchResultContainer
													.setVisibility(View.VISIBLE);
											mImageView
													.setVisibility(View.VISIBLE);

											mClearButton
													.setVisibility(View.VISIBLE);
											showCategory(info1);
										} else {
											search_bannerContainer
													.setVisibility(View.INVISIBLE);

											mProgressBar
													.setVisibility(View.VISIBLE);
											mListView
													.setVisibility(View.INVISIBLE);
											mSearchResultContainer
													.setVisibility(View.INVISIBLE);
											mImageView
													.setVisibility(View.INVISIBLE);
										}
										info1.updateGifs();
									}

								});
							}
						}
						if (i >= children.size()) {
							View v = line.findViewById(R.id.line);
							v.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
			return view;
		}

		private class ViewHolder {
			public TextView title;
		}
	}
}
