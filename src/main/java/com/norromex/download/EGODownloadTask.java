/*
 * Downloads one URL into a file under the search tmp folder on external storage, named by
 * EGOCache.MD5 of the URL. The file is then handed to EGOCache, and the outcome goes to
 * EGOLoader's onDownloadComplete. cancelDownload only sets a flag that run checks on entry, so a
 * download already under way still completes, while a task cancelled beforehand reports false.
 */
package com.norromex.download;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class EGODownloadTask implements Runnable {
	public String strUrl = null;
	public boolean cancelled = false;

	public EGODownloadTask(String url) {
		strUrl = url;
	}

	public void cancelDownload() {
		cancelled = true;
	}

	@Override
	public void run() {
		if (cancelled) {
			EGOLoader.sharedLoader().onDownloadComplete(strUrl, this, false);
		} else {
			Log.i("start download", strUrl);
			String tmpFilePath = Environment.getExternalStorageDirectory()
					+ "/117show/search/tmp";
			File file = new File(tmpFilePath);

			// A plain file sitting at the tmp path is removed, so mkdirs can create the folder
			// there.
			if (file.exists() && file.isFile()) {
				file.delete();
			}
			if (!file.exists()) {
				file.mkdirs();
			}
			boolean succ = false;
			String key = EGOCache.MD5(strUrl);
			tmpFilePath += "/" + key;
			succ = EGODownloadTask.downFileToDevice(strUrl, tmpFilePath);
			Log.i("end download", strUrl);
			if (succ) {
				succ = EGOCache.sharedCache().putFile(key, tmpFilePath);
			}
			EGOLoader.sharedLoader().onDownloadComplete(strUrl, this, succ);
		}
	}

	/**
	 * Returns true only after the whole body has been written. Null or empty arguments return
	 * false without sending a request. Any failure closes the partial file and leaves it on disk.
	 */
	public static boolean downFileToDevice(String strUrl, String strPath) {
		boolean isValid = false;
		FileOutputStream fos = null;
		HttpURLConnection c = null;
		if (strUrl != null && strUrl.length() > 0 && strPath != null
				&& strPath.length() > 0) {
			try {
				URL u = new URL(strUrl);
				c = (HttpURLConnection) u.openConnection();

				c.setConnectTimeout(30000);
				c.setReadTimeout(30000);
				c.setRequestMethod("GET");
				c.connect();

				File file = new File(strPath);
				if (file.exists() && file.isFile()) {
					file.delete();
				}
				fos = new FileOutputStream(new File(strPath));
				InputStream is0 = c.getInputStream();
				byte[] b = new byte[1024];
				int temp = 0;
				while ((temp = is0.read(b)) != -1) {
					fos.write(b, 0, temp);
				}
				fos.flush();
				fos.close();
				isValid = true;
			} catch (Exception ex) {
				ex.printStackTrace();
				try {
					fos.flush();
					fos.close();
				} catch (Exception e) {
				}
			} finally {
				if (c != null) {
					c.disconnect();
				}
			}
		}
		return isValid;
	}
}
