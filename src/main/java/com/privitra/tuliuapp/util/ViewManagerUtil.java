/*
 * Keeps live activities in a stack. BaseActivity pushes each one in onCreate and removes it in
 * onDestroy, and exitAll calls popAllActivity to finish them all.
 */
package com.privitra.tuliuapp.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 已打开界面的栈，用于退出整个程序
 */
public class ViewManagerUtil {
	private static ViewManagerUtil instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized ViewManagerUtil getInstance() {
		if (instance == null) {
			instance = new ViewManagerUtil();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		// Removing before pushing keeps each activity in the stack at most once and moves it to
		// the top.
		activityStack.remove(activity);
		activityStack.push(activity);
	}

	public void popActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 关闭栈中所有界面
	 */
	public void popAllActivity() {
		while (!activityStack.isEmpty()) {
			// The newest activity is finished first, and ones already finishing are skipped. Their
			// later onDestroy calls popActivity, which finds nothing left to remove.
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
