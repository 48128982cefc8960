/*
 * Keeps one process-wide stack of activities that callers register with addActivity and drop with
 * finishActivity; finishAllActivity and AppExit finish whatever is still registered and empty the
 * stack. The single instance is created eagerly, so getAppManager never returns null.
 */
package com.valsano.film;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/** The stack of live activities, to finish them all on exit. */
public class AppManager {
	private static final AppManager instance = new AppManager();
	private final Stack<Activity> activityStack = new Stack<>();

	public static AppManager getAppManager() {
		return instance;
	}

	/**
	 * Duplicates are not checked: adding the same activity twice leaves two entries, and remove in
	 * finishActivity drops only the first.
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishActivity(Activity activity) {
		if (activity == null) return;
		activityStack.remove(activity);
		// The isFinishing check avoids asking an activity that is already closing to finish again.
		if (!activity.isFinishing()) activity.finish();
	}

	public void finishAllActivity() {
		// Loops over a copy, so a removal from activityStack while activities finish cannot
		// disturb the iteration; the stack is emptied only after all have been asked to finish.
		for (Activity activity : new Stack<Activity>() {{ addAll(activityStack); }}) {
			if (!activity.isFinishing()) activity.finish();
		}
		activityStack.clear();
	}

	/** Finishes every activity of the app. */
	public void AppExit(Context context) {
		finishAllActivity();
	}
}
