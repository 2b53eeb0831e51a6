package com.android.educationlibrary.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class UtilTool {

    /** Whether an activity of class cls is the top of the app's task. */
    public static boolean isActivityTop(Class<?> cls, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks.get(0).topActivity.getClassName().equals(cls.getName());
    }
}
