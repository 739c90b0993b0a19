/*
 * Downloads URLs into EGOCache with at most one task per URL and tells every waiting observer on
 * the main thread. load either answers at once from the cache, or adds the observer to mObservers
 * and starts a task on a three-thread pool if none exists. onDownloadComplete hands the result to
 * the observers. Both maps are guarded by this object's lock. A cancelled task stays in mTasks
 * until it reports completion, which is what lets load revive it.
 */
package com.norromex.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches URLs into EGOCache: one EGODownloadTask per URL, its observers told on the main thread.
 */
public class EGOLoader {
	private static EGOLoader instance = null;
	private HashMap<String, ArrayList<EGOLoaderObserver>> mObservers = new HashMap<String, ArrayList<EGOLoaderObserver>>();
	private HashMap<String, EGODownloadTask> mTasks = new HashMap<String, EGODownloadTask>();
	private ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public interface EGOLoaderObserver {
		void onSuccess(String localPath);

		void onFailure(String errorMsg);
	}

	public static synchronized EGOLoader sharedLoader() {
		if (instance == null) {
			instance = new EGOLoader();
		}
		return instance;
	}

	public String loadImmediately(String url) {
		String path = EGOCache.sharedCache().getDataPath(EGOCache.MD5(url));
		return new File(path).isFile() ? path : null;
	}

	public void load(String url, EGOLoaderObserver observer) {
		String path = loadImmediately(url);
		if (path != null) {
			// A cache hit calls onSuccess on the caller's thread, before load returns.
			observer.onSuccess(path);
			return;
		}
		synchronized (this) {
			ArrayList<EGOLoaderObserver> list = mObservers.get(url);
			if (list == null) {
				list = new ArrayList<EGOLoaderObserver>();
				mObservers.put(url, list);
			}
			// An observer added twice is told twice; each cancelLoad call removes one entry.
			list.add(observer);
			EGODownloadTask task = mTasks.get(url);
			if (task == null) {
				task = new EGODownloadTask(url);
				mTasks.put(url, task);
				mExecutor.execute(task);
			} else {
				// the task was cancelled but not yet run: it is wanted again
				task.cancelled = false;
			}
		}
	}

	public synchronized void cancelLoad(String url, EGOLoaderObserver observer) {
		ArrayList<EGOLoaderObserver> list = mObservers.get(url);
		if (list != null) {
			list.remove(observer);
			// The download is cancelled only when the last observer leaves, and the task stays in
			// mTasks until it reports completion.
			if (list.isEmpty()) {
				mObservers.remove(url);
				EGODownloadTask task = mTasks.get(url);
				if (task != null) {
					task.cancelDownload();
				}
			}
		}
	}

	public synchronized void cancelAllLoad() {
		mObservers.clear();
		for (EGODownloadTask task : mTasks.values()) {
			task.cancelDownload();
		}
	}

	public void onDownloadComplete(final String url, EGODownloadTask task, final boolean succ) {
		synchronized (this) {
			// A report from a task that is no longer the URL's current one is ignored.
			if (mTasks.get(url) != task) {
				return;
			}
			mTasks.remove(url);
		}
		final String path = EGOCache.sharedCache().getDataPath(EGOCache.MD5(url));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<EGOLoaderObserver> list;
				synchronized (EGOLoader.this) {
					// a new task for this URL answers them all later
					if (mTasks.containsKey(url)) {
						return;
					}
					// Observers are taken out under the lock and called after it is released.
					list = mObservers.remove(url);
				}
				if (list == null) {
					return;
				}
				for (EGOLoaderObserver observer : list) {
					if (succ) {
						observer.onSuccess(path);
					} else {
						// A failure passes a fixed message, not the cause.
						observer.onFailure("下载失败");
					}
				}
			}
		});
	}
}
