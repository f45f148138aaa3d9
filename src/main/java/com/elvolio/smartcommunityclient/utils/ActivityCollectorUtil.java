/*
 * Shared, publicly mutable list of activities. addActivity skips an activity that is already
 * present, so this path adds each one at most once.
 */
package com.elvolio.smartcommunityclient.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** 记录打开的Activity */
public class ActivityCollectorUtil {

    public static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) activities.add(activity);
    }
}
