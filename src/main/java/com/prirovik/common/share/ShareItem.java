/*
 * Holds what the share grid shows for one app, its label and icon, and the package and activity
 * names that address it with an intent. None of these change after construction.
 */
package com.prirovik.common.share;

import android.graphics.drawable.Drawable;

/**
 * One app that takes an image.
 */
public class ShareItem {
    public final CharSequence label;
    public final Drawable icon;
    public final String packageName;
    public final String activityName;

    public ShareItem(CharSequence label, Drawable icon, String packageName, String activityName) {
        this.label = label;
        this.icon = icon;
        this.packageName = packageName;
        this.activityName = activityName;
    }
}
