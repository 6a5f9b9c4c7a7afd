/*
 * Keeps, for each integer message ID, a list of observers ordered by priority level and delivers
 * messages to them in that order. register adds an observer at most once per ID and then hands it
 * any data held in msgDataMap for that ID. notifyMessage walks a snapshot of the list from the
 * highest level down and can stop at the first observer that accepts; the unRegister overloads and
 * destroy remove entries. Every access to the lists happens under the msgMap lock, so observer
 * callbacks also run while that lock is held.
 */
package com.bririrex.app.sdk.framework;

import android.content.Context;

import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.utils.VLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 服务实现 父类
 * 
 * 
 */
public abstract class AbsService {

	/**
	 * Reassigned in initInner to the runtime subclass's simple name, so log lines name the
	 * concrete service.
	 */
	public String				TAG		= AbsService.class.getSimpleName();

	public Context				mContext;

	/**
	 * Maps message ID to observers; LinkedHashMap keeps IDs in first-registration order, and each
	 * list is kept sorted by descending level.
	 */
	private Map<Integer, List<MyObserver>>	msgMap;

	private Map<Integer, Object>				msgDataMap;

	private static final int	MIN_LEVEL	= 0;
	private static final int	MAX_LEVEL	= 1000;

	public abstract void preInit();

	public abstract void init();

	public abstract void initData();

	public AbsService(Context context) {
		this.mContext = context;
		initInner();
	}

	public Context getContext() {
		return mContext;
	}

	private void initInner() {
		TAG = getClass().getSimpleName();
		msgMap = new LinkedHashMap<Integer, List<MyObserver>>();
		msgDataMap = new LinkedHashMap<Integer, Object>();
	}

	public void register(int msgID, IMsgObserver observer) {
		register(msgID, MIN_LEVEL, observer);
	}

	/**
	 * MyObserver clamps levels to 0..1000. Re-registering an observer already on this ID's list
	 * (matched with equals) keeps its original level but still triggers the stored-data delivery
	 * below.
	 */
	public void register(int msgID, int level, IMsgObserver observer) {
		if (observer == null) {
			return;
		}

		synchronized (msgMap) {
			List<MyObserver> observers = msgMap.get(msgID);
			if (observers == null) {
				observers = new ArrayList<MyObserver>();
				msgMap.put(msgID, observers);
			}

			boolean doExist = false;
			for (final MyObserver o : observers) {
				if (o.observer.equals(observer)) {
					doExist = true;
					break;
				}
			}
			if (!doExist) {
				observers.add(new MyObserver(level, observer));
				// The sort is stable, so equal levels keep registration order; levels registered
				// as 0, 1000, 500 end up ordered 1000, 500, 0.
				Collections.sort(observers); // 按级别从高到低排列
			}

			Object msgData = msgDataMap.get(msgID);
			if (msgData != null) {
				observer.msgArrival(msgID, msgData);
			}
		}
	}

	public void notifyMessage(int msgID, Object data) {
		notifyMessage(msgID, data, true);
	}

	public void notifyMessage(int msgID, Object data, boolean isStopWhenAccept) {

		if (msgID != GlobalMsgID.TRACK_G_SENSOR_CHANGE && msgID != GlobalMsgID.DRIVE_INFO_CHANGE) {
			VLog.i(TAG, "IMsgArrival msgID: 0x" + Integer.toHexString(msgID) + "  msgData: " + data);
		}

		synchronized (msgMap) {
			List<MyObserver> observers = msgMap.get(msgID);
			if (observers == null) {
				return;
			}

			boolean isAccept = false;
			// Iterating a copy lets a callback unregister itself (the same thread re-enters the
			// lock) without a ConcurrentModificationException on the live list.
			Iterator<MyObserver> iter = new ArrayList<MyObserver>(observers).iterator(); // an observer may unregister itself
			while (iter.hasNext()) {
				MyObserver mo = iter.next();
				try {
					// A throwing observer is logged and skipped, and isAccept keeps its previous
					// value.
					isAccept = mo.observer.msgArrival(msgID, data);
				} catch (Exception e) {
					// 异常不报警，解耦合
					VLog.e(TAG, e);
				}

				// 高级别的订阅者已经处理了此消息，则不再通知其他级别的订阅者。
				if (isAccept && isStopWhenAccept) {
					break;
				}
			}
		}
	}

	public void unRegister(IMsgObserver o) {
		if (o == null) {
			return;
		}

		synchronized (msgMap) {
			Iterator<Entry<Integer, List<MyObserver>>> entryIt = msgMap.entrySet().iterator();
			MyObserver myObserver;
			while (entryIt.hasNext()) {
				Entry<Integer, List<MyObserver>> entry = entryIt.next();
				List<MyObserver> observers = entry.getValue();

				myObserver = null;
				for (final MyObserver one : observers) {
					if (one.observer.equals(o)) {
						myObserver = one;
						break;
					}
				}
				// Removes at most one match per ID; when nothing matched, remove(null) finds no
				// element. Lists left empty stay in the map.
				observers.remove(myObserver);
			}
		}
	}

	public void unRegister(int msgID, IMsgObserver o) {
		synchronized (msgMap) {
			if (o == null || !msgMap.containsKey(msgID)) {
				return;
			}

			MyObserver myObserver = null;
			List<MyObserver> observers = msgMap.get(msgID);
			for (final MyObserver one : observers) {
				if (one.observer.equals(o)) {
					myObserver = one;
					break;
				}
			}
			observers.remove(myObserver);
		}
	}

	/**
	 * compareTo puts higher levels first: against a lower level it returns -1, so this item sorts
	 * earlier.
	 */
	private static class MyObserver implements Comparable<MyObserver> {
		private int			level	= MIN_LEVEL;
		public IMsgObserver	observer;

		public MyObserver(int level, IMsgObserver observer) {
			if (level < MIN_LEVEL) {
				level = MIN_LEVEL;
			} else if (level > MAX_LEVEL) {
				level = MAX_LEVEL;
			}
			this.level = level;
			this.observer = observer;
		}

		@Override
		public int compareTo(MyObserver another) {
			if (another == null) {
				return -1;
			}

			if(another.level>level){
				return 1;
			}else if(another.level<level){
				return -1;
			}
			return 0;
		}
	}

	/**
	 * Only observers are dropped; msgDataMap is left as it is.
	 */
	public void destroy() {
		synchronized (msgMap) {
			msgMap.clear();
		}
	}
}
