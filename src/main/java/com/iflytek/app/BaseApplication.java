/*
 * Keeps a static reference to the running Application, which onCreate sets, and a list of open
 * activities that callers add and remove. globalContext gives a Context to code with no Activity,
 * and clearAllActivity closes every registered activity at once.
 */
package com.iflytek.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's Application: holds the process-wide instance and the stack of open activities.
 */
public class BaseApplication extends Application {
	private static BaseApplication appInstance;
	private final List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set only here or through setAppInstance, so getAppInstance and globalContext return null
		// until one of them has run.
		appInstance = this;
	}

	public static BaseApplication getAppInstance() {
		return appInstance;
	}

	public static void setAppInstance(BaseApplication app) {
		appInstance = app;
	}

	/** The application context, for code that has no Activity at hand. */
	public static Context globalContext() {
		return appInstance == null ? null : appInstance.getApplicationContext();
	}

	public void addActivity(Activity activity) {
		// Adding the same activity twice keeps only one entry.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public void removActivity(Activity activity) {
		activityList.remove(activity);
	}

	public int getActivityListSize() {
		return activityList.size();
	}

	/** Finishes every open activity, newest first. */
	public void clearAllActivity() {
		// The loop works on a copy and clears the list first, so a finish that calls removActivity
		// can't change the list being walked.
		List<Activity> open = new ArrayList<Activity>(activityList);
		activityList.clear();
		for (int i = open.size() - 1; i >= 0; i--) {
			if (!open.get(i).isFinishing()) {
				open.get(i).finish();
			}
		}
	}
}
