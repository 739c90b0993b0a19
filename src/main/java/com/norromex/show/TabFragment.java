/*
 * Builds the strip of category tabs and lets the user switch between them through switchTab and
 * the shared mCurTag from TabFragmentBase. onCreateView binds an ItemAdapter to mItems and posts a
 * request whose reply may turn on an extra ad tab. Each onResume schedules delayed work that
 * refreshes the tabs and scrolls to the selection once. The same work may show a one-time hint and
 * ask the launcher for a shortcut once. The receiver refreshes the tabs when a download finishes;
 * it is registered in onResume and removed in onPause. Thumbnails come from drawables, assets or
 * files under mAppPath. Missing files are downloaded by AsyncTasks tracked in mTasks.
 */
package com.norromex.show;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norromex.download.DownloadService;
import com.norromex.floatwindow.FloatWindowService;
import com.norromex.libview.CustomListView;
import com.norromex.show.dal.GifCategory;
import com.norromex.show.dal.TipsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TabFragment extends TabFragmentBase {
	
	/**
	 * Action of the broadcast sent to the launcher to add a home-screen shortcut.
	 */
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	/**
	 * -1 means no new-item marker on the ad tab; any other value shows the umeng_ad2_gray icon
	 * until the tab is tapped.
	 */
	public int umeng_ad_newtips_flag = -1;
	private View mRootView = null;
	private CustomListView mListView = null;
	private LinearLayout more_layout = null;
	private ItemAdapter mAdapter = null;
	/**
	 * Makes the scroll to the restored tab happen only on the first resume, so later resumes keep
	 * the user's scroll position.
	 */
	private boolean mShowSelected = false;
	/**
	 * Thumbnail downloads in progress, keyed by engName. A row rebound while its download runs
	 * does not start a second one.
	 */
	public HashMap<String, AsyncTask> mTasks = new HashMap<String, AsyncTask>();
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
            
			// Only action 3 has an effect here; it rebuilds the tabs after a finished download.
			int action = intent.getExtras().getInt("action");
			int result = intent.getExtras().getInt("result");
			String url = intent.getExtras().getString("url");
			switch (action) {
				case 3: {
					refreshTabs();
                    break;
				}
                default:
                    break;
			}
		}

	};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        mRootView = inflater.inflate(R.layout.tabfragment_layout, container, false);

        restoreLastTab();

        // The adapter keeps this list reference, so it sees later changes to the list's contents
        // after notifyDataSetChanged.
        mItems = new LinkedList<GifCategory>();
        mAdapter = new ItemAdapter(inflater, mItems);
        mListView = (CustomListView)mRootView.findViewById(R.id.listview);
        mListView.setAdapter(mAdapter);
        more_layout = (LinearLayout) mRootView.findViewById(R.id.tabitem_more_layout);
        
        String url ="http://203.0.113.10:999/advertisement/advertisement.php"; 
        // POSTs act=showmore. Only a body of exactly "1" turns the extra tab on; any other reply
        // or a network error leaves it as it was.
        StringRequest rq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                if (response.equals("1")){
                    mShowUmengApps = RemoteManager.sharedManager().showUmengApps(getActivity());
                    // getCount grows from size+1 to size+2, so the extra tab appears as the last
                    // row.
                    mAdapter.notifyDataSetChanged();
                }
            }
            
        }, 
        new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                
            }
        }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> param = new HashMap<String,String>();
                param.put("act", "showmore");
                return param;
            }
        };
        // Volley delivers the listener callbacks on the main thread, so the adapter can be touched
        // there directly.
        UIApplication.getRq().add(rq);
        
        return mRootView;

    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // When the host is not a HomeView, the observer falls back to HomeView.mCurView.
        if (activity != null && activity instanceof HomeView) {
            try {
                mObserver = (HomeView) activity;
            } catch (ClassCastException e) {
            }
        }else {
            mObserver = HomeView.mCurView;
        }

    }

    @Override
    public void onResume() {

        super.onResume();
        // Runs 90 ms after resume. The fragment may be detached by then, so the activity is
        // checked again first.
        new Handler().postDelayed(new Runnable() {
            public void run() {

            	if (getActivity() == null || getActivity().isFinishing()) {
            		return;
            	}
            	
            	// A shortcut is wanted only when neither "short_cut" nor KEY_FOCUS_CATEGORY is in
            	// default preferences yet, which is the case on a first run.
            	boolean needshortcut = false;
            	if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).contains("short_cut")
            			&& !PreferenceManager.getDefaultSharedPreferences(getActivity()).contains(KEY_FOCUS_CATEGORY)) {
            		needshortcut = true;
            	}
            	
            	int pos = refreshTabs();
                
            	// The list jumps only to positions beyond 5, and only once. mShowSelected is set
            	// after the first run whether or not it scrolled.
            	if (pos > 5 && !mShowSelected) {
            		mListView.setSelection(pos);
            	}
                mShowSelected = true;

                if (getActivity() instanceof HomeView) {
                	HomeView homeview = (HomeView)getActivity();
                	// The hint appears once: the launch must not come from app, weibo or weixin,
                	// there must be more than 10 categories, and the flag must be unset. The flag
                	// is written before the dialog shows, so a repeat resume never shows it twice.
                	if (!homeview.mFromApp && !homeview.mFromWeibo && !homeview.mFromWeixin && mItems.size() > 10 && !UIApplication.getSharedPreferences().contains("manage_hint_showed")) {
	                	UIApplication.getSharedPreferences().edit().putString("manage_hint_showed", "1").commit();
	                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	                    builder.setTitle("提示");
	                    builder.setMessage("亲，您的表情有点多，您可以到设置中删除不需要的表情。");
	                    builder.setPositiveButton("好的", new DialogInterface.OnClickListener(){
	                    	
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The positive button opens the MySettings screen, where
								// categories can be removed.
								com.norromex.show.settings.MySettings.switchActivity(getActivity(), new Intent(getActivity(), com.norromex.show.settings.MySettings.class));
							}
	                    	
	                    });
	                    
	                    builder.setNegativeButton("暂不", new DialogInterface.OnClickListener(){
	                    	
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
	                    	
	                    });
	                    builder.show();
                	}
                }

                if (needshortcut) {
	                try {
	                	// The flag is stored before the broadcast, so a failure later in this
	                	// block still stops any retry on the next resume.
	                	PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("short_cut", "1").commit();
	                    if (getActivity() != null) {
	                        Intent shortcutintent = new Intent(ACTION_INSTALL_SHORTCUT);
	                        // Asks the launcher not to add a second icon if one already exists.
	                        shortcutintent.putExtra("duplicate", false);
	                        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "微信表情大全");
	                        Parcelable icon = Intent.ShortcutIconResource.fromContext(getActivity().getApplicationContext(), R.drawable.icon);
	                        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
	                        // The shortcut starts MySplash as a main launcher entry, the same way
	                        // the app icon does.
	                        Intent myIntent = new Intent(getActivity().getApplicationContext(), MySplash.class);
	                        myIntent.setAction(Intent.ACTION_MAIN);
	                        myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	                        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
	                        getActivity().sendBroadcast(shortcutintent);
	                    }
	                } catch (Throwable t) {
	
	                }
                }
                
            }
        }, 90);

		// 注册更新UI回调
		if (getActivity()!=null) {IntentFilter filter = new IntentFilter();
			// Registered on every resume and removed in every onPause, so registrations stay
			// paired one to one.
			filter.addAction(DownloadService.BROADCAST_DOWNLOAD_FINISH_ACTION);
			getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onPause() {

        super.onPause();
		if (getActivity()!=null) getActivity().unregisterReceiver(receiver);
    }

	@Override
	protected void setFocusIndex(int i) {
		// The list view gets the new focus index together with the adapter's total row count.
		mListView.setFocusIndex(i, mListView.getAdapter().getCount());
		mAdapter.notifyDataSetChanged();
	}
	
    /**
     * Rows run in this order: the categories in mItems, then the "more" tab, then the optional ad
     * tab last. With 5 categories and mShowUmengApps true, getCount is 7: rows 0-4 are categories,
     * row 5 is "more" and row 6 is the ad tab. With the flag false, the count is 6 and row 5 is
     * "more".
     */
    public class ItemAdapter extends BaseAdapter {

        LayoutInflater mInflater;
        List<GifCategory> mItems;

        public ItemAdapter(LayoutInflater inflater, List<GifCategory> items) {

            mInflater = inflater;
            mItems = items;
        }

        @Override
        public int getCount() {
            int defaultNum = mShowUmengApps ? 2 : 1;

            // A null list still yields the fixed tabs, 1 or 2 of them.
            return (mItems == null) ? defaultNum : mItems.size() + defaultNum;
        }

        @Override
        public Object getItem(int position) {

            // Items are identified only by their position; callers get no category object here.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (mInflater == null) {
                return null;
            }

            View v = convertView;
            final int defaultNum = mShowUmengApps ? 2 : 1;


            if (position == 2) {
            	View qutuView = mInflater.inflate(R.layout.tabfragment_item, null);
            	ImageView image = (ImageView) qutuView.findViewById(R.id.item_img);
            	image.setImageResource(R.drawable.qutu);
            }


            // getCount()-defaultNum is always the first row after the categories, whether or not
            // the ad tab exists.
            if (position == getCount() - defaultNum) {
                v = mInflater.inflate(R.layout.tabfragment_item, null);
                ImageView image = (ImageView) v.findViewById(R.id.item_img);

                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        switchTab(TAG_MORE);
                    }
                });
                if (image != null) {
                    // The icon is colored when "more" is the current tab. Otherwise it is
                    // shop2_gray if TipsManager reports new online resources, else shop_gray.
                    if (mCurTag.compareTo(TAG_MORE) == 0) {
                        image.setImageResource(R.drawable.shop_color);
                    }else if (TipsManager.getInstance().hasNewOnlineRes()){
                        image.setImageResource(R.drawable.shop2_gray);
                    }else{
                        image.setImageResource(R.drawable.shop_gray);
                    }
                }
                // Every row uses position+2 as its id, so row 0 gets id 2.
                v.setId(position + 2);
            } else if (mShowUmengApps && (position == getCount() - 1)) {
                v = mInflater.inflate(R.layout.tabfragment_item, null);
                final View view = v;
                ImageView image = (ImageView) v.findViewById(R.id.item_img);

                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        switchTab(TAG_AD);
                        // Only when adWallChannel() returns 2 does a tap gray the icon at once and
                        // call FloatWindowService.onKeyboardShow.
                        if (RemoteManager.sharedManager().adWallChannel() == 2) {
                            ImageView image = (ImageView) view.findViewById(R.id.item_img);
                            if (image!=null) {
                                image.setImageResource(R.drawable.umeng_ad_gray);
                            }
                            
                            FloatWindowService.onKeyboardShow(getActivity());
                            
                        }
                        umeng_ad_newtips_flag=-1;
                    }
                });
                if (image != null) {
                    if (mCurTag.compareTo(TAG_AD) == 0) {
                        image.setImageResource(R.drawable.umeng_ad_color);
                    }else if(umeng_ad_newtips_flag!=-1){
                        image.setImageResource(R.drawable.umeng_ad2_gray);
                    }else {
                        image.setImageResource(R.drawable.umeng_ad_gray);
                    }
                }
                v.setId(position + 2);
            } else if ((mItems.size() == 0) || (mItems.size() < position)) {
                v = null;
            } else {
                final GifCategory cate = mItems.get(position);


                // Sticker rows are always freshly inflated and carry no ViewHolder tag. Their icon
                // is colored when mCurTag equals TAG_STICKER, not when it equals the row's
                // engName.
                if (cate.type == GifCategory.CategotyType.STICKER) {
                    v = mInflater.inflate(R.layout.tabfragment_item, null);
                    v.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            switchTab(cate.engName);
                        }
                    });
                    ImageView image = (ImageView) v.findViewById(R.id.item_img);
                    if (image != null) {
                        if (mCurTag.compareTo(TAG_STICKER) == 0) {
                            image.setImageResource(R.drawable.sticker_color);
                        }else{
                            image.setImageResource(R.drawable.sticker_gray);
                        }
                    }
                    v.setId(position + 2);
                } else {
                    ViewHolder holder;
                    // A convertView is reused only if it carries a ViewHolder. The "more", ad and
                    // sticker rows have no tag, so they are inflated again here instead of being
                    // rebound.
                    if ((convertView == null) || !(convertView.getTag() instanceof ViewHolder)) {
                        v = mInflater.inflate(R.layout.tabfragment_item, null);
                        holder = new ViewHolder();
                        holder.image = (ImageView) v.findViewById(R.id.item_img);
                        v.setTag(holder);
                    }

                    if (v != null) {
                        // Listeners are set on every bind because a recycled view still holds the
                        // previous category's listeners.
                        v.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                switchTab(cate.engName);
                            }
                        });
                        
                        v.setOnLongClickListener(new View.OnLongClickListener(){

							@Override
							public boolean onLongClick(View arg0) {
								// 下载的表情支持删除
								if (cate.type == GifCategory.CategotyType.STICKER || cate.type == GifCategory.CategotyType.HOTGIF) {
									return false;
								}
								new AlertDialog.Builder(getActivity())  
								        .setIcon(android.R.drawable.ic_dialog_alert)  
								        .setMessage("您确定要删除 " + cate.chName + " 表情包吗?")  
								        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
								            public void onClick(DialogInterface dialog, int which) {
								                    // The category is hidden through DownloadFragment
								                    // rather than deleted here. refreshTabs then
								                    // rebuilds the list without it.
								                    DownloadFragment.setVisibility(cate.engName, false);
								                    refreshTabs();
								                    HashMap<String, String> info = new HashMap<String, String>();
								                    info.put("category", cate.chName);
								                    Util.Statistic(getActivity(), "delete_longpress", info, 0);
								            }  
								        })  
								        .setNegativeButton("取消", null)  
								        .show();
								return false;
							}
                        	
                        });
                    }

                    boolean selected;

                    if (mCurTag.compareTo(cate.engName) == 0) {
                        selected = true;
                    }else{
                        selected = false;
                    }
                    ImageView image = (ImageView) v.findViewById(R.id.item_img);

                    if (image != null) {

                        boolean hasloaded = false;
                        try {
                            // Icons come from three sources. RECENT uses drawables. PACKAGED reads
                            // assets, e.g. engName "cats" when selected reads
                            // "Thumbs/cats/cats_color.png". Any other type reads the same relative
                            // path under mAppPath.
                            if (cate.type == GifCategory.CategotyType.RECENT) {
                                image.setImageResource(selected ? R.drawable.recent_color : R.drawable.recent_gray);
                                hasloaded = true;
                            }else if (cate.type == GifCategory.CategotyType.PACKAGED) {
                                AssetManager assetManager = getActivity().getAssets();
                                InputStream stream = assetManager.open("Thumbs/" + cate.engName + "/" + cate.engName + (selected ? "_color.png" : "_gray.png"));
                                Bitmap bm = BitmapFactory.decodeStream(stream);
                                stream.close();
                                image.setImageBitmap(bm);
                                hasloaded = true;
                            }else{
                                String colorPath = UIApplication.mAppPath + "Thumbs/" + cate.engName + "/" + cate.engName + "_color.png";
                                String grayPath;
								File file1 = new File(grayPath = UIApplication.mAppPath + "Thumbs/" + cate.engName + "/"  + cate.engName + "_gray.png");
                                File file2 = new File(colorPath);
                                // Both the color and the gray file must exist, although only one
                                // is decoded, so a half-present pair is never used.
                                if (file1.exists() && file2.exists()) {
                                    FileInputStream stream = new FileInputStream(selected ? colorPath : grayPath);
                                    Bitmap bmp = BitmapFactory.decodeStream(stream);
                                    stream.close();
                                        if (bmp != null) {
                                            image.setImageBitmap(bmp);
                                            hasloaded = true;
                                        }
                                }
                            }

                            // Second lookup in the flat Thumbs/<engName>_color.png layout, which
                            // is also where downloads are saved.
                            if (!hasloaded) {
                                String dirPath = UIApplication.mAppPath + "Thumbs/";
                                File d = new File(dirPath);
                                // The directory is created so the background download can write
                                // into it.
                                if (!d.exists())
                                    d.mkdirs();
                                String colorPath = dirPath + cate.engName + "_color.png";
                                final String grayPath;
                                File file1 = new File(grayPath = dirPath + cate.engName + "_gray.png");
                                File file2 = new File(colorPath);
                                
                                if (file1.exists() && file2.exists()) {
                                    FileInputStream stream = new FileInputStream(selected ? colorPath : grayPath);
                                    Bitmap bmp = BitmapFactory.decodeStream(stream);
                                    stream.close();
                                    if (bmp != null) {
                                        image.setImageBitmap(bmp);
                                        hasloaded = true;
                                    }
                                }

                                if (!hasloaded) {
                                    // A default icon stays in place while a download runs or after
                                    // one fails.
                                    image.setImageResource(selected ? R.drawable.default_color : R.drawable.default_gray);
                                }

                                if (!hasloaded && !mTasks.containsKey(cate.engName)) {
                                    final String url1 = "http://tabs-cdn.example/GifShow/online/tabs/" + cate.engName + "_color.png";
                                    final String url2 = "http://tabs-cdn.example/GifShow/online/tabs/" + cate.engName + "_gray.png";
                                    AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>(){

                                        @Override
                                        protected Boolean doInBackground(Void... params) {

                                            Boolean ret = false;
                                            try {
                                                // && short-circuits, so the gray file is fetched
                                                // only after the color file succeeds. Any exception
                                                // leaves ret false.
                                                ret = FileHelper.download(url1, colorPath) && FileHelper.download(url2, grayPath); 
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            return ret;
                                        }

                                        @Override
                                        protected void onPostExecute(Boolean succ) {

                                            // Removing the entry on failure as well lets the next
                                            // bind of this row try again. On success, the rebind
                                            // finds both files in the flat layout.
                                            mTasks.remove(cate.engName);
                                            if (succ) {
                                                notifyDataSetChanged();
                                            }
                                        }
                                    };
                                    mTasks.put(cate.engName, task);
                                    task.execute();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    // The id is set after all loading, so a category row gets position+2 even when
                    // its icon fell back to the default.
                    v.setId(position + 2);
                }
            }
            return v;
        }

        /**
         * Its presence as a tag marks a view inflated by the category branch, so only such views
         * are reused for category rows.
         */
        private class ViewHolder {

            public ImageView image;
        }
    }
}
