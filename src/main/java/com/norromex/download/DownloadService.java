/*
 * Runs download actions, received as ActionData parcels, on one background thread inside an
 * Android Service. onStartCommand queues each action on ServiceHandler, whose handleMessage calls
 * doAction and then stopSelf with that start id, so actions run one at a time in arrival order.
 * doAction chooses a flow by mAction: fetch with download, optionally extract with unpackZip,
 * update local files, then send a finish broadcast on BROADCAST_DOWNLOAD_FINISH_ACTION. Progress
 * broadcasts from download and unpackZip use the same intent action but carry action 4, so
 * receivers tell progress from completion by that number.
 */
package com.norromex.download;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.norromex.show.DownloadFragment;
import com.norromex.show.FileHelper;
import com.norromex.show.R;
import com.norromex.show.UIApplication;
import com.norromex.show.Util;
import com.norromex.show.dal.AdCategory;
import com.norromex.show.dal.StickerTemplateManager;
import com.norromex.show.dal.TipsManager;
import com.norromex.show.dal.WorldCupManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DownloadService extends Service {
	public static final String SERVER_URL = "http://www.download-host.example/";
	private NotificationManager mNM;
	private Looper mServiceLooper;
	private ServiceHandler mServiceHandler;
	SharedPreferences mPreferences;
	/**
	 * Set to true in onCreate and back to false in onDestroy. It is static and public, so it can
	 * be read without binding to the service.
	 */
	public static boolean serviceState = false;
	public static final String BROADCAST_DOWNLOAD_FINISH_ACTION = "com.norromex.show.download-finished";
	/**
	 * This is the share of the overall progress bar given to downloading, and unzipping fills the
	 * remaining 0.40. For example, a download half done reports 50 * 0.6 = 30.
	 */
	public static final float SHOW_PERCENT_PART_DOWNLOAD = 0.6f;
	public static final float SHOW_PERCENT_PART_UNZIP = 0.40f;
	/**
	 * doAction clears these flags at the end of actions 6 and 7, whether the step succeeds or
	 * fails. A thrown download failure skips that line and leaves the flag unchanged. Nothing in
	 * this class sets them to true.
	 */
	public static boolean mIsDownloadingStickerApp = false;
	public static boolean mIsDownloadingWorldcup = false;

	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs the whole action on the handler thread. stopSelf(arg1) stops the service only
			// when this is the most recent start id, so actions queued later keep it running.
			doAction((ActionData) (msg.obj));
			stopSelf(msg.arg1);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		serviceState = true;
		mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// A single looper thread at lowered priority serialises every action.
		HandlerThread thread = new HandlerThread("ServiceStartArguments",
				Process.THREAD_PRIORITY_LESS_FAVORABLE);
		thread.start();

		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
		mPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ActionData action = null;
		int result = START_NOT_STICKY;
		// A sticky restart delivers a null intent, and with nothing to run this start is stopped
		// at once.
		if (intent == null) {
			stopSelf(startId);
		} else {
			Bundle extra = intent.getExtras();
			if (extra != null) {
				action = extra.getParcelable("action");
			}

			if (action != null) {
				Message msg = mServiceHandler.obtainMessage();
				msg.arg1 = startId;
				msg.obj = action;
				mServiceHandler.sendMessage(msg);
				// START_STICKY is returned only when an action was queued; every other path
				// returns START_NOT_STICKY.
				result = START_STICKY;
			} else {
				stopSelf(startId);
			}
		}
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("SERVICE-DESTROY", "DESTORY");
		serviceState = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Only action 1 records its message. For other actions mLastMessage keeps whatever it held,
	 * and that value is what the final broadcast sends.
	 */
	void setLastMessage(String message, String title, ActionData data) {
		if (data.mAction == 1) {
			data.mLastMessage = message;
		}
	}

	/**
	 * Extracts every file entry of zipname under path, recreating parent folders, and returns
	 * false on any IOException, possibly after some files were already written. Before reading, it
	 * broadcasts the start of the unzip phase at (1 - 0.40) * 100, about 60 percent. It then sends
	 * throttled progress while copying.
	 */
	public static boolean unpackZip(DownloadService notifier, String path,
			String zipname, ActionData action) {
		if (notifier != null) {
			Intent intent = new Intent(BROADCAST_DOWNLOAD_FINISH_ACTION);
			final int baseAction = 4;
			intent.putExtra("action", baseAction);
			intent.putExtra("engName", action.mItemName);
			intent.putExtra("msg", "解压中");
			intent.putExtra("percent", (int) ((1.0f - SHOW_PERCENT_PART_UNZIP) * 100));
			intent.putExtra("result", -1);
			intent.putExtra("retry", 0);
			notifier.sendBroadcast(intent);
		}
		
		InputStream is;
		ZipInputStream zis;
		try {
			String filename;
			is = new FileInputStream(zipname);
			zis = new ZipInputStream(new BufferedInputStream(is));
			ZipEntry ze;
			byte[] buffer = new byte[1024];
			int count;
			long lenTotal = 0;
			int percent = 0;
			// available() on the fresh stream gives roughly the zip's size, while lenTotal counts
			// uncompressed bytes. The ratio can therefore pass 100, which is why p100 is capped at
			// 99.
			int fileSize = is.available();
			// A canonical base that ends in a separator lets the startsWith test below reject
			// names such as ../x or a sibling folder that shares the prefix. Such entries are
			// skipped, not extracted.
			String basePath = new File(path).getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			while ((ze = zis.getNextEntry()) != null) {
				if (!ze.isDirectory()) {
					// Entry names are appended to path as given, so path is expected to end with a
					// slash, as mAppPath + "pkgs/" does.
					filename = path + ze.getName();
					if (!new File(filename).getCanonicalPath().startsWith(basePath)) {
						zis.closeEntry();
						continue;
					}

					String filePath = filename
							.substring(0, filename.lastIndexOf('/') + 1);
					File pathFile = new File(filePath);
					pathFile.mkdirs();

					FileOutputStream fout = new FileOutputStream(filename);

					while ((count = zis.read(buffer)) != -1) {
						// Reports only when the whole-number percent passes the threshold, then
						// moves the threshold at least 8 ahead. For example, at 3% it reports and
						// sets max(8, 3) = 8, then stays silent until 9%. The overall value is 60
						// plus 0.40 * p100, so p100 = 50 gives about 80.
						if (fileSize>0 && (100 * lenTotal / fileSize > percent)) {
							if (notifier != null) {
								int p100 = (int) Math.min(99, 100 * lenTotal / fileSize);
								Intent intent = new Intent(
										BROADCAST_DOWNLOAD_FINISH_ACTION);
								final int baseAction = 4;
								intent.putExtra("action", baseAction);
								intent.putExtra("engName", action.mItemName);
								intent.putExtra("msg", "正在解析" + p100 + "%");
								intent.putExtra(
										"percent",
										(int) ((1.0f - SHOW_PERCENT_PART_UNZIP) * 100 + SHOW_PERCENT_PART_UNZIP
												* p100));
								intent.putExtra("result", -1);
								intent.putExtra("retry", 0);
								notifier.sendBroadcast(intent);
							}
							percent = (int) Math.max(percent + 8, 100 * lenTotal
									/ fileSize);
						}
						fout.write(buffer, 0, count);
						lenTotal += count;
					}
					fout.close();
				}
				zis.closeEntry();
			}
			zis.close();

			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Streams fileURL into tmpFileName and retries the whole request on any exception while
	 * action.mRetry is at most 3. That count lives on the action and is not reset here, so an
	 * action starting at 0 gets four attempts, and the finish broadcast reports the count. It
	 * returns false without retrying when the reported length does not fit in the free space.
	 */
	public boolean download(String fileURL, String tmpFileName, ActionData action) {
		final int baseAction = 4;

		// Free bytes are available blocks times block size; for example, 1000 blocks of 4096 bytes
		// give 4,096,000.
		StatFs stat_fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long avail_sd_space = stat_fs.getAvailableBlocks(); 
		avail_sd_space *= stat_fs.getBlockSize(); 
		long B_Available = avail_sd_space;
		Log.d("CURRENT URL", fileURL);
		Log.d("CURRENT FILE", tmpFileName);
		Log.d("SPACE", B_Available + "");
		String tmpFilePath = tmpFileName.substring(0, tmpFileName.lastIndexOf('/') + 1);
		File root = new File(tmpFilePath);
		root.mkdirs();
		boolean succ = false;
		while (action.mRetry <= 3 && !succ) {
			try {
				URL u = new URL(fileURL);
				HttpURLConnection c = (HttpURLConnection) u.openConnection();

				c.setConnectTimeout(4000);
				c.setRequestMethod("GET");
				c.connect();

				// getContentLength returns -1 when the server sends no length. The space check
				// then passes, and the fileSize > 0 guards skip progress reporting, which avoids a
				// division by zero.
				long fileSize = c.getContentLength();
				Log.d("FILESIZE", fileSize + "");
				if (B_Available <= fileSize) {
					setLastMessage(getResources().getString(R.string.notification_no_memory), getResources().getString(R.string.app_name), action);
					c.disconnect();
					return false;
				} else {
					FileOutputStream f = new FileOutputStream(new File(tmpFileName));
					InputStream in = c.getInputStream();
					byte[] buffer = new byte[10240];
					int len1 = 0;
					long lenTotal = 0;
					int percent = 0;
					while ((len1 = in.read(buffer)) > 0) {
						if ((fileSize>0) && (100 * lenTotal / fileSize > percent)) {
							// Only actions 1, 6 and 7 report download progress. result is always
							// -1 here because succ is set only after the loop ends.
							if (action.mAction == 1
									|| action.mAction == 6
									|| action.mAction == 7) {

								Intent intent = new Intent(BROADCAST_DOWNLOAD_FINISH_ACTION);
								intent.putExtra("action", baseAction);
								intent.putExtra("engName", action.mItemName);
								intent.putExtra("msg", "下载中" + 100 * lenTotal / fileSize + "%");
								// The download fills the first 60 points of 100; for example, half
								// the bytes gives 100 * 0.5 * 0.6 = 30.
								intent.putExtra("percent", (int) (100 * lenTotal * SHOW_PERCENT_PART_DOWNLOAD / fileSize));
								intent.putExtra("result", succ ? 0 : -1);
								intent.putExtra("retry", action.mRetry);
								if (action.mItemName != null) {
									intent.putExtra("engName", action.mItemName);
								}
								if (action.mItemNameZhCN != null) {
									intent.putExtra("chName", action.mItemNameZhCN);
								}
								sendBroadcast(intent);
							}
							// Uses the same throttling as unpackZip with a step of 5: after a
							// report at 2%, the next one waits for more than 5%.
							percent = (int) Math.max(percent + 5, 100 * lenTotal / fileSize);
						}
						f.write(buffer, 0, len1);
						lenTotal += len1;
					}
					f.close();
					succ = true;
				}
			} catch (Exception e) {
				// Any exception, including a connection dropped mid-stream, costs one retry and
				// restarts on a new connection. The output file is reopened, which truncates the
				// partial content.
				++action.mRetry;
			}
		}

		return succ;
	}

	/**
	 * Executes one action on the handler thread. Any exception in the switch, including each
	 * case's "Download failed!", lands in the outer catch, which records the error message (for
	 * action 1 only) and leaves succ false. The finish broadcast still goes out unless case 3
	 * found nothing new.
	 */
	public void doAction(ActionData action) {
		boolean succ = false;
		boolean needBroadcast = true;
		// Scratch file shared by actions 1, 2, 6 and 7. It is deleted after the switch only when
		// no exception escaped.
		String tmpFileName = UIApplication.mAppPath + "tmp/cur";
		try {
			Log.d("DownloadAction", "=============begin=============(" + action.mAction + ")");
			switch (action.mAction) {
			case 1: {
				if (!download(action.mDownloadUrl, tmpFileName, action)) {
					throw new Exception("Download failed!");
				}

				// Unzips into pkgs/, then upserts this item into the pkgs/local.json array, keyed
				// by name. A missing or unreadable file starts a new empty array.
				if (unpackZip(this, UIApplication.mAppPath + "pkgs/", tmpFileName, action)) {
					String local = UIApplication.mAppPath + "pkgs/local.json";

					JSONArray arr = null;
					try {
						String content = FileHelper.readFileAsString(local);
						JSONTokener jsonParser = new JSONTokener(content);
						arr = (JSONArray)jsonParser.nextValue();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(arr==null){
						arr = new JSONArray();
					}
					
					JSONObject obj;
					int index = -1;
					for (int i = 0; i < arr.length(); i++) {
						obj = (JSONObject) arr.get(i);
						if (obj.getString("name").compareTo(action.mItemName) == 0) {
							index = i;
							break;
						}
					}
					// A new name is appended. An existing one is replaced whole at its index, so
					// any fields beyond these four are dropped.
					if (index == -1) {
						obj = new JSONObject();
						obj.put("name", action.mItemName);
						obj.put("name-zh_CN", action.mItemNameZhCN);
						obj.put("modifyDate", action.mItemModifyDate);
						obj.put("num", action.mItemNum);
						arr.put(obj);
					} else {
						obj = new JSONObject();
						obj.put("name", action.mItemName);
						obj.put("name-zh_CN", action.mItemNameZhCN);
						obj.put("modifyDate", action.mItemModifyDate);
						obj.put("num", action.mItemNum);
						arr.put(index, obj);
					}
					String localStr = arr.toString();
					FileHelper.writeFileAsString(local, localStr);
					DownloadFragment.setVisibility(action.mItemName, true);
					setLastMessage(getResources().getString(R.string.notification_catalog_downloaded), getResources().getString(R.string.app_name), action);
					succ = true;
				} else {
					setLastMessage(getResources().getString(R.string.notification_decompress_error), getResources().getString(R.string.app_name), action);
				}
			}
				break;
			// Follows the same steps as DownloadManager.downloadOnline, plus a change check.
			// lastThumbsModifyDate is taken before data.json is overwritten, and a different
			// thumbsModifyDate triggers AdCategory.refreshCache.
			case 2: {
				if (!download(action.mDownloadUrl, tmpFileName, action)) {
					throw new Exception("Download failed!");
				}
				String strLocalOnlineFile = UIApplication.mAppPath + "online/data.json";
				String tmpFilePath = strLocalOnlineFile.substring(0,
						strLocalOnlineFile.lastIndexOf('/') + 1);
				File root = new File(tmpFilePath);
				root.mkdirs();
				try {
					String lastThumbsModifyDate = TipsManager.getLastOnlineModifyDate();
					String content1 = FileHelper.readFileAsString(tmpFileName);
					JSONTokener jsonParser1 = new JSONTokener(content1);
					JSONObject contextJsonObject1 = (JSONObject) jsonParser1
							.nextValue();
					String thumbsModifyDate = contextJsonObject1
							.getString("thumbsModifyDate");
					contextJsonObject1.getString("thumbsUrl");
					int state = contextJsonObject1.getInt("state");
					TipsManager.getInstance().setOnlineState(state);
	
					File fileFrom = new File(tmpFileName);
					File fileTo = new File(strLocalOnlineFile);
					FileHelper.copyFile(fileFrom, fileTo);
					if (thumbsModifyDate.compareTo(lastThumbsModifyDate) != 0) {
						// 有更新
						AdCategory.refreshCache();
					}
					succ = true;
				} catch (Exception e) {
					// A parse or copy failure is caught here rather than reaching the outer catch,
					// so no error message is recorded for it.
					succ = false;
				}
				break;
			}
			case 3: {
				String tmpDateFileString = UIApplication.mAppPath + "tmp/index.json";

				if (!download(action.mDownloadUrl, tmpDateFileString, action)) {
					throw new Exception("Download failed!");
				}

				String tmpFilePath = UIApplication.mHotgifsPath.substring(0,
						UIApplication.mHotgifsPath.lastIndexOf('/') + 1);
				File root = new File(tmpFilePath);
				root.mkdirs();

				// If a read fails, the date stays "". When both reads fail the dates match, so
				// nothing is copied and nothing is broadcast.
				String lastHotModifyDate = "";
				try {
					String content = FileHelper.readFileAsString(UIApplication.mHotgifsPath);
					JSONTokener jsonParser = new JSONTokener(content);
					JSONObject contextJsonObject = (JSONObject) jsonParser
							.nextValue();
					lastHotModifyDate = contextJsonObject
							.getString("ModifyDate");
				} catch (Exception e) {
				}

				String curModifyDate = "";
				try {
					String content = FileHelper.readFileAsString(tmpDateFileString);
					JSONTokener jsonParser = new JSONTokener(content);
					JSONObject contextJsonObject = (JSONObject) jsonParser
							.nextValue();
					curModifyDate = contextJsonObject.getString("ModifyDate");
				} catch (Exception e) {
				}

				// Equal dates mean no change: needBroadcast is cleared, and the downloaded index
				// stays only in tmp/index.json.
				if (lastHotModifyDate.compareTo(curModifyDate) == 0) {
					needBroadcast = false;
				} else {
					File tmpFile = new File(tmpDateFileString);
					File indexFile = new File(UIApplication.mHotgifsPath);
					FileHelper.copyFile(tmpFile, indexFile);
					needBroadcast = true;		
				}
				succ = true;
				break;
			}
			// Reads the whole body into memory with its own loop of up to four attempts and throws
			// after the fourth failure. mRetry is then set to this local count, not added to it.
			case 5: {
				int retry = 0;
				ByteArrayOutputStream enced = new ByteArrayOutputStream();
				while (retry <= 3 && !succ) {
					try {
						// Discards bytes left from a failed attempt, so each retry starts from an
						// empty buffer.
						enced.reset();
						URL u = new URL(action.mDownloadUrl);
						HttpURLConnection c = (HttpURLConnection) u
								.openConnection();

						c.setRequestMethod("GET");
						c.connect();
						InputStream in = c.getInputStream();
						byte[] buffer = new byte[10240];
						int len1 = 0;
						while ((len1 = in.read(buffer)) > 0) {
							enced.write(buffer, 0, len1);
						}
						succ = true;
					} catch(Exception e){
						e.printStackTrace();
						retry++;
						if(retry>3){
							throw new Exception(e);
						}
					}
				}
				action.mRetry = retry;
				// The bytes from Util.encrypt are written to mFilePath. A null result skips the
				// write and leaves succ false.
				byte[] data = Util.encrypt(UIApplication.mN, UIApplication.mEncKey, enced.toByteArray());
				succ = false;
				if (data != null) {
					String filePath = action.mFilePath;
					String tmpFilePath = filePath.substring(0,
							filePath.lastIndexOf('/') + 1);
					File root = new File(tmpFilePath);
					root.mkdirs();
					try {
						FileOutputStream out;
						out = new FileOutputStream(filePath);
						BufferedOutputStream bos = new BufferedOutputStream(out);
						bos.write(data);
						bos.close();
						succ = true;
					} catch (Exception e) {
						e.printStackTrace();
						throw new Exception(e);
					}
				}
				
				// The thumbnail path and URL come from text replacement: "Gifs" becomes "Thumbs"
				// in the path and ".gif" becomes ".png" in the URL. The thumbnail is fetched only
				// when that file is missing. If the fetch fails, the action fails even though the
				// main file is already written.
				String thumbPath = action.mFilePath.replace("Gifs", "Thumbs");
				if(!new File(thumbPath).exists()){
					try {
						URL u = new URL(action.mDownloadUrl.replace(".gif", ".png"));
						HttpURLConnection c = (HttpURLConnection) u
								.openConnection();
	
						c.setRequestMethod("GET");
						c.connect();
						
						InputStream in = c.getInputStream();
						FileOutputStream outputStream = new FileOutputStream(thumbPath);
						byte[] buffer = new byte[1024];
						int len = 0;
						while ((len = in.read(buffer)) != -1) {
							outputStream.write(buffer, 0, len);
						}
				        outputStream.close();
				        in.close();
					}catch(Exception e){
						e.printStackTrace();
						throw new Exception(e);
					}
				}
				
			}
				break;
			// Unzips the package into the app root, copies stickers/libs/libsticker.so into the
			// app's files directory and deletes the extracted copy. succ is true only if that copy
			// succeeds.
			case 6: {
				if (!download(action.mDownloadUrl, tmpFileName, action)) {
					throw new Exception("Download failed!");
				}

				if (unpackZip(this, UIApplication.mAppPath, tmpFileName, action)) {
					File f = new File(UIApplication.mAppPath + "stickers/libs/libsticker.so");
					if (FileHelper.copyFile(f, new File(getFilesDir().getAbsolutePath() + "/libsticker.so"))) {
						f.delete();
						succ = true;
					} else {
						succ = false;
					}
					
				}
				DownloadService.mIsDownloadingStickerApp = false;
				if (succ) {
					StickerTemplateManager.sharedManager().init();
					Toast.makeText(this, "下载成功！", Toast.LENGTH_SHORT).show();
					
					Map<String,String> purchase = new HashMap<String,String>();
					Util.Statistic(this, "制作-制作按钮-下载成功", purchase, 0);
				} else {
					Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
					
					Map<String,String> purchase = new HashMap<String,String>();
					Util.Statistic(this, "制作-制作按钮-下载失败", purchase, 0);
				}
				break;
			}
			// Same flow as action 6 for the worldcup package. Both actions write the same
			// libsticker.so in the files directory, so the later install replaces the earlier one.
			case 7: {
				if (!download(action.mDownloadUrl, tmpFileName, action)) {
					throw new Exception("Download failed!");
				}

				if (unpackZip(this, UIApplication.mAppPath, tmpFileName, action)) {
					File f = new File(UIApplication.mAppPath + "worldcup/libs/libsticker.so");
					if (FileHelper.copyFile(f, new File(getFilesDir().getAbsolutePath() + "/libsticker.so"))) {
						f.delete();
						succ = true;
					} else {
						succ = false;
					}	
				}
				DownloadService.mIsDownloadingWorldcup = false;
				if (succ) {
					WorldCupManager.sharedManager().init();
					Toast.makeText(this, "下载成功！", Toast.LENGTH_SHORT).show();
					
					Map<String,String> purchase = new HashMap<String,String>();
					Util.Statistic(this, "制作-制作按钮-下载成功", purchase, 0);
				} else {
					Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
					
					Map<String,String> purchase = new HashMap<String,String>();
					Util.Statistic(this, "制作-制作按钮-下载失败", purchase, 0);
				}
				break;
			}
			}

			File tmpFile = new File(tmpFileName);
			tmpFile.delete();

			Log.d("DownloadAction", "=============done=============(" + action.mAction + ")");
		} catch (Exception e) {
			setLastMessage(getResources().getString(R.string.notification_error), getResources().getString(R.string.app_name), action);
		}
		// The finish intent carries the real action number, mLastMessage, the URL, result 0 on
		// success or -1, and the retry count.
		if (needBroadcast) {
			Intent intent = new Intent(BROADCAST_DOWNLOAD_FINISH_ACTION);
			intent.putExtra("action", action.mAction);
			intent.putExtra("msg", action.mLastMessage);
			intent.putExtra("url", action.mDownloadUrl);
			intent.putExtra("result", succ ? 0 : -1);
			intent.putExtra("retry", action.mRetry);
			if (action.mItemName != null) {
				intent.putExtra("engName", action.mItemName);
			}
			if (action.mItemNameZhCN != null) {
				intent.putExtra("chName", action.mItemNameZhCN);
			}
			sendBroadcast(intent);
		}
		// After every action 1, whether it succeeded or not, fetches the per-category inc.php
		// response into .inc.tmp.
		if (action.mAction == 1) {
			String path = SERVER_URL + "online/android/pkgs/inc.php?cate=";
			path = path + action.mItemName;
			FileHelper.download(path, UIApplication.mAppPath + ".inc.tmp");
		}
	}
}
