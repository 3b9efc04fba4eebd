package com.prirovik.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.prirovik.common.Config;

/**
 * Opens store pages from the drawer.
 */
public class AppNavigator {
    public static void openPhotoEditor(Activity activity) {
        openStorePage(activity, Config.photoEditorPackage);
    }

    public static void openFilterCamera(Activity activity) {
        openStorePage(activity, Config.filterCameraPackage);
    }

    public static void rateApp(Activity activity) {
        // The app's own package id, so the rating page is this app's.
        openStorePage(activity, activity.getPackageName());
    }

    private static void openStorePage(Activity activity, String packageName) {
        // Needs an app that handles market: links. Without one, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}
