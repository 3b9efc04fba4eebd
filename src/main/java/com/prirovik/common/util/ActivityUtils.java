/*
 * Registers one lifecycle callback on the application the first time init sees it. The callback
 * counts onActivityStarted up and onActivityStopped down, and isAppInForeground reads that count.
 * The state is static, so every activity that calls init shares one counter. init must run before
 * an activity's onStart for that start to be counted.
 */
package com.prirovik.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Counts the app's started activities, so a session ends only when the whole app leaves the
 * foreground, not when one activity hands over to another.
 */
public class ActivityUtils {
    private static Application registeredApplication = null;
    private static int startedActivities = 0;

    public static void init(Activity activity) {
        Application application = activity.getApplication();
        // This guard stops a second callback being registered on the same application, which would
        // count each start twice.
        if (registeredApplication == application) {
            return;
        }
        registeredApplication = application;
        // The count restarts at zero when a different application object is seen.
        startedActivities = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity a) {
                startedActivities++;
            }

            public void onActivityStopped(Activity a) {
                startedActivities--;
            }

            public void onActivityCreated(Activity a, Bundle savedInstanceState) { }

            public void onActivityResumed(Activity a) { }

            public void onActivityPaused(Activity a) { }

            public void onActivitySaveInstanceState(Activity a, Bundle outState) { }

            public void onActivityDestroyed(Activity a) { }
        });
    }

    public static boolean isAppInForeground(Context context) {
        // A count above zero means at least one activity is between onStart and onStop. When one
        // activity hands over to another, the new one starts before the old one stops, so the
        // count stays above zero.
        return startedActivities > 0;
    }
}
