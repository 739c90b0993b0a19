/*
 * Keeps a list of user-made GIF stickers stored under pkgs/stickers/Gifs, with matching thumbnails
 * under Thumbs, and manages downloading the sticker-making package. onStickerChanged rescans the
 * folder, sorts the GIFs newest first by the timestamp in their names, and, when GIFs exist and no
 * download runs, surrounds them with an add item at the front and a delete item at the end. It
 * then selects the newest GIF through onCurFileChanged, which loads the file and its thumbnail and
 * passes the bytes to the subclass. makeSticker either opens the camera on a fresh path or offers
 * the download; a receiver registered from onResume to onPause reports progress and calls
 * makeSticker again when the download finishes.
 */
package com.norromex.show.sticker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.widget.Button;

import com.norromex.download.ActionData;
import com.norromex.download.DownloadService;
import com.norromex.libgif.NativeDecoder;
import com.norromex.show.DownloadFragment;
import com.norromex.show.HomeViewBase;
import com.norromex.show.HomeViewFromWeixin;
import com.norromex.show.UIApplication;
import com.norromex.show.Util;
import com.norromex.show.dal.GifCategory;
import com.norromex.show.dal.GifInfo;
import com.norromex.show.dal.StickerTemplateManager;
import com.norromex.show.dal.TipsManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public abstract class StickerFragmentBase extends Fragment {

	public static StickerFragmentBase curFragment = null;
	protected GifCategory mCategory = null;
	/**
	 * After a rescan that finds GIFs, index 0 is the ACTION_ADD item, the last index is ACTION_DEL
	 * and the GIFs sit between, so index 1 is the newest GIF.
	 */
	protected LinkedList<_StickerListItem> mItems = new LinkedList<_StickerListItem>();
	protected boolean mDeleteMode = false;
	protected Button mMakeBtn = null;
	
	/**
	 * Path of the selected GIF, with its bytes and thumbnail bytes below; all three are null when
	 * nothing is selected.
	 */
	public String mCurFile = null;
	public byte [] mCurFileByte = null;
	public byte [] mCurFileThumb = null;
	
	/**
	 * Creates both folders up front so the later listing and the camera's output have somewhere to
	 * go; mkdirs on an existing folder has no effect.
	 */
	public StickerFragmentBase() {
		String gifDir = UIApplication.mAppPath + "pkgs/stickers/" + "Gifs" + "/";
		String thumbDir = UIApplication.mAppPath + "pkgs/stickers/" + "Thumbs" + "/";
		File gifDirFile = new File(gifDir);
		gifDirFile.mkdirs();
		File thumbDirFile = new File(thumbDir);
		thumbDirFile.mkdirs();
	}
	
	public class _StickerListItem {
		_StickerListItemType type;
		/**
		 * Seconds value parsed from the file name, used as the sort key; it stays 0 for action
		 * items and for names that fail to parse.
		 */
		long order;
		String gifPath;
	}
	
	enum _StickerListItemType{
		GIF,
		ACTION_ADD,
		ACTION_DEL
	}

	private void beginDownload() { 
		// The static flag makes a second request while a download runs do nothing; it is set
		// before onStickerChanged so the rescan shows the welcome view with the make button
		// disabled.
		if(DownloadService.mIsDownloadingStickerApp == false) {
			DownloadService.mIsDownloadingStickerApp = true;
			onStickerChanged();
	        Activity activity = getActivity();
	        Intent down = new Intent(activity, DownloadService.class);
	        ActionData data = new ActionData();
	        data.mAction = 6;
	        data.mDownloadUrl = UIApplication.mStickerAppURL;
	        data.mItemName = "stickers";
	        down.putExtra("action", data);
	        activity.startService(down);
		}
	}
	protected abstract void showDownloadingProgress(int percent);
	protected abstract void hideDownloadingProgress();
	
	@Override
	public void onResume() {
		super.onResume();
		Activity activity = getActivity();
		if(activity != null) {
	        // Registering here and unregistering in onPause means broadcasts only reach the
	        // fragment while it is resumed.
	        IntentFilter filter = new IntentFilter();
	        filter.addAction("com.norromex.show.download-finished");
	        activity.registerReceiver(receiver, filter);			
		}
        // The folder may have changed while paused, such as after the camera saved a sticker, so a
        // visible fragment rescans.
        if(this.isVisible())
        	onStickerChanged();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Activity activity = getActivity();
		if(activity != null) {
			activity.unregisterReceiver(receiver);			
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
    private BroadcastReceiver receiver = new BroadcastReceiver() {
          public void onReceive(Context context, Intent intent) {
            int action = intent.getExtras().getInt("action");
            intent.getExtras().getInt("result");
            intent.getExtras().getInt("retry");
            String engName = intent.getExtras().getString("engName");
            // An empty default keeps the compareTo below from failing when the broadcast has no
            // engName.
            if(engName == null)
            	engName = "";
            int percent = intent.getExtras().getInt("percent");
            
            switch(action) {
            case 4:
            	// download progress
            	if(engName.compareTo("stickers") == 0) {
            		showDownloadingProgress(percent);
            	}
            	break;
            case 6:
            	// sticker package download finished
            	{
        			Activity activity = getActivity();
        			// makeSticker is only called while attached, since it needs the activity for
        			// dialogs and the camera; once the package is present it goes straight to the
        			// camera.
        			if(activity != null)
        				makeSticker();
            	}
    			break;
            default:
            	break;
            }
          }
    };
    
	public void makeSticker() {
		String pkgStatus;
		
        // Each branch sets pkgStatus, which is sent with the statistic at the end, so every tap is
        // logged with the case it took.
        if (StickerTemplateManager.sharedManager().hasDownloaded()) {
			String gifPath = generateGifPath();
			// Inside the HomeViewFromWeixin activity a pending activity is set first and the
			// camera is started with the flag true; the thumbnail path is the GIF path with Gifs
			// swapped for Thumbs.
			if(getActivity() instanceof com.norromex.show.HomeViewFromWeixin) {
				((com.norromex.show.HomeViewFromWeixin)getActivity()).setPendingActivity();
				StickerCameraActivity.init(getActivity(), gifPath, gifPath.replace("Gifs", "Thumbs"), true);				
			} else {
				StickerCameraActivity.init(getActivity(), gifPath, gifPath.replace("Gifs", "Thumbs"), false);
			}
			pkgStatus = "已下载";
        } else {
			if(NativeDecoder.isArmV7() != 1) {
				new AlertDialog.Builder(getActivity())
	                .setInverseBackgroundForced(true)
	                .setTitle("您的手机不支持表情制作功能~_~")
	                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                     public void onClick(DialogInterface dialog, int whichButton) {             
	                     }
	                }).create().show();
				pkgStatus = "不支持(非ARMv7)";
			} else {
		        new AlertDialog.Builder(getActivity())
	            .setInverseBackgroundForced(true)
	            .setTitle("需要下载表情制作包哦~")
	            .setMessage("约4.6M字节，建议在wifi环境下载，继续吗？")
	            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int whichButton) {
	               }
	            })
	             .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int whichButton) {
	                	   	// Only confirming starts the download; cancelling just closes the
	                	   	// dialog, and the dialog-shown statistic below is sent either way.
	                	   	beginDownload();
	                	   	Map<String, String> purchase = new HashMap<String, String>();
	                	   	Util.Statistic(getActivity(), "制作-制作按钮-下载开始", purchase, 0);
	                 }
	             })
	            .create().show();
		        Map<String, String> purchase = new HashMap<String, String>();
		        Util.Statistic(getActivity(), "制作-制作按钮-下载对话框", purchase, 0);
		        pkgStatus = "未下载";
			}
        }
        
        Map<String, String> purchase = new HashMap<String, String>();
        purchase.put("status", pkgStatus);
        Util.Statistic(getActivity(), "制作-制作按钮", purchase, 0);
	}
	
	protected abstract void switchToNormal();
	protected abstract void switchToWelcome();
	
	/**
	 * Removes the GIF, its thumbnail and the list entry, then purges every copy of the path from
	 * the recent list, looping because remove drops only one match per call.
	 */
	protected void delSticker(_StickerListItem item) {
		File file = new File(item.gifPath);
		file.delete();
		File file1 = new File(item.gifPath.replace("Gifs", "Thumbs"));
		file1.delete();
		mItems.remove(item);
		
		refreshStickersList();
		
        int beforeSize = DownloadFragment.mLatest.size();
		while(DownloadFragment.mLatest.remove(item.gifPath))
			;
		
        // Tabs are refreshed only when this deletion emptied a recent list that had entries.
        if(DownloadFragment.mLatest.size() == 0 && beforeSize != 0) {
        	Activity activity = getActivity();
        	if(activity instanceof HomeViewBase) {
        		((HomeViewBase)activity).refreshTabs();
        	}
        }
		
		// Two or fewer items means only the add and delete entries remain, so a rescan switches to
		// the welcome view; otherwise, if the deleted GIF was selected, the new index 1 is
		// selected.
		if(mItems.size() <= 2) {
			onStickerChanged();
		} else if(mCurFile != null && item.gifPath.compareTo(mCurFile) == 0) {
			onCurFileChanged(mItems.get(1).gifPath);
		}
	}
	
	public abstract void onEmotionSwitched(InputStream in);
	public abstract void refreshStickersList();
	
	/**
	 * Names use the current time in seconds and step forward until a free name is found; if
	 * stickers1000.gif exists, stickers1001.gif is tried next.
	 */
	protected String generateGifPath() {
		String gifDir = UIApplication.mAppPath + "pkgs/stickers" + "/" + "Gifs" + "/";
		Long ts = System.currentTimeMillis() / 1000;
		for(;;) {
			String gifName = "stickers" + ts.toString() + ".gif";
			File file = new File(gifDir + gifName);
			if(!file.exists()) {
				return file.getAbsolutePath();
			}
			++ts;
		}
	}
	
	public void onStickerChanged() {
        Activity activity = getActivity();
        if(activity != null ) {

    		String gifDir = UIApplication.mAppPath + "pkgs/stickers" + "/" + "Gifs" + "/";
    		mDeleteMode = false;
    		mItems.clear();
    		
    		File dir = new File(gifDir);
    		File [] files = dir.listFiles();
    		
    		// The prefix position is found once, from the first match, and reused for every file
    		// in the same folder; for .../Gifs/stickers1234.gif the text up to the first dot gives
    		// 1234.
    		final int prefixLen = new String("stickers").length();
    		int prefixPos = -1; 
    		
    		if(files != null) {
	    		for(File file : files) {
	    			if(file.getName().startsWith("stickers") && file.getName().endsWith(".gif")) {
	    				_StickerListItem item = new _StickerListItem();
	    				item.gifPath = file.getAbsolutePath();
						item.type = _StickerListItemType.GIF;
		    			
						try {
							if(prefixPos < 0)
								prefixPos = item.gifPath.lastIndexOf("stickers");
							String ts = item.gifPath.substring(prefixPos + prefixLen, item.gifPath.indexOf('.'));
							// Any parse failure is swallowed, leaving order at 0 so that file
							// sorts after the timestamped ones.
							item.order = Long.parseLong(ts);
						} catch (Throwable e) {

						}
	    				
	    				mItems.add(item);
	    			}
	    		}
    		}
    		
    		// newest first
    		class MyComparator implements Comparator<_StickerListItem> {
    	        public int compare(_StickerListItem s1, _StickerListItem s2) {
                    // Larger orders come first, giving newest-first order.
                    return (s1.order < s2.order) ? 1 : (s1.order == s2.order ? 0 : -1);
                }
    		}
    		
    		Collections.sort(mItems, new MyComparator());
    		
    		// The welcome view is shown when there are no GIFs or a download is running; the make
    		// button is disabled and the progress kept during the download, and the selection is
    		// cleared.
    		if(mItems.size() == 0 || DownloadService.mIsDownloadingStickerApp) {
    			if(mMakeBtn != null) {
    				mMakeBtn.setEnabled(DownloadService.mIsDownloadingStickerApp ? false : true);
    			}
    			if(DownloadService.mIsDownloadingStickerApp == false)
    				hideDownloadingProgress();
    			onCurFileChanged(null);
	            switchToWelcome();
    		} else {
    			switchToNormal();

	            _StickerListItem item = new _StickerListItem();
	            item.type = _StickerListItemType.ACTION_ADD;
	            mItems.add(0, item);
	            
	            item = new _StickerListItem();
	            item.type = _StickerListItemType.ACTION_DEL;
	            mItems.add(item);
	            
	            // Index 1 is the newest GIF now that ACTION_ADD occupies index 0.
	            onCurFileChanged(mItems.get(1).gifPath);
	            
	            refreshStickersList();
    		}
        }
	}
	
	/**
	 * A null file clears the selection and tells the subclass there is nothing to show; any other
	 * file is read fully into memory and passed on as a stream.
	 */
	protected void onCurFileChanged(String file) {
		
		try {
			mCurFile = file;
			if(file == null) {
				onEmotionSwitched(null);
				
				mCurFile = null;
				mCurFileByte = null;
				mCurFileThumb = null;
				return;
			}
			
    		Map<String, String> purchase = new HashMap<String, String>();
    		purchase.put("item", "stickers");
    		purchase.put("category", "自制表情");
    		Util.Statistic(getActivity(), "watch_android", purchase, 0);
			
			ByteArrayOutputStream gifS = new ByteArrayOutputStream();
			try {
			    InputStream fins = new FileInputStream(file);
			    // Reads in 2 KB chunks until read returns no more data.
			    byte [] buf = new byte[2048];  
			    int len;  
			    while((len = fins.read(buf, 0, buf.length)) > 0) {
			    	gifS.write(buf, 0, len);
			    }
			    fins.close();
			} catch (Exception e) {
				e.printStackTrace();
				try {
					// For a failed read the name of the folder holding the file is marked dead:
					// for /a/Gifs/x.gif the two last slashes bracket Gifs.
					int rsp = file.lastIndexOf("/");
					int lsp = file.lastIndexOf("/", rsp - 1);
					String name = file.substring(lsp + 1, rsp);
					TipsManager.getInstance().setPackageDead(name);
				} catch (Exception e1) {
	        	}
			}
	        
			// Even after a failed read the possibly empty bytes are still passed to
			// onEmotionSwitched.
			mCurFileByte = gifS.toByteArray();
			onEmotionSwitched(new ByteArrayInputStream(mCurFileByte));
		} catch (Exception e) {
			
			// Any other failure resets the selection to the same empty state as a null file.
			onEmotionSwitched(null);
			mCurFile = null;
			mCurFileByte = null;
			mCurFileThumb = null;
			return;
		}
		
		
		ByteArrayOutputStream thumbS = new ByteArrayOutputStream();
		try {
		    // The thumbnail is loaded after the GIF; a failed read leaves an empty array rather
		    // than null.
		    InputStream fins = new FileInputStream(file.replace("Gifs", "Thumbs"));
		    byte [] buf = new byte[2048];  
		    int len;  
		    while((len = fins.read(buf, 0, buf.length)) > 0) {
		    	thumbS.write(buf, 0, len);
		    }
		    fins.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		mCurFileThumb = thumbS.toByteArray();
	}
	
    public abstract void startPlay();
    public abstract void stopPlay();
    
    public GifInfo getCurrentGif(boolean addToRecent) {
    	GifInfo ret;
    	// Returns null only when neither bytes nor thumbnail are held; after a selection that got
    	// this far, mCurFileThumb is never null.
    	if(mCurFileByte != null || mCurFileThumb != null) {
    		ret = new GifInfo();
    		ret.gif = mCurFileByte;
    		ret.thumb = mCurFileThumb;
    		ret.recentPath = mCurFile;
    		
    		if(addToRecent) {
    	        // Moves the path to the front of the recent list with no duplicates, saves it, and
    	        // refreshes the tabs when the list was empty before.
    	        int beforeSize = DownloadFragment.mLatest.size();
    			while(DownloadFragment.mLatest.remove(mCurFile))
    				;
    	        DownloadFragment.mLatest.add(0, mCurFile);
    	        DownloadFragment.saveSettings(UIApplication.getSharedPreferences());
    	        if(beforeSize == 0) {
    	        	Activity activity = getActivity();
    	        	if(activity != null && activity instanceof HomeViewBase) {
    	        		((HomeViewBase)activity).refreshTabs();
    	        	}
    	        }
    		}
    	} else {
    		ret = null;
    	}
    	return ret;
    }
}
