/*
 * Downloads an APK in the background while showing progress in a notification, then opens the
 * system installer. onStartCommand reads appName, url and packageName extras into a DFile, posts a
 * notification built from a custom layout, and starts a downloadApkThread. That thread writes the
 * file while a one-second Timer posts DOWNLOAD messages. mHandler reads the DFile in each message
 * to update the progress bar, launch the install on DOWNLOAD_FINISH, or show a failure on
 * DOWNLOAD_FAIL. Each DFile's hashCode is its notification id, so separate start commands get
 * separate notifications.
 */
package com.norromex.show.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.norromex.show.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateService extends Service {
	/**下载中*/
	private static final int DOWNLOAD = 1;
	/**下载结束  */
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAIL = 3;
	
	/**
	 * The handler is bound to the thread that creates the service, so all notification changes and
	 * the install launch run there rather than on the download thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			DFile df = (DFile)msg.obj;
			switch (msg.what) {
			case DOWNLOAD:
				df.updateNotification.contentView.setTextViewText(R.id.content_view_text1, df.appNameString+"：已下载"+df.progress+"%");
				df.updateNotification.contentView.setProgressBar(R.id.content_view_progress, 100, df.progress, false);
				// Ongoing keeps the user from swiping the notification away while the download
				// runs.
				df.updateNotification.flags = Notification.FLAG_ONGOING_EVENT;
				df.updateNotificationManager.notify(df.hashCode(), df.updateNotification);
				break;
			case DOWNLOAD_FINISH:
				df.updateNotificationManager.cancel(df.hashCode());
				installApk(df);
				
				UpdateService.this.stopService(df.updateIntent);
				break;
			case DOWNLOAD_FAIL:
				df.updateNotification.contentView.setTextViewText(R.id.content_view_text1, df.appNameString+"：下载失败");
				// Auto-cancel lets the failure notification be dismissed by tapping it.
				df.updateNotification.flags = Notification.FLAG_AUTO_CANCEL ;
				df.updateNotificationManager.notify(df.hashCode(), df.updateNotification);

				
				UpdateService.this.stopService(df.updateIntent);
				default:
					UpdateService.this.stopService(df.updateIntent);
					break;
			}
		};
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		Log.d(TAG,"oncreate");
	}
	
	private static final String TAG = "UpdateService";
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try{
			DFile df = new DFile();
			df.appNameString = intent.getStringExtra("appName");
			df.downloadUrlString = intent.getStringExtra("url");
			df.packageNameString = intent.getStringExtra("packageName");
			
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				df.updateDir = new File(Environment.getExternalStorageDirectory(), "download");
				// Appending the current time in milliseconds gives each download a new file name,
				// so an older APK is never overwritten.
				df.updateFile = new File(df.updateDir.getPath(), df.appNameString + System.currentTimeMillis() + ".apk");
			}
			
			df.updateNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			df.updateNotification = new Notification();
			
			df.updateIntent = new Intent(this, UpdateService.class);
			df.updatePendingIntent = PendingIntent.getActivity(this, 0, df.updateIntent, 0);
			
			df.updateNotification.tickerText = df.appNameString;
			df.updateNotification.contentIntent = df.updatePendingIntent;
			df.updateNotification.icon = R.drawable.ic_launcher;
			df.updateNotification.contentView = new RemoteViews(df.packageNameString, R.layout.content_view);
			// This first notify uses the same id as every later update and cancel for this
			// download.
			df.updateNotificationManager.notify(df.hashCode(), df.updateNotification);
			
			downloadApk(df);
			
		}catch(Throwable e){}
		return super.onStartCommand(intent, flags, startId);
	}
	/**
	* 下载apk
	*/
	private void downloadApk(DFile df) {
		new downloadApkThread(df).start();
	}
	/**
	 * 安装apk
	 */
	private void installApk(DFile df) {
		if (!df.updateFile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + df.updateFile.toString()), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	/**
	 * 下载apk
	 */
	private class downloadApkThread extends Thread {
		DFile df;
		public downloadApkThread(DFile _df){
			df=_df;
		}
	/**
	 * The timer starts at once and repeats every 1000 ms. It only reports the progress value the
	 * download loop last stored in df.
	 */
	private Timer timer = new Timer();
	@Override
	public void run() {
		// 新建一个每秒运行一次的循环计时器
		timer.schedule(new TimerTask() {
		@Override
		public void run() {
			Message mMessage = new Message();
			mMessage.what = DOWNLOAD;
			mMessage.obj=df;
			mHandler.sendMessage(mMessage);
		}
		},0, 1000);
		try {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			URL url = new URL(df.downloadUrlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			// Progress is the share of bytes read out of the reported length: 524288 of 2097152
			// bytes gives 25.
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			if (!df.updateDir.exists()) {
			df.updateDir.mkdirs();
			}
			if (!df.updateFile.exists()) {
			df.updateFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(df.updateFile);
			int count = 0;
		        byte buf[] = new byte[1024];
		        
				do {
					int numread = is.read(buf);
					count += numread;
					df.progress = (int) (((float) count / length) * 100);
					// read() returning -1 ends the stream. The timer is cancelled first so no new
					// progress message is scheduled after the finish message.
					if (numread <= 0) {
						timer.cancel();
						// 下载完成通知安装
						Message message=new Message();
						message.what=DOWNLOAD_FINISH;
						message.obj=df;
						mHandler.sendMessage(message);
						break;
					}
					fos.write(buf, 0, numread);
				} while (true);
				fos.close();
				is.close();
				
		    }
	} catch (MalformedURLException e) {
		Message message=new Message();
		message.what=DOWNLOAD_FAIL;
		message.obj=df;
		mHandler.sendMessage(message);
		timer.cancel();
		e.printStackTrace();
		
	} catch (IOException e) {
		Message message=new Message();
		message.what=DOWNLOAD_FAIL;
		message.obj=df;
		mHandler.sendMessage(message);
		timer.cancel();
		e.printStackTrace();
	} finally {
		timer.cancel();
	}
	
	}
	}
	
	/**
	 * Per-download state, filled in onStartCommand and then read by both the download thread and
	 * mHandler.
	 */
	class DFile{
		/**应用名字 */
		private String appNameString;
		/**下载路径 */
		private String downloadUrlString;
		/**包名字 */
		private String packageNameString;
		
		/**保存路径  */
		private File updateDir = null;
		/**文件全路径 */
		private File updateFile = null;
		/**消息管理器 */
		private NotificationManager updateNotificationManager = null;
		private Notification updateNotification = null;
		
		/**执行的intent */
		private Intent updateIntent = null;
		/**执行intent */
		private PendingIntent updatePendingIntent = null;
		
		private int progress;
	}
}
