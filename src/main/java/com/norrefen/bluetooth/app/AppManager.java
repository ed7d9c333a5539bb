package com.norrefen.bluetooth.app;

import android.support.v7.app.AppCompatActivity;

import java.util.Stack;

/**
 * The app's open activities, oldest first. BaseAppCompatActivity adds each activity in onCreate
 * and removes it in onDestroy.
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<AppCompatActivity> activityStack = new Stack<AppCompatActivity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(AppCompatActivity activity) {
		// Null and duplicates are ignored, so an activity appears at most once.
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/**
	 * 结束指定的Activity: removes it from the stack and finishes it unless it is already
	 * finishing or destroyed.
	 */
	public void finishActivity(AppCompatActivity activity) {
		if (activity == null) {
			return;
		}
		activityStack.remove(activity);
		// The entry is removed either way, but finish() is not called a second time on an activity
		// already finishing or destroyed.
		if (!activity.isFinishing() && !activity.isDestroyed()) {
			activity.finish();
		}
	}

	/**
	 * The live stack (oldest first).
	 */
	public Stack<AppCompatActivity> getAllClass() {
		// This is the live stack, not a copy, so changing it changes the manager's record.
		return activityStack;
	}

	/**
	 * 结束除 keep 类以外的所有Activity
	 */
	public void finishAllActivity(Class<?> keep) {
		// Runs from the top down because finishActivity removes the entry. Removing index i only
		// shifts entries above it, and those were already visited.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			AppCompatActivity activity = activityStack.get(i);
			// A null keep finishes everything. Only an exact class match is kept, not a subclass.
			if (activity != null && (keep == null || !keep.equals(activity.getClass()))) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * Index in the stack of the first activity of the given class, or -1 when none is open.
	 */
	public int searchDeviceScanActivity(Class<?> cls) {
		for (int i = 0; i < activityStack.size(); i++) {
			AppCompatActivity activity = activityStack.get(i);
			if (activity != null && activity.getClass().equals(cls)) {
				return i;
			}
		}
		return -1;
	}
}
