/*
 * Base activity that takes the GIF from whichever search, emotion or sticker fragment is visible
 * and sends it to one of several targets: a chat send, a square share, a reply to a chat request,
 * a file result for a calling app, or a weibo share. Every send path first calls getCurrentGif and
 * then records a statistic keyed by destination, item name and category. The chat paths also
 * shrink a large thumbnail to a JPEG. onResume and onPause toggle the running flag reported
 * through IRunningState, and onCreate updates the float window for every subclass except
 * HomeViewFloat.
 */
package com.norromex.show;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.norromex.floatwindow.FloatWindowService;
import com.norromex.libgif.BitmapUtil;
import com.norromex.show.dal.GifInfo;
import com.norromex.show.sticker.MakeFragment;
import com.norromex.show.sticker.StickerFragmentBase;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

abstract public class HomeViewBase extends FragmentActivity implements IRunningState {

	abstract public void refreshTabs();
	abstract public String getTransaction();

	protected TabFragmentBase mTabFragment = null;
	protected SearchFragmentBase mSearchFragment = null;
	protected EmotionFragmentBase mEmotionFragment = null;
	protected StickerFragmentBase mStickerFragment = null;
	protected MakeFragment mMakeFragment = null;

	/**
	 * Re-read from RemoteManager on every onResume, so it holds the value from the latest resume.
	 */
	public boolean mShowUmengAd = true;
	public boolean mGlobalGifEnabled = false;
	/**
	 * True only between onResume and onPause; isRunning() reports it.
	 */
	private boolean isRunning = false;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// HomeViewFloat is skipped, so only the other subclasses refresh the float window on
		// creation.
		if(!(this instanceof HomeViewFloat))
			FloatWindowService.updateFloatWindow(this);
	}

	protected void onResume() 
	{
		super.onResume();
		
		isRunning  =true;
		
		mShowUmengAd = RemoteManager.sharedManager().showUmengApps(this);
	}

	
	protected void onPause() 
	{
		super.onPause();
		isRunning = false;
	}

	/**
	 * Returns false and shows a toast when no GIF is selected. The sticker message is checked
	 * before the search (loading) message, and a generic reselect message covers every other case.
	 */
	public boolean checkSendable()
	{
		boolean bRet = true;
		GifInfo gif = getCurrentGif(false);
		if(gif == null)
		{
			if(mStickerFragment != null && mStickerFragment.isVisible())
				Toast.makeText(this, "请先制作表情", Toast.LENGTH_SHORT).show();
			else if(mSearchFragment != null && mSearchFragment.isVisible())
				Toast.makeText(this, "加载中，请稍候！", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, "未选中表情，请重选！", Toast.LENGTH_SHORT).show();
			bRet = false;
		}
		return bRet;
	}
	/**
	 * Only the first visible fragment is asked, in the order search, emotion, sticker. The result
	 * is null when none is visible or when the search fragment throws, because that exception is
	 * swallowed. Only sendCurrentGifToWeibo passes true for addToRecent.
	 */
	public GifInfo getCurrentGif(boolean addToRecent)
	{
		GifInfo gif = null;
		if(mSearchFragment != null && mSearchFragment.isVisible())
		{
			try{gif = mSearchFragment.getCurrentGif(addToRecent);}catch(Exception ex){}
		}
		else if(mEmotionFragment != null && mEmotionFragment.isVisible())
		{
			gif = mEmotionFragment.getCurrentGif(addToRecent);
		}
		else if(mStickerFragment != null && mStickerFragment.isVisible())
		{
			gif = mStickerFragment.getCurrentGif(addToRecent);
		}
		return gif;
	}
	private void _sendCurrentGifToWeixin(boolean bDirect2Sq)
	{
		System.out.println("neng 1");
		GifInfo gif = getCurrentGif(false);
		if(gif != null)
		{
			// 500*1024 is 512000 bytes. A 600 KB GIF is refused for a chat send, but it still goes
			// out through the square path, because bDirect2Sq skips this check.
			if(!bDirect2Sq && gif.gif.length > 500*1024)
			{
				Toast.makeText(this,
						"无法发送（大小超过微信限制）\n可以试试发朋友圈哦！",
						Toast.LENGTH_LONG).show();
			}
			else 
			{
				System.out.println("neng 2");
				Map<String, String> nettext=new HashMap<String, String>();
				
				if(bDirect2Sq)
					nettext.put("toWhere", "toWeChatSquare");
				else
					nettext.put("toWhere", "toWeChat");
				
				if( this instanceof HomeView)
				{
					HomeView homeview = (HomeView)this;
					if(homeview.mFromFloatWeixin)
						nettext.put("float", "weixin");
					else
						nettext.put("float", "none");
				}

				// item is the file name of recentPath without directory or extension, for example
				// /a/b/cat.gif gives cat. Any name containing stickers collapses to stickers. When
				// recentPath is null the exception is swallowed and an empty item is recorded.
				String item = "";
				if(gif.extSearchWords != null)
				{
					nettext.put("key", gif.extSearchWords);
				}
				else try
				{
					int index = gif.recentPath.lastIndexOf(".");
					if( index > 0)
						item = gif.recentPath.substring(gif.recentPath
								.lastIndexOf("/") + 1,index);
					else
						item = gif.recentPath.substring(gif.recentPath
								.lastIndexOf("/") + 1);
					
					if(item.contains("stickers"))
						item = "stickers";
				}
				catch(Throwable he){}
				nettext.put("item", item);
				
				if(mTabFragment != null && mTabFragment.categoryName != null)
				{
					nettext.put("category", mTabFragment.categoryName);
					
				}
				// Put after the tab category, so the search category overwrites it whenever the
				// search fragment is visible.
				if(mSearchFragment != null && mSearchFragment.isVisible())
				{
					nettext.put("category", mSearchFragment.getSearchCategory());
				}
				
				Util.Statistic(this, "share_android2", nettext, 0);
				System.out.println("neng 3");
				// A thumb of 32000 bytes or more is decoded, scaled with BitmapUtil.scaleImage(…,
				// 150) and re-encoded as JPEG at quality 86. The result replaces gif.thumb on the
				// shared GifInfo only if it is non-empty, and any failure leaves the original
				// thumb.
				if(gif.thumb.length >= 32000)
				{//compress it
					try
					{
						System.out.println("neng 4");
						Bitmap tmpbmp = BitmapFactory.decodeByteArray(gif.thumb, 0, gif.thumb.length);
						if(tmpbmp != null)
							tmpbmp = BitmapUtil.scaleImage(tmpbmp, 150);
						
						if(tmpbmp != null)
						{
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							tmpbmp.compress(Bitmap.CompressFormat.JPEG, 86, bos);
							byte[] result = bos.toByteArray();
							if(result != null && result.length>0)
								gif.thumb = result;
						}
					}
					catch(Throwable e){};
				}
				// Square shares go to Sharing.initWithGif with mode 2. Chat sends go through
				// WeixinManager and then request an interstitial ad.
				if(bDirect2Sq)
				{
					System.out.println("neng 5");
					Sharing.initWithGif(this, gif.gif, gif, 2);
				}
				else
				{
					System.out.println(gif.gif.length);
					WeixinManager.sharedManager().sendEmotionToWeixin(this,gif.gif, gif.thumb);
					showAD();
				}
			}
		}		
	}
	
	 /**
	  * Created lazily once by getIAD and reused for every later ad request.
	  */
	 InterstitialAD iad;
	 private InterstitialAD getIAD() {
	        if (iad == null) {
	            iad =  new InterstitialAD(this, "1105081548", "8050000779895576");
	        }
			return iad;
    }
	 
	 /**
	  * Replaces the listener on every call and then starts a load. The ad is shown only from
	  * onADReceive, so a failed load only logs.
	  */
	 private void showAD() {
		
		getIAD().setADListener(new AbstractInterstitialADListener() {

	          @Override
	          public void onNoAD(int arg0) {
	              Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + arg0);
	          }

	          @Override
	          public void onADReceive() {
	              Log.i("AD_DEMO", "onADReceive");
	              iad.show();
	          }
	      });
	      
		  iad.loadAD();
	 }
	
	public void sendCurrentGifToSquare()
	{
		_sendCurrentGifToWeixin(true);
	}
	
	public void sendCurrentGifToWeixin()
	{
		_sendCurrentGifToWeixin(false);
	}
	

	
	/**
	 * Replies to a chat request with the same size limit, statistic and thumbnail shrink as the
	 * chat send. getTransaction() ties the reply to the request, and the activity finishes only
	 * when the send reports success.
	 */
	public void respCurrentGifToWeixin()
	{		
		GifInfo gif = getCurrentGif(false);
		if(gif != null )
		{
			if(gif.gif.length > 500*1024)
			{
				Toast.makeText(this,
						"无法发送（大小超过微信限制）\n可以试试发朋友圈哦！",
						Toast.LENGTH_LONG).show();
			}
			else
			{
				
				Map<String, String> nettext=new HashMap<String, String>();
				nettext.put("toWhere", "fromWeChat");

				String item = "";
				if(gif.extSearchWords != null)
				{
					nettext.put("key", gif.extSearchWords);
				}
				else try
				{
					int index = gif.recentPath.lastIndexOf(".");
					if( index > 0)
						item = gif.recentPath.substring(gif.recentPath
								.lastIndexOf("/") + 1,index);
					else
						item = gif.recentPath.substring(gif.recentPath
								.lastIndexOf("/") + 1);
					
					if(item.contains("stickers"))
						item = "stickers";
				}
				catch(Throwable he){}
				nettext.put("item", item);
				
				if(mTabFragment != null && mTabFragment.categoryName != null)
				{
					nettext.put("category", mTabFragment.categoryName);
					
				}
				if(mSearchFragment != null && mSearchFragment.isVisible())
				{
					nettext.put("category", mSearchFragment.getSearchCategory());
				}
				
				Util.Statistic(this, "share_android2", nettext, 0);
				
				if(gif.thumb.length >= 32000)
				{//compress it
					try
					{
						Bitmap tmpbmp = BitmapFactory.decodeByteArray(gif.thumb, 0, gif.thumb.length);
						if(tmpbmp != null)
							tmpbmp = BitmapUtil.scaleImage(tmpbmp, 150);
						
						if(tmpbmp != null)
						{
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							tmpbmp.compress(Bitmap.CompressFormat.JPEG, 86, bos);
							byte[] result = bos.toByteArray();
							if(result != null && result.length>0)
								gif.thumb = result;
						}
					}
					catch(Throwable e){};
				}
				
				boolean succ = WeixinManager.sharedManager()
						.sendEmotionRespToWeixin(this,gif.gif,
								gif.thumb,this.getTransaction());
				if(succ) finish();
			}
		}
	}

	/**
	 * Writes the GIF to a temporary file and returns its file Uri as the activity result. No size
	 * limit applies on this path.
	 */
	public void respCurrentGifToApp()
	{		
			
		
		GifInfo gif = getCurrentGif(false);
		if(gif != null)
		{
			Map<String, String> nettext=new HashMap<String, String>();
			nettext.put("toWhere", "QQ");

			String item = "";
			if(gif.extSearchWords != null)
			{
				nettext.put("key", gif.extSearchWords);
			}
			else try
			{
				int index = gif.recentPath.lastIndexOf(".");
				if( index > 0)
					item = gif.recentPath.substring(gif.recentPath
							.lastIndexOf("/") + 1,index);
				else
					item = gif.recentPath.substring(gif.recentPath
							.lastIndexOf("/") + 1);
				
				if(item.contains("stickers"))
					item = "stickers";
			}
			catch(Throwable he){}
			nettext.put("item", item);
			
			if(mTabFragment != null && mTabFragment.categoryName != null)
			{
				nettext.put("category", mTabFragment.categoryName);
				
			}
			if(mSearchFragment != null && mSearchFragment.isVisible())
			{
				nettext.put("category", mSearchFragment.getSearchCategory());
			}
			Util.Statistic(this, "share_android2", nettext, 0);
			boolean succ = true;
			
			// The name keeps the last segment of recentPath with its leading slash. For example,
			// /a/b/cat.gif gives mAppPath + .qqtmp/cat.gif.gif, and tmpdir is everything up to and
			// including the last slash.
			String prefixString = gif.recentPath.substring(gif.recentPath.lastIndexOf("/"));
			String tmpfilename = UIApplication.mAppPath + ".qqtmp" + prefixString  + ".gif";
			String tmpdir = tmpfilename.substring(0, tmpfilename.lastIndexOf('/')+1);
			try{
				File dir = new File(tmpdir);
				// The directory is emptied before each write, so only the newest temporary file
				// remains.
				if(dir.exists())
					FileHelper.deleteFilesIndirectory(dir);
				dir.mkdirs();
				FileOutputStream fos  = new FileOutputStream(tmpfilename);
				BufferedOutputStream  outputStream =new BufferedOutputStream(fos);
				try{
					outputStream.write(gif.gif);
				}finally{
					outputStream.close();
				}
				fos.flush();
				fos.close();
				
			}catch(Exception e){
				e.printStackTrace();
				// After a failed write the result becomes RESULT_CANCELED.
				tmpfilename = null;
				succ = false;
			}
			Intent intent = new Intent();
			intent.setData(Uri.parse("file://" + tmpfilename));
			
			//copy file to the caller's requested output
			try{
				// If the launching bundle holds an output Uri, the file is also copied there,
				// unless that path resolves inside the app's own data directory. Any failure here
				// is ignored, including this activity not being a HomeView.
				HomeView curView = (HomeView)this;
				Object oext = curView.bundle.get("output");
				if(oext instanceof Uri)
				{
					Uri ext = (Uri)oext;
					File target = new File(ext.getPath());
					if(!isInsideAppData(target))
						FileHelper.copyFile(new File(tmpfilename), target);
				}
			}catch(Throwable e){}
			
			
			setResult(succ ? RESULT_OK : RESULT_CANCELED, intent);
			finish();
			
			if(succ) finish();
		}
	}
	
	public void sendCurrentGifToWeibo()
	{		
			
		
		// Passes true so the GIF is added to recent. No size limit applies, and Sharing gets mode
		// 0.
		GifInfo gif = getCurrentGif(true);
		if(gif != null)
		{
			Map<String, String> nettext=new HashMap<String, String>();
			nettext.put("toWhere", "sinaWeibo_entry");

			String item = "";
			if(gif.extSearchWords != null)
			{
				nettext.put("key", gif.extSearchWords);
			}
			else try
			{
				int index = gif.recentPath.lastIndexOf(".");
				if( index > 0)
					item = gif.recentPath.substring(gif.recentPath
							.lastIndexOf("/") + 1,index);
				else
					item = gif.recentPath.substring(gif.recentPath
							.lastIndexOf("/") + 1);
				
				if(item.contains("stickers"))
					item = "stickers";
			}
			catch(Throwable he){}
			nettext.put("item", item);
			
			if(mTabFragment != null && mTabFragment.categoryName != null)
			{
				nettext.put("category", mTabFragment.categoryName);
				
			}
			if(mSearchFragment != null && mSearchFragment.isVisible())
			{
				nettext.put("category", mSearchFragment.getSearchCategory());
			}
			
			Util.Statistic(this, "share_android2", nettext, 0);
			
			Sharing.initWithGif(this, gif.gif,gif, 0);
		}
	}
	
	public boolean isRunning()
	{
		return this.isRunning;
	}
	
	/**
	 * Canonical paths resolve .. segments and symbolic links before comparing. The separator
	 * suffix keeps a sibling from matching: with base /data/data/pkg, the path /data/data/pkg2/x
	 * gives false and /data/data/pkg/x gives true.
	 */
	private boolean isInsideAppData(File target) throws IOException
	{
		String base = new File(getApplicationInfo().dataDir).getCanonicalPath();
		String path = target.getCanonicalPath();
		return path.equals(base) || path.startsWith(base + File.separator);
	}
	
}
