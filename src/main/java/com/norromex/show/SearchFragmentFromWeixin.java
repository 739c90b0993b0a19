/*
 * Runs a GIF search screen and shows its results as paged thumbnails. On creation it shows a list
 * of hot search words, which it fetches from a remote endpoint and caches in default
 * SharedPreferences. A search from the keyboard, the button or a tapped word saves the key to a
 * comma-joined history and requests the key from the server. The reply is decrypted and split into
 * thumbnail URLs in `mItems`, a list the inner pager adapter reads directly, so every change to it
 * must be followed by `notifyDataSetChanged`. Tapping a thumbnail downloads the GIF and hands it
 * to the host activity, and a long press previews it.
 */
package com.norromex.show;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;
import com.norromex.download.EGOLoader;
import com.norromex.libgif.BitmapUtil;
import com.norromex.libview.AspectKeptLinearLayout;
import com.norromex.libview.FlowLayout;
import com.norromex.libview.RatioLinearLayout;
import com.norromex.show.dal.GifInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SearchFragmentFromWeixin extends SearchFragmentBase {
	private ViewPager mViewPager = null;
	private ProgressBar mProgressBar  = null;
	private FlowLayout mListView = null;
	private ImageButton mSearchButton = null;
	
	/**
	 * Two rows of `COLS` thumbnails make a full page; the pager arithmetic and the long-press
	 * row/col math both depend on this being 2 × `COLS`.
	 */
	private final static int GIF_PER_PAGE = 8;
	// Number of thumbnails per row
	private final static int COLS = 4;
	/**
	 * Built in `onCreateView` over the same `mItems` instance, so the fragment and the adapter see
	 * one list.
	 */
	private ThumbPagerAdapter mThumbAdapter = null;
	/**
	 * Last searched key, written back into the search box each time page 0 of the pager is
	 * rebuilt.
	 */
	private String mCurKey = "";
	/**
	 * URLs of the current results, filled only by `updateSearchResult`; it is cleared before each
	 * refill.
	 */
	private LinkedList<String> mItems = new LinkedList<String>();
	private CirclePageIndicator mIndicator;

	/**
	 * Preference key holding the hot words as one comma-joined string, overwritten by each
	 * successful fetch.
	 */
	public static final String HOTWORD_KEY = "HOTWORD_KEY";
	/**
	 * Preference key holding search history, most recent first, each word followed by a comma.
	 */
	public static final String HISTORYWORD_KEY = "HISTORYWORD_KEY";
	
	public SearchFragmentFromWeixin()
	{

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		
		// Stops pending thumbnail and GIF downloads so their callbacks no longer arrive for this
		// fragment.
		EGOLoader.sharedLoader().cancelAllLoad();
		// Nulling this makes later hot-word callbacks and `doSearch` skip their UI work, since
		// both check `mListView` first.
		mListView = null;
		
		// The cache folder is cleared on a background thread so file I/O stays off the UI thread.
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {  
	        @Override
	        protected Integer doInBackground(Void... params) { 
	        	SearchFragmentFromWeixin.delete(new File(Environment.getExternalStorageDirectory()+"/117show/search"));

	        	return 0;  
	        }  
	  
	        @Override  
	        protected void onPostExecute(Integer result) { 
	        	return;
	        }  
	    };  

		task.execute();  
	}

	@Override
	public void stopPlay()
	{
	}

	@Override
	public void startPlay()
	{
	}
	
	/**
	 * Walks the tree depth-first and deletes each regular file it reaches; a path that is neither
	 * a file nor a directory, such as one that does not exist, returns without doing anything.
	 */
	public static void delete(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
     
        if(file.isDirectory()){
            File[] childFiles = file.listFiles();
            // `listFiles` returns null when the directory cannot be read; this case and an empty
            // folder both end the walk here.
            if (childFiles == null || childFiles.length == 0) {
                return;
            }
            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
           
        }
       
    }

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
    public void onHiddenChanged(boolean hidden) {
        // Only hiding is handled, closing the soft keyboard so it does not stay over the screen
        // that replaces this one.
        if(hidden) {
        	if(getActivity() != null)
        	{
	        	InputMethodManager inputManger = (InputMethodManager)getActivity().
	        	        getSystemService(Context.INPUT_METHOD_SERVICE);  
	        	if(inputManger != null && getActivity().getWindow() != null && getActivity().getWindow().getDecorView() != null)
	        	{
	        		inputManger.hideSoftInputFromWindow(getActivity().getWindow().
	        	        getDecorView().getWindowToken(), 0);
	        	}
        	}
        }
    }
	
	 @Override
		public Animation onCreateAnimation(int transit, boolean enter , int nextAnim) {
		 // A zero-duration animation makes every show and hide transition of this fragment
		 // instant.
		 Animation animation = new Animation(){};
		 animation.setDuration(0);
		return animation;
		  }
    

	private View mRootView;

	private View mContatinerWords;

	private View mContatinerResult;
	
	/**
	 * Called twice: first with the box from the fragment layout, then again when pager page 0 is
	 * built. The second call replaces `mSearchEdit` and `mSearchButton`, so later reads go to the
	 * box inside the pager.
	 */
	private void setSearchEdit(EditText edit, ImageButton btn){
		mSearchEdit = edit;
		mSearchButton = btn;
		
		mSearchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Swaps the button image between the empty-text and has-text variants after each
				// edit.
				if(s == null || s.length() == 0){
					mSearchButton.setImageResource(R.drawable.selector_search_fromwx_button2);
				}else{
					mSearchButton.setImageResource(R.drawable.selector_search_fromwx_button);
				}
			}
		});
		
		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					String text = v.getText().toString();
					doSearch(text);
				}
				// Returns true for every editor action, not only search, so the IME's default
				// handling of other actions is consumed too.
				return true;
			}
		});
		
		mSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSearch(mSearchEdit.getText().toString());
			}
		});
		
	}
	
	/**
	 * Rebuilds the flow layout from cached hot words only, adding one wrap-content word view per
	 * entry.
	 */
	protected void updateWords() {
		mListView.removeAllViews();
		List<String> items = dataSource(true);
		for (int y = 0; y < items.size(); y++) {
			View child = getWordView(items, y);
			ViewGroup.LayoutParams params1=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
			mListView.addView(child, params1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The words container starts visible and the results container and spinner hidden;
		// `doSearch` and `updateSearchResult` switch between them later.
		mRootView = inflater.inflate(R.layout.search_fromwx_layout, null);
		
		mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressbar_loading);
		mListView = (FlowLayout) mRootView.findViewById(R.id.words_list);
		mContatinerWords = mRootView.findViewById(R.id.container_words);
		mContatinerResult = mRootView.findViewById(R.id.container_result);
		
		mContatinerWords.setVisibility(View.VISIBLE);
		mContatinerResult.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		
		updateWords();
		
		setSearchEdit((EditText)mRootView.findViewById(R.id.search_edit),
				(ImageButton)mRootView.findViewById(R.id.btn_search));
		
		
		
		AsyncHttpClient client = new AsyncHttpClient();
		// Fetches hot words asynchronously; the list drawn just above uses whatever was cached
		// last time, and is redrawn only if the fetch returns a non-empty body.
		client.get("http://api.gifsearch.example/search/hot_keys_android.php", 
				new AsyncHttpResponseHandler() {
					
			@Override
			public void onSuccess(String response) {
				if(getActivity() == null)
				{
					return;
				}
				
				if(response != null && response.length() > 0)
                {
                	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity()
                			.getApplicationContext());   
					prefs.edit().putString(HOTWORD_KEY, response).commit();   
					
					// The fragment may have been detached while the request was in flight;
					// `mListView` is null after `onDetach`.
					if(SearchFragmentFromWeixin.this != null &&
							SearchFragmentFromWeixin.this.getActivity() != null
							&& mListView != null)
					{
						updateWords();
					}
                }
		}});
		
		
		mViewPager = (ViewPager) mRootView.findViewById(R.id.viewPager);
		
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)mViewPager.getLayoutParams();
		// Adds a 20-pixel bottom margin to the pager only when the host Weixin version check
		// passes.
		if(WeixinManager.isWeixinNewerThan5_2_0(getActivity())) {
			param.setMargins(0, 0, 0, 20);
			mViewPager.setLayoutParams(param);
		}
		
		// On finger-up anywhere on the pager the host's GIF preview is hidden; returning false
		// leaves paging and child clicks working.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Activity activity = getActivity();
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					break;

				case MotionEvent.ACTION_UP:
				{
					if (activity != null && activity instanceof HomeViewFromWeixin)
					{
						HomeViewFromWeixin homeviewFromWeixin = (HomeViewFromWeixin)activity;
						homeviewFromWeixin.hideGif();
					}
				}
				break;
				}

				return false;
			}
		});
		
		// The display options are built here with memory and disk caching.
		mThumbAdapter = new ThumbPagerAdapter(getActivity(), 
				mItems, 
				new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build());
		mViewPager.setAdapter(mThumbAdapter);

        
        mIndicator = (CirclePageIndicator) mRootView.findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
		
		return mRootView;
	}
	
	/**
	 * Empty or null keys are ignored, and so is every search after `onDetach`, because `mListView`
	 * is null then. Otherwise the key is logged, saved to history, and requested, with the spinner
	 * shown until a reply or failure arrives.
	 */
	private void doSearch(String strKey)
	{
		mCurUrl = "";
		mCurKey = strKey;
		if(strKey != null && strKey.length() != 0)
		{
			Map<String, String> purchase = new HashMap<String, String>();
			purchase.put("key", strKey);
			Util.Statistic(getActivity(), "search_android", purchase, 0);
			
			if(mListView != null)
			{
				mListView.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mContatinerWords.setVisibility(View.INVISIBLE);
				mContatinerResult.setVisibility(View.INVISIBLE);
				
				//保存历史记录
				ArrayList<String> historyWord = new ArrayList<String>(dataSource(false));
				while(  historyWord.remove(strKey)	);//删除原有的同名
				while(  historyWord.remove("清除搜索历史记录")	);//删除原有的清除
				
				// Example: stored history "a,b," and key "b" read as [a, b, clear-entry], drop to
				// [a], then become [b, a], saved as "b,a,". `String.split` drops the trailing
				// empty piece when this is read back.
				historyWord.add(0, strKey);
				String recentList = "";
				for (String word : historyWord) {
					recentList += (word +",");
				}
				
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity()
            			.getApplicationContext());   
    			prefs.edit().putString(HISTORYWORD_KEY, recentList).commit();   
				
				
				//强制隐藏软键盘
				InputMethodManager inputManger = (InputMethodManager)getActivity().
        	        getSystemService(Context.INPUT_METHOD_SERVICE);  
				if(inputManger != null)
				{
					inputManger.hideSoftInputFromWindow(getActivity().getWindow().
	        	        getDecorView().getWindowToken(), 0);
				}
				
				try {
					// The key is percent-encoded as GB2312 bytes, not UTF-8, before being appended
					// as the `key` query parameter.
					String url = URLEncoder.encode(strKey, "GB2312");
					url = "http://api.gifsearch.example/search/s.php?key=" + url;
					
					AsyncHttpClient client = new AsyncHttpClient();
					client.get(url, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							if(getActivity() == null)
							{
								return;
							}
							
							if(response == null)
							{
								response = "";
							}
							
							ArrayList<String> ret = new ArrayList<String>();
						
							if(response != null && response.length() > 0)
							{
								String replyStr = AESUtil.decrypt(response);
								if(replyStr != null)
								{
									String[] temp = replyStr.split(",");
									for(String url : temp)
									{
										if(url.startsWith("http://"))
										{
											ret.add(url);
										}
									}
								}
							}
							
							updateSearchResult(ret);
						}
						
						@Override
						public void onFailure(Throwable e, String response)
						{
							if(getActivity() == null)
							{
								return;
							}
							
							// On a network failure only the spinner is hidden and a toast shown;
							// `mItems` and the containers are left as they are.
							mProgressBar.setVisibility(View.INVISIBLE);
							Toast.makeText(getActivity(), "网络不给力哦~", Toast.LENGTH_SHORT).show();
						}
					});
				} catch (Exception e1) {

				}
			}
		}
	}
	
	/**
	 * Clearing first means the pager empties even on the early return below, where it is only
	 * notified.
	 */
	public void updateSearchResult(ArrayList<String> urls){
		mItems.clear();

		// When the fragment has no activity, is detached or is hidden, no toast or view change is
		// attempted.
		if(getActivity() == null || isDetached() || isHidden()){
			this.mThumbAdapter.notifyDataSetChanged();
			return;
		}
		
		// With no results the containers stay as `doSearch` left them; only the spinner is hidden
		// and a toast shown.
		if(urls == null || urls.size() == 0)
		{
			Toast.makeText(getActivity(), "没有找到搜索结果", Toast.LENGTH_SHORT).show();

			this.mThumbAdapter.notifyDataSetChanged();
			mIndicator.invalidate();
			mProgressBar.setVisibility(View.INVISIBLE);
		}
		else
		{
			mItems.addAll(urls);
			
			this.mThumbAdapter.notifyDataSetChanged();
			mIndicator.invalidate();
			
			mContatinerWords.setVisibility(View.INVISIBLE);
			mContatinerResult.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}
	    
	}
	
	/**
	 * Reads a comma-joined preference string into a list; `hot` chooses between hot words and
	 * history.
	 */
	private List<String> dataSource(boolean hot) {
		ArrayList<String> ret = new ArrayList<String>();
		
		if(hot)
		{
		
			if (PreferenceManager.getDefaultSharedPreferences(getActivity()
        			.getApplicationContext())   
        	               .contains(HOTWORD_KEY)) {   
	
				 String lines = PreferenceManager.getDefaultSharedPreferences(getActivity()
	      			.getApplicationContext())   
	
				 .getString(HOTWORD_KEY, ""); 
	        	 // An empty stored string yields an empty list rather than one empty word.
	        	 if(lines.length() > 0) { 
	
	        		 String arr[] = lines.split(",");
	        		 for (String word : arr) {
	        			 ret.add(word);
	        		 }
	        	 }
			}
		}
		else
		{
			if (PreferenceManager.getDefaultSharedPreferences(getActivity()
        			.getApplicationContext())   
        	               .contains(HISTORYWORD_KEY)) {   
	
				 String lines = PreferenceManager.getDefaultSharedPreferences(getActivity()
	      			.getApplicationContext())   
	
				 .getString(HISTORYWORD_KEY, ""); 
	        	 if(lines.length() > 0) { 
	
	        		 String arr[] = lines.split(",");
	        		 for (String word : arr) {
	        			 ret.add(word);
	        		 }
	        	 }
			}
			
			// The history list gets a trailing clear-history entry when non-empty; `doSearch`
			// removes it again before saving.
			if(ret.size() > 0)
			{
				ret.add("清除搜索历史记录");
			}
		}
		
		return ret;
	}

	/**
	 * An out-of-range position yields an item with empty text. Tapping it does nothing, and
	 * neither does tapping the not-found text.
	 */
	public View getWordView(final List<String> data, final int position) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.search_fromwx_item, null);
		TextView titleView = (TextView) view.findViewById(R.id.item_title);
	
		String str = "";
		if(data != null && data.size() > 0 && position < data.size()){
			str = data.get(position);
		}
		final String title = str;
		
		titleView.setText(title);
	
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(title != null && title.length() > 0 && title.compareTo("没有找到对应的表情") != 0){
					mSearchEdit.setText(title);
					// The tapped word is put into the box before searching so it shows as the
					// current key.
					doSearch(title);
				}
			}
		});
		
		return view;
	}
	
	/**
	 * Page layout: page 0 spends its first row on a search box, so its first four slots hold no
	 * result. Each later page holds `GIF_PER_PAGE` results in two rows of `COLS`.
	 */
	private class ThumbPagerAdapter extends PagerAdapter {

		private Context _context;	
		LinkedList<String> mItems;
		DisplayImageOptions mOptions = null;
		ImageLoader mLoader = ImageLoader.getInstance();
		
		ThumbPagerAdapter(Context context, LinkedList<String> items, DisplayImageOptions o) {
			_context = context;
			mItems = items;
			mOptions = o;
		}

		@Override
		public int getCount() {
			// With no results there are no pages, not even one for the search box.
			if(mItems.size() == 0)
			{
				return 0;
			}
			
			//+4是添加的搜索框占位
			int count = mItems.size() + 4;
			int left = count % GIF_PER_PAGE;
			// Ceiling division over results plus four search-box slots; 10 results give 14 slots,
			// so 14/8 = 1 remainder 6, two pages.
			return count / GIF_PER_PAGE + (left == 0 ? 0 : 1);
		}
		
		public void destroyItem(View container, int position, Object object) {
			View v =(View) object;

	        ((ViewPager) container).removeView((View) object);       
	        if(v.getTag() instanceof Boolean && (Boolean)v.getTag())
	        {
	        }
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public int getItemPosition(Object object) {
			// `POSITION_NONE` makes the pager rebuild every page on `notifyDataSetChanged`, which
			// both shows the new results and re-creates page 0's search box.
			return POSITION_NONE;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View view, int position) {
			int count = mItems.size() + 4;
			int left = count % GIF_PER_PAGE;
			int pages = count / GIF_PER_PAGE + (left == 0 ? 0 : 1);
			// A remainder of zero means the last page is full, so it holds 8 slots, not 0; for
			// example 12 results give 16 slots and two full pages.
			if(left == 0 && count != 0)
			{
				left = GIF_PER_PAGE;
			}
			
			float density = getResources().getDisplayMetrics().density;
			final int POS = 0;
			final int ROWS = 2;
			// Slot counts include page 0's four search-box slots. A page needs a second row of
			// thumbnails only when it has more than `COLS` slots.
			int countInPage = position == (pages - 1) 
					? (left) 
					: (GIF_PER_PAGE);
			int rows = 1;
			if(countInPage > COLS)
			{
				rows++;
			}
			int countLeft = countInPage;

			ArrayList<View> listViews = new ArrayList<View>();
			LinearLayout root = new LinearLayout(_context);
			root.setOrientation(LinearLayout.VERTICAL);
			ViewPager.LayoutParams paramsRoot = new ViewPager.LayoutParams();
			((ViewPager) view).addView(root, paramsRoot);
			root.setGravity(Gravity.CENTER_HORIZONTAL);
			
			int n = 0;
			boolean weixin520 = WeixinManager.isWeixinNewerThan5_2_0(_context);
			// Both rows are always added with equal weight, even when the second is empty, so
			// every page splits its height the same way.
			for(int y = 0; y < ROWS; ++y)
			{
				//特殊处理第一行，用来放搜索输入框
				if(position == POS && y == 0)
				{
					// The search-box row replaces the first four slots: `n` advances by 4 and
					// `countLeft` drops by 4, floored at zero.
					View view1 = ((Activity)_context).getLayoutInflater().inflate(R.layout.search_fromwx_input_item, null);
					
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 0); 
					params.weight = 1;
					root.addView(view1, params);	
					n += 4;
					countLeft = Math.max(0, countLeft-4);
					
					setSearchEdit((EditText)view1.findViewById(R.id.search_edit), 
							(ImageButton)view1.findViewById(R.id.btn_search));
					// Rebinding the new box loses its previous text, so the last key is restored
					// here.
					mSearchEdit.setText(mCurKey);
				}else{
					LinearLayout rowLayout = new LinearLayout(_context);
					rowLayout.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, 0); 
					params.weight = 1;
					if(position == POS)
					{
						if(weixin520) {
							// Half the screen height is converted to dp by dividing by density.
							// The top margin in dp is then picked from that size and the Weixin
							// version check, and converted back to pixels.
							if((Util.calcHalfScreenHeight(_context) / density) > 250) 
							    params.topMargin = (int) (45 * density);
							else 
							    params.topMargin = (int) (30 * density);
						} else
							params.topMargin = (int) (20 * density);
						params.leftMargin = 0;
					}
					else
					{
						if(weixin520) {
							if((Util.calcHalfScreenHeight(_context) / density) > 250) 
							    params.topMargin = (int) (23 * density);
							else
							    params.topMargin = (int) (15 * density);
						} else
						    params.topMargin = (int) (10 * density);
					}

					root.addView(rowLayout, params);	
							
					if(y < rows)
					{
						// Only the first `cols` cells get a thumbnail; the rest are blank views,
						// so every row has `COLS` equal-width cells.
						int cols = Math.min(COLS, countLeft);
						for(int x = 0; x < COLS; ++x)
						{
							View item = null;
							if(x < cols)
							{
								// the search box takes the first 4 slots
								int index = position * GIF_PER_PAGE + n - 4;
								// Maps a slot to a list index by subtracting the four search-box
								// slots. Page 0's first thumbnail is 0·8+4−4 = 0, and page 1's
								// first is 1·8+0−4 = 4.
								item = this.getView(index);						
								n++;
							}
							else
							{
								item = new View(_context);
							}
							// Each thumbnail sits in a 100:100 ratio container, keeping cells
							// square.
							RatioLinearLayout itemContainer = new RatioLinearLayout(_context, 100, 100, false);
							LinearLayout.LayoutParams itemlp = new
									LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
							itemContainer.addView(item, itemlp);
							
							LinearLayout.LayoutParams rowItemlp = new
									LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
							rowItemlp.weight = 1;
							// A 16 dp gap separates cells; the first cell in a row has none.
							if(x != 0)
							{
								rowItemlp.leftMargin = (int) (16 * density);
							}
							rowLayout.addView(itemContainer, rowItemlp);
						}					
						countLeft -= cols;
					}	
				}
			}	

			// Tags the page with whether it is the search-box page; `destroyItem` reads this tag.
			root.setTag(new Boolean(position == POS));
			return root;
		}
		
		private class ViewHolder {
			public ImageView image;
			public FrameLayout gridroot;
			public TextView nameText;
			public AspectKeptLinearLayout textContainer; 
		}
		
		/**
		 * `position` here is an index into `mItems`, not a pager page. An out-of-range index
		 * returns a bare cell with no image, click or long-press handling.
		 */
		public View getView(int position) {
			View view = ((Activity)_context).getLayoutInflater().inflate(R.layout.emotiongrid_item_in_search, null);

			//画图
			final ViewHolder holder = new ViewHolder();
			holder.image = (ImageView)view.findViewById(R.id.image);
			holder.gridroot = (FrameLayout)view;
			
			view.setTag(holder);
			
			if(mItems.size() > position)
			{
				final int index = position;
				final String url = mItems.get(position);
				
				EGOLoader.EGOLoaderObserver observer = new EGOLoader.EGOLoaderObserver() {
					@Override
					public void onSuccess(String localPath) {
						// The download can finish after the fragment leaves its activity; the
						// image is then not set. It is scaled through `BitmapUtil.scaleImage` with
						// 120 before display.
						if(getActivity() != null)
						{
							try {
								 holder.image.setImageBitmap(
										 BitmapUtil.scaleImage(localPath, 120));
							} catch (Exception e) {

							} 
						}
					}
					
					@Override
					public void onFailure(String errorMsg) {
						
					}
				};
				
				holder.image.setImageBitmap(null);//去除原有的bitmap。否则一些默认的图片不会更换
				// The observer is kept in the image's tag.
				holder.image.setTag(observer);
				holder.image.setPadding(0, 0, 0, 8);
				
				EGOLoader.sharedLoader().load(url, observer);

				holder.gridroot.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// `mCurUrl` is set before the download so the host's send call acts on
						// this GIF.
						mCurUrl = url;
				        
						EGOLoader.EGOLoaderObserver observer = new EGOLoader.EGOLoaderObserver() {
							@Override
							public void onSuccess(String localPath) {
								if(getActivity() != null)
								{
									HomeViewBase home = (HomeViewBase) getActivity();
									// When the GIF is available locally, the host activity is
									// asked to send the current GIF to Weixin.
									home.respCurrentGifToWeixin();
								}
							}
							
							@Override
							public void onFailure(String errorMsg) {
								Toast.makeText(getActivity(), "网络不给力哦~", Toast.LENGTH_SHORT).show();
							}
						};
						
						EGOLoader.sharedLoader().load(url, observer);
					}
				});
				
				// Long-press is enabled explicitly; the touch listener below returns false so it
				// does not block click or long-press.
				holder.gridroot.setLongClickable(true);
				
				holder.gridroot.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {				
						switch (event.getAction())
						{
						case MotionEvent.ACTION_DOWN:
							break;

						case MotionEvent.ACTION_UP:
						{
							Activity activity = getActivity();
							if (activity != null && activity instanceof HomeViewFromWeixin)
							{
								HomeViewFromWeixin homeviewFromWeixin = (HomeViewFromWeixin)activity;
								homeviewFromWeixin.hideGif();
							}
						}
						break;
						}

						return false;
					}
				});
				
				holder.gridroot.setOnLongClickListener(new View.OnLongClickListener() {	
					public boolean onLongClick(View v) {
						// row and col come from the list index modulo one page, then the pair is
						// passed as (col, 1 - row). For example, index = 5 gives row 1 and col 1, so
						// Point(1, 0).
						final int row = (index % GIF_PER_PAGE / COLS);
						final int col = (index % GIF_PER_PAGE % COLS);

						// As with a tap, the selected URL is recorded before downloading so
						// `getCurrentGif` on the host can find it.
						mCurUrl = url;						
						
						EGOLoader.EGOLoaderObserver observer = new EGOLoader.EGOLoaderObserver() {
							@Override
							public void onSuccess(String localPath) {
								Activity activity = getActivity();
								if (activity != null && activity instanceof HomeViewFromWeixin)
								{
									HomeViewFromWeixin homeviewFromWeixin = (HomeViewFromWeixin)activity;
									GifInfo info = homeviewFromWeixin.getCurrentGif(false);							
									if (info != null)	
									{
										// The preview is anchored at the cell's column with the
										// row flipped, as the long-press comment above shows.
										homeviewFromWeixin.showGif(new ByteArrayInputStream(info.gif), new Point(col, 1 - row));
									}	
								}
							}

							
							@Override
							public void onFailure(String errorMsg) {
								Toast.makeText(getActivity(), "网络不给力哦~", Toast.LENGTH_SHORT).show();
							}
							
						};
						
						// The preview opens at once with no data, then `onSuccess` above calls
						// `showGif` again with the GIF bytes.
						Activity activity = getActivity();
						if (activity != null && activity instanceof HomeViewFromWeixin)
						{
							HomeViewFromWeixin homeviewFromWeixin = (HomeViewFromWeixin)activity;
							homeviewFromWeixin.showGif(null, new Point(col, 1 - row));			
						}
						
						EGOLoader.sharedLoader().load(url, observer);
						
						// Returning true consumes the long press, so the tap handler does not fire
						// as well.
						return true;
					}
				});
			}

			return view;
		}	
	}
}
