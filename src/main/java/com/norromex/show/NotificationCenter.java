/*
 * Publish/subscribe keyed by name. Each name gets its own Observable subclass that holds its
 * observers; it is created on the first addObserver for that name and kept for the life of the
 * singleton. Registration and lookup share this object's lock.
 */
package com.norromex.show;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * In-process notifications by name. Delivery is synchronous, on the posting thread: each observer
 * gets update(the name's Observable, userInfo). An observer added twice under a name is registered
 * once.
 */
public class NotificationCenter {
	private static NotificationCenter mDefaultCenter = null;
	/**
	 * There is one Notification per name, and it is never removed, even after its last observer is
	 * deleted. Access is guarded by the lock on this center.
	 */
	private HashMap<String, Notification> mNotifications = new HashMap<String, Notification>();

	private static class Notification extends Observable {
		/**
		 * setChanged must come first, or notifyObservers returns without calling anyone.
		 */
		void post(Object userInfo) {
			setChanged();
			notifyObservers(userInfo);
		}
	}

	public static synchronized NotificationCenter defaultCenter() {
		if (mDefaultCenter == null) {
			mDefaultCenter = new NotificationCenter();
		}
		return mDefaultCenter;
	}

	public synchronized void addObserver(String name, Observer observer) {
		Notification notification = mNotifications.get(name);
		if (notification == null) {
			notification = new Notification();
			mNotifications.put(name, notification);
		}
		notification.addObserver(observer);
	}

	public synchronized void removeObserver(String name, Observer observer) {
		Notification notification = mNotifications.get(name);
		if (notification != null) {
			notification.deleteObserver(observer);
		}
	}

	/**
	 * Only the map lookup is locked. Delivery runs outside the lock, so an observer may add or
	 * remove observers, or post again, without waiting on this center. A name with no
	 * subscriptions is a no-op.
	 */
	public void postNotification(String name, Object userInfo) {
		Notification notification;
		synchronized (this) {
			notification = mNotifications.get(name);
		}
		if (notification != null) {
			notification.post(userInfo);
		}
	}
}
