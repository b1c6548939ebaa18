package com.solsavio.mobile.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Static registry of the shown SDK pages; notifyData hands the data to every registered observer.
 */
public class GrGUIConcrete {

	private static final List<GrGUIObserver> observers = new ArrayList<GrGUIObserver>();

	public static synchronized void addObserver(GrGUIObserver observer) {
		// Duplicates are skipped, so an observer is notified once per notifyData call.
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public static synchronized void removeObserver(GrGUIObserver observer) {
		observers.remove(observer);
	}

	public static void notifyData(Object data) {
		// A copy, because an observer may dismiss itself (and so unregister) while being notified.
		List<GrGUIObserver> copy;
		synchronized (GrGUIConcrete.class) {
			copy = new ArrayList<GrGUIObserver>(observers);
		}
		for (GrGUIObserver observer : copy) {
			// Runs outside the lock, so observers may add or remove observers while being
			// notified.
			observer.OnDataUpdate(data);
		}
	}
}
