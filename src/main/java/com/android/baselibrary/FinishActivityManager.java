/*
 * Keeps one process-wide stack of open activities, filled by BaseActivity.onCreate and emptied by
 * onDestroy. DialogUtil reads the newest entry to find an activity, and logout closes them all.
 */
package com.android.baselibrary;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The activities that are open, newest last; BaseActivity adds and removes them.
 */
public class FinishActivityManager {

    private static final FinishActivityManager manager = new FinishActivityManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static FinishActivityManager getManager() {
        return manager;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public Activity currentActivity() {
        // Null when nothing is registered, for example before any BaseActivity has been created.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public void finishAllActivity() {
        // Loops over a copy so that removeActivity calls reached from finish() cannot change the
        // list being iterated.
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }
}
