/*
 * Shows the tab row as a horizontal strip: a search cell, one cell per category in mItems, and a
 * "more" cell. Tapping a cell calls switchTab, and a long press on a category offers to hide it.
 * Category icons come from bundled assets or files under the app path. Missing icon files are
 * downloaded in the background, and the strip is then redrawn. The tabs are rebuilt shortly after
 * resume and again when a download-finished broadcast arrives, and focus changes are passed to the
 * list view.
 */
package com.norromex.show;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norromex.download.DownloadService;
import com.norromex.libview.CustomHorizontalListView;
import com.norromex.show.dal.GifCategory;
import com.norromex.show.dal.TipsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class TabFragmentFromWeixin extends TabFragmentBase implements CustomHorizontalListView.OnScrollListener {
	private View mRootView = null;
	private View mArrowLeft = null;
	private View mArrowRight = null;
	private CustomHorizontalListView mListView = null;
	private ItemAdapter mAdapter = null;
	private boolean mShowSelected = false;
	
	/**
	 * Downloads in progress, keyed by category engName. A key is present only while its task runs,
	 * so each missing icon pair is fetched at most once at a time.
	 */
	public HashMap<String, AsyncTask> mTasks = new HashMap<String, AsyncTask>();
	
	public class ItemAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		List<GifCategory> mItems;	
		public ItemAdapter(LayoutInflater inflater, List<GifCategory> items) {
			mInflater = inflater;
			mItems = items;
		}
		
		@Override
		public int getCount() {
			// Two fixed cells, search first and "more" last, surround the categories. Three
			// categories give five cells.
			return mItems == null ? 2 : mItems.size() + 2;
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
			public ViewGroup seprater;
		}
		
		/**
		 * Only ordinary category cells reuse convertView through ViewHolder. The search, "more"
		 * and sticker cells are inflated fresh each call, so they carry no leftover state.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			if (mInflater == null) {
				view = null;
			} else if (position == 0) {
				view = mInflater.inflate(R.layout.tabfragment_fromwx_item, null);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switchTab(TAG_SEARCH);
					}
				});
				ImageView image = (ImageView)view.findViewById(R.id.item_img);
				if (image != null) {
					if (mCurTag.compareTo(TAG_SEARCH) == 0) {
						image.setImageResource(R.drawable.home_btn_search_pressed);
					} else {
						image.setImageResource(R.drawable.home_btn_search_normal);
					}
				}
				// Each cell id is its position plus 1.
				view.setId(position+1);
				ViewGroup seprater = (ViewGroup)view.findViewById(R.id.tabitem_seprater);
				int focusIndex = mListView.getFocusIndex();
				if (seprater != null) {
					// The cell's separator is hidden when the cell or its right neighbour has
					// focus. With focus 2, cells 1 and 2 hide theirs.
					if (position + 1 == focusIndex || position == focusIndex) {
						seprater.setVisibility(View.INVISIBLE);
					}
				}
			} else if (position == getCount() - 1) {
				view = mInflater.inflate(R.layout.tabfragment_fromwx_item, null);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switchTab(TAG_MORE);
					}
				});
				ImageView image = (ImageView)view.findViewById(R.id.item_img);
				if (image != null) {
					if (mCurTag.compareTo(TAG_MORE) == 0) {
						image.setImageResource(R.drawable.shop_color);
					} else {
						if (TipsManager.getInstance().hasNewOnlineRes()) {
							image.setImageResource(R.drawable.shop2_gray);
						} else {
							image.setImageResource(R.drawable.shop_gray);
						}
					}
				}
				view.setId(position+1);
				ViewGroup seprater = (ViewGroup)view.findViewById(R.id.tabitem_seprater);
				mListView.getFocusIndex();
				if (seprater != null) {
					seprater.setVisibility(View.INVISIBLE);
				}
			} else {
				// Returns no view for a position past the last category.
				if (mItems.size() == 0 || mItems.size() < position) {
					return null;
				}
				// Shifts by one because position 0 is the search cell.
				final GifCategory cate = mItems.get(position - 1);
				if (cate.type == GifCategory.CategotyType.STICKER) {
					view = mInflater.inflate(R.layout.tabfragment_fromwx_item, null);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switchTab(cate.engName);
						}
					});
					ImageView image = (ImageView)view.findViewById(R.id.item_img);
					{
						if (image != null) {
							if (mCurTag.compareTo(TAG_STICKER) == 0) {
								image.setImageResource(R.drawable.sticker_color);
							} else {
								image.setImageResource(R.drawable.sticker_gray);
							}
						}
					}
					view.setId(position+1);
					ViewGroup seprater = (ViewGroup)view.findViewById(R.id.tabitem_seprater);
					int focusIndex = mListView.getFocusIndex();
					if (seprater != null) {
						if (position + 1 == focusIndex || position == focusIndex) {
							seprater.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					ViewHolder holder;
					// A reused view is trusted only when its tag is a ViewHolder, since the fixed
					// cells set no tag.
					if (convertView != null && convertView.getTag() instanceof ViewHolder) {
						view = convertView;
						holder = (ViewHolder) view.getTag();
					} else {
						view = mInflater.inflate(R.layout.tabfragment_fromwx_item, null);
						holder = new ViewHolder();
						holder.image = (ImageView) view.findViewById(R.id.item_img);
						holder.seprater = (ViewGroup)view.findViewById(R.id.tabitem_seprater);
						view.setTag(holder);
					}

					if (view != null) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switchTab(cate.engName);
							}
						});
						view.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								new AlertDialog.Builder(getActivity())  
								    .setIcon(android.R.drawable.ic_dialog_alert)
								    .setMessage("您确定要删除 " + cate.chName + " 表情包吗?")  
								    .setPositiveButton("删除", new DialogInterface.OnClickListener() {  								
								        @Override  
								        public void onClick(DialogInterface dialog, int which) {  
								        	// Hides the category, then rebuilds the tab list so
								        	// the cell disappears, and logs the deletion.
								        	DownloadFragment.setVisibility(cate.engName, false);
								        	refreshTabs();
								        	{
										    	HashMap<String,String> info = new HashMap<String,String>();
										    	info.put("category", cate.chName);
										    	Util.Statistic(getActivity(), "delete_longpress", info, 0);
								        	}
								        }  
								    }).setNegativeButton("取消", null).show(); 
								return false;
							}
						});
					}

					// The coloured icon marks the current tab; others get the gray variant.
					boolean showColorIcon = (mCurTag.compareTo(cate.engName) == 0);
					ImageView image = (ImageView)view.findViewById(R.id.item_img);
					if (image != null) {
						try {
							boolean thumbShown = false;
							if (cate.type == GifCategory.CategotyType.RECENT) {
								image.setImageResource(showColorIcon ? R.drawable.recent_color : R.drawable.recent_gray);
								thumbShown = true;							
							} else if (cate.type == GifCategory.CategotyType.PACKAGED) {
								AssetManager am = getActivity().getAssets();
								InputStream is = am.open("Thumbs/" + cate.engName + "/" + cate.engName + (showColorIcon ? "_color.png":"_gray.png"));
								Bitmap bm = BitmapFactory.decodeStream(is);
								is.close();
								image.setImageBitmap(bm);
								thumbShown = true;
							} else {
								String path = UIApplication.mAppPath + "Thumbs/" + cate.engName + "/" + cate.engName + "_color.png";
								String path2 = UIApplication.mAppPath + "Thumbs/" + cate.engName + "/" + cate.engName + "_gray.png";
								File f = new File(path);
								File f2 = new File(path2);
								// Downloaded packs need both variants under the app path; if
								// either is missing, the code falls through to the flat Thumbs
								// folder.
								if (f.exists() && f2.exists()) {
									path = showColorIcon ? path : path2;
									FileInputStream is = new FileInputStream(path);
									Bitmap bm = BitmapFactory.decodeStream(is);
									is.close();
									if (bm != null) {
										thumbShown = true;
										image.setImageBitmap(bm);
									}
								}						
							}
							// Fallback lookup: flat files Thumbs/<eng>_color.png and _gray.png,
							// which the download below writes.
							if (!thumbShown) {
								String path_dir = UIApplication.mAppPath + "Thumbs/";
								File fdir = new File(path_dir);
								if (!fdir.exists()) {
									fdir.mkdirs();
								}
								String path = path_dir + cate.engName + "_color.png";
								String path2 = path_dir + cate.engName + "_gray.png";
								File f = new File(path);
								File f2 = new File(path2);
								if (f.exists() && f2.exists()) {
									FileInputStream is = new FileInputStream(showColorIcon ? path : path2);
									Bitmap bm = BitmapFactory.decodeStream(is);
									is.close();
									if (bm != null) {
										thumbShown = true;
										image.setImageBitmap(bm);
									}
								}	
								if (!thumbShown) {
									// A default icon is shown while the download is pending or
									// after it fails.
									image.setImageResource(showColorIcon ? R.drawable.default_color : R.drawable.default_gray);
								}
								// fetch the missing tab icons once per category
								if (!thumbShown && !mTasks.containsKey(cate.engName)) {
									final String url = "http://tabs-cdn.example/GifShow/online/tabs/" + cate.engName + "_color.png";
									final String url2 = "http://tabs-cdn.example/GifShow/online/tabs/" + cate.engName + "_gray.png";
									AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
										@Override
										protected Boolean doInBackground(Void... params) {
											Boolean ret = false;
											try {
												// Both files must download for success; the second
												// is tried only if the first succeeds.
												ret = FileHelper.download(url, path) && FileHelper.download(url2, path2);
											} catch (java.lang.Exception e) {
												ret = false;
												e.printStackTrace();
											}
											return ret;
										}

										@Override
										protected void onPostExecute(Boolean success) {
											// The key is removed on failure too, so a later
											// getView can start a new attempt.
											mTasks.remove(cate.engName);
											if (success) {
												// Redrawing calls getView again, which now finds the
												// flat files.
												ItemAdapter.this.notifyDataSetChanged();
											}
										}
									};
									mTasks.put(cate.engName, task);
									task.execute();
								}
							}
						} catch (java.lang.Exception e) {
							e.printStackTrace();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
					view.setId(position+1);
					ViewGroup seprater = holder.seprater;
					int focusIndex = mListView.getFocusIndex();
					if (seprater != null) {
						if (position + 1 == focusIndex || position == focusIndex) {
							seprater.setVisibility(View.INVISIBLE);
						} else {
							// A reused view may carry a hidden separator from its old position, so
							// it is made visible again.
							seprater.setVisibility(View.VISIBLE);
						}
					}				
				}
			}
			return view;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.tabfragment_fromwx_layout, container, false);
		mArrowLeft = mRootView.findViewById(R.id.arrowLeft);
		mArrowRight = mRootView.findViewById(R.id.arrowRight);
		restoreLastTab();
		
		// The adapter holds this same list object, so refreshTabs changes the shown items without
		// a new adapter.
		mItems = new LinkedList<GifCategory>();
		mAdapter = new ItemAdapter(inflater, mItems);
		mListView = (CustomHorizontalListView)mRootView.findViewById(R.id.listview);
		mListView.delegate = this;
		mListView.setAdapter(mAdapter, false);
		// With this false, refreshTabs never keeps an ad tag as the current tab.
		mShowUmengApps = false;
		return mRootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The tabs are rebuilt 70 ms after resume, skipped if the activity is gone or finishing.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				refreshTabs();
				mShowSelected = true;
			}
		}, 70);
		
		if (getActivity() != null) {
			IntentFilter f = new IntentFilter();
			f.addAction(DownloadService.BROADCAST_DOWNLOAD_FINISH_ACTION);
			// Registered here and unregistered in onPause, so broadcasts arrive only while the
			// fragment is resumed.
			getActivity().registerReceiver(receiver, f);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (getActivity() != null) {
			getActivity().unregisterReceiver(receiver);
		}		
	}
	
	@Override
	public void onScroll(int leftScrollX) {
		// A 5-pixel tolerance hides each arrow near its edge. With content width 1000 and view
		// width 400, the right arrow hides once the scroll reaches 595.
		if (leftScrollX <= 5) {
			mArrowLeft.setVisibility(View.INVISIBLE);
		} else {
			mArrowLeft.setVisibility(View.VISIBLE);
		}
		if (leftScrollX >= (mListView.getContentWidth() - mListView.getWidth() - 5)) {
			mArrowRight.setVisibility(View.INVISIBLE);
		} else {
			mArrowRight.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setFocusIndex(int pos) {
		// Moves the list focus, then redraws so icons and separators match the new focus.
		mListView.setFocusIndex(pos);
		mAdapter.notifyDataSetChanged();
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			int action = intent.getExtras().getInt("action");
			intent.getExtras().getInt("result");
			intent.getExtras().getString("url");
			switch (action) {
			// Only action value 3 rebuilds the tabs; other actions are ignored.
			case 3:
				refreshTabs();
				break;
			default:
				break;
			}
			
		}
	};
}
